package com.zalmevel.common.i18n.region.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import lombok.Data;

/**
 * 个人区域设置：one setting (date format, time zone, first day of the week) of an employee, by its configKey.
 */
@Data
public class I18nUserRegionSettings implements Serializable {

    private Long id;
    private Timestamp createTime;
    private Timestamp updateTime;
    private String tenantKey;
    private Long employeeId;
    private String configKey;
    private String configValue;
}
