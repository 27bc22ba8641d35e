/*
 * Groups the ids and flags for one field-permission conversion: form id, PC and mobile layout ids,
 * permission id, ref id, an all-read-only flag and a ModuleSource. It can be filled by setters or
 * by the nested Builder, whose build() hands each of its seven collected values to the matching
 * setter on a new object. No value is validated or defaulted, so anything the caller skips is
 * null.
 */
package com.zalmevel.common.form.param.field.permission;

import com.zalmevel.common.form.metadata.ModuleSource;

import java.io.Serializable;

public class FieldPermissionConvertParam implements Serializable {
    private static final long serialVersionUID = 2570130628230867904L;

    private Long formId;
    /**
     * Separate layout ids for PC and mobile; either can be null on its own, since nothing ties one
     * to the other.
     */
    private Long pcLayoutId;
    private Long mobileLayoutId;
    private Long permissionId;
    private Long refId;
    /**
     * Boxed Boolean with no default, so readers see null rather than false when neither the
     * builder nor a setter supplied it.
     */
    private Boolean allReadOnly;
    /**
     * Held as ModuleSource here, while FieldPermissionConvertMessage keeps its module as a String,
     * so moving a value between the two needs an explicit conversion.
     */
    private ModuleSource module;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getPcLayoutId() {
        return pcLayoutId;
    }

    public void setPcLayoutId(Long pcLayoutId) {
        this.pcLayoutId = pcLayoutId;
    }

    public Long getMobileLayoutId() {
        return mobileLayoutId;
    }

    public void setMobileLayoutId(Long mobileLayoutId) {
        this.mobileLayoutId = mobileLayoutId;
    }

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public Boolean getAllReadOnly() {
        return allReadOnly;
    }

    public void setAllReadOnly(Boolean allReadOnly) {
        this.allReadOnly = allReadOnly;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    /**
     * Chaining builder: each method stores its argument and returns this, and a repeated call
     * overwrites the earlier value.
     */
    public static final class Builder {
        private Long formId;
        private Long pcLayoutId;
        private Long mobileLayoutId;
        private Long permissionId;
        private Long refId;
        private Boolean allReadOnly;
        private ModuleSource module;

        public Builder() {
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder pcLayoutId(Long pcLayoutId) {
            this.pcLayoutId = pcLayoutId;
            return this;
        }

        public Builder mobileLayoutId(Long mobileLayoutId) {
            this.mobileLayoutId = mobileLayoutId;
            return this;
        }

        public Builder permissionId(Long permissionId) {
            this.permissionId = permissionId;
            return this;
        }

        public Builder refId(Long refId) {
            this.refId = refId;
            return this;
        }

        public Builder allReadOnly(Boolean allReadOnly) {
            this.allReadOnly = allReadOnly;
            return this;
        }

        public Builder module(ModuleSource module) {
            this.module = module;
            return this;
        }

        /**
         * Each call creates a new instance, so one builder can produce several params from the
         * same settings.
         */
        public FieldPermissionConvertParam build() {
            FieldPermissionConvertParam fpConvertCheckParam = new FieldPermissionConvertParam();
            fpConvertCheckParam.setFormId(formId);
            fpConvertCheckParam.setPcLayoutId(pcLayoutId);
            fpConvertCheckParam.setMobileLayoutId(mobileLayoutId);
            fpConvertCheckParam.setPermissionId(permissionId);
            fpConvertCheckParam.setRefId(refId);
            fpConvertCheckParam.setAllReadOnly(allReadOnly);
            fpConvertCheckParam.setModule(module);
            return fpConvertCheckParam;
        }
    }
}
