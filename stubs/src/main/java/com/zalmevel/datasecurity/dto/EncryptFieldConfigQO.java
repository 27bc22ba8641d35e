// Stands in for the data-security service's query of field settings: the tenant, the modules and whether only encrypted fields are wanted.
package com.zalmevel.datasecurity.dto;

import java.io.Serializable;
import java.util.List;

public class EncryptFieldConfigQO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tenantKey;
    private List<String> mouldCode;
    private boolean enableEncrypt;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public List<String> getMouldCode() {
        return mouldCode;
    }

    public void setMouldCode(List<String> mouldCode) {
        this.mouldCode = mouldCode;
    }

    public boolean isEnableEncrypt() {
        return enableEncrypt;
    }

    public void setEnableEncrypt(boolean enableEncrypt) {
        this.enableEncrypt = enableEncrypt;
    }
}
