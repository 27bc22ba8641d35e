/*
 * MyBatis-Plus service for ParamMappingEntity records, inheriting IService through EsbService.
 */
package com.zalmevel.common.formula.core.service;

import com.zalmevel.common.formula.core.entity.ParamMappingEntity;

public interface ParamMappingService extends EsbService<ParamMappingEntity> {
}
