/*
 * Carries the parameters for restoring a form table: the source table id, the form name, the table
 * name to use after restoring, whether it is a sub-detail, and a free-form parameter map.
 */
package com.zalmevel.common.form.dto.form;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.Map;

/**
 * 表单
 *
 */
public class FormTableRecoveryDto implements Serializable {

    /**
     * Fixed serialization version id; changing it breaks reading instances serialized before the
     * change.
     */
    private static final long serialVersionUID = -4426433411404881455L;

    /**
     * 恢复表id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long formTableId;

    /**
     * 恢复表单名称
     */
    private String formName;

    /**
     * 恢复后表名
     */
    private String newFormTableName;

    /**
     * 是否子明细
     */
    private boolean subForm;

    /**
     * 其他参数
     */
    private Map<String,Object> param;

    public Long getFormTableId() {
        return formTableId;
    }

    public void setFormTableId(Long formTableId) {
        this.formTableId = formTableId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getNewFormTableName() {
        return newFormTableName;
    }

    public void setNewFormTableName(String newFormTableName) {
        this.newFormTableName = newFormTableName;
    }

    /**
     * Backed by a primitive, so an absent value reads as false.
     */
    public boolean isSubForm() {
        return subForm;
    }

    public void setSubForm(boolean subForm) {
        this.subForm = subForm;
    }

    /**
     * The map is stored and returned by reference, with no copying or key checks.
     */
    public Map<String, Object> getParam() {
        return param;
    }

    public void setParam(Map<String, Object> param) {
        this.param = param;
    }
}
