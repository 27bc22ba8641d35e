/*
 * MyBatis-Plus mapper for ParamStatusEntity rows, relying entirely on inherited BaseMapper
 * operations.
 */
package com.zalmevel.common.formula.core.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamStatusEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ParamStatusDao extends BaseMapper<ParamStatusEntity> {

}
