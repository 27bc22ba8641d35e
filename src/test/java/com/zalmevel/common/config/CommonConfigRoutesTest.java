/*
 * Exercises the common config routes under BASE for the crm module: saving and reading tenant
 * configs, overlaying an employee's configs on the tenant's and restoring them, and the validation
 * rules for contract type groups. GROUPS is a template of three top-level groups with configIds
 * -1, -2 and -3, and String.format puts the instance's option id into its one child, so the child
 * lines up with a row a test inserts into common_config_option. Each instance has its own tenant
 * key, and clear removes that tenant's rows from the four tables the tests write after each test.
 * call sends a GET when body is null and a POST with the body otherwise.
 */
package com.zalmevel.common.config;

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
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The CRM common configuration routes of part 009 on the started program. It runs in a context of its own (the
 * property), so that the shared MockMvc context is still made where the other tests expect it.
 */
@SpringBootTest(properties = "test.context=009-config")
@AutoConfigureMockMvc
class CommonConfigRoutesTest {

    static final String BASE = "/api/crm/common/config/";
    /**
     * Receive is sent as default selected and Other as disabled; the child Sales is sent with
     * enableDefaultValue, which the option row later reads back as is_default true.
     */
    static final String GROUPS = "[{\"configId\":\"-1\",\"configValue\":\"Receive\",\"enableDefaultSelected\":true,"
            + "\"children\":[{\"configId\":\"%s\",\"configValue\":\"Sales\",\"enableDefaultValue\":true}]},"
            + "{\"configId\":\"-2\",\"configValue\":\"Pay\"},{\"configId\":\"-3\",\"configValue\":\"Other\",\"enableConfig\":false}]";

    final String tenant = "t009" + System.nanoTime();
    /**
     * One number serves as the option row id, the child configId, and in the translation test also
     * as user id, employee id and translation target, which ties those rows together.
     */
    final long option = System.nanoTime();
    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;

    @AfterEach
    void clear() {
        // Rows are removed by the instance's tenant key only, so rows of other tenants stay in
        // place.
        for (String table : new String[] {"common_config", "common_config_option", "crm_multilangset", "i18n_user_language"}) {
            jdbc.update("DELETE FROM " + table + " WHERE tenant_key = ?", tenant);
        }
    }

    ResultActions call(String path, String employee, String body) throws Exception {
        // Both the GET and the POST carry the tenant and employee headers and a JSON content type;
        // the GET passes everything through query parameters.
        MockHttpServletRequestBuilder req = (body == null ? get(BASE + path) : post(BASE + path).content(body))
                .header("X-Tenant-Key", tenant).header("X-Employee-Id", employee).contentType(MediaType.APPLICATION_JSON);
        return mvc.perform(req);
    }

    @Test
    void tenantConfigsSavedAndReadBack() throws Exception {
        // phone is sent disabled, and the answer holds one entry, name, so the disabled config is
        // left out of what is returned.
        call("updateTenantConfigs?module=crm&type=listColumn", "1", "[{\"configId\":\"name\",\"configValue\":\"Name\"},"
                + "{\"configId\":\"phone\",\"configValue\":\"Phone\",\"enableConfig\":false}]")
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].configId").value("name"));
        // Updates one config by its configId; the read below shows phone as Tel and with
        // enableConfig true, though it was saved disabled above.
        call("updateTenantConfig?module=crm&type=listColumn", "1", "{\"configId\":\"phone\",\"configValue\":\"Tel\"}");
        // Read as employee 2, not the employee who saved, so tenant configs are seen by other
        // employees.
        call("getTenantConfigs?module=crm&type=listColumn", "2", null)
                .andExpect(jsonPath("$.data[*].configValue").value(org.hamcrest.Matchers.contains("Name", "Tel")))
                .andExpect(jsonPath("$.data[1].enableConfig").value(true));
    }

    @Test
    void contractTypesKeepOptionsAndTranslate() throws Exception {
        // An existing option row named Old under parent -2, with the same id as the GROUPS child;
        // the save must rewrite this row, as the map check at the end shows.
        jdbc.update("INSERT INTO common_config_option (id, tenant_key, target_type, name, parent_id) VALUES (?, ?, 'contractType', 'Old', -2)", option, tenant);
        // Three groups are sent with Other disabled; two come back, with the child Sales under
        // Receive.
        call("updateTenantConfigs?module=crm&type=contractType", "1", String.format(GROUPS, option))
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[0].children[0].configValue").value("Sales"));
        // Binds the user whose id equals option to language 8, and adds a language 8 translation
        // of the contract type name aimed at the option row.
        jdbc.update("INSERT INTO i18n_user_language (id, tenant_key, userid, langid, langtype) VALUES (?, ?, ?, 8, 'en_US')", option, tenant, option);
        jdbc.update("INSERT INTO crm_multilangset (id, tablefield, fieldvalue, langid, tenant_key, target_id) VALUES (?, 'contract.contracttype_name', 'Sales EN', 8, ?, ?)", option, tenant, option);
        // Read as that employee, the group keeps its own name Receive while the child takes the
        // translated name Sales EN.
        call("getEmployeeConfigs?module=crm&type=contractType&onlyEnable=true", String.valueOf(option), null)
                .andExpect(jsonPath("$.data[0].configValue").value("Receive"))
                .andExpect(jsonPath("$.data[0].children[0].configValue").value("Sales EN"));
        // The row that was Old under parent -2 is now Sales under parent -1 with is_default true,
        // so the save moved and renamed it.
        org.junit.jupiter.api.Assertions.assertEquals(java.util.Map.of("name", "Sales", "parent_id", -1L, "is_default", true),
                jdbc.queryForMap("SELECT name, parent_id, is_default FROM common_config_option WHERE id = ?", option));
    }

    @Test
    void employeeConfigsOverlayTheTenantsUntilRestored() throws Exception {
        call("updateTenantConfigs?module=crm&type=contractType", "1", String.format(GROUPS, option));
        // Employee 5 disables Receive and marks Pay as default selected, so with onlyEnable only
        // Pay remains for that employee.
        call("updateEmployeeConfigs?module=crm&type=contractType", "5", "[{\"configId\":\"-2\",\"configValue\":\"Pay\","
                + "\"enableDefaultSelected\":true},{\"configId\":\"-1\",\"configValue\":\"Receive\",\"enableConfig\":false}]");
        call("getEmployeeConfigs?module=crm&type=contractType&onlyEnable=true", "5", null)
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].configId").value("-2"))
                .andExpect(jsonPath("$.data[0].enableDefaultSelected").value(true));
        // Employee 6 has no overlay and sees the tenant's groups, Receive first.
        call("getEmployeeConfigs?module=crm&type=contractType&onlyEnable=true", "6", null)
                .andExpect(jsonPath("$.data[0].configId").value("-1"));
        // After the restore, employee 5 sees the tenant's two enabled groups again, Receive first.
        call("restoreEmployee2TenantConfigs?module=crm&type=contractType", "5", null);
        call("getEmployeeConfigs?module=crm&type=contractType&onlyEnable=true", "5", null)
                .andExpect(jsonPath("$.data[0].configId").value("-1")).andExpect(jsonPath("$.data.length()").value(2));
    }

    @Test
    void contractTypeRulesRefuseAndKeepWhatWasSaved() throws Exception {
        call("updateTenantConfigs?module=crm&type=contractType", "1", String.format(GROUPS, option));
        // Each pair is a request body and the exact msg expected, for these cases in order: names
        // that are equal once trimmed (A and " A"), a blank name, two default-selected groups, no
        // enabled group, and a disabled child marked as default value.
        String[][] refused = {
                {"[{\"configId\":\"-1\",\"configValue\":\"A\"},{\"configId\":\"-2\",\"configValue\":\" A\"},{\"configId\":\"-3\",\"configValue\":\"C\"}]", "名称不能重复"},
                {"[{\"configId\":\"-1\",\"configValue\":\" \"},{\"configId\":\"-2\",\"configValue\":\"B\"},{\"configId\":\"-3\",\"configValue\":\"C\"}]", "名称不能为空"},
                {"[{\"configId\":\"-1\",\"configValue\":\"A\",\"enableDefaultSelected\":true},{\"configId\":\"-2\",\"configValue\":\"B\",\"enableDefaultSelected\":true},{\"configId\":\"-3\",\"configValue\":\"C\"}]", "只能设置一条数据为默认选中"},
                {"[{\"configId\":\"-1\",\"configValue\":\"A\",\"enableConfig\":false},{\"configId\":\"-2\",\"configValue\":\"B\",\"enableConfig\":false},{\"configId\":\"-3\",\"configValue\":\"C\",\"enableConfig\":false}]", "至少启用一个一级菜单"},
                {"[{\"configId\":\"-1\",\"configValue\":\"A\",\"children\":[{\"configId\":\"9\",\"configValue\":\"X\",\"enableConfig\":false,\"enableDefaultValue\":true}]},{\"configId\":\"-2\",\"configValue\":\"B\"},{\"configId\":\"-3\",\"configValue\":\"C\"}]", "未启用的数据不能设置为新建默认值"}};
        for (String[] r : refused) {
            // Each refusal answers status false with code 100, not the 500 of a failed request.
            call("updateTenantConfigs?module=crm&type=contractType", "1", r[0])
                    .andExpect(jsonPath("$.status").value(false)).andExpect(jsonPath("$.code").value(100)).andExpect(jsonPath("$.msg").value(r[1]));
        }
        // None of the refused saves changed the stored groups, which keep their names and order.
        call("getTenantConfigs?module=crm&type=contractType", "1", null)
                .andExpect(jsonPath("$.data[*].configValue").value(org.hamcrest.Matchers.contains("Receive", "Pay", "Other")));
    }

    @Test
    void contractTypesSaveWithTwoGroups() throws Exception {
        // Only groups -1 and -2 are sent and the save succeeds, so a third group is not required.
        call("updateTenantConfigs?module=crm&type=contractType", "1", "[{\"configId\":\"-1\",\"configValue\":\"Receive\"},"
                + "{\"configId\":\"-2\",\"configValue\":\"Pay\"}]")
                .andExpect(jsonPath("$.status").value(true)).andExpect(jsonPath("$.data[1].configValue").value("Pay"));
    }

    @Test
    void withoutSignedInUserTheAnswerFails() throws Exception {
        // Sent with no tenant or employee header, so the route fails with status false and code
        // 500.
        mvc.perform(get(BASE + "getTenantConfigs").param("module", "crm").param("type", "x"))
                .andExpect(jsonPath("$.status").value(false)).andExpect(jsonPath("$.code").value(500));
    }
}
