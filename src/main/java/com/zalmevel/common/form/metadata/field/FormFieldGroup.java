/*
 * An entity for a named group of form fields. It is tied to a form through formId and optionally
 * to a grouping field through refFieldId, and it carries display order, icon, multilingual labels
 * and audit data. It extends BaseEntity for its id and keeps its own tenantKey. All methods are
 * plain accessors that read or write one field, so the object is a data holder that other code
 * fills and reads in any order.
 */
package com.zalmevel.common.form.metadata.field;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.Map;

/**
 * formId and refFieldId are written as strings by both Jackson and fastjson, so either library
 * yields the same text form; showOrder is the only field whose ElogTransform is not marked ignore,
 * while groupName, formId and refFieldId carry none.
 */
@ApiModel("字段分组对象")
public class FormFieldGroup extends BaseEntity {

    private static final long serialVersionUID = 990980876493402077L;
    /**
     * 表单Id
     */
    @ApiModelProperty("分组-ID")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long formId;

    /**
     * 名称
     */
    @ApiModelProperty("分组-名称")
    private String groupName;


    /**
     * 图标
     */
    @ElogTransform(name = "分组-图标", ignore = true)
    private String icon;

    /**
     * 租户key
     */
    @ElogTransform(name = "分组-租户key", ignore = true)
    private String tenantKey;

    /**
     * 创建人
     */
    @ElogTransform(name = "分组-创建人", ignore = true)
    private SimpleEmployee operator;

    /**
     * 创建时间
     */
    @ElogTransform(name = "分组-创建时间", ignore = true)
    private Date createTime;

    /**
     * 更新时间
     */
    @ElogTransform(name = "分组-更新时间", ignore = true)
    private Date updateTime;

    /**
     * 显示顺序
     */
    @ElogTransform(name = "分组-显示顺序")
    private Double showOrder;

    /**
     * 是否已删除
     */
    @ElogTransform(name = "分组-是否删除", ignore = true)
    private Boolean isDelete;

    /**
     * 关联字段Id
     */
    @ApiModelProperty("分组-关联分组字段id")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long refFieldId;

    /**
     * 分组标签
     */
    @ElogTransform(name = "多语言标签对象", ignore = true)
    private Map<String, Object> labelObj;

    /**
     * 字段配置扩展属性
     */
    @ApiModelProperty("字段扩展属性")
    @ElogTransform(name = "多语言标签对象", ignore = true)
    private String otherProperties;

    /**
     * All fields declared here start null, including isDelete and showOrder.
     */
    public FormFieldGroup() {

    }

    /**
     * Sets only the id, through the setId inherited from BaseEntity; every field declared here
     * stays null.
     */
    public FormFieldGroup(Long id) {
        this.setId(id);
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * These overrides route tenant key reads and writes to the field declared in this class
     * instead of the inherited implementation.
     */
    @Override
    public String getTenantKey() {
        return tenantKey;
    }

    @Override
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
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
     * Returns the wrapper, so null means the flag was never set; it must be told apart from false
     * before unboxing, or a NullPointerException follows.
     */
    public Boolean isDelete() {
        return isDelete;
    }

    public void setDelete(Boolean delete) {
        isDelete = delete;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Double getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Double showOrder) {
        this.showOrder = showOrder;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it also change this group's
     * labels.
     */
    public Map<String, Object> getLabelObj() {
        return labelObj;
    }

    public void setLabelObj(Map<String, Object> labelObj) {
        this.labelObj = labelObj;
    }

    public String getOtherProperties() {
        return otherProperties;
    }

    public void setOtherProperties(String otherProperties) {
        this.otherProperties = otherProperties;
    }

    public Long getRefFieldId() {
        return refFieldId;
    }

    public void setRefFieldId(Long refFieldId) {
        this.refFieldId = refFieldId;
    }
}
