/*
 * Gives a rule the current user's name and employee id.
 */
package com.zalmevel.common.security.dynamic.user;

public interface SecurityUser {
	String getUserName();
	Long emploeeId();
}
