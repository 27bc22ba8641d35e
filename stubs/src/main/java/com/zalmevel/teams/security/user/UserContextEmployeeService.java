// Stands in for the suite sign-in's lookup of the employee behind a signed-in user (the personnel module implements it).
package com.zalmevel.teams.security.user;

public interface UserContextEmployeeService {

    com.zalmevel.teams.domain.user.SimpleEmployee findEmployee(Long employeeId, String tenantKey);
}
