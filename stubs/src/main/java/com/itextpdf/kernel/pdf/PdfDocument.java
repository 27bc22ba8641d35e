// Stands in for iText 7 kernel's PdfDocument (iText is not used for its licence), over PDFBox: read (reader), write (writer) or stamp (both).
package com.itextpdf.kernel.pdf;

import com.itextpdf.kernel.exceptions.PdfException;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

public class PdfDocument implements Closeable {

    private final PDDocument document;
    private final PdfWriter writer;
    /** Documents whose pages were copied in; their objects are written when this one closes. */
    private final List<PdfDocument> sources = new ArrayList<>();
    private PdfDocument copiedInto;
    private boolean closed;

    public PdfDocument(PdfReader reader) {
        this(reader, null);
    }

    public PdfDocument(PdfWriter writer) {
        this.document = new PDDocument();
        this.writer = writer;
    }

    public PdfDocument(PdfReader reader, PdfWriter writer) {
        try {
            this.document = PDDocument.load(reader.file);
        } catch (IOException e) {
            throw new PdfException("Cannot read PDF " + reader.file.getName(), e);
        }
        this.writer = writer;
    }

    public int getNumberOfPages() {
        return document.getNumberOfPages();
    }

    /** Appends pages fromPage..toPage (1-based) of source to the end of this document. */
    public void copyPagesFrom(PdfDocument source, int fromPage, int toPage) {
        try {
            for (int i = fromPage; i <= toPage; i++) {
                PDPage page = source.document.getPage(i - 1);
                document.importPage(page);
            }
        } catch (IOException e) {
            throw new PdfException("Cannot copy pages", e);
        }
        if (source.copiedInto == null) {
            source.copiedInto = this;
            sources.add(source);
        }
    }

    /** Writes the document to its writer's file (if any) and releases it. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (copiedInto != null && !copiedInto.closed) {
            return; // released by the document its pages were copied into
        }
        try {
            if (writer != null) {
                if (document.getNumberOfPages() == 0) {
                    throw new PdfException("Document has no pages.");
                }
                document.save(writer.file);
            }
        } catch (IOException e) {
            throw new PdfException("Cannot write PDF " + writer.file.getName(), e);
        } finally {
            release(document);
            for (PdfDocument source : sources) {
                if (source.closed) {
                    release(source.document);
                }
            }
        }
    }

    private static void release(PDDocument doc) {
        try {
            doc.close();
        } catch (IOException ignored) {
            // nothing more to free
        }
    }
}
