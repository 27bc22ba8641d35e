/*
 * Carries query criteria made of a form id, a version id, a deletion flag and a list of config
 * ids, each nullable and unset by default. Callers fill it through the setters or through the
 * nested Builder, whose build call copies the staged values in.
 */
package com.zalmevel.common.form.param.layout.relate;

import java.io.Serializable;
import java.util.List;

public class FormViewRelateConfigQueryParam implements Serializable {

    private static final long serialVersionUID = -1845890523848609687L;
    private Long formId;
    private Long versionId;
    /**
     * Held as a boxed Integer, so null stays distinct from any numeric flag value; nothing here
     * limits which numbers are allowed.
     */
    private Integer isDelete;
    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * through this object.
     */
    private List<Long> configIds;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public List<Long> getConfigIds() {
        return configIds;
    }

    public void setConfigIds(List<Long> configIds) {
        this.configIds = configIds;
    }

    public static final class Builder {
        private Long formId;
        private Long versionId;
        private Integer isDelete;
        private List<Long> configIds;

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder versionId(Long versionId) {
            this.versionId = versionId;
            return this;
        }

        public Builder isDelete(Integer isDelete) {
            this.isDelete = isDelete;
            return this;
        }

        public Builder configIds(List<Long> configIds) {
            this.configIds = configIds;
            return this;
        }

        /**
         * Each call creates a fresh instance from the builder's current fields, so one builder can
         * produce several independent params; any field never set stays null.
         */
        public FormViewRelateConfigQueryParam build() {
            FormViewRelateConfigQueryParam Param = new FormViewRelateConfigQueryParam();
            Param.setFormId(formId);
            Param.setVersionId(versionId);
            Param.setIsDelete(isDelete);
            Param.setConfigIds(configIds);
            return Param;
        }
    }
}
