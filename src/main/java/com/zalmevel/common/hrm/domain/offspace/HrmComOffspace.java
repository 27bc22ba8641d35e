/*
 * A Serializable value with four fields and plain get and set pairs. Its setters return void,
 * unlike the chained setters of the condition classes.
 */
package com.zalmevel.common.hrm.domain.offspace;

import java.io.Serializable;

/**
 * 办公地点：名称及其所在的行政区域(dataId，区域数据 id)，按租户区分。
 */
public class HrmComOffspace implements Serializable {

    /**
     * Fixed at 1L. Serialized forms therefore keep the same id after the fields change, and
     * compatibility then depends on the field change itself.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private Long dataId;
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

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
