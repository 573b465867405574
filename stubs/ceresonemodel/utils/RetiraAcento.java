// Stand-in for the ceresonemodel text cleaner: drops accents, then every special character.
package ceresonemodel.utils;

import java.text.Normalizer;

public class RetiraAcento {
    public static String removeEspeciais(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").replaceAll("[^\\w\\s.,/-]", "");
    }
}
