/*
 * MyBatis-Plus mapper that offers only the inherited BaseMapper CRUD operations on
 * ParamMappingEntity rows.
 */
package com.zalmevel.common.formula.core.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.formula.core.entity.ParamMappingEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ParamMappingDao extends BaseMapper<ParamMappingEntity> {
}
