package com.zalmevel.common.mybatis.permission.service.impl;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionCache;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionConfig;
import com.zalmevel.common.mybatis.permission.constant.PermissionColumn;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBeanExt;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBeanParam;
import com.zalmevel.common.mybatis.permission.model.UpdatePermissionDetail;
import com.zalmevel.common.mybatis.permission.model.UpdatePermissionParams;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.teams.domain.channel.SimpleChannel;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Reads and deletes permission share rows kept per table and permission id. Deletes can take
 * per-source refresh locks in the DATA_PERMISSION cache, update the targetType caches and send a
 * change message.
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

    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    private DataPermissionCache dataPermissionCache;

    @Autowired
    private DataPermissionConfig dataPermissionConfig;

    @Autowired
    private BaseCache baseCache;

    /**
     * 查询权限信息
     *
     * @param permissionShareBean
     * @return List<PermissionShareBean>
     */
    @Override
    public List<PermissionShareBean> findPermission(PermissionShareBean permissionShareBean) {
        // A missing tenant key is filled with the current one on the caller's bean itself, so the
        // caller sees the change.
        if (StringUtils.isEmpty(permissionShareBean.getTenantKey())) {
            permissionShareBean.setTenantKey(permissionHrmSource.getCurrentTenantKey());
        }
        // A single page of at most 10000 rows is read without a count query. Rows beyond that are
        // not returned.
        Page<PermissionShareBean> page = new Page<>(1, 10000);
        page.setSearchCount(false);
        Page<PermissionShareBean> permissionByPage = findPermissionByPage(page, permissionShareBean);
        // 未开启即时通讯模块时，去除群聊定岗类型的共享记录
        if (!hrmConfigSetCache.channelsContainIm(permissionShareBean.getTenantKey())) {
            List<Long> groupIds = new ArrayList<>();
            for (PermissionShareBean shareBean : permissionByPage.getRecords()) {
                if (14 == shareBean.getTargetType() ||
                        1411 == shareBean.getTargetType()) {
                    groupIds.add(shareBean.getTargetId());
                }
            }

            // When no record has those target types, no channel lookup is made.
            if (!groupIds.isEmpty()) {
                List<SimpleChannel> channels = permissionHrmSource.getChannelsByIds(groupIds, permissionShareBean.getTenantKey());
                Set<Long> imGroupIds = new HashSet<>();
                for (SimpleChannel channel : channels) {
                    // Only channels flagged isChat == 1 are collected, and matching records are
                    // dropped from the page's own list in place.
                    if (channel.getIsChat() == 1) {
                        imGroupIds.add(channel.getId());
                    }
                }
                // Rows are matched on target id alone.
                permissionByPage.getRecords().removeIf(shareBean -> imGroupIds.contains(shareBean.getTargetId()));
            }
        }
        return permissionByPage.getRecords();
    }

    @Override
    public List<PermissionShareBean> findPermission(PermissionShareBeanParam permissionShareBeanParam, List<PermissionColumn> columns) {
        if (StringUtils.isEmpty(permissionShareBeanParam.getTenantKey())) {
            permissionShareBeanParam.setTenantKey(permissionHrmSource.getCurrentTenantKey());
        }
        // Every returned bean gets the permission id from the param, null included.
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
        // Same single page of at most 10000 rows as findPermission, but with no channel filtering.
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
        // Page 1 is read on every pass, and the loop stops only on a batch shorter than 1000 rows.
        // A batch of exactly 1000 therefore costs one more query, which comes back empty when the
        // rows were removed.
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
            // A failed cache reload is only logged; rows already deleted stay deleted and the loop
            // goes on.
            try {
                permissionShareBeanList.forEach(shareBean -> {
                    shareBean.setPermissionId(permissionShareBean.getPermissionId());
                    shareBean.setTableName(permissionShareBean.getTableName());
                });
                dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(permissionShareBeanList, 1, null, null);
            } catch (Exception e) {
                logger.error("PermissionShareService::deletePermission updateCacheError:", e);
            }
            // Count rows deleted across all batches; zero when nothing matched.
            hasNext = permissionShareBeanList.size() == size;
            deleteCount = deleteCount + shareBeanIdList.size();
        }
        return deleteCount;
    }

    @Override
    public UpdatePermissionDetail deletePermissionAndGetDetail(PermissionShareBean permissionShareBean, UpdatePermissionParams params) {
        // Detail starts as failed and in sync, and only a completed delete sets success.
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
        // Share table name built from the table and permission id, e.g. "doc" and "7" give
        // "doc_ph_7"; it is also the base of the lock keys and the name checked for targetType
        // caching.
        String permissionTableName = tableName + "_ph_" + permissionId;
        List<Long> shareBeanIdList = new ArrayList<>();
        int current = 1;
        int size = 1000;
        boolean hasNext = true;
        // All ids are collected before anything is deleted, so advancing the page number does not
        // skip rows that a delete would otherwise shift.
        while (hasNext) {
            Page<PermissionShareBean> page = new Page<>(current, size);
            Page<PermissionShareBean> permissionShareBeanPage = permissionShareMapper.findPermissionSourceIdTenantKey(page, permissionShareBean);
            List<PermissionShareBean> permissionShareBeanList = permissionShareBeanPage.getRecords();
            for (PermissionShareBean shareBean : permissionShareBeanList) {
                shareBeanIdList.add(shareBean.getId());
            }
            hasNext = permissionShareBeanPage.hasNext();
            current ++;
        }
        // With no matching rows, nothing is deleted, no message is sent, and the detail comes back
        // with success false and sync true.
        if (shareBeanIdList.size() > 0) {
            List<PermissionShareBean> permissionShareBeans = permissionShareMapper.getByIds(shareBeanIdList, tenantKey, tableName, permissionId);
            List<PermissionShareBean> deleteShareBeans = new ArrayList<>();
            if (params.isRefreshCache()) {
                List<PermissionShareBean> lockedShareBeans = new ArrayList<>();
                List<PermissionShareBean> deleteNoLockShareBeans = new ArrayList<>();
                List<String> lockKeys = new ArrayList<>();
                List<Long> deleteShareBeanIds = new ArrayList<>();
                for (PermissionShareBean shareBean : permissionShareBeans) {
                    // Lock key per source row, e.g. tableName "doc", permissionId "7", sourceId 42
                    // gives "REFRESHCACHEKEY:doc_ph_7_42". A row whose key this call already holds
                    // is deleted under that same lock, a free key is taken, and a key held
                    // elsewhere means the row is skipped.
                    String lockKey = "REFRESHCACHEKEY:" + permissionTableName + "_" + shareBean.getSourceId();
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
                        // Removes the element equal to this id, not the element at an index,
                        // because the argument is matched as an object. Skipped rows are not
                        // deleted and are reported through failShareBeans.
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
                        // The taken lock keys and params are passed along with the deleted rows;
                        // its result is reported as the sync flag.
                        boolean isSync = dataPermissionCache.reloadSourceIdsByEmployeeCacheByCache(deleteNoLockShareBeans, 1, lockKeys, params);
                        updatePermissionDetail.setSync(isSync);
                    } catch (Exception e) {
                        // Locks taken by this call are released when the delete or the cache
                        // reload throws. In that case success stays false only if the delete
                        // itself failed.
                        for (String lockKey : lockKeys) {
                            baseCache.del("DATA_PERMISSION", lockKey);
                        }
                        logger.error("更新sourceIdsByEmployee缓存失败", e);
                    }
                }
            }else{
                deleteShareBeans.addAll(permissionShareBeans);
                // Without cache refresh no locks are taken, and every collected id is deleted in
                // one call.
                permissionShareMapper.deleteByIdList(shareBeanIdList, tableName, permissionId, tenantKey);
                updatePermissionDetail.setSuccess(true);
            }
            // 处理 targetType
            try {
                String shareTable = tableName + "_ph_" + permissionId;
                if (dataPermissionConfig.isEnableTargetTypeCache(shareTable)) {
                    // For every deleted row, its target type is added to the cached list for its
                    // source id and to the list-wide entry. Entries are only ever added here, and
                    // a list is rewritten only when the type was missing.
                    deleteShareBeans.forEach(shareBean -> {
                        List<Integer> cachedTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
                        if (!cachedTargetTypes.contains(shareBean.getTargetType())) {
                            cachedTargetTypes.add(shareBean.getTargetType());
                            // The entry is deleted before being set again, so the stored list is
                            // replaced rather than merged.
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
                // A targetType cache failure is only logged and does not change success or sync.
                logger.error("更新targetType缓存失败", e);
            }
            try {
                // Rows from the mapper are stamped with the permission id and table name before
                // the change message is sent. A send failure is only logged.
                for (PermissionShareBean shareBean : deleteShareBeans) {
                    shareBean.setPermissionId(permissionId);
                    shareBean.setTableName(tableName);
                }
                sendPermissionShareChangeMsg(deleteShareBeans, 0);
            } catch (Exception e) {
                logger.error("sendPermissionShareChangeMsg error",e);
            }
        }
        return updatePermissionDetail;
    }

    @Override
    public UpdatePermissionDetail deletePermissionAndGetDetail(String permissionId, String tableName, String tenantKey, List<Long> ids, UpdatePermissionParams params) {
        UpdatePermissionDetail updatePermissionDetail = new UpdatePermissionDetail();
        updatePermissionDetail.setStartTime(System.currentTimeMillis());
        updatePermissionDetail.setSuccess(false);
        updatePermissionDetail.setSync(true);
        updatePermissionDetail.setParams(params);
        String permissionTableName = tableName + "_ph_" + permissionId;
        // The ids are copied so that removing locked ids below never changes the caller's list.
        List<Long> shareBeanIdList = new ArrayList<>(ids);
        if (shareBeanIdList.size() > 0) {
            // Only rows found by getByIds go through the lock check. In the path without cache
            // refresh, every given id is passed to the delete, including ids that matched no row.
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
                        // Unlike the overload above, the lock value records the method, the time
                        // and the params.
                        baseCache.set("DATA_PERMISSION", lockKey, refreshCacheValue);
                        lockKeys.add(lockKey);
                        deleteNoLockShareBeans.add(shareBean);
                        deleteShareBeanIds.add(shareBean.getId());
                    } else {
                        // Removes by value, because the argument is matched as an object; the row
                        // is reported in failShareBeans and is not deleted.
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
                        // Locks taken by this call are released if the delete or the cache reload
                        // throws.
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
                            // Target types of deleted rows are added to the per-source and
                            // list-wide cached lists, and a list is rewritten only when the type
                            // was missing.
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
                // Permission id and table name are set on every row before the message is sent. A
                // send failure is only logged.
                sendPermissionShareChangeMsg(deleteShareBeans, 0);
            } catch (Exception e) {
                logger.error("sendPermissionShareChangeMsg error",e);
            }
        }
        return updatePermissionDetail;
    }

    @Override
    public List<PermissionShareBean> findPermission(PermissionShareBeanParam permissionShareBeanParam) {
        if (StringUtils.isEmpty(permissionShareBeanParam.getTenantKey())) {
            permissionShareBeanParam.setTenantKey(permissionHrmSource.getCurrentTenantKey());
        }
        List<PermissionShareBean> permissionList = permissionShareMapper.findPermissionByParam(permissionShareBeanParam);
        String permissionId = permissionShareBeanParam.getPermissionId();
        // Each returned bean is stamped with the param's permission id.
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
        // Target type is fixed to 1 here.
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


}
