/*
 * Integration tests that call personnel services and DAOs directly inside a Spring Boot context,
 * each test instance with its own clock-based tenant key and id base. organization() writes
 * departments, employees, external records, a follow, recent-use rows and a group with a member
 * order before each test, and clear() deletes the tenant's rows from every table in TABLES
 * afterwards. Most tests add a few rows, call one method and compare the returned ids in order.
 * user() builds a SimpleEmployee bound to the tenant, ids() maps entities to their ids in list
 * order, and counts() turns per-department count rows into a map.
 */
package com.zalmevel.common.hrm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zalmevel.common.hrm.costant.enums.EntryType;
import com.zalmevel.common.hrm.dao.HrmCommonDepartmentDao;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmComDeptRelCondition;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.dao.HrmCommonGradeDao;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeExternalLinkDao;
import com.zalmevel.common.hrm.dao.relation.HrmCommonUserRelationDao;
import com.zalmevel.common.hrm.domain.commonimport.HrmPositionCondition;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmOrgImportCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmOrgImportResult;
import com.zalmevel.common.hrm.domain.hrmconfigset.HrmCommonBsetRelate;
import com.zalmevel.common.hrm.dto.external.HrmExternalEmpContidition;
import com.zalmevel.common.hrm.dto.position.HrmPositionQueryParam;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.browser.suggestion.HrmsuggestionQueryBean;
import com.zalmevel.common.hrm.entity.browser.suggestion.HrmsuggestionTopTenBean;
import com.zalmevel.common.hrm.entity.department.HrmDepartCountCondition;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.hrm.service.HrmCommonChannelService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonGradeService;
import com.zalmevel.common.hrm.service.HrmCommonPositionService;
import com.zalmevel.common.hrm.service.HrmCommonSuggestionService;
import com.zalmevel.common.hrm.service.apicheck.HrmComApiCheckService;
import com.zalmevel.common.hrm.service.commonimport.HrmCommonImportService;
import com.zalmevel.common.hrm.service.employee.HrmEmpAttrLinkService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.service.external.HrmCommonEmployeeExternalLinkService;
import com.zalmevel.common.hrm.service.external.HrmCommonExternalEmployeeService;
import com.zalmevel.common.hrm.service.external.HrmCommonExternalShareService;
import com.zalmevel.common.hrm.service.external.HrmCommonOldExternalEmployeeService;
import com.zalmevel.common.hrm.service.hrmconfigset.cache.HrmBsetCache;
import com.zalmevel.common.hrm.service.matrix.CommonMatrixInfoService;
import com.zalmevel.common.hrm.service.memory.HrmCommonEmpMemoryService;
import com.zalmevel.common.hrm.service.position.HrmPositionService;
import com.zalmevel.common.hrm.service.relation.HrmCommonUserRelationService;
import com.zalmevel.common.hrm.service.relmemory.HrmCommonRelMemoryService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartLinkSqlBuilderUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.matrix.MatrixFieldDataValue;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.ExternalLinkType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * The personnel queries of part 004 that no route of the common controllers reaches on this program,
 * through its services and DAOs over a small organization of its own tenant: Head office above Research
 * above Lab; Alice (Research) above Bob (Lab) above Carol (Lab); Dan (Lab), Alice's subordinate, disabled;
 * Eve and Frank external employees (Eve of customer 900 invited by Alice, Frank of customer 902); Bob and
 * Carol in the group "Lunch club"; Alice follows Carol; Alice used Carol and Lab lately (rel_memory).
 */
@SpringBootTest
class HrmCommonPersonnelQueriesTest {

    /**
     * clear() deletes only from these tables, so a test that inserts into another table must add
     * it here.
     */
    static final String[] TABLES = {"department", "position", "employee", "employee_external", "employee_external_link", "user_relation",
            "rel_memory", "emp_memory", "channel", "channel_user_link", "grade", "external_employee", "external_share_employee",
            "matrix_field", "matrix_field_data", "matrix_field_data_value", "depart_link", "hrm_extra_organization"};

    final String tenant = "t004q" + System.nanoTime();
    /**
     * Fixture ids are this clock-based base plus an offset, so the tests refer to rows by name
     * rather than by literal id.
     */
    final long base = 400_000_000_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 100;
    final long head = base + 1, research = base + 2, lab = base + 3, group = base + 31;
    final long alice = base + 11, bob = base + 12, carol = base + 13, dan = base + 14, eve = base + 15, frank = base + 16;

    @Autowired JdbcTemplate jdbc;
    @Autowired HrmCommonEmployeeDao employeeDao;
    @Autowired HrmCommonDepartmentDao departmentDao;
    @Autowired HrmCommonUserRelationDao relationDao;
    @Autowired com.zalmevel.common.hrm.service.HrmCommonEmployeeService employeeService;
    @Autowired HrmCommonExternalEmployeeService externalService;
    @Autowired HrmCommonEmployeeExternalLinkService externalLinkService;
    @Autowired HrmCommonExternalShareService shareService;
    @Autowired HrmCommonEmployeeExternalLinkDao externalLinkDao;
    @Autowired HrmCommonOldExternalEmployeeService oldExternalService;
    @Autowired HrmCommonEmpMemoryService empMemoryService;
    @Autowired HrmCommonRelMemoryService relMemoryService;
    @Autowired HrmPositionService positionService;
    @Autowired HrmCommonGradeService gradeService;
    @Autowired HrmCommonGradeDao gradeDao;
    @Autowired HrmCommonDepartmentPlusService departmentPlusService;
    @Autowired HrmCommonExtraOrganizationService extraOrganizationService;
    @Autowired HrmCommonUserRelationService relationService;
    @Autowired CommonMatrixInfoService matrixService;
    @Autowired HrmCommonChannelService channelService;
    @Autowired HrmCommonDepartmentService departmentService;
    @Autowired HrmCommonSuggestionService suggestionService;
    @Autowired HrmCommonPositionService commonPositionService;
    @Autowired HrmBsetCache bsetCache;
    @Autowired HrmEmpAttrLinkService attrLinkService;
    @Autowired HrmCommonImportService importService;
    @Autowired HrmComApiCheckService apiCheckService;
    @Autowired HrmCommonUtil commonUtil;

    @BeforeEach
    void organization() {
        // Three levels are written in one statement: Head office (a subcompany with no parent)
        // over Research over Lab. All three have virtualid 1, and Head office as their
        // subcompanyid.
        jdbc.update("INSERT INTO department (id, code, name, parent, tenant_key, is_delete, status, type, virtualid, subcompanyid, disporder)"
                + " VALUES (?, 'HO', 'Head office', NULL, ?, 0, 1, 'subcompany', 1, ?, 1), (?, 'RD', 'Research', ?, ?, 0, 1, 'department', 1, ?, 2),"
                + " (?, 'LAB', 'Lab', ?, ?, 0, 1, 'department', 1, ?, 3)", head, tenant, head, research, head, tenant, head, lab, research, tenant, head);
        // The superior chain runs from Alice to Bob to Carol. Dan also reports to Alice but is
        // unavailable.
        employee(alice, "Alice Wang", "normal", research, null, "inside");
        employee(bob, "Bob Li", "normal", lab, alice, "inside");
        employee(carol, "Carol Zhao", "normal", lab, bob, "inside");
        employee(dan, "Dan Gone", "unavailable", lab, alice, "inside");
        // External employees have no department, so employee() also gives them no subcompany.
        employee(eve, "Eve Out", "normal", null, null, "external");
        employee(frank, "Frank Ext", "normal", null, null, "external");
        // Eve was invited by Alice, for customer 900 and contact 901. Frank has no inviter and
        // belongs to customer 902.
        jdbc.update("INSERT INTO employee_external (id, user_id, type, inviter, customer, contact, name, status, tenant_key, delete_type)"
                + " VALUES (?, ?, 'wechat', ?, 900, 901, 'Eve Out', 1, ?, 0), (?, ?, 'crm_customer', NULL, 902, NULL, 'Frank Ext', 1, ?, 0)",
                base + 61, eve, alice, tenant, base + 62, frank, tenant);
        // follow holds the one who is followed (Carol), and fans holds the follower (Alice).
        jdbc.update("INSERT INTO user_relation (id, follow, fans, type, tenant_key) VALUES (?, ?, ?, 'approved', ?)", base + 95, carol, alice, tenant);
        // Alice's recent-use rows: Carol with frequency 2 and Lab with frequency 1.
        jdbc.update("INSERT INTO rel_memory (id, r_id, r_name, frequency, creator, opt_time, tenant_key) VALUES (?, ?, 'user', 2, ?, NOW(), ?),"
                + " (?, ?, 'department', 1, ?, NOW(), ?)", base + 81, carol, alice, tenant, base + 82, lab, alice, tenant);
        jdbc.update("INSERT INTO channel (id, creator, name, deleted, tenant_key, isprivate, is_chat) VALUES (?, ?, 'Lunch club', 0, ?, 0, 0)", group, alice, tenant);
        // sort_num sets the member order: Carol 1, Bob 2, Dan 3.
        jdbc.update("INSERT INTO channel_user_link (id, employee, channel, tenant_key, sort_num) VALUES (?, ?, ?, ?, 2), (?, ?, ?, ?, 1), (?, ?, ?, ?, 3)",
                base + 41, bob, group, tenant, base + 42, carol, group, tenant, base + 43, dan, group, tenant);
    }

    void employee(long id, String name, String status, Long department, Long superior, String type) {
        // pinyin is the name lower-cased without spaces, so Alice Wang becomes alicewang.
        // subcompanyid is Head office only when a department is given, and null otherwise.
        jdbc.update("INSERT INTO employee (id, username, pinyin, status, department, superior, type, tenant_key, permanently_delete, subcompanyid, sec_level)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, 0, ?, 10)", id, name, name.replace(" ", "").toLowerCase(), status, department, superior, type, tenant,
                department == null ? null : head);
    }

    @AfterEach
    void clear() {
        for (String table : TABLES) {
            // Only the rows of this tenant are deleted; rows of other tenants stay.
            jdbc.update("DELETE FROM `" + table + "` WHERE tenant_key = ?", tenant);
        }
    }

    SimpleEmployee user(long id) {
        // Only the id and the tenant key are set. Tests set the employee type themselves where
        // they need it.
        SimpleEmployee user = new SimpleEmployee(id);
        user.setTenantKey(tenant);
        return user;
    }

    static List<Long> ids(List<? extends IdEntity> list) {
        // List order is kept, so the assertions compare order as well as content.
        return list.stream().map(IdEntity::getId).collect(Collectors.toList());
    }

    @Test
    void suggestionsPutTheMostUsedFirstAndLeaveExternalOutUnlessAsked() {
        HrmQueryParam query = new HrmQueryParam();
        SimpleEmployee current = user(alice);
        current.setType(EmployeeType.inside);
        query.setCurrentUser(current);
        query.setPageSize(3);
        // No keywords: Carol, whom Alice used, then the others in pinyin order; Dan is disabled.
        assertEquals(Arrays.asList(carol, alice, bob), ids(employeeService.suggestionQuery(query, tenant)));
        query.setKeywords("e");
        // Among enabled inside employees only Alice Wang contains an e. Dan Gone does too, but he
        // is disabled.
        assertEquals(Arrays.asList(alice), ids(employeeService.suggestionQuery(query, tenant)));
        query.setContainExternal(true);
        // With external employees included, Eve Out and Frank Ext, both containing an e, follow
        // Alice.
        assertEquals(Arrays.asList(alice, eve, frank), ids(employeeService.suggestionQuery(query, tenant)));
    }

    @Test
    void employeeSuggestionsGoOnOnPageTwoWherePageOneStopped() {
        HrmQueryParam query = new HrmQueryParam();
        SimpleEmployee current = user(alice);
        current.setType(EmployeeType.inside);
        query.setCurrentUser(current);
        // With two rows per page, page one holds two of the three enabled inside employees, so
        // page two must hold only the third.
        query.setPageSize(2);
        query.setPageNo(2);
        // Page one is Carol, whom Alice used, and Alice; page two goes on with Bob.
        assertEquals(Arrays.asList(bob), ids(employeeService.suggestionQuery(query, tenant)));
    }

    @Test
    void filledSuggestionsGoOnOnPageTwoWherePageOneStopped() {
        HrmQueryParam query = new HrmQueryParam();
        SimpleEmployee current = user(alice);
        current.setType(EmployeeType.inside);
        query.setCurrentUser(current);
        // The fill-top flag sends the call through the suggestion service, which must page the
        // same way as the employee service above.
        query.setNeedFillTop(true);
        query.setPageSize(2);
        query.setPageNo(2);
        // Page one is Carol, whom Alice used, and Alice; page two goes on with Bob.
        assertEquals(Arrays.asList(bob), ids(suggestionService.suggestionQuery(query, false, tenant)));
    }

    @Test
    void departmentSuggestionsGoOnOnPageTwoWherePageOneStopped() {
        HrmQueryParam query = new HrmQueryParam();
        query.setCurrentUser(user(alice));
        // The page size is one, so each page holds exactly one department.
        query.setPageSize(1);
        query.setPageNo(2);
        // Page one is Lab, which Alice used; page two goes on with Research.
        assertEquals(Arrays.asList(research), ids(departmentService.commonSuggestionQuery(query, tenant)));
    }

    @Test
    void groupSuggestionsGoOnOnPageTwoWherePageOneStopped() {
        String channel = "INSERT INTO channel (id, creator, name, deleted, tenant_key, isprivate, is_chat, create_time)"
                + " VALUES (?, ?, ?, 0, ?, 0, 0, DATE_SUB(NOW(), INTERVAL ? DAY))";
        for (int i = 1; i <= 3; i++) {
            // Club i was created i days ago, so Club 1 is the newest after Lunch club. All three
            // are public, and Bob is a member of none of them.
            jdbc.update(channel, group + i, alice, "Club " + i, tenant, i);
        }
        HrmQueryParam query = new HrmQueryParam();
        query.setCurrentUser(user(bob));
        query.setPageSize(2);
        // Bob's own group first, then the newest others.
        assertEquals(Arrays.asList(group, group + 1), ids(channelService.suggestionQuery(query, tenant)));
        query.setPageNo(2);
        // Page two continues with Club 2 and Club 3, and nothing from page one repeats.
        assertEquals(Arrays.asList(group + 2, group + 3), ids(channelService.suggestionQuery(query, tenant)));
    }

    @Test
    void externalSuggestionsGoOnOnPageTwoWherePageOneStopped() {
        // Two more external employees. Their pinyin, gusext and halext, sorts after eveout and
        // frankext.
        employee(base + 17, "Gus Ext", "normal", null, null, "external");
        employee(base + 18, "Hal Ext", "normal", null, null, "external");
        jdbc.update("INSERT INTO rel_memory (id, r_id, r_name, frequency, creator, opt_time, tenant_key) VALUES (?, ?, 'user', 1, ?, NOW(), ?)",
                base + 83, base + 18, alice, tenant);
        HrmQueryParam query = new HrmQueryParam();
        query.setCurrentUser(user(alice));
        query.setPageSize(2);
        // Hal, whom Alice used, first; then the other external employees in pinyin order.
        assertEquals(Arrays.asList(base + 18, eve), ids(externalService.suggestionQuery(query, tenant)));
        query.setPageNo(2);
        // Page two gives Frank then Gus, and Hal is not repeated.
        assertEquals(Arrays.asList(frank, base + 17), ids(externalService.suggestionQuery(query, tenant)));
    }

    @Test
    void employeeLookupsLeaveFilteredDepartmentsOutAndReadPastAThousand() {
        // Filtering out Lab drops Bob and Carol but keeps Alice, who is in Research.
        List<Long> found = employeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(tenant)
                .setFilterDepartmentIds(Arrays.asList(lab)), HrmConditionResultType.ID.name());
        assertTrue(found.contains(alice) && !found.contains(bob) && !found.contains(carol), found.toString());
        List<Object[]> rows = new ArrayList<>();
        // A thousand more employees take the tenant past 1000 rows, so the lookup is checked
        // beyond that size.
        for (int i = 0; i < 1000; i++) {
            rows.add(new Object[] {base + 1000 + i, "Temp " + i, tenant});
        }
        jdbc.batchUpdate("INSERT INTO employee (id, username, status, department, type, tenant_key, permanently_delete)"
                + " VALUES (?, ?, 'normal', NULL, 'inside', ?, 0)", rows);
        List<Long> all = employeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(tenant), HrmConditionResultType.ID.name());
        assertTrue(all.size() > 1000, String.valueOf(all.size()));
        // The variant for the SQL limit must return as many ids as the plain lookup.
        assertEquals(all.size(), employeeService.queryEmpsByCondidtionForSqlLimit(new HrmOrgEmpCondition().setTenantKey(tenant)).size());
    }

    @Test
    void positionsBelowADepartmentAtAnyDepth() {
        // The depart_link row puts Lab one level below Research. The position sits in Lab, not
        // Research, so it is reached through the link with loadAllChilds set.
        jdbc.update("INSERT INTO depart_link (id, pid, cid, depth, tenant_key) VALUES (?, ?, ?, 1, ?)", base + 131, research, lab, tenant);
        jdbc.update("INSERT INTO `position` (id, name, department, tenant_key, is_delete, is_canceled) VALUES (?, 'Tester', ?, ?, 0, 0)",
                base + 23, lab, tenant);
        HrmPositionCondition condition = new HrmPositionCondition().setParentOrgIds(Arrays.asList(research)).setLoadAllChilds(true);
        assertEquals(Arrays.asList(base + 23), commonPositionService.queryByCondition(condition, tenant).stream()
                .map(HrmPosition::getId).collect(Collectors.toList()));
    }

    @Test
    void aJobWithNoSignedInTenantListsThoseOutsideADepartmentOfTheTenantGiven() {
        // Only the employee id goes into the RPC context; the tenant is passed as an argument. The
        // finally block removes the id so that later code on the same thread does not see it.
        TenantRpcContext.setTargetEmployeeId(String.valueOf(alice));
        try {
            List<Long> outside = employeeService.queryDepartmentNoBelongUsers(tenant, lab, false, false);
            // Bob and Carol are Lab's own members.
            assertTrue(outside.contains(alice) && !outside.contains(bob) && !outside.contains(carol), outside.toString());
        } finally {
            TenantRpcContext.removeTargetEmployeeId();
        }
    }

    @Test
    void groupMembersOfADepartmentPageByPage() {
        SimpleEmployee member = new SimpleEmployee();
        SimpleDepartment department = new SimpleDepartment();
        department.setId(lab);
        member.setDepartment(department);
        member.setStatuses(Collections.singletonList(UserStatus.normal));
        // Page one with one row per page.
        Page<SimpleEmployee> page = new Page<>(1, 1);
        // Carol comes first in the group's member order; Dan is disabled.
        assertEquals(Arrays.asList(carol), ids(employeeDao.pageQueryChannelUsers(member, group, null, tenant, page)));
        // The total counts Bob and Carol, because Dan's status is not normal.
        assertEquals(2, page.getTotalCount());
        department.setId(research);
        // The group's members all work in Lab, so filtering by Research gives no rows.
        assertEquals(0, employeeDao.pageQueryChannelUsers(member, group, null, tenant, new Page<>(1, 10)).size());
    }

    @Test
    void subordinatesFollowsAndCountsBelowADepartment() {
        SimpleEmployee any = new SimpleEmployee();
        any.setStatuses(Collections.singletonList(UserStatus.normal));
        // Carol reports to Bob, who reports to Alice, so Carol is indirect and Bob is direct. Dan
        // is direct too, but the normal status leaves him out.
        assertEquals(Arrays.asList(carol), ids(employeeDao.pageQueryOtherUsers(any, "indirectSubordinate", alice, null, tenant, new Page<>(1, 10))));
        assertEquals(Arrays.asList(bob), ids(employeeDao.pageQueryOtherUsers(any, "directSubordinate", alice, null, tenant, new Page<>(1, 10))));
        assertEquals(Arrays.asList(carol), ids(employeeDao.pageQueryOtherUsers(any, "myfollow", alice, null, tenant, new Page<>(1, 10))));
        // Alice follows Carol, who is below her at depth two; Bob she does not follow.
        assertEquals(Arrays.asList(carol), ids(relationDao.queryMyFollowAndSubs(alice, tenant)));
        assertEquals(Collections.emptyList(), ids(relationDao.queryMyFollowAndSub(alice, tenant)));
        // The service takes the tenant before the keyword, as its interface declares.
        assertEquals(Arrays.asList(carol), ids(relationService.queryMyFollowAndAllSub(alice, tenant, "carol")));
        // approved is the relation type written in organization().
        assertEquals(Arrays.asList(carol), relationService.queryAllMyFollowIds(alice, tenant, "approved"));
        // Members of the departments below (not of the department itself); Dan only with showNoAccount.
        Map<Long, Long> counts = counts(false);
        // Head office counts Alice, Bob and Carol of the departments below it, Research counts Bob
        // and Carol of Lab, and Lab has no department below it, so it has no entry.
        assertEquals(3L, counts.get(head));
        assertEquals(2L, counts.get(research));
        assertEquals(null, counts.get(lab));
        // showNoAccount adds Dan to Head office's count, giving 4.
        assertEquals(4L, counts(true).get(head));
    }

    Map<Long, Long> counts(boolean showNoAccount) {
        // Each row maps pid to num. toMap throws on a repeated pid, so each department must come
        // back at most once.
        return employeeDao.queryUserCountDeptByCondition(new HrmDepartCountCondition().setTenantKey(tenant)
                .setDeptIds(Arrays.asList(head, research, lab)).setShowNoAccount(showNoAccount)).stream()
                .collect(Collectors.toMap(m -> ((Number) m.get("pid")).longValue(), m -> ((Number) m.get("num")).longValue()));
    }

    @Test
    void departmentSuggestionsTopTenAndDisabledOnesOnRequest() {
        // Only Lab is among Alice's recently used departments, so it is the whole top-ten list.
        assertEquals(Arrays.asList(lab), ids(departmentDao.queryTopTenByCondition(
                new HrmsuggestionTopTenBean().setUserId(alice).setTenantKey(tenant).setVirtualId(1L), new Page<>(1, 10))));
        jdbc.update("UPDATE department SET status = 0 WHERE id = ?", lab);
        // The keyword is passed already wrapped in % wildcards.
        HrmsuggestionQueryBean bean = new HrmsuggestionQueryBean().setKeywords("%a%").setTenantKey(tenant).setVirtualId(1L);
        // Subcompanies are not suggested; Lab is disabled.
        assertEquals(Arrays.asList(research), ids(departmentDao.suggestionQueryByCondition(bean, new Page<>(1, 10))));
        // containDisableDept brings the disabled Lab back, after Research.
        assertEquals(Arrays.asList(research, lab), ids(departmentDao.suggestionQueryByCondition(bean.setContainDisableDept(true), new Page<>(1, 10))));
    }

    @Test
    void externalEmployeesByCustomerAndTheRightsOfTheirLinks() {
        // Customers 900 and 902 cover Eve and Frank. The result holds only Frank, so Eve, the id
        // set by setExternalEmployeeId, is left out.
        assertEquals(Arrays.asList(frank), ids(externalService.queryExternalEmpIdsByCondition(tenant,
                new HrmExternalEmpContidition().setCustomerIds(Arrays.asList(900L, 902L)).setExternalEmployeeId(eve))));
        // Alice invited one external employee, Eve.
        assertEquals(1, externalService.countUserExternals(alice, tenant));
        // Bob may edit Eve (a link naming him), everyone of Lab may view her, Alice has no link.
        externalLinkService.addEmployeeExternalLink(eve, String.valueOf(bob), EntryType.user, ExternalLinkType.insideViewExternal, user(alice));
        // The department link reaches Carol through her membership in Lab.
        externalLinkService.addEmployeeExternalLink(eve, String.valueOf(lab), EntryType.department, ExternalLinkType.externalViewInside, user(alice));
        assertEquals(7, externalLinkDao.queryMaxPermission(eve, bob, tenant));
        assertEquals(1, externalLinkDao.queryMaxPermission(eve, carol, tenant));
        assertEquals(0, externalLinkDao.queryMaxPermission(eve, alice, tenant));
        // Of Eve's two links, only the user link has the insideViewExternal type.
        assertEquals(1, externalLinkService.countexternalLinkByType(eve, ExternalLinkType.insideViewExternal, tenant));
    }

    @Test
    void recordsSharedWithExternalEmployeesAndOlderContacts() {
        HrmQueryParam param = new HrmQueryParam();
        param.setCurrentUser(user(alice));
        // Target 5 of the task module is shared with Eve, whose id is passed through sids.
        param.setTargetId(5L);
        param.setModule(EntityType.task);
        param.setSids(String.valueOf(eve));
        assertEquals("Eve Out", shareService.addEmployee(param).get(0).getName());
        assertTrue(shareService.hasExternalSharePermission(eve, 5L, EntityType.task));
        // Sharing is per target, so target 6 is not shared with Eve.
        assertEquals(false, shareService.hasExternalSharePermission(eve, 6L, EntityType.task));
        // The older contacts Alice invited, of a kind, while valid.
        jdbc.update("INSERT INTO external_employee (id, username, status, type, inviter, tenant_key) VALUES (?, 'Gus Old', 1, 'external_contact', ?, ?),"
                + " (?, 'Hal Old', 0, 'external_contact', ?, ?)", base + 71, alice, tenant, base + 72, alice, tenant);
        // Hal has status 0 and is not counted. Bob invited no one.
        assertEquals(1, oldExternalService.countExternalUsers(tenant, alice, "external_contact"));
        assertEquals(0, oldExternalService.countExternalUsers(tenant, bob, "external_contact"));
    }

    @Test
    void theLastTenPicksOfAPersonAreKept() {
        List<Long> picked = new ArrayList<>();
        // Eleven picks, each backdated by 20 minus i minutes, so the first pick is the oldest and
        // the last the newest.
        for (int i = 0; i < 11; i++) {
            long id = base + 50 + i;
            employee(id, "Temp " + i, "normal", lab, null, "inside");
            empMemoryService.getHandleOneEmployee(String.valueOf(id), String.valueOf(alice), tenant);
            picked.add(id);
            jdbc.update("UPDATE emp_memory SET opt_time = DATE_SUB(NOW(), INTERVAL ? MINUTE) WHERE e_id = ?", 20 - i, id);
        }
        // A second pick of the newest only refreshes its row.
        empMemoryService.getHandleOneEmployee(String.valueOf(base + 60), String.valueOf(alice), tenant);
        // Ordering by e_id follows pick order, because the ids grow with i.
        List<Long> kept = jdbc.queryForList("SELECT e_id FROM emp_memory WHERE tenant_key = ? ORDER BY e_id", Long.class, tenant);
        // The oldest pick, base plus 50, is gone and the other ten remain.
        assertEquals(picked.subList(1, 11), kept);
    }

    @Test
    void recentPositionsComeFirst() {
        jdbc.update("INSERT INTO `position` (id, name, tenant_key, is_delete, disporder) VALUES (?, 'Analyst', ?, 0, 1), (?, 'Engineer', ?, 0, 2)",
                base + 21, tenant, base + 22, tenant);
        SimpleEmployee current = user(alice);
        // The position base plus 22 is recorded as used by Alice. The id list is passed as a
        // modifiable ArrayList.
        relMemoryService.handleListRelmemorys(current, EntityType.position, new ArrayList<>(Arrays.asList(base + 22)));
        assertEquals(1, relMemoryService.findIdsByUser(tenant, alice, EntityType.position).size());
        List<HrmPosition> positions = positionService.recentQuery(tenant, alice, new HrmPositionQueryParam());
        // Engineer, used lately, comes before Analyst even though its disporder is higher.
        assertEquals(Arrays.asList(base + 22, base + 21), positions.stream().map(HrmPosition::getId).collect(Collectors.toList()));
        // Bob used none: all positions in display order.
        assertEquals(Arrays.asList(base + 21, base + 22), positionService.recentQuery(tenant, bob, new HrmPositionQueryParam()).stream()
                .map(HrmPosition::getId).collect(Collectors.toList()));
    }

    @Test
    void gradesByNameAndMatrixCells() {
        // Two grades have the same name, and the second has isdelete set to 1.
        jdbc.update("INSERT INTO grade (id, code, name, tenant_key, isdelete) VALUES (?, 'G1', 'Senior', ?, 0), (?, 'G0', 'Senior', ?, 1)",
                base + 91, tenant, base + 92, tenant);
        assertEquals(Arrays.asList(base + 91), ids(gradeService.queryByName("Senior", tenant)));
        // Of two neighbouring large ids only the one given is deleted.
        assertEquals(1, gradeDao.deleteById(base + 92));
        // Only base plus 91 is left in the tenant.
        assertEquals(Arrays.asList(base + 91), jdbc.queryForList("SELECT id FROM grade WHERE tenant_key = ?", Long.class, tenant));
        // Matrix 1: in row 1 the assessed Bob has the approvers Alice and Carol; row 2 (Dan) is deleted.
        jdbc.update("INSERT INTO matrix_field (id, matrix_id, field_name, field_type, tenant_key, delete_type) VALUES (?, 1, 'approver', 'employee', ?, 0)",
                base + 102, tenant);
        // Row 1 holds Bob under field base plus 101 and an empty value under field base plus 102,
        // whose list values are the two rows written next. Row 2 holds Dan and is deleted.
        jdbc.update("INSERT INTO matrix_field_data (id, matrix_id, field_id, row_id, field_data_value, is_delete, tenant_key) VALUES"
                + " (?, 1, ?, 1, ?, 0, ?), (?, 1, ?, 1, NULL, 0, ?), (?, 1, ?, 2, ?, 1, ?)",
                base + 111, base + 101, bob, tenant, base + 112, base + 102, tenant, base + 113, base + 101, dan, tenant);
        jdbc.update("INSERT INTO matrix_field_data_value (id, field_data_id, field_data_value, tenant_key) VALUES (?, ?, ?, ?), (?, ?, ?, ?)",
                base + 121, base + 112, alice, tenant, base + 122, base + 112, carol, tenant);
        // In matrix 1 the lookup finds the row where field base plus 101 holds Bob and returns
        // field base plus 102's values. Their type, employee, comes from matrix_field.
        List<MatrixFieldDataValue> values = matrixService.queryFieldDataValues(1L, base + 101, bob, base + 102, tenant);
        assertEquals(Arrays.asList(alice, carol), values.stream().map(MatrixFieldDataValue::getFieldDataValue).collect(Collectors.toList()));
        assertEquals("employee", values.get(0).getType());
        // Dan's row is deleted, so Bob is the only key in the map.
        Map<Long, List<SimpleEmployee>> operators = matrixService.queryKpsOperatorList(1L, base + 101, base + 102, Arrays.asList(bob, dan), tenant);
        assertEquals(Collections.singleton(bob), operators.keySet());
        assertEquals(Arrays.asList(alice, carol), ids(operators.get(bob)));
    }

    @Test
    void rangesAssistantLinksAndImportedDepartments() {
        // A range of everyone and Bob is everyone.
        assertTrue(bsetCache.buildHrmBsetRelateCacheDto(tenant, Arrays.asList(new HrmCommonBsetRelate().setRelateType("all"),
                new HrmCommonBsetRelate().setRelateType("resource").setRelateId(bob))).getContainAll());
        // An empty first list gives false for Alice.
        assertEquals(false, attrLinkService.checkNormalAssistantByEmpIds(Collections.emptyList(), Arrays.asList(alice), tenant));
        // Lab disabled: found by the condition that includes disabled departments only.
        jdbc.update("UPDATE department SET status = 0 WHERE id = ?", lab);
        HrmOrgImportCondition enabled = new HrmOrgImportCondition().setName("Lab");
        HrmOrgImportCondition any = new HrmOrgImportCondition().setName("Lab").setContainDisable(true);
        // The result map is keyed by the condition objects passed in, and each condition gets its
        // own result.
        Map<HrmOrgImportCondition, HrmOrgImportResult> found = importService.queryOrgs(Arrays.asList(enabled, any), tenant);
        // Without containDisable the disabled Lab is not found, and the result is marked failed.
        assertTrue(found.get(enabled).isFailed());
        assertEquals(Arrays.asList(lab), found.get(any).getDatas().stream().map(HrmDepartment::getId).collect(Collectors.toList()));
    }

    @Test
    void theApiCheckIsRefusedToAnOrdinaryEmployee() {
        TenantRpcContext.setTargetEmployeeId(String.valueOf(bob));
        TenantRpcContext.setTargetTenantKey(tenant);
        try {
            // Bob, an ordinary employee, gets code 403. Both context values are removed in the
            // finally block.
            assertEquals(403, apiCheckService.check(new HashMap<>()).getCode());
        } finally {
            TenantRpcContext.removeTargetEmployeeId();
            TenantRpcContext.removeTargetTenantKey();
        }
    }

    @Test
    void childDepartmentsOfASubcompanyWithOrWithoutDepartments() {
        // Lab is linked below Research in depart_link, and Research sits under Head office through
        // its parent column.
        jdbc.update("INSERT INTO depart_link (id, pid, cid, depth, tenant_key) VALUES (?, ?, ?, 1, ?)", base + 131, research, lab, tenant);
        jdbc.update("INSERT INTO department (id, code, name, parent, tenant_key, is_delete, status, type, virtualid, subcompanyid, disporder)"
                + " VALUES (?, 'BR', 'Branch', ?, ?, 0, 1, 'subcompany', 1, ?, 5)", base + 5, head, tenant, base + 5);
        // The children come back as Research and Lab, followed by Head office itself.
        assertEquals(Arrays.asList(research, lab, head), departmentPlusService.findChildDepartmentByDepartId(head, true, tenant));
        // A subcompany with no department under it has none.
        assertEquals(Arrays.asList(base + 5), departmentPlusService.findChildDepartmentByDepartId(base + 5, true, tenant));
    }

    @Test
    void theSuperDepartmentOfADepartmentIsItsParent() {
        assertEquals(research, departmentPlusService.findSuperDepartmentByDepartmentId(lab, tenant).getId());
    }

    @Test
    void allOrgIdsOfSeveralEmployeesWithTheirOwnIds() {
        // Carol's extra organization row in Head office, with the status given as the text 1.
        jdbc.update("INSERT INTO hrm_extra_organization (id, tenant_key, employee_id, department_id, status, if_base_info, delete_type)"
                + " VALUES (?, ?, ?, ?, '1', 0, 0)", base + 84, tenant, carol, head);
        Map<Long, List<Long>> all = extraOrganizationService.batchQueryAllOrgIds(Arrays.asList(carol, bob), tenant, true);
        // Carol gets the extra record's id followed by her own id. Bob has only his own id.
        assertEquals(Arrays.asList(base + 84, carol), all.get(carol));
        assertEquals(Arrays.asList(bob), all.get(bob));
    }

    @Test
    void directChildrenOfADepartmentLeaveOutDeletedOnes() {
        jdbc.update("INSERT INTO department (id, code, name, parent, tenant_key, is_delete, status, type, virtualid, subcompanyid, disporder)"
                + " VALUES (?, 'OLD', 'Old lab', ?, ?, 1, 1, 'department', 1, ?, 4)", base + 4, research, tenant, head);
        // The SQL is built as text with a {$publicdb}. prefix, which is removed before the query
        // is run here.
        String sql = HrmDepartLinkSqlBuilderUtil.buildOrgRelationSql(new HrmComDeptRelCondition().setIds(Arrays.asList(research))
                .setQueryType(HrmOrgRelationQueryType.org_direct_child_department), tenant);
        // Old lab is deleted and left out, so only Lab remains as a direct child of Research.
        assertEquals(Arrays.asList(lab), jdbc.queryForList(sql.replace("{$publicdb}.", ""), Long.class));
    }

    /** An employee id given twice, none of them part-time, maps to itself once. */
    @Test
    void aRepeatedEmployeeIdMapsToItself() {
        assertEquals(Collections.singletonMap(alice, alice), commonUtil.convertEmployeeIdMap(Arrays.asList(alice, alice)));
    }
}
