/*
 * Serializable holder for a tenant's name and its IMSDK tenant ID, with plain accessors and a
 * toString that prints both fields.
 */
package com.zalmevel.common.hrm.cache;

import java.io.Serializable;

/**
 * @des  租户相关信息
 */
public class HrmTenantInfo implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 3485014356134595148L;
    /**
     * IMSDK 创建的租户 ID
     */
    private Long imCid;

    /**
     * 租户名称
     */
    private String tenantName;

    public Long getImCid() {
        return imCid;
    }

    public void setImCid(Long imCid) {
        this.imCid = imCid;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    @Override
    public String toString() {
        // Only tenantName is wrapped in quotes; a null field prints as the text null.
        return "HrmTenantInfo{" +
                "imCid=" + imCid +
                ", tenantName='" + tenantName + '\'' +
                '}';
    }
}
