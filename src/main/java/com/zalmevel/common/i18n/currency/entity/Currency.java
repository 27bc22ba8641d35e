package com.zalmevel.common.i18n.currency.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.sql.Timestamp;

import lombok.Data;

/**
 * 多币种 - 团队币种：a currency of a tenant (its symbol such as CNY, its name and label, and
 * whether it is the tenant's base currency).
 */
@Data
public class Currency implements Serializable {

    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    private Timestamp createTime;
    private Timestamp updateTime;
    private Long creator;
    private Integer deleteType;
    private String tenantKey;
    /** 简称（例如：CNY） */
    private String symbol;
    /** 币种名称 */
    private String currencyName;
    /** 多语标签 */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long labelId;
    /** 1 for the tenant's base currency */
    private int isBase;
    private int isEnable;
    private int sortNo;
}
