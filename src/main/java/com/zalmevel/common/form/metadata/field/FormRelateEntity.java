/*
 * An entity naming a form by id and name, flagging whether it is a physical table, and carrying
 * the list of FormFieldConfig entries that describe its field relations; all members are plain
 * accessors.
 */
package com.zalmevel.common.form.metadata.field;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class FormRelateEntity extends BaseEntity {

    private static final long serialVersionUID = -5219653852897846301L;

    @ApiModelProperty(value = "表单Id")
    private Long formId;

    /**
     * A primitive, so it is never null and reads false until set.
     */
    @ApiModelProperty("表单类型")
    private boolean physicalTable = false;

    @ApiModelProperty(value = "表单名称")
    private String formName;

    /**
     * 表单字段关系
     */
    @ApiModelProperty(value = "表单字段关系")
    private List<FormFieldConfig> formFieldConfigs;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    /**
     * The list is returned and stored as is, not copied.
     */
    public List<FormFieldConfig> getFormFieldConfigs() {
        return formFieldConfigs;
    }

    public void setFormFieldConfigs(List<FormFieldConfig> formFieldConfigs) {
        this.formFieldConfigs = formFieldConfigs;
    }

    public boolean isPhysicalTable() {
        return physicalTable;
    }

    public void setPhysicalTable(boolean physicalTable) {
        this.physicalTable = physicalTable;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }
}
