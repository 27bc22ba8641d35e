/*
 * Adds a menu branch for matrix conditions to a user's menu list: the top org-setting menu, a
 * matrix-setting parent under it, and the condition-matrix leaf under that. It does this only when
 * the top menu is not already in the list and the remote HRM service reports matrix permission for
 * the user. Each level is fetched from AuthorityCacheService by menu code and renamed from a label
 * lookup. A missing cache entry stops the build at that level. Any exception is logged and
 * swallowed, so the list keeps whatever was added before the failure.
 */
package com.zalmevel.common.authority.handler;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.authority.api.entity.AuthMenu;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.common.hrm.dto.matrix.enums.HrmMatrixPerm;
import com.zalmevel.common.hrm.remote.matrix.HrmMatrixRemoteService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 人力独立应用-矩阵条件扩展功能权限处理
 */
@Component
public class HrmMatrixPermExtHandler {
    private static final Logger log = LoggerFactory.getLogger(HrmMatrixPermExtHandler.class);

    @Autowired
    private AuthorityCacheService authorityCacheService;
    @RpcReference
    private HrmMatrixRemoteService hrmMatrixRemoteService;


    /**
     * 处理矩阵扩展权限
     * @param menuList
     */
    public void processExtMatrixPerm(List<AuthMenu> menuList) {
        // Tenant and operator come from the current security context.
        processExtMatrixPerm(menuList, TenantContext.getCurrentTenantKey(), UserContext.getCurrentEmployeeId());
    }

    /**
     * 处理矩阵扩展权限
     * @param menuList
     * @param tenantKey
     * @param opeUserId
     */
    public void processExtMatrixPerm(List<AuthMenu> menuList, String tenantKey, Long opeUserId) {
        try {
            String topMenuCode = "HrmOrgSetting";
            // 菜单已存在，则不再处理
            if (CollectionUtil.isNotEmpty(menuList) && menuList.stream().anyMatch(authMenu -> topMenuCode.equals(authMenu.getMenuCode()))) {
                return;
            }

            // 无矩阵权限无需处理
            if (!hrmMatrixRemoteService.userHasMtrPerm(tenantKey, opeUserId)) {
                return;
            }

            AuthMenu topMenu = generateTopAuthMenu();
            if (topMenu == null) {
                return;
            }
            // The top menu joins the list and is sorted before its children are attached. If a
            // later lookup returns null, the list keeps the top menu with whatever children the
            // cached object already had.
            menuList.add(topMenu);
            // 按showOrder重新排序菜单
            sortAuthMenuList(menuList);

            // 父菜单节点
            AuthMenu parentMenu = generateParentAuthMenu();
            if (parentMenu == null) {
                return;
            }
            // The singleton list is immutable and replaces any existing children, so matrixSetting
            // becomes the top menu's only child.
            topMenu.setChildren(Collections.singletonList(parentMenu));

            AuthMenu matrixMenu = generateMatrixAuthMenu();
            if (matrixMenu == null) {
                return;
            }
            // The parent's children are replaced by a mutable list holding just the matrix leaf.
            parentMenu.setChildren(new ArrayList<>(4));
            parentMenu.getChildren().add(matrixMenu);
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            log.error("处理矩阵扩展权限失败：{}", e.getMessage());
        }
    }

    /**
     * 生成顶级菜单authMenu
     * @return
     */
    public AuthMenu generateTopAuthMenu() {
        // Null means the code has no cache entry, and the caller then stops adding menus.
        String menuCode = "HrmOrgSetting";
        AuthMenu authMenu = authorityCacheService.getMenuCache(menuCode);
        if (authMenu == null) {
            return null;
        }
        authMenu.setMenuName(SystemEnv.getHtmlLabelName(55838L, "组织架构设置"));
        return authMenu;
    }

    /**
     * 生成父级菜单authMenu
     * @return
     */
    public AuthMenu generateParentAuthMenu() {
        String menuCode = "matrixSetting";
        AuthMenu authMenu = authorityCacheService.getMenuCache(menuCode);
        if (authMenu == null) {
            return null;
        }
        authMenu.setMenuName(SystemEnv.getHtmlLabelName(1477L, "矩阵设置"));
        return authMenu;
    }

    /**
     * 生成矩阵权限authMenu
     * @return
     */
    public AuthMenu generateMatrixAuthMenu() {
        // Looked up by the MATRIX_MENU code from HrmMatrixPerm rather than a literal string.
        AuthMenu authMenu = authorityCacheService.getMenuCache(HrmMatrixPerm.MATRIX_MENU.code);
        if (authMenu == null) {
            return null;
        }
        authMenu.setMenuName(SystemEnv.getHtmlLabelName(101762L, "条件矩阵"));
        return authMenu;
    }

    /**
     * 生成批量设置authMenu
     * @return
     */
    public AuthMenu generateMatrixBatchAuthMenu() {
        // Same pattern for the batch-adjust menu, keyed by the MATRIX_BATCH_MENU code.
        AuthMenu authMenu = authorityCacheService.getMenuCache(HrmMatrixPerm.MATRIX_BATCH_MENU.code);
        if (authMenu == null) {
            return null;
        }
        authMenu.setMenuName(SystemEnv.getHtmlLabelName(106233L, "批量调整"));
        return authMenu;
    }


    /**
     * 菜单列表排序
     * @param menuList
     */
    public static void sortAuthMenuList(List<AuthMenu> menuList) {
        // A null or empty list is returned untouched.
        if (CollectionUtil.isEmpty(menuList)) {
            return;
        }
        // Ascending by showorder, for example 3, 1, 2 becomes 1, 2, 3. A null showorder sorts
        // after every set one. List.sort is stable, so equal items keep their relative order.
        menuList.sort(Comparator.comparing(AuthMenu::getShoworder, Comparator.nullsLast(Comparator.naturalOrder())));
    }
}
