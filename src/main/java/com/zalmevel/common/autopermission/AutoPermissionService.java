/*
 * Defines the operations on automatic-sharing rules, each taking the acting employee whose tenant
 * key scopes the reads and writes. The merged read methods combine stored rules with the employee
 * and department fields found on the module's company form. createAutoPermissions removes the
 * existing rules for a batch's field ids before inserting the new ones.
 */
package com.zalmevel.common.autopermission;

import com.zalmevel.teams.crm.base.service.BaseDomainService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface AutoPermissionService extends BaseDomainService<AutoPermission,Long>{

	List<AutoPermission> getAutoPermissionByTenantKey(String targetModule,SimpleEmployee simpleEmployee);
	
	/**
	 * Returns the matched selected rules and the full candidate field list under two keys,
	 * selected and field.
	 */
	Map<String, List<AutoPermission>> getAutoPermissionMapByTenantKey(String targetModule,SimpleEmployee simpleEmployee);
	
	List<AutoPermission> getAutoPermissionSelectedByTenantKey(String targetModule,SimpleEmployee simpleEmployee);
	
	List<AutoPermission> getAutoPermissionByType(String targetModule,String permissionType,SimpleEmployee simpleEmployee);
	
	List<AutoPermission> getAutoPermissionByFieldId(String targetModule,String fieldId,SimpleEmployee simpleEmployee);
	
	void deleteAutoPermission(Long id,SimpleEmployee simpleEmployee);
	
	AutoPermission addAutoPermission(AutoPermission ap,SimpleEmployee simpleEmployee);
	
	void deleteAutoPermissionByField(List<String> fieldIds,String permissionType,SimpleEmployee simpleEmployee);
	
	List<AutoPermission> createAutoPermissions(List<AutoPermission> permissions,SimpleEmployee simpleEmployee);
	
	void deleteAutoPermissionByType(String module,String permissionType,SimpleEmployee simpleEmployee);
	
	void deleteAutoPermissionByFieldId(String fieldId,String permissionType,String module,SimpleEmployee simpleEmployee);
	
	List<AutoPermission> getAutoPermissions(String targetModule,String permissionType,List<String> fieldIds,SimpleEmployee simpleEmployee);
}
