package com.zalmevel.common.i18n.transmod.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 翻译人员设置：an employee whom a tenant named as translator.
 */
@Data
public class I18nSetTranslators implements Serializable {

    private Long id;
    private String tenantKey;
    private Long employeeId;
}
