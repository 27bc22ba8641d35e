/*
 * Holds the row controls of a sub-form: whether detail rows may be added, copied, edited or
 * deleted, and the minimum number of rows. Instances come from the setters or from the nested
 * Builder, whose build() copies the five values into a new object. Unset values stay null.
 */
package com.zalmevel.common.form.dto.field.permission;

import java.io.Serializable;

/**
 * 子表控制临时记录
 */
public class FieldPermissionSubFormCheckDto implements Serializable {
    private static final long serialVersionUID = 6291911222161731167L;

    /**
     * 允许新增明细
     */
    private Boolean allowAdd;

    /**
     * 允许复制
     */
    private Boolean allowCopy;

    /**
     * 允许修改明细
     */
    private Boolean allowEdit;

    /**
     * 允许删除明细
     */
    private Boolean allowDelete;

    /**
     * 要求至少有几行明细记录
     */
    private Integer requiredRows;

    /**
     * The four allow flags are nullable Booleans, so null is a third state besides true and false.
     * Unboxing a null flag throws NullPointerException.
     */
    public Boolean getAllowAdd() {
        return allowAdd;
    }

    public void setAllowAdd(Boolean allowAdd) {
        this.allowAdd = allowAdd;
    }

    public Boolean getAllowCopy() {
        return allowCopy;
    }

    public void setAllowCopy(Boolean allowCopy) {
        this.allowCopy = allowCopy;
    }

    public Boolean getAllowEdit() {
        return allowEdit;
    }

    public void setAllowEdit(Boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    public Boolean getAllowDelete() {
        return allowDelete;
    }

    public void setAllowDelete(Boolean allowDelete) {
        this.allowDelete = allowDelete;
    }

    public Integer getRequiredRows() {
        return requiredRows;
    }

    /**
     * No range check: null, zero or negative counts are stored as given.
     */
    public void setRequiredRows(Integer requiredRows) {
        this.requiredRows = requiredRows;
    }

    /**
     * Each method returns this same Builder, written with its qualified type, so calls chain, for
     * example new Builder().allowAdd(true).requiredRows(1).build().
     */
    public static final class Builder {
        private Boolean allowAdd;
        private Boolean allowCopy;
        private Boolean allowEdit;
        private Boolean allowDelete;
        private Integer requiredRows;

        public FieldPermissionSubFormCheckDto.Builder allowAdd(Boolean allowAdd) {
            this.allowAdd = allowAdd;
            return this;
        }

        public FieldPermissionSubFormCheckDto.Builder allowCopy(Boolean allowCopy) {
            this.allowCopy = allowCopy;
            return this;
        }

        public FieldPermissionSubFormCheckDto.Builder allowEdit(Boolean allowEdit) {
            this.allowEdit = allowEdit;
            return this;
        }

        public FieldPermissionSubFormCheckDto.Builder allowDelete(Boolean allowDelete) {
            this.allowDelete = allowDelete;
            return this;
        }

        public FieldPermissionSubFormCheckDto.Builder requiredRows(Integer requiredRows) {
            this.requiredRows = requiredRows;
            return this;
        }

        /**
         * Builds a new object per call; with the example above, allowCopy, allowEdit and
         * allowDelete stay null.
         */
        public FieldPermissionSubFormCheckDto build() {
            FieldPermissionSubFormCheckDto fieldPermissionSubFormCheckDto = new FieldPermissionSubFormCheckDto();
            fieldPermissionSubFormCheckDto.setAllowAdd(allowAdd);
            fieldPermissionSubFormCheckDto.setAllowCopy(allowCopy);
            fieldPermissionSubFormCheckDto.setAllowEdit(allowEdit);
            fieldPermissionSubFormCheckDto.setAllowDelete(allowDelete);
            fieldPermissionSubFormCheckDto.setRequiredRows(requiredRows);
            return fieldPermissionSubFormCheckDto;
        }
    }
}
