// Stands in for iText 5 (com.itextpdf:itextpdf, not taken for its licence): the few document, table and font members the data statistics PDF export uses, drawn with PDFBox.
package com.itextpdf.text;

/** A text on its own line(s); without a font the document's default font is used. */
public class Paragraph implements Element {

    private final String content;
    private final Font font;

    public Paragraph(String content) {
        this(content, null);
    }

    public Paragraph(String content, Font font) {
        this.content = content == null ? "" : content;
        this.font = font;
    }

    public String getContent() {
        return content;
    }

    public Font getFont() {
        return font;
    }
}
