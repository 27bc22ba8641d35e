package com.zalmevel.common.ln.util;

import com.zalmevel.common.security.json.JSONObject;

import java.io.Serializable;

import lombok.Data;

/**
 * The contents of a licence: who holds it, for which licence code, how many users, until when, and
 * which modules ("availableModule", with its parsed form).
 */
@Data
public class LNBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String companyname;
    private String licensecode;
    private String hrmnum;
    private String expiredate;
    private String concurrentFlag;
    /** The signature of the fields above. */
    private String license;
    private String tenantType;
    private String tenantCount;
    private String mainLicenseFlag;
    private String mainLicenseCode;
    private String mainLicense;
    private String startDate;
    private String cid;
    private String scType;
    private String scCount;
    private String supplierNum;
    private String supplierConcurrentFlag;
    private String appHrmNum;
    private String deployType;
    private long version;
    private String availableModule;
    private JSONObject availableModuleJson;
    private String ebMaxApps;
    private int isIC;
    private String fICUrl;
    private String zxbs;
    private String zxInfo;
    private String tenantPCHrmNum;
    private String tenantMobileHrmNum;
    private String tenantSupplierNum;
    private String helpSwitch;
    private String versionShowSwitch;

    public String getfICUrl() {
        return fICUrl;
    }

    public void setfICUrl(String fICUrl) {
        this.fICUrl = fICUrl;
    }
}
