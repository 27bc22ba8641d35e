/*
 * MyBatis mapper for the automatic-sharing rule table. Each method's parameters are bound by name
 * through @Param. The service fills the tenant key from the current employee, either as an
 * argument or on each record before insert.
 */
package com.zalmevel.common.autopermission;

import com.zalmevel.teams.crm.base.dao.EntityDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface AutoPermissionDao extends EntityDao<AutoPermission> {

	List<AutoPermission> getAutoPermissionByTenantKey(@Param("tenantKey") String tenantKey,@Param("targetModule") String targetModule);
	
	List<AutoPermission> getAutoPermissionByType(@Param("tenantKey") String tenantKey,@Param("targetModule") String targetModule,@Param("permissionType") String permissionType);
	
	List<AutoPermission> getAutoPermissionByFieldId(@Param("tenantKey") String tenantKey,@Param("targetModule") String targetModule,@Param("fieldId") String fieldId);
	
	/**
	 * Takes a list of field ids, so several fields can be matched in one call.
	 */
	List<AutoPermission> getAutoPermissions(@Param("tenantKey") String tenantKey,@Param("targetModule") String targetModule,@Param("permissionType") String permissionType,@Param("fieldIds") List<String> fieldIds);
	
	int deleteAutoPermission(@Param("id") Long id,@Param("tenantKey") String tenantKey);
	
	/**
	 * Called by createAutoPermissions with the batch's field ids and type, just before that batch
	 * is inserted by createAutoPermissions below.
	 */
	void deleteAutoPermissionByField(@Param("fieldIds") List<String> fieldIds,@Param("tenantKey") String tenantKey,@Param("permissionType") String permissionType);

	void deleteAutoPermissionByFieldId(@Param("fieldId") String fieldId,@Param("tenantKey") String tenantKey,@Param("permissionType") String permissionType,@Param("module") String module);
	
	/**
	 * Receives records that already carry an id, tenant key, creator and timestamps set by the
	 * service.
	 */
	void createAutoPermissions(@Param("permissions")List<AutoPermission> permissions);
	
	void deleteAutoPermissionByType(@Param("module") String module,@Param("tenantKey") String tenantKey,@Param("permissionType") String permissionType);
}
