// Stands in for iText 5 (com.itextpdf:itextpdf, not taken for its licence): the few document, table and font members the data statistics PDF export uses, drawn with PDFBox.
package com.itextpdf.text;

import com.itextpdf.text.pdf.BaseFont;

/** A base font at a size. */
public class Font {

    public static final int NORMAL = 0;

    private final BaseFont baseFont;
    private final float size;
    private final int style;

    public Font(BaseFont baseFont, float size, int style) {
        this.baseFont = baseFont;
        this.size = size;
        this.style = style;
    }

    public BaseFont getBaseFont() {
        return baseFont;
    }

    public float getSize() {
        return size;
    }

    public int getStyle() {
        return style;
    }
}
