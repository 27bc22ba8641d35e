/*
 * MyBatis-Plus mapper for EsbAppVariableEntity rows; every operation it offers is inherited from
 * BaseMapper.
 */
package com.zalmevel.common.formula.core.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.formula.core.entity.EsbAppVariableEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AppVariableDao extends BaseMapper<EsbAppVariableEntity> {

}
