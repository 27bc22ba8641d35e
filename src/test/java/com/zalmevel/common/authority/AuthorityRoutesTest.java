/*
 * Calls the authority routes of the started program over rows of a fresh tenant. Menus are shared
 * by all tenants, so the menus Root, Mail and Docs and their permission sets are inserted once
 * with per-run codes, and the cached whole-menu list is dropped. Each test then adds two
 * departments, ann and bob in research, and role editors holding "edit" on Docs and Mail. Ann is a
 * member of editors with her own department's scope; bob is not. Routes are reached through
 * MockMvc with tenant and employee headers, except the service route, which takes them as
 * parameters; two tests call the menu services and caches directly.
 */
package com.zalmevel.common.authority;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.empty;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.zalmevel.authority.api.entity.AuthMenu;
import com.zalmevel.common.authority.service.AuthorityMenuService;
import com.zalmevel.common.authority.service.menu.AuthorityMenuCache;
import com.zalmevel.common.authority.service.menu.AuthorityMenuCacheService;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.util.WeaverCommonBeanUtil;
import com.zalmevel.component.utils.spring.IOCContext;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The authority routes of part 011 on the started program, over rows of its own: the menu Root with
 * the children Docs and Mail; role Editors granted "edit" on Docs (not "view") and on Mail, whose
 * member Ann (department Research) manages her own department through it; Bob holds no role.
 */
@SpringBootTest
@AutoConfigureMockMvc
class AuthorityRoutesTest {

    /** Menus are one list for all tenants (cached as a whole), so their codes are new each run. */
    static final String RUN = "m" + System.nanoTime();
    /**
     * Three menu codes derived from RUN so rows of earlier runs in the shared menu list never
     * match.
     */
    static final String ROOT = RUN + "root", DOCS = RUN + "docs", MAIL = RUN + "mail";
    /**
     * Static so the menu rows are inserted once per class loader and not once per test instance.
     */
    static boolean menusMade;

    final String tenant = "t011" + System.nanoTime();
    final long base = 110_000_000_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 100;
    /**
     * grant is the id of ann's membership row; the org row refers to it to give that membership
     * its scope.
     */
    final long research = base + 1, sales = base + 2, ann = base + 11, bob = base + 12, editors = base + 21, grant = base + 22;

    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;
    @Autowired BaseCache cache;
    @Autowired ApplicationContext program;
    @Autowired AuthorityMenuService menus;
    @Autowired AuthorityMenuCache menuCache;
    @Autowired AuthorityMenuCacheService menuCacheService;

    @BeforeEach
    void rows() {
        // Hands the running context to two helper classes through fresh instances on every test,
        // before any route is called.
        new IOCContext().setApplicationContext(program);
        new WeaverCommonBeanUtil().setApplicationContext(program);
        if (!menusMade) {
            // Mail has showorder 2 and Docs 3, both under Root, which is why child lists come back
            // as Mail then Docs.
            jdbc.update("INSERT INTO auth_menu (menu_code, menu_name, menu_type, menu_route, parent_code, showorder) VALUES"
                    + " (?, 'Root', 'menu', ?, NULL, 1), (?, 'Mail', 'menu', ?, ?, 2), (?, 'Docs', 'menu', ?, ?, 3)",
                    ROOT, "/" + ROOT, MAIL, "/" + MAIL, ROOT, DOCS, "/" + DOCS, ROOT);
            // Docs gets both view and edit sets while the role below holds only edit, so a route
            // that lists every set of the menu would fail the "edit" checks.
            jdbc.update("INSERT INTO auth_permission_set (menu_code, permission_set_code, permission_set_name) VALUES"
                    + " (?, 'view', 'View'), (?, 'edit', 'Edit'), (?, 'edit', 'Edit')", DOCS, DOCS, MAIL);
            // Drops the cached whole-menu list so the menus just inserted are read on the next
            // lookup.
            cache.del("AUTHORITY", "ALL_MENU-v3", "[]");
            menusMade = true;
        }
        jdbc.update("INSERT INTO department (id, name, parent, tenant_key, status, type, delete_type, is_delete, subcompanyid, disporder)"
                + " VALUES (?, 'Research', 0, ?, 1, 'department', 0, 0, 0, 1), (?, 'Sales', 0, ?, 1, 'department', 0, 0, 0, 2)",
                research, tenant, sales, tenant);
        jdbc.update("INSERT INTO employee (id, username, status, department, type, tenant_key, personnel_status, permanently_delete,"
                + " dsporder, user_id, sec_level, accounttype) VALUES (?, 'Ann Lee', 'normal', ?, 'inside', ?, '1', 0, 1, ?, 10, 0),"
                + " (?, 'Bob Stone', 'normal', ?, 'inside', ?, '1', 0, 2, ?, 10, 0)", ann, research, tenant, ann, bob, research, tenant, bob);
        jdbc.update("INSERT INTO auth_role (id, tenant_key, role_name, type, is_default) VALUES (?, ?, 'Editors', 1, '0')", editors, tenant);
        jdbc.update("INSERT INTO auth_user_role (id, tenant_key, role_id, user_id, resource_type, member_level) VALUES (?, ?, ?, ?, 'RESOURCE', '1')",
                grant, tenant, editors, ann);
        jdbc.update("INSERT INTO auth_user_org (tenant_key, role_id, user_role_id, scope_type) VALUES (?, ?, ?, 'ORIGINAL_DEPT_SCOPE')",
                tenant, editors, grant);
        // edit on both children, none on Root; Root still leads to them through check-menu.
        jdbc.update("INSERT INTO auth_role_permission_set (tenant_key, role_id, menu_code, permission_set_code) VALUES (?, ?, ?, 'edit'), (?, ?, ?, 'edit')",
                tenant, editors, DOCS, tenant, editors, MAIL);
    }

    ResultActions call(MockHttpServletRequestBuilder request, long employee) throws Exception {
        return mvc.perform(request.header("X-Tenant-Key", tenant).header("X-Employee-Id", String.valueOf(employee)));
    }

    ResultActions permissions(String body, long employee) throws Exception {
        // The check-permission body is JSON naming the menu by code or route, optionally with a
        // department.
        return call(post("/api/hrm/menu/check-permission").contentType(MediaType.APPLICATION_JSON).content(body), employee);
    }

    @Test
    void theMenusAndRightsOfTheCurrentUserComeFromHisRoles() throws Exception {
        // Root's children that ann reaches through her role, in showorder: Mail, then Docs.
        call(get("/api/hrm/menu/check-menu").param("menuCode", ROOT), ann)
                .andExpect(jsonPath("$[*].menuCode", contains(MAIL, DOCS)));
        // Only "edit" comes back for Docs, though the menu also has "view".
        permissions("{\"menuCode\":\"" + DOCS + "\"}", ann).andExpect(jsonPath("$.data[*].code", contains("edit")));

        // Bob holds no role, so both the menu list and the rights are empty.
        call(get("/api/hrm/menu/check-menu").param("menuCode", ROOT), bob).andExpect(jsonPath("$", empty()));
        permissions("{\"menuCode\":\"" + DOCS + "\"}", bob).andExpect(jsonPath("$.data", empty()));
    }

    @Test
    void theMenuFormsOfTheAppAndServiceRoutesAndTheTree() throws Exception {
        // In the tree form, both children of Root are reported at level 2.
        call(get("/api/hrm/menu/check-menu").param("menuCode", ROOT).param("isTree", "true"), ann)
                .andExpect(jsonPath("$[*].menuLevel", contains(2, 2)));
        call(get("/api/app/hrm/menu/check-menu").param("menuCode", DOCS), ann).andExpect(jsonPath("$[*].menuCode", contains(DOCS)));
        // The service route takes tenantKey and employeeId as request parameters instead of
        // headers.
        mvc.perform(get("/sapi/hrm/menu/check-menu").param("menuCode", ROOT).param("tenantKey", tenant).param("employeeId", String.valueOf(ann)))
                .andExpect(jsonPath("$[*].menuCode", contains(MAIL, DOCS)));
        // An unknown menu code gives an empty list rather than an error.
        call(get("/api/hrm/menu/check-menu").param("menuCode", "none" + RUN), ann).andExpect(jsonPath("$", empty()));
    }

    @Test
    void aRightAskedForADepartmentNeedsItInTheRolesScope() throws Exception {
        // research is inside ann's own department scope, sales is not, so the same right is
        // answered for one and empty for the other.
        permissions("{\"menuCode\":\"" + DOCS + "\",\"departmentId\":" + research + "}", ann).andExpect(jsonPath("$.data[*].code", contains("edit")));
        permissions("{\"menuCode\":\"" + DOCS + "\",\"departmentId\":" + sales + "}", ann).andExpect(jsonPath("$.data", empty()));
        // a menu named by its route
        call(post("/api/app/hrm/menu/check-permission").contentType(MediaType.APPLICATION_JSON)
                .content("{\"menuRoute\":\"" + MAIL + "\",\"departmentId\":" + research + "}"), ann)
                .andExpect(jsonPath("$.data[*].code", contains("edit")));
    }

    @Test
    void theDetachStateOfAModule() throws Exception {
        // HRM is detached for the tenant with research as its department, which check-detach is
        // expected to return.
        jdbc.update("INSERT INTO auth_detach (tenant_key, module_code, detachable, department_id) VALUES (?, 'HRM', '1', ?)", tenant, research);
        // The /api route accepts the lower-case code; CRM has no row and answers "0".
        call(get("/api/hrm/menu/check-detach").param("moduleType", "hrm"), ann)
                .andExpect(jsonPath("$.data.detachable").value("1")).andExpect(jsonPath("$.data.departmentId").value(research));
        call(get("/api/hrm/menu/check-detach").param("moduleType", "CRM"), ann).andExpect(jsonPath("$.data.detachable").value("0"));
        // the app route takes the code as it is given
        call(get("/api/app/hrm/menu/check-detach").param("moduleType", "hrm"), ann)
                .andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.msg").value("模块编码不存在！"));
        // An unknown module code returns the same message as the app route's rejected lower-case
        // code.
        call(get("/api/hrm/menu/check-detach").param("moduleType", "nomodule"), ann).andExpect(jsonPath("$.msg").value("模块编码不存在！"));
    }

    @Test
    void whoIsLeftOutOfSharingWhenAllAreDisabled() throws Exception {
        long setting = base + 31;
        // The tenant's share setting disables all sharing, with flag 1.
        jdbc.update("INSERT INTO auth_share_setting (id, tenant_key, disable_all_flag) VALUES (?, ?, 1)", setting, tenant);
        // Ann is on the setting's white list (a share record of it given to her)
        jdbc.update("INSERT INTO auth_ph_share_setting_list (id, source_type, source_id, target_type, target_id, permission_type, tenant_key, delete_type)"
                + " VALUES (?, 1, ?, 1, ?, 1, ?, 0)", base + 32, setting, ann, tenant);
        // Ann has a share record of the setting and is left out of the disabling, so the check
        // answers false; bob has none and gets true.
        call(get("/api/hrm/authority/checkDisableAll"), ann).andExpect(jsonPath("$.data").value(false));
        call(get("/api/hrm/authority/checkDisableAll"), bob).andExpect(jsonPath("$.data").value(true));
    }

    @Test
    void theRoleMemberBrowserListsAndFindsTheRolesMembers() throws Exception {
        // Bob joins editors as a second member, with no scope row.
        jdbc.update("INSERT INTO auth_user_role (tenant_key, role_id, user_id, resource_type, member_level) VALUES (?, ?, ?, 'RESOURCE', '1')",
                tenant, editors, bob);
        String role = "\"roleId\":\"" + editors + "\"";
        // Page 1 with page size 1 holds only ann, bob being on page 2.
        call(post("/api/authority/common/browser/data/roleUser").contentType(MediaType.APPLICATION_JSON)
                .content("{" + role + ",\"current\":\"1\",\"pageSize\":\"1\"}"), ann)
                .andExpect(jsonPath("$.data.data[*].name", contains("Ann Lee")));
        // The completion search finds bob by his surname and returns his id as a string.
        call(post("/api/authority/common/browser/complete/roleUser").contentType(MediaType.APPLICATION_JSON)
                .content("{" + role + ",\"searchValue\":\"Stone\"}"), ann)
                .andExpect(jsonPath("$.data.data[*].id", contains(String.valueOf(bob))));
        // editors + 5 is no role of this tenant, so even a member's name finds nobody.
        call(post("/api/authority/common/browser/complete/roleUser").contentType(MediaType.APPLICATION_JSON)
                .content("{\"roleId\":\"" + (editors + 5) + "\",\"searchValue\":\"Ann\"}"), ann)
                .andExpect(jsonPath("$.data.data", empty()));
    }

    @Test
    void theRoleMemberBrowsersQuickSearchFindsByName() throws Exception {
        jdbc.update("INSERT INTO auth_user_role (tenant_key, role_id, user_id, resource_type, member_level) VALUES (?, ?, ?, 'RESOURCE', '1')",
                tenant, editors, bob);
        // init names "userName" as the quick search key
        call(post("/api/authority/common/browser/data/roleUser").contentType(MediaType.APPLICATION_JSON)
                .content("{\"roleId\":\"" + editors + "\",\"current\":\"1\",\"pageSize\":\"10\",\"quickSearchDatas\":{\"userName\":\"Stone\"}}"), ann)
                .andExpect(jsonPath("$.data.data[*].name", contains("Bob Stone")));
    }

    @Test
    void theMenuTreeOfTheCurrentUserKeepsItsChildrensNames() {
        // Picks Root out of ann's menu tree; get() fails the test if it is absent.
        AuthMenu root = menus.currentMenuTree(tenant, ann).stream().filter(menu -> ROOT.equals(menu.getMenuCode())).findFirst().get();
        List<String> children = root.getChildren().stream().map(AuthMenu::getMenuName).collect(Collectors.toList());
        // Checks that the root's name and its children's names survive the tree build, in
        // showorder.
        assertEquals(Arrays.asList("Root", "Mail", "Docs"), Arrays.asList(root.getMenuName(), children.get(0), children.get(1)));
    }

    @Test
    void aMenuAddedIsSeenOnceAllMenuCachesAreCleared() {
        // Fills the whole-menu cache first, so the new row is only seen if removeAllMenuCache
        // really drops it.
        menuCache.getAllMenuCache();
        jdbc.update("INSERT INTO auth_menu (menu_code, menu_name, menu_type, menu_route, parent_code, showorder) VALUES (?, 'New', 'menu', ?, NULL, 4)",
                RUN + "new", "/" + RUN + "new");
        menuCacheService.removeAllMenuCache();
        // Exactly one menu with the new code is expected; its row stays in the shared menu table
        // after the test.
        assertEquals(1, menuCache.getAllMenuCache().stream().filter(menu -> (RUN + "new").equals(menu.getMenuCode())).count());
    }
}
