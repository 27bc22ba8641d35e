/*
 * Copies share_entry rows into per-module tables named <module>_ph_s01. migration() reads rows and
 * groups them in a map keyed by the module column. Every 1000 rows read, it passes the map to
 * batchInsert, which prepares one insert per module. batchInsert converts target_type and
 * permission_type text to codes through etTargetTypeMap and formPermissionType. The connection
 * stays in auto-commit mode, so each executed batch is stored at once. Errors are printed and not
 * rethrown.
 */
package com.zalmevel.common.mybatis.permission.tool;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.permission.model.PermissionTypeBean;
import com.zalmevel.common.mybatis.permission.tool.model.FormEntry;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolDataMigrationForm extends ToolDataMigration {


    /**
     * Text-to-code lookup for the permission_type column: check 1, write 2, maintain 3. Any other
     * text gives null, which makes setInt in batchInsert throw NullPointerException.
     */
    private Map<String, Integer> formPermissionType;

    public ToolDataMigrationForm() {
        this.formPermissionType = new HashMap<>();
        this.formPermissionType.put("check", 1);
        this.formPermissionType.put("write", 2);
        this.formPermissionType.put("maintain", 3);

    }


    @Override
    public void migration() {
        String tableName = "share_entry";
        String sqlQuery = "select * from " + tableName;
        int batchSize = 1000;
        Connection connection = null;
        try {
            Class.forName(driver);
            connection = DriverManager.getConnection(url, username, password);


            List<PermissionTypeBean> batchPermissionTypeBean = new ArrayList<>();
            for (String key : formPermissionType.keySet()) {
                Integer permissionType = formPermissionType.get(key);
                PermissionTypeBean permissionTypeBean = new PermissionTypeBean();
                permissionTypeBean.setId(IdGenerator.generate());
                permissionTypeBean.setPermissionId("s01");
                permissionTypeBean.setPermissionType(permissionType);
                permissionTypeBean.setPermissionTypeLabel(key);
                batchPermissionTypeBean.add(permissionTypeBean);
            }


            PreparedStatement pst = connection.prepareStatement(sqlQuery);
            ResultSet rs = pst.executeQuery();


            // entries grouped by module, each module has its own target table
            Map<String, List<FormEntry>> formEntryMap = new HashMap<>();

            // Counts rows across all modules since the last flush, so one batch of 1000 can be
            // split over several tables. For example, 600 rows of one module and 400 of another
            // lead to two executeBatch calls.
            int count = 0;

            while (rs.next()) {
                count++;
                FormEntry formEntry = new FormEntry();
                formEntry.setId(rs.getLong("id"));
                formEntry.setFormId(rs.getLong("form_id"));
                formEntry.setTargetId(rs.getLong("target_id"));
                formEntry.setTargetType(rs.getString("target_type"));
                formEntry.setPermissionType(rs.getString("permission_type"));
                formEntry.setOperator(rs.getLong("operator"));
                formEntry.setCreateTime(rs.getString("create_time"));
                String module = rs.getString("module");
                formEntry.setModule(module);
                formEntry.setTenantKey(rs.getString("tenant_key"));

                List<FormEntry> batchFormEntry = formEntryMap.get(module);
                if (batchFormEntry == null) {
                    batchFormEntry = new ArrayList<>();
                    formEntryMap.put(module, batchFormEntry);
                }
                batchFormEntry.add(formEntry);
                // After the flush the map and the count both restart, so each module list holds
                // only rows read since then.
                if (count == batchSize) {
                    batchInsert(formEntryMap, connection);
                    formEntryMap.clear();
                    count = 0;
                }
            }
            rs.close();
            pst.close();
            if (!formEntryMap.isEmpty()) {
                batchInsert(formEntryMap, connection);
                formEntryMap.clear();
            }

            connection.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    protected void batchInsert(Map<String, List<FormEntry>> formEntryMap, Connection connection) throws Exception {

        for (String module : formEntryMap.keySet()) {
            // The module text becomes part of the table name as it stands. A null module value is
            // a valid HashMap key and concatenates to "null_ph_s01".
            String sql = "insert into  " + module + "_ph_s01(id,source_type,source_id,target_type,target_id,permission_type,tenant_key) values (?,?,?,?,?,?,?) ";
            PreparedStatement pst = connection.prepareStatement(sql);
            List<FormEntry> batchFormEntry = formEntryMap.get(module);
            for (FormEntry formEntry : batchFormEntry) {
                // Keeps the source row id instead of generating one.
                pst.setLong(1, formEntry.getId());
                pst.setInt(2, 1);
                pst.setLong(3, formEntry.getFormId());
                pst.setInt(4, etTargetTypeMap.get(formEntry.getTargetType()));
                pst.setLong(5, formEntry.getTargetId());
                pst.setInt(6, formPermissionType.get(formEntry.getPermissionType()));
                pst.setString(7, formEntry.getTenantKey());
                pst.addBatch();
            }
            // Runs per module under auto-commit. If one module's batch fails, the tables of
            // modules already executed keep their rows.
            pst.executeBatch();
            pst.close();
        }
    }


}
