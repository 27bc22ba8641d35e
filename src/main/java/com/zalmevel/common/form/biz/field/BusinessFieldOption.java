/*
 * Serializable pair of an option id and its shown content for a business field, filled through the
 * setters or in one call through createOption.
 */
package com.zalmevel.common.form.biz.field;

import java.io.Serializable;

/**
 * Option of a business field.
 */
public class BusinessFieldOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static BusinessFieldOption createOption(String id, String content) {
        // Both values are stored as given, null included; nothing here checks them.
        BusinessFieldOption option = new BusinessFieldOption();
        option.setId(id);
        option.setContent(content);
        return option;
    }
}
