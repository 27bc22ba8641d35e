/*
 * Resolves which organization ids an employee may use for a permission set, by asking
 * AuthDetachManager and normalizing its answer.
 */
package com.zalmevel.common.hrm.util.detach;

import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;

public class HrmDetachUtil {

    /**
     * Returns null when moduleType is not the exact name of a ModuleType constant, or when the
     * manager's list contains -1. Returns the fixed one-element list [0] when the manager returns
     * nothing. Otherwise the manager's list is returned as is.
     */
    public static List<Long> queryDetachIds(String moduleType, String menuCode, String permissionSetCode, String currentTenantKey, Long employeeId) {
        ModuleType enumType = EnumUtils.getEnum(ModuleType.class, moduleType);
        if (enumType == null) {
            return null;
        }
        AuthDetachManager bean = I18nContextUtil.getBean(AuthDetachManager.class);
        List<Long> detachIds = bean.getDetachOrgByPermissionSetCode(enumType, menuCode, permissionSetCode, currentTenantKey, employeeId);
        if (CollectionUtils.isEmpty(detachIds)) {
            return Arrays.asList(0L);
        }

        if (detachIds.contains(-1L)) {
            return null;
        }

        return detachIds;
    }
}
