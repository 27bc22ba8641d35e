/*
 * Runs the started program through MockMvc to check routes guarded by a permission code and mapper
 * methods annotated with @DataScope. Once per class loader, a permission set "read" of a per-run
 * menu is linked to the route's code, the cached relation list is dropped and the t011_doc table
 * is created. Before each test, a fresh tenant gets three documents, two departments, three
 * employees in research and a role holding "read". Ann is granted it with her own department's
 * scope and carol with all departments, and HRM is marked detachable. Route tests identify the
 * user by headers; mapper tests call signIn to set the request and permission metadata directly,
 * and signOut clears both after each test.
 */
package com.zalmevel.common.authority;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.empty;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.zalmevel.common.authority.annotation.DataScope;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.annotation.WeaPermissionMetadata;
import com.zalmevel.common.authority.context.PermissionContext;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.common.cache.base.BaseCache;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @WeaPermission and @DataScope on the started program: a route whose permission is granted through
 * a role answers only its holders, and a query of a @DataScope mapper method keeps to the
 * departments that the role's organisation scope gives the current user (module HRM detached).
 * Ann holds the right "read" of the menu Docs, for her own department Research; Carol holds it for
 * all departments; Bob holds nothing. Documents a and b are Research's, c is Sales'.
 */
@SpringBootTest
@AutoConfigureMockMvc
class AuthorityPermissionTest {

    /** The permission code of AuthorityGuardedController's route: module, class and method (ScanRequestMappingHandler). */
    static final String CODE = "HRM.AuthorityGuardedController.docs";
    /**
     * A new menu code each run, since the permission set rows are inserted without a tenant key
     * and would otherwise meet rows of earlier runs.
     */
    static final String DOCS = "p" + System.nanoTime() + "docs";
    /**
     * Static because JUnit makes a new instance for each test; an instance field would repeat the
     * one-time inserts every time.
     */
    static boolean rightsMade;

    @Mapper
    public interface ScopedDocMapper {
        /**
         * HRM is marked detachable for the tenant, so this query is expected to keep to the
         * departments of the caller's scope.
         */
        @DataScope(scopeName = "d.department", moduleType = ModuleType.HRM)
        @Select("select d.id from t011_doc d where d.tenant_key = #{tenant} order by d.id")
        List<Long> docs(@Param("tenant") String tenant);

        /**
         * No moduleType: the test expects the same result as the HRM method, with signIn's
         * metadata naming HRM as the module.
         */
        @DataScope(scopeName = "d.department")
        @Select("select d.id from t011_doc d where d.tenant_key = #{tenant} order by d.id")
        List<Long> docsOfThePermissionsModule(@Param("tenant") String tenant);

        /**
         * The tenant has no auth_detach row for CRM, so this query is expected to return every
         * document unscoped, even for a user with no role.
         */
        @DataScope(scopeName = "d.department", moduleType = ModuleType.CRM)
        @Select("select d.id from t011_doc d where d.tenant_key = #{tenant} order by d.id")
        List<Long> docsOfAnUndetachedModule(@Param("tenant") String tenant);

        /**
         * An unparenthesised OR; the scope has to cover both branches, so for ann only a
         * (research) is left and c (sales) is dropped.
         */
        @DataScope(scopeName = "d.department", moduleType = ModuleType.HRM)
        @Select("select d.id from t011_doc d where d.tenant_key = #{tenant} and d.title = 'a' or d.tenant_key = #{tenant} and d.title = 'c' order by d.id")
        List<Long> docsAOrC(@Param("tenant") String tenant);

        /**
         * Unqualified column and a UNION ALL: each branch must be scoped on its own, so only b
         * survives for ann.
         */
        @DataScope(scopeName = "department", moduleType = ModuleType.HRM)
        @Select("select id from t011_doc where tenant_key = #{tenant} and title = 'b' union all select id from t011_doc where tenant_key = #{tenant} and title = 'c'")
        List<Long> docsBAndC(@Param("tenant") String tenant);

        @DataScope(scopeName = "department", moduleType = ModuleType.HRM)
        @Update("update t011_doc set title = title where tenant_key = #{tenant}")
        int touch(@Param("tenant") String tenant);
    }

    final String tenant = "t011p" + System.nanoTime();
    /**
     * Same 100-id block scheme as the other authority tests, with its own leading constant so
     * their blocks don't overlap.
     */
    final long base = 111_000_000_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 100;
    final long research = base + 1, sales = base + 2, ann = base + 11, bob = base + 12, carol = base + 13;
    /**
     * Role readers at base + 21, documents at + 41 to + 43; grant ids + 31 to + 33 are passed to
     * grant.
     */
    final long readers = base + 21, a = base + 41, b = base + 42, c = base + 43;

    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;
    @Autowired BaseCache cache;
    @Autowired ScopedDocMapper docs;
    @Autowired AuthorityCacheService authorityCache;

    @BeforeEach
    void rows() {
        if (!rightsMade) {
            jdbc.update("INSERT INTO auth_permission_set (menu_code, permission_set_code, permission_set_name) VALUES (?, 'read', 'Read')", DOCS);
            jdbc.update("INSERT INTO auth_permission_set_rel (menu_code, permission_set_code, permission_code) VALUES (?, 'read', ?)", DOCS, CODE);
            // Drops the cached list of all permission set relations, so the relation just inserted
            // is read on the next check.
            cache.del("AUTHORITY", "ALL_PERMISSION_SET_REL-v1", "[]");
            // The document table exists only for these tests and is created once; its rows are
            // tenant-keyed per test.
            jdbc.execute("CREATE TABLE IF NOT EXISTS t011_doc (id BIGINT PRIMARY KEY, tenant_key VARCHAR(64), department BIGINT, title VARCHAR(16))");
            rightsMade = true;
        }
        jdbc.update("INSERT INTO t011_doc (id, tenant_key, department, title) VALUES (?, ?, ?, 'a'), (?, ?, ?, 'b'), (?, ?, ?, 'c')",
                a, tenant, research, b, tenant, research, c, tenant, sales);
        jdbc.update("INSERT INTO department (id, name, parent, tenant_key, status, type, delete_type, is_delete, subcompanyid, disporder)"
                + " VALUES (?, 'Research', 0, ?, 1, 'department', 0, 0, 0, 1), (?, 'Sales', 0, ?, 1, 'department', 0, 0, 0, 2)",
                research, tenant, sales, tenant);
        // All three employees sit in research, so what separates them is only their grant and its
        // scope.
        for (long employee : new long[] {ann, bob, carol}) {
            jdbc.update("INSERT INTO employee (id, username, status, department, type, tenant_key, personnel_status, permanently_delete,"
                    + " dsporder, user_id, sec_level, accounttype) VALUES (?, 'E', 'normal', ?, 'inside', ?, '1', 0, 1, ?, 10, 0)",
                    employee, research, tenant, employee);
        }
        jdbc.update("INSERT INTO auth_role (id, tenant_key, role_name, type, is_default) VALUES (?, ?, 'Readers', 1, '0')", readers, tenant);
        // The role holds the menu's "read" set, which through the relation above carries the
        // route's permission code.
        jdbc.update("INSERT INTO auth_role_permission_set (tenant_key, role_id, menu_code, permission_set_code) VALUES (?, ?, ?, 'read')", tenant, readers, DOCS);
        grant(base + 31, ann, "ORIGINAL_DEPT_SCOPE");
        grant(base + 32, carol, "ALL_SCOPE");
        // Turns on detach for HRM in this tenant only; CRM is left without a row.
        jdbc.update("INSERT INTO auth_detach (tenant_key, module_code, detachable) VALUES (?, 'HRM', '1')", tenant);
    }

    /**
     * Adds a member row for the employee and an org row pointing back at it by user_role_id,
     * carrying the scope type; an employee never passed here holds nothing.
     */
    void grant(long id, long employee, String scope) {
        jdbc.update("INSERT INTO auth_user_role (id, tenant_key, role_id, user_id, resource_type, member_level) VALUES (?, ?, ?, ?, 'RESOURCE', '1')",
                id, tenant, readers, employee);
        jdbc.update("INSERT INTO auth_user_org (tenant_key, role_id, user_role_id, scope_type) VALUES (?, ?, ?, ?)", tenant, readers, id, scope);
    }

    @AfterEach
    void signOut() {
        // Clears what signIn set, so a later test does not run with the previous user or metadata.
        PermissionContext.remove();
        RequestContextHolder.resetRequestAttributes();
    }

    ResultActions call(String path, long employee) throws Exception {
        // The tenant goes both as the route's own parameter and as a header; the employee is taken
        // from X-Employee-Id.
        return mvc.perform(get(path).param("tenant", tenant).header("X-Tenant-Key", tenant).header("X-Employee-Id", String.valueOf(employee)));
    }

    /** As the interceptor leaves it for a request of the guarded route. */
    void signIn(long employee) {
        // The headers mirror those a real request would carry; the metadata names CODE and module
        // HRM.
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("X-Tenant-Key", tenant);
        request.addHeader("X-Employee-Id", String.valueOf(employee));
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        PermissionContext.setWeaPermissionMetadata(new WeaPermissionMetadata(CODE, null, "", "GET", false, "HRM", ""));
    }

    @Test
    void aGuardedRouteAnswersItsHoldersWithTheirDepartmentsData() throws Exception {
        // Ann's own department scope covers only research, giving a and b; carol's all-department
        // scope adds c from sales.
        call("/api/t011/guarded/docs", ann).andExpect(status().isOk()).andExpect(jsonPath("$.ids", contains(a, b)));
        call("/api/t011/guarded/docs", carol).andExpect(jsonPath("$.ids", contains(a, b, c)));

        // Bob has no grant, so the guard answers 401 with its own body code and message.
        call("/api/t011/guarded/docs", bob).andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.code").value(401)).andExpect(jsonPath("$.msg").value("暂无权限！"));
    }

    @Test
    void aNewHolderPassesOnceHisRolesCacheIsCleared() throws Exception {
        // This first refusal caches bob's empty role list; the grant below is not seen until that
        // cache entry is removed.
        call("/api/t011/guarded/docs", bob).andExpect(status().isUnauthorized());
        grant(base + 33, bob, "ALL_SCOPE");
        // as a change of his roles does
        authorityCache.removeUserRoleListCache(tenant, bob);
        call("/api/t011/guarded/docs", bob).andExpect(status().isOk());
    }

    @Test
    void theMenusRightsAreHandedToTheRouteAndPublicRoutesPassAll() throws Exception {
        // With menuCode given, the route is handed that menu's sets, here ann's "read".
        mvc.perform(get("/api/t011/guarded/docs").param("tenant", tenant).param("menuCode", DOCS)
                        .header("X-Tenant-Key", tenant).header("X-Employee-Id", String.valueOf(ann)))
                .andExpect(jsonPath("$.sets[*].code", contains("read")));
        // another request of the route, without a menu, gets none of them
        call("/api/t011/guarded/docs", ann).andExpect(jsonPath("$.sets", empty()));
        // The open route has no permission code, so bob, who holds nothing, still gets its body.
        call("/api/t011/guarded/open", bob).andExpect(status().isOk()).andExpect(content().string("open"));
    }

    @Test
    void aQueryKeepsToTheScopeOrAnswersNothingWithoutOne() {
        signIn(ann);
        // The same two documents through both HRM-scoped methods, since both resolve to HRM.
        assertEquals(List.of(a, b), docs.docs(tenant));
        assertEquals(List.of(a, b), docs.docsOfThePermissionsModule(tenant));
        signIn(bob);
        // No role means no scope, which is expected to match nothing rather than everything.
        assertEquals(List.of(), docs.docs(tenant));
        // writes are never scoped
        assertEquals(3, docs.touch(tenant));
    }

    @Test
    void theWholeQueryIsScopedOrNotAtAll() {
        signIn(ann);
        // the query's own condition is kept whole (its OR does not escape), each UNION branch is scoped
        assertEquals(List.of(a), docs.docsAOrC(tenant));
        // c is in sales and falls outside ann's scope in its UNION branch.
        assertEquals(List.of(b), docs.docsBAndC(tenant));
        // a module without detach is not scoped
        signIn(bob);
        // Bob holds nothing, yet gets all three because CRM is not detached.
        assertEquals(List.of(a, b, c), docs.docsOfAnUndetachedModule(tenant));
    }
}
