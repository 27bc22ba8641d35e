/*
 * Starts the whole program with a mock web layer and runs its database jobs against tables that
 * the tests build with the table helper: the clear check endpoint, mapper queries through the
 * interceptors, chunked batch updates, physical delete and truncate with their records, logical
 * drop with the timed physical drop, truncate backup and restore, and count and paging SQL.
 * Several tests change process-wide state: property sources, the SQL statistics switch, the schema
 * placeholder, the mocked database type and the flow mark. Each such test puts the state back in a
 * finally block, because the other tests share the same context and thread.
 */
package com.zalmevel.common.mybatis;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.empty;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.baomidou.mybatisplus.extension.plugins.pagination.dialects.SQLServer2005Dialect;
import com.baomidou.mybatisplus.extension.toolkit.SqlParserUtils;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.batch.DBBatchExecuteService;
import com.zalmevel.common.mybatis.monitor.interceptor.MonitorSqlContextHolder;
import com.zalmevel.common.mybatis.monitor.interceptor.MonitorSqlInterceptor;
import com.zalmevel.common.mybatis.placeholder.interceptor.PlaceholderInterceptor2;
import com.zalmevel.common.mybatis.service.DataPhysicalDeleteService;
import com.zalmevel.common.mybatis.service.TableDropRecord;
import com.zalmevel.common.mybatis.service.TableDropTaskService;
import com.zalmevel.common.mybatis.service.TableLogicDropService;
import com.zalmevel.common.mybatis.service.mapper.DataPhysicalDeleteMapper;
import com.zalmevel.common.mybatis.service.mapper.TableLogicDropMapper;
import com.zalmevel.framework.util.TransmittableThreadLocalUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The jobs of part 002 as the program joins them, on tables of the test database.
 */
@SpringBootTest
@AutoConfigureMockMvc
class MybatisBaseJobsTest {

    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;
    @Autowired ConfigurableEnvironment env;
    @Autowired TableLogicDropMapper dropMapper;
    @Autowired DataPhysicalDeleteMapper deleteMapper;
    @Autowired DBBatchExecuteService batchService;
    @Autowired DataPhysicalDeleteService physicalDeleteService;
    @Autowired TableLogicDropService logicDropService;
    @Autowired TableDropTaskService dropTaskService;
    @Autowired ApplicationContext program;

    /** The settings holder keeps the first program context's environment; the suite starts several. */
    @BeforeEach
    void useThisContext() {
        // The holder is created only to receive this test's context, so the property sources that
        // later tests add to env are the ones the clear check reads.
        new MonitorSqlContextHolder().setApplicationContext(program);
    }

    /**
     * Drops and recreates the named table with the fixed columns id, delete_type and update_time;
     * rows is the raw text after VALUES, and an empty string leaves the table empty.
     */
    private void table(String name, String rows) {
        jdbc.execute("DROP TABLE IF EXISTS " + name);
        jdbc.execute("CREATE TABLE " + name + " (id BIGINT PRIMARY KEY, delete_type INT, update_time DATETIME)");
        if (!rows.isEmpty()) {
            jdbc.execute("INSERT INTO " + name + " VALUES " + rows);
        }
    }

    @Test
    void clearCheckRouteFindsOldDeletedRowsAndHonoursWhiteLists() throws Exception {
        // The old table holds a deleted row (delete_type 3) dated 2020 next to a live row, the new
        // table holds only a deleted row dated now, and the white table copies the old table's row
        // so that only the white list can keep it out of the result.
        table("t002_old", "(1, 3, '2020-01-01'), (2, 0, NOW())");
        table("t002_new", "(1, 3, NOW())");
        table("t002_white", "(1, 3, '2020-01-01')");
        // The white list names the table in upper case while the table is lower case, and the test
        // expects it left out, so the check matches these names regardless of case.
        Map<String, Object> settings = Map.of("weaver.mybatis-plus.data.clear.status", "true",
                "weaver.mybatis-plus.data.clear.whiteTables", "T002_WHITE");
        // addFirst puts these settings ahead of every other property source, so they override any
        // configured values for the same keys.
        env.getPropertySources().addFirst(new MapPropertySource("t002", settings));
        try {
            mvc.perform(get("/api/hrm/task/data/clear/check"))
                    .andExpect(jsonPath("$.status").value(true))
                    .andExpect(jsonPath("$.resultClearDataTables[?(@.tableName=='t002_old')].flag").value(contains("冗余数据未删除干净")))
                    .andExpect(jsonPath("$.resultClearDataTables[?(@.tableName=='t002_new')].flag").value(contains("冗余数据已删除")))
                    .andExpect(jsonPath("$.resultClearDataTables[?(@.tableName=='t002_white')]").value(empty()));
            // A table's own day count moves its cut-off: 5000 days back, the 2020 row is recent.
            env.getPropertySources().addFirst(new MapPropertySource("t002days",
                    Map.of("weaver.mybatis-plus.data.clear.whiteTableDays", "t002_old:5000")));
            // The sub path is expected to give the same result as the first path, now with the
            // per-table day count in force.
            mvc.perform(get("/api/hrm/sub/task/data/clear/check"))
                    .andExpect(jsonPath("$.resultClearDataTables[?(@.tableName=='t002_old')].flag").value(contains("冗余数据已删除")));
        } finally {
            // Both sources are removed, even when an assertion fails, so the clear settings cannot
            // reach other tests that share this environment.
            env.getPropertySources().remove("t002");
            env.getPropertySources().remove("t002days");
        }
        // Once the status setting is gone, the check answers status false and sends no table list
        // at all.
        mvc.perform(get("/api/hrm/task/data/clear/check"))
                .andExpect(jsonPath("$.status").value(false))
                .andExpect(jsonPath("$.resultClearDataTables").doesNotExist());
    }

    @Test
    void mapperQueryPassesTheInterceptorsAndReturnsTheRows() {
        jdbc.update("DELETE FROM table_drop_record WHERE old_table_name LIKE 't002_%'");
        // The records are dated in the past, and a query with the current time must still return
        // them, so the mapper finds records created before the given time.
        Timestamp past = Timestamp.valueOf("2021-05-01 10:00:00");
        dropMapper.addTableDropRecords(Arrays.asList(new TableDropRecord("t002_x", "t002_x_del", "7", past, null, 0),
                new TableDropRecord("t002_y", "t002_y_del", "7", past, null, 0)));
        // The statistics switch is static; it stays on only for these queries and is turned off in
        // finally.
        MonitorSqlInterceptor.monitorSqlInfoCache = true;
        try {
            List<String> names = dropMapper.findTableDropRecordsByCreateTime(new Timestamp(System.currentTimeMillis())).stream()
                    .map(TableDropRecord::getOldTableName).collect(Collectors.toList());
            assertTrue(names.containsAll(Arrays.asList("t002_x", "t002_y")), names.toString());
            // the mapper takes a plain date as well
            assertEquals(names.size(), dropMapper.findTableDropRecordsByCreateTime(new Date(System.currentTimeMillis())).size());
            // Statistics are keyed by the mapper interface's full class name, a dot and the method
            // name, and each entry holds at least a count.
            Map<String, Long> stat = MonitorSqlInterceptor.getSqlStatistics().get(TableLogicDropMapper.class.getName() + ".findTableDropRecordsByCreateTime");
            assertTrue(stat.get("count") >= 1);
        } finally {
            MonitorSqlInterceptor.monitorSqlInfoCache = false;
        }
        // The schema placeholder: eteams.t002_old runs against the configured schema.
        table("t002_old", "(1, 0, NOW())");
        // The placeholder becomes the name of the current database, so the eteams qualifier is
        // rewritten to the schema that holds t002_old; resetting it to an empty string leaves
        // eteams untouched again.
        PlaceholderInterceptor2.setPlaceholder(jdbc.queryForObject("SELECT DATABASE()", String.class));
        try {
            assertEquals(1, deleteMapper.physicalDelete("delete from eteams.t002_old where id = 1"));
        } finally {
            PlaceholderInterceptor2.setPlaceholder("");
        }
    }

    @Test
    void batchUpdateSplitsIntoChunksAndAddsTheirCounts() {
        List<Integer> chunkSizes = new ArrayList<>();
        // With 250 items the callback sees chunks of 100, 100 and 50, and batchUpdate returns the
        // sum of the callback's results. For an empty list the callback returns 1 yet the result
        // is 0, so the callback never runs on empty input.
        List<Integer> data = IntStream.range(0, 250).boxed().collect(Collectors.toList());
        Object updated = batchService.batchUpdate((list, ext) -> {
            chunkSizes.add(list.size());
            return list.size();
        }, data, null);
        assertEquals(250, updated);
        assertEquals(Arrays.asList(100, 100, 50), chunkSizes);
        assertEquals(0, batchService.batchUpdate((list, ext) -> 1, new ArrayList<>(), null));
    }

    @Test
    void physicalDeleteAndTruncateRunAndAreRecorded() throws Exception {
        table("t002_del", "(1, 3, NOW()), (2, 3, NOW()), (3, 0, NOW())");
        // The nanoTime term is always true but makes the SQL text unique, so the record lookup
        // below matches only this run's record.
        String sql = "delete from t002_del where delete_type = 3 and " + System.nanoTime() + " > 0";
        physicalDeleteService.physicalDelete(sql);
        Long rows = null;
        // The affected-row count is written after the call returns, so the test polls up to 100
        // times at 100 ms, about 10 seconds, and keeps the newest matching record.
        for (int i = 0; i < 100 && rows == null; i++) {
            Thread.sleep(100);
            List<Long> found = jdbc.queryForList("SELECT affected_rows FROM data_pysical_delete_record WHERE sql_query = ?", Long.class, sql);
            rows = found.isEmpty() ? null : found.get(found.size() - 1);
        }
        // Two of the three rows have delete_type 3, so two are deleted and one row remains.
        assertEquals(2L, rows);
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM t002_del", Integer.class));

        physicalDeleteService.physicalTruncate("t002_del");
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM t002_del", Integer.class));
        // A truncate is recorded under the text truncateTable followed directly by the table name,
        // with no space.
        assertTrue(jdbc.queryForObject("SELECT COUNT(*) FROM data_pysical_delete_record WHERE sql_query = 'truncateTablet002_del'", Integer.class) > 0);
    }

    @Test
    void logicDropRenamesAndTheTaskDropsOldRecordsForGood() {
        table("t002_drop", "(1, 0, NOW())");
        // The table is renamed to a name that begins with its old name plus _del, and the rename
        // is stored in table_drop_record; the data moves along with it.
        logicDropService.logicDrop("t002_drop", "7");
        String renamed = jdbc.queryForObject("SELECT new_table_name FROM table_drop_record WHERE old_table_name = 't002_drop' ORDER BY id DESC LIMIT 1", String.class);
        assertTrue(renamed.startsWith("t002_drop_del"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM " + renamed, Integer.class));
        assertFalse(tableExists("t002_drop"));

        // The first run leaves the fresh record's table in place; after its create_time is
        // backdated to 2020, the second run drops the table and marks the record with has_droped
        // 1.
        dropTaskService.physicalDrop();
        assertTrue(tableExists(renamed), "a record younger than the days stays");
        jdbc.update("UPDATE table_drop_record SET create_time = '2020-01-01' WHERE new_table_name = ?", renamed);
        dropTaskService.physicalDrop();
        assertFalse(tableExists(renamed));
        assertEquals(1, jdbc.queryForObject("SELECT has_droped FROM table_drop_record WHERE new_table_name = ?", Integer.class, renamed));
    }

    @Test
    void truncateBackupKeepsLiveRowsAndRestoresThem() {
        table("t002_bak", "(1, 0, NOW()), (2, 3, NOW()), (3, 0, NOW())");
        // The backup holds only the two live rows (delete_type 0, ids 1 and 3), and restore puts
        // back exactly those rows after the truncate.
        String backup = logicDropService.logicTruncateBackup("t002_bak", "7");
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM " + backup, Integer.class));
        jdbc.execute("TRUNCATE TABLE t002_bak");
        logicDropService.logicTruncateRestore("t002_bak", backup, "7");
        assertEquals(Arrays.asList(1L, 3L), jdbc.queryForList("SELECT id FROM t002_bak ORDER BY id", Long.class));
        jdbc.execute("DROP TABLE " + backup);
    }

    @Test
    void javassistCountSqlIsRewrittenForSqlServerOnly() {
        // With no mocked type, the count query wraps the whole statement, order by included, in a
        // subquery aliased TOTAL.
        assertEquals("SELECT COUNT(*) FROM (select 1 from t order by id) TOTAL", SqlParserUtils.getOriginalCountSql("select 1 from t order by id"));
        String before = WeaDatabaseIdProvider.Mockdbtype;
        // Mockdbtype is static. Set to sqlserver, the count query selects 1 as defaultcnt and
        // drops the order by. The old value is restored in finally.
        WeaDatabaseIdProvider.Mockdbtype = "sqlserver";
        try {
            String count = SqlParserUtils.getOriginalCountSql("select 1 from t order by id");
            assertTrue(count.contains("1 as defaultcnt") && !count.contains("order by"), count);
        } finally {
            WeaDatabaseIdProvider.Mockdbtype = before;
        }
    }

    @Test
    void sqlServerPagingSelectsEverySortColumn() {
        // The first page holds 10 rows. The inner select lists create_time and id besides user_id,
        // because the outer order by through the atmp alias can only sort on columns that the
        // inner select returns.
        String sql = new SQLServer2005Dialect().buildPaginationSql("select user_id from t order by create_time desc, id desc", 0, 10).getDialectSql();
        assertTrue(sql.contains("(select top 10 atmp.* from ( SELECT  user_id,create_time,id  from t )atmp order by create_time desc, id desc"), sql);
    }

    @Test
    void flowMarkFourSkipsWrites() {
        table("t002_keep", "(1, 0, NOW())");
        // With flow mark 4, physicalDelete returns -1 and the row stays. The mark is thread-local
        // and is removed in finally.
        TransmittableThreadLocalUtil.setFlowMark("4");
        try {
            assertEquals(-1, deleteMapper.physicalDelete("delete from t002_keep"));
        } finally {
            TransmittableThreadLocalUtil.removeFlowMark();
        }
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM t002_keep", Integer.class));
    }

    /**
     * Looks for the table only in the schema of the current connection.
     */
    private boolean tableExists(String name) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = DATABASE() AND table_name = ?",
                Integer.class, name) > 0;
    }
}
