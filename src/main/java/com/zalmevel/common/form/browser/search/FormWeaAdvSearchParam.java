/*
 * Carries a form id plus two lists of FormWeaAdvSearchText entries, names and subForms, as a
 * serializable parameter object.
 */
package com.zalmevel.common.form.browser.search;

import com.zalmevel.common.form.base.FormBaseRefParam;

import java.util.List;

public class FormWeaAdvSearchParam extends FormBaseRefParam {
    private static final long serialVersionUID = 7747603320822944234L;

    private Long formId;
    
    private List<FormWeaAdvSearchText> names;
    
    private List<FormWeaAdvSearchText> subForms;

    /**
     * Both formId accessors override the inherited pair, so they read and write only this class's
     * own field.
     */
    @Override
    public Long getFormId() {
        return formId;
    }

    @Override
    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<FormWeaAdvSearchText> getNames() {
        return names;
    }

    public void setNames(List<FormWeaAdvSearchText> names) {
        this.names = names;
    }

    public List<FormWeaAdvSearchText> getSubForms() {
        return subForms;
    }

    public void setSubForms(List<FormWeaAdvSearchText> subForms) {
        this.subForms = subForms;
    }
}
