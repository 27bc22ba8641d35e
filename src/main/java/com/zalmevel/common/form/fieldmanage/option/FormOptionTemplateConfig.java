/*
 * Holds one field's data-source template configuration: it links a form and a field to a
 * FormdataTemplate and records creator, creation and update times, and a delete flag. It also
 * stores an inheritance type, a dropdown level and a parent field. It has no logic of its own,
 * only fields with getters and setters. It extends BaseEntity and is the entity type that
 * FormOptionTemplateConfigDao reads and writes.
 */
package com.zalmevel.common.form.fieldmanage.option;

import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.fieldmanage.option.constant.FormOptionTemplateConfigType;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * 子控件数据源模板配置实体类
 */
public class FormOptionTemplateConfig extends BaseEntity {
    @ApiModelProperty("创建时间")
    private Date createTime;
    @ApiModelProperty("修改时间")
    private Date updateTime;
    @ApiModelProperty("创建人id")
    private SimpleEmployee creator;
    @ApiModelProperty("是否删除")
    private Boolean deleteType;
    /**
     * Form, field and template are held as whole objects rather than bare ids, although their
     * labels speak of IDs.
     */
    @ApiModelProperty("表单ID")
    private Form form;
    @ApiModelProperty("字段ID")
    private FormField field;
    @ApiModelProperty("数据源模板ID")
    private FormdataTemplate template;
    /**
     * Uses the FormOptionTemplateConfigType enum, so only its constants can be stored here.
     */
    @ApiModelProperty("类型(PARENT, SUB)")
    private FormOptionTemplateConfigType inheritedType;
    /**
     * Kept as free text; the class parses or checks nothing in this value.
     */
    @ApiModelProperty("下拉级别")
    private String dropDownLevel;
    /**
     * A second FormField reference, separate from field, for the control placed above this one.
     */
    @ApiModelProperty("父级控件")
    private FormField parentField;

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

    public SimpleEmployee getCreator() {
        return creator;
    }

    public void setCreator(SimpleEmployee creator) {
        this.creator = creator;
    }

    public Boolean getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Boolean deleteType) {
        this.deleteType = deleteType;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public FormField getField() {
        return field;
    }

    public void setField(FormField field) {
        this.field = field;
    }

    public FormdataTemplate getTemplate() {
        return template;
    }

    public void setTemplate(FormdataTemplate template) {
        this.template = template;
    }

    public FormOptionTemplateConfigType getInheritedType() {
        return inheritedType;
    }

    public void setInheritedType(FormOptionTemplateConfigType inheritedType) {
        this.inheritedType = inheritedType;
    }

    public String getDropDownLevel() {
        return dropDownLevel;
    }

    public void setDropDownLevel(String dropDownLevel) {
        this.dropDownLevel = dropDownLevel;
    }

    public FormField getParentField() {
        return parentField;
    }

    public void setParentField(FormField parentField) {
        this.parentField = parentField;
    }
}
