/*
 * Serializable record of one tenant's subscription to one module. It holds the payment status, a
 * license cap with its current usage, and two optional dates. Jackson writes the id field as a
 * string because of ToStringSerializer. Long values above 2^53 therefore stay exact for JavaScript
 * clients.
 */
package com.zalmevel.common.baseserver.info;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.api.tenant.ModulePayStatus;

import java.io.Serializable;
import java.util.Date;

public class BaseTenantModuleInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized forms readable as long as later changes
     * to the class stay compatible.
     */
    private static final long serialVersionUID = 2077731510056343508L;
    /**
     * Every new instance starts with this cap of 25 and a usage of 0, whichever constructor builds
     * it.
     */
    public static final int DEFAULT_MAX_LICENSE = 25;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    //租户标记
    private String tenantKey;
    //模块
    private String moduleStr;
    //模块状态
    private ModulePayStatus status;
    //最大序列号
    private int maxLicense = DEFAULT_MAX_LICENSE;
    //已使用序列号数量
    private int usedLicense = 0;
    //订阅开通到期时间 status == probation 时需要用到
    private Date probationExpire;
    //到期后是否释放用户
    private Date outUserDate;

    public BaseTenantModuleInfo() {
    }

    /**
     * Sets only the tenant, module and status. The id and both dates stay null, maxLicense stays
     * 25 and usedLicense stays 0.
     */
    public BaseTenantModuleInfo(String tenantKey, String moduleStr, ModulePayStatus status) {
        this.tenantKey = tenantKey;
        this.moduleStr = moduleStr;
        this.status = status;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public ModulePayStatus getStatus() {
        return status;
    }

    public void setStatus(ModulePayStatus status) {
        this.status = status;
    }

    public int getMaxLicense() {
        return maxLicense;
    }

    /**
     * Neither this setter nor setUsedLicense compares the two counts, so this class does not
     * enforce usedLicense <= maxLicense.
     */
    public void setMaxLicense(int maxLicense) {
        this.maxLicense = maxLicense;
    }

    public int getUsedLicense() {
        return usedLicense;
    }

    public void setUsedLicense(int usedLicense) {
        this.usedLicense = usedLicense;
    }

    public Date getProbationExpire() {
        return probationExpire;
    }

    public void setProbationExpire(Date probationExpire) {
        this.probationExpire = probationExpire;
    }

    public Date getOutUserDate() {
        return outUserDate;
    }

    public void setOutUserDate(Date outUserDate) {
        this.outUserDate = outUserDate;
    }

    public String getModuleStr() {
        return moduleStr;
    }

    public void setModuleStr(String moduleStr) {
        this.moduleStr = moduleStr;
    }
}
