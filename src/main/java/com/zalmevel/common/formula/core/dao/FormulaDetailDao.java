package com.zalmevel.common.formula.core.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.formula.core.entity.FormulaDetailTableEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 公式明细
 *
 */
@Mapper
public interface FormulaDetailDao extends BaseMapper<FormulaDetailTableEntity> {

}
