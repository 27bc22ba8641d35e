/*
 * Holds an id, an external employee id, a module of type EntityType with a target id, a name and a
 * tenant key. Setters return this object so a caller can fill it in one chain, and each field is
 * null until set. HrmQueryParam keeps one of these in its externalShareEmployee field, so a query
 * can carry it along.
 */
package com.zalmevel.common.hrm.entity;

import com.zalmevel.teams.domain.EntityType;

public class ExternalShareEmployee {

    private Long externalEmployeeId;
    private Long id;
    private EntityType module;
    private String name;
    /**
     * A Long with no link to module in this class; the two are set by separate calls and can be
     * left out of step.
     */
    private Long targetId;
    private String tenantKey;

    public Long getExternalEmployeeId() {
        return externalEmployeeId;
    }

    public ExternalShareEmployee setExternalEmployeeId(Long externalEmployeeId) {
        this.externalEmployeeId = externalEmployeeId;
        return this;
    }

    public Long getId() {
        return id;
    }

    public ExternalShareEmployee setId(Long id) {
        this.id = id;
        return this;
    }

    public EntityType getModule() {
        return module;
    }

    public ExternalShareEmployee setModule(EntityType module) {
        this.module = module;
        return this;
    }

    public String getName() {
        return name;
    }

    public ExternalShareEmployee setName(String name) {
        this.name = name;
        return this;
    }

    public Long getTargetId() {
        return targetId;
    }

    public ExternalShareEmployee setTargetId(Long targetId) {
        this.targetId = targetId;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public ExternalShareEmployee setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }
}
