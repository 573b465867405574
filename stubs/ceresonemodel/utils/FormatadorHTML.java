// Stand-in for the ceresonemodel HTML formatter.
package ceresonemodel.utils;

import org.springframework.web.util.HtmlUtils;

public class FormatadorHTML {
    public static String addScape(String texto) {
        return HtmlUtils.htmlEscape(texto);
    }
}
