// Stands in for the e-builder data source's query of a field's options (named by the data-source services' contract).
package com.zalmevel.ebuilder.datasource.api.dto;

import java.io.Serializable;

public class FieldOptionQueryDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tableId;

    private String fieldName;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
