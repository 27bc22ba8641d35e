package com.zalmevel.common.authority.mapper;

import com.zalmevel.authority.api.entity.AuthAppDetachDetail;
import com.zalmevel.authority.api.entity.AuthAppDetachSetting;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 分级权限-应用分配相关
 */
@Mapper
public interface AuthorityAppDetachMapper {

	/**
	 * 获取租户下的应用分配设置
	 * @param tenantKey
	 * @return
	 */
	AuthAppDetachSetting selectAppDetachSetting(String tenantKey);

	/**
	 * 获取租户下开启应用分配的明细列表
	 * @param tenantKey
	 * @return
	 */
	List<AuthAppDetachDetail> selectAppDetachByTenant(@Param("tenantKey") String tenantKey);

	/**
	 * 获取租户下所有开启应用分配的明细ID列表
	 * @param tenantKey
	 * @return
	 */
	List<Long> selectAllAppDetachIdByTenant(@Param("tenantKey")  String tenantKey);

	/**
	 * 获取租户下所有开启应用分配的明细option列表
	 * @param tenantKey
	 * @param detachId
	 * @return
	 */
	List<AuthAppDetachDetail> selectAppDetachOptionById(@Param("tenantKey") String tenantKey, @Param("detachId") Long detachId);

	/**
	 *	根据目标id列表获取应用分配的视图id
	 * @param tenantKey
	 * @param employeeId
	 * @param versionNumber
	 * @param targetIdList
	 * @return
	 */
	List<Long> selectViewIdsByTargetIds(@Param("tenantKey") String tenantKey, 
			@Param("employeeId") Long employeeId, 
			@Param("versionNumber") Long versionNumber,
			@Param("targetIds")List<Long> targetIdList);
 
}
