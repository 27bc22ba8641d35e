/*
 * Builds the SQL that LockMapper's provider annotations run. It picks SQL Server or MySQL syntax
 * from the database id that the WeaDatabaseIdProviderLock bean reports for the given
 * SqlSessionTemplate. createLockInfoTable returns a CREATE TABLE for the lock table, with a unique
 * tag column. exists returns a count query over information_schema.tables. For any other database
 * id, both methods return an empty string.
 */
package com.zalmevel.common.distribution.lock.database.provider;

import com.zalmevel.common.distribution.lock.config.WeaDatabaseIdProviderLock;
import com.zalmevel.common.distribution.lock.util.SpringUtilLock;

import java.sql.SQLException;

import org.mybatis.spring.SqlSessionTemplate;

public class DatabaseDynaSqlProviderLock {

    /**
     * Looked up from the Spring context each time a provider instance is created, so the context
     * must be ready by then.
     */
    private WeaDatabaseIdProviderLock databaseIdProvider = SpringUtilLock.getBean(WeaDatabaseIdProviderLock.class);

    /**
     * 生成创建锁信息表的SQL
     */
    public String createLockInfoTable(String tableName, final String suffix, SqlSessionTemplate sqlSessionTemplate) throws SQLException {
        StringBuilder sb = new StringBuilder();
        // The suffix is joined here, so callers pass the base name and the suffix separately; for
        // example, "lock_info" with "_t" gives "lock_info_t".
        tableName = tableName + suffix;
        // The SQL Server branch leaves the table name unquoted, while the MySQL branch wraps names
        // in backticks.
        if ("sqlserver".equals(databaseIdProvider.getDatabaseId(sqlSessionTemplate))) {
            sb.append("CREATE TABLE ").append(tableName).append("(\n")
                .append("\tid bigint NOT NULL primary key,\n")
                .append("\texpiration_time datetime NOT NULL,\n")
                .append("\treentrant_tag varchar(64) NOT NULL,\n")
                .append("\ttag varchar(64) NOT NULL UNIQUE\n")
                .append(")");
        } else if ("mysql".equals(databaseIdProvider.getDatabaseId(sqlSessionTemplate))) {
            sb.append("CREATE TABLE `").append(tableName).append("`(\n")
                .append("\t`id` bigint NOT NULL primary key,\n")
                .append("\t`expiration_time` datetime NOT NULL,\n")
                .append("\t`reentrant_tag` varchar(64) NOT NULL,\n")
                .append("\t`tag` varchar(64) NOT NULL UNIQUE\n")
                .append(")");
        }
        return sb.toString();
    }

    /**
     * 当创建表之前，检测表是否存在
     */
    public String exists(final String databaseName, final String tableName, SqlSessionTemplate sqlSessionTemplate) throws SQLException {
        StringBuilder sb = new StringBuilder();
        String sql = "";
        if ("sqlserver".equals(databaseIdProvider.getDatabaseId(sqlSessionTemplate))) {
            // The SQL Server query does not filter by schema, so a table of that name in any
            // schema counts; the MySQL query also filters by databaseName.
            sql = "select count(*) from information_schema.tables where table_name ='" + tableName + "';";
        } else if ("mysql".equals(databaseIdProvider.getDatabaseId(sqlSessionTemplate))) {
            sql = "select count(*) from information_schema.tables where table_schema='" + databaseName
                + "'and table_name ='" + tableName + "';";
        }
        return sql;
    }
}
