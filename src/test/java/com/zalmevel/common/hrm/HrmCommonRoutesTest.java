/*
 * Integration tests for the personnel routes under /api/hrm/common/, run through MockMvc against
 * the started Spring context with its real database and Redis. Before each test, organization()
 * inserts a small organization under a fresh tenant key and a fresh block of ids. Each test then
 * calls routes with the tenant and signed-in employee headers and checks the ordered ids or fields
 * in the JSON data. After each test, clear() deletes every row of that tenant and removes this
 * block's ids from the three Redis hashes, so runs do not see each other's data.
 */
package com.zalmevel.common.hrm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The personnel routes of part 004 (/api/{module}/common) on the started program, over a small
 * organization of its own tenant: Head office (subcompany) above Research (department); Alice above
 * Bob above Carol, all in Research; Dan, Alice's former subordinate, disabled and permanently deleted;
 * Eve an external contact. Bob and Alice are engineers, Carol is a part-time engineer at the head
 * office, Bob holds concurrent post 500, Carol follows Alice, role 7 has Bob and every engineer, and
 * Bob and Alice are in the group "Lunch club".
 */
@SpringBootTest
@AutoConfigureMockMvc
class HrmCommonRoutesTest {

    /**
     * Ends with a slash, so route names and query strings are appended directly.
     */
    static final String BASE = "/api/hrm/common/";
    /**
     * Every table the setup or any test writes to; clear() deletes from each by tenant_key, so a
     * new insert target must be added here.
     */
    static final String[] TABLES = {"department", "depart_link", "position", "employee", "employee_external", "emp_link",
            "hrm_extra_organization", "emp_posn_link", "user_relation", "auth_user_role", "channel", "channel_user_link", "hrm_work_condition_self", "hrm_work_condition_esb"};
    /**
     * Redis hashes whose fields for this test's ids are removed in clear(), so a later test never
     * reads a cached row for a reused id.
     */
    static final String[] CACHES = {"HrmEmployeeComInfo", "HrmDepartmentComInfo", "HrmPositionComInfo"};

    /**
     * Unique per test instance, so routes scoped by the X-Tenant-Key header see only these rows
     * and cleanup touches nothing else.
     */
    final String tenant = "t004" + System.nanoTime();
    /** Ids of 18 digits (the personnel ids are that long), new for every test so no cached row is reused. */
    final long base = 400_000_000_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 100;
    /**
     * Since base is 4e17 plus a multiple of 100, offsets 1 to 99 stay inside this test's own
     * block; e.g. nanoTime % 1e9 = 123 gives base 400000000000012300 and head 400000000000012301.
     */
    final long head = base + 1, research = base + 2, engineer = base + 21, group = base + 31, carolPartTime = base + 81;
    /**
     * People use offsets 11 to 15; the expected lists below are written in this id order.
     */
    final long alice = base + 11, bob = base + 12, carol = base + 13, dan = base + 14, eve = base + 15;

    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;
    @Autowired StringRedisTemplate redis;
    /**
     * Used only to parse response bodies into trees.
     */
    final ObjectMapper json = new ObjectMapper();

    /**
     * Inserts run in dependency order: departments and the position first, then employees that
     * point at them, then the links, roles and groups that point at employees.
     */
    @BeforeEach
    void organization() {
        // Head office has no parent and is its own subcompany; Research sits under it. Display
        // order 1 and 2 puts Head office first.
        jdbc.update("INSERT INTO department (id, code, name, parent, tenant_key, is_delete, status, type, virtualid, subcompanyid, disporder, select_closed)"
                + " VALUES (?, 'HO', 'Head office', NULL, ?, 0, 1, 'subcompany', 1, ?, 1, '0'), (?, 'RD', 'Research', ?, ?, 0, 1, 'department', 1, ?, 2, '0')",
                head, tenant, head, research, head, tenant, head);
        // A depth 1 row from Head office to Research, the only department link.
        jdbc.update("INSERT INTO depart_link (id, pid, cid, depth, tenant_key) VALUES (?, ?, ?, 1, ?)", base + 51, head, research, tenant);
        // Backquoted for the same IGNORE_SPACE reason noted in clear().
        jdbc.update("INSERT INTO `position` (id, code, name, tenant_key, is_delete, disporder) VALUES (?, 'ENG', 'Engineer', ?, 0, 1)", engineer, tenant);
        // Alice has no superior, making her the top of the chain Alice, Bob, Carol.
        employee(alice, "Alice Wang", "E001", "normal", null, engineer, "inside", 0);
        employee(bob, "Bob Li", "E002", "normal", alice, engineer, "inside", 0);
        employee(carol, "Carol Zhao", "E003", "normal", bob, null, "inside", 0);
        // Dan is unavailable and permanently deleted, yet still Alice's subordinate, so every
        // route that must skip deleted staff is tested against him.
        employee(dan, "Dan Gone", "E004", "unavailable", alice, null, "inside", 1);
        // Eve has no job number, and the external type gives her no department or subcompany.
        employee(eve, "Eve Out", null, "normal", null, null, "external", 0);
        // Runs after the insert because employee() always writes detachadmin '0'; isDetachAdmin
        // then differs between Alice and Bob.
        jdbc.update("UPDATE employee SET detachadmin = '1' WHERE id = ?", alice);
        // Eve's external-contact row, which getExternalByTenant and the keyword search list apart
        // from inside employees.
        jdbc.update("INSERT INTO employee_external (id, user_id, type, customer, contact, name, status, tenant_key, delete_type)"
                + " VALUES (?, ?, 'customer', 900, 901, 'Eve Out', 1, ?, 0)", base + 61, eve, tenant);
        // Superior links by depth: Alice to Bob at 1, Bob to Carol at 1, and Alice to Carol at 2.
        // None involve Dan.
        jdbc.update("INSERT INTO emp_link (id, pid, cid, relation, depth, tenant_key, delete_type) VALUES (?, ?, ?, 'senior', 1, ?, 0),"
                + " (?, ?, ?, 'senior', 1, ?, 0), (?, ?, ?, 'senior', 2, ?, 0)",
                base + 71, alice, bob, tenant, base + 72, bob, carol, tenant, base + 73, alice, carol, tenant);
        // Carol's part-time post at Head office as engineer, reporting to Alice; this record's id
        // is why queryAllOrgUnderlingsIds returns carolPartTime.
        jdbc.update("INSERT INTO hrm_extra_organization (id, tenant_key, employee_id, department_id, position_id, superior_id, status, if_base_info, delete_type)"
                + " VALUES (?, ?, ?, ?, ?, ?, '1', 0, 0)", carolPartTime, tenant, carol, head, engineer, alice);
        // Only Bob holds concurrent post 500; the other inside employees fall in the "not
        // belonging" list.
        jdbc.update("INSERT INTO emp_posn_link (id, empid, pcid, tenant_key) VALUES (?, ?, 500, ?)", base + 91, bob, tenant);
        // Alice is in the follow column and Carol in fans, read by the tests as Carol following
        // Alice.
        jdbc.update("INSERT INTO user_relation (id, follow, fans, type, tenant_key) VALUES (?, ?, ?, 'approved', ?)", base + 95, alice, carol, tenant);
        // Role 7 is granted to Bob directly and to the engineer position, so it reaches Alice and
        // Bob; Bob has both grants but is expected once.
        jdbc.update("INSERT INTO auth_user_role (tenant_key, role_id, user_id, resource_type) VALUES (?, 7, ?, 'user'), (?, 7, ?, 'position')",
                tenant, bob, tenant, engineer);
        // Alice creates the group, which is neither private nor a chat.
        jdbc.update("INSERT INTO channel (id, creator, name, deleted, tenant_key, isprivate, is_chat) VALUES (?, ?, 'Lunch club', 0, ?, 0, 0)", group, alice, tenant);
        // Bob is given sort 1 and Alice sort 2.
        jdbc.update("INSERT INTO channel_user_link (id, employee, channel, tenant_key, sort_num) VALUES (?, ?, ?, ?, 1), (?, ?, ?, ?, 2)",
                base + 41, bob, group, tenant, base + 42, alice, group, tenant);
    }

    void employee(long id, String name, String jobNum, String status, Long superior, Long position, String type, int deleted) {
        jdbc.update("INSERT INTO employee (id, username, pinyin, email, mobile, sex, status, department, superior, position, type, detachadmin,"
                + " personnel_status, accounttype, login_status, sec_level, tenant_key, job_num, permanently_delete, subcompanyid)"
                + " VALUES (?, ?, ?, ?, '13800000000', 'female', ?, ?, ?, ?, ?, '0', '1', 0, 'normal', 10, ?, ?, ?, ?)",
                id, name, name.replace(" ", "").toLowerCase(), name.split(" ")[0].toLowerCase() + "@example.org", status,
                "external".equals(type) ? null : research, superior, position, type, tenant, jobNum, deleted, "external".equals(type) ? null : head);
    }

    /**
     * Runs even when a test fails, so leftover rows and cache fields do not leak into later tests.
     */
    @AfterEach
    void clear() {
        for (String table : TABLES) {
            // Backquoted: the driver's IGNORE_SPACE mode reads "position (" as the function.
            jdbc.update("DELETE FROM `" + table + "` WHERE tenant_key = ?", tenant);
        }
        // Hash fields are keyed by the id as a decimal string inside a hash named per cache class.
        for (String cache : CACHES) {
            // Offsets 1 to 99 take in every base-derived id used here, including base + 98 and
            // base + 99 from the later tests.
            for (long offset = 1; offset < 100; offset++) {
                redis.opsForHash().delete("COMINFOCACHE-v4.0:com.zalmevel.common.hrm.cache." + cache + ":", String.valueOf(base + offset));
            }
        }
    }

    /**
     * Sends a GET as the given employee and checks the body's own code field, not the HTTP status.
     * The body is the failure message, and the data node is returned.
     */
    JsonNode call(String path, long employee) throws Exception {
        String body = mvc.perform(get(BASE + path).header("X-Tenant-Key", tenant).header("X-Employee-Id", String.valueOf(employee)))
                .andReturn().getResponse().getContentAsString();
        // The body is parsed even on failure, so the assertion can show it.
        JsonNode result = json.readTree(body);
        assertEquals(200, result.path("code").asInt(), body);
        return result.path("data");
    }

    /**
     * Keeps the array order, because the expected lists are ordered. A missing or null node has no
     * elements and gives an empty list.
     */
    static List<Long> ids(JsonNode array) {
        List<Long> ids = new ArrayList<>();
        array.forEach(node -> ids.add(node.asLong()));
        return ids;
    }

    @Test
    void membersOfADepartmentLeaveOutTheDeleted() throws Exception {
        // Dan is in Research but deleted, so only the three live members come back.
        assertEquals(Arrays.asList(alice, bob, carol), ids(call("getEmpByDeptId?departmentId=" + research, alice)));
        // Returns Bob's department id, here Research.
        assertEquals(research, call("getDepartment?id=" + bob, alice).asLong());
        // Carol holds the engineer position only part time, so only Alice and Bob are listed.
        assertEquals(Arrays.asList(alice, bob), ids(call("getEmpByPosnId?positionId=" + engineer, alice)));
    }

    @Test
    void subordinatesDirectAndAtAnyDepth() throws Exception {
        // Dan was Alice's direct subordinate but is permanently deleted.
        assertEquals(Arrays.asList(bob), ids(call("getMySubordinate?empId=" + alice, alice)));
        // Bob, Carol below him, and Carol's part-time record whose superior is Alice.
        assertEquals(Arrays.asList(bob, carol, carolPartTime), ids(call("queryAllOrgUnderlingsIds?id=" + alice, alice)));
        // Carol herself and Alice, whom she follows.
        assertEquals(Arrays.asList(alice, carol), ids(call("queryMyFollowAndAllSubIds?id=" + carol, carol)));
    }

    @Test
    void lookUpByJobNumberAndNameSkipsTheDeleted() throws Exception {
        // E004 is Dan's number; being deleted, he gives no entry, so one result remains.
        JsonNode byJobNum = call("getEmpIdByJobNum?jobNums=E001,E004", alice);
        assertEquals(1, byJobNum.size());
        assertEquals("E001", byJobNum.get(0).path("jobNum").asText());
        assertEquals(Arrays.asList(alice), ids(byJobNum.get(0).path("employeeIds")));
        // The parameter is repeated once per name; Dan Gone is dropped for the same reason.
        JsonNode byName = call("getEmpIdByName?userNames=Bob Li&userNames=Dan Gone", alice);
        assertEquals(1, byName.size());
        assertEquals(Arrays.asList(bob), ids(byName.get(0).path("employeeIds")));
    }

    @Test
    void positionsRolesAndConcurrentPosts() throws Exception {
        // Bob's main position is engineer.
        assertTrue(call("ifBelongsToPosition?employeeId=" + bob + "&positionId=" + engineer, alice).asBoolean());
        // Carol is an engineer only part time, which this check does not count.
        assertEquals(false, call("ifBelongsToPosition?employeeId=" + carol + "&positionId=" + engineer, alice).asBoolean());
        // The role's direct user Bob merged with the engineers Alice and Bob, without duplicates.
        assertEquals(Arrays.asList(alice, bob), ids(call("getEmpByRoleId?roleId=7", alice)));
        assertEquals(Arrays.asList(bob), ids(call("getUsersByCPost?concurrentPostId=500", alice)));
        // Inside employees only: Eve (external) is not listed.
        assertEquals(Arrays.asList(alice, carol), ids(call("getUsersNoBelongCPost?concurrentPostId=500", alice)));
    }

    /**
     * Both ids are 17 digits; e.g. base 400000000000012300 gives partTime 40000000000001312. The
     * lost record points at base + 98, which has no employee row.
     */
    @Test
    void aPartTimeIdGivesItsEmployeeOrNothingWhenTheEmployeeIsGone() throws Exception {
        // Ids of up to 17 digits are taken for part-time records.
        long partTime = base / 10 + 82, lost = base / 10 + 83;
        jdbc.update("INSERT INTO hrm_extra_organization (id, tenant_key, employee_id, department_id, status, if_base_info, delete_type)"
                + " VALUES (?, ?, ?, ?, '1', 0, 0), (?, ?, ?, NULL, '1', 0, 0)", partTime, tenant, carol, head, lost, tenant, base + 98);
        // The part-time id resolves to Carol, with the record kept as currentExtraId.
        JsonNode found = call("getEmpComInfoById?id=" + partTime, alice);
        assertEquals(carol, found.path("id").asLong());
        assertEquals(partTime, found.path("currentExtraId").asLong());
        // An employee id with no employee row gives null data.
        assertTrue(call("getEmpComInfoById?id=" + lost, alice).isNull());
    }

    @Test
    void groupsAndExternalContacts() throws Exception {
        // Bob is a member of the group.
        JsonNode groups = call("getGroupsByEmpId?employeeId=" + bob, bob);
        assertEquals(1, groups.size());
        assertEquals("Lunch club", groups.get(0).path("name").asText());
        // Only Eve has an external row in this tenant.
        JsonNode external = call("getExternalByTenant", alice);
        assertEquals(1, external.size());
        assertEquals(eve, external.get(0).path("id").asLong());
        // The quick channel list for Alice starts with the Lunch club.
        assertEquals("Lunch club", call("channelFast", alice).get(0).path("name").asText());
    }

    @Test
    void organizationTreeAndQuickSearch() throws Exception {
        // One root, Head office, with Research as its first child; tree ids are compared as text.
        JsonNode tree = call("getOrgTree", alice);
        assertEquals(1, tree.size());
        assertEquals(String.valueOf(research), tree.get(0).path("children").get(0).path("id").asText());
        // "Res" matches Research and not Head office.
        JsonNode departments = call("departmentFast?keywords=Res", alice);
        assertEquals(1, departments.size());
        assertEquals(research, departments.get(0).path("id").asLong());
        // The answer comes from the X-Employee-Id header, not from a parameter.
        assertTrue(call("isDetachAdmin", alice).asBoolean());
        assertEquals(false, call("isDetachAdmin", bob).asBoolean());
    }

    @Test
    void anEmployeeWithoutARecordIsNoDetachAdminAndGroupsListWithoutKeywords() throws Exception {
        // base + 99 has no employee row and is answered with false.
        assertEquals(false, call("isDetachAdmin", base + 99).asBoolean());
        // A paged POST with no keyword still lists the tenant's groups.
        String body = mvc.perform(post(BASE + "queryChannels").header("X-Tenant-Key", tenant).header("X-Employee-Id", String.valueOf(alice))
                .contentType(MediaType.APPLICATION_JSON).content("{\"current\":1,\"pageSize\":10}"))
                .andReturn().getResponse().getContentAsString();
        JsonNode result = json.readTree(body);
        assertEquals(200, result.path("code").asInt(), body);
        assertEquals("Lunch club", result.path("data").path("records").path(0).path("name").asText(), body);
    }

    @Test
    void aDepartmentsMembersInTheTreeAndNotAmongThoseOutsideIt() throws Exception {
        // Both rest on the member page, which the query fills with its rows for the signed-in tenant.
        List<Long> members = new ArrayList<>();
        // Loading users below Head office: the first node's children are the live members in id
        // order, Dan excluded.
        call("getOrgTree?othertype=loadUser&targetId=" + head, alice).get(0).path("children").forEach(node -> members.add(node.path("id").asLong()));
        assertEquals(Arrays.asList(alice, bob, carol), members);
        // Eve (external) alone belongs to no department.
        assertEquals(Arrays.asList(eve), ids(call("getUsersNoBelong?id=" + research + "&includeExtra=false&includeResign=false", alice)));
    }

    @Test
    void employeesByIdWithTheirExtraValues() throws Exception {
        // outkey is set after setup, so only Bob has it.
        jdbc.update("UPDATE employee SET outkey = 'OUT-B' WHERE id = ?", bob);
        // Asking for employeeOutKey in extendList puts the column in each user's extendMap.
        String body = mvc.perform(post(BASE + "getEmployeeByIds").header("X-Tenant-Key", tenant).header("X-Employee-Id", String.valueOf(alice))
                .contentType(MediaType.APPLICATION_JSON).content("{\"userIdList\":[" + bob + "],\"extendList\":[\"employeeOutKey\"]}"))
                .andReturn().getResponse().getContentAsString();
        JsonNode user = json.readTree(body).path("data").path("userList").path(0);
        assertEquals("OUT-B", user.path("extendMap").path("employeeOutKey").asText(), body);
        assertEquals("Bob Li", user.path("name").asText(), body);
    }

    @Test
    void keywordSearchListsInsideAndExternalEmployeesApart() throws Exception {
        // "Zhao" matches only Carol's name.
        JsonNode carolFound = keywordSearch("Zhao");
        assertEquals(1, carolFound.path("userList").size());
        assertEquals("Carol Zhao", carolFound.path("userList").get(0).path("name").asText());
        assertEquals(0, carolFound.path("externalList").size());
        // Eve is external: listed apart, not among the users.
        JsonNode eveFound = keywordSearch("Out");
        assertEquals(0, eveFound.path("userList").size());
        assertEquals(eve, eveFound.path("externalList").get(0).path("id").asLong());
        // Dan is permanently deleted.
        assertEquals(0, keywordSearch("Gone").path("userList").size());
    }

    /**
     * Alice searches; the keyword is pasted into the JSON as is, so it must hold no quote or
     * backslash.
     */
    JsonNode keywordSearch(String keyword) throws Exception {
        String body = mvc.perform(post(BASE + "getEmployeeByKeyWords").header("X-Tenant-Key", tenant).header("X-Employee-Id", String.valueOf(alice))
                .contentType(MediaType.APPLICATION_JSON).content("{\"keyword\":\"" + keyword + "\",\"searchType\":3,\"searchCount\":10}"))
                .andReturn().getResponse().getContentAsString();
        JsonNode result = json.readTree(body);
        assertEquals(200, result.path("code").asInt(), body);
        return result.path("data");
    }

    @Test
    void aWorkConditionBesideAnUndatedCurrentEsbRecord() throws Exception {
        // Bob's self-reported condition, updated now.
        jdbc.update("INSERT INTO hrm_work_condition_self (id, emp_id, contents, update_time, delete_type, tenant_key) VALUES (?, ?, 'In the lab', NOW(), 0, ?)",
                base + 96, bob, tenant);
        // A current ESB record: the window runs from yesterday to tomorrow, created now, but with
        // update_time NULL.
        jdbc.update("INSERT INTO hrm_work_condition_esb (id, emp_id, contents, start_time, end_time, create_time, update_time, delete_type, tenant_key)"
                + " VALUES (?, ?, 'Away', DATE_SUB(NOW(), INTERVAL 1 DAY), DATE_ADD(NOW(), INTERVAL 1 DAY), NOW(), NULL, 0, ?)", base + 97, bob, tenant);
        String body = mvc.perform(post(BASE + "listMsgBatch").header("X-Tenant-Key", tenant).header("X-Employee-Id", String.valueOf(alice))
                .contentType(MediaType.APPLICATION_JSON).content("{\"empIds\":[" + bob + "],\"noCahce\":true}"))
                .andReturn().getResponse().getContentAsString();
        // The data object is keyed by employee id as a string; Bob's entry shows his self-set
        // text.
        assertEquals("In the lab", json.readTree(body).path("data").path(String.valueOf(bob)).path("contents").asText(), body);
    }
}
