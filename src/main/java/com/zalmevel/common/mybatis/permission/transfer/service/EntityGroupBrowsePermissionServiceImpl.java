/*
 * Spring service whose browse-permission lookup returns an empty string for any body, type,
 * module, entity, employee and tenant.
 */
package com.zalmevel.common.mybatis.permission.transfer.service;

import org.springframework.stereotype.Service;

@Service
public class EntityGroupBrowsePermissionServiceImpl implements EntityGroupBrowsePermissionService {
    @Override
    public String getBrowsePermission(String bodyStr, Integer type, String module, String entityId, Long employeeId, String tenantKey) {
        return "";
    }
}
