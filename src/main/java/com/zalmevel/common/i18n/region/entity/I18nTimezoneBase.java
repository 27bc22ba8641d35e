/*
 * Serializable data holder for one timezone row, with audit fields, tenant key, description, label
 * id, time id and an int timezone value, exposed through plain getters and setters. Only timezone
 * is a primitive, so it reads 0 when never set, while every other field reads null.
 */
package com.zalmevel.common.i18n.region.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 多语言时区设置 基础表
 */
public class I18nTimezoneBase implements Serializable {
    /**
     * id
     */
    private String id;
    /**
     * 创建时间
     */
    private Timestamp createTime;
    /**
     * 修改时间
     */
    private Timestamp updateTime;
    /**
     * 创建人ID
     */
    private Long creator;
    /**
     * 是否为逻辑删除
     */
    private Integer deleteType;
    /**
     * 租户标识
     */
    private String tenantKey;
    /**
     * 时区描述
     */
    private String timezonedesc;
    /**
     * 国际化id
     */
    private String labelid;
    /**
     * 时区id
     */
    private String timeid;
    /**
     * 时间数
     */
    private int timezone;


    /**
     * String fields are wrapped in single quotes and the others are printed bare, so a null String
     * shows as 'null' in quotes while a null Timestamp or Long shows as null.
     */
    @Override
    public String toString() {
        return "I18nTimezoneBase{" +
                "id='" + id + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", timezonedesc='" + timezonedesc + '\'' +
                ", labelid='" + labelid + '\'' +
                ", timeid='" + timeid + '\'' +
                ", timezone=" + timezone +
                '}';
    }

    /**
     * id is a String here, whereas RegionDao.getById takes a long.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns null when no creator was set, so unboxing the result into a long throws
     * NullPointerException.
     */
    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getTimezonedesc() {
        return timezonedesc;
    }

    public void setTimezonedesc(String timezonedesc) {
        this.timezonedesc = timezonedesc;
    }

    public String getLabelid() {
        return labelid;
    }

    public void setLabelid(String labelid) {
        this.labelid = labelid;
    }

    /**
     * timeid is a String, while RegionDao.getByTimeId takes an int.
     */
    public String getTimeid() {
        return timeid;
    }

    public void setTimeid(String timeid) {
        this.timeid = timeid;
    }

    /**
     * Returns 0 for a row whose timezone was never set, which cannot be told apart from a stored
     * 0.
     */
    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }
}
