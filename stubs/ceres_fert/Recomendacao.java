// Stand-in for the data class of a fertilizer recommendation (table recomendacao).
package ceres_fert;

import java.util.Arrays;
import lombok.Data;

@Data
public class Recomendacao {
    private long id;
    private String cultivar;
    private String fonte;
    private String relatorio;
    private String opcoes_amostra;

    public String[] getOpcoes_amostra_array() {
        if (opcoes_amostra == null || opcoes_amostra.isBlank()) {
            return new String[0];
        }
        return Arrays.stream(opcoes_amostra.split(",")).map(String::trim).toArray(String[]::new);
    }
}
