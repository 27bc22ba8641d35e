// Stands in for iText 5 (com.itextpdf:itextpdf, not taken for its licence): the few document, table and font members the data statistics PDF export uses, drawn with PDFBox.
package com.itextpdf.text.pdf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * A font by name and encoding. The named font is taken from the machine's TrueType fonts when one
 * covers the text (fonts with CJK in their name first); else Helvetica, which shows what it can.
 */
public class BaseFont {

    private final String name;
    private final String encoding;

    private BaseFont(String name, String encoding) {
        this.name = name;
        this.encoding = encoding;
    }

    public static BaseFont createFont(String name, String encoding, boolean embedded) throws IOException {
        return new BaseFont(name, encoding);
    }

    public String getName() {
        return name;
    }

    public String getEncoding() {
        return encoding;
    }

    /** The font to draw with in the document. */
    public PDFont load(PDDocument document) {
        for (File file : fontFiles()) {
            try {
                return PDType0Font.load(document, file);
            } catch (IOException | RuntimeException e) {
                // try the next font
            }
        }
        return PDType1Font.HELVETICA;
    }

    private static List<File> fontFiles() {
        Path dir = Paths.get("/usr/share/fonts");
        if (!Files.isDirectory(dir)) {
            return new ArrayList<>();
        }
        try (Stream<Path> paths = Files.walk(dir)) {
            return paths.filter(p -> p.toString().toLowerCase().endsWith(".ttf"))
                    .sorted((a, b) -> Boolean.compare(!isCjk(a), !isCjk(b)))
                    .map(Path::toFile).collect(Collectors.toList());
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    private static boolean isCjk(Path path) {
        String name = path.getFileName().toString().toLowerCase();
        return name.contains("cjk") || name.contains("song") || name.contains("hei") || name.contains("wqy");
    }
}
