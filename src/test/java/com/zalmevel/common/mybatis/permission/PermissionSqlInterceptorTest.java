/*
 * Calls PermissionSqlInterceptor.intercept directly, with a hand-built Invocation on a mocked
 * Executor and no database or Spring. A statement is registered through
 * ThreadLocalVar.addToDataMap under its id, with the enable flag and one more setting. Cleanup
 * disables that id so the thread-local state does not reach the next test. The tests check three
 * cases: an unregistered statement passes to the four-argument query unchanged, a registered one
 * reaches the six-argument query with the rewritten BoundSql, and an unknown class name fails with
 * PermissionFailedException.
 */
package com.zalmevel.common.mybatis.permission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.zalmevel.common.mybatis.permission.exception.PermissionFailedException;
import com.zalmevel.common.mybatis.permission.interceptor.PermissionSqlInterceptor;
import com.zalmevel.common.mybatis.threadvar.ThreadLocalVar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.builder.StaticSqlSource;
import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

/**
 * The MyBatis side of @WeaDataPermission: only statements registered by the annotation are
 * rewritten, with the permission implementation's SQL and its values bound in order.
 */
class PermissionSqlInterceptorTest {

    /**
     * Serves both as the MappedStatement id and as the thread-local key; the registration is found
     * only when the two match.
     */
    static final String ID = "demo.DocMapper.list";

    /** Stands for a permission implementation: keeps the query's value, adds the user's. */
    public static class OwnRows implements CustomDataPermission {
        /**
         * Appends the query's own value ("a" for title) and then its own value (7 for param_1),
         * and returns the extended SQL together with the same list; the test expects the
         * placeholders bound in that order.
         */
        @Override
        public Object[] register(String sql, Object obj, BoundSql boundSql, Map<String, String> settings,
                List<Map<String, Object>> values) {
            values.add(Collections.singletonMap("title", "a"));
            values.add(Collections.singletonMap("param_1", 7L));
            return new Object[]{sql + " and owner = ?", values};
        }
    }

    /**
     * A bare MyBatis Configuration is enough to build the statement and its parameter mapping.
     */
    private final Configuration configuration = new Configuration();
    private final Executor executor = mock(Executor.class);

    private Object query() throws Throwable {
        // The original SQL has one placeholder, bound to the property title.
        MappedStatement ms = new MappedStatement.Builder(configuration, ID,
                new StaticSqlSource(configuration, "select * from doc where title = ?",
                        List.of(new ParameterMapping.Builder(configuration, "title", String.class).build())),
                SqlCommandType.SELECT).build();
        Map<String, Object> param = new HashMap<>(Map.of("title", "a"));
        // The four-argument query overload; the invocation passes RowBounds.DEFAULT and a null
        // ResultHandler to it.
        Method method = Executor.class.getMethod("query", MappedStatement.class, Object.class, RowBounds.class,
                ResultHandler.class);
        return new PermissionSqlInterceptor().intercept(
                new Invocation(executor, method, new Object[]{ms, param, RowBounds.DEFAULT, null}));
    }

    /**
     * Each call builds a new settings map holding the enable flag plus the one given key.
     */
    private void register(String key, String value) {
        Map<String, String> settings = new HashMap<>();
        settings.put(ThreadLocalVar.ENABLE_WEA_DATA_PERMISSION, "true");
        settings.put(key, value);
        ThreadLocalVar.addToDataMap(ID, settings);
    }

    @AfterEach
    void clear() {
        ThreadLocalVar.disableWeaDataPermission(ID);
    }

    @Test
    void unregisteredStatementRunsAsWritten() throws Throwable {
        // Only the four-argument overload is stubbed, so the row can come back only if the
        // interceptor calls that overload.
        when(executor.query(any(), any(), any(), any())).thenReturn(new ArrayList<>(List.of("row")));
        assertEquals(List.of("row"), query());
        // The six-argument overload is never used, so an unregistered statement is neither
        // rewritten nor rebound.
        verify(executor, never()).query(any(), any(), any(), any(), any(), any());
    }

    @Test
    void registeredStatementRunsThePermissionSqlWithItsValuesInOrder() throws Throwable {
        register(ThreadLocalVar.SUB_PERMISSION_CLASS, OwnRows.class.getName());
        List<Object> rows = new ArrayList<>();
        // Stubbed because the six-argument query takes a CacheKey.
        when(executor.createCacheKey(any(), any(), any(), any())).thenReturn(new CacheKey());
        when(executor.query(any(), any(), any(), any(), any(), any())).thenReturn(rows);

        // The interceptor returns the executor's list instance as it is.
        assertSame(rows, query());

        ArgumentCaptor<BoundSql> sql = ArgumentCaptor.forClass(BoundSql.class);
        // The original RowBounds is passed through; the BoundSql is captured so its SQL and values
        // can be inspected.
        verify(executor).query(any(), any(), eq(RowBounds.DEFAULT), any(), any(), sql.capture());
        BoundSql bound = sql.getValue();
        assertEquals("select * from doc where title = ? and owner = ?", bound.getSql());
        assertEquals(2, bound.getParameterMappings().size());
        // Values are read back as additional parameters under each mapping's property name: the
        // first placeholder gets "a" and the second gets 7L.
        assertEquals("a", bound.getAdditionalParameter(bound.getParameterMappings().get(0).getProperty()));
        assertEquals(7L, bound.getAdditionalParameter(bound.getParameterMappings().get(1).getProperty()));
    }

    @Test
    void unknownImplementationFailsTheQuery() {
        // The class name resolves to no class, so the interceptor throws rather than running the
        // query unfiltered.
        register(ThreadLocalVar.SUB_PERMISSION_CLASS, "demo.NoSuchPermission");
        assertThrows(PermissionFailedException.class, this::query);
    }
}
