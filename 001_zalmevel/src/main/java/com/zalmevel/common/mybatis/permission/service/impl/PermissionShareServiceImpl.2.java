package com.zalmevel.common.mybatis.permission.service.impl;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cas.client.common.TopicCacheUtils;
import com.zalmevel.common.component.permission.container.FrontDataContainer;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.monitor.interceptor.cache.MonitorSqlCacheInterceptor;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionCache;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionConfig;
import com.zalmevel.common.mybatis.permission.container.PermissionDataContainer;
import com.zalmevel.common.mybatis.permission.exception.PermissionFailedException;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.UpdatePermissionDetail;
import com.zalmevel.common.mybatis.permission.model.UpdatePermissionParams;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;
import com.zalmevel.esearch.data.api.enums.SystemModuleEnum;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
    private DataPermissionCache dataPermissionCache;
    @Autowired
    private DataPermissionConfig dataPermissionConfig;

    @Autowired
    private BaseCache baseCache;

    public static HashMap<String, SystemModuleEnum> msgEnum;


    @Override
    public Boolean add(PermissionShareBean permissionShareBean) {
        if (StringUtils.isEmpty(permissionShareBean.getTenantKey())) {
            permissionShareBean.setTenantKey(permissionHrmSource.getCurrentTenantKey());
        }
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
        // The stored table name is the base table without the "_ph_<permissionId>" suffix. For
        // example, "doc_ph_p1" with permission id "p1" becomes "doc".
        if (tableName.endsWith("_ph_" + permissionId)) {
            tableName = tableName.replace("_ph_" + permissionId, "");
        }
        permissionShareBean.setTableName(tableName);
        // If a matching share already exists, the method returns false without inserting or
        // sending anything.
        List<PermissionShareBean> permissionShareBeanList = this.getPermissionShareBeanByAdd(permissionShareBean);
        if (permissionShareBeanList != null && !permissionShareBeanList.isEmpty()) {
            return false;
        }
        // An id or createTime supplied by the caller is kept. Only missing values are filled in.
        if (permissionShareBean.getId() == null) {
            permissionShareBean.setId(IdGenerator.generate());
        }
        if (permissionShareBean.getCreateTime() == null) {
            permissionShareBean.setCreateTime(new Timestamp(System.currentTimeMillis()));
        }
        permissionShareBean.setDeleteType(0);
        // On insert, updateTime always equals createTime.
        permissionShareBean.setUpdateTime(permissionShareBean.getCreateTime());
        int i = permissionShareMapper.addShare(permissionShareBean);
        if (i > 0) {
            // Message failures are logged and swallowed. The row is already inserted, so the
            // method still returns true.
            try {
                if ("featopic".equals(permissionId) || "btopic".equals(permissionId)) {
                    ((TopicCacheUtils) I18nContextUtil.getBean(TopicCacheUtils.class)).reflushTopicCache(permissionShareBean.getTenantKey());
                }
                this.sendMQ(new Long[]{permissionShareBean.getSourceId()}, permissionShareBean.getTenantKey(), msgEnum.get(permissionShareBean.getPermissionId()), IndexOperateTypeEnum.CREATE);
                this.sendEntityMQ("1", Arrays.asList(permissionShareBean), permissionHrmSource.getCurrentUserId(), permissionId);
                this.sendNewlyAddedDocPermissions(Arrays.asList(permissionShareBean), permissionId, IndexOperateTypeEnum.CREATE);
            } catch (Exception e) {
                logger.info("add ------ 发送MQ消息失败-----------");
            }
            try {
                String shareTable = permissionShareBean.getTableName() + "_ph_" + permissionShareBean.getPermissionId();
                // The target type cache is touched only when it is enabled for the
                // "<table>_ph_<permissionId>" table. The entry is deleted and written again with
                // the new type, and only when that type is missing.
                if (dataPermissionConfig.isEnableTargetTypeCache(shareTable)) {
                    // 处理单个数据缓存
                    List<Integer> cachedTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, permissionShareBean.getTableName(), permissionShareBean.getTenantKey(), permissionShareBean.getSourceId());
                    if (!cachedTargetTypes.contains(permissionShareBean.getTargetType())) {
                        cachedTargetTypes.add(permissionShareBean.getTargetType());
                        dataPermissionCache.delTargetTypeCache(permissionId, permissionShareBean.getTableName(), permissionShareBean.getTenantKey(), permissionShareBean.getSourceId());
                        dataPermissionCache.setTargetTypeCache(permissionId, permissionShareBean.getTableName(), permissionShareBean.getTenantKey(), permissionShareBean.getSourceId(), cachedTargetTypes);
                    }
                    // 处理列表缓存（使用特殊sourceId -666666）
                    List<Integer> cachedListTargetTypes = dataPermissionCache.getTargetTypeCache(permissionId, permissionShareBean.getTableName(), permissionShareBean.getTenantKey(), -666666L);
                    // The entry keyed by -666666 holds the target types for the whole list. It is
                    // updated in the same way as the entry for the single source.
                    if (!cachedListTargetTypes.contains(permissionShareBean.getTargetType())) {
                        cachedListTargetTypes.add(permissionShareBean.getTargetType());
                        dataPermissionCache.delTargetTypeCache(permissionId, permissionShareBean.getTableName(), permissionShareBean.getTenantKey(), -666666L);
                        dataPermissionCache.setTargetTypeCache(permissionId, permissionShareBean.getTableName(), permissionShareBean.getTenantKey(), -666666L, cachedListTargetTypes);
                    }
                }
            } catch (Exception e) {
                logger.error("更新targetType缓存失败", e);
            }
            // Each side effect has its own try, so a failure in one still lets the later ones run.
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
        // Returns true only when the mapper reports at least one affected row.
        return i > 0;
    }

    @Override
    public Boolean add(List<PermissionShareBean> permissionShareBeans) {
        // Returns true only when addList returns a non-empty map.
        Map<String, String> map = this.addList(permissionShareBeans);
        if (map.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public Boolean add(List<PermissionShareBean> permissionShareBeans, Boolean refreshCacheEnable) {
        // Same as the single-argument add, except that refreshCacheEnable is passed through to
        // addList.
        Map<String, String> map = this.addList(permissionShareBeans, refreshCacheEnable);
        if (map.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public UpdatePermissionDetail addAndGetDetail(List<PermissionShareBean> permissionShareBeans, UpdatePermissionParams params) {
        // The detail records the start time, whether rows were inserted, and whether the cache
        // reload reported sync. Sync stays true when no reload runs.
        UpdatePermissionDetail updatePermissionDetail = new UpdatePermissionDetail();
        // 记录开始时间
        updatePermissionDetail.setStartTime(System.currentTimeMillis());
        // 初始化成功状态为false
        updatePermissionDetail.setSuccess(false);
        // 初始化缓存同步状态为true
        updatePermissionDetail.setSync(true);
        // 设置执行参数
        updatePermissionDetail.setParams(params);
        // An empty or null list throws here instead of returning a failed detail.
        if (CollectionUtils.isEmpty(permissionShareBeans)) {
            throw new PermissionFailedException("permissionShareBeans is null!");
        }
        Map<String, String> shareKeyMap = new HashMap<>();
        // 从第一个权限共享对象获取基本信息
        PermissionShareBean permissionShare = permissionShareBeans.get(0);
        // The permission id and table name come from the first bean and are then applied to every
        // bean in the list.
        String permissionId = permissionShare.getPermissionId();
        String tableName = permissionShare.getTableName();
        // The current tenant key is used only for beans that arrive without one.
        String tenantKey = permissionHrmSource.getCurrentTenantKey();
        // 构建权限表名：表名_ph_权限ID
        String permissionTableName = tableName + "_ph_" + permissionId;
        // The table name is looked up in the front data map first, then in the permission data
        // container. If neither has it, the call fails.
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
                // Tenant and deleteType are set on the calling thread before the task is
                // submitted.
                permissionShareBean.setTenantKey(tenantKey);
            }
            // 删除标记为未删除
            permissionShareBean.setDeleteType(0);
            // 使用线程池并行处理每个权限共享对象
            threadPoolExecutor.submit(() -> {
                // Each task runs the duplicate check on its own bean. Only beans found absent get
                // an id and a createTime, and the filter below selects beans by those two fields.
                try {
                    // 检查权限共享是否已存在
                    List<PermissionShareBean> permissionShareBeanList = this.getPermissionShareBeanByAdd(permissionShareBean);
                    // 如果权限共享不存在
                    if (permissionShareBeanList == null || permissionShareBeanList.isEmpty()) {
                        // 生成ID
                        if (permissionShareBean.getId() == null) {
                            permissionShareBean.setId(IdGenerator.generate());
                        }
                        // 记录共享键和ID的映射关系
                        shareKeyMap.put(permissionShareBean.getShareKey(), permissionShareBean.getId().toString());
                        // 设置创建时间
                        if (permissionShareBean.getCreateTime() == null) {
                            // All new beans in one call share the same createTime, taken from the
                            // detail's start time.
                            permissionShareBean.setCreateTime(createTime);
                        }
                        permissionShareBean.setUpdateTime(permissionShareBean.getCreateTime());
                    }
                } finally {
                    // 无论成功失败都要减少计数器，避免主线程永久阻塞
                    countDownLatch.countDown();
                }
            });
        }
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
                addShareBeansNoExist.add(permissionShareBean);
            }
        });
        // 存储实际需要添加到数据库的权限共享对象
        List<PermissionShareBean> addShareBeans = new ArrayList<>();
        // 如果刷新缓存参数为true（需要同步更新缓存）
        if (params.isRefreshCache()) {
            // A bean whose source lock is already in the DATA_PERMISSION cache is reported as a
            // failed bean and is not inserted in this call.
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
                    addShareBeansNoLock.add(shareBean);
                    continue;
                }
                // 检查缓存键是否已被锁定
                if (!baseCache.containsKey("DATA_PERMISSION", lockKey)) {
                    // The lock value records the method name, the time it was set and the params,
                    // which later identifies who holds the lock.
                    Map<String, Object> refreshCacheValue = new HashMap<>();
                    refreshCacheValue.put("methodName", "addAndGetDetail");
                    // 设置当前时间
                    refreshCacheValue.put("setCacheTime", System.currentTimeMillis());
                    // 记录执行参数
                    refreshCacheValue.put("UpdatePermissionParams", params);
                    // 设置锁
                    baseCache.set("DATA_PERMISSION", lockKey, refreshCacheValue);
                    lockKeys.add(lockKey);
                    addShareBeansNoLock.add(shareBean);
                } else {
                    // 已被锁定，记录到锁定列表中
                    lockedShareBeans.add(shareBean);
                }
            }
            // 设置失败的权限共享对象（缓存已被锁定）
            updatePermissionDetail.setFailShareBeans(lockedShareBeans);
            // If insert or reload throws, every lock key taken by this call is deleted. On success
            // the keys go to the reload call together with params.
            try {
                // 复制一份未锁定的权限共享列表
                addShareBeans = new ArrayList<>(addShareBeansNoLock);
                // 如果有需要添加的数据
                if (!addShareBeans.isEmpty()) {
                    // SQL Server特殊处理：每次最多插入60条
                    if ("sqlserver".equals(WeaDatabaseIdProvider.databaseId)) {
                        // SQL Server inserts go in chunks of at most 60 rows. For example, 130
                        // beans become inserts of 60, 60 and 10. Each chunk is a subList view over
                        // the same list, so the list must not change until the loop ends.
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
                    // The permission id and table name are set again on the inserted beans before
                    // they are handed to the cache reload.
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
                    baseCache.del("DATA_PERMISSION", lockKey);
                }
                logger.error("更新sourceIdsByEmployee缓存失败", e1);
            }
        } else {
            // 不刷新缓存的情况：直接将所有不存在的权限共享添加到数据库
            addShareBeans = new ArrayList<>(addShareBeansNoExist);
            // Without a cache refresh, no locks are taken and every absent bean is inserted.
            if (!addShareBeans.isEmpty()) {
                // SQL Server特殊处理（同上）
                if ("sqlserver".equals(WeaDatabaseIdProvider.databaseId)) {
                    // Same 60-row chunking as in the refresh branch.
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
                // Success becomes true only when at least one bean was inserted, so a batch made
                // entirely of existing shares returns success false.
                updatePermissionDetail.setSuccess(true);
            }
        }
        try {
            // Target type caches are updated only for beans that were actually queued for insert,
            // in either branch.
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
     * Unlike add, this performs no duplicate check and no cache reload. Every bean is inserted,
     * and the employee cache entries are deleted instead.
     */
    @Override
    public Boolean addNoCache(List<PermissionShareBean> permissionShareBeans) {
        Map<String, String> map = new HashMap<>();
        // An empty or null list returns false before any tenant or table lookup.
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
        // Every bean gets an id, so the shareKey map gains an entry for each distinct shareKey.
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
            // Chunks of 60 are used when Mockdbtype is "sqlserver". Otherwise the whole list goes
            // in one insert.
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
                    ((TopicCacheUtils) I18nContextUtil.getBean(TopicCacheUtils.class)).reflushTopicCache(tenantKey);
                }
                // Index messages are sent once per distinct sourceId, and only when a module is
                // mapped for this permission id.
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
                // The entity message covers the whole inserted list in one send.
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
                // Deleting the entries makes the next read rebuild them instead of patching them
                // here.
                dataPermissionCache.deleteSourceIdsByEmployeeCache(permissionShareBeansNew);
            } catch (Exception e) {
                logger.error("删除sourceIdsByEmployee缓存失败", e);
            }
        }
        // Returns true for any non-empty input that reaches this point, since each bean puts its
        // shareKey into the map.
        return !map.isEmpty();
    }
}
