/*
 * Plain serializable bean for one measurement record as MeasureDao returns it: audit columns,
 * tenant, a BigDecimal rate, base and enabled flags, description, label id, name and unit. Each
 * field has a plain getter and setter with no checks, and toString prints every field.
 */
package com.zalmevel.common.i18n.measure.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * @description：计量单位的实体方法
 */

public class Measure implements Serializable {
    /**
     * Primitive long, so an unset id reads as 0 rather than null, as do creator, unit and the int
     * flags deleteType, isBase and isEnable; only labelId is a boxed Long and can be null.
     */
    private long id;
    //创建时间
    private Timestamp createTime;
    //更新时间
    private Timestamp updateTime;
    //创建者
    private long creator;
    //删除类型
    private int deleteType;
    //租户
    private String tenantKey;
    //汇率
    private BigDecimal rate;
    //是否为基准
    private int isBase;
    //是否可用
    private int isEnable;
    //描述
    private String measureDesc;
    //labelId
    private Long labelId;
    //名称
    private String measureName;
    //单位
    private long unit;

    public long getId() {
        return id;
    }

    public void setId(long id) {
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

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * BigDecimal keeps the rate exact; compare rates with compareTo, since equals also checks
     * scale, so 1.0 and 1.00 are not equal.
     */
    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    /**
     * Returns the stored int flag unchanged; no mapping to boolean is made here.
     */
    public int getIsBase() {
        return isBase;
    }

    public void setIsBase(int isBase) {
        this.isBase = isBase;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public String getMeasureDesc() {
        return measureDesc;
    }

    public void setMeasureDesc(String measureDesc) {
        this.measureDesc = measureDesc;
    }

    /**
     * Returns null when no label is set, unlike the primitive getters; unboxing that into a long
     * would throw NullPointerException.
     */
    public Long getLabelId() {
        return labelId;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }

    public String getMeasureName() {
        return measureName;
    }

    public void setMeasureName(String measureName) {
        this.measureName = measureName;
    }

    public long getUnit() {
        return unit;
    }

    public void setUnit(long unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and null fields print as the text null, so
        // unset values still show up in the output.
        return "MeasureSetting{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", rate=" + rate +
                ", isBase=" + isBase +
                ", isEnable=" + isEnable +
                ", measureDesc='" + measureDesc + '\'' +
                ", labelId=" + labelId +
                ", measureName='" + measureName + '\'' +
                ", unit=" + unit +
                '}';
    }
}
