/*
 * Holds one row of a parent-to-child link, keyed by a parent id and a child id within a tenant,
 * with its depth, its relation code, a path and a sort number. Each accessor reads or writes its
 * field directly with no checks, so a null or out-of-range value is stored exactly as given.
 */
package com.zalmevel.common.hrm.entity;

import java.io.Serializable;

public class HrmCommonEmpLink implements Serializable {
    /**
     * Fixed serialization version; keep it unchanged for as long as earlier serialized forms of
     * this class must still be read back.
     */
    private static final long serialVersionUID = -76309551168557369L;

    /**
     * 上级组织id
     */
    private Long pid;
    /**
     * 组织id
     */
    private Long cid;
    /**
     * 层级
     */
    private Double depth;
    /**
     * 关系：上级的上级 u，直属上级 p，组织(人员所在的部门、分部、或集团) o
     */
    private String relation;
    /**
     * 租户id
     */
    private String tenantKey;
    private String path;
    /**
     * 排序字段
     */
    private Long serialNo;

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public Double getDepth() {
        return depth;
    }

    public void setDepth(Double depth) {
        this.depth = depth;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(Long serialNo) {
        this.serialNo = serialNo;
    }
}
