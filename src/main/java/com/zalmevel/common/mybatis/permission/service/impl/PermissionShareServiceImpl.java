/*
 * Stores, removes and queries share rows kept in per-permission tables named
 * <table>_ph_<permissionId>, and answers access checks by joining SQL fragments that the inherited
 * buildSql helpers produce for each target type. Writes follow one path: resolve the table name,
 * drop rows that already exist, insert (in chunks of 60 on SQL Server), then run best-effort side
 * effects, each in its own try: search-index and entity messages, a target-type cache patch, a
 * change broadcast and a reload of the per-employee source-id cache. The ...AndGetDetail variants
 * first claim a REFRESHCACHEKEY entry per source in the DATA_PERMISSION cache region and report
 * the rows they could not claim. Target-type lists are memoized either in static maps or in
 * DataPermissionCache, chosen per share table by DataPermissionConfig.
 */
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
import com.zalmevel.common.esearch.utils.enums.SystemModuleEnum;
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
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import com.zalmevel.common.cas.client.common.TopicCacheUtils;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.monitor.interceptor.cache.MonitorSqlCacheInterceptor;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import org.apache.commons.lang3.ObjectUtils;
import org.springframework.util.CollectionUtils;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.hrm.domain.seclevel.HrmSeclevelRange;
import com.zalmevel.common.hrm.exception.HrmBizException;
import java.util.Date;
import com.zalmevel.common.mybatis.permission.constant.PermissionColumn;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBeanExt;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBeanParam;
import com.zalmevel.teams.domain.channel.SimpleChannel;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.teams.api.user.UserStatus;
import java.util.Iterator;
import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.mybatis.permission.transfer.entity.ModuleRoleResponse;
import com.zalmevel.esearch.data.api.entity.aysnc.ESearchDataMessage;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.create.index.CreateIndex;
import org.apache.ibatis.jdbc.SQL;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.mybatis.permission.model.PermissionShareChangeMsg;
import com.zalmevel.esearch.data.api.entity.aysnc.PartUpdateESearchDataMessage;
import com.zalmevel.esearch.data.api.enums.PartUpdateSceneEnum;
import java.sql.ResultSet;

/**
 * Registered as the bean "permissionShareService". The SQL helpers it calls without a receiver
 * (buildSql, buildSql3, buildSql4, buildSqlForExtra, getSqlAfter, getSql, appendIn, uuid) come
 * from PermissionBase. The static maps declared below are shared by every caller thread and
 * outlive any single request, so code that writes them must tolerate concurrent use.
 */
@Service("permissionShareService")
public class PermissionShareServiceImpl extends PermissionBase implements PermissionShareService {


    private static final Logger logger = LoggerFactory.getLogger(PermissionShareServiceImpl.class);

    /**
     * Sends point-to-point queue messages (search index, entity cards, document rights) and
     * broadcasts the share-change topic in sendPermissionShareChangeMsg.
     */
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
     * Remote client with a 60 second timeout. sendNewlyAddedDocPermissions checks it for null and
     * asks serviceExists() before copying each document message to the RPA queue, so the copy is
     * skipped when the remote service is absent.
     */
    @RpcReference(timeout = 60 * 1000)
    private QianlilingClientService qianlilingClientService;

    @Lazy
    @Autowired
    private PermissionShareMapper permissionShareMapper;
    /**
     * Supplies the current user, current tenant key, security level, external flag, channel and
     * organization lookups; almost every method falls back to it when the caller passes no tenant
     * key or user id.
     */
    @Lazy
    @Autowired
    private PermissionHrmSource permissionHrmSource;
    /**
     * Turns a tenant key and logical share table name into the physical table name that hand-built
     * SQL must use.
     */
    @Lazy
    @Autowired
    private ShardingTable shardingTable;
    /**
     * Provides part-time (extra) employee records for the extraHasPermissionForMode family, which
     * then treat the extra record id as the employee id.
     */
    @Autowired
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;
    /**
     * Resolves grouped share rows to employee ids in the getEmployeeIdBySourceIds family and in
     * getSourceEmployeeIdByPermissionShareBeans.
     */
    @Autowired
    private PermissionShareServiceE10 permissionShareServiceE10;

    /**
     * Used only by sendEntityMQ to read module roles when the module is not "document".
     */
    @Autowired
    private EntityGroupPersonnelListService entityGroupPersonnelListService;
    /**
     * checkDisplayModule gates the search-index messages per tenant; a false answer makes sendMQ
     * and sendNewlyAddedDocPermissions return without sending.
     */
    @Autowired
    private BaseEnvInfoService baseEnvInfoService;
    /**
     * findPermission asks whether the tenant's channels include IM before filtering out
     * chat-channel shares.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;
    /**
     * Holds per-source target-type lists and per-employee source-id lists. Every write path in
     * this class patches or reloads it after the database change, never before, so a failed write
     * leaves the cache untouched.
     */
    @Lazy
    @Autowired
    private DataPermissionCache dataPermissionCache;

    /**
     * Decides per share table whether the target-type cache is enabled and lists the permission
     * ids whose changes are broadcast by sendPermissionShareChangeMsg.
     */
    @Autowired
    private DataPermissionConfig dataPermissionConfig;
    @Autowired
    private DistributionLockInterface distributionLock;

    /**
     * Used as a lock table: region "DATA_PERMISSION", key
     * "REFRESHCACHEKEY:<shareTable>_<sourceId>". A present key means an employee-cache refresh for
     * that source is in progress; getRefreshCacheStatus reports the same keys to callers.
     */
    @Autowired
    private BaseCache baseCache;

    /**
     * Lazily filled, unmodifiable copy of the mapper's findAll result, shared by all callers of
     * this singleton. findAll refills it while it is null or empty, so an empty table is queried
     * again on each call.
     */
    private List<PermissionSourceTypeBean> cache = null;


    /**
     * Only writes one log line at error level; no field or cache is touched.
     */
    @Override
    public void test() {
        logger.error("清除权限相关的缓存数据");
    }

    /**
     * Deprecated overloads that return null; the overloads taking a tenant key below do the work.
     */
    @Override
    @Deprecated
    public List<Integer> getSourceType(String tableName, String permissionId, int targetType) {
        return null;
    }

    @Override
    @Deprecated
    public List<Integer> getTargetType(String tableName, String permissionId) {
        return null;
    }

    /**
     * Memo of source types keyed by "<table>_ph_<permissionId>", filled by getSourceType. The key
     * holds neither tenant nor target type, so the first loaded list answers every later caller
     * with the same key.
     */
    public static ConcurrentHashMap<String, List<Integer>> sourceTypeMap = new ConcurrentHashMap<>();

    /**
     * Memo of target types used by getTargetType when the target-type cache is disabled for the
     * key. Tables whose name contains "ebdf" skip the read but still overwrite the entry.
     */
    public static ConcurrentHashMap<String, List<Integer>> targetTypeMap = new ConcurrentHashMap<>();
    /**
     * Search module to queue name; sendMQ reads it to pick the queue for each module.
     */
    public static ConcurrentHashMap<SystemModuleEnum, String> searchQueueNameMap = new ConcurrentHashMap<>();

    // <表名,是否查询中>
    private static final ConcurrentHashMap<String, Boolean> loadingTargetTypeMap = new ConcurrentHashMap<>();

    static {
        // These two entries match the two modules in msgEnum, which is where this class gets every
        // module it passes to sendMQ.
        searchQueueNameMap.put(SystemModuleEnum.DOCUMENT, docShareSearchMqQueue);
        searchQueueNameMap.put(SystemModuleEnum.WORKFLOW, wfcShareSearchMqQueue);
    }

    /**
     * 实体类型
     */
    public static HashMap<String, SystemModuleEnum> msgEnum = new HashMap<String, SystemModuleEnum>() {{
        // Permission id to search module. An id missing here yields null, so sendMQ returns
        // without sending and the delete paths skip looking up source ids for messages.
        put("doc_s01", SystemModuleEnum.DOCUMENT);
        put("wfc_share", SystemModuleEnum.WORKFLOW);
    }};

    /**
     * Opens raw sessions in createPermissionIndexByJdbc and doesIndexExist, outside the mapper.
     */
    @Autowired
    private SqlSessionFactory sqlSessionFactory;


    /**
     * Reads the static memo first and only queries when the entry is missing or empty. Example:
     * table "doc" and permission "s01" give key "doc_ph_s01". The mapper result is stored even
     * when empty, but an empty entry fails the check above, so such keys are queried on every
     * call.
     */
    @Override
    public List<Integer> getSourceType(String tableName, String permissionId, int targetType, String tenantKey) {
        String key = tableName + "_ph_" + permissionId;
        List<Integer> sourceTypeList = sourceTypeMap.get(key);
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

    /**
     * A tableName already containing "_ph_" is used as the key unchanged, because the
     * hasPermission family passes the full share table name. Example: tableName "doc_ph_doc_s01"
     * with permission "doc_s01" keeps key "doc_ph_doc_s01" instead of doubling the suffix.
     */
    @Override
    public List<Integer> getTargetType(String tableName, String permissionId, String tenantKey) {
        String key = tableName + "_ph_" + permissionId;
        if (tableName.contains("_ph_")) {
            key = tableName;
        }

        //  如果开启了权限共享类型缓存, 使用新方案
        if (dataPermissionConfig.isEnableTargetTypeCache(key)) {
            // When the cache flag is on, blank input gives an empty list; a blank permission id is
            // tolerated only if the table name already carries the "_ph_" suffix. This branch
            // queries getTargetTypeFuzzy on every call and writes no memo.
            if (StringUtils.isBlank(tableName) || (StringUtils.isBlank(permissionId) && !tableName.contains("_ph_"))) {
                return new ArrayList<>();
            }
            // A null mapper result is turned into an empty list below, so callers of this branch
            // never receive null.
            List<Integer> targetTypeList = permissionShareMapper.getTargetTypeFuzzy(key, tenantKey);
            if (targetTypeList != null) {
                return targetTypeList;
            }
            return new ArrayList<>();
        }

        // 如果在ebdf，不使用缓存
        boolean isMode = Objects.nonNull(tableName) && tableName.indexOf("ebdf") >= 0;

        // The memo is served only when non-empty and the table name lacks "ebdf"; tenant is not
        // part of the key, so one tenant's list can answer another tenant's call.
        List<Integer> targetTypeList = targetTypeMap.get(key);
        if (targetTypeList != null && !targetTypeList.isEmpty() && !isMode) {
            return targetTypeList;
        }

        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setTableName(tableName);
        permissionShareBean.setPermissionId(permissionId);
        permissionShareBean.setTenantKey(tenantKey);
        // The bean carries table, permission id and tenant; its target type is left unset for this
        // query.
        targetTypeList = permissionShareMapper.getTargetType(permissionShareBean);

        // Stored even when empty or for "ebdf" tables; the read above then decides whether it is
        // used.
        targetTypeMap.put(key, targetTypeList);
        return targetTypeList;
    }

    /**
     * Three states via loadingTargetTypeMap: no entry starts an async table-wide load and answers
     * from getTargetType now; true means a load is running, so getTargetType answers; false means
     * loaded, so the table-wide entry stored under source id -666666 is served if present, else
     * another async load starts.
     */
    @Override
    public List<Integer> getTargetTypeByCache(String tableName, String permissionId, String tenantKey) {
        String shareTable = tableName + "_ph_" + permissionId;
        if (!dataPermissionConfig.isEnableTargetTypeCache(shareTable)) {
            // With the cache disabled this is just getTargetType, which uses the static memo or
            // queries.
            return getTargetType(tableName, permissionId, tenantKey);
        }

        String shareTableName = tableName + "_ph_" + permissionId;
        if (loadingTargetTypeMap.containsKey(shareTableName)) {
            if (loadingTargetTypeMap.get(shareTableName)) {
                return getTargetType(tableName, permissionId, tenantKey);
            } else {
                // -666666L is the source id under which the table-wide target-type list is cached,
                // as opposed to real source ids.
                if (dataPermissionCache.containTargetTypeKey(permissionId, tableName, tenantKey, -666666L)) {
                    return dataPermissionCache.getTargetTypeCache(permissionId, tableName, tenantKey, -666666L);
                } else {
                    // The entry exists but was evicted; the reload runs on a pool thread and this
                    // call still answers from getTargetType.
                    loadTargetTypeByPermissionTableAsync(permissionId, tableName, shareTableName, tenantKey);
                    return getTargetType(tableName, permissionId, tenantKey);
                }
            }
        } else {
            loadTargetTypeByPermissionTableAsync(permissionId, tableName, shareTableName, tenantKey);
            return getTargetType(tableName, permissionId, tenantKey);
        }
    }

    /**
     * Returns the union of target types for the given sources, with order lost through the set.
     * Cache disabled or a load still running means one direct query for all ids; a loaded table
     * reads each source's cached list and fills misses synchronously; a table never seen starts an
     * async per-source load and answers directly.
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
                    // Each miss costs one query and writes that source's list, including an empty
                    // one, so the next call hits the cache.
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
            // The async load flips the loading flag, so later calls take the per-source cache
            // branch above.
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
        // The flag is set to true before the query and to false only after the cache write. If the
        // query or write throws, the flag stays true and callers keep using direct queries for
        // this table.
        ThreadPoolUtil.execute(new LocalRunnable() {
            @Override
            public void execute() throws Exception {
                loadingTargetTypeMap.put(shareTableName, true);
                List<Integer> targetTypes = permissionShareMapper.getTargetTypeByPermissionTable(shareTableName, tenantKey);
                // Stored under the table-wide sentinel source id, the entry getTargetTypeByCache
                // reads once loading has finished.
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
        // Per-source variant: same flag handling as the table-wide loader, but caches the list
        // under the given source id.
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
        // Loads all given sources in one query, then splits the rows per source so each id gets
        // its own cache entry, an empty list when it has no rows. The loading flag is set to false
        // inside the loop, after the first source is cached.
        ThreadPoolUtil.execute(new LocalRunnable() {
            @Override
            public void execute() throws Exception {
                loadingTargetTypeMap.put(shareTableName, true);
                List<Map<String, Object>> sourceTargetTypes = permissionShareMapper.getSourceIdTargetTypeBySourceIds(tableName, permissionId, sourceIds, tenantKey);
                for (Long sourceId : sourceIds) {
                    // Rows are matched by calling equals on the "source_id" value against the Long
                    // id, so a match needs the row value to be a Long as well; the "target_type"
                    // value is cast to Integer.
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
        if (currentUserId == null) {
            currentUserId = permissionHrmSource.getCurrentUserId();
        }
        if (currentUserId == null) {
            return null;
        }
        List<Long> currentUserIds = new ArrayList<>();
        currentUserIds.add(currentUserId);
        // A null result from the extra-org lookup becomes an empty list, so users without
        // part-time records search by their own id only.
        List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = Optional.ofNullable(permissionHrmSource.getAllExtraOrgInfos(currentUserId, permissionHrmSource.getCurrentTenantKey())).orElse(new ArrayList<>());
        for (QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList) {
            currentUserIds.add(extraBaseInfoResult.getExtraInfoId());
        }
        String tenantKey = permissionHrmSource.getCurrentTenantKey();

        // Roles are looked up for the main user id only, not for the part-time ids.
        List<AuthRole> authRoleList = permissionHrmSource.getTargetRoles(tenantKey, currentUserId);
        List<PermissionShareBean> authPermissionBeans = permissionShareMapper.getWfcMonitorSourceTypeMap(tableName, permissionId, currentUserIds, authRoleList, tenantKey, permissionConfigSourceId);
        return authPermissionBeans;
    }


    /**
     * Deprecated stubs returning null.
     */
    @Override
    @Deprecated
    public Map<Integer, Set<Integer>> getWfcMonitorCacheMap(String tbShareTable , String permissionId ) {
        return null;
    }

    @Override
    @Deprecated
    public Map<Integer, Set<Integer>> getWfcMonitorCacheMap(String tbShareTable , String permissionId ,Long currentUserId, String permissionConfigSourceId) {
        return null;
    }
    /**
     * Plain update through the mapper; unlike updateTargetType it sends no message and touches no
     * cache.
     */
    @Override
    public void update(PermissionShareBean permissionShareBean) {
        permissionShareMapper.update(permissionShareBean);
    }

    /**
     * Fills a missing tenant key from the current context, updates the row, then broadcasts
     * operation type 2 and reloads the per-employee cache with type 2. Both follow-ups are in
     * separate try blocks: their failures are logged and the database change stays.
     */
    @Override
    public void updateTargetType(PermissionShareBean permissionShareBean) {
        if (StringUtils.isBlank(permissionShareBean.getTenantKey())) {
            permissionShareBean.setTenantKey(permissionHrmSource.getCurrentTenantKey());
        }
        permissionShareMapper.updateTargetType(permissionShareBean);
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

    /**
     * Returns a detail object whose success flag becomes true only if the row exists and is
     * updated. With refreshCache the source is claimed in the lock table first and a claimed
     * source makes the bean come back in failShareBeans; without it the update runs alone, with no
     * cache reload or message.
     */
    @Override
    public UpdatePermissionDetail updateTargetTypeAndGetDetail(PermissionShareBean permissionShareBean, UpdatePermissionParams params) {
        UpdatePermissionDetail updatePermissionDetail = new UpdatePermissionDetail();
        updatePermissionDetail.setStartTime(System.currentTimeMillis());
        updatePermissionDetail.setSuccess(false);
        updatePermissionDetail.setSync(true);
        updatePermissionDetail.setParams(params);
        String permissionId = permissionShareBean.getPermissionId();
        String tableName = permissionShareBean.getTableName();
        // The current tenant key is used for the lookup by id below even when the bean carries its
        // own tenant key.
        String tenantKey = permissionHrmSource.getCurrentTenantKey();
        if (StringUtils.isBlank(permissionShareBean.getTenantKey())) {
            permissionShareBean.setTenantKey(tenantKey);
        }
        // Table name resolution order, repeated across the add and update paths: bean value, then
        // FrontDataContainer, then PermissionDataContainer, else PermissionFailedException.
        if (StringUtils.isBlank(tableName)) {
            tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
            if (StringUtils.isEmpty(tableName)) {
                tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
                if (StringUtils.isEmpty(tableName)) {
                    throw new PermissionFailedException("tableName is null!");
                }
            }
        }
        // Accepts a full share table name too. Example: "doc_ph_doc_s01" with permission "doc_s01"
        // becomes "doc". replace removes every occurrence of the suffix, not just the trailing
        // one.
        if (tableName.endsWith("_ph_" + permissionId)) {
            tableName = tableName.replace("_ph_" + permissionId, "");
        }
        String permissionTableName = tableName + "_ph_" + permissionId;


        if (params.isRefreshCache()) {
            List<PermissionShareBean> lockedShareBeans = new ArrayList<>();
            // One key per share table and source id, so updates to different rows of the same
            // source exclude each other.
            String lockKey = "REFRESHCACHEKEY:" + permissionTableName + "_" + permissionShareBean.getSourceId();
            // A present key means another refresh for this source is running; the bean is returned
            // as failed without touching the row.
            if (!baseCache.containsKey("DATA_PERMISSION", lockKey)) {

                // 设置value
                Map<String, Object> refreshCacheValue = new HashMap<>();
                refreshCacheValue.put("methodName", "updateTargetTypeAndGetDetail");
                refreshCacheValue.put("setCacheTime", System.currentTimeMillis());
                refreshCacheValue.put("UpdatePermissionParams", params);

                // 连接缓存服务器 设置缓存
                baseCache.set("DATA_PERMISSION", lockKey, refreshCacheValue);

                // The row is read before the update so its old target type and security levels can
                // be merged into the bean handed to the cache reload.
                try {
                    // 查询表记录
                    List<PermissionShareBean> originPermissionShareBeans = permissionShareMapper.getByIds(Collections.singletonList(permissionShareBean.getId()), tenantKey, tableName, permissionId);
                    // With no row for this id nothing is updated, success stays false and the key
                    // is released.
                    if (originPermissionShareBeans.size() > 0) {
                        // Ids are unique, so the first row is the only one used.
                        PermissionShareBean originPermissionShareBean = originPermissionShareBeans.iterator().next();

                        // 更新表记录
                        permissionShareMapper.updateTargetType(permissionShareBean);
                        updatePermissionDetail.setSuccess(true);

                        // 检查记录
                        if (originPermissionShareBean.getTargetType() > permissionShareBean.getTargetType()) {
                            // After the update the bean is widened for the reload: it keeps the
                            // larger target type, the smaller minimum and the larger maximum
                            // security level of old and new. Example: old range 10..80, new 20..60
                            // gives 10..80 for the reload.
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
                        // The lock key list is handed to the reload, which reports whether it
                        // finished synchronously; this method does not delete the key after a
                        // successful reload.
                        updatePermissionDetail.setSync(isSync);
                    } else {
                        // No row for this id: nothing changed, so the key is released at once.
                        baseCache.del("DATA_PERMISSION", lockKey);
                    }
                } catch (Exception e) {
                    // 出现错误 释放缓存
                    baseCache.del("DATA_PERMISSION", lockKey);
                    logger.error("更新sourceIdsByEmployee缓存失败", e);
                }
            } else {
                // The caller gets the locked bean back and may retry later.
                lockedShareBeans.add(permissionShareBean);
                updatePermissionDetail.setFailShareBeans(lockedShareBeans);
            }
        } else {
            // Without refreshCache, only the database row changes; the cache, messages and
            // broadcast are all skipped.
            permissionShareMapper.updateTargetType(permissionShareBean);
        }

        return updatePermissionDetail;
    }

    @Override
    public boolean exists(PermissionShareBean permissionShareBean) {

        // Asks for one row with the count query disabled; true only when the returned page reports
        // a total of exactly 1.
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
        // Returns at most the first 10000 rows from hasShareByPage, without a count query.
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
        // Rows matching the bean's share fields; add and the batch paths treat a non-empty result
        // as "already shared".
        return permissionShareMapper.hasShareByAdd(permissionShareBean);
    }

    /**
     * Same literal as the topic set in sendPermissionShareChangeMsg.
     */
    private static final String PERMISSION_SHARE_CHANGE_TOPIC = "permissionShareChangeTopic";


    /**
     * Single insert: fills tenant, table, id and times, refuses duplicates by returning false,
     * inserts with deleteType 0, then runs side effects that each log and swallow their own
     * failures. Returns true only when the insert reports a row.
     */
    @Override
    public Boolean add(PermissionShareBean permissionShareBean) {
        if (StringUtils.isEmpty(permissionShareBean.getTenantKey())) {
            permissionShareBean.setTenantKey(permissionHrmSource.getCurrentTenantKey());
        }
        // Checked again after the fallback because the current context may also have no tenant.
        if (StringUtils.isEmpty(permissionShareBean.getTenantKey())) {
            logger.warn("未获取到租户key，添加权限数据失败");
            throw new PermissionFailedException("未获取到租户key，添加权限数据失败");
        }
        String permissionId = permissionShareBean.getPermissionId();
        String tableName = permissionShareBean.getTableName();
        if (StringUtils.isBlank(tableName)) {
            tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
            if (StringUtils.isEmpty(tableName)) {
                logger.warn("add ::: permissionDataFrontMapper.getTableName(permissionId) tableName is null ::: {}", permissionId);
                tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
                if (StringUtils.isEmpty(tableName)) {
                    logger.warn("add ::: permissionDataContainer.getTableName(permissionId) tableName is null ::: {}", permissionId);
                    throw new PermissionFailedException("未获取到tableName，添加权限数据失败");
                }
            }
        }
        // Strips a trailing "_ph_<permissionId>" so the bean carries the business table name, as
        // the mapper expects.
        if (tableName.endsWith("_ph_" + permissionId)) {
            tableName = tableName.replace("_ph_" + permissionId, "");
        }
        permissionShareBean.setTableName(tableName);
        // Existing matching rows make the call return false without inserting or sending anything.
        List<PermissionShareBean> permissionShareBeanList = this.getPermissionShareBeanByAdd(permissionShareBean);
        if (permissionShareBeanList != null && !permissionShareBeanList.isEmpty()) {
            return false;
        }
        // An id supplied by the caller is kept, so callers can know the id before insertion.
        if (permissionShareBean.getId() == null) {
            permissionShareBean.setId(IdGenerator.generate());
        }
        if (permissionShareBean.getCreateTime() == null) {
            permissionShareBean.setCreateTime(new Timestamp(System.currentTimeMillis()));
        }
        // updateTime equals createTime on insert, so a new row looks unmodified.
        permissionShareBean.setDeleteType(0);
        permissionShareBean.setUpdateTime(permissionShareBean.getCreateTime());
        int i = permissionShareMapper.addShare(permissionShareBean);
        if (i > 0) {
            try {
                // Topic permissions refresh the tenant's topic cache after any share change.
                if ("featopic".equals(permissionId) || "btopic".equals(permissionId)) {
                    I18nContextUtil.getBean(TopicCacheUtils.class).reflushTopicCache(permissionShareBean.getTenantKey());
                }
                // For permission ids outside msgEnum the module is null and sendMQ returns, so
                // only document and workflow shares reach the search queue.
                this.sendMQ(new Long[]{permissionShareBean.getSourceId()}, permissionShareBean.getTenantKey(), msgEnum.get(permissionShareBean.getPermissionId()), IndexOperateTypeEnum.CREATE);
                // modType "1" marks an addition; the delete paths send "2".
                this.sendEntityMQ("1", Arrays.asList(permissionShareBean), permissionHrmSource.getCurrentUserId(), permissionId);
                this.sendNewlyAddedDocPermissions(Arrays.asList(permissionShareBean), permissionId, IndexOperateTypeEnum.CREATE);
            } catch (Exception e) {
                // All three messages share this try, so if the first throws the later ones are
                // skipped; the row stays inserted.
                logger.info("add ------ 发送MQ消息失败-----------");
            }
            try {
                String shareTable = permissionShareBean.getTableName() + "_ph_" + permissionShareBean.getPermissionId();
                // Cache patch only when the target-type cache is on for this share table. Both the
                // per-source list and the table-wide list (source -666666) get the new target type
                // if missing. Example: cached [1, 2] plus new type 5 is stored as [1, 2, 5].
                if (dataPermissionConfig.isEnableTargetTypeCache(shareTable)) {
                    // 处理单个数据缓存
                    List<Integer> cachedTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, permissionShareBean.getTableName(), permissionShareBean.getTenantKey(), permissionShareBean.getSourceId());
                    // The cached list is changed in place, then deleted and written back under the
                    // same key; any exception here, including from the cached list itself, is
                    // logged and the insert stays.
                    if (!cachedTargetTypes.contains(permissionShareBean.getTargetType())) {
                        cachedTargetTypes.add(permissionShareBean.getTargetType());
                        dataPermissionCache.delTargetTypeCache(permissionId, permissionShareBean.getTableName(), permissionShareBean.getTenantKey(), permissionShareBean.getSourceId());
                        dataPermissionCache.setTargetTypeCache(permissionId, permissionShareBean.getTableName(), permissionShareBean.getTenantKey(), permissionShareBean.getSourceId(), cachedTargetTypes);
                    }
                    // 处理列表缓存（使用特殊sourceId -666666）
                    List<Integer> cachedListTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, permissionShareBean.getTableName(), permissionShareBean.getTenantKey(), -666666L);
                    if (!cachedListTargetTypes.contains(permissionShareBean.getTargetType())) {
                        cachedListTargetTypes.add(permissionShareBean.getTargetType());
                        dataPermissionCache.delTargetTypeCache(permissionId, permissionShareBean.getTableName(), permissionShareBean.getTenantKey(), -666666L);
                        dataPermissionCache.setTargetTypeCache(permissionId, permissionShareBean.getTableName(), permissionShareBean.getTenantKey(), -666666L, cachedListTargetTypes);
                    }
                }
            } catch (Exception e) {
                logger.error("更新targetType缓存失败", e);
            }
            try {
                // 发送权限共享变化消息（新增分享）
                sendPermissionShareChangeMsg(Collections.singletonList(permissionShareBean), 0);
            } catch (Exception e) {
                logger.error("sendPermissionShareChangeMsg error", e);
            }
            try {
                //更新缓存 更新sourceIdsByEmployee有效性缓存
                dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(permissionShareBean, 0, null, null);
            } catch (Exception e) {
                logger.error("更新sourceIdsByEmployee缓存失败", e);
            }
        }
        return i > 0;
    }

    /**
     * The map holds share key to id for the beans that were inserted, so false means nothing was
     * new.
     */
    @Override
    public Boolean add(List<PermissionShareBean> permissionShareBeans) {
        Map<String, String> map = this.addList(permissionShareBeans);
        if (map.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public Boolean add(List<PermissionShareBean> permissionShareBeans, Boolean refreshCacheEnable) {
        Map<String, String> map = this.addList(permissionShareBeans, refreshCacheEnable);
        if (map.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Batch insert that reports details: checks existence in parallel, optionally claims a lock
     * per source, inserts the new beans, patches the target-type cache and broadcasts. Success
     * becomes true only if at least one bean was inserted; beans whose source was locked by
     * another refresh are listed in failShareBeans and not inserted.
     */
    @Override
    public UpdatePermissionDetail addAndGetDetail(List<PermissionShareBean> permissionShareBeans, UpdatePermissionParams params) {
        UpdatePermissionDetail updatePermissionDetail = new UpdatePermissionDetail();
        // 记录开始时间
        updatePermissionDetail.setStartTime(System.currentTimeMillis());
        // 初始化成功状态为false
        updatePermissionDetail.setSuccess(false);
        // 初始化缓存同步状态为true
        updatePermissionDetail.setSync(true);
        // 设置执行参数
        updatePermissionDetail.setParams(params);
        // An empty or null list is rejected outright, unlike addList, which returns an empty map.
        if (CollectionUtils.isEmpty(permissionShareBeans)) {
            throw new PermissionFailedException("permissionShareBeans is null!");
        }
        Map<String, String> shareKeyMap = new HashMap<>();
        // 从第一个权限共享对象获取基本信息
        PermissionShareBean permissionShare = permissionShareBeans.get(0);
        // Permission id and table name come from the first bean and are applied to all beans.
        String permissionId = permissionShare.getPermissionId();
        String tableName = permissionShare.getTableName();
        String tenantKey = permissionHrmSource.getCurrentTenantKey();
        // 构建权限表名：表名_ph_权限ID
        String permissionTableName = tableName + "_ph_" + permissionId;
        // The share table name computed just above can hold a blank table name; it is recomputed
        // after resolution.
        if (StringUtils.isBlank(tableName)) {
            tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
            if (StringUtils.isEmpty(tableName)) {
                tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
                if (StringUtils.isEmpty(tableName)) {
                    throw new PermissionFailedException("tableName is null!");
                }
            }
        }
        if (tableName.endsWith("_ph_" + permissionId)) {
            tableName = tableName.replace("_ph_" + permissionId, "");
        }
        // Final lock-key prefix, built from the resolved and stripped table name.
        permissionTableName = tableName + "_ph_" + permissionId;
        // 存储需要添加的权限共享对象（不存在的）
        List<PermissionShareBean> addShareBeansNoExist = new ArrayList<>();
        // 以开始时间作为创建时间
        Timestamp createTime = new Timestamp(updatePermissionDetail.getStartTime());
        // 创建倒计时锁存器，用于等待所有并行任务完成
        CountDownLatch countDownLatch = new CountDownLatch(permissionShareBeans.size());
        // 获取线程池
        ExecutorService threadPoolExecutor = ThreadPoolUtil.getPool("addPermissionThreadPool", 20, 30, 30, RunModeConstant.LBQUEUE);
        // 遍历所有权限共享对象，使用线程池进行检查和填充
        for (PermissionShareBean permissionShareBean : permissionShareBeans) {
            // 设置表名（确保一致性）
            permissionShareBean.setTableName(tableName);
            // 如果租户key为空，设置当前租户key
            if (StringUtils.isEmpty(permissionShareBean.getTenantKey())) {
                // Defaults are filled on the caller thread before submission, so each pool task
                // reads a fully prepared bean.
                permissionShareBean.setTenantKey(tenantKey);
            }
            // 删除标记为未删除
            permissionShareBean.setDeleteType(0);
            // 使用线程池并行处理每个权限共享对象
            threadPoolExecutor.submit(() -> {
                // Each task asks whether a matching row exists; only new beans get an id and a
                // create time. Beans that already had both from the caller are also inserted, even
                // when a matching row exists, because the filter below only checks those two
                // fields.
                try {
                    // 检查权限共享是否已存在
                    List<PermissionShareBean> permissionShareBeanList = this.getPermissionShareBeanByAdd(permissionShareBean);
                    // 如果权限共享不存在
                    if (permissionShareBeanList == null || permissionShareBeanList.isEmpty()) {
                        // 生成ID
                        if (permissionShareBean.getId() == null) {
                            // Ids are generated here rather than by the database so locks,
                            // messages and cache entries can use them before the insert.
                            permissionShareBean.setId(IdGenerator.generate());
                        }
                        // 记录共享键和ID的映射关系
                        shareKeyMap.put(permissionShareBean.getShareKey(), permissionShareBean.getId().toString());
                        // 设置创建时间
                        if (permissionShareBean.getCreateTime() == null) {
                            permissionShareBean.setCreateTime(createTime);
                        }
                        // updateTime mirrors createTime, as in single add.
                        permissionShareBean.setUpdateTime(permissionShareBean.getCreateTime());
                    }
                } finally {
                    // 无论成功失败都要减少计数器，避免主线程永久阻塞
                    countDownLatch.countDown();
                }
            });
        }
        // Resets the monitor SQL cache before blocking on the latch; the latch count equals the
        // number of beans, and each task counts down in finally, so the wait ends even when a task
        // throws.
        try {
            // Monitor统计SQL缓存重置
            MonitorSqlCacheInterceptor.resetSqlCache();
            // 阻塞等待所有任务完成
            countDownLatch.await();
        } catch (InterruptedException e1) {
            // 线程中断异常，忽略继续执行
        }
        // 过滤出所有需要添加的权限共享对象（不存在的）
        permissionShareBeans.forEach(permissionShareBean -> {
            // 检查对象是否已设置ID和创建时间（标记为需要添加）
            if (ObjectUtils.isNotEmpty(permissionShareBean.getId()) && ObjectUtils.isNotEmpty(permissionShareBean.getCreateTime())) {
                // A bean is inserted only if it has both an id and a create time, which the tasks
                // set only for beans that were not found.
                addShareBeansNoExist.add(permissionShareBean);
            }
        });
        // 存储实际需要添加到数据库的权限共享对象
        List<PermissionShareBean> addShareBeans = new ArrayList<>();
        // 如果刷新缓存参数为true（需要同步更新缓存）
        if (params.isRefreshCache()) {
            // Locking path: beans are grouped by source, and a source is claimed once per call.
            List<PermissionShareBean> lockedShareBeans = new ArrayList<>();
            // 存储未锁定的权限共享对象
            List<PermissionShareBean> addShareBeansNoLock = new ArrayList<>();
            // 存储锁定的缓存键
            List<String> lockKeys = new ArrayList<>();
            // 遍历不存在的权限共享对象，尝试获取缓存锁
            for (PermissionShareBean shareBean : addShareBeansNoExist) {
                // 构建缓存键：前缀+权限表名_资源ID
                String lockKey = "REFRESHCACHEKEY:" + permissionTableName + "_" + shareBean.getSourceId();
                // 如果当前循环已获取此键的锁，本次不重复获取
                if (lockKeys.contains(lockKey)) {
                    // A later bean for a source already claimed in this call rides on that claim
                    // instead of counting as locked.
                    addShareBeansNoLock.add(shareBean);
                    continue;
                }
                // 检查缓存键是否已被锁定
                if (!baseCache.containsKey("DATA_PERMISSION", lockKey)) {
                    Map<String, Object> refreshCacheValue = new HashMap<>();
                    refreshCacheValue.put("methodName", "addAndGetDetail");
                    // 设置当前时间
                    refreshCacheValue.put("setCacheTime", System.currentTimeMillis());
                    // 记录执行参数
                    refreshCacheValue.put("UpdatePermissionParams", params);
                    // 设置锁
                    baseCache.set("DATA_PERMISSION", lockKey, refreshCacheValue);
                    // Every key taken here is passed to the reload or deleted in the catch below.
                    lockKeys.add(lockKey);
                    addShareBeansNoLock.add(shareBean);
                } else {
                    // 已被锁定，记录到锁定列表中
                    lockedShareBeans.add(shareBean);
                }
            }
            // 设置失败的权限共享对象（缓存已被锁定）
            updatePermissionDetail.setFailShareBeans(lockedShareBeans);
            // Insert and reload share this try; if either throws, all keys taken above are
            // released, and rows already inserted stay.
            try {
                // 复制一份未锁定的权限共享列表
                addShareBeans = new ArrayList<>(addShareBeansNoLock);
                // 如果有需要添加的数据
                if (!addShareBeans.isEmpty()) {
                    // SQL Server特殊处理：每次最多插入60条
                    if ("sqlserver".equals(WeaDatabaseIdProvider.databaseId)) {
                        // Chunks of at most 60 beans per addShares call. Example: 130 beans are
                        // inserted as 60, 60 and 10 in three calls; the remainder is a subList
                        // view, not a copy.
                        List<PermissionShareBean> remainShareBeans = addShareBeans;
                        Boolean flag = true;
                        do {
                            List<PermissionShareBean> addList;
                            // 如果剩余数据不超过60条，直接全部添加
                            if (remainShareBeans.size() <= 60) {
                                addList = remainShareBeans;
                                flag = false; // 结束循环
                            } else {
                                // 否则每次取前60条
                                addList = remainShareBeans.subList(0, 60);
                                // 剩余数据继续处理
                                remainShareBeans = remainShareBeans.subList(60, remainShareBeans.size());
                            }
                            // 调用Mapper批量添加
                            permissionShareMapper.addShares(addList);
                        } while (flag);
                    } else {
                        // 其他数据库一次性全部添加
                        permissionShareMapper.addShares(addShareBeans);
                    }
                    // 标记操作成功
                    updatePermissionDetail.setSuccess(true);
                }
                // 为每个权限共享对象设置权限ID和表名
                for (PermissionShareBean shareBean : addShareBeans) {
                    // Table and permission id are stamped before the reload because the cache keys
                    // are built from the beans.
                    shareBean.setPermissionId(permissionId);
                    shareBean.setTableName(tableName);
                }
                // 刷新员工-资源关联缓存，并记录是否同步成功
                boolean isSync = dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(addShareBeans, 0, lockKeys, params);
                // 设置缓存同步状态
                updatePermissionDetail.setSync(isSync);
            } catch (Exception e1) {
                // 发生异常时，移除所有已设置的缓存键
                for (String lockKey : lockKeys) {
                    // Releases only keys taken by this call; keys belonging to other callers are
                    // left alone.
                    baseCache.del("DATA_PERMISSION", lockKey);
                }
                logger.error("更新sourceIdsByEmployee缓存失败", e1);
            }
        } else {
            // 不刷新缓存的情况：直接将所有不存在的权限共享添加到数据库
            addShareBeans = new ArrayList<>(addShareBeansNoExist);
            // Without locking, every new bean is inserted and no employee cache reload runs.
            if (!addShareBeans.isEmpty()) {
                // SQL Server特殊处理（同上）
                if ("sqlserver".equals(WeaDatabaseIdProvider.databaseId)) {
                    List<PermissionShareBean> remainShareBeans = addShareBeans;
                    Boolean flag = true;
                    do {
                        List<PermissionShareBean> addList;
                        if (remainShareBeans.size() <= 60) {
                            addList = remainShareBeans;
                            flag = false;
                        } else {
                            addList = remainShareBeans.subList(0, 60);
                            remainShareBeans = remainShareBeans.subList(60, remainShareBeans.size());
                        }
                        permissionShareMapper.addShares(addList);
                    } while (flag);
                } else {
                    // 其他数据库一次性添加
                    permissionShareMapper.addShares(addShareBeans);
                }
                // Success is set only when there was something to insert.
                updatePermissionDetail.setSuccess(true);
            }
        }
        // Applies the same add-if-missing patch as single add to each inserted bean, both for its
        // source and for the table-wide entry.
        try {
            String shareTable = tableName + "_ph_" + permissionId;
            if (dataPermissionConfig.isEnableTargetTypeCache(shareTable)) {
                addShareBeans.forEach(shareBean -> {
                    // 处理单个数据缓存
                    List<Integer> cachedTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
                    if (!cachedTargetTypes.contains(shareBean.getTargetType())) {
                        cachedTargetTypes.add(shareBean.getTargetType());
                        dataPermissionCache.delTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
                        dataPermissionCache.setTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId(), cachedTargetTypes);
                    }
                    // 处理列表缓存（使用特殊sourceId -666666）
                    List<Integer> cachedListTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L);
                    if (!cachedListTargetTypes.contains(shareBean.getTargetType())) {
                        cachedListTargetTypes.add(shareBean.getTargetType());
                        dataPermissionCache.delTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L);
                        dataPermissionCache.setTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L, cachedListTargetTypes);
                    }
                });
            }
        } catch (Exception e1) {
            logger.error("更新targetType缓存失败", e1);
        }
        // Broadcast runs whether or not refreshCache was set, and only for the beans actually
        // inserted.
        try {
            // 统一为addShareBeans设置permissionId并发送消息（无论refreshCache是否为true）
            for (PermissionShareBean shareBean : addShareBeans) {
                shareBean.setPermissionId(permissionId);
                shareBean.setTableName(tableName);
            }
            sendPermissionShareChangeMsg(addShareBeans, 0);
        } catch (Exception e1) {
            logger.error("sendPermissionShareChangeMsg error", e1);
        }

        // 返回详细信息
        return updatePermissionDetail;
    }

    /**
     * Inserts every bean without checking for existing rows. Instead of reloading, it deletes the
     * per-employee caches of the inserted beans. Returns true when at least one bean was
     * processed.
     */
    @Override
    public Boolean addNoCache(List<PermissionShareBean> permissionShareBeans) {
        Map<String, String> map = new HashMap<>();
        if (CollectionUtils.isEmpty(permissionShareBeans)) {
            return false;
        }
        String tenantKey = permissionHrmSource.getCurrentTenantKey();
        List<PermissionShareBean> permissionShareBeansNew = new ArrayList<>();
        Timestamp currentTime = new Timestamp(System.currentTimeMillis());
        // 从第一个权限共享对象获取表名和权限ID
        PermissionShareBean permissionShare = permissionShareBeans.get(0);
        String permissionId = permissionShare.getPermissionId();
        String tableName = permissionShare.getTableName();
        if (StringUtils.isBlank(tableName)) {
            tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
            if (StringUtils.isEmpty(tableName)) {
                logger.warn("add ::: permissionDataFrontMapper.getTableName(permissionId) tableName is null ::: {}", permissionId);
                tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
                if (StringUtils.isEmpty(tableName)) {
                    logger.warn("add ::: permissionDataContainer.getTableName(permissionId) tableName is null ::: {}", permissionId);
                    throw new PermissionFailedException("未获取到tableName，添加权限数据失败");
                }
            }
        }
        if (tableName.endsWith("_ph_" + permissionId)) {
            tableName = tableName.replace("_ph_" + permissionId, "");
        }
        for (PermissionShareBean permissionShareBean : permissionShareBeans) {
            // 设置表名（确保一致性）
            permissionShareBean.setTableName(tableName);
            // 生成ID
            if (permissionShareBean.getId() == null) {
                permissionShareBean.setId(IdGenerator.generate());
            }
            // 记录共享键和ID的映射关系
            map.put(permissionShareBean.getShareKey(), permissionShareBean.getId().toString());
            // 删除标记为未删除
            permissionShareBean.setDeleteType(0);
            // 如果租户key为空，设置当前租户key
            if (StringUtils.isEmpty(permissionShareBean.getTenantKey())) {
                permissionShareBean.setTenantKey(tenantKey);
            }
            // 设置创建时间
            if (permissionShareBean.getCreateTime() == null) {
                permissionShareBean.setCreateTime(currentTime);
            }
            permissionShareBean.setUpdateTime(permissionShareBean.getCreateTime());
            permissionShareBeansNew.add(permissionShareBean);
        }
        if (!permissionShareBeansNew.isEmpty()) {
            // The same 60-per-call chunking as addAndGetDetail.
            if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)) {
                List<PermissionShareBean> remainShareBeans = permissionShareBeansNew;
                Boolean flag = true;
                do {
                    List<PermissionShareBean> addList;
                    if (remainShareBeans.size() <= 60) {
                        addList = remainShareBeans;
                        flag = false;
                    } else {
                        addList = remainShareBeans.subList(0, 60);
                        remainShareBeans = remainShareBeans.subList(60, remainShareBeans.size());
                    }
                    permissionShareMapper.addShares(addList);
                } while (flag);
            } else {
                permissionShareMapper.addShares(permissionShareBeansNew);
            }
            try {
                if ("featopic".equals(permissionId) || "btopic".equals(permissionId)) {
                    I18nContextUtil.getBean(TopicCacheUtils.class).reflushTopicCache(tenantKey);
                }
                // Each distinct source id gets one search message. Example: sources [7, 7, 9] send
                // messages for 7 and 9 only.
                SystemModuleEnum systemModuleEnum = msgEnum.get(permissionId);
                if (ObjectUtils.isNotEmpty(systemModuleEnum)) {
                    Set<Long> sendMQSourceIdSet = new HashSet<>();
                    for (PermissionShareBean permissionShareBean : permissionShareBeansNew) {
                        if (sendMQSourceIdSet.contains(permissionShareBean.getSourceId())) {
                            continue;
                        }
                        this.sendMQ(new Long[]{permissionShareBean.getSourceId()}, permissionShareBean.getTenantKey(), systemModuleEnum, IndexOperateTypeEnum.CREATE);
                        sendMQSourceIdSet.add(permissionShareBean.getSourceId());
                    }
                }
                // Entity message for the whole batch; sendEntityMQ takes the entity id and tenant
                // from the first bean.
                this.sendEntityMQ("1", permissionShareBeansNew, permissionHrmSource.getCurrentUserId(), permissionId);
            } catch (Exception e) {
                logger.info("add ------ 发送MQ消息失败----------");
            }
            try {
                //更新缓存 更新sourceIdsByEmployee有效性缓存
                for (PermissionShareBean shareBean : permissionShareBeansNew) {
                    shareBean.setPermissionId(permissionId);
                    shareBean.setTableName(tableName);
                }
                // Deletion rather than reload: the next read of those employees rebuilds their
                // entries.
                dataPermissionCache.deleteSourceIdsByEmployeeCache(permissionShareBeansNew);
            } catch (Exception e) {
                logger.error("删除sourceIdsByEmployee缓存失败", e);
            }
        }
        return !map.isEmpty();
    }



	/**
	 * Main batch insert. wfc_monitor beans are inserted without an existence check; others are
	 * checked in parallel like addAndGetDetail. Returns share key to id for the beans chosen for
	 * insertion. refreshCacheEnable is only forwarded to the final cache reload.
	 */
	@Override
	public Map<String,String> addList(List<PermissionShareBean> permissionShareBeans,Boolean refreshCacheEnable) { 
		// written concurrently by the pool tasks below
		Map<String,String> map = Collections.synchronizedMap(new HashMap<>()); 
		// Empty or null input returns the empty map, which add(List) turns into false.
		if (CollectionUtils.isEmpty(permissionShareBeans)){
			return map;
		}
		 String tenantKey = permissionHrmSource.getCurrentTenantKey();

		 List<PermissionShareBean> permissionShareBeansNew = new ArrayList<PermissionShareBean>(); 
		 Timestamp currentTime = new Timestamp(System.currentTimeMillis());
		 // The first bean decides the permission id and table name for the whole batch.
		 PermissionShareBean permissionShare = permissionShareBeans.get(0);
		 String permissionId = permissionShare.getPermissionId(); 
		 String tableName = permissionShare.getTableName(); 
		 if (StringUtils.isBlank(tableName)){
			 tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
			 if (StringUtils.isEmpty(tableName)) { 
				 logger.warn("add ::: permissionDataFrontMapper.getTableName(permissionId) tableName is null ::: {}", permissionId); 
				 tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
			 	if (StringUtils.isEmpty(tableName)){
					 logger.warn("add ::: permissionDataContainer.getTableName(permissionId) tableName is null ::: {}", permissionId);
					throw new PermissionFailedException("未获取到tableName，添加权限数据失败");
				}
			 }
		 }
		// Strips a full share table name back to the business table, as in single add.
		if(tableName.endsWith("_ph_"+permissionId)){
			tableName = tableName.replace("_ph_"+permissionId,"");
		}
		 //wfc_monitor 不做重复数据校验
		if("wfc_monitor".equals(permissionId)){
			// wfc_monitor rows skip the duplicate check; every bean is filled and inserted.
			for(PermissionShareBean permissionShareBean : permissionShareBeans){
				permissionShareBean.setTableName(tableName);
				// Caller-supplied ids are kept.
				if(permissionShareBean.getId() ==null) permissionShareBean.setId(IdGenerator.generate());
				map.put(permissionShareBean.getShareKey(), permissionShareBean.getId().toString());
				permissionShareBean.setDeleteType(0);
				if(StringUtils.isEmpty(permissionShareBean.getTenantKey())){
					permissionShareBean.setTenantKey(tenantKey);
				}
				if(permissionShareBean.getCreateTime()==null){
					permissionShareBean.setCreateTime(currentTime);
				}
				permissionShareBean.setUpdateTime(permissionShareBean.getCreateTime());
				// Creator defaults to the current user only if the caller left it empty.
				if(permissionShareBean.getCreator()==null){
					permissionShareBean.setCreator(permissionHrmSource.getCurrentUserId());
				}
				permissionShareBeansNew.add(permissionShareBean);
			} 
		} else {
			// One latch count per bean; each task counts down in finally, so await returns even if
			// a task throws.
			CountDownLatch countDownLatch = new CountDownLatch(permissionShareBeans.size());
			ExecutorService threadPoolExecutor = ThreadPoolUtil.getPool("addPermissionThreadPool",20, 30, 30, RunModeConstant.LBQUEUE);
			for(PermissionShareBean permissionShareBean : permissionShareBeans){ 
				permissionShareBean.setTableName(tableName);
				if(StringUtils.isEmpty(permissionShareBean.getTenantKey())){
					permissionShareBean.setTenantKey(tenantKey);
				}
				permissionShareBean.setDeleteType(0);
				// Tasks write the map concurrently, which is why it was wrapped in synchronizedMap
				// above.
				threadPoolExecutor.submit(()->{
					try {
						List<PermissionShareBean> permissionShareBeanList = getPermissionShareBeanByAdd(permissionShareBean);
						if(permissionShareBeanList==null || permissionShareBeanList.isEmpty()){
							// Only beans with no matching row get an id and time, which marks them
							// for insertion below.
							if(permissionShareBean.getId() ==null) permissionShareBean.setId(IdGenerator.generate());
							map.put(permissionShareBean.getShareKey(), permissionShareBean.getId().toString());
							if(permissionShareBean.getCreateTime()==null){
								permissionShareBean.setCreateTime(currentTime);
							}
							permissionShareBean.setUpdateTime(permissionShareBean.getCreateTime());
							if(permissionShareBean.getCreator()==null){
								permissionShareBean.setCreator(permissionHrmSource.getCurrentUserId());
							}
						}
					} finally {
						countDownLatch.countDown();
					}
				});
			}
			// Interruption is swallowed and the method continues with whatever the tasks had
			// finished.
			try {
				countDownLatch.await();
			} catch (InterruptedException e) { 
			}
			// Same marker rule as addAndGetDetail: id plus create time means insert.
			for(PermissionShareBean permissionShareBean : permissionShareBeans){
				if(ObjectUtils.isNotEmpty(permissionShareBean.getId()) && ObjectUtils.isNotEmpty(permissionShareBean.getCreateTime())){
					permissionShareBeansNew.add(permissionShareBean);
				}
			}
		}

		if(!permissionShareBeansNew.isEmpty()){ 
			// The copy lets the chunking reassign subList views without touching
			// permissionShareBeansNew, which later steps still use in full.
			if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)){
                List<PermissionShareBean> permissionShareBeansNewAddList = new ArrayList<PermissionShareBean>();
				permissionShareBeansNewAddList.addAll(permissionShareBeansNew);
				Boolean flag = true;
				do {
					List<PermissionShareBean> addList = null;
					// Example: 61 beans insert as 60 and then 1.
					if (permissionShareBeansNewAddList.size() <= 60) {
						addList = permissionShareBeansNewAddList;
						flag = false;
					} else {
						addList = permissionShareBeansNewAddList.subList(0, 60);
						permissionShareBeansNewAddList = permissionShareBeansNewAddList.subList(60, permissionShareBeansNewAddList.size());
					}
					permissionShareMapper.addShares(addList);

				} while (flag);
			}else {
				permissionShareMapper.addShares(permissionShareBeansNew);
			}
			try {
				// Topic permissions refresh the tenant topic cache after insertion.
				if("featopic".equals(permissionId) || "btopic".equals(permissionId)){
					TopicCacheUtils bean = I18nContextUtil.getBean(TopicCacheUtils.class);
					bean.reflushTopicCache(tenantKey); 
				}
				// One search message per distinct source id, only for modules in msgEnum.
				SystemModuleEnum systemModuleEnum = msgEnum.get(permissionId);
				if(ObjectUtils.isNotEmpty(systemModuleEnum) ) {
					Set<Long> sendMQSourceIdSet =  new HashSet<>() ;
					for (PermissionShareBean permissionShareBean:	permissionShareBeansNew) {
						if(sendMQSourceIdSet.contains(permissionShareBean.getSourceId())) continue;
						sendMQ(new Long[]{permissionShareBean.getSourceId()}, permissionShareBean.getTenantKey(),
								systemModuleEnum, IndexOperateTypeEnum.CREATE);
						sendMQSourceIdSet.add(permissionShareBean.getSourceId());
					}
				}
				sendEntityMQ("1",permissionShareBeansNew,permissionHrmSource.getCurrentUserId(),permissionId);
				// Document shares also push per-document employee lists to the search queues;
				// sendNewlyAddedDocPermissions returns for any other permission id.
				sendNewlyAddedDocPermissions(permissionShareBeansNew, permissionId, IndexOperateTypeEnum.CREATE);
			}catch (Exception e){
				logger.info("add ------ 发送MQ消息失败----------");
			}

			//处理targetType 缓存
			try{
			// 检查是否需要进行targetType缓存刷新
			// 根据 permissionId 和 tableName 构造 shareTable，用于配置判断
			String shareTable = tableName + '_' + "ph" + '_' +permissionId;

			// 判断当前 shareTable 是否启用了 targetType 缓存功能
			if(dataPermissionConfig.isEnableTargetTypeCache(shareTable)){
					// Same add-if-missing patch as single add, for each inserted bean's source and
					// for the table-wide entry.
					permissionShareBeansNew.forEach(shareBean->{
							List<Integer> cachedTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
							if(!cachedTargetTypes.contains(shareBean.getTargetType())){
								cachedTargetTypes.add(shareBean.getTargetType());
							// 删除并设置更新后的目标类型缓存
							dataPermissionCache.delTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
							dataPermissionCache.setTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId(),cachedTargetTypes);
							}

							List<Integer> cachedListTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L);
							if(!cachedListTargetTypes.contains(shareBean.getTargetType())){
								cachedListTargetTypes.add(shareBean.getTargetType());
								dataPermissionCache.delTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L);
								dataPermissionCache.setTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L,cachedListTargetTypes);
							}

					});
				}
			}catch (Exception e){
					logger.error("更新targetType缓存失败",e);
			}
			try{
			// Ids are stamped again before the broadcast because the change message reads them
			// from the beans.
			for(PermissionShareBean shareBean : permissionShareBeansNew){
				shareBean.setPermissionId(permissionId);
				shareBean.setTableName(tableName);
			}
			// Operation type 0 marks insertions.
			sendPermissionShareChangeMsg(permissionShareBeansNew, 0);
		}catch (Exception e){
			logger.error("sendPermissionShareChangeMsg error",e);
		}

			try{
			for(PermissionShareBean shareBean : permissionShareBeansNew){
				shareBean.setPermissionId(permissionId);
				shareBean.setTableName(tableName);
			}
			// The only reload in this class that forwards refreshCacheEnable.
			dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(permissionShareBeansNew, 0,null,null,refreshCacheEnable);
		}catch (Exception e){
				logger.error("更新sourceIdsByEmployee缓存失败",e);
		}
		}
		return  map;
	} 


	/**
	 * Inserts every bean without any existence check and without the thread pool; otherwise the
	 * same side effects as addList. The returned map lists every bean by share key.
	 */
	@Override
	public Map<String, String> addListWithoutCompare(List<PermissionShareBean> permissionShareBeans) {
		Map<String,String> map = new HashMap<>();
		if (CollectionUtils.isEmpty(permissionShareBeans)){
			return map;
		}
		String tenantKey = permissionHrmSource.getCurrentTenantKey();

		List<PermissionShareBean> permissionShareBeansNew = new ArrayList<PermissionShareBean>();
		Timestamp currentTime = new Timestamp(System.currentTimeMillis());
		PermissionShareBean permissionShare = permissionShareBeans.get(0);
		String permissionId = permissionShare.getPermissionId();
		String tableName = permissionShare.getTableName();
		if (StringUtils.isBlank(tableName)){
			tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);

			if (StringUtils.isEmpty(tableName)) {
				logger.warn("add ::: permissionDataFrontMapper.getTableName(permissionId) tableName is null ::: {}", permissionId);

				tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
				if (StringUtils.isEmpty(tableName)){
					logger.warn("add ::: permissionDataContainer.getTableName(permissionId) tableName is null ::: {}", permissionId);
					throw new PermissionFailedException("未获取到tableName，添加权限数据失败");
				}
			}
		}
		if(tableName.endsWith("_ph_"+permissionId)){
			tableName = tableName.replace("_ph_"+permissionId,"");
		}
		for(PermissionShareBean permissionShareBean : permissionShareBeans){
			permissionShareBean.setTableName(tableName);
			if(StringUtils.isEmpty(permissionShareBean.getTenantKey())){
				permissionShareBean.setTenantKey(tenantKey);
			}
			permissionShareBean.setDeleteType(0);
			// Ids and times are filled for every bean, so the check just below holds for all of
			// them.
			if(permissionShareBean.getId() ==null) {
				permissionShareBean.setId(IdGenerator.generate());
			}
			map.put(permissionShareBean.getShareKey(), permissionShareBean.getId().toString());
			if(permissionShareBean.getCreateTime()==null){
				permissionShareBean.setCreateTime(currentTime);
			}
			permissionShareBean.setUpdateTime(permissionShareBean.getCreateTime());
			if(permissionShareBean.getCreator()==null){
				permissionShareBean.setCreator(permissionHrmSource.getCurrentUserId());
			}
			// Kept for symmetry with addList; after the lines above both fields are always set.
			if(ObjectUtils.isNotEmpty(permissionShareBean.getId()) && ObjectUtils.isNotEmpty(permissionShareBean.getCreateTime())){
				permissionShareBeansNew.add(permissionShareBean);
			}
		}
		if(!permissionShareBeansNew.isEmpty()){
			// Same 60-per-call chunking on SQL Server.
			if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)){
                List<PermissionShareBean> permissionShareBeansNewAddList = new ArrayList<PermissionShareBean>();
				permissionShareBeansNewAddList.addAll(permissionShareBeansNew);
				Boolean flag = true;
				do {
					List<PermissionShareBean> addList = null;
					if (permissionShareBeansNewAddList.size() <= 60) {
						addList = permissionShareBeansNewAddList;
						flag = false;
					} else {
						addList = permissionShareBeansNewAddList.subList(0, 60);
						permissionShareBeansNewAddList = permissionShareBeansNewAddList.subList(60, permissionShareBeansNewAddList.size());
					}
					permissionShareMapper.addShares(addList);
				} while (flag);
			}else {
				permissionShareMapper.addShares(permissionShareBeansNew);
			}

			try {
				if("featopic".equals(permissionId) || "btopic".equals(permissionId)){
					TopicCacheUtils bean = I18nContextUtil.getBean(TopicCacheUtils.class);
					bean.reflushTopicCache(tenantKey);
				}
				// One search message per distinct source id.
				SystemModuleEnum systemModuleEnum = msgEnum.get(permissionId);
				if(ObjectUtils.isNotEmpty(systemModuleEnum)) {
					Set<Long> sendMQSourceIdSet =  new HashSet<>() ;
					for (PermissionShareBean permissionShareBean:	permissionShareBeansNew) {
						if(sendMQSourceIdSet.contains(permissionShareBean.getSourceId())) continue;
						sendMQ(new Long[]{permissionShareBean.getSourceId()}, permissionShareBean.getTenantKey(),
								systemModuleEnum, IndexOperateTypeEnum.CREATE);
						sendMQSourceIdSet.add(permissionShareBean.getSourceId());
					}
				}
				sendEntityMQ("1",permissionShareBeansNew,permissionHrmSource.getCurrentUserId(),permissionId);
				sendNewlyAddedDocPermissions(permissionShareBeansNew, permissionId, IndexOperateTypeEnum.CREATE);
			}catch (Exception e){
				logger.info("add ------ 发送MQ消息失败----------");
			}
			//处理targetType 缓存
			try{
			// 检查是否需要进行targetType缓存刷新
			// 根据 permissionId 和 tableName 构造 shareTable，用于配置判断
			String shareTable = tableName + '_' + "ph" + '_' +permissionId;
			// 判断当前 shareTable 是否启用了 targetType 缓存功能
			if(dataPermissionConfig.isEnableTargetTypeCache(shareTable)){
				// Same target-type patch as the other add paths.
				permissionShareBeansNew.forEach(shareBean->{
					List<Integer> cachedTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
					if(!cachedTargetTypes.contains(shareBean.getTargetType())){
						cachedTargetTypes.add(shareBean.getTargetType());
						// 删除并设置更新后的目标类型缓存
						dataPermissionCache.delTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
						dataPermissionCache.setTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId(),cachedTargetTypes);
					}
					List<Integer> cachedListTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L);
					if(!cachedListTargetTypes.contains(shareBean.getTargetType())){
						cachedListTargetTypes.add(shareBean.getTargetType());
						dataPermissionCache.delTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L);
						dataPermissionCache.setTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L,cachedListTargetTypes);
					}
				});
			}
			}catch (Exception e){
				logger.error("更新targetType缓存失败",e);
			}
			try{
				for(PermissionShareBean shareBean : permissionShareBeansNew){
					shareBean.setPermissionId(permissionId);
					shareBean.setTableName(tableName);
				}
				sendPermissionShareChangeMsg(permissionShareBeansNew, 0);
			}catch (Exception e){
				logger.error("sendPermissionShareChangeMsg error",e);
			}

			try{
				for(PermissionShareBean shareBean : permissionShareBeansNew){
					shareBean.setPermissionId(permissionId);
					shareBean.setTableName(tableName);
				}
				// Reload without the refreshCacheEnable flag.
				dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(permissionShareBeansNew, 0,null,null);
		    }catch (Exception e){
				logger.error("更新sourceIdsByEmployee缓存失败",e);
		    }
		}
		return  map;
	}



	/**
	 * Default keeps the cache reload enabled.
	 */
	@Override
	public  Map<String,String> addList(List<PermissionShareBean> permissionShareBeans){
		return addList(permissionShareBeans,true) ;
	}

    /**
     * Only wfc_monitor beans get defaults filled and entries in the returned map; for any other
     * permission id the beans are inserted exactly as passed and the returned map stays empty even
     * though rows were written.
     */
    @Override
    public Map<String, String> addListEBPermissionWithoutCompare(List<PermissionShareBean> permissionShareBeans) {
        Map<String, String> map = new HashMap<>();
        if (CollectionUtils.isEmpty(permissionShareBeans)) {
            return map;
        }
        String tenantKey = permissionHrmSource.getCurrentTenantKey();
        List<PermissionShareBean> permissionShareBeansNew = new ArrayList<>();
        Timestamp currentTime = new Timestamp(System.currentTimeMillis());
        PermissionShareBean permissionShare = permissionShareBeans.get(0);
        String permissionId = permissionShare.getPermissionId();

        String tableName = permissionShare.getTableName();
        if (StringUtils.isBlank(tableName)) {
            tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
            if (StringUtils.isEmpty(tableName)) {
                logger.warn("add ::: permissionDataFrontMapper.getTableName(permissionId) tableName is null ::: {}", permissionId);
                tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
                if (StringUtils.isEmpty(tableName)) {
                    logger.warn("add ::: permissionDataContainer.getTableName(permissionId) tableName is null ::: {}", permissionId);
                    throw new PermissionFailedException("未获取到tableName，添加权限数据失败");
                }
            }
        }

        if (tableName.endsWith("_ph_" + permissionId)) {
            tableName = tableName.replace("_ph_" + permissionId, "");
        }
        if ("wfc_monitor".equals(permissionId)) {
            for (PermissionShareBean permissionShareBean : permissionShareBeans) {
                permissionShareBean.setTableName(tableName);
                if (permissionShareBean.getId() == null) {
                    permissionShareBean.setId(IdGenerator.generate());
                }
                map.put(permissionShareBean.getShareKey(), permissionShareBean.getId().toString());
                permissionShareBean.setDeleteType(0);
                if (StringUtils.isEmpty(permissionShareBean.getTenantKey())) {
                    permissionShareBean.setTenantKey(tenantKey);
                }
                if (permissionShareBean.getCreateTime() == null) {
                    permissionShareBean.setCreateTime(currentTime);
                }
                permissionShareBean.setUpdateTime(permissionShareBean.getCreateTime());
                permissionShareBeansNew.add(permissionShareBean);
            }
        } else {
            // Non-wfc_monitor beans must already carry id, tenant, times and deleteType, since
            // nothing here fills them.
            permissionShareBeansNew.addAll(permissionShareBeans);
        }
        if (!permissionShareBeansNew.isEmpty()) {
            // SQL Server: insert in batches of 60
            if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)) {
                List<PermissionShareBean> permissionShareBeansNewAddList = new ArrayList<>();
                permissionShareBeansNewAddList.addAll(permissionShareBeansNew);
                Boolean flag = true;
                do {
                    List<PermissionShareBean> addList;
                    if (permissionShareBeansNewAddList.size() <= 60) {
                        addList = permissionShareBeansNewAddList;
                        flag = false;
                    } else {
                        addList = permissionShareBeansNewAddList.subList(0, 60);
                        permissionShareBeansNewAddList = permissionShareBeansNewAddList.subList(60, permissionShareBeansNewAddList.size());
                    }
                    permissionShareMapper.addShares(addList);
                }
                while (flag);
            } else {
                permissionShareMapper.addShares(permissionShareBeansNew);
            }
            try {
                if ("featopic".equals(permissionId) || "btopic".equals(permissionId)) {
                    TopicCacheUtils topicCacheUtils = I18nContextUtil.getBean(TopicCacheUtils.class);
                    topicCacheUtils.reflushTopicCache(tenantKey);
                }
                SystemModuleEnum systemModuleEnum = msgEnum.get(permissionId);
                if (ObjectUtils.isNotEmpty(systemModuleEnum)) {
                    Set<Long> sourceIdSet = new HashSet<>();
                    // Distinct source ids from the input list go into one sendMQ call, with the
                    // current tenant key rather than each bean's.
                    for (final PermissionShareBean permissionShareBean : permissionShareBeans) {
                        sourceIdSet.add(permissionShareBean.getSourceId());
                    }
                    this.sendMQ(sourceIdSet.toArray(new Long[0]), tenantKey, systemModuleEnum, IndexOperateTypeEnum.CREATE);
                }
                this.sendEntityMQ("1", permissionShareBeansNew, permissionHrmSource.getCurrentUserId(), permissionId);
            } catch (Exception e) {
                logger.info("add ------ 发送MQ消息失败----------");
            }
            try {
                String shareTable = tableName + "_ph_" + permissionId;
                if (dataPermissionConfig.isEnableTargetTypeCache(shareTable)) {
                    // Table and permission id are stamped inside this loop, so the cache keys
                    // below see the resolved names.
                    for (PermissionShareBean shareBean : permissionShareBeansNew) {
                        shareBean.setPermissionId(permissionId);
                        shareBean.setTableName(tableName);
                        List<Integer> cachedTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
                        if (!cachedTargetTypes.contains(shareBean.getTargetType())) {
                            cachedTargetTypes.add(shareBean.getTargetType());
                            dataPermissionCache.delTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
                            dataPermissionCache.setTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId(), cachedTargetTypes);
                        }
                        List<Integer> cachedListTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L);
                        if (!cachedListTargetTypes.contains(shareBean.getTargetType())) {
                            cachedListTargetTypes.add(shareBean.getTargetType());
                            dataPermissionCache.delTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L);
                            dataPermissionCache.setTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L, cachedListTargetTypes);
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("更新targetType缓存失败", e);
            }
            try {
                for (PermissionShareBean shareBean : permissionShareBeansNew) {
                    shareBean.setPermissionId(permissionId);
                    shareBean.setTableName(tableName);
                }
                sendPermissionShareChangeMsg(permissionShareBeansNew, 0);
            } catch (Exception e) {
                logger.error("sendPermissionShareChangeMsg error", e);
            }
            try {
                for (PermissionShareBean shareBean : permissionShareBeansNew) {
                    shareBean.setPermissionId(permissionId);
                    shareBean.setTableName(tableName);
                }
                dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(permissionShareBeansNew, 0, null, null);
            } catch (Exception e) {
                logger.error("更新sourceIdsByEmployee缓存失败", e);
            }
        }
        return map;
    }

    /**
     * Fills default security levels from the range and rejects values outside it. A null or -1
     * minimum becomes range.from; a null or 999 maximum becomes range.to. Example range 10..50:
     * minimum 5 throws code "1001", maximum 60 throws code "1002", maximum 999 becomes 50.
     */
    private void setTargetLevel(final HrmSeclevelRange hrmSeclevelRange,
                                final PermissionShareBean permissionShareBean) {
        if (ObjectUtils.isEmpty(permissionShareBean.getTargetMinSecLevel()) || -1 == permissionShareBean.getTargetMinSecLevel()) {
            permissionShareBean.setTargetMinSecLevel(hrmSeclevelRange.getFrom());
        } else if (hrmSeclevelRange.getFrom() > permissionShareBean.getTargetMinSecLevel()) {
            throw new HrmBizException("1001", new Object[]{"安全级别最小值不能小于" + hrmSeclevelRange.getFrom()});
        }
        if (ObjectUtils.isEmpty(permissionShareBean.getTargetMaxSecLevel()) || 999 == permissionShareBean.getTargetMaxSecLevel()) {
            permissionShareBean.setTargetMaxSecLevel(hrmSeclevelRange.getTo());
        } else if (hrmSeclevelRange.getTo() < permissionShareBean.getTargetMaxSecLevel()) {
            throw new HrmBizException("1002", new Object[]{"安全级别最大值值不能大于" + hrmSeclevelRange.getTo()});
        }
    }

    /**
     * Reads matching rows 1000 at a time, always page 1, deletes them by id, then broadcasts and
     * reloads for that page. Staying on page 1 relies on deleted rows no longer being returned, so
     * the next read yields the following rows. Returns true if any id was deleted.
     */
    @Override
    public Boolean delete(PermissionShareBean permissionShareBean) {
        int deleteCount = 0;

        int current = 1;
        int size = 1000;
        boolean hasNext = true;
        while (hasNext) {
            Page<PermissionShareBean> page = new Page<>(current, size);
            Page<PermissionShareBean> permissionShareBeanPage = permissionShareMapper.findPermissionSourceIdTenantKey(page, permissionShareBean);
            List<PermissionShareBean> permissionShareBeanList = permissionShareBeanPage.getRecords();

            // 获取所有id，然后批量删除
            List<Long> shareBeanIdList = new ArrayList<>();
            for (PermissionShareBean shareBean : permissionShareBeanList) {
                shareBeanIdList.add(shareBean.getId());
            }
            if (shareBeanIdList.size() > 0) {
                // The id-based delete already sends search, entity and change messages and reloads
                // the cache for the rows it removes.
                delete(shareBeanIdList, permissionShareBean.getTableName(), permissionShareBean.getPermissionId(), permissionShareBean.getTenantKey());
            }
            try {
                // The page beans come straight from the mapper, and the broadcast keeps only beans
                // whose permission id is configured.
                sendPermissionShareChangeMsg(permissionShareBeanList, 1);
            } catch (Exception e) {
                logger.error("reloadSourceIdsByEmployeeCacheByCache error:", e);
            }
            try {
                dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(permissionShareBeanList, 1, null, null);
            } catch (Exception e) {
                logger.error("reloadSourceIdsByEmployeeCacheByCache error:", e);
            }

            deleteCount += shareBeanIdList.size();

            // A short page ends the loop. Example: 2500 rows give pages of 1000, 1000 and 500,
            // then stop.
            hasNext = permissionShareBeanList.size() == size;
        }

        logger.info("操作人员id是:{},操作时间:{},入参:{},删除条数:{}", permissionHrmSource.getCurrentUserId(), new Date(), JSONObject.toJSONString(permissionShareBean), deleteCount);

        return deleteCount > 0;
    }

    /**
     * Like delete(bean), but a failed or throwing batch delete returns false at once, and a
     * completed loop returns true even when nothing was deleted.
     */
    @Override
    public Boolean delete2(PermissionShareBean permissionShareBean) {
        int deleteCount = 0;
        int current = 1;
        int size = 1000;
        boolean hasNext = true;
        while (hasNext) {
            Page<PermissionShareBean> page = new Page<>(current, size);
            Page<PermissionShareBean> permissionShareBeanPage = permissionShareMapper.findPermissionSourceIdTenantKey(page, permissionShareBean);
            List<PermissionShareBean> permissionShareBeanList = permissionShareBeanPage.getRecords();

            // 获取所有id，然后批量删除
            List<Long> shareBeanIdList = new ArrayList<>();
            for (PermissionShareBean shareBean : permissionShareBeanList) {
                shareBeanIdList.add(shareBean.getId());
            }
            if (shareBeanIdList.size() > 0) {
                try {
                    boolean flag = delete(shareBeanIdList, permissionShareBean.getTableName(), permissionShareBean.getPermissionId(), permissionShareBean.getTenantKey());
                    if (!flag) {
                        return false;
                    }
                } catch (Exception e) {
                    logger.error("delete2 error:", e);
                    return false;
                }
            }
            try {
                sendPermissionShareChangeMsg(permissionShareBeanList, 1);
            } catch (Exception e) {
                logger.error("reloadSourceIdsByEmployeeCacheByCache error:", e);
            }
            try {
                dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(permissionShareBeanList, 1, null, null);
            } catch (Exception e) {
                logger.error("reloadSourceIdsByEmployeeCacheByCache error:", e);
            }
            deleteCount += shareBeanIdList.size();
            // Continuation comes from the page's hasNext, which depends on the total computed for
            // page 1.
            hasNext = permissionShareBeanPage.hasNext();
        }
        logger.info("操作人员id是:{},操作时间:{},入参:{},删除条数:{}", permissionHrmSource.getCurrentUserId(), new Date(), JSONObject.toJSONString(permissionShareBean), deleteCount);
        return true;
    }

    /**
     * Same page-1 deletion loop as delete(bean) without the extra broadcast, reload and log line.
     */
    @Override
    public Boolean deleteNew(PermissionShareBean permissionShareBean) {
        int deleteCount = 0;

        int current = 1;
        int size = 1000;
        boolean hasNext = true;
        while (hasNext) {
            Page<PermissionShareBean> page = new Page<>(current, size);
            Page<PermissionShareBean> permissionShareBeanPage = permissionShareMapper.findPermissionSourceIdTenantKey(page, permissionShareBean);
            List<PermissionShareBean> permissionShareBeanList = permissionShareBeanPage.getRecords();

            // 获取所有id，然后批量删除
            List<Long> shareBeanIdList = new ArrayList<>();
            for (PermissionShareBean shareBean : permissionShareBeanList) {
                shareBeanIdList.add(shareBean.getId());
            }
            if (shareBeanIdList.size() > 0) {
                delete(shareBeanIdList, permissionShareBean.getTableName(), permissionShareBean.getPermissionId(), permissionShareBean.getTenantKey());
            }

            deleteCount += shareBeanIdList.size();

            hasNext = permissionShareBeanList.size() == size;
        }
        return deleteCount > 0;
    }

    /**
     * An empty tenant key makes the full overload use the current tenant.
     */
    @Override
    public Boolean delete(List<Long> idList, String tableName, String permissionId) {
        return delete(idList, tableName, permissionId, "");
    }

    /**
     * Reads source ids and rows before deleting, because afterwards the rows are gone. Up to 500
     * ids run in one call that catches delete errors; more ids run in batches of 500, where a
     * delete error propagates. Messages, broadcast (type 1) and reload follow each successful
     * delete.
     */
    @Override
    public Boolean delete(List<Long> idList, String tableName, String permissionId, String tenantKey) {

        if (idList == null || idList.isEmpty()) {
            logger.warn("删除操作终止，idList为空");
            return false;
        }

        if (StringUtils.isBlank(tenantKey)) {
            tenantKey = permissionHrmSource.getCurrentTenantKey();
        }
        // 查询相关主键值
        List<Long> sourceIds = null;
        if (msgEnum.get(permissionId) != null) {
            // Source ids are only needed for search messages, so they are looked up only for
            // permission ids in msgEnum.
            sourceIds = permissionShareMapper.findSourceIdsByIdList(idList, tableName, permissionId, tenantKey);
        }
        int batch = 500;
        int size = idList.size();
        if (size <= batch) {
            int i = 0;
            // Rows read before deletion serve the error log and the follow-up messages.
            List<PermissionShareBean> permissionShareBeans = permissionShareMapper.getByIds(idList, tenantKey, tableName, permissionId);
            try {
                i = permissionShareMapper.deleteByIdList(idList, tableName, permissionId, tenantKey);
                if (i < 1) {
                    logger.error("delete error:{}", JSONObject.toJSONString(permissionShareBeans));
                }
            } catch (Exception e) {
                logger.error("delete error:{}", JSONObject.toJSONString(permissionShareBeans), e);
            }
            // Messages need at least one deleted row and known source ids; topic permissions also
            // refresh the topic cache.
            if (i > 0 && sourceIds != null && sourceIds.size() > 0) {
                try {
                    PermissionShareBean permissionShare = permissionShareBeans.get(0);
                    if ("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())) {
                        TopicCacheUtils topicCacheUtils = I18nContextUtil.getBean(TopicCacheUtils.class);
                        topicCacheUtils.reflushTopicCache(tenantKey);
                    }
                    // 发送MQ消息
                    Long[] sourceIdsArr = sourceIds.toArray(new Long[0]);
                    // All source ids of the whole call go out as DELETE; in the batch loop below
                    // this array is sent again for every batch that deletes rows.
                    this.sendMQ(sourceIdsArr, tenantKey, msgEnum.get(permissionId), IndexOperateTypeEnum.DELETE);
                    for (PermissionShareBean permissionShareBean : permissionShareBeans) {
                        permissionShareBean.setTenantKey(tenantKey);
                        // One entity message per deleted row, each stamped with the resolved
                        // tenant key.
                        this.sendEntityMQ("2", Arrays.asList(permissionShareBean), permissionHrmSource.getCurrentUserId(), permissionId);
                    }
                } catch (Exception e) {
                    logger.info("delete ------ 发送MQ消息失败---------");
                }
            }
            if (i > 0) {
                try {
                    // The rows read by id carry no table or permission id, so both are stamped
                    // before the broadcast and the reload.
                    permissionShareBeans.forEach(shareBean -> {
                        shareBean.setTableName(tableName);
                        shareBean.setPermissionId(permissionId);
                    });
                    sendPermissionShareChangeMsg(permissionShareBeans, 1);
                } catch (Exception e) {
                    logger.error("sendPermissionShareChangeMsg error:", e);
                }
                try {
                    permissionShareBeans.forEach(shareBean -> {
                        shareBean.setTableName(tableName);
                        shareBean.setPermissionId(permissionId);
                    });
                    dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(permissionShareBeans, 1, null, null);
                } catch (Exception e) {
                    logger.error("reloadSourceIdsByEmployeeCacheByCache error:", e);
                }
            }
            return i > 0;
        }


        // 分批处理
        int deleteCount = 0;
        // Batch count rounds up. Example: 1200 ids give mod 200 and times 3, covering [0,500),
        // [500,1000) and [1000,1200).
        int mod = size % batch;
        int times = size / batch;
        if (mod > 0) {
            times += 1;
        }
        for (int i = 0; i < times; i++) {
            int start = i * batch;
            // Only the last batch runs to size; earlier batches end at start + 500.
            int end = size;
            if (i < times - 1) {
                end = start + batch;
            }
            List<Long> tmpList = idList.subList(start, end);
            List<PermissionShareBean> permissionShareBeans = permissionShareMapper.getByIds(tmpList, tenantKey, tableName, permissionId);
            // Unlike the single-call path, an exception here is not caught and ends the method.
            int i2 = permissionShareMapper.deleteByIdList(tmpList, tableName, permissionId, tenantKey);
            if (i2 > 0 && sourceIds != null && sourceIds.size() > 0) {
                try {
                    PermissionShareBean permissionShare = permissionShareBeans.get(0);
                    if ("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())) {
                        TopicCacheUtils topicCacheUtils = I18nContextUtil.getBean(TopicCacheUtils.class);
                        topicCacheUtils.reflushTopicCache(tenantKey);
                    }
                    // 发送MQ消息
                    Long[] sourceIdsArr = sourceIds.toArray(new Long[0]);
                    this.sendMQ(sourceIdsArr, tenantKey, msgEnum.get(permissionId), IndexOperateTypeEnum.DELETE);
                    for (PermissionShareBean permissionShareBean : permissionShareBeans) {
                        permissionShareBean.setTenantKey(tenantKey);
                        this.sendEntityMQ("2", Arrays.asList(permissionShareBean), permissionHrmSource.getCurrentUserId(), permissionId);
                    }
                } catch (Exception e) {
                    logger.info("delete ------ 发送MQ消息失败---------");
                }
            }
            if (i2 > 0) {
                try {
                    permissionShareBeans.forEach(shareBean -> {
                        shareBean.setTableName(tableName);
                        shareBean.setPermissionId(permissionId);
                    });
                    sendPermissionShareChangeMsg(permissionShareBeans, 1);
                } catch (Exception e) {
                    logger.error("sendPermissionShareChangeMsg error:", e);
                }
                try {
                    permissionShareBeans.forEach(shareBean -> {
                        shareBean.setTableName(tableName);
                        shareBean.setPermissionId(permissionId);
                    });
                    dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(permissionShareBeans, 1, null, null);
                } catch (Exception e) {
                    logger.error("reloadSourceIdsByEmployeeCacheByCache error:", e);
                }
            }
            deleteCount += i2;
        }

        return deleteCount > 0;
    }

    /**
     * An empty tenant key makes the full overload use the current tenant.
     */
    @Override
    public Boolean updateDeleteType(List<Long> idList, String tableName, String permissionId, Integer deleteType) {
        return updateDeleteType(idList, tableName, permissionId, deleteType, "");
    }

	/**
	 * Sets delete_type for all rows of the given sources. Only deleteType 3 triggers follow-up:
	 * the rows are read and DELETE search and entity messages are sent. Other values return right
	 * after the update; no path here broadcasts or reloads the cache.
	 */
	@Override
    public Boolean updateDeleteTypeBySourceIds(List<Long> sourceIds, String tableName, String permissionId, Integer deleteType, String tenantKey) {
        if (sourceIds == null || sourceIds.isEmpty()) {
			logger.warn("删除操作终止，sourceIds为空");
			return false;
        }
        if (deleteType == null) {
            return false;
        }
		if (StringUtils.isBlank(tenantKey)) {
			tenantKey = permissionHrmSource.getCurrentTenantKey();
		}
        // The update runs before the guard on deleteType 3, so every accepted call writes.
        int i = this.permissionShareMapper.updateDeleteTypeBySourceIds(sourceIds, tableName, permissionId, deleteType, tenantKey);
        if (deleteType != 3) {
            return i > 0;
        }

		// Rows are read after the update; getBySourceIds decides whether rows now marked 3 are
		// still returned.
		List<PermissionShareBean> permissionShareBeans = this.permissionShareMapper.getBySourceIds(sourceIds, tenantKey, tableName, permissionId,null);
        try {
			// An empty result makes get(0) throw; the catch then skips every message, and the
			// method still reports the update count.
			PermissionShareBean permissionShare = permissionShareBeans.get(0);
			if("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())){
				TopicCacheUtils topicCacheUtils = I18nContextUtil.getBean(TopicCacheUtils.class);
				topicCacheUtils.reflushTopicCache(tenantKey);
			}
			Long[] sourceIdsArr = sourceIds.toArray(new Long[0]);
			this.sendMQ(sourceIdsArr, tenantKey,msgEnum.get(permissionId), IndexOperateTypeEnum.DELETE);
			for (PermissionShareBean permissionShareBean : permissionShareBeans) {
				permissionShareBean.setTenantKey(tenantKey);
				this.sendEntityMQ("2", Arrays.asList(permissionShareBean),permissionHrmSource.getCurrentUserId(),permissionId);
			}
        } catch(Exception e) {
            logger.info("delete ------ 发送MQ消息失败---------");
        }
		return i > 0;
    }

	/**
	 * Delete-type update by source id with optional locking. With refreshCache each source is
	 * claimed once; locked sources are removed from the caller's list and left unchanged. Rows are
	 * read, updated and reloaded with operation type 2, then UPDATE_RIGHT_ONLY search messages and
	 * entity messages go out for the remaining sources.
	 */
	@Override
	public UpdatePermissionDetail updateDeleteTypeBySourceIdsAndGetDetail(List<Long> sourceIds, String tableName, String permissionId, Integer deleteType, String tenantKey,UpdatePermissionParams params) {
		UpdatePermissionDetail updatePermissionDetail = new UpdatePermissionDetail();
		updatePermissionDetail.setStartTime(System.currentTimeMillis());
		updatePermissionDetail.setSuccess(false);
		updatePermissionDetail.setSync(true);
		updatePermissionDetail.setParams(params);

		if (StringUtils.isBlank(tenantKey)) {
			tenantKey = permissionHrmSource.getCurrentTenantKey();
		}
		if (StringUtils.isBlank(tableName)) {
			tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
			if (StringUtils.isEmpty(tableName)) {
				tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
				if (StringUtils.isEmpty(tableName)) {
					throw new PermissionFailedException("tableName is null!");
				}
			}
		}
		if (tableName.endsWith("_ph_" + permissionId)) {
			tableName = tableName.replace("_ph_" + permissionId,"");
		}
		String  permissionTableName = tableName + "_ph_" + permissionId;
		if (params.isRefreshCache()) {
			List<Long> lockedSourceIds = new ArrayList<>();
			List<String> lockKeys = new ArrayList<>();
			for (Long sourceId : sourceIds) {
				String lockKey = "REFRESHCACHEKEY:"+ permissionTableName +"_" + sourceId;
				// A repeated source id in the input is skipped after its first claim.
				if (lockKeys.contains(lockKey)) {
					continue;
				}
				if (!this.baseCache.containsKey("DATA_PERMISSION", lockKey)) {
					Map<String,Object> refreshCacheValue = new HashMap<>();
					refreshCacheValue.put("methodName","updateDeleteTypeBySourceIdsAndGetDetail");
					refreshCacheValue.put("setCacheTime",System.currentTimeMillis());
					refreshCacheValue.put("UpdatePermissionParams",params);
					this.baseCache.set("DATA_PERMISSION",lockKey,refreshCacheValue);
					lockKeys.add(lockKey);
				} else {
					lockedSourceIds.add(sourceId);
				}
			}
			// This mutates the caller's list: afterwards it holds only the sources this call
			// claimed.
			sourceIds.removeAll(lockedSourceIds);
			List<PermissionShareBean> permissionShareBeans = new ArrayList<>();
			try {
				// The rows are read before the update and stamped with table and permission id for
				// the reload.
				permissionShareBeans = this.permissionShareMapper
						.getBySourceIdsWithDelete(sourceIds, tenantKey, tableName, permissionId,null);
				for (PermissionShareBean permissionShareBean : permissionShareBeans) {
					permissionShareBean.setPermissionId(permissionId);
					permissionShareBean.setTableName(tableName);
				}
				this.permissionShareMapper.updateDeleteTypeBySourceIds(sourceIds, tableName, permissionId, deleteType, tenantKey);
				updatePermissionDetail.setSuccess(true);
				boolean isSync = this.dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(permissionShareBeans, 2, lockKeys,params);
				updatePermissionDetail.setSync(isSync);
			} catch (Exception e) {
				// On any error in the read, update or reload, every key taken here is released.
				for (String lockKey : lockKeys) {
					this.baseCache.del("DATA_PERMISSION", lockKey);
				}
				logger.error("更新sourceIdsByEmployee缓存失败", e);
			}
			try {
				// An empty row list makes get(0) throw, so the catch skips all messages for this
				// call.
				PermissionShareBean permissionShare = permissionShareBeans.get(0);
				if("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())){
					TopicCacheUtils topicCacheUtils = I18nContextUtil.getBean(TopicCacheUtils.class);
					topicCacheUtils.reflushTopicCache(tenantKey);
				}
				// Duplicate source ids are collapsed before messaging.
				Set<Long> sourceIdSet = new HashSet<>(sourceIds);
				Long[] sourceIdsArr = sourceIdSet.toArray(new Long[0]);
				this.sendMQ(sourceIdsArr, tenantKey,msgEnum.get(permissionId), IndexOperateTypeEnum.UPDATE_RIGHT_ONLY);
				for (PermissionShareBean permissionShareBean : permissionShareBeans) {
					permissionShareBean.setTenantKey(tenantKey);
					this.sendEntityMQ("2", Arrays.asList(permissionShareBean),permissionHrmSource.getCurrentUserId(),permissionId);
				}
			} catch(Exception e) {
				logger.info("delete ------ 发送MQ消息失败---------");
			}
		} else {
			// Without locking, rows are read, updated and messaged, but no cache reload runs.
			List<PermissionShareBean> permissionShareBeans = this.permissionShareMapper
					.getBySourceIds(sourceIds, tenantKey, tableName, permissionId,null);
			this.permissionShareMapper.updateDeleteTypeBySourceIds(sourceIds, tableName, permissionId, deleteType, tenantKey);
			updatePermissionDetail.setSuccess(true);
			try {
				PermissionShareBean permissionShare = permissionShareBeans.get(0);
				if("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())){
					TopicCacheUtils topicCacheUtils = I18nContextUtil.getBean(TopicCacheUtils.class);
					topicCacheUtils.reflushTopicCache(tenantKey);
				}
				Set<Long> sourceIdSet = new HashSet<>(sourceIds);
				Long[] sourceIdsArr = sourceIdSet.toArray(new Long[0]);
				this.sendMQ(sourceIdsArr, tenantKey,msgEnum.get(permissionId), IndexOperateTypeEnum.UPDATE_RIGHT_ONLY);
				for (PermissionShareBean permissionShareBean : permissionShareBeans) {
					permissionShareBean.setTenantKey(tenantKey);
					this.sendEntityMQ("2", Arrays.asList(permissionShareBean),permissionHrmSource.getCurrentUserId(),permissionId);
				}
			} catch(Exception e) {
				logger.info("delete ------ 发送MQ消息失败---------");
			}
		}
		return updatePermissionDetail;
	}

	/**
	 * Id-based counterpart of updateDeleteTypeBySourceIds: only deleteType 3 leads to search and
	 * entity messages, sent as DELETE.
	 */
	@Override
    public Boolean updateDeleteType(List<Long> idList, String tableName, String permissionId, Integer deleteType, String tenantKey) {
        if (idList == null || idList.isEmpty()) {
            logger.warn("删除操作终止，idList为空");
            return false;
        }
        if (deleteType == null) {
            return false;
        }
		if (StringUtils.isBlank(tenantKey)) {
			tenantKey = permissionHrmSource.getCurrentTenantKey();
		}
        // Update first; source ids and rows are read afterwards for the messages.
        int i = this.permissionShareMapper.updateDeleteType(idList, tableName, permissionId, deleteType, tenantKey);
        if (deleteType != 3) {
            return i > 0;
        }

        List<Long> sourceIds = null;
        //根据id、tableName、permissionId、tenantKey从权限表中获取id对应的sourceId，用于发送MQ
        if (msgEnum.get(permissionId) != null) {
            // The mapper's lookup decides whether rows already marked 3 still yield their source
            // ids.
            sourceIds = this.permissionShareMapper.findSourceIdsByIdList(idList, tableName, permissionId, tenantKey);
        }
		List<PermissionShareBean> permissionShareBeans = this.permissionShareMapper.getByIds(idList, tenantKey, tableName, permissionId);
        if (i > 0) {
            if (sourceIds != null && sourceIds.size() > 0) {
                try {
					PermissionShareBean permissionShare = permissionShareBeans.get(0);
					if("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())){
						TopicCacheUtils topicCacheUtils = I18nContextUtil.getBean(TopicCacheUtils.class);
						topicCacheUtils.reflushTopicCache(tenantKey);
					}
					Long[] sourceIdsArr = sourceIds.toArray(new Long[0]);
					this.sendMQ(sourceIdsArr, tenantKey,msgEnum.get(permissionId), IndexOperateTypeEnum.DELETE);
					for (PermissionShareBean permissionShareBean : permissionShareBeans) {
						permissionShareBean.setTenantKey(tenantKey);
						this.sendEntityMQ("2", Arrays.asList(permissionShareBean),permissionHrmSource.getCurrentUserId(),permissionId);
					}
                } catch(Exception e) {
                    logger.info("delete ------ 发送MQ消息失败---------");
                }
            }
        }

        return i > 0;
    }

	/**
	 * Id-based delete-type update with optional locking per source. Locked rows are removed from
	 * the caller's idList, the rest are re-read, updated and reloaded with operation type 2, and
	 * UPDATE_RIGHT_ONLY messages follow. Without refreshCache, rows are updated and messaged with
	 * no reload.
	 */
	@Override
	public UpdatePermissionDetail updateDeleteTypeAndGetDetail(List<Long> idList, String tableName, String permissionId, Integer deleteType, String tenantKey,UpdatePermissionParams params) {
		UpdatePermissionDetail updatePermissionDetail = new UpdatePermissionDetail();
		updatePermissionDetail.setStartTime(System.currentTimeMillis());
		updatePermissionDetail.setSuccess(false);
		updatePermissionDetail.setSync(true);
		updatePermissionDetail.setParams(params);

		if (StringUtils.isBlank(tenantKey)) {
			tenantKey = permissionHrmSource.getCurrentTenantKey();
		}
		if (StringUtils.isBlank(tableName)) {
			tableName = FrontDataContainer.permissionFrontDataMap.get(permissionId);
			if (StringUtils.isEmpty(tableName)) {
				tableName = PermissionDataContainer.permissionDataContainer.get(permissionId);
				if (StringUtils.isEmpty(tableName)) {
					throw new PermissionFailedException("tableName is null!");
				}
			}
		}
		if (tableName.endsWith("_ph_" + permissionId)) {
			tableName = tableName.replace("_ph_" + permissionId,"");
		}
		String  permissionTableName = tableName + "_ph_" + permissionId;
		if (params.isRefreshCache()) {
			// The rows are read first because the lock key needs each row's source id.
			List<PermissionShareBean> permissionShareBeans = this.permissionShareMapper.getByIds(idList, tenantKey, tableName, permissionId);
			List<Long> lockedIds = new ArrayList<>();
			List<PermissionShareBean> lockedShareBeans = new ArrayList<>();
			List<String> lockKeys = new ArrayList<>();
			for (PermissionShareBean permissionShareBean : permissionShareBeans) {
				String lockKey = "REFRESHCACHEKEY:"+ permissionTableName +"_" + permissionShareBean.getSourceId();
				// A second row of a source already claimed in this call stays in the update under
				// that claim.
				if (lockKeys.contains(lockKey)) {
					continue;
				}
				if (!this.baseCache.containsKey("DATA_PERMISSION", lockKey)) {
					Map<String,Object> refreshCacheValue = new HashMap<>();
					refreshCacheValue.put("methodName","updateDeleteTypeAndGetDetail");
					refreshCacheValue.put("setCacheTime",System.currentTimeMillis());
					refreshCacheValue.put("UpdatePermissionParams",params);
					this.baseCache.set("DATA_PERMISSION",lockKey,refreshCacheValue);
					lockKeys.add(lockKey);
				} else {
					lockedIds.add(permissionShareBean.getId());
					lockedShareBeans.add(permissionShareBean);
				}
			}
			// Both lists lose the locked entries; idList is the caller's list and is changed in
			// place.
			idList.removeAll(lockedIds);
			permissionShareBeans.removeAll(lockedShareBeans);
			List<PermissionShareBean> updatePermissionShareBeans = new ArrayList<>();
			try {
				// A fresh read of the remaining ids supplies the beans for the reload and the
				// entity messages.
				updatePermissionShareBeans = this.permissionShareMapper.getByIds(idList, tenantKey, tableName, permissionId);
				for (PermissionShareBean permissionShareBean : updatePermissionShareBeans) {
					permissionShareBean.setPermissionId(permissionId);
					permissionShareBean.setTableName(tableName);
				}
				this.permissionShareMapper.updateDeleteType(idList, tableName, permissionId, deleteType, tenantKey);
				updatePermissionDetail.setSuccess(true);
				boolean isSync = this.dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(updatePermissionShareBeans, 2, lockKeys,params);
				updatePermissionDetail.setSync(isSync);
			} catch (Exception e) {
				// Releases only keys taken in this call.
				for (String lockKey : lockKeys) {
					this.baseCache.del("DATA_PERMISSION", lockKey);
				}
				logger.error("更新sourceIdsByEmployee缓存失败", e);
			}
			try {
				List<Long> sourceIds = null;
				// Source ids for the search messages are looked up only for permission ids in
				// msgEnum.
				if (msgEnum.get(permissionId) != null) {
					sourceIds = this.permissionShareMapper.findSourceIdsByIdList(idList, tableName, permissionId, tenantKey);
				}
				PermissionShareBean permissionShare = permissionShareBeans.get(0);
				if("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())){
					TopicCacheUtils topicCacheUtils = I18nContextUtil.getBean(TopicCacheUtils.class);
					topicCacheUtils.reflushTopicCache(tenantKey);
				}
				Set<Long> sourceIdSet = new HashSet<>(sourceIds);
				Long[] sourceIdsArr = sourceIdSet.toArray(new Long[0]);
				this.sendMQ(sourceIdsArr, tenantKey,msgEnum.get(permissionId), IndexOperateTypeEnum.UPDATE_RIGHT_ONLY);
				for (PermissionShareBean permissionShareBean : updatePermissionShareBeans) {
					permissionShareBean.setTenantKey(tenantKey);
					this.sendEntityMQ("2", Arrays.asList(permissionShareBean),permissionHrmSource.getCurrentUserId(),permissionId);
				}
			} catch(Exception e) {
				logger.info("delete ------ 发送MQ消息失败---------");
			}
		} else {
			// Unlocked path: read, update and message, with no cache reload.
			List<PermissionShareBean> updatePermissionShareBeans = this.permissionShareMapper.getByIds(idList, tenantKey, tableName, permissionId);
			this.permissionShareMapper.updateDeleteType(idList, tableName, permissionId, deleteType, tenantKey);
			updatePermissionDetail.setSuccess(true);
			try {
				List<Long> sourceIds = null;
				if (msgEnum.get(permissionId) != null) {
					sourceIds = this.permissionShareMapper.findSourceIdsByIdList(idList, tableName, permissionId, tenantKey);
				}
				PermissionShareBean permissionShare = updatePermissionShareBeans.get(0);
				if("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())){
					TopicCacheUtils topicCacheUtils = I18nContextUtil.getBean(TopicCacheUtils.class);
					topicCacheUtils.reflushTopicCache(tenantKey);
				}
				Set<Long> sourceIdSet = new HashSet<>(sourceIds);
				Long[] sourceIdsArr = sourceIdSet.toArray(new Long[0]);
				this.sendMQ(sourceIdsArr, tenantKey,msgEnum.get(permissionId), IndexOperateTypeEnum.UPDATE_RIGHT_ONLY);
				for (PermissionShareBean permissionShareBean : updatePermissionShareBeans) {
					permissionShareBean.setTenantKey(tenantKey);
					this.sendEntityMQ("2", Arrays.asList(permissionShareBean),permissionHrmSource.getCurrentUserId(),permissionId);
				}
			}catch(Exception e){
				logger.info("delete ------ 发送MQ消息失败---------");
			}
		}
		return updatePermissionDetail;
	}
	/**
	 * An empty tenant key makes the full overload use the current tenant.
	 */
	@Override
    public Boolean deleteCompletely(List<Long> idList, String tableName, String permissionId) {
        return this.deleteCompletely(idList, tableName, permissionId, "");
    }

    /**
     * Deletes rows through deleteCompletelyByIdList. Afterwards only search and entity messages
     * are sent: no change broadcast and no employee-cache reload, unlike delete(List).
     */
    @Override
    public Boolean deleteCompletely(List<Long> idList, String tableName, String permissionId, String tenantKey) {
        if (idList == null || idList.isEmpty()) {
            logger.warn("删除操作终止，idList为空");
            return false;
        }

        //根据id、tableName、permissionId、tenantKey从权限表中获取id对应的sourceId，用于发送MQ
        List<Long> sourceIds = null;
        if (StringUtils.isBlank(tenantKey)) {
            tenantKey = permissionHrmSource.getCurrentTenantKey();
        }
        if (msgEnum.get(permissionId) != null) {
            // Source ids must be read before the rows disappear.
            sourceIds = this.permissionShareMapper.findSourceIdsByIdList(idList, tableName, permissionId, tenantKey);
        }
		List<PermissionShareBean> permissionShareBeans = this.permissionShareMapper.getByIds(idList, tenantKey, tableName, permissionId);
		int i = this.permissionShareMapper.deleteCompletelyByIdList(idList, tableName, permissionId, tenantKey);
        if (i > 0) {
            try {
                if (sourceIds != null && sourceIds.size() > 0) {
					PermissionShareBean permissionShare = permissionShareBeans.get(0);
					if("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())){
						TopicCacheUtils topicCacheUtils = I18nContextUtil.getBean(TopicCacheUtils.class);
						topicCacheUtils.reflushTopicCache(tenantKey);
					}
					Long[] sourceIdsArr = sourceIds.toArray(new Long[0]);
					this.sendMQ(sourceIdsArr, tenantKey,msgEnum.get(permissionId), IndexOperateTypeEnum.DELETE);
					for (PermissionShareBean permissionShareBean : permissionShareBeans) {
						permissionShareBean.setTenantKey(tenantKey);
						this.sendEntityMQ("2", Arrays.asList(permissionShareBean),permissionHrmSource.getCurrentUserId(),permissionId);
					}
				}
            } catch(Exception e) {
                logger.info("delete ------ 发送MQ消息失败---------");
            }
        }
        return i > 0;
    }

    /**
     * 查询权限信息
     *
     * @param permissionShareBean
     * @return List<PermissionShareBean>
     */
    @Override
    public List<PermissionShareBean> findPermission(PermissionShareBean permissionShareBean) {
        if (StringUtils.isEmpty(permissionShareBean.getTenantKey())) {
            permissionShareBean.setTenantKey(permissionHrmSource.getCurrentTenantKey());
        }
        Page<PermissionShareBean> page = new Page<>(1, 10000);
        page.setSearchCount(false);
        Page<PermissionShareBean> permissionByPage = findPermissionByPage(page, permissionShareBean);
        // 未开启即时通讯模块时，去除群聊定岗类型的共享记录
        if (!hrmConfigSetCache.channelsContainIm(permissionShareBean.getTenantKey())) {
            List<Long> groupIds = new ArrayList<>();
            for (PermissionShareBean shareBean : permissionByPage.getRecords()) {
                // Collects the target ids of type 14 and 1411 rows so their channels can be
                // fetched in one call.
                if (14 == shareBean.getTargetType() ||
                        1411 == shareBean.getTargetType()) {
                    groupIds.add(shareBean.getTargetId());
                }
            }

            if (!groupIds.isEmpty()) {
                List<SimpleChannel> channels = permissionHrmSource.getChannelsByIds(groupIds, permissionShareBean.getTenantKey());
                Set<Long> imGroupIds = new HashSet<>();
                for (SimpleChannel channel : channels) {
                    if (channel.getIsChat() == 1) {
                        imGroupIds.add(channel.getId());
                    }
                }
                // Removal is by target id, so any row whose target id matches a chat channel is
                // dropped, whatever its target type.
                permissionByPage.getRecords().removeIf(shareBean -> imGroupIds.contains(shareBean.getTargetId()));
            }
        }
        return permissionByPage.getRecords();
    }

    /**
     * The query result is stamped with the param's permission id on every row.
     */
    @Override
    public List<PermissionShareBean> findPermission(PermissionShareBeanParam permissionShareBeanParam, List<PermissionColumn> columns) {
        if (StringUtils.isEmpty(permissionShareBeanParam.getTenantKey())) {
            permissionShareBeanParam.setTenantKey(permissionHrmSource.getCurrentTenantKey());
        }
        List<PermissionShareBean> permissionList = permissionShareMapper.findPermissionByParamColumns(permissionShareBeanParam, columns);
        String permissionId = permissionShareBeanParam.getPermissionId();
        for (PermissionShareBean permissionShareBean : permissionList) {
            permissionShareBean.setPermissionId(permissionId);
        }
        return permissionList;
    }

    /**
     * 查询权限信息
     *
     * @param permissionShareBean
     * @return List<PermissionShareBean>
     */
    @Override
    public List<PermissionShareBean> findPermissionNoFilter(PermissionShareBean permissionShareBean) {
        if (StringUtils.isEmpty(permissionShareBean.getTenantKey())) {
            permissionShareBean.setTenantKey(permissionHrmSource.getCurrentTenantKey());
        }
        Page<PermissionShareBean> page = new Page<>(1, 10000);
        page.setSearchCount(false);
        Page<PermissionShareBean> permissionByPage = findPermissionByPage(page, permissionShareBean);
        return permissionByPage.getRecords();
    }

    /**
     * 通过源id获取权限信息
     *
     * @param permissionShareBean
     * @return List<PermissionShareBean>
     */
    @Override
    public List<PermissionShareBean> getPermissionBySourceId(PermissionShareBean permissionShareBean) {
        if (StringUtils.isEmpty(permissionShareBean.getTenantKey())) {
            permissionShareBean.setTenantKey(permissionHrmSource.getCurrentTenantKey());
        }
        return permissionShareMapper.getPermissionBySourceId(permissionShareBean);
    }

    /**
     * 删除权限信息
     *
     * @param permissionShareBean
     * @return int
     */
    @Override
    public int deletePermission(PermissionShareBean permissionShareBean) {
        if (StringUtils.isEmpty(permissionShareBean.getTenantKey())) {
            permissionShareBean.setTenantKey(permissionHrmSource.getCurrentTenantKey());
        }
        int deleteCount = 0;
        int current = 1;
        int size = 1000;
        boolean hasNext = true;
        List<PermissionShareBean> permissionShareBeanList;
        while (hasNext) {
            Page<PermissionShareBean> page = new Page<>(current, size);
            Page<PermissionShareBean> permissionShareBeanPage = permissionShareMapper.findPermissionSourceIdTenantKey(page, permissionShareBean);
            permissionShareBeanList = permissionShareBeanPage.getRecords();
            List<Long> shareBeanIdList = new ArrayList<>();
            for (PermissionShareBean shareBean : permissionShareBeanList) {
                shareBeanIdList.add(shareBean.getId());
            }
            if (shareBeanIdList.size() > 0) {
                delete(shareBeanIdList, permissionShareBean.getTableName(), permissionShareBean.getPermissionId(), permissionShareBean.getTenantKey());
            }
            try {
                permissionShareBeanList.forEach(shareBean -> {
                    shareBean.setPermissionId(permissionShareBean.getPermissionId());
                    shareBean.setTableName(permissionShareBean.getTableName());
                });
                dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(permissionShareBeanList, 1, null, null);
            } catch (Exception e) {
                logger.error("PermissionShareService::deletePermission updateCacheError:", e);
            }
            hasNext = permissionShareBeanList.size() == size;
            deleteCount = deleteCount + shareBeanIdList.size();
        }
        return deleteCount;
    }

    /**
     * Collects every matching id first by walking pages (current is incremented here, unlike the
     * delete loops), then deletes them. With refreshCache it claims one key per source, skips rows
     * of sources locked elsewhere and reloads with operation type 1; without it all rows are
     * deleted with no reload. Target-type cache and broadcast follow.
     */
    @Override
    public UpdatePermissionDetail deletePermissionAndGetDetail(PermissionShareBean permissionShareBean, UpdatePermissionParams params) {
        UpdatePermissionDetail updatePermissionDetail = new UpdatePermissionDetail();
        updatePermissionDetail.setStartTime(System.currentTimeMillis());
        updatePermissionDetail.setSuccess(false);
        updatePermissionDetail.setSync(true);
        updatePermissionDetail.setParams(params);
        if (StringUtils.isEmpty(permissionShareBean.getTenantKey())) {
            permissionShareBean.setTenantKey(permissionHrmSource.getCurrentTenantKey());
        }
        String tenantKey = permissionShareBean.getTenantKey();
        String tableName = permissionShareBean.getTableName();
        String permissionId = permissionShareBean.getPermissionId();
        String permissionTableName = tableName + "_ph_" + permissionId;
        List<Long> shareBeanIdList = new ArrayList<>();
        int current = 1;
        int size = 1000;
        boolean hasNext = true;
        while (hasNext) {
            Page<PermissionShareBean> page = new Page<>(current, size);
            Page<PermissionShareBean> permissionShareBeanPage = permissionShareMapper.findPermissionSourceIdTenantKey(page, permissionShareBean);
            List<PermissionShareBean> permissionShareBeanList = permissionShareBeanPage.getRecords();
            for (PermissionShareBean shareBean : permissionShareBeanList) {
                shareBeanIdList.add(shareBean.getId());
            }
            // Stops when the mapper's page reports no further page.
            hasNext = permissionShareBeanPage.hasNext();
            current ++;
        }
        if (shareBeanIdList.size() > 0) {
            // Rows are re-read by id for lock keys and messages.
            List<PermissionShareBean> permissionShareBeans = permissionShareMapper.getByIds(shareBeanIdList, tenantKey, tableName, permissionId);
            List<PermissionShareBean> deleteShareBeans = new ArrayList<>();
            if (params.isRefreshCache()) {
                List<PermissionShareBean> lockedShareBeans = new ArrayList<>();
                List<PermissionShareBean> deleteNoLockShareBeans = new ArrayList<>();
                List<String> lockKeys = new ArrayList<>();
                List<Long> deleteShareBeanIds = new ArrayList<>();
                for (PermissionShareBean shareBean : permissionShareBeans) {
                    String lockKey = "REFRESHCACHEKEY:" + permissionTableName + "_" + shareBean.getSourceId();
                    // Rows sharing a source already claimed in this call are deleted under that
                    // claim.
                    if (lockKeys.contains(lockKey)) {
                        // 相同源id的刷新集合,里面只保留一个刷新即可
                        deleteNoLockShareBeans.add(shareBean);
                        deleteShareBeanIds.add(shareBean.getId());
                    } else  if (!baseCache.containsKey("DATA_PERMISSION", lockKey)){
                        Map<String, Object> refreshCacheValue = new HashMap<>();
                        refreshCacheValue.put("methodName", "deletePermissionAndGetDetail");
                        refreshCacheValue.put("setCacheTime", System.currentTimeMillis());
                        refreshCacheValue.put("UpdatePermissionParams", params);
                        baseCache.set("DATA_PERMISSION", lockKey, 1);
                        lockKeys.add(lockKey);
                        deleteNoLockShareBeans.add(shareBean);
                        deleteShareBeanIds.add(shareBean.getId());
                    } else {
                        // Rows of sources locked by another refresh are kept and reported as
                        // failed.
                        shareBeanIdList.remove(shareBean.getId());
                        lockedShareBeans.add(shareBean);
                    }
                }
                updatePermissionDetail.setFailShareBeans(lockedShareBeans);
                deleteShareBeans.addAll(deleteNoLockShareBeans);
                if (!deleteShareBeanIds.isEmpty()) {
                    try {
                        // Only the rows claimed in this call are deleted; other locked rows stay.
                        permissionShareMapper.deleteByIdList(deleteShareBeanIds, tableName, permissionId, tenantKey);
                        updatePermissionDetail.setSuccess(true);
                        for (PermissionShareBean shareBean : deleteNoLockShareBeans) {
                            shareBean.setPermissionId(permissionId);
                            shareBean.setTableName(tableName);
                        }
                        boolean isSync = dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(deleteNoLockShareBeans, 1, lockKeys, params);
                        updatePermissionDetail.setSync(isSync);
                    } catch (Exception e) {
                        // On failure every key taken here is released; rows already deleted stay
                        // deleted.
                        for (String lockKey : lockKeys) {
                            baseCache.del("DATA_PERMISSION", lockKey);
                        }
                        logger.error("更新sourceIdsByEmployee缓存失败", e);
                    }
                }
            }else{
                deleteShareBeans.addAll(permissionShareBeans);
                permissionShareMapper.deleteByIdList(shareBeanIdList, tableName, permissionId, tenantKey);
                updatePermissionDetail.setSuccess(true);
            }
            // 处理 targetType
            try {
                String shareTable = tableName + "_ph_" + permissionId;
                if (dataPermissionConfig.isEnableTargetTypeCache(shareTable)) {
                    deleteShareBeans.forEach(shareBean -> {
                        List<Integer> cachedTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
                        if (!cachedTargetTypes.contains(shareBean.getTargetType())) {
                            cachedTargetTypes.add(shareBean.getTargetType());
                            dataPermissionCache.delTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
                            dataPermissionCache.setTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId(), cachedTargetTypes);
                        }
                        // -666666L is the source id of the list-wide target type entry
                        List<Integer> cachedListTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L);
                        if (!cachedListTargetTypes.contains(shareBean.getTargetType())) {
                            cachedListTargetTypes.add(shareBean.getTargetType());
                            dataPermissionCache.delTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L);
                            dataPermissionCache.setTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L, cachedListTargetTypes);
                        }
                    });
                }
            } catch (Exception e) {
                logger.error("更新targetType缓存失败", e);
            }
            try {
                for (PermissionShareBean shareBean : deleteShareBeans) {
                    shareBean.setPermissionId(permissionId);
                    shareBean.setTableName(tableName);
                }
                // Operation type 1 marks deletions.
                sendPermissionShareChangeMsg(deleteShareBeans, 1);
            } catch (Exception e) {
                logger.error("sendPermissionShareChangeMsg error",e);
            }
        }
        return updatePermissionDetail;
    }

    /**
     * Same as the bean variant but with an explicit id list, copied so the caller's list is not
     * changed.
     */
    @Override
    public UpdatePermissionDetail deletePermissionAndGetDetail(String permissionId, String tableName, String tenantKey, List<Long> ids, UpdatePermissionParams params) {
        UpdatePermissionDetail updatePermissionDetail = new UpdatePermissionDetail();
        updatePermissionDetail.setStartTime(System.currentTimeMillis());
        updatePermissionDetail.setSuccess(false);
        updatePermissionDetail.setSync(true);
        updatePermissionDetail.setParams(params);
        String permissionTableName = tableName + "_ph_" + permissionId;
        List<Long> shareBeanIdList = new ArrayList<>(ids);
        if (shareBeanIdList.size() > 0) {
            // Rows are read by id to learn their source ids for the lock keys.
            List<PermissionShareBean> permissionShareBeans = permissionShareMapper.getByIds(shareBeanIdList, tenantKey, tableName, permissionId);
            List<PermissionShareBean> deleteShareBeans = new ArrayList<>();
            if (params.isRefreshCache()) {
                List<PermissionShareBean> lockedShareBeans = new ArrayList<>();
                List<PermissionShareBean> deleteNoLockShareBeans = new ArrayList<>();
                List<String> lockKeys = new ArrayList<>();
                List<Long> deleteShareBeanIds = new ArrayList<>();
                for (PermissionShareBean shareBean : permissionShareBeans) {
                    String lockKey = "REFRESHCACHEKEY:" + permissionTableName + "_" + shareBean.getSourceId();
                    if (lockKeys.contains(lockKey)) {
                        // 相同源id的刷新集合,里面只保留一个刷新即可
                        deleteNoLockShareBeans.add(shareBean);
                        deleteShareBeanIds.add(shareBean.getId());
                    } else if (!baseCache.containsKey("DATA_PERMISSION", lockKey)) {
                        Map<String, Object> refreshCacheValue = new HashMap<>();
                        refreshCacheValue.put("methodName", "deletePermissionAndGetDetail2");
                        refreshCacheValue.put("setCacheTime", System.currentTimeMillis());
                        refreshCacheValue.put("UpdatePermissionParams", params);
                        // The stored value records method, time and params for this claim.
                        baseCache.set("DATA_PERMISSION", lockKey, refreshCacheValue);
                        lockKeys.add(lockKey);
                        deleteNoLockShareBeans.add(shareBean);
                        deleteShareBeanIds.add(shareBean.getId());
                    } else {
                        shareBeanIdList.remove(shareBean.getId());
                        lockedShareBeans.add(shareBean);
                    }
                }
                updatePermissionDetail.setFailShareBeans(lockedShareBeans);
                deleteShareBeans.addAll(deleteNoLockShareBeans);
                if (!deleteShareBeanIds.isEmpty()) {
                    try {
                        permissionShareMapper.deleteByIdList(deleteShareBeanIds, tableName, permissionId, tenantKey);
                        updatePermissionDetail.setSuccess(true);
                        for (PermissionShareBean shareBean : deleteNoLockShareBeans) {
                            shareBean.setPermissionId(permissionId);
                            shareBean.setTableName(tableName);
                        }
                        boolean isSync = dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(deleteNoLockShareBeans, 1, lockKeys, params);
                        updatePermissionDetail.setSync(isSync);
                    } catch (Exception e) {
                        for (String lockKey : lockKeys) {
                            baseCache.del("DATA_PERMISSION", lockKey);
                        }
                        logger.error("更新sourceIdsByEmployee缓存失败", e);
                    }
                }
            } else {
                deleteShareBeans.addAll(permissionShareBeans);
                permissionShareMapper.deleteByIdList(shareBeanIdList, tableName, permissionId, tenantKey);
                updatePermissionDetail.setSuccess(true);
            }
            // 处理 targetType
            try {
                String shareTable = tableName + "_ph_" + permissionId;
                if (dataPermissionConfig.isEnableTargetTypeCache(shareTable)) {
                    deleteShareBeans.forEach(shareBean -> {
                        List<Integer> cachedTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
                        if (!cachedTargetTypes.contains(shareBean.getTargetType())) {
                            cachedTargetTypes.add(shareBean.getTargetType());
                            dataPermissionCache.delTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
                            dataPermissionCache.setTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId(), cachedTargetTypes);
                        }
                        // -666666L is the source id of the list-wide target type entry
                        List<Integer> cachedListTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L);
                        if (!cachedListTargetTypes.contains(shareBean.getTargetType())) {
                            cachedListTargetTypes.add(shareBean.getTargetType());
                            dataPermissionCache.delTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L);
                            dataPermissionCache.setTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), -666666L, cachedListTargetTypes);
                        }
                    });
                }
            } catch (Exception e) {
                logger.error("更新targetType缓存失败", e);
            }
            try {
                for (PermissionShareBean shareBean : deleteShareBeans) {
                    shareBean.setPermissionId(permissionId);
                    shareBean.setTableName(tableName);
                }
                sendPermissionShareChangeMsg(deleteShareBeans, 1);
            } catch (Exception e) {
                logger.error("sendPermissionShareChangeMsg error",e);
            }
        }
        return updatePermissionDetail;
    }

    /**
     * Stamps the param's permission id on each returned row.
     */
    @Override
    public List<PermissionShareBean> findPermission(PermissionShareBeanParam permissionShareBeanParam) {
        if (StringUtils.isEmpty(permissionShareBeanParam.getTenantKey())) {
            permissionShareBeanParam.setTenantKey(permissionHrmSource.getCurrentTenantKey());
        }
        List<PermissionShareBean> permissionList = permissionShareMapper.findPermissionByParam(permissionShareBeanParam);
        String permissionId = permissionShareBeanParam.getPermissionId();
        for (PermissionShareBean permissionShareBean : permissionList) {
            permissionShareBean.setPermissionId(permissionId);
        }
        return permissionList;
    }

    /**
     * 查询权限信息
     *
     * @param page
     * @param permissionShareBean
     * @return Page<PermissionShareBean>
     */
    @Override
    public Page<PermissionShareBean> findPermissionByPage(
            Page<PermissionShareBean> page, PermissionShareBean permissionShareBean) {
        // Fills a missing tenant key from the current context before paging.
        if (StringUtils.isEmpty(permissionShareBean.getTenantKey())) {
            permissionShareBean.setTenantKey(permissionHrmSource.getCurrentTenantKey());
        }
        return permissionShareMapper.findPermissionByPage(page, permissionShareBean);
    }

    @Override
    public List<Long> getEmployeeIdBySourceIdwithTargetTypeAsOne(Long sourceId, String tenantKey, String tableName, String permissionId, Integer permissionType) {
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = permissionHrmSource.getCurrentTenantKey();
        }
        // The target type passed to the mapper is fixed at 1.
        return permissionShareMapper.getTargetIdBySourceId(sourceId, 1, tenantKey, tableName, permissionId, permissionType);
    }

    @Override
    public Page<PermissionShareBean> findPermissionByPageTargetTypes(Page<PermissionShareBean> page, PermissionShareBean permissionShareBean, String targetTypes) {
        if (StringUtils.isEmpty(permissionShareBean.getTenantKey())) {
            permissionShareBean.setTenantKey(permissionHrmSource.getCurrentTenantKey());
        }
        return permissionShareMapper.findPermissionByPageTargetTypes(page, permissionShareBean, targetTypes);
    }

    /***
     * find list of employees in PermissionShare by given params (sourceId && targetType && permissionTypeCompare && permissionTypeList)
     * @param sourceId -> 源数据id
     * @param targetType -> 对象类型
     * @param permissionTypeCompare -> 权限比较方式
     * @param permissionTypes -> 查询的属性范围
     * @Param permissionType -> 权限类型
     * @return
     */
    @Override
    public List<SimpleEmployee> findByIdAndPermissionTypes(long sourceId, int targetType, String permissionTypeCompare, List<Integer> permissionTypes,
                                                           Integer permissionType, String tenantKey, String tableName, String permissionId) {
        // Direct mapper call; no tenant fallback is applied here.
        return permissionShareMapper.findByIdAndPermissionTypes(sourceId, targetType, permissionTypeCompare, permissionTypes, permissionType, tenantKey, tableName, permissionId);
    }

    /***
     * query list of shareEntry by given ids (roleIds or sourceIds)
     * @param sourceIds
     * @return
     */
    @Override
    public List<SimpleEmployee> queryShareEntryByIds(List<Long> sourceIds, Integer permissionType, String tenantKey, String tableName, String permissionId) {
        return permissionShareMapper.queryShareEntryByIds(sourceIds, permissionType, tenantKey, tableName, permissionId);
    }

    /***
     * 查询授权角色ids
     *
     * @param targetId
     * @return
     */
    @Override
    public List<Long> queryRoleIds(Long targetId, List<Integer> permissionTypes, String tenantKey, String tableName, String permissionId) {
        return permissionShareMapper.queryRoleIds(targetId, permissionTypes, tenantKey, tableName, permissionId);
    }

    /***
     * get all impact of origin shareEntry by given reference ( sourceId && targetId && permissionTypeCompare && permissionType)
     * @param sourceIds    源数据
     * @param targetIds    对象id
     * @param permissionTypeCompare
     * @Param permissionType -> 权限类型
     * @param tableName
     * @param permissionId
     * @return
     */
    @Override
    public List<PermissionShareBeanExt> getAllDeleteShareEntry(List<Long> sourceIds, List<Long> targetIds, String permissionTypeCompare, Integer permissionType, String tenantKey, String tableName, String permissionId) {
        return permissionShareMapper.getAllDeleteShareEntry(sourceIds, targetIds, permissionTypeCompare, permissionType, tenantKey, tableName, permissionId);
    }

    @Override
    public List<PermissionShareBean> getByEntityIdsAndTypes(List<Long> sourceIds, List<Integer> permissionTypes,
                                                            List<Long> targetTypes, String tenantKey, String tableName, String permissionId) {
        return permissionShareMapper.getByEntityIdsAndTypes(sourceIds, permissionTypes, targetTypes, tenantKey, tableName, permissionId);
    }

    @Override
    public List<PermissionShareBean> getBySourceIds(List<Long> sourceIds, String tenantKey, String tableName,
                                                    String permissionId) {
        // An empty list returns without a query; a null list would throw on isEmpty.
        if (sourceIds.isEmpty()) {
            return new ArrayList<PermissionShareBean>();
        }
        return permissionShareMapper.getBySourceIds(sourceIds, tenantKey, tableName, permissionId, null);
    }

    @Override
    public Map<Long, List<Long>> getEmployeeIdBySourceIds(List<Long> sourceIds, String tenantKey, String tableName,
                                                          String permissionId, Integer permissionType) {
        // Includes external and non-normal employees; slave defaults to true in the private
        // overload.
        return getEmployeeIdBySourceIds(sourceIds, tenantKey, tableName, permissionId, permissionType, true, true);
    }

    @Override
    public Map<Long, List<Long>> getEmployeeIdBySourceIdsWithoutExternal(List<Long> sourceIds, String tenantKey, String tableName, String permissionId, Integer permissionType) {
        // Excludes external and non-normal employees and includes slave.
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
        List<PermissionShareBean> shareBeanList = permissionShareMapper.getBySourceIds(sourceIds, tenantKey, tableName, permissionId, permissionType);
        if (CollectionUtils.isEmpty(shareBeanList)) {
            return map;
        }
        Map<Long, List<PermissionShareBean>> sourceIdMap = new HashMap<>();
        //1.按sourceId对共享数据进行分组
        for (PermissionShareBean permissionShareBean : shareBeanList) {
            Long sourceId = permissionShareBean.getSourceId();
            permissionShareBean.setPermissionId(permissionId);
            permissionShareBean.setTableName(tableName);
            // Rows are stamped with table and permission id while grouping, because the employee
            // resolver needs them.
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
        // Slave employees are included by default.
        return getEmployeeIdBySourceIds(sourceIds, tenantKey, tableName, permissionId, permissionType, containExternal, containNotNormal, true);
    }

    /**
     * 通过共享数据的id查询出所有有权限的员工id
     */
    private Map<Long, List<Long>> getEmployeeIdBySourceIds(List<Long> sourceIds, String tenantKey, String tableName,
                                                           String permissionId, Integer permissionType, boolean containExternal, boolean containNotNormal, boolean containSlave) {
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
        // The second argument is the number of groups, not their size. Example: 25 sources give 10
        // groups of 3,3,3,3,3,2,2,2,2,2; 4 sources give 4 groups of 1.
        List<Map<Long, List<PermissionShareBean>>> sourceIdGroupList = splitByGroupSize(sourceIdMap, 10);
        //3.利用线程池进行并发计算
        final CountDownLatch countDownLatch = new CountDownLatch(sourceIdGroupList.size());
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
     * Same grouping and parallel resolution as above, starting from given rows instead of a query,
     * and using the five-argument employee resolver without the slave flag; it clears the cache
     * container at the end.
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

    /**
     * Builds one UNION ALL query over all target types for an employee and returns the matching
     * source ids. The per-type fragments come from buildSql using the employee's security level
     * and external flag. Blank permission id or table name, or no target types, yields an empty
     * list.
     */
    @SuppressWarnings({"unchecked"})
    @Override
    public List<Long> getSourceIdsByEmployeeId(Long employeeId, String tenantKey, String tableName,
                                               String permissionId, Integer permissionType) {
        List<Long> sourceIds = new ArrayList<>();

        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return sourceIds;
        }
        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setPermissionId(permissionId);
        permissionShareBean.setTableName(tableName);
        permissionShareBean.setTenantKey(tenantKey);

        // Target types come from the cache-aware lookup, which may start an async load and answer
        // from the direct query meanwhile.
        List<Integer> targetTypeList = this.getTargetTypeByCache(tableName, permissionId, tenantKey);
        if (targetTypeList == null || targetTypeList.isEmpty()) {
            return sourceIds;
        }
        // From here on tableName is the share table name given to buildSql.
        tableName = tableName + "_ph_" + permissionId;

        Map<String, Object> param = new HashMap<>();
        param.put("permissionTargetId", employeeId);
        StringBuilder sqlBuilder = new StringBuilder();
        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);
        // Security level and external flag are computed once for the employee in param and reused
        // for every fragment.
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
                // The separator depends on the index, so a trailing " union all " remains when the
                // last types give no SQL. Example: types [1, 5, 9] with 9 returning null yields
                // "s1 union all s5 union all ".
                if (i < len - 1) {
                    sqlBuilder.append(" union all ");
                }
            }
        }
        // The thread-local container used while building SQL is cleared before the query runs.
        PermissionCacheContainer.permissionContainer.remove();
        String sqlBuilderStr = sqlBuilder.toString();
        if (StringUtils.isBlank(sqlBuilderStr)) {
            return sourceIds;
        }
        if (sqlBuilderStr.endsWith(" union all ")) {
            // Cutting 10 characters drops "union all " and leaves the leading space of the
            // separator.
            sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 10);
        }
        // Every "*" in the SQL becomes "source_id", turning each "select *" fragment into a
        // source-id select.
        sqlBuilderStr = sqlBuilderStr.replace("*", "source_id");

        return permissionShareMapper.hasPermissionsSourceIds(sqlBuilderStr, param);
    }

    /**
     * Cached variant: returns the cached list when present, otherwise runs two queries, one for
     * target types other than 14 and 1411 OR-ed together and one for those two types, concatenates
     * their source ids and caches the result, even when empty. Duplicates across the two queries
     * are kept.
     */
    @SuppressWarnings({"unchecked"})
    @Override
    public List<Long> getSourceIdsByEmployeeId2(Long employeeId, String tenantKey, String tableName,
                                                String permissionId, Integer permissionType) {
        List<Long> sourceIds = new ArrayList<>();

        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return sourceIds;
        }

        List<Long> sourceIdsByEmployeeCache = this.dataPermissionCache.getSourceIdsByEmployeeCache(permissionId, tableName, tenantKey, employeeId, permissionType);
        // A cached empty list counts as a hit, since only null means missing.
        if(sourceIdsByEmployeeCache != null){
            logger.info("getSourceIdsByEmployeeId2 cache hit!");
            return sourceIdsByEmployeeCache;
        }else{
            logger.info("getSourceIdsByEmployeeId2 {} {} cache not hit!", permissionId, tableName);
        }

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

        // The resolved tenant is used for the table and the filter, while the fragments still
        // receive the caller's tenantKey.
        String currentTenantKey = null;
        if (StringUtils.isNotEmpty(tenantKey)) {
            currentTenantKey = tenantKey;
        } else{
            currentTenantKey = permissionHrmSource.getCurrentTenantKey();
            logger.info("buildSql currentTenantKey : {} ",currentTenantKey);
        }

        // Rewritten to the physical sharding table, so both queries hit the tenant's table.
        shareTable = shardingTable.getShardingShareTable(currentTenantKey, shareTable);

        // 目标类型不是1411、14的共享
        StringBuilder sql = new StringBuilder("select source_id from ").append(shareTable);
        // Tenant and permission type go through appendIn with the shared param map rather than
        // being concatenated.
        sql.append(" where tenant_key = ").append(appendIn(currentTenantKey, param));
        sql.append(" and ( delete_type = 0 OR delete_type IS NULL ) ");
        sql.append(" and permission_type = ").append(appendIn(permissionType, param));
        sql.append(" and ( ");
        StringBuilder partSql0 = new StringBuilder("");
        int len = targetTypeList.size();
        for (int i = 0; i < len; i++) {
            Integer targetType  = targetTypeList.get(i);
            // Types 14 and 1411 are left for the second query.
            if(targetType != 1411 && targetType != 14) {
                String appendSql = buildSql3(permissionHrmSource, targetType, permissionId, shareTable, permissionType, param,
                        tenantKey, isSupportSecLevel, targetSecLevel, external, null);
                if (null != appendSql) {
                    partSql0.append(appendSql);
                    // Separators follow the index in the full list, so one may trail; it is
                    // trimmed below.
                    if (i < len - 1) {
                        partSql0.append(" OR ");
                    }
                }
            }
        }

        String sqlBuilderStr = sql.append(partSql0).toString();
        // Runs only if some fragment was produced; otherwise this half adds nothing.
        if (StringUtils.isNotBlank(partSql0)){
            if (sqlBuilderStr.endsWith(" OR ")) {
                sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 4);
            }
            // Closes the "and ( " opened above.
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
            // Second pass takes only types 14 and 1411.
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
        if (StringUtils.isNotBlank(partSql)){
            if (sqlBuilderStr.endsWith(" OR ")) {
                sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 4);
            }
            sqlBuilderStr = sqlBuilderStr + ")";
            sourceIds.addAll(permissionShareMapper.hasPermissionsSourceIds(sqlBuilderStr, param));
        }

        PermissionCacheContainer.permissionContainer.remove();

        // Stored even when empty, which then counts as a hit on the next call.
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
        // True when the mapper's count is positive.
        return permissionShareMapper.isRole(sourceId, targetId, permissionType, targetType, tenantKey, tableName, permissionId) > 0;
    }

    @Override
    public List<PermissionShareBeanExt> queryByShareEntry(Long id, Long sourceId, Long targetId, Integer permissionType,
                                                          String tenantKey, String tableName, String permissionId) {
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = permissionHrmSource.getCurrentTenantKey();
        }
        // Fills a missing tenant key from the current context before querying.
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
        // Subordinates are resolved first and passed to the mapper with the user id.
        List<Long> subordinates = permissionHrmSource.getSubordinates(userId, tenantKey);
        return permissionShareMapper.querySubordinatePermissionBySourceIds2(sourceIds, subordinates, userId, tenantKey, tableName, permissionId);
    }

    /**
     * Deprecated stub that returns 0.
     */
    @Deprecated
    @Override
    public Integer querySubordinatePermissionBySourceIds(List<Long> sourceIds, Long userId, String tenantKey, String tableName, String permissionId) {
        return 0;
    }

    @Override
    public Boolean extraHasPermissionForMode(String permissionId, long sourceId,
                                             String tableName, String permissionType, String compare, Long targetId, String tenantKey, Long extraId, Long objId) {
        // No extra SQL; the objId filter below applies when objId is positive.
        return extraHasPermissionForMode(permissionId, sourceId, tableName, permissionType, compare, targetId, tenantKey, extraId, objId, null);
    }

    /**
     * 此方法针对由一个源对象来请求的，即新闻、文档等功能，
     * 这类的业务请求就是拿自己的来源和请求者关联的授权中查寻
     *
     * @param permissionId      权限id
     * @param sourceId          当前操作的记录id
     * @param tableName         当前操作的表名
     * @param permissionType    权限类型
     * @param compare           权限对比值
     * @param targetId          权限请求者对象id
     * @param tenantKey         租户key
     * @param extraId           兼职信息id
     * @param objId             syscategory 表中的id  可空
     * @param extendSql         sql拓展，如果不为空，则使用此sql，而不使用 objId
     * @return boolean
     */
    @Override
    public Boolean extraHasPermissionForMode(String permissionId, long sourceId, String tableName,
                                             String permissionType, String compare, Long targetId, String tenantKey,
                                             Long extraId, Long objId, String extendSql) {
        if(sourceId == 0){
            return false;
        }
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return false;
        }
        //验证是否离职
        if (permissionHrmSource.isUnavailablePerson()) {
            logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
            return false;
        }
        // tableName becomes the share table name, which getTargetType keeps as its key because it
        // contains "_ph_".
        tableName = tableName + "_ph_" + permissionId;
        List<PermissionShareBean> sourceAndTargetList = null;
        // wfc_share uses the table's target types with source type 1 and no source id, so its
        // pairs never take the source_id condition below.
        if ("wfc_share".equals(permissionId)) {
            sourceAndTargetList = new ArrayList<>();
            List<Integer> list = getTargetType(tableName, permissionId, null);
            for (Integer targetType : list) {
                PermissionShareBean p = new PermissionShareBean();
                p.setSourceType(1);
                p.setTargetType(targetType);
                sourceAndTargetList.add(p);
            }
        } else {
            //查询在permissionId in sharding table中的 source_type、target_type
            sourceAndTargetList = permissionShareMapper.findSourceAndTarget(sourceId, tableName, permissionType, tenantKey);
        }
        if(sourceAndTargetList == null || sourceAndTargetList.isEmpty()) {
            return false;
        }
        Map<String, Object> param = new HashMap<>();
        if (targetId != null) {
            param.put("permissionTargetId", targetId);
        }
        //获取兼职人员信息
        SimpleEmployee extraEmployee = hrmCommonExtraOrganizationService.getPartTimeEmployeeInfo(extraId);
        if (Objects.isNull(extraEmployee)) {
            return false;
        }
        //以兼职记录的id作为人员id
        extraEmployee.setId(extraId);
        int targetSecLevel = getTargetSecLevel(tenantKey, param);
        boolean external = getExternal(tenantKey, param);
        for (PermissionShareBean sourceAndTarget : sourceAndTargetList) {//对象或来源类型或叫条件
            Integer sourceType = sourceAndTarget.getSourceType();
            Integer targetType = sourceAndTarget.getTargetType();
            Long sourceDataid = sourceAndTarget.getSourceId();
            String sql = buildSqlForExtra(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, true, extraEmployee, targetSecLevel, external, permissionId);
            if(null == sql){
                continue;
            }
            // Pairs whose own source id is positive and whose source type is not -21 or -61..-64
            // require source_id to equal the checked id. Type -21 matches rows with source_id -1
            // or null. Types -61..-64 add no source condition.
            if (sourceType != -21 && Objects.nonNull(sourceDataid) && sourceDataid > 0
                    && sourceType != -61 && sourceType != -62 && sourceType != -63 && sourceType != -64
            ) {//形式 and source_id = #{param.?}
                // Each bound value gets a fresh uuid key so several fragments can share the param
                // map without clashing.
                String uuid = uuid();
                String key = "p_" + uuid;
                param.put(key, sourceId);
                sql += " and source_id = #{param." + key + "} ";
            } else if(sourceType == -21){
                sql += " and (source_id=-1 or source_id is null) ";
            }
            if (Objects.nonNull(objId) && objId > 0) {
                if (StringUtils.isEmpty(extendSql)) {
                    // With objId positive, rows are limited to permission configs whose
                    // ebdf_permission belong_id equals objId.
                    sql += (" and permission_config_id in (select id from ebdf_permission where belong_id=" + objId + ") ");
                } else {
                    // extendSql is appended as given, so it must start with its own connector such
                    // as " and ".
                    sql += extendSql;
                }
            }

            int count = permissionShareMapper.hasPermission2(sql, param);
            if (count > 0) {
                // The thread-local container is cleared on both the early return and the final
                // return.
                PermissionCacheContainer.permissionContainer.remove();
                return true;
            }

        }
        //清除缓存
        PermissionCacheContainer.permissionContainer.remove();
        return false;
    }

    /**
     * 此方法针对由一个或多个源对象来请求的，即列表如微博的新闻列表，邮件列表、文档列表等功能，
     * 这类的业务请求就多个源对象的id以及请求者关联的授权中查寻
     *
     * @param permissionId   权限id
     * @param sourceIds      当前操作的记录id列表
     * @param sourceSubId    子来源id
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @param targetId       权限请求者对象id
     * @param tenantKey      租户key
     * @param extraId     兼职信息id
     * @param objId          syscategory 表中的id  可空
     * @return 返回所有有权限的id **可能返回空**
     */
    @Override
    public List<PermissionShareBean> extraHasPermissionForMode(String permissionId, long[] sourceIds, long sourceSubId,
                                                               String tableName, String permissionType, String compare, Long targetId, String tenantKey,
                                                               Long extraId, Long objId) {
        // No extendSql; the objId filter applies when objId is positive.
        return extraHasPermissionForMode(permissionId, sourceIds, sourceSubId, tableName, permissionType, compare, targetId, tenantKey, extraId, objId, null);
    }

    /**
     * 此方法针对由一个或多个源对象来请求的，即列表如微博的新闻列表，邮件列表、文档列表等功能，
     * 这类的业务请求就多个源对象的id以及请求者关联的授权中查寻
     *
     * @param permissionId   权限id
     * @param sourceIds      当前操作的记录id列表
     * @param sourceSubId    子来源id
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @param targetId       权限请求者对象id
     * @param tenantKey      租户key
     * @param extraId     兼职信息id
     * @param objId          syscategory 表中的id  可空
     * @param extendSql      sql拓展，如果不为空，则使用此sql，而不使用 objId
     * @return 返回所有有权限的id **可能返回空**
     */
    @Override
    public List<PermissionShareBean> extraHasPermissionForMode(String permissionId, long[] sourceIds, long sourceSubId,
                                                               String tableName, String permissionType, String compare, Long targetId, String tenantKey,
                                                               Long extraId, Long objId, String extendSql) {
        if (sourceIds == null || sourceIds.length == 0) {
            return null;
        }
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return null;
        }
        //验证是否离职
        if (permissionHrmSource.isUnavailablePerson()) {
            logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
            return null;
        }
        tableName = tableName + "_ph_" + permissionId;
        List<PermissionShareBean> sourceAndTargetList = null;
        if ("wfc_share".equals(permissionId)) {
            sourceAndTargetList = new ArrayList<>();
            List<Integer> list = getTargetType(tableName, permissionId, null);
            for (Integer targetType : list) {
                PermissionShareBean p = new PermissionShareBean();
                p.setSourceType(1);
                p.setTargetType(targetType);
                sourceAndTargetList.add(p);
            }
        } else {
            //查询在permissionId in sharding table中的 source_type、target_type
            sourceAndTargetList = permissionShareMapper.findSourceAndTarget2(sourceIds, tableName, permissionType, tenantKey);
        }
        if(sourceAndTargetList == null || sourceAndTargetList.isEmpty()) {
            return null;
        }
        Map<String, Object> param = new HashMap<>();
        if (targetId != null) {
            param.put("permissionTargetId", targetId);
        }
        //获取兼职人员信息
        SimpleEmployee extraEmployee = hrmCommonExtraOrganizationService.getPartTimeEmployeeInfo(extraId);
        if (Objects.isNull(extraEmployee)) {
            return new ArrayList<>();
        }
        //以兼职记录的id作为人员id
        extraEmployee.setId(extraId);
        StringBuilder sqlBuilder = new StringBuilder();
        int targetSecLevel = getTargetSecLevel(tenantKey, param);
        boolean external = getExternal(tenantKey, param);
        int len = sourceAndTargetList.size();
        for (int i = 0; i < len; i++) {
            PermissionShareBean sourceAndTarget = sourceAndTargetList.get(i);
            Integer sourceType = sourceAndTarget.getSourceType();
            Integer targetType = sourceAndTarget.getTargetType();
            String sql = buildSqlForExtra(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, false, extraEmployee, targetSecLevel, external, permissionId);
            if(null == sql){
                continue;
            }
            // Non -21 pairs bind each id. Example: ids [4, 8] add " and source_id in
            // (#{param.p_a},#{param.p_b})".
            if (sourceType != -21) {
                sql += " and source_id in (";
                int size = sourceIds.length;
                for (int j = 0; j < size; j++) {
                    String uuid = uuid();
                    String key = "p_" + uuid;
                    param.put(key, sourceIds[j]);
                    sql += "#{param." + key + "}";
                    if (j < size - 1) {
                        sql += ",";
                    }
                }
                sql += ")";
            } else{
                sql += " and (source_id=-1 or source_id is null) ";
            }
            // source_type is appended as a literal from the pair's Integer value.
            sql += " and source_type = " + sourceType;
            if (Objects.nonNull(objId) && objId > 0) {
                if (StringUtils.isEmpty(extendSql)) {
                    sql += (" and permission_config_id in (select id from ebdf_permission where belong_id=" + objId + ") ");
                } else {
                    sql += extendSql;
                }
            }
            sqlBuilder.append(sql);
            if (i < len - 1) {
                sqlBuilder.append(" union all ");
            }

        }
        //清除缓存
        PermissionCacheContainer.permissionContainer.remove();
        String sqlBuilderStr = sqlBuilder.toString();
        //防止无数据时，sql不完整的情况，一般不会出现，以防万一
        if (StringUtils.isBlank(sqlBuilderStr)) {
            // With no fragment at all, a query that matches nothing keeps the mapper call valid.
            sqlBuilderStr = "select * from " + tableName + " where 1=-1";
        } else {
            // Removes "union all " left by a skipped last fragment.
            if (sqlBuilderStr.endsWith(" union all ")) {
                sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 10);
            }
        }
        return permissionShareMapper.hasPermissions(sqlBuilderStr, param);
    }


    /**
     * 此方法针对由一个或多个源对象来请求的，即列表如微博的新闻列表，邮件列表、文档列表等功能，
     * 这类的业务请求就多个源对象的id以及请求者关联的授权中查寻
     *
     * @param permissionId   权限id
     * @param sourceId       当前操作的记录id
     * @param sourceSubId    子来源id，为-1时按记录id查询
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @param targetId       权限请求者对象id
     * @param tenantKey      租户key
     * @param extraId     兼职信息id
     * @param objId          syscategory 表中的id  可空
     * @return 返回所有有权限的id **可能返回空**
     */
    @Override
    public List<PermissionShareBean> extraHasPermissionForMode(String permissionId, long sourceId, long sourceSubId,
                                                               String tableName, String permissionType, String compare, Long targetId, String tenantKey,
                                                               Long extraId, Long objId) {
        // No extendSql.
        return extraHasPermissionForMode(permissionId, sourceId, sourceSubId, tableName, permissionType, compare,
                targetId, tenantKey, extraId, objId, null);
    }

    /**
     * 此方法针对由一个或多个源对象来请求的，即列表如微博的新闻列表，邮件列表、文档列表等功能，
     * 这类的业务请求就多个源对象的id以及请求者关联的授权中查寻
     *
     * @param permissionId   权限id
     * @param sourceId       当前操作的记录id
     * @param sourceSubId    子来源id，为-1时按记录id查询
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @param targetId       权限请求者对象id
     * @param tenantKey      租户key
     * @param extraId     兼职信息id
     * @param objId          syscategory 表中的id  可空
     * @param extendSql          sql拓展，如果不为空，则使用此sql，而不使用 objId
     * @return 返回所有有权限的id **可能返回空**
     */
    @Override
    public List<PermissionShareBean> extraHasPermissionForMode(String permissionId, long sourceId, long sourceSubId,
                                                               String tableName, String permissionType, String compare, Long targetId, String tenantKey,
                                                               Long extraId, Long objId, String extendSql) {
        // Single-source list variant: sourceSubId -1 looks pairs up by source id, any other value
        // by sub id. Same null, empty-list and fragment rules as the array variant.
        if(sourceId == 0){
            return null;
        }
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return null;
        }
        //验证是否离职
        if (permissionHrmSource.isUnavailablePerson()) {
            logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
            return null;
        }
        tableName = tableName + "_ph_" + permissionId;
        List<PermissionShareBean> sourceAndTargetList = null;
        if ("wfc_share".equals(permissionId)) {
            sourceAndTargetList = new ArrayList<>();
            List<Integer> list = getTargetType(tableName, permissionId, null);
            for (Integer targetType : list) {
                PermissionShareBean p = new PermissionShareBean();
                p.setSourceType(1);
                p.setTargetType(targetType);
                sourceAndTargetList.add(p);
            }
        } else {
            if (sourceSubId == -1) {
                //查询在permissionId in sharding table中的 source_type、target_type
                sourceAndTargetList = permissionShareMapper.findSourceAndTarget(sourceId, tableName, permissionType, tenantKey);
            } else {
                sourceAndTargetList = permissionShareMapper.findSourceSubAndTarget(sourceSubId, tableName, permissionType, false, tenantKey);
            }
        }
        if(sourceAndTargetList == null || sourceAndTargetList.isEmpty()) {
            return null;
        }
        Map<String, Object> param = new HashMap<>();
        if (targetId != null) {
            param.put("permissionTargetId", targetId);
        }
        //获取兼职人员信息
        SimpleEmployee extraEmployee = hrmCommonExtraOrganizationService.getPartTimeEmployeeInfo(extraId);
        if (Objects.isNull(extraEmployee)) {
            return new ArrayList<>();
        }
        //以兼职记录的id作为人员id
        extraEmployee.setId(extraId);
        StringBuilder sqlBuilder = new StringBuilder();
        int targetSecLevel = getTargetSecLevel(tenantKey, param);
        boolean external = getExternal(tenantKey, param);
        int len = sourceAndTargetList.size();
        for (int i = 0; i < len; i++) {
            PermissionShareBean sourceAndTarget = sourceAndTargetList.get(i);
            Integer sourceType = sourceAndTarget.getSourceType();
            Integer targetType = sourceAndTarget.getTargetType();
            Long sourceDataid = sourceAndTarget.getSourceId();
            String sql = buildSqlForExtra(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, false, extraEmployee, targetSecLevel, external, permissionId);
            if(null == sql){
                continue;
            }
            // Only pairs whose own source id is positive get the equality on the checked id; the
            // rest match rows with source_id -1 or null.
            if (sourceType != -21 && Objects.nonNull(sourceDataid) && sourceDataid > 0
            ) {
                String uuid = uuid();
                String key = "p_" + uuid;
                param.put(key, sourceId);
                sql += " and source_id = #{param." + key + "} ";
            } else{
                sql += " and (source_id=-1 or source_id is null) ";
            }
            sql += " and source_type = " + sourceType;
            if (Objects.nonNull(objId) && objId > 0) {
                if (StringUtils.isEmpty(extendSql)) {
                    sql += (" and permission_config_id in (select id from ebdf_permission where belong_id=" + objId + ") ");
                } else {
                    sql += extendSql;
                }
            }
            sqlBuilder.append(sql);
            if (i < len - 1) {
                sqlBuilder.append(" union all ");
            }

        }
        //清除缓存
        PermissionCacheContainer.permissionContainer.remove();
        String sqlBuilderStr = sqlBuilder.toString();
        //防止无数据时，sql不完整的情况，一般不会出现，以防万一
        if (StringUtils.isBlank(sqlBuilderStr)) {
            sqlBuilderStr = "select * from " + tableName + " where 1=-1";
        } else {
            if (sqlBuilderStr.endsWith(" union all ")) {
                sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 10);
            }
        }
        return permissionShareMapper.hasPermissions(sqlBuilderStr, param);
    }

    /**
     * 此方法针对由一个源对象来请求的，即新闻、文档等功能，
     * 这类的业务请求就拿自己的来源和请求者关联的授权中查寻
     *
     * @param permissionId   权限id
     * @param sourceId       当前操作的记录id
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @return boolean
     */
    @Override
    public Boolean hasPermission(String permissionId, long sourceId, String tableName, int permissionType) {
        // Converts the int type and continues down the overload chain.
        return hasPermission(permissionId, sourceId, tableName, String.valueOf(permissionType));
    }

    /**
     * 此方法针对由一个源对象来请求的，即新闻、文档等功能，
     * 这类的业务请求就拿自己的来源和请求者关联的授权中查寻
     *
     * @param permissionId   权限id
     * @param sourceId       当前操作的记录id
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @return boolean
     */
    @Override
    public Boolean hasPermission(String permissionId, long sourceId, String tableName, String permissionType) {
        // Continues with compare set to null.
        return hasPermission(permissionId, sourceId, tableName, permissionType, null);
    }

    /**
     * 此方法针对由一个源对象来请求的，即新闻、文档等功能，
     * 这类的业务请求就拿自己的来源和请求者关联的授权中查寻
     *
     * @param permissionId   权限id
     * @param sourceId       当前操作的记录id
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @return boolean
     */
    @Override
    public Boolean hasPermission(String permissionId, long sourceId, String tableName, String permissionType,
                                 String compare) {
        // Continues with targetId null, so the current user is checked.
        return hasPermission(permissionId, sourceId, tableName, permissionType, compare, null);
    }

    /**
     * 此方法针对由一个源对象来请求的，即新闻、文档等功能，
     * 这类的业务请求就拿自己的来源和请求者关联的授权中查寻
     *
     * @param permissionId   权限id
     * @param sourceId       当前操作的记录id
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @param targetId       权限请求者对象id
     * @return boolean
     */
    @Override
    public Boolean hasPermission(String permissionId, long sourceId, String tableName, String permissionType,
                                 String compare, Long targetId) {
        // Continues with tenantKey null; the last step fills it from context.
        return hasPermission(permissionId, sourceId, tableName, permissionType, compare, targetId, null);
    }

    /**
     * 不验证是否离职的权限判断
     *
     * @param permissionId   权限id
     * @param sourceId       当前操作的记录id
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @param targetId       权限请求者对象id
     * @param tenantKey      租户key
     * @return boolean
     */
    @Override
    public Boolean lineHasPermissions(String permissionId, long sourceId, String tableName, String permissionType,
                                      String compare, Long targetId, String tenantKey) {
        // Skips the unavailable-person check that hasPermission applies and goes straight to
        // getaBoolean.
        return getaBoolean(permissionId, sourceId, tableName, permissionType, compare, targetId, tenantKey, null);
    }

    @Override
    public Boolean hasPermission(String permissionId, long sourceId, String tableName, String permissionType,
                                 String compare, Long targetId, String tenantKey) {
        //验证是否离职
        if (permissionHrmSource.isUnavailablePerson()) {
            logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
            return false;
        }
        // No organization id.
        return getaBoolean(permissionId, sourceId, tableName, permissionType, compare, targetId, tenantKey, null);
    }

    /**
     * 按请求者的组织id判断权限
     *
     * @param permissionId         权限id
     * @param sourceId             当前操作的记录id
     * @param tableName            当前操作的表名
     * @param permissionType       权限类型
     * @param compare              权限对比值
     * @param targetId             权限请求者对象id
     * @param tenantKey            租户key
     * @param targetOrganizationId 权限请求者组织id
     * @return boolean
     */
    @Override
    public Boolean hasPermission(String permissionId, long sourceId, String tableName, String permissionType,
                                 String compare, Long targetId, String tenantKey, Long targetOrganizationId) {
        //验证是否离职
        if (permissionHrmSource.isUnavailablePerson()) {
            logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
            return false;
        }
        // The organization id is passed to buildSql through getaBoolean.
        return getaBoolean(permissionId, sourceId, tableName, permissionType, compare, targetId, tenantKey, targetOrganizationId);
    }

    /**
     * 验证操作权限
     *
     * @param permissionId   权限id
     * @param sourceIds      当前操作的记录id列表
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @param targetId       权限请求者对象id
     * @param tenantKey      租户key
     * @return Map<Long, Boolean>
     */
    @Override
    public Map<Long, Boolean> hasPermission(String permissionId, List<Long> sourceIds, String tableName,
                                            String permissionType, String compare, Long targetId, String tenantKey) {
        Map<Long, Boolean> map = new HashMap<>();

        //验证是否离职
        if (permissionHrmSource.isUnavailablePerson()) {
            logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
            return map;
        }

        if (CollectionUtils.isEmpty(sourceIds)) {
            return map;
        }
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return map;
        }

        List<Long> sourceIdList = new ArrayList<>();

        sourceIdList.addAll(sourceIds);

        tableName = tableName + "_ph_" + permissionId;
        List<PermissionShareBean> sourceAndTargetList = new ArrayList<>();
        // Target types come from the table-level memo, keyed on the full share table name.
        List<Integer> list = getTargetType(tableName, permissionId, null);
        for (Integer targetType : list) {
            PermissionShareBean p = new PermissionShareBean();
            p.setSourceType(1);
            p.setTargetType(targetType);
            sourceAndTargetList.add(p);
        }

        if(sourceAndTargetList == null || sourceAndTargetList.isEmpty()) {
            return map;
        }
        if (StringUtils.isBlank(tenantKey)) {
            tenantKey = permissionHrmSource.getCurrentTenantKey();
        }
        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);
        for (PermissionShareBean sourceAndTarget : sourceAndTargetList) {
            // A fresh param map per target type keeps each query's bindings separate.
            Map<String, Object> param = new HashMap<>();
            if (targetId != null) {
                param.put("permissionTargetId", targetId);
            }
            int targetSecLevel = getTargetSecLevel(tenantKey, param);
            boolean external = getExternal(tenantKey, param);
            // The returned list holds the ids still without permission and feeds the next
            // iteration.
            sourceIds = getLongBooleanMap(new ArrayList<>(sourceIds), tableName, permissionType, compare, tenantKey, map, param,
                    isSupportSecLevel, targetSecLevel, external, sourceAndTarget);

            if (CollectionUtils.isEmpty(sourceIds)) {
                break;
            }
        }
        // Duplicate input ids make the sizes differ, which only sends the call through the fill
        // loop below.
        if (map.size() == sourceIdList.size()) {
            return map;
        }

        for (Long sourceId : sourceIdList) {
            // ObjectUtils.isEmpty is true only for null here, so granted and denied entries are
            // kept.
            if (ObjectUtils.isEmpty(map.get(sourceId))) {
                map.put(sourceId, Boolean.FALSE);
            }
        }

        return map;
    }

    /**
     * 验证操作权限
     *
     * @param permissionId   权限id
     * @param sourceIds      当前操作的记录id列表
     * @param tableName      当前操作的表名
     * @param permissionType 权限类型
     * @param compare        权限对比值
     * @param targetId       人员id
     * @param tenantKey      租户key
     * @return Map<Long, Boolean>
     */
    @Override
    public Map<Long, Boolean> hasPermission2(String permissionId, List<Long> sourceIds, String tableName,
                                             String permissionType, String compare, Long targetId, String tenantKey) {
        Map<Long, Boolean> map = new HashMap<>();

        //验证是否离职
        if (permissionHrmSource.isUnavailablePerson(targetId)) {
            logger.info("当前登录者是离职人员 人员id 是 {} ", targetId);
            return map;
        }
        if (CollectionUtils.isEmpty(sourceIds)) {
            return map;
        }
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return map;
        }

        List<Long> sourceIdList = new ArrayList<>();

        sourceIdList.addAll(sourceIds);

        List<Integer> list = getTargetType(tableName, permissionId, null);
        Set<Integer> targetTypeSet = new HashSet<>();
        for (Integer targetType : list) {
            targetTypeSet.add(targetType);
        }

        if(targetTypeSet == null || targetTypeSet.isEmpty()) {
            return map;
        }

        PermissionShareBean shareBean = new PermissionShareBean();
        shareBean.setPermissionId(permissionId);
        shareBean.setTableName(tableName);
        shareBean.setTenantKey(tenantKey);
        shareBean.setTargetId(targetId);
        // Source type 1 makes getLongBooleanMap2 restrict rows to the given source ids.
        shareBean.setSourceType(1);

        Map<String, Object> param = new HashMap<>();
        if (targetId != null) {
            param.put("permissionTargetId", targetId);
        }

        // A copy is passed because the helper removes granted ids from its list.
        getLongBooleanMap2(new ArrayList<>(sourceIds), permissionType, compare, map, param, shareBean, targetTypeSet);

        if (map.size() == sourceIdList.size()) {
            return map;
        }

        for (Long sourceId : sourceIdList) {
            if (ObjectUtils.isEmpty(map.get(sourceId))) {
                map.put(sourceId, Boolean.FALSE);
            }
        }

        return map;
    }

    /**
     * Checks several permission types at once and returns permission type to (source id to
     * granted). Target types come from the per-source cache for the given ids. If
     * getLongBooleanMap4 produced no SQL, the map is empty and the fill loop below sets every id
     * to false for every type.
     */
    @Override
    public Map<String, Map<Long, Boolean>> hasPermission4(String permissionId, List<Long> sourceIds, String tableName, Set<String> permissionTypes, String compare, Long targetId, String tenantKey) {
        Map<String, Map<Long, Boolean>> map = new HashMap<>();

        //is unavailable person 表示is离职人员
        if (permissionHrmSource.isUnavailablePerson(targetId)) {
            logger.info("当前登录者是离职人员 人员id 是 {} ", targetId);
            return map;
        }

        if (CollectionUtils.isEmpty(sourceIds)) {
            return map;
        }
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return map;
        }
        List<Long> sourceIdList = new ArrayList<>();
        sourceIdList.addAll(sourceIds);

        //获取 targetType 集合
        Set<Integer> targetTypeSet = new HashSet<>();
        // The per-source lookup may read cached lists or query the rows of each source.
        targetTypeSet.addAll(getTargetTypeBySourceIdCache(tableName, permissionId, sourceIds, tenantKey));

        if (targetTypeSet != null && targetTypeSet.isEmpty()) {
            return map;
        }

        PermissionShareBean shareBean = new PermissionShareBean();

        shareBean.setPermissionId(permissionId);
        shareBean.setTableName(tableName);
        shareBean.setTenantKey(tenantKey);
        shareBean.setTargetId(targetId);
        shareBean.setSourceType(1);

        Map<String, Object> param = new HashMap<>();

        if (targetId != null) {
            param.put("permissionTargetId", targetId);
        }
        getLongBooleanMap4(sourceIds, permissionTypes, compare, map, param, shareBean, targetTypeSet);
        // getLongBooleanMap4 writes one entry per permission type when it runs its query, so this
        // usually returns here.
        if (map.size() == permissionTypes.size()) {
            return map;
        }

        //没有权限的数据
        for (String permissionType1 : permissionTypes) {
            Map<Long, Boolean> m = new HashMap<>();
            for (Long sourceId : sourceIdList) {
                // The map is keyed by permission type, so this lookup by source id finds nothing
                // and every id is set to false.
                if (ObjectUtils.isEmpty(map.get(sourceId))) {
                    m.put(sourceId, false);
                }
            }
            map.put(permissionType1, m);
        }
        return map;
    }


    /**
     * Runs one target type's query for the remaining ids. The fragment's "select * from " becomes
     * a distinct source-id select with an IN list of bound ids. Granted ids are set true and
     * removed from the list; when the query returns rows, ungranted ids are set false. Example:
     * ids [1, 2, 3] with a row for 2 give {1:false, 2:true, 3:false} and return [1, 3].
     */
    private List<Long> getLongBooleanMap(List<Long> sourceIds, String tableName, String permissionType, String compare, String tenantKey, Map<Long, Boolean> map, Map<String, Object> param, boolean isSupportSecLevel, int targetSecLevel, boolean external, PermissionShareBean sourceAndTarget) {
        Integer targetType = sourceAndTarget.getTargetType();
        String sql = buildSql(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, false, isSupportSecLevel, targetSecLevel, external, null);
        // No SQL for this target type leaves the map and the list unchanged.
        if (null == sql) {
            return sourceIds;
        }
        sql = sql.replace("select * from ", "select DISTINCT(source_id) from ");
        //构建inSql
        sql += " and source_id in ( ";
        for (Long sourceId : sourceIds) {
            String uuid = uuid();
            String key = "p_" + uuid;
            param.put(key, sourceId);
            sql += " #{param." + key + "},";
        }
        //去除最后一个逗号
        sql = sql.substring(0, sql.length() - 1);
        sql += ")";

        List<PermissionShareBean> permissionShareBeans = permissionShareMapper.hasPermissions(sql, param);

        //如果集合为空,则说明没有任何的权限数据.
        if (!CollectionUtils.isEmpty(permissionShareBeans)) {
            Map<Long, Boolean> permissionShareBeanHashMap = new HashMap<>();
            for (PermissionShareBean permissionShareBean : permissionShareBeans) {
                permissionShareBeanHashMap.put(permissionShareBean.getSourceId(), true);
            }

            //只过滤当前权限获取,后面还有别的权限不可以被删除掉
            List<Long> removeSourceIds = new ArrayList<>();

            for (Long sourceId : sourceIds) {
                //如果没有在当前集合查找到,则说明这个权限是没有的,确保当前的权限数据是完整的
                //真则为有权限数据.假则为无权限数据.
                Boolean aBoolean = Optional.ofNullable(permissionShareBeanHashMap.get(sourceId)).orElse(false);
                map.put(sourceId, aBoolean);
                //为真则表示有权限
                if (aBoolean) {
                    removeSourceIds.add(sourceId);
                }
            }
            // Mutates the list passed in; callers pass a copy.
            sourceIds.removeAll(removeSourceIds);
        }
        //清除权限本地变量
        PermissionCacheContainer.permissionContainer.remove();
        return sourceIds;
    }

    /**
     * Builds a single query: tenant, not deleted, one permission type, and all target-type
     * fragments from buildSql3 OR-ed together, then restricted by source. Granted ids are set true
     * and removed from the list; if rows were returned, the rest are set false.
     */
    private List<Long> getLongBooleanMap2(List<Long> sourceIds, String permissionType, String compare, Map<Long, Boolean> map, Map<String, Object> param, PermissionShareBean shareBean, Set<Integer> targetTypes) {
        Integer sourceType = shareBean.getSourceType();
        Long sourceDataid = shareBean.getSourceId();

        //共享分表
        String tableName = shardingTable.getShardingShareTable(shareBean.getTenantKey(), shareBean.getTableName() + "_ph_" + shareBean.getPermissionId());

        int targetSecLevel = getTargetSecLevel(shareBean.getTenantKey(), param);

        boolean external = getExternal(shareBean.getTenantKey(), param);

        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(shareBean.getTenantKey());

        StringBuilder sql = new StringBuilder("select DISTINCT(source_id) from ").append(tableName);
        sql.append(" where tenant_key = ").append(appendIn(shareBean.getTenantKey(), param));
        //过滤已删除的数据,delete_type 为空时也需要被查询
        sql.append(" and ( delete_type = 0 OR delete_type IS NULL ) ");
        sql.append(" and permission_type = ").append(appendIn(permissionType, param));
        sql.append(" and ( ");

        List<Integer> targetTypeList = new ArrayList<>(targetTypes);
        //遍历组装
        int len = targetTypeList.size();
        for (int i = 0; i < len; i++) {
            Integer targetType = targetTypeList.get(i);
            // The permission type string is parsed as an Integer for buildSql3, so a non-numeric
            // value throws.
            String appendSql = buildSql3(permissionHrmSource, targetType, shareBean.getPermissionId(), tableName, Integer.valueOf(permissionType), param, shareBean.getTenantKey(), isSupportSecLevel, targetSecLevel, external, null);
            //构造sql
            if (null == appendSql) {
                continue;
            }
            sql.append(appendSql);

            if (i < (len - 1)) {
                sql.append(" OR ");
            }
        }

        //清除权限本地变量
        PermissionCacheContainer.permissionContainer.remove();


        String sqlBuilderStr = sql.toString();

        // No fragment was produced, so no query runs and the map stays empty.
        if (sqlBuilderStr.endsWith(" and ( ")) {
            return sourceIds;
        }

        //去除最后一个 OR
        if (sqlBuilderStr.endsWith(" OR ")) {
            sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 4);
        }

        sqlBuilderStr = sqlBuilderStr + ")";


        if (null == sqlBuilderStr) {
            return sourceIds;
        }

        //非这几种 sourceType 才追加 source_id 条件
        if (sourceType != -21 && sourceType != -61 && sourceType != -62 && sourceType != -63 && sourceType != -64) {
            //构建inSql
            sqlBuilderStr += " and source_id in ( ";
            for (Long sourceId : sourceIds) {
                String uuid = uuid();
                String key = "p_" + uuid;
                param.put(key, sourceId);
                sqlBuilderStr += " #{param." + key + "},";
            }
            sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 1);
            sqlBuilderStr += ")";
        } else if (sourceType == -21) {
            // For -21 with a positive own source id the IN list applies; otherwise rows with
            // source_id -1 or null match.
            if (Objects.nonNull(sourceDataid) && sourceDataid > 0L) {
                sqlBuilderStr += " and source_id in ( ";
                for (Long sourceId : sourceIds) {
                    String uuid = uuid();
                    String key = "p_" + uuid;
                    param.put(key, sourceId);
                    sqlBuilderStr += " #{param." + key + "},";
                }
                sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 1);
                sqlBuilderStr += ")";
            } else {
                sqlBuilderStr += " and (source_id=-1 or source_id is null) ";
            }
        }

        //查询数据库
        List<PermissionShareBean> permissionShareBeans = permissionShareMapper.hasPermissions(sqlBuilderStr, param);

        //如果集合为空,则说明没有任何的权限数据.
        if (!CollectionUtils.isEmpty(permissionShareBeans)) {
            Map<Long, Boolean> permissionShareBeanHashMap = new HashMap<>();
            for (PermissionShareBean permissionShareBean : permissionShareBeans) {
                permissionShareBeanHashMap.put(permissionShareBean.getSourceId(), true);
            }

            //只过滤当前权限获取,后面还有别的权限不可以被删除掉
            List<Long> removeSourceIds = new ArrayList<>();

            for (Long sourceId : sourceIds) {
                //如果没有在当前集合查找到,则说明这个权限是没有的,确保当前的权限数据是完整的
                //真则为有权限数据.假则为无权限数据.
                Boolean aBoolean = Optional.ofNullable(permissionShareBeanHashMap.get(sourceId)).orElse(false);
                map.put(sourceId, aBoolean);
                //为真则表示有权限
                if (aBoolean) {
                    removeSourceIds.add(sourceId);
                }
            }
            sourceIds.removeAll(removeSourceIds);
        }
        //清除权限本地变量
        PermissionCacheContainer.permissionContainer.remove();
        return sourceIds;
    }

    /**
     * @param sourceIds 原sourceid集合
     * @param resultMap <permissionType,<sourceid,是否有权限>>
     */
    private List<Long> getLongBooleanMap4(List<Long> sourceIds, Set<String> permissionTypes, String compare, Map<String, Map<Long, Boolean>> resultMap, Map<String, Object> param, PermissionShareBean shareBean, Set<Integer> targetTypes) {
        Integer sourceType = shareBean.getSourceType();
        Long sourceDataid = shareBean.getSourceId();

        //共享分表
        String tableName = shardingTable.getShardingShareTable(shareBean.getTenantKey(), shareBean.getTableName() + "_ph_" + shareBean.getPermissionId());

        int targetSecLevel = getTargetSecLevel(shareBean.getTenantKey(), param);

        boolean external = getExternal(shareBean.getTenantKey(), param);

        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(shareBean.getTenantKey());

        StringBuilder sql = new StringBuilder("select DISTINCT source_id,permission_type from ").append(tableName);
        sql.append(" where tenant_key = ").append(appendIn(shareBean.getTenantKey(), param));
        //过滤已删除的数据,delete_type 为空时也需要被查询
        sql.append(" and ( delete_type = 0 OR delete_type IS NULL ) ");

        //转成list
        List<Long> permissionTypeList = new ArrayList<>();
        permissionTypes.forEach(type -> {
            // Each permission type string is parsed as Long for the IN list, so a non-numeric
            // value throws.
            permissionTypeList.add(Long.valueOf(type));
        });
        sql.append(" and permission_type in ").append(appendIn(permissionTypeList, param));
        //是否有权限的关键sql字段
        sql.append(" and ( ");

        List<Integer> targetTypeList = new ArrayList<>(targetTypes);
        StringBuilder partSql = new StringBuilder("");
        //遍历组装
        int len = targetTypeList.size();
        for (int i = 0; i < len; i++) {
            Integer targetType = targetTypeList.get(i);
            String appendSql = buildSql4(permissionHrmSource, targetType, shareBean.getPermissionId(), tableName, permissionTypes, param, shareBean.getTenantKey(), isSupportSecLevel, targetSecLevel, external, null);
            //构造sql
            if (null == appendSql) {
                continue;
            }
            partSql.append(appendSql);

            if (i < (len - 1)) {
                partSql.append(" OR ");
            }
        }

        //清除权限本地变量
        PermissionCacheContainer.permissionContainer.remove();


        String sqlBuilderStr = sql.append(partSql).toString();

        // No fragment means no query and an empty result map, which the caller fills with false.
        if (StringUtils.isBlank(partSql)) {
            return sourceIds;
        }

        //去除最后一个 OR
        if (sqlBuilderStr.endsWith(" OR ")) {
            sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 4);
        }

        sqlBuilderStr = sqlBuilderStr + ")";


        if (null == sqlBuilderStr) {
            return sourceIds;
        }

        //非这几种 sourceType 才追加 source_id 条件
        if (sourceType != -21 && sourceType != -61 && sourceType != -62 && sourceType != -63 && sourceType != -64) {
            //构建inSql
            sqlBuilderStr += " and source_id in ( ";
            for (Long sourceId : sourceIds) {
                String uuid = uuid();
                String key = "p_" + uuid;
                param.put(key, sourceId);
                sqlBuilderStr += " #{param." + key + "},";
            }
            sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 1);
            sqlBuilderStr += ")";
        } else if (sourceType == -21) {
            if (Objects.nonNull(sourceDataid) && sourceDataid > 0L) {
                sqlBuilderStr += " and source_id in ( ";
                for (Long sourceId : sourceIds) {
                    String uuid = uuid();
                    String key = "p_" + uuid;
                    param.put(key, sourceId);
                    sqlBuilderStr += " #{param." + key + "},";
                }
                sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 1);
                sqlBuilderStr += ")";
            } else {
                sqlBuilderStr += " and (source_id=-1 or source_id is null) ";
            }
        }
        // Logs the final SQL and bindings at info level on every call.
        logger.info("getLongBooleanMap2 ==> {},param{}", sqlBuilderStr, param);
        //查询数据库
        List<PermissionShareBean> permissionShareBeans = permissionShareMapper.hasPermissions(sqlBuilderStr, param);

        // Rows are grouped by their Integer permission type, matched below with Integer.valueOf of
        // each requested string.
        Map<Integer, List<PermissionShareBean>> mapss = permissionShareBeans.stream().collect(Collectors.groupingBy(PermissionShareBean::getPermissionType));
        //设置返回的结果 map
        permissionTypes.forEach(permissionType1 -> {
            Map<Long, Boolean> map = new HashMap<>();
            //如果集合为空,则说明没有任何的权限数据.
            List<PermissionShareBean> groupPermissionShareBeans = mapss.get(Integer.valueOf(permissionType1));
            if (!CollectionUtils.isEmpty(groupPermissionShareBeans)) {
                Map<Long, Boolean> permissionShareBeanHashMap = new HashMap<>();
                for (PermissionShareBean permissionShareBean : groupPermissionShareBeans) {
                    permissionShareBeanHashMap.put(permissionShareBean.getSourceId(), true);
                }

                for (Long sourceId : sourceIds) {
                    //如果没有在当前集合查找到,则说明这个权限是没有的,确保当前的权限数据是完整的
                    //真则为有权限数据.假则为无权限数据.
                    Boolean aBoolean = Optional.ofNullable(permissionShareBeanHashMap.get(sourceId)).orElse(false);
                    map.put(sourceId, aBoolean);
                }
            }
            // Types with no rows still get every id mapped to false.
            for (Long sourceId : sourceIds) {
                map.putIfAbsent(sourceId, false);
            }
            resultMap.put(permissionType1, map);
        });
        //清除权限本地变量
        PermissionCacheContainer.permissionContainer.remove();
        return sourceIds;
    }

    /**
     * Single-source check shared by the hasPermission overloads. wfc_share and btopic use
     * table-level target types with source type 1; other ids look up their source/target pairs.
     * Each pair's SQL runs as its own count query, stopping at the first positive count.
     */
    private Boolean getaBoolean(String permissionId, Long sourceId, String tableName, String permissionType, String compare, Long targetId, String tenantKey, Long targetOrganizationId) {
        if (sourceId == null) {
            return false;
        }

        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return false;
        }

        //共享分表
        tableName = tableName + "_ph_" + permissionId;

        List<PermissionShareBean> sourceAndTargetList = null;

        //获取 targetType
        if (("wfc_share".equals(permissionId) || "btopic".equals(permissionId))) {
            sourceAndTargetList = new ArrayList<>();
            List<Integer> list = this.getTargetType(tableName, permissionId, null);
            for (Integer targetType : list) {
                PermissionShareBean p = new PermissionShareBean();
                p.setSourceType(1);
                p.setTargetType(targetType);
                sourceAndTargetList.add(p);
            }
        } else {
            sourceAndTargetList = permissionShareMapper.findSourceAndTargetList(sourceId, tableName, permissionType, tenantKey);
        }

        if (sourceAndTargetList == null || sourceAndTargetList.isEmpty()) {
            return false;
        }

        Map<String, Object> param = new HashMap<>();

        if (targetId != null) {

            param.put("permissionTargetId", targetId);
        }

        // The tenant is resolved after the pair lookup, which used the caller's value.
        if (StringUtils.isBlank(tenantKey)) {
            tenantKey = permissionHrmSource.getCurrentTenantKey();
        }

        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);

        int targetSecLevel = getTargetSecLevel(tenantKey, param);

        boolean external = getExternal(tenantKey, param);

        for (PermissionShareBean sourceAndTarget : sourceAndTargetList) {
            Integer sourceType = sourceAndTarget.getSourceType();
            Integer targetType = sourceAndTarget.getTargetType();
            Long sourceDataid = sourceAndTarget.getSourceId();

            // The organization id is forwarded so buildSql can scope the check to that
            // organization.
            String sql = buildSql(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, isSupportSecLevel, targetSecLevel, external, targetOrganizationId);
            if (null == sql) {
                continue;
            }

            //非这几种 sourceType 才追加 source_id 条件
            if (sourceType != -21 && sourceType != -61 && sourceType != -62 && sourceType != -63 && sourceType != -64) {
                String uuid = uuid();
                String key = "p_" + uuid;
                param.put(key, sourceId);
                sql += " and source_id = #{param." + key + "} ";
            } else if (sourceType == -21) {
                if (Objects.nonNull(sourceDataid) && sourceDataid > 0L) {
                    String uuid = uuid();
                    String key = "p_" + uuid;
                    param.put(key, sourceId);
                    sql += " and source_id = #{param." + key + "} ";
                } else {
                    sql += " and (source_id=-1 or source_id is null) ";

                }
            }

            // Logs each pair's SQL and bindings at info level.
            logger.info("hasPermission ==> sql:{},param:{}", sql, param);

            //每一个 targetType 都需要去数据库里面查一遍
            int count = permissionShareMapper.hasPermission2(sql, param);

            if (count > 0) {
                PermissionCacheContainer.permissionContainer.remove();
                return true;
            }
        }
        //清除权限本地变量
        PermissionCacheContainer.permissionContainer.remove();
        return false;
    }

    /**
     * Reads permissionTargetId from param, parsing it through its string form, otherwise the
     * current user; with no user at all the answer is false.
     */
    private boolean getExternal(String tenantKey, Map<String, Object> param) {
        Long targetUserId;
        if (ObjectUtils.isNotEmpty(param.get("permissionTargetId"))) {
            targetUserId = Long.parseLong(param.get("permissionTargetId") + "");
        } else {
            targetUserId = permissionHrmSource.getCurrentUserId();
        }


        if (ObjectUtils.isNotEmpty(targetUserId)) {
            return permissionHrmSource.isExternal(targetUserId, tenantKey);
        }
        return false;
    }

    @Override
    public Boolean hasPermissionForMode(String permissionId, long sourceId, String tableName, String permissionType, String
            compare, Long targetId, String tenantKey, Long objId) {
        // No extendSql.
        return hasPermissionForMode(permissionId, sourceId, tableName, permissionType, compare, targetId, tenantKey, objId, null);

    }

    /**
     * Like getaBoolean but with the objId/extendSql filter, without the btopic branch or tenant
     * fallback, and without an organization id.
     */
    @Override
    public Boolean hasPermissionForMode(String permissionId, long sourceId, String tableName, String permissionType, String
            compare, Long targetId, String tenantKey, Long objId, String extendSql) {

        if (sourceId == 0) {
            return false;
        }

        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return false;
        }
        //is unavailable person 表示is离职人员
        if (permissionHrmSource.isUnavailablePerson()) {
            logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
            return false;
        }
        //共享分表
        tableName = tableName + "_ph_" + permissionId;

        List<PermissionShareBean> sourceAndTargetList = null;

        //获取 targetType
        if (("wfc_share".equals(permissionId))) {
            sourceAndTargetList = new ArrayList<>();
            List<Integer> list = this.getTargetType(tableName, permissionId, null);
            for (Integer targetType : list) {
                PermissionShareBean p = new PermissionShareBean();
                p.setSourceType(1);
                p.setTargetType(targetType);
                sourceAndTargetList.add(p);
            }
        } else {
            sourceAndTargetList = permissionShareMapper.findSourceAndTarget(sourceId, tableName, permissionType, tenantKey);
        }

        if (sourceAndTargetList == null || sourceAndTargetList.isEmpty()) {
            return false;
        }

        Map<String, Object> param = new HashMap<>();

        if (targetId != null) {

            param.put("permissionTargetId", targetId);
        }


        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);

        int targetSecLevel = getTargetSecLevel(tenantKey, param);

        boolean external = getExternal(tenantKey, param);

        for (PermissionShareBean sourceAndTarget : sourceAndTargetList) {
            Integer sourceType = sourceAndTarget.getSourceType();
            Integer targetType = sourceAndTarget.getTargetType();
            Long sourceDataid = sourceAndTarget.getSourceId();

            String sql = buildSql(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, isSupportSecLevel, targetSecLevel, external, null);
            if (null == sql) {
                continue;
            }

            //非这几种 sourceType 才追加 source_id 条件
            if (sourceType != -21 && sourceType != -61 && sourceType != -62 && sourceType != -63 && sourceType != -64) {
                String uuid = uuid();
                String key = "p_" + uuid;
                param.put(key, sourceId);
                sql += " and source_id = #{param." + key + "} ";
            } else if (sourceType == -21) {
                if (Objects.nonNull(sourceDataid) && sourceDataid > 0L) {
                    String uuid = uuid();
                    String key = "p_" + uuid;
                    param.put(key, sourceId);
                    sql += " and source_id = #{param." + key + "} ";
                } else {
                    sql += " and (source_id=-1 or source_id is null) ";

                }
            }
            //按 objId 限定权限配置,传入 extendSql 时改用 extendSql
            if (Objects.nonNull(objId) && objId > 0L) {
                if (StringUtils.isEmpty(extendSql)) {
                    sql += " and permission_config_id in (select id from ebdf_permission where belong_id=" + objId + ") ";
                } else {
                    sql += extendSql;
                }
            }
            //每一个 targetType 都需要去数据库里面查一遍
            int count = permissionShareMapper.hasPermission2(sql, param);

            if (count > 0) {
                PermissionCacheContainer.permissionContainer.remove();
                return true;
            }
        }
        //清除权限本地变量
        PermissionCacheContainer.permissionContainer.remove();
        return false;
    }

	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long sourceId, String tableName, int permissionType) {
		// Converts the int type and continues down the chain.
		return this.hasPermissions(permissionId, sourceId, tableName, String.valueOf(permissionType));
	}
	
	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long sourceId, String tableName, String permissionType) {
		return this.hasPermissions(permissionId, sourceId, tableName, permissionType, null);
	}
	
	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long sourceId, String tableName, String permissionType, String compare) {
		return this.hasPermissions(permissionId, sourceId, tableName, permissionType, compare, null);
	}
	
	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long sourceId, String tableName, String permissionType, String compare, Long targetId){
		return this.hasPermissions(permissionId, sourceId, tableName, permissionType, compare, targetId, null);
	}

	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long sourceId, String tableName, String permissionType, String compare, Long targetId, String tenantKey) {
		// sourceSubId -1 means lookup by source id.
		return this.hasPermissions(permissionId, sourceId, -1, tableName, permissionType, compare, targetId, tenantKey);
	}

	/**
	 * Returns null for an unavailable person; otherwise the matching rows with null entries
	 * filtered out, or the helper's null or empty result as-is.
	 */
	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long sourceId, long sourceSubId, String tableName, String permissionType, String compare, Long targetId, String tenantKey) {
		if (permissionHrmSource.isUnavailablePerson()) {
			logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
			return null;
		}
		List<PermissionShareBean> permissionShareBeans = this.getPermissionShareBeans(permissionId,
				sourceId, sourceSubId, tableName,
				permissionType, compare, targetId,
				tenantKey, null);
		if(CollectionUtils.isEmpty(permissionShareBeans)){
		     return permissionShareBeans;
        }
        // The stream filter removes null rows the mapper may return.
        permissionShareBeans = permissionShareBeans.stream().filter(Objects::nonNull).collect(Collectors.toList());
		return permissionShareBeans;
	}

	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long sourceId, long sourceSubId, String tableName, String permissionType, String compare, Long targetId, String tenantKey,
			Long targetOrganizationId) {
		if (permissionHrmSource.isUnavailablePerson()) {
			logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
			return null;
		}
		List<PermissionShareBean> permissionShareBeans = this.getPermissionShareBeans(permissionId,
				sourceId, sourceSubId, tableName,
				permissionType, compare, targetId,
				tenantKey, targetOrganizationId);
		if(CollectionUtils.isEmpty(permissionShareBeans)){
			return permissionShareBeans;
		}
		permissionShareBeans = permissionShareBeans.stream().filter(Objects::nonNull).collect(Collectors.toList());
		return permissionShareBeans;
	}

    /**
     * Builds the UNION ALL query for one source. Returns null when both ids are unset (0 and -1),
     * for blank names or when no pairs exist. Pair lookup: wfc_share uses table target types,
     * "route" uses source and sub id together, sub -1 uses the source id, else the sub id with
     * sourceIdFlag true when sourceId is 0.
     */
    private List<PermissionShareBean> getPermissionShareBeans(String permissionId, long sourceId, long sourceSubId, String tableName, String permissionType, String compare, Long targetId, String tenantKey,Long targetOrganizationId) {
        if(sourceId==0 && sourceSubId==-1){
			return null;
		}
		if(StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)){
	        return null;
	    }
	    if(StringUtils.isBlank(tenantKey)){
            tenantKey = permissionHrmSource.getCurrentTenantKey();
	    }
		tableName += "_ph_" + permissionId;
	    List<PermissionShareBean> sourceAndTargetList = null;
	    if("wfc_share".equals(permissionId)){
	    	sourceAndTargetList = new ArrayList<>();
	    	List<Integer> list = getTargetType(tableName, permissionId, null);
			for (Integer targetType : list) {
				PermissionShareBean p = new PermissionShareBean();
				p.setSourceType(1);
				p.setTargetType(targetType);
				sourceAndTargetList.add(p);
			}
	    }else if("route".equals(permissionId)){
	    	sourceAndTargetList = permissionShareMapper.findSourceAndSourceSubAndTarget(sourceId, sourceSubId, tableName, permissionType, tenantKey);
	    }else if(sourceSubId==-1){
	    	sourceAndTargetList = permissionShareMapper.findSourceAndTarget(sourceId, tableName, permissionType, tenantKey);
	    }else{
	    	Boolean sourceIdFlag=false;
	    	if(sourceId==0){
	    		sourceIdFlag=true;
			}
	    	sourceAndTargetList = permissionShareMapper.findSourceSubAndTarget(sourceSubId, tableName, permissionType, sourceIdFlag, tenantKey);
	    }
	    if(sourceAndTargetList==null || sourceAndTargetList.isEmpty()){
	        return null;
	    }

		Map<String, Object> param = new HashMap<>();
		if(targetId != null){
            param.put("permissionTargetId", targetId);
        }
		StringBuilder sqlBuilder = new StringBuilder();
		boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);
		int targetSecLevel = getTargetSecLevel(tenantKey,param);
		Boolean external = getExternal(tenantKey, param);

		int len = sourceAndTargetList.size();
		for (int i = 0; i < len; i++) {
		    PermissionShareBean sourceAndTarget = sourceAndTargetList.get(i);
		    Integer sourceType = sourceAndTarget.getSourceType();
		    Integer targetType = sourceAndTarget.getTargetType();
		    Long sourceDataid=sourceAndTarget.getSourceId();
		    String sql = buildSql(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, false, isSupportSecLevel, targetSecLevel, external,targetOrganizationId);
		    if(null != sql){
		        // Pairs of source type -21 or with no positive own source id match rows with
		        // source_id -1 or null.
		        if(sourceType == -21 || !Objects.nonNull(sourceDataid) || sourceDataid<=0){
                    sql+=" and (source_id=-1 or source_id is null) ";
                }else{
                    // "route" rows must match both the source id and the sub id, each bound under
                    // its own key.
                    if("route".equals(permissionId)){
                        String sourceIdKey = "p_" + uuid();
		            	param.put(sourceIdKey, sourceId);
		            	sql = sql + " and source_id = #{param."+sourceIdKey+"} ";
		            	String sourceSubIdKey = "p_" + uuid();
		            	param.put(sourceSubIdKey, sourceSubId);
		            	sql = sql + " and source_sub_id = #{param."+sourceSubIdKey+"} ";
		            }else{
		            	String uuid = uuid();
		            	String key = "p_" + uuid;
		            	// With no source id, rows are matched by sub id and by the pair's own
		            	// source id, appended as a literal.
		            	if(sourceId!=0){
                            param.put(key, sourceId);
                            sql = sql + " and source_id = #{param."+key+"} ";
                        }else{
                            param.put(key, sourceSubId);
                            sql = sql + " and source_sub_id = #{param."+key+"} ";
                            sql = sql + " and source_id = "+sourceDataid;
                        }

		            }
                }
		        // source_type is appended as the pair's Integer value.
		        sql+=" and source_type = " + sourceType;
		        sqlBuilder.append(sql);
		        if(i<len-1) sqlBuilder.append(" union all ");
		    }
		}

		PermissionCacheContainer.permissionContainer.remove();
		String sqlBuilderStr = sqlBuilder.toString();
		if(StringUtils.isBlank(sqlBuilderStr)){
		    // Without fragments, a query on the share table that matches nothing keeps the mapper
		    // call valid.
		    sqlBuilderStr = "select * from " + tableName + " where 1=-1";
		}else if(sqlBuilderStr.endsWith(" union all ")){
			// Removes "union all " when the last pair produced no SQL.
			sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 10);
		}
		return permissionShareMapper.hasPermissions(sqlBuilderStr, param);
	}
	
	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long[] sourceIds, String tableName, int permissionType) {
		return this.hasPermissions(permissionId, sourceIds, tableName, String.valueOf(permissionType));
	}
	
	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long[] sourceIds, String tableName, String permissionType) {
		return this.hasPermissions(permissionId, sourceIds, tableName, permissionType, null);
	}
	
	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long[] sourceIds, String tableName, String permissionType, String compare) {
		return this.hasPermissions(permissionId, sourceIds, tableName, permissionType, compare, null);
	}
	
	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long[] sourceIds, String tableName, String permissionType, String compare, Long targetId){
		return this.hasPermissions(permissionId, sourceIds, tableName, permissionType, compare, targetId, null);
	}

	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId,long[] sourceIds,String tableName,String permissionType,
			String compare,Long targetId,String tenantKey){
		// sourceSubId -1 is passed on but the array variant does not read it.
		return hasPermissions(permissionId, sourceIds, -1, tableName, permissionType, compare, targetId, tenantKey);
	}
	
	/**
	 * Array variant: the tenant key falls back to TenantRpcContext, then TenantContext, then
	 * InheritThreadLocalContainer. wfc_share uses table target types; others look up pairs across
	 * all ids. Non -21 pairs match source_id IN the given ids.
	 */
	@Override
	public List<PermissionShareBean> hasPermissions(String permissionId, long[] sourceIds, long sourceSubId, String tableName, String permissionType, String compare, Long targetId, String tenantKey) {
		if(sourceIds==null || sourceIds.length==0){
	        return null;
	    }
	    if(StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)){
	        return null;
	    }
		if (permissionHrmSource.isUnavailablePerson()) {
			logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
			return null;
		}
		if(StringUtils.isBlank(tenantKey)){
			tenantKey = TenantRpcContext.getTenantKey();
		}
		if(StringUtils.isBlank(tenantKey)){
			tenantKey = TenantContext.getCurrentTenantKey();
		}
		if (StringUtils.isBlank(tenantKey)) {
			tenantKey = InheritThreadLocalContainer.get();
		}
		tableName += "_ph_" + permissionId;
	    List<PermissionShareBean> sourceAndTargetList = null;
	    if("wfc_share".equals(permissionId)){
	    	sourceAndTargetList = new ArrayList<>();
	    	List<Integer> list = getTargetType(tableName, permissionId, null);
			for (Integer targetType : list) {
				PermissionShareBean p = new PermissionShareBean();
				p.setSourceType(1);
				p.setTargetType(targetType);
				sourceAndTargetList.add(p);
			}
	    }else{
			sourceAndTargetList = permissionShareMapper.findSourceAndTarget2(sourceIds, tableName, permissionType, tenantKey);
		}
	    if(sourceAndTargetList==null || sourceAndTargetList.isEmpty()){
	        return null;
	    }

		Map<String, Object> param = new HashMap<>();
		if(targetId != null){
            param.put("permissionTargetId", targetId);
        }
		StringBuilder sqlBuilder = new StringBuilder();
		boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);
		int targetSecLevel = getTargetSecLevel(tenantKey,param);
		Boolean external = getExternal(tenantKey, param);

		int len = sourceAndTargetList.size();
		for (int i = 0; i < len; i++) {
		    PermissionShareBean sourceAndTarget = sourceAndTargetList.get(i);
		    Integer sourceType = sourceAndTarget.getSourceType();
		    Integer targetType = sourceAndTarget.getTargetType();
		    String sql = buildSql(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, false, isSupportSecLevel, targetSecLevel, external,null);
		    if(null != sql){
		        if(sourceType == -21){
                    sql+=" and (source_id=-1 or source_id is null) ";
                }else{
                    sql+=" and source_id in (";
		            int size = sourceIds.length;
		            // One bound key per id. Example: ids [3, 7] add "source_id in
		            // (#{param.p_a},#{param.p_b})".
		            for(int j=0;j < size;j++){
		            	String uuid = uuid();
		            	String key = "p_" + uuid;
		            	param.put(key, sourceIds[j]);
		                sql+="#{param." + key + "}";
		                if(j < size - 1) sql+=",";
		            }
		            sql+=")";
                }
		        sql+=" and source_type = " + sourceType;
		        sqlBuilder.append(sql);
		        if(i < len - 1) sqlBuilder.append(" union all ");
		    }
		}

		PermissionCacheContainer.permissionContainer.remove();
		String sqlBuilderStr = sqlBuilder.toString();
		// Empty fragment list falls back to a query that matches nothing.
		if(StringUtils.isBlank(sqlBuilderStr)){
		    sqlBuilderStr = "select * from " + tableName + " where 1=-1";
		}else if(sqlBuilderStr.endsWith(" union all ")){
			sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 10);
		}
		return permissionShareMapper.hasPermissions(sqlBuilderStr, param);
	}

	@Override
	public List<PermissionShareBean> hasPermissionsForMode(String permissionId, long sourceId, long sourceSubId,
			String tableName, String permissionType, String compare, Long targetId, String tenantKey, Long objId) {
		// No extendSql.
		return this.hasPermissionsForMode(permissionId, sourceId, sourceSubId, tableName, permissionType, compare, targetId,
				tenantKey, objId, null);
	}

	/**
	 * Single-source "ForMode" variant: like getPermissionShareBeans without the route case, plus
	 * the objId/extendSql filter. Returns null for source 0, blank names, an unavailable person or
	 * no pairs.
	 */
	@Override
	public List<PermissionShareBean> hasPermissionsForMode(String permissionId, long sourceId, long sourceSubId,
			String tableName, String permissionType, String compare, Long targetId, String tenantKey, Long objId,
			String extendSql) {
		if(sourceId==0){
			return null;
		}
		if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
			return null;
		}
		if (permissionHrmSource.isUnavailablePerson()) {
			logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
			return null;
		}

		tableName += "_ph_" + permissionId;
		List<PermissionShareBean> sourceAndTargetList = null;
		if ("wfc_share".equals(permissionId)) {
			sourceAndTargetList = new ArrayList<>();
			List<Integer> list = getTargetType(tableName, permissionId, null);
			for (Integer targetType : list) {
				PermissionShareBean p = new PermissionShareBean();
				p.setSourceType(1);
				p.setTargetType(targetType);
				sourceAndTargetList.add(p);
			}
		} else if (sourceSubId == -1) {
			sourceAndTargetList = permissionShareMapper.findSourceAndTarget(sourceId, tableName, permissionType,
					tenantKey);
		} else {
			sourceAndTargetList = permissionShareMapper.findSourceSubAndTarget(sourceSubId, tableName, permissionType,
					false, tenantKey);
		}
		if (sourceAndTargetList == null || sourceAndTargetList.isEmpty()) {
			return null;
		}
		Map<String, Object> param = new HashMap<>();
		if (targetId != null) {
			param.put("permissionTargetId", targetId);
		}

		StringBuilder sqlBuilder = new StringBuilder();
		boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);
		int targetSecLevel = getTargetSecLevel(tenantKey, param);
		Boolean external = getExternal(tenantKey, param);

		int len = sourceAndTargetList.size();
		for (int i = 0; i < len; i++) {
			PermissionShareBean sourceAndTarget = sourceAndTargetList.get(i);
			Integer sourceType = sourceAndTarget.getSourceType();
			Integer targetType = sourceAndTarget.getTargetType();
			Long sourceDataid = sourceAndTarget.getSourceId();
			String sql = buildSql(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType, param, tenantKey, false,
					isSupportSecLevel, targetSecLevel, external,null);
			if (null != sql) {
				// Pairs without a positive own source id, or of type -21, match rows with
				// source_id -1 or null.
				if (sourceType == -21 || !Objects.nonNull(sourceDataid) || sourceDataid<=0) {
					sql += " and (source_id=-1 or source_id is null) ";
				} else {
					String uuid = uuid();
					String key = "p_" + uuid;
					param.put(key, sourceId);
					sql = sql + " and source_id = #{param." + key + "} ";
				}
				sql += " and source_type = " + sourceType;
				// objId limits rows to permission configs whose ebdf_permission belong_id is
				// objId; extendSql replaces that subquery when given.
				if (Objects.nonNull(objId) && objId > 0) {
					if(StringUtils.isEmpty(extendSql)){
						sql += " and permission_config_id in (select id from ebdf_permission where belong_id=" + objId
								+ ") ";
					}else{
						sql += extendSql;
					}
				}
				sqlBuilder.append(sql);
				if (i < len - 1) {
					sqlBuilder.append(" union all ");
				}
			}
		}
		PermissionCacheContainer.permissionContainer.remove();
		String sqlBuilderStr = sqlBuilder.toString();
		if (StringUtils.isBlank(sqlBuilderStr)) {
			sqlBuilderStr = "select * from " + tableName + " where 1=-1";
		} else if (sqlBuilderStr.endsWith(" union all ")) {
			sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 10);
		}
		return permissionShareMapper.hasPermissions(sqlBuilderStr, param);
	}

	@Override
	public List<PermissionShareBean> hasPermissionsForMode(String permissionId, long[] sourceIds, long sourceSubId,
			String tableName, String permissionType, String compare, Long targetId, String tenantKey, Long objId) {
		// No extendSql.
		return this.hasPermissionsForMode(permissionId, sourceIds, sourceSubId, tableName, permissionType, compare, targetId,
				tenantKey, objId, null);
	}


	/**
	 * Array "ForMode" variant: the same fragment rules as hasPermissions(long[]) plus the objId or
	 * extendSql filter. Unlike that variant, it does not fall back to context tenant keys.
	 */
	@Override
	public List<PermissionShareBean> hasPermissionsForMode(String permissionId, long[] sourceIds,
			long sourceSubId, String tableName, String permissionType,
			String compare, Long targetId, String tenantKey, Long objId, String extendSql) {
		// 首先校验sourceId以及permissionId不能为空
		if (sourceIds == null || sourceIds.length == 0) {
			return null;
		}
		if (StringUtils.isEmpty(permissionId)) {
			return null;
		}

		// tableName不能为空
		if (StringUtils.isEmpty(tableName)) {
			return null;
		}
		// 如果当前登录者是离职人员 不应查询其对应的权限
		if (permissionHrmSource.isUnavailablePerson()) {
			logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
			return null;
		}

		tableName += "_ph_" + permissionId;
		List<PermissionShareBean> sourceAndTargetList = null;
		if("wfc_share".equals(permissionId)) {
			sourceAndTargetList= new ArrayList<>();
			List<Integer> list =this.getTargetType(tableName, permissionId,null);
			for(Integer targetType:list) {
				PermissionShareBean p = new PermissionShareBean();
				p.setSourceType(1);
				p.setTargetType(targetType);
				sourceAndTargetList.add(p);
			}
		}else {
			sourceAndTargetList = this.permissionShareMapper.findSourceAndTarget2(sourceIds, tableName,
					permissionType,tenantKey);
		}
		if (sourceAndTargetList == null || sourceAndTargetList.isEmpty()) {
			return null;
		}

		Map<String, Object> param = new HashMap<String,Object>();
		if(targetId != null) {
			param.put("permissionTargetId", targetId);
		}
		// 查询是否支持安全级别
		boolean isSupportSecLevel = this.permissionHrmSource.isSeclevelSupport(tenantKey);
		// The security level is taken for permissionTargetId when set, otherwise for the current
		// user.
		int targetSecLevel = getTargetSecLevel(tenantKey, param);
		// 拼装SQL
		StringBuilder sqlBuilder = new StringBuilder();
		// 查询当前用户是否是外部用户
		Boolean external = getExternal(tenantKey,param);

		int len = sourceAndTargetList.size();
		for(int i = 0;i < len;i++){
		    PermissionShareBean sourceAndTarget = sourceAndTargetList.get(i);
		    // 获取source_type
		    Integer sourceType = sourceAndTarget.getSourceType();
		    // 获取target_type
		    Integer targetType = sourceAndTarget.getTargetType();

			String sql = buildSql(shardingTable, permissionHrmSource, compare,
					permissionType, tableName, targetType, param,tenantKey,false,isSupportSecLevel, targetSecLevel,external,null);
			if (null == sql) {
				continue;
			}

			if (sourceType != -21) {//-21代表不配置sourceid,也即不需要判断sourceid相等
				sql = sql + " and source_id in (";
				int size = sourceIds.length;
				for (int j = 0; j < size; j++) {
					String uuid = uuid();
					String key = "p_" + uuid;
					param.put(key, sourceIds[j]);
					sql = sql + "#{param."+key+"}";
					if (j < size - 1) {
						sql = sql + ",";
					}
				}
				sql += ")";
			}else{
				sql+=" and (source_id=-1 or source_id is null) ";
			}
			sql += " and source_type = "+sourceType;
            if (Objects.nonNull(objId) && objId>0L) {
                // 查询共享权限时根据objId（权限对应模块的id）拼入条件，传了extendSql时改用extendSql
				if (StringUtils.isEmpty(extendSql)){
					sql += " and permission_config_id in (select id from ebdf_permission where belong_id=" + objId + ") ";
				}else{
					sql += extendSql;
				}
			}
			sqlBuilder.append(sql);
			if (i < len - 1) {
				sqlBuilder.append(" union all ");
			}
		}

		// Clears the thread-local container before the query, as all builders here do.
		PermissionCacheContainer.permissionContainer.remove();

		String sqlBuilderStr = sqlBuilder.toString();
		if(StringUtils.isBlank(sqlBuilderStr)) {
			sqlBuilderStr =  "select * from "+tableName+" where 1=-1";
		}
		else if(sqlBuilderStr.endsWith(" union all ")) {
			sqlBuilderStr = sqlBuilderStr.substring(0,sqlBuilderStr.length()-10);
		}
		return this.permissionShareMapper.hasPermissions(sqlBuilderStr, param);
	}

	/**
	 * Reads the target from param, parsing through its string form, otherwise the current user.
	 * With no user at all the level defaults to 30.
	 */
	private int getTargetSecLevel(String tenantKey, Map<String, Object> param) {
		Long targetUserId;
		if(ObjectUtils.isNotEmpty(param.get("permissionTargetId"))) {
			targetUserId = Long.parseLong(""+ param.get("permissionTargetId"));
		} else {
			targetUserId = this.permissionHrmSource.getCurrentUserId();
		}

		int targetSecLevel = 30;
		// 获取目标用户的安全级别
		if(ObjectUtils.isNotEmpty(targetUserId)) {
			targetSecLevel = this.permissionHrmSource.getTargetSecLevel(targetUserId, tenantKey);
		}
		return targetSecLevel;
	}

	@Override
	public void createPermissionIndex(String sql) {
		// Executes the statement through the mapper with no existence check;
		// createPermissionIndexByJdbc checks first.
		this.permissionShareMapper.createPermissionIndex(sql);
	}

	/** jdbc方式新建index，索引已存在时不再创建
	 * @param sql
	 */
	@Override
	public void createPermissionIndexByJdbc(String sql) {
		SqlSession session = null;
		Connection conn = null;
		PreparedStatement pst = null;
		String indexName = "";
		String tableName = "";
		try {
			// 使用 JSqlParser 解析 SQL 语句
			CreateIndex createIndex = (CreateIndex)CCJSqlParserUtil.parse(sql);
			// 获取索引名称
			indexName = createIndex.getIndex().getName();
			tableName = createIndex.getTable().getName();
		} catch (JSQLParserException e) {
			logger.warn("解析sql: " + sql +"失败:{}", e.getMessage());
		}
		try{
			session = sqlSessionFactory.openSession();
			conn = session.getConnection();

			// 获取数据库元数据
			DatabaseMetaData metaData = conn.getMetaData();
			String productName = metaData.getDatabaseProductName();
			// The uppercased product name is the switch key in doesIndexExist, for example
			// "ORACLE" or "POSTGRESQL".
			if (!doesIndexExist(tableName,indexName,productName.toUpperCase())){
				pst = conn.prepareStatement(sql);
				pst.execute();
			}
		}catch (Exception e){
			logger.warn("执行sql: " + sql +"失败:{}", e.getMessage());
		}finally {
			// Closing the session also returns the connection; close failures are ignored.
			try {
				if (pst != null)
					pst.close();
				if (session != null) {
					session.close();
				}
			} catch (SQLException ex) {
			}
		}

	}

	/**
	 *@Description 根据分享sourceId，找到对应有权限的用户
	 * @param permissionId 权限id
	 * @param tableName    业务表名
	 * @param sourceId     分享的资源id i.e doc_id
	 * @param targetId     我的用户id
	 * @return 权限集合
	 *
	 */
	@Override
	public List<PermissionShareBean> getPermission(String permissionId, String tableName, long sourceId, Long targetId) {
		// Returns null when the current context has no tenant key.
		String tenantKey = permissionHrmSource.getCurrentTenantKey();
		if (StringUtils.isEmpty(tenantKey)) {
			logger.warn("getPermission error : 无法获取租户key");
			return null;
		}
		return this.getPermission(permissionId, tableName, sourceId, targetId, tenantKey);
	}

	@Override
	public List<PermissionShareBean> getPermission(String permissionId, String tableName, List<Long> sourceIds, Long targetId) {
		String tenantKey = permissionHrmSource.getCurrentTenantKey();
		if (StringUtils.isEmpty(tenantKey)) {
			logger.warn("getPermission error : 无法获取租户key");
			return null;
		}
		// Same tenant resolution for the list variant.
		return this.getPermission(permissionId, tableName, sourceIds, targetId, tenantKey);
	}

	/**
	 *@Description 根据分享sourceId，找到对应有权限的用户
	 * @param permissionId 权限id
	 * @param tableName    业务表名
	 * @param sourceId     分享的资源id i.e doc_id
	 * @param targetId     我的用户id
	 * @param tenantKey    租户key
	 * @return 权限集合
	 *
	 */
	@Override
	public List<PermissionShareBean> getPermission(String permissionId, String tableName, long sourceId, Long targetId, String tenantKey) {
		// Wraps the single id in a list.
		List<Long> sourceIds = new ArrayList<>();
		sourceIds.add(sourceId);
		return this.getPermission(permissionId, tableName, sourceIds, targetId, tenantKey);
	}

	/**
	 * Target types come from the per-source cache for these ids. For each type, getSqlAfter builds
	 * the row query for the ids and target; rows are restricted to not deleted, joined with UNION
	 * ALL and wrapped in a distinct select of id, sourceId, permissionType and targetType, plus
	 * download for doc_s01.
	 */
	@Override
	public List<PermissionShareBean> getPermission(String permissionId, String tableName, List<Long> sourceIds, Long targetId, String tenantKey) {
		List<Integer> targetTypes = this.getTargetTypeBySourceIdsCache(permissionId, tableName, tenantKey, sourceIds);
		if (targetTypes == null || targetTypes.isEmpty()) {
			// No target type for any of these sources means no share rows, so null is returned.
			logger.warn("getPermission error : 我查询到相关权限数据");
			return null;
		}

		Map<String, Object> param = new HashMap<>();
		String tbShareName = tableName + "_ph_" + permissionId;
		StringBuilder sql = new StringBuilder();
		boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);
		int secLevel = permissionHrmSource.getTargetSecLevel(targetId, tenantKey);
		//如果是外部用户外部用户的标志
		Boolean external = permissionHrmSource.isExternal(targetId, tenantKey);
		// 拼装SQL
		int len = targetTypes.size();
		for (int i = 0; i < len; i++) {
			String sqlAfter = getSqlAfter(shardingTable, permissionHrmSource, sourceIds, targetTypes.get(i), tbShareName, targetId, param, tenantKey,
					true, isSupportSecLevel, secLevel, external, permissionId);
			if (StringUtils.isNotEmpty(sqlAfter)) {
				sql.append(sqlAfter).append(" and  ( delete_type = 0 OR delete_type IS NULL ) ");
				if (i < len - 1) {
					sql.append(" union all ");
				}
			}

		}

		String sql2 = sql.toString();
		//去掉末尾多余的 union all
		if(sql2.endsWith(" union all ")) {
			// Cutting 11 characters removes the whole " union all ".
			sql2 = sql2.substring(0, sql2.length()-11);
		}
		//查询部分字段
		String selectOption = "id,sourceId,permissionType,targetType";
		// doc_s01 表追加下载权限
		if (tbShareName.contains("_ph_doc_s01")){
			selectOption += ",download";
		}
		// With no inner SQL, an aliased query on the physical share table that matches nothing
		// keeps the outer select valid.
		if(StringUtils.isBlank(sql2)) {
			tbShareName = this.shardingTable.getShardingShareTable(tenantKey, tbShareName);
			String option = "id, source_id as sourceId, permission_type as permissionType, target_type as targetType";
			if (tbShareName.contains("_ph_doc_s01")){
				option+=",download,permission_external_id as permissionExternalId";
			}
			sql2 = "select "+option+" from "+tbShareName+" where 1 = -1 ";
		}
		String sqlResult = "select distinct " + selectOption + " from ( " + sql2 + " ) a";
		return this.permissionShareMapper.getPermissionTypeByParam(sqlResult, param);
	}

	/**
	 *@Description 根据员工Id，找到对应有权限的用户
	 * @param permissionId 权限id
	 * @param tableName    业务表名
	 * @param targetId     我的用户id
	 * @param tenantKey    租户key
	 * @return 权限集合
	 *
	 */
	@Override
	public List<PermissionShareBean> getPermissionByEmpId(String permissionId, String tableName, Long targetId, String tenantKey) {
		Map<String, Object> param = new HashMap<>();
		// Builds the query for all of the employee's rows; a null means no target types were
		// found.
		String sql2 = getString(permissionId, tableName, targetId, tenantKey, param);
		if (sql2 == null) {
			return null;
		}

		return this.permissionShareMapper.getPermissionTypeByParam(sql2, param);
	}

	/**
	 * Builds, for one employee, the UNION ALL of getSqlAfter fragments across the table's target
	 * types, without a source restriction, filtered to rows not deleted. Returns null when no
	 * target types exist, and an all-columns query matching nothing when no fragment was produced.
	 */
	private String getString(String permissionId, String tableName, Long targetId, String tenantKey, Map<String, Object> param) {
		PermissionShareBean permissionShareBean = new PermissionShareBean();
		permissionShareBean.setPermissionId(permissionId);
		permissionShareBean.setTableName(tableName);
		permissionShareBean.setTenantKey(tenantKey);
		List<Integer> targetTypes = this.getTargetTypeByCache(tableName, permissionId, tenantKey);
		if (targetTypes == null || targetTypes.isEmpty()) {
			logger.warn("getPermission error : 我查询到相关权限数据");
			return null;
		}
		String tbShareName = tableName + "_ph_" + permissionId;
		StringBuilder sql = new StringBuilder();
		// Security-level support is asked with a null tenant key here, while the level itself uses
		// the given tenant.
		boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(null);
		int secLevel = permissionHrmSource.getTargetSecLevel(targetId, tenantKey);
		//如果是外部用户外部用户的标志
		Boolean external = permissionHrmSource.isExternal(targetId, tenantKey);
		// 拼装SQL
		int len = targetTypes.size();
		for (int i = 0; i < len; i++) {
			String sqlAfter = getSqlAfter(shardingTable, permissionHrmSource, null, targetTypes.get(i), tbShareName, targetId, param, tenantKey,
					false, isSupportSecLevel, secLevel, external, permissionId);
			if (StringUtils.isNotEmpty(sqlAfter)) {
				sql.append(sqlAfter).append(" and (delete_type = 0 OR delete_type IS NULL) ");
				if (i < len - 1) {
					sql.append(" union all ");
				}
			}

		}
		String sql2 = sql.toString();
		//去掉末尾多余的 union all
		if(sql2.endsWith(" union all ")) {
			// Cutting 11 characters removes the whole trailing " union all ".
			sql2 = sql2.substring(0, sql2.length()-11);
		}
		if(StringUtils.isBlank(sql2)) {
			tbShareName = this.shardingTable.getShardingShareTable(tenantKey, tbShareName);
			// The fallback selects every column under the aliases the mapper expects, so an empty
			// result still maps.
			String option = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,source_sub_id as sourceSubId,"
					+ "source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel,source_station_level as sourceStationLevel,source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension,target_type as targetType,"
					+ "target_id as targetId,target_sub_id as targetSubId,target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel,target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,target_role_level as targetRoleLevel,target_organization_dimension as targetOrganizationDimension,"
					+ "target_subordinate_include as targetSubordinateInclude,permission_type as permissionType,permission_config_id as permissionConfigId,permission_config_source_id as permissionConfigSourceId,tenant_key as tenantKey,create_time as createTime,update_time as updateTime,creator,create_time,update_time,source_create_time as sourceCreateTime";
			if (tbShareName.contains("_ph_doc_s01")){
				option+=",download,permission_external_id as permissionExternalId";
			}
			sql2 = "select "+option+" from "+tbShareName+" where 1 = -1 ";
		}
		return sql2;
	}

	/**
	 *@Description 根据员工Id，分页查询对应有权限的用户
	 * @param permissionId 权限id
	 * @param tableName    业务表名
	 * @param targetId     我的用户id
	 * @param tenantKey    租户key
	 * @return 权限集合
	 *
	 */
	@Override
	public Page<PermissionShareBean> getPermissionPageByEmpId(Page<PermissionShareBean> page, String permissionId, String tableName, Long targetId, String tenantKey) {
		Map<String, Object> param = new HashMap<>();
		String sql2 = getString(permissionId, tableName, targetId, tenantKey, param);
		if (sql2 == null) {
			return null;
		}

		// Paged version of getPermissionByEmpId; null when no target types exist.
		return this.permissionShareMapper.getPermissionTypePageByParam(page, sql2, param);
	}

	/**
	 *根据用户id, 租户key, 模块名称, 权限key 分页查询人员
	 */
	@Override
	public List<PermissionShareBeanExt> queryDocEmp(String userId, String tenantKey, String tableName, String permissionId, int start, int pageSize) {
		// Start offset and page size are passed straight to the mapper.
		return permissionShareMapper.queryDocEmp(userId, tenantKey, tableName, permissionId, start, pageSize);
	}

	/**
	 *根据用户id, 租户key, 模块名称, 权限key 分页查询人员（只查询高级权限）
	 */
	@Override
	public List<PermissionShareBeanExt> queryDocEmpOnlySenior(String userId, String tenantKey, String tableName, String permissionId, int start, int pageSize) {
		return permissionShareMapper.queryDocEmpOnlySenior(userId, tenantKey, tableName, permissionId, start, pageSize);
	}

	/**
	 *权限数据变更时发送搜索索引MQ的公用方法
	 */
	public void sendMQ(Long[] idList,String tenantKey,SystemModuleEnum systemModueEnum,IndexOperateTypeEnum operateTypeEnum) {
		if(systemModueEnum==null) {
			return;
		}
		boolean checkDisplayModule = baseEnvInfoService.checkDisplayModule(systemModueEnum.toString(), tenantKey);
		if(!checkDisplayModule) {
			return;
		}
		// Only DOCUMENT and WORKFLOW have queues in searchQueueNameMap.
		String queueName = searchQueueNameMap.get(systemModueEnum);
		for(Long id:idList) {
			ESearchDataMessage message  =new ESearchDataMessage(systemModueEnum.toString(), id+"", tenantKey, operateTypeEnum);
			AsyncBean asyncBean = new AsyncBean();
			asyncBean.setQueue(queueName);
			asyncBean.setMessage(message);
			asyncClient.send(asyncBean);
		}
	}

	/**
	 *发送实体卡片数据MQ
	 */
	private void sendEntityMQ(String modType,List<PermissionShareBean> permissionShareBeans,Long employId,String permissionId) {
		Map<String, Object> message = new HashMap<>();
		PermissionShareBean shareBean = permissionShareBeans.get(0);
		String module = getModule(permissionId);
        if(StringUtils.isNotBlank(module)) {
            message.put("flag1","true");
            message.put("module", module);
            message.put("entityId", shareBean.getSourceId()+"");
            message.put("queueType", "2");
            message.put("tenantKey", shareBean.getTenantKey());
            message.put("employId", employId+"");
            List<Map<String, Object>> datas = new ArrayList<>();
            Map<String, Object> data = new HashMap<>();
            // Default rule "4". Document shares pick it from the first bean's target type (111,
            // 112 and 17 kept as-is, anything else "1"); workflow shares take the role id of the
            // module role named "共享人", keeping "4" if none matches.
            String rule = "4";
            if("document".equals(module)){//文档模块按分享类型区分规则
                Integer targetType = shareBean.getTargetType();
                if(111==targetType){
					rule = "111";
				}
                else if(112==targetType){
					rule = "112";
				}
                else if(17==targetType){
					rule = "17";
				}
                else{
					rule = "1";
				}
            }else {
                // Looked up only for workflow, the one other module getModule returns.
                WeaTable moduleRole = entityGroupPersonnelListService.getModuleRole(module, shareBean.getSourceId()+"", shareBean.getTenantKey(), employId);
                List<ModuleRoleResponse> moduleRoles = moduleRole.getData();
                for (ModuleRoleResponse moduleRoleResponse : moduleRoles) {
                    if("共享人".equals(moduleRoleResponse.getRoleName())){
                        rule = moduleRoleResponse.getRoleId();
                        break;
                    }
                }
            }
            data.put("rule", rule);
            data.put("modType", modType);
           List<Map<String,Object>> users = new ArrayList<>();
            List<Map<String,Object>> others = new ArrayList<>();
           for(PermissionShareBean permissionShareBean:permissionShareBeans) {
           	  Integer targetType =permissionShareBean.getTargetType();
           	  // These target types are sent as users with an id and tenant; every other type goes
           	  // under "others" with role level and station id.
           	  if(targetType==1||targetType==110||targetType==111||targetType==1110||
           	     targetType==112||targetType==1120||targetType==17||targetType==18||targetType == 101)
           	  {
           		  Map<String,Object> user = new HashMap<>();
           		  user.put("id", permissionShareBean.getTargetId());

           		//用户类型直接取共享记录的租户key,否则从人员信息中查租户key
           		  String tenantKey = "";
           		  // Type 1 uses the share row's tenant; the other user types look the tenant up
           		  // from the employee record.
           		  if(targetType == 1){
           		  	  tenantKey = permissionShareBean.getTenantKey();
				  }else{
					  tenantKey = getTenantKey(permissionShareBean);
				  }
           		  user.put("tenantKey", tenantKey);
           		  users.add(user);
           	  }
           	  else
           	  {
           		  Map<String,Object> other = new HashMap<>();
           		  other.put("targetId", permissionShareBean.getTargetId());
           		  other.put("targetType", targetType);
           		  other.put("targetRoleLevel", permissionShareBean.getTargetRoleLevel());
           		  other.put("targetStationBsId", permissionShareBean.getTargetStationBsId());
           		  other.put("tenantKey", permissionShareBean.getTenantKey());
           		  others.add(other);
           	  }
           }
            data.put("users", users);
            data.put("others", others);
            datas.add(data);

            message.put("datas", datas);

            AsyncBean asyncBean = new AsyncBean();
            asyncBean.setQueue(entityMqQueue);
            asyncBean.setMessage(message);
            // Posted to the entity queue, not broadcast.
            asyncClient.send(asyncBean);
        }
	}

    /**
     * Looks up the target employee and uses its tenant key, falling back to the share row's tenant
     * when the employee is not found.
     */
    private String getTenantKey(PermissionShareBean permissionShareBean) {
    	PermissionHrmSource permissionHrmSource = I18nContextUtil.getBean(PermissionHrmSource.class);
		HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(permissionShareBean.getTargetId());
		String tenantKey = "";
		if(ObjectUtils.isEmpty(hrmEmployeeComInfo)) {
            tenantKey = permissionShareBean.getTenantKey();
		} else {
			tenantKey = hrmEmployeeComInfo.getTenant_key();
		}

		return tenantKey;
	}

    /**
     * Only wfc_share and doc_s01 map to a module; every other id gives "", which makes
     * sendEntityMQ send nothing.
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

    /**
     * Returns share rows for one source, not deleted and optionally limited to permission types.
     * Only wfc_share adds a condition matching the target employee (OR of getSql fragments per
     * target type); for other permission ids every row of the source is returned whatever targetId
     * is. Null when no target types are known.
     */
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
        if (targetTypes == null || targetTypes.isEmpty()) {
            logger.warn("getPermission error : 我查询到相关权限数据");
            return null;
        }

        Map<String, Object> param = new HashMap<>();
        String tbShareName = tableName + "_ph_" + permissionId;
        // All columns are selected under camel-case aliases so the mapper can fill the beans.
        tbShareName = shardingTable.getShardingShareTable(tenantKey,tbShareName);
        String selectOption ="id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,source_sub_id as sourceSubId,source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel,source_station_level as sourceStationLevel,source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension,target_type as targetType,target_id as targetId,target_sub_id as targetSubId,target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel,target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,target_role_level as targetRoleLevel,target_organization_dimension as targetOrganizationDimension,target_subordinate_include as targetSubordinateInclude,permission_type as permissionType,permission_config_id as permissionConfigId,permission_config_source_id as permissionConfigSourceId,tenant_key as tenantKey,create_time as createTime,update_time as updateTime,creator";
        if(tbShareName.contains("_ph_doc_s01")) {
            selectOption =  selectOption + ",download,permission_external_id as permissionExternalId";
        }
        String sqlPre = "select " + selectOption + " from " + tbShareName +" where tenant_key = " +
            appendIn(tenantKey, param) + " and  ( delete_type = 0 OR delete_type IS NULL ) and source_id = " + appendIn(sourceId, param);

        if (!CollectionUtils.isEmpty(permissionTypes)) {
            sqlPre = sqlPre + " and permission_type in " + appendIn(permissionTypes, param);
        }

        // The target-matching OR block is built only for wfc_share.
        if ("wfc_share".equals(permissionId)) {
            StringBuilder sql = new StringBuilder();
            sql.append(sqlPre);
            sql.append(" and (");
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
                    // Each fragment is wrapped in parentheses so its own AND/OR terms stay
                    // grouped.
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
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return null;
        }
        // Wraps the single source id in a list for the mapper.
        return permissionShareMapper.getPermissionsBysourceId( permissionId, Arrays.asList(sourceId), tableName,permissionType,tenantKey);
    }

    /**
     * For each employee, builds the UNION ALL of buildSql fragments on the caller thread, then
     * runs the query on a pool task that adds source ids to a synchronized set. Waits for all
     * tasks before returning the set.
     */
    @Override
    public Set<Long> getSourceIdByEmployeeIds(final List<Long> employeeIdList, final String permissionId,
                                              String tableName,final String tenantKey, Integer permissionType) {
        //获取所有被共享者类型
        Set<Long> sourceIds = Collections.synchronizedSet(new HashSet<>());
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
        tableName = tableName +"_ph_" + permissionId;
        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);
        String permissionTypeStr = null;
        if (ObjectUtils.isNotEmpty(permissionType)) {
            permissionTypeStr = permissionType.toString();
        }
        // One latch count per employee, counted down by its task in finally.
        CountDownLatch countDownLatch = new CountDownLatch(employeeIdList.size());
        ExecutorService threadPoolExecutor = ThreadPoolUtil.getPool("queryPermissionThreadPool", 20, 30, 30,
                RunModeConstant.LBQUEUE);
        // Each employee gets its own param map, so a pool task reads only its own bindings.
        for(Long employeeId: employeeIdList) {
            StringBuilder sqlBuilder = new StringBuilder();
            Map<String, Object> param = new HashMap<>();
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
            // Clears the thread-local container used while building this employee's SQL.
            PermissionCacheContainer.permissionContainer.remove();
            String sqlBuilderStr = sqlBuilder.toString();
            if (StringUtils.isBlank(sqlBuilderStr)) {
                return sourceIds;
            }
            if(sqlBuilderStr.endsWith(" union all ")){
                sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length()-10);
            }
            // Turns every "*" into "source_id" so each fragment selects source ids.
            sqlBuilderStr = sqlBuilderStr.replace("*", "source_id");
            String finalSqlBuilderStr = sqlBuilderStr;
            threadPoolExecutor.submit(() -> {
                try {
                    List<Long> list = permissionShareMapper.hasPermissionsSourceIds(finalSqlBuilderStr, param);
                    sourceIds.addAll(list);
                }finally {
                    countDownLatch.countDown();
                    // The pool thread also clears its own thread-local container after the query.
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

    /**
     * With the cache disabled, one direct query covers all sources. Otherwise each source's cached
     * list is used, and a miss is queried and stored, including an empty list. The union loses
     * order.
     */
    private List<Integer> getTargetTypeBySourceIdsCache(String permissionId, String tableName,String tenantKey,
                                                       List<Long> sourceIds){
        String shareTable = tableName +"_ph_" + permissionId;
        if(!dataPermissionConfig.isEnableTargetTypeCache(shareTable)){
            return permissionShareMapper.getTargetTypeBySourceIds(tableName, permissionId, sourceIds, tenantKey);
        }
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

    /**
     * Returns share rows per identity: rows reached through a part-time record (its own id,
     * position, department, subcompany, plus superior departments and subcompanies for some target
     * types) are listed under that record's id, and the remaining rows under targetId. Null when
     * none of the sources has a target type.
     */
    @Override
    public Map<Long, List<PermissionShareBean>> getPermissions(String permissionId, String tableName,
                                                               List<Long> sourceIds, Long targetId, final String tenantKey) {
        List<Integer> targetTypes = getTargetTypeBySourceIdsCache( permissionId,  tableName, tenantKey,  sourceIds);
        if (targetTypes == null || targetTypes.isEmpty()) {
            logger.warn("getPermission error : 我查询到相关权限数据");
            return null;
        }

        Map<String, Object> param = new HashMap<>();
        String tbShareName = tableName +"_ph_" + permissionId;
        StringBuilder sql = new StringBuilder();

        // Security-level support is asked with a null tenant key, while the level itself uses the
        // given tenant.
        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(null);
        int secLevel = permissionHrmSource.getTargetSecLevel(targetId, tenantKey);
        Boolean external = permissionHrmSource.isExternal(targetId, tenantKey);
        int len = targetTypes.size();
        for(int i=0; i<len; i++) {
            String sqlAfter = getSqlAfter(shardingTable, permissionHrmSource, sourceIds, targetTypes.get(i),
                    tbShareName, targetId, param, tenantKey, true, isSupportSecLevel, secLevel, external, permissionId);
            if (StringUtils.isNotEmpty(sqlAfter)) {
                sql.append(sqlAfter).append(" and  ( delete_type = 0 OR delete_type IS NULL ) ");
                if (i < len-1) sql.append(" union all ");
            }
        }
        String sql2 = sql.toString();
        if (sql2.endsWith(" union all ")){
            // Cutting 11 characters removes the whole trailing " union all ".
            sql2 = sql2.substring(0, sql2.length()-11);
        }
        String selectOption = "sourceId,permissionType,targetType,targetId";
        if(tbShareName.contains("_ph_doc_s01")){
            selectOption = selectOption + ",download";
        }
        if(StringUtils.isBlank(sql2)) {
            tbShareName = shardingTable.getShardingShareTable(tenantKey,tbShareName);
            String option ="source_id as sourceId, permission_type as permissionType,target_type as targetType,target_id as targetId";
            if(tbShareName.contains("_ph_doc_s01")) {
                option =  option + ",download,permission_external_id as permissionExternalId";
            }
            sql2 = "select " + option + " from "+ tbShareName +" where 1 = -1 ";
        }

        // Distinct over source, permission type, target type and target id, so identical grants
        // from different rows collapse.
        String sqlResult = "select distinct "+ selectOption + " from ( " + sql2 + " ) a";
        List<PermissionShareBean> permissionList = permissionShareMapper.getPermissionTypeByParam( sqlResult, param);
        Map<Long, List<PermissionShareBean>> map = new HashMap<>();
        //处理兼职的情况
        List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(
                targetId, tenantKey);
        // Without part-time records, every row belongs to targetId.
        if(CollectionUtils.isEmpty(queryExtraBaseInfoResultList)){
            map.put(targetId,permissionList);
            return map;
        }

        Map<Long, List<PermissionShareBean>> targetIdMap = new HashMap<>();
        // Rows indexed by target id so each organization level is a single lookup.
        for (PermissionShareBean permissionShareBean : permissionList) {
            List<PermissionShareBean> list = Optional.ofNullable(targetIdMap.get(permissionShareBean.getTargetId())).orElse(new ArrayList<>());
            list.add(permissionShareBean);
            targetIdMap.put(permissionShareBean.getTargetId(), list);
        }

        for(QueryExtraBaseInfoResult queryExtraBaseInfoResult : queryExtraBaseInfoResultList){
            Long extraInfoId = queryExtraBaseInfoResult.getExtraInfoId();
            List<PermissionShareBean> list = new ArrayList<>();
            List<PermissionShareBean> permissionShareBeanList = targetIdMap.get(extraInfoId);
            if(!CollectionUtils.isEmpty(permissionShareBeanList)){
                list.addAll(permissionShareBeanList);
                // Rows claimed by a part-time record are removed from the main list, so they are
                // not also listed under targetId.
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
            if(ObjectUtils.isNotEmpty(departmentId)){
                permissionShareBeanList = targetIdMap.get(departmentId);
                if(!CollectionUtils.isEmpty(permissionShareBeanList)){
                    list.addAll(permissionShareBeanList);
                    permissionList.removeAll(permissionShareBeanList);
                }

                //目标人员所有上级部门
                List<Long> allParent = Optional.ofNullable(permissionHrmSource.getAllSupDepByDepId(departmentId, tenantKey)).orElse(new ArrayList<>());

                // From superior departments only types 3001, 3002 and 3011 are taken.
                for(Long supDepId:allParent){
                    permissionShareBeanList = targetIdMap.get(supDepId);
                    if(CollectionUtils.isEmpty(permissionShareBeanList)){
                        continue;
                    }

                    List<PermissionShareBean> permissionShareBeans = new ArrayList<>();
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

                // From superior subcompanies only type 502 is taken.
                for(Long supComId:allSupComIdProxy){
                    permissionShareBeanList = targetIdMap.get(supComId);
                    if(CollectionUtils.isEmpty(permissionShareBeanList)){
                        continue;
                    }

                    List<PermissionShareBean> permissionShareBeans = new ArrayList<>();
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

    /**
     * Returns distinct source ids reachable from the given target ids grouped by target type. The
     * tenant key falls back to TenantContext, then TenantRpcContext, then
     * InheritThreadLocalContainer, which is a different order from hasPermissions(long[]). Every
     * value is bound through appendIn.
     */
    @Override
    public List<Long> getSourceIdByTarget(Map<Integer, List<Long>> target,
                                          String permissionId,
                                          String tableName, String tenantKey, Integer permissionType) {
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
            // Each entry adds "( target_type = ? and target_id in (...)) or ". Example {1:[5,6],
            // 3:[9]} gives two bracketed terms joined by or.
            sbWhere.append(" ( target_type = ").append(appendIn(targetType, param));

            List<Long> targetIdList = targerInfo.getValue();
            sbWhere.append(" and target_id in ").append(appendIn(targetIdList, param));
            sbWhere.append(") or ");
        }
        // Dropping the last 3 characters removes "or " and leaves the space before it; the closing
        // bracket then ends the outer group.
        sbWhere = new StringBuilder(sbWhere.substring(0, sbWhere.length() - 3));
        sbWhere.append(")");
        String sqlSelect = " distinct source_id as sourceId";
        SQL sql = new SQL();
        // MyBatis SQL builder assembles the final select from the table and the where text.
        sql.SELECT(sqlSelect).FROM(tbShareName).WHERE(sbWhere.toString());
        return permissionShareMapper.getSourceIdByTarget(sql.toString(), param);
    }
    @Override
    public List<PermissionSourceTypeBean> findAll() {
        // Loaded once and then shared; an empty or null cache triggers another load.
        if(CollectionUtils.isEmpty(cache)) {
            List<PermissionSourceTypeBean> list = permissionShareMapper.findAll();
            cache = Collections.unmodifiableList(list);
        }
        // A fresh list per call, so callers may modify the result without touching the shared
        // cache.
        List<PermissionSourceTypeBean> result = new ArrayList<>();
        result.addAll(cache);
        return result;
    }


    @Override
    public String getShareTableName(String permissionId, String tableName,final String tenantKey) {
        String permissionTableName = tableName +"_ph_" + permissionId;
        // Maps the logical share table to the tenant's physical sharding table.
        String shareTableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey,
                permissionTableName);
        return shareTableName;
    }

    @Override
    public List<Map<String,Long>> getSourceIdTargetIdByConfigSourceIdGt2(final String permissionId, final String tableName,final String tenantKey, final List<Long> sourceIds) {
        // Direct mapper call; no tenant fallback.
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

    /**
     * For each source id, true when its REFRESHCACHEKEY lock is present in DATA_PERMISSION. Empty
     * or null input returns an immutable empty map.
     */
    @Override
    public Map<Long,Boolean> getRefreshCacheStatus(final String permissionId,final String tableName, final List<Long> sourceIds) {
        // 权限重刷新，检查是否有更新中的权限数据
        if(sourceIds == null || sourceIds.isEmpty()) {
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

    /**
     * Broadcasts the ids of beans whose permission id is configured for change messages.
     * Permission id, table and tenant are taken from the last matching bean, so a batch is assumed
     * to share them. Callers here pass 0 after inserts, 1 after deletes and 2 after updates.
     */
    private void sendPermissionShareChangeMsg(List<PermissionShareBean> shareBeans, Integer operationType) {
        Set<Long> ids = new HashSet<>();
        String permissionId = "";
        String tableName = "";
        String tenantKey = "";
        for (PermissionShareBean shareBean : shareBeans) {
            if (dataPermissionConfig.getSendChangeMsgPermissionIds().contains(shareBean.getPermissionId())) {
                ids.add(shareBean.getId());
                permissionId = shareBean.getPermissionId();
                tableName = shareBean.getTableName();
                tenantKey = shareBean.getTenantKey();
            }
        }
        // Nothing is broadcast when no bean matched the configured permission ids.
        if (!ids.isEmpty()) {
            PermissionShareChangeMsg permissionShareChangeMsg = new PermissionShareChangeMsg();
            permissionShareChangeMsg.setPermissionId(permissionId);
            permissionShareChangeMsg.setTableName(tableName);
            permissionShareChangeMsg.setTenantKey(tenantKey);
            permissionShareChangeMsg.setDataId(new ArrayList<>(ids));
            permissionShareChangeMsg.setOperationType(operationType);
            AsyncBean<PermissionShareChangeMsg> asyncBean = new AsyncBean<>();
            asyncBean.setMessage(permissionShareChangeMsg);
            asyncBean.setTopic("permissionShareChangeTopic");
            // broadCast rather than send, so every subscriber of the topic receives the message.
            asyncClient.broadCast(asyncBean);
        }
    }

    /**
     * Splits a map into groupSize maps whose sizes differ by at most one, the first mapSize %
     * groupSize maps holding one extra entry. Example: 7 entries and groupSize 3 give sizes 3, 2,
     * 2. Fewer entries than groups give one map per entry; groupSize 1 returns the original map;
     * null, empty or groupSize below 1 return an empty list.
     */
    public static <K, V> List<Map<K, V>> splitByGroupSize(Map<K, V> map, int groupSize) {
        if (Objects.isNull(map) || map.isEmpty() || groupSize < 1) {
            return Collections.emptyList();
        }

        List<Map<K, V>> list = Lists.newArrayListWithCapacity(groupSize);
        if (groupSize == 1) {
            list.add(map);
            return list;
        }

        int mapSize = map.size();

        int unit = 0;
        final int rest = mapSize % groupSize;
        final int capacity0 = mapSize / groupSize;
        final int capacity = capacity0 + 1;
        // unit counts groups already started; the first rest groups get capacity0 + 1 entries.
        int groupCapacity = unit < rest ? capacity : capacity0;
        int i = 0;
        Map<K, V> groupMap = Maps.newHashMapWithExpectedSize(groupCapacity);

        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (i < groupCapacity) {
                groupMap.put(entry.getKey(), entry.getValue());
                i++;
                continue;
            }
            // Current group is full, so it is stored and the entry starts the next group.
            list.add(groupMap);

            groupCapacity = ++unit < rest ? capacity : capacity0;
            groupMap = Maps.newHashMapWithExpectedSize(groupCapacity);
            groupMap.put(entry.getKey(), entry.getValue());
            i = 1;
        }

        // The last group is added after the loop, so no entries are lost.
        list.add(groupMap);
        return list;
    }

    /**
     * 发送新增的文档权限
     *
     * @param permissionShareBeans 要更新的权限信息列表
     * @param permissionId         权限ID
     * @param operateTypeEnum      操作类型
     */
    public void sendNewlyAddedDocPermissions(List<PermissionShareBean> permissionShareBeans, String permissionId, IndexOperateTypeEnum operateTypeEnum) {
        PermissionShareBean shareBean = permissionShareBeans.get(0);
        String tenantKey = shareBean.getTenantKey();

        // 只处理文档共享权限
        if (!shareBean.getPermissionId().equalsIgnoreCase("doc_s01")) {
            return;
        }

        // 判断文档模块是否加载 及 该逻辑是否执行
        boolean checkDisplayModule = baseEnvInfoService.checkDisplayModule(SystemModuleEnum.DOCUMENT.toString(), tenantKey);
        if (!checkDisplayModule) {
            return;
        }

        // Only these target types are resolved to employees; shares of other types send nothing.
        Set<Integer> set = Arrays.stream(new Integer[]{1, 110, 111, 1110, 1111, 112, 1120, 1121}).collect(Collectors.toSet());
        List<PermissionShareBean> permissionShareBeanList = permissionShareBeans.stream().filter(e -> set.contains(e.getTargetType())).collect(Collectors.toList());
        if (permissionShareBeanList.isEmpty()) {
            return;
        }
        String tableName = shareBean.getTableName();
        String module = getModule(permissionId);

        // key-文档id value-人员id
        Map<Long, List<Long>> addPermissionList = getSourceEmployeeIdByPermissionShareBeans(permissionShareBeanList, tableName, permissionId, true, true);
        for (Map.Entry<Long, List<Long>> entry : addPermissionList.entrySet()) {
            PartUpdateESearchDataMessage partUpdateESearchDataMessage = getPartUpdateESearchDataMessage(tenantKey, entry, module, operateTypeEnum);
            AsyncBean asyncBean = new AsyncBean();
            asyncBean.setQueue("doc_share_ph_search_base_fullsearch");
            asyncBean.setMessage(partUpdateESearchDataMessage);
            asyncClient.send(asyncBean);
        }

        // 千里聆服务存在时，同时发送到rpa队列
        if (qianlilingClientService != null &&
                qianlilingClientService.serviceExists()) {
            for (Map.Entry<Long, List<Long>> entry : addPermissionList.entrySet()) {
                PartUpdateESearchDataMessage partUpdateESearchDataMessage = getPartUpdateESearchDataMessage(tenantKey, entry, module, operateTypeEnum);
                AsyncBean asyncBean = new AsyncBean();
                asyncBean.setQueue("doc_share_ph_search_base_fullsearch_rpa");
                asyncBean.setMessage(partUpdateESearchDataMessage);
                asyncClient.send(asyncBean);
            }
        }
    }

    /**
     * Builds a partial index update for one document: module, document id, tenant, operation, the
     * document-add-user-right scene and the employee list.
     */
    private static PartUpdateESearchDataMessage getPartUpdateESearchDataMessage(String tenantKey, Map.Entry<Long, List<Long>> entry, String module, IndexOperateTypeEnum operateTypeEnum) {
        PartUpdateESearchDataMessage partUpdateESearchDataMessage = new PartUpdateESearchDataMessage();
        partUpdateESearchDataMessage.setModule(module);
        partUpdateESearchDataMessage.setId(entry.getKey().toString());
        partUpdateESearchDataMessage.setTenantKey(tenantKey);
        partUpdateESearchDataMessage.setOptType(operateTypeEnum);
        partUpdateESearchDataMessage.setSceneType(PartUpdateSceneEnum.DOCUMENT_ADD_USER_RIGHT.getSceneType());
        partUpdateESearchDataMessage.setEmployeeIdList(entry.getValue());
        return partUpdateESearchDataMessage;
    }

    /**
     * 判断数据库中是否存在相应的索引
     *
     * @param tableName    数据库表名
     * @param indexName    索引名
     * @param databaseType 数据库类型
     * @return 是否存在该索引
     * @throws SQLException SQL执行异常
     */
    public boolean doesIndexExist(String tableName, String indexName, String databaseType) throws SQLException {
        boolean indexExists = false;
        String sql = null;

        switch (databaseType) {
            case "ORACLE":
                sql = "SELECT COUNT(*) AS count FROM user_indexes WHERE index_name = ?";
                break;
            case "MICROSOFT SQL SERVER":
                sql = "SELECT CASE WHEN EXISTS (SELECT 1 FROM sys.indexes i JOIN sys.tables t ON i.object_id = t.object_id WHERE t.name = ? AND i.name = ?) THEN 1 ELSE 0 END AS count";
                break;
            case "OSCAR":
                sql = "SELECT COUNT(*) AS count FROM user_indexes WHERE index_name = ?";
                break;
            case "DM DBMS":
                sql = "SELECT COUNT(*) AS count FROM dba_indexes WHERE index_name = ?";
                break;
            case "POSTGRESQL":
                sql = "SELECT COUNT(*) AS count FROM pg_indexes WHERE indexname = ?";
                break;
            default:
                // mysql
                sql = "SELECT COUNT(*) AS count FROM information_schema.statistics  WHERE table_name = ? AND index_name = ?";
                break;
        }
        // 调用 openSession() 方法获取 SqlSession 对象
        try (SqlSession session = sqlSessionFactory.openSession();
             PreparedStatement stmt = session.getConnection().prepareStatement(sql)) {

            // Only "MYSQL" and SQL Server bind the table name first and the index name second;
            // every other product binds the index name first.
            if (databaseType.equals("MYSQL") || databaseType.equals("MICROSOFT SQL SERVER")) {
                stmt.setString(1, tableName);
            }

            stmt.setString(databaseType.equals("MICROSOFT SQL SERVER") || databaseType.equals("MYSQL") ? 2 : 1, indexName);

            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    int count = rs.getInt("count");
                    indexExists = count > 0;
                }
            }
        } catch (Exception e) {
            logger.warn("Error executing PermissionShareServiceImpl doesIndexExist statement: " + e.getMessage());
        }

        return indexExists;
    }

    /**
     * 批量替换共享目标ID
     *
     * @param sourceIdList   数据ID列表
     * @param sourceOrgId    原目标ID
     * @param targetOrgId    新目标ID
     * @param permissionType 权限类型
     * @param tableName      主业务数据表
     * @param permissionId   权限类型ID
     * @param tenantKey      租户key
     * @return 是否成功
     */
    @Override
    public Boolean batchUpdateTargetId(List<Long> sourceIdList, Long sourceOrgId, Long targetOrgId, Integer permissionType, String tableName, String permissionId, String tenantKey) {
        if (sourceIdList == null || sourceIdList.isEmpty()) {
            logger.warn("updateTargetId操作终止，idList为空");
            return false;
        }
        if (sourceOrgId == null) {
            logger.warn("updateTargetId操作终止，sourceOrgId为空");
            return false;
        }
        if (targetOrgId == null) {
            logger.warn("updateTargetId操作终止，targetOrgId为空");
            return false;
        }
        if (StringUtils.isBlank(tenantKey)) {
            tenantKey = permissionHrmSource.getCurrentTenantKey();
        }
        int count = permissionShareMapper.batchUpdateTargetId(sourceIdList, sourceOrgId, targetOrgId, permissionType, tableName, permissionId, tenantKey);
        return count > 0;
    }

}
