package com.zalmevel.common.i18n.currency.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import lombok.Data;

/**
 * 多币种 - 浮动汇率：the rate of a currency (unit) on one day (rateDate, yyyy-MM-dd).
 */
@Data
public class FloatRate implements Serializable {

    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    private Timestamp createTime;
    private Timestamp updateTime;
    private String tenantKey;
    /** the currency id */
    private long unit;
    /** the day, yyyy-MM-dd */
    private String rateDate;
    private BigDecimal rate;
}
