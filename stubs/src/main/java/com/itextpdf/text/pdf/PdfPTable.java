// Stands in for iText 5 (com.itextpdf:itextpdf, not taken for its licence): the few document, table and font members the data statistics PDF export uses, drawn with PDFBox.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Element;

import java.util.ArrayList;
import java.util.List;

/** A table of equal-width columns; cells fill it row by row, skipping places a cell above spans. */
public class PdfPTable implements Element {

    private final int columns;
    private final List<PdfPCell> cells = new ArrayList<>();
    private boolean keepTogether;

    public PdfPTable(int columns) {
        this.columns = Math.max(1, columns);
    }

    public void addCell(PdfPCell cell) {
        cells.add(cell);
    }

    public int getColumns() {
        return columns;
    }

    public List<PdfPCell> getCells() {
        return cells;
    }

    public boolean isKeepTogether() {
        return keepTogether;
    }

    public void setKeepTogether(boolean keepTogether) {
        this.keepTogether = keepTogether;
    }
}
