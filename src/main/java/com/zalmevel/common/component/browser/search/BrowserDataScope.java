/*
 * MyBatis-Plus row of browser_data_scope, also sent as JSON. The id uses IdType.INPUT, so callers
 * supply it instead of the database. id and creator are written as JSON strings, which keeps Long
 * values above 2^53 exact for JavaScript clients.
 */
package com.zalmevel.common.component.browser.search;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.Date;

/**
 * 浏览按钮的可见/不可见数据范围：一个业务(businessId)的一个控件(controlId)的一条范围定义。
 * scopeType 为范围类型(resource、department、scopeSql、scopeTree、creator、operator…)，
 * scopeInfo 为范围值(如 "ids:类型")，scopeInfoRender 为条件设计器/树的渲染值(JSON)。
 * pageNum/pageSize 只用于分页查询，不是表字段。
 */
@TableName("browser_data_scope")
public class BrowserDataScope implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.INPUT)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    private String businessId;
    private String controlId;
    private String browserType;
    private String scopeType;
    /**
     * scopeInfo and scopeInfoRender are free text; this class neither parses them nor checks them
     * against scopeType.
     */
    private String scopeInfo;
    private String scopeInfoRender;
    private String tenantKey;
    /**
     * A boxed Integer that stays null until set; unboxing a null throws NullPointerException, so
     * compare it with equals.
     */
    private Integer deleteType;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;
    /**
     * The Date fields are mutable and held by reference, so the getters return the stored instance
     * itself.
     */
    private Date createTime;
    private Date updateTime;
    /**
     * exist = false keeps the field out of generated SQL. With neither value set, a query asks for
     * page 1 of 10 rows, and nothing here rejects zero or negative numbers.
     */
    @TableField(exist = false)
    private int pageNum = 1;
    @TableField(exist = false)
    private int pageSize = 10;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getScopeType() {
        return scopeType;
    }

    public void setScopeType(String scopeType) {
        this.scopeType = scopeType;
    }

    public String getScopeInfo() {
        return scopeInfo;
    }

    public void setScopeInfo(String scopeInfo) {
        this.scopeInfo = scopeInfo;
    }

    public String getScopeInfoRender() {
        return scopeInfoRender;
    }

    public void setScopeInfoRender(String scopeInfoRender) {
        this.scopeInfoRender = scopeInfoRender;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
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

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
