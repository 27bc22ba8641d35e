// Stands in for the suite platform's cell of a personnel matrix's condition column: the row it is in and its value.
package com.zalmevel.teams.domain.matrix;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

public class MatrixFieldData extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long matrixId;
    private Long fieldId;
    private Integer rowId;
    private Long fieldDataValue;
    private boolean delete;

    public Long getMatrixId() {
        return matrixId;
    }

    public void setMatrixId(Long matrixId) {
        this.matrixId = matrixId;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Integer getRowId() {
        return rowId;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public Long getFieldDataValue() {
        return fieldDataValue;
    }

    public void setFieldDataValue(Long fieldDataValue) {
        this.fieldDataValue = fieldDataValue;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
