// Stand-in for the ceresonemodel data class of a soil analysis order (table pedido).
package ceresonemodel.dataceres;

import ceresonemodel.dao.DAO_DATACERES;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import lombok.Data;

@Data
public class Pedido {
    private String id;
    private String laboratorio;
    private String numero;
    private String descricao;
    private String fazenda;
    private String proprietario;

    public static Pedido carregaPedido(String id, DAO_DATACERES dao) throws Exception {
        return dao.listObject(Pedido[].class, "pedido?id=eq." + URLEncoder.encode(id, StandardCharsets.UTF_8))[0];
    }
}
