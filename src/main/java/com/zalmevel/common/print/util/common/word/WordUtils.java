/*
 * Merges Word documents as XML text. appendWordFile copies an appended document's pictures into
 * the root, rewrites their relation ids in its body text, and concatenates that body and its
 * namespace declarations onto the bean's rootBodyXml and rootXmlns. These fields must already hold
 * text of the kind getBodyXml and getXmlnsXml return. mergeWordFile then deduplicates the
 * declarations, parses the combined fragment back into the root body, and writes the root to a
 * temporary .docx file.
 */
package com.zalmevel.common.print.util.common.word;

import com.zalmevel.common.print.util.common.file.FileUtil;

import java.io.File;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFPictureData;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBody;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTP;

/**
 * <p>
 * <b>功能描述：word合并工具类</b><br>
 */
public class WordUtils implements Serializable {

    private static final long serialVersionUID = 2596423401240628452L;

    /**
     * 去除xmlns重复的
     */
    public static String distinctXmlns(String xmlnsValue) {

        // The text is split at each occurrence of "xmlns", so each piece is one declaration plus
        // any whitespace before the next one, and the set drops exact repeats.
        int firstXmlnsIndex = xmlnsValue.indexOf("xmlns");

        int endIndex = xmlnsValue.indexOf("xmlns", firstXmlnsIndex + 1);

        Set<String> xmlnsSet = new HashSet<>();

        while (endIndex > 0) {

            xmlnsSet.add(xmlnsValue.substring(firstXmlnsIndex, endIndex));

            firstXmlnsIndex = endIndex;

            endIndex = xmlnsValue.indexOf("xmlns", firstXmlnsIndex + 1);

        }

        // This adds the last declaration, which has no following "xmlns". When none is found,
        // firstXmlnsIndex is -1 and the result is just "<xml-fragment >".
        if (firstXmlnsIndex >= 0) {
            xmlnsSet.add(xmlnsValue.substring(firstXmlnsIndex));
        }

        String xmlHead = "<xml-fragment ";

        StringBuilder sb = new StringBuilder(xmlHead);

        Map<String, String> map = new HashMap<>(8);

        // The map is keyed by the text before "=", so one value survives per prefix: "xmlns:a="x"
        // xmlns:b="y" xmlns:a="x"" yields only the keys xmlns:a and xmlns:b, and HashMap order
        // sets the attribute order.
        for (String xmlns : xmlnsSet) {

            map.put(xmlns.substring(0, xmlns.indexOf("=")), xmlns.substring(xmlns.indexOf("=") + 1));
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(" ");
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
        }

        sb.append(">");

        return sb.toString();
    }


    /**
     * 合并word文件
     */
    public static void appendWordFile(WordMergeBean wordMergeBean) throws Exception {

        XWPFDocument rootDoc = wordMergeBean.getRootDoc();

        XWPFDocument appendDoc = wordMergeBean.getAppendDoc();

        String appendXml = getResetXmlText(rootDoc, appendDoc, wordMergeBean.isPaging());

        // These are the appended fragment's opening-tag declarations. They are joined to rootXmlns
        // with no separator, which distinctXmlns tolerates because it splits on "xmlns" itself.
        String appendXmlnsStr = appendXml.substring(appendXml.indexOf("xmlns"), appendXml.indexOf(">"));

        String appendBodyXml = appendXml.substring(appendXml.indexOf(">") + 1, appendXml.lastIndexOf("</"));

        // A null field here would be concatenated as the text "null".
        wordMergeBean.setRootXmlns(wordMergeBean.getRootXmlns() + appendXmlnsStr);

        wordMergeBean.setRootBodyXml(wordMergeBean.getRootBodyXml() + appendBodyXml);
    }

    /**
     * 合并附加的word
     */
    public static File mergeWordFile(WordMergeBean wordMergeBean) throws Exception {

        OutputStream outputStream = null;

        File tempFile = null;

        try {

            // 优化xmlns重复部分
            String rootXmlns = wordMergeBean.getRootXmlns();

            rootXmlns = distinctXmlns(rootXmlns);


            CTBody body = wordMergeBean.getRootDoc().getDocument().getBody();

            // This replaces the whole root body with the accumulated fragment, wrapped in the
            // xml-fragment element that xmlText produces (distinctXmlns already closes its tag).
            body.set(CTBody.Factory.parse(rootXmlns + wordMergeBean.getRootBodyXml() + "</xml-fragment>"));


            // 创建临时文件
            tempFile = File.createTempFile("temp_", System.currentTimeMillis() + ".docx");

            // The temp file is named "temp_" plus a millisecond suffix and ".docx", and it is
            // returned, not deleted.
            outputStream = Files.newOutputStream(tempFile.toPath());

            wordMergeBean.getRootDoc().write(outputStream);

        } finally {
            FileUtil.closeStream(wordMergeBean.getRootDoc(), outputStream);
        }

        return tempFile;
    }


    /**
     * 获取body 的 xml文本
     */
    public static String getBodyXml(XWPFDocument xwpfDocument) {

        String rootXml = xwpfDocument.getDocument().getBody().xmlText();

        // xmlText wraps the body in an xml-fragment element, so cutting after the first ">" and
        // before the last "</" keeps only the body's children.
        return rootXml.substring(rootXml.indexOf(">") + 1,
                rootXml.lastIndexOf("</"));
    }


    /**
     * 获取body 的 xmlns文本
     */
    public static String getXmlnsXml(XWPFDocument xwpfDocument) {
        String rootXml = xwpfDocument.getDocument().getBody().xmlText();

        return rootXml.substring(rootXml.indexOf("xmlns"), rootXml.indexOf(">"));
    }

    /**
     * 添加分页符
     */
    public static void addPagination(CTBody ctBody) {

        CTP ctp = ctBody.addNewP();

        ctp.addNewPPr();

        // Putting the body's section properties on a paragraph ends a section there, so what
        // follows starts a new section laid out like this one.
        ctp.getPPr().setSectPr(ctBody.getSectPr());
    }

    /**
     * 设置img 的xml
     */
    private static String getResetXmlText(XWPFDocument rootDoc, XWPFDocument appendDoc, boolean isPaging) throws Exception {

        CTBody ctBody = appendDoc.getDocument().getBody();

        // This changes appendDoc's body before its XML is read, so the break becomes part of the
        // appended text.
        if (isPaging) {
            // 添加分页符
            addPagination(ctBody);
        }

        String appendXml = ctBody.xmlText();

        List<XWPFPictureData> allPictures = appendDoc.getAllPictures();

        Map<String, String> pictureIdMap = new HashMap<>(8);

        for (XWPFPictureData allPicture : allPictures) {

            String appendPictureId = appendDoc.getRelationId(allPicture);

            // The picture bytes are added to the root package, which returns the root's relation
            // id for them.
            String rootPictureId = rootDoc.addPictureData(allPicture.getData(), allPicture.getPictureType());

            pictureIdMap.put(appendPictureId, rootPictureId);
        }

        // Every quoted attribute value equal to an old picture id is rewritten, so r:embed="rId4"
        // becomes r:embed="rId9" when the root assigned rId9. quoteReplacement keeps any $ or \ in
        // a value from being read as a group reference.
        Matcher matcher = Pattern.compile("=\"([^\"]*)\"").matcher(appendXml);

        StringBuffer resetXml = new StringBuffer();

        while (matcher.find()) {
            String rootPictureId = pictureIdMap.get(matcher.group(1));
            matcher.appendReplacement(resetXml, Matcher.quoteReplacement(
                    rootPictureId != null ? "=\"" + rootPictureId + "\"" : matcher.group()));
        }
        matcher.appendTail(resetXml);

        return resetXml.toString();
    }
}
