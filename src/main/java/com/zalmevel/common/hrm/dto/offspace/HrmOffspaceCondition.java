/*
 * Holds a list of ids and a tenant key, and can be serialized. Its setters return void, unlike the
 * chaining setters of HrmOffspaceParam.
 */
package com.zalmevel.common.hrm.dto.offspace;

import java.io.Serializable;
import java.util.List;

/**
 * 办公地点的查询条件：办公地点 id 与租户。
 */
public class HrmOffspaceCondition implements Serializable {

    /**
     * Fixed so that serialized forms stay readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private List<Long> ids;
    private String tenantKey;

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
