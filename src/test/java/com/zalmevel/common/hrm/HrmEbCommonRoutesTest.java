/*
 * Tests two personnel-field routes against the started program with MockMvc. Each test writes rows
 * straight into hrm_field with JdbcTemplate under a tenant key unique to the run, then posts to
 * the route with that tenant and an employee id in the headers. The tests read the JSON answer and
 * check which fields come back and in what order. After each test, every row of the tenant is
 * deleted.
 */
package com.zalmevel.common.hrm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The e-builder field routes of part 004 (/api/{module}/ebCommon): the fields a component may show
 * for a kind of record are the tenant's personnel fields of that kind (hrm_field, not deleted), in
 * display order, named by their label or their stored name.
 */
@SpringBootTest
@AutoConfigureMockMvc
class HrmEbCommonRoutesTest {

    final String tenant = "t004eb" + System.nanoTime();
    /**
     * Gives each run its own block of 100 ids; for example nanoTime % 1e9 = 123 gives
     * 400000000000012300, and the rows use base + 1 to base + 5.
     */
    final long base = 400_000_000_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 100;

    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;
    final ObjectMapper json = new ObjectMapper();

    @AfterEach
    void clear() {
        // Removes the rows of both tests, since all of them use this run's tenant.
        jdbc.update("DELETE FROM hrm_field WHERE tenant_key = ?", tenant);
    }

    void field(long id, String scope, String fieldname, String name, int order, int deleted) {
        // Each row's relation_id is its own id, and every row here is of type 'input'.
        jdbc.update("INSERT INTO hrm_field (id, tenant_key, name, data_scope, field_type, fieldname, relation_id, dsporder, delete_type)"
                + " VALUES (?, ?, ?, ?, 'input', ?, ?, ?, ?)", id, tenant, name, scope, fieldname, id, order, deleted);
    }

    JsonNode showFields(String type) throws Exception {
        // The employee id base + 11 matches no inserted row; it only fills the header.
        String body = mvc.perform(post("/api/hrm/ebCommon/getShowFields").param("type", type)
                .header("X-Tenant-Key", tenant).header("X-Employee-Id", String.valueOf(base + 11)))
                .andReturn().getResponse().getContentAsString();
        JsonNode result = json.readTree(body);
        // Passing the body as the message shows the whole answer when the code is not 200.
        assertEquals(200, result.path("code").asInt(), body);
        return result.path("data");
    }

    @Test
    void showFieldsOfAKindInDisplayOrder() throws Exception {
        field(base + 1, "position", "code", "Code", 2, 0);
        field(base + 2, "position", "name", "Name", 1, 0);
        // Has delete_type 1, so it must not appear in the answer.
        field(base + 3, "position", "old", "Old", 3, 1);
        field(base + 4, "department", "manager", "Manager", 1, 0);
        // Expects name (order 1) and then code (order 2); Old is deleted and Manager belongs to
        // another kind.
        JsonNode fields = showFields("position");
        assertEquals(2, fields.size(), fields.toString());
        assertEquals("name", fields.get(0).path("key").asText());
        assertEquals("Name", fields.get(0).path("value").asText());
        assertEquals("code", fields.get(1).path("key").asText());
        assertEquals("manager", showFields("department").get(0).path("key").asText());
        // A kind with no rows gives an empty data array, not an error.
        assertEquals(0, showFields("grade").size());
    }

    @Test
    void theSexFilterOffersBothSexes() throws Exception {
        jdbc.update("INSERT INTO hrm_field (id, tenant_key, name, data_scope, field_type, fieldname, relation_id, dsporder, delete_type)"
                + " VALUES (?, ?, 'Sex', 'employee', 'Select', 'sex', ?, 1, 0)", base + 5, tenant, base + 5);
        String body = mvc.perform(post("/api/hrm/ebCommon/getEmpFilterFields")
                .header("X-Tenant-Key", tenant).header("X-Employee-Id", String.valueOf(base + 11)))
                .andReturn().getResponse().getContentAsString();
        // Reads the children of the first filter field, which should be the 'sex' select inserted
        // above.
        JsonNode sexes = json.readTree(body).path("data").path(0).path("childFields");
        assertEquals("male", sexes.path(0).path("id").asText(), body);
        assertEquals("female", sexes.path(1).path("id").asText(), body);
    }
}
