package com.zalmevel.common.i18n.tool.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Normalizes the spelling of a fixed list of names inside free text.
 */
public class StringReplacement {

    /**
     * The first (?i) alone would already make the whole pattern case-insensitive. A name matches
     * only where no Latin letter borders it, so a fragment inside a longer word (decode, designing)
     * is left as it is, while a digit or a Chinese character may touch a name.
     */
    private static final Pattern GLOSSARY_PATTERN = Pattern.compile("(?i)(?<![a-z])(?:e-?cology|(?i)e-?teams|(?i)e-?nation|(?i)e-?office|(?i)e-?mobile|(?i)e-?wechat|(?i)e-?code|(?i)e-?builder|(?i)e-?bridge|(?i)e-?expense|(?i)e-?portal|(?i)e-?assistant|(?i)e-?document|(?i)e-?workflow|(?i)e-?signing)(?![a-z])");

    /**
     * 规范“e-XXX”类产品名(e-cology, eteams, e-nation, e-office, e-mobile, e-wechat, e-code, e-builder, e-bridge, e-expense, e-portal, e-assistant, e-document, e-workflow和e-signing)的写法.
     * <p>
     * @param input 待替换的字符串
     *
     * @return 替换成规范的字符串
     */
    public static String replaceEcology(String input) {
        // 匹配所有产品名，不区分大小写，连字符可有可无
        Matcher matcher = GLOSSARY_PATTERN.matcher(input);
        StringBuffer output = new StringBuffer();

        // Every alternative in the pattern needs a branch below. A match without a branch gets no
        // appendReplacement, so its text is carried over unchanged by the next append.
        while (matcher.find()) {
            String matchedExpression = matcher.group();
            if (matchedExpression.matches("(?i)e-?cology")) {
                // $ and \ are special in replacement strings, so any new replacement containing
                // them must go through Matcher.quoteReplacement.
                matcher.appendReplacement(output, "e-cology");
            } else if (matchedExpression.matches("(?i)e-?teams")) {
                matcher.appendReplacement(output, "eteams");
            } else if (matchedExpression.matches("(?i)e-?nation")) {
                matcher.appendReplacement(output, "e-nation");
            } else if (matchedExpression.matches("(?i)e-?office")) {
                matcher.appendReplacement(output, "e-office");
            } else if (matchedExpression.matches("(?i)e-?mobile")) {
                matcher.appendReplacement(output, "e-mobile");
            } else if (matchedExpression.matches("(?i)e-?wechat")) {
                matcher.appendReplacement(output, "e-wechat");
            } else if (matchedExpression.matches("(?i)e-?code")) {
                matcher.appendReplacement(output, "e-code");
            } else if (matchedExpression.matches("(?i)e-?builder")) {
                matcher.appendReplacement(output, "e-builder");
            } else if (matchedExpression.matches("(?i)e-?bridge")) {
                matcher.appendReplacement(output, "e-bridge");
            } else if (matchedExpression.matches("(?i)e-?expense")) {
                matcher.appendReplacement(output, "e-expense");
            } else if (matchedExpression.matches("(?i)e-?portal")) {
                matcher.appendReplacement(output, "e-portal");
            } else if (matchedExpression.matches("(?i)e-?assistant")) {
                matcher.appendReplacement(output, "e-assistant");
            } else if (matchedExpression.matches("(?i)e-?document")) {
                matcher.appendReplacement(output, "e-document");
            } else if (matchedExpression.matches("(?i)e-?workflow")) {
                matcher.appendReplacement(output, "e-workflow");
            } else if (matchedExpression.matches("(?i)e-?signing")) {
                // This alternative maps to a different phrase, not only to a fixed spelling.
                matcher.appendReplacement(output, "Digital Sign");
            }
        }
        // This copies the text after the last match, so with no match the input comes back as it
        // was. Null input throws at matcher().
        matcher.appendTail(output);
        return output.toString();
    }
}
