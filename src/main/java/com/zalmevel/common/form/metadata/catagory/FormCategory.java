/*
 * Form category entity that inherits its common columns from BaseEntity and adds a name, an
 * isOther marker and the forms it groups.
 */
package com.zalmevel.common.form.metadata.catagory;

import com.zalmevel.common.form.metadata.Form;
import java.util.List;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Category that groups forms.
 */
public class FormCategory extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * A String, not a Boolean, so callers test its text rather than a flag.
     */
    private String isOther;

    private List<Form> forms;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsOther() {
        return isOther;
    }

    public void setIsOther(String isOther) {
        this.isOther = isOther;
    }

    public List<Form> getForms() {
        return forms;
    }

    public void setForms(List<Form> forms) {
        this.forms = forms;
    }
}
