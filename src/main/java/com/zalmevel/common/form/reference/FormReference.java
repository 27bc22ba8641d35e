/*
 * Persisted record of one reference to a form or field, stored in the form_reference table through
 * MyBatis-Plus and exposed over JSON. Jackson writes the identifiers, the creator and
 * referenceType as JSON strings, which keeps 64-bit values intact for JavaScript clients. refType
 * and fieldInterceptList are marked as not existing in the table, so they are never read from or
 * written to the database and only hold values set in code. FormReferenceDto.toFormReferenceDto
 * reads these records and turns each into a display object, resolving labels and splitting
 * fieldIntercept.
 */
package com.zalmevel.common.form.reference;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.base.FormBaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

@TableName("form_reference")
@ApiModel("字段引用")
public class FormReference extends FormBaseEntity{

    private static final long serialVersionUID = -6627014835852282200L;
    /**
     * IdType.NONE sets no id strategy on this field, so key assignment follows the global
     * MyBatis-Plus configuration or a value set before insert.
     */
    @TableId(type = IdType.NONE)
    @JsonSerialize(using= ToStringSerializer.class)
    private Long id;
    @JsonSerialize(using= ToStringSerializer.class)
    private Long formId;
    /**
     * Although this is an Integer, it is serialized as a JSON string like the Long ids, so clients
     * receive "1" rather than 1.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Integer referenceType;
    @JsonSerialize(using= ToStringSerializer.class)
    private Long fieldId;
    @ApiModelProperty("功能名称")
    private String functionName;
    /**
     * FormReferenceDto uses this label id to look up the translated function name and passes
     * functionName along as the fallback text.
     */
    @ApiModelProperty("功能名称国际化")
    private Long functionNameLabelId;
    /**
     * FormReferenceDto shows a fixed engine label for the value form; it resolves every other
     * value through ModuleInfoEnum.
     */
    @ApiModelProperty("模块")
    private String sourceModule;
    @JsonSerialize(using= ToStringSerializer.class)
    @ApiModelProperty("创建人")
    private Long creator;
    /**
     * Copied into the DTO as searchTime.
     */
    @ApiModelProperty("创建时间")
    private Date createTime;
    @ApiModelProperty("更新时间")
    private Date updateTime;
    @ApiModelProperty("租户Key")
    private String tenantKey;
    @ApiModelProperty("数据是否被删除")
    private Integer deleteType;
    @JsonSerialize(using= ToStringSerializer.class)
    private Long refId;
    /**
     * Not a table column: it is never loaded from form_reference and stays null unless set in
     * code.
     */
    @TableField(exist = false)
    private String refType;
    /**
     * Passed to the DTO unchanged as url.
     */
    private String refUrl;
    @ApiModelProperty("引用数据")
    private String settingName;
    @ApiModelProperty("设置名称国际化标签")
    private Long settingNameLabelId;
    /**
     * Comma-separated ids stored in one column; FormReferenceDto splits this value on commas and
     * converts each piece separately.
     */
    @ApiModelProperty("字段关系")
    private String fieldIntercept;
    /**
     * List form of the field relation, not mapped to any column; nothing in this class fills it
     * from fieldIntercept, so the two must be set separately.
     */
    @ApiModelProperty("字段关系")
    @TableField(exist = false)
    private List<String> fieldInterceptList;
    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public String getSettingName() {
        return settingName;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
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

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getFunctionNameLabelId() {
        return functionNameLabelId;
    }

    public void setFunctionNameLabelId(Long functionNameLabelId) {
        this.functionNameLabelId = functionNameLabelId;
    }

    public Long getSettingNameLabelId() {
        return settingNameLabelId;
    }

    public void setSettingNameLabelId(Long settingNameLabelId) {
        this.settingNameLabelId = settingNameLabelId;
    }

    public String getRefUrl() {
        return refUrl;
    }

    public void setRefUrl(String refUrl) {
        this.refUrl = refUrl;
    }

    public Integer getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(Integer referenceType) {
        this.referenceType = referenceType;
    }

    public String getFieldIntercept() {
        return fieldIntercept;
    }

    public void setFieldIntercept(String fieldIntercept) {
        this.fieldIntercept = fieldIntercept;
    }

    public List<String> getFieldInterceptList() {
        return fieldInterceptList;
    }

    public void setFieldInterceptList(List<String> fieldInterceptList) {
        this.fieldInterceptList = fieldInterceptList;
    }
}
