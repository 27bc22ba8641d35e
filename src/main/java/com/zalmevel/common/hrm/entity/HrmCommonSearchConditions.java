/*
 * Carries the filters for a general HRM person lookup: name and index text, tenant, an external
 * contact type and a list of type names, a security level range, customer and contact ids, grouped
 * id lists, an organisation scope with a flag for including sub-levels, a virtual group id, and
 * flags for external contacts and for count-only queries. It only holds values, and the query that
 * reads it decides how each filter applies. Boolean flags start as false and references as null,
 * so a filter that is never set reads as absent.
 */
package com.zalmevel.common.hrm.entity;

import com.zalmevel.common.hrm.domain.seclevel.HrmSeclevelRange;
import com.zalmevel.common.hrm.entity.EmployeeExternalType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * 功能描述:hrm查询通用条件实体
 *
 */
@ApiModel("HRM通用查询条件")
public class HrmCommonSearchConditions {

    /**
     * 姓名
     */
    @ApiModelProperty("姓名")
    private String username;

    /**
     * 索引
     */
    @ApiModelProperty("索引")
    private String index;

    /**
     * 租户key
     */
    @ApiModelProperty("租户key")
    private String tenantKey;

    /**
     * 外部联系人类型
     */
    @ApiModelProperty("外部联系人类型")
    private EmployeeExternalType externalType;

    /**
     * 安全级别
     */
    @ApiModelProperty("安全级别")
    private HrmSeclevelRange secLevel;
    /**
     * 客户ID
     */
    @ApiModelProperty("客户ID")
    private List<Long> customerIds;
    /**
     * 联系人ID
     */
    @ApiModelProperty("联系人ID")
    private List<Long> contactIds;

    /**
     * 范围id批量查询
     */
    private List<List<Long>> inIdGroupList;

    /**
     * 出差虚拟分组
     */
    private Long virtualId;

    /**
     * 组织范围
     */
    private List<Long> orgIds;

    /**
     * 是否包含下级范围
     */
    private boolean containSub;

    /**
     * 是否查询外部联系人
     */
    private boolean nullOrgId;

    /**
     * 用户类型 用于查询条件
     */
    private List<String> externalTypes;

    /**
     * 仅查询总共多少个
     */
    private boolean onlyCount;


    /**
     * Leaves every field at its default, so callers fill in only the filters they need.
     */
    public HrmCommonSearchConditions() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public EmployeeExternalType getExternalType() {
        return externalType;
    }

    public void setExternalType(EmployeeExternalType externalType) {
        this.externalType = externalType;
    }

    public HrmSeclevelRange getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(HrmSeclevelRange secLevel) {
        this.secLevel = secLevel;
    }

    public List<Long> getCustomerIds() {
        return customerIds;
    }

    public void setCustomerIds(List<Long> customerIds) {
        this.customerIds = customerIds;
    }

    public List<Long> getContactIds() {
        return contactIds;
    }

    public void setContactIds(List<Long> contactIds) {
        this.contactIds = contactIds;
    }

    /**
     * Returns the stored outer list itself, in which each inner list is one group of ids, so
     * changes made through it also change this object.
     */
    public List<List<Long>> getInIdGroupList() {
        return inIdGroupList;
    }

    public void setInIdGroupList(List<List<Long>> inIdGroupList) {
        this.inIdGroupList = inIdGroupList;
    }

    public Long getVirtualId() {
        return virtualId;
    }

    /**
     * This setter and the setters for organisation scope, sub-level flag, count flag and
     * external-contact flag return this, so they can be chained. The other setters return void and
     * end a chain. For example, new
     * HrmCommonSearchConditions().setOrgIds(ids).setContainSub(true).setOnlyCount(true) sets all
     * three values in one expression.
     */
    public HrmCommonSearchConditions setVirtualId(Long virtualId) {
        this.virtualId = virtualId;
        return this;
    }

    public List<Long> getOrgIds() {
        return orgIds;
    }

    public HrmCommonSearchConditions setOrgIds(List<Long> orgIds) {
        this.orgIds = orgIds;
        return this;
    }

    public boolean isContainSub() {
        return containSub;
    }

    public HrmCommonSearchConditions setContainSub(boolean containSub) {
        this.containSub = containSub;
        return this;
    }

    public boolean isOnlyCount() {
        return onlyCount;
    }

    public HrmCommonSearchConditions setOnlyCount(boolean onlyCount) {
        this.onlyCount = onlyCount;
        return this;
    }

    /**
     * Reads false unless setNullOrgId(true) was called, so the external-contact lookup it stands
     * for is off by default.
     */
    public boolean isNullOrgId() {
        return nullOrgId;
    }

    public HrmCommonSearchConditions setNullOrgId(boolean nullOrgId) {
        this.nullOrgId = nullOrgId;
        return this;
    }

    public List<String> getExternalTypes() {
        return externalTypes;
    }

    public void setExternalTypes(List<String> externalTypes) {
        this.externalTypes = externalTypes;
    }
}
