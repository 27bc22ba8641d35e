/*
 * Checks the SQL rewriting rules with no database or program context. These cover quoting of
 * request values pasted into SQL, the eteams and {$publicdb} schema qualifiers, the join added for
 * classification, the table and column names kept for sensitive fields, the filter that answers
 * database failures, and pinyin initials. Request parameters, remembered SQL, sensitive-field data
 * and the failure flag live in thread-locals, and the placeholder is static. Each test that sets
 * one clears it in a finally block, or resets it before use, so later tests on the same thread
 * start clean.
 */
package com.zalmevel.common.mybatis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.mybatis.classification.exception.ClassificationFailedException;
import com.zalmevel.common.mybatis.classification.impl.BaseDataClassification;
import com.zalmevel.common.mybatis.crypto.intercepts.IgnoreTableHandler;
import com.zalmevel.common.mybatis.crypto.intercepts.SensitiveInterceptor;
import com.zalmevel.common.mybatis.monitor.interceptor.MonitorSqlFailedContext;
import com.zalmevel.common.mybatis.monitor.interceptor.MonitorSqlFailedFilter;
import com.zalmevel.common.mybatis.placeholder.interceptor.PlaceholderInterceptor2;
import com.zalmevel.common.mybatis.sqlinjection.interceptor.RequestParamThreadLocal;
import com.zalmevel.common.mybatis.sqlinjection.interceptor.SqlInjectionInterceptor;
import com.zalmevel.common.mybatis.sqlinjection.interceptor.SqlInjectionRuntimeException;
import com.zalmevel.common.mybatis.threadvar.ThreadLocalVar;
import com.zalmevel.common.security.json.HutoolJSONArray;
import com.zalmevel.common.util.Pinyin4jUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.session.Configuration;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Rules of the SQL rewriting parts that need no database.
 */
class MybatisRulesTest {

    @Test
    void sqlInjectionNeutralisesQuotedValuesPastedIntoSql() {
        try {
            // Parameters go into a thread-local store. The array element is the value found pasted
            // into the SQL, between the outer quotes after name =.
            RequestParamThreadLocal.addParameter("name", new HutoolJSONArray(Arrays.asList("a' or '1'='1")));
            // This value does not occur in the SQL, so it changes nothing.
            RequestParamThreadLocal.addParameter("other", "x'y");
            String sql = "select * from t where name = 'a' or '1'='1'";
            String safe = SqlInjectionInterceptor.checkSql(sql, RequestParamThreadLocal.getRequestParam());
            // Only the four quotes inside the pasted value become the fullwidth apostrophe U+FF07.
            // The two outer quotes stay, so the whole value remains one string literal.
            assertEquals("select * from t where name = 'a\uFF07 or \uFF071\uFF07=\uFF071'", safe);
            // The rewritten SQL is remembered under the original text, and getSql with NEW_SQL
            // returns it.
            assertTrue(RequestParamThreadLocal.isReplaceSql(sql));
            assertEquals(safe, RequestParamThreadLocal.getSql(sql, SqlInjectionInterceptor.NEW_SQL));
            // A statement with a ? marker and no pasted value passes unchanged and is not marked
            // as replaced.
            assertEquals("select 1 from t where name = ?", SqlInjectionInterceptor.checkSql("select 1 from t where name = ?", RequestParamThreadLocal.getRequestParam()));
            assertFalse(RequestParamThreadLocal.isReplaceSql("select 1 from t where name = ?"));

            // With this mode set, a stacked second statement after a semicolon throws
            // SqlInjectionRuntimeException instead of being rewritten.
            RequestParamThreadLocal.setSqlHandleWay(true);
            assertThrows(SqlInjectionRuntimeException.class, () -> SqlInjectionInterceptor.checkSql("delete from t where id = 1; drop table t", RequestParamThreadLocal.getRequestParam()));
        } finally {
            // Clears the parameters, the remembered SQL and the handling mode for this thread.
            RequestParamThreadLocal.remove();
        }
    }

    @Test
    void schemaPlaceholderRewritesOnlyTheEteamsQualifier() {
        // With the empty placeholder, eteams. stays as it is, while {$publicdb}. is removed
        // altogether.
        assertEquals("select * from eteams.emp_link", PlaceholderInterceptor2.sqlRepalce("select * from eteams.emp_link"));
        assertEquals("select * from hrm_x", PlaceholderInterceptor2.sqlRepalce("select * from {$publicdb}.hrm_x"));
        PlaceholderInterceptor2.setPlaceholder("test");
        try {
            assertEquals("select * from test.hrm_x", PlaceholderInterceptor2.sqlRepalce("select * from {$publicdb}.hrm_x"));
            // Both eteams and ETEAMS are rewritten, but myeteams, a longer name, and a.eteams,
            // which follows another qualifier, are left alone.
            assertEquals("select * from test.emp_link e join test.user_relation r on (1=1) join myeteams.x join a.eteams.y",
                    PlaceholderInterceptor2.sqlRepalce("select * from eteams.emp_link e join ETEAMS.user_relation r on (1=1) join myeteams.x join a.eteams.y"));
        } finally {
            PlaceholderInterceptor2.setPlaceholder("");
        }
    }

    @Test
    void classificationJoinsTheClassificationTableWithItsParameters() {
        Map<String, String> settings = new HashMap<>();
        settings.put("enableClassification", "true");
        settings.put("mainDataTableForClassification", "doc");
        settings.put("mainDataTableForClassificationAlias", "d");
        settings.put("primaryKeyForClassification", "id");
        settings.put("classficationParamValue", "3");
        Configuration configuration = new Configuration();
        String sql = "select d.id from doc d where d.id = ?";
        BoundSql boundSql = new BoundSql(configuration, sql,
                Arrays.asList(new ParameterMapping.Builder(configuration, "id", Object.class).build()), 5L);
        List<Map<String, Object>> params = new ArrayList<>();
        // register returns the rewritten SQL and its parameter list. The classification column
        // joins the select, and the join to doc_classification matches primary_key to d.id. Its
        // new parameters, classification 3 and delete_type 0, come before the original id 5, in
        // the order of the ? markers.
        Object[] result = new BaseDataClassification().register(sql, 5L, boundSql, settings, params);
        assertEquals("SELECT d.id, doc_classification_alias.classification FROM doc d INNER JOIN doc_classification AS doc_classification_alias"
                + " ON doc_classification_alias.primary_key = d.id AND doc_classification_alias.classification = ?"
                + " AND doc_classification_alias.delete_type = ? WHERE d.id = ?", result[0]);
        assertEquals("[{classification=3}, {delete_type=0}, {id=5}]", result[1].toString());

        settings.put("enableClassification", "false");
        // Disabled, register returns null; with the main table setting removed, it throws
        // ClassificationFailedException.
        assertNull(new BaseDataClassification().register(sql, 5L, boundSql, settings, new ArrayList<>()));
        settings.put("enableClassification", "true");
        settings.remove("mainDataTableForClassification");
        assertThrows(ClassificationFailedException.class, () -> new BaseDataClassification().register(sql, 5L, boundSql, settings, new ArrayList<>()));
    }

    @Test
    void classificationBindsEveryPlaceholderAndJoinsOnTheTableWithoutAlias() {
        Map<String, String> settings = new HashMap<>();
        settings.put("enableClassification", "true");
        settings.put("mainDataTableForClassification", "doc");
        settings.put("primaryKeyForClassification", "id");
        Configuration configuration = new Configuration();
        // With no alias the join uses the table name, doc.id. With no classficationParamValue only
        // delete_type 0 is added, and both ? markers take userId 7 from the same parameter map.
        String sql = "select id from doc where creator = ? or manager = ?";
        Map<String, Object> param = new HashMap<>();
        param.put("userId", 7L);
        BoundSql boundSql = new BoundSql(configuration, sql, Arrays.asList(
                new ParameterMapping.Builder(configuration, "userId", Object.class).build(),
                new ParameterMapping.Builder(configuration, "userId", Object.class).build()), param);
        Object[] result = new BaseDataClassification().register(sql, param, boundSql, settings, new ArrayList<>());
        assertTrue(((String) result[0]).contains("ON doc_classification_alias.primary_key = doc.id"), (String) result[0]);
        assertEquals("[{delete_type=0}, {userId=7}, {userId=7}]", result[1].toString());
    }

    @Test
    void sensitiveScreeningNotesWrittenTablesUnlessIgnored() {
        // Only the table named skip is ignored.
        SensitiveInterceptor interceptor = new SensitiveInterceptor(new IgnoreTableHandler() {
            @Override
            public boolean ignoreTable(String tableName) {
                return "skip".equals(tableName);
            }
        });
        try {
            // Parsing an insert stores its table name and column list in ThreadLocalVar and turns
            // the sensitive flag on; parsing an update on the ignored table turns the flag off.
            interceptor.parserMulti("insert into doc (id, name) values (1, 'a')", null);
            assertEquals("doc", ThreadLocalVar.getFromDataMap(ThreadLocalVar.TABLE_NAME));
            assertEquals("[id, name]", ThreadLocalVar.getFromDataMap(ThreadLocalVar.FIELD_NAME_LIST).toString());
            assertTrue(ThreadLocalVar.isEnableSensitive());
            interceptor.parserMulti("update skip set name = 'b'", null);
            assertFalse(ThreadLocalVar.isEnableSensitive());
        } finally {
            // These entries live in thread-locals and would otherwise stay visible to later tests
            // on this thread.
            ThreadLocalVar.removeFromDataMap(ThreadLocalVar.TABLE_NAME);
            ThreadLocalVar.removeFromDataMap(ThreadLocalVar.FIELD_NAME_LIST);
            ThreadLocalVar.removeFromDataMap(ThreadLocalVar.ENABLE_SENSITIVE_FLAG);
        }
    }

    @Test
    void sqlFailureFilterAnswersOnlyDatabaseFailures() throws Exception {
        MonitorSqlFailedFilter filter = new MonitorSqlFailedFilter();
        // The flag is a thread-local, so an earlier test could have left it set.
        MonitorSqlFailedContext.monitorSqlFailedFlag.remove();
        // While the flag is unset, an exception from the chain passes through the filter
        // unchanged.
        assertThrows(IllegalStateException.class, () -> filter.doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(),
                (req, res) -> { throw new IllegalStateException("other"); }));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Once the flag is set, the filter swallows the exception, answers 200 with a JSON body
        // whose status is false, and resets the flag to false.
        filter.doFilter(new MockHttpServletRequest(), response, (req, res) -> {
            MonitorSqlFailedContext.monitorSqlFailedFlag.set(true);
            throw new IllegalStateException("db down");
        });
        assertEquals(200, response.getStatus());
        assertTrue(response.getContentAsString().contains("\"status\":false"), response.getContentAsString());
        assertFalse(MonitorSqlFailedContext.monitorSqlFailedFlag.get());
    }

    @Test
    void pinyinInitialsGiveEveryReading() {
        // Latin letters are kept as they are, and each Chinese character gives the initial of its
        // reading.
        assertEquals("abz", Pinyin4jUtil.converterToFirstSpell("ab张"));
        // The first character has two readings, so each combination of initials appears in a
        // comma-separated list, zq and cq among them.
        assertTrue(Arrays.asList(Pinyin4jUtil.converterToFirstSpell("重庆").split(",")).containsAll(Arrays.asList("zq", "cq")));
    }
}
