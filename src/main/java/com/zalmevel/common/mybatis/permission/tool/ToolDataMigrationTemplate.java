/*
 * Copies template entries into per-module permission tables named module_ph_s01 over plain JDBC.
 * migration() reads every row of share_entry and groups the rows by their MODULE value in a map of
 * lists. It passes the map to batchInsert whenever 1000 rows are buffered in total, and once more
 * for the remainder. Autocommit is not changed here, and no table is emptied before inserting.
 */
package com.zalmevel.common.mybatis.permission.tool;

import com.zalmevel.common.mybatis.permission.tool.model.TemplateEntry;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolDataMigrationTemplate extends ToolDataMigration {


    /**
     * 迁移模板数据
     */
    @Override
    public void migration() {

        String tableName = "share_entry";
        String sqlQuery = "select * from " + tableName;
        int batchSize = 1000;

        try {

            Class.forName(driver);
            // try-with-resources closes the result set, statement and connection in reverse order
            // even if a batch fails; the explicit close calls below only close them earlier.
            try (Connection connection = DriverManager.getConnection(url, username, password);
                 PreparedStatement pst = connection.prepareStatement(sqlQuery);
                 ResultSet rs = pst.executeQuery()) {

            Map<String, List<TemplateEntry>> batchTemplateEntryMap = new HashMap<>();
            int count = 0;
            while (rs.next()) {
                // count is the total across all modules, so one flush can hold rows for several
                // modules, e.g. 600 for one and 400 for another.
                count++;
                //数据
                TemplateEntry templateEntry = new TemplateEntry();
                templateEntry.setId(rs.getLong("ID"));
                templateEntry.setTemplateId(rs.getLong("TEMPLATE_ID"));
                templateEntry.setTargetId(rs.getLong("TARGET_ID"));
                templateEntry.setTargetType(rs.getString("TARGET_TYPE"));
                templateEntry.setModule(rs.getString("MODULE"));
                templateEntry.setTenantKey(rs.getString("TENANT_KEY"));
                templateEntry.setSubDept(rs.getLong("SUB_DEPT"));
                templateEntry.setCreator(rs.getLong("CREATOR"));
                templateEntry.setCreateTime(rs.getString("CREATE_TIME"));

                //根据模块批量保存
                String module = templateEntry.getModule();
                // Creates the list for a module the first time it appears; a null MODULE is a
                // valid HashMap key, and string concatenation in batchInsert would turn it into
                // the table name null_ph_s01.
                List<TemplateEntry> batchTemplateEntry = batchTemplateEntryMap.get(module);
                if(batchTemplateEntry == null){
                    batchTemplateEntry = new ArrayList<>();
                    batchTemplateEntryMap.put(module, batchTemplateEntry);
                }
                //数据
                batchTemplateEntry.add(templateEntry);

                if(count == batchSize){
                    //批量保存
                    batchInsert(batchTemplateEntryMap, connection);
                    //初始化
                    batchTemplateEntryMap.clear();
                    count = 0;
                }

            }
            // Writes the rows left after the last full batch; an empty source table means
            // batchInsert is never called.
            if (!batchTemplateEntryMap.isEmpty()) {
                batchInsert(batchTemplateEntryMap, connection);
            }
            pst.close();
            rs.close();

            connection.close();
            }

        } catch (Exception e) {
            // Exceptions are printed and swallowed, so batches already executed stay written.
            e.printStackTrace();
        }

    }


    /**
     * 按模块批量写入模板数据
     * @throws Exception
     */
    protected void batchInsert(Map<String, List<TemplateEntry>> batchTemplateEntryMap, Connection connection) throws Exception {

        // Each module gets its own prepared statement, because the table name comes from the
        // module value and cannot be a bind parameter.
        for(String module : batchTemplateEntryMap.keySet()){

            String sql = "insert into " + module +"_ph_s01(id,source_type,source_id,target_type,target_id,permission_type,tenant_key) values (?,?,?,?,?,?,?) ";
            PreparedStatement pst =  connection.prepareStatement(sql);

            List<TemplateEntry> batchTemplateEntry = batchTemplateEntryMap.get(module);
            for(TemplateEntry templateEntry : batchTemplateEntry){

                pst.setLong(1, templateEntry.getId());
                pst.setInt(2, 1);
                pst.setLong(3, templateEntry.getTemplateId());
                // The target_type code comes from the inherited etTargetTypeMap, and its Integer
                // result is unboxed to int here.
                pst.setInt(4, etTargetTypeMap.get(templateEntry.getTargetType()));
                pst.setLong(5, templateEntry.getTargetId());
                // source_type and permission_type are both fixed at 1 for template rows.
                pst.setInt(6, 1);
                pst.setString(7, templateEntry.getTenantKey());

                pst.addBatch();
            }

            // Each module's batch is executed and its statement closed before the next module's
            // statement is prepared.
            pst.executeBatch();
            pst.close();

        }


    }


}
