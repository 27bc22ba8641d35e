/*
 * Turns a tenant key and a logical table name into a physical table name. At startup, init runs
 * only when the status property is "true". It reads the vips list of KEY:suffix pairs into a map,
 * records the shard count and builds a consistent-hash ring over table_0 up to table_(n-1).
 * getShardingShareTable asks check whether sharding applies. If it does not, the table is returned
 * as given, with the "{$publicdb}." prefix added when the table is listed in the public-database
 * property. If it does, a static lock is held while the vip map is tried first and the ring
 * second. Example: table "perm", size "4", vips "AB:9" sends tenant "ab" to "perm_9" and any other
 * tenant to one of perm_0 to perm_3.
 */
package com.zalmevel.common.mybatis.permission.sharding;

import com.zalmevel.common.hrm.exception.HrmBizException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ShardingTable {
    private static final Logger logger = LoggerFactory.getLogger(ShardingTable.class);

    /**
     * 分表状态
     */
    @Value("${weaver.mybatis-plus.permission-data.sharding.status:false}")
    private String permissionDataShardingStatus;
    /**
     * 分表名称
     */
    @Value("${weaver.mybatis-plus.permission-data.sharding.datasource.table:}")
    private String permissionDataShardingTable;
    /**
     * 分表数量
     */
    @Value("${weaver.mybatis-plus.permission-data.sharding.datasource.size:}")
    private String permissionDataShardingSize;
    /**
     * 特殊kv
     */
    @Value("${weaver.mybatis-plus.permission-data.sharding.datasource.vips:}")
    private String permissionDataShardingTableVip;
    /**
     * 分表分组配置
     */
    @Value("${weaver.mybatis-plus.permission-data.sharding.datasource.group:}")
    private String permissionDataShardingTableGroup;

    /**
     * 公共库名称
     */
    @Value("${weaver.mybatis-plus.eteams.database:}")
    private String eteamsDatabaseName;

    /**
     * Maps the base table name to its shard count. It stays null when sharding is off or the size
     * is empty.
     */
    private Map<String, Integer> cacheSharding;
    /**
     * Maps the base table name to its hash ring. It is built only after the size parses.
     */
    private Map<String, ShardingConsistentHash<String>> cacheSharingHash;
    private Map<String, String> vipTenantKeyCache = new HashMap<>();

    /**
     * A static lock, so every lookup is serialized across all instances.
     */
    private static Lock lock = new ReentrantLock();

    /**
     * tenantKey must not be null when sharding is on, because it is upper-cased. This works even
     * when the ring was never built.
     */
    public boolean isVipTenantKey(String tenantKey){
        if(!"true".equals(permissionDataShardingStatus)){
            return false;
        }
        // Looks up the upper-cased key among the parsed KEY:suffix entries.
        if(vipTenantKeyCache.containsKey(tenantKey.toUpperCase())){
            return true;
        }
        return false;
    }

    /**
     * 缓存分片表的信息到JVM中
     */
    @PostConstruct
    void init(){
        // Returning here leaves both caches null, and check then refuses to shard.
        if(!"true".equals(permissionDataShardingStatus)){
            return;
        }
        if(StringUtils.isEmpty(permissionDataShardingStatus) || StringUtils.isEmpty(permissionDataShardingSize)){
            return;
        }
        // Entries that do not split into exactly two parts are skipped. An empty property splits
        // into one empty string and adds nothing.
        String[] vipTables = permissionDataShardingTableVip.split(",");
        if(vipTables != null && vipTables.length > 0){
            for(String vipTable : vipTables){
                String[] strs = vipTable.split(":");
                if(strs != null && strs.length == 2){
                    // The value is the full physical name. For example, "AB:9" with table "perm"
                    // stores AB to perm_9.
                    vipTenantKeyCache.put(strs[0].toUpperCase(), permissionDataShardingTable + "_" + strs[1]);
                }
            }
        }
        cacheSharding = new HashMap<>();
        Integer shardingSize = null;
        try{
            // A value that is not a number, such as "four", throws here.
            shardingSize = Integer.parseInt(permissionDataShardingSize);
            cacheSharding.put(permissionDataShardingTable, shardingSize);
        }catch(Exception e){
            // 没有分表的逻辑
            cacheSharding.put(permissionDataShardingTable, 1);
            // The shard count of 1 is recorded and the ring is never built, so check treats the
            // table as unsharded.
            logger.warn("缓存分表数据异常,shardingTable: " + permissionDataShardingTable + ", shardingSize: " + permissionDataShardingSize, e);
            return;
        }
        // 分表信息存到JVM中
        Set<String> nodes = new HashSet<>();
        // A size of 4 gives the nodes perm_0, perm_1, perm_2 and perm_3.
        for(int j=0; j < shardingSize; j++){
            nodes.add(permissionDataShardingTable + "_" + j);
        }
        ShardingConsistentHash<String> consistentHash = new ShardingConsistentHash<>(new com.zalmevel.common.mybatis.permission.sharding.ShardingHashFunction(), 3, nodes);
        cacheSharingHash = new HashMap<>();
        // The ring is stored under the configured base name, so only that one table name is ever
        // sharded.
        cacheSharingHash.put(permissionDataShardingTable, consistentHash);
    }

    /**
     * 根据客户key kv信息等来获取分表后的表名
     */
    public String getShardingShareTable(String tenantKey, String shareTable){
        // 不需要分表
        if(!check(tenantKey, shareTable)){
            // 公共库中的表需要跨库查询
            if(StringUtils.isNotBlank(eteamsDatabaseName)){
                // The property is a comma-separated list of table names, and they must match
                // exactly. For example, "perm,user" turns shareTable "user" into
                // "{$publicdb}.user".
                List<String> strings = Arrays.asList(eteamsDatabaseName.split(","));
                if(strings.contains(shareTable)){
                    shareTable = "{$publicdb}." + shareTable;
                }
            }
            return shareTable;
        }
        try{
            lock.lock();

            // Upper-casing makes the vip lookup and the ring hashing ignore case, so "ab" and "AB"
            // land on the same table.
            tenantKey = tenantKey.toUpperCase();
            // 特殊逻辑
            String shareTableAfter = vipTenantKeyCache.get(tenantKey);
            // A vip entry bypasses the ring entirely.
            if(StringUtils.isNotEmpty(shareTableAfter)){
                return shareTableAfter;
            }
            // check has already confirmed that a ring exists for shareTable. The ring picks the
            // node for this key.
            String tableName = cacheSharingHash.get(shareTable).get(tenantKey);

            if(StringUtils.isNotBlank(eteamsDatabaseName)){
                List<String> strings = Arrays.asList(eteamsDatabaseName.split(","));
                if(strings.contains(tableName)){
                    tableName = "{$publicdb}." + tableName;
                }
            }
            return tableName;
        } catch (Exception e) {
            // Any failure in the lookup is wrapped in HrmBizException, with the cause passed as
            // its argument.
            throw new HrmBizException("共享权限分表获取锁失败", new Object[]{e.getCause()});
        } finally {
            // The lock is released on every path, including the early vip return.
            lock.unlock();
        }
    }

    /**
     * 判断是否需要分表 以及是否有分表后的数量
     */
    private boolean check(String tenantKey, String shareTable){
        // Sharding applies only when the status is "true", both arguments are non-empty, the shard
        // count is above 1 and a ring exists.
        if(!"true".equals(permissionDataShardingStatus)){
            return false;
        }
        if(StringUtils.isEmpty(tenantKey) || StringUtils.isEmpty(shareTable)){
            return false;
        }
        if(cacheSharding == null || cacheSharding.isEmpty()){
            return false;
        }
        Integer shardingSize = cacheSharding.get(shareTable);
        if(shardingSize == null || shardingSize <= 1){
            return false;
        }
        if(cacheSharingHash == null || cacheSharingHash.isEmpty()){
            return false;
        }
        ShardingConsistentHash shardingConsistentHash = cacheSharingHash.get(shareTable);
        if(shardingConsistentHash == null){
            return false;
        }
        return true;
    }
}
