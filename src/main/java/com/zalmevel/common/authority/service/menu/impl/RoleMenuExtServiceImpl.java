/*
 * Grants the "authorityManagement" and "roleSettings" menu codes to an employee whom the
 * maintainer cache service reports as a role maintainer; otherwise it grants none.
 */
package com.zalmevel.common.authority.service.menu.impl;

import com.zalmevel.common.authority.service.menu.MenuExtService;
import com.zalmevel.common.authority.service.role.RoleMaintainerCacheService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 角色维护者控制
 */
@Service
public class RoleMenuExtServiceImpl implements MenuExtService {

    private static final Logger log = LoggerFactory.getLogger(RoleMenuExtServiceImpl.class);

    @Autowired
    private RoleMaintainerCacheService roleMaintainerCacheService;

    @Override
    public List<String> getExtMenuCode(String tenantKey, Long employeeId) {
        List<String> menuCodeList = new ArrayList<>();
        try {
            // 判断登陆用户是否是角色维护者
            if (roleMaintainerCacheService.isRoleMaintainer(tenantKey, employeeId)) {
                // Callers cannot add to the fixed-size list that Arrays.asList returns.
                menuCodeList = Arrays.asList("authorityManagement", "roleSettings");
            }
        } catch (Exception e) {
            // An exception from the check is logged and swallowed, so the result stays the empty
            // list.
            log.error("获取是否是角色维护者异常:", e);
        }
        return menuCodeList;
    }
}
