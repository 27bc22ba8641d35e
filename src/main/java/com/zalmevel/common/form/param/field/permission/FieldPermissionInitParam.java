/*
 * Holds the settings for initializing field permissions: a form id, a module, a permission id and
 * several flags. Unlike the sibling params, it gives every flag a starting value in its field
 * initializer: showDelete is 0, display is true, and save, readOnly, required, disableEdit and
 * insertOldDetail are false. Only formId, module and permissionId start as null.
 */
package com.zalmevel.common.form.param.field.permission;

import com.zalmevel.common.form.metadata.ModuleSource;

import java.io.Serializable;

public class FieldPermissionInitParam implements Serializable {
    private static final long serialVersionUID = 3573602639175106790L;

    private Long formId;
    private ModuleSource module;
    private Long permissionId;
    /**
     * An Integer rather than a Boolean, so it can hold more than two states; it starts at 0.
     */
    private Integer showDelete = 0;
    /**
     * The initializers apply only at construction; a setter given null replaces the default with
     * null, so readers should still guard against null.
     */
    private Boolean save = false;
    private Boolean display = true;
    private Boolean readOnly = false;
    private Boolean required = false;
    private Boolean disableEdit = false;
    private Boolean insertOldDetail = false;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    public Integer getShowDelete() {
        return showDelete;
    }

    public void setShowDelete(Integer showDelete) {
        this.showDelete = showDelete;
    }

    public Boolean getSave() {
        return save;
    }

    public void setSave(Boolean save) {
        this.save = save;
    }

    public Boolean getDisplay() {
        return display;
    }

    public void setDisplay(Boolean display) {
        this.display = display;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean getDisableEdit() {
        return disableEdit;
    }

    public void setDisableEdit(Boolean disableEdit) {
        this.disableEdit = disableEdit;
    }

    public Boolean getInsertOldDetail() {
        return insertOldDetail;
    }

    public void setInsertOldDetail(Boolean insertOldDetail) {
        this.insertOldDetail = insertOldDetail;
    }
}
