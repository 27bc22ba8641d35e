/*
 * Groups a template id, the detail's value key and name, and its extra settings as raw text. The
 * setters assign without parsing, so extra is never checked as JSON here, and any field may be
 * null.
 */
package com.zalmevel.common.form.dto.datasource;

import java.io.Serializable;

/**
 * The extra settings (JSON text) of one detail (option) of a data source template.
 */
public class FormDataTemplateDetailExtraDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long templateId;

    private String valueKey;

    private String name;

    /**
     * Kept as an unparsed String; reading the settings inside it is left to the caller.
     */
    private String extra;

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
