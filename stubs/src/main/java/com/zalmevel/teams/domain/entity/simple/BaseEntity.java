// Stands in for the suite platform's base entity (id and tenant of a record).
package com.zalmevel.teams.domain.entity.simple;

import com.zalmevel.teams.core.entity.IdEntity;

/**
 * Record with an id and the tenant it belongs to.
 */
public class BaseEntity extends IdEntity {

    private static final long serialVersionUID = 1L;

    protected String tenantKey;

    public BaseEntity() {
    }

    public BaseEntity(Long id) {
        super(id);
    }

    public BaseEntity(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
