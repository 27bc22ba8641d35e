package com.zalmevel.common.mybatis.service.impl;

import com.zalmevel.common.mybatis.service.TableDropRecord;
import com.zalmevel.common.mybatis.service.TableLogicDropService;
import com.zalmevel.common.mybatis.service.mapper.TableLogicDropMapper;
import com.zalmevel.common.mybatis.service.provider.TableLogicDropProvider;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collections;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Drops tables logically: a dropped table is renamed (to its name, a tag and a base-36 time) and
 * recorded in table_drop_record, so it can still be restored; TableDropTaskService drops the
 * renamed tables for good once their record is older than the configured days. A truncate backup
 * (the rows not logically deleted, copied to a new table) is recorded the same way.
 */
@Service
public class TableLogicDropServiceImpl implements TableLogicDropService {

    private final TableLogicDropProvider provider = new TableLogicDropProvider();

    @Autowired
    private TableLogicDropMapper tableLogicDropMapper;

    @Override
    public void logicDrop(String tableName, String userId) {
        String newTableName = newName(tableName, "del");
        tableLogicDropMapper.renameTable(tableName, newTableName);
        record(tableName, newTableName, userId);
    }

    @Override
    public void logicDrop(String tableName, String userId, DataSource dataSource) {
        String newTableName = newName(tableName, "del");
        try (Connection conn = dataSource.getConnection(); Statement st = conn.createStatement()) {
            st.execute(provider.renameTable(tableName, newTableName));
        } catch (SQLException e) {
            throw new IllegalStateException("cannot drop table " + tableName, e);
        }
        record(tableName, newTableName, userId);
    }

    @Override
    public String logicTruncateBackup(String tableName, String userId) {
        String backupTableName = newName(tableName, "bak");
        tableLogicDropMapper.createTempTable(tableName, backupTableName);
        record(tableName, backupTableName, userId);
        return backupTableName;
    }

    @Override
    public void logicTruncateRestore(String tableName, String backupTableName, String userId) {
        tableLogicDropMapper.restore(tableName, backupTableName);
    }

    private void record(String oldTableName, String newTableName, String userId) {
        TableDropRecord record = new TableDropRecord(oldTableName, newTableName, userId,
                new Timestamp(System.currentTimeMillis()), null, 0);
        tableLogicDropMapper.addTableDropRecords(Collections.singletonList(record));
    }

    /** e.g. doc_del1a2b3c4d: the table name, the tag and the current time in base 36. */
    private static String newName(String tableName, String tag) {
        return tableName + "_" + tag + Long.toString(System.currentTimeMillis(), 36);
    }
}
