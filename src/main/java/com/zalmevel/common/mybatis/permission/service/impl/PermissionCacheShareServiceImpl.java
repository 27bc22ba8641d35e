/*
 * Resolves data-sharing permissions over per-table share tables and the HR organisation model. Two
 * paths are served. The first turns a share entry's target (a person, department, subcompany,
 * role, group, position or the whole tenant) into the employee ids it covers, with a short-lived
 * map that reuses earlier lookups. The second builds SQL from each configured target type and asks
 * the share table which source records a user may reach. A static map caches target types per
 * share table, and a background reload walks a tenant's accounts page by page, then broadcasts a
 * refresh message guarded by a per-table, per-tenant lock in the base cache.
 */
package com.zalmevel.common.mybatis.permission.service.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.authority.condition.role.AuthRoleEmpCondition;
import com.zalmevel.common.authority.service.AuthorityRoleService;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.req.QueryEmployeeByPositionLevelReq;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.relation.HrmCommonUserRelationService;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionCache;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionCacheRefreshMsg;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionConfig;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionCacheShareService;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 权限缓存处理接口实现
 */
@Service("permissionCacheShareService")
public class PermissionCacheShareServiceImpl extends PermissionBase implements PermissionCacheShareService {

    /**
     * Shared by every instance; used for the SQL and sizes logged by the permission checks and by
     * the cache reload.
     */
    private static final Logger logger = LoggerFactory.getLogger(PermissionCacheShareServiceImpl.class);
    /**
     * Runs the share-table queries: target types, generated permission SQL and the employee pages
     * used by the reload.
     */
    private PermissionShareMapper permissionShareMapper;
	/**
	 * Supplies HR facts the permission checks need: current user and tenant, security level,
	 * external flag, org tree lookups.
	 */
	private PermissionHrmSource permissionHrmSource;
	/**
	 * Maps a share table name such as "doc_ph_share" to the physical table for a tenant.
	 */
	private ShardingTable shardingTable;
	private HrmCommonEmployeeService hrmCommonEmployeeService;
	private HrmCommonDepartmentService hrmCommonDepartmentService;
	private AuthorityRoleService authorityRoleService;
	private HrmCommonUserRelationService hrmCommonUserRelationService;
	private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;
	/**
	 * Gives the reload limit and the cache-task flag used by reloadSourceIdCacheByTenantKey.
	 */
	private DataPermissionConfig dataPermissionConfig;
    private DataPermissionCache dataPermissionCache;

    /**
     * Broadcasts the refresh-done message to other instances once a reload task finishes.
     */
    private AsyncClient asyncClient;

	/**
	 * Holds the "DATA_PERMISSION" lock keys that let only one reload run per share table and
	 * tenant.
	 */
	private BaseCache baseCache;

    /**
     * Static and public, so every instance and caller shares it; keys are
     * "<table>_ph_<permissionId>" and values are target-type lists filled by getTargetType.
     */
    public static ConcurrentHashMap<String, List<Integer>> targetTypeMap = new ConcurrentHashMap<>();

    @Lazy
    @Autowired
    public PermissionCacheShareServiceImpl(PermissionShareMapper permissionShareMapper,
                                           PermissionHrmSource permissionHrmSource,
                                           ShardingTable shardingTable,
                                           HrmCommonEmployeeService hrmCommonEmployeeService,
                                           HrmCommonDepartmentService hrmCommonDepartmentService,
                                           AuthorityRoleService authorityRoleService,
                                           HrmCommonUserRelationService hrmCommonUserRelationService,
                                           HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService, DataPermissionConfig dataPermissionConfig,
                                           DataPermissionCache dataPermissionCache,BaseCache baseCache,
                                           AsyncClient asyncClient) {
        this.permissionShareMapper = permissionShareMapper;
        this.permissionHrmSource = permissionHrmSource;
        this.shardingTable = shardingTable;
        this.hrmCommonEmployeeService = hrmCommonEmployeeService;
		this.hrmCommonDepartmentService = hrmCommonDepartmentService;
		this.authorityRoleService = authorityRoleService;
		this.hrmCommonUserRelationService = hrmCommonUserRelationService;
		this.hrmCommonDepartmentPlusService = hrmCommonDepartmentPlusService;
		this.dataPermissionConfig = dataPermissionConfig;
        this.dataPermissionCache = dataPermissionCache;
        this.asyncClient = asyncClient;
        this.baseCache = baseCache;
    }


    /**
     * @param employeeId     人员ID
     * @param permissionId   权限ID
     * @param tableName      表名
     * @param permissionType 权限类型
     */
    @Override
    public List<Long> getSourceIdsByEmployeeId2(Long employeeId, String tenantKey, String tableName, String permissionId, Integer permissionType) {

        // Returned unchanged when no target type yields an SQL fragment.
        List<Long> sourceIds = new ArrayList<>();

        // Both are needed to name the share table; an empty value fails fast with a
        // RuntimeException rather than returning an empty list.
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            throw new RuntimeException("permissionId or tableName is empty!");
        }

        // Probe bean for the mapper's target-type lookup; it goes straight to the mapper and
        // bypasses the static targetTypeMap cache.
        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setPermissionId(permissionId);
        permissionShareBean.setTableName(tableName);
        permissionShareBean.setTenantKey(tenantKey);

        // Each target type returned here adds one OR branch to the WHERE clause built below.
        List<Integer> targetTypeList = permissionShareMapper.getTargetType(permissionShareBean);

        // A share table with no target types means no rule can match, so the call fails rather
        // than quietly returning nothing.
        if (targetTypeList == null || targetTypeList.isEmpty()) {
            throw new RuntimeException("targetTypeList is empty!");
        }

        // For example table "doc" with permission "share" becomes "doc_ph_share" before sharding
        // is applied.
        tableName = tableName + "_ph_" + permissionId;

        // The param map goes to the mapper together with the SQL; appendIn and buildSql3 add their
        // bound values to it, and permissionTargetId tells the helpers whose rights are checked.
        Map<String, Object> param = new HashMap<>();
        param.put("permissionTargetId", employeeId);

        //构造SQL
        boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);

        // Reads permissionTargetId from param, so it must be put in param first; falls back to the
        // current user and to level 30 when neither is present.
        int targetSecLevel = getTargetSecLevel(tenantKey, param);

        // Same lookup order as the security level; false when no user id can be found.
        Boolean external = getExternal(tenantKey, param);

        // An explicit tenant wins; otherwise the current request's tenant is used for both the
        // sharding and the tenant_key filter.
        String currentTenantKey = null;
        if (StringUtils.isNotEmpty(tenantKey)) {
            currentTenantKey = tenantKey;
        } else {
            currentTenantKey = permissionHrmSource.getCurrentTenantKey();
            logger.info("buildSql currentTenantKey : {} ", currentTenantKey);
        }

        // Sharding has to run after the "_ph_" suffix is added, because the sharded name is
        // derived from the full share-table name.
        tableName = shardingTable.getShardingShareTable(currentTenantKey, tableName);

        // Resulting shape: select source_id from T where tenant_key = ? and not deleted and
        // permission_type = ? and ( frag1 OR frag2 ... ).
        StringBuilder sql = new StringBuilder("select source_id from ").append(tableName);
        sql.append(" where tenant_key = ").append(appendIn(currentTenantKey, param));
        // Rows soft-deleted with a non-zero delete_type are excluded; a null delete_type counts as
        // live.
        sql.append(" and ( delete_type = 0 OR delete_type IS NULL ) ");
        sql.append(" and permission_type = ").append(appendIn(permissionType, param));
        // Opens the group that holds the OR-ed target-type fragments; it is closed once, after the
        // loop.
        sql.append(" and ( ");

        // Tracks whether any fragment was added; without one the open "( " would leave invalid
        // SQL, so the method returns the empty list instead.
        boolean appended = false;
        int len = targetTypeList.size();
        // " OR " is written after every non-null fragment except the last index; when the last
        // type yields null a trailing " OR " is left behind and cut off below.
        for (int i = 0; i < len; i++) {
            Integer targetType = targetTypeList.get(i);
            // buildSql3 comes from the base class and returns null for a type that contributes no
            // condition; such a type is skipped.
            String appendSql = buildSql3(permissionHrmSource, targetType, permissionId, tableName, permissionType, param, tenantKey,
                    isSupportSecLevel, targetSecLevel, external, null);
            if (null != appendSql) {
                sql.append(appendSql);
                appended = true;
                if (i < len - 1) {
                    sql.append(" OR ");
                }
            }
        }
        // Clears the shared permission container once all fragments are built, so nothing from
        // this call reaches the next one on the same container.
        PermissionCacheContainer.permissionContainer.remove();

        String sqlBuilderStr = sql.toString();
        if(!appended || StringUtils.isBlank(sqlBuilderStr)){
            return sourceIds;
        }

        //去掉多余的or语句
        if(sqlBuilderStr.endsWith(" OR ")){
            // Example: types A, B, C where C yields null gives "A OR B OR ", trimmed here by 4
            // characters to "A OR B" before the closing parenthesis.
            sqlBuilderStr = sqlBuilderStr.substring(0,sqlBuilderStr.length()-4);
        }
        sqlBuilderStr += ")";

        // Runs the finished SQL with the bound values in param and returns the matching source
        // ids.
        return permissionShareMapper.hasPermissionsSourceIds(sqlBuilderStr, param);
    }


	/**
	 * Passes the filters straight to the mapper; the reload passes null for every filter to page
	 * through the whole tenant.
	 */
	@Override
	public Page<SimpleEmployee> getEmployeeByPage(
			Page<SimpleEmployee> page, String tenantKey, Long employeeId, String status, String type,
			String loginStatus) {
		return permissionShareMapper.getEmployeeByPage(page, tenantKey, employeeId, status, type, loginStatus);
	}

    /**
     * Pages through manager accounts for a tenant; the reload uses it as a second pass after the
     * general employee pages.
     */
    @Override
    public Page<SimpleEmployee> getEmployeeManagerByPage(Page<SimpleEmployee> page, String tenantKey, Long employeeId) {
        return permissionShareMapper.getEmployeeManagerByPage(page, tenantKey, employeeId);
    }

    /**
	 * 获取所有授权的人员ID
	 * @param permissionShareBeanList 分享授权信息对象
	 * @return Set 人员ID 无重复
	 */
    @Override
	public Set<Long> getAllEmployeeIdByPermissionShareBean(
			List<PermissionShareBean> permissionShareBeanList) {
		// The list may hold the same id several times when share entries overlap; the set below
		// removes repeats.
		List<Long> result = queryAllEmployeeIdByPermissionShareBean(permissionShareBeanList);
		// Order is lost here; callers needing the original order use
		// queryAllEmployeeIdByPermissionShareBean.
		Set<Long> set = new HashSet<>();
		if(result != null && !result.isEmpty()){
			set.addAll(result);
		}
		// Never null; empty when the input is null or empty or nothing resolves.
		return set;
	}

	/**
	 * 获取所有授权的人员ID
	 * @param permissionShareBeanList 分享授权信息对象
	 * @return List 人员ID
	 */
    @Override
	public  List<Long> queryAllEmployeeIdByPermissionShareBean(List<PermissionShareBean> permissionShareBeanList) {
		// Accumulates ids from every share entry in input order, repeats included.
		List<Long> result = new ArrayList<>();
		// A null or empty input returns an empty list before the shared container is touched.
		if(permissionShareBeanList == null || permissionShareBeanList.isEmpty()){
			return result;
		}
		// Takes the map held by the shared employee container, which getAllSupDep and getAllSubDep
		// read and write directly.
		Map<String,List<Long>> permissionEmployeecacheMap = PermissionCacheContainer.permissionEmployeeContainer.get();

		// Each entry appends its resolved ids to the same result list.
		for(PermissionShareBean permissionShareBean : permissionShareBeanList){
            getAllEmployeeIds(result, permissionShareBean, permissionEmployeecacheMap);
		}
		// Clears the container after the whole batch, so the cached department lookups live only
		// for one batch.
		PermissionCacheContainer.permissionEmployeeContainer.remove();
		return result;
	}

    /**
     * Resolves one share entry with external and non-normal employees both included.
     */
    @Override
    public void getAllEmployeeIds(List<Long> result, PermissionShareBean permissionShareBean, Map<String, List<Long>> permissionEmployeecacheMap) {
        // Both flags true means every id is kept whatever its user or login status, and external
        // targets are included.
        getEmployeeIds(result, permissionShareBean, new HashMap<>(), true, true);
    }

    /**
     * Appends the employee ids covered by one share entry to result, choosing the lookup by target
     * type. Most branches store their answer in permissionEmployeecacheMap so a later entry with
     * the same type, target and level range can reuse it. containExternal gates the external-only
     * types; when containNotNormal is false only ids whose user and login status are both "normal"
     * are kept. An unknown target type adds nothing.
     */
    @Override
    public void getEmployeeIds(List<Long> result, PermissionShareBean permissionShareBean, Map<String, List<Long>> permissionEmployeecacheMap, boolean containExternal, boolean containNotNormal) {
        // Every HR query below is tenant-scoped, so without a tenant the entry is logged and
        // skipped.
        String currentTenantKey = permissionShareBean.getTenantKey();
        if(StringUtils.isEmpty(currentTenantKey)){
            logger.info("getEmployeeIdByPermissionShareBean currentTenantKey is empty");
            return;
        }

        // Security levels may be null; they then appear as "null" in the cache key and as an open
        // bound in the range.
        Integer targetType = permissionShareBean.getTargetType();
        Long targetId = permissionShareBean.getTargetId();
        String permissionId = permissionShareBean.getPermissionId();
        String tableName = permissionShareBean.getTableName();
        Integer minSecLevel = permissionShareBean.getTargetMinSecLevel();
        Integer maxSecLevel = permissionShareBean.getTargetMaxSecLevel();

        // Both are needed to pick a branch and build the key; a missing one logs and adds nothing.
        if(targetType == null || targetId == null){
            logger.info("getEmployeeIdByPermissionShareBean targetType is {}, targetId is {}", targetType, targetId);
            return;
        }

        // Example key: type 2, target 100, levels 10 to 50 gives "2_100_10_50".
        List<Long> list = permissionEmployeecacheMap.get(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel);

        // A cached list is reused for every type except 11, which is always queried again. Role
        // type 10 stores under "10_<id>_<roleLevel>", so it is checked in its own branch instead.
        if(list != null && 11 != targetType){
            result.addAll(list);
            return;
        }

        // Security-level bounds passed to the department, subcompany and group queries; the
        // position branches do not use it.
        HrmCommonRange hrmCommonRange = new HrmCommonRange();
        hrmCommonRange.setFrom(minSecLevel);
        hrmCommonRange.setTo(maxSecLevel);

        // These types name one employee, so the target id itself is the answer and nothing is
        // cached.
        if (1 == targetType || 111 == targetType || 1110 == targetType || 1111 == targetType
                || 112 == targetType || 1120 == targetType || 1121 == targetType
                || 17 == targetType || 1701 == targetType) {//人员
            // With non-normal allowed no HR lookup is needed; otherwise the employee must exist
            // and both statuses must be "normal".
            if(containNotNormal){
                result.add(targetId);
            }else {
                // A missing employee record leaves the id out.
                HrmEmployeeComInfo employeeInfo = permissionHrmSource.getEmployeeInfoById(targetId);
                if(employeeInfo != null && "normal".equals(employeeInfo.getStatus()) && "normal".equals(employeeInfo.getLogin_status())){
                    result.add(targetId);
                }
            }
        }else if (110 == targetType) {
            // Type 110 adds the target id only when external employees are allowed.
            if(containExternal){
                result.add(targetId);
            }

        }else if (2 == targetType || 20 == targetType || 33 == targetType) {//部门
            // Types 2 and 20 use the target id as the department; type 33 first maps the target to
            // a department through getTargetDepId.
            List<Long> deptIds = new ArrayList<>();
            if(33 == targetType){
                Long targetDepId = permissionHrmSource.getTargetDepId(targetId, currentTenantKey);
                deptIds.add(targetDepId);
            }else {
                deptIds.add(targetId);
            }


            // Direct members of the department within the level range; members of sub-departments
            // are not requested here.
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            hrmOrgEmpCondition.setDepartmentIds(deptIds);
            hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            // The same status pair is applied in every branch below that builds an
            // HrmOrgEmpCondition.
            if(!containNotNormal){
                hrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
                hrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
            }
            // Asks for ids only (result type ID), so the return is a list of employee ids.
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

            // A null answer becomes an empty list so addAll and the cache never see null, and an
            // empty result is cached too.
            if(employeeIds == null){
                employeeIds = new ArrayList<>();
            }

            result.addAll(employeeIds);

            // Cached under the same key format that was looked up at the top.
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);

        }else if (3 == targetType || 331 == targetType) {//部门 含下级
            // Same department choice as above: type 331 maps the target through getTargetDepId,
            // type 3 uses it as is.
            List<Long> deptIds = new ArrayList<>();
            if(331 == targetType){
                Long targetDepId = permissionHrmSource.getTargetDepId(targetId, currentTenantKey);
                deptIds.add(targetDepId);
            }else {
                deptIds.add(targetId);
            }


            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            hrmOrgEmpCondition.setDepartmentIds(deptIds);
            hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            // Differs from the plain department branch only here: employees of sub-departments are
            // included as well.
            hrmOrgEmpCondition.setContainSubordinates(true);
            if(!containNotNormal){
                hrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
                hrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

            if(employeeIds == null){
                employeeIds = new ArrayList<>();
            }

            result.addAll(employeeIds);

            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);

        }else if (18 == targetType || 101 == targetType) {//直接上级
            // Types 18 and 101 add a single superior; an empty result adds nothing and nothing is
            // cached.
            Long superiorId = permissionHrmSource.getSuperior(targetId);

            // ObjectUtils.isNotEmpty is false for null, so a missing superior is skipped.
            if(ObjectUtils.isNotEmpty(superiorId)){
                result.add(superiorId);
            }
        }else if (1801 == targetType) {//下级
            // Type 1801 uses getSubordinate, not getSubordinates as type 191 does; results are not
            // cached.
            List<Long> employeeIds = permissionHrmSource.getSubordinate(targetId, currentTenantKey);

            if(employeeIds != null && !employeeIds.isEmpty()){
                result.addAll(employeeIds);
            }
        }else if (19 == targetType || 102 == targetType) {//上级

            // Types 19 and 102 add every superior returned, without caching.
            List<Long> employeeIds = permissionHrmSource.getSuperiors(targetId, currentTenantKey);

            if(employeeIds != null && !employeeIds.isEmpty()){
                result.addAll(employeeIds);
            }

        }else if (191 == targetType) {
            // Type 191 is resolved through getSubordinates and is not cached.
            List<Long> employeeIds = permissionHrmSource.getSubordinates(targetId, currentTenantKey);

            if(employeeIds != null && !employeeIds.isEmpty()){
                result.addAll(employeeIds);
            }

        }else if (1901 == targetType) {

            // The departments come from getSupDep for the target, and their members are then
            // fetched as in the department branch.
            List<Long> deptIds = permissionHrmSource.getSupDep(targetId, currentTenantKey);
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            hrmOrgEmpCondition.setDepartmentIds(deptIds);
            hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            if(!containNotNormal){
                hrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
                hrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

            if(employeeIds == null){
                employeeIds = new ArrayList<>();
            }

            result.addAll(employeeIds);

            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }else if (2002 == targetType || 20001 == targetType) {//部门 包含其他部门人员
            // Types 2002 and 20001 use the target id directly with no mapping step.
            List<Long> deptIds = new ArrayList<>();
            deptIds.add(targetId);

            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            hrmOrgEmpCondition.setDepartmentIds(deptIds);
            hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            // Also returns employees whose membership comes through another department, as the HR
            // condition defines it.
            hrmOrgEmpCondition.setContainOtherDepartment(true);
            if(!containNotNormal){
                hrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
                hrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

            if(employeeIds == null){
                employeeIds = new ArrayList<>();
            }

            result.addAll(employeeIds);

            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }else if (3001 == targetType || 3002 == targetType) {//部门 所有下级
            // Both types include other-department members; only type 3002 applies the
            // security-level range, inside getAllSubDep.
            getAllSubDep(result, currentTenantKey, targetType, targetId, hrmCommonRange, true, containNotNormal);
        }else if (4 == targetType || 4001 == targetType) {
            // Type 4001 widens the lookup to other-department members; type 4 does not.
            boolean containOtherDepartment = false;
            if(4001 == targetType){
                containOtherDepartment = true;
            }
            getAllSupDep(result, currentTenantKey, targetId, hrmCommonRange, containOtherDepartment, targetType, containNotNormal);
        }else if (4021 == targetType || 4022 == targetType) {
            boolean containOtherDepartment = false;
            if(4022 == targetType){
                containOtherDepartment = true;
            }

            // Sub-department members are added first, then parent-department members; the target
            // department's own members can appear twice in result.
            getAllSubDep(result, currentTenantKey, targetType, targetId, hrmCommonRange, containOtherDepartment, containNotNormal);

            getAllSupDep(result, currentTenantKey, targetId, hrmCommonRange, containOtherDepartment, targetType, containNotNormal);
        }else if (5 == targetType || 21 == targetType || 34 == targetType ) {//分部
            // Type 34 maps the target through getTargetSubComId; types 5 and 21 use it as the
            // subcompany id.
            List<Long> subComIds = new ArrayList<>();
            // The extra department pass below is used only when the permission id is "share" and
            // the table is "basic_app_manage".
            if(34 == targetType){
                Long targetSubComId = permissionHrmSource.getTargetSubComId(targetId, currentTenantKey);
                subComIds.add(targetSubComId);
            }else {
                subComIds.add(targetId);
            }
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            hrmOrgEmpCondition.setSubcompanyIds(subComIds);
            hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            if(!containNotNormal){
                hrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
                hrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

            if(employeeIds == null){
                employeeIds = new ArrayList<>();
            }
            // For that table the members of departments under the subcompanies are appended to the
            // same list, so they are cached with it.
            if("share".equals(permissionId) && "basic_app_manage".equals(tableName)){
                List<Long> deptIds = permissionHrmSource.getDepartmentChildsBySubcmpanyId(subComIds, currentTenantKey);
                if(!CollectionUtils.isEmpty(deptIds)){
                    HrmOrgEmpCondition depHrmOrgEmpCondition = new HrmOrgEmpCondition();
                    depHrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    depHrmOrgEmpCondition.setDepartmentIds(deptIds);
                    depHrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
                    if(!containNotNormal){
                        depHrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
                        depHrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
                    }
                    List<Long> depEmployeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(depHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if(depEmployeeIds != null && !depEmployeeIds.isEmpty() ){
                        employeeIds.addAll(depEmployeeIds);
                    }
                }
            }

            // The appended department members are part of both result and the cached list.
            result.addAll(employeeIds);

            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);

        }else if (6 == targetType || 341 == targetType ) {//分部 含下级
            // Same mapping as types 5 and 34: 341 goes through getTargetSubComId, 6 uses the
            // target as is.
            List<Long> subComIds = new ArrayList<>();
            if(341 == targetType){
                Long targetSubComId = permissionHrmSource.getTargetSubComId(targetId, currentTenantKey);
                subComIds.add(targetSubComId);
            }else {
                subComIds.add(targetId);
            }
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            hrmOrgEmpCondition.setSubcompanyIds(subComIds);
            hrmOrgEmpCondition.setContainSubordinates(true);
            if(!containNotNormal){
                hrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
                hrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

            if(employeeIds == null){
                employeeIds = new ArrayList<>();
            }
            // The department pass here collects departments of the target subcompany and all of
            // its sub-subcompanies; targetId is added because getAllSubComId returns only the
            // descendants.
            if("share".equals(permissionId) && "basic_app_manage".equals(tableName)){
                // The returned list is changed in place by the add below, so it must be a mutable
                // list.
                List<Long> allSubCom = permissionHrmSource.getAllSubComId(targetId, currentTenantKey);
                allSubCom.add(targetId);
                List<Long> deptIds = permissionHrmSource.getDepartmentChildsBySubcmpanyId(allSubCom, currentTenantKey);
                if(!CollectionUtils.isEmpty(deptIds)){
                    HrmOrgEmpCondition depHrmOrgEmpCondition = new HrmOrgEmpCondition();
                    depHrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    depHrmOrgEmpCondition.setDepartmentIds(deptIds);
                    depHrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
                    if(!containNotNormal){
                        depHrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
                        depHrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
                    }
                    List<Long> depEmployeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(depHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if(depEmployeeIds != null && !depEmployeeIds.isEmpty() ){
                        employeeIds.addAll(depEmployeeIds);
                    }
                }
            }

            result.addAll(employeeIds);

            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }else if (501 == targetType || 21001 == targetType) {//分部 包含其他部门人员
            // Types 501 and 21001 use the target subcompany directly, with other-department
            // members included.
            List<Long> subComIds = new ArrayList<>();
            subComIds.add(targetId);
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setSubcompanyIds(subComIds);
            hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            // The extra department pass in this branch also includes other-department members,
            // unlike the types 5 and 6 passes.
            hrmOrgEmpCondition.setContainOtherDepartment(true);
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            if(!containNotNormal){
                hrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
                hrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

            if(employeeIds == null){
                employeeIds = new ArrayList<>();
            }
            // Only for "share" on "basic_app_manage", as in the other subcompany branches.
            if("share".equals(permissionId) && "basic_app_manage".equals(tableName)){
                List<Long> deptIds = permissionHrmSource.getDepartmentChildsBySubcmpanyId(subComIds, currentTenantKey);
                if(!CollectionUtils.isEmpty(deptIds)){
                    HrmOrgEmpCondition depHrmOrgEmpCondition = new HrmOrgEmpCondition();
                    depHrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    depHrmOrgEmpCondition.setDepartmentIds(deptIds);
                    depHrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
                    depHrmOrgEmpCondition.setContainOtherDepartment(true);
                    if(!containNotNormal){
                        depHrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
                        depHrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
                    }
                    List<Long> depEmployeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(depHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if(depEmployeeIds != null && !depEmployeeIds.isEmpty() ){
                        employeeIds.addAll(depEmployeeIds);
                    }
                }
            }
            result.addAll(employeeIds);

            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }else if (502 == targetType ) {//分部 所有下级
            // Type 502 covers the target subcompany and all its descendants, with other-department
            // members.
            List<Long> employeeIds = getAllSubBranch(currentTenantKey, targetId, hrmCommonRange, true, containNotNormal);
            // The department pass uses the same subcompany set as getAllSubBranch: every
            // descendant plus the target.
            if("share".equals(permissionId) && "basic_app_manage".equals(tableName)){
                List<Long> allSubCom = permissionHrmSource.getAllSubComId(targetId, currentTenantKey);
                allSubCom.add(targetId);
                List<Long> deptIds = permissionHrmSource.getDepartmentChildsBySubcmpanyId(allSubCom, currentTenantKey);
                if(!CollectionUtils.isEmpty(deptIds)){
                    HrmOrgEmpCondition depHrmOrgEmpCondition = new HrmOrgEmpCondition();
                    depHrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    depHrmOrgEmpCondition.setDepartmentIds(deptIds);
                    depHrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
                    depHrmOrgEmpCondition.setContainOtherDepartment(true);
                    if(!containNotNormal){
                        depHrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
                        depHrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
                    }
                    List<Long> depEmployeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(depHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if(depEmployeeIds != null && !depEmployeeIds.isEmpty() ){
                        employeeIds.addAll(depEmployeeIds);
                    }
                }
            }
            result.addAll(employeeIds);

            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);

        }else if (7 == targetType || 7011 == targetType) {//上级分部

            // Type 7011 adds other-department members; type 7 does not.
            boolean containOtherDepartment = false;
            if(7011 == targetType){
                containOtherDepartment = true;
            }
            // Covers the target subcompany and all its superior subcompanies.
            List<Long> employeeIds = getAllSupBranch(currentTenantKey, targetId, hrmCommonRange, containOtherDepartment, containNotNormal);

            if("share".equals(permissionId) && "basic_app_manage".equals(tableName)){
                // getAllSupComId returns the ancestors; the target is added so its own departments
                // are included too.
                List<Long> allSupCom = permissionHrmSource.getAllSupComId(targetId, currentTenantKey);
                allSupCom.add(targetId);
                List<Long> deptIds = permissionHrmSource.getDepartmentChildsBySubcmpanyId(allSupCom, currentTenantKey);
                if(!CollectionUtils.isEmpty(deptIds)){
                    HrmOrgEmpCondition depHrmOrgEmpCondition = new HrmOrgEmpCondition();
                    depHrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    depHrmOrgEmpCondition.setDepartmentIds(deptIds);
                    depHrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
                    depHrmOrgEmpCondition.setContainOtherDepartment(true);
                    if(!containNotNormal){
                        depHrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
                        depHrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
                    }
                    List<Long> depEmployeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(depHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if(depEmployeeIds != null && !depEmployeeIds.isEmpty() ){
                        employeeIds.addAll(depEmployeeIds);
                    }
                }
            }

            result.addAll(employeeIds);

            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);

        }else if (7021 == targetType || 7022 == targetType) {//上下级分部
            // Type 7022 includes other-department members; 7021 does not.
            boolean containOtherDepartment = false;
            if(7022 == targetType){
                containOtherDepartment = true;
            }
            // Descendants first, then ancestors are appended; the target subcompany is in both
            // sets, so its members can appear twice.
            List<Long> employeeIds = getAllSubBranch(currentTenantKey, targetId, hrmCommonRange, containOtherDepartment, containNotNormal);

            // getAllSubBranch always returns a fresh or non-null list, so the addAll here is done
            // in place.
            employeeIds.addAll(getAllSupBranch(currentTenantKey, targetId, hrmCommonRange, containOtherDepartment, containNotNormal));

            if("share".equals(permissionId) && "basic_app_manage".equals(tableName)){
                // The subcompany set for the department pass is ancestors plus descendants plus
                // the target.
                List<Long> allSupCom = permissionHrmSource.getAllSupComId(targetId, currentTenantKey);
                List<Long> allSubComId = permissionHrmSource.getAllSubComId(targetId, currentTenantKey);
                allSupCom.addAll(allSubComId);
                allSupCom.add(targetId);
                List<Long> deptIds = permissionHrmSource.getDepartmentChildsBySubcmpanyId(allSupCom, currentTenantKey);
                if(!CollectionUtils.isEmpty(deptIds)){
                    HrmOrgEmpCondition depHrmOrgEmpCondition = new HrmOrgEmpCondition();
                    depHrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    depHrmOrgEmpCondition.setDepartmentIds(deptIds);
                    depHrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
                    depHrmOrgEmpCondition.setContainOtherDepartment(true);
                    if(!containNotNormal){
                        depHrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
                        depHrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
                    }
                    List<Long> depEmployeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(depHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if(depEmployeeIds != null && !depEmployeeIds.isEmpty() ){
                        employeeIds.addAll(depEmployeeIds);
                    }
                }
            }
            result.addAll(employeeIds);

            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);

        }else if (10 == targetType) {//角色

            // A missing role level is treated as 0.
            int roleLevel = Optional.ofNullable(permissionShareBean.getTargetRoleLevel()).orElse(0);

            // Role results use a shorter key without security levels, e.g. role 7 at level 2 gives
            // "10_7_2".
            List<Long> longs = permissionEmployeecacheMap.get(targetType + "_" + targetId + "_" + roleLevel);
            if(longs != null){
                result.addAll(longs);
                return;
            }

            // Security levels go on the role condition itself, not into an HrmCommonRange.
            AuthRoleEmpCondition authRoleEmpCondition = new AuthRoleEmpCondition();
            authRoleEmpCondition.setRoleId(targetId);
            authRoleEmpCondition.setTenantKey(currentTenantKey);
            authRoleEmpCondition.setSecLevelFrom(permissionShareBean.getTargetMinSecLevel());
            authRoleEmpCondition.setSecLevelTo(permissionShareBean.getTargetMaxSecLevel());

            // Carries only the tenant and, when non-normal employees are excluded, the status
            // filters for the role members.
            HrmOrgEmpCondition roleHrmOrgEmpCondition = new HrmOrgEmpCondition();
            roleHrmOrgEmpCondition.setTenantKey(currentTenantKey);
            if(!containNotNormal){
                roleHrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
                roleHrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
            }
            authRoleEmpCondition.setHrmOrgEmpCondition(roleHrmOrgEmpCondition);
            List<Long> employeeIds = new ArrayList<>();

            // Levels 0 to 2 ask for one level, roleLevel + 1: 0 asks for 1, 2 asks for 3. Level 3
            // asks for 1 and 2, level 4 for 1, 2 and 3.
            if (roleLevel < 3) {
                authRoleEmpCondition.setLevel(roleLevel + 1);
                employeeIds = authorityRoleService.getEmployeeIdListByCondition(authRoleEmpCondition);
            } else if (3 <= roleLevel) {
                // The condition object is reused and only its level changes between the calls.
                authRoleEmpCondition.setLevel(1);
                employeeIds.addAll(authorityRoleService.getEmployeeIdListByCondition(authRoleEmpCondition));
                authRoleEmpCondition.setLevel(2);
                employeeIds.addAll(authorityRoleService.getEmployeeIdListByCondition(authRoleEmpCondition));
                // Any level above 4 gets the same two queries as level 3.
                if (4 == roleLevel) {
                    authRoleEmpCondition.setLevel(3);
                    employeeIds.addAll(authorityRoleService.getEmployeeIdListByCondition(authRoleEmpCondition));
                }
            }

            // Guards the roleLevel < 3 path, where the service result is assigned directly.
            if(employeeIds == null){
                employeeIds = new ArrayList<>();
            }

            result.addAll(employeeIds);

            // Stored under the role key, so the generic lookup at the top never finds it.
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + roleLevel, employeeIds);
        }else if (14 == targetType || 1411 == targetType) {//群组
            // The target id is used as a group (channel) id.
            List<Long> groupIds = new ArrayList<>();
            groupIds.add(targetId);

            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setChannelList(groupIds);
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            if(!containNotNormal){
                hrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
                hrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
            }
            // Only type 14 filters by security level; type 1411 returns every group member.
            if(14 == targetType){
                hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

            if(employeeIds == null){
                employeeIds = new ArrayList<>();
            }

            result.addAll(employeeIds);

            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }else if (1311 == targetType || 22 == targetType || 35 == targetType) {//岗位
            // Position lookups go through the position service, and the status filter is applied
            // afterwards by deleteNotNormalEmployeeId.
            QueryEmployeeByPositionLevelReq req = new QueryEmployeeByPositionLevelReq();
            req.setContain(true);
            // Type 35 maps the target through getTargetPostId; types 1311 and 22 use it as the
            // position id.
            if(35 == targetType){
                Long postId = permissionHrmSource.getTargetPostId(targetId);
                req.setPositionId(postId);
            }else {
                req.setPositionId(targetId);
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmployeeByPositionAndDept(req, currentTenantKey);

            if(employeeIds == null){
                employeeIds = new ArrayList<>();
            }

            // When non-normal employees are excluded this returns a new list, and that filtered
            // list is what gets cached.
            employeeIds = deleteNotNormalEmployeeId(employeeIds, containNotNormal);

            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }else if (13 == targetType || 26 == targetType || 27 == targetType || 28 == targetType) {//分部   按岗位
            // The target station id is the base subcompany, and targetId is the position.
            List<Long> subComIds = new ArrayList<>();
            subComIds.add(permissionShareBean.getTargetStationBsId());
            // Type 27 adds all descendant subcompanies and type 28 all ancestors; types 13 and 26
            // use the base alone.
            if(27 == targetType){
                List<Long> allSupComId = permissionHrmSource.getAllSubComId(permissionShareBean.getTargetStationBsId(), currentTenantKey);
                subComIds.addAll(allSupComId);
            }else if(28 == targetType){
                List<Long> allSupComId = permissionHrmSource.getAllSupComId(permissionShareBean.getTargetStationBsId(), currentTenantKey);
                subComIds.addAll(allSupComId);
            }
            // The query is restricted to the position within the collected subcompanies.
            QueryEmployeeByPositionLevelReq req = new QueryEmployeeByPositionLevelReq();
            req.setContain(true);
            req.setPositionId(permissionShareBean.getTargetId());
            req.setBranchIds(subComIds);
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmployeeByPositionAndDept(req, currentTenantKey);

            if(employeeIds == null){
                employeeIds = new ArrayList<>();
            }

            employeeIds = deleteNotNormalEmployeeId(employeeIds, containNotNormal);

            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }else if (12 == targetType || 23 == targetType || 24 == targetType || 25 == targetType) {//部门   按岗位

            // Same as the subcompany-by-position branch, with departments: 24 adds
            // sub-departments, 25 parent departments.
            List<Long> deptIds = new ArrayList<>();
            deptIds.add(permissionShareBean.getTargetStationBsId());
            if(24 == targetType){
                List<Long> allSubDepByDepId = permissionHrmSource.getAllSubDepByDepId(permissionShareBean.getTargetStationBsId(), currentTenantKey);
                deptIds.addAll(allSubDepByDepId);
            }else if(25 == targetType){
                List<Long> allSupDepByDepId = permissionHrmSource.getAllSupDepByDepId(permissionShareBean.getTargetStationBsId(), currentTenantKey);
                deptIds.addAll(allSupDepByDepId);
            }

            // The query is restricted to the position within the collected departments.
            QueryEmployeeByPositionLevelReq req = new QueryEmployeeByPositionLevelReq();
            req.setContain(true);
            req.setPositionId(permissionShareBean.getTargetId());
            req.setDepartmentIds(deptIds);
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmployeeByPositionAndDept(req, currentTenantKey);

            if(employeeIds == null){
                employeeIds = new ArrayList<>();
            }

            employeeIds = deleteNotNormalEmployeeId(employeeIds, containNotNormal);

            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }else if (13111 == targetType || 22001 == targetType) {//岗位  含兼岗
            // No organisation restriction: every holder of the position, as primary or extra
            // position.
            QueryEmployeeByPositionLevelReq req = new QueryEmployeeByPositionLevelReq();
            req.setContain(true);
            req.setPositionId(permissionShareBean.getTargetId());
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmployeeByPositionAndDept(req, currentTenantKey);

            if(employeeIds == null){
                employeeIds = new ArrayList<>();
            }

            // Extra-position holders are appended to the primary holders, so someone holding both
            // roles appears twice.
            List<Long> employeeIdsExtra = hrmCommonEmployeeService.queryEmployeeByExtraPositionAndDept(req, currentTenantKey);
            if(employeeIdsExtra != null && !employeeIdsExtra.isEmpty()){
                employeeIds.addAll(employeeIdsExtra);
            }

            // The status filter runs after the merge, so extra-position holders are checked too.
            employeeIds = deleteNotNormalEmployeeId(employeeIds, containNotNormal);

            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }else if (13110 == targetType || 26001 == targetType || 27001 == targetType || 28001 == targetType) {//分部   按岗位  含兼岗
            // Subcompany choice as for types 13 to 28: 27001 adds descendants, 28001 ancestors.
            List<Long> subComIds = new ArrayList<>();
            subComIds.add(permissionShareBean.getTargetStationBsId());
            if(27001 == targetType){
                List<Long> allSupComId = permissionHrmSource.getAllSubComId(permissionShareBean.getTargetStationBsId(), currentTenantKey);
                subComIds.addAll(allSupComId);
            }else if(28001 == targetType){
                List<Long> allSupComId = permissionHrmSource.getAllSupComId(permissionShareBean.getTargetStationBsId(), currentTenantKey);
                subComIds.addAll(allSupComId);
            }
            QueryEmployeeByPositionLevelReq req = new QueryEmployeeByPositionLevelReq();
            req.setContain(true);
            req.setPositionId(permissionShareBean.getTargetId());
            req.setBranchIds(subComIds);
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmployeeByPositionAndDept(req, currentTenantKey);

            if(employeeIds == null){
                employeeIds = new ArrayList<>();
            }

            List<Long> employeeIdsExtra = hrmCommonEmployeeService.queryEmployeeByExtraPositionAndDept(req, currentTenantKey);
            if(employeeIdsExtra != null && !employeeIdsExtra.isEmpty()){
                employeeIds.addAll(employeeIdsExtra);
            }
            employeeIds = deleteNotNormalEmployeeId(employeeIds, containNotNormal);

            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }else if (12111 == targetType || 23001 == targetType || 24001 == targetType || 25001 == targetType) {//部门   按岗位  含兼岗
            // Department choice as for types 12 to 25: 24001 adds sub-departments, 25001 parent
            // departments; extra positions are merged before filtering.
            List<Long> deptIds = new ArrayList<>();
            deptIds.add(permissionShareBean.getTargetStationBsId());
            if(24001 == targetType){
                List<Long> allSubDepByDepId = permissionHrmSource.getAllSubDepByDepId(permissionShareBean.getTargetStationBsId(), currentTenantKey);
                deptIds.addAll(allSubDepByDepId);
            }else if(25001 == targetType){
                List<Long> allSupDepByDepId = permissionHrmSource.getAllSupDepByDepId(permissionShareBean.getTargetStationBsId(), currentTenantKey);
                deptIds.addAll(allSupDepByDepId);
            }
            QueryEmployeeByPositionLevelReq req = new QueryEmployeeByPositionLevelReq();
            req.setContain(true);
            req.setPositionId(permissionShareBean.getTargetId());
            req.setDepartmentIds(deptIds);
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmployeeByPositionAndDept(req, currentTenantKey);

            if(employeeIds == null){
                employeeIds = new ArrayList<>();
            }

            List<Long> employeeIdsExtra = hrmCommonEmployeeService.queryEmployeeByExtraPositionAndDept(req, currentTenantKey);
            if(employeeIdsExtra != null && !employeeIdsExtra.isEmpty()){
                employeeIds.addAll(employeeIdsExtra);
            }
            employeeIds = deleteNotNormalEmployeeId(employeeIds, containNotNormal);

            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }else if (11 == targetType || 1199 == targetType) {//所有人  1199 时限定入职日期
            // Every employee of the tenant within the level range.
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            if(!containNotNormal){
                hrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
                hrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
            }
            // Type 1199 keeps only employees hired up to the source record's creation time, which
            // must be set on the bean.
            if(1199 == targetType){
                List<HrmCommonRange<Date>> hrmCommonRangeList = new ArrayList<>();
                HrmCommonRange<Date> hrmCommonRangeTime = new HrmCommonRange<>();
                // Only the upper bound is set, so the hire-date range has no lower limit.
                hrmCommonRangeTime.setTo(new Date(permissionShareBean.getSourceCreateTime().getTime()));

                hrmCommonRangeList.add(hrmCommonRangeTime);

                hrmOrgEmpCondition.setHireDateLists(hrmCommonRangeList);
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

            if(employeeIds == null){
                employeeIds = new ArrayList<>();
            }

            result.addAll(employeeIds);

            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }else if (1102 == targetType) {    //我的粉丝 包括 目标员工的粉丝
            // Type 1102 collects the current user's fans and the target's fans together; the same
            // person can appear twice.
            Long userId = permissionHrmSource.getCurrentUserId();

            List<Long> employeeIds = hrmCommonUserRelationService.queryMyFans(userId, currentTenantKey);

            if(employeeIds == null){
                employeeIds = new ArrayList<>();
            }

            // A null answer for either fan list is treated as empty.
            List<Long> employeeIds2 = hrmCommonUserRelationService.queryMyFans(targetId, currentTenantKey);

            if(employeeIds2 == null){
                employeeIds2 = new ArrayList<>();
            }
            employeeIds.addAll(employeeIds2);

            result.addAll(employeeIds);

            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }else if (1101 == targetType) {//所有外部人员


            // Type 1101 returns every employee of type "external" and is skipped entirely when
            // externals are excluded.
            if(containExternal){
                HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                hrmOrgEmpCondition.setTenantKey(currentTenantKey);
                List<String> typeList = new ArrayList<>();
                typeList.add("external");
                hrmOrgEmpCondition.setTypeList(typeList);
                if(!containNotNormal){
                    hrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
                    hrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
                }
                List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

                if(employeeIds == null){
                    employeeIds = new ArrayList<>();
                }

                result.addAll(employeeIds);

                permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
            }

        }
    }

	/**
	 * Single-record check for the current login; an unavailable login is refused before any SQL is
	 * built.
	 */
	@Override
	public Boolean hasPermission(String permissionId, long sourceId, String tableName, String permissionType, String compare,
			Long targetId, String tenantKey) {
    	//如果当前登录者是离职人员，判定当前人员是否有权限查看此条数据时应该返回否
		if(permissionHrmSource.isUnavailablePerson()){
			// Logs the current user id, the account that was refused.
			logger.info("当前登录者是离职人员 人员id 是 {} ", permissionHrmSource.getCurrentUserId());
			return false;
		}

		// Passes no organisation id, so buildSql gets null for it.
		return getaBoolean(permissionId, sourceId, tableName, permissionType, compare, targetId, tenantKey, null);
	}

	/**
	 * Batch check: returns source id to true or false for targetId. A true entry means some share
	 * rule grants the permission type for that record.
	 */
	@Override
	public Map<Long, Boolean> hasPermission2(String permissionId, List<Long> sourceIds, String tableName, String permissionType, String compare,
							Long targetId, String tenantKey) {

		// An early return leaves this map empty rather than filled with false values.
		Map<Long, Boolean> map = new HashMap<>();
		//如果当前登录者是离职人员，判定当前人员是否有权限查看此条数据时应该返回否
		if(permissionHrmSource.isUnavailablePerson(targetId)){
			logger.info("当前登录者是离职人员 人员id 是 {} ", targetId);
			return map;
		}



		// Nothing to check: returns the empty map.
		if(CollectionUtils.isEmpty(sourceIds)){
			return map;
		}

		// Without a permission id or table name no share table can be named, so the map stays
		// empty.
		if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
			return map;
		}

		// getLongBooleanMap2 removes the granted ids from the list it receives, so it gets its own
		// copy. This copy keeps the full set so the fill step below can mark every missing id false.
		List<Long> sourceIdList = new ArrayList<>();
		sourceIdList.addAll(sourceIds);

		// Goes through the static target-type cache, unlike getSourceIdsByEmployeeId2.
		List<Integer> list = getTargetType(tableName, permissionId, null);

		// Duplicate target types become one set member, so each one adds only one OR branch.
		Set<Integer> targetTypeSet = new HashSet<>();
		for(Integer targetType : list){
			targetTypeSet.add(targetType);
		}

		if(targetTypeSet == null || targetTypeSet.isEmpty()){
			return map;

		}

			// Carries the table, permission and tenant down to getLongBooleanMap2.
			PermissionShareBean shareBean = new PermissionShareBean();
			shareBean.setPermissionId(permissionId);
			shareBean.setTableName(tableName);
			shareBean.setTenantKey(tenantKey);
			shareBean.setTargetId(targetId);
			// Source type 1 is none of the special values, so getLongBooleanMap2 filters the query
			// by the given source ids.
			shareBean.setSourceType(1);

			// Without targetId the helpers fall back to the current user for security level and
			// external flag.
			Map<String, Object> param = new HashMap<>();
			if (targetId != null) {
				param.put("permissionTargetId", targetId);
			}

			// Granted ids are written into map as true; ids with no matching row are left out when
			// the query returns rows at all.
			getLongBooleanMap2(new ArrayList<>(sourceIds), permissionType, compare, map, param, shareBean, targetTypeSet);

			//未命中的数据补充为无权限
			if(map.size() == sourceIdList.size()){
				// Every id already has an answer, so no fill is needed.
				return map;
			}else{
				// Example: ids 1, 2, 3 with only 2 granted leaves map {2=true}; the loop adds
				// 1=false and 3=false.
				for(Long sourceId : sourceIdList){
					if(ObjectUtils.isEmpty(map.get(sourceId))){
						map.put(sourceId, false);
					}
				}
			}
		return map;
	}

	/**
	 * Builds one query over all target types and marks each given source id true or false in map.
	 * The sourceType of shareBean decides whether and how source_id is filtered. Returns the ids
	 * not granted: the whole input when no fragment or no row matches.
	 */
	private List<Long> getLongBooleanMap2(List<Long> sourceIds, String permissionType, String compare, Map<Long, Boolean> map, Map<String, Object> param, PermissionShareBean shareBean,
										  Set<Integer> targetTypes) {
			// Compared with int literals below, so it is unboxed.
			Integer sourceType = shareBean.getSourceType();
			Long sourceDataid = shareBean.getSourceId();
			// The share table name is the business table, "_ph_" and the permission id, for
			// example "doc" and "share" give "doc_ph_share". Sharding per tenant is applied to it.
			String tableName = shardingTable.getShardingShareTable(shareBean.getTenantKey(), shareBean.getTableName() + "_ph_" + shareBean.getPermissionId());

			// Both lookups read permissionTargetId from param, so the caller must have put it
			// there.
			int targetSecLevel  = getTargetSecLevel(shareBean.getTenantKey(), param);
			boolean external = getExternal(shareBean.getTenantKey(), param);

			// Passed to buildSql3 together with the security level and external flag.
			boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(shareBean.getTenantKey());

			// DISTINCT, so each granted record comes back once even when several rules match it.
			StringBuilder sql = new StringBuilder("select DISTINCT(source_id) from ").append(tableName);
			sql.append(" where tenant_key = ").append(appendIn(shareBean.getTenantKey(), param));
			sql.append(" and ( delete_type = 0 OR delete_type IS NULL ) ");
			sql.append(" and permission_type = ").append(appendIn(permissionType, param));
			sql.append(" and ( ");

			// Same trailing-OR handling as getSourceIdsByEmployeeId2.
			boolean appended = false;
			// Set order decides the OR order; that order has no effect on which rows match.
			List<Integer> targetTypeList = new ArrayList<>(targetTypes);
			int len = targetTypeList.size();
			for (int i = 0; i < len; i++) {
				Integer targetType = targetTypeList.get(i);
				// permissionType arrives as text and is parsed here; a non-numeric value throws
				// NumberFormatException.
				String appendSql = buildSql3(permissionHrmSource, targetType, shareBean.getPermissionId(), tableName,
						Integer.valueOf(permissionType), param, shareBean.getTenantKey(), isSupportSecLevel, targetSecLevel, external, null);
				if (null != appendSql) {
					sql.append(appendSql);
					appended = true;
					if (i < len - 1) {
						sql.append(" OR ");
					}
				}

			}
			// Cleared after building, and again before returning.
			PermissionCacheContainer.permissionContainer.remove();

			// When no fragment was added the input ids are returned and map stays untouched.
			String sqlBuilderStr = sql.toString();
			if(!appended || StringUtils.isBlank(sqlBuilderStr)){
				return sourceIds;
			}
			//去掉多余的or语句
			if(sqlBuilderStr.endsWith(" OR ")){
				// Removes the final " OR " left when the last target type produced no fragment.
				sqlBuilderStr = sqlBuilderStr.substring(0,sqlBuilderStr.length()-4);
			}
			sqlBuilderStr += ")";
			if (null == sqlBuilderStr) {
				return sourceIds;
			}

			/*
			 * sourceType 为 -61、-62、-63、-64 时不按 source_id 过滤；
			 * sourceType 为 -21 时，sourceId > 0 按 source_id 过滤，否则只匹配 source_id 为 -1 或空的记录
			 */
			if (sourceType != -21 && sourceType != -61 && sourceType != -62 && sourceType != -63 && sourceType != -64) {
				//*.校验数据是否有授权
				sqlBuilderStr += " and source_id in ( ";
				// Each id is bound under its own "p_" key and referenced with a #{param.key}
				// placeholder, so ids never go into the SQL text.
				for (Long sourceId : sourceIds) {
					String uuid = uuid();
					String key = "p_" + uuid;
					param.put(key, sourceId);
					sqlBuilderStr += " #{param." + key + "},";
				}
				// Drops the trailing comma after the last placeholder.
				sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 1);
				sqlBuilderStr += ")";

			}else if(sourceType == -21) {
				// With a positive source id on the bean the given ids are used; otherwise only
				// rows whose source_id is -1 or null count.
				if (Objects.nonNull(sourceDataid) && sourceDataid > 0) {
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
					// This case ignores the given ids and matches rows meant for records with no
					// specific source.
					sqlBuilderStr += " and (source_id=-1 or source_id is null) ";
				}
			}

			// Logs the final SQL and its bound values.
			logger.info("getLongBooleanMap2 ==> {},param{}", sqlBuilderStr, param);

			// Each returned bean carries a granted source id.
			List<PermissionShareBean> permissionShareBeans = permissionShareMapper.hasPermissions(sqlBuilderStr, param);

			// With no rows the map is left alone; the caller then marks every id false.
			if (!CollectionUtils.isEmpty(permissionShareBeans)) {
				Map<Long, Boolean> permissionShareBeanHashMap = new HashMap<>();
				for (PermissionShareBean permissionShareBean : permissionShareBeans) {
					permissionShareBeanHashMap.put(permissionShareBean.getSourceId(), true);
				}

				// Collects the granted ids so they can be removed from the list once the loop over
				// it has finished.
				List<Long> removeSourceIds = new ArrayList<>();
				for (Long sourceId : sourceIds) {
					// An id with no returned row is recorded as false.
					Boolean aBoolean = Optional.ofNullable(permissionShareBeanHashMap.get(sourceId)).orElse(false);
					map.put(sourceId, aBoolean);
					if(aBoolean){
						removeSourceIds.add(sourceId);
					}
				}
				// This removes granted ids from the list passed in. hasPermission2 passes a copy
				// and keeps its own for the final fill.
				sourceIds.removeAll(removeSourceIds);
			}

			// Also runs on the path where no rows came back.
			PermissionCacheContainer.permissionContainer.remove();
		// Holds only ungranted ids if rows came back, otherwise the input list unchanged.
		return sourceIds;
	}


    /**
     * Starts a background reload for each share table cached in DataPermissionCache for one
     * tenant. Returns 0 when no table is cached and 2 when one table already has a reload running;
     * tables handled before that one keep the tasks already started. Returns 1 when all tasks were
     * started.
     */
    @Override
    public int reloadSourceIdCacheByTenantKey(String tenantKey){
    	// Logs the config flag; the method runs whatever its value.
    	logger.info("DataPermissionCacheTask reloadSourceIdCacheByTenantKey isEnableCacheTask:{}",dataPermissionConfig.isEnableCacheTask());
        // Keys are share-table names such as "doc_ph_share"; values are the permission types
        // cached for them.
        Set<String> localCacheTables = DataPermissionCache.sourceIdCacheTableMap.keySet();
        if(!localCacheTables.isEmpty()){
            for(final String shareTable : localCacheTables){
                // 刷新权限缓存的时候同一个租户同时只能执行一个刷新任务
                final String[] tableNameAndPermissionId = shareTable.split("_ph_");
                // Keys that do not split into exactly two parts on "_ph_" are skipped.
                if(tableNameAndPermissionId.length == 2){
                    final String tableName = tableNameAndPermissionId[0];
                    final String permissionId = tableNameAndPermissionId[1];
                    // Each permission type gets its own cache reload for every page of employees.
                    final List<Integer> permissionTypes = DataPermissionCache.sourceIdCacheTableMap.get(shareTable);
                    // One lock per share table and tenant, e.g.
                    // "RELOAD_SOURCEIDCACHE_TENANTKEY:doc_ph_share:t1".
                    final String lockKey = "RELOAD_SOURCEIDCACHE_TENANTKEY:" + shareTable+":"+tenantKey;
                    // A present key means a reload for this table and tenant is still running.
                    if(!baseCache.containsKey("DATA_PERMISSION",lockKey)){
                        // Set before the task is queued, and removed in the task's finally block.
                        baseCache.set("DATA_PERMISSION", lockKey, 1);
                        // 异步执行
                        ThreadPoolUtil.execute(new LocalRunnable() {
                            // Runs on the shared thread pool, so the caller returns before the
                            // reload ends.
                            @Override
                            public void execute() throws Exception {
                                // The finally block frees the lock even when a page query or cache
                                // reload throws.
                                try{
                                    // reloadCount starts at 1000 to count the first page before
                                    // the loop.
                                    int page = 1, size = 1000, reloadCount = 1000;
                                    // Upper bound on accounts reloaded per pass.
                                    int reloadLimit = dataPermissionConfig.getSourceIdCacheReloadLimit();
                                    // 分页查询账号
                                    Page<SimpleEmployee> employeePage = getEmployeeByPage(new Page<>(page, size), tenantKey, null, null, null, null);
                                    List<SimpleEmployee> simpleEmployees = employeePage.getRecords();
                                    // 重新加载employeeId相关权限缓存
                                    for(Integer permissionType : permissionTypes){
                                        // Reloads cached source ids for the first page of
                                        // accounts.
                                        dataPermissionCache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleEmployees, permissionType);
                                    }
                                    // 当前租户存在大量账号时，超过此限制则跳出循环，停止加载缓存
                                    while (simpleEmployees.size() == size){
                                        // A full page may have more after it, so paging continues.
                                        // Example: limit 3000 and full pages: page 2 brings the
                                        // count to 2000, page 3 to 3000, then the loop stops.
                                        page++;
                                        employeePage = getEmployeeByPage(new Page<>(page, size), tenantKey, null, null, null, null);
										simpleEmployees = employeePage.getRecords();
                                        for(Integer permissionType : permissionTypes){
                                            dataPermissionCache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleEmployees, permissionType);
                                        }
                                        // Adds the size of the page just loaded.
                                        reloadCount += simpleEmployees.size();
                                        // Checked after a page is loaded, so at least two pages
                                        // are read when the first is full, even if the limit is
                                        // 1000 or less.
                                        if(reloadCount >= reloadLimit){
                                            break;
                                        }
                                    }


                                    // 分页查询人员的上级账号
                                    page = 1;
                                    // Resets the paging state for the manager pass, which follows
                                    // the same limit rule.
                                    size = 1000;
                                    reloadCount = 1000;
                                    reloadLimit = dataPermissionConfig.getSourceIdCacheReloadLimit();
                                    // Second pass over manager accounts, reloaded the same way as
                                    // the employee pages.
                                    Page<SimpleEmployee> employeeManagerPage = getEmployeeManagerByPage(new Page<>(page, size), tenantKey, null);
                                    List<SimpleEmployee> simpleEmployeeManagers = employeeManagerPage.getRecords();
                                    // 重新加载employeeId相关权限缓存
                                    for(Integer permissionType : permissionTypes){
                                        dataPermissionCache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleEmployeeManagers, permissionType);
                                    }
                                    // 当前租户存在大量账号时，超过此限制则跳出循环，停止加载缓存
                                    while (simpleEmployeeManagers.size() == size){
                                        page++;
                                        employeeManagerPage = getEmployeeManagerByPage(new Page<>(page, size), tenantKey, null);
                                        simpleEmployeeManagers = employeeManagerPage.getRecords();
                                        for(Integer permissionType : permissionTypes){
                                            dataPermissionCache.reloadSourceIdsByEmployeeCache(permissionId, tableName, simpleEmployeeManagers, permissionType);
                                        }
                                        reloadCount += simpleEmployeeManagers.size();
                                        if(reloadCount >= reloadLimit){
                                            break;
                                        }
                                    }
									// Logs the count of the manager pass only, because reloadCount
									// was reset.
									logger.info("DataPermissionCacheTask reloadSourceIdCache reload count:{}",reloadCount);
                                    // 刷新权限缓存结束，发送消息通知其他实例
                                    DataPermissionCacheRefreshMsg refreshMsg = new DataPermissionCacheRefreshMsg();
                                    // The message names the tenant; its op type, end time and
                                    // success flag go to listeners on the topic.
                                    refreshMsg.setTenantKey(tenantKey);
                                    refreshMsg.setOptType(3);
                                    refreshMsg.setEndTime(System.currentTimeMillis());
                                    refreshMsg.setSuccess(true);
                                    AsyncBean<DataPermissionCacheRefreshMsg> asyncBean = new AsyncBean<>();
                                    asyncBean.setTopic("DataPermissionCacheRefreshTopic");
                                    asyncBean.setMessage(refreshMsg);
                                    // Sent only after both passes finish; an exception skips it
                                    // and goes straight to the finally.
                                    asyncClient.broadCast(asyncBean);
                                }finally {
                                    // Frees the lock so a later call can start a new reload.
                                    baseCache.del("DATA_PERMISSION", lockKey);
                                }
                            }
                        });
                    }else{
                        // 当前账号权限缓存正在刷新等待刷新完成
                        return 2;
                    }
                }
            }
            // 刷新权限缓存执行异步任务成功
            return 1;
        }
        // No share table is cached locally, so nothing was started.
        return 0;
    }

    /**
     * Reports whether no reload lock is held for any cached share table of the tenant.
     */
    @Override
    public boolean getRefreshCacheStatus(String tenantKey){
        // Uses the same table set and lock key format as reloadSourceIdCacheByTenantKey.
        Set<String> localCacheTables = DataPermissionCache.sourceIdCacheTableMap.keySet();
        if(!localCacheTables.isEmpty()){
            for(final String shareTable : localCacheTables){
                // 刷新权限缓存的时候同一个租户同时只能执行一个刷新任务
                final String lockKey = "RELOAD_SOURCEIDCACHE_TENANTKEY:" + shareTable+":"+tenantKey;
               // Any held lock means a reload is still running.
               if(baseCache.containsKey("DATA_PERMISSION",lockKey)){
                   return false;
               }
            }
            // All cached tables are free of locks.
            return true;
        }
        // With no cached tables it reports false, the same as while a reload is running.
        return false;
    }

    //获取所有的下级分部
	private List<Long> getAllSubBranch(
			String currentTenantKey, Long targetId,
			HrmCommonRange hrmCommonRange, boolean containOtherDepartment, boolean containNotNormal){
		// Returns employees of the target subcompany and all its descendants. The descendant list
		// from getAllSubComId gets targetId added in place, so it must be mutable and non-null.
		List<Long> subComIds = permissionHrmSource.getAllSubComId(targetId, currentTenantKey);
		subComIds.add(targetId);

		// Membership comes from the subcompany list, so setContainSubordinates(false) avoids
		// walking the tree twice.
		HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
		hrmOrgEmpCondition.setSubcompanyIds(subComIds);
		hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
		hrmOrgEmpCondition.setContainOtherDepartment(containOtherDepartment);
		// The full subcompany tree is already listed, so subordinate expansion is off.
		hrmOrgEmpCondition.setContainSubordinates(false);
		hrmOrgEmpCondition.setTenantKey(currentTenantKey);
		if(!containNotNormal){
			hrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
			hrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
		}
		List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

		if(employeeIds == null){
			employeeIds = new ArrayList<>();
		}

		return employeeIds;
	}

	//获取所有的上级分部
	private List<Long> getAllSupBranch(
			String currentTenantKey, Long targetId,
			HrmCommonRange hrmCommonRange, boolean containOtherDepartment, boolean containNotNormal){
		// Returns employees of the target subcompany and its superiors; the superiors come back as
		// HrmDepartment records whose ids are used as subcompany ids.
		List<HrmDepartment> supCom = hrmCommonDepartmentPlusService.findSupersBySubcompanyId(targetId, currentTenantKey);
		List<Long> subComIds = new ArrayList<>();
		if(!CollectionUtils.isEmpty(supCom)){
			subComIds.addAll(supCom.stream().map(HrmDepartment::getId).collect(Collectors.toList()));
		}
		// The target is always added, so its own employees are included even when it has no
		// superiors.
		subComIds.add(targetId);

		HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
		hrmOrgEmpCondition.setSubcompanyIds(subComIds);
		hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
		hrmOrgEmpCondition.setContainOtherDepartment(containOtherDepartment);
		hrmOrgEmpCondition.setContainSubordinates(false);
		hrmOrgEmpCondition.setTenantKey(currentTenantKey);
		if(!containNotNormal){
			hrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
			hrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
		}
		List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

		if(employeeIds == null){
			employeeIds = new ArrayList<>();
		}

		return employeeIds;
	}

	/**
	 * Adds members of the target department and all its parent departments to result, with a cache
	 * in the shared employee container. The key is keyed by the calling target type.
	 */
	private void getAllSupDep(List<Long> result, String currentTenantKey, Long targetId, HrmCommonRange hrmCommonRange,
							  boolean containOtherDepartment, Integer targetType, boolean containNotNormal) {
		// Uses the container's map directly, not the map passed to getEmployeeIds.
		Map<String, List<Long>> permissionEmployeecacheMap = PermissionCacheContainer.permissionEmployeeContainer.get();

		// Null range bounds become 0 for the key, e.g. type 4, department 9, no levels gives
		// "4_9_0_0_getAllSupDep".
		Integer minSecLevel = 0;
		Integer maxSecLevel = 0;
		Object minSecLevelObj = hrmCommonRange.getFrom();
		if (minSecLevelObj != null){
		    minSecLevel = (Integer)minSecLevelObj;
		}
		Object maxSecLevelObj = hrmCommonRange.getTo();
        if (maxSecLevelObj != null){
            maxSecLevel = (Integer)maxSecLevelObj;
        }

		// The "_getAllSupDep" suffix keeps these entries apart from the sub-department entries of
		// the same type 4021 or 4022.
		List<Long> list = permissionEmployeecacheMap.get(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel + "_" + "getAllSupDep");
		if (list != null) {
			result.addAll(list);
			return;
		}

		// A null parent list becomes an empty one, so the department list holds at least the
		// target itself.
		List<Long> allParent = Optional.ofNullable(hrmCommonDepartmentService.getAllParent(currentTenantKey, targetId)).orElse(new ArrayList<>());
        // The target department is added after its parents.
        allParent.add(targetId);

        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
		hrmOrgEmpCondition.setTenantKey(currentTenantKey);
		hrmOrgEmpCondition.setDepartmentIds(allParent);
		hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
		hrmOrgEmpCondition.setContainSubordinates(false);
		hrmOrgEmpCondition.setContainOtherDepartment(containOtherDepartment);
		if(!containNotNormal){
			hrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
			hrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
		}
		List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

		if(employeeIds == null){
			employeeIds = new ArrayList<>();
		}

		result.addAll(employeeIds);

		// The stored list is the one added to result, so a later hit returns the same ids.
		permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel + "_" + "getAllSupDep", employeeIds);
	}

	// 获取部门及所有下级部门的人员
	private void getAllSubDep(List<Long> result, String currentTenantKey, Integer targetType, Long targetId,
							  HrmCommonRange hrmCommonRange, boolean containOtherDepartment, boolean containNotNormal) {
		// Same cache and key scheme as getAllSupDep, with the "_getAllSubDep" suffix.
		Map<String, List<Long>> permissionEmployeecacheMap = PermissionCacheContainer.permissionEmployeeContainer.get();

		// Null bounds become 0 only for the key; the range object itself is passed on unchanged.
		Integer minSecLevel = 0;
		Integer maxSecLevel = 0;
		Object minSecLevelObj = hrmCommonRange.getFrom();
		if (minSecLevelObj != null){
			minSecLevel = (Integer)minSecLevelObj;
		}
		Object maxSecLevelObj = hrmCommonRange.getTo();
		if (maxSecLevelObj != null){
			maxSecLevel = (Integer)maxSecLevelObj;
		}

		// A hit adds the cached ids and skips the HR queries.
		List<Long> list = permissionEmployeecacheMap.get(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel + "_" + "getAllSubDep");
		if (list != null) {
			result.addAll(list);
			return;
		}

		// The list from getAllSubDepByDepId gets the target added in place, so the target's own
		// members are included.
		List<Long> deptIds = permissionHrmSource.getAllSubDepByDepId(targetId, currentTenantKey);
		deptIds.add(targetId);

		HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
		hrmOrgEmpCondition.setTenantKey(currentTenantKey);
		hrmOrgEmpCondition.setDepartmentIds(deptIds);
		// Only type 3002 filters by security level; types 3001, 4021 and 4022 take members of any
		// level, though the key still holds the levels.
		if(3002 == targetType){
			hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
		}
		hrmOrgEmpCondition.setContainOtherDepartment(containOtherDepartment);
		hrmOrgEmpCondition.setContainSubordinates(false);
		if(!containNotNormal){
			hrmOrgEmpCondition.setUserStatusList(Collections.singletonList(UserStatus.normal));
			hrmOrgEmpCondition.setLoginStatusList(Collections.singletonList("normal"));
		}
		List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

		if(employeeIds == null){
			employeeIds = new ArrayList<>();
		}

		result.addAll(employeeIds);

		// Cached per calling type, target and level pair.
		permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel + "_" + "getAllSubDep", employeeIds);
	}

    /**
     * Returns the security level of the user being checked: permissionTargetId from param if
     * present, else the current user, else 30.
     */
    private int getTargetSecLevel(String tenantKey, Map<String, Object> param) {
        Long targetUserId;
        // The value may be any object; it is converted through its string form, e.g. Long 42
        // becomes "42" and then 42L.
        if (ObjectUtils.isNotEmpty(param.get("permissionTargetId"))) {
            targetUserId = Long.parseLong(param.get("permissionTargetId") + "");
        } else {
            targetUserId = permissionHrmSource.getCurrentUserId();
        }
        // Default when no user id can be found.
        int targetSecLevel = 30;

        // A found user gets the level from the HR source for the given tenant.
        if (ObjectUtils.isNotEmpty(targetUserId)) {
            targetSecLevel = permissionHrmSource.getTargetSecLevel(targetUserId, tenantKey);
        }
        return targetSecLevel;
    }

    /**
     * Same user lookup as getTargetSecLevel; returns whether that user is external, or false when
     * no user is found.
     */
    private boolean getExternal(String tenantKey, Map<String, Object> param) {
        Long targetUserId;
        if (ObjectUtils.isNotEmpty(param.get("permissionTargetId"))) {
            targetUserId = Long.parseLong(param.get("permissionTargetId") + "");
        } else {
            targetUserId = permissionHrmSource.getCurrentUserId();
        }

        // Only reached with a user id; the tenant passed in may be empty.
        if (ObjectUtils.isNotEmpty(targetUserId)) {
            return permissionHrmSource.isExternal(targetUserId, tenantKey);
        }
        return false;
    }

    /**
     * Keeps only ids whose employee record has user status and login status both "normal", unless
     * containNotNormal is true. The name notNormalEmployeeIds below holds the kept, normal ids.
     */
    private List<Long> deleteNotNormalEmployeeId(List<Long> employeeIds, boolean containNotNormal) {
		// No lookup is needed when every status is accepted; the input list is returned as is.
		if(containNotNormal){
			return employeeIds;
		}
		// Ids with no employee record are dropped, and the order follows the returned records.
		List<HrmEmployeeComInfo> employees = permissionHrmSource.getEmployeeInfoByIds(employeeIds);

		List<Long> notNormalEmployeeIds = new ArrayList<>();
		// Example: three records with statuses normal/normal, normal/locked and left/normal keep
		// only the first id.
		employees.forEach(employee -> {
			boolean isNormalStatus = "normal".equals(employee.getStatus());
			boolean isNormalLoginStatus = "normal".equals(employee.getLogin_status());
			if (isNormalStatus && isNormalLoginStatus) {
				notNormalEmployeeIds.add(employee.getId());
			}
		});

		return notNormalEmployeeIds;
	}

	/**
	 * Checks one source record: walks the share rules that apply to it and returns true at the
	 * first one whose SQL finds a row.
	 */
	private Boolean getaBoolean(String permissionId, Long sourceId, String tableName, String permissionType,
								String compare, Long targetId, String tenantKey, Long targetOrganizationId) {
		logger.info("hasPermission ====>requestparam--- permissionId:{},sourceId:{},tableName:{},permissionType:{},compare:{},targetId:{},tenantKey:{},targetOrganizationId:{}",
				permissionId, sourceId, tableName, permissionType, compare, targetId, tenantKey, targetOrganizationId);

		// A null source id can match nothing, so the check fails without a query.
		if (sourceId == null) {
			return false;
		}

		if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
			return false;
		}

		// Business table plus "_ph_" plus the permission id names the share table that is queried.
		tableName = tableName + "_ph_" + permissionId;// 查询share表
		List<PermissionShareBean> sourceAndTargetList = null;
		// For these two permission ids the rules are not read per record; each configured target
		// type becomes a rule with source type 1, which then filters by the given source id.
		if("wfc_share".equals(permissionId) || "btopic".equals(permissionId)){
			sourceAndTargetList = new ArrayList<>();
			List<Integer> list = getTargetType(tableName, permissionId, null);
			for(Integer targetType : list){
				PermissionShareBean p = new PermissionShareBean();
				p.setSourceType(1);
				p.setTargetType(targetType);
				sourceAndTargetList.add(p);
			}

		}else {
			// Other permissions read the rules stored for this exact record and permission type.
			sourceAndTargetList = permissionShareMapper.findSourceAndTargetList(sourceId, tableName, permissionType, tenantKey);
		}
		// No applicable rule means no access.
		if (sourceAndTargetList == null || sourceAndTargetList.isEmpty()) {
			return false;
		}

		// A target id checks that user's access; without one the helpers use the current user.
		Map<String, Object> param = new HashMap<>();
		if (targetId != null) {
			param.put("permissionTargetId", targetId);
		}

		// An empty tenant falls back to the current request's tenant for every lookup below.
		if(StringUtils.isBlank(tenantKey)){
        	tenantKey = permissionHrmSource.getCurrentTenantKey();
		}
		//构造SQL
		boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);

		// Looked up once and reused for every rule in the loop.
		int targetSecLevel = getTargetSecLevel(tenantKey, param);

		boolean external = getExternal(tenantKey, param);

		// The first target type with a matching row returns true. The container is cleared on
		// both outcomes.
		for (PermissionShareBean sourceAndTarget : sourceAndTargetList) {
			// Decides how source_id is filtered below.
			Integer sourceType = sourceAndTarget.getSourceType();
			Integer targetType = sourceAndTarget.getTargetType();
			Long sourceDataid = sourceAndTarget.getSourceId();
			// buildSql comes from the base class and returns null for a target type that adds no
			// condition.
			String sql = buildSql(shardingTable, permissionHrmSource, compare, permissionType, tableName, targetType,
					param, tenantKey, isSupportSecLevel, targetSecLevel, external, targetOrganizationId);

			// A rule that yields no SQL is skipped and the next one is tried.
			if (null == sql) {
				continue;
			}

			/*
			 * sourceType 为 -61、-62、-63、-64 时不按 source_id 过滤；
			 * sourceType 为 -21 时，sourceId > 0 按 source_id 过滤，否则只匹配 source_id 为 -1 或空的记录
			 */
			if (sourceType == -21 || sourceType == -61 || sourceType == -62 || sourceType == -63 || sourceType == -64) {
			    // For -61 to -64 no source_id condition is added, so any matching row grants
			    // access.
			    if (sourceType == -21) {
                    if (Objects.nonNull(sourceDataid) && sourceDataid > 0) {
                        String uuid = uuid();
                        String key = "p_" + uuid;
                        param.put(key, sourceId);
                        sql += " and source_id = #{param." + key + "} ";
                    } else {
                        sql += " and (source_id=-1 or source_id is null) ";
                    }
                }
			} else {
				//*.校验某一条数据是否有授权
				String uuid = uuid();
				// The source id is bound under its own "p_" key and referenced with a placeholder.
				String key = "p_" + uuid;
				param.put(key, sourceId);
				sql += " and source_id = #{param." + key + "} ";
			}

			logger.info("hasPermission ==> sql:{},param:{}", sql, param);

			// A count above zero means at least one share row grants access.
			int count = permissionShareMapper.hasPermission2(sql, param);

			// The first grant ends the loop; later rules are not queried.
			if (count > 0) {
				PermissionCacheContainer.permissionContainer.remove();
				return true;
			}

		}

		// Reached when no rule matched.
		PermissionCacheContainer.permissionContainer.remove();

		return false;
	}

	/**
	 * 授权范围规则匹配
	 */
	public List<Integer> getTargetType(String tableName, String permissionId, String tenantKey) {
		// Table names containing "ebdf" always go to the mapper and are never read from the cache.
		boolean isMode = Objects.nonNull(tableName) && tableName.indexOf("ebdf") >= 0;
		// Same key format as the cached share tables, e.g. "doc" and "share" give "doc_ph_share".
		String key = tableName + "_ph_" + permissionId;
		List<Integer> targetTypeList = targetTypeMap.get(key);
		// Only a non-empty cached list counts as a hit, so an empty result is looked up again on
		// every call.
		if (targetTypeList != null && !targetTypeList.isEmpty() && !isMode) {
			return targetTypeList;
		}
		PermissionShareBean permissionShareBean = new PermissionShareBean();
		permissionShareBean.setTableName(tableName);
		permissionShareBean.setPermissionId(permissionId);
		permissionShareBean.setTenantKey(tenantKey);
		// The tenant may be null, as in the calls from hasPermission2 and getaBoolean.
		targetTypeList = permissionShareMapper.getTargetType(permissionShareBean);
		// Fresh results replace any cached entry, including those for "ebdf" tables that are never
		// read back.
		targetTypeMap.put(key, targetTypeList);
		return targetTypeList;
	}
}
