package com.zalmevel.common.formula.core.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.formula.core.entity.FormulaMainEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 公式
 *
 */
@Mapper
public interface FormulaMainDao extends BaseMapper<FormulaMainEntity> {

}
