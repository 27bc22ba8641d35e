// Stands in for the suite platform's cell of a personnel matrix's result column: the id it belongs to and its value.
package com.zalmevel.teams.domain.matrix;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

public class MatrixFieldDataValue extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long fieldDataId;
    private Long fieldDataValue;
    private Integer rowId;
    /** The kind of the result column (a MatrixFieldType name). */
    private String type;

    public Long getFieldDataId() {
        return fieldDataId;
    }

    public void setFieldDataId(Long fieldDataId) {
        this.fieldDataId = fieldDataId;
    }

    public Long getFieldDataValue() {
        return fieldDataValue;
    }

    public void setFieldDataValue(Long fieldDataValue) {
        this.fieldDataValue = fieldDataValue;
    }

    public Integer getRowId() {
        return rowId;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
