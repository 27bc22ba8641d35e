package com.zalmevel.common.form.setting.effect.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.form.setting.effect.po.FdEffectValue;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 影响关系值实体表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface FdEffectValueMapper extends BaseMapper<FdEffectValue>{

}
