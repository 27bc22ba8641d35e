/*
 * Lists the three coarse operation kinds that a queue entry carries.
 */
package com.zalmevel.common.hrm.domain.queue;

/**
 * 操作类型
 */
public enum HrmCommonOpterateType {
    create,
    update,
    delete

}
