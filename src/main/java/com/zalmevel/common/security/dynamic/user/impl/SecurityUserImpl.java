/*
 * Reads the current user from UserContext and the employee id from TenantRpcContext. A missing
 * user gives an empty name, and an id that is null or not numeric makes parseLong throw, which
 * yields -1.
 */
package com.zalmevel.common.security.dynamic.user.impl;

import com.zalmevel.common.security.dynamic.user.SecurityUser;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.UserContext;
import com.zalmevel.teams.security.user.User;

public class SecurityUserImpl implements SecurityUser{

	@Override
	public String getUserName() {
		User user = UserContext.getCurrentUser();
		return user == null ? "" : user.getUsername();
	}

	@Override
	public Long emploeeId() {
		try{
			return Long.parseLong(TenantRpcContext.getCurrentEmployeeId());
		}catch(Exception ex){
			return -1L;
		}
	}
}
