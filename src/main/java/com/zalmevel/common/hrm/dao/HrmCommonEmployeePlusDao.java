/*
 * MyBatis-Plus mapper for HrmEmployee, where BaseMapper supplies generic CRUD and one extra paged
 * query is mapped in SQL.
 */
package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 员工扩展信息
 *
 */
@Mapper
public interface HrmCommonEmployeePlusDao extends BaseMapper<HrmEmployee> {

	/**
	 * When the MyBatis-Plus pagination interceptor is registered, it applies this Page's limits
	 * and fills it, and the same Page is returned.
	 */
	Page<HrmEmployee> queryUnderlings(@Param("id") Long id, @Param("tenantKey") String tenantKey, @Param("type") int type, Page page);

}
