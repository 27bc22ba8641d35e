package com.zalmevel.common.formula.core.service.impl;

import com.zalmevel.common.formula.core.dao.ParamMappingDao;
import com.zalmevel.common.formula.core.entity.ParamMappingEntity;
import com.zalmevel.common.formula.core.service.ParamMappingService;
import com.zalmevel.esb.param.service.BaseService;

import org.springframework.stereotype.Service;

/**
 *
 * <p>
 * 字段映射表 服务实现类
 * </p>
 *
 */
@Service
public class ParamMappingServiceImpl extends BaseService<ParamMappingDao, ParamMappingEntity> implements ParamMappingService {


}
