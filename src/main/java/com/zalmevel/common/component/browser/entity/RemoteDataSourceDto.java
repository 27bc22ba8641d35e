/*
 * Serializable transfer object for a data source. Every field is a Long or a String, so each may
 * be null when a caller leaves it unset, and no field is checked or defaulted.
 */
package com.zalmevel.common.component.browser.entity;

import java.io.Serializable;

/**
 * A data source as RemoteDatasourceService finds it: by id, by name, under a parent, within a
 * source and version, for a tenant.
 */
public class RemoteDataSourceDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    /**
     * parentId, sourceId and versionId are boxed Longs, so compare them with equals: == compares
     * references and only matches reliably within the small range that Long.valueOf caches.
     */
    private Long parentId;
    private Long sourceId;
    private Long versionId;
    private String tenantKey;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
