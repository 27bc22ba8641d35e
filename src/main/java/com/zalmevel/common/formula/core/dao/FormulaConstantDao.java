/*
 * MyBatis-Plus mapper for ConstantEntity rows, relying only on BaseMapper's inherited CRUD
 * operations.
 */
package com.zalmevel.common.formula.core.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.formula.core.entity.ConstantEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FormulaConstantDao extends BaseMapper<ConstantEntity> {

}
