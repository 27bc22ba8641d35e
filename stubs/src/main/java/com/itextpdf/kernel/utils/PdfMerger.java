// Stands in for iText 7 kernel's PdfMerger (iText is not used for its licence): appends page ranges of other documents to one document.
package com.itextpdf.kernel.utils;

import com.itextpdf.kernel.pdf.PdfDocument;

public class PdfMerger {

    private final PdfDocument destination;

    public PdfMerger(PdfDocument destination) {
        this.destination = destination;
    }

    /** Appends pages fromPage..toPage (1-based) of from to the destination. */
    public PdfMerger merge(PdfDocument from, int fromPage, int toPage) {
        destination.copyPagesFrom(from, fromPage, toPage);
        return this;
    }
}
