/*
 * Checks, against the running Spring context and its database, that share rules stored for a
 * permission id change what annotated MyBatis queries return for the signed-in user. Before each
 * test, tables() makes the wdp_doc table with three rows and its share table wdp_doc_ph_wdp_s01,
 * registers the source and target types of wdp_s01, and signs in the owner. It signs in by putting
 * tenant and employee headers on a mock request held by RequestContextHolder. Tests then store
 * rules through the share services and compare the mapper's ids, or call transfer, batch check,
 * SQL building, cache listener and module type code directly. clear() removes this tenant's share
 * rows and the request after each test.
 */
package com.zalmevel.common.mybatis.permission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.mybatis.database.service.DatabaseService;
import com.zalmevel.common.mybatis.permission.anno.WeaDataPermission;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionCacheListener;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionConfig;
import com.zalmevel.common.mybatis.permission.impl.BaseDataPermissionServicePerformance;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionModuleSourceBean;
import com.zalmevel.common.mybatis.permission.model.PermissionModuleTargetBean;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.impl.PermissionPerformanceServiceImpl;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.mybatis.permission.service.PermissionCacheShareService;
import com.zalmevel.common.mybatis.permission.service.PermissionModuleSourceService;
import com.zalmevel.common.mybatis.permission.service.PermissionModuleTargetService;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.service.PermissionShareServiceE10;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferModuleChange;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferRequest;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferResponse;
import com.zalmevel.common.mybatis.permission.transfer.service.ResouceShareAbstarctService;
import com.zalmevel.common.mybatis.permission.transfer.tool.ToolPermissionTransfer;
import com.zalmevel.common.mybatis.placeholder.interceptor.PlaceholderInterceptor2;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * A share rule saved through the share service filters a query of an annotated mapper method:
 * the MyBatis interceptor adds the permission condition, so each user sees only what is shared
 * to them.
 */
@SpringBootTest
class DataPermissionJobTest {

    @Mapper
    public interface WdpDocMapper {
        @WeaDataPermission(mainDataTable = "wdp_doc", permissionId = "wdp_s01", mainDataTableAlias = "d")
        @Select("select d.id from wdp_doc d order by d.id")
        List<Long> visibleIds();

        /**
         * Same SQL as visibleIds with no annotation, so it returns every row and shows the filter
         * is what narrows the other methods.
         */
        @Select("select d.id from wdp_doc d order by d.id")
        List<Long> allIds();

        // a permission id of its own: the share service keeps a table's target types once read
        @WeaDataPermission(mainDataTable = "wdp_doc", permissionId = "wdp_s02", mainDataTableAlias = "d")
        @Select("select d.id from wdp_doc d order by d.id")
        List<Long> visibleIdsOfS02();

        /**
         * permissionPerformance = "false" takes the path the test names call legacy; tests expect
         * it to return the same rows as visibleIdsOfS02.
         */
        @WeaDataPermission(mainDataTable = "wdp_doc", permissionId = "wdp_s02", mainDataTableAlias = "d", permissionPerformance = "false")
        @Select("select d.id from wdp_doc d order by d.id")
        List<Long> legacyVisibleIdsOfS02();

        /**
         * Keeps only shares whose permission type is in 1 and 2, so a share of type 3 gives no
         * row.
         */
        @WeaDataPermission(mainDataTable = "wdp_doc", permissionId = "wdp_s01", mainDataTableAlias = "d", permissionType = "1,2", permissionTypeCompare = "in")
        @Select("select d.id from wdp_doc d order by d.id")
        List<Long> visibleIdsOfTypes();

        @WeaDataPermission(mainDataTable = "wdp_doc", permissionId = "wdp_s01", mainDataTableAlias = "d", permissionType = "1,2", permissionTypeCompare = "in", permissionPerformance = "false")
        @Select("select d.id from wdp_doc d order by d.id")
        List<Long> legacyVisibleIdsOfTypes();

        /**
         * A GROUP BY on the aliased key column, which the legacy filter must keep working.
         */
        @WeaDataPermission(mainDataTable = "wdp_doc", permissionId = "wdp_s01", mainDataTableAlias = "d", permissionPerformance = "false")
        @Select("select d.id from wdp_doc d group by d.id")
        List<Long> legacyVisibleIdsGrouped();

        /**
         * A foreach binds one placeholder per title; the filter's own parameters must not shift
         * these bindings.
         */
        @WeaDataPermission(mainDataTable = "wdp_doc", permissionId = "wdp_s01", mainDataTableAlias = "d")
        @Select("<script>select d.id from wdp_doc d where d.title in <foreach collection='titles' item='t' open='(' separator=',' close=')'>#{t}</foreach> order by d.id</script>")
        List<Long> visibleIdsTitled(@org.apache.ibatis.annotations.Param("titles") List<String> titles);

        /**
         * A meeting table with its own sub-permission class; a share of a room is expected to
         * reach the meetings whose address list holds that room.
         */
        @WeaDataPermission(mainDataTable = "mt_detail", permissionId = "wdp_m01", mainDataTableAlias = "m",
                subPermissionClass = "com.zalmevel.common.mybatis.permission.impl.monitor.BaseDataPermissionMeeting")
        @Select("select m.id from mt_detail m order by m.id")
        List<Long> visibleMeetingIds();
    }

    /**
     * JUnit makes a new instance for each test method, so each test gets its own tenant key and
     * its rows do not meet those of other tests or runs.
     */
    final String tenant = "t001" + System.nanoTime();
    /**
     * Stays under 1e9, so owner + 1 and owner + 2 serve as other persons and owner * 10 fits the
     * id ranges built in later tests.
     */
    final long owner = System.nanoTime() % 1_000_000_000L;

    @Autowired WdpDocMapper docs;
    @Autowired PermissionShareService shares;
    /**
     * Used for the transfer and the lookup of one record's shares.
     */
    @Autowired PermissionShareServiceE10 sharesE10;
    /**
     * Its batch check must agree with the one of the plain share service.
     */
    @Autowired PermissionCacheShareService cachedShares;
    @Autowired DatabaseService database;
    @Autowired PermissionModuleSourceService moduleSources;
    @Autowired PermissionModuleTargetService moduleTargets;
    @Autowired JdbcTemplate jdbc;
    /**
     * A proxy; the cache test unwraps it to set its flags on the real object.
     */
    @Autowired DataPermissionConfig cacheConfig;
    @Autowired DataPermissionCacheListener cacheListener;
    @Autowired PermissionHrmSource hrmSource;
    @Autowired PermissionShareMapper shareMapper;
    /**
     * Fills the dependencies of objects built outside the context with new.
     */
    @Autowired AutowireCapableBeanFactory beans;

    /**
     * CREATE IF NOT EXISTS and INSERT IGNORE let this run before every test and on a database left
     * by earlier runs.
     */
    @BeforeEach
    void tables() {
        jdbc.execute("CREATE TABLE IF NOT EXISTS wdp_doc (id BIGINT PRIMARY KEY, title VARCHAR(64))");
        jdbc.update("INSERT IGNORE INTO wdp_doc (id, title) VALUES (1, 'a'), (2, 'b'), (3, 'c')");
        // createPermissionTable runs only when SHOW TABLES finds no share table yet.
        if (jdbc.queryForList("SHOW TABLES LIKE 'wdp_doc_ph_wdp_s01'").isEmpty()) {
            database.createPermissionTable("wdp_doc", "wdp_s01");
        }
        // the permission id accepts share records of the record itself (1) given to persons (1)
        PermissionModuleSourceBean source = new PermissionModuleSourceBean();
        source.setPermissionId("wdp_s01");
        source.setSourceType(1);
        moduleSources.addBySql(source);
        PermissionModuleTargetBean target = new PermissionModuleTargetBean();
        target.setPermissionId("wdp_s01");
        target.setTargetType(1);
        moduleTargets.addBySql(target);
        // Done last, so each test starts as the owner.
        signIn(owner);
    }

    @AfterEach
    void clear() {
        // Deletes only this tenant's shares; the document rows and the module types stay for the
        // next test.
        jdbc.update("DELETE FROM wdp_doc_ph_wdp_s01 WHERE tenant_key = ?", tenant);
        // The request sits on the thread, so without this the last signed-in user would carry into
        // the next test.
        RequestContextHolder.resetRequestAttributes();
    }

    /**
     * The headers give the tenant and employee the filter applies; tests switch user by calling
     * this again.
     */
    void signIn(long employee) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("X-Tenant-Key", tenant);
        request.addHeader("X-Employee-Id", String.valueOf(employee));
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    /**
     * A share of record sourceId (source type 1) to person target (target type 1) with permission
     * type 1, in this tenant.
     */
    PermissionShareBean rule(long sourceId, long target) {
        PermissionShareBean bean = new PermissionShareBean();
        bean.setTableName("wdp_doc");
        bean.setPermissionId("wdp_s01");
        bean.setTenantKey(tenant);
        bean.setSourceType(1);
        bean.setSourceId(sourceId);
        bean.setTargetType(1);
        bean.setTargetId(target);
        bean.setPermissionType(1);
        return bean;
    }

    @Test
    void aSavedShareRuleFiltersTheAnnotatedQuery() {
        // Only record 2 is shared to the owner, while the unfiltered query still sees all three
        // rows.
        assertTrue(shares.add(rule(2, owner)));
        assertEquals(List.of(2L), docs.visibleIds());
        assertEquals(List.of(1L, 2L, 3L), docs.allIds());

        // A person with no share gets an empty list, not every row.
        signIn(owner + 1);
        assertEquals(List.of(), docs.visibleIds());
    }

    @Test
    void aDeletedRuleNoLongerShares() {
        shares.add(List.of(rule(1, owner), rule(3, owner)));
        assertEquals(List.of(1L, 3L), docs.visibleIds());

        // Looks up the stored id of the share of record 3, since delete takes share ids.
        Long id = jdbc.queryForObject("SELECT id FROM wdp_doc_ph_wdp_s01 WHERE tenant_key = ? AND source_id = 3",
                Long.class, tenant);
        assertTrue(shares.delete(List.of(id), "wdp_doc", "wdp_s01", tenant));
        assertEquals(List.of(1L), docs.visibleIds());
    }

    @Test
    void aTransferMovesThePersonsSharesToAnotherWithoutDoubles() {
        // The owner holds records 1 and 2; owner + 2 already holds record 2, which the transfer
        // must not store twice.
        shares.add(List.of(rule(1, owner), rule(2, owner), rule(2, owner + 2)));
        PermissionTransferRequest move = new PermissionTransferRequest();
        move.setOpt(1);
        move.setType("resource");
        move.setTransferId("0");
        move.setTargetIdFrom(owner);
        move.setTargetIdTo(owner + 2);
        PermissionTransferResponse answer = sharesE10.transfer(move, tenant, "wdp_doc", "wdp_s01");
        // Both of the owner's shares count as moved, the duplicate of record 2 included;
        // afterwards the owner sees nothing.
        assertEquals(2, answer.getCountSuccess());
        assertEquals(List.of(), docs.visibleIds());
        signIn(owner + 2);
        assertEquals(List.of(1L, 2L), docs.visibleIds());
        // Only one live row (delete_type 0) of record 2 remains for the tenant, so the duplicate
        // was not added again.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wdp_doc_ph_wdp_s01 WHERE tenant_key = ? AND source_id = 2 AND delete_type = 0",
                Integer.class, tenant));
    }

    @Test
    void aBatchCheckAnswersForAFixedListOfRecords() {
        // Records 1 and 3 have no share and are answered false instead of being left out of the
        // map; the cached and plain services must give the same map.
        shares.add(rule(2, owner));
        Map<Long, Boolean> expected = Map.of(1L, false, 2L, true, 3L, false);
        assertEquals(expected, cachedShares.hasPermission2("wdp_s01", List.of(1L, 2L, 3L), "wdp_doc", "1", null, owner, tenant));
        assertEquals(expected, shares.hasPermission2("wdp_s01", List.of(1L, 2L, 3L), "wdp_doc", "1", null, owner, tenant));
    }

    @Test
    void theTransferToolNarrowsAQueryToEachPersonsRecordsInTurn() {
        // Record 1 is shared to the owner and record 2 to owner + 2, so each pass of the tool must
        // return just one id.
        shares.add(List.of(rule(1, owner), rule(2, owner + 2)));
        ToolPermissionTransfer tool = new ToolPermissionTransfer();
        assertEquals(List.of(1L), idsSharedTo(tool, owner));
        assertEquals(List.of(2L), idsSharedTo(tool, owner + 2));
    }

    /**
     * Runs the SQL the transfer tool builds for one person and returns the ids it selects.
     */
    List<Long> idsSharedTo(ToolPermissionTransfer tool, long person) {
        PermissionTransferModuleChange change = new PermissionTransferModuleChange();
        change.setPermissionId("wdp_s01");
        change.setTableName("wdp_doc");
        change.setType("resource");
        change.setTargetId(person);
        change.setTenantKey(tenant);
        // The column the tool narrows on, written as alias and column of the query passed below.
        change.setAlias("d.id");
        // getSql returns the SQL text at index 0 and its parameter list at index 1.
        Object[] query = tool.getSql("select d.id from wdp_doc d order by d.id", null, change);
        // the module runs it through MyBatis: #{params[i]} binds the i-th parameter
        List<?> params = (List<?>) query[1];
        List<Object> args = new ArrayList<>();
        // Rewrites each #{params[i]} to a JDBC ? and adds params[i] in the order the placeholders
        // appear; for "in (#{params[1]}, #{params[0]})" the SQL becomes "in (?, ?)" with args
        // [params[1], params[0]].
        Matcher placeholder = Pattern.compile("#\\{params\\[(\\d+)]}").matcher((String) query[0]);
        StringBuffer sql = new StringBuffer();
        while (placeholder.find()) {
            args.add(params.get(Integer.parseInt(placeholder.group(1))));
            // The replacement "?" has no $ or backslash, so appendReplacement inserts it as it is.
            placeholder.appendReplacement(sql, "?");
        }
        // Copies the text after the last placeholder.
        placeholder.appendTail(sql);
        return jdbc.queryForList(sql.toString(), Long.class, args.toArray());
    }

    @Test
    void theSharesOfARecordForAnEmployeeAreFound() {
        shares.add(List.of(rule(2, owner), rule(2, owner + 1)));
        // Record 2 is shared to the owner and owner + 1; asking for the owner must return only the
        // owner's share.
        List<PermissionShareBean> found = sharesE10.findPermissionShareBeanList(owner, 2, "wdp_doc", "wdp_s01", tenant);
        assertEquals(List.of(owner), found.stream().map(PermissionShareBean::getTargetId).collect(Collectors.toList()));
    }

    @Test
    void theShareCountsOfRecordsAreKeyedByRecord() {
        // Record ids above owner + 100; they need no row in wdp_doc, since only the share table is
        // counted.
        long first = owner + 100, second = first + 1;
        shares.add(List.of(rule(first, owner), rule(second, owner), rule(second, owner + 1)));
        Map<Long, Map<String, Object>> counts = shareMapper.existsPermission(List.of(first, second), tenant, "wdp_s01", "wdp_doc");
        // The count is read through Number because its Java type depends on the driver; first has
        // one share and second two.
        assertEquals(1L, ((Number) counts.get(first).get("count")).longValue());
        assertEquals(2L, ((Number) counts.get(second).get("count")).longValue());
    }

    @Test
    void aShareWithoutALevelGivesReadAndAnotherLevelIsKept() {
        // Supplies the base share (table, permission id, tenant) and uses the share level as
        // permission type as it is.
        ResouceShareAbstarctService sharer = new ResouceShareAbstarctService() {
            @Override
            public PermissionShareBean getPermissionBean(String tenantKey, Map<String, Object> otherParams) {
                return rule(0, 0);
            }

            @Override
            public Integer getPermissionType(Integer shareLevel, Map<String, Object> otherParams) {
                return shareLevel;
            }
        };
        // Built with new, so autowireBean injects the dependencies it declares.
        beans.autowireBean(sharer);
        SimpleEmployee me = new SimpleEmployee(tenant);
        me.setEmployeeId(owner);
        // A user share with a null level is stored with permission type 1, and a share to all with
        // level 2 keeps type 2; ordered by record this gives [1, 2].
        assertEquals(200, sharer.addUserShare(List.of(1L), List.of(owner), null, null, null, new HashMap<>(), me).get("code"));
        assertEquals(200, sharer.addAllShare(List.of(2L), 2, null, null, null, null, new HashMap<>(), me).get("code"));
        assertEquals(List.of(1, 2), jdbc.queryForList("SELECT permission_type FROM wdp_doc_ph_wdp_s01 WHERE tenant_key = ? ORDER BY source_id",
                Integer.class, tenant));
    }

    @Test
    void anInListOfPermissionTypesFilters() {
        // Record 3 gets type 3, outside the 1,2 list, so both paths must drop it.
        PermissionShareBean other = rule(3, owner);
        other.setPermissionType(3);
        shares.add(List.of(rule(1, owner), rule(2, owner), other));
        assertEquals(List.of(1L, 2L), docs.visibleIdsOfTypes());
        assertEquals(List.of(1L, 2L), docs.legacyVisibleIdsOfTypes());
    }

    @Test
    void theLegacyFilterKeepsAGroupByOnTheAlias() {
        shares.add(List.of(rule(1, owner), rule(3, owner)));
        // Sorted because GROUP BY gives no order.
        assertEquals(List.of(1L, 3L), docs.legacyVisibleIdsGrouped().stream().sorted().collect(Collectors.toList()));
    }

    @Test
    void anEmptyForeachValueKeepsTheLaterValuesInPlace() {
        shares.add(List.of(rule(1, owner), rule(2, owner)));
        // The empty title matches no row and "b" matches record 2; records 1 and 2 are both
        // shared, so a shifted binding would change the answer.
        assertEquals(List.of(2L), docs.visibleIdsTitled(List.of("", "b")));
    }

    @Test
    void theLegacyFilterGivesTheRowsOfTheDefaultOne() {
        // a and c in one department, b in another holding post a + 7; c a delegated administrator, whom shares with everyone leave out, holding role a + 6
        long a = 118_000_000_000_000_000L + owner * 10, b = a + 1, c = a + 2, department = a + 5;
        // b goes to another department and holds post a + 7; c is marked as delegated
        // administrator.
        for (long employee : new long[] {a, b, c}) {
            jdbc.update("INSERT INTO employee (id, tenant_key, department, sec_level, detachadmin, position) VALUES (?, ?, ?, 10, ?, ?)",
                    employee, tenant, employee == b ? department + 1 : department, employee == c ? "1" : "0", employee == b ? a + 7 : null);
        }
        jdbc.update("INSERT INTO auth_role (id, tenant_key, role_name) VALUES (?, ?, 'R')", a + 6, tenant);
        jdbc.update("INSERT INTO auth_user_role (tenant_key, role_id, user_id, resource_type) VALUES (?, ?, ?, 'RESOURCE')", tenant, a + 6, c);
        // A second share table, since wdp_s02 has its own set of target types.
        if (jdbc.queryForList("SHOW TABLES LIKE 'wdp_doc_ph_wdp_s02'").isEmpty()) {
            database.createPermissionTable("wdp_doc", "wdp_s02");
        }
        PermissionModuleSourceBean source = new PermissionModuleSourceBean();
        source.setPermissionId("wdp_s02");
        source.setSourceType(1);
        moduleSources.addBySql(source);
        // Registers the target types the rules below use, including the post, department, everyone
        // and role shares.
        for (int type : new int[] {1, 2, 8, 11, 22}) {
            PermissionModuleTargetBean target = new PermissionModuleTargetBean();
            target.setPermissionId("wdp_s02");
            target.setTargetType(type);
            moduleTargets.addBySql(target);
        }
        // Record 1 to a, to post a + 7 and to role a + 6 (level 0); record 2 to the department of
        // a and c; record 3 to everyone (target 0).
        List<PermissionShareBean> rules = List.of(rule(1, a), rule(1, a + 7), rule(2, department), rule(3, 0), rule(1, a + 6));
        rules.forEach(rule -> rule.setPermissionId("wdp_s02"));
        rules.get(1).setTargetType(22);
        rules.get(2).setTargetType(2);
        rules.get(3).setTargetType(11);
        rules.get(4).setTargetType(8);
        rules.get(4).setTargetRoleLevel(0);
        shares.add(rules);
        List<List<Long>> seen = new ArrayList<>();
        // a sees 1, 2 and 3; b sees 1 by its post and 3 through everyone, not 2 of another
        // department; c sees 1 by its role and 2 by department, and is left out of record 3 as
        // delegated administrator.
        for (long employee : new long[] {a, b, c}) {
            signIn(employee);
            seen.add(docs.legacyVisibleIdsOfS02());
            // The default path must give the same rows as the legacy one for each person.
            assertEquals(docs.visibleIdsOfS02(), seen.get(seen.size() - 1));
        }
        assertEquals(List.of(List.of(1L, 2L, 3L), List.of(1L, 3L), List.of(1L, 2L)), seen);
    }

    @Test
    void aMeetingIsSharedThroughItsOwnRoomOnly() {
        // meetings held in rooms 5, 15, 50 and 3 with 5; the person is in charge of room 5 only
        jdbc.execute("CREATE TABLE IF NOT EXISTS mt_detail (id BIGINT PRIMARY KEY, address VARCHAR(255), creator BIGINT, mt_type BIGINT)");
        // Addresses hold room ids, one or a comma list; only room 5 names the owner in hrm_ids.
        jdbc.update("INSERT IGNORE INTO mt_detail (id, address) VALUES (1, '5'), (2, '15'), (3, '50'), (4, '3,5')");
        jdbc.update("REPLACE INTO mt_room (id, hrm_ids, tenant_key) VALUES (5, ?, ?)", String.valueOf(owner), tenant);
        if (jdbc.queryForList("SHOW TABLES LIKE 'mt_detail_ph_wdp_m01'").isEmpty()) {
            database.createPermissionTable("mt_detail", "wdp_m01");
        }
        // Shares room 5 of the meeting table with source type 10002 and target type 10001.
        PermissionShareBean room = rule(1, 5);
        room.setTableName("mt_detail");
        room.setPermissionId("wdp_m01");
        room.setSourceType(10002);
        room.setTargetType(10001);
        shares.add(room);
        // the meeting SQL names the personnel tables by the eteams schema (here, this database)
        String schema = PlaceholderInterceptor2.getPlaceholder();
        PlaceholderInterceptor2.setPlaceholder(jdbc.queryForObject("SELECT DATABASE()", String.class));
        try {
            // Meetings 2 and 3 have addresses 15 and 50, which contain the digit 5 but not room 5;
            // only 1 and 4 must match, so the match is by list item, not by text.
            assertEquals(List.of(1L, 4L), docs.visibleMeetingIds());
        } finally {
            // The placeholder is static, so it is put back in finally; the meeting shares are
            // removed here because clear() only deletes from the wdp_doc share table.
            PlaceholderInterceptor2.setPlaceholder(schema);
            jdbc.update("DELETE FROM mt_detail_ph_wdp_m01 WHERE tenant_key = ?", tenant);
        }
    }

    @Test
    void theDepartmentWithPartTimeConditionKeepsOtherDepartmentsOut() {
        // A 119e15 base keeps these ids apart from the 118e15 ones used by other tests.
        long employee = 119_000_000_000_000_000L + owner * 10, department = employee + 5;
        jdbc.update("INSERT INTO employee (id, tenant_key, department, sec_level) VALUES (?, ?, ?, 10)", employee, tenant, department);
        // Built with new, so only the personnel source is set, by reflection, on its private
        // field.
        PermissionPerformanceServiceImpl service = new PermissionPerformanceServiceImpl();
        ReflectionTestUtils.setField(service, "permissionHrmSource", hrmSource);
        // the personnel schema is this database, whose table names are in lower case
        String condition = service.getDepContainExtraSql(employee, tenant, List.of(), 2001).replace("{$publicdb}.", "").toLowerCase();
        // The fragment is a WHERE over a two-row table with column target_id; only the employee's
        // department must pass, and department + 1 must not.
        assertEquals(List.of(department), jdbc.queryForList("SELECT target_id FROM (SELECT ? AS target_id UNION ALL SELECT ?) wpws WHERE "
                + condition, Long.class, department, department + 1));
    }

    @Test
    void aPartTimeDepartmentAddsItsSuperiorsForTheSuperiorType() {
        // The employee's own department is employee + 4; parent is employee + 5 and the part-time
        // department employee + 6.
        long employee = 118_000_000_000_000_000L + owner * 10, parent = employee + 5, partTime = employee + 6;
        jdbc.update("INSERT INTO employee (id, tenant_key, department, sec_level) VALUES (?, ?, ?, 10)", employee, tenant, employee + 4);
        jdbc.update("INSERT INTO department (id, tenant_key) VALUES (?, ?)", parent, tenant);
        // the part-time department lies under the parent and over its own child
        jdbc.update("INSERT INTO depart_link (id, pid, cid, tenant_key) VALUES (?, ?, ?, ?), (?, ?, ?, ?)",
                parent, parent, partTime, tenant, partTime, partTime, partTime + 1, tenant);
        PermissionPerformanceServiceImpl service = new PermissionPerformanceServiceImpl();
        ReflectionTestUtils.setField(service, "permissionHrmSource", hrmSource);
        // The part-time department is passed in as extra info, not read from the employee row.
        String condition = service.getDepContainExtraSql(employee, tenant, List.of(new QueryExtraBaseInfoResult().setDepartmentId(partTime)), 3001)
                .replace("{$publicdb}.", "").toLowerCase();
        // The parent of the part-time department passes and its child partTime + 1 does not.
        assertEquals(List.of(parent), jdbc.queryForList("SELECT target_id FROM (SELECT ? AS target_id UNION ALL SELECT ?) wpws WHERE "
                + condition, Long.class, parent, partTime + 1));
    }

    @Test
    void aValueWithABackslashKeepsItInTheSqlWithValuesWrittenIn() {
        shares.add(rule(2, owner));
        // A HashMap copy keeps the map writable; Map.of alone would throw on a put.
        Map<String, String> annotations = new HashMap<>(Map.of("mainDataTable", "wdp_doc", "permissionId", "wdp_s01",
                "mainDataTableAlias", "d", "primaryKey", "id", "tenantKey", tenant, "currentUserId", String.valueOf(owner)));
        // The value is written into the SQL in place of ?; the Java literal holds a single
        // backslash.
        String sql = new BaseDataPermissionServicePerformance().getSqlExecuteStr("select ? from wdp_doc d",
                List.of(Map.of("path", "C:\\docs")), annotations);
        // The query must return C:\docs unchanged, so the backslash survives being written in.
        assertEquals(List.of("C:\\docs"), jdbc.queryForList(sql, String.class));
    }

    @Test
    void aRoleChangeOfEmployeesWithSmallIdsIsHandled() {
        // Sets the flags on the object behind the proxy; finally turns all three off, so later
        // tests run without the caches.
        DataPermissionConfig config = AopTestUtils.getUltimateTargetObject(cacheConfig);
        config.setEnableCache(true);
        config.setEnableSourceIdCache(true);
        config.setEnableCacheListener(true);
        try {
            AsyncBean<String> message = new AsyncBean<>();
            // The tenant holds only letters and digits, so the JSON needs no escaping; 42 and 43
            // are the small employee ids.
            message.setMessage("{\"tenantKey\":\"" + tenant + "\",\"employeeIds\":[42,43]}");
            assertTrue(cacheListener.userRoleChangeReceive(message).isStatus());
        } finally {
            config.setEnableCache(false);
            config.setEnableSourceIdCache(false);
            config.setEnableCacheListener(false);
        }
    }

    @Test
    void aBatchOfModuleTypesReportsAnItemThatWasNotStored() {
        PermissionModuleSourceBean source = new PermissionModuleSourceBean();
        source.setPermissionId("wdp_s09");
        source.setSourceType(1);
        PermissionModuleTargetBean target = new PermissionModuleTargetBean();
        target.setPermissionId("wdp_s09");
        target.setTargetType(1);
        // Its id is 65 characters, one over the limit, and it has no target type.
        PermissionModuleTargetBean tooLong = new PermissionModuleTargetBean();
        tooLong.setPermissionId("w".repeat(65));
        // a source needs its permission id and a target's id is at most 64 long
        assertEquals(false, moduleSources.addBySql(List.of(source, new PermissionModuleSourceBean())));
        assertEquals(false, moduleTargets.addBySql(List.of(target, tooLong)));
        assertTrue(moduleSources.addBySql(List.of(source)));
    }
}
