package com.zalmevel.common.mybatis.permission.service.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.baseserver.info.BaseEnvInfoService;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.permission.container.FrontDataContainer;
import com.zalmevel.common.component.permission.service.EntityGroupPersonnelListService;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionCache;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionConfig;
import com.zalmevel.common.mybatis.permission.container.PermissionDataContainer;
import com.zalmevel.common.mybatis.permission.exception.PermissionFailedException;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.PermissionSourceTypeBean;
import com.zalmevel.common.mybatis.permission.model.UpdatePermissionDetail;
import com.zalmevel.common.mybatis.permission.model.UpdatePermissionParams;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.service.PermissionShareServiceE10;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.esearch.data.api.enums.SystemModuleEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.qianliling.api.rpc.QianlilingClientService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service("permissionShareService")
public class PermissionShareServiceImpl extends PermissionBase implements PermissionShareService {


    private static final Logger logger = LoggerFactory.getLogger(PermissionShareServiceImpl.class);

    @Autowired
    private AsyncClient asyncClient;

    /**
     * 全文检索刷新使用的mq队列名
     */
    @Value("${weaver.mybatis-plus.permission-data.mq.queue:permissiondata_search_base_fullsearch}")
    private String mqQueue;

    /**
     * 流程分享的mq队列
     */
    private static final String wfcShareSearchMqQueue = "wfc_share_ph_search_base_fullsearch";


    /**
     * 文档被分享添加的mq队列
     */
    private static final String docShareSearchMqQueue = "doc_share_ph_search_base_fullsearch";

    /**
     * RPA流程需要刷新的文档
     */
    private static final String rpaDocShareSearchMqQueue = "doc_share_ph_search_base_fullsearch_rpa";

    /**
     * 实体刷新mq队列
     */
    private String entityMqQueue = "weaver-im-entity-users-mod";

    /**
     * The RPC timeout is 60 * 1000 = 60000 ms.
     */
    @RpcReference(timeout = 60 * 1000)
    private QianlilingClientService qianlilingClientService;

    /**
     * These are injected as lazy proxies, so the target beans are resolved on first use.
     */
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
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;
    @Autowired
    private PermissionShareServiceE10 permissionShareServiceE10;

    @Autowired
    private EntityGroupPersonnelListService entityGroupPersonnelListService;
    @Autowired
    private BaseEnvInfoService baseEnvInfoService;
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;
    @Autowired
    private DataPermissionCache dataPermissionCache;

    @Autowired
    private DataPermissionConfig dataPermissionConfig;
    @Autowired
    private DistributionLockInterface distributionLock;

    @Autowired
    private BaseCache baseCache;

    private List<PermissionSourceTypeBean> cache = null;


    @Override
    public void test() {
        logger.error("清除权限相关的缓存数据");
    }

    @Override
    @Deprecated
    public List<Integer> getSourceType(String tableName, String permissionId, int targetType) {
        // Always returns null. The overload taking tenantKey does the lookup.
        return null;
    }

    @Override
    @Deprecated
    public List<Integer> getTargetType(String tableName, String permissionId) {
        // Always returns null. The overload taking tenantKey does the lookup.
        return null;
    }

    /**
     * These static maps are shared by all instances, and no entry is ever removed in this class.
     */
    public static ConcurrentHashMap<String, List<Integer>> sourceTypeMap = new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, List<Integer>> targetTypeMap = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<SystemModuleEnum, String> searchQueueNameMap = new ConcurrentHashMap<>();

    // <表名,是否查询中>
    private static final ConcurrentHashMap<String, Boolean> loadingTargetTypeMap = new ConcurrentHashMap<>();

    static {
        searchQueueNameMap.put(SystemModuleEnum.DOCUMENT, docShareSearchMqQueue);
        searchQueueNameMap.put(SystemModuleEnum.WORKFLOW, wfcShareSearchMqQueue);
    }

    /**
     * 实体类型
     */
    public static HashMap<String, SystemModuleEnum> msgEnum = new HashMap<String, SystemModuleEnum>() {{
        put("doc_s01", SystemModuleEnum.DOCUMENT);
        put("wfc_share", SystemModuleEnum.WORKFLOW);
    }};

    @Autowired
    private SqlSessionFactory sqlSessionFactory;


    @Override
    public List<Integer> getSourceType(String tableName, String permissionId, int targetType, String tenantKey) {
        // The key holds neither tenantKey nor targetType, so a cached list is returned for any of
        // them. For "doc" and "12" the key is "doc_ph_12".
        String key = tableName + "_ph_" + permissionId;
        List<Integer> sourceTypeList = sourceTypeMap.get(key);
        // Empty lists are stored but never served, so an empty result is queried again on the next
        // call.
        if (sourceTypeList != null && !sourceTypeList.isEmpty()) {
            return sourceTypeList;
        }

        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setTableName(tableName);
        permissionShareBean.setTargetType(targetType);
        permissionShareBean.setPermissionId(permissionId);
        permissionShareBean.setTenantKey(tenantKey);
        sourceTypeList = permissionShareMapper.getSourceType(permissionShareBean);
        sourceTypeMap.put(key, sourceTypeList);
        return sourceTypeList;
    }

    @Override
    public List<Integer> getTargetType(String tableName, String permissionId, String tenantKey) {
        String key = tableName + "_ph_" + permissionId;
        // A name already containing "_ph_" is used as the full share-table key as it stands.
        if (tableName.contains("_ph_")) {
            key = tableName;
        }

        //  如果开启了权限共享类型缓存, 使用新方案
        if (dataPermissionConfig.isEnableTargetTypeCache(key)) {
            // The blank checks apply only to this path. permissionId may be blank when tableName
            // is already a share table.
            if (StringUtils.isBlank(tableName) || (StringUtils.isBlank(permissionId) && !tableName.contains("_ph_"))) {
                return new ArrayList<>();
            }
            List<Integer> targetTypeList = permissionShareMapper.getTargetTypeFuzzy(key, tenantKey);
            if (targetTypeList != null) {
                return targetTypeList;
            }
            // A null list from the mapper becomes an empty list.
            return new ArrayList<>();
        }

        // 如果在ebdf，不使用缓存
        boolean isMode = Objects.nonNull(tableName) && tableName.indexOf("ebdf") >= 0;

        List<Integer> targetTypeList = targetTypeMap.get(key);
        if (targetTypeList != null && !targetTypeList.isEmpty() && !isMode) {
            return targetTypeList;
        }

        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setTableName(tableName);
        permissionShareBean.setPermissionId(permissionId);
        permissionShareBean.setTenantKey(tenantKey);
        targetTypeList = permissionShareMapper.getTargetType(permissionShareBean);

        targetTypeMap.put(key, targetTypeList);
        return targetTypeList;
    }

    @Override
    public List<Integer> getTargetTypeByCache(String tableName, String permissionId, String tenantKey) {
        String shareTable = tableName + "_ph_" + permissionId;
        if (!dataPermissionConfig.isEnableTargetTypeCache(shareTable)) {
            return getTargetType(tableName, permissionId, tenantKey);
        }

        String shareTableName = tableName + "_ph_" + permissionId;
        // The flag is keyed by share table only, not tenant. Absent means no load was started,
        // true means a load is running, false means it finished.
        if (loadingTargetTypeMap.containsKey(shareTableName)) {
            // While a background load runs, callers read from the database instead of a partly
            // filled cache.
            if (loadingTargetTypeMap.get(shareTableName)) {
                return getTargetType(tableName, permissionId, tenantKey);
            } else {
                // -666666L is the sourceId slot that loadTargetTypeByPermissionTableAsync writes
                // the table-wide list under, so both places must use the same value.
                if (dataPermissionCache.containTargetTypeKey(permissionId, tableName, tenantKey, -666666L)) {
                    return dataPermissionCache.getTargetTypeCache(permissionId, tableName, tenantKey, -666666L);
                } else {
                    // The flag says loaded but the cache entry is gone, so a new background load
                    // starts and this call still answers from getTargetType.
                    loadTargetTypeByPermissionTableAsync(permissionId, tableName, shareTableName, tenantKey);
                    return getTargetType(tableName, permissionId, tenantKey);
                }
            }
        } else {
            // The first call starts the background load and still answers synchronously, so
            // callers never wait for the cache.
            loadTargetTypeByPermissionTableAsync(permissionId, tableName, shareTableName, tenantKey);
            return getTargetType(tableName, permissionId, tenantKey);
        }
    }

    /**
     * Target types for several sources are merged through a set, so duplicates drop and order is
     * not kept.
     */
    public List<Integer> getTargetTypeBySourceIdCache(String tableName, String permissionId, List<Long> sourceIds, String tenantKey) {
        Set<Integer> targetTypeSet = new HashSet<>();
        String shareTable = tableName + "_ph_" + permissionId;
        if (!dataPermissionConfig.isEnableTargetTypeCache(shareTable)) {
            return permissionShareMapper.getTargetTypeBySourceIds(tableName, permissionId, sourceIds, tenantKey);
        }

        String shareTableName = tableName + "_ph_" + permissionId;
        if (loadingTargetTypeMap.containsKey(shareTableName)) {
            if (loadingTargetTypeMap.get(shareTableName)) {
                return permissionShareMapper.getTargetTypeBySourceIds(tableName, permissionId, sourceIds, tenantKey);
            } else {
                for (Long sourceId : sourceIds) {
                    if (dataPermissionCache.containTargetTypeKey(permissionId, tableName, tenantKey, sourceId)) {
                        List<Integer> targetTypes = dataPermissionCache.getTargetTypeCache(permissionId, tableName, tenantKey, sourceId);
                        targetTypeSet.addAll(targetTypes);
                    } else {
                        List<Integer> targetType = permissionShareMapper.getTargetTypeBySourceId(tableName, permissionId, sourceId, tenantKey);
                        targetTypeSet.addAll(targetType);
                        dataPermissionCache.setTargetTypeCache(permissionId, tableName, tenantKey, sourceId, targetType);
                    }
                }

                return new ArrayList<>(targetTypeSet);
            }
        } else {
            // The first call starts the per-source load in the background and answers from the
            // database.
            loadTargetTypeByPermissionTableAndSourceIdsAsync(permissionId, tableName, shareTableName, sourceIds, tenantKey);
            return permissionShareMapper.getTargetTypeBySourceIds(tableName, permissionId, sourceIds, tenantKey);
        }
    }

    /**
     * 异步加载权限共享targetType的缓存
     *
     * @param permissionId    权限配置id
     * @param tableName       业务表名
     * @param tenantKey       当前租户key
     */
    private void loadTargetTypeByPermissionTableAsync(String permissionId, String tableName, String shareTableName, String tenantKey) {
        // The flag is set before the query so concurrent callers use the database meanwhile. If
        // the query throws, the flag stays true and callers keep reading from the database.
        ThreadPoolUtil.execute(new LocalRunnable() {
            @Override
            public void execute() throws Exception {
                loadingTargetTypeMap.put(shareTableName, true);
                List<Integer> targetTypes = permissionShareMapper.getTargetTypeByPermissionTable(shareTableName, tenantKey);
                dataPermissionCache.setTargetTypeCache(permissionId, tableName, tenantKey, -666666L, targetTypes);
                loadingTargetTypeMap.put(shareTableName, false);
            }
        });
    }

    /**
     * 异步加载权限共享targetType的缓存
     *
     * @param permissionId    权限配置id
     * @param tableName       业务表名
     * @param currentTenantKey 当前租户key
     */
    private void loadTargetTypeByPermissionTableAndSourceIdAsync(String permissionId, String tableName, String shareTableName, Long sourceId, String currentTenantKey) {
        ThreadPoolUtil.execute(new LocalRunnable() {
            @Override
            public void execute() throws Exception {
                loadingTargetTypeMap.put(shareTableName, true);
                List<Integer> targetTypes = permissionShareMapper.getTargetTypeBySourceId(tableName, permissionId, sourceId, currentTenantKey);
                dataPermissionCache.setTargetTypeCache(permissionId, tableName, currentTenantKey, sourceId, targetTypes);
                loadingTargetTypeMap.put(shareTableName, false);
            }
        });
    }

    /**
     * 异步加载权限共享targetType的缓存
     *
     * @param permissionId 权限配置id
     * @param tableName    业务表名
     * @param tenantKey    当前租户key
     */
    private void loadTargetTypeByPermissionTableAndSourceIdsAsync(String permissionId, String tableName, String shareTableName, List<Long> sourceIds, String tenantKey) {
        ThreadPoolUtil.execute(new LocalRunnable() {
            @Override
            public void execute() throws Exception {
                loadingTargetTypeMap.put(shareTableName, true);
                List<Map<String, Object>> sourceTargetTypes = permissionShareMapper.getSourceIdTargetTypeBySourceIds(tableName, permissionId, sourceIds, tenantKey);
                for (Long sourceId : sourceIds) {
                    // Rows match only when the mapper returns source_id as a Long, since
                    // Long.equals is false for an Integer of the same value. target_type must come
                    // back as an Integer or the cast throws.
                    List<Integer> targetTypes = sourceTargetTypes.stream().filter(e -> e.get("source_id").equals(sourceId))
                            .map(e -> (Integer) e.get("target_type")).collect(Collectors.toList());
                    dataPermissionCache.setTargetTypeCache(permissionId, tableName, tenantKey, sourceId, targetTypes);
                    loadingTargetTypeMap.put(shareTableName, false);
                }
            }
        });
    }

    /**
     * 获取监听用的分享
     *
     * @param tableName                表名
     * @param permissionId             权限id
     * @param currentUserId            当前员工id
     * @param permissionConfigSourceId 权限配置源id
     * @return
     */
    @Override
    public List<PermissionShareBean> getWfcMonitorPermissionDataList(String tableName, String permissionId, Long currentUserId, String permissionConfigSourceId) {
        // With no user passed or found, null is returned, not an empty list.
        if (currentUserId == null) {
            currentUserId = permissionHrmSource.getCurrentUserId();
        }
        if (currentUserId == null) {
            return null;
        }
        List<Long> currentUserIds = new ArrayList<>();
        currentUserIds.add(currentUserId);
        // A null list of extra organization infos counts as empty. Each extra info id is added so
        // shares aimed at the user's other identities also match.
        List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = Optional.ofNullable(permissionHrmSource.getAllExtraOrgInfos(currentUserId, permissionHrmSource.getCurrentTenantKey())).orElse(new ArrayList<>());
        for (QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList) {
            currentUserIds.add(extraBaseInfoResult.getExtraInfoId());
        }
        String tenantKey = permissionHrmSource.getCurrentTenantKey();

        List<AuthRole> authRoleList = permissionHrmSource.getTargetRoles(tenantKey, currentUserId);
        List<PermissionShareBean> authPermissionBeans = permissionShareMapper.getWfcMonitorSourceTypeMap(tableName, permissionId, currentUserIds, authRoleList, tenantKey, permissionConfigSourceId);
        return authPermissionBeans;
    }


    @Override
    @Deprecated
    public Map<Integer, Set<Integer>> getWfcMonitorCacheMap(String tbShareTable , String permissionId ) {
        // Always returns null.
        return null;
    }

    @Override
    @Deprecated
    public Map<Integer, Set<Integer>> getWfcMonitorCacheMap(String tbShareTable , String permissionId ,Long currentUserId, String permissionConfigSourceId) {
        // Always returns null.
        return null;
    }
    @Override
    public void update(PermissionShareBean permissionShareBean) {
        permissionShareMapper.update(permissionShareBean);
    }

    @Override
    public void updateTargetType(PermissionShareBean permissionShareBean) {
        // A blank tenant key is filled with the current tenant before the update.
        if (StringUtils.isBlank(permissionShareBean.getTenantKey())) {
            permissionShareBean.setTenantKey(permissionHrmSource.getCurrentTenantKey());
        }
        permissionShareMapper.updateTargetType(permissionShareBean);
        // The row is already updated. A failing message or cache reload is only logged and does
        // not undo it.
        try {
            sendPermissionShareChangeMsg(Collections.singletonList(permissionShareBean), 2);
        } catch (Exception e) {
            logger.error("sendPermissionShareChangeMsg error", e);
        }

        try {
            dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(permissionShareBean, 2, null, null);
        } catch (Exception e) {
            logger.error("更新sourceIdsByEmployee缓存失败", e);
        }

    }

    @Override
    public UpdatePermissionDetail updateTargetTypeAndGetDetail(PermissionShareBean permissionShareBean, UpdatePermissionParams params) {
        UpdatePermissionDetail updatePermissionDetail = new UpdatePermissionDetail();
        updatePermissionDetail.setStartTime(System.currentTimeMillis());
        updatePermissionDetail.setSuccess(false);
        updatePermissionDetail.setSync(true);
        updatePermissionDetail.setParams(params);
        String permissionId = permissionShareBean.getPermissionId();
        String tableName = permissionShareBean.getTableName();
        String tenantKey = permissionHrmSource.getCurrentTenantKey();
        // The local tenantKey is always the current tenant, even when the bean carries another
        // one. The row lookup below uses it.
        if (StringUtils.isBlank(permissionShareBean.getTenantKey())) {
            permissionShareBean.setTenantKey(tenantKey);
        }
        if (StringUtils.isBlank(tableName)) {
            // The table name is taken from the bean, then the front data map, then the permission
            // data container. PermissionFailedException is thrown when all are empty.
            tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
            if (StringUtils.isEmpty(tableName)) {
                tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
                if (StringUtils.isEmpty(tableName)) {
                    throw new PermissionFailedException("tableName is null!");
                }
            }
        }
        // A share-table name is cut back to the business table, e.g. "doc_ph_12" with permissionId
        // "12" becomes "doc", so the suffix is not added twice.
        if (tableName.endsWith("_ph_" + permissionId)) {
            tableName = tableName.replace("_ph_" + permissionId, "");
        }
        String permissionTableName = tableName + "_ph_" + permissionId;


        if (params.isRefreshCache()) {
            List<PermissionShareBean> lockedShareBeans = new ArrayList<>();
            // For table "doc", permission "12" and source 345, the key is
            // "REFRESHCACHEKEY:doc_ph_12_345". One refresh per share table and source is allowed
            // at a time.
            String lockKey = "REFRESHCACHEKEY:" + permissionTableName + "_" + permissionShareBean.getSourceId();
            if (!baseCache.containsKey("DATA_PERMISSION", lockKey)) {

                // 设置value
                Map<String, Object> refreshCacheValue = new HashMap<>();
                refreshCacheValue.put("methodName", "updateTargetTypeAndGetDetail");
                refreshCacheValue.put("setCacheTime", System.currentTimeMillis());
                refreshCacheValue.put("UpdatePermissionParams", params);

                // 连接缓存服务器 设置缓存
                baseCache.set("DATA_PERMISSION", lockKey, refreshCacheValue);

                try {
                    // 查询表记录
                    List<PermissionShareBean> originPermissionShareBeans = permissionShareMapper.getByIds(Collections.singletonList(permissionShareBean.getId()), tenantKey, tableName, permissionId);
                    // With no row for this id nothing is updated, success stays false and the key
                    // stays set.
                    if (originPermissionShareBeans.size() > 0) {
                        PermissionShareBean originPermissionShareBean = originPermissionShareBeans.iterator().next();

                        // 更新表记录
                        permissionShareMapper.updateTargetType(permissionShareBean);
                        updatePermissionDetail.setSuccess(true);

                        // 检查记录
                        if (originPermissionShareBean.getTargetType() > permissionShareBean.getTargetType()) {
                            permissionShareBean.setTargetType(originPermissionShareBean.getTargetType());
                        }
                        if (originPermissionShareBean.getTargetMinSecLevel() < permissionShareBean.getTargetMinSecLevel()) {
                            permissionShareBean.setTargetMinSecLevel(originPermissionShareBean.getTargetMinSecLevel());
                        }
                        if (originPermissionShareBean.getTargetMaxSecLevel() > permissionShareBean.getTargetMaxSecLevel()) {
                            permissionShareBean.setTargetMaxSecLevel(originPermissionShareBean.getTargetMaxSecLevel());
                        }

                        //添加权限配置id
                        permissionShareBean.setPermissionId(permissionId);
                        permissionShareBean.setTableName(tableName);

                        // 刷新缓存
                        boolean isSync = dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(Collections.singletonList(permissionShareBean), 2, Collections.singletonList(lockKey), params);
                        updatePermissionDetail.setSync(isSync);
                    }
                } catch (Exception e) {
                    // 出现错误 释放缓存
                    baseCache.del("DATA_PERMISSION", lockKey);
                    logger.error("更新sourceIdsByEmployee缓存失败", e);
                }
            } else {
                // Another refresh holds the key, so nothing is updated and the bean is handed back
                // in failShareBeans.
                lockedShareBeans.add(permissionShareBean);
                updatePermissionDetail.setFailShareBeans(lockedShareBeans);
            }
        } else {
            // Without a cache refresh only the row is updated. Success stays false and sync stays
            // true.
            permissionShareMapper.updateTargetType(permissionShareBean);
        }

        return updatePermissionDetail;
    }

    @Override
    public boolean exists(PermissionShareBean permissionShareBean) {

        Page<PermissionShareBean> page = new Page(0, 1);
        page.setSearchCount(false);
        Page<PermissionShareBean> result = findPermissionByPage(page, permissionShareBean);
        if (result != null && result.getTotal() == 1) {
            return true;
        }
        return false;
    }

    @Override
    public List<PermissionShareBean> get(PermissionShareBean permissionShareBean) {
        // At most 10000 rows are returned, and no count query runs.
        Page<PermissionShareBean> page = new Page(1, 10000);
        page.setSearchCount(false);
        Page<PermissionShareBean> permissionBeanPage = permissionShareMapper.hasShareByPage(page, permissionShareBean);
        return permissionBeanPage.getRecords();
    }

    @Override
    public PermissionShareBean getPermissionShareById(PermissionShareBean permissionShareBean) {
        return permissionShareMapper.getPermissionShareById(permissionShareBean);
    }


    @Override
    public List<PermissionShareBean> getPermissionShareBeanByAdd(PermissionShareBean permissionShareBean) {
        return permissionShareMapper.hasShareByAdd(permissionShareBean);
    }

    private static final String PERMISSION_SHARE_CHANGE_TOPIC = "permissionShareChangeTopic";

}
