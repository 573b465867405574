/*
 * Renders HTML to PDF bytes and joins several PDFs into one, all in memory; mergePDFs appends the
 * documents in list order.
 */
package zenlevex.utils;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;
import java.io.ByteArrayOutputStream;
import java.util.List;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;

public class HtmlToPdf {
    public static byte[] convertHtmlToPdf(String html) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfRendererBuilder builder = new PdfRendererBuilder();
        // Jsoup parses malformed HTML leniently before handing a W3C DOM to the renderer; the null
        // base URI leaves relative image or stylesheet links with nothing to resolve against.
        builder.withW3cDocument(new W3CDom().fromJsoup(Jsoup.parse(html)), null);
        builder.toStream(out);
        builder.run();
        return out.toByteArray();
    }

    public static byte[] mergePDFs(List<byte[]> pdfs) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PDFMergerUtility merger = new PDFMergerUtility();
        for (byte[] pdf : pdfs) {
            merger.addSource(new RandomAccessReadBuffer(pdf));
        }
        merger.setDestinationStream(out);
        // The memory-only cache keeps the merge from writing temporary files.
        merger.mergeDocuments(IOUtils.createMemoryOnlyStreamCache());
        return out.toByteArray();
    }
}
