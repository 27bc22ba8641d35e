package com.zalmevel.common.i18n.measure.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.sql.Timestamp;

import lombok.Data;

/**
 * 计量单位类型：a kind of measure (such as length or weight) that the measures of a tenant
 * (Measure.unit) belong to.
 */
@Data
public class MeasureUnit implements Serializable {

    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    private Timestamp createTime;
    private Timestamp updateTime;
    private String tenantKey;
    private String unitName;
    private Long labelId;
}
