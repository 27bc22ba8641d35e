/*
 * Serializable bean holding a single string, idmField, with a plain getter and setter; no serial
 * version is declared.
 */
package com.zalmevel.common.ei.config;

import java.io.Serializable;

/**
 * 组织架构排重判断的字段
 */
public class CusIdmConfig implements Serializable {
    private String idmField;

    public String getIdmField() {
        return idmField;
    }

    public void setIdmField(String idmField) {
        this.idmField = idmField;
    }
}
