package com.zalmevel.common.mybatis.permission;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The routes of the permission data component and of the permission cache on the started program.
 */
@SpringBootTest
@AutoConfigureMockMvc
class PermissionRoutesTest {

    static final String BASE = "/api/app/hrm/component/data/permission/";

    final String tenant = "t001r" + System.nanoTime();
    final long source = System.nanoTime() % 1_000_000_000L;

    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;

    @AfterEach
    void clear() {
        jdbc.update("DELETE FROM channel_ph_channel_share WHERE tenant_key = ?", tenant);
    }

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
        call("table/list", list).andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.data[0].targetId").value("42"))
                .andExpect(jsonPath("$.data.data[0].objType").value("人力资源"));

        Long id = jdbc.queryForObject("SELECT id FROM channel_ph_channel_share WHERE tenant_key = ?", Long.class, tenant);
        call("table/delete", "{\"permissionId\":\"channel_share\",\"ids\":\"" + id + "\"}")
                .andExpect(jsonPath("$.code").value(200));
        call("table/list", list).andExpect(jsonPath("$.data.total").value(0));
    }

    @Test
    void incompleteRequestsAreRefused() throws Exception {
        call("table/list", "{}").andExpect(jsonPath("$.code").value(500)).andExpect(jsonPath("$.msg").value("入参不全"));
        call("table/delete", "{\"permissionId\":\"channel_share\"}").andExpect(jsonPath("$.code").value(500));
        call("table/delete", "{\"permissionId\":\"channel_share\",\"ids\":\"x\"}")
                .andExpect(jsonPath("$.msg").value("程序内部错误"));
    }

    @Test
    void cacheSettingsAreShown() throws Exception {
        mvc.perform(get("/api/app/hrm/data/permission/cache/config").header("X-Tenant-Key", tenant))
                .andExpect(jsonPath("$.data.isEnableSourceIdCache").value(false))
                .andExpect(jsonPath("$.data.applicationName").exists());
    }

    @Test
    void moduleRolesOfAnEntityGroup() throws Exception {
        mvc.perform(post("/sapi/app/data/permission/entity/group/get/module/role").header("X-Tenant-Key", tenant)
                .contentType(MediaType.APPLICATION_JSON).content("{\"module\":\"customer\",\"entityId\":\"1\"}"))
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data.data").isEmpty());
    }
}
