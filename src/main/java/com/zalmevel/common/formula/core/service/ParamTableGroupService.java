/*
 * Service for ParamTableGroupEntity records. It adds a single-group lookup by tenant key, deleted
 * flag and group id, and a tenant key update by group id.
 */
package com.zalmevel.common.formula.core.service;

import com.zalmevel.common.formula.core.bean.ParamTableGroupEntity;

public interface ParamTableGroupService extends EsbService<ParamTableGroupEntity> {
    ParamTableGroupEntity getParamTableGroupById(String tenantKey,Boolean deleted,Long groupId);

    /**
     * 根据id更新分组租户Key
     * @param groupId
     * @param tenantKey
     */
    void updateTenantKeyById(Long groupId, String tenantKey);
}
