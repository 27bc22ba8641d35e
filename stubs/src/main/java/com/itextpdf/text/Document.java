// Stands in for iText 5 (com.itextpdf:itextpdf, not taken for its licence): the few document, table and font members the data statistics PDF export uses, drawn with PDFBox.
package com.itextpdf.text;

import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * A document of pages of one size with margins: paragraphs and tables are laid out from the top,
 * a new page begins when the next line or table row does not fit. Written out on close.
 */
public class Document {

    /**
     * Cell padding is 3 here, while iText 5 cells pad by 2 by default.
     */
    private static final float PADDING = 3;

    private final Rectangle pageSize;
    private final float marginLeft;
    private final float marginRight;
    private final float marginTop;
    private final float marginBottom;
    private PdfWriter writer;
    private PDDocument pdf;
    private PDPageContentStream content;
    private float y;
    private final Map<BaseFont, PDFont> fonts = new HashMap<>();
    private Font lastFont;

    public Document(Rectangle pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom) {
        this.pageSize = pageSize;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
    }

    public void setWriter(PdfWriter writer) {
        this.writer = writer;
    }

    public void open() {
        pdf = new PDDocument();
        newPage();
    }

    public boolean add(Element element) {
        try {
            if (element instanceof Paragraph) {
                addParagraph((Paragraph) element);
            } else if (element instanceof PdfPTable) {
                addTable((PdfPTable) element);
            }
            return true;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void close() {
        try {
            content.close();
            if (writer != null) {
                pdf.save(writer.getOutputStream());
            }
            pdf.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private float width() {
        return pageSize.getWidth() - marginLeft - marginRight;
    }

    private void newPage() {
        try {
            if (content != null) {
                content.close();
            }
            PDPage page = new PDPage(pageSize.toPdfBox());
            pdf.addPage(page);
            content = new PDPageContentStream(pdf, page);
            y = pageSize.getHeight() - marginTop;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private PDFont pdFont(Font font) {
        if (font == null || font.getBaseFont() == null) {
            return PDType1Font.HELVETICA;
        }
        return fonts.computeIfAbsent(font.getBaseFont(), base -> base.load(pdf));
    }

    /**
     * A paragraph or cell without its own font reuses the last font set here; iText 5 would use
     * its default Helvetica 12.
     */
    private Font fontOf(Paragraph paragraph) {
        if (paragraph.getFont() != null) {
            lastFont = paragraph.getFont();
        }
        return paragraph.getFont() != null ? paragraph.getFont() : lastFont;
    }

    private static float size(Font font) {
        return font == null ? 12 : font.getSize();
    }

    private void addParagraph(Paragraph paragraph) throws IOException {
        Font font = fontOf(paragraph);
        List<String> lines = lines(paragraph.getContent(), pdFont(font), size(font), width());
        float lineHeight = size(font) * 1.5f;
        for (String line : lines) {
            if (y - lineHeight < marginBottom) {
                newPage();
            }
            y -= lineHeight;
            text(line, pdFont(font), size(font), marginLeft, y + size(font) * 0.4f);
        }
    }

    private void addTable(PdfPTable table) throws IOException {
        int columns = table.getColumns();
        // Tables always span the full width between the margins in equal columns; iText 5 tables
        // take 80% of it, centred, by default.
        float cellWidth = width() / columns;
        // Place the cells on the grid: each cell takes the next free place of the row.
        List<int[]> places = new ArrayList<>();
        List<boolean[]> taken = new ArrayList<>();
        int row = 0;
        int col = 0;
        for (PdfPCell cell : table.getCells()) {
            while (true) {
                while (taken.size() <= row) {
                    taken.add(new boolean[columns]);
                }
                if (col >= columns) {
                    row++;
                    col = 0;
                    continue;
                }
                if (!taken.get(row)[col]) {
                    break;
                }
                col++;
            }
            for (int r = row; r < row + cell.getRowspan(); r++) {
                while (taken.size() <= r) {
                    taken.add(new boolean[columns]);
                }
                taken.get(r)[col] = true;
            }
            places.add(new int[] {row, col});
            col++;
        }
        int rows = taken.size();
        float[] heights = new float[rows];
        List<List<String>> texts = new ArrayList<>();
        for (int i = 0; i < table.getCells().size(); i++) {
            PdfPCell cell = table.getCells().get(i);
            Font font = fontOf(cell.getParagraph());
            List<String> lines = lines(cell.getParagraph().getContent(), pdFont(font), size(font), cellWidth - 2 * PADDING);
            texts.add(lines);
            float need = lines.size() * size(font) * 1.3f + 2 * PADDING;
            int start = places.get(i)[0];
            int end = Math.min(rows, start + cell.getRowspan()) - 1;
            float have = 0;
            for (int r = start; r <= end; r++) {
                have += heights[r];
            }
            if (need > have) {
                heights[end] += need - have;
            }
        }
        // Rows that a spanning cell joins are drawn on one page.
        int[] groupEnd = new int[rows];
        for (int r = 0; r < rows; r++) {
            groupEnd[r] = r;
        }
        for (int i = 0; i < places.size(); i++) {
            int start = places.get(i)[0];
            int end = Math.min(rows, start + table.getCells().get(i).getRowspan()) - 1;
            groupEnd[start] = Math.max(groupEnd[start], end);
        }
        float[] top = new float[rows];
        int r = 0;
        while (r < rows) {
            int end = r;
            for (int k = r; k <= end; k++) {
                end = Math.max(end, groupEnd[k]);
            }
            float groupHeight = 0;
            for (int k = r; k <= end; k++) {
                groupHeight += heights[k];
            }
            // A row group taller than a whole page is drawn from the top and runs past the bottom
            // margin; iText 5 splits such rows across pages.
            if (y - groupHeight < marginBottom && y < pageSize.getHeight() - marginTop) {
                newPage();
            }
            for (int k = r; k <= end; k++) {
                top[k] = y;
                y -= heights[k];
            }
            for (int i = 0; i < places.size(); i++) {
                int start = places.get(i)[0];
                if (start < r || start > end) {
                    continue;
                }
                PdfPCell cell = table.getCells().get(i);
                int last = Math.min(rows, start + cell.getRowspan()) - 1;
                float height = 0;
                for (int k = start; k <= last; k++) {
                    height += heights[k];
                }
                float x = marginLeft + places.get(i)[1] * cellWidth;
                content.addRect(x, top[start] - height, cellWidth, height);
                content.stroke();
                Font font = fontOf(cell.getParagraph());
                float lineY = top[start] - PADDING - size(font);
                for (String line : texts.get(i)) {
                    text(line, pdFont(font), size(font), x + PADDING, lineY);
                    lineY -= size(font) * 1.3f;
                }
            }
            r = end + 1;
        }
    }

    private void text(String line, PDFont font, float size, float x, float baseline) throws IOException {
        if (line.isEmpty()) {
            return;
        }
        content.beginText();
        content.setFont(font, size);
        content.newLineAtOffset(x, baseline);
        content.showText(line);
        content.endText();
    }

    /** The text in lines that fit the width; characters the font cannot show become '?'. */
    private static List<String> lines(String text, PDFont font, float size, float width) throws IOException {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        float lineWidth = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == '\n') {
                lines.add(line.toString());
                line.setLength(0);
                lineWidth = 0;
                continue;
            }
            String ch = new String(Character.toChars(cp));
            float w;
            try {
                w = font.getStringWidth(ch) / 1000 * size;
            } catch (IllegalArgumentException | IOException e) {
                ch = "?";
                w = font.getStringWidth(ch) / 1000 * size;
            }
            // Lines break at any character once the width is reached; iText 5 breaks at spaces
            // where it can.
            if (lineWidth + w > width && line.length() > 0) {
                lines.add(line.toString());
                line.setLength(0);
                lineWidth = 0;
            }
            line.append(ch);
            lineWidth += w;
        }
        lines.add(line.toString());
        return lines;
    }
}
