package com.zalmevel.common.hrm.dao.employee;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.employee.HrmStatus;

import org.apache.ibatis.annotations.Mapper;

/**
 * 人员状态表
 */
@Mapper
public interface HrmCommonHrmStatusDao extends BaseMapper<HrmStatus> {
}
