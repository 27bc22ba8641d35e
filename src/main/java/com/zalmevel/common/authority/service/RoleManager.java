/*
 * Returns a tenant's role from AuthorityCacheService, taking the role id before the tenant key,
 * which the cache call receives in reverse order.
 */
package com.zalmevel.common.authority.service;

import com.zalmevel.authority.api.entity.AuthRole;

import org.springframework.beans.factory.annotation.Autowired;

public class RoleManager {
	
	@Autowired
	private AuthorityCacheService authorityCacheService;
    
    public AuthRole getRoleInfo(Long roleId, String tenanKey) {
    	return authorityCacheService.getRoleCache(tenanKey, roleId);
    }
}
