package com.zalmevel.common.util;

import java.util.LinkedHashSet;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text.
 */
public class Pinyin4jUtil {

    /**
     * The first letters of the pinyin of each character, lower case; other characters are kept as
     * they are. A character with several readings gives several spellings, joined with commas,
     * e.g. "重庆" gives "zq,cq". Null or empty text gives "".
     */
    public static String converterToFirstSpell(String chines) {
        if (chines == null || chines.isEmpty()) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        Set<String> spellings = new LinkedHashSet<>();
        spellings.add("");
        for (char c : chines.toCharArray()) {
            Set<String> initials = new LinkedHashSet<>();
            String[] readings = null;
            if (c > 128) {
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    readings = null;
                }
            }
            if (readings == null || readings.length == 0) {
                initials.add(String.valueOf(c));
            } else {
                for (String reading : readings) {
                    initials.add(reading.substring(0, 1));
                }
            }
            Set<String> next = new LinkedHashSet<>();
            for (String spelling : spellings) {
                for (String initial : initials) {
                    next.add(spelling + initial);
                }
            }
            spellings = next;
        }
        return String.join(",", spellings);
    }
}
