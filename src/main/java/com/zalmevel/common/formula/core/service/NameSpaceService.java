/*
 * IService-based access to NameSpaceEntity records, plus a list query filtered by tenant key,
 * deleted flag and tenant id.
 */
package com.zalmevel.common.formula.core.service;

import com.zalmevel.common.formula.core.entity.NameSpaceEntity;

import java.util.List;

public interface NameSpaceService extends EsbService<NameSpaceEntity>{
    List<NameSpaceEntity> getNameSpaceList(String tenantKey, Boolean deleted, Long tenantId);
}
