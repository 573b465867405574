/*
 * Serves REST endpoints for fertilizer recommendations. Three GET endpoints forward a filtered
 * query to one of two backend DAOs and return the JSON text unchanged. POST /gerar_recomendacoes
 * loads the recommendation's parameter definitions once and merges in the request values. For each
 * soil result it then computes the expressions, fills the report's placeholders, wraps the report
 * in template.html and converts it to one PDF page. The pages are merged, uploaded to the zenlevex
 * bucket and recorded as a pedido_doc row, and the response gives the file name.
 */
package zenlevex.endpoints;

import calculo.CalculaRecomendacoes;

import ceres_fert.Formula_npk;
import ceres_fert.Parametro;
import ceres_fert.Recomendacao;
import ceres_fert.RecomendacaoRequest;
import ceres_fert.Recomendacao_parametro;

import zenlevex.dao.DAO_FERT;
import zenlevex.dao.DAO_FERT_DATACERES;
import zenlevex.utils.HtmlToPdf;

import ceresonemodel.dao.DAO_DATACERES;
import ceresonemodel.dataceres.Laboratorio;
import ceresonemodel.dataceres.Pedido;
import ceresonemodel.dataceres.Pedido_doc;
import ceresonemodel.dataceres.ResultadoSolo;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.FormatadorHTML;
import ceresonemodel.utils.RetiraAcento;
import ceresonemodel.utils.S3Aws;

import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class FertController {

    @GetMapping("/recomendacoes")
    public ResponseEntity<String> getCultivares() {
        DAO_FERT dao = new DAO_FERT();
        try {

            String json = dao.getJSon("GET", "recomendacao?ativo=eq.true&order=cultivar", null);
            return new ResponseEntity<String>(json, HttpStatus.OK);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @GetMapping("/recomendacoes_parametros")
    public ResponseEntity<String> getCultivaresParametros(long recomendacao_id) {
        DAO_FERT dao = new DAO_FERT();
        try {

            // The id is a long, so it can be appended to the eq. filter without escaping.
            String json = dao.getJSon("GET", "recomendacao_parametro?recomendacao=eq." + recomendacao_id, null);
            return new ResponseEntity<String>(json, HttpStatus.OK);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @GetMapping("/resultados_solo")
    public ResponseEntity<String> getResultadosSolo(String pedido_id) {
        DAO_FERT_DATACERES dao = new DAO_FERT_DATACERES();
        try {

            // The client string is URL-encoded so that characters such as & or spaces cannot alter
            // the query. A missing id becomes the text null.
            String pedido = URLEncoder.encode(String.valueOf(pedido_id), StandardCharsets.UTF_8.name());
            String json = dao.getJSon("GET", "resultados_solos?pedidoid=eq." + pedido + "&order=numerolab", null);
            return new ResponseEntity<String>(json, HttpStatus.OK);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @PostMapping("/gerar_recomendacoes")
    public ResponseEntity<String> gerarRecomendacoes(@RequestBody RecomendacaoRequest request) {
        try {
            DAO_DATACERES dao_dataceres = new DAO_DATACERES();
            Recomendacao recomendacao = request.getRecomendacao();
            List<ResultadoSolo> resultados_solo = request.getResultados_solo();
            List<Recomendacao_parametro> rps = request.getParametros();
            // Options are applied by position: option 0 goes to result 0, and so on. More options
            // than results makes get throw, and fewer options leave the later results untouched.
            if (request.getOpcoes_amostras() != null) {
                int x = 0;
                for (String op : request.getOpcoes_amostras()) {
                    resultados_solo.get(x).setOpcoes_amostra(op);
                    x++;
                }
            }
            List<byte[]> pdf_pgs = new ArrayList<>();
            Pedido pedido = null;
            Laboratorio lab = null;
            // Parameter definitions and request values are resolved once and then reused for every
            // sample.
            List<Parametro> parametros = getParametrosCalculos(recomendacao, rps);
            for (ResultadoSolo rs : resultados_solo) {
                // The order and its laboratory come from the first result only. Later results'
                // pedidoid values are not read.
                if (pedido == null) {
                    pedido = Pedido.carregaPedido(rs.getPedidoid(), dao_dataceres);
                    lab = Laboratorio.carregaLaboratorio(pedido.getLaboratorio(), dao_dataceres);
                }
                // A synthetic parameter with id -1 carries this sample's option. It is built fresh
                // for each sample so that each page sees only its own option.
                Parametro opcoes_amostra = new Parametro();
                opcoes_amostra.setId(-1L);
                opcoes_amostra.setDescricao("Opções específicas por amostras");
                opcoes_amostra.setValorOpcoes(Arrays.asList(recomendacao.getOpcoes_amostra_array()));
                opcoes_amostra.setRecomendacao(recomendacao.getId());
                opcoes_amostra.setTipo("Selecao_Unica");
                opcoes_amostra.setValor(rs.getOpcoes_amostra());
                // Copying the shared list keeps the synthetic parameter from piling up across
                // iterations. It is appended after the ordered list.
                List<Parametro> tmps = new ArrayList<>();
                tmps.addAll(parametros);
                tmps.add(opcoes_amostra);
                byte[] b = getPaginaRecomendacao(recomendacao, rs, tmps, pedido, lab);
                // A null page is left out of the merge.
                if (b != null) {
                    pdf_pgs.add(b);
                }
            }
            // One id names both the stored file and the pedido_doc row.
            String id = dao_dataceres.nanoid();
            byte[] b = HtmlToPdf.mergePDFs(pdf_pgs);
            // The upload runs before the row is written, so a failed upload leaves no row.
            S3Aws.salvar(b, id + ".pdf", "application/pdf", "zenlevex");
            Pedido_doc doc = new Pedido_doc();
            doc.setId(id);
            doc.setArquivo(id + ".pdf");
            doc.setAtualizadoem(new Date());
            doc.setBucket("zenlevex");
            doc.setCriadoem(new Date());
            doc.setDescricao(recomendacao.getCultivar());
            doc.setEnviado(new Date());
            doc.setMime_type("application/pdf");
            doc.setNumero(CampoData.dataToString(new Date()));
            doc.setTipo("Recomendacao");
            // With an empty result list, pedido is still null here. The call throws and the catch
            // below answers 500.
            doc.setPedido(pedido.getId());
            doc.setS3(true);
            dao_dataceres.includeObject(doc, "pedido_doc");
            String jsonResponse = "{\"file\": \"" + id + ".pdf\",\"bucket\": \"" + "zenlevex" + "\"}";
            return new ResponseEntity<String>(jsonResponse, HttpStatus.OK);
        } catch (Exception e) {
            // Unlike the GET endpoints, this one turns every failure into a 500 response carrying
            // the exception message.
            return new ResponseEntity<String>("Erro ao processar recomendações: " + e.getMessage(),
                    HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    private byte[] getPaginaRecomendacao(Recomendacao recomendacao, ResultadoSolo resultado_solo,
                                         List<Parametro> parametros, Pedido pedido, Laboratorio lab
    ) throws Exception {
        try {
            // Runs before the placeholder loops, which read the parameters' values.
            CalculaRecomendacoes.calculaExpressao(recomendacao, parametros, resultado_solo);
            String html = recomendacao.getRelatorio();
            Map cds = CalculaRecomendacoes.getValoresDataCeres(recomendacao, resultado_solo);
            // Each DataCeres value replaces the span coded DC@key. A value starting with '-', for
            // example -1, is shown as "não analisado".
            for (Object key : cds.keySet()) {
                String valor = String.valueOf(cds.get(key));
                valor = valor.startsWith("-") ? "não analisado" : valor;
                html = substituirTexto(html, "DC@" + key, valor);
            }
            for (Parametro parametro : parametros) {
                String valor = parametro.getValor() != null ? parametro.getValor() : "";
                // Plain unsigned decimals are shown with at most two decimals, so 3.14159 becomes
                // 3.14 and 7.0 becomes 7. The comma replacement forces a dot when the locale
                // formats with a comma. Negative or exponent forms do not match the pattern and
                // pass through unchanged.
                if (valor.matches("\\d+\\.?\\d*")) {
                    double num = Double.parseDouble(valor);
                    DecimalFormat formatador = new DecimalFormat("#.##");
                    valor = formatador.format(num).replace(",", ".");
                }
                html = substituirTexto(html, "CP@" + parametro.getId(), valor);
            }
            // Fórmula NPK
            while (html.indexOf("@NPK(") >= 0) {
                // Each pass takes the text from the first @NPK( to the next ')' and replaces every
                // copy of it with the looked-up formula. The loop ends when no marker remains.
                String ex = html.substring(html.indexOf("@NPK("));
                ex = ex.substring(0, ex.indexOf(")") + 1);
                html = html.replace(ex, replaceFormulaNPK(ex));
            }
            // The name is resolved relative to this class's package, and the template is read
            // again for every page.
            InputStream inputStream = getClass().getResourceAsStream("template.html");
            String template = new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
            inputStream.close();
            //Laboratório
            template = replace(template, "@laboratorio", lab.getNome_completo());

            //Recomendação
            template = replace(template, "@cultivar", recomendacao.getCultivar());
            template = replace(template, "@fonte", recomendacao.getFonte());
            template = replace(template, "@data", CampoData.dataToString(new Date()));

            //Dados do pedido
            template = replace(template, "@numero", pedido.getNumero());
            template = replace(template, "@descricao", pedido.getDescricao());
            template = replace(template, "@fazenda", pedido.getFazenda());
            template = replace(template, "@proprietario", pedido.getProprietario());

            //Amostra
            template = replace(template, "@am_numerolab", resultado_solo.getNumerolab());
            template = replace(template, "@am_descricao", resultado_solo.getDescricao());
            template = replace(template, "@talhao", resultado_solo.getTalhao());
            template = replace(template, "@enviado", CampoData.dataToString(resultado_solo.getEnviado()));
            template = replace(template, "@profundidade", resultado_solo.getProfundidade());
            // The report is inserted with a plain replace because it is markup and must not be
            // escaped like the other fields.
            template = template.replace("@html", html);
            return HtmlToPdf.convertHtmlToPdf(template);
        } catch (Exception e) {
            // The stack trace is printed and the exception rethrown, so the caller's catch still
            // returns 500.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Loads every parameter of the recommendation, sorted by description. Each input parameter
     * (one that is not a result) whose id matches a request entry takes that entry's value.
     * ordenarCalculos then fixes the order in which calculations run.
     */
    private List<Parametro> getParametrosCalculos(Recomendacao recomendacao, List<Recomendacao_parametro> rps)throws Exception{
        DAO_FERT dao = new DAO_FERT();
        List<Parametro> prs = new ArrayList<>();
        prs.addAll(Arrays.asList(dao.listObject(Parametro[].class, "parametro?recomendacao=eq."+recomendacao.getId()+"&order=descricao")));
        for (Parametro pr : prs)
            if (!pr.isResultado())
                for (Recomendacao_parametro rp : rps)
                    if (pr.getId() == rp.getId()) {
                        pr.setValor(rp.getValor());
                        break;
                    }
        // Ordena os cálculos
        return CalculaRecomendacoes.ordenarCalculos(prs);
    }

    /**
     * Replaces each whole span with the given data-codigo whose content is a {…} placeholder,
     * optionally in bold. For example, <span data-codigo="CP@5"><b>{Dose}</b></span> becomes 12.5.
     * Callers in this class never pass a null value.
     */
    public static String substituirTexto(String texto, String chave, String valor) {
        String padrao = "<span data-codigo=\"" + chave + "\">(\\s*<b>)?\\{[^}]*\\}(</b>)?\\s*</span>";
        Pattern pattern = Pattern.compile(padrao);
        Matcher matcher = pattern.matcher(texto);
        // The value is inserted literally, so '$' and '\' must not act as group references
        return matcher.replaceAll(valor == null ? valor : Matcher.quoteReplacement(valor));
    }

    /**
     * Null becomes empty, and the value is HTML-escaped. If escaping throws, special characters
     * are stripped instead. Every occurrence of the target is replaced literally.
     */
    private String replace(String source, String target, String replacement) {
        replacement = replacement == null ? "" : replacement;
        try {
            replacement = FormatadorHTML.addScape(replacement);
        } catch (Exception e) {
            replacement = RetiraAcento.removeEspeciais(replacement);
        }
        return source.replace(target, replacement);
    }

    /**
     * Strips the marker and parentheses, then splits on commas.
     */
    private static String replaceFormulaNPK(String formula) throws Exception {
        String f = formula.replace("@NPK(", "").replace(")", "");
        // The limit of -1 keeps empty fields, so @NPK(10,,20) gives 10, "", 20, and the empty P
        // becomes 0.
        String[] vals = f.split(",", -1);
        // Fewer than three fields yields the text ERRO FORMULA instead of a lookup.
        if ((vals != null) && (vals.length >= 3) ) {
            long n = vals[0].isEmpty() ? 0 : Long.parseLong(vals[0]);
            long p = vals[1].isEmpty() ? 0 : Long.parseLong(vals[1]);
            long k = vals[2].isEmpty() ? 0 : Long.parseLong(vals[2]);
            DAO_FERT dao = new DAO_FERT();
            // The full formula list is fetched again for every marker.
            List<Formula_npk> npks = Arrays.asList(dao.listObject(Formula_npk[].class, "formula_npk?order=descricao"));
            return Formula_npk.buscaFormula(npks, n, p, k).toString();
        }
        return "ERRO FORMULA";
    }

}
