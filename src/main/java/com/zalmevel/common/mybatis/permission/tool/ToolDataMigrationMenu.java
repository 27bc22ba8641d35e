/*
 * Copies menu sharing rows from share_entry into menu_ph_s01 in batches of 1000 over one
 * auto-commit connection. migration() reads ID, MENU_ID, ENTRY_TYPE, TYPE, TENANT_KEY and SID into
 * MenuEntry objects. batchInsert maps them column for column and converts ENTRY_TYPE text with
 * etTargetTypeMap. Errors are printed, not rethrown.
 */
package com.zalmevel.common.mybatis.permission.tool;

import com.zalmevel.common.mybatis.permission.tool.model.MenuEntry;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ToolDataMigrationMenu extends ToolDataMigration {


    @Override
    public void migration() {
        String tableName = "share_entry";
        String sqlQuery = "select * from " + tableName;
        int batchSize = 1000;
        Connection connection = null;
        try {
            Class.forName(driver);
            connection = DriverManager.getConnection(url, username, password);


            PreparedStatement pst = connection.prepareStatement(sqlQuery);
            ResultSet rs = pst.executeQuery();

            List<MenuEntry> batchMenuEntry = new ArrayList<>();


            while (rs.next()) {
                MenuEntry menuEntry = new MenuEntry();
                menuEntry.setId(rs.getLong("ID"));
                menuEntry.setMenuId(rs.getLong("MENU_ID"));
                menuEntry.setEntryType(rs.getString("ENTRY_TYPE"));
                menuEntry.setType(rs.getInt("TYPE"));
                menuEntry.setTenantKey(rs.getString("TENANT_KEY"));
                menuEntry.setSid(rs.getLong("SID"));

                batchMenuEntry.add(menuEntry);

                // Flushes at exactly 1000 rows. For example, 2300 rows flush 1000 and 1000 here
                // and the remaining 300 after the loop.
                if (batchMenuEntry.size() == batchSize) {
                    this.batchInsert(batchMenuEntry, connection);
                    batchMenuEntry.clear();
                }

            }

            pst.close();
            rs.close();
            if (!batchMenuEntry.isEmpty()) {
                batchInsert(batchMenuEntry, connection);
                batchMenuEntry.clear();
            }
            connection.close();


        } catch (Exception e) {
            // Batches executed before the error stay stored, because auto-commit is on.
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


    /**
     * Reuses the source ID as the row id and writes SID as target_id. permission_type is the
     * constant 1 and source_type is also 1.
     */
    protected void batchInsert(List<MenuEntry> batchMenuEntry, Connection connection) throws Exception {
        String sql = "insert into  menu_ph_s01(id,source_type,source_id,target_type,target_id,permission_type,tenant_key) values (?,?,?,?,?,?,?) ";
        PreparedStatement pst = connection.prepareStatement(sql);

        for (MenuEntry menuEntry : batchMenuEntry) {
            pst.setLong(1, menuEntry.getId());
            pst.setInt(2, 1);
            //memuId
            pst.setLong(3, menuEntry.getMenuId());
            // An ENTRY_TYPE that is not a key of etTargetTypeMap gives null, and unboxing it
            // throws NullPointerException, which aborts this batch.
            pst.setInt(4, etTargetTypeMap.get(menuEntry.getEntryType()));
            pst.setLong(5, menuEntry.getSid());
            pst.setInt(6, 1);
            pst.setString(7, menuEntry.getTenantKey());
            pst.addBatch();
        }
        pst.executeBatch();
        pst.close();
    }


}
