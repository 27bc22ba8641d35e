/*
 * Static string helpers: a numeric-format check and a null-skipping append.
 */
package com.zalmevel.common.form.util.string;

import java.util.regex.Pattern;

/**
 * String工具类
 */
public class StringTool {
    /**
     * Whole-string match of an optional minus, digits and an optional fraction, so "-12.5" passes
     * while "+5", ".5" and "1e3" fail.
     */
    private static final String NUMERIC_PATTERN = "-?\\d+(\\.\\d+)?";

    /**
     * 判断一个字符串是否可以转换为 Number 类型
     */
    public static boolean isNumeric(String str) {
        return str != null && Pattern.matches(NUMERIC_PATTERN, str);
    }


    /**
     * 如果入参字符串不为空，则将该字符串添加至StringBuilder
     */
    public static void appendIfNotNull(StringBuilder sb, String str) {
        if (str != null) {
            sb.append(str);
        }
    }

}
