package com.zalmevel.common.mybatis.permission.config;

import com.zalmevel.common.mybatis.permission.service.PermissionModuleSourceService;
import com.zalmevel.common.mybatis.permission.service.PermissionModuleTargetService;
import com.zalmevel.common.mybatis.permission.service.PermissionSourceTypeService;
import com.zalmevel.common.mybatis.permission.service.PermissionTargetTypeService;
import com.zalmevel.common.mybatis.permission.service.PermissionTypeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Sets up the data-permission metadata: the tables of the source types, target types, permission
 * types and of the source and target types each permission id accepts. A module calls
 * initPermissionData before it registers its permission ids; the tables are created only where
 * they are missing, so repeated calls change nothing.
 */
@Component
public class PermissionConfig {

    @Lazy
    @Autowired
    private PermissionModuleSourceService permissionModuleSourceService;

    @Lazy
    @Autowired
    private PermissionModuleTargetService permissionModuleTargetService;

    @Lazy
    @Autowired
    private PermissionSourceTypeService permissionSourceTypeService;

    @Lazy
    @Autowired
    private PermissionTargetTypeService permissionTargetTypeService;

    @Lazy
    @Autowired
    private PermissionTypeService permissionTypeService;

    /**
     * Creates the metadata tables that do not exist yet; true when every statement ran.
     */
    public boolean initPermissionData() {
        boolean ok = Boolean.TRUE.equals(permissionSourceTypeService.create());
        ok &= Boolean.TRUE.equals(permissionTargetTypeService.create());
        ok &= Boolean.TRUE.equals(permissionTypeService.create());
        ok &= Boolean.TRUE.equals(permissionModuleSourceService.create());
        ok &= Boolean.TRUE.equals(permissionModuleTargetService.create());
        return ok;
    }
}
