/*
 * Splits one permission table into numbered shard tables by tenant, in a single run started
 * through sharding(). When the switch is on and the connection settings are present, it opens its
 * own JDBC connection and creates a tenant relation table and the shard tables. It then gives each
 * distinct tenant a shard, either pinned by the VIP setting or chosen by the consistent-hash ring
 * from BaseService, and copies rows across with INSERT ... SELECT statements. The relation inserts
 * and the copies run as executor tasks over MyBatis sessions, and vipTenantKeyCache carries the
 * VIP pins from sharding() to getShardingTable().
 */
package com.zalmevel.common.mybatis.permission.tool.service.sharding;

import com.zalmevel.common.mybatis.permission.sharding.ShardingConsistentHash;
import com.zalmevel.common.mybatis.permission.tool.service.BaseService;
import com.zalmevel.common.threadPool.ThreadPoolUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class ServiceShardingTable extends BaseService {

    private static final Logger logger = LogManager.getLogger(ServiceShardingTable.class);

    /**
     * Only the exact string "true" turns the run on; any other value, including the default
     * "false" or "TRUE", makes sharding() return at once.
     */
    @Value("${weaver.mybatis-plus.permission-data.sharding.flag:false}")
    private String flag;

    @Value("${spring.datasource.url:}")
    private String url;

    @Value("${spring.datasource.username:}")
    private String username;

    @Value("${spring.datasource.password:}")
    private String password;

    @Value("${weaver.mybatis-plus.permission-data.sharding.datasource.table:}")
    private String shardingTable;

    @Value("${weaver.mybatis-plus.permission-data.sharding.datasource.tag:}")
    private String shardingTag;

    /**
     * Held as text and parsed with Integer.parseInt inside sharding(), so a non-numeric value ends
     * the run in its catch block after the relation table has been created.
     */
    @Value("${weaver.mybatis-plus.permission-data.sharding.datasource.size:}")
    private String shardingSize;

    /**
     * Comma-separated tenantKey:index pairs, for example "T1:3,T2:0", each pinning a tenant to
     * shardingTable_index; an entry without a colon throws inside sharding() and ends the run.
     */
    @Value("${weaver.mybatis-plus.permission-data.sharding.datasource.vips:}")
    private String shardingVips;

    @Autowired
    @Lazy
    private SqlSessionFactory sqlSessionFactory;

    /**
     * 批量插入的大小
     */
    private int batchSize = 10000;

    private ExecutorService executorService = ThreadPoolUtil.getPool("permissionserviceShardingTable", 1, 1);

    private ExecutorService executorServiceBatch = ThreadPoolUtil.getPool("permissionserviceShardingTable", 20, 20);

    /**
     * Filled from the VIP setting in sharding() and read by getShardingTable(); it maps a
     * configured tenant key to its pinned shard table name and is never cleared.
     */
    private Map<String, String> vipTenantKeyCache = new HashMap<>();

    /**
     * Order: validate config, create the relation table, read VIP pins, create the shard tables and
     * build the copy statements, then read distinct tenants, queue their relation rows and queue the
     * copies behind them. It returns only after the queued relation inserts and copies have
     * finished or an exception ends the run.
     */
    public void sharding() {
        if (!"true".equals(flag)) {
            logger.info("分表程序开关未开启");
            return;
        }
        long startTime = System.currentTimeMillis();
        logger.info("加载配置 spring.datasource.url ::: {}", url);
        logger.info("加载配置 spring.datasource.username ::: {}", username);
        logger.info("加载配置 spring.datasource.password ::: {}", "******");
        logger.info("加载配置 weaver.mybatis-plus.permission-data.sharding.datasource.table ::: {}", shardingTable);
        logger.info("加载配置 weaver.mybatis-plus.permission-data.sharding.datasource.tag ::: {}", shardingTag);
        logger.info("加载配置 weaver.mybatis-plus.permission-data.sharding.datasource.size ::: {}", shardingSize);
        logger.info("加载配置 weaver.mybatis-plus.permission-data.sharding.datasource.vips ::: {}", shardingVips);
        // The required settings are checked in turn, and the first empty one is logged and returns
        // before any connection opens; shardingVips may stay empty.
        if (StringUtils.isEmpty(url)) {
            logger.error("url 为空 ,放弃分表");
            return;
        }
        if (StringUtils.isEmpty(username)) {
            logger.error("username 为空 ,放弃分表");
            return;
        }
        if (StringUtils.isEmpty(password)) {
            logger.error("password 为空 ,放弃分表");
            return;
        }
        if (StringUtils.isEmpty(shardingTable)) {
            logger.error("shardingTable 为空 ,放弃分表");
            return;
        }
        if (StringUtils.isEmpty(shardingSize)) {
            logger.error("shardingSize 为空 ,放弃分表");
            return;
        }
        if (StringUtils.isEmpty(shardingTag)) {
            logger.error("shardingTag 为空 ,放弃分表");
            return;
        }
        Connection connection = null;
        try {
            // Loads the program's database driver, that of spring.datasource.url. If it is absent,
            // the run ends in the catch block.
            Class.forName("org.mariadb.jdbc.Driver");
            connection = DriverManager.getConnection(url, username, password);
            // 分表的租户关系表名
            String shardingRelTable = shardingTable + "_wrel";
            connection.prepareStatement(createTenantRelTable()).execute();
            //批量更新语句缓存
            List<String> batchUpdateSqlList = new ArrayList<>();
            // 先计算VIP数据的数据归属
            String[] shardingVipArr = StringUtils.isEmpty(shardingVips) ? new String[0] : shardingVips.split(",");
            // For "T1:3" with table "perm", T1 maps to perm_3, and a statement that copies every
            // perm row whose tenant_key is 'T1' into perm_3 is added ahead of the per-shard
            // copies. perm_3 is only created by the loop below when 3 is less than shardingSize.
            for (String shardingVip : shardingVipArr) {
                String[] strs = shardingVip.split(":");
                String tenantKey = strs[0];
                String index = strs[1];
                String vipShardingTable = shardingTable + "_" + index;
                vipTenantKeyCache.put(tenantKey, vipShardingTable);
                String batchUpdateSql = "INSERT INTO "+vipShardingTable+" SELECT * FROM "+shardingTable+" s "+
                        "WHERE s.tenant_key = '"+tenantKey+"'";
                batchUpdateSqlList.add(batchUpdateSql);
            }
            // 非VIP数据按关系表中的归属生成插入语句
            for (int i = 0; i < Integer.parseInt(shardingSize); i++) {
                String normalShardingTable = shardingTable + "_" + i;
                connection.prepareStatement(createShardingTable(i + "")).execute();
                String batchUpdateSql = "INSERT INTO "+normalShardingTable+" SELECT * FROM "+shardingTable+" s "+
                        "WHERE s.tenant_key IN (SELECT tenant_key FROM "+shardingRelTable+" WHERE sharding_table = '"+normalShardingTable+"') "+
                        "AND s.tenant_key IS NOT NULL";
                batchUpdateSqlList.add(batchUpdateSql);
            }
            // 创建一致性哈希算法
            Map<String, ShardingConsistentHash<String>> cacheSharingHash = getCacheSharingHash(shardingTable, Integer.parseInt(shardingSize));
            // 遍历所有的租户
            String sqlQuery = " select distinct tenant_key from " + shardingTable + " where tenant_key is not null ";
            PreparedStatement pstQuery = connection.prepareStatement(sqlQuery);
            ResultSet rs = pstQuery.executeQuery();
            List<String> tenantKeyList = new ArrayList<>();
            if (rs != null) {
                int index = 0;
                while (rs.next()) {
                    String tenantKey = rs.getString("tenant_key");
                    tenantKeyList.add(tenantKey);
                    index++;
                    // Tenants go to batchInsert in chunks of batchSize: with 25,000 distinct
                    // tenants the loop flushes after 10,000 and after 20,000, and the remaining
                    // 5,000 are sent after the loop.
                    if ((index % batchSize) == 0) {
                        batchInsert(tenantKeyList, cacheSharingHash);
                        tenantKeyList.clear();
                    }
                }
                rs.close();
                // With no tenants at all, index stays 0 and no relation insert is queued.
                if (index > 0) {
                    batchInsert(tenantKeyList, cacheSharingHash);
                }
            }
            // The copies read the relation rows, so they queue behind the relation inserts.
            batchUpdate(batchUpdateSqlList);
            // 等待所有异步任务执行完成
            executorService.shutdown();
            // shutdown lets queued tasks finish but accepts no new ones, and the very long timeout
            // makes this call wait until they are done, so the elapsed time logged below includes
            // the asynchronous work.
            executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (Exception e) {
            logger.error("数据分片异常...", e);
        } finally {
            // Reached only once the try has started, so a run stopped by a missing setting logs no
            // elapsed time; errors while closing are ignored.
            long speedTime = System.currentTimeMillis() - startTime;
            try {
                connection.close();
                logger.info("数据分片完成耗时 :" + speedTime + " ms ");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each statement runs on its own pooled connection and transaction. A failure is logged
     * without stopping the others, and the method returns before any statement completes.
     * executorServiceBatch has executorService's pool name, so ThreadPoolUtil hands back that same
     * single-worker pool and the statements run in order after the tasks queued before them.
     */
    private void batchUpdate(List<String> batchUpdateSqlList) {
        if (!batchUpdateSqlList.isEmpty()) {
            for (String batchUpdateSql : batchUpdateSqlList) {
                executorServiceBatch.execute(() -> {
                    logger.info("正在批量更新数据：sql {}", batchUpdateSql);
                    PreparedStatement pst = null;
                    Connection connection = null;
                    SqlSession sqlSession = null;
                    try {
                        // 通过SqlSessionFactrory生成一个SqlSession连接和执行sql的接口
                        sqlSession = sqlSessionFactory.openSession();
                        connection = sqlSession.getConnection();
                        // Autocommit is turned off so each INSERT ... SELECT commits as one unit;
                        // if it throws, the commit is skipped and the error is only logged.
                        connection.setAutoCommit(false);
                        pst = connection.prepareStatement(batchUpdateSql);
                        pst.execute();
                        connection.commit();
                    } catch (Exception e) {
                        logger.error("批量更新出现异常", e);
                    } finally {
                        try {
                            if (pst != null) pst.close();
                            if (connection != null) connection.close();
                        } catch (SQLException e) {
                        }
                        if (sqlSession != null) sqlSession.close();
                    }
                });
            }
        }
    }

    /**
     * Resolves a shard for each tenant on the calling thread, then queues one task that writes
     * every pair to the relation table with a single multi-row INSERT. Tenants with no resolved
     * table are logged and left out of the batch.
     */
    private void batchInsert(List<String> tenantKeyList, Map<String, ShardingConsistentHash<String>> cacheSharingHash) {
        // A fresh list is built here, so when the caller clears tenantKeyList right after this
        // returns, the data the queued task reads is unaffected.
        List<Map<String, String>> mapList = new ArrayList<>();
        for (String tenantKey : tenantKeyList) {
            String targetTable = getShardingTable(tenantKey, cacheSharingHash);
            if (StringUtils.isEmpty(targetTable)) {
                logger.warn("数据分片时，未获取到分表名 ::: " + " tenantKey {} ", tenantKey);
                continue;
            }
            Map<String, String> map = new HashMap<>();
            map.put("tenantKey", tenantKey);
            map.put("targetTable", targetTable);
            mapList.add(map);
        }
        //异步插入数据归属关系
        executorService.execute(() -> {
            int len = mapList.size();
            StringBuilder sb = new StringBuilder();
            sb.append("insert into ").append(shardingTable).append("_wrel").append("(tenant_key,sharding_table) values ");
            // Adds one placeholder pair per mapping; for 3 mappings the values part becomes
            // (?,?),(?,?),(?,?).
            for (int i = 0; i < len; i++) {
                sb.append("(?,?)");
                if (i < len - 1)
                    sb.append(",");
            }
            PreparedStatement pst = null;
            Connection connection = null;
            SqlSession sqlSession = null;
            try {
                sqlSession = sqlSessionFactory.openSession();
                connection = sqlSession.getConnection();
                connection.setAutoCommit(false);
                pst = connection.prepareStatement(sb.toString());
                for (int j = 0; j < len; j++) {
                    // Parameters are 1-based and come two per row, so mapping j fills positions
                    // 2j+1 and 2j+2; for j = 1 the tenant key goes to 3 and the table name to 4.
                    int index = j * 2;
                    Map<String, String> map = mapList.get(j);
                    pst.setString(index + 1, map.get("tenantKey"));
                    pst.setString(index + 2, map.get("targetTable"));
                }
                pst.execute();
                // All rows commit together, so one bad row, such as a tenant key that collides
                // with the relation table's primary key, fails the whole batch, and that failure
                // is only logged.
                connection.commit();
            } catch (Exception e) {
                logger.error("批量插入出现异常", e);
            } finally {
                try {
                    if (pst != null) pst.close();
                    if (connection != null) connection.close();
                } catch (SQLException e) {
                }
                if (sqlSession != null) sqlSession.close();
            }
        });
    }

    /**
     * Upper-cases the key before both lookups, so "abc" and "ABC" route the same way; a pin in
     * vipTenantKeyCache takes precedence, and otherwise the ring stored under shardingTable picks
     * the table. tenantKey must not be null.
     */
    private String getShardingTable(String tenantKey, Map<String, ShardingConsistentHash<String>> cacheSharingHash) {
        tenantKey = tenantKey.toUpperCase();
        String targetTable = vipTenantKeyCache.get(tenantKey);
        if (StringUtils.isEmpty(targetTable)) {
            targetTable = cacheSharingHash.get(shardingTable).get(tenantKey);
        }
        return targetTable;
    }

    /**
     * tenant_key is the primary key, so each tenant can hold only one relation row, and
     * sharding_table is indexed for the subquery in the copy statements.
     */
    private String createTenantRelTable() {
        String sql = "CREATE TABLE `" + shardingTable + "_wrel" + "` (\n  `tenant_key` varchar(64) DEFAULT NULL,\n  `sharding_table` varchar(64) DEFAULT NULL,\n  " +
                "PRIMARY KEY (`tenant_key`),\n  KEY `idx_w_rel_st` (`sharding_table`)\n) ENGINE=InnoDB DEFAULT CHARSET=utf8;";
        return sql;
    }

    /**
     * Builds the DDL for shardingTable_index with the primary key on id and nine secondary indexes
     * named from shardingTag plus the index; for table "perm", tag "pd" and index "2" the table is
     * perm_2 and its tenant index is idx_pd_2_tk.
     */
    private String createShardingTable(String index) {
        String tag = shardingTag + "_" + index;
        String sql = "CREATE TABLE `" + shardingTable + "_" + index + "` (\n  `id` decimal(20,0) NOT NULL,\n" +
                "  `module_id` varchar(64) DEFAULT NULL,\n  `source_type` int(11) NOT NULL,\n" +
                "  `source_id` bigint(20) NOT NULL,\n  `source_origin_id` bigint(20) DEFAULT NULL,\n" +
                "  `source_sub_id` bigint(20) DEFAULT NULL,\n  `source_create_time` datetime DEFAULT NULL,\n" +
                "  `source_min_sec_level` int(11) DEFAULT NULL,\n  `source_max_sec_level` int(11) DEFAULT NULL,\n" +
                "  `source_station_level` int(11) DEFAULT NULL,\n  `source_role_level` int(11) DEFAULT NULL,\n" +
                "  `source_organization_dimension` int(11) DEFAULT NULL,\n  `target_type` int(11) NOT NULL,\n" +
                "  `target_id` bigint(20) DEFAULT NULL,\n  `target_sub_id` bigint(20) DEFAULT NULL,\n" +
                "  `target_min_sec_level` int(11) DEFAULT NULL,\n  `target_max_sec_level` int(11) DEFAULT NULL,\n" +
                "  `target_station_level` int(11) DEFAULT NULL,\n  `target_station_bs_id` bigint(20) DEFAULT NULL,\n" +
                "  `target_role_level` int(11) DEFAULT NULL,\n  `target_organization_dimension` int(11) DEFAULT NULL,\n" +
                "  `target_subordinate_include` int(11) DEFAULT NULL,\n  `permission_type` int(11) NOT NULL,\n" +
                "  `tenant_key` varchar(64) DEFAULT NULL,\n  `create_time` datetime DEFAULT NULL,\n" +
                "  `update_time` datetime DEFAULT NULL,\n  `creator` varchar(64) DEFAULT NULL,\n" +
                "  `delete_type` int(11) DEFAULT '0',\n  `permission_config_id` bigint(20) DEFAULT NULL,\n" +
                "  `permission_config_source_id` bigint(20) DEFAULT NULL,\n" +
                "  PRIMARY KEY (`id`),\n  KEY `idx_" + tag + "_sid` (`source_id`),\n" +
                "  KEY `idx_" + tag + "_oid` (`source_origin_id`),\n  KEY `idx_" + tag + "_sub_sid` (`source_sub_id`),\n" +
                "  KEY `idx_" + tag + "_tid` (`target_id`),\n  KEY `idx_" + tag + "_sub_tid` (`target_sub_id`),\n" +
                "  KEY `idx_" + tag + "_tk` (`tenant_key`),\n  KEY `idx_" + tag + "_pc_id` (`permission_config_id`),\n" +
                "  KEY `idx_" + tag + "_psc_id` (`permission_config_source_id`),\n  KEY `idx_" + tag + "_tp` (`target_type`)\n" +
                ") ENGINE=InnoDB DEFAULT CHARSET=utf8;\n";
        return sql;
    }
}
