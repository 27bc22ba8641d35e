// Stands in for the data-security service's setting of one field: whether it is stored encrypted, shown masked, or private.
package com.zalmevel.datasecurity.entity;

import java.io.Serializable;

public class EncryptFieldConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tableName;
    private String fieldName;
    private String tenantKey;
    private Boolean isEncrypt = false;
    private Boolean desensitization = false;
    private Boolean isPrivacyField = false;
    /** Label of the field the setting is for. */
    private String fieldLabel;
    /** Kind of data of the field (the masking rule reads it). */
    private String dataType;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Boolean getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(Boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public Boolean getDesensitization() {
        return desensitization;
    }

    public void setDesensitization(Boolean desensitization) {
        this.desensitization = desensitization;
    }

    public Boolean getIsPrivacyField() {
        return isPrivacyField;
    }

    public void setIsPrivacyField(Boolean isPrivacyField) {
        this.isPrivacyField = isPrivacyField;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
