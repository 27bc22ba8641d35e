/*
 * Rebuilds the document permission table tb_doc_ph_s02 from document_setting. migration() first
 * replaces the fourteen permission_type_detail rows for "s02", then truncates the target table. It
 * then streams document_setting rows into lists of 1000 and hands each list to batchInsert.
 * batchInsert parses each row's JSON property and writes one row per listed user, department or
 * group, or a single row for ALL. All of this runs on one connection with auto-commit off, and
 * each step commits by itself. @PostConstruct makes a container that manages this bean run the
 * migration once after construction.
 */
package com.zalmevel.common.mybatis.permission.tool;

import com.google.gson.Gson;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.permission.model.PermissionTypeBean;
import com.zalmevel.common.mybatis.permission.tool.model.ETDoc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;

public class ToolDataMigrationETDoc extends ToolDataMigration {


    @PostConstruct
    @Override
    public void migration() {
        String permissionId = "s02";
        String sqlQuery = "select * from document_setting";
        int batchSize = 1000;
        Connection connection = null;
        try {
            Class.forName(driver);
            connection = DriverManager.getConnection(url, username, password);
            connection.setAutoCommit(false);

            List<PermissionTypeBean> batchPermissionTypeBean = new ArrayList<>();
            // Array position defines the stored type: index i gets permission_type i + 1, so
            // "folderDefaultShare" at index 1 becomes 2. docTypeMap keeps the same label-to-number
            // pairs so batchInsert can translate each row's type column. Reordering this array
            // renumbers every stored type.
            String[] permissionTypeLabelArr = new String[]{"newCreateDocPremisstion", "folderDefaultShare", "folderDocFileobjIsOpenMonopoly", "settingPermission", "folderDocIsDown", "downloadPremisstion", "folderDocIsDelete", "deletePremisstion", "newCreateFolderPremisstion", "folderDocOutShareSetting", "folderDefaultParticipants", "sendShareMsg", "sendParticipantsMsg", "documentSharePremisstion"};
            Map<String, Integer> docTypeMap = new HashMap<>();
            for (int i = 0; i < permissionTypeLabelArr.length; i++) {
                PermissionTypeBean permissionTypeBean = new PermissionTypeBean();
                permissionTypeBean.setId(IdGenerator.generate());
                permissionTypeBean.setPermissionId(permissionId);
                permissionTypeBean.setPermissionType(i + 1);
                permissionTypeBean.setPermissionTypeLabel(permissionTypeLabelArr[i]);
                batchPermissionTypeBean.add(permissionTypeBean);
                docTypeMap.put(permissionTypeLabelArr[i], i + 1);
            }
            // Uses the deleting overload, so a rerun replaces the "s02" type rows instead of
            // adding a second set.
            batchInsertPermissionTypeDetail(batchPermissionTypeBean, connection, permissionId);

            // clear the target table once, before the first batch is written
            String sqlTruncate = "truncate table  tb_doc_ph_" + permissionId;
            // In MySQL, TRUNCATE causes an implicit commit, so the rollback in the catch block
            // cannot bring the removed rows back.
            PreparedStatement pstTruncate = connection.prepareStatement(sqlTruncate);
            pstTruncate.execute();
            pstTruncate.close();
            connection.commit();


            PreparedStatement pst = connection.prepareStatement(sqlQuery);

            List<ETDoc> etDocBatch = new ArrayList<>();
            ResultSet rs = pst.executeQuery();
            while (rs.next()) {
                ETDoc etDoc = new ETDoc();
                etDoc.setId(rs.getLong("id"));
                String type = rs.getString("type");
                etDoc.setType(type);
                etDoc.setKey(rs.getLong("key"));
                etDoc.setProperty(rs.getString("property"));
                etDoc.setCreator(rs.getLong("creator"));
                etDoc.setCreateTime(rs.getString("create_time"));
                etDoc.setLastUpdateTime(rs.getString("last_update_time"));
                etDoc.setTenantKey(rs.getString("tenant_key"));
                etDocBatch.add(etDoc);


                // Each flush commits. If an exception occurs later, the rollback only discards the
                // batch in progress, and earlier batches stay stored.
                if (etDocBatch.size() == batchSize) {
                    batchInsert(etDocBatch, connection, docTypeMap, permissionId);
                    etDocBatch.clear();
                }

            }

            pst.close();
            rs.close();

            // Writes the remainder of fewer than 1000 rows. For example, 2500 source rows flush at
            // 1000 and 2000 inside the loop and the last 500 here.
            if (!etDocBatch.isEmpty()) {
                batchInsert(etDocBatch, connection, docTypeMap, permissionId);
                etDocBatch.clear();
            }

            connection.close();


        } catch (

                Exception e) {
            // Prints the error, rolls back the uncommitted work and closes the connection. The
            // exception is not rethrown, so the caller sees a normal return.
            e.printStackTrace();
            if (connection != null) {
                try {
                    connection.rollback();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    connection.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }


    }

    /**
     * Prepares one insert for the whole list and adds rows for every document. It executes and
     * commits them together, so one bad row makes the whole batch fail. The number of inserted
     * rows can be larger than the list (one per listed id) or smaller (documents with no key set).
     */
    private void batchInsert(List<ETDoc> etDocBatch, Connection connection, Map<String, Integer> docTypeMap, String permissionId) throws Exception {
        String sqlInsert = "insert into tb_doc_ph_" + permissionId + "(id,source_type,source_id,target_type,target_id,permission_type,tenant_key) values (?,?,?,?,?,?,?) ";
        PreparedStatement pstInsert = connection.prepareStatement(sqlInsert);


        for (ETDoc etDoc : etDocBatch) {
            String property = etDoc.getProperty();
            Gson gson = new Gson();

            // Gson turns the property JSON into a Map. The casts below throw ClassCastException if
            // a key holds a number or an array instead of a string. A null property makes fromJson
            // return null, and map.get then throws NullPointerException.
            Map<String, Object> map = gson.fromJson(property, Map.class);

            String userStr = (String) map.get("USER");

            String departmentStr = (String) map.get("DEPARTMENT");

            String groupStr = (String) map.get("GROUP");
            String all = (String) map.get("ALL");

            // The branches are tried in order USER, DEPARTMENT, GROUP, ALL, and only the first
            // non-empty key is written. A property with both USER and GROUP therefore yields user
            // rows only. Example: {"USER":"5,7,"} loses its trailing comma, becomes "5,7", and
            // produces two rows with target_type 1 and target_id 5 and 7.
            if (StringUtils.isNotEmpty(userStr)) {
                if (userStr.endsWith(",")) {
                    userStr = userStr.substring(0, userStr.length() - 1);
                }
                // Each piece must parse as a long. An empty piece in the middle ("5,,7") or a
                // piece with spaces throws NumberFormatException and aborts the batch.
                String[] users = userStr.split(",");
                for (String user : users) {
                    pstInsert.setLong(1, IdGenerator.generate());
                    pstInsert.setInt(2, 1);
                    pstInsert.setLong(3, etDoc.getKey());
                    pstInsert.setInt(4, 1);
                    pstInsert.setLong(5, Long.parseLong(user));
                    // docTypeMap.get returns null for a type that is not one of the fourteen
                    // labels, and unboxing that null for setInt throws NullPointerException.
                    pstInsert.setInt(6, docTypeMap.get(etDoc.getType()));
                    pstInsert.setString(7, etDoc.getTenantKey());
                    pstInsert.addBatch();
                }
            } else if (StringUtils.isNotEmpty(departmentStr)) {
                if (departmentStr.endsWith(",")) {
                    departmentStr = departmentStr.substring(0, departmentStr.length() - 1);
                }
                String[] departments = departmentStr.split(",");
                for (String department : departments) {
                    pstInsert.setLong(1, IdGenerator.generate());
                    pstInsert.setInt(2, 1);
                    pstInsert.setLong(3, etDoc.getKey());
                    pstInsert.setInt(4, 2);
                    pstInsert.setLong(5, Long.parseLong(department));
                    pstInsert.setInt(6, docTypeMap.get(etDoc.getType()));
                    pstInsert.setString(7, etDoc.getTenantKey());
                    pstInsert.addBatch();
                }
            } else if (StringUtils.isNotEmpty(groupStr)) {
                if (groupStr.endsWith(",")) {
                    groupStr = groupStr.substring(0, groupStr.length() - 1);
                }
                String[] groups = groupStr.split(",");
                for (String group : groups) {
                    pstInsert.setLong(1, IdGenerator.generate());
                    pstInsert.setInt(2, 1);
                    pstInsert.setLong(3, etDoc.getKey());
                    pstInsert.setInt(4, 14);
                    pstInsert.setLong(5, Long.parseLong(group));
                    pstInsert.setInt(6, docTypeMap.get(etDoc.getType()));
                    pstInsert.setString(7, etDoc.getTenantKey());
                    pstInsert.addBatch();
                }
            } else if (StringUtils.isNotEmpty(all)) {
                // The ALL row reuses the source row id instead of a generated one and writes
                // target_id -1 with target_type 11. Any non-empty ALL value is enough to take this
                // branch.
                pstInsert.setLong(1, etDoc.getId());
                pstInsert.setInt(2, 1);
                pstInsert.setLong(3, etDoc.getKey());
                pstInsert.setInt(4, 11);
                pstInsert.setLong(5, -1);
                pstInsert.setInt(6, docTypeMap.get(etDoc.getType()));
                pstInsert.setString(7, etDoc.getTenantKey());
                pstInsert.addBatch();
            }

        }
        pstInsert.executeBatch();
        pstInsert.close();
        connection.commit();
    }
}
