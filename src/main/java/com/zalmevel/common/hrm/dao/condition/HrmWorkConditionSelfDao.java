package com.zalmevel.common.hrm.dao.condition;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.entity.condition.HrmWorkConditionSelf;

import org.apache.ibatis.annotations.Mapper;

/**
 * 劳动合同条件 - 选择记录表 Dao
 */
@Mapper
public interface HrmWorkConditionSelfDao extends BaseMapper<HrmWorkConditionSelf> {
}
