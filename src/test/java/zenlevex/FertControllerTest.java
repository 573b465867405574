/*
 * Runs the fertilizer recommendation endpoints on a random port through real HTTP, logging in by
 * Basic authentication. Tests read recommendations, input parameters and soil results as JSON,
 * then send those same answers back to /gerar_recomendacoes and check the PDF it writes under
 * s3/zenlevex and the pedido_doc row recorded for it. Expected values rely on the database holding
 * one active Milho recommendation with id 1 and order ped1 with samples A001 and A002.
 */
package zenlevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ceresonemodel.dao.DAO_DATACERES;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class FertControllerTest {
    @Autowired
    private TestRestTemplate rest;
    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * Every test except noLoginGets401 calls through this Basic-auth wrapper; the bare rest
     * template sends no credentials.
     */
    private TestRestTemplate user() {
        return rest.withBasicAuth("app.user@mail.example", "<PASSWORD>");
    }

    private JsonNode get(String url) throws Exception {
        return mapper.readTree(user().getForObject(url, String.class));
    }

    @Test
    void noLoginGets401() {
        assertEquals(HttpStatus.UNAUTHORIZED, rest.getForEntity("/recomendacoes", String.class).getStatusCode());
    }

    @Test
    void readsTheActiveRecommendationsOnly() throws Exception {
        JsonNode recomendacoes = get("/recomendacoes");
        assertEquals(1, recomendacoes.size());
        assertEquals("Milho", recomendacoes.get(0).get("cultivar").asText());
    }

    @Test
    void readsTheInputParameters() throws Exception {
        // findValuesAsText collects each valor field in document order, so both the values and
        // their order are checked.
        assertEquals("[8, 90]", get("/recomendacoes_parametros?recomendacao_id=1").findValuesAsText("valor").toString());
    }

    @Test
    void readsTheSoilResultsByNumerolab() throws Exception {
        assertEquals("[A001, A002]", get("/resultados_solo?pedido_id=ped1").findValuesAsText("numerolab").toString());
    }

    @Test
    void savesThePdfOfTheCalculatedRecommendationsAndRecordsIt() throws Exception {
        ObjectNode request = mapper.createObjectNode();
        request.set("recomendacao", get("/recomendacoes").get(0));
        request.set("parametros", get("/recomendacoes_parametros?recomendacao_id=1"));
        request.set("resultados_solo", get("/resultados_solo?pedido_id=ped1"));
        request.set("opcoes_amostras", mapper.valueToTree(List.of("Sequeiro", "Irrigado")));
        // The answer is JSON whose file field names the generated PDF.
        String file = mapper.readTree(user().postForObject("/gerar_recomendacoes", request, String.class)).get("file").asText();
        // The path is relative to the working directory, matching where S3Aws writes bucket
        // zenlevex when S3_DIR is unset.
        try (PDDocument document = Loader.loadPDF(Files.readAllBytes(Path.of("s3", "zenlevex", file)))) {
            String text = new PDFTextStripper().getText(document);
            // A001: (30 - 12) * 3 + 8 * 5; A002: K not analysed, K2O = P2O5 (5 * 3 + 40) * 1.2 irrigated
            assertTrue(text.contains("P2O5: 94 kg/ha") && text.contains("K2O: 66 kg/ha"), text);
            assertTrue(text.contains("Fórmula: 10-10-10") && text.contains("K: não analisado"), text);
        }
        // The record is looked up through the DAO itself, filtering pedido_doc by the returned
        // file name.
        String row = new DAO_DATACERES().get("GET", "pedido_doc?arquivo=eq." + file, null, true);
        assertTrue(row.contains("\"pedido\":\"ped1\""), row);
    }

    @Test
    void aFailedOrderOrSampleAnswers500() {
        // Both bodies carry no parameters and a sample with only pedidoid; each must fail with 500
        // and the error prefix.
        for (String pedido : List.of("nenhum", "ped1")) {
            var answer = user().postForEntity("/gerar_recomendacoes", Map.of("recomendacao", Map.of("id", 1),
                    "parametros", List.of(), "resultados_solo", List.of(Map.of("pedidoid", pedido))), String.class);
            assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, answer.getStatusCode());
            assertTrue(answer.getBody().startsWith("Erro ao processar recomendações"));
        }
    }
}
