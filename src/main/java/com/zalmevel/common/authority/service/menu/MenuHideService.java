/*
 * Contract that returns menu codes to hide for an employee in a tenant.
 */
package com.zalmevel.common.authority.service.menu;

import java.util.List;

public interface MenuHideService {

    List<String> getHideMenuCode(String tenantKey, Long employeeId);
}
