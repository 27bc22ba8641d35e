/*
 * Keeps the per-employee data-permission cache in step with role, employee, channel and department
 * change messages. Each handler takes an AsyncBean and first checks the enable switch in config.
 * When the switch is on, the handler works out the affected employee ids. For each id it builds a
 * SimpleEmployee from the id and tenant and calls cache.reloadSourceIdsByEmployeeCache, catching
 * errors one employee at a time. Department changes fan out through paged lookups in
 * permissionHrmSource while a distributed lock is held. Each handler that returns normally sets
 * status true. The wechat handler only logs.
 */
package com.zalmevel.common.mybatis.permission.cache;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.hrm.domain.queue.HrmComCacheStyle;
import com.zalmevel.common.hrm.domain.queue.HrmCommonOpterateType;
import com.zalmevel.common.hrm.domain.queue.HrmCommonQueue;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
public class DataPermissionCacheListener {
    private static final Logger logger = LoggerFactory.getLogger(DataPermissionCacheListener.class);

    /**
     * Supplies the enable switch that every cache handler except wechatChangeReceive checks, and
     * the application name used in department lock keys.
     */
    private DataPermissionConfig config;
    private DataPermissionCache cache;

    private static final String USER_ROLE_CHANGE_MSG_TOPIC = "auth_user_role_change_topic";

    private static final String HRM_RESOURCE_CHANGE_MSG_TOPIC = "hrm_resource_queue";

    private static final String HRM_ORG_CHANGE_MSG_TOPIC = "hrm_org_queue";

    private static final String HRM_CHANNEL_TOP_MSG_TOPIC = "hrm_channel_top_queue";

    private static final String WECHAT_SYNC_ORG_MSG_TOPIC = "open_wechat_topic_sync_all_done";


    /**
     * Only orgChangeReceive uses these two: distributionLock guards a department reload, and
     * permissionHrmSource pages through that department's employees.
     */
    private DistributionLockInterface distributionLock;
    private PermissionHrmSource permissionHrmSource;

    @Lazy
    @Autowired
    public DataPermissionCacheListener(DataPermissionConfig config, DataPermissionCache cache, DistributionLockInterface distributionLock
            , PermissionHrmSource permissionHrmSource) {
        this.config = config;
        this.cache = cache;
        this.distributionLock = distributionLock;
        this.permissionHrmSource = permissionHrmSource;
    }

    /**
     * Handles a JSON role-change message that holds a tenantKey string and an employeeIds array,
     * and reloads every listed id under that one tenant. When the listener is off, the message is
     * ignored but still acknowledged.
     */
    public AsyncListenerResultBean userRoleChangeReceive(AsyncBean<String> asyncBean) {
        AsyncListenerResultBean asyncListenerResult = new AsyncListenerResultBean();
        if (config.isEnableCacheListener()) {
            String roleChangeMsg = asyncBean.getMessage();
            logger.info("DataPermissionCacheListener::userRoleChange::msg:{}", roleChangeMsg);
            Map<String,Object> roleChangeMap = JSONObject.parseObject(roleChangeMsg);
            String tenantKey = (String) roleChangeMap.get("tenantKey");
            // The cast expects employeeIds to be a JSON array, and the list is iterated directly,
            // so the message must contain it.
            List<Object> employeeIds = (List<Object>) roleChangeMap.get("employeeIds");
            employeeIds.forEach(employeeId -> {
                SimpleEmployee simpleEmployee = new SimpleEmployee();
                // toString followed by Long.valueOf accepts any numeric JSON value; for example,
                // Integer 7 becomes "7" and then 7L. A null id is forwarded as a null id. Parsing
                // happens outside the try, so only reload failures are caught.
                simpleEmployee.setId(employeeId == null ? null : Long.valueOf(employeeId.toString()));
                simpleEmployee.setTenantKey(tenantKey);
                // Catching per employee keeps one failed reload from stopping the rest of the
                // list.
                try {
                    cache.reloadSourceIdsByEmployeeCache(simpleEmployee);
                } catch (Exception e) {
                    logger.error("DataPermissionCacheListener userRoleChangeReceive error", e);
                }
            });

        }

        // Status is set to true whatever happened above, so caught reload errors do not mark the
        // message as failed.
        asyncListenerResult.setStatus(true);
        return asyncListenerResult;
    }

    /**
     * Reloads one employee when an HRM message is of resource type and has an update or create
     * operator type; the message id serves as the employee id. Any other message is ignored.
     */
    public AsyncListenerResultBean resourceChangeReceive(AsyncBean<HrmCommonQueue> asyncBean) {
        AsyncListenerResultBean asyncListenerResult = new AsyncListenerResultBean();
        if (config.isEnableCacheListener()) {
            HrmCommonQueue hrmCommonQueue = asyncBean.getMessage();
            logger.info("DataPermissionCacheListener::resourceChange::msg:{}", hrmCommonQueue);
            // equals is called on getType() and getOperatorType(), so both must be non-null.
            boolean isResourceChange = hrmCommonQueue.getType().equals(HrmComCacheStyle.resource);
            boolean isUpdateOperation = hrmCommonQueue.getOperatorType().equals(HrmCommonOpterateType.update);
            boolean isDeleteOperation = hrmCommonQueue.getOperatorType().equals(HrmCommonOpterateType.create);
            if (isResourceChange && (isUpdateOperation || isDeleteOperation)) {
                String tenantKey = hrmCommonQueue.getTenantKey();
                Long employeeId = hrmCommonQueue.getId();
                SimpleEmployee employee = new SimpleEmployee();
                employee.setTenantKey(tenantKey);
                employee.setId(employeeId);
                try {
                    cache.reloadSourceIdsByEmployeeCache(employee);
                } catch (Exception e) {
                    logger.error("DataPermissionCacheListener resourceChangeReceive error", e);
                }
            }
        }

        asyncListenerResult.setStatus(true);
        return asyncListenerResult;
    }

    /**
     * When the message type is channel, reloads the users listed under otherMaps, at
     * "channel_user_change" and then "changeUserIds"; all of them share the message's tenant.
     */
    public AsyncListenerResultBean channelChangeReceive(AsyncBean<HrmCommonQueue> asyncBean) {
        AsyncListenerResultBean asyncListenerResult = new AsyncListenerResultBean();
        if (config.isEnableCacheListener()) {
            HrmCommonQueue hrmCommonQueue = asyncBean.getMessage();
            logger.info("DataPermissionCacheListener::channelChange::msg:{}", hrmCommonQueue);
            boolean isChannelChange = hrmCommonQueue.getType().equals(HrmComCacheStyle.channel);
            if (isChannelChange) {
                String tenantKey = hrmCommonQueue.getTenantKey();
                Map<String, Object> otherMaps = hrmCommonQueue.getOtherMaps();
                // Both nested lookups are cast and dereferenced directly, so a channel message
                // must carry this map and the list inside it.
                Map<String, Object> channelUserChangeMap = (Map<String, Object>) otherMaps.get("channel_user_change");
                List<Object> employeeIds = (List<Object>) channelUserChangeMap.get("changeUserIds");
                employeeIds.forEach(employeeId -> {
                    // Null ids are skipped here, whereas userRoleChangeReceive forwards them.
                    if (employeeId != null) {
                        SimpleEmployee employee = new SimpleEmployee();
                        employee.setId(Long.valueOf(employeeId.toString()));
                        employee.setTenantKey(tenantKey);
                        try {
                            cache.reloadSourceIdsByEmployeeCache(employee);
                        } catch (Exception e) {
                            logger.error("DataPermissionCacheListener channelChangeReceive error", e);
                        }
                    }
                });

            }
        }

        asyncListenerResult.setStatus(true);
        return asyncListenerResult;
    }

    /**
     * Only logs and acknowledges the message; it touches no cache and does not check the enable
     * switch.
     */
    public AsyncListenerResultBean wechatChangeReceive(AsyncBean<String> asyncBean) {
        AsyncListenerResultBean asyncListenerResult = new AsyncListenerResultBean();
        String message = asyncBean.getMessage();
        logger.info("DataPermissionCacheListener::wechatChange::msg:{}", message);
        asyncListenerResult.setStatus(true);
        return asyncListenerResult;
    }

    /**
     * For a department message of update or create type, reloads every employee in that department
     * page by page. A distributed lock keyed by tenant, department and application is held during
     * the reload.
     */
    public AsyncListenerResultBean orgChangeReceive(AsyncBean<HrmCommonQueue> asyncBean){
        AsyncListenerResultBean asyncListenerResult = new AsyncListenerResultBean();
        if (config.isEnableCacheListener()) {
            HrmCommonQueue hrmCommonQueue = asyncBean.getMessage();
            logger.info("DataPermissionCacheListener::orgChange::msg:{}", hrmCommonQueue);
            boolean isDepartmentChange = hrmCommonQueue.getType().equals(HrmComCacheStyle.hrmdepartment);
            boolean isUpdateOperation = hrmCommonQueue.getOperatorType().equals(HrmCommonOpterateType.update);
            boolean isDeleteOperation = hrmCommonQueue.getOperatorType().equals(HrmCommonOpterateType.create);
            if (isDepartmentChange && (isUpdateOperation || isDeleteOperation)) {
                String tenantKey = hrmCommonQueue.getTenantKey();
                Long departmentId = hrmCommonQueue.getId();
                // For example, tenant "t1", department 42 and application "app" give the key
                // "t1_42_app", so the same department under another application name uses a
                // different key.
                String lockKey = tenantKey + "_" + departmentId + "_" + config.getApplicationName();
                // The arguments are 0 and 60 * 60 = 3600 seconds. When the call reports failure,
                // nothing is reloaded and only an info line is logged.
                if (distributionLock.isSuccessTryLock(lockKey, 0L, (long) 60 * 60, TimeUnit.SECONDS)) {
                    try {
                        // Page numbers start at 1, and size 500 sets how many employees each
                        // lookup returns at most.
                        int page = 1;
                        int size = 500;
                        Page<HrmEmployee> hrmEmployeePage = permissionHrmSource.pageEmpsByDepId(tenantKey, departmentId, page, size);
                        List<HrmEmployee> records = hrmEmployeePage.getRecords();
                        records.forEach(hrmEmployee -> {
                            SimpleEmployee employee = new SimpleEmployee();
                            employee.setId(hrmEmployee.getId());
                            // Here the tenant comes from each returned employee record, not from
                            // the message.
                            employee.setTenantKey(hrmEmployee.getTenantKey());
                            try {
                                cache.reloadSourceIdsByEmployeeCache(employee);
                            } catch (Exception e) {
                                logger.error("DataPermissionCacheListener resourceChangeReceive error", e);
                            }
                        });
                        // A full page means more may follow. For 1200 employees the pages hold
                        // 500, 500 and 200, and the loop stops after page 3. With exactly 1000, an
                        // empty third page is fetched before it stops. The literal 500 has to
                        // match size.
                        while (records.size() == 500){
                            page++;
                            hrmEmployeePage = permissionHrmSource.pageEmpsByDepId(tenantKey, departmentId, page, size);
                            records = hrmEmployeePage.getRecords();
                            records.forEach(hrmEmployee -> {
                                SimpleEmployee employee = new SimpleEmployee();
                                employee.setId(hrmEmployee.getId());
                                employee.setTenantKey(hrmEmployee.getTenantKey());
                                try {
                                    cache.reloadSourceIdsByEmployeeCache(employee);
                                } catch (Exception e) {
                                    logger.error("DataPermissionCacheListener resourceChangeReceive error", e);
                                }
                            });
                        }
                    }finally {
                        // Unlock runs even when paging throws, and unlock errors are logged and
                        // swallowed, so they cannot replace the paging exception or block the
                        // status result.
                        try {
                            distributionLock.unLock(lockKey);
                        } catch (Exception e) {
                            logger.error("DataPermissionCacheListener channelChangeReceive unLock error", e);
                        }
                    }
                }else{
                    logger.info("DataPermissionCacheListener orgChangeReceive trylock fail!");
                }
            }
        }

        asyncListenerResult.setStatus(true);
        return asyncListenerResult;
    }
}
