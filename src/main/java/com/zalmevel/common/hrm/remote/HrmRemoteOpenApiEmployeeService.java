/*
 * Declares two open-API employee lookups: the tenants tied to an employee, and a String-to-String
 * map per user and tenant.
 */
package com.zalmevel.common.hrm.remote;

import com.zalmevel.teams.api.tenant.Tenant;

import java.util.List;
import java.util.Map;

public interface HrmRemoteOpenApiEmployeeService {

	List<Tenant> selectManageTenant(Long empId);

	Map<String, String> getByUserIdAndTenantKey(Long userId, String tenantKey);
}
