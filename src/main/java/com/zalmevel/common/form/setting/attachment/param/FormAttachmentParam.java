/*
 * Carries the criteria for looking up attachment settings, adding field, form-list and config-type
 * filters to the form reference inherited from FormBaseRefParam. Callers either use the setters
 * directly or fill the nested Builder and call build(), which copies each builder value into a
 * fresh instance. formId, refId and module are copied through inherited setters. relateMap and
 * apiModule have no builder method, so they must be set on the built object afterwards.
 */
package com.zalmevel.common.form.setting.attachment.param;

import com.zalmevel.common.form.base.FormBaseRefParam;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 附件设置查询参数
 *
 */
public class FormAttachmentParam extends FormBaseRefParam {

    /**
     * Kept fixed so previously serialized instances can still be read; changing it makes Java
     * deserialization of them fail.
     */
    private static final long serialVersionUID = -70772601247111825L;

    /**
     * 字段id
     */
    private Long fieldId;
    /**
     * 上传格式不能关联字段
     */
    private String type;

    /**
     * 配置类型：1为单个字段为主表设置的配置、2为子表设置的配置、3为表单整体附件的配置
     */
    private int configType;

    /**
     * 缺省或默认值与字段的映射关系(file 字段 映射 关联表单字段), reference 字段的 fieldName 映射目标表字段的 remoteName
     * key: fieldName reference 字段字段名
     * value: 由于一个 reference 可以关联多个字段，所以该值为英文逗号分隔的 String
     */
    private java.util.Map<String, String> relateMap;
    /**
     * 来自于哪个模块调用
     */
    private String apiModule;

    /**
     * 表单id列表
     */
    private List<Long> formIds;

    /**
     * 是否是查詢所有的附件配置
     */
    private Boolean needAllConfigs;

    /**
     * 字段id列表
     */
    private Set<Long> fieldIds;

    /**
     * 同服务接口获取
     */
    private Map<String, Object> formFieldsMap;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The field is a primitive int, so an unset value reads 0, which is none of the three
     * documented config types.
     */
    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    /**
     * Each value packs several target fields into one comma-separated String, so readers must
     * split it; for example, "a,b" gives a and b.
     */
    public Map<String, String> getRelateMap() {
        return relateMap;
    }

    public void setRelateMap(Map<String, String> relateMap) {
        this.relateMap = relateMap;
    }

    public String getApiModule() {
        return apiModule;
    }

    public void setApiModule(String apiModule) {
        this.apiModule = apiModule;
    }

    public List<Long> getFormIds() {
        return formIds;
    }

    public void setFormIds(List<Long> formIds) {
        this.formIds = formIds;
    }


    /**
     * It is a Boolean wrapper, so it can be null as well as true or false, and callers that unbox
     * it must handle null.
     */
    public Boolean getNeedAllConfigs() {
        return needAllConfigs;
    }

    public void setNeedAllConfigs(Boolean needAllConfigs) {
        this.needAllConfigs = needAllConfigs;
    }

    /**
     * Being a Set, it collapses repeated field ids into one entry.
     */
    public Set<Long> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(Set<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public Map<String, Object> getFormFieldsMap() {
        return formFieldsMap;
    }

    public void setFormFieldsMap(Map<String, Object> formFieldsMap) {
        this.formFieldsMap = formFieldsMap;
    }

    /**
     * Holds values in its own fields without checking them; anything left unset passes through
     * build() as null, or as 0 for configType.
     */
    public static final class Builder {
        protected Long formId;
        protected String refId;
        protected String module;
        private Long fieldId;
        private String type;
        private int configType;
        private List<Long> formIds;

        private Boolean needAllConfigs;

        private Set<Long> fieldIds;

        private Map<String, Object> formFieldsMap;

        /**
         * Returns a new builder on each call, so separate callers never share one builder.
         */
        public static Builder aFormAttachmentParam() {
            return new Builder();
        }

        public Builder fieldId(Long fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder configType(int configType) {
            this.configType = configType;
            return this;
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder refId(String refId) {
            this.refId = refId;
            return this;
        }

        public Builder formIds(List<Long> formIds) {
            this.formIds = formIds;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder needAllConfigs(Boolean needAllConfigs) {
            this.needAllConfigs = needAllConfigs;
            return this;
        }

        public Builder fieldIds(Set<Long> fieldIds) {
            this.fieldIds = fieldIds;
            return this;
        }

        public Builder formFieldsMap(Map<String, Object> formFieldsMap) {
            this.formFieldsMap = formFieldsMap;
            return this;
        }

        /**
         * Each call creates a new FormAttachmentParam but passes collections and maps by
         * reference, so two params built from one builder share the same formIds, fieldIds and
         * formFieldsMap objects.
         */
        public FormAttachmentParam build() {
            FormAttachmentParam formAttachmentParam = new FormAttachmentParam();
            formAttachmentParam.setFieldId(fieldId);
            formAttachmentParam.setType(type);
            formAttachmentParam.setConfigType(configType);
            // These three values go through setters inherited from FormBaseRefParam, and refId is
            // handed over as the String held in the builder.
            formAttachmentParam.setFormId(formId);
            formAttachmentParam.setRefId(refId);
            formAttachmentParam.setModule(module);
            formAttachmentParam.setFormIds(formIds);
            formAttachmentParam.setNeedAllConfigs(needAllConfigs);
            formAttachmentParam.setFieldIds(fieldIds);
            formAttachmentParam.setFormFieldsMap(formFieldsMap);
            return formAttachmentParam;
        }
    }

}
