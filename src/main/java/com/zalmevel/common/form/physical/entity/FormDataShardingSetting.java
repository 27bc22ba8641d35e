/*
 * Holds the sharding setting of one form's physical table: the form and table ids, a field id, a
 * module string and two init-table flags. It is a plain bean of getters and setters that adds no
 * checks to what it inherits from BaseEntity.
 */
package com.zalmevel.common.form.physical.entity;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Sharding settings of the data tables of a form.
 */
public class FormDataShardingSetting extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long formId;
    private Long formTableId;
    private Long shardingFieldId;
    private String module;
    /**
     * Boxed Boolean, like initTableSuccess, so both read as null until set; unboxing either into a
     * boolean then throws NullPointerException.
     */
    private Boolean enableInitTable;
    private Boolean initTableSuccess;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getFormTableId() {
        return formTableId;
    }

    public void setFormTableId(Long formTableId) {
        this.formTableId = formTableId;
    }

    public Long getShardingFieldId() {
        return shardingFieldId;
    }

    public void setShardingFieldId(Long shardingFieldId) {
        this.shardingFieldId = shardingFieldId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Returns the stored Boolean as is, which may be null.
     */
    public Boolean getEnableInitTable() {
        return enableInitTable;
    }

    public void setEnableInitTable(Boolean enableInitTable) {
        this.enableInitTable = enableInitTable;
    }

    public Boolean getInitTableSuccess() {
        return initTableSuccess;
    }

    public void setInitTableSuccess(Boolean initTableSuccess) {
        this.initTableSuccess = initTableSuccess;
    }
}
