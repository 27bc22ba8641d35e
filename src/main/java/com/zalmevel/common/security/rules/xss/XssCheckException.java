package com.zalmevel.common.security.rules.xss;

/**
 * Thrown by the intercepting HTML check when a value holds markup that could run script: the tag,
 * the attribute (null when the tag itself is refused) and the offending value.
 */
public class XssCheckException extends RuntimeException {

    private final String tag;

    private final String attributeTag;

    private final String value;

    public XssCheckException(String tag, String attributeTag, String value) {
        super("XSS: " + tag + (attributeTag == null ? "" : " " + attributeTag) + " " + value);
        this.tag = tag;
        this.attributeTag = attributeTag;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public String getAttributeTag() {
        return attributeTag;
    }

    public String getValue() {
        return value;
    }
}
