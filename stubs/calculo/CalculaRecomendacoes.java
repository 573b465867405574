// Stand-in for the calculation of the recommendations: each result parameter's expressao, where CP@<id> is
// a parameter's valor and DC@<column> an analysis value of the soil sample.
package calculo;

import ceres_fert.Parametro;
import ceres_fert.Recomendacao;
import ceresonemodel.dataceres.ResultadoSolo;
import com.ezylang.evalex.Expression;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CalculaRecomendacoes {
    private static final Pattern CP = Pattern.compile("CP@(-?\\d+)");
    private static final Pattern DC = Pattern.compile("DC@(\\w+)");

    // The inputs first, then each result after every parameter that its expressao names.
    public static List<Parametro> ordenarCalculos(List<Parametro> parametros) {
        List<Parametro> ordenados = new ArrayList<>();
        parametros.stream().filter(p -> !p.isResultado()).forEach(ordenados::add);
        for (Parametro parametro : parametros) {
            ordenar(parametro, parametros, ordenados, new HashSet<>());
        }
        return ordenados;
    }

    private static void ordenar(Parametro parametro, List<Parametro> parametros, List<Parametro> ordenados, Set<Long> emCurso) {
        if (parametro == null || ordenados.contains(parametro)) {
            return;
        }
        if (!emCurso.add(parametro.getId())) {
            throw new IllegalStateException("Cálculo circular em " + parametro.getDescricao());
        }
        Matcher matcher = CP.matcher(String.valueOf(parametro.getExpressao()));
        while (matcher.find()) {
            ordenar(busca(parametros, matcher.group(1)), parametros, ordenados, emCurso);
        }
        ordenados.add(parametro);
    }

    public static Map<String, Object> getValoresDataCeres(Recomendacao recomendacao, ResultadoSolo resultado) {
        return resultado.getValores();
    }

    public static void calculaExpressao(Recomendacao recomendacao, List<Parametro> parametros, ResultadoSolo resultado) throws Exception {
        Map<String, Object> valores = getValoresDataCeres(recomendacao, resultado);
        for (Parametro parametro : parametros) {
            if (parametro.isResultado()) {
                String expressao = CP.matcher(parametro.getExpressao()).replaceAll(m -> {
                    Parametro p = busca(parametros, m.group(1));
                    return literal(p == null ? null : p.getValor());
                });
                expressao = DC.matcher(expressao).replaceAll(m -> literal(valores.get(m.group(1))));
                parametro.setValor(new Expression(expressao).evaluate().getStringValue());
            }
        }
    }

    private static Parametro busca(List<Parametro> parametros, String id) {
        return parametros.stream().filter(p -> p.getId() == Long.parseLong(id)).findFirst().orElse(null);
    }

    private static String literal(Object valor) {
        String texto = String.valueOf(valor);
        return Matcher.quoteReplacement(texto.matches("-?\\d+(\\.\\d+)?") ? texto : "\"" + texto + "\"");
    }
}
