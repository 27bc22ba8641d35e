package com.zalmevel.common.security.rules.xss;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the tags of a value and stops at the first one that could run script: a refused tag
 * (script, iframe, object, ...), an event-handler attribute (onclick, onerror, ...), a link or
 * source with a script protocol, or a style with expression(). Plain markup passes unchanged.
 */
public class HTMLInterceptFilter {

    static final Set<String> REFUSED_TAGS = new HashSet<>(Arrays.asList("script", "iframe", "frame", "frameset",
            "object", "embed", "applet", "base", "meta", "link", "xml", "import", "svg", "math", "form"));

    static final Set<String> URL_ATTRIBUTES = new HashSet<>(Arrays.asList("href", "src", "action", "formaction",
            "background", "lowsrc", "dynsrc", "data", "codebase", "xlink:href"));

    static final Pattern TAG = Pattern.compile(
            "<\\s*(/?)\\s*([a-zA-Z][a-zA-Z0-9:-]*)((?:\"[^\"]*\"|'[^']*'|[^>\"'])*+[^>]*)>", Pattern.DOTALL);

    private static final Pattern CHARACTER_REFERENCE = Pattern.compile(
            "&#(?:[xX]([0-9a-fA-F]+)|([0-9]+));?|&(colon|Tab|NewLine);");

    static final Pattern ATTRIBUTE = Pattern.compile(
            "([a-zA-Z_:][-a-zA-Z0-9_:.]*)\\s*(?:=\\s*(\"[^\"]*\"|'[^']*'|[^\\s\"'>]+))?", Pattern.DOTALL);

    static final Pattern SCRIPT_PROTOCOL = Pattern.compile("^(javascript|vbscript|livescript|data\\s*:\\s*text/html)",
            Pattern.CASE_INSENSITIVE);

    /**
     * @return the value itself when nothing in it can run script
     * @throws XssCheckException at the first tag or attribute that can
     */
    public String filter(String value) {
        Matcher tag = TAG.matcher(value);
        while (tag.find()) {
            String name = tag.group(2).toLowerCase(Locale.ROOT);
            if (REFUSED_TAGS.contains(name)) {
                throw new XssCheckException(name, null, tag.group());
            }
            Matcher attribute = ATTRIBUTE.matcher(tag.group(3));
            while (attribute.find()) {
                String attributeName = attribute.group(1).toLowerCase(Locale.ROOT);
                String attributeValue = attribute.group(2) == null ? "" : unquote(attribute.group(2));
                if (isDangerous(attributeName, attributeValue)) {
                    throw new XssCheckException(name, attributeName, attributeValue);
                }
            }
        }
        return value;
    }

    static boolean isDangerous(String attributeName, String attributeValue) {
        if (attributeName.startsWith("on")) {
            return true;
        }
        String compact = decodeReferences(attributeValue).replaceAll("[\\s\\x00-\\x1f]", "");
        if (URL_ATTRIBUTES.contains(attributeName) && SCRIPT_PROTOCOL.matcher(compact).find()) {
            return true;
        }
        return "style".equals(attributeName) && compact.toLowerCase(Locale.ROOT).contains("expression(");
    }

    static String unquote(String attributeValue) {
        if (attributeValue.length() >= 2 && (attributeValue.charAt(0) == '"' || attributeValue.charAt(0) == '\'')) {
            return attributeValue.substring(1, attributeValue.length() - 1);
        }
        return attributeValue;
    }

    private static String decodeReferences(String text) {
        Matcher reference = CHARACTER_REFERENCE.matcher(text);
        StringBuffer decoded = new StringBuffer();
        while (reference.find()) {
            String replacement;
            if (reference.group(3) != null) {
                replacement = "colon".equals(reference.group(3)) ? ":" : " ";
            } else {
                int codePoint;
                try {
                    codePoint = reference.group(1) != null ? Integer.parseInt(reference.group(1), 16)
                            : Integer.parseInt(reference.group(2));
                } catch (NumberFormatException e) {
                    codePoint = 0xFFFD;
                }
                replacement = Character.isValidCodePoint(codePoint) ? new String(Character.toChars(codePoint)) : "\uFFFD";
            }
            reference.appendReplacement(decoded, Matcher.quoteReplacement(replacement));
        }
        reference.appendTail(decoded);
        return decoded.toString();
    }
}
