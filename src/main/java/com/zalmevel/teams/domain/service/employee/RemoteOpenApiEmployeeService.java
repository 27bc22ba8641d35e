/*
 * Declares two employee lookups: the tenants tied to an id, and a string map for one user within
 * one tenant.
 */
package com.zalmevel.teams.domain.service.employee;

import com.zalmevel.teams.api.tenant.Tenant;

import java.util.List;
import java.util.Map;

public interface RemoteOpenApiEmployeeService {
    List<Tenant> selectManageTenant(Long id);
    Map<String, String> getByUserIdAndTenantKey(Long userId, String tenantKey);
}
