// Stands in for iText 5 (com.itextpdf:itextpdf, not taken for its licence): the few document, table and font members the data statistics PDF export uses, drawn with PDFBox.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

import java.io.OutputStream;

/** Writes a document to a stream when the document is closed. */
public class PdfWriter {

    private final OutputStream out;
    private boolean strictImageSequence;

    private PdfWriter(OutputStream out) {
        this.out = out;
    }

    public static PdfWriter getInstance(Document document, OutputStream out) {
        PdfWriter writer = new PdfWriter(out);
        document.setWriter(writer);
        return writer;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public boolean isStrictImageSequence() {
        return strictImageSequence;
    }

    public void setStrictImageSequence(boolean strictImageSequence) {
        this.strictImageSequence = strictImageSequence;
    }
}
