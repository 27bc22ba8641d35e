/*
 * Extends FormDataDetail with two extra strings, a variable field id and its content. The
 * accessors store and return them unchecked, and all other state comes from the parent.
 */
package com.zalmevel.common.form.stat.filter;

import com.zalmevel.common.form.data.detail.FormDataDetail;

public class FilterFormDataDetail extends FormDataDetail{
    private static final long serialVersionUID = -1742087380678446334L;

    private String variableFieldId;
    private String variableContent;

    public String getVariableFieldId() {
        return variableFieldId;
    }

    public void setVariableFieldId(String variableFieldId) {
        this.variableFieldId = variableFieldId;
    }

    public String getVariableContent() {
        return variableContent;
    }

    public void setVariableContent(String variableContent) {
        this.variableContent = variableContent;
    }
}
