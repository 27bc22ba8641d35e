// Stands in for iText 5 (com.itextpdf:itextpdf, not taken for its licence): the few document, table and font members the data statistics PDF export uses, drawn with PDFBox.
package com.itextpdf.text;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

/** A page size in points. */
public class Rectangle {

    private final float width;
    private final float height;

    public Rectangle(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    PDRectangle toPdfBox() {
        return new PDRectangle(width, height);
    }
}
