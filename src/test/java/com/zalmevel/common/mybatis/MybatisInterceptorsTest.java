/*
 * Turns on the SQL plugins and HTTP interceptors one at a time and drives them through real mapper
 * calls in the Spring context: the tenant-key and result-size monitor, the per-request SQL cache,
 * create-time auto-fill, the resubmit guard, and the classification advisor around a test bean.
 * Each switch is a static field or a config field set only inside try and put back in finally,
 * because those values are shared by every test in the JVM.
 */
package com.zalmevel.common.mybatis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.base.inherit.MonitorSqlCache;
import com.zalmevel.common.mybatis.classification.anno.WeaDataClassification;
import com.zalmevel.common.mybatis.httpinterceptor.ResubmitInterceptor;
import com.zalmevel.common.mybatis.httpinterceptor.ResubmitInterceptorConfig;
import com.zalmevel.common.mybatis.monitor.exception.NoTenantKeyException;
import com.zalmevel.common.mybatis.monitor.interceptor.MonitorSqlFailedContext;
import com.zalmevel.common.mybatis.monitor.interceptor.MonitorSqlFailedThrowable;
import com.zalmevel.common.mybatis.monitor.interceptor.MonitorSqlInterceptor;
import com.zalmevel.common.mybatis.monitor.interceptor.autofill.AutoFillInterceptor;
import com.zalmevel.common.mybatis.monitor.interceptor.cache.MonitorSqlCacheInterceptor;
import com.zalmevel.common.mybatis.service.TableDropRecord;
import com.zalmevel.common.mybatis.service.mapper.TableLogicDropMapper;
import com.zalmevel.common.mybatis.threadvar.ThreadLocalVar;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The rules of the SQL plugins and request interceptors, on statements run through the mappers.
 */
@SpringBootTest
@Import(MybatisInterceptorsTest.Classified.class)
class MybatisInterceptorsTest {

    /**
     * A test-only bean whose annotated method names doc as the main table and its level argument
     * as the classification parameter. It returns whatever the advisor has put on the thread while
     * the call runs.
     */
    @TestConfiguration
    static class Classified {
        @WeaDataClassification(mainDataTable = "doc", classificationParam = "level")
        public Object read(String level) {
            // The key is the class name plus ".read.classification". The test checks that this
            // entry is gone once the call returns.
            return ThreadLocalVar.getFromDataMap(Classified.class.getName() + ".read.classification");
        }
    }

    @Autowired JdbcTemplate jdbc;
    @Autowired TableLogicDropMapper mapper;
    @Autowired ResubmitInterceptor resubmitInterceptor;
    @Autowired ResubmitInterceptorConfig resubmitConfig;
    @Autowired Classified classified;

    /**
     * A minute ahead of the clock, so rows inserted during a test with NOW() are earlier than it
     * and fall inside create-time queries.
     */
    private final Timestamp now = new Timestamp(System.currentTimeMillis() + 60_000);

    /**
     * Asserts the call throws and unwraps it down to the root cause, because the plugins' own
     * exceptions reach the test wrapped.
     */
    private static Throwable rootOf(Runnable call) {
        return ExceptionUtils.getRootCause(assertThrows(Exception.class, call::run));
    }

    @Test
    void monitorRefusesSqlWithoutTenantKeyAndOversizedResults() {
        // Two identical records make sure the query returns at least two rows, more than the limit
        // of 1 set below.
        mapper.addTableDropRecords(Collections.nCopies(2, new TableDropRecord("t002_m", "t002_m_del", "7", new Timestamp(0), null, 0)));
        MonitorSqlInterceptor.enable_tenantMonitor = true;
        MonitorSqlInterceptor.is_block = true;
        try {
            // With tenant monitoring and blocking on, a query without a tenant key fails with
            // NoTenantKeyException.
            assertInstanceOf(NoTenantKeyException.class, rootOf(() -> mapper.findTableDropRecordsByCreateTime(now)));
        } finally {
            MonitorSqlInterceptor.enable_tenantMonitor = false;
            MonitorSqlInterceptor.is_block = false;
        }
        MonitorSqlInterceptor.sqlLimitInterceptor = true;
        // With a row limit of 1, the two or more rows exceed it, so the query fails and the
        // thread's failed flag is set.
        MonitorSqlInterceptor.sqlCountLimitNumber = 1;
        try {
            assertInstanceOf(MonitorSqlFailedThrowable.class, rootOf(() -> mapper.findTableDropRecordsByCreateTime(now)));
            assertTrue(MonitorSqlFailedContext.monitorSqlFailedFlag.get());
        } finally {
            MonitorSqlInterceptor.sqlLimitInterceptor = false;
            // Put back to 10000, the value the other tests run with.
            MonitorSqlInterceptor.sqlCountLimitNumber = 10000;
            // Cleared so the later check of the flag starts from an unset value.
            MonitorSqlFailedContext.monitorSqlFailedFlag.remove();
        }
        // With every switch off, the same query succeeds and sees both records.
        assertTrue(mapper.findTableDropRecordsByCreateTime(now).size() >= 2);
        // A statement that fails in the database, dropping a table that does not exist, also sets
        // the thread's failed flag.
        rootOf(() -> mapper.dropTable("t002_no_such_table"));
        assertTrue(MonitorSqlFailedContext.monitorSqlFailedFlag.get(), "a failed statement marks the thread");
        MonitorSqlFailedContext.monitorSqlFailedFlag.remove();
    }

    @Test
    void requestCacheAnswersRepeatsUntilAWriteToTheTable() {
        // Each call runs the same mapper query, so the cache can answer the repeats.
        Supplier<Integer> count = () -> mapper.findTableDropRecordsByCreateTime(now).size();
        MonitorSqlCacheInterceptor.SQL_CACHE_FLAG = true;
        // The cache is enabled here by the static switch and the thread's flag together.
        MonitorSqlCache.sqlCacheFlag.set(true);
        try {
            int before = count.get();
            // This insert goes through JdbcTemplate, outside mybatis, so the cache never sees it
            // and the repeat returns the old count.
            jdbc.update("INSERT INTO table_drop_record (old_table_name, create_time, has_droped) VALUES ('t002_c', NOW(), 0)");
            assertEquals(before, count.get(), "the repeat comes from the request cache");
            TableDropRecord record = new TableDropRecord();
            record.setId(-1);
            // An update through the mapper on table_drop_record, with an id of -1, drops the
            // cached results for that table, so the next count includes the insert.
            mapper.updateTableDropRecord(record);
            assertEquals(before + 1, count.get(), "a write to the table drops its cached results");
        } finally {
            MonitorSqlCacheInterceptor.SQL_CACHE_FLAG = false;
            MonitorSqlCache.sqlCacheFlag.remove();
            // Clears anything cached so other tests start with an empty SQL cache.
            MonitorSqlCacheInterceptor.resetSqlCache();
        }
    }

    @Test
    void autoFillFillsTheCreateTimeOfListedTables() {
        AutoFillInterceptor.autofillEnable = true;
        AutoFillInterceptor.autofillTableSet.add("table_drop_record");
        try {
            // The record's create time is null, and the auto-fill for listed tables is expected to
            // supply one.
            mapper.addTableDropRecords(Collections.singletonList(new TableDropRecord("t002_fill", "x", "7", null, null, 0)));
        } finally {
            AutoFillInterceptor.autofillEnable = false;
            AutoFillInterceptor.autofillTableSet.clear();
        }
        assertNotNull(jdbc.queryForObject("SELECT MAX(create_time) FROM table_drop_record WHERE old_table_name = 't002_fill'", Timestamp.class));
    }

    @Test
    void resubmitGuardStopsTheSameRequestWhileItsLockLasts() throws Exception {
        // ReflectionTestUtils sets the private config fields, and init() then rebuilds the guarded
        // list from them.
        ReflectionTestUtils.setField(resubmitConfig, "resubmit_forbidden_enabled", true);
        ReflectionTestUtils.setField(resubmitConfig, "resubmit_forbidden_time", 10);
        // Entries are separated by ";". "/api/t002/save:id" guards save requests keyed by their id
        // parameter, and "/api/t002/bad" has no parameter part.
        ReflectionTestUtils.setField(resubmitConfig, "requestUrlparamList", "/api/t002/save:id;/api/t002/bad");
        resubmitConfig.init();
        try {
            MockHttpServletRequest request = new MockHttpServletRequest("POST", "/api/t002/save");
            // A nanoTime id keeps this run's lock apart from any left by earlier runs.
            request.setParameter("id", String.valueOf(System.nanoTime()));
            assertTrue(resubmitInterceptor.preHandle(request, new MockHttpServletResponse(), null));
            // The lock (held 10 s, waited for 3 s) is reentrant for its own thread, so the repeat
            // comes from another one, as a second request would.
            MockHttpServletResponse second = new MockHttpServletResponse();
            java.util.concurrent.FutureTask<Boolean> repeat = new java.util.concurrent.FutureTask<>(
                    () -> resubmitInterceptor.preHandle(request, second, null));
            new Thread(repeat).start();
            // The repeat from another thread is refused, and its response body names
            // ResubmitInterceptor.
            assertFalse(repeat.get());
            assertTrue(second.getContentAsString().contains("ResubmitInterceptor"));
            assertFalse(ResubmitInterceptorConfig.check("/api/t002/bad"), "an entry without parameters is ignored");
            // A URL that is not on the list passes the guard.
            assertTrue(resubmitInterceptor.preHandle(new MockHttpServletRequest("POST", "/api/t002/other"), new MockHttpServletResponse(), null));
        } finally {
            ReflectionTestUtils.setField(resubmitConfig, "resubmit_forbidden_enabled", false);
            ReflectionTestUtils.setField(resubmitConfig, "resubmit_forbidden_time", 3);
        }
    }

    @Test
    void classificationAdvisorKeepsTheSettingsOnlyDuringTheCall() {
        // The advisor's settings for the call: main table doc, parameter value "3", classification
        // enabled.
        Map<String, String> settings = (Map<String, String>) classified.read("3");
        assertEquals("doc", settings.get("mainDataTableForClassification"));
        assertEquals("3", settings.get("classficationParamValue"));
        assertEquals("true", settings.get("enableClassification"));
        // Once the call has returned, the advisor has removed its entry from the thread.
        assertNull(ThreadLocalVar.getFromDataMap(Classified.class.getName() + ".read.classification"));
    }
}
