/*
 * MyBatis-Plus entity for one row of hrm_browser_tab, holding a tab's name, enabled flag, type and
 * display order, plus creator, tenant and timestamps, exposed through plain getters and setters.
 */
package com.zalmevel.common.hrm.entity.browser.custom;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

/**
 * Uses the same {$publicdb} schema placeholder as HrmBrowserField, and unlike that entity carries
 * no logging annotations.
 */
@TableName("{$publicdb}.hrm_browser_tab")
public class HrmBrowserTab implements Serializable {

    @TableId
    private Long id;

    private Date gmtCreate;

    private Date gmtUpdate;

    private Long creator;

    private String tenantKey;

    private String tabName;

    /**
     * Unlike the Integer flags in HrmBrowserField, this flag is a Boolean, so it can be null when
     * unset.
     */
    private Boolean tabEnable;

    private String tabType;

    /**
     * A Double order, like fieldOrder, so a tab can be slotted between two existing values.
     */
    private Double tabOrder;

    /**
     * Excluded from the table mapping so MyBatis-Plus never treats the serial id as a column.
     */
    @TableField(exist = false)
    private static final long serialVersionUID = 1L;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public Date getGmtUpdate() {
        return gmtUpdate;
    }

    public void setGmtUpdate(Date gmtUpdate) {
        this.gmtUpdate = gmtUpdate;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public Boolean getTabEnable() {
        return tabEnable;
    }

    public void setTabEnable(Boolean tabEnable) {
        this.tabEnable = tabEnable;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public Double getTabOrder() {
        return tabOrder;
    }

    public void setTabOrder(Double tabOrder) {
        this.tabOrder = tabOrder;
    }
}
