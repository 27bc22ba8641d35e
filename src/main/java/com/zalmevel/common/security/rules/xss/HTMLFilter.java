package com.zalmevel.common.security.rules.xss;

import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Cleans a value instead of refusing it: the tags that HTMLInterceptFilter refuses are escaped so
 * they show as text, and the attributes it refuses are dropped from the tags that stay.
 */
public class HTMLFilter {

    public String filter(String value) {
        Matcher tag = HTMLInterceptFilter.TAG.matcher(value);
        StringBuffer sb = new StringBuffer();
        while (tag.find()) {
            String name = tag.group(2).toLowerCase(Locale.ROOT);
            String clean;
            if (HTMLInterceptFilter.REFUSED_TAGS.contains(name)) {
                clean = tag.group().replace("<", "&lt;").replace(">", "&gt;");
            } else {
                StringBuilder kept = new StringBuilder("<").append(tag.group(1)).append(tag.group(2));
                Matcher attribute = HTMLInterceptFilter.ATTRIBUTE.matcher(tag.group(3));
                while (attribute.find()) {
                    String attributeName = attribute.group(1).toLowerCase(Locale.ROOT);
                    String attributeValue = attribute.group(2) == null ? "" : HTMLInterceptFilter.unquote(attribute.group(2));
                    if (!HTMLInterceptFilter.isDangerous(attributeName, attributeValue)) {
                        kept.append(' ').append(attribute.group());
                    }
                }
                clean = kept.append(tag.group(3).trim().endsWith("/") ? " />" : ">").toString();
            }
            tag.appendReplacement(sb, Matcher.quoteReplacement(clean));
        }
        tag.appendTail(sb);
        return sb.toString();
    }
}
