package com.zalmevel.common.form.data.entity;

import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Redundant copy of form data values: the text (content) of an option (optionId) of a choice or
 * browser field, so that data can be searched by the text it shows.
 */
public class FormDataRedundancy extends BaseEntity implements Cloneable {
    private static final long serialVersionUID = 1L;

    private FormField field;
    private String optionId;
    private String content;
    /** the kind of the option's value (the name of the data option's type) */
    private String type;
    /** the language of the text (null: a text of any language) */
    private Integer languageId;

    public FormField getField() {
        return field;
    }

    public void setField(FormField field) {
        this.field = field;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Integer languageId) {
        this.languageId = languageId;
    }

    /** A shallow copy (the field is shared). */
    @Override
    public FormDataRedundancy clone() {
        try {
            return (FormDataRedundancy) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
