/*
 * Rewrites the SQL of an intercepted MyBatis query for data permissions. processStatements parses
 * the bound SQL with JSqlParser, lets an IDataScope callback change each parsed statement, and
 * writes the joined result back into the query arguments. process hands a PlainSelect to every
 * injected DataScopeAdater whose support() matches a metadata type. The autowiring is optional, so
 * with no adapters the list stays empty and process adds nothing.
 */
package com.zalmevel.common.authority.processor;

import com.zalmevel.common.authority.annotation.DataScopeMetadata;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.Statements;
import net.sf.jsqlparser.statement.select.PlainSelect;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 数据权限适配器：解析待执行的sql，交给回调改写后写回执行参数；按数据权限类型分发给对应的 DataScopeAdater
 */
public class AbstractDataScopeAdater {

    private static final Logger logger = LoggerFactory.getLogger(AbstractDataScopeAdater.class);

    /**
     * 各类型的数据权限适配器
     */
    @Autowired(required = false)
    private List<DataScopeAdater> dataScopeAdaterList = new ArrayList<>();

    /**
     * 解析执行参数中的sql（Executor.query 的参数：args[1] 为参数对象，六个参数时 args[5] 为 BoundSql），
     * 每条语句交给回调改写，改写后的sql写回：六个参数时写入该 BoundSql，四个参数时以新的 MappedStatement 替换 args[0]
     */
    public void processStatements(Object[] args, MappedStatement mappedStatement, IDataScope dataScope) {
        // A six-argument query already carries a BoundSql in args[5], which is reused; for four
        // arguments the SQL is built from the mapped statement and the parameter object in
        // args[1].
        BoundSql boundSql = args.length > 5 && args[5] instanceof BoundSql ? (BoundSql) args[5] : mappedStatement.getBoundSql(args[1]);
        String sql = boundSql.getSql();
        Statements statements;
        try {
            statements = CCJSqlParserUtil.parseStatements(sql);
        } catch (JSQLParserException e) {
            // A parse failure stops the query with the original SQL in the message.
            throw new IllegalStateException("数据权限sql解析失败: " + sql, e);
        }
        StringBuilder newSql = new StringBuilder();
        int index = 0;
        // The callback changes each statement in place, given its position, and the statement is
        // then printed back; statements are joined with semicolons, so two statements A and B
        // become "A;B" with no trailing semicolon.
        for (Statement statement : statements.getStatements()) {
            if (index > 0) {
                newSql.append(";");
            }
            dataScope.process(statement, index);
            newSql.append(statement.toString());
            index++;
        }
        String scopedSql = newSql.toString();
        logger.debug("data scope sql: {} -> {}", sql, scopedSql);
        // The six-argument form runs with the BoundSql it was given, so its sql field is set by
        // reflection; the four-argument form builds its own BoundSql from args[0], so a new
        // MappedStatement takes its place.
        if (args.length > 5 && args[5] instanceof BoundSql) {
            MetaObject metaObject = SystemMetaObject.forObject(boundSql);
            metaObject.setValue("sql", scopedSql);
        } else {
            args[0] = copyMappedStatement(mappedStatement, boundSql, scopedSql);
        }
    }

    /**
     * 按数据权限元数据的类型，交给支持该类型的适配器添加条件
     */
    public void process(PlainSelect plainSelect, Object[] args, List<DataScopeMetadata> dataScopeMetadataList) {
        for (DataScopeMetadata dataScopeMetadata : dataScopeMetadataList) {
            for (DataScopeAdater dataScopeAdater : dataScopeAdaterList) {
                // Matched with ==; every matching adapter runs, in list order, once for each
                // metadata entry it matches.
                if (dataScopeAdater.support() == dataScopeMetadata.getType()) {
                    dataScopeAdater.process(plainSelect, args, dataScopeMetadata);
                }
            }
        }
    }

    /**
     * 以改写后的sql复制一个 MappedStatement（其余配置不变）
     */
    private MappedStatement copyMappedStatement(MappedStatement ms, BoundSql boundSql, String sql) {
        List<ParameterMapping> parameterMappings = boundSql.getParameterMappings();
        // The new SqlSource returns the rewritten SQL with the original parameter mappings, and
        // copies the additional parameters that the first BoundSql held for those properties, so
        // values that exist only there still bind.
        SqlSource sqlSource = parameterObject -> {
            BoundSql newBoundSql = new BoundSql(ms.getConfiguration(), sql, parameterMappings, parameterObject);
            for (ParameterMapping mapping : parameterMappings) {
                String property = mapping.getProperty();
                if (boundSql.hasAdditionalParameter(property)) {
                    newBoundSql.setAdditionalParameter(property, boundSql.getAdditionalParameter(property));
                }
            }
            return newBoundSql;
        };
        MappedStatement.Builder builder = new MappedStatement.Builder(ms.getConfiguration(), ms.getId(), sqlSource, ms.getSqlCommandType())
                .resource(ms.getResource())
                .fetchSize(ms.getFetchSize())
                .timeout(ms.getTimeout())
                .statementType(ms.getStatementType())
                .keyGenerator(ms.getKeyGenerator())
                .databaseId(ms.getDatabaseId())
                .lang(ms.getLang())
                .resultOrdered(ms.isResultOrdered())
                .resultSets(ms.getResultSets() == null ? null : String.join(",", ms.getResultSets()))
                .resultMaps(ms.getResultMaps())
                .resultSetType(ms.getResultSetType())
                .flushCacheRequired(ms.isFlushCacheRequired())
                .useCache(ms.isUseCache())
                .cache(ms.getCache())
                .parameterMap(ms.getParameterMap());
        // Key properties and columns are joined back into comma-separated strings, the form the
        // builder takes, and skipped when null.
        if (ms.getKeyProperties() != null) {
            builder.keyProperty(String.join(",", ms.getKeyProperties()));
        }
        if (ms.getKeyColumns() != null) {
            builder.keyColumn(String.join(",", ms.getKeyColumns()));
        }
        return builder.build();
    }
}
