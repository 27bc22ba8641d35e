package com.zalmevel.common.hrm.dao.condition;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.entity.condition.HrmWorkConditionRecord;

import org.apache.ibatis.annotations.Mapper;

/**
 * 劳动合同条件变更记录 Dao
 */
@Mapper
public interface HrmWorkConditionRecordDao extends BaseMapper<HrmWorkConditionRecord> {
}
