// Stand-in for the ceresonemodel date formatter.
package ceresonemodel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CampoData {
    public static String dataToString(Date data) {
        return data == null ? null : new SimpleDateFormat("dd/MM/yyyy").format(data);
    }
}
