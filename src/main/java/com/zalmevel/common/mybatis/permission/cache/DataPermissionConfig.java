/*
 * Holds the data-permission switches, limits, and table, tenant and application lists, each read
 * from a property with a default and reloaded when Spring Cloud refreshes this @RefreshScope bean.
 * The feature getters combine the raw flags rather than return them, so enableCache acts as a
 * master switch: target-type, source-id, listener, task and first-page caching all report false
 * while it is false. DataPermissionCacheTask reads isEnableCacheTask,
 * getEnableCacheTaskTenantKeys, getSourceIdCacheReloadLimit and getApplicationName from here.
 */
package com.zalmevel.common.mybatis.permission.cache;

import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Configuration;

/**
 * 权限资源配置
 * */
@RefreshScope
@Configuration
public class DataPermissionConfig {

    @Value("${weaver.dataPermission.enableCache:false}")
    private boolean enableCache;

    @Value("${weaver.dataPermission.enableTargetTypeCache:false}")
    private boolean enableTargetTypeCache;

    /**
     * Spring binds a comma-separated value into this set; isEnableTargetTypeCache matches a table
     * name against it with contains.
     */
    @Value("${weaver.dataPermission.targetTypeCacheTable:}")
    private Set<String> targetTypeCacheTable;

    @Value("${weaver.dataPermission.enableSourceIdCache:false}")
    private boolean enableSourceIdCache;

    @Value("${weaver.dataPermission.sourceIdCacheTables:}")
    private Set<String> sourceIdCacheTables;

    /**
     * This caps the records reloaded per pass by DataPermissionCacheTask; with the default 200000
     * and pages of 1000, a pass reads at most 200 pages.
     */
    @Value("${weaver.dataPermission.sourceIdCacheReloadLimit:200000}")
    private int sourceIdCacheReloadLimit;

    @Value("${weaver.dataPermission.sourceIdCacheAsyncThreshold:100}")
    private int sourceIdCacheAsyncThreshold;

    @Value("${weaver.dataPermission.sourceIdCacheDBCount:5}")
    private int sourceIdCacheDBCount;

    @Value("${weaver.dataPermission.enableCacheListener:false}")
    private boolean enableCacheListener;

    /**
     * This third flag for the reload task has effect only together with enableCache and
     * enableSourceIdCache (see isEnableCacheTask).
     */
    @Value("${weaver.dataPermission.enableCacheTask:false}")
    private boolean enableCacheTask;

    /**
     * The property name is enableCacheTaskTenantKey, in the singular; when the set is non-empty,
     * the full reload visits only these tenants.
     */
    @Value("${weaver.dataPermission.enableCacheTaskTenantKey:}")
    private Set<String> enableCacheTaskTenantKeys;

    @Value("${weaver.dataPermission.enableFirstPageCache:false}")
    private boolean enableFirstPageCache;

    /**
     * This holds either application names matched against spring.application.name, or the single
     * entry all, in any case, to match every application.
     */
    @Value("${weaver.dataPermission.firstPageCacheApplications:}")
    private Set<String> firstPageCacheApplications;

    @Value("${spring.application.name:}")
    private String applicationName;

    @Value("${weaver.dataPermission.sendChangeMsgPermissionIds:}")
    private Set<String> sendChangeMsgPermissionIds;

    // 禁用主从账号处理的表
    @Value("${weaver.dataPermission.disableMasterSlaveAccountTable:}")
    private Set<String> disableMasterSlaveAccountTable;

    /**
     * This defaults to true, unlike the other switches, and its getter does not depend on
     * enableCache.
     */
    @Value("${weaver.dataPermission.enableSubQueryOptimization:true}")
    private boolean enableSubQueryOptimization;

    @Value("${weaver.dataPermission.subQueryOptimizationWhiteTables:}")
    private Set<String> subQueryOptimizationWhiteTables;

    public boolean isEnableCache() {
        return enableCache;
    }

    /**
     * This is the master flag: turning it off makes every gated is-getter report false without
     * changing the individual flags.
     */
    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    /**
     * Example: with enableCache and enableTargetTypeCache true and targetTypeCacheTable {doc},
     * this gives true for doc and false for task.
     */
    public boolean isEnableTargetTypeCache(String shareTable) {
        return isEnableCache() && enableTargetTypeCache && targetTypeCacheTable.contains(shareTable);
    }

    public void setEnableTargetTypeCache(boolean enableTargetTypeCache) {
        this.enableTargetTypeCache = enableTargetTypeCache;
    }

    public Set<String> getTargetTypeCacheTable() {
        return targetTypeCacheTable;
    }

    public void setTargetTypeCacheTable(Set<String> targetTypeCacheTable) {
        this.targetTypeCacheTable = targetTypeCacheTable;
    }

    public boolean isEnableSourceIdCache() {
        // isEnableCacheListener and isEnableCacheTask both build on this, so source-id caching
        // must be on for either to report true.
        return isEnableCache() && enableSourceIdCache;
    }

    public void setEnableSourceIdCache(boolean enableSourceIdCache) {
        this.enableSourceIdCache = enableSourceIdCache;
    }

    public Set<String> getSourceIdCacheTables() {
        return sourceIdCacheTables;
    }

    public void setSourceIdCacheTables(Set<String> sourceIdCacheTables) {
        this.sourceIdCacheTables = sourceIdCacheTables;
    }

    public int getSourceIdCacheReloadLimit() {
        return sourceIdCacheReloadLimit;
    }

    public void setSourceIdCacheReloadLimit(int sourceIdCacheReloadLimit) {
        this.sourceIdCacheReloadLimit = sourceIdCacheReloadLimit;
    }

    public int getSourceIdCacheAsyncThreshold() {
        return sourceIdCacheAsyncThreshold;
    }

    public void setSourceIdCacheAsyncThreshold(int sourceIdCacheAsyncThreshold) {
        this.sourceIdCacheAsyncThreshold = sourceIdCacheAsyncThreshold;
    }

    public boolean isEnableCacheListener() {
        return isEnableCache() && isEnableSourceIdCache() && enableCacheListener;
    }

    public void setEnableCacheListener(boolean enableCacheListener) {
        this.enableCacheListener = enableCacheListener;
    }

    public int getSourceIdCacheDBCount() {
        return sourceIdCacheDBCount;
    }

    public void setSourceIdCacheDBCount(int sourceIdCacheDBCount) {
        this.sourceIdCacheDBCount = sourceIdCacheDBCount;
    }

    public boolean isEnableCacheTask() {
        // This is true only when all three flags are true; DataPermissionCacheTask checks it
        // before any reload.
        return isEnableCache() && isEnableSourceIdCache() && enableCacheTask;
    }

    public void setEnableCacheTask(boolean enableCacheTask) {
        this.enableCacheTask = enableCacheTask;
    }

    public Set<String> getEnableCacheTaskTenantKeys() {
        return enableCacheTaskTenantKeys;
    }

    public void setEnableCacheTaskTenantKeys(Set<String> enableCacheTaskTenantKeys) {
        this.enableCacheTaskTenantKeys = enableCacheTaskTenantKeys;
    }

    public boolean isEnableFirstPageCache() {
        // With no application listed, the first-page cache is off even when enableFirstPageCache
        // is true.
        if (CollectionUtils.isEmpty(firstPageCacheApplications)) {
            return false;
        }

        // all counts as a wildcard only when it is the sole entry: {ALL} matches every
        // application, while {all, crm} matches only an application named crm or one literally
        // named all.
        boolean isFirstPageCacheApplicationAll = firstPageCacheApplications.size()==1 && "all".equalsIgnoreCase(firstPageCacheApplications.iterator().next());
        boolean isFirstPageCacheApplication = firstPageCacheApplications.contains(getApplicationName());

        // The application checks come first, but the result still requires both enableCache and
        // enableFirstPageCache.
        return isEnableCache() && enableFirstPageCache && (isFirstPageCacheApplication || isFirstPageCacheApplicationAll);
    }

    public void setEnableFirstPageCache(boolean enableFirstPageCache) {
        this.enableFirstPageCache = enableFirstPageCache;
    }

    public Set<String> getFirstPageCacheApplications() {
        return firstPageCacheApplications;
    }

    public void setFirstPageCacheApplications(Set<String> firstPageCacheApplications) {
        this.firstPageCacheApplications = firstPageCacheApplications;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public Set<String> getSendChangeMsgPermissionIds() {
        return sendChangeMsgPermissionIds;
    }

    public void setSendChangeMsgPermissionIds(Set<String> sendChangeMsgPermissionIds) {
        this.sendChangeMsgPermissionIds = sendChangeMsgPermissionIds;
    }

    public Set<String> getDisableMasterSlaveAccountTable() {
        return disableMasterSlaveAccountTable;
    }

    public void setDisableMasterSlaveAccountTable(Set<String> disableMasterSlaveAccountTable) {
        this.disableMasterSlaveAccountTable = disableMasterSlaveAccountTable;
    }

    public boolean isEnableSubQueryOptimization() {
        return enableSubQueryOptimization;
    }

    public void setEnableSubQueryOptimization(boolean enableSubQueryOptimization) {
        this.enableSubQueryOptimization = enableSubQueryOptimization;
    }

    public Set<String> getSubQueryOptimizationWhiteTables() {
        return subQueryOptimizationWhiteTables;
    }

    public void setSubQueryOptimizationWhiteTables(Set<String> subQueryOptimizationWhiteTables) {
        this.subQueryOptimizationWhiteTables = subQueryOptimizationWhiteTables;
    }
}
