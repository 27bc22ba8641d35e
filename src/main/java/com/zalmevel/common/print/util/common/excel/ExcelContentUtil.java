/*
 * Estimates an Excel column width for a cell's text. Each character is sorted into upper-case
 * letter, lower-case letter, digit, character above 0xFF, or other, and each class has its own
 * per-character width table keyed by font size. The widths are summed and scaled by 256. The
 * public font-size constants name sizes the tables branch on.
 */
package com.zalmevel.common.print.util.common.excel;

import com.zalmevel.common.print.util.common.PrintUtil;
import com.zalmevel.common.print.util.common.pattern.PatternUtil;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * excel工具类
 */
public class ExcelContentUtil implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(ExcelContentUtil.class);

    private static final long serialVersionUID = -1483472374628600989L;
    public static final int FONT_SIZE_TWE = 10;
    public static final int FONT_SIZE_TWELVE = 12;
    public static final int FONT_SIZE_EIGHT = 8;
    public static final int FONT_SIZE_ELEVEN = 11;

    public static final int FONT_SIZE_FOURTEEN = 14;
    public static final int FONT_SIZE_SIXTEEN = 16;
    public static final int FONT_SIZE_EIGHTEEN = 18;
    public static final int FONT_SIZE_TWENTY = 20;
    public static final int FONT_SIZE_TWENTY_TWO = 22;
    public static final int FONT_SIZE_TWENTY_FOUR = 24;
    public static final int FONT_SIZE_TWENTY_SIX = 26;

    /**
     * @description 根据excel中单元格文字的内容，计算出不同文字所占的宽度
     * 根据获取含义中文，英文大写与小写字符，以及数字符号计算其所占宽度
     */
    public static float findContentWidth(String content, short fontSize) {
        // Empty content returns 1 directly, without the 256 scaling applied below.
        if(PrintUtil.isEmpty(content)){return 1f;}
        int bigCharNum = 0, //大写英文字符个数
                chartNum = 0, //小写英文字符个数
                smallNum = 0, //数字字符个数
                fullAngleChar = 0, //全角字符个数--中文,中文标点符号等
                otherNum = 0; //其他符号个数
        char[] chars = content.toCharArray();
        // Each character is tested as a one-character string against the patterns in order, so it
        // is counted in the first class that matches.
        for (char aChar : chars) {
            if (PatternUtil.matcherHasRule("^[A-Z]+$", aChar + "")) {
                bigCharNum++;
            } else if (PatternUtil.matcherHasRule("^[a-z]+$", aChar + "")) {
                chartNum++;
            } else if (PatternUtil.matcherHasRule("^[0-9]+$", aChar + "")) {
                smallNum++;
            } else if (PatternUtil.matcherHasRule("[^\\x00-\\xff]", aChar + "")) {
                fullAngleChar++;
            } else {
                otherNum++;
            }
        }
        float length = 0;
        //按字符类型累加宽度，乘以256得到excel列宽单位
        length += bigCharNum * findBigChartWidth(fontSize);
        length += chartNum * findChartWidth(fontSize);
        length += smallNum * findSmallNumWidth(fontSize);
        length += fullAngleChar * findFullChatWidth(fontSize);
        // Other symbols, such as spaces and ASCII punctuation, use the full-width table too.
        length += otherNum * findFullChatWidth(fontSize);
        // Example at font size 10: "Ab1" gives 1.4 + 1.4 + 1.5 = 4.3, times 256 = 1100.8.
        return length * 256;
    }

    /**
     * 全角字符宽度
     */
    private static float findFullChatWidth(short fontSize) {
        // Thresholds are checked in ascending order and the first that holds wins; size 11 is
        // tested before the 12 bound, so it gets 2.7 rather than 2.9.
        if (fontSize <= 8) {
            return 2;
        }
        if (fontSize <= 10) {
            return 2.6f;
        }
        if (fontSize == FONT_SIZE_ELEVEN) {
            return 2.7f;
        }
        if (fontSize <= 12) {
            return 2.9f;
        }
        if (fontSize <= 14) {
            return 3.4f;
        }
        if (fontSize <= 16) {
            return 3.9f;
        }
        if (fontSize <= 20) {
            return 4.6f;
        }
        if (fontSize <= 22) {
            return 5.0f;
        }
        if (fontSize <= 24) {
            return 5.6f;
        }
        if (fontSize <= 26) {
            return 6.7f;
        }
        // Sizes above 26 fall through to 4.
        return 4;
    }

    /**
     * Upper-case letter width per font size; with no separate case for 11, sizes 11 and 12 both
     * get 1.7, and anything above 20 gets 3.
     */
    private static float findBigChartWidth(short fontSize) {
        if (fontSize <= 8) {
            return 1.2f;
        }
        if (fontSize <= 10) {
            return 1.4f;
        }
        if (fontSize <= 12) {
            return 1.7f;
        }
        if (fontSize <= 14) {
            return 2.2f;
        }
        if (fontSize <= 16) {
            return 2.4f;
        }
        if (fontSize <= 18) {
            return 2.6f;
        }
        if (fontSize <= 20) {
            return 2.8f;
        }
        return 3f;
    }

    /**
     * Digit width per font size; 11 has its own value, and anything above 22 gets 3.
     */
    private static float findSmallNumWidth(short fontSize) {
        if (fontSize <= 8) {
            return 1.3f;
        }
        if (fontSize <= 10) {
            return 1.5f;
        }
        if (fontSize == FONT_SIZE_ELEVEN) {
            return 1.6f;
        }
        if (fontSize <= 12) {
            return 1.8f;
        }
        if (fontSize <= 14) {
            return 2.0f;
        }
        if (fontSize <= 16) {
            return 2.3f;
        }
        if (fontSize <= 20) {
            return 2.5f;
        }
        if (fontSize <= 22) {
            return 2.7f;
        }
        return 3f;
    }

    /**
     * Lower-case letter width per font size; 11 maps to 1.5, and anything above 24 gets 3.
     */
    private static float findChartWidth(short fontSize) {
        if (fontSize <= 8) {
            return 1.2f;
        }
        if (fontSize <= 10) {
            return 1.4f;
        }
        if (fontSize == 11) {
            return 1.5f;
        }
        if (fontSize <= 12) {
            return 1.7f;
        }
        if (fontSize <= 14) {
            return 1.9f;
        }
        if (fontSize <= 16) {
            return 2.2f;
        }
        if (fontSize <= 20) {
            return 2.4f;
        }
        if (fontSize <= 22) {
            return 2.6f;
        }
        if (fontSize <= 24) {
            return 2.8f;
        }
        return 3f;
    }
}
