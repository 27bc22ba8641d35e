/*
 * Serializable bean for one tenant's fixed exchange rate per currency unit, holding audit fields,
 * flags, display data and the entered BigDecimal rate, with plain getters and setters and a
 * toString that prints every field.
 */
package com.zalmevel.common.i18n.currency.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * <p>
 * 多币种 - 固定汇率表
 * </p>
 */
public class FixedRate implements Serializable {


    /**
     * 主键id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * 创建时间
     */
    private Timestamp createTime;
    /**
     * 更新时间
     */
    private Timestamp updateTime;
    /**
     * 创建人
     */
    private long creator;
    /**
     * 是否删除
     */
    private int deleteType;
    /**
     * tenantKey
     */
    private String tenantKey;
    /**
     * 用户录入的汇率（固定）
     */
    private BigDecimal rate;
    /**
     * 是否启用
     */
    private int isEnable;
    /**
     * 简称（例如：CNY）
     */
    private String symbol;
    /**
     * 多语标签
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long labelId;
    /**
     * 排序
     */
    private int sortNo;
    /**
     * 币种名称
     */
    private String currencyName;
    /**
     * 币种unit
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long unit;

    /**
     * id, labelId and unit are written to JSON as strings through ToStringSerializer, so
     * JavaScript clients keep every digit of large long values.
     */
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

    /**
     * id, creator, unit, deleteType, isEnable and sortNo are primitives, so an unset value reads
     * as 0 rather than null, and callers cannot tell unset from zero.
     */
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
     * rate is a BigDecimal and is null until set; this class applies no scale or rounding.
     */
    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    /**
     * isEnable and deleteType are int flags, and this class does not define what each value means.
     */
    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * labelId is the only wrapper Long among the numeric ids, so only it can be null;
     * ToStringSerializer handles non-null values, and Jackson writes null as JSON null.
     */
    public Long getLabelId() {
        return labelId;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public long getUnit() {
        return unit;
    }

    public void setUnit(long unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        // The String fields tenantKey, symbol and currencyName appear in single quotes, for
        // example symbol='CNY', and unset object fields print as null; all thirteen fields are
        // listed.
        return "FixedRate{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", rate=" + rate +
                ", isEnable=" + isEnable +
                ", symbol='" + symbol + '\'' +
                ", labelId=" + labelId +
                ", sortNo=" + sortNo +
                ", currencyName='" + currencyName + '\'' +
                ", unit=" + unit +
                '}';
    }
}
