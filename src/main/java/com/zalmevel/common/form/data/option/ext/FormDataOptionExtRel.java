/*
 * Carries one relation row that ties a row, field and option to a parent, along with the parent's
 * title, object, order and type, a delete flag and a string of option ids. It is a cloneable base
 * entity with plain accessors. Only the delete flag is given a default when read.
 */
package com.zalmevel.common.form.data.option.ext;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * 表单选项数据参照与多级级联关系
 *
 */
public class FormDataOptionExtRel extends BaseEntity implements Cloneable {

    private static final long serialVersionUID = -367562725090705124L;

    private Long rowId;

    private Long fieldId;

    private Long optionId;

    private Long parentId;

    private Integer deleteType;

    private String parentTitle;

    private String parentObj;

    private Integer parentOrder;

    private String parentType;

    /**
     * Kept as a single String rather than a list, so any splitting or joining of ids is left to
     * the code that reads or writes it.
     */
    private String optionIds;

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getOptionId() {
        return optionId;
    }

    public void setOptionId(Long optionId) {
        this.optionId = optionId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    /**
     * Null reads as 0, the same default FormDataOptionExt uses, so both types report an unset
     * delete flag the same way.
     */
    public Integer getDeleteType() {
        return deleteType == null ? 0 : deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public String getParentObj() {
        return parentObj;
    }

    public void setParentObj(String parentObj) {
        this.parentObj = parentObj;
    }

    public Integer getParentOrder() {
        return parentOrder;
    }

    public void setParentOrder(Integer parentOrder) {
        this.parentOrder = parentOrder;
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    public String getOptionIds() {
        return optionIds;
    }

    public void setOptionIds(String optionIds) {
        this.optionIds = optionIds;
    }

    @Override
    public FormDataOptionExtRel clone() {
        try {
            // Every field declared here is a Long, Integer or String, all immutable. A setter
            // called on the copy therefore never changes the original's values for these fields.
            FormDataOptionExtRel clone = (FormDataOptionExtRel) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
