// Stands in for com.zalmevel.teams.security.user.UserContextEmployeeService (outside code of the suite).
package com.zalmevel.teams.security.user;

public interface UserContextEmployeeService {
}
