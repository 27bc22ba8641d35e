/*
 * Builds small docx files in memory, merges them with WordUtils, then reads the result back to
 * check it. merge() drives the required order: the root document's body XML and namespace
 * declarations are taken once, and each appended document passes through appendWordFile in turn.
 * mergeWordFile then writes the whole to a file, which is read and then deleted. The checks cover
 * paragraph order, section breaks with and without paging, and schema errors about text content.
 * They also cover pictures and their relationship ids after merging, namespace deduplication, and
 * how WordCheckBox draws checked and unchecked boxes.
 */
package com.zalmevel.common.print.util.common.word;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlOptions;
import org.junit.jupiter.api.Test;

class WordUtilsTest {

    /**
     * One pixel differs by colour, so each colour gives different PNG bytes, and the bytes alone
     * tell which picture ended up where.
     */
    static byte[] png(Color color) throws Exception {
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A docx as Word writes it (body ends in sectPr), read back; with a checked box drawn from png when given. */
    static XWPFDocument doc(String text, byte[] png) throws Exception {
        XWPFDocument d = new XWPFDocument();
        d.getDocument().getBody().addNewSectPr();
        XWPFRun run = d.createParagraph().createRun();
        run.setText(text);
        if (png != null) {
            WordCheckBox.addCheckBox(run, new ByteArrayInputStream(png), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writing and reparsing gives a document as loaded from a file, with its parts and
        // relationships in place, rather than one still being built in memory.
        d.write(out);
        return new XWPFDocument(new ByteArrayInputStream(out.toByteArray()));
    }

    /**
     * Root body XML and xmlns are captured before any append, and each append is set on the bean
     * before appendWordFile runs, in the order given. mergeWordFile returns a file on disk, which
     * is deleted in finally even when reading it fails.
     */
    static XWPFDocument merge(boolean paging, XWPFDocument root, XWPFDocument... appends) throws Exception {
        WordMergeBean bean = new WordMergeBean();
        bean.setRootDoc(root);
        bean.setRootBodyXml(WordUtils.getBodyXml(root));
        bean.setRootXmlns(WordUtils.getXmlnsXml(root));
        bean.setPaging(paging);
        for (XWPFDocument a : appends) {
            bean.setAppendDoc(a);
            WordUtils.appendWordFile(bean);
        }
        File merged = WordUtils.mergeWordFile(bean);
        try (FileInputStream in = new FileInputStream(merged)) {
            return new XWPFDocument(in);
        } finally {
            merged.delete();
        }
    }

    static List<String> texts(XWPFDocument d) {
        // Empty paragraphs are skipped, such as those that carry only a section break or a
        // picture, so only visible text is compared.
        return d.getParagraphs().stream().map(XWPFParagraph::getText).filter(t -> !t.isEmpty()).collect(Collectors.toList());
    }

    static long sectionBreaks(XWPFDocument d) {
        // Counts paragraphs whose properties hold a sectPr; the body's closing sectPr is not
        // inside a paragraph, so it is not counted.
        return d.getParagraphs().stream().filter(p -> p.getCTP().isSetPPr() && p.getCTP().getPPr().isSetSectPr()).count();
    }

    @Test
    void mergesWordFilesIntoOneDocx() throws Exception {
        XWPFDocument read = merge(true, doc("Root text", null), doc("Appended one", null), doc("Appended two", null));
        assertEquals(List.of("Root text", "Appended one", "Appended two"), texts(read));
        // With paging, each of the two appended documents is preceded by one break: 2 for 3
        // documents.
        assertEquals(2, sectionBreaks(read));
        List<XmlError> errors = new ArrayList<>();
        read.getDocument().validate(new XmlOptions().setErrorListener(errors));
        // Only errors mentioning text content fail the test; other schema errors are let through.
        assertTrue(errors.stream().noneMatch(e -> e.getMessage().contains("text content")), errors::toString);
    }

    @Test
    void withoutPagingNoSectionBreakIsAdded() throws Exception {
        XWPFDocument read = merge(false, doc("Root text", null), doc("Appended", null));
        assertEquals(List.of("Root text", "Appended"), texts(read));
        // Without paging the documents run on with no break between them.
        assertEquals(0, sectionBreaks(read));
    }

    @Test
    void appendedPicturesAreCopiedAndReferencedUnderTheRootsIds() throws Exception {
        byte[] red = png(Color.RED), blue = png(Color.BLUE);
        // Root and append each hold one checkbox picture, red and blue.
        XWPFDocument read = merge(true, doc("Root", red), doc("Appended", blue));
        List<byte[]> shown = pictures(read);
        assertEquals(2, shown.size());
        // The bytes read through each picture's relationship must match its source, so the
        // appended reference has to point to where the blue image lives in the merged file.
        assertArrayEquals(red, shown.get(0));
        assertArrayEquals(blue, shown.get(1));
    }

    static List<byte[]> pictures(XWPFDocument d) {
        List<byte[]> shown = new ArrayList<>();
        // Follows each embedded picture to its picture data, in paragraph and run order, so the
        // list shows what each reference actually resolves to.
        d.getParagraphs().forEach(p -> p.getRuns().forEach(r -> r.getEmbeddedPictures().forEach(pic -> shown.add(pic.getPictureData().getData()))));
        return shown;
    }

    @Test
    void severalAppendedPicturesKeepTheirOwnImages() throws Exception {
        byte[] red = png(Color.RED), blue = png(Color.BLUE), green = png(Color.GREEN);
        XWPFDocument append = doc("Appended", blue);
        // A second picture is added to the already reparsed append, so one appended file carries
        // two images that must stay distinct after merging.
        WordCheckBox.addCheckBox(append.createParagraph().createRun(), new ByteArrayInputStream(green), true);
        List<byte[]> shown = pictures(merge(true, doc("Root", red), append));
        assertEquals(3, shown.size());
        assertArrayEquals(red, shown.get(0));
        assertArrayEquals(blue, shown.get(1));
        assertArrayEquals(green, shown.get(2));
    }

    @Test
    void distinctXmlnsKeepsOneDeclarationPerPrefix() {
        // Five declarations under two prefixes, each repeated.
        String head = WordUtils.distinctXmlns("xmlns:w=\"a\" xmlns:r=\"b\" xmlns:w=\"a\" xmlns:r=\"b\" xmlns:w=\"a\"");
        // The result is an opening xml-fragment tag, not a bare attribute list.
        assertTrue(head.startsWith("<xml-fragment ") && head.endsWith(">"));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences.
        assertEquals(1, head.split("xmlns:w=", -1).length - 1);
        assertEquals(1, head.split("xmlns:r=", -1).length - 1);
    }

    @Test
    void uncheckedBoxIsTextAndCheckedBoxIsPicture() throws Exception {
        XWPFDocument d = new XWPFDocument();
        XWPFRun unchecked = d.createParagraph().createRun();
        // An unchecked box needs no image stream, so null is passed.
        WordCheckBox.addCheckBox(unchecked, null, false);
        XWPFRun checked = d.createParagraph().createRun();
        WordCheckBox.addCheckBox(checked, new ByteArrayInputStream(png(Color.BLACK)), true);
        // The unchecked box is a single character of text, while the checked one is a picture with
        // empty text.
        assertEquals("口", unchecked.text());
        assertEquals(1, checked.getEmbeddedPictures().size());
        assertEquals("", checked.text());
    }
}
