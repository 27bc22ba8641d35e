/*
 * Describes a change to a form's table: the form id, the table name and two nullable permission
 * flags. It is filled by setters or by the three-argument constructor.
 */
package com.zalmevel.common.form.param.table;

import java.io.Serializable;

/**
 * 表变动参数
 *
 */
public class FormTableChangeParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 表单ID
     */
    private Long formId;

    /**
     * 表名
     */
    private String tableName;

    /**
     * 是否可以在任何位置保存模块内数据
     */
    private Boolean saveAnywhere;

    /**
     * 是否可以修改旧数据
     */
    private Boolean changeOldData;

    /**
     * Leaves all four fields null until setters run.
     */
    public FormTableChangeParam() {
    }

    /**
     * Stores formTableName in tableName and leaves changeOldData unset; new
     * FormTableChangeParam(5L, "t", true) gives changeOldData null, not false.
     */
    public FormTableChangeParam(Long formId, String formTableName, Boolean saveAnywhere) {
        this.formId = formId;
        this.tableName = formTableName;
        this.saveAnywhere = saveAnywhere;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Boolean getSaveAnywhere() {
        return saveAnywhere;
    }

    public void setSaveAnywhere(Boolean saveAnywhere) {
        this.saveAnywhere = saveAnywhere;
    }

    /**
     * Null unless setChangeOldData was called, since no constructor sets it.
     */
    public Boolean getChangeOldData() {
        return changeOldData;
    }

    public void setChangeOldData(Boolean changeOldData) {
        this.changeOldData = changeOldData;
    }

}
