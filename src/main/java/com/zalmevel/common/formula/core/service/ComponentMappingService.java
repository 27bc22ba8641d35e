/*
 * Service for ComponentMapping records that inherits MyBatis-Plus IService operations through
 * EsbService and adds one lookup.
 */
package com.zalmevel.common.formula.core.service;

import com.zalmevel.common.formula.core.entity.ComponentMapping;

/**
 * 组件参数映射Service
 */
public interface ComponentMappingService extends EsbService<ComponentMapping> {

    ComponentMapping getByComponentId(String appId, Boolean switchTenant, Long tenantId);
}
