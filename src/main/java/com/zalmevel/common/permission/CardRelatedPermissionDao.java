/*
 * Mapper that counts matches for one card entity from a tenant, an SQL fragment selecting org ids,
 * and a list of permission ids.
 */
package com.zalmevel.common.permission;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface CardRelatedPermissionDao {

	int checkCardRelatedPermissionByCondition(@Param("entityId") Long entityId, @Param("tenantKey") String tenantKey,
			@Param("sidSql") String sidSql, @Param("permissionIds") List<Integer> permissionIds);
}
