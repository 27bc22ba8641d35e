package com.zalmevel.common.form.searchentity;

import java.io.Serializable;
import java.util.List;

/**
 * A search of the stored option values of a field: the field, key words of the option texts and the
 * option ids to limit to.
 */
public class FormDataOptionSearchEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long fieldId;

    private String keywords;

    private List<Long> optionIds;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public List<Long> getOptionIds() {
        return optionIds;
    }

    public void setOptionIds(List<Long> optionIds) {
        this.optionIds = optionIds;
    }
}
