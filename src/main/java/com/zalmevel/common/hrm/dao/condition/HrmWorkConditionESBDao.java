package com.zalmevel.common.hrm.dao.condition;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.entity.condition.HrmWorkConditionESB;

import org.apache.ibatis.annotations.Mapper;

/**
 * 劳动合同条件 - ESB表 Dao
 */
@Mapper
public interface HrmWorkConditionESBDao extends BaseMapper<HrmWorkConditionESB> {
}
