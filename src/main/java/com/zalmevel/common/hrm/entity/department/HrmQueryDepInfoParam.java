/*
 * Holds the parameters of a department information query: the department ids, a point in time,
 * whether parent departments are wanted and the tenant key. It is Serializable, and its setters
 * return void, so values are set one call at a time.
 */
package com.zalmevel.common.hrm.entity.department;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class HrmQueryDepInfoParam implements Serializable {

    /**
     * A fixed value keeps serialized instances readable after compatible edits to the class;
     * changing it makes older serialized forms fail to load.
     */
    private static final long serialVersionUID = 2387642938402334738L;
    /**
     * 组织ids
     */
    private List<Long> depIds;
    /**
     * 时间
     */
    private Date time;
    /**
     * 是否需要返回组织的父级
     */
    private boolean orgFullPath;

    /**
     * 租户的key
     */
    private String tenantKey;

    public List<Long> getDepIds() {
        return depIds;
    }

    public void setDepIds(List<Long> depIds) {
        this.depIds = depIds;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public boolean isOrgFullPath() {
        return orgFullPath;
    }

    public void setOrgFullPath(boolean orgFullPath) {
        this.orgFullPath = orgFullPath;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
