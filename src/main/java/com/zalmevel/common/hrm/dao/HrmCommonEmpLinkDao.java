package com.zalmevel.common.hrm.dao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * HRM人员关联公共接口
 *
 */
@Mapper
public interface HrmCommonEmpLinkDao {

	/**
	 * 根据关联类型and对象id，查询子id集合
	 * @param tenantKey 租户id
	 * @param linkType 关联类型
	 * @param empId 人员id
	 * @return 返回子id列表
	 */
	List<Long> queryCidByTypeAndId(@Param("tenantKey") String tenantKey, @Param("linkType") String linkType, @Param("empId") Long empId);

	/**
	 * 根据关联类型and对象id，查询父id集合
	 *
	 * @param linkType 关联类型
	 * @param empId 人员id
	 * @return 返回父id列表
	 */
	List<Long> queryPidByTypeAndId(@Param("tenantKey") String tenantKey, @Param("linkType") String linkType, @Param("empId") Long empId);
}
