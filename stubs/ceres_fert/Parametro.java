// Stand-in for the data class of a recommendation's parameter (table parametro):
// an input, or a result calculated by its expressao.
package ceres_fert;

import java.util.List;
import lombok.Data;

@Data
public class Parametro {
    private long id;
    private long recomendacao;
    private String descricao;
    private String tipo;
    private String valor;
    private List<String> valorOpcoes;
    private boolean resultado;
    private String expressao;
}
