/*
 * Tests mergePdfDocumentsAsync, which waits for each attachment future and appends its pages after
 * the source pages. The pdf helper writes one page per string to a temp file with PDFBox, and text
 * reads a file back with whitespace collapsed, so comparisons ignore line and page breaks. The
 * cases cover page order and deleted inputs, no attachments, a null source, a failed future and an
 * unreadable attachment.
 */
package com.zalmevel.common.print.util.common.pdf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

class PdfUtilsTest {

    /** A PDF file with one page per text. */
    static File pdf(String... pages) {
        // Uses the standard Helvetica font, so no font file has to be embedded; the text starts at
        // 72,700 in PDF points.
        try (PDDocument doc = new PDDocument()) {
            for (String text : pages) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(PDType1Font.HELVETICA, 12);
                    cs.newLineAtOffset(72, 700);
                    cs.showText(text);
                    cs.endText();
                }
            }
            // The temp file is left for the caller to delete.
            File file = File.createTempFile("pdfutils", ".pdf");
            doc.save(file);
            return file;
        } catch (Exception e) {
            // Wrapped in an unchecked exception so the helper can run inside supplyAsync.
            throw new IllegalStateException(e);
        }
    }

    static String text(File file) throws Exception {
        try (PDDocument doc = PDDocument.load(file)) {
            // Collapses runs of whitespace, including page breaks, into single spaces, so four
            // pages read as one line.
            return new PDFTextStripper().getText(doc).replaceAll("\\s+", " ").trim();
        }
    }

    @Test
    void mergesSourceAndAttachmentsInOrder() throws Exception {
        File source = pdf("Source page");
        File a = pdf("Attachment A");
        List<CompletableFuture<File>> parts = List.of(CompletableFuture.completedFuture(a),
                CompletableFuture.supplyAsync(() -> pdf("Attachment B1", "Attachment B2")));
        File merged = PdfUtils.mergePdfDocumentsAsync(source, parts);
        assertEquals("Source page Attachment A Attachment B1 Attachment B2", text(merged));
        // After a merge, the source and every attachment file are gone.
        assertFalse(source.exists() || a.exists() || parts.get(1).get().exists(), "inputs are deleted");
        merged.delete();
    }

    @Test
    void noAttachmentsGivesTheSourceBackUntouched() {
        File source = pdf("Only");
        // With no attachments, the same File instance comes back and still exists, so the delete
        // succeeds.
        assertSame(source, PdfUtils.mergePdfDocumentsAsync(source, List.of()));
        assertTrue(source.delete());
    }

    @Test
    void withoutSourceTheAttachmentsAloneMakeTheOutput() throws Exception {
        // A null source means the output holds only the attachment pages.
        File merged = PdfUtils.mergePdfDocumentsAsync(null, List.of(CompletableFuture.completedFuture(pdf("Alone"))));
        assertEquals("Alone", text(merged));
        merged.delete();
    }

    @Test
    void aFailedAttachmentIsSkipped() throws Exception {
        File source = pdf("Source page");
        // The failed future is skipped and the following attachment is still merged.
        File merged = PdfUtils.mergePdfDocumentsAsync(source, List.of(
                CompletableFuture.failedFuture(new IllegalStateException("conversion failed")),
                CompletableFuture.completedFuture(pdf("Attachment"))));
        assertEquals("Source page Attachment", text(merged));
        merged.delete();
    }

    @Test
    void anUnreadableAttachmentGivesTheSourceBack() throws Exception {
        File source = pdf("Source page");
        File broken = File.createTempFile("broken", ".pdf");
        Files.writeString(broken.toPath(), "not a pdf");
        // An attachment that is not a PDF makes the merge give back the source itself, with its
        // text intact.
        assertSame(source, PdfUtils.mergePdfDocumentsAsync(source, List.of(CompletableFuture.completedFuture(broken))));
        assertEquals("Source page", text(source));
        source.delete();
        broken.delete();
    }
}
