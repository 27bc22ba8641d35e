/*
 * Contract for deciding whether an employee holds card-related permission on one entity. It may
 * throw any exception.
 */
package com.zalmevel.common.permission;

import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface CardRelatedPermissionService {

	boolean checkCardRelatedPermission(Long entityId, String tenantKey, SimpleEmployee employee, String postName,
			String postparentName, String type) throws Exception;
}
