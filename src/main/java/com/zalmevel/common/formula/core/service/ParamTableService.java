/*
 * Service for ParamTableEntity records with lookups by group, by id with tenant key, or by table
 * id alone, plus a tenant key update over a list of ids.
 */
package com.zalmevel.common.formula.core.service;

import com.zalmevel.common.formula.core.bean.ParamTableEntity;

import java.util.List;

public interface ParamTableService extends EsbService<ParamTableEntity> {


    List<ParamTableEntity> getListByGroupId(String tenantKey, Boolean deleted, Long groupId, String desc);

    ParamTableEntity getByIdAndTenantKey(String tenantKey, Boolean desc, Long tableId);

    ParamTableEntity getByTableId(Long tableId);

    void updateTenantKeyByIds(List<Long> tableIds, String tenantKey);
}
