/*
 * Shared helpers for services that split a permission table into numbered shard tables.
 * createIndex runs ten CREATE INDEX statements, one at a time, against a given table on a
 * connection the caller owns, and logs each outcome. create only builds a CREATE TABLE IF NOT
 * EXISTS statement for the given table name and returns it. getCacheSharingHash builds a
 * consistent-hash ring over shard table names that subclasses can use to route tenant keys;
 * nothing is kept between calls but the logger.
 */
package com.zalmevel.common.mybatis.permission.tool.service;

import com.zalmevel.common.mybatis.permission.sharding.ShardingConsistentHash;
import com.zalmevel.common.mybatis.permission.sharding.ShardingHashFunction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseService {

    private static final Logger logger = LoggerFactory.getLogger(BaseService.class);

    /**
     * 创建索引
     */
    public void createIndex(Connection connection, String tbShareName, String tag) {
        // Each name joins the tag with a column suffix; for tag "pd" and table "perm_1" the first
        // entry is "create index idx_pd_sid on perm_1(source_id)". The connection is neither
        // committed nor closed here.
        String[] sqlArr = new String[]{
                "create index idx_" + tag + "_sid on " + tbShareName + "(source_id)",
                "create index idx_" + tag + "_st on " + tbShareName + "(source_type)",
                "create index idx_" + tag + "_oid on " + tbShareName + "(source_origin_id)",
                "create index idx_" + tag + "_sub_sid on " + tbShareName + "(source_sub_id)",
                "create index idx_" + tag + "_tid on " + tbShareName + "(target_id)",
                "create index idx_" + tag + "_tt on " + tbShareName + "(target_type)",
                "create index idx_" + tag + "_sub_tid on " + tbShareName + "(target_sub_id)",
                "create index idx_" + tag + "_tk on " + tbShareName + "(tenant_key)",
                "create index idx_" + tag + "_pc_id on " + tbShareName + "(permission_config_id)",
                "create index idx_" + tag + "_psc_id on " + tbShareName + "(permission_config_source_id)",
        };

        // Each statement has its own try, so a failure such as an index that already exists is
        // logged with its SQL and stack trace, and the loop goes on to the next one.
        for (String sql : sqlArr) {
            PreparedStatement pst = null;
            try {
                pst = connection.prepareStatement(sql);
                pst.execute();
                pst.close();
                logger.info("创建索引 ::: {} 成功", sql);
            } catch (Exception e) {
                logger.error("创建索引 ::: {} 失败", sql);
                logger.error("", e);
            } finally {
                // The close inside the try is skipped when prepare or execute throws, so this
                // close releases the statement in that case; JDBC treats closing an already closed
                // statement as a no-op, and errors from close are ignored.
                try {
                    if (pst != null) {
                        pst.close();
                    }
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * 创建分表的SQL
     *
     * @param tableName 表名
     * @return 建表语句
     */
    public String create(String tableName) {
        StringBuilder sb = new StringBuilder();
        // The statement is built and returned but never executed here. IF NOT EXISTS turns a rerun
        // against an existing table into a no-op, and the newline and tab after each column print
        // the logged SQL one column per line; for "perm_0" it starts with CREATE TABLE  IF NOT
        // EXISTS  `perm_0`(.
        sb.append("CREATE TABLE  IF NOT EXISTS  `").append(tableName).append("`(").append("\n\t").append("`id` decimal(20,0) NOT NULL primary key ,").append("\n\t")
                .append("`module_id` varchar(64) NULL,").append("\n\t")
                .append("`source_type` int NOT NULL,").append("\n\t")
                .append("`source_id` bigint NOT NULL,").append("\n\t")
                .append("`source_origin_id` bigint NULL,").append("\n\t")
                .append("`source_sub_id` bigint NULL,").append("\n\t")
                .append("`source_create_time` datetime NULL,").append("\n\t")
                .append("`source_min_sec_level` int NULL,").append("\n\t")
                .append("`source_max_sec_level` int NULL,").append("\n\t")
                .append("`source_station_level` int NULL,").append("\n\t")
                .append("`source_role_level` int NULL,").append("\n\t")
                .append("`source_organization_dimension` int NULL,").append("\n\t")
                .append("`target_type` int NOT NULL,").append("\n\t")
                .append("`target_id` bigint NULL,").append("\n\t")
                .append("`target_sub_id` bigint NULL,").append("\n\t")
                .append("`target_min_sec_level` int NULL,").append("\n\t")
                .append("`target_max_sec_level` int NULL,").append("\n\t")
                .append("`target_station_level` int NULL,").append("\n\t")
                .append("`target_station_bs_id` bigint NULL,").append("\n\t")
                .append("`target_role_level` int NULL,").append("\n\t")
                .append("`target_organization_dimension` int NULL,").append("\n\t")
                .append("`target_subordinate_include` int NULL,").append("\n\t")
                .append("`permission_type` int NOT NULL,").append("\n\t")
                .append("`tenant_key` varchar(64) NULL,").append("\n\t")
                .append("`create_time` datetime NULL,").append("\n\t")
                .append("`update_time` datetime NULL,").append("\n\t")
                .append("`creator` varchar(64) NULL,").append("\n\t")
                .append("`delete_type` int NULL default 0,").append("\n\t")
                .append("`permission_config_id` bigint NULL)");
        return sb.toString();
    }

    /**
     * Returns a new map with a single entry keyed by shardingTable, whose ring holds nodes named
     * shardingTable_0 up to shardingTable_(shardingSize-1); for "perm" and 3 the nodes are perm_0,
     * perm_1 and perm_2. shardingSize must not be null because the loop unboxes it, and a size of
     * zero or less gives a ring with no nodes.
     */
    protected Map<String, ShardingConsistentHash<String>> getCacheSharingHash(String shardingTable,
                                                                              Integer shardingSize) {
        Map<String, ShardingConsistentHash<String>> cacheSharingHash = new HashMap<>();
        Set<String> nodes = new HashSet<>();
        for (int j = 0; j < shardingSize; j++) {
            nodes.add(shardingTable + "_" + j);
        }
        ShardingConsistentHash<String> consistentHash = new ShardingConsistentHash<>(
                new ShardingHashFunction(), 3, nodes);
        cacheSharingHash.put(shardingTable, consistentHash);
        return cacheSharingHash;
    }
}
