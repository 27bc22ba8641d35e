/*
 * Serializable holder pairing a value key and title with a sub-form and a location string for
 * browse handling.
 */
package com.zalmevel.common.form.browser;

import com.zalmevel.common.form.metadata.subform.SubForm;

import java.io.Serializable;

public class FormFieldBrowserDto implements Serializable {
    private static final long serialVersionUID = -6429927616200987703L;
    private String valueKey;
    private String title;
    /**
     * Serializing an instance also serializes this SubForm when it is set, so SubForm must be
     * Serializable or writing the object fails.
     */
    private SubForm subForm;
    private String location;

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SubForm getSubForm() {
        return subForm;
    }

    public void setSubForm(SubForm subForm) {
        this.subForm = subForm;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
