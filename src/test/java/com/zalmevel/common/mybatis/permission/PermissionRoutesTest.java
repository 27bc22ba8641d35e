/*
 * Drives the permission routes through MockMvc on the started program and checks their JSON
 * answers. Share rules go to channel_ph_channel_share under permission id channel_share and tenant
 * headers, and clear() deletes this tenant's rows after each test. Some tests also call a service
 * bean directly to compare with a route. Others unwrap an AOP proxy, swap private fields of its
 * target by reflection for a stub or test settings, and put the old values back in finally.
 */
package com.zalmevel.common.mybatis.permission;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.empty;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.permission.service.EntityGroupPersonnelListService;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.tool.service.sharding.ServiceShardingTable;
import com.zalmevel.common.mybatis.permission.transfer.entity.EntityGroupPersonnelResponse;
import com.zalmevel.common.mybatis.permission.transfer.entity.ModuleRoleResponse;
import com.zalmevel.common.mybatis.permission.transfer.service.EntityGroupPersonnelService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The routes of the permission data component, of the shared sources and the permission cache, and of entity
 * groups on the started program.
 */
@SpringBootTest
@AutoConfigureMockMvc
class PermissionRoutesTest {

    /**
     * Prefix of the share table routes add, list and delete.
     */
    static final String BASE = "/api/app/hrm/component/data/permission/";

    /**
     * JUnit makes a new instance per test, so each test has its own tenant.
     */
    final String tenant = "t001r" + System.nanoTime();
    /**
     * A record id under 1e9, so it fits an int in JSON answers.
     */
    final long source = System.nanoTime() % 1_000_000_000L;

    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;
    @Autowired EntityGroupPersonnelListService entityGroups;
    @Autowired PermissionShareService shares;
    @Autowired ServiceShardingTable shardingService;

    @AfterEach
    void clear() {
        jdbc.update("DELETE FROM channel_ph_channel_share WHERE tenant_key = ?", tenant);
    }

    /**
     * Posts the JSON body as employee 7 of this tenant.
     */
    ResultActions call(String path, String body) throws Exception {
        return mvc.perform(post(BASE + path)
                .header("X-Tenant-Key", tenant).header("X-Employee-Id", "7")
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    @Test
    void shareRulesAreSavedListedAndDeleted() throws Exception {
        call("table/add", "{\"permissionId\":\"channel_share\",\"tableName\":\"channel\",\"sourceId\":" + source
                + ",\"sourceType\":1,\"targetType\":1,\"targetId\":42,\"permissionType\":1}")
                .andExpect(jsonPath("$.code").value(200));
        String list = "{\"permissionId\":\"channel_share\",\"id\":" + source + "}";
        // Listing by permission id and record id returns one rule, its target id as a string, with
        // objType giving the label of target type 1.
        call("table/list", list).andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.data[0].targetId").value("42"))
                .andExpect(jsonPath("$.data.data[0].objType").value("人力资源"));

        // The delete route takes share ids as a string, so the stored id is read from the table.
        Long id = jdbc.queryForObject("SELECT id FROM channel_ph_channel_share WHERE tenant_key = ?", Long.class, tenant);
        call("table/delete", "{\"permissionId\":\"channel_share\",\"ids\":\"" + id + "\"}")
                .andExpect(jsonPath("$.code").value(200));
        call("table/list", list).andExpect(jsonPath("$.data.total").value(0));
    }

    @Test
    void theShareListHoldsTheAskedTarget() throws Exception {
        // Both rules share the same record; the format fills target type and target id.
        String share = "{\"permissionId\":\"channel_share\",\"tableName\":\"channel\",\"sourceId\":" + source
                + ",\"sourceType\":1,\"targetType\":%d,\"targetId\":%d,\"permissionType\":1}";
        call("table/add", String.format(share, 1, 42)).andExpect(jsonPath("$.code").value(200));
        call("table/add", String.format(share, 2, 5)).andExpect(jsonPath("$.code").value(200));
        // The params filter keeps only the rule for person 42, not the target of type 2.
        call("table/list", "{\"permissionId\":\"channel_share\",\"id\":" + source + ",\"params\":{\"targetType\":1,\"targetId\":42}}")
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.data[0].targetId").value("42"));
    }

    @Test
    void incompleteRequestsAreRefused() throws Exception {
        // An empty body is refused with code 500; a delete without ids also gets 500.
        call("table/list", "{}").andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.msg").value("入参不全"));
        call("table/delete", "{\"permissionId\":\"channel_share\"}").andExpect(jsonPath("$.code").value(500));
        // A non-numeric id reaches the handler and fails there, so the message is the internal
        // error one, not the missing input one.
        call("table/delete", "{\"permissionId\":\"channel_share\",\"ids\":\"x\"}")
                .andExpect(jsonPath("$.msg").value("程序内部错误"));
    }

    @Test
    void cacheSettingsAreShown() throws Exception {
        // The source id cache is off in this context, and the answer names the application.
        mvc.perform(get("/api/app/hrm/data/permission/cache/config").header("X-Tenant-Key", tenant))
                .andExpect(jsonPath("$.data.isEnableSourceIdCache").value(false))
                .andExpect(jsonPath("$.data.applicationName").exists());
    }

    @Test
    void moduleRolesOfAnEntityGroup() throws Exception {
        // With no roles known for this module and entity, the data list is empty.
        mvc.perform(post("/sapi/app/data/permission/entity/group/get/module/role").header("X-Tenant-Key", tenant)
                .contentType(MediaType.APPLICATION_JSON).content("{\"module\":\"customer\",\"entityId\":\"1\"}"))
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data.data").isEmpty());
    }

    @Test
    void theSourcesSharedToAnEmployeeAreAnsweredByTheDataPermissionRoutes() throws Exception {
        call("table/add", "{\"permissionId\":\"channel_share\",\"tableName\":\"channel\",\"sourceId\":" + source
                + ",\"sourceType\":1,\"targetType\":1,\"targetId\":42,\"permissionType\":1}");
        String query = "employeeId=%d&tenantKey=" + tenant + "&tableName=channel&permissionId=channel_share";
        // Without the right, the route answers 401, so the sources are checked on the service
        // below.
        mvc.perform(get("/api/app/hrm/data/permission/getSourceIdsByEmployeeId2?" + String.format(query, 42) + "&permissionType=1"))
                .andExpect(status().isUnauthorized());
        // the route answers only holders of its right; its service gives the sources
        assertEquals(List.of(source), shares.getSourceIdsByEmployeeId2(42L, tenant, "channel", "channel_share", 1));
        assertEquals(List.of(), shares.getSourceIdsByEmployeeId2(43L, tenant, "channel", "channel_share", 1));
        // The cache route groups sources by permission type; source is under 1e9, so the int cast
        // keeps its value and matches the parsed JSON number.
        mvc.perform(get("/api/app/hrm/data/permission/cache/sourceIdCache/getSourceIds?" + String.format(query, 42)))
                .andExpect(jsonPath("$.data.permissionType1", contains((int) source))).andExpect(jsonPath("$.data.permissionType0", empty()));
        // With the default settings the sharding route still answers with its success text.
        mvc.perform(get("/api/app/hrm/data/permission/sharding")).andExpect(content().string("sharding success"));
    }

    @Test
    void theShardingRouteCreatesTheShardsAndCopiesEachTenantToItsShard() throws Exception {
        // Fields are set on the object behind the proxy, where the route's code reads them.
        Object sharding = AopTestUtils.getUltimateTargetObject(shardingService);
        // The shards go into the current database, named in the URL.
        String url = jdbc.queryForObject("SELECT CONCAT('jdbc:mariadb://127.0.0.1:3306/', DATABASE())", String.class);
        // the database's root has no password, which the pass refuses, so the address carries it
        Map<String, String> settings = Map.of("flag", "true", "url", url + "?user=root&password=", "username", "root",
                "password", "-", "shardingTable", "t001shd", "shardingTag", "t001shd", "shardingSize", "2");
        Map<String, Object> before = new HashMap<>();
        // Keeps each field's old value before setting the new one, for the finally block.
        settings.forEach((field, value) -> {
            before.put(field, ReflectionTestUtils.getField(sharding, field));
            ReflectionTestUtils.setField(sharding, field, value);
        });
        try {
            // the sharded table has the layout of the shards
            jdbc.execute("DROP TABLE IF EXISTS t001shd, t001shd_0, t001shd_1, t001shd_wrel");
            // createShardingTable gives DDL for shard x; renaming t001shd_x to t001shd gives the
            // base table the shards' layout.
            jdbc.execute(((String) ReflectionTestUtils.invokeMethod(sharding, "createShardingTable", "x")).replace("t001shd_x", "t001shd"));
            // Five rows of four tenants: ta has two, tb, tc and td one each.
            jdbc.update("INSERT INTO t001shd (id, source_type, source_id, target_type, permission_type, tenant_key) VALUES "
                    + "(1, 1, 1, 1, 1, 'ta'), (2, 1, 2, 1, 1, 'ta'), (3, 1, 3, 1, 1, 'tb'), (4, 1, 4, 1, 1, 'tc'), (5, 1, 5, 1, 1, 'td')");
            mvc.perform(get("/api/app/hrm/data/permission/sharding")).andExpect(content().string("sharding success"));
        } finally {
            before.forEach((field, value) -> ReflectionTestUtils.setField(sharding, field, value));
        }
        // each of the four tenants is placed once, and each row is copied to its tenant's shard only
        assertEquals(4, jdbc.queryForObject("SELECT COUNT(*) FROM t001shd_wrel", Integer.class));
        // Both counts must be 5: all rows lie in the shards, and AND binds before OR, so each row
        // counts only when it lies in the shard its tenant maps to.
        assertEquals(List.of(5, 5), List.of(jdbc.queryForObject("SELECT (SELECT COUNT(*) FROM t001shd_0) + (SELECT COUNT(*) FROM t001shd_1)", Integer.class),
                jdbc.queryForObject("SELECT COUNT(*) FROM t001shd s JOIN t001shd_wrel r ON r.tenant_key = s.tenant_key WHERE s.id IN (SELECT id FROM t001shd_0) AND r.sharding_table = 't001shd_0'"
                        + " OR s.id IN (SELECT id FROM t001shd_1) AND r.sharding_table = 't001shd_1'", Integer.class)));
    }

    @Test
    void cacheReloadsNeedTheirTenantAndEmployee() throws Exception {
        String base = "/api/app/hrm/data/permission/cache/sourceIdCache/";
        // Without a tenant the reload is refused; with a tenant but no employee also; with both it
        // answers 200.
        mvc.perform(get(base + "reloadTenantKey")).andExpect(jsonPath("$.msg").value("tenantKey cannot be empty!"));
        mvc.perform(get(base + "reloadEmployee").param("tenantKey", tenant)).andExpect(jsonPath("$.msg").value("tenantKey or employeeId cannot be empty!"));
        mvc.perform(get(base + "reloadEmployee").param("tenantKey", tenant).param("employeeId", "42")).andExpect(jsonPath("$.code").value(200));
    }

    @Test
    void personnelOfAnEntityGroupWithoutItsModulesProviderIsEmpty() throws Exception {
        // No provider serves crm, so the data list is empty with code 200.
        mvc.perform(post("/sapi/app/data/permission/entity/group/get/personnel").header("X-Tenant-Key", tenant)
                .contentType(MediaType.APPLICATION_JSON).content("{\"module\":\"crm\",\"entityId\":\"1\"}"))
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data.data").isEmpty());
    }

    /** A module's provider (another host of the suite) gives the members of an entity's roles. */
    static class TaskMembers implements EntityGroupPersonnelService {
        @Override
        public List<ModuleRoleResponse> getModuleRole(String module, String entityId, String tenantKey, Long currentUserId) {
            return null;
        }

        @Override
        public Page<EntityGroupPersonnelResponse> get(String module, String entityId, List<String> roles, String tenantKey, int pageNum, int pageSize) {
            // A page of total 4 holding all four members, whatever page is asked for.
            Page<EntityGroupPersonnelResponse> page = new Page<>(pageNum, pageSize, 4);
            page.setRecords(List.of(member(501L, "负责人", null, null), member(502L, "参与人", 1, 502L),
                    member(null, "共享人", 17, 503L), member(null, "共享人", 14, 77L)));
            return page;
        }

        /**
         * Adds a share only when a target type is given; the role is "r" plus the id.
         */
        static EntityGroupPersonnelResponse member(Long id, String roleName, Integer targetType, Long targetId) {
            EntityGroupPersonnelResponse member = new EntityGroupPersonnelResponse();
            member.setId(id);
            member.setRole("r" + id);
            member.setRoleName(roleName);
            if (targetType != null) {
                PermissionShareBean share = new PermissionShareBean();
                share.setTargetType(targetType);
                share.setTargetId(targetId);
                member.setPermissionShareBean(share);
            }
            return member;
        }
    }

    @Test
    void theMembersOfAnEntityGroupAreTheProvidersPersonsAndShares() throws Exception {
        // Swaps the provider on the object behind the proxy and puts the old one back in finally.
        Object service = AopTestUtils.getUltimateTargetObject(entityGroups);
        Object before = ReflectionTestUtils.getField(service, "entityGroupPersonnelTaskService");
        ReflectionTestUtils.setField(service, "entityGroupPersonnelTaskService", new TaskMembers());
        try {
            // persons directly and by a person share, the share's target for type 17, the entity's own group (14) left out
            mvc.perform(post("/sapi/app/data/permission/entity/group/get/personnel").contentType(MediaType.APPLICATION_JSON)
                            .content("{\"module\":\"task\",\"entityId\":\"9\",\"groupId\":77,\"tenantKey\":\"" + tenant + "\",\"pageSize\":4}"))
                    .andExpect(jsonPath("$.data.data[*].id", contains(501, 502, 503)))
                    .andExpect(jsonPath("$.data.data[*].entityRole", contains("2", "3", "4")))
                    .andExpect(jsonPath("$.data.hasMore").value(true));
        } finally {
            ReflectionTestUtils.setField(service, "entityGroupPersonnelTaskService", before);
        }
    }
}
