/*
 * Holds one trashed sub-form entry: the parent form and sub-form, creation and update times, the
 * creator, the employee who completed deletion, and a delete-type code. All accessors are plain
 * except getCompleteDeleter, which creates a placeholder employee on demand.
 */
package com.zalmevel.common.form.metadata.formtrash;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

/**
 * 子表垃圾池实体
 */
public class SubFormTrash extends BaseEntity {

    private Date createTime;
    private Date updateTime;
    private SimpleEmployee creator;
    private SimpleEmployee completeDeleter;
    /**
     * 删除类型，逻辑删除：0；物理删除:1
     */
    private Integer deleteType;

    private Form form;
    private SubForm subForm;

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Stores the caller's Date object itself, so later changes to that object also change this
     * entity's time.
     */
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

    /**
     * Never returns null: the first read with no deleter stores a new empty SimpleEmployee, so
     * edits made on the returned object stay in this entity; after setCompleteDeleter(null) the
     * next read creates another one.
     */
    public SimpleEmployee getCompleteDeleter() {
        if (completeDeleter == null) {
            completeDeleter = new SimpleEmployee();
        }
        return completeDeleter;
    }

    public void setCompleteDeleter(SimpleEmployee completeDeleter) {
        this.completeDeleter = completeDeleter;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public SubForm getSubForm() {
        return subForm;
    }

    public void setSubForm(SubForm subForm) {
        this.subForm = subForm;
    }

}
