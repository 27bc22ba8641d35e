/*
 * Decides which product modules a tenant, and optionally one employee, may see, and answers
 * related questions about deployment type, license tenant type, paid modules and the manager
 * tenant. Display lists come from a versioned cache or a remote module service, guarded by
 * short-lived block flags after failures, and then pass through in-place filters: the meeting/room
 * rule, license-closed modules, per-employee disabled modules in the V2 path, and finally the
 * demotion switch that swaps in a configured module list. Per-service module maps are built from
 * direct JDBC reads plus the license's available-module JSON, and are cached per tenant. The
 * manager tenant key is resolved through a cache, a distributed lock and a remote call, falling
 * back to configuration with a short expiry.
 */
package com.zalmevel.common.baseserver.info;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.basic.common.common.BasicEnvironmentUtil;
import com.zalmevel.basic.common.eteams.basicentity.IdEntity;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.baseserver.config.WeaverBaseInfoProperties;
import com.zalmevel.common.baseserver.env.BaseServerEnvUntil;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.ln.util.LN;
import com.zalmevel.common.ln.util.TimeUtil;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionCache;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.security.json.JSONArray;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.purchase.WeaverModulePurchaseClient;
import com.zalmevel.teams.api.cache.TenantCommonCacheProcessor;
import com.zalmevel.teams.api.remote.RemoteTenantLicenseService;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.api.tenant.ModulePayStatus;
import com.zalmevel.teams.api.tenant.TenantModule;
import com.zalmevel.teams.base.appmgmt.AppModule;
import com.zalmevel.teams.cache.CacheUtils;
import com.zalmevel.teams.cache.MemcacheClient;
import com.zalmevel.teams.domain.appmgmt.RemoteAppModuleService;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.security.context.UserContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 服务类，提供基础信息读取，如部署环境、管理租户、模块计费与显示状态等。
 */
@Service
public class BaseEnvInfoServiceImpl implements BaseEnvInfoService,WeaverModulePurchaseClient{
    
    private static final Logger logger = LoggerFactory.getLogger(BaseEnvInfoServiceImpl.class);

    /**
     * 15天
     */
    private final static int CACHE_TIMEOUT = 86400 * 15;
    
    /**
     * Module ids exempt from share-based hiding. In getAllDisableModules a module whose moduleId
     * is listed here is not disabled merely because the employee has no share entry for it. It can
     * still be disabled by its own status flag or by a reverse share.
     */
    private final static List<Long> noShareModules = Lists.newArrayList(-6L,-2L,-3L,9L,10L,13L,24L,25L,41L,49L,51L,55L);

    /**
     * Pay statuses that make isPayModule return true; filled once in the static block below and
     * only read afterwards.
     */
    private final static List<ModulePayStatus> modulePayStatus = Lists.newArrayList();
    
    /**
     * Public list of five module flags, filled by the second static block below.
     */
    public static final List<String> inexistentModuleList = Lists.newArrayList();

    static {
        // Any status not added here, such as inexistent or disabled, makes isPayModule treat the
        // module as unpaid.
        modulePayStatus.add(ModulePayStatus.probation);
        modulePayStatus.add(ModulePayStatus.prepaid);
        modulePayStatus.add(ModulePayStatus.normal);
        modulePayStatus.add(ModulePayStatus.outPayUserInweek);
        modulePayStatus.add(ModulePayStatus.outPayUserOutweek);
    }

    static {
        inexistentModuleList.add("teamSharing");
        inexistentModuleList.add("workTrends");
        inexistentModuleList.add("logindesign");
        //IM语音视频
        inexistentModuleList.add("imVoide");
        //在线编辑
        inexistentModuleList.add("onlineEdit");
    }
    
    /**
     * Holds display-module lists under two key families. ALL_TENANT_DISPLAY_MODULES_ keys are only
     * read here, and TENANT_DISPLAY_MODULES_ keys are written by getTenantDisplayModules. Both end
     * in the version suffix from getDynamicCacheKey.
     */
    @Autowired
    private MemcacheClient<List<String>> tenantDisplayModuleCache;

    /**
     * Per-tenant list of modules switched off in the application settings table, kept for
     * CACHE_TIMEOUT by getCacheDisableModules.
     */
    @Autowired
    private MemcacheClient<List<String>> disableModuleCache;
    
    /**
     * Per-tenant map from service name to module flags and their on/off state, built by
     * listTenantDisplayModulesByServerName.
     */
    @Autowired
    private MemcacheClient<Map<String,Map<String,Boolean>>> serverNameMapCache;
    
    /**
     * Holds the integer version that getDynamicCacheKey appends to display-list keys; raising it
     * makes every tenant's old display entries unreachable at once.
     */
    @Autowired
    private MemcacheClient<Integer> dynamicCache;

    /**
     * Stores two keys: tenant_manager, holding the resolved manager tenant, and
     * tenant_manager_type, a marker that the stored key is a configured fallback rather than one
     * returned by the remote tenant service.
     */
    @Autowired
    private MemcacheClient<String> tenantManagerCache;

    /**
     * Holds license-disabled module lists as JSON text, or the text empty_list for a tenant with
     * none.
     */
    @Autowired
    private MemcacheClient<String> tenantModuleCache;
    
    @Autowired
    private MemcacheClient<String> installModuleCache;
    
    /**
     * Holds the global timestamp that getTenantDisableModules appends to its license cache key.
     */
    @Autowired
    private MemcacheClient<Long> longCache;
    
    /**
     * Holds boolean block flags with an expiry of 30 or 60. While a flag is set, the display and
     * disable lookups return empty lists instead of calling the remote services.
     */
    @Autowired
    private MemcacheClient<Boolean> rpcExceptionCache;
    
    /**
     * Tenant module list with pay status, filled on demand by isPayModule from the remote tenant
     * service.
     */
    @Autowired
    private MemcacheClient<List<TenantModule>> moduleCache;

    @Autowired
    private WeaverBaseInfoProperties weaverBaseInfoProperties;

    /**
     * Remote module service used for display lists, an employee's disabled modules and
     * opened-module checks.
     */
    @RpcReference
    private RemoteAppModuleService remoteAppModuleService;

    /**
     * Remote tenant service used for V2 display lists, tenant modules with pay status and the
     * manager tenant.
     */
    @RpcReference
    private RemoteTenantService remoteTenantService;

    /**
     * Serializes the remote manager-tenant lookup across nodes in getCurrentTenantKey.
     */
    @Autowired
    private DistributionLockInterface distributionLock;

    /**
     * License access: the daily license check, tenant type, available-module JSON and the
     * installed-service check.
     */
    @Autowired
    private LN ln;

    /**
     * Supplies the demotion switch and its comma-separated module list.
     */
    @Autowired
    private BaseServerEnvUntil baseServerEnvUntil;
    
    /**
     * Per-tenant, per-department app module settings read by getAllDisableModules; the department
     * id is part of the key.
     */
    @Autowired
    private MemcacheClient<List<AppModule>> tenantSimpleModuleCache;
    
    @Autowired
    private BaseCache baseCache;
    
    /**
     * Asked for modules with status disable when the license cache gives nothing or caching is
     * off.
     */
    @RpcReference
    private RemoteTenantLicenseService remoteTenantLicenseService;
    
    /**
     * Looks up an employee by id to read the department and the employee type.
     */
    @Autowired
    private ComInfoCache comInfoCache;
    
    /**
     * Supplies the top organisation id that serves as the root department.
     */
    @Autowired
    private HrmBaseCache hrmBaseCache;
    
    /**
     * Supplies share source ids, with flag 0 and flag 1, for getAllDisableModules.
     */
    @Autowired
    private PermissionShareService permissionShareService;
    
    /**
     * Tells whether global administration is detachable by department, which decides how
     * getRelationDept picks a department.
     */
    @Autowired
    private AuthDetachManager authDetachManager;
    
    /**
     * Returns a department together with its superiors for getRelationDept.
     */
    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    
    /**
     * Ids of departments that have their own app settings under detachable administration; read by
     * getAllDeptIds.
     */
    @Autowired
    private MemcacheClient<List<Long>> deptId_cache;
    
    @Lazy
    @Autowired
    private DataPermissionCache dataPermissionCache;
    
    /**
     * Supplies the flags that turn the license close-module filter and the license cache read on
     * or off.
     */
    @Autowired
    private TenantCommonCacheProcessor tenantCommonCacheProcessor;

    /**
     * Only the exact value public marks a public deployment; a blank or any other value, even
     * PUBLIC, counts as private in getDeployEnv and isPrivateDeploy.
     */
    @Value("${weaver.deploy}")
    private String deploy;

    /**
     * Configured manager tenant key; getManagerTenant uses it when neither the cache nor the
     * remote tenant service supplies one.
     */
    @Value("${weaver.manager_tenantKey:t7akvdnf84}")
    private String managerTenantKey;

    /**
     * Only written to the log in getManagerTenant.
     */
    @Value("${spring.application.name:}")
    private String appName;

    /**
     * Returns public only when deploy is exactly public; for example, a deploy value of PUBLIC or
     * cloud yields private.
     */
    @Override
    public String getDeployEnv() {
        String deployEnv = "private";
        if (StringUtils.isNotBlank(deploy) && StringUtils.equals("public",deploy)) {
            deployEnv = deploy;
        }
        return deployEnv;
    }

    /**
     * Returns single or multi only after the license check for today returns 1 and the license
     * tenant type is 0 or 1 respectively. Any other type, a failed check or an exception gives
     * null, and exceptions are logged rather than thrown.
     */
    @Override
    public String getLnTenantType(String tenantKey) {
        String tenantType = null;
        try{
            String message = ln.ckLicense(TimeUtil.getCurrentDateString());
            if (StringUtils.isNotBlank(message) && StringUtils.equals("1",message)) {
                String lnTenantType = ln.getTenantType();
                logger.info("### getLnTenantType ### tenantKey is {}, message is {}, tenantType is {}",tenantKey,message,lnTenantType);
                if (StringUtils.equals("0",lnTenantType)) {
                    tenantType = "single";
                } else if (StringUtils.equals("1",lnTenantType)) {
                    tenantType = "multi";
                }
            }
        }catch (Exception e ) {
            logger.error("############ getLnTenantType tenantKey is {}, error is {}", tenantKey, e);
        }
        return tenantType;
    }

    /**
     * Exact complement of the public test in getDeployEnv: false only when deploy equals public.
     */
    @Override
    public boolean isPrivateDeploy() {
        return !StringUtils.isNotBlank(deploy) || !StringUtils.equals("public", deploy);
    }

    /**
     * 会议室需要会议模块支撑,没有会议模块时不显示会议室
     */
    private void handleMeetingModule(List<String> displayModules) {
        // Edits the list in place, so callers must pass a mutable list; a null list is ignored.
        // For example, [room, mail] becomes [mail], while [room, meeting] is left as is, and
        // removeIf drops every copy of room.
        Optional.ofNullable(displayModules).ifPresent((dms) -> {
            if (dms.contains("room") && !dms.contains("meeting")) {
                dms.removeIf(m -> StringUtils.equals("room",m));
            }
        });
    }

    /**
     * Does nothing unless tenantCloseModuleLimit is on. Otherwise it removes from the given list,
     * in place, every module the license reports as disabled for the tenant.
     */
    private void filterTenantCloseModules(List<String> displayModules,String tenantKey) {
        if (tenantCommonCacheProcessor.tenantCloseModuleLimit()) {
            List<String> tenantCloseModules = getTenantDisableModules(tenantKey);
            if (CollectionUtils.isNotEmpty(tenantCloseModules) && CollectionUtils.isNotEmpty(displayModules)) {
                displayModules.removeIf(tenantCloseModules::contains);
            }
        }
    }

    /**
     * The cache key combines the lowercased tenant key with a global timestamp, so changing that
     * one timestamp retires every tenant's cached entry at once; with no timestamp cached, the key
     * ends in the text null. A cached empty_list means no disabled modules and avoids a remote
     * call. When the cached text is blank or caching is turned off, the license service is asked
     * for modules with status disable. Any exception is logged and an empty list is returned.
     */
    public List<String> getTenantDisableModules(String tenantKey) {
        List<String> tenantCloseModules = Lists.newArrayList();
        try{
            Long dateTimeStamp = longCache.get("TENANT_MODULE_LICENSE_ALL_TEAMS_CACHE_KEY"+"all_teams");
            String listStr = tenantModuleCache.get("TENANT_MODULE_LICENSE_LIST_"+tenantKey.toLowerCase()+"_disable"+dateTimeStamp);
            if (StringUtils.isNotBlank(listStr) && tenantCommonCacheProcessor.cacheEnable()) {
                if (!StringUtils.equalsIgnoreCase("empty_list", listStr)) {
                    tenantCloseModules = JSON.parseArray(listStr,String.class);
                }
            }else{
                tenantCloseModules = remoteTenantLicenseService.queryLicenseModuleListByStatus(tenantKey.toLowerCase(),"disable");
            }
        }catch (Exception e) {
            logger.error("###queryLicenseModuleListByStatus tenantKey is {}, error is {}",tenantKey,e);
        }
        return tenantCloseModules;
    }

    /**
     * Returns display modules for the whole tenant; a blank key gives a new empty list.
     */
    @Override
    public List<String> listDisplayModules(String tenantKey) {
        if (StringUtils.isBlank(tenantKey)) {
            return Lists.newArrayList();
        }
        // The version suffix from getDynamicCacheKey, such as _V0, is part of the key. This method
        // only reads this key and does not store the remote result below, so a miss leads to a
        // remote call each time.
        List<String> cacheDisplayModules = tenantDisplayModuleCache.get(CacheUtils.getCacheKey("ALL_TENANT_DISPLAY_MODULES_" +tenantKey.toUpperCase() + "_" + getDynamicCacheKey(), String.class));
        if (CollectionUtils.isNotEmpty(cacheDisplayModules)) {
            // In demotion mode the configured module list, intersected with the cached list, is
            // returned, and the meeting and close-module filters are not applied.
            if (checkDemotionSwitch()) {
                return listTestDisplayModule(cacheDisplayModules,tenantKey);
            }
            // Both filters change the list returned by the cache client in place before it is
            // handed back.
            handleMeetingModule(cacheDisplayModules);
            filterTenantCloseModules(cacheDisplayModules,tenantKey);
            return cacheDisplayModules;
        }
        List<String> displayModules = Lists.newArrayList();
        if (StringUtils.isNotBlank(tenantKey)) {
            // A global flag is set after an RpcException and a per-tenant flag after any other
            // exception. While either is set, an empty list is returned at once, skipping the
            // demotion switch and all filters.
            Boolean rpcExceptionBlock = rpcExceptionCache.get(CacheUtils.getCacheKey("DISPLAYMODULES_RPCEXCEPTION_BLOCK",boolean.class));
            Boolean exceptionBlock = rpcExceptionCache.get(CacheUtils.getCacheKey("DISPLAYMODULES_EXCEPTION_BLOCK_" + tenantKey.toUpperCase(),boolean.class));
            if ((rpcExceptionBlock != null && rpcExceptionBlock) || (exceptionBlock != null && exceptionBlock)) {
                return displayModules;
            }
            try {
                displayModules = remoteAppModuleService.listDisplayModules(tenantKey);
            }catch (RpcException e) {
                // Sets the global block flag with expiry 30, so every tenant skips this remote
                // call until it lapses; displayModules stays the empty list created above.
                rpcExceptionCache.set(CacheUtils.getCacheKey("DISPLAYMODULES_RPCEXCEPTION_BLOCK",boolean.class),true,30);
                logger.error("###listDisplayModules RpcException tenantKey is {}, error is {}",tenantKey, e);
            }catch (Exception e) {
                // After a non-RPC failure only this tenant is blocked, with the same expiry.
                rpcExceptionCache.set(CacheUtils.getCacheKey("DISPLAYMODULES_EXCEPTION_BLOCK_" + tenantKey.toUpperCase(),boolean.class),true,30);
                logger.error("###listDisplayModules Exception tenantKey is {}, error is {}",tenantKey, e);
            }
        }
        // Also reached after a failed remote call. With an empty list the demotion path returns
        // the full configured module list, because listTestDisplayModule skips the intersection
        // when its input is empty.
        if (checkDemotionSwitch()) {
            return listTestDisplayModule(displayModules,tenantKey);
        }
        handleMeetingModule(displayModules);
        filterTenantCloseModules(displayModules,tenantKey);
        if (logger.isInfoEnabled()) {
            logger.info("###listDisplayModules tenantKey is {}, displayModules is {}",tenantKey, JSONObject.toJSONString(displayModules));
        }
        return displayModules;
    }

    /**
     * Same flow as the tenant-only overload, sharing its cache key and block flags, except that
     * the remote service is asked with the employee id. A cache hit therefore returns the same
     * list for every employee.
     */
    @Override
    public List<String> listDisplayModules(Long employeeId,String tenantKey) {
        if (StringUtils.isBlank(tenantKey)) {
            return Lists.newArrayList();
        }
        List<String> cacheDisplayModules = tenantDisplayModuleCache.get(CacheUtils.getCacheKey("ALL_TENANT_DISPLAY_MODULES_" +tenantKey.toUpperCase() + "_" + getDynamicCacheKey(), String.class));
        if (CollectionUtils.isNotEmpty(cacheDisplayModules)) {
            if (checkDemotionSwitch()) {
                return listTestDisplayModule(cacheDisplayModules,tenantKey);
            }
            handleMeetingModule(cacheDisplayModules);
            filterTenantCloseModules(cacheDisplayModules,tenantKey);
            return cacheDisplayModules;
        }
        List<String> displayModules = Lists.newArrayList();
        if (StringUtils.isNotBlank(tenantKey)) {
            Boolean rpcExceptionBlock = rpcExceptionCache.get(CacheUtils.getCacheKey("DISPLAYMODULES_RPCEXCEPTION_BLOCK",boolean.class));
            Boolean exceptionBlock = rpcExceptionCache.get(CacheUtils.getCacheKey("DISPLAYMODULES_EXCEPTION_BLOCK_" + tenantKey.toUpperCase(),boolean.class));
            if ((rpcExceptionBlock != null && rpcExceptionBlock) || (exceptionBlock != null && exceptionBlock)) {
                return displayModules;
            }
            try {
                // This is the only place where the employee id takes part; on a cache hit above it
                // is ignored.
                displayModules = remoteAppModuleService.listDisplayModules(employeeId,tenantKey);
            }catch (RpcException e) {
                rpcExceptionCache.set(CacheUtils.getCacheKey("DISPLAYMODULES_RPCEXCEPTION_BLOCK",boolean.class),true,30);
                logger.error("###listDisplayModules RpcException tenantKey is {}, error is {}",tenantKey, e);
            }catch (Exception e) {
                rpcExceptionCache.set(CacheUtils.getCacheKey("DISPLAYMODULES_EXCEPTION_BLOCK_" + tenantKey.toUpperCase(),boolean.class),true,30);
                logger.error("###listDisplayModules Exception tenantKey is {}, error is {}",tenantKey, e);
            }
        }
        if (checkDemotionSwitch()) {
            return listTestDisplayModule(displayModules,tenantKey);
        }
        handleMeetingModule(displayModules);
        filterTenantCloseModules(displayModules,tenantKey);
        if (logger.isInfoEnabled()) {
            logger.info("###listDisplayModules tenantKey is {}, displayModules is {}",tenantKey, JSONObject.toJSONString(displayModules));
        }
        return displayModules;
    }

    /**
     * Uses the TENANT_DISPLAY_MODULES_ key family, which getTenantDisplayModules fills, and then
     * getDisplayModules applies the employee-specific filters; a blank tenant key gives an empty
     * list.
     */
    @Override
    public List<String> listDisplayModulesV2(Long employeeId, String tenantKey) {
        if (StringUtils.isBlank(tenantKey)) {
            return Lists.newArrayList();
        }
        List<String> displayModules = tenantDisplayModuleCache.get(CacheUtils.getCacheKey("TENANT_DISPLAY_MODULES_" + tenantKey.toUpperCase() + "_" + getDynamicCacheKey(), String.class));
        if (CollectionUtils.isEmpty(displayModules)) {
            // On a miss or an empty cached list the remote tenant service is asked; while blocked,
            // the same empty or null value comes back.
            displayModules = getTenantDisplayModules(tenantKey, displayModules);
        }
        return getDisplayModules(employeeId, tenantKey, displayModules);
    }

    /**
     * Returns the given list untouched while a block flag is set. Callers pass the empty or null
     * cached value, so a blocked lookup yields no modules.
     */
    private List<String> getTenantDisplayModules(String tenantKey, List<String> displayModules) {
        Boolean rpcExceptionBlock = rpcExceptionCache.get(CacheUtils.getCacheKey("DISPLAYMODULES_RPCEXCEPTION_BLOCK",boolean.class));
        Boolean exceptionBlock = rpcExceptionCache.get(CacheUtils.getCacheKey("DISPLAYMODULES_EXCEPTION_BLOCK_" + tenantKey.toUpperCase(),boolean.class));
        if ((rpcExceptionBlock != null && rpcExceptionBlock) || (exceptionBlock != null && exceptionBlock)) {
            return displayModules;
        }
        try {
            displayModules = remoteTenantService.listDisplayModules(tenantKey, false, true);
            // Despite its name, this flag decides whether the result is stored in the cache. In a
            // private deployment, a non-empty result that contains the fixed license-error marker,
            // or any entry with the text license error, is not stored, so the next call asks
            // again. Every other result, including an empty one, is stored without an expiry
            // argument.
            boolean clearCache = true;
            if (isPrivateDeploy() && CollectionUtils.isNotEmpty(displayModules)) {
                clearCache = displayModules.stream().noneMatch((m) -> m.equals("20230628|lnError") || m.contains("license error"));
            }
            if (clearCache) {
                tenantDisplayModuleCache.set(CacheUtils.getCacheKey("TENANT_DISPLAY_MODULES_" + tenantKey.toUpperCase() + "_" + getDynamicCacheKey(), String.class), displayModules);
            }
        }catch (RpcException e) {
            // Failures here block for 60, twice as long as in listDisplayModules, and use the same
            // flag keys.
            rpcExceptionCache.set(CacheUtils.getCacheKey("DISPLAYMODULES_RPCEXCEPTION_BLOCK",boolean.class),true,60);
            logger.error("###listDisplayModules RpcException tenantKey is {}, error is {}",tenantKey, e);
        }catch (Exception e) {
            rpcExceptionCache.set(CacheUtils.getCacheKey("DISPLAYMODULES_EXCEPTION_BLOCK_" + tenantKey.toUpperCase(),boolean.class),true,60);
            logger.error("###listDisplayModules Exception tenantKey is {}, error is {}",tenantKey, e);
        }
        return displayModules;
    }

    /**
     * The order matters: the meeting rule, then employee-disabled modules, then license-closed
     * modules, all in place, and the demotion intersection last. Unlike in listDisplayModules, the
     * demotion list is therefore cut down to the modules that survived the filters.
     */
    private List<String> getDisplayModules(Long employeeId, String tenantKey, List<String> displayModules) {
        handleMeetingModule(displayModules);
        filterDisableModules(displayModules,employeeId,tenantKey);
        filterTenantCloseModules(displayModules,tenantKey);
        if (checkDemotionSwitch()) {
            displayModules = listTestDisplayModule(displayModules,tenantKey);
        }
        return displayModules;
    }

    /**
     * Removes only the first occurrence of each disabled module, so a module listed twice in
     * displayModules keeps one copy. getAllDisableModules returns a non-null list on every path.
     */
    private void filterDisableModules(List<String> displayModules, Long employeeId, String tenantKey) {
        List<String> disModules = getAllDisableModules(employeeId, tenantKey);
        Optional.ofNullable(displayModules).ifPresent((dms) -> disModules.forEach(dms::remove));
    }

    /**
     * May return null when no department list is cached for the tenant.
     */
    public List<Long> getAllDeptIds(String tenantKey) {
        return deptId_cache.get(CacheUtils.getCacheKey("detachable_dept_id_"+tenantKey.toUpperCase(),Long.class));
    }
    
    /**
     * Finds the department whose app settings apply. Without detachable global administration,
     * that is always the top organisation. Otherwise it asks HR for the department and all its
     * superiors, including itself, and returns the first id, in the order returned, that appears
     * in the cached detachable list; with no cached list it returns the top organisation. A null
     * result, when HR finds no relation or no id matches, is turned into the root by
     * getUserRelationDept.
     */
    private Long getRelationDept(Long deptId,String tenantKey) {
        boolean detachable = authDetachManager.isDetachable(tenantKey, ModuleType.global);
        if (!detachable) {
            return getRootDept(tenantKey);
        }
        Long cloParentDeptId = null;
        List<Long> pids = Lists.newArrayList();
        List<HrmDepartmentComInfo> orgRelationByCondtion = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition().setIds(Arrays.asList(deptId)).setTenantKey(tenantKey).setQueryType(HrmOrgRelationQueryType.org_allSuper_org).setContainCurrent(true));
        if(CollectionUtils.isNotEmpty(orgRelationByCondtion)) {
            for (HrmDepartmentComInfo hrmDepartmentComInfo : orgRelationByCondtion) {
                pids.add(hrmDepartmentComInfo.getId());
            }
        }
        if (CollectionUtils.isNotEmpty(pids)) {
            List<Long> existDepts = getAllDeptIds(tenantKey);
            if (CollectionUtils.isNotEmpty(existDepts)) {
                for (Long pid : pids) {
                    if (existDepts.contains(pid)) {
                        cloParentDeptId = pid;
                        break;
                    }
                }
            }else {
                cloParentDeptId = hrmBaseCache.getTopOrgId(tenantKey);
            }
        }
        return cloParentDeptId;
    }
    
    /**
     * Inside employees map to their relation department, and employees of any other type go to the
     * root. An employee missing from the cache, one without a department, or one with no matching
     * department also ends at the root, so the result is null only if the root lookup itself gives
     * null.
     */
    private Long getUserRelationDept(Long userId,String tenantKey) {
        Long deptId = null;
        HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, userId);
        if (hrmEmployeeComInfo != null && hrmEmployeeComInfo.getDepartment() != null) {
            if(StringUtils.equalsIgnoreCase(hrmEmployeeComInfo.getType(), EmployeeType.inside.name())){
                deptId = getRelationDept(hrmEmployeeComInfo.getDepartment(),tenantKey);
            } else {
                deptId = getRootDept(tenantKey);
            }
        }
        if (deptId == null) {
            deptId = getRootDept(tenantKey);
        }
        return deptId;
    }
    
    public Long getRootDept(String tenantKey) {
        return hrmBaseCache.getTopOrgId(tenantKey);
    }
    
    /**
     * A null employee id means the root department.
     */
    private Long getDetachDept(String tenantKey,Long employeeId) {
        Long deptId = null;
        if (employeeId == null) {
            deptId = getRootDept(tenantKey);
        }else {
            deptId = getUserRelationDept(employeeId, tenantKey);
        }
        return deptId;
    }
    
    /**
     * A null deptId becomes the text null in the key.
     */
    private List<AppModule> getTenantSimpleModules(String tenantKey,Long deptId) {
        return tenantSimpleModuleCache.get(CacheUtils.getCacheKey("TENANT_SIMPLE_MODULE_" + tenantKey.toUpperCase()+"_"+deptId,AppModule.class));
     }
    
    /**
     * Builds the module strings hidden from one employee. If the permission cache holds no share
     * source ids for basic_app_manage with flag 0, or no simple modules are cached for the
     * employee's department, the remote list from getRpcDisModules is used instead. Otherwise
     * module ids must be unique in the cached list, since Collectors.toMap throws
     * IllegalStateException on a repeated key. Example: take A (id 1, on), B (id 2, off) and C (id
     * 3, on, moduleId in noShareModules), all in department D. Share ids [1] and reverse ids []
     * give [B]; reverse ids [1] give [B, A].
     */
    private List<String> getAllDisableModules(Long employeeId,String tenantKey) {
        List<String> disableModules = Lists.newArrayList();
        if (CollectionUtils.isEmpty(dataPermissionCache.getSourceIdsByEmployeeCache("share","basic_app_manage",tenantKey,employeeId, 0))) {
            return getRpcDisModules(employeeId, tenantKey);
        }        
        Long deptId = getDetachDept(tenantKey, employeeId);
        List<AppModule> appModules = getTenantSimpleModules(tenantKey,deptId);
        if (CollectionUtils.isNotEmpty(appModules)) {
            Map<Long,AppModule> appModuleMap = appModules.stream().collect(Collectors.toMap(IdEntity::getId, m -> m));
            // Starts with the modules of the resolved department whose status flag is off.
            disableModules.addAll(appModules.stream().filter(m -> m.getDeptId().equals(deptId) && !m.isStatus()).map(AppModule::getModuleStr).collect(Collectors.toList()));
                try {
                    // Share rules apply only to a positive employee id; for null or zero only the
                    // status-off modules are returned.
                    if (employeeId != null && employeeId > 0) {
                        // Share source ids with flag 0 are trimmed to modules of the resolved
                        // department before use.
                        List<Long> sourceIds = permissionShareService.getSourceIdsByEmployeeId2(employeeId, tenantKey, "basic_app_manage", "share", 0);
                        if ("tvfg3qk3ln".equals(tenantKey)) {
                            logger.info("#####[sourceIds] {}, [employeeId] {},",sourceIds,employeeId);
                        }
                        if (!CollectionUtils.isEmpty(sourceIds)) {
                            sourceIds.removeIf(sid -> appModuleMap.get(sid) == null || !appModuleMap.get(sid).getDeptId().equals(deptId));
                        }
                        // Every listed module whose id is not shared, that is not already hidden,
                        // and whose moduleId is not in noShareModules is hidden, so flag 0 sharing
                        // works as an allow list.
                        appModules.forEach((m) -> {
                            if (!sourceIds.contains(m.getId()) && appModuleMap.get(m.getId()) != null && !disableModules.contains(appModuleMap.get(m.getId()).getModuleStr()) && !noShareModules.contains(m.getModuleId())) {
                                disableModules.add(m.getModuleStr());
                            }
                        });
                        
                        // Flag 1 ids, trimmed the same way, name modules to hide; they work as a
                        // deny list that also overrides noShareModules.
                        List<Long> reverseSourceIds = permissionShareService.getSourceIdsByEmployeeId2(employeeId, tenantKey, "basic_app_manage", "share", 1);
                        if (!CollectionUtils.isEmpty(reverseSourceIds)) {
                            reverseSourceIds.removeIf(sid -> appModuleMap.get(sid) == null|| !appModuleMap.get(sid).getDeptId().equals(deptId));
                        }
                        Optional.of(reverseSourceIds).ifPresent((rsIds) -> {
                            rsIds.forEach((rsId) -> {
                                if (appModuleMap.get(rsId) != null && !disableModules.contains(appModuleMap.get(rsId).getModuleStr())) {
                                    disableModules.add(appModuleMap.get(rsId).getModuleStr());
                                }
                            });
                        });
                    }
                }catch (Exception e) {
                    // A failure in the share lookups is logged, and the modules collected so far
                    // are returned.
                    logger.error("###getSourceIdsByEmployeeId2 tenantKey is {}, employeeId is {}, error is {}",tenantKey,employeeId,e);
                }
        }else {
            return getRpcDisModules(employeeId, tenantKey);
        }
        return disableModules;
    }
    
    /**
     * Same block-flag pattern as the display lookups, but with its own DISABLEMODULES_ keys and an
     * expiry of 60. A null remote result, or a blocked or failed call, gives an empty list.
     */
    private List<String> getRpcDisModules(Long employeeId,String tenantKey) {
        List<String> disModules = Lists.newArrayList();
        Boolean rpcExceptionBlock = rpcExceptionCache.get(CacheUtils.getCacheKey("DISABLEMODULES_RPCEXCEPTION_BLOCK",boolean.class));
        Boolean exceptionBlock = rpcExceptionCache.get(CacheUtils.getCacheKey("DISABLEMODULES_EXCEPTION_BLOCK_" + tenantKey.toUpperCase(),boolean.class));
        if ((rpcExceptionBlock != null && rpcExceptionBlock) || (exceptionBlock != null && exceptionBlock)) {
            return disModules;
        }
        try {
            List<AppModule> disableModules = remoteAppModuleService.getCacheDisableModules(tenantKey,employeeId);
            Optional.ofNullable(disableModules).ifPresent((dms) -> disModules.addAll(disableModules.stream().map(AppModule::getModuleStr).collect(Collectors.toList())));
        }catch (RpcException e) {
            rpcExceptionCache.set(CacheUtils.getCacheKey("DISABLEMODULES_RPCEXCEPTION_BLOCK",boolean.class),true,60);
            logger.error("###getRpcDisModules RpcException tenantKey is {}, error is {}",tenantKey, e);
        }catch (Exception e) {
            rpcExceptionCache.set(CacheUtils.getCacheKey("DISABLEMODULES_EXCEPTION_BLOCK_" + tenantKey.toUpperCase(),boolean.class),true,60);
            logger.error("###getRpcDisModules Exception tenantKey is {}, error is {}",tenantKey, e);
        }
        return disModules;
    }

    /**
     * An empty list counts as a miss, so a tenant with no switched-off modules is queried from the
     * database on every call; the result, empty or not, is stored for CACHE_TIMEOUT.
     */
    private List<String> getCacheDisableModules(String tenantKey) {
        List<String> disableModules = disableModuleCache.get(CacheUtils.getCacheKey("NEW_TENANT_DISABLE_MODULES_" + tenantKey.toUpperCase(),String.class));
        if (CollectionUtils.isEmpty(disableModules)) {
            disableModules = getDisableModules(tenantKey);
            disableModuleCache.set(CacheUtils.getCacheKey("NEW_TENANT_DISABLE_MODULES_" + tenantKey.toUpperCase(),String.class), disableModules, CACHE_TIMEOUT);
        }
        return disableModules;
    }
    
    /**
     * Opens a new connection to the eteams database on each call and closes it in finally. Rows
     * with STATUS 0 and MODULE_ID below 100 count as disabled, and their MODULE column is
     * returned. No connection gives an empty list, and an SQLException gives the rows read before
     * it.
     */
    private List<String> getDisableModules(String tenantKey) {
        List<String> disableModules = Lists.newArrayList();
        Connection conn = getConncetion("eteams");
        if (conn == null) {
            return disableModules;
        }
        PreparedStatement moduleStmt = null;
        ResultSet moduleRS = null;
        String sql = "SELECT * FROM APPLICATION_SETTING WHERE TENANT_KEY = ? AND STATUS = 0 AND MODULE_ID < 100";
        try {
            moduleStmt = conn.prepareStatement(sql);
            moduleStmt.setString(1, tenantKey);
            moduleRS = moduleStmt.executeQuery();
            logger.info("###getDisableModules tenantKey is {},moduleRS is {}",tenantKey,moduleRS);
            while (moduleRS.next()) {
                disableModules.add(moduleRS.getString("MODULE"));
            }
        }catch (SQLException e) {
            logger.error("###getDisableModules tenantKey is {}, error is {}",tenantKey, e);
        }finally {
            try {
                if (moduleRS != null) {
                    moduleRS.close();
                   }
                if (moduleStmt != null) {
                    moduleStmt.close();
                   }
                if (conn != null) {
                    conn.close();
                }
            }catch (SQLException e) {
                logger.error("error",e);
            }
        }
        return disableModules;
    }
    
    /**
     * When the fallback marker is absent, stores the key again without an expiry argument, which
     * keeps a key that came from the remote service cached. With the marker present, the fallback
     * key is left to lapse after its 1200 expiry, so the remote lookup is retried.
     */
    private void tenantKeyRenew(String tenantKey) {
        String type = tenantManagerCache.get("tenant_manager_type");
        if (null == type) {
            tenantManagerCache.set("tenant_manager", tenantKey);
        }
    }

    /**
     * Double-checked lookup: a cache hit returns at once. On a miss the distributed lock is taken
     * and the cache is read again, since another node may have filled it in the meantime, before
     * the remote tenant service is called.
     */
    private Optional<String> getCurrentTenantKey() {
        try {
            String tenantMangerKey = tenantManagerCache.get("tenant_manager");
            if (null == tenantMangerKey || "".equals(tenantMangerKey)) {
                String lockKey = "tenant_managersdk_lock";
                distributionLock.tryLock(lockKey);
                try {
                    String tenantMangerKeySec = tenantManagerCache.get("tenant_manager");
                    if (null != tenantMangerKeySec && !"".equals(tenantMangerKeySec)) {
                      return Optional.ofNullable(tenantMangerKeySec);
                    }
                    String tenantKey = null;
                    try {
                        tenantKey = remoteTenantService.getManagerTenant();
                    } catch (Exception e) {
                        logger.error("##### remoteTenantService.getManagerTenant", e);
                    }
                    if (null != tenantKey && !"".equals(tenantKey)) {
                        // Stored without an expiry argument, and the fallback marker is removed,
                        // so tenantKeyRenew treats the key as a remote result.
                        tenantManagerCache.set("tenant_manager", tenantKey);
                        tenantManagerCache.delete("tenant_manager_type");
                    }
                    return Optional.ofNullable(tenantKey);
                } catch (Exception e) {
                    logger.warn("##### getCurrentTenantKey error : {}", e.getMessage());
                    return Optional.empty();
                } finally {
                    // Released in finally, so neither an exception nor an early return leaves the
                    // lock held.
                    distributionLock.unLock(lockKey);
                }
            } else {
                return Optional.ofNullable(tenantMangerKey);
            }
        } catch (Exception e) {
            // Any failure, including one from the lock or the cache, ends in an empty Optional,
            // which getManagerTenant answers with the configured fallback.
            logger.warn("###### getCurrentTenantKey error : {}", e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Reads the manager tenant straight from tenant_info, taking the first row flagged
     * tenantmanager = '1'. If no connection could be opened, the resulting exception is caught and
     * an empty Optional is returned.
     */
    private Optional<String> getCurrentTenantKeyJdbc() {
        Connection conn = getConncetion("tenant");
        String sql = "select tenantkey from tenant_info where tenantmanager = '1'";
        Statement moduleStmt = null;
        ResultSet moduleRS = null;
        String tenantKey = null;
        try {
            moduleStmt = conn.createStatement();
            moduleRS = moduleStmt.executeQuery(sql);
            if (moduleRS.next()) {
                tenantKey = moduleRS.getString("TENANTKEY");
            }
        } catch (Exception e) {
            logger.error("###getCurrentTenantKey , error is {}", e);
        } finally {
            try {
                if (moduleRS != null) {
                    moduleRS.close();
                }
                if (moduleStmt != null) {
                    moduleStmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                logger.error("error", e);
            }
        }
        return Optional.ofNullable(tenantKey);
    }

    /**
     * Reads the tenant's rows from TENANT_MODULE, leaving out those with delete_type 3 while
     * keeping rows whose delete_type is null. The STATUS text must match a ModulePayStatus
     * constant. Otherwise valueOf throws IllegalArgumentException, which the SQLException handler
     * does not catch, so it propagates after finally closes the resources.
     */
    private List<BaseTenantModuleInfo> getTenantModules(String tenantKey) {
        List<BaseTenantModuleInfo> tenantModules = Lists.newArrayList();
        Connection conn = getConncetion("tenant");
        if (conn == null) {
            return tenantModules;
        }
        PreparedStatement moduleStmt = null;
        ResultSet moduleRS = null;
        String sql = "SELECT * FROM TENANT_MODULE WHERE TENANT_KEY = ? and (delete_type is null or delete_type != 3)";
        try {
            moduleStmt = conn.prepareStatement(sql);
            moduleStmt.setString(1, tenantKey);
            moduleRS = moduleStmt.executeQuery();
            logger.info("###getTenantModules tenantKey is {},moduleRS is {}",tenantKey,moduleRS);
            while (moduleRS.next()) {
                BaseTenantModuleInfo baseTenantModuleInfo = new BaseTenantModuleInfo();
                baseTenantModuleInfo.setModuleStr(moduleRS.getString("MODULE"));
                baseTenantModuleInfo.setStatus(ModulePayStatus.valueOf(moduleRS.getString("STATUS")));
                tenantModules.add(baseTenantModuleInfo);
            }
        }catch (SQLException e) {
            logger.error("###getTenantModules tenantKey is {}, error is {}",tenantKey, e);
        }finally {
            try {
                if (moduleRS != null) {
                    moduleRS.close();
                   }
                if (moduleStmt != null) {
                    moduleStmt.close();
                   }
                if (conn != null) {
                    conn.close();
                }
            }catch (SQLException e) {
                logger.error("error",e);
            }
        }
        return tenantModules;
    }
    
    /**
     * Returns V plus the cached version, or V0 when none is stored. A version of 3 gives V3, so
     * for tenant abc listDisplayModules builds the raw key ALL_TENANT_DISPLAY_MODULES_ABC_V3
     * before CacheUtils.getCacheKey.
     */
    private String getDynamicCacheKey() {
        int dynamicVersion = 0;
        Integer key_dynamic = dynamicCache.get(CacheUtils.getCacheKey("DISPLAY_MODULE_KEY_DYNAMIC",Integer.class));
        if (key_dynamic != null) {
            dynamicVersion = key_dynamic;
        }
        return "V"+dynamicVersion;
    }
    
 
    /**
     * The tenant key default_key, in any letter case, is always allowed. The employee comes from
     * the user context, or else from the RPC context, and the list then comes from the employee
     * overload of listDisplayModules.
     */
    @Override
    public boolean checkDisplayModule(String module,String tenantKey) {
        if (StringUtils.isNotBlank(tenantKey) && StringUtils.equalsIgnoreCase("default_key", tenantKey)) {
            return true;
        }
        Long employeeId = UserContext.getCurrentEmployeeId();
        if(employeeId == null){
            employeeId = TenantRpcContext.getEmployeeIdLong();
        }
        return isDisplayModule(module, listDisplayModules(employeeId,tenantKey), tenantKey);
    }

    @Override
    public boolean checkDisplayModule(String module, Long employeeId, String tenantKey) {
        return isDisplayModule(module, listDisplayModules(employeeId,tenantKey), tenantKey);
    }

    @Override
    public boolean checkDisplayModuleV2(String module, Long employeeId, String tenantKey) {
        return isDisplayModule(module, listDisplayModulesV2(employeeId, tenantKey), tenantKey);
    }

    /**
     * Compares case-insensitively and ignores null entries; for example, module mail matches an
     * entry MAIL. In demotion mode a non-empty intersection of the configured list with
     * displayModules decides on its own, and since that list is returned whole when displayModules
     * is empty, demotion mode can answer true for an empty display list. Outside that case, an
     * empty or null displayModules gives false.
     */
    private boolean isDisplayModule(String module, List<String> displayModules,String tenantKey) {
        if (checkDemotionSwitch()) {
            List<String> modules = listTestDisplayModule(displayModules,tenantKey);
            if (CollectionUtils.isNotEmpty(modules)) {
                return modules.stream().filter(Objects::nonNull).map(String::toUpperCase).collect(Collectors.toList()).contains(module.toUpperCase());
            }
        }
        if (CollectionUtils.isNotEmpty(displayModules)) {
            List<String> upperDisplayModule = displayModules.stream().filter(Objects::nonNull).map(String::toUpperCase).collect(Collectors.toList());
            if (logger.isInfoEnabled()) {
                logger.info("###checkDisplayModule tenantKey is {}, module is {}, upperDisplayModule is {}",tenantKey,module,JSONObject.toJSONString(upperDisplayModule));
            }
            if (CollectionUtils.isNotEmpty(upperDisplayModule)) {
                return upperDisplayModule.contains(module.toUpperCase());
            }
        }
        return false;
    }
    
    /**
     * Only tenant and eteams are recognised, each with its own driver, URL and credentials from
     * WeaverBaseInfoProperties. Any other name, or a failure to load the driver or to connect,
     * gives null after logging. The caller owns the returned connection and must close it.
     */
    public Connection getConncetion(String databaseName) {
        Connection conn = null;
        try {
            if (StringUtils.isNotEmpty(databaseName) && StringUtils.equals("tenant",databaseName)) {
                Class.forName(weaverBaseInfoProperties.getDriverTenant());
                conn = DriverManager.getConnection(weaverBaseInfoProperties.getUrlTenant(), weaverBaseInfoProperties.getUsernameTenant(), weaverBaseInfoProperties.getPasswordTenant());
            }else if(StringUtils.isNotEmpty(databaseName) && StringUtils.equals("eteams", databaseName)){
                Class.forName(weaverBaseInfoProperties.getDriver());
                conn = DriverManager.getConnection(weaverBaseInfoProperties.getUrl(), weaverBaseInfoProperties.getUsername(), weaverBaseInfoProperties.getPassword());
            }
        } catch (ClassNotFoundException e) {
            logger.error("驱动加载错误,"+e.getMessage(), e);
        } catch (SQLException e) {
            logger.error("数据库链接错误,"+e.getMessage(), e);
        }
        return conn;
    }

    /**
     * Resolution order: the cached key, then getCurrentTenantKey, then the configured
     * managerTenantKey, then the built-in default. Example: the remote lookup fails and the
     * property is set to X. X is cached with the fallback marker and expiry 1200, calls within
     * that time get X without renewal, and after it lapses the remote service is tried again.
     */
    @Override
    public String getManagerTenant() {
        logger.info("getManagerTenant exec appName:{}",appName);
        String tenantKey = "t7akvdnf84";
        String tenantMangerKey = tenantManagerCache.get("tenant_manager");
        if (null != tenantMangerKey && !tenantMangerKey.equals("")) {
            // Refreshes the cached key only when it did not come from the fallback path.
            tenantKeyRenew(tenantMangerKey);
            return tenantMangerKey;
        }
        Optional<String> tenantKeyOp = getCurrentTenantKey();
        if (tenantKeyOp.isPresent()) {
            tenantKey = tenantKeyOp.get();
        } else if (null == managerTenantKey || "".equals(managerTenantKey)) {
            tenantManagerCache.set("tenant_manager_type","tenant_manager_type");
            tenantManagerCache.set("tenant_manager", tenantKey, 1200);
        } else {
            tenantManagerCache.set("tenant_manager_type","tenant_manager_type");
            tenantManagerCache.set("tenant_manager", managerTenantKey, 1200);
            tenantKey = managerTenantKey;
        }
        return tenantKey;
    }

    @Override
    public String qryTenantManagerConfig() {
        return managerTenantKey;
    }

    /**
     * Returns a non-empty cached map as is. Otherwise it collects the tenant's module rows with
     * status inexistent or disabled. Then, if today's license check returns 1, it expands each
     * entry of the license's available-module JSON: transferLicenseModule turns the entry's
     * moduleFlag into module flags. Each service in the entry's services array gets a map marking
     * each flag true unless it is in disableModules or in the tenant's disabled rows. Example: a
     * flag expanding to [a, b], with service s1 and b disabled, gives s1 → {a: true, b: false}.
     */
    private Map<String,Map<String,Boolean>> listTenantDisplayModulesByServerName(List<String> disableModules,String tenantKey) {
        Map<String,Map<String,Boolean>> allServerNameMap = serverNameMapCache.get(CacheUtils.getCacheKey("SERVER_NAME_MODULE_V1_" + tenantKey.toUpperCase(),Map.class));
        if (MapUtils.isNotEmpty(allServerNameMap)) {
            if (logger.isInfoEnabled()) {
                logger.info("###listTenantDisplayModulesByServerName cache tenantKey is {}, allServerNameMap is {}",tenantKey, JSONObject.toJSONString(allServerNameMap));
            }
            return allServerNameMap;
        }
        // A cached map that exists but is empty is reused and filled instead of replaced.
        if (allServerNameMap == null) {
            allServerNameMap = Maps.newHashMap();
        }
        List<String> disTenantModules = Lists.newArrayList();
        List<BaseTenantModuleInfo> moduleInfos = getTenantModules(tenantKey);
        if (logger.isInfoEnabled()) {
            logger.info("###listTenantDisplayModulesByServerName getTenantModules tenantKey is {},moduleInfos is {}",tenantKey,JSONObject.toJSONString(moduleInfos));
        }
        if (CollectionUtils.isNotEmpty(moduleInfos)) {
            for (BaseTenantModuleInfo moduleInfo : moduleInfos) {
                if (moduleInfo != null && moduleInfo.getStatus() != null && StringUtils.isNotBlank(moduleInfo.getModuleStr()) && (moduleInfo.getStatus() == ModulePayStatus.inexistent || moduleInfo.getStatus() == ModulePayStatus.disabled)) {
                    disTenantModules.add(moduleInfo.getModuleStr());
                }
            }
        }
        if (logger.isInfoEnabled()) {
            logger.info("###listTenantDisplayModulesByServerName tenantKey is {}, disTenantModules is {}",tenantKey,JSONObject.toJSONString(disTenantModules));
        }
        try{
            String message = ln.ckLicense(TimeUtil.getCurrentDateString());
            if (StringUtils.isNotBlank(message) && StringUtils.equals("1",message)) {
                com.zalmevel.common.security.json.JSONObject jsonObject = ln.getAvailableModule();
                logger.info("###ln getAvailableModule tenantKey is {}, jsonObject is {}", tenantKey,jsonObject);
                if (jsonObject != null && CollectionUtils.isNotEmpty(jsonObject.keySet())) {
                    for (String k : jsonObject.keySet()) {
                        String moduleFlag = jsonObject.getJSONObject(k).getString("moduleFlag");
                        JSONArray jsonArray = jsonObject.getJSONObject(k).getJSONArray("services");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                String serviceName = jsonArray.getJSONObject(i).getString("serviceName");
                                if (StringUtils.isNotBlank(serviceName) && StringUtils.isNotBlank(moduleFlag)) {
                                    List<String> modules = BasicEnvironmentUtil.transferLicenseModule(moduleFlag);
                                    Map<String,Boolean> moduleMap = Maps.newHashMap();
                                    if (CollectionUtils.isNotEmpty(modules)) {
                                        for (String m : modules) {
                                            if (!disableModules.contains(m) && !disTenantModules.contains(m)) {
                                                moduleMap.put(m,true);
                                            }else{
                                                moduleMap.put(m,false);
                                            }
                                        }
                                    }
                                    // When several license entries name the same service, only the
                                    // last map written for it is kept.
                                    allServerNameMap.put(serviceName, moduleMap);
                                }
                            }
                        }
                    }
                }
            }
            // Stored even when the license check fails, but an empty map counts as a miss above,
            // so it is rebuilt on the next call. An exception skips the store and returns what was
            // built so far.
            serverNameMapCache.set(CacheUtils.getCacheKey("SERVER_NAME_MODULE_V1_" + tenantKey.toUpperCase(),Map.class),allServerNameMap);
        }catch (Exception e ) {
            logger.error("############ ln getAvailableModule tenantKey is {}, error is {}", tenantKey, e);
        }
        if (logger.isInfoEnabled()) {
            logger.info("###listTenantDisplayModulesByServerName availableModule tenantKey is {}, allServerNameMap is {}",tenantKey, JSONObject.toJSONString(allServerNameMap));
        }
        return allServerNameMap;
    }
    
    /**
     * The disabled-module list is fetched before the cache check in
     * listTenantDisplayModulesByServerName and only matters when that map has to be rebuilt.
     */
    private Map<String,Map<String,Boolean>> getDisplayModuleByServerName(String tenantKey) {
        List<String> disableModules = getCacheDisableModules(tenantKey);
        if (logger.isInfoEnabled()) {
            logger.info("###getDisplayModuleByServerName getDisableModules tenantKey is {},disableModules is {}",tenantKey,JSONObject.toJSONString(disableModules));
        }
        return listTenantDisplayModulesByServerName(disableModules, tenantKey);
    }
    
    /**
     * Splits the configured demotion module text on commas without trimming, so " b" after a comma
     * and a space does not match b. When displayModules is non-empty, the result is the configured
     * modules that also appear in it, in configured order; when it is empty or null, the whole
     * configured list comes back. Example: a,b,c with [b, c, d] gives [b, c], and with [] gives
     * [a, b, c].
     */
    private List<String> listTestDisplayModule(List<String> displayModules,String tenantKey) {
        List<String> modules = Lists.newArrayList();
        String demotionModule = baseServerEnvUntil.getDemotionModule();
        Optional.of(demotionModule).ifPresent((dm) -> Collections.addAll(modules,dm.split(",")));
        if (logger.isInfoEnabled()) {
            logger.info("###listTestDisplayModule tenantKey is {}, displayModules is {}, demotionModules is {}",tenantKey,JSONObject.toJSONString(displayModules),JSONObject.toJSONString(modules));
        }
        if (CollectionUtils.isNotEmpty(displayModules)) {
            modules.retainAll(displayModules);
        }
        return modules;
    }
    
    /**
     * Returns a new empty list whatever the arguments.
     */
    private List<String> listTenantTestDisplayModule(List<String> displayModules,String tenantKey) {
        List<String> modules = Lists.newArrayList();
        return modules;
    }
    
    /**
     * The switch is on only for the exact, case-sensitive text true.
     */
    private boolean checkDemotionSwitch() {
        return StringUtils.equals(baseServerEnvUntil.getDemotionSwitch(), "true");
    }

    /**
     * Returns null when the tenant's map has no entry for the service name.
     */
    @Override
    public Map<String, Boolean> listDisplayModuleByServerName(String serverName,String tenantKey) {
        Map<String,Map<String,Boolean>> serverNameMap =  getDisplayModuleByServerName(tenantKey);
        return serverNameMap != null ? serverNameMap.get(serverName) : null;
    }

    /**
     * Copies only the requested service names that are present in the map; unknown names are left
     * out, and an empty or null name list or map gives an empty map.
     */
    @Override
    public Map<String, Map<String, Boolean>> listDisplayModuleByServerNames(List<String> serverNames, String tenantKey) {
        Map<String, Map<String, Boolean>> resultMap = Maps.newHashMap();
        Map<String, Map<String, Boolean>> serverNameMap =  getDisplayModuleByServerName(tenantKey);
        if (CollectionUtils.isNotEmpty(serverNames) && MapUtils.isNotEmpty(serverNameMap)) {
            for (String serverName : serverNames) {
                if (serverNameMap.containsKey(serverName)) {
                    resultMap.put(serverName, serverNameMap.get(serverName));
                }
            }
        }
        return resultMap;
    }

    /**
     * A cached empty list counts as a miss, and a non-null remote result is cached without an
     * expiry argument. The module name matches case-insensitively, and the module must carry one
     * of the statuses in modulePayStatus. A remote failure is logged, and the check gives false
     * when nothing was cached.
     */
    @Override
    public boolean isPayModule(String tenantModule, String tenantKey) {
        boolean isPay = false;
        logger.info("###isPayModule tenantKey is {}, tenantModule is {}",tenantKey, tenantModule);
        String cacheKey = CacheUtils.getCacheKey(tenantKey.toUpperCase(), TenantModule.class);
        List<TenantModule> tenantModules = moduleCache.get(cacheKey);
        try {
            if (CollectionUtils.isEmpty(tenantModules)) {
                tenantModules = remoteTenantService.getTenantModules(tenantKey, false);
                Optional.ofNullable(tenantModules).ifPresent((tms) -> moduleCache.set(cacheKey, tms));
            }
        } catch (Exception e) {
            logger.error("###getTenantModules tenantKey is {}, tenantModule is {}, error is {}",tenantKey, tenantModule, e);
        }
        if (CollectionUtils.isNotEmpty(tenantModules)) {
            for (TenantModule module : tenantModules) {
                if (StringUtils.equalsIgnoreCase(tenantModule,module.getModuleStr()) && modulePayStatus.contains(module.getStatus())) {
                    isPay = true;
                }
            }
        }
        logger.info("###isPayModule tenantKey is {}, tenantModule is {}, isPay is {}", tenantKey,tenantModule, isPay);
        return isPay;
    }

    /**
     * Purchase is answered by display visibility through checkDisplayModule, not by pay status.
     */
    public boolean isPurchase(String moduleFlag,String tenantKey) {
        return checkDisplayModule(moduleFlag,tenantKey);
    }

    /**
     * Calls the remote service directly, without cache or block flags, so its exceptions reach the
     * caller.
     */
    @Override
    public boolean isOpenedModule(String moduleStr, String tenantKey) {
        return remoteAppModuleService.isOpenedModule(moduleStr, tenantKey);
    }

    /**
     * Reads moduleFlag, serverName, employeeId and tenantKey from params. A blank tenant key or
     * employee id returns a fresh ModuleDisplay without setting any field. A non-numeric
     * employeeId makes Long.valueOf throw NumberFormatException.
     */
    @Override
    public ModuleDisplay checkModuleDisplay(Map<String,String> params) {
        ModuleDisplay displayStatus = new ModuleDisplay();
        String moduleFlag = params.get("moduleFlag");
        String serverName = params.get("serverName");
        String employeeId = params.get("employeeId");
        String tenantKey = params.get("tenantKey");
        if (StringUtils.isBlank(tenantKey) || StringUtils.isBlank(employeeId)) {
            return displayStatus;
        }
        List<String> displayModules = tenantDisplayModuleCache.get(CacheUtils.getCacheKey("TENANT_DISPLAY_MODULES_" + tenantKey.toUpperCase() + "_" + getDynamicCacheKey(), String.class));
        if (CollectionUtils.isEmpty(displayModules)) {
            displayModules = getTenantDisplayModules(tenantKey, displayModules);
        }
        List<String> tenantCloseModules = getTenantDisableModules(tenantKey);
        // Licensed means that the V2 tenant list contains the flag, compared case-sensitively, and
        // that the license has not closed it.
        displayStatus.setLicensed(CollectionUtils.isNotEmpty(displayModules) && displayModules.contains(moduleFlag) && (CollectionUtils.isEmpty(tenantCloseModules) || !tenantCloseModules.contains(moduleFlag)));
        // Public deployments count every service as installed; private ones ask the license.
        boolean installed = !isPrivateDeploy() || ln.isInstalledServiceByService(serverName);
        displayStatus.setInstalled(installed);
        List<String> disModules = getAllDisableModules(Long.valueOf(employeeId), tenantKey);
        // Permission is denied when the employee's disabled list names the flag.
        displayStatus.setPermission(!disModules.contains(moduleFlag));
        // Display uses the case-insensitive employee check through listDisplayModules and also
        // requires installation, so it can differ from licensed.
        displayStatus.setDisplay(checkDisplayModule(moduleFlag, Long.valueOf(employeeId), tenantKey) && installed);
        return displayStatus;
    }
}
