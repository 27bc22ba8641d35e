/*
 * Maps one validation rule onto the form_data_validate table through MyBatis-Plus annotations, and
 * is the type FormDataValidateDto.buildFormDataValidate produces. Most fields are plain columns.
 * checkFields is marked exist = false, so MyBatis-Plus never maps it to a column and any value
 * must be set on the object by other code. tenantKey is a column left out of the columns
 * MyBatis-Plus selects by default, so entities it loads that way have tenantKey null. id, formId
 * and creator are written to JSON as strings, and the id and tenant accessors override those of
 * BaseEntity.
 */
package com.zalmevel.common.form.setting.validate.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.setting.validate.enums.RemindEnum;
import com.zalmevel.common.form.setting.validate.enums.SubFormValidateMethodEnum;
import com.zalmevel.common.form.setting.validate.enums.TreatmentMethodEnum;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

@TableName("form_data_validate")
public class FormDataValidate extends BaseEntity {

    private static final long serialVersionUID = 5703161036520792007L;
    /**
     * IdType.NONE defers id generation to the MyBatis-Plus global setting, so whether an insert
     * fills a null id depends on configuration outside this class.
     */
    @TableId(type = IdType.NONE)
    @JsonSerialize(using= ToStringSerializer.class)
    private Long id;

    /**
     * Filled from the DTO's module field during conversion.
     */
    private String moduleName;

    @JsonSerialize(using= ToStringSerializer.class)
    private Long formId;

    private TreatmentMethodEnum treatmentMethod;
    private RemindEnum remindTime;

    private SubFormValidateMethodEnum subFieldCheckType;

    private String helpContent;

    private String taggingColour;
    @TableField(select = false)
    private String tenantKey;

    /**
     * 创建人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("创建人")
    private Long creator;

    @ApiModelProperty( "创建时间")
    private Date createTime;

    @ApiModelProperty( "更新时间")
    private Date updateTime;

    /**
     * Primitive int, so a new entity holds 0 until set; the DTO conversion never calls
     * setDeleteType.
     */
    @ApiModelProperty( "删除状态")
    private int deleteType;

    /**
     * Overriding sends reads and writes to this class's own annotated id field rather than any
     * field in BaseEntity.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public TreatmentMethodEnum getTreatmentMethod() {
        return treatmentMethod;
    }

    public void setTreatmentMethod(TreatmentMethodEnum treatmentMethod) {
        this.treatmentMethod = treatmentMethod;
    }

    public RemindEnum getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(RemindEnum remindTime) {
        this.remindTime = remindTime;
    }

    public String getTaggingColour() {
        return taggingColour;
    }

    public void setTaggingColour(String taggingColour) {
        this.taggingColour = taggingColour;
    }

    /**
     * Overriding ties the tenant key to this class's own field, the one excluded from default
     * selects.
     */
    @Override
    public String getTenantKey() {
        return tenantKey;
    }

    @Override
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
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

    /**
     * Stays null unless set, for example when the DTO's list was null or empty at conversion.
     */
    @TableField(exist = false)
    private List<ValidationField> checkFields;

    public List<ValidationField> getCheckFields() {
        return checkFields;
    }

    public void setCheckFields(List<ValidationField> checkFields) {
        this.checkFields = checkFields;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public SubFormValidateMethodEnum getSubFieldCheckType() {
        return subFieldCheckType;
    }

    public void setSubFieldCheckType(SubFormValidateMethodEnum subFieldCheckType) {
        this.subFieldCheckType = subFieldCheckType;
    }

    public String getHelpContent() {
        return helpContent;
    }

    public void setHelpContent(String helpContent) {
        this.helpContent = helpContent;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }
}
