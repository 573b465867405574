// Stand-in for the ceresonemodel data class of a laboratory (table laboratorio).
package ceresonemodel.dataceres;

import ceresonemodel.dao.DAO_DATACERES;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import lombok.Data;

@Data
public class Laboratorio {
    private String nome_completo;

    public static Laboratorio carregaLaboratorio(String id, DAO_DATACERES dao) throws Exception {
        return dao.listObject(Laboratorio[].class, "laboratorio?id=eq." + URLEncoder.encode(id, StandardCharsets.UTF_8))[0];
    }
}
