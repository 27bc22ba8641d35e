package com.zalmevel.common.mybatis.permission.service.impl;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionCache;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionConfig;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.PermissionSourceTypeBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.TenantContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.jdbc.SQL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 权限共享服务实现
 *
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
    private DataPermissionCache dataPermissionCache;

    @Autowired
    private DataPermissionConfig dataPermissionConfig;

    @Autowired
    private BaseCache baseCache;

    /**
     * Only wfc_share and doc_s01 map to a module. Any other id gives an empty string.
     */
    private String getModule(String permissionId) {
        String module = "";
        if("wfc_share".equals(permissionId)) {
            module = "workflow";
        } else if("doc_s01".equals(permissionId)) {
            module = "document";
        }
        return module;
    }

    @Override
    public List<Integer> queryTargetTypes(String permissionId) {
        return permissionShareMapper.queryTargetTypes(permissionId);
    }

    @Override
    public List<PermissionShareBean> getPermissionList(List<Long> permissionTypes, long sourceId,
                                                       String permissionId, String tableName,
                                                       Long targetId, String tenantKey) {
        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setPermissionId(permissionId);
        permissionShareBean.setTableName(tableName);
        permissionShareBean.setTenantKey(tenantKey);
        //获取所有被共享者类型
        List<Integer> targetTypes = getTargetTypeByCache(tableName, permissionId, tenantKey);
        // Returns null, not an empty list, when the table has no target types.
        if (targetTypes == null || targetTypes.isEmpty()) {
            logger.warn("getPermission error : 我查询到相关权限数据");
            return null;
        }

        Map<String, Object> param = new HashMap<>();
        // Share table name is "<table>_ph_<permissionId>", then mapped to the tenant's sharded
        // table. For table "t" and id "doc_s01" this gives "t_ph_doc_s01" before sharding.
        String tbShareName = tableName + "_ph_" + permissionId;
        tbShareName = shardingTable.getShardingShareTable(tenantKey,tbShareName);
        String selectOption ="id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,source_sub_id as sourceSubId,source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel,source_station_level as sourceStationLevel,source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension,target_type as targetType,target_id as targetId,target_sub_id as targetSubId,target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel,target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,target_role_level as targetRoleLevel,target_organization_dimension as targetOrganizationDimension,target_subordinate_include as targetSubordinateInclude,permission_type as permissionType,permission_config_id as permissionConfigId,permission_config_source_id as permissionConfigSourceId,tenant_key as tenantKey,create_time as createTime,update_time as updateTime,creator";
        // Only the doc_s01 share tables select the download and external id columns.
        if(tbShareName.contains("_ph_doc_s01")) {
            selectOption =  selectOption + ",download,permission_external_id as permissionExternalId";
        }
        // Values go through appendIn into param rather than into the text. Soft-deleted rows,
        // those with delete_type other than 0 or null, are excluded.
        String sqlPre = "select " + selectOption + " from " + tbShareName +" where tenant_key = " +
            appendIn(tenantKey, param) + " and  ( delete_type = 0 OR delete_type IS NULL ) and source_id = " + appendIn(sourceId, param);

        // A null or empty permissionTypes list applies no permission type filter.
        if (!CollectionUtils.isEmpty(permissionTypes)) {
            sqlPre = sqlPre + " and permission_type in " + appendIn(permissionTypes, param);
        }

        // Only wfc_share narrows rows to those matching targetId. Other permission ids return
        // every share row of the source.
        if ("wfc_share".equals(permissionId)) {
            StringBuilder sql = new StringBuilder();
            sql.append(sqlPre);
            sql.append(" and (");
            // " or " is written only between target types that produced a condition.
            Boolean flag = false;

            boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);
            int secLevel = permissionHrmSource.getTargetSecLevel(targetId, tenantKey);
            Boolean external = permissionHrmSource.isExternal(targetId, tenantKey);
            int len = targetTypes.size();
            for (int i=0; i < len; i++) {
                String sqlAfter = getSql(permissionHrmSource, targetTypes.get(i), targetId, param, tenantKey, isSupportSecLevel,
                        secLevel, external, permissionId);
                if (StringUtils.isNotEmpty(sqlAfter)) {
                    if (flag) {
                        sql.append(" or ");
                    }
                    sql.append(" (");
                    sql.append(sqlAfter);
                    sql.append(") ");
                    flag = true;
                }
            }
            sql.append(")");
            sqlPre = sql.toString();
        }
        List<PermissionShareBean> list = permissionShareMapper.getPermissionTypeByParam( sqlPre, param);
        return list;
    }

    @Override
    public List<PermissionShareBean> getPermissionsBysourceId(final String permissionId, final long sourceId,final String tableName,final String permissionType,final String tenantKey) {
        // Returns null, not an empty list, when permissionId or tableName is empty.
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return null;
        }
        return permissionShareMapper.getPermissionsBysourceId( permissionId, Arrays.asList(sourceId), tableName,permissionType,tenantKey);
    }

    @Override
    public Set<Long> getSourceIdByEmployeeIds(final List<Long> employeeIdList, final String permissionId,
                                              String tableName,final String tenantKey, Integer permissionType) {
        //获取所有被共享者类型
        Set<Long> sourceIds = Collections.synchronizedSet(new HashSet<>());
        // Empty permissionId or tableName gives an empty set, not null.
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return sourceIds;
        }
        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setPermissionId(permissionId);
        permissionShareBean.setTableName(tableName);
        permissionShareBean.setTenantKey(tenantKey);
        List<Integer> targetTypeList = getTargetTypeByCache(tableName, permissionId, tenantKey);
        if (targetTypeList == null || targetTypeList.isEmpty()) {
            return sourceIds;
        }
        // From here on tableName holds the unsharded share table name "<table>_ph_<permissionId>".
        // buildSql receives shardingTable alongside it.
        tableName = tableName +"_ph_" + permissionId;
        Map<String, Object> param = new HashMap<>();
        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);
        String permissionTypeStr = null;
        if (ObjectUtils.isNotEmpty(permissionType)) {
            permissionTypeStr = permissionType.toString();
        }
        // One count per employee. Each submitted task counts down in finally, so await returns
        // even when a query throws. An empty list gives a zero count and an empty result at once.
        CountDownLatch countDownLatch = new CountDownLatch(employeeIdList.size());
        ExecutorService threadPoolExecutor = ThreadPoolUtil.getPool("queryPermissionThreadPool", 20, 30, 30,
                RunModeConstant.LBQUEUE);
        // All employees share one param map. Each iteration overwrites permissionTargetId before
        // the helpers below read it.
        for(Long employeeId: employeeIdList) {
            StringBuilder sqlBuilder = new StringBuilder();
            param.put("permissionTargetId", employeeId);
            int targetSecLevel = getTargetSecLevel(tenantKey, param);
            Boolean external = getExternal(tenantKey, param);
            int len = targetTypeList.size();
            for(int i=0; i<len; i++) {
                Integer targetType = targetTypeList.get(i);
                String sql = buildSql(shardingTable,permissionHrmSource, null, permissionTypeStr, tableName, targetType, param, tenantKey, false, isSupportSecLevel,
                        targetSecLevel, external, null);
                if(null != sql) {
                    sqlBuilder.append(sql);
                    if (i < len-1) {
                        sqlBuilder.append(" union all ");
                    }
                }
            }
            // Cleared on the calling thread after building each employee's SQL.
            PermissionCacheContainer.permissionContainer.remove();
            String sqlBuilderStr = sqlBuilder.toString();
            // A blank statement for any employee ends the whole call and returns what has been
            // collected so far.
            if (StringUtils.isBlank(sqlBuilderStr)) {
                return sourceIds;
            }
            if(sqlBuilderStr.endsWith(" union all ")){
                // The separator " union all " is 11 characters, so cutting 10 leaves its leading
                // space behind, which SQL ignores. The separator is appended before it is known
                // whether a later target type yields SQL, so a null last branch leaves it
                // dangling.
                sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length()-10);
            }
            // Every asterisk in the combined text becomes source_id, not only the select list, so
            // each union branch projects the source id alone.
            sqlBuilderStr = sqlBuilderStr.replace("*", "source_id");
            String finalSqlBuilderStr = sqlBuilderStr;
            threadPoolExecutor.submit(() -> {
                try {
                    List<Long> list = permissionShareMapper.hasPermissionsSourceIds(finalSqlBuilderStr, param);
                    sourceIds.addAll(list);
                }finally {
                    countDownLatch.countDown();
                    // Cleared in the pool thread so a reused worker starts the next task without
                    // this task's entry.
                    PermissionCacheContainer.permissionContainer.remove();
                }
            });
        }
        PermissionCacheContainer.permissionContainer.remove();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {

        }
        return sourceIds;
    }

    private List<Integer> getTargetTypeBySourceIdsCache(String permissionId, String tableName,String tenantKey,
                                                       List<Long> sourceIds){
        String shareTable = tableName +"_ph_" + permissionId;
        // Without the target type cache for this share table, one query covers all sources. With
        // it, each source is read from the cache or queried and then stored.
        if(!dataPermissionConfig.isEnableTargetTypeCache(shareTable)){
            return permissionShareMapper.getTargetTypeBySourceIds(tableName, permissionId, sourceIds, tenantKey);
        }
        // A set, so a target type shared by several sources appears once.
        Set<Integer> targetTypeSet = new HashSet<>();
        for(Long sourceId : sourceIds){
            // 已基于source做缓存
            if(dataPermissionCache.containTargetTypeKey( permissionId,  tableName, tenantKey, sourceId)) {
                List<Integer> targetTypes = dataPermissionCache.getTargetTypeCache(permissionId, tableName, tenantKey, sourceId);
                targetTypeSet.addAll(targetTypes);
            }else{
                List<Integer> targetTypeBySourceId = permissionShareMapper.getTargetTypeBySourceId(tableName, permissionId, sourceId, tenantKey);
                targetTypeSet.addAll(targetTypeBySourceId);
                dataPermissionCache.setTargetTypeCache(permissionId, tableName, tenantKey, sourceId,targetTypeBySourceId);
            }
        }
        return new ArrayList<>(targetTypeSet);
    }

    @Override
    public Map<Long, List<PermissionShareBean>> getPermissions(String permissionId, String tableName,
                                                               List<Long> sourceIds, Long targetId, final String tenantKey) {
        List<Integer> targetTypes = getTargetTypeBySourceIdsCache( permissionId,  tableName, tenantKey,  sourceIds);
        // Returns null when none of the sources has a target type.
        if (targetTypes == null || targetTypes.isEmpty()) {
            logger.warn("getPermission error : 我查询到相关权限数据");
            return null;
        }

        Map<String, Object> param = new HashMap<>();
        String tbShareName = tableName +"_ph_" + permissionId;
        StringBuilder sql = new StringBuilder();

        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(null);
        int secLevel = permissionHrmSource.getTargetSecLevel(targetId, tenantKey);
        Boolean external = permissionHrmSource.isExternal(targetId, tenantKey);
        int len = targetTypes.size();
        for(int i=0; i<len; i++) {
            String sqlAfter = getSqlAfter(shardingTable, permissionHrmSource, sourceIds, targetTypes.get(i),
                    tbShareName, targetId, param, tenantKey, true, isSupportSecLevel, secLevel, external, permissionId);
            if (StringUtils.isNotEmpty(sqlAfter)) {
                // The soft-delete filter is appended to every branch, not once outside the union.
                sql.append(sqlAfter).append(" and  ( delete_type = 0 OR delete_type IS NULL ) ");
                if (i < len-1) sql.append(" union all ");
            }
        }
        String sql2 = sql.toString();
        if (sql2.endsWith(" union all ")){
            // Unlike the employee query, this cuts the full 11 characters of " union all ". A
            // trailing separator remains whenever the last target type produced no SQL.
            sql2 = sql2.substring(0, sql2.length()-11);
        }
        String selectOption = "sourceId,permissionType,targetType,targetId";
        if(tbShareName.contains("_ph_doc_s01")){
            selectOption = selectOption + ",download";
        }
        // When no target type produced a branch, a query with the same aliases and an always-false
        // condition keeps the outer select valid and returns no rows.
        if(StringUtils.isBlank(sql2)) {
            tbShareName = shardingTable.getShardingShareTable(tenantKey,tbShareName);
            String option ="source_id as sourceId, permission_type as permissionType,target_type as targetType,target_id as targetId";
            if(tbShareName.contains("_ph_doc_s01")) {
                option =  option + ",download,permission_external_id as permissionExternalId";
            }
            sql2 = "select " + option + " from "+ tbShareName +" where 1 = -1 ";
        }

        // Distinct merges rows that several union branches return for the same source, permission
        // type and target.
        String sqlResult = "select distinct "+ selectOption + " from ( " + sql2 + " ) a";
        List<PermissionShareBean> permissionList = permissionShareMapper.getPermissionTypeByParam( sqlResult, param);
        Map<Long, List<PermissionShareBean>> map = new HashMap<>();
        //处理兼职的情况
        List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(
                targetId, tenantKey);
        // With no extra org entries, every row goes under targetId and the split below is skipped.
        if(CollectionUtils.isEmpty(queryExtraBaseInfoResultList)){
            map.put(targetId,permissionList);
            return map;
        }

        // Groups the rows by targetId so each lookup below is one map read.
        Map<Long, List<PermissionShareBean>> targetIdMap = new HashMap<>();
        for (PermissionShareBean permissionShareBean : permissionList) {
            List<PermissionShareBean> list = Optional.ofNullable(targetIdMap.get(permissionShareBean.getTargetId())).orElse(new ArrayList<>());
            list.add(permissionShareBean);
            targetIdMap.put(permissionShareBean.getTargetId(), list);
        }

        // Each extra org entry gets its own list keyed by extraInfoId. Matches are removed from
        // permissionList, so after the loop only rows not claimed by any extra entry stay under
        // targetId. A row matched by two entries is added to both lists.
        for(QueryExtraBaseInfoResult queryExtraBaseInfoResult : queryExtraBaseInfoResultList){
            Long extraInfoId = queryExtraBaseInfoResult.getExtraInfoId();
            List<PermissionShareBean> list = new ArrayList<>();
            List<PermissionShareBean> permissionShareBeanList = targetIdMap.get(extraInfoId);
            if(!CollectionUtils.isEmpty(permissionShareBeanList)){
                list.addAll(permissionShareBeanList);
                permissionList.removeAll(permissionShareBeanList);
            }

            //岗位
            Long positionId = queryExtraBaseInfoResult.getPositionId();
            permissionShareBeanList = targetIdMap.get(positionId);
            if(!CollectionUtils.isEmpty(permissionShareBeanList)){
                list.addAll(permissionShareBeanList);
                permissionList.removeAll(permissionShareBeanList);
            }

            //部门
            Long departmentId = queryExtraBaseInfoResult.getDepartmentId();
            // Without a department, neither it nor its parent departments are matched.
            if(ObjectUtils.isNotEmpty(departmentId)){
                permissionShareBeanList = targetIdMap.get(departmentId);
                if(!CollectionUtils.isEmpty(permissionShareBeanList)){
                    list.addAll(permissionShareBeanList);
                    permissionList.removeAll(permissionShareBeanList);
                }

                //目标人员所有上级部门
                List<Long> allParent = Optional.ofNullable(permissionHrmSource.getAllSupDepByDepId(departmentId, tenantKey)).orElse(new ArrayList<>());

                for(Long supDepId:allParent){
                    permissionShareBeanList = targetIdMap.get(supDepId);
                    if(CollectionUtils.isEmpty(permissionShareBeanList)){
                        continue;
                    }

                    List<PermissionShareBean> permissionShareBeans = new ArrayList<>();
                    // From parent departments only target types 3001, 3002 and 3011 are carried
                    // over. Other rows on a parent department are left in permissionList.
                    for(PermissionShareBean permissionShareBean : permissionShareBeanList){
                        //过滤出部下包含才能加的类型
                        Integer targetType = permissionShareBean.getTargetType();
                        if(3001 == targetType.intValue()
                            || 3002 == targetType.intValue()
                            || 3011 == targetType.intValue()){
                            permissionShareBeans.add(permissionShareBean);
                        }
                    }
                    list.addAll(permissionShareBeans);
                    permissionList.removeAll(permissionShareBeans);
                }
            }

            //分部
            Long comId = permissionHrmSource.getTargetSubComId(extraInfoId, tenantKey);
            if(ObjectUtils.isNotEmpty(comId)){
                permissionShareBeanList = targetIdMap.get(comId);
                if(!CollectionUtils.isEmpty(permissionShareBeanList)){
                    list.addAll(permissionShareBeanList);
                    permissionList.removeAll(permissionShareBeanList);
                }

                //目标人员所有上级分部
                List<Long> allSupComIdProxy = Optional.ofNullable(permissionHrmSource.getAllSupComId(comId, tenantKey)).orElse(new ArrayList<>());

                for(Long supComId:allSupComIdProxy){
                    permissionShareBeanList = targetIdMap.get(supComId);
                    if(CollectionUtils.isEmpty(permissionShareBeanList)){
                        continue;
                    }

                    List<PermissionShareBean> permissionShareBeans = new ArrayList<>();
                    // From parent subcompanies only target type 502 is carried over.
                    for(PermissionShareBean permissionShareBean : permissionShareBeanList){
                        //过滤出部下包含才能加的类型
                        Integer targetType = permissionShareBean.getTargetType();
                        if(502 == targetType.intValue()){
                            permissionShareBeans.add(permissionShareBean);
                        }
                    }
                    list.addAll(permissionShareBeans);
                    permissionList.removeAll(permissionShareBeans);
                }
            }

            map.put(extraInfoId,list);
        }

        //将非兼职中所有的都放入
        map.put(targetId, permissionList);

        return map;
    }

    @Override
    public List<Long> getSourceIdByTarget(Map<Integer, List<Long>> target,
                                          String permissionId,
                                          String tableName, String tenantKey, Integer permissionType) {
        // Tenant is resolved in order: argument, security context, RPC context, inherited thread
        // local. The first non-empty value wins.
        if (com.zalmevel.common.cache.laycache.core.util.StringUtils.isEmpty(tenantKey)) {
            tenantKey =  TenantContext.getCurrentTenantKey();
        }
        if (com.zalmevel.common.cache.laycache.core.util.StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if (com.zalmevel.common.cache.laycache.core.util.StringUtils.isEmpty(tenantKey)) {
            tenantKey = InheritThreadLocalContainer.get();
        }

        String tbShareName = tableName +"_ph_" + permissionId;
        tbShareName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey,tbShareName);
        Map<String, Object> param = new HashMap<>();
        StringBuilder sbWhere = new StringBuilder(" ( delete_type = 0 OR delete_type IS NULL ) ");
        sbWhere.append(" and tenant_key = ").append(appendIn(tenantKey, param));
        if (ObjectUtils.isNotEmpty(permissionType)) {
            sbWhere.append(" and permission_type = ").append(appendIn(permissionType, param));
        }
        sbWhere.append("  and (");
        Iterator<Map.Entry<Integer, List<Long>>> iterator = target.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<Long>> targerInfo = iterator.next();
            Integer targetType = targerInfo.getKey();
            // One "(target_type and target_id in ...)" group per map entry, joined by or.
            sbWhere.append(" ( target_type = ").append(appendIn(targetType, param));

            List<Long> targetIdList = targerInfo.getValue();
            sbWhere.append(" and target_id in ").append(appendIn(targetIdList, param));
            sbWhere.append(") or ");
        }
        // Drops the "or " after the last group. The target map is expected to hold at least one
        // entry.
        sbWhere = new StringBuilder(sbWhere.substring(0, sbWhere.length() - 3));
        sbWhere.append(")");
        String sqlSelect = " distinct source_id as sourceId";
        SQL sql = new SQL();
        sql.SELECT(sqlSelect).FROM(tbShareName).WHERE(sbWhere.toString());
        return permissionShareMapper.getSourceIdByTarget(sql.toString(), param);
    }
    /**
     * Loaded on the first call. An empty result counts as not loaded, so the next call queries
     * again.
     */
    private List<PermissionSourceTypeBean> cache = null;
    @Override
    public List<PermissionSourceTypeBean> findAll() {
        if(CollectionUtils.isEmpty(cache)) {
            List<PermissionSourceTypeBean> list = permissionShareMapper.findAll();
            cache = Collections.unmodifiableList(list);
        }
        // Callers get a fresh mutable copy, and the shared cached list stays unmodifiable.
        List<PermissionSourceTypeBean> result = new ArrayList<>();
        result.addAll(cache);
        return result;
    }


    @Override
    public String getShareTableName(String permissionId, String tableName,final String tenantKey) {
        String permissionTableName = tableName +"_ph_" + permissionId;
        String shareTableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey,
                permissionTableName);
        return shareTableName;
    }

    @Override
    public List<Map<String,Long>> getSourceIdTargetIdByConfigSourceIdGt2(final String permissionId, final String tableName,final String tenantKey, final List<Long> sourceIds) {
        return permissionShareMapper.getSourceIdTargetIdByConfigSourceIdGt2( permissionId, tableName,  tenantKey,  sourceIds);
    }

    @Override
    public Page<SimpleEmployee> getEmployeeByPage(Page<SimpleEmployee> page,final String tenantKey,final Long employeeId,final String status, final String type,String loginStatus) {
        //限制单页条数
        if (page.getSize() > 1000) {
            page.setSize(1000);
        }
        return permissionShareMapper.getEmployeeByPage(page,tenantKey,employeeId,status,type,loginStatus);
    }

    @Override
    public Map<Long,Boolean> getRefreshCacheStatus(final String permissionId,final String tableName, final List<Long> sourceIds) {
        // 权限重刷新，检查是否有更新中的权限数据
        if(sourceIds == null || sourceIds.isEmpty()) {
            // Null or empty sourceIds give an empty immutable map.
            return Collections.emptyMap();
        }
        String permissionTableName = tableName +"_ph_" + permissionId;
        Map<Long,Boolean> refreshCacheStatus = new HashMap<>();
        for (Long sourceId: sourceIds) {
            // 锁
            String lockKey = "REFRESHCACHEKEY:" + permissionTableName + "_" + sourceId;
            refreshCacheStatus.put(sourceId, baseCache.containsKey("DATA_PERMISSION", lockKey));
        }
        return refreshCacheStatus;
    }

}
