/*
 * An empty interface with no methods, so it can serve only as a type.
 */
package com.zalmevel.common.hrm.manage;

public interface CommonOrgManage {
	
	
}
