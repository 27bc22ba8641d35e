// Stands in for iText 5 (com.itextpdf:itextpdf, not taken for its licence): the few document, table and font members the data statistics PDF export uses, drawn with PDFBox.
package com.itextpdf.text;

/** Page sizes. */
public final class PageSize {

    public static final Rectangle A4 = new Rectangle(595, 842);

    private PageSize() {
    }
}
