package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeManager;

import org.apache.ibatis.annotations.Mapper;

/**
 * 员工扩展信息
 *
 */
@Mapper
public interface HrmCommonEmployeeManagerPlusDao  extends BaseMapper<HrmEmployeeManager> {
}
