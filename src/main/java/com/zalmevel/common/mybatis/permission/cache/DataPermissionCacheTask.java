/*
 * Refreshes, through DataPermissionCache, the per-employee source-id entries for every table and
 * permission point that this process has recorded in DataPermissionCache.sourceIdCacheTableMap.
 * Each map key has the form table_ph_permissionId and maps to a list of permission types. For each
 * key the code pulls employees and then managers from PermissionCacheShareService, page by page,
 * and hands every page to reloadSourceIdsByEmployeeCache once per permission type. The three
 * public methods differ only in scope: all configured tenants (or everyone) under a distributed
 * lock, one tenant, or one employee of a tenant. Each method does nothing unless
 * DataPermissionConfig.isEnableCacheTask() is true.
 */
package com.zalmevel.common.mybatis.permission.cache;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.mybatis.permission.service.PermissionCacheShareService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 更新数据权限的缓存数据
 * 更新缓存内容：
 * 员工的数据权限缓存
 * */
@Component
public class DataPermissionCacheTask {

    private static final Logger logger = LoggerFactory.getLogger(DataPermissionCacheTask.class);

    public static final String MODULE_KEY = "DATA_PERMISSION";

    /**
     * 进程内缓存
     * */
    private BaseCache baseCache;
    /**
     * 共享内存缓存
     * */
    private DataPermissionCache cache;
    /**
     * 配置
     * */
    private DataPermissionConfig config;
    /**
     * 权限缓存服务
     * */
    private PermissionCacheShareService permissionCacheShareService;
    /**
     * 分布式锁，避免多个实例同时重新加载
     */
    private DistributionLockInterface distributionLock;

    /**
     * Spring supplies the collaborators through this constructor. config gates every reload and
     * supplies the page cap, permissionCacheShareService yields employee pages, cache performs the
     * writes, and distributionLock guards the full reload.
     */
    @Autowired
    public DataPermissionCacheTask(DataPermissionConfig config,
                                   DataPermissionCache cache,
                                   PermissionCacheShareService permissionCacheShareService,
                                   BaseCache baseCache,
                                   DistributionLockInterface distributionLock){
        this.baseCache = baseCache;
        this.config = config;
        this.cache = cache;
        this.permissionCacheShareService = permissionCacheShareService;
        this.distributionLock = distributionLock;
    }

    /**
     * 重新加载sourceId缓存以及expire数据
     *@attention 此方法只会重新设置在process本地进程产生过的缓存数据
     * */
    @SuppressWarnings("all")
    public void reloadSourceIdCache() throws Exception {

        // Both settings are logged before the gate, so a run that does nothing still shows why;
        // isEnableCacheTask() is false unless enableCache, enableSourceIdCache and enableCacheTask
        // are all true.
        logger.info("DataPermissionCacheTask reloadSourceIdCache isEnableCacheTask:{}",config.isEnableCacheTask());
        logger.info("DataPermissionCacheTask reloadSourceIdCache tenantKeys:{}",config.getEnableCacheTaskTenantKeys());

        if(config.isEnableCacheTask()){
            // The key is the prefix plus the Spring application name; for example, application hr
            // gives sourceIdCacheTaskReloadLock_hr, so every instance running under the same
            // application name uses the same key.
            String LOCK_KEY = LOCK_KEY_PREFIX+"_"+config.getApplicationName();
            // The lock is tried once with the arguments 1 and 3*60*60 = 10800, in seconds; when it
            // returns false, this run skips the reload and only logs in the else branch.
            boolean lock = distributionLock.isSuccessTryLock(LOCK_KEY,1,3*60*60, TimeUnit.SECONDS);
            if(lock){
                try{
                    //获得本地进程产生过sourceId缓存的 表名_ph_权限点id
                    Set<String> localCacheTables = DataPermissionCache.sourceIdCacheTableMap.keySet();
                    // Keys exist only for tables this process itself has cached, so an instance
                    // with an empty map reloads nothing but still releases the lock in finally.
                    if(!localCacheTables.isEmpty()){
                        for(String shareTable : localCacheTables){

                            // Splitting on the literal _ph_ turns doc_ph_1001 into [doc, 1001]. A
                            // key whose table name itself contains _ph_ yields three parts, and a
                            // key ending in _ph_ yields one part because trailing empty strings
                            // are dropped; the length check skips both.
                            String[] tableNameAndPermissionId = shareTable.split("_ph_");
                            if(tableNameAndPermissionId.length == 2){

                                String tableName = tableNameAndPermissionId[0];
                                String permissionId = tableNameAndPermissionId[1];
                                // These are the permission types stored for this key; each page
                                // below is written once per type, so N types cost N cache reloads
                                // per page.
                                List<Integer> permissionTypes = DataPermissionCache.sourceIdCacheTableMap.get(shareTable);/**
                                 * 可见数据
                                 * */
                                List<SimpleEmployee> simpleEmployees;

                                // With tenant keys configured, only those tenants are reloaded,
                                // each with its own paging counters, and the continue below skips
                                // the tenant-less pass. Without them, a single pass runs over all
                                // employees filtered with inside.
                                if(CollectionUtils.isNotEmpty(config.getEnableCacheTaskTenantKeys())){
                                    for(String tenantKey : config.getEnableCacheTaskTenantKeys()){
                                        //首次查询第一页
                                        int page = 1;
                                        int size = 1000;
                                        int reloadCount = 1000;
                                        // Paging rule shared by every loop here: the first page is
                                        // always counted as a full 1000, each further page adds
                                        // its real size, and paging stops on a short page or once
                                        // the count reaches the limit. With the default limit
                                        // 200000, page 200 brings the count to 1000 + 199*1000 =
                                        // 200000 and ends the loop, so at most 200000 records are
                                        // reloaded per pass.
                                        int reloadLimit = config.getSourceIdCacheReloadLimit();

                                        // The first page is fetched and written before the loop,
                                        // so its size alone decides whether a second page is
                                        // requested.
                                        Page<SimpleEmployee> employeePage = permissionCacheShareService.getEmployeeByPage(new Page(page,size),tenantKey, null,"normal",null,"normal");
                                        simpleEmployees = employeePage.getRecords();
                                        //逐页更新
                                        for (Integer permissionType : permissionTypes) {
                                            cache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleEmployees, permissionType);
                                        }
                                        // A page of exactly 1000 records may not be the last one.
                                        // When the total is an exact multiple of 1000, the loop
                                        // fetches one more, empty, page and passes that empty list
                                        // to the cache before stopping.
                                        while (simpleEmployees.size()==size){
                                            page++;
                                            employeePage = permissionCacheShareService.getEmployeeByPage(new Page(page,size),tenantKey, null,"normal",null,"normal");
                                            simpleEmployees = employeePage.getRecords();
                                            for (Integer permissionType : permissionTypes) {
                                                cache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleEmployees, permissionType);
                                            }
                                            reloadCount += simpleEmployees.size();
                                            // The check runs after the page is written, so the
                                            // page that crosses the limit is still reloaded. A
                                            // limit at or below 1000 still allows a second page
                                            // when the first is full.
                                            if(reloadCount>=reloadLimit){
                                                break;//针对总数太高的场景进行降频
                                            }
                                        }

                                        // The logged value is the paging counter, which begins at
                                        // 1000 whatever the first page's size.
                                        logger.info("DataPermissionCacheTask reloadSourceIdCache reload tenantKey:{} count:{}",tenantKey, reloadCount);

                                        // The counters are reset so the manager pass gets its own
                                        // cap instead of continuing the employee count.
                                        page = 1;
                                        size = 1000;

                                        reloadCount = 1000;
                                        reloadLimit = config.getSourceIdCacheReloadLimit();

                                        // Managers are paged separately and written with the same
                                        // reload call, so an employee returned by both queries is
                                        // reloaded in each pass.
                                        Page<SimpleEmployee> employeeManagerPage = permissionCacheShareService.getEmployeeManagerByPage(new Page(page,size),tenantKey, null);//只取管理的人员
                                        List<SimpleEmployee> simpleManagerEmployees = employeeManagerPage.getRecords();
                                        //逐页更新
                                        for (Integer permissionType : permissionTypes) {
                                            cache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleManagerEmployees, permissionType);
                                        }
                                        while (simpleManagerEmployees.size()==size){
                                            page++;
                                            employeeManagerPage = permissionCacheShareService.getEmployeeManagerByPage(new Page(page,size),tenantKey, null);
                                            simpleManagerEmployees = employeeManagerPage.getRecords();
                                            for (Integer permissionType : permissionTypes) {
                                                cache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleManagerEmployees, permissionType);
                                            }
                                            reloadCount += simpleManagerEmployees.size();
                                            if(reloadCount>=reloadLimit){
                                                break;//针对总数太高的场景进行降频
                                            }
                                        }

                                        logger.info("DataPermissionCacheTask reloadSourceIdCache employeeManager reload tenantKey:{} count:{}",tenantKey, reloadCount);

                                    }
                                    // This skips the tenant-less pass below for this key, so
                                    // configured tenants replace the global reload rather than add
                                    // to it.
                                    continue;
                                }

                                //首次查询第一页
                                int page = 1;
                                int size = 1000;
                                int reloadCount = 1000;
                                int reloadLimit = config.getSourceIdCacheReloadLimit();

                                // In the tenant-less query, tenant and employee id are null and
                                // the filters are normal, inside, normal, in place of the
                                // per-tenant normal, null, normal.
                                Page<SimpleEmployee> employeePage = permissionCacheShareService.getEmployeeByPage(new Page(page,size),null, null,"normal","inside","normal");
                                simpleEmployees = employeePage.getRecords();
                                //逐页更新
                                for (Integer permissionType : permissionTypes) {
                                    cache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleEmployees, permissionType);
                                }
                                while (simpleEmployees.size()==size){
                                    page++;
                                    employeePage = permissionCacheShareService.getEmployeeByPage(new Page(page,size),null, null,"normal","inside","normal");
                                    simpleEmployees = employeePage.getRecords();
                                    for (Integer permissionType : permissionTypes) {
                                        cache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleEmployees, permissionType);
                                    }
                                    reloadCount += simpleEmployees.size();
                                    if(reloadCount>=reloadLimit){
                                        break;//针对总数太高的场景进行降频
                                    }
                                }

                                logger.info("DataPermissionCacheTask reloadSourceIdCache reload count:{}",reloadCount);

                                page = 1;
                                size = 1000;
                                reloadCount = 1000;
                                reloadLimit = config.getSourceIdCacheReloadLimit();

                                // This is the same manager paging as in the per-tenant branch but
                                // with no tenant filter; the counters are again reset just above.
                                Page<SimpleEmployee> employeeManagerPage = permissionCacheShareService.getEmployeeManagerByPage(new Page(page,size),null, null);//只取管理的人员
                                List<SimpleEmployee> simpleManagerEmployees = employeeManagerPage.getRecords();
                                //逐页更新
                                for (Integer permissionType : permissionTypes) {
                                    cache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleManagerEmployees, permissionType);
                                }
                                while (simpleManagerEmployees.size()==size){
                                    page++;
                                    employeeManagerPage = permissionCacheShareService.getEmployeeManagerByPage(new Page(page,size),null, null);
                                    simpleManagerEmployees = employeeManagerPage.getRecords();
                                    for (Integer permissionType : permissionTypes) {
                                        cache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleManagerEmployees, permissionType);
                                    }
                                    reloadCount += simpleManagerEmployees.size();
                                    if(reloadCount>=reloadLimit){
                                        break;//针对总数太高的场景进行降频
                                    }
                                }
                                logger.info("DataPermissionCacheTask reloadSourceIdCache reload count:{}",reloadCount);
                            }
                        }
                    }
                }catch (Exception e){
                    // Any failure while reloading is logged and not rethrown, so the keys and
                    // tenants after the failing one are not reloaded in this run.
                    logger.error("DataPermissionCacheTask reloadSourceIdCache error",e);
                }finally {
                    // The lock is released in finally, so a failed run does not leave it held;
                    // unLock is reached only when isSuccessTryLock returned true.
                    distributionLock.unLock(LOCK_KEY);
                }
            }else{
                logger.info("DataPermissionCacheTask reloadSourceIdCache fail tryLock!");
            }
        }
    }

    /**
     * 重新加载某个租户的sourceId相关缓存以及expire数据
     * @attention 只能重新设置某个租户的缓存信息
     * */
    @SuppressWarnings("all")
    public void reloadSourceIdCacheByTenantKey(String tenantKey) {

        // Unlike the full reload, this method takes no distributed lock and has no try/catch, so
        // an exception from the service or cache propagates to the caller and ends the loop over
        // keys.
        logger.info("DataPermissionCacheTask reloadSourceIdCacheByTenantKey isEnableCacheTask:{}",config.isEnableCacheTask());

        if(config.isEnableCacheTask()){
            //获得本地进程产生过sourceId缓存的 表名_ph_权限点id
            Set<String> localCacheTables = DataPermissionCache.sourceIdCacheTableMap.keySet();
            if(!localCacheTables.isEmpty()){
                for(String shareTable : localCacheTables){

                    String[] tableNameAndPermissionId = shareTable.split("_ph_");
                    if(tableNameAndPermissionId.length == 2){

                        String tableName = tableNameAndPermissionId[0];
                        String permissionId = tableNameAndPermissionId[1];
                        List<Integer> permissionTypes = DataPermissionCache.sourceIdCacheTableMap.get(shareTable);
                        /**
                         * 根据租户查询缓存数据
                         * */
                        Page<SimpleEmployee> employeePage;
                        List<SimpleEmployee> simpleEmployees;

                        //首次查询第一页
                        int page = 1;
                        int size = 1000;
                        int reloadCount = 1000;
                        int reloadLimit = config.getSourceIdCacheReloadLimit();

                        // Only the tenant key is set; the employee id and the three status filters
                        // are null, unlike the normal filters of the full reload.
                        employeePage = permissionCacheShareService.getEmployeeByPage(new Page(page,size),tenantKey, null,null,null,null);
                        simpleEmployees = employeePage.getRecords();
                        //逐页更新
                        for (Integer permissionType : permissionTypes) {
                            cache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleEmployees, permissionType);
                        }
                        while (simpleEmployees.size()==size){
                            page++;
                            employeePage = permissionCacheShareService.getEmployeeByPage(new Page(page,size),tenantKey, null,null,null,null);
                            simpleEmployees = employeePage.getRecords();
                            for (Integer permissionType : permissionTypes) {
                                cache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleEmployees, permissionType);
                            }
                            reloadCount += simpleEmployees.size();
                            if(reloadCount>=reloadLimit){
                                break;//针对总数太高的场景进行降频
                            }
                        }

                        // The counters are reset for the manager pass. The employee pass above
                        // writes no log line; only the manager counter is logged at the end.
                        page = 1;
                        size = 1000;

                        reloadCount = 1000;
                        reloadLimit = config.getSourceIdCacheReloadLimit();

                        Page<SimpleEmployee> employeeManagerPage = permissionCacheShareService.getEmployeeManagerByPage(new Page(page,size),tenantKey, null);//只取管理的人员
                        List<SimpleEmployee> simpleEmployeeManagers = employeeManagerPage.getRecords();
                        //逐页更新
                        for (Integer permissionType : permissionTypes) {
                            cache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleEmployeeManagers, permissionType);
                        }
                        while (simpleEmployeeManagers.size()==size){
                            page++;
                            employeeManagerPage = permissionCacheShareService.getEmployeeManagerByPage(new Page(page,size),tenantKey, null);
                            simpleEmployeeManagers = employeeManagerPage.getRecords();
                            for (Integer permissionType : permissionTypes) {
                                cache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleEmployeeManagers, permissionType);
                            }
                            reloadCount += simpleEmployeeManagers.size();
                            if(reloadCount>=reloadLimit){
                                break;//针对总数太高的场景进行降频
                            }
                        }

                        // This logs the manager-pass counter only, under the same message text the
                        // full reload uses.
                        logger.info("DataPermissionCacheTask reloadSourceIdCache reload count:{}",reloadCount);
                    }
                }
            }
        }
    }

    /**
     * 重新加载某个租户中某个人员的sourceId相关缓存以及expire数据
     *
     *@attention 只能重新设置某个租户的某个人员缓存信息
     * */
    @SuppressWarnings("all")
    public void reloadSourceIdCacheByEmployeeId(String tenantKey,Long employeeId) {

        // The same three-flag gate applies; this method also runs without the distributed lock.
        logger.info("DataPermissionCacheTask reloadSourceIdCacheByEmployeeId isEnableCacheTask:{}",config.isEnableCacheTask());

        if(config.isEnableCacheTask()){
            //获得本地进程产生过sourceId缓存的 表名_ph_权限点id
            Set<String> localCacheTables = DataPermissionCache.sourceIdCacheTableMap.keySet();
            if(!localCacheTables.isEmpty()){
                for(String shareTable : localCacheTables){

                    String[] tableNameAndPermissionId = shareTable.split("_ph_");
                    if(tableNameAndPermissionId.length == 2){

                        String tableName = tableNameAndPermissionId[0];
                        String permissionId = tableNameAndPermissionId[1];
                        List<Integer> permissionTypes = DataPermissionCache.sourceIdCacheTableMap.get(shareTable);
                        /**
                         * 按人员维度查询
                         * */
                        Page<SimpleEmployee> employeePage;
                        List<SimpleEmployee> simpleEmployees;
                        // new Page(1,1) asks for page 1 with size 1, so at most one record for
                        // this employee id is reloaded and no further pages are fetched.
                        employeePage = permissionCacheShareService.getEmployeeByPage(new Page(1,1),tenantKey, employeeId,null,null,null);
                        simpleEmployees = employeePage.getRecords();
                        //更新缓存
                        for (Integer permissionType : permissionTypes) {
                            cache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleEmployees, permissionType);
                        }
                        // The same single-record lookup is run on the manager query for this
                        // employee id, and it is written for each permission type like the
                        // employee record.
                        Page<SimpleEmployee> employeeManagerPage = permissionCacheShareService.getEmployeeManagerByPage(new Page(1,1),tenantKey, employeeId);//只取管理的人员
                        List<SimpleEmployee> simpleManagerEmployees = employeeManagerPage.getRecords();
                        //更新缓存
                        for (Integer permissionType : permissionTypes) {
                            cache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleManagerEmployees, permissionType);
                        }
                        // This line is logged once for each key that passed the split check.
                        logger.info("DataPermissionCacheTask reloadSourceIdCache reload tenantKey:{}, employeeId:{}",tenantKey, employeeId);
                    }
                }
            }
        }
    }

    /**
     * This prefix is joined with _ and the application name in reloadSourceIdCache to form the
     * lock key.
     */
    private static final String LOCK_KEY_PREFIX = "sourceIdCacheTaskReloadLock";

}
