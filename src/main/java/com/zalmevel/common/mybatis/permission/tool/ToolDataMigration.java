/*
 * Base class for one-off JDBC migrations. Each subclass implements migration(), which opens its
 * own connection from the url, username, password and driver fields, reads a source table and
 * writes rows into a permission table. Subclasses use etTargetTypeMap to turn target-type words
 * into the integer codes stored in target_type columns. The two batchInsertPermissionTypeDetail
 * overloads write label/type rows into permission_type_detail and call commit themselves. They
 * therefore expect a connection with auto-commit turned off, because JDBC's Connection.commit
 * throws SQLException in auto-commit mode.
 */
package com.zalmevel.common.mybatis.permission.tool;

import com.zalmevel.common.mybatis.permission.model.PermissionTypeBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ToolDataMigration {



    /**
     * Lookup from target-type text to stored code, filled by the constructor (for example "group"
     * gives 14). A word that is not a key returns null, and passing that null to setInt throws a
     * NullPointerException on unboxing.
     */
    protected Map<String, Integer> etTargetTypeMap = new HashMap<>();

    public ToolDataMigration() {
        etTargetTypeMap.put("user", 1);
        etTargetTypeMap.put("department", 2);
        etTargetTypeMap.put("group", 14);
        etTargetTypeMap.put("all", 11);

    }

    public abstract void migration();


    protected String url = "jdbc:mysql://203.0.113.10:3306/permission_test?useUnicode=true&characterEncoding=UTF-8&autoReconnect=true&useSSL=false&serverTimezone=GMT%2B8&failOverReadOnly=false";
    protected String username = "root";
    protected String password = "<password>";
    protected String driver = "com.mysql.cj.jdbc.Driver";


    /**
     * Adds every bean to one batch, runs it, and closes the statement in the finally block even
     * when the batch fails. It commits only after a successful batch. Existing rows are not
     * removed first, unlike the overload below.
     */
    protected void batchInsertPermissionTypeDetail(List<PermissionTypeBean> batchPermissionTypeBean, Connection connection) throws Exception {
        String sqlInsert2 = "insert into permission_type_detail(id,permission_id,permission_type,permission_type_label) values (?,?,?,?)";
        PreparedStatement pst2 = connection.prepareStatement(sqlInsert2);
        try {
        for (PermissionTypeBean permissionTypeBean : batchPermissionTypeBean) {
            pst2.setLong(1, permissionTypeBean.getId());
            pst2.setString(2, permissionTypeBean.getPermissionId());
            pst2.setInt(3, permissionTypeBean.getPermissionType());
            pst2.setString(4, permissionTypeBean.getPermissionTypeLabel());
            pst2.addBatch();
        }
        pst2.executeBatch();
        } finally {
            pst2.close();
        }
        connection.commit();
    }


    /**
     * Replaces the rows for one permissionId. The delete is committed on its own before any insert
     * runs. If the insert batch then fails, the old rows for that id are already gone, and a
     * rollback can only discard the uncommitted inserts.
     */
    protected void batchInsertPermissionTypeDetail(List<PermissionTypeBean> batchPermissionTypeBean, Connection connection, String permissionId) throws Exception {

        String sqlDelete = "delete from permission_type_detail where permission_id = ? ";
        PreparedStatement pstDelete = connection.prepareStatement(sqlDelete);
        pstDelete.setString(1, permissionId);
        pstDelete.execute();
        pstDelete.close();
        connection.commit();

        String sqlInsert = "insert into permission_type_detail(id,permission_id,permission_type,permission_type_label) values (?,?,?,?)";
        PreparedStatement pstInsert = connection.prepareStatement(sqlInsert);
        for (PermissionTypeBean permissionTypeBean : batchPermissionTypeBean) {
            pstInsert.setLong(1, permissionTypeBean.getId());
            pstInsert.setString(2, permissionTypeBean.getPermissionId());
            pstInsert.setInt(3, permissionTypeBean.getPermissionType());
            pstInsert.setString(4, permissionTypeBean.getPermissionTypeLabel());
            pstInsert.addBatch();
        }
        pstInsert.executeBatch();
        pstInsert.close();
        connection.commit();
    }


}
