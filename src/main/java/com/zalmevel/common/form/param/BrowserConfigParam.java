/*
 * Carries the inputs of a browser configuration lookup. These are single ids for the field, form,
 * reference and target, list filters of form ids, component keys, relate modules and relate types,
 * and a custom browser flag with its key. Every member is a plain field with direct accessors.
 * Nothing checks that formId appears in formIdList or that the key is set when the flag is.
 */
package com.zalmevel.common.form.param;

import java.util.List;

import java.io.Serializable;

/**
 * The browser (record picker) configuration a field list is asked for: the field, its form, the
 * reference it belongs to, and the target (reference or form) whose settings are read.
 */
public class BrowserConfigParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long fieldId;

    private Long formId;

    private Long refId;

    private Long targetId;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    /**
     * formIdList is independent of formId, and a caller may fill either or both.
     */
    private List<Long> formIdList;

    private List<String> componentKeys;

    private List<String> relateModules;

    private List<String> relateTypes;

    /**
     * customRelateBrowser is a Boolean, so it has three states; unboxing a null throws
     * NullPointerException, while comparing with Boolean.TRUE treats null as false.
     */
    private Boolean customRelateBrowser;

    private String customRelateBrowserKey;

    /**
     * Returns the stored list itself, not a copy, and it is null until set; the other list getters
     * below behave the same way.
     */
    public List<Long> getFormIdList() {
        return formIdList;
    }

    public void setFormIdList(List<Long> formIdList) {
        this.formIdList = formIdList;
    }

    public List<String> getComponentKeys() {
        return componentKeys;
    }

    public void setComponentKeys(List<String> componentKeys) {
        this.componentKeys = componentKeys;
    }

    public List<String> getRelateModules() {
        return relateModules;
    }

    public void setRelateModules(List<String> relateModules) {
        this.relateModules = relateModules;
    }

    public List<String> getRelateTypes() {
        return relateTypes;
    }

    public void setRelateTypes(List<String> relateTypes) {
        this.relateTypes = relateTypes;
    }

    public Boolean getCustomRelateBrowser() {
        return customRelateBrowser;
    }

    public void setCustomRelateBrowser(Boolean customRelateBrowser) {
        this.customRelateBrowser = customRelateBrowser;
    }

    public String getCustomRelateBrowserKey() {
        return customRelateBrowserKey;
    }

    public void setCustomRelateBrowserKey(String customRelateBrowserKey) {
        this.customRelateBrowserKey = customRelateBrowserKey;
    }
}
