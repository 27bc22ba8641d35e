/*
 * Serializable bean recording a physical table's ID, its old and new table names, an operation
 * type and a display name. It has only getters and setters and no logic.
 */
package com.zalmevel.common.form.physical.log;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * ClassName: FormTableLog
 *
 * Description: 物理表实体
 */
@ApiModel("物理表表详情")
public class FormTableLog implements Serializable {

    private static final long serialVersionUID = -5043881348783578175L;

    /**
     * ToStringSerializer writes this ID to JSON as a string, so long values keep full precision in
     * clients that parse numbers as doubles.
     */
    @ApiModelProperty("物理表ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formTableId;

    /**
     * The old and new names are independent fields. Nothing here checks that they differ or that
     * both are set together.
     */
    @ApiModelProperty("老物理表表名")
    private String oldFormTableName;

    @ApiModelProperty("新物理表表名")
    private String newFormTableName;

    /**
     * Free text. No set of allowed values is enforced by this class.
     */
    @ApiModelProperty("操作类型")
    private String operationType;

    /**
     * Set and read separately from the two table-name fields; neither is derived from the other.
     */
    @ApiModelProperty("物理表名称")
    private String formName;

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public Long getFormTableId() {
        return formTableId;
    }

    public void setFormTableId(Long formTableId) {
        this.formTableId = formTableId;
    }

    public String getOldFormTableName() {
        return oldFormTableName;
    }

    public void setOldFormTableName(String oldFormTableName) {
        this.oldFormTableName = oldFormTableName;
    }

    public String getNewFormTableName() {
        return newFormTableName;
    }

    public void setNewFormTableName(String newFormTableName) {
        this.newFormTableName = newFormTableName;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
