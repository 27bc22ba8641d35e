/*
 * Holds per-field display, read-only and required switches, plus layout and component details, for
 * a form view as a BaseEntity subclass. It is filled either by setters or by the nested Builder,
 * whose build copies its values into a new instance. The Builder also carries id and tenantKey and
 * passes them to setters inherited from BaseEntity. The Builder has no slots for the deprecated
 * condition strings, fixedDirectory or config, so objects it builds leave those null. Both Jackson
 * and fastjson write the Long identifiers as JSON strings, and the operator, timestamps, ordering
 * and component keys are hidden from Jackson.
 */
package com.zalmevel.common.form.relate.view;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

/**
 * Each instance is a field-level view rule tied to one layout version through layoutVersionId.
 * display starts true, while the other primitive switches start false.
 */
public class FormViewRelateConfig extends BaseEntity {
    private static final long serialVersionUID = -6503476450540660365L;

    /**
     * 表单字段ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long fieldId;

    /**
     * 显示控制
     */
    private boolean display = true;

    /**
     * 只读控制
     */
    private boolean readOnly;

    /**
     * 必填控制
     */
    private boolean required;

    /**
     * 显示控制条件
     */
    @Deprecated
    private String displayCondition;

    /**
     * 只读控制条件
     */
    @Deprecated
    private String readOnlyCondition;

    /**
     * 必填控制条件
     */
    @Deprecated
    private String requiredCondition;

    /**
     * 布局版本ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long layoutVersionId;

    /**
     * 操作人
     */
    @JsonIgnore
    private SimpleEmployee operator;

    /**
     * 创建时间
     */
    @JsonIgnore
    private Date createTime;

    /**
     * 修改时间
     */
    @JsonIgnore
    private Date updateTime;

    /**
     * 删除标志位
     */
    private boolean isDelete;

    /**
     * 禁止编辑
     */
    private boolean disableEdit;

    /**
     * 仅显示一条数据
     */
    private boolean singleRow;

    /**
     * 排序
     */
    @JsonIgnore
    private Double showOrder;

    /**
     * 组件类型
     */
    @JsonIgnore
    private String componentKey;

    /**
     * 字段表达式
     */
    @JsonIgnore
    private String dataKey;

    private String valueKey;

    /**
     * 指定目录
     */
    @Deprecated
    private String fixedDirectory;

    /**
     * 其它属性
     */
    private String otherProperties;

    /**
     * 配置
     */
    private JSONObject config;

    /**
     * 是否在布局可配置
     */
    private Boolean inLayout;

    /**
     * 是否为默认写死属性
     */
    private Boolean defaultProp;

    /**
     * Leaves every field at its declared default: display is true, the other primitive flags are
     * false, and everything else is null.
     */
    public FormViewRelateConfig() {
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    /**
     * The boolean accessors here use the get prefix, which JavaBeans-style tools accept for
     * primitive booleans, so the properties are named display, readOnly, required and so on.
     */
    public boolean getDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * The deprecated accessors still read and write their fields, but no Builder method sets them.
     */
    @Deprecated
    public String getDisplayCondition() {
        return displayCondition;
    }

    @Deprecated
    public void setDisplayCondition(String displayCondition) {
        this.displayCondition = displayCondition;
    }

    @Deprecated
    public String getReadOnlyCondition() {
        return readOnlyCondition;
    }

    @Deprecated
    public void setReadOnlyCondition(String readOnlyCondition) {
        this.readOnlyCondition = readOnlyCondition;
    }

    @Deprecated
    public String getRequiredCondition() {
        return requiredCondition;
    }

    @Deprecated
    public void setRequiredCondition(String requiredCondition) {
        this.requiredCondition = requiredCondition;
    }

    public Long getLayoutVersionId() {
        return layoutVersionId;
    }

    public void setLayoutVersionId(Long layoutVersionId) {
        this.layoutVersionId = layoutVersionId;
    }

    public SimpleEmployee getOperator() {
        return operator;
    }

    public void setOperator(SimpleEmployee operator) {
        this.operator = operator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * These accessors expose isDelete as getDelete and setDelete, so Jackson sees a bean property
     * named delete rather than isDelete.
     */
    public boolean getDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean getDisableEdit() {
        return disableEdit;
    }

    public void setDisableEdit(boolean disableEdit) {
        this.disableEdit = disableEdit;
    }

    public boolean getSingleRow() {
        return singleRow;
    }

    public void setSingleRow(boolean singleRow) {
        this.singleRow = singleRow;
    }

    public Double getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Double showOrder) {
        this.showOrder = showOrder;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    @Deprecated
    public String getFixedDirectory() {
        return fixedDirectory;
    }

    @Deprecated
    public void setFixedDirectory(String fixedDirectory) {
        this.fixedDirectory = fixedDirectory;
    }

    public String getOtherProperties() {
        return otherProperties;
    }

    public void setOtherProperties(String otherProperties) {
        this.otherProperties = otherProperties;
    }

    /**
     * Returns the same JSONObject the entity holds, not a copy, so changes made through it alter
     * this entity.
     */
    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    /**
     * This is a boxed Boolean, so null is possible and distinct from false; handle null before
     * unboxing it.
     */
    public Boolean getInLayout() {
        return inLayout;
    }

    public void setInLayout(Boolean inLayout) {
        this.inLayout = inLayout;
    }

    public Boolean getDefaultProp() {
        return defaultProp;
    }

    public void setDefaultProp(Boolean defaultProp) {
        this.defaultProp = defaultProp;
    }

    /**
     * Each builder method stores a value and returns the same builder, and nothing is checked.
     * Fields never set keep the builder's own defaults when build copies them.
     */
    public static final class Builder {
        private Long fieldId;
        private boolean display;
        private boolean readOnly;
        private boolean required;

        private Long layoutVersionId;
        private SimpleEmployee operator;
        private Date createTime;
        private Date updateTime;
        private boolean isDelete;
        private boolean disableEdit;
        private boolean singleRow;
        private Double showOrder;
        private String componentKey;
        private String dataKey;
        private String valueKey;
        private String otherProperties;
        /**
         * This is not a field of this class; build hands it to the inherited setTenantKey, just as
         * it passes id to setId.
         */
        private String tenantKey;
        private Long id;
        private Boolean inLayout;
        private Boolean defaultProp;

        /**
         * display starts as true to match the entity's field default. A builder that never calls
         * display therefore yields a visible field, as new FormViewRelateConfig() does.
         */
        public Builder() {
            display = true;
        }

        public Builder fieldId(Long fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public Builder display(boolean display) {
            this.display = display;
            return this;
        }

        public Builder readOnly(boolean readOnly) {
            this.readOnly = readOnly;
            return this;
        }

        public Builder required(boolean required) {
            this.required = required;
            return this;
        }

        public Builder layoutVersionId(Long layoutVersionId) {
            this.layoutVersionId = layoutVersionId;
            return this;
        }

        public Builder operator(SimpleEmployee operator) {
            this.operator = operator;
            return this;
        }

        public Builder createTime(Date createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder updateTime(Date updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        /**
         * The builder method keeps the is prefix, while the entity's accessors are named getDelete
         * and setDelete.
         */
        public Builder isDelete(boolean isDelete) {
            this.isDelete = isDelete;
            return this;
        }

        public Builder disableEdit(boolean disableEdit) {
            this.disableEdit = disableEdit;
            return this;
        }

        public Builder singleRow(boolean singleRow) {
            this.singleRow = singleRow;
            return this;
        }

        public Builder showOrder(Double showOrder) {
            this.showOrder = showOrder;
            return this;
        }

        public Builder componentKey(String componentKey) {
            this.componentKey = componentKey;
            return this;
        }

        public Builder dataKey(String dataKey) {
            this.dataKey = dataKey;
            return this;
        }

        public Builder valueKey(String valueKey) {
            this.valueKey = valueKey;
            return this;
        }

        public Builder otherProperties(String otherProperties) {
            this.otherProperties = otherProperties;
            return this;
        }

        public Builder tenantKey(String tenantKey) {
            this.tenantKey = tenantKey;
            return this;
        }

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder inLayout(Boolean inLayout) {
            this.inLayout = inLayout;
            return this;
        }

        public Builder defaultProp(Boolean defaultProp) {
            this.defaultProp = defaultProp;
            return this;
        }

        /**
         * Each call creates a fresh instance and copies every builder value onto it, so repeated
         * calls give independent objects. The deprecated conditions, fixedDirectory and config
         * stay null.
         */
        public FormViewRelateConfig build() {
            FormViewRelateConfig formViewRelateConfig = new FormViewRelateConfig();
            formViewRelateConfig.setFieldId(fieldId);
            // display is always copied, so a builder that called display(false) yields a hidden
            // field despite the entity default of true.
            formViewRelateConfig.setDisplay(display);
            formViewRelateConfig.setReadOnly(readOnly);
            formViewRelateConfig.setRequired(required);
            formViewRelateConfig.setLayoutVersionId(layoutVersionId);
            formViewRelateConfig.setOperator(operator);
            formViewRelateConfig.setCreateTime(createTime);
            formViewRelateConfig.setUpdateTime(updateTime);
            formViewRelateConfig.setDisableEdit(disableEdit);
            formViewRelateConfig.setSingleRow(singleRow);
            formViewRelateConfig.setShowOrder(showOrder);
            formViewRelateConfig.setComponentKey(componentKey);
            formViewRelateConfig.setDataKey(dataKey);
            formViewRelateConfig.setValueKey(valueKey);
            formViewRelateConfig.setOtherProperties(otherProperties);
            // tenantKey and id go through setters inherited from BaseEntity, so the built object
            // carries its identity without a separate step.
            formViewRelateConfig.setTenantKey(tenantKey);
            formViewRelateConfig.setId(id);
            // This assigns the private field directly, which the nested class is allowed to do,
            // and stores the same value setDelete would.
            formViewRelateConfig.isDelete = isDelete;
            formViewRelateConfig.setInLayout(inLayout);
            formViewRelateConfig.setDefaultProp(defaultProp);
            return formViewRelateConfig;
        }
    }
}
