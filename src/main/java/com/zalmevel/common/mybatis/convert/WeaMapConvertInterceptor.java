package com.zalmevel.common.mybatis.convert;

import java.io.Reader;
import java.sql.Clob;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.executor.resultset.ResultSetHandler;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.springframework.util.FileCopyUtils;

/**
 * Converts the values of map results: with mapwrapper.clob2str on, a CLOB value in a row read
 * as a map becomes its text, so the row can be written as JSON and compared like other text.
 */
@Intercepts({@Signature(type = ResultSetHandler.class, method = "handleResultSets", args = {Statement.class})})
public class WeaMapConvertInterceptor implements Interceptor {

    private static volatile boolean clob2str = false;

    public static void setClob2str(boolean value) {
        clob2str = value;
    }

    public static boolean isClob2str() {
        return clob2str;
    }

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        Object result = invocation.proceed();
        if (clob2str && result instanceof List) {
            for (Object row : (List<?>) result) {
                if (row instanceof Map) {
                    convertClobs((Map<Object, Object>) row);
                }
            }
        }
        return result;
    }

    static void convertClobs(Map<Object, Object> row) throws Exception {
        for (Map.Entry<Object, Object> entry : row.entrySet()) {
            if (entry.getValue() instanceof Clob) {
                try (Reader reader = ((Clob) entry.getValue()).getCharacterStream()) {
                    entry.setValue(FileCopyUtils.copyToString(reader));
                }
            }
        }
    }
}
