/*
 * Adds string checks on top of Apache Commons Lang StringUtils. They detect Chinese characters,
 * leading digits and punctuation in cell names. They also scan lowercased SQL text with regular
 * expressions for table aliases, field aliases and WHERE operands. All methods are static and keep
 * no state.
 */
package com.zalmevel.common.form.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /**
     * 正则表达式，解析sql语句中的表别名
     */
    private static final String pattern = "((\\w)+[ ]+(on))+";//((\w)+[ ]+(on))+

    /**
     * 判断是否是中文
     *
     * @param cs 要判断的字符
     * @return 给定字符是中文则返回true, 否则返回false
     */
    public static boolean isChinese(char cs) {
        // Covers the basic CJK Unified Ideographs range U+4E00 to U+9FA5, so ideographs in the
        // extension blocks give false.
        if (cs >= 0x4E00 && cs <= 0x9FA5) { // 根据字节码判断
            return true;
        }
        return false;
    }

    /**
     * 判断字符串是否存在中文
     *
     * @param str 源字符串
     * @return 返回判断结果，如果存在中文则返回true, 否则返回false
     */
    public static boolean checkChinese(String str) {
        if (str == null || str.trim().length() == 0) {
            return false;
        }
        char[] chars = str.toCharArray();
        for (char c : chars) {
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断字符串是否以数字开头
     *
     * @param str 源字符串
     * @return 返回判断结果
     */
    public static boolean startWithNumber(String str) {
        if (str == null || str.trim().length() == 0) {
            return false;
        }
        char c = str.charAt(0);
        // The first character is taken before any trimming, so " 1a" gives false, and the
        // inherited isNumeric accepts any Unicode digit.
        return isNumeric("" + c);
    }

    /**
     * 检测是否有符号，主要用于检测Excel单元格的名称
     *
     * @param str 源字符串
     * @return 有特殊字符则返回true, 否则返回false
     */
    public static boolean checkSpecial(String str) {
        // Whitespace-only input returns false here, even though spaces, tabs and line breaks would
        // match the pattern below.
        if (str == null || str.trim().length() == 0) {
            return false;
        }
        String regEx = "[ `~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；\\\\ \\-：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 获取当前sql中包含的表别名
     *
     * @param sql 要解析的sql，应该为select语句
     * @return 返回该sql语句中的所有表别名
     */
    public static List<String> getTableAlias(String sql) {
        if (sql == null || sql.trim().length() == 0) {
            return null;
        }
        List<String> aliasList = new ArrayList<String>();
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(sql.toLowerCase());
        // Each match keeps only its first word, so "left join dept d on d.id=u.did" yields "d".
        while (m.find()) {
            String group = m.group().split(" ")[0];
            aliasList.add(group.toLowerCase());
        }
        return aliasList;

    }

    public static boolean hasTableAlias(String alias, String sql) {
        if (alias == null || alias.trim().length() == 0) {
            return false;
        }
        // The alias goes into the regex unescaped, so metacharacters in it act as pattern syntax,
        // and \b requires it to start at a word boundary.
        String pattern = "((\\b" + alias.toLowerCase() + ")+[ ]+(on))+";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(sql.toLowerCase());

        return m.find();
    }

    //验证字段别名
    public static boolean hasFieldAlias(String alias, String sql) {
        if (alias == null || alias.trim().length() == 0) {
            return false;
        }
        // At least one space must come before the alias and a space or comma after it. So " n," in
        // "name as n, age" matches, while an alias at the very end of sql does not.
        String pattern = "( )*(as)*( )+" + alias.trim().toLowerCase() + "( |,)+";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(sql.toLowerCase());

        return m.find();
    }

    //验证查询条件
    public static boolean hasWhereParam(String alias, String sql) {
        if (alias == null || alias.trim().length() == 0) {
            return false;
        }
        // For " t.id = 1" or " t.id!=1", the text before the operator is "t.id" and is compared
        // trimmed and case-insensitively.
        String pattern = "(\\s)+[^\\s=!<>]+(\\s)*(=|!=|>|<|<>|like)";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(sql.toLowerCase());
        while (m.find()) {
            String group = m.group();
            // The alternation tries "<" before "<>", so for "a<>1" group 3 is "<". Cutting that
            // length off still leaves only the operand, because the operand class excludes
            // operator characters.
            String split = group.substring(0, group.length() - m.group(3).length());
            if (split.trim().equalsIgnoreCase(alias.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 整数值的浮点数去掉小数部分输出，否则原样输出
     * 例如 1.0 -> "1"，1.5 -> "1.5"
     */
    public static String doubleTrans(double d) {
        // Values beyond the long range round to a clamped long, so 1e20 gives "1.0E20". NaN also
        // fails the test and prints "NaN".
        if (Math.round(d) - d == 0) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }

    public static String valueOfUnlessNull(Object object) {
        // Unlike String.valueOf, null stays null instead of becoming the text "null".
        return object == null ? null : String.valueOf(object);
    }

    /**
     * 仅用于内部测试
     *
     */
    public static void main(String[] args) {
        checkChinese("asd 中山343南 dfg");
    }

}
