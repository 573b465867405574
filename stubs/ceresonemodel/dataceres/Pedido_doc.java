// Stand-in for the ceresonemodel data class of a document of an order (table pedido_doc).
package ceresonemodel.dataceres;

import java.util.Date;
import lombok.Data;

@Data
public class Pedido_doc {
    private String id;
    private String pedido;
    private String tipo;
    private String descricao;
    private String numero;
    private String arquivo;
    private String bucket;
    private String mime_type;
    private boolean s3;
    private Date enviado;
    private Date criadoem;
    private Date atualizadoem;
}
