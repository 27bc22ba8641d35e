/*
 * Writes a checkbox into a Word run: a checked box inserts a PNG read from the given stream, and
 * an unchecked box writes the text "口".
 */
package com.zalmevel.common.print.util.common.word;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.XWPFRun;

/**
 * word表格复选框工具类
 */
public class WordCheckBox implements Serializable {
    private static final long serialVersionUID = -3939616021348366297L;

    /**
     * 添加复选框
     */
    public static void addCheckBox(XWPFRun xwpfRun, InputStream inputStream, boolean isChecked)
            throws IOException, InvalidFormatException {
        if (isChecked) {
            // The 10 by 8 points are converted to EMUs, the unit addPicture sizes by, and the
            // stream is read only on this branch and is not closed here.
            xwpfRun.addPicture(inputStream, Document.PICTURE_TYPE_PNG, "image.png",
                    Units.toEMU(10), Units.toEMU(8));
        } else {
            xwpfRun.setText("口");
        }
    }

}
