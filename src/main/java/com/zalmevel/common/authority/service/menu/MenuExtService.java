/*
 * Contract that returns extra menu codes for an employee in a tenant.
 */
package com.zalmevel.common.authority.service.menu;

import java.util.List;

public interface MenuExtService {

    List<String> getExtMenuCode(String tenantKey, Long employeeId);
}
