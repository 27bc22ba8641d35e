package com.zalmevel.common.i18n.region.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import lombok.Data;

/**
 * 团队区域设置：one setting (date format, time zone, first day of the week) of a tenant, by its configKey.
 */
@Data
public class I18nRegionSettings implements Serializable {

    private Long id;
    private Timestamp createTime;
    private Timestamp updateTime;
    private String tenantKey;

    private String configKey;
    private String configValue;
}
