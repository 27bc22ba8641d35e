/*
 * MyBatis-Plus row of browser_tab_config, also sent as JSON. The id uses IdType.INPUT, so the
 * database does not generate it and callers set it before an insert. id and creator are written as
 * JSON strings, so Long values above 2^53 keep all their digits when read as JavaScript numbers.
 */
package com.zalmevel.common.component.browser.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.Date;

/**
 * 浏览按钮弹框展示的tab页配置：一个业务(businessId)的一个控件(controlId)的一个tab(tabId)一行，按租户区分。
 * isShow/isDefault 为 1 表示显示/默认，deleteType 0 为有效行、1 为已删除。
 */
@TableName("browser_tab_config")
public class BrowserTabConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.INPUT)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * Rows are kept per tenant, so the same businessId, controlId and tabId may appear once for
     * each tenantKey.
     */
    private String tenantKey;
    private String businessId;
    private String controlId;
    /** 浏览按钮类型，路由_类型，如 hrm_resource */
    private String browserType;
    private String tabId;
    private String tabName;
    /**
     * isShow, isDefault, sort and deleteType are boxed Integers that stay null until set; compare
     * them with equals, because unboxing a null throws NullPointerException.
     */
    private Integer isShow;
    private Integer isDefault;
    /**
     * sort is only carried for the caller; this class neither orders rows by it nor checks its
     * value.
     */
    private Integer sort;
    private Integer deleteType;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;
    /**
     * The dates are mutable java.util.Date objects held by reference, so the getters hand back the
     * same instance and changing it changes this row's value too.
     */
    private Date createTime;
    private Date updateTime;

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

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public Integer getIsShow() {
        return isShow;
    }

    public void setIsShow(Integer isShow) {
        this.isShow = isShow;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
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
}
