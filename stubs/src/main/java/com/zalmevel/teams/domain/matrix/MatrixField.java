// Stands in for the suite platform's column of a personnel matrix.
package com.zalmevel.teams.domain.matrix;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

public class MatrixField extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long matrixId;
    private String fieldName;
    private MatrixFieldType fieldType;

    public Long getMatrixId() {
        return matrixId;
    }

    public void setMatrixId(Long matrixId) {
        this.matrixId = matrixId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public MatrixFieldType getFieldType() {
        return fieldType;
    }

    public void setFieldType(MatrixFieldType fieldType) {
        this.fieldType = fieldType;
    }
}
