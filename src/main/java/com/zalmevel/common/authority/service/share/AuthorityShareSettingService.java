/*
 * Decides whether an employee is left out of share settings. A blank tenant, a null employee, an
 * administrator, or a tenant with no stored setting all give false. Otherwise the answer depends
 * on the setting's disable-all flag, together with a permission check of the employee against that
 * setting's list.
 */
package com.zalmevel.common.authority.service.share;

import com.zalmevel.authority.api.entity.AuthShareSetting;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * @Description: 共享设置service层
 */
@Service
public class AuthorityShareSettingService {
    @Autowired
    private AuthorityService authorityService;
    /**
     * Injected bean, so calls to getCache go through its proxy and hit the cache.
     */
    @Autowired
    private AuthorityShareSettingCache authorityShareSettingCache;
    @Autowired
    @Lazy
    private PermissionShareService permissionShareService;

    /**
     * 是否全员不参与共享设置
     *
     * @param tenantKey 租户key
     * @param employeeId 人员id
     * @return boolean
     */
    public boolean isDisableAll(@NotEmpty String tenantKey, @NotNull Long employeeId) {
        // The validation annotations aside, missing input is answered with false rather than an
        // exception.
        if (StringUtils.isEmpty(tenantKey) || employeeId == null) {
            return false;
        }
        // 管理员参与共享设置
        if (authorityService.isAdminByE10(employeeId, tenantKey)) {
            // Administrators are never excluded.
            return false;
        }

        AuthShareSetting shareSetting = authorityShareSettingCache.getCache(tenantKey);
        // A setting without an id, such as the empty object the cache returns when none is stored,
        // counts as no setting. For a real setting with the disable-all flag on, the employee is
        // excluded unless the permission check with value "1" passes. With the flag off, the
        // employee is excluded only when the check with value "0" passes.
        if (shareSetting == null || shareSetting.getId() == null) {
            return false;
        }

        // 策略-全员不参与共享设置
        if (shareSetting.isDisableAllFlag()) {
            // 当前人员在白名单中，则参与共享设置
            return !permissionShareService.hasPermission("share_setting_list", shareSetting.getId(), "auth",
                    "1", "=", employeeId, tenantKey);
        }
        // 当前人员在白名单中，则不参与共享设置
        return permissionShareService.hasPermission("share_setting_list", shareSetting.getId(), "auth",
                "0", "=", employeeId, tenantKey);
    }

}
