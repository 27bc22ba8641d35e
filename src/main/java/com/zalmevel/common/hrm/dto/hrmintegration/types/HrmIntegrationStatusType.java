/*
 * Three plain outcome constants with no fields: success, error and warning.
 */
package com.zalmevel.common.hrm.dto.hrmintegration.types;

/**
 * 集成日志操作状态
 */
public enum HrmIntegrationStatusType {
    SUCCESS,
    ERROR,
    WARN
}
