package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.base.entity.result.WeaResult;

/**
 * Single lookup, scoped by tenant key and position id.
 */
public interface HrmRemoteOpenPositionService {

    /**
     * 获取某个岗位下,岗位基本信息，岗位所属职级信息
     * @param tenantKey 租户唯一标识
     * @param positionId 岗位id
     */
    WeaResult findByTenantKeyAndId(String tenantKey, Long positionId);

}
