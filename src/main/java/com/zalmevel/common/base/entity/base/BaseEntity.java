/*
 * A plain serialisable bean with one getter and setter per field and no checks or defaults, so
 * every field stays null until set; a class extending it inherits these as its shared columns.
 */
package com.zalmevel.common.base.entity.base;

import java.io.Serializable;
import java.util.Date;

/**
 * The common columns of a stored record: id, tenant, creator, create/update time and the
 * logical-delete flag (0 = in use).
 */
public class BaseEntity implements Serializable {

    /**
     * Serialized copies are read back only while this id matches.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Fields use wrapper types, so a getter returns null for a field never set rather than 0.
     */
    private Long id;
    private String tenantKey;
    private Long creator;
    private Date createTime;
    private Date updateTime;
    private Integer deleteType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }
}
