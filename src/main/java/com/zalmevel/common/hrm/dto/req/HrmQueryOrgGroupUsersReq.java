/*
 * Request for the members of an org group. It holds the group id, tenant key, status and type, id
 * and owner-id filters, and sqlwhere text as one string or as a list. Only setSqlwhereList returns
 * this for chaining; the other setters return void.
 */
package com.zalmevel.common.hrm.dto.req;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;

@ApiModel("查询组织组成员对象")
public class HrmQueryOrgGroupUsersReq implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as this
     * value is left unchanged.
     */
    private static final long serialVersionUID = -269431040324023349L;

    private Long orgGroupId;

    private String tenantKey;

    private Integer status;

    private String type;

    private List<Long> idList;

    private List<Long> invIdList;

    /**
     * This single string and sqlwhereList are separate fields; nothing here keeps them in sync or
     * picks one over the other.
     */
    private String sqlwhere;

    private List<String> sqlwhereList;

    public List<Long> getIdList() {
        return idList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so changes made to it later are seen
     * here.
     */
    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }

    public List<Long> getInvIdList() {
        return invIdList;
    }

    public void setInvIdList(List<Long> invIdList) {
        this.invIdList = invIdList;
    }

    public String getSqlwhere() {
        return sqlwhere;
    }

    public void setSqlwhere(String sqlwhere) {
        this.sqlwhere = sqlwhere;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getOrgGroupId() {
        return orgGroupId;
    }

    public void setOrgGroupId(Long orgGroupId) {
        this.orgGroupId = orgGroupId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<String> getSqlwhereList() {
        return sqlwhereList;
    }

    /**
     * Returns this so the list can be set inside a chain, unlike every other setter in this class.
     */
    public HrmQueryOrgGroupUsersReq setSqlwhereList(List<String> sqlwhereList) {
        this.sqlwhereList = sqlwhereList;
        return this;
    }

}
