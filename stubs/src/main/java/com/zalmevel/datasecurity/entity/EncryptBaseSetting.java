// Stands in for the data-security service's per-tenant encryption setting (another service of the suite).
package com.zalmevel.datasecurity.entity;

public class EncryptBaseSetting {

    /** The encryption mode; "secondev" selects a customer-written algorithm. */
    private String encMode;
    /** Class name of the customer-written algorithm. */
    private String definedInterfaceClass;
    /** JSON text handed to the customer-written algorithm. */
    private String secondevInfo;
    /** Whether field encryption is switched on for the tenant. */
    private boolean enableStatus;

    public boolean getEnableStatus() {
        return enableStatus;
    }

    public void setEnableStatus(boolean enableStatus) {
        this.enableStatus = enableStatus;
    }

    public String getEncMode() {
        return encMode;
    }

    public void setEncMode(String encMode) {
        this.encMode = encMode;
    }

    public String getDefinedInterfaceClass() {
        return definedInterfaceClass;
    }

    public void setDefinedInterfaceClass(String definedInterfaceClass) {
        this.definedInterfaceClass = definedInterfaceClass;
    }

    public String getSecondevInfo() {
        return secondevInfo;
    }

    public void setSecondevInfo(String secondevInfo) {
        this.secondevInfo = secondevInfo;
    }
}
