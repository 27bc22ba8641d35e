package com.zalmevel.common.mybatis.task;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Finds the tables whose logically deleted rows (delete_type = 3) the redundant-data clearing
 * works on: the tables of a database that have both a delete_type and an update_time column.
 */
@Component
public class TaskScheduleClearData {

    @Autowired
    private DataSource dataSource;

    /**
     * The name of the database (schema) the data source works in.
     */
    public String getDatabaseName(String databaseId) {
        try (Connection conn = dataSource.getConnection()) {
            if ("oracle".equalsIgnoreCase(databaseId) || "dm".equalsIgnoreCase(databaseId) || "st".equalsIgnoreCase(databaseId)) {
                return conn.getSchema();
            }
            String catalog = conn.getCatalog();
            return catalog != null ? catalog : conn.getSchema();
        } catch (SQLException e) {
            throw new IllegalStateException("cannot read the database name", e);
        }
    }

    /**
     * The lower-case names of the tables of the database that have the columns delete_type and
     * update_time, less the white-listed tables (given in lower case).
     */
    public List<String> getTableNames(String databaseId, String databaseName, Set<String> whiteTableSet) {
        String sql = "select lower(table_name) from information_schema.columns"
                + " where table_schema = ? and lower(column_name) in ('delete_type', 'update_time')"
                + " group by lower(table_name) having count(distinct lower(column_name)) = 2"
                + " order by lower(table_name)";
        if ("oracle".equalsIgnoreCase(databaseId) || "dm".equalsIgnoreCase(databaseId) || "st".equalsIgnoreCase(databaseId)) {
            sql = "select lower(table_name) from all_tab_columns"
                    + " where owner = ? and lower(column_name) in ('delete_type', 'update_time')"
                    + " group by lower(table_name) having count(distinct lower(column_name)) = 2"
                    + " order by lower(table_name)";
        }
        List<String> tableNames = new ArrayList<>();
        try (Connection conn = dataSource.getConnection(); PreparedStatement pst = conn.prepareStatement(sql)) {
            pst.setString(1, databaseName);
            try (ResultSet rs = pst.executeQuery()) {
                while (rs.next()) {
                    String tableName = rs.getString(1).toLowerCase(Locale.ROOT);
                    if (whiteTableSet == null || !whiteTableSet.contains(tableName)) {
                        tableNames.add(tableName);
                    }
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("cannot list the tables of " + databaseName, e);
        }
        return tableNames;
    }
}
