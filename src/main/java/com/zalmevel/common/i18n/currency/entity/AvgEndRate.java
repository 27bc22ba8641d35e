package com.zalmevel.common.i18n.currency.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import lombok.Data;

/**
 * 多币种 - 期间平均/期末汇率：the average and end rate of a currency (unit) in one month
 * (dateRange, yyyy/MM).
 */
@Data
public class AvgEndRate implements Serializable {

    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    private Timestamp createTime;
    private Timestamp updateTime;
    private String tenantKey;
    /** the currency id */
    private long unit;
    /** the month, yyyy/MM */
    private String dateRange;
    private BigDecimal avgRate;
    private BigDecimal endRate;
}
