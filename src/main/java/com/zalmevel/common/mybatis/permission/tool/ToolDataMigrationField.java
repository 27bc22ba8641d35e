/*
 * Migrates field-level read/write grants into field_ph_s01. migration() first replaces the
 * permission_type_detail rows for "s01" with read=1 and write=2. It then loads every row of table
 * A into memory through query(), keyed by auth_group_id. Next it streams filed rows and expands
 * each one into an entry per target of its auth group and per enabled flag. Entries are flushed to
 * batchInsert under auto-commit in batches of at least 1000. Failures are rethrown as
 * RuntimeException, so the caller sees them.
 */
package com.zalmevel.common.mybatis.permission.tool;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.permission.model.PermissionTypeBean;
import com.zalmevel.common.mybatis.permission.tool.model.FieldEntry;
import com.zalmevel.common.mybatis.permission.tool.model.FieldNew;
import com.zalmevel.common.mybatis.permission.tool.model.FieldTargetEntry;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolDataMigrationField extends ToolDataMigration {


    /**
     * Label-to-code pairs written to permission_type_detail as their labels and codes. The same
     * codes 1 and 2 are used literally in migration() below.
     */
    private Map<String, Integer> fieldPermissionType;

    public ToolDataMigrationField() {
        this.fieldPermissionType = new HashMap<>();
        this.fieldPermissionType.put("read", 1);
        this.fieldPermissionType.put("write", 2);
    }

    @Override
    public void migration() {
        String sqlQuery = "select * from filed";
        int batchSize = 1000;
        Connection connection = null;
        try {
            Class.forName(driver);
            connection = DriverManager.getConnection(url, username, password);

            List<PermissionTypeBean> batchPermissionTypeBean = new ArrayList<>();
            // HashMap iteration order is unspecified, so only the order of the two rows can vary.
            // Each label keeps its code.
            for (String key : fieldPermissionType.keySet()) {
                Integer permissionType = fieldPermissionType.get(key);
                PermissionTypeBean permissionTypeBean = new PermissionTypeBean();
                permissionTypeBean.setId(IdGenerator.generate());
                permissionTypeBean.setPermissionId("s01");
                permissionTypeBean.setPermissionType(permissionType);
                permissionTypeBean.setPermissionTypeLabel(key);
                batchPermissionTypeBean.add(permissionTypeBean);
            }
            // the type rows commit on their own; the field rows below are written in auto-commit mode
            connection.setAutoCommit(false);
            batchInsertPermissionTypeDetail(batchPermissionTypeBean, connection, "s01");
            connection.setAutoCommit(true);

            PreparedStatement pst = connection.prepareStatement(sqlQuery);
            ResultSet rs = pst.executeQuery();

            //缓存，中间表
            Map<Long, List<FieldTargetEntry>> cacheMap = query(connection);
            List<FieldNew> fieldNewList = new ArrayList<>();
            while (rs.next()) {
                FieldEntry fieldEntry = new FieldEntry();
                fieldEntry.setFieldId(rs.getLong("field_id"));
                fieldEntry.setFormId(rs.getLong("form_id"));
                fieldEntry.setFieldRead(rs.getInt("field_read"));
                fieldEntry.setFieldWrite(rs.getInt("field_write"));
                fieldEntry.setTenantKey(rs.getString("tenant_key"));
                fieldEntry.setAuthGroupId(rs.getLong("auth_group_id"));

                // A row whose auth group has no targets in the cache produces no entries at all.
                List<FieldTargetEntry> fieldTargetEntryList = cacheMap.get(fieldEntry.getAuthGroupId());
                if (fieldTargetEntryList != null && !fieldTargetEntryList.isEmpty()) {
                    for (FieldTargetEntry fieldTargetEntry : fieldTargetEntryList) {
                        FieldNew fieldNew = new FieldNew();
                        fieldNew.setFieldId(fieldEntry.getFieldId());
                        fieldNew.setFormId(fieldEntry.getFormId());
                        fieldNew.setTenantKey(fieldEntry.getTenantKey());
                        fieldNew.setTargetId(fieldTargetEntry.getTargetId());
                        fieldNew.setTargetType(fieldTargetEntry.getTargetType());

                        // Only the value 1 counts as enabled, and any other value skips that
                        // permission. Example: field_read=1 and field_write=1 with an auth group
                        // of 3 targets give 6 entries, 3 with type 1 and 3 with type 2.
                        if (1 == fieldEntry.getFieldRead()) {
                            fieldNew.setPermissionType(1);
                            fieldNewList.add(fieldNew);
                        }
                        if (1 == fieldEntry.getFieldWrite()) {
                            // a separate entry, so that a queued read entry keeps its permission type
                            FieldNew writeFieldNew = new FieldNew();
                            writeFieldNew.setFieldId(fieldNew.getFieldId());
                            writeFieldNew.setFormId(fieldNew.getFormId());
                            writeFieldNew.setTenantKey(fieldNew.getTenantKey());
                            writeFieldNew.setTargetId(fieldNew.getTargetId());
                            writeFieldNew.setTargetType(fieldNew.getTargetType());
                            writeFieldNew.setPermissionType(2);
                            fieldNewList.add(writeFieldNew);
                        }
                        // Checked after every target, and one target can add two entries, so a
                        // batch can reach 1001. For example, 999 entries plus a read and a write
                        // entry give 1001 before flushing.
                        if (fieldNewList.size() >= batchSize) {
                            batchInsert(fieldNewList, connection);
                            fieldNewList.clear();
                        }
                    }
                }
            }
            rs.close();
            pst.close();
            if (!fieldNewList.isEmpty()) {
                batchInsert(fieldNewList, connection);
                fieldNewList.clear();
            }
            connection.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Wraps and rethrows, so a failed batch stops the migration with an exception. Batches
            // already executed stay stored because auto-commit is on.
            throw new RuntimeException(e);
        } finally {
            if (connection != null) {
                try {
                    // Under JDBC, closing an already closed connection has no effect, so this
                    // close after the one in the try block adds no error.
                    connection.close();
                } catch (SQLException ignored) {
                }
            }
        }

    }


    /**
     * Builds a map from auth_group_id to its targets in a single pass, creating each list on first
     * sight of an id. target_type text is translated through etTargetTypeMap, and a word not in
     * that map stores null as the entry's type.
     */
    protected Map<Long, List<FieldTargetEntry>> query(Connection connection) throws SQLException {
        Map<Long, List<FieldTargetEntry>> cacheMap = new HashMap<>();
        String sql = "select * from A";
        PreparedStatement pst = connection.prepareStatement(sql);
        ResultSet rs = pst.executeQuery();


        while (rs.next()) {
            long authGroupId = rs.getLong("auth_group_id");
            List<FieldTargetEntry> fieldTargetEntryList = cacheMap.get(authGroupId);
            if (fieldTargetEntryList == null) {
                fieldTargetEntryList = new ArrayList<>();
                cacheMap.put(authGroupId, fieldTargetEntryList);
            }
            FieldTargetEntry fieldTargetEntry = new FieldTargetEntry();
            fieldTargetEntry.setTargetId(rs.getLong("target_id"));
            fieldTargetEntry.setTargetType(etTargetTypeMap.get(rs.getString("target_type")));
            fieldTargetEntryList.add(fieldTargetEntry);
        }
        rs.close();
        pst.close();
        return cacheMap;
    }


    /**
     * Gives every row a new generated id and source_type 1. The row stores the form id as
     * source_id and the field id as source_sub_id.
     */
    protected void batchInsert(List<FieldNew> fieldNewList, Connection connection) throws Exception {
        String sql = "insert into  field_ph_s01(id,source_type,source_id,source_sub_id,target_type,target_id,permission_type,tenant_key) values (?,?,?,?,?,?,?,?) ";
        PreparedStatement pst = connection.prepareStatement(sql);

        for (FieldNew fieldNew : fieldNewList) {
            pst.setLong(1, IdGenerator.generate());
            pst.setInt(2, 1);
            pst.setLong(3, fieldNew.getFormId());
            pst.setLong(4, fieldNew.getFieldId());
            pst.setInt(5, fieldNew.getTargetType());
            pst.setLong(6, fieldNew.getTargetId());
            pst.setInt(7, fieldNew.getPermissionType());
            pst.setString(8, fieldNew.getTenantKey());
            pst.addBatch();
        }
        // No commit here, because migration() writes these rows in auto-commit mode.
        pst.executeBatch();
        pst.close();
    }


}
