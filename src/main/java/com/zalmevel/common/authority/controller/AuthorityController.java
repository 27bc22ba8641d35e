/*
 * Exposes REST endpoints that answer permission questions for the current user: which menus they
 * may see, which permission sets apply to a menu page, whether a module has detach turned on, and
 * whether the "all users" choice is disabled. Each route is registered for both a module path and
 * a module/child-module path. There are /api/app variants for the app side, plus a /sapi variant
 * that takes employee and tenant as request parameters instead of the logged-in context. Handlers
 * only check input and otherwise delegate to the four injected services, passing the employee and
 * tenant from UserContext and TenantContext.
 */
package com.zalmevel.common.authority.controller;

import com.zalmevel.authority.api.entity.AuthDetach;
import com.zalmevel.authority.api.entity.AuthMenu;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.authority.service.AuthorityMenuService;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.authority.service.MenuPermissionSetDTO;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "系统权限集接口")
@RequestMapping
public class AuthorityController {
    /**
     * Services are field-injected by Spring; each handler delegates to one of them.
     */
    @Autowired
    private AuthorityMenuService authorityMenuService;
    @Autowired
    private AuthorityService authorityService;
    @Autowired
    private AuthDetachManager authDetachManager;
    @Autowired
    private AppDetachManager appDetachManager;

    @ApiOperation("获取当前用户有权限的菜单页面")
    @GetMapping({"/api/{module}/menu/check-menu", "/api/{module}/{childModule}/menu/check-menu"})
    public List<AuthMenu> checkMenu(AuthMenu authMenu) {

        // The tree flag picks which service overload runs; both branches use the logged-in
        // employee and tenant, never values from the request.
        if (authMenu.getIsTree()) {
            return authorityMenuService.checkMenu(authMenu.getMenuCode(), UserContext.getCurrentEmployeeId(), TenantContext.getCurrentTenantKey(), authMenu.getIsTree());
        } else {
            return authorityMenuService.checkMenu(authMenu.getMenuCode(), UserContext.getCurrentEmployeeId(), TenantContext.getCurrentTenantKey());
        }

    }
    @ApiOperation("获取当前用户有权限的菜单页面")
    @GetMapping({"/api/app/{module}/menu/check-menu", "/api/app/{module}/{childModule}/menu/check-menu"})
    public List<AuthMenu> checkMenuByApp(AuthMenu authMenu) {
            // Unlike checkMenu, ignores the tree flag and always uses the three-argument lookup.
            return authorityMenuService.checkMenu(authMenu.getMenuCode(), UserContext.getCurrentEmployeeId(), TenantContext.getCurrentTenantKey());
    }

    @ApiOperation("获取当前用户有权限的菜单页面")
    @GetMapping({"/sapi/{module}/menu/check-menu", "/sapi/{module}/{childModule}/menu/check-menu"})
    public List<AuthMenu> checkMenuBySapi(String menuCode, Long employeeId, String tenantKey) {
        // Employee and tenant come straight from request parameters rather than the security
        // context, so the caller decides whose menus are checked.
        return authorityMenuService.checkMenu(menuCode, employeeId, tenantKey);

    }

    @ApiOperation("根据当前页面获取页面权限")
    @PostMapping({"/api/{module}/menu/check-permission", "/api/{module}/{childModule}/menu/check-permission"})
    public WeaResult<List<MenuPermissionSetDTO>> checkPermission(@RequestBody AuthMenu authMenu) {
        // With a department id, the permission sets are resolved for that department; without one,
        // the two-argument overload is used with only menu code and route.
        if (authMenu.getDepartmentId() != null) {
            List<MenuPermissionSetDTO> menuPermissionSetDTOList = authorityService.checkMenuPermissionSet(authMenu.getMenuCode(), authMenu.getMenuRoute(), authMenu.getDepartmentId());

            return WeaResult.success(menuPermissionSetDTOList);
        } else {
            List<MenuPermissionSetDTO> menuPermissionSetDTOList = authorityService.checkMenuPermissionSet(authMenu.getMenuCode(), authMenu.getMenuRoute());

            return WeaResult.success(menuPermissionSetDTOList);
        }
    }
    @ApiOperation("根据当前页面获取页面权限")
    @PostMapping({"/api/app/{module}/menu/check-permission", "/api/app/{module}/{childModule}/menu/check-permission"})
    public WeaResult<List<MenuPermissionSetDTO>> checkPermissionByApp(@RequestBody AuthMenu authMenu) {
        // Same body as checkPermission, bound to the app-side routes.
        if (authMenu.getDepartmentId() != null) {
            List<MenuPermissionSetDTO> menuPermissionSetDTOList = authorityService.checkMenuPermissionSet(authMenu.getMenuCode(), authMenu.getMenuRoute(), authMenu.getDepartmentId());

            return WeaResult.success(menuPermissionSetDTOList);
        } else {
            List<MenuPermissionSetDTO> menuPermissionSetDTOList = authorityService.checkMenuPermissionSet(authMenu.getMenuCode(), authMenu.getMenuRoute());

            return WeaResult.success(menuPermissionSetDTOList);
        }
    }

    @ApiOperation("获取模块分权状态")
    @GetMapping({"/api/{module}/menu/check-detach", "/api/{module}/{childModule}/menu/check-detach"})
    public WeaResult<AuthDetach> checkDetach(String moduleType) {
        // Upper-cases the code before the enum lookup, except when it equals the string form of
        // ModuleType.global, which is kept as is; e.g. "abc" becomes "ABC".
        if (StringUtils.isNotEmpty(moduleType) && !StringUtils.equals(moduleType, ModuleType.global.toString()))
        {
            moduleType= moduleType.toUpperCase();
        }
        // EnumUtils.isValidEnum returns false for null or empty input, so a missing moduleType
        // also yields the failure result with its localised message.
        if (!EnumUtils.isValidEnum(ModuleType.class, moduleType)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(212061L,"模块编码不存在！"));
        }
       // At this point moduleType is the exact name of a ModuleType constant.
       return WeaResult.success(authDetachManager.getDetach(moduleType));
    }

    @ApiOperation("获取模块分权状态")
    @GetMapping({"/api/app/{module}/menu/check-detach", "/api/app/{module}/{childModule}/menu/check-detach"})
    public WeaResult<AuthDetach> checkDetachByApp(String moduleType) {
        // No upper-casing here, so the code must already match an enum constant name exactly,
        // including case.
        if (!EnumUtils.isValidEnum(ModuleType.class, moduleType)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(212061L,"模块编码不存在！"));
        }
        return WeaResult.success(authDetachManager.getDetach(moduleType));
    }

    @ApiOperation("是否禁用所有人")
    @GetMapping({"/api/{module}/authority/checkDisableAll", "/api/{module}/{childModule}/authority/checkDisableAll"})
    public WeaResult<Boolean> checkAppDetachDisableAll() {
        // The endpoint takes no parameters; the answer is computed for the logged-in tenant and
        // employee.
        return WeaResult.success(appDetachManager.isDisableAll(TenantContext.getCurrentTenantKey(), UserContext.getCurrentEmployeeId()));
    }
}
