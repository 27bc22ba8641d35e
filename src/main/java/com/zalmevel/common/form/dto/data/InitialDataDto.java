/*
 * Holds one key and value for a new row, with an InitialDataTypeEnum that gives the kind of key,
 * and a dataIndex. The accessors store and return fields unchanged, with no validation, so any of
 * the four may be null.
 */
package com.zalmevel.common.form.dto.data;

import com.zalmevel.common.form.dto.enums.InitialDataTypeEnum;

import java.io.Serializable;

/**
 * Initial data of a new form data row.
 */
public class InitialDataDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;

    private String value;

    private InitialDataTypeEnum keyType;

    /**
     * A Long, so it may be null when no index has been set.
     */
    private Long dataIndex;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public InitialDataTypeEnum getKeyType() {
        return keyType;
    }

    public void setKeyType(InitialDataTypeEnum keyType) {
        this.keyType = keyType;
    }

    public Long getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(Long dataIndex) {
        this.dataIndex = dataIndex;
    }
}
