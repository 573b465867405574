// Stand-in for the ceresonemodel data class of a soil sample's results (table resultados_solos):
// the columns that are not fields, the analysis values, go to the map valores.
package ceresonemodel.dataceres;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import lombok.Data;

@Data
public class ResultadoSolo {
    private String pedidoid;
    private String numerolab;
    private String descricao;
    private String talhao;
    private String profundidade;
    private Date enviado;
    private String opcoes_amostra;
    @JsonAnySetter
    private Map<String, Object> valores = new LinkedHashMap<>();
}
