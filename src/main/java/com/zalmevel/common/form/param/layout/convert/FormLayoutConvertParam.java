/*
 * Carries the inputs of a form layout conversion: a module and form, one layout id or a set of
 * them, a cap on the layout count, a batch flag, a version, a style, a layout, and a map of extra
 * values. Values go in through the setters or through the nested Builder, whose build() copies
 * every builder field into a new instance. The two paths give different defaults. A plain instance
 * starts with maxLayoutNum 50 and an empty customParam map, while a built one gets null for both
 * unless the builder set them.
 */
package com.zalmevel.common.form.param.layout.convert;

import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.style.FormStyle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FormLayoutConvertParam implements Serializable {
    private static final long serialVersionUID = 2892949716820540726L;

    private ModuleSource module;

    private Long formId;

    /**
     * The single id and the id set are independent fields; neither is filled from the other.
     */
    private Long layoutMultiId;
    private Set<Long> layoutMultiIds;

    /**
     * Defaults to 50 only on direct construction; build() overwrites it with the builder's value,
     * which is null when maxLayoutNum(...) was never called.
     */
    private Integer maxLayoutNum = 50;

    private Boolean batchConvert = false;

    private Long versionId;

    private FormStyle formStyle;

    private FormLayoutVersion formLayout;

    /**
     * Starts as an empty HashMap, so entries can be put on a plain instance without a null check.
     * build() replaces it with the builder's map, which is null by default, so getCustomParam() on
     * a built instance can return null.
     */
    private Map<String, Object> customParam = new HashMap<>();

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getLayoutMultiId() {
        return layoutMultiId;
    }

    public void setLayoutMultiId(Long layoutMultiId) {
        this.layoutMultiId = layoutMultiId;
    }

    public Set<Long> getLayoutMultiIds() {
        return layoutMultiIds;
    }

    public void setLayoutMultiIds(Set<Long> layoutMultiIds) {
        this.layoutMultiIds = layoutMultiIds;
    }

    public Integer getMaxLayoutNum() {
        return maxLayoutNum;
    }

    public void setMaxLayoutNum(Integer maxLayoutNum) {
        this.maxLayoutNum = maxLayoutNum;
    }

    public Boolean getBatchConvert() {
        return batchConvert;
    }

    public void setBatchConvert(Boolean batchConvert) {
        this.batchConvert = batchConvert;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public FormStyle getFormStyle() {
        return formStyle;
    }

    public void setFormStyle(FormStyle formStyle) {
        this.formStyle = formStyle;
    }

    public FormLayoutVersion getFormLayout() {
        return formLayout;
    }

    public void setFormLayout(FormLayoutVersion formLayout) {
        this.formLayout = formLayout;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    /**
     * Only batchConvert has a default here (false), matching the outer class; maxLayoutNum and
     * customParam have none, unlike their outer fields.
     */
    public static final class Builder {
        private ModuleSource module;
        private Long formId;
        private Long layoutMultiId;
        private Set<Long> layoutMultiIds;
        private Integer maxLayoutNum;
        private Boolean batchConvert = false;
        private Long versionId;
        private FormStyle formStyle;
        private FormLayoutVersion formLayout;
        private Map<String, Object> customParam;

        public Builder() {
        }

        public Builder module(ModuleSource module) {
            this.module = module;
            return this;
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder layoutMultiId(Long layoutMultiId) {
            this.layoutMultiId = layoutMultiId;
            return this;
        }

        public Builder layoutMultiIds(Set<Long> layoutMultiIds) {
            this.layoutMultiIds = layoutMultiIds;
            return this;
        }

        public Builder maxLayoutNum(Integer maxLayoutNum) {
            this.maxLayoutNum = maxLayoutNum;
            return this;
        }

        public Builder batchConvert(Boolean batchConvert) {
            this.batchConvert = batchConvert;
            return this;
        }

        public Builder versionId(Long versionId) {
            this.versionId = versionId;
            return this;
        }

        public Builder formStyle(FormStyle formStyle) {
            this.formStyle = formStyle;
            return this;
        }

        public Builder formLayout(FormLayoutVersion formLayout) {
            this.formLayout = formLayout;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        /**
         * Copies all ten fields with no null checks, so an unset builder field always replaces the
         * outer default. For example, new Builder().formId(7L).build() gives maxLayoutNum null and
         * customParam null, while new FormLayoutConvertParam() gives 50 and an empty map.
         */
        public FormLayoutConvertParam build() {
            FormLayoutConvertParam formLayoutConvertParam = new FormLayoutConvertParam();
            formLayoutConvertParam.setModule(this.module);
            formLayoutConvertParam.setFormId(this.formId);
            formLayoutConvertParam.setLayoutMultiId(this.layoutMultiId);
            formLayoutConvertParam.setLayoutMultiIds(this.layoutMultiIds);
            formLayoutConvertParam.setMaxLayoutNum(maxLayoutNum);
            formLayoutConvertParam.setBatchConvert(batchConvert);
            formLayoutConvertParam.setVersionId(versionId);
            formLayoutConvertParam.setFormStyle(formStyle);
            formLayoutConvertParam.setFormLayout(formLayout);
            formLayoutConvertParam.setCustomParam(customParam);
            return formLayoutConvertParam;
        }
    }
}
