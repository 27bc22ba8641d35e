/*
 * Serializable holder for one detail table of a relate setting: ids tying it to a relate setting
 * and a sub-form, a module name, a multiple flag, and two lists of child rows. Accessors store and
 * return references as given.
 */
package com.zalmevel.common.form.metadata;

import java.util.List;

import java.io.Serializable;

/**
 * Detail table of a relate setting.
 */
public class RelateDataTable implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String relateId;

    private String module;

    private String subFormId;

    /**
     * Boxed, so it may be null; unboxing a null from getIsMultiple throws NullPointerException.
     */
    private Boolean isMultiple;

    /**
     * Both lists start null rather than empty, and setters keep the caller's list, so later
     * changes to that list show here too.
     */
    private List<RelateDetail> relateDetails;

    private List<RelateTypeForm> relateTypeForms;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(String subFormId) {
        this.subFormId = subFormId;
    }

    public Boolean getIsMultiple() {
        return isMultiple;
    }

    public void setIsMultiple(Boolean isMultiple) {
        this.isMultiple = isMultiple;
    }

    public List<RelateDetail> getRelateDetails() {
        return relateDetails;
    }

    public void setRelateDetails(List<RelateDetail> relateDetails) {
        this.relateDetails = relateDetails;
    }

    public List<RelateTypeForm> getRelateTypeForms() {
        return relateTypeForms;
    }

    public void setRelateTypeForms(List<RelateTypeForm> relateTypeForms) {
        this.relateTypeForms = relateTypeForms;
    }
}
