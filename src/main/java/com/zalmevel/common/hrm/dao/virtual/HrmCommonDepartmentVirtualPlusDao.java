/*
 * MyBatis-Plus mapper for HrmdepartmentVirtual entities with no custom statements; insert, select,
 * update and delete come from BaseMapper.
 */
package com.zalmevel.common.hrm.dao.virtual;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.entity.department.HrmdepartmentVirtual;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface HrmCommonDepartmentVirtualPlusDao extends BaseMapper<HrmdepartmentVirtual> {
}
