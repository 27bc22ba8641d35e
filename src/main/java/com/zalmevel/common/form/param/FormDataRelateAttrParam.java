/*
 * Holds the inputs for working with relate attributes of form data: module, form id, the relate
 * field id, a list of single- or multi-row configs, one or many ids to delete and free-form custom
 * parameters. Builder collects the same seven values through chained calls and build() copies them
 * into a new instance through its setters. A directly constructed instance starts with an empty
 * customParam map, while one from Builder holds null there unless customParam(...) was called.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.dto.relate.FormDataRelateDto;
import com.zalmevel.common.form.metadata.ModuleSource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单数据关联属性-传入参数对象
 *
 */
public class FormDataRelateAttrParam implements Serializable {
    /**
     * Changing this value breaks deserialization of earlier serialized instances.
     */
    private static final long serialVersionUID = 494914484128339700L;

    /**
     * 来源模块
     */
    private ModuleSource module;

    /**
     * 表单ID
     */
    private Long formId;

    /**
     * 字段ID
     */
    private Long relateFieldId;

    /**
     * 单行配置信息，多行配置信息
     */
    private List<FormDataRelateDto> configs;

    /**
     * 需要删除的id
     */
    private Long deleteId;

    /**
     * 需要删除的id集合
     */
    private List<Long> deleteIds;

    /**
     * 自定义参数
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

    public Long getRelateFieldId() {
        return relateFieldId;
    }

    public void setRelateFieldId(Long relateFieldId) {
        this.relateFieldId = relateFieldId;
    }

    public List<FormDataRelateDto> getConfigs() {
        return configs;
    }

    public void setConfigs(List<FormDataRelateDto> configs) {
        this.configs = configs;
    }

    public Long getDeleteId() {
        return deleteId;
    }

    public void setDeleteId(Long deleteId) {
        this.deleteId = deleteId;
    }

    public List<Long> getDeleteIds() {
        return deleteIds;
    }

    public void setDeleteIds(List<Long> deleteIds) {
        this.deleteIds = deleteIds;
    }

    /**
     * Returns the live map; mutations by the caller are kept.
     */
    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    /**
     * Fluent builder: each setter stores one value and returns the same Builder so calls can
     * chain, for example new Builder().formId(1L).deleteId(2L).build().
     */
    public static final class Builder {
        private ModuleSource module;
        private Long formId;
        private Long relateFieldId;
        private List<FormDataRelateDto> configs;
        private Long deleteId;
        private List<Long> deleteIds;
        /**
         * Has no initializer, unlike the outer field, so it stays null until customParam(...) is
         * called.
         */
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

        public Builder relateFieldId(Long relateFieldId) {
            this.relateFieldId = relateFieldId;
            return this;
        }

        public Builder configs(List<FormDataRelateDto> configs) {
            this.configs = configs;
            return this;
        }

        public Builder deleteId(Long deleteId) {
            this.deleteId = deleteId;
            return this;
        }

        public Builder deleteIds(List<Long> deleteIds) {
            this.deleteIds = deleteIds;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        /**
         * Each call creates a fresh instance, so one Builder can produce several objects; the
         * lists and map are passed by reference, so those objects share them with the Builder.
         */
        public FormDataRelateAttrParam build() {
            FormDataRelateAttrParam formDataRelateAttrParam = new FormDataRelateAttrParam();
            formDataRelateAttrParam.setModule(module);
            formDataRelateAttrParam.setFormId(formId);
            formDataRelateAttrParam.setRelateFieldId(relateFieldId);
            formDataRelateAttrParam.setConfigs(configs);
            formDataRelateAttrParam.setDeleteId(deleteId);
            formDataRelateAttrParam.setDeleteIds(deleteIds);
            // Runs after construction and overwrites the empty HashMap the outer class creates,
            // including with null.
            formDataRelateAttrParam.setCustomParam(customParam);
            return formDataRelateAttrParam;
        }
    }
}
