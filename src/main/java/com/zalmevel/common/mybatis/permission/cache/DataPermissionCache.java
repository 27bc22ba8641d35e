/*
 * Keeps per-employee lists of visible record ids and per-record target-type lists in a shared
 * cache (BaseCache under one module key), so data-permission checks can read them instead of
 * recomputing them. The constructor turns the configured share tables into a static map of
 * share-table names to permission types, and that map gates every source-id operation. When shares
 * change, reloadSourceIdsByEmployeeCacheByCache works out the affected employees. It then patches
 * their cached lists through refreshSourceIdCacheByCache, serially or on a thread pool, releases
 * the caller's lock keys and may broadcast a refresh message. The reloadSourceIdsByEmployeeCache
 * overloads instead recompute whole lists from PermissionCacheShareService.
 */
package com.zalmevel.common.mybatis.permission.cache;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.seclevel.HrmSeclevelRange;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.UpdatePermissionParams;
import com.zalmevel.common.mybatis.permission.service.PermissionCacheShareService;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A Spring singleton whose static map and static pool are shared by every instance in the JVM, so
 * a second instance rebuilds the same map entries rather than holding its own.
 */
@Component
public class DataPermissionCache {

	

    private static final Logger logger = LoggerFactory.getLogger(DataPermissionCache.class);
	
	/**
	 * Module namespace passed to every BaseCache call here, including the deletion of
	 * caller-supplied lock keys, so lock keys and cached lists live side by side under it.
	 */
	public static final String MODULE_KEY = "DATA_PERMISSION";
	
	/**
	 * Topic on which the async reload path broadcasts a DataPermissionCacheRefreshMsg once it has
	 * patched at least one matching share table.
	 */
	public static final String REFRESH_CACHE_TOPIC = "DataPermissionCacheRefreshTopic";
	
	private BaseCache baseCache;
	
    private DataPermissionConfig config;
    
    private PermissionCacheShareService permissionCacheShareService;
    
    private AsyncClient asyncClient;
    
    private PermissionHrmSource permissionHrmSource;
    
    private DistributionLockInterface distributionLock;
    
    /**
     * Maps a share-table name of the form table + "_ph_" + permissionId to the permission types
     * cached for it. The constructor fills it and every source-id method reads it, so a table
     * absent here is never cached, reloaded or deleted.
     */
    public static final ConcurrentHashMap<String,List<Integer>> sourceIdCacheTableMap = new ConcurrentHashMap<>();
    /**
     * Created lazily by whichever reload method runs first. That first call fixes the sizing
     * arguments, because later calls find it non-null and reuse it.
     */
    private static ExecutorService clearThreadPool;
    /**
     * Employees handled per wave in reloadSourceIdsByEmployeesCache. Each wave's futures are all
     * awaited before the next wave is submitted.
     */
    private static final int BATCH_SIZE = 1000;

    
	/**
	 * Stores the collaborators, then parses each configured entry of the form name:types, where
	 * types are joined by underscores. The parse result goes into the static map, and the
	 * effective flags are logged.
	 */
	@Autowired
	public DataPermissionCache(BaseCache baseCache,DataPermissionConfig config,PermissionCacheShareService permissionCacheShareService,
			AsyncClient asyncClient,PermissionHrmSource permissionHrmSource,DistributionLockInterface distributionLock,HrmCommonEmployeeService hrmCommonEmployeeService) {
		this.baseCache = baseCache;
		this.config = config ;
		this.permissionCacheShareService = permissionCacheShareService;
		this.asyncClient = asyncClient;
		this.permissionHrmSource = permissionHrmSource;
		this.distributionLock = distributionLock;
		this.hrmCommonEmployeeService = hrmCommonEmployeeService;
		
		// 遍历权限配置的sourceIdCacheTables，解析成sourceIdCacheTableMap以满足不同权限的数据结构
		Set<String> cacheTables = config.getSourceIdCacheTables();
		for (String cacheTable : cacheTables) {
			// Example: "doc_ph_7:0_1" splits into "doc_ph_7" and "0_1", giving map entry doc_ph_7
			// -> [0, 1]. An entry with no colon or with more than one colon is skipped silently.
			String[] tableNameAndPermissionTypes = cacheTable.split(":");
			if(tableNameAndPermissionTypes.length == 2) {
				String tableName = tableNameAndPermissionTypes[0];
				String permissionType = tableNameAndPermissionTypes[1];
				String[] permissionTypes = permissionType.split("_");
				List<Integer> permissionTypeIntList = new ArrayList<>();
				for (String pt : permissionTypes) {
					// A non-numeric type such as "0_x" makes Integer.valueOf throw
					// NumberFormatException, which aborts the constructor and with it bean
					// creation.
					Integer permissionTypeInt = Integer.valueOf(pt);
					permissionTypeIntList.add(permissionTypeInt);
				}
				// If the same table name appears in two entries, the later one in the set's
				// iteration order replaces the earlier list instead of merging with it.
				sourceIdCacheTableMap.put(tableName, permissionTypeIntList);
			}
		}
		logger.info("DataPermissionCache config enabled:{}", config.isEnableCache());
		logger.info("DataPermissionCache config enableSourceIdCache:{}", config.isEnableSourceIdCache());
		logger.info("DataPermissionCache config enableCacheListener:{}", config.isEnableCacheListener());
        logger.info("DataPermissionCache config enableCacheTask:{}", config.isEnableCacheTask());
        logger.info("DataPermissionCache config sourceIdCacheTableMap:{}", sourceIdCacheTableMap);
	}
	
	

	public boolean isCacheEnabled() {
		return config.isEnableCache();
	}
	
	/**
	 * Gate for every source-id cache operation: the feature flag must be on and the configured
	 * table set must be non-empty.
	 */
	public boolean isSourceIdCacheEnable() {
		return config.isEnableSourceIdCache() && !config.getSourceIdCacheTables().isEmpty();
	}
	
    /**
     * 设置targetType的缓存数据
     * @param tableName 共享数据表名称
     * @param tenantKey 租户key
     * @param sourceId 数据id
     */
    public boolean setTargetTypeCache(String permissionId,String tableName, String tenantKey, Long sourceId, List<Integer> targetTypes) {
        // The "_ph_" name is used only for the per-table enable check; the stored key uses a
        // different layout built from the same parts.
        String shareTable = tableName + "_ph_" + permissionId;
		if(!config.isEnableTargetTypeCache(shareTable)) {
            return false;
        }
        // Null ids or tenant cause a false return. An empty targetTypes list is never stored, so a
        // cached entry always holds at least one type; targetTypes itself must not be null.
        if(sourceId == null || permissionId == null || tenantKey == null || targetTypes.isEmpty()) {
            return false;
        }
        // The tenant is lower-cased in set, get, del and contains alike, so "ABC" and "abc"
        // address the same entry.
        tenantKey = tenantKey.toLowerCase();
        // Example: permissionId "7", table "doc", sourceId 42 and tenant "ABC" give
        // "targetTypeCache:7_doc_42_abc". The four target-type methods must build this string
        // identically.
        String key = "targetTypeCache:"+permissionId+"_"+tableName+"_"+sourceId+"_"+tenantKey;
        baseCache.set(DataPermissionCache.MODULE_KEY,key, targetTypes);
        return true;
    }
    /**
     * 查询targetType的缓存数据，若没有缓存则返回空数组
     * @param tableName  共享数据数据表明
     * @param tenantKey 租户key
     * @param sourceId 数据id
     */
    public List<Integer> getTargetTypeCache(String permissionId,String tableName, String tenantKey, Long sourceId) {
		// Returns a fresh empty list when caching is off, an argument is null or nothing is
		// cached. Otherwise it returns the cached List object itself via an unchecked cast.
		List<Integer>  targetTypes = new ArrayList<Integer>();
        String shareTable = tableName + "_ph_" + permissionId;
		if(!config.isEnableTargetTypeCache(shareTable)) {
            return targetTypes;
        }
        if(sourceId == null || permissionId == null || tenantKey == null) {
            return targetTypes;
        }
        tenantKey = tenantKey.toLowerCase();
        String key = "targetTypeCache:"+permissionId+"_"+tableName+"_"+sourceId+"_"+tenantKey;
        Object cacheObj = baseCache.get(DataPermissionCache.MODULE_KEY,key);
        // A missing key or a non-List value both yield the empty list. Since the setter never
        // stores an empty list, an empty result means no usable entry.
        if(cacheObj instanceof List) {
            targetTypes = (List<Integer>) cacheObj;
		}
		return targetTypes;
    }
    /**
     * 删除targetType的缓存数据
     * @param tableName
     * @param tenantKey
     * @param sourceId
     */
    public boolean delTargetTypeCache(String permissionId,String tableName, String tenantKey, Long sourceId) {
        // Same gating and key layout as the setter. It returns true once a delete was issued,
        // whether or not the key existed.
        String shareTable = tableName + "_ph_" + permissionId;
		if(!config.isEnableTargetTypeCache(shareTable)) {
            return false;
        }
        if(sourceId == null || permissionId == null || tenantKey == null) {
            return false;
        }
        tenantKey = tenantKey.toLowerCase();
        String key = "targetTypeCache:"+permissionId+"_"+tableName+"_"+sourceId+"_"+tenantKey;
        baseCache.del(DataPermissionCache.MODULE_KEY,key);
        return true;
    }
    /**
     * 是否存在targetType的缓存数据
     * @param tableName
     * @param tenantKey
     * @param sourceId
     */
    public boolean containTargetTypeKey(String permissionId,String tableName, String tenantKey, Long sourceId) {
        // Reports key presence only and does not look at the stored value. It returns false
        // whenever the table's target-type cache is disabled.
        String shareTable = tableName + "_ph_" + permissionId;
		if(!config.isEnableTargetTypeCache(shareTable)) {
            return false;
        }
        if(sourceId == null || permissionId == null || tenantKey == null) {
            return false;
        }
        tenantKey = tenantKey.toLowerCase();
        String key = "targetTypeCache:"+permissionId+"_"+tableName+"_"+sourceId+"_"+tenantKey;
        boolean hasContainsKey = baseCache.containsKey(DataPermissionCache.MODULE_KEY,key);
        return hasContainsKey;
    }
    /**
     * 判断是否是sourceId缓存共享表
     * @return 是否是sourceId缓存共享表
     */
    public boolean isSourceIdCacheShareTable(String permissionId,String tableName) {
        // Checks the parsed map, not the raw config strings, so only entries that passed the
        // constructor's parse count.
        if (isSourceIdCacheEnable()) {
            String shareTable = tableName+"_ph_"+permissionId;
            return sourceIdCacheTableMap.containsKey(shareTable);
        }
        return false;
    }
    
    /**
     * 查询员工可见的共享数据缓存
     */
    public List<Long> getSourceIdsByEmployeeCache(String permissionId, String tableName,String tenantKey,  Long employeeId,Integer permissionType) {
    	// Returns null when the feature is off, the key is absent or the stored value equals
    	// Boolean false. Callers such as refreshSourceIdCacheByCache treat null as "no cached
    	// list" and leave it alone. tenantKey must be non-null.
    	if (this.isSourceIdCacheEnable()) {
    		String shareTable = tableName+"_ph_"+permissionId;
			tenantKey = tenantKey.toLowerCase();
			// Example: share table "doc_ph_7", tenant "abc", employee 1001 and type 0 give
			// "sourceIdsByEmployeeCache:doc_ph_7:abc:1001:0".
			String key = "sourceIdsByEmployeeCache:"+shareTable+":"+tenantKey+":"+employeeId+":"+permissionType;
			Object cacheObject = baseCache.get(DataPermissionCache.MODULE_KEY,key);
			// A stored false is treated like a miss. Any other value is cast to List<Long> and
			// handed back as the live cached object.
			if(cacheObject != null && !cacheObject.equals(false)) {
				List<Long> sourceIds = (List<Long>)cacheObject;
				return sourceIds;
			}
		}
		return null;
    }

    /**
     * Writes only for a table found either as a parsed map key or as a raw config string. A null
     * sourceIds list is passed to BaseCache unchanged.
     */
    public void setSourceIdsByEmployeeCache(String permissionId, String tableName,String tenantKey,  Long employeeId, List<Long> sourceIds,Integer permissionType) {
		if (this.isSourceIdCacheEnable()) {
			String shareTable = tableName+"_ph_"+permissionId;
			if(sourceIdCacheTableMap.containsKey(shareTable) || config.getSourceIdCacheTables().contains(shareTable)){
				tenantKey = tenantKey.toLowerCase();
				String key = "sourceIdsByEmployeeCache:"+shareTable+":"+tenantKey+":"+employeeId+":"+permissionType;
				baseCache.set(DataPermissionCache.MODULE_KEY,key,sourceIds);
			}
		}
    }
    
    /**
     * 批量更新指定员工的共享数据缓存
     * @param tableName 共享数据表名称
     * @param employees 员工
     */
    public void reloadSourceIdsByEmployeeCache(String permissionId, String tableName,List<SimpleEmployee> employees,Integer permissionType) {
		// The per-list reload path creates the shared pool with smaller sizing arguments than the
		// batched path. Whichever path runs first decides the pool.
		if(null == clearThreadPool){
			clearThreadPool = ThreadPoolUtil.getPool("reloadSourceIdsByEmployeeCache", 5, 30, 1000, RunModeConstant.LBQUEUE);
		}
        String shareTable = tableName+"_ph_"+permissionId;
        // Does nothing unless the feature is on, the list is non-empty and this exact
        // table/permission pair is configured; the pool may still have been created.
        if (this.isSourceIdCacheEnable() && !employees.isEmpty() && sourceIdCacheTableMap.containsKey(shareTable)) {
        	
            List<Future<?>> futures = new ArrayList<>();
            for (SimpleEmployee employee : employees) {
            	// One task per employee, each using that employee's own tenant, so the list may
            	// span tenants. getTenantKey must be non-null or the task fails inside its future.
            	Future<?> future = clearThreadPool.submit(() -> {
					String tenantKey = employee.getTenantKey().toLowerCase();
					Long employeeId = employee.getId();
					String key = "sourceIdsByEmployeeCache:"+shareTable+":"+tenantKey+":"+employeeId+":"+permissionType;
					try {
						// The list is recomputed from the share service, not patched. If the query
						// throws, the message is logged at info level and the previous cache entry
						// stays as it was.
						List<Long> sourceIds = permissionCacheShareService.getSourceIdsByEmployeeId2(employeeId, tenantKey, tableName, permissionId, permissionType);
						baseCache.set(DataPermissionCache.MODULE_KEY,key,sourceIds);
					} catch (Exception e1) {
						logger.info("reloadSourceIdsByEmployeeCache getSourceIdsByEmployeeId2 error: {}", e1.getMessage());
					}
				});
				futures.add(future);
			}
            // Blocks until every task has finished. Interruption restores the thread's interrupt
            // flag and carries on waiting for the remaining futures instead of returning early.
            for (Future<?> future : futures) {
				try {
					future.get();
				} catch (InterruptedException e) {
					// 处理中断异常
					Thread.currentThread().interrupt();
					logger.error("reloadSourceIdsByEmployeeCache 任务被中断", e);
				} catch (ExecutionException e) {
					// 处理执行异常
					logger.error("reloadSourceIdsByEmployeeCache 任务执行失败", e);
				}
			}
			// Both PermissionCacheContainer containers are cleared only after all tasks have been
			// awaited, so the reset does not overlap running tasks.
			PermissionCacheContainer.permissionContainer.remove();
			PermissionCacheContainer.permissionEmployeeContainer.remove();
        }
    }
    /**
     * Recomputes the given employees' lists for every configured share table and every permission
     * type listed for it, one call per table/type pair.
     */
    public void reloadSourceIdsByEmployeeCache(List<SimpleEmployee> employees) {
    	if (this.isSourceIdCacheEnable() && !employees.isEmpty()) {
    		for(String shareTable:sourceIdCacheTableMap.keySet()) {
    			// Example: "doc_ph_7" splits into table "doc" and permissionId "7". A name whose
    			// table part itself contains "_ph_" splits into more than two parts and is
    			// skipped.
    			String[] tableNameAndPermissionId = shareTable.split("_ph_");
    			if(tableNameAndPermissionId.length == 2){
    				String tableName=tableNameAndPermissionId[0];
    				String permissionId=tableNameAndPermissionId[1];
    				List<Integer> permissionTypes = sourceIdCacheTableMap.get(shareTable);
					for (Integer permissionType : permissionTypes) {
						reloadSourceIdsByEmployeeCache(permissionId, tableName, employees, permissionType);
					}
    			}
    		}
        }
    }
    
    /**
     * Wraps one employee in a list, so that employee is reloaded across all configured tables and
     * types.
     */
    public void reloadSourceIdsByEmployeeCache(SimpleEmployee employee) {
    	List<SimpleEmployee> employees = new ArrayList<SimpleEmployee>();
    	employees.add(employee);
    	reloadSourceIdsByEmployeeCache(employees);
    }
    
	/**
	 * Builds id-and-tenant SimpleEmployee objects and delegates to the all-tables overload. Every
	 * configured table and type is therefore reloaded for these ids, whatever permissionId,
	 * tableName and permissionType are passed.
	 */
	public void reloadSourceIdsByEmployeeCache(String permissionId, String tableName,String tenantKey, List<Long> employeeIds,Integer permissionType) {
		List<SimpleEmployee> employees = new ArrayList<SimpleEmployee>();
		employeeIds.forEach(employeeId->{
			SimpleEmployee employee = new SimpleEmployee();
			employee.setTenantKey(tenantKey);
			employee.setId(employeeId);
			employees.add(employee);
		});
		reloadSourceIdsByEmployeeCache(employees);
	}
	
	
	
	
	
	/**
	 * Same as the five-argument form with refreshCacheEnable true, so an async reload that touches
	 * a cached table also broadcasts.
	 */
	public boolean reloadSourceIdsByEmployeeCacheByCache(List<PermissionShareBean> shareBeans , Integer optType, List<String> lockKeys,UpdatePermissionParams params) {
        return this.reloadSourceIdsByEmployeeCacheByCache(shareBeans,optType,lockKeys,params,true);
    }
    /**
     * Patches cached lists after a share change and always ends by deleting each lock key under
     * MODULE_KEY. It returns false only when the work is handed to a background task, which then
     * deletes the locks itself. Every other path, including a failed synchronous run, deletes them
     * before returning true.
     */
    public boolean reloadSourceIdsByEmployeeCacheByCache(List<PermissionShareBean> shareBeans , Integer optType, List<String> lockKeys,UpdatePermissionParams params, boolean refreshCacheEnable) {
        if(this.isSourceIdCacheEnable() && !shareBeans.isEmpty()) {
            boolean containsSourceIdCacheTable = false;
            // Looks for the first bean whose table/permission pair is configured. If none matches,
            // nothing is reloaded and only the locks are released.
            for (PermissionShareBean shareBean : shareBeans) {
                String tableName = shareBean.getTableName();
                String permissionId = shareBean.getPermissionId();
                String shareTable = tableName + "_ph_" + permissionId;
                if (sourceIdCacheTableMap.containsKey(shareTable)) {
                    containsSourceIdCacheTable = true;
                    break;
                }
            }
            if(containsSourceIdCacheTable) {
                //需要刷新所有的有效员工数
                Set<Long> employeeIds = new HashSet<Long>();
                // Built on the calling thread, so the current user and tenant are read there
                // before any work moves to another thread. The permission id and table come from
                // the first bean only.
                DataPermissionCacheRefreshMsg refreshMsg = new DataPermissionCacheRefreshMsg();
                try {
                    refreshMsg.setEmployeeId(permissionHrmSource.getCurrentUserId());
                    refreshMsg.setTenantKey(permissionHrmSource.getCurrentTenantKey());
                    refreshMsg.setOptType(optType);
                    refreshMsg.setShareBeans(shareBeans);
                    refreshMsg.setParams(params);
                    refreshMsg.setStartTime(System.currentTimeMillis());
                    PermissionShareBean permissionShareBean = shareBeans.iterator().next();
                    refreshMsg.setPermissionId(permissionShareBean.getPermissionId());
                    refreshMsg.setTableName(permissionShareBean.getTableName());
                    // This union of employees covered by all beans is used only to choose between
                    // the synchronous and background paths. Each bean is resolved again per branch
                    // below.
                    employeeIds = permissionCacheShareService.getAllEmployeeIdByPermissionShareBean(shareBeans);
                }catch (Exception e){
                    refreshMsg.setSuccess(false);
                    refreshMsg.setMsg(e.getMessage());
                    logger.error("reloadSourceIdsByEmployeeCacheByCache error",e);
                }
                // Example: with a threshold of 500, 800 affected employees go to a background task
                // and the method returns false, while 500 or fewer are patched synchronously.
                if (employeeIds.size() > config.getSourceIdCacheAsyncThreshold()) {
                    ThreadPoolUtil.execute(new LocalRunnable() {

                        @Override
                        public void execute() throws Exception {
                            // Set as soon as one configured bean is reached, even if a later step
                            // throws, so the broadcast below depends on that rather than on
                            // success.
                            boolean hasReload = false;
                            try {
                                List<Long> deptEmployeeIds = new ArrayList<>();
                                // When the update carries department ids, the employees of those
                                // departments are fetched once, using the first bean's tenant, and
                                // reused for every non-single-target bean. params must be non-null
                                // here.
                                if(params.getDeptIds() != null && params.getDeptIds().size() > 0){
                                    PermissionShareBean shareBean = shareBeans.get(0);
                                    String tableName = shareBean.getTableName();
                                    String permissionId = shareBean.getPermissionId();
                                    String shareTable = tableName + "_ph_" + permissionId;
                                    if(sourceIdCacheTableMap.containsKey(shareTable)){
                                        String tenantKey = shareBean.getTenantKey().toLowerCase();
                                        Integer permissionType = shareBean.getPermissionType();
                                        Integer targetType = shareBean.getTargetType();
                                        //根据权限部门id取可见人员
                                        HrmConfigSetCache hrmConfigSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);
                                        // Uses the tenant's configured security-level range and
                                        // falls back to the limit range when that is empty. If
                                        // both are null, the range object is sent with no bounds
                                        // set.
                                        HrmSeclevelRange hrmSeclevelRange =  hrmConfigSetCache.getConfigRange(tenantKey);
                                        if(ObjectUtils.isEmpty(hrmSeclevelRange)){
                                            hrmSeclevelRange =  hrmConfigSetCache.getLimitRange(tenantKey);
                                        }
                                        HrmCommonRange hrmCommonRange = new HrmCommonRange();
                                        if(hrmSeclevelRange != null){
                                            hrmCommonRange.setFrom(hrmSeclevelRange.getFrom());
                                            hrmCommonRange.setTo(hrmSeclevelRange.getTo());
                                        }
                                        // Departmental lookups include employees in these four
                                        // statuses; others are left out of the reload.
                                        List<UserStatus> userStatusList = new ArrayList<>();
                                        userStatusList.add(UserStatus.normal);
                                        userStatusList.add(UserStatus.invited);
                                        userStatusList.add(UserStatus.unavailable);
                                        userStatusList.add(UserStatus.unactive);
                                        List<Long> deptIds = new ArrayList<>();
                                        deptIds.addAll(params.getDeptIds());
                                        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                                        hrmOrgEmpCondition.setTenantKey(tenantKey);
                                        hrmOrgEmpCondition.setDepartmentIds(params.getDeptIds());
                                        hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
                                        hrmOrgEmpCondition.setUserStatusList(userStatusList);
                                        deptEmployeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                                    }
                                }
                                for (PermissionShareBean shareBean : shareBeans) {
                                    String tableName = shareBean.getTableName();
                                    String permissionId = shareBean.getPermissionId();
                                    String shareTable = tableName+"_ph_"+permissionId;
                                    if (sourceIdCacheTableMap.containsKey(shareTable)) {
                                        String tenantKey = shareBean.getTenantKey().toLowerCase();
                                        Integer permissionType = shareBean.getPermissionType();
                                        Integer targetType = shareBean.getTargetType() ;
                                        hasReload = true;
                                        // For these target-type codes the bean's targetId is taken
                                        // as the one affected employee, so only that employee's
                                        // cached list is patched.
                                        if(1 == targetType || 110 == targetType || 111 == targetType
                                                || 1110 == targetType || 1111 == targetType
                                                || 112 == targetType || 1120 == targetType
                                                || 1121 == targetType){//共享给人查询指定人可见的缓存数量 放在一个方法中 返回类型为list <Long>
                                            Long employeeId = shareBean.getTargetId();
                                            List<Long> sourceIdsByEmployeeCache= getSourceIdsByEmployeeCache(permissionId,tableName,tenantKey,employeeId,permissionType);
                                            refreshSourceIdCacheByCache(sourceIdsByEmployeeCache, shareBean, employeeId,optType);
                                        }else{
                                            if(params.getDeptIds() != null && params.getDeptIds().size() > 0){
                                                List<Long> employeeIds = new ArrayList<>();
                                                // Codes 11 and 1199 use the department employees as
                                                // they are. Other codes keep only bean employees who
                                                // are also in those departments, e.g. bean {1,2,3}
                                                // and departments {2,3,4} give [2,3].
                                                if(11 == targetType || 1199 == targetType){
                                                    //如果是指定部门，直接取表中的部门人员
                                                    employeeIds =  deptEmployeeIds;
                                                }else{
                                                    //其它权限类型 取受权范围人员与调整组织范围人员的交集
                                                    Set<Long> oneEmployeeIds = permissionCacheShareService.getAllEmployeeIdByPermissionShareBean(Collections.singletonList(shareBean));
                                                    List<Long> finalDeptEmployeeIds = deptEmployeeIds;
                                                    employeeIds = oneEmployeeIds.stream().filter(employeeId -> finalDeptEmployeeIds.contains(employeeId)).collect(Collectors.toList());
                                                }

                                                reloadSourceIdsByEmployeesCache(employeeIds, shareBean, optType, permissionId, tableName, tenantKey, permissionType);
                                                PermissionCacheContainer.permissionContainer.remove();
                                                PermissionCacheContainer.permissionEmployeeContainer.remove();
                                            }else {
                                                //角色岗位 批量刷新员工缓存
                                                Set<Long> oneEmployeeIds = permissionCacheShareService.getAllEmployeeIdByPermissionShareBean(Collections.singletonList(shareBean));
                                                List<Long> employeeIds = new ArrayList<>();
                                                employeeIds.addAll(oneEmployeeIds);
                                                reloadSourceIdsByEmployeesCache(employeeIds, shareBean, optType, permissionId, tableName, tenantKey, permissionType);
                                                PermissionCacheContainer.permissionContainer.remove();
                                                PermissionCacheContainer.permissionEmployeeContainer.remove();
                                            }
                                        }
                                    }
                                }
                                refreshMsg.setSuccess(true);
                            }catch (Exception e){
                                refreshMsg.setSuccess(false);
                                refreshMsg.setMsg(e.getMessage());
                                logger.error("reloadSourceIdsByEmployeeCacheByCache error",e);
                            }finally {
                                // Lock keys are deleted here whatever the outcome. Each deletion
                                // has its own try, so one failing key does not stop the rest.
                                if(CollectionUtils.isNotEmpty(lockKeys)) {
                                    for(String lockKey : lockKeys) {
                                        try {
                                            baseCache.del(DataPermissionCache.MODULE_KEY,lockKey);
                                        }catch (Exception e){
                                            logger.error("reloadSourceIdsByEmployeeCacheByCache unLock error!",e);
                                        }
                                    }
                                }
                            }
                            // The refresh message goes out even when refreshMsg records a failure,
                            // as long as a configured bean was reached and broadcasting is
                            // enabled.
                            if(hasReload && refreshCacheEnable){
                                AsyncBean<DataPermissionCacheRefreshMsg> asyncBean = new AsyncBean<DataPermissionCacheRefreshMsg>();
                                asyncBean.setTopic(DataPermissionCache.REFRESH_CACHE_TOPIC);
                                asyncBean.setMessage(refreshMsg);
                                asyncClient.broadCast(asyncBean);
                            }
                        }
                    });
                    // False tells the caller the reload is still running in the background and the
                    // locks are not yet released.
                    return false;
                } else {
                    try {
                        // Synchronous path: each bean is handled in turn on the calling thread
                        // with no department narrowing. Single-target codes patch one employee;
                        // other codes patch each covered employee one after another.
                        for (PermissionShareBean shareBean : shareBeans) {
                            String tableName = shareBean.getTableName();
                            String permissionId = shareBean.getPermissionId();
                            String shareTable = tableName+"_ph_"+permissionId;
                            if (sourceIdCacheTableMap.containsKey(shareTable)) {
                                String tenantKey = shareBean.getTenantKey().toLowerCase();
                                Integer permissionType = shareBean.getPermissionType();
                                Integer targetType = shareBean.getTargetType() ;
                                if(1 == targetType || 110 == targetType || 111 == targetType
                                        || 1110 == targetType || 1111 == targetType
                                        || 112 == targetType || 1120 == targetType
                                        || 1121 == targetType){//共享给人查询指定人可见的缓存数量 放在一个方法中 返回类型为list <Long>
                                    Long employeeId = shareBean.getTargetId();
                                    List<Long> sourceIdsByEmployeeCache= getSourceIdsByEmployeeCache(permissionId,tableName,tenantKey,employeeId,permissionType);
                                    refreshSourceIdCacheByCache(sourceIdsByEmployeeCache, shareBean, employeeId,optType);
                                }else{
                                    Set<Long> oneEmployeeIds = permissionCacheShareService.getAllEmployeeIdByPermissionShareBean(Collections.singletonList(shareBean));
                                    for (Long employeeId : oneEmployeeIds) {
                                        List<Long> sourceIdsByEmployeeCache= getSourceIdsByEmployeeCache(permissionId,tableName,tenantKey,employeeId,permissionType);
                                        refreshSourceIdCacheByCache(sourceIdsByEmployeeCache, shareBean, employeeId,optType);
                                    }
                                    PermissionCacheContainer.permissionContainer.remove();
                                    PermissionCacheContainer.permissionEmployeeContainer.remove();
                                }
                            }
                        }
                    }catch (Exception e){
                        // Any failure is logged and still reported as true; the finally block
                        // below releases the locks before the method returns.
                        logger.error("reloadSourceIdsByEmployeeCacheByCache sync reload error", e);
                        return true;
                    }finally {
                        if(CollectionUtils.isNotEmpty(lockKeys)) {
                            for(String lockKey : lockKeys) {
                                baseCache.del(DataPermissionCache.MODULE_KEY,lockKey);
                            }
                        }
                    }
                    return true;
                }
            } else {
                // No bean maps to a cached table, so there is nothing to patch and only the locks
                // are released.
                if(CollectionUtils.isNotEmpty(lockKeys)) {
                    for(String lockKey : lockKeys) {
                        baseCache.del(DataPermissionCache.MODULE_KEY,lockKey);
                    }
                }
                return true;
            }
        }
        // Reached when the feature is off or the bean list is empty: the locks are released and
        // true is returned with no cache work.
        if(CollectionUtils.isNotEmpty(lockKeys)) {
            for(String lockKey : lockKeys) {
                baseCache.del(DataPermissionCache.MODULE_KEY,lockKey);
            }
        }
        return true;
    }

    /**
     * Edits the given cached list in place for one employee and one bean's sourceId, then writes
     * it back. A null list, meaning nothing is cached, or an optType other than 0, 1 or 2 leaves
     * the cache untouched.
     */
    public void refreshSourceIdCacheByCache(List<Long> sourceIdsByEmployeeCache, PermissionShareBean shareBean, Long employeeId, int optType) {
        String tableName = shareBean.getTableName();
        String permissionId = shareBean.getPermissionId();
        String tenantKey = shareBean.getTenantKey().toLowerCase();
        Integer permissionType = shareBean.getPermissionType();
        Long sourceId = shareBean.getSourceId();
        if (sourceIdsByEmployeeCache != null) {
            // optType 0 adds the sourceId only if absent and the employee's security level lies
            // within the bean's range. No permission query is made.
            if(optType == 0) {
                if(!sourceIdsByEmployeeCache.contains(sourceId)){
                    HrmEmployeeComInfo employeeInfo=permissionHrmSource.getEmployeeInfoById(employeeId);
                    int secLevel=employeeInfo.getSec_level();
                    // Both bounds are inclusive: with a range of 10..50, levels 10 and 50 qualify
                    // and 51 does not. getEmployeeInfoById must return non-null here.
                    if(secLevel >= shareBean.getTargetMinSecLevel() && secLevel <= shareBean.getTargetMaxSecLevel()){
                        sourceIdsByEmployeeCache.add(sourceId);
                        setSourceIdsByEmployeeCache(permissionId,tableName,tenantKey,employeeId,sourceIdsByEmployeeCache,permissionType);
                    }
                }
            } else if(optType == 1) {
                // optType 1 removes a present sourceId only when the service reports the employee
                // no longer has permission of this type, queried with "=". An absent sourceId
                // needs no query.
                if(sourceIdsByEmployeeCache.contains(sourceId)){
                    Boolean hasPermission= permissionCacheShareService.hasPermission(permissionId,sourceId,tableName,String.valueOf(permissionType),"=",employeeId,tenantKey);
                    if (!hasPermission) {
                        sourceIdsByEmployeeCache.remove(sourceId);
                        setSourceIdsByEmployeeCache(permissionId,tableName,tenantKey,employeeId,sourceIdsByEmployeeCache,permissionType);
                    }
                }
            }else if(optType == 2){
                // optType 2 always asks the service first. A present id without permission is
                // removed, and an absent id with permission is added if the security level fits.
                // Example: cache [5,9], sourceId 9, no permission gives [5], which is stored.
                Boolean hasPermission= permissionCacheShareService.hasPermission(permissionId,sourceId,tableName,String.valueOf(permissionType),"=",employeeId,tenantKey);
                if(sourceIdsByEmployeeCache.contains(sourceId)){//删除sourceId的可见人员
                    if (!hasPermission) {//删除sourceId的可见人员
                        sourceIdsByEmployeeCache.remove(sourceId);
                        setSourceIdsByEmployeeCache(permissionId,tableName,tenantKey,employeeId,sourceIdsByEmployeeCache,permissionType);
                    }
                }else{//修改sourceId，新增数据权限，或缓存过期，重新加入缓存中
                    if (hasPermission){
                        HrmEmployeeComInfo employeeInfo=permissionHrmSource.getEmployeeInfoById(employeeId);
                        int secLevel=employeeInfo.getSec_level();
                        if(secLevel >= shareBean.getTargetMinSecLevel() && secLevel <= shareBean.getTargetMaxSecLevel()){
                            sourceIdsByEmployeeCache.add(sourceId);
                            setSourceIdsByEmployeeCache(permissionId,tableName,tenantKey,employeeId,sourceIdsByEmployeeCache,permissionType);
                        }
						PermissionCacheContainer.permissionContainer.remove();
						PermissionCacheContainer.permissionEmployeeContainer.remove();
                    }
                }
            }
        }
    }
    
    /**
     * Single-bean form with broadcasting enabled; it returns nothing, so the caller cannot tell
     * whether the reload went to the background.
     */
    public void reloadSourceIdsByEmployeeCacheByCache(PermissionShareBean shareBean , Integer optType, List<String> lockKeys,UpdatePermissionParams params) {
    	List<PermissionShareBean>  shareBeans = new ArrayList<PermissionShareBean>();
    	shareBeans.add(shareBean);
    	reloadSourceIdsByEmployeeCacheByCache(shareBeans,optType,lockKeys,params);
    }
	
	/**
	 * Deletes cached lists for every employee covered by each bean rather than patching them, so
	 * they are rebuilt on next load. The employee lookup runs even for beans whose table is not
	 * configured.
	 */
	public void deleteSourceIdsByEmployeeCache(List<PermissionShareBean> shareBeans) {
		if(this.isSourceIdCacheEnable() && !shareBeans.isEmpty()){
			for(PermissionShareBean shareBean : shareBeans){
				String permissionId = shareBean.getPermissionId();
				String tableName = shareBean.getTableName();
				String tenantKey = shareBean.getTenantKey();
				Set<Long> employeeIds = permissionCacheShareService.getAllEmployeeIdByPermissionShareBean(Collections.singletonList(shareBean));
				String shareTable = tableName+"_ph_"+permissionId;
				if(sourceIdCacheTableMap.containsKey(shareTable)){
					tenantKey = tenantKey.toLowerCase();
					for(Long employeeId : employeeIds){
						// Only the entry for permission type 0 is deleted; entries cached under
						// other permission types for the same employee remain.
						String key = "sourceIdsByEmployeeCache:"+shareTable+":"+tenantKey+":"+employeeId+":"+0;
						baseCache.del(DataPermissionCache.MODULE_KEY,key);
					}
				}
			}
		}
	}


	/**
	 * Patches the listed employees' cached lists for one bean in waves of BATCH_SIZE, running each
	 * wave's employees in parallel on the shared pool. A null or empty list only logs.
	 */
	void reloadSourceIdsByEmployeesCache(List<Long> employeeIds, PermissionShareBean shareBean, Integer optType, String permissionId, String tableName, String tenantKey, Integer permissionType) {
		if (employeeIds == null || employeeIds.isEmpty()) {
			logger.info("reloadSourceIdsByEmployeesCache employeeIds is empty or null, no processing needed.");
			return;
		}

		// Ceiling division: 2500 employees give (2500 + 999) / 1000 = 3 batches, covering
		// [0,1000), [1000,2000) and [2000,2500).
		int totalBatches = (employeeIds.size() + BATCH_SIZE - 1) / BATCH_SIZE; // 计算批次数

		logger.info("reloadSourceIdsByEmployeesCache Total {}  batches {} to process", employeeIds.size(), totalBatches);

		// 初始化线程池（如果尚未初始化）
		if (null == clearThreadPool) {
			// The batched path asks for larger sizing arguments, but they only apply if this
			// method creates the pool first.
			clearThreadPool = ThreadPoolUtil.getPool("reloadSourceIdsByEmployeeCache", 20, 30, 1000, RunModeConstant.LBQUEUE);
		}

		for (int i = 0; i < totalBatches; i++) {
			int start = i * BATCH_SIZE;
			int end = Math.min(start + BATCH_SIZE, employeeIds.size());

			logger.info("reloadSourceIdsByEmployeesCache Processing batch {}/{} with range [{}, {})", i + 1, totalBatches, start, end);

			List<Future<?>> futures = new ArrayList<>();
			for (int j = start; j < end; j++) {
				final Long employeeId = employeeIds.get(j);
				// Each task reads the employee's current list and patches it through
				// refreshSourceIdCacheByCache. An employee with no cached list is skipped there.
				Future<?> future = clearThreadPool.submit(() -> {
					List<Long> sourceIdsByEmployeeCache = getSourceIdsByEmployeeCache(permissionId, tableName, tenantKey, employeeId, permissionType);
					refreshSourceIdCacheByCache(sourceIdsByEmployeeCache, shareBean, employeeId, optType);
				});
				futures.add(future);
			}

			// A wave must finish before the next is submitted, which caps the work queued at
			// BATCH_SIZE tasks. A failed task is logged and the wave still completes.
			for (Future<?> future : futures) {
				try {
					future.get();
				} catch (InterruptedException e) {
					// 处理中断异常
					Thread.currentThread().interrupt();
					logger.error("reloadSourceIdsByEmployeeCacheByCache 任务被中断", e);
				} catch (ExecutionException e) {
					// 处理执行异常
					logger.error("reloadSourceIdsByEmployeeCacheByCache 任务执行失败", e);
				}
			}
			PermissionCacheContainer.permissionContainer.remove();
			PermissionCacheContainer.permissionEmployeeContainer.remove();
		}
	}

	/**
	 * Set only by the constructor; used by the background reload to fetch department employees.
	 */
	private HrmCommonEmployeeService hrmCommonEmployeeService;
}
