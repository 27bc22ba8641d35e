/*
 * Groups one field's identity (numeric id, field id string, name, component key) with its option
 * tallies as FormDataFieldOption entries, in a serializable bean without logic.
 */
package com.zalmevel.common.form.stat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Statistics of one choice field: its options and their votes. */
public class FormDataFieldStat implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String fieldId;
    private String name;
    private String componentKey;
    /**
     * Starts as an empty ArrayList, so a stat can be filled through getOptions().add without first
     * setting a list; getOptions returns the live list and setOptions replaces it, null included.
     */
    private List<FormDataFieldOption> options = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public List<FormDataFieldOption> getOptions() {
        return options;
    }

    public void setOptions(List<FormDataFieldOption> options) {
        this.options = options;
    }
}
