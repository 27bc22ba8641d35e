// Stands in for the suite's administrative-area record (a country, province, city or district) of its base web service.
package com.zalmevel.base.common.web.domain;

import java.io.Serializable;
import java.util.List;

public class AdministrativeArea implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /** The id of the area in the shared area data. */
    private Long dataId;
    /** The data ids asked for (a query). */
    private List<Long> dataIds;
    private String name;
    private Long parentId;
    private String tenantKey;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public List<Long> getDataIds() {
        return dataIds;
    }

    public void setDataIds(List<Long> dataIds) {
        this.dataIds = dataIds;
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

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
