/*
 * Integration tests that post JSON to the browser routes through MockMvc and check ids or names in
 * the returned rows, with fixture data written straight to the database by JdbcTemplate. Each test
 * instance gets a clock-based tenant key and id base. organization() seeds the shared rows before
 * each test, and clear() deletes the rows of that tenant, and of tenant plus x, afterwards. browse
 * adds the tenant and current-employee headers, asserts code 200 and unwraps data.data. values
 * then picks one field from each row in response order.
 */
package com.zalmevel.common.hrm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.common.component.browser.search.BrowserDataScope;
import com.zalmevel.common.hrm.util.HrmBrowserDataFilterUtil;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * The personnel and group browsers of part 004 (types resource and channel) behind the browser routes, over a
 * tenant of its own: Ann and Bob in Research, Bob also part time in Sales, Cid disabled, Eve external; the
 * public group "Lunch club", Ann's private group "Secret club", Bob's "Other club" and their chat "Ann and Bob".
 * One test adds live, deleted and canceled grades and positions (and a root position) for the grade and position browsers.
 */
@SpringBootTest
@AutoConfigureMockMvc
class HrmBrowserRoutesTest {

    /**
     * clear() deletes from exactly these tables, so a table that a new test writes to must be
     * listed here or its rows stay behind.
     */
    static final String[] TABLES = {"department", "employee", "hrm_extra_organization", "channel", "channel_user_link", "emp_memory", "grade", "position",
            "hrm_browser_field", "hrm_status"};

    /**
     * The nanosecond suffix gives each test instance its own tenant key, so the tenant filter
     * keeps other runs' rows out of the results.
     */
    final String tenant = "b004" + System.nanoTime();
    /**
     * The base is the last nine digits of nanoTime times 100, plus a fixed high offset. Fixture
     * ids are base plus a small offset, so tests refer to rows by name rather than by literal.
     */
    final long base = 410_000_000_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 100;
    final long research = base + 1, sales = base + 2, ann = base + 11, bob = base + 12, cid = base + 13, eve = base + 14;
    /** A part-time record's id is short (17 digits at most). */
    final long bobInSales = System.nanoTime() % 1_000_000_000L;

    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;
    /**
     * Called directly in the scope test rather than through a route.
     */
    @Autowired HrmBrowserDataFilterUtil filterUtil;
    final ObjectMapper json = new ObjectMapper();

    @BeforeEach
    void organization() {
        // Two top-level departments. disporder puts Research before Sales.
        jdbc.update("INSERT INTO department (id, name, parent, tenant_key, status, type, is_delete, subcompanyid, disporder)"
                + " VALUES (?, 'Research', 0, ?, 1, 'department', 0, 0, 1), (?, 'Sales', 0, ?, 1, 'department', 0, 0, 2)",
                research, tenant, sales, tenant);
        // One insert shared by all four seeded employees. Personnel status, security level and
        // account type are fixed in the SQL.
        String employee = "INSERT INTO employee (id, username, pinyin, status, department, type, tenant_key, personnel_status,"
                + " permanently_delete, user_id, sec_level, accounttype) VALUES (?, ?, ?, ?, ?, ?, ?, '1', 0, ?, 10, 0)";
        jdbc.update(employee, ann, "Ann Lee", "annlee", "normal", research, "inside", tenant, ann);
        jdbc.update(employee, bob, "Bob Stone", "bobstone", "normal", research, "inside", tenant, bob);
        // Cid is unavailable and Eve is external with no department. The default resource list
        // expects neither of them.
        jdbc.update(employee, cid, "Cid Gone", "cidgone", "unavailable", research, "inside", tenant, cid);
        jdbc.update(employee, eve, "Eve Out", "eveout", "normal", null, "external", tenant, eve);
        // Bob's extra row in Sales, with the short id, is the part-time record that the resource
        // browser lists beside his main row when asked.
        jdbc.update("INSERT INTO hrm_extra_organization (id, tenant_key, employee_id, department_id, status, if_base_info, delete_type)"
                + " VALUES (?, ?, ?, ?, 1, 0, 0)", bobInSales, tenant, bob, sales);
        // isprivate and is_chat set the kind of each group: one public group, two private groups,
        // and one private chat.
        String channel = "INSERT INTO channel (id, creator, name, deleted, tenant_key, isprivate, is_chat, create_time) VALUES (?, ?, ?, 0, ?, ?, ?, NOW())";
        jdbc.update(channel, base + 31, ann, "Lunch club", tenant, 0, 0);
        jdbc.update(channel, base + 32, ann, "Secret club", tenant, 1, 0);
        jdbc.update(channel, base + 33, bob, "Other club", tenant, 1, 0);
        jdbc.update(channel, base + 34, ann, "Ann and Bob", tenant, 1, 1);
        String member = "INSERT INTO channel_user_link (id, employee, channel, tenant_key, sort_num) VALUES (?, ?, ?, ?, 1)";
        // Ann is linked to her private group and to the chat, and Bob to his own group and to the
        // chat. No one is linked to the public group.
        jdbc.update(member, base + 41, ann, base + 32, tenant);
        jdbc.update(member, base + 42, bob, base + 33, tenant);
        jdbc.update(member, base + 43, ann, base + 34, tenant);
        jdbc.update(member, base + 44, bob, base + 34, tenant);
    }

    @AfterEach
    void clear() {
        for (String table : TABLES) {
            // The second key, tenant plus x, also removes the foreign-tenant employee added by the
            // cross-tenant test. Table names come only from the constant array, and the keys are
            // bound as parameters.
            jdbc.update("DELETE FROM `" + table + "` WHERE tenant_key IN (?, ?)", tenant, tenant + "x");
        }
    }

    JsonNode browse(String path, String body) throws Exception {
        // Every call runs as Ann, in the test tenant.
        String answer = mvc.perform(post("/api/hrm/common/browser/" + path).header("X-Tenant-Key", tenant)
                        .header("X-Employee-Id", String.valueOf(ann)).contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString();
        JsonNode result = json.readTree(answer);
        // The whole answer text is the failure message, so a refused call shows its reason.
        assertEquals(200, result.path("code").asInt(), answer);
        // The rows sit two levels down, under data.data.
        return result.path("data").path("data");
    }

    static List<String> values(JsonNode rows, String field) {
        List<String> values = new ArrayList<>();
        // path gives a missing node rather than null, so a row without the field adds an empty
        // string instead of failing.
        rows.forEach(row -> values.add(row.path(field).asText()));
        return values;
    }

    @Test
    void theResourceBrowserListsPartTimeRowsOnRequestAndLeavesOutTheDisabledAndExternal() throws Exception {
        // By default only Ann and Bob are listed: Cid is disabled, Eve is external, and part-time
        // rows are off.
        assertEquals(Arrays.asList(String.valueOf(ann), String.valueOf(bob)), values(browse("data/resource", "{}"), "id"));
        // By department, descending: Bob's part-time row in Sales first, with its own department.
        JsonNode rows = browse("data/resource", "{\"containsPartTimeEmployee\":\"true\",\"sortKey\":\"department\",\"sortType\":\"desc\"}");
        // Sorting by department in descending order puts the Sales part-time row before the two
        // Research rows.
        assertEquals(Arrays.asList(String.valueOf(bobInSales), String.valueOf(ann), String.valueOf(bob)), values(rows, "id"));
        assertEquals(sales, rows.get(0).path("departmentId").asLong());
        // The keyword stone matches only Bob.
        assertEquals(Arrays.asList(String.valueOf(bob)), values(browse("data/resource", "{\"keywords\":\"stone\"}"), "id"));
    }

    @Test
    void theEmployeesPickedLatelyComeFirst() throws Exception {
        // Ann (opt_id) picked Bob (e_id). The recently command returns only him, and the
        // autocomplete with an empty search puts him before Ann.
        jdbc.update("INSERT INTO emp_memory (id, e_id, opt_id, opt_time, tenant_key) VALUES (?, ?, ?, NOW(), ?)", base + 51, bob, ann, tenant);
        assertEquals(Arrays.asList(String.valueOf(bob)), values(browse("data/resource", "{\"cmd\":\"recently\"}"), "id"));
        assertEquals(Arrays.asList(String.valueOf(bob), String.valueOf(ann)), values(browse("complete/resource", "{\"searchValue\":\"\"}"), "id"));
    }

    @Test
    void employeesPickedByIdComeBackWithTheirNames() throws Exception {
        // Both ids go in one comma-separated string, and both names come back.
        assertEquals(Arrays.asList("Ann Lee", "Bob Stone"), values(browse("destData/resource", "{\"selectIds\":\"" + ann + "," + bob + "\"}"), "name"));
    }

    @Test
    void anEmployeeOfAnotherTenantIsNotPickedById() throws Exception {
        // Zed belongs to the tenant key plus x, so asking for him by id from the test tenant
        // returns only Ann.
        jdbc.update("INSERT INTO employee (id, username, status, type, tenant_key, permanently_delete) VALUES (?, 'Zed Other', 'normal', 'inside', ?, 0)",
                base + 15, tenant + "x");
        assertEquals(Arrays.asList("Ann Lee"), values(browse("destData/resource", "{\"selectIds\":\"" + ann + "," + (base + 15) + "\"}"), "name"));
    }

    @Test
    void theDepartmentAndSubcompanyPickersAndTheTeamTreeAnswer() throws Exception {
        // Head office has no parent and is its own subcompany. The following update then sets
        // virtualid 1 on every department of the tenant, Head office included.
        jdbc.update("INSERT INTO department (id, name, parent, tenant_key, status, type, is_delete, subcompanyid, disporder)"
                + " VALUES (?, 'Head office', NULL, ?, 1, 'subcompany', 0, ?, 0)", base + 3, tenant, base + 3);
        jdbc.update("UPDATE department SET virtualid = 1 WHERE tenant_key = ?", tenant);
        // Only the two departments are listed; Head office, a subcompany, does not appear.
        assertEquals(Arrays.asList("Research", "Sales"), values(browse("data/department", "{\"cmd\":\"list\",\"current\":1,\"pageSize\":10}"), "name"));
        assertEquals(Arrays.asList("Head office"), values(browse("complete/subcompany", "{\"searchValue\":\"head\"}"), "name"));
        // The teams tree of the left panel shows the subcompany as a node, with its name under
        // content.
        assertEquals(Arrays.asList("Head office"), values(browse("leftData/resource", "{\"cmd\":\"teams\"}"), "content"));
    }

    @Test
    void aDepartmentRangeLimitsTheAutoComplete() throws Exception {
        // Dan works in Sales, so a range limited to Research must leave him out.
        jdbc.update("INSERT INTO employee (id, username, pinyin, status, department, type, tenant_key, personnel_status,"
                + " permanently_delete, user_id, sec_level, accounttype) VALUES (?, 'Dan Sale', 'dansale', 'normal', ?, 'inside', ?, '1', 0, ?, 10, 0)",
                base + 16, sales, tenant, base + 16);
        List<String> ids = values(browse("complete/resource", "{\"searchValue\":\"\",\"rangeDeptIds\":[" + research + "]}"), "id");
        // The ids are sorted because this test checks the range, not the order. All ids have the
        // same number of digits, so string order equals numeric order.
        ids.sort(null);
        assertEquals(Arrays.asList(String.valueOf(ann), String.valueOf(bob)), ids);
    }

    @Test
    void theGradeCountMatchesItsRows() throws Exception {
        String grade = "INSERT INTO grade (id, code, name, disporder, isdelete, tenant_key) VALUES (?, ?, ?, ?, 0, ?)";
        // Both grades are live, so the count must be two.
        jdbc.update(grade, base + 61, "G1", "Junior", 1, tenant);
        jdbc.update(grade, base + 62, "G2", "Senior", 2, tenant);
        // This call is posted directly because the total sits at data.total, not under data.data
        // where browse looks.
        String answer = mvc.perform(post("/api/hrm/common/browser/count/grade").header("X-Tenant-Key", tenant)
                        .header("X-Employee-Id", String.valueOf(ann)).contentType(MediaType.APPLICATION_JSON).content("{}"))
                .andReturn().getResponse().getContentAsString();
        assertEquals(2, json.readTree(answer).path("data").path("total").asInt(), answer);
    }

    @Test
    void theGroupBrowserShowsPublicGroupsTheUsersPrivateGroupsAndChatsByName() throws Exception {
        // In public mode, only Lunch club matches club, even though Ann also has private groups
        // with that word.
        assertEquals(Arrays.asList("Lunch club"), values(browse("complete/channel", "{\"cmd\":\"publicChannel\",\"searchValue\":\"club\"}"), "name"));
        // In private mode, only Ann's own Secret club appears. Bob's Other club has no link to
        // Ann.
        assertEquals(Arrays.asList("Secret club"), values(browse("complete/channel", "{\"cmd\":\"privateChannel\",\"searchValue\":\"club\"}"), "name"));
        // In chat mode, only the group with is_chat set appears.
        assertEquals(Arrays.asList("Ann and Bob"), values(browse("complete/channel", "{\"cmd\":\"chatChannel\",\"searchValue\":\"\"}"), "name"));
        // A public group is not listed in private mode, even when the search matches its name.
        assertEquals(0, browse("complete/channel", "{\"cmd\":\"privateChannel\",\"searchValue\":\"lunch\"}").size());
    }

    @Test
    void thePositionAndGradeBrowsersListTheTenantsLiveRowsByName() throws Exception {
        String grade = "INSERT INTO grade (id, code, name, disporder, isdelete, tenant_key) VALUES (?, ?, ?, ?, ?, ?)";
        jdbc.update(grade, base + 61, "G1", "Junior", 1, 0, tenant);
        jdbc.update(grade, base + 62, "G2", "Senior", 2, 0, tenant);
        // Old senior has isdelete set to 1 and must not appear in any of the grade lists below.
        jdbc.update(grade, base + 63, "G3", "Old senior", 3, 1, tenant);
        String position = "INSERT INTO `position` (id, name, disporder, parent, is_delete, is_canceled, tenant_key) VALUES (?, ?, ?, 0, ?, ?, ?)";
        jdbc.update(position, base + 71, "Engineer", 1, 0, 0, tenant);
        jdbc.update(position, base + 72, "Lead engineer", 2, 0, 0, tenant);
        // One deleted position and one canceled position. Neither may appear in any of the
        // position lists.
        jdbc.update(position, base + 73, "Gone engineer", 3, 1, 0, tenant);
        jdbc.update(position, base + 74, "Canceled engineer", 4, 0, 1, tenant);

        assertEquals(Arrays.asList("Junior", "Senior"), values(browse("data/grade", "{}"), "name"));
        // A quick search on name gives a title that joins the name and the code with a bar.
        assertEquals(Arrays.asList("Senior|G2"), values(browse("data/grade", "{\"quickSearchDatas\":{\"name\":\"sen\"}}"), "title"));
        assertEquals(Arrays.asList("Junior"), values(browse("complete/grade", "{\"searchValue\":\"jun\"}"), "name"));

        // Paging is sent as numbers here. A later test sends the same values as text.
        String page = "\"current\":1,\"pageSize\":10";
        assertEquals(Arrays.asList("Engineer", "Lead engineer"), values(browse("data/position", "{" + page + "}"), "name"));
        assertEquals(Arrays.asList("Lead engineer"), values(browse("data/position", "{" + page + ",\"quickSearchDatas\":{\"keyword\":\"lead\"}}"), "name"));
        assertEquals(Arrays.asList("Lead engineer"), values(browse("complete/position", "{\"searchValue\":\"lead\"}"), "name"));

        // The tree starts at the tenant's root position (no parent), the first level below it.
        jdbc.update("INSERT INTO `position` (id, name, disporder, parent, is_delete, is_canceled, tenant_key) VALUES (?, 'Company', 0, NULL, 0, 0, ?)", base + 70, tenant);
        JsonNode tree = browse("data/position", "{\"cmd\":\"tree\"}");
        assertEquals(Arrays.asList("Company"), values(tree, "content"));
        // The two live positions, stored with parent 0, appear under Company, even though their
        // parent column does not hold Company's id.
        assertEquals(Arrays.asList("Engineer", "Lead engineer"), values(tree.get(0).path("children"), "content"));
    }

    @Test
    void theResourceBrowserWithTheMobileColumnAndNoMaskingSettingsListsEveryone() throws Exception {
        // A MOBILE column is enabled for the resource browser, and the tenant has no masking rows.
        jdbc.update("INSERT INTO hrm_browser_field (id, tenant_key, field_name, field_enable, default_enable, field_order, browser_type, is_delete)"
                + " VALUES (?, ?, 'MOBILE', 1, 1, 1, 'RESOURCE', 0)", base + 81, tenant);
        jdbc.update("UPDATE employee SET mobile = '13800000001' WHERE id = ?", ann);
        // The list shows the same two ids as the default list, so adding the column must not drop
        // rows.
        assertEquals(Arrays.asList(String.valueOf(ann), String.valueOf(bob)), values(browse("data/resource", "{}"), "id"));
    }

    @Test
    void thePersonnelStatusBrowserShowsACustomStatusByItsOwnName() throws Exception {
        // A custom status is stored under code_id 900 with custom_name Intern, and the list must
        // show that custom name.
        jdbc.update("INSERT INTO hrm_status (id, tenant_key, code_id, custom_name, systype, status, delete_type, dsporder, create_time)"
                + " VALUES (?, ?, 900, 'Intern', 0, 1, 0, 20, NOW())", base + 91, tenant);
        assertTrue(values(browse("data/hrm_personnelStatus", "{}"), "name").contains("Intern"));
    }

    @Test
    void employeesPickedForMailCarryTheirMailAsId() throws Exception {
        jdbc.update("UPDATE employee SET email = 'bob@example.com' WHERE id = ?", bob);
        // With fromEmail set, the row id is Bob's mail rather than his employee id.
        assertEquals(Arrays.asList("bob@example.com"), values(browse("complete/resource", "{\"searchValue\":\"stone\",\"fromEmail\":\"1\"}"), "id"));
    }

    @Test
    void thePositionListTakesPagingSentAsText() throws Exception {
        String position = "INSERT INTO `position` (id, name, disporder, parent, is_delete, is_canceled, tenant_key) VALUES (?, ?, ?, 0, 0, 0, ?)";
        jdbc.update(position, base + 71, "Engineer", 1, tenant);
        jdbc.update(position, base + 72, "Lead engineer", 2, tenant);
        // current and pageSize sent as strings must give the same page as numbers do.
        assertEquals(Arrays.asList("Engineer", "Lead engineer"), values(browse("data/position", "{\"current\":\"1\",\"pageSize\":\"10\"}"), "name"));
    }

    /** A form-field scope takes the ids of a user target as employees, not those of a department target. */
    @Test
    void aFormFieldScopeTakesOnlyUserTargets() {
        // Both scopes have the type resource. The part of scopeInfo after the colon names the kind
        // of target.
        BrowserDataScope user = new BrowserDataScope(), department = new BrowserDataScope();
        user.setScopeType("resource");
        user.setScopeInfo(ann + ":user");
        department.setScopeType("resource");
        department.setScopeInfo(research + ":department");
        Map<String, Object> params = new HashMap<>();
        params.put("scopeConfig", Arrays.asList(user, department));
        // The result is a list of Long, and Research's id must not appear in it.
        assertEquals(Arrays.asList(ann), filterUtil.getFormCommonConditionFilterIds(params));
    }
}
