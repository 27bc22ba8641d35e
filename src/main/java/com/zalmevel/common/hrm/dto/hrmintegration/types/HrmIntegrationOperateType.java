/*
 * Four plain constants with no fields: add, update, remove and rehire.
 */
package com.zalmevel.common.hrm.dto.hrmintegration.types;

/**
 * 集成日志操作类型
 */
public enum HrmIntegrationOperateType {
    ADD,
    UPDATE,
    REMOVE,
    REHIRE
}
