/*
 * Holds one key and value pair as a plain serializable bean. Both fields start null with the
 * no-argument constructor, and the setters store whatever they receive without checks.
 */
package com.zalmevel.common.form.formmanage.xml;

import java.io.Serializable;

/**
 * Attribute of an XML node.
 */
public class NodeAttr implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public NodeAttr() {
    }

    public NodeAttr(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
