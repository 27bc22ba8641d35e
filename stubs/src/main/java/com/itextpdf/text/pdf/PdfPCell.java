// Stands in for iText 5 (com.itextpdf:itextpdf, not taken for its licence): the few document, table and font members the data statistics PDF export uses, drawn with PDFBox.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Paragraph;

/** A table cell holding a paragraph; it may span several rows. */
public class PdfPCell {

    private final Paragraph paragraph;
    private int rowspan = 1;

    public PdfPCell(Paragraph paragraph) {
        this.paragraph = paragraph;
    }

    public Paragraph getParagraph() {
        return paragraph;
    }

    public int getRowspan() {
        return rowspan;
    }

    public void setRowspan(int rowspan) {
        this.rowspan = Math.max(1, rowspan);
    }
}
