/*
 * Three plain data operation modes with no fields: update, insert and unlimited.
 */
package com.zalmevel.common.hrm.dto.hrmintegration.rule;

public enum HrmDataOperationType {
    UPDATE,
    INSERT,
    UNLIMITED
}
