package com.zalmevel.common.mybatis.permission.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.cas.client.common.TopicCacheUtils;
import com.zalmevel.common.component.permission.container.FrontDataContainer;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.domain.seclevel.HrmSeclevelRange;
import com.zalmevel.common.hrm.exception.HrmBizException;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionCache;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionConfig;
import com.zalmevel.common.mybatis.permission.container.PermissionDataContainer;
import com.zalmevel.common.mybatis.permission.exception.PermissionFailedException;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;
import com.zalmevel.esearch.data.api.enums.SystemModuleEnum;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Writes permission share rows. After each insert or delete it notifies the search index, entity
 * listeners and share-change listeners, and refreshes the related caches. Failures in those
 * follow-up steps are logged and do not affect the database change.
 */
@Service(value = "permissionShareService")
public class PermissionShareServiceImpl extends PermissionBase implements PermissionShareService {

    private static final Logger logger = LoggerFactory.getLogger(PermissionShareServiceImpl.class);

    @Lazy
    @Autowired
    private PermissionShareMapper permissionShareMapper;

    @Lazy
    @Autowired
    private PermissionHrmSource permissionHrmSource;

    @Autowired
    private DataPermissionCache dataPermissionCache;

    @Autowired
    private DataPermissionConfig dataPermissionConfig;

    /**
     * Maps a permissionId to the search module whose index is told about share changes.
     */
    public static HashMap<String, SystemModuleEnum> msgEnum;

    @Override
    public Map<String, String> addListEBPermissionWithoutCompare(List<PermissionShareBean> permissionShareBeans) {
        Map<String, String> map = new HashMap<>();
        if (CollectionUtils.isEmpty(permissionShareBeans)) {
            return map;
        }
        String tenantKey = permissionHrmSource.getCurrentTenantKey();
        List<PermissionShareBean> permissionShareBeansNew = new ArrayList<>();
        Timestamp currentTime = new Timestamp(System.currentTimeMillis());
        // Only the first bean's permissionId and tableName are read. The whole list is treated as
        // one permission and one table.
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

        // The stored share table name is the base table plus "_ph_" plus permissionId, and the
        // base name is kept here. For example, "doc_ph_d1" with permissionId "d1" becomes "doc".
        // The name is rebuilt further down for the cache-config lookup.
        if (tableName.endsWith("_ph_" + permissionId)) {
            tableName = tableName.replace("_ph_" + permissionId, "");
        }
        // Only "wfc_monitor" beans get ids, deleteType 0, a default tenant and timestamps filled
        // in here. All other beans are inserted exactly as given, and the returned map stays empty
        // for them.
        if ("wfc_monitor".equals(permissionId)) {
            for (PermissionShareBean permissionShareBean : permissionShareBeans) {
                permissionShareBean.setTableName(tableName);
                if (permissionShareBean.getId() == null) {
                    permissionShareBean.setId(IdGenerator.generate());
                }
                // Duplicate shareKeys overwrite each other, so the map holds the id of the last
                // bean with that key.
                map.put(permissionShareBean.getShareKey(), permissionShareBean.getId().toString());
                permissionShareBean.setDeleteType(0);
                if (StringUtils.isEmpty(permissionShareBean.getTenantKey())) {
                    permissionShareBean.setTenantKey(tenantKey);
                }
                if (permissionShareBean.getCreateTime() == null) {
                    permissionShareBean.setCreateTime(currentTime);
                }
                // updateTime always equals createTime on insert, including when the caller
                // supplied createTime.
                permissionShareBean.setUpdateTime(permissionShareBean.getCreateTime());
                permissionShareBeansNew.add(permissionShareBean);
            }
        } else {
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
                    // The last chunk takes whatever remains, from 1 to 60 beans, and ends the
                    // loop. The loop never sees an empty remainder because the caller checks
                    // isEmpty first.
                    if (permissionShareBeansNewAddList.size() <= 60) {
                        addList = permissionShareBeansNewAddList;
                        flag = false;
                    } else {
                        addList = permissionShareBeansNewAddList.subList(0, 60);
                        // Both lists are subList views over the copy made above, so the caller's
                        // list is never shortened.
                        permissionShareBeansNewAddList = permissionShareBeansNewAddList.subList(60, permissionShareBeansNewAddList.size());
                    }
                    permissionShareMapper.addShares(addList);
                }
                while (flag);
            } else {
                permissionShareMapper.addShares(permissionShareBeansNew);
            }
            // Each step after the insert has its own try block, so a failing message or cache
            // update never undoes the insert or skips the steps after it.
            try {
                if ("featopic".equals(permissionId) || "btopic".equals(permissionId)) {
                    TopicCacheUtils topicCacheUtils = (TopicCacheUtils) I18nContextUtil.getBean(TopicCacheUtils.class);
                    topicCacheUtils.reflushTopicCache(tenantKey);
                }
                // A permissionId with no entry in msgEnum sends no index message. The sourceIds go
                // into a set, so each source is indexed once even if it has several shares.
                SystemModuleEnum systemModuleEnum = msgEnum.get(permissionId);
                if (ObjectUtils.isNotEmpty(systemModuleEnum)) {
                    Set<Long> sourceIdSet = new HashSet<>();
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
                    for (PermissionShareBean shareBean : permissionShareBeansNew) {
                        shareBean.setPermissionId(permissionId);
                        shareBean.setTableName(tableName);
                        List<Integer> cachedTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
                        if (!cachedTargetTypes.contains(shareBean.getTargetType())) {
                            cachedTargetTypes.add(shareBean.getTargetType());
                            // The cached list is removed and then stored again, so the cache holds
                            // the extended list rather than the old one.
                            dataPermissionCache.delTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId());
                            dataPermissionCache.setTargetTypeCache(permissionId, shareBean.getTableName(), shareBean.getTenantKey(), shareBean.getSourceId(), cachedTargetTypes);
                        }
                        // Besides the per-source entry, a second entry keyed by -666666L in place
                        // of a source id gathers the target types of every source in the table.
                        // Both entries are updated the same way.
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
                // The resolved permissionId and base tableName are written onto every bean before
                // it is handed on, even for beans inserted as given.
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
     * A minimum of -1 and a maximum of 999 mean "not set", and they are replaced by the bounds of
     * the allowed range. An explicit value outside the range is rejected. For example, with range
     * 10..50, a minimum of -1 becomes 10, a minimum of 5 throws 1001, a maximum of 999 becomes 50
     * and a maximum of 60 throws 1002.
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

    @Override
    public Boolean delete(PermissionShareBean permissionShareBean) {
        int deleteCount = 0;

        int current = 1;
        int size = 1000;
        boolean hasNext = true;
        // The page number stays at 1 because each pass deletes the rows it just read, so the next
        // query of page 1 returns the next rows.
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

            // A full page of 1000 means more rows may match, and a shorter page ends the loop. For
            // example, 2500 matching rows are handled as 1000, 1000 and 500.
            hasNext = permissionShareBeanList.size() == size;
        }

        logger.info("操作人员id是:{},操作时间:{},入参:{},删除条数:{}", permissionHrmSource.getCurrentUserId(), new Date(), JSONObject.toJSONString(permissionShareBean), deleteCount);

        return deleteCount > 0;
    }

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
                    // The first failing batch returns false at once. Batches already deleted stay
                    // deleted, and no change messages go out for the failed batch.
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
            // This loop stops when the page reports no further page, not on a short page.
            hasNext = permissionShareBeanPage.hasNext();
        }
        logger.info("操作人员id是:{},操作时间:{},入参:{},删除条数:{}", permissionHrmSource.getCurrentUserId(), new Date(), JSONObject.toJSONString(permissionShareBean), deleteCount);
        // This returns true even when nothing matched.
        return true;
    }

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

    @Override
    public Boolean delete(List<Long> idList, String tableName, String permissionId) {
        // An empty tenant key makes the four-argument delete use the current user's tenant.
        return delete(idList, tableName, permissionId, "");
    }

    @Override
    public Boolean delete(List<Long> idList, String tableName, String permissionId, String tenantKey) {

        // An empty or null list deletes nothing and returns false.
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
            sourceIds = permissionShareMapper.findSourceIdsByIdList(idList, tableName, permissionId, tenantKey);
        }
        int batch = 500;
        int size = idList.size();
        if (size <= batch) {
            int i = 0;
            // The rows are loaded before deletion so that change messages and cache reloads can
            // describe what was removed.
            List<PermissionShareBean> permissionShareBeans = permissionShareMapper.getByIds(idList, tenantKey, tableName, permissionId);
            try {
                // If the delete throws, i stays 0. The error is logged, no messages go out, and
                // the method returns false.
                i = permissionShareMapper.deleteByIdList(idList, tableName, permissionId, tenantKey);
                if (i < 1) {
                    logger.error("delete error:{}", JSONObject.toJSONString(permissionShareBeans));
                }
            } catch (Exception e) {
                logger.error("delete error:{}", JSONObject.toJSONString(permissionShareBeans), e);
            }
            if (i > 0 && sourceIds != null && sourceIds.size() > 0) {
                try {
                    // Only the first row's permissionId decides whether the topic cache is
                    // refreshed. This step is reached only when at least one row was deleted.
                    PermissionShareBean permissionShare = permissionShareBeans.get(0);
                    if ("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())) {
                        TopicCacheUtils topicCacheUtils = (TopicCacheUtils) I18nContextUtil.getBean(TopicCacheUtils.class);
                        topicCacheUtils.reflushTopicCache(tenantKey);
                    }
                    // 发送MQ消息
                    Long[] sourceIdsArr = sourceIds.toArray(new Long[0]);
                    this.sendMQ(sourceIdsArr, tenantKey, msgEnum.get(permissionId), IndexOperateTypeEnum.DELETE);
                    for (PermissionShareBean permissionShareBean : permissionShareBeans) {
                        permissionShareBean.setTenantKey(tenantKey);
                        // One entity message is sent per deleted row, each carrying the resolved
                        // tenant key.
                        this.sendEntityMQ("2", Arrays.asList(permissionShareBean), permissionHrmSource.getCurrentUserId(), permissionId);
                    }
                } catch (Exception e) {
                    logger.info("delete ------ 发送MQ消息失败---------");
                }
            }
            if (i > 0) {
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
            return i > 0;
        }


        // 分批处理
        int deleteCount = 0;
        // Ids are deleted 500 at a time. For example, 1234 ids give mod 234 and times 3, handled
        // as [0,500), [500,1000) and [1000,1234). The last batch always ends at size.
        int mod = size % batch;
        int times = size / batch;
        if (mod > 0) {
            times += 1;
        }
        for (int i = 0; i < times; i++) {
            int start = i * batch;
            int end = size;
            if (i < times - 1) {
                end = start + batch;
            }
            List<Long> tmpList = idList.subList(start, end);
            List<PermissionShareBean> permissionShareBeans = permissionShareMapper.getByIds(tmpList, tenantKey, tableName, permissionId);
            // Unlike the path for 500 ids or fewer, a failing delete here is not caught and
            // propagates to the caller. Batches before it stay deleted.
            int i2 = permissionShareMapper.deleteByIdList(tmpList, tableName, permissionId, tenantKey);
            // The source ids collected for the whole id list are sent with every batch that
            // deletes rows.
            if (i2 > 0 && sourceIds != null && sourceIds.size() > 0) {
                try {
                    PermissionShareBean permissionShare = permissionShareBeans.get(0);
                    if ("featopic".equals(permissionShare.getPermissionId()) || "btopic".equals(permissionShare.getPermissionId())) {
                        TopicCacheUtils topicCacheUtils = (TopicCacheUtils) I18nContextUtil.getBean(TopicCacheUtils.class);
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

        // This returns true when any batch deleted at least one row.
        return deleteCount > 0;
    }

    @Override
    public Boolean updateDeleteType(List<Long> idList, String tableName, String permissionId, Integer deleteType) {
        // An empty tenant key leaves the five-argument overload to pick the tenant.
        return updateDeleteType(idList, tableName, permissionId, deleteType, "");
    }

}
