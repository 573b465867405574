// Stand-in for the body of a request to generate a recommendation's report.
package ceres_fert;

import ceresonemodel.dataceres.ResultadoSolo;
import java.util.List;
import lombok.Data;

@Data
public class RecomendacaoRequest {
    private Recomendacao recomendacao;
    private List<ResultadoSolo> resultados_solo;
    private List<Recomendacao_parametro> parametros;
    private List<String> opcoes_amostras;
}
