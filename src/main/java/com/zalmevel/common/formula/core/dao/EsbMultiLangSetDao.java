package com.zalmevel.common.formula.core.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.formula.core.entity.EsbMultiLangSetEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 多语言设置 (esb_multilangset).
 */
@Mapper
public interface EsbMultiLangSetDao extends BaseMapper<EsbMultiLangSetEntity> {
}
