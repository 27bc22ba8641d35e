package com.zalmevel.common.cache.tablecache.impl;

import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.scripting.LanguageDriver;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;

/**
 * Runs a select given as text (plain SQL with #{} parameters, or a MyBatis &lt;script&gt;) on a
 * SqlSession, mapping the columns onto the result class by name. Each distinct statement is
 * registered once in the session's configuration.
 */
public class SqlMapper {

    private final SqlSession sqlSession;

    private final Configuration configuration;

    public SqlMapper(SqlSession sqlSession) {
        this.sqlSession = sqlSession;
        this.configuration = sqlSession.getConfiguration();
    }

    /**
     * One row, or null when there is none; more than one row throws (MyBatis selectOne).
     */
    public <T> T selectOne(String sql, Object value, Class<T> resultType) {
        return sqlSession.selectOne(statementId(sql, value, resultType), value);
    }

    public <T> List<T> selectList(String sql, Object value, Class<T> resultType) {
        return sqlSession.selectList(statementId(sql, value, resultType), value);
    }

    private String statementId(String sql, Object value, Class<?> resultType) {
        Class<?> parameterType = value == null ? Object.class : value.getClass();
        // Ids of statements made from text take the suite's form "SELECT.<name>" (one dot), which the
        // mapper-statement readers (the @DataScope interceptor) tell from Mapper.method ids.
        String msId = "SELECT." + (resultType.getName() + "_" + parameterType.getName()).replace('.', '_') + "_" + Integer.toHexString(sql.hashCode());
        if (configuration.hasStatement(msId, false)) {
            return msId;
        }
        synchronized (configuration) {
            if (!configuration.hasStatement(msId, false)) {
                LanguageDriver languageDriver = configuration.getDefaultScriptingLanguageInstance();
                SqlSource sqlSource = languageDriver.createSqlSource(configuration, sql, parameterType);
                List<ResultMap> resultMaps = new ArrayList<>();
                resultMaps.add(new ResultMap.Builder(configuration, msId + "-Inline", resultType, new ArrayList<>()).build());
                MappedStatement ms = new MappedStatement.Builder(configuration, msId, sqlSource, SqlCommandType.SELECT)
                        .resultMaps(resultMaps)
                        .build();
                configuration.addMappedStatement(ms);
            }
        }
        return msId;
    }
}
