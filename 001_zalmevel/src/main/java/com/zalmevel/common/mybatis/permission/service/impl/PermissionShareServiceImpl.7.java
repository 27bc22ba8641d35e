package com.zalmevel.common.mybatis.permission.service.impl;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionCache;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBeanExt;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.service.PermissionShareServiceE10;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.teams.api.user.UserStatus;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Reads share rows from the per-permission share tables and resolves them into employee ids or
 * source ids, with some lookups cached and the per-source resolution run on a shared thread pool.
 */
@Service("permissionShareService")
public class PermissionShareServiceImpl extends PermissionBase implements PermissionShareService {

    private static final Logger logger = LoggerFactory.getLogger(PermissionShareServiceImpl.class);

    @Lazy
    @Autowired
    private PermissionShareMapper permissionShareMapper;

    @Lazy
    @Autowired
    private PermissionHrmSource permissionHrmSource;

    @Lazy
    @Autowired
    private ShardingTable shardingTable;
    @Autowired
    private PermissionShareServiceE10 permissionShareServiceE10;

    @Autowired
    private DataPermissionCache dataPermissionCache;

    @Override
    public List<PermissionShareBean> getByEntityIdsAndTypes(List<Long> sourceIds, List<Integer> permissionTypes,
                                                            List<Long> targetTypes, String tenantKey, String tableName, String permissionId) {
        return permissionShareMapper.getByEntityIdsAndTypes(sourceIds, permissionTypes, targetTypes, tenantKey, tableName, permissionId);
    }

    @Override
    public List<PermissionShareBean> getBySourceIds(List<Long> sourceIds, String tenantKey, String tableName,
                                                    String permissionId) {
        // Empty input returns an empty list without a query; a null list throws here.
        if (sourceIds.isEmpty()) {
            return new ArrayList<PermissionShareBean>();
        }
        return permissionShareMapper.getBySourceIds(sourceIds, tenantKey, tableName, permissionId, null);
    }

    @Override
    public Map<Long, List<Long>> getEmployeeIdBySourceIds(List<Long> sourceIds, String tenantKey, String tableName,
                                                          String permissionId, Integer permissionType) {
        // Default lookup includes external and non-normal employees and also slave entries.
        return getEmployeeIdBySourceIds(sourceIds, tenantKey, tableName, permissionId, permissionType, true, true);
    }

    @Override
    public Map<Long, List<Long>> getEmployeeIdBySourceIdsWithoutExternal(List<Long> sourceIds, String tenantKey, String tableName, String permissionId, Integer permissionType) {
        // Excludes external and non-normal employees; slave entries are still included.
        return getEmployeeIdBySourceIds(sourceIds, tenantKey, tableName, permissionId, permissionType, false, false, true);
    }

    @Override
    public Map<Long, List<Long>> getEmployeeIdBySourceIdsWithoutExternal(List<Long> sourceIds, String tenantKey, String tableName, String permissionId, Integer permissionType, boolean containSlave) {
        return getEmployeeIdBySourceIds(sourceIds, tenantKey, tableName, permissionId, permissionType, false, false, containSlave);
    }

    /**
     * 通过共享数据的id查询出所有有权限的员工id（按人员状态和登录状态过滤）
     */
    @Override
    public Map<Long, List<Long>> getEmployeeIdBySourceIds(List<Long> sourceIds, String tenantKey, String tableName,
                                                          String permissionId, Integer permissionType, List<UserStatus> userStatusList, List<String> loginStatusList) {
        Map<Long, List<Long>> map = new HashMap<>();
        // Unlike getBySourceIds, an empty sourceIds list is not short-circuited and goes to the
        // mapper.
        List<PermissionShareBean> shareBeanList = permissionShareMapper.getBySourceIds(sourceIds, tenantKey, tableName, permissionId, permissionType);
        if (CollectionUtils.isEmpty(shareBeanList)) {
            return map;
        }
        Map<Long, List<PermissionShareBean>> sourceIdMap = new HashMap<>();
        //1.按sourceId对共享数据进行分组
        for (PermissionShareBean permissionShareBean : shareBeanList) {
            Long sourceId = permissionShareBean.getSourceId();
            // Each bean is stamped with the request's permissionId and tableName before it is
            // passed on; the caller's beans are changed in place.
            permissionShareBean.setPermissionId(permissionId);
            permissionShareBean.setTableName(tableName);
            List<PermissionShareBean> list = Optional.ofNullable(sourceIdMap.get(sourceId)).orElse(new ArrayList<>());
            list.add(permissionShareBean);
            sourceIdMap.put(sourceId, list);
        }
        //2.逐个sourceId查询有权限的员工
        Iterator<Map.Entry<Long, List<PermissionShareBean>>> iterator = sourceIdMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, List<PermissionShareBean>> entry = iterator.next();
            //查询有权限的员工ID
            List<Long> employeeIdList = Optional.ofNullable(permissionShareServiceE10.queryEmployeeIdByShareBeanAndHrmStatus(entry.getValue(), userStatusList, loginStatusList)).orElse(new ArrayList<>());
            // Duplicates from several share rows are dropped through a set, so the returned order
            // is not defined.
            Set<Long> employeeIds = new HashSet();
            employeeIds.addAll(employeeIdList);
            List<Long> list = new ArrayList<>();
            list.addAll(employeeIds);
            //放入最终需要返回的对象
            map.put(entry.getKey(), list);
        }
        //清除权限共享的权限缓存
        PermissionCacheContainer.clearCache();
        return map;
    }

    /**
     * 通过共享数据的id查询出所有有权限的员工id
     */
    private Map<Long, List<Long>> getEmployeeIdBySourceIds(List<Long> sourceIds, String tenantKey, String tableName,
                                                           String permissionId, Integer permissionType, boolean containExternal, boolean containNotNormal) {
        return getEmployeeIdBySourceIds(sourceIds, tenantKey, tableName, permissionId, permissionType, containExternal, containNotNormal, true);
    }

    /**
     * 通过共享数据的id查询出所有有权限的员工id
     */
    private Map<Long, List<Long>> getEmployeeIdBySourceIds(List<Long> sourceIds, String tenantKey, String tableName,
                                                           String permissionId, Integer permissionType, boolean containExternal, boolean containNotNormal, boolean containSlave) {
        // Concurrent map because several pool tasks put into it at once; each source id sits in
        // exactly one group, so no key is written twice.
        Map<Long, List<Long>> map = new ConcurrentHashMap<>();
        List<PermissionShareBean> shareBeanList = permissionShareMapper.getBySourceIds(sourceIds, tenantKey, tableName, permissionId, permissionType);
        if (CollectionUtils.isEmpty(shareBeanList)) {
            return map;
        }
        /**
         * 1.按sourceId对共享数据进行分组
         * 2.拆分分组数据，每组10个sourceId
         * 3.利用线程池并发查询
         */
        Map<Long, List<PermissionShareBean>> sourceIdMap = new HashMap<>();
        //1.按sourceId对共享数据进行分组
        for (PermissionShareBean permissionShareBean : shareBeanList) {
            Long sourceId = permissionShareBean.getSourceId();
            permissionShareBean.setPermissionId(permissionId);
            permissionShareBean.setTableName(tableName);
            List<PermissionShareBean> list = Optional.ofNullable(sourceIdMap.get(sourceId)).orElse(new ArrayList<>());
            list.add(permissionShareBean);
            sourceIdMap.put(sourceId, list);
        }
        //2.对数据进行分片
        Map<String, List<Long>> permissionEmployeecacheMap = PermissionCacheContainer.permissionEmployeeContainer.get();
        // Groups of ten source ids: 25 ids give groups of 10, 10 and 5, so three tasks and a latch
        // count of 3.
        List<Map<Long, List<PermissionShareBean>>> sourceIdGroupList = splitByGroupSize(sourceIdMap, 10);
        //3.利用线程池进行并发计算
        final CountDownLatch countDownLatch = new CountDownLatch(sourceIdGroupList.size());
        // Both concurrent methods ask for the pool by the same name, so they share it.
        ExecutorService threadPoolExecutor = ThreadPoolUtil.getPool("getEmployeeIdBySourceIdsThreadPool", 20, 30, 30, RunModeConstant.LBQUEUE);
        sourceIdGroupList.forEach(m -> threadPoolExecutor.submit(() -> {
            try {
                m.forEach((k, v) -> {
                    //查询有权限的员工ID
                    List<Long> employeeIdList = Optional.ofNullable(permissionShareServiceE10.queryEmployeeIdByPermissionShare(v, permissionEmployeecacheMap, containExternal, containNotNormal, containSlave)).orElse(new ArrayList<>());
                    Set<Long> employeeIds = new HashSet();
                    employeeIds.addAll(employeeIdList);
                    List<Long> list = new ArrayList<>();
                    list.addAll(employeeIds);
                    //放入最终需要返回的对象
                    map.put(k, list);
                });
            } finally {
                countDownLatch.countDown();
            }

        }));
        try {
            //等待子线程执行完毕
            countDownLatch.await();
        } catch (InterruptedException e) {
            logger.error("PermissionShareService::getEmployeeIdBySourceIds:", e);
        }
        //移除权限缓存
        PermissionCacheContainer.permissionEmployeeContainer.remove();
        return map;
    }

    /**
     * Same grouping and concurrency as above, but starts from beans already loaded rather than
     * querying by source id, and does not pass containSlave.
     */
    private Map<Long, List<Long>> getSourceEmployeeIdByPermissionShareBeans(List<PermissionShareBean> shareBeanList, String tableName, String permissionId, boolean containExternal, boolean containNotNormal) {
        Map<Long, List<Long>> map = new ConcurrentHashMap<>();
        if (CollectionUtils.isEmpty(shareBeanList)) {
            return map;
        }
        /**
         * 1.按sourceId对共享数据进行分组
         * 2.拆分分组数据，每组10个sourceId
         * 3.利用线程池并发查询
         */
        Map<Long, List<PermissionShareBean>> sourceIdMap = new HashMap<>();
        //1.对共享数据进行转换
        for (PermissionShareBean permissionShareBean : shareBeanList) {
            Long sourceId = permissionShareBean.getSourceId();
            permissionShareBean.setPermissionId(permissionId);
            permissionShareBean.setTableName(tableName);
            List<PermissionShareBean> list = Optional.ofNullable(sourceIdMap.get(sourceId)).orElse(new ArrayList<>());
            list.add(permissionShareBean);
            sourceIdMap.put(sourceId, list);
        }
        //2.对数据进行分片
        Map<String, List<Long>> permissionEmployeecacheMap = PermissionCacheContainer.permissionEmployeeContainer.get();
        List<Map<Long, List<PermissionShareBean>>> sourceIdGroupList = splitByGroupSize(sourceIdMap, 10);
        //3.利用线程池进行并发计算
        final CountDownLatch countDownLatch = new CountDownLatch(sourceIdGroupList.size());
        ExecutorService threadPoolExecutor = ThreadPoolUtil.getPool("getEmployeeIdBySourceIdsThreadPool", 20, 30, 30, RunModeConstant.LBQUEUE);
        sourceIdGroupList.forEach(m -> threadPoolExecutor.submit(() -> {
            try {
                m.forEach((k, v) -> {
                    //查询有权限的员工ID
                    List<Long> employeeIdList = Optional.ofNullable(permissionShareServiceE10.queryEmployeeIdByPermissionShare(v, permissionEmployeecacheMap, containExternal, containNotNormal)).orElse(new ArrayList<>());
                    Set<Long> employeeIds = new HashSet();
                    employeeIds.addAll(employeeIdList);
                    List<Long> list = new ArrayList<>();
                    list.addAll(employeeIds);
                    //放入最终需要返回的对象
                    map.put(k, list);
                });
            } finally {
                countDownLatch.countDown();
            }

        }));
        try {
            //等待子线程执行完毕
            countDownLatch.await();
        } catch (InterruptedException e) {
            logger.error("PermissionShareService::getEmployeeIdBySourceIds:", e);
        }
        //移除权限缓存
        PermissionCacheContainer.clearCache();
        return map;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public List<Long> getSourceIdsByEmployeeId(Long employeeId, String tenantKey, String tableName,
                                               String permissionId, Integer permissionType) {
        List<Long> sourceIds = new ArrayList<>();

        // With no table or permission id there is no share table to read, so the result is empty.
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return sourceIds;
        }
        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setPermissionId(permissionId);
        permissionShareBean.setTableName(tableName);
        permissionShareBean.setTenantKey(tenantKey);

        // Target types are read with the base table name, before it is turned into the share table
        // name below.
        List<Integer> targetTypeList = this.getTargetTypeByCache(tableName, permissionId, tenantKey);
        if (targetTypeList == null || targetTypeList.isEmpty()) {
            return sourceIds;
        }
        // The share table is the base name plus "_ph_" and the permission id: table "doc" with
        // permission "5" gives "doc_ph_5".
        tableName = tableName + "_ph_" + permissionId;

        Map<String, Object> param = new HashMap<>();
        // The employee id goes into param before the security-level and external lookups, which
        // receive the same map.
        param.put("permissionTargetId", employeeId);
        StringBuilder sqlBuilder = new StringBuilder();
        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);
        int targetSecLevel = getTargetSecLevel(tenantKey, param);
        boolean external = getExternal(tenantKey, param);
        String permissionTypeStr = null;
        if (ObjectUtils.isNotEmpty(permissionType)) {
            permissionTypeStr = permissionType.toString();
        }

        int len = targetTypeList.size();
        for (int i = 0; i < len; i++) {
            Integer targetType = targetTypeList.get(i);

            String sql = this.buildSql(shardingTable, permissionHrmSource, null, permissionTypeStr, tableName, targetType, param,
                    tenantKey, false, isSupportSecLevel, targetSecLevel, external, null);
            if (null != sql) {
                sqlBuilder.append(sql);
                if (i < len - 1) {
                    sqlBuilder.append(" union all ");
                }
            }
        }
        // Cleared once all fragments are built, before any early return below.
        PermissionCacheContainer.permissionContainer.remove();
        String sqlBuilderStr = sqlBuilder.toString();
        if (StringUtils.isBlank(sqlBuilderStr)) {
            return sourceIds;
        }
        if (sqlBuilderStr.endsWith(" union all ")) {
            // A trailing " union all " is left when the last target types build no SQL; it is cut
            // off here so the statement does not end in a dangling union.
            sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 10);
        }
        // Every "*" in the built text becomes source_id, so only source ids are selected; any
        // other asterisk inside a fragment would be rewritten too.
        sqlBuilderStr = sqlBuilderStr.replace("*", "source_id");

        return permissionShareMapper.hasPermissionsSourceIds(sqlBuilderStr, param);
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public List<Long> getSourceIdsByEmployeeId2(Long employeeId, String tenantKey, String tableName,
                                                String permissionId, Integer permissionType) {
        List<Long> sourceIds = new ArrayList<>();

        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return sourceIds;
        }

        List<Long> sourceIdsByEmployeeCache = this.dataPermissionCache.getSourceIdsByEmployeeCache(permissionId, tableName, tenantKey, employeeId, permissionType);
        // Only null counts as a miss; a cached empty list is returned as a hit.
        if(sourceIdsByEmployeeCache != null){
            logger.info("getSourceIdsByEmployeeId2 cache hit!");
            return sourceIdsByEmployeeCache;
        }else{
            logger.info("getSourceIdsByEmployeeId2 {} {} cache not hit!", permissionId, tableName);
        }

        // Built from the base name; tableName itself stays unchanged because the cache key below
        // uses it.
        String shareTable = tableName + "_ph_" + permissionId;
        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setPermissionId(permissionId);
        permissionShareBean.setTableName(tableName);
        permissionShareBean.setTenantKey(tenantKey);

        List<Integer> targetTypeList = this.getTargetTypeByCache(tableName, permissionId, tenantKey);
        if (targetTypeList == null || targetTypeList.isEmpty()) {
            return sourceIds;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("permissionTargetId", employeeId);
        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);
        int targetSecLevel = getTargetSecLevel(tenantKey, param);
        boolean external = getExternal(tenantKey, param);

        // A blank tenant key falls back to the current tenant, and that key picks the sharded
        // table and the tenant filter.
        String currentTenantKey = null;
        if (StringUtils.isNotEmpty(tenantKey)) {
            currentTenantKey = tenantKey;
        } else{
            currentTenantKey = permissionHrmSource.getCurrentTenantKey();
            logger.info("buildSql currentTenantKey : {} ",currentTenantKey);
        }

        // Both queries below read the sharded table resolved here.
        shareTable = shardingTable.getShardingShareTable(currentTenantKey, shareTable);

        // 目标类型不是1411、14的共享
        StringBuilder sql = new StringBuilder("select source_id from ").append(shareTable);
        sql.append(" where tenant_key = ").append(appendIn(currentTenantKey, param));
        sql.append(" and ( delete_type = 0 OR delete_type IS NULL ) ");
        sql.append(" and permission_type = ").append(appendIn(permissionType, param));
        sql.append(" and ( ");
        StringBuilder partSql0 = new StringBuilder("");
        int len = targetTypeList.size();
        for (int i = 0; i < len; i++) {
            Integer targetType  = targetTypeList.get(i);
            // Types 1411 and 14 are left out here and queried on their own below. Comparing with
            // an int unboxes the value, so a null entry in targetTypeList throws here.
            if(targetType != 1411 && targetType != 14) {
                String appendSql = buildSql3(permissionHrmSource, targetType, permissionId, shareTable, permissionType, param,
                        tenantKey, isSupportSecLevel, targetSecLevel, external, null);
                if (null != appendSql) {
                    partSql0.append(appendSql);
                    if (i < len - 1) {
                        partSql0.append(" OR ");
                    }
                }
            }
        }

        // The prefix is appended even when no condition was built; the check below decides whether
        // it is used.
        String sqlBuilderStr = sql.append(partSql0).toString();
        // The query runs only when at least one target type produced a condition; otherwise the
        // text ends in "and ( " and is never sent.
        if (StringUtils.isNotBlank(partSql0)){
            // The " OR " is added only when a later index exists, so it is left over when the
            // remaining target types are filtered out or build no SQL; its four characters are
            // trimmed before the closing bracket.
            if (sqlBuilderStr.endsWith(" OR ")) {
                sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 4);
            }
            sqlBuilderStr = sqlBuilderStr + ")";
            sourceIds.addAll(permissionShareMapper.hasPermissionsSourceIds(sqlBuilderStr, param));
        }

        // 目标类型为1411、14的共享单独查询
        sql = new StringBuilder("select source_id from ").append(shareTable);
        sql.append(" where tenant_key = ").append(appendIn(currentTenantKey, param));
        sql.append(" and ( delete_type = 0 OR delete_type IS NULL ) ");
        sql.append(" and permission_type = ").append(appendIn(permissionType, param));
        sql.append(" and ( ");
        StringBuilder partSql = new StringBuilder("");
        int len1 = targetTypeList.size();
        for (int i = 0; i < len1; i++) {
            Integer targetType  = targetTypeList.get(i);
            if(targetType == 1411 || targetType == 14) {
                String appendSql = buildSql3(permissionHrmSource, targetType, permissionId, shareTable, permissionType, param,
                        tenantKey, isSupportSecLevel, targetSecLevel, external, null);
                if (null != appendSql) {
                    partSql.append(appendSql);
                    if (i < len1 - 1) {
                        partSql.append(" OR ");
                    }
                }
            }
        }
        sqlBuilderStr = sql.append(partSql).toString();
        // Same rule as the first query: it runs only when a 1411 or 14 condition was built. Its
        // results are appended, so an id matched by both queries appears twice.
        if (StringUtils.isNotBlank(partSql)){
            if (sqlBuilderStr.endsWith(" OR ")) {
                sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 4);
            }
            sqlBuilderStr = sqlBuilderStr + ")";
            sourceIds.addAll(permissionShareMapper.hasPermissionsSourceIds(sqlBuilderStr, param));
        }

        // Cleared only after both queries, since building their conditions may still use it.
        PermissionCacheContainer.permissionContainer.remove();

        // The combined result is cached, including an empty list. The early returns for a missing
        // table, permission id or target type are not cached.
        this.dataPermissionCache.setSourceIdsByEmployeeCache(permissionId, tableName, tenantKey, employeeId, sourceIds, permissionType);

        return sourceIds;
    }

    @Override
    public List<PermissionShareBean> getByIds(List<Long> ids, String tenantKey, String tableName, String permissionId) {
        return permissionShareMapper.getByIds(ids, tenantKey, tableName, permissionId);
    }

    @Override
    public List<PermissionShareBeanExt> getBySourceIdsExt(List<Long> sourceIds, String tenantKey, String tableName, String permissionId) {
        return permissionShareMapper.getBySourceIdsExt(sourceIds, tenantKey, tableName, permissionId);
    }

    @Override
    public List<Long> queryIdsByIds(Long sourceId, Integer permissionType, List<Long> targetIds, String tenantKey,
                                    String tableName, String permissionId) {
        return permissionShareMapper.queryIdsByIds(sourceId, permissionType, targetIds, tenantKey, tableName, permissionId);
    }

    @Override
    public List<PermissionShareBean> getAll(Long sourceId, String tenantKey, String tableName, String permissionId) {
        return permissionShareMapper.getAll(sourceId, tenantKey, tableName, permissionId);
    }

    @Override
    public boolean isRole(Long sourceId, String targetId, Integer permissionType, Integer targetType, String tenantKey,
                          String tableName, String permissionId) {
        // Any matching row counts as a role match.
        return permissionShareMapper.isRole(sourceId, targetId, permissionType, targetType, tenantKey, tableName, permissionId) > 0;
    }

    @Override
    public List<PermissionShareBeanExt> queryByShareEntry(Long id, Long sourceId, Long targetId, Integer permissionType,
                                                          String tenantKey, String tableName, String permissionId) {
        // A blank tenant key falls back to the current tenant before the query.
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = permissionHrmSource.getCurrentTenantKey();
        }
        return permissionShareMapper.queryByShareEntry(id, sourceId, targetId, permissionType, tenantKey, tableName, permissionId);
    }


    @Override
    public Boolean isPermission(Long sourceId, Long userId, Long departmentId, List<Long> allSubordinateIds, List<Integer> permissionTypes,
                                String tenantKey, String tableName, String permissionId) {
        return permissionShareMapper.isPermission(sourceId, userId, departmentId, allSubordinateIds, permissionTypes,
                tenantKey, tableName, permissionId);
    }

    @Override
    public Integer querySubordinatePermission(Long sourceId, Long userId, String tenantKey, String tableName, String permissionId) {
        return permissionShareMapper.querySubordinatePermission(sourceId, userId, tenantKey, tableName, permissionId);
    }

    @Override
    public List<PermissionShareBean> querySubordinatePermissionListBySourceIds(List<Long> sourceIds, Long userId, String tenantKey, String tableName, String permissionId) {
        // Subordinates are resolved first and passed to the query together with the user id.
        List<Long> subordinates = permissionHrmSource.getSubordinates(userId, tenantKey);
        return permissionShareMapper.querySubordinatePermissionBySourceIds2(sourceIds, subordinates, userId, tenantKey, tableName, permissionId);
    }

    @Deprecated
    @Override
    public Integer querySubordinatePermissionBySourceIds(List<Long> sourceIds, Long userId, String tenantKey, String tableName, String permissionId) {
        // Always returns 0, whatever the arguments.
        return 0;
    }

    @Override
    public Boolean extraHasPermissionForMode(String permissionId, long sourceId,
                                             String tableName, String permissionType, String compare, Long targetId, String tenantKey, Long extraId, Long objId) {
        // Delegates with null as the final argument.
        return extraHasPermissionForMode(permissionId, sourceId, tableName, permissionType, compare, targetId, tenantKey, extraId, objId, null);
    }
}
