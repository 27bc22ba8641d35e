/*
 * Copies document share entries from share_entry into the permission table tb_doc_ph_s03 over
 * plain JDBC. migration() first registers four permission types for id s03, then streams
 * qualifying rows into a buffer of up to 1000 and hands each full buffer to batchInsert. The
 * truncated flag is shared by the two methods, so the target table is emptied at most once per
 * run, just before the first batch is written. Autocommit is off, so each batch is committed
 * separately.
 */
package com.zalmevel.common.mybatis.permission.tool;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.permission.model.PermissionTypeBean;
import com.zalmevel.common.mybatis.permission.tool.model.ShareEntry;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

public class ToolDataMigrationShareEntry extends ToolDataMigration {

    /**
     * Set to false at the start and end of each migration() run, and to true by batchInsert after
     * it truncates, so later batches in the same run append instead of wiping earlier ones.
     */
    private boolean truncated;

    /**
     * 迁移文档共享数据
     */
    @Override
    @PostConstruct
    public void migration() {

        //映射关系
        Map<String, Integer> entryTypeMap = new HashMap<>();
        // Maps share_entry.entry_type to the target_type code stored in the target table, e.g.
        // "department" becomes 2; rows whose entry_type is missing from this map are skipped.
        entryTypeMap.put("user", 1);
        entryTypeMap.put("group", 14);
        entryTypeMap.put("all", 11);
        entryTypeMap.put("department", 2);

        String permissionId = "s03";
        String sqlQuery = "select * from share_entry where module = 'document' and tenant_key is not NULL ";
        int batchSize = 1000;

        Connection connection = null;
        truncated = false;
        try {
            Class.forName(driver);
            connection = DriverManager.getConnection(url, username, password);
            // With autocommit off, rows become visible only at the commits inside batchInsert; the
            // truncate is committed on its own before the first insert.
            connection.setAutoCommit(false);


            //权限类型明细数据
            //  sharer:1, participants:3, primary:7，creater:31
            List<PermissionTypeBean> batchPermissionTypeBean = new ArrayList<>();
            // These are parallel arrays: index i pairs a numeric type with its label, e.g. index 2
            // gives 7 and "primary", so both must keep the same length and order.
            int[] permissionTypeArr = {1,3,7,31};
            String[] permissionTypeLabelArr = {"sharer","participants","primary","creater"};
            //权限类型标签，权限类型
            Map<String, Integer> docTypeMap = new HashMap<>();
            for(int i = 0; i < permissionTypeLabelArr.length; i++){
                PermissionTypeBean permissionTypeBean = new PermissionTypeBean();
                permissionTypeBean.setId(IdGenerator.generate());
                permissionTypeBean.setPermissionId(permissionId);
                permissionTypeBean.setPermissionType(permissionTypeArr[i]);
                permissionTypeBean.setPermissionTypeLabel(permissionTypeLabelArr[i]);
                batchPermissionTypeBean.add(permissionTypeBean);
                docTypeMap.put(permissionTypeLabelArr[i],permissionTypeArr[i]);
            }
            // Each run generates four new ids with IdGenerator, one bean per label.
            batchInsertPermissionTypeDetail(batchPermissionTypeBean, connection, permissionId);

            PreparedStatement pst = connection.prepareStatement(sqlQuery);
            ResultSet rs = pst.executeQuery();

            List<ShareEntry> batchShareEntry = new ArrayList<>();
            int count = 0;
            while (rs.next()) {

                //封装
                ShareEntry shareEntry = new ShareEntry();
                shareEntry.setId(rs.getLong("id"));
                shareEntry.setEntityId(rs.getLong("entity_id"));
                shareEntry.setSid(rs.getLong("sid"));
                shareEntry.setMask(rs.getInt("mask"));
                shareEntry.setGranting(rs.getInt("granting"));
                shareEntry.setEntryType(rs.getString("entry_type"));
                shareEntry.setShareType(rs.getString("share_type"));

                String module = rs.getString("module");
                shareEntry.setModule(module);
                shareEntry.setTenantKey( rs.getString("tenant_key"));


                // Unmapped entry types are dropped before the mask check, so they never reach
                // batchInsert, where entryTypeMap.get would yield null.
                if(!entryTypeMap.keySet().contains(shareEntry.getEntryType())){
                    //跳过没有映射的类型
                    continue;
                }
                int mask = shareEntry.getMask();
                String shareType = shareEntry.getShareType();

                // A row is kept only when mask and share_type agree, e.g. mask 3 with
                // "participants" passes but mask 3 with "sharer" is skipped.
                if(mask == 1 && "sharer".equals(shareType)
                        || mask == 3 && "participants".equals(shareType)
                        || mask == 7 && "primary".equals(shareType)
                        || mask == 31 && "creater".equals(shareType)){

                    // count tracks only kept rows; on the 1000th one the buffer is flushed and
                    // reset.
                    count++;
                    //数据
                    batchShareEntry.add(shareEntry);

                    //批量保存
                    if(count == batchSize){
                        //批量保存
                        batchInsert(batchShareEntry, connection, entryTypeMap, permissionId);
                        //初始化
                        batchShareEntry.clear();
                        count = 0;
                    }

                }

            }
            rs.close();
            pst.close();

            //剩余数据批量插入
            if(!batchShareEntry.isEmpty()) {
                batchInsert(batchShareEntry, connection, entryTypeMap, permissionId);
            }


            connection.close();

        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so a failure partway through leaves the
            // batches committed so far in place.
            e.printStackTrace();
        } finally {
            // Reset so that a later call to migration() on the same instance truncates again.
            truncated = false;
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            }
        }

    }


    /**
     * 清空权限表后批量写入共享数据
     * @throws Exception
     */
    protected void batchInsert(List<ShareEntry> batchShareEntry, Connection connection, Map<String, Integer> entryTypeMap, String permissionId) throws Exception {


        //先删除
        if (!truncated) {
            // The truncate is committed before any insert, so a batch that fails after this point
            // leaves the table empty or partly filled rather than restored.
            String sqlTruncate = "truncate table tb_doc_ph_" + permissionId;
            PreparedStatement pstTruncate =  connection.prepareStatement(sqlTruncate);
            pstTruncate.execute();
            pstTruncate.close();
            connection.commit();
            truncated = true;
        }


        // The table name is fixed to s03, which matches the permissionId that migration passes, so
        // the truncate and the insert reach the same table.
        String sql = "insert into tb_doc_ph_s03(id,source_type,source_id,target_type,target_id,permission_type,tenant_key,target_min_sec_level,target_max_sec_level) values (?,?,?,?,?,?,?,?,?) ";
        PreparedStatement pst =  connection.prepareStatement(sql);

        for(ShareEntry shareEntry : batchShareEntry){

            pst.setLong(1, shareEntry.getId());
            // source_type is always 1, and source_id is the document entity id.
            pst.setInt(2, 1);
            pst.setLong(3, shareEntry.getEntityId());
            pst.setInt(4, entryTypeMap.get(shareEntry.getEntryType()));
            pst.setLong(5, shareEntry.getSid());
            // permission_type stores the mask, which the filter in migration limits to 1, 3, 7 or
            // 31.
            pst.setInt(6, shareEntry.getMask());
            pst.setString(7, shareEntry.getTenantKey());
            // Every row gets the fixed security-level range -1 to 999.
            pst.setInt(8, -1);
            pst.setInt(9, 999);

            pst.addBatch();
        }

        pst.executeBatch();
        pst.close();
        //提交
        connection.commit();

    }


}
