// Stand-in for the data class of an input parameter's value (view recomendacao_parametro).
package ceres_fert;

import lombok.Data;

@Data
public class Recomendacao_parametro {
    private long id;
    private String valor;
}
