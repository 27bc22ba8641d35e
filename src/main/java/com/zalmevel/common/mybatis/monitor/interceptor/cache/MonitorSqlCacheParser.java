/*
 * Uses the Druid SQL parser to find which tables a statement touches, for the SQL result cache.
 * getTableName returns tables only for read-only SQL short enough to cache. getTableNameForUpdate
 * returns the tables a write changes, falling back to every table of an insert, update or delete.
 * Both first rewrite the SQL through PlaceholderInterceptor2.sqlRepalce and parse it for the
 * database type read once when the class loads. Both return null rather than an empty list.
 */
package com.zalmevel.common.mybatis.monitor.interceptor.cache;

import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.parser.SQLParserUtils;
import com.alibaba.druid.sql.parser.SQLStatementParser;
import com.alibaba.druid.sql.visitor.SchemaStatVisitor;
import com.alibaba.druid.stat.TableStat;
import com.zalmevel.common.mybatis.placeholder.interceptor.PlaceholderInterceptor2;
import com.zalmevel.common.mybatis.util.DatabaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MonitorSqlCacheParser {

    /**
     * This is only the default; MonitorSqlCacheConfig.init overwrites it with the configured
     * length, which defaults to 1000.
     */
    public static int MAX_SQL_LENGTH = 2000;

    private final static Log log = LogFactory.getLog(MonitorSqlCacheParser.class);

    private static String jdbctype =  DatabaseUtil.getDatabaseId();

    public static List<String> getTableName(String sql){
        //sql长度限制：太大解析占用资源，存缓存也没有意义，超长默认不缓存
        if (sql.length() > MAX_SQL_LENGTH || sql.contains("#") || sql.contains("@") || sql.contains("uf_")){
            return null;
        }
        sql = PlaceholderInterceptor2.sqlRepalce(sql);
        try{
            SchemaStatVisitor visitor =  SQLUtils.createSchemaStatVisitor(com.alibaba.druid.DbType.of(jdbctype));
            SQLStatementParser parser = SQLParserUtils.createSQLStatementParser(sql, jdbctype);
            List<SQLStatement> statementList = parser.parseStatementList();
            // One visitor is shared by all statements, so its table map accumulates and putAll
            // just keeps the newest entries. An empty parse falls through to null.
            if (statementList != null && statementList.size() > 0 ){
                Map<TableStat.Name,TableStat> rmap = new HashMap();
                for (SQLStatement statement : statementList) {
                    statement.accept(visitor);
                    Map<TableStat.Name,TableStat> map = visitor.getTables();
                    rmap.putAll(map);
                }
                List<String> tables = new ArrayList<>();
                for(Map.Entry<TableStat.Name,TableStat> entry : rmap.entrySet()){
                    // All or nothing: any table whose stat text is not "select" makes the whole
                    // result null, so a statement that also writes yields no table list.
                    if(entry.getValue().toString().toLowerCase().equals("select")){
                        tables.add(entry.getKey().toString().toLowerCase());
                    }else{
                        return null;
                    }
                }
                return tables;
            }

        }catch (Exception e){
            log.error("ParseSql异常：" +sql);
        }
        return null;
    }


    public static List<String> getTableNameForUpdate(String sql){
        // Any failure here, including a parse error, resets the whole SQL cache in the catch,
        // since the changed tables cannot be known, and then returns null.
        try {
            sql = PlaceholderInterceptor2.sqlRepalce(sql);
            SchemaStatVisitor visitor =  SQLUtils.createSchemaStatVisitor(com.alibaba.druid.DbType.of(jdbctype));
            SQLStatementParser parser = SQLParserUtils.createSQLStatementParser(sql, jdbctype);
            List<SQLStatement> statementList = parser.parseStatementList();
            Map<TableStat.Name,TableStat> rmap = new HashMap();
            if (statementList != null && statementList.size() > 0 ){

                for (SQLStatement statement : statementList) {
                    statement.accept(visitor);
                    Map<TableStat.Name,TableStat> map = visitor.getTables();

                    rmap.putAll(map);
                }
            }else{
                return null;
            }
            Set<String> tables = new HashSet<>();
            for(Map.Entry<TableStat.Name,TableStat> entry : rmap.entrySet()){
                //去除select的表名
                if(!entry.getValue().toString().toLowerCase().equals("select")){
                    tables.add(entry.getKey().toString().toLowerCase());
                }
            }
            // When every table reads as select but the SQL text begins with insert, update or
            // delete, all tables are taken so the write still returns its tables.
            if(tables.size() == 0 && (sql.trim().toLowerCase().startsWith("insert") ||sql.trim().toLowerCase().startsWith("update")||sql.trim().toLowerCase().startsWith("delete"))){
                for(Map.Entry<TableStat.Name,TableStat> entry : rmap.entrySet()){
                    tables.add(entry.getKey().toString().toLowerCase());
                }
            }
            if(tables.isEmpty())
                return null;
            List<String> tableArr = new ArrayList<>();
            tableArr.addAll(tables);
            return tableArr;
        } catch (Exception e) {
            //重置缓存
            MonitorSqlCacheInterceptor.resetSqlCache();
            log.error("ParseSql异常：" +sql);
        }
        return null;
    }
}
