package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachGenSqlCondition;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.dao.employee.CommonEmployeeManagerDao;
import com.zalmevel.common.hrm.domain.employee.HrmDeptUserCountCondition;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmEmpRelationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.dto.appdetach.HrmAppDetachCondition;
import com.zalmevel.common.hrm.dto.enums.friend.HrmFriendSupplyType;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.department.HrmDepartCountCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import com.zalmevel.common.hrm.entity.employee.HrmEmpOrgCountEntity;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.manage.HrmCommonAppDetachHandler;
import com.zalmevel.common.hrm.service.HrmCommonBaseServiceImpl;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonUserSettingService;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDbUtils;
import com.zalmevel.common.hrm.util.HrmDlsUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.domain.user.relation.SimpleUserRelation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonEmployeeServiceImpl extends HrmCommonBaseServiceImpl implements HrmCommonEmployeeService {
	/** 员工查询接口 */
	@Lazy
	@Autowired
	private HrmCommonEmployeeDao hrmCommonEmployeeDao;
	@Lazy
	@Autowired
	private CommonEmployeeManagerDao commonEmployeeManagerDao;
	@Autowired
	private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;
	@Autowired
	private HrmCommonUserSettingService hrmCommonUserSettingService;
	@Autowired
	private HrmCommonUtil hrmCommonUtil;
	@Autowired
	@Lazy
	private AppDetachManager appDetachManager;
	@Autowired
	private HrmDlsUtil hrmDlsUtil;
	@Autowired
	private HrmCommonAppDetachHandler hrmCommonAppDetachHandler;

	
	@Override
	public Map<Long, List<SimpleEmployee>> queryMapByIdsAndRelationType(List<Long> userIds, HrmEmpRelationType type, String tenantKey) {
		List<HrmEmpLink> list = queryEmpRelationIdsByCondition(HrmEmpRelationCondition.builder().ids(userIds).relationType(type).tenantKey(tenantKey).build());
		String queryField = type.getQueryField();
		Map<Long, List<SimpleEmployee>> result = new HashMap<>();
		list.forEach(link -> {
			// With the "pid" query field, links are grouped by pid and each list holds the
			// employees for cid. Any other field reverses this. A duplicate link adds the same
			// employee twice.
			Long key = "pid".equalsIgnoreCase(queryField) ? link.getPid() : link.getCid();
			Long value = !"pid".equalsIgnoreCase(queryField) ? link.getPid() : link.getCid();
            SimpleEmployee simpleEmployee = hrmCommonUtil.getSimpleEmployee(value);
            // Creates each list on its first key, so only keys present in the links appear in the
            // map. No links gives an empty map.
            List<SimpleEmployee> simpleEmployees = result.get(key);
            if (simpleEmployees == null) {
				simpleEmployees = new ArrayList<>();
                result.put(key, simpleEmployees);
            }
			simpleEmployees.add(simpleEmployee);
		});
		return result;
	}

	@Override
	public List<String> queryChannelPinyin(HrmQueryParam queryParam, String tenantKey) {
		if (null == queryParam || StringUtils.isBlank(tenantKey)) {
			return null;
		}
		SimpleEmployee currentUser = queryParam.getCurrentUser();
		SimpleEmployee employee = queryParam.getParamUser();
		Long groupId = queryParam.getTargetId();
		if (employee == null) {
			return null;
		}
		List<UserStatus> statuses = Lists.newArrayList();
		statuses.add(UserStatus.normal);
		statuses.add(UserStatus.invited);
		// A status-less employee widens the search to normal, invited and unavailable. Otherwise
		// that employee's own status is added, which may repeat normal or invited.
		if(null == employee.getStatus()){
			statuses.add(UserStatus.unavailable);
		}
		if(null != employee.getStatus()){
			statuses.add(employee.getStatus());
		}
		employee.setStatuses(statuses);

		List<Long> invIds = Lists.newArrayList();
		String saFilterSql = queryParam.getSaFilterSql();
		// The invisible-user condition is ANDed onto any filter already set and written back to
		// the param, so the DAO sees both.
		saFilterSql = buildSqlWhereByDetach(saFilterSql, currentUser.getId(), tenantKey);
		queryParam.setSaFilterSql(saFilterSql);
		employee.setStrList(new ArrayList<>());
		// The non-negative security-level filter applies only when the caller has not asked to
		// contain those users and the tenant setting excludes them.
		if(!queryParam.isContainDls() && hrmDlsUtil.excludeDls(tenantKey, currentUser.getEmployeeId())) {
			employee.getStrList().add(" E.SEC_LEVEL >= 0 ");
		}
		return hrmCommonEmployeeDao.queryChannelPinyin(employee, groupId, invIds, tenantKey, queryParam);
	}

	@Override
	public List<SimpleEmployee> querySimplyRelEmp(Long userId, String tenantKey) {
		if (null == userId || StringUtils.isBlank(tenantKey)) {
			return null;
		}

		List<Long> invIds = null;
		if(null != userId){
			invIds = getInvUserIds(userId, tenantKey);
		}
		// No current user gives an empty list, while missing arguments give null, so callers must
		// handle both.
		SimpleEmployee currentUser = getCurrentUser();
		if (null == currentUser) {
			return Lists.newArrayList();
		}
		SimpleUserRelation userRelation = new SimpleUserRelation();
		userRelation.setFans(new SimpleEmployee(currentUser.getId()));
		List<SimpleEmployee> result = hrmCommonEmployeeDao.queryNewSimplyRelEmp(userRelation, userId, invIds, tenantKey);

		return result;
	}

	@Override
	public SimpleEmployee getSimpleByUsername(String username, String tenantKey){
		return hrmCommonEmployeeDao.getSimpleByUsername(username, tenantKey);
	}

	@Override
	public SimpleEmployee getSimpleByUsername4Wechat(String username, String wechatName,String tenantKey) {
		return hrmCommonEmployeeDao.getSimpleByUsername4Wechat(username, wechatName,tenantKey);
	}
	@Override
	public SimpleEmployee getById(Long id) {
		SimpleEmployee simpleEmployee = hrmCommonEmployeeDao.getById(id);
		// Falls back to the manager table. Only rows found there are flagged with detachadmin "1".
		if(simpleEmployee == null) {
			simpleEmployee = commonEmployeeManagerDao.getById(id);
			if(simpleEmployee != null) {
				simpleEmployee.setDetachadmin("1");
			}
		}

		// The avatar is built for a record from either table.
		if (simpleEmployee != null) {
			/*员工头像组装*/
			HrmAvatarInfos hrmAvatarInfos = AvatarTransferUtil.transferBySimpleEmployee(simpleEmployee);
			simpleEmployee.setAvatar(hrmAvatarInfos);
		}
		return simpleEmployee;
	}

	
	public Map<Long, Long> queryUserCountByDepartIdsWithSubs(String tenantKey, List<Long> deptIds, boolean showNoAccount) {
		// The alias "e" must match the employee alias inside the sub-department count query.
		String sqlWhere = appDetachManager.genEmployeeSql(new AuthAppDetachGenSqlCondition()
				.setEmployeeId(HrmContextUtil.getCurrentEmployeeId())
				.setAlias("e")
				.setFieldName("id")
				.setTenantKey(tenantKey).setViewFriend(true).setFriendSupplyType(HrmFriendSupplyType.infoSearch.name()));
		return queryUserCountByDepartIdsWithSubs(tenantKey, deptIds, showNoAccount, sqlWhere);
	}

	public Map<Long,Long> queryUserCountByDepartIdsWithSubs(String tenantKey, List<Long> deptIds, boolean showNoAccount,String extSqlwhere){
		List<Map<Long, Long>> maps = hrmCommonEmployeeDao.queryUserCountDeptByCondition(new HrmDepartCountCondition().setDeptIds(deptIds).setTenantKey(tenantKey).setShowNoAccount(showNoAccount).setSqlwhere(extSqlwhere));
		// toMap throws IllegalStateException if two rows share a pid.
		return maps.stream().collect(Collectors.toMap(m -> HrmDbUtils.getLongValue(m.get("pid")), m -> HrmDbUtils.getLongValue(m.get("num"))));
	}

	@Override
	public Map<Long, Long> queryUserCountByDepartIdsWithSubs(String tenantKey, List<Long> deptIds) {
		return queryUserCountByDepartIdsWithSubs(tenantKey, deptIds, false);
	}
	@Override
	public Map<Long,Long> queryCurrentDeptUser(String tenantKey, List<Long> deptIds) {
		// The alias "employee" matches the column prefix used for direct-department counts below.
		String sqlWhere = appDetachManager.genEmployeeSql(new AuthAppDetachGenSqlCondition()
				.setEmployeeId(HrmContextUtil.getCurrentEmployeeId())
				.setAlias("employee")
				.setTenantKey(tenantKey)
				.setViewFriend(true)
				.setFriendSupplyType(HrmFriendSupplyType.infoSearch.name())
				.setFieldName("id")
		);
		return queryCurrentDeptUser(tenantKey, deptIds, false, sqlWhere);
	}

	/**
	 * A blank invisibility condition returns the input unchanged, including null. Otherwise the
	 * two parts are joined with AND.
	 */
	private String buildSqlWhereByDetach(String sqlWhere, Long userId, String tenantKey){
		String invIdSqlWhere = getInvUserIdSqlWhere(userId, tenantKey);
		if (StringUtils.isNotBlank(invIdSqlWhere)) {
			if (StringUtils.isNotBlank(sqlWhere)){
				sqlWhere = sqlWhere + " AND " + invIdSqlWhere;
			}else {
				sqlWhere = invIdSqlWhere;
			}
		}
		return sqlWhere;
	}

	/**
	 * 获取不可见用户的查询条件
	 * @param userId
	 * @return
	 */
	public String getInvUserIdSqlWhere(Long userId, String tenantKey){
		String invIdSqlWhere = null;
		// Without a user id, falls back to the context employee. A failure there is only logged
		// and then ends in a null return.
		if(null == userId){
			try {
				userId = HrmContextUtil.getCurrentUser().getEmployeeId();
			} catch (Exception e) {
				logger.info("不可见人员查询缺失当前操作人员Id", e);
			}
		}
		if(StringUtils.isBlank(tenantKey)){
			tenantKey = HrmContextUtil.getCurrentTenantKey();
		}

		if(null == userId || StringUtils.isBlank(tenantKey)){
			return null;
		}
		invIdSqlWhere = hrmCommonUserSettingService.queryInvisibleUserSqlWhere(userId, tenantKey);
		return invIdSqlWhere;
	}

	private Map<Long,Long> queryCurrentDeptUser(String tenantKey, List<Long> deptIds, boolean showNoAccount, String extSqlwhere) {
		List<HrmEmployee> list = null;
		// The count is returned in the id field and grouped by department, so each bean maps
		// department to headcount.
		HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition().setTenantKey(tenantKey).setDepartmentIds(deptIds).setContainSubordinates(true)
				.setSqlwhere(extSqlwhere)
				.setReturnFieldList(Arrays.asList(" count(1) as id ", "department"))
				.setGroupbyList(Arrays.asList("department"));
		// Counting accounts in unavailable status too needs an explicit status list. Otherwise the
		// condition's default statuses apply.
		if(showNoAccount){
			hrmOrgEmpCondition.setUserStatusList(Arrays.asList(UserStatus.normal, UserStatus.unavailable));
		}
		list = queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.BEAN.name());
		// toMap throws if a department appears twice.
		return list.stream().collect(Collectors.toMap(HrmEmployee::getDepartment, HrmEmployee::getId));
	}


	@Override
	public Map<Long, Long> queryDeptUserCountWithLoadAll(String tenantKey, List<Long> deptIds, boolean showNoAccount) {
		return queryDeptUserCountByCondition(tenantKey, new HrmDeptUserCountCondition().setDeptIds(deptIds).setShowNoAccount(showNoAccount).setIncludeSub(true));
	}

	@Override
	public Map<Long, Long> queryDeptUserCountByCondition(String tenantKey, HrmDeptUserCountCondition condition) {
		List<Long> deptIds = condition.getDeptIds();
		boolean showNoAccount = condition.isShowNoAccount();
		boolean includeSub = condition.isIncludeSub();
		String extSqlwhere = condition.getSqlwhere();
		String friendSupplyType = HrmFriendSupplyType.infoSearch.name();
		// The IM module uses a wider friend visibility than information search.
		if("im".equals(condition.getModuleSource())) {
			friendSupplyType = HrmFriendSupplyType.allWithFriendDelMe.name();
		}
		String appSqlwhere = hrmCommonAppDetachHandler.buildEmpSqlwhere(
				new HrmAppDetachCondition().setTenantKey(tenantKey)
						.setEmployeeId(HrmContextUtil.getCurrentEmployeeId())
						.setViewFriend(true)
						.setFriendSupplyType(friendSupplyType)
						.setAppDetachFormType(condition.getAppDetachFormType())
						.setHiddeSecondaryAccount(condition.getHiddeSecondaryAccount())
						.setDisableAppDetach(condition.getDisableAppDetach())
						.setAppDetachModuleCode(condition.getAppDetachModule()));
		List<String> currentDeptUserSqlwhereList = new ArrayList<>();
		if (StringUtils.isNotBlank(appSqlwhere)) {
			// appSqlwhere is a predicate tail placed after the column, for example "in (…)" gives
			// "employee.id in (…)".
			currentDeptUserSqlwhereList.add(String.format("employee.id %s",appSqlwhere));
		}
		if(StringUtils.isNotBlank(extSqlwhere)) {
			// extSqlwhere is read as the contents of a department IN list.
			currentDeptUserSqlwhereList.add(String.format("department in (%s)",extSqlwhere));
		}
		if(condition.isExcludeDls()) {
			currentDeptUserSqlwhereList.add(" employee.SEC_LEVEL >= 0 ");
		}
		if(condition.isExcludeNoneAccount()) {
			currentDeptUserSqlwhereList.add(" employee.USER_ID IS NOT NULL ");
		}
		String resultSqlwhere = HrmCommonUtil.wrapperSqlwhere(currentDeptUserSqlwhereList);

		Map<Long,Long> currentDeptMap =  queryCurrentDeptUser(tenantKey, deptIds, showNoAccount, resultSqlwhere);
		// Sums direct counts and, when includeSub is set, the sub-department counts per
		// department. For example, 3 direct and 5 from the sub query give 8. A department found
		// only in the sub query still appears.
		Map<Long,Long> totalMap = new HashMap<>();
		//包含当前部门用户数
		currentDeptMap.forEach((k, v) -> {
			Long num = Util.getLongValue(totalMap.get(k), 0L);
			totalMap.put(k, v + num);
		});
		// 加载包含子部门用户数
		if (includeSub) {
			// The same filters as above, rewritten with the "e" alias that the sub-department
			// query uses.
			List<String> subDeptCountSqlwhereList =  new ArrayList<>();
			if (StringUtils.isNotBlank(appSqlwhere)) {
				subDeptCountSqlwhereList.add(String.format("e.id %s",appSqlwhere));
			}
			if(StringUtils.isNotBlank(extSqlwhere)) {
				subDeptCountSqlwhereList.add(String.format("e.department in (%s)",extSqlwhere));
			}
			if(condition.isExcludeDls()) {
				subDeptCountSqlwhereList.add(" e.SEC_LEVEL >= 0 ");
			}
			if(condition.isExcludeNoneAccount()) {
				subDeptCountSqlwhereList.add(" e.USER_ID IS NOT NULL ");
			}
			String resultSubSqlwhere = HrmCommonUtil.wrapperSqlwhere(subDeptCountSqlwhereList);
			Map<Long, Long> subDeptCountMap = queryUserCountByDepartIdsWithSubs(tenantKey, deptIds, showNoAccount, resultSubSqlwhere);
			subDeptCountMap.forEach((k,v) -> {
				Long num = Util.getLongValue(totalMap.get(k), 0L);
				totalMap.put(k, v+num);
			});
		}
		return totalMap;
	}

	@Override
	public Map<Long, Long> queryDeptUserCountWithLoadAll(String tenantKey, List<Long> deptIds) {
		return queryDeptUserCountByCondition(tenantKey, new HrmDeptUserCountCondition().setDeptIds(deptIds).setShowNoAccount(false).setIncludeSub(true));
	}

	@Override
	public Map<Long, Integer> countGroupSubcompanyEmp(List<Long> idList, String tenantKey) {
		List<HrmEmpOrgCountEntity> orgcounts = hrmCommonEmployeeDao.countGroupSubcompanyEmp(idList,tenantKey);
		// A repeated id in the counts makes toMap throw.
		return orgcounts.stream().collect(Collectors.toMap(HrmEmpOrgCountEntity::getId, HrmEmpOrgCountEntity::getCount));
	}

	@Override
	public List<HrmEmployee> getBelongtoEmployeesByEmpId(Long employeeId, String tenantKey){
		// Calls go through the registered bean for the interface rather than directly on this
		// instance.
		HrmCommonEmployeeService hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
		// Returns accounts of type 1 whose belongto is the given employee, limited to normal or
		// invited status.
		List<HrmEmployee> belongtoEmployees = hrmCommonEmployeeService.queryEmpsByCondidtion(
				new HrmOrgEmpCondition().setTenantKey(tenantKey).setAccounttype(1).setUserStatusList(Lists.newArrayList(UserStatus.normal, UserStatus.invited))
						.setTypeList(Arrays.asList("external", "inside")).setBelongto(employeeId), HrmConditionResultType.BEAN.name());
		return belongtoEmployees;
	}

	@Override
	public Map<Long, List<HrmEmployee>> getBelongtoEmployeesByUserId(Long userId){
		Map<Long, List<HrmEmployee>> belongtoEmployees = new HashMap<>();
		HrmCommonEmployeeService hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
		// Finds type-0 accounts for the user. The -9999..9999 range lets any security level
		// through.
		List<HrmEmployee> employees = hrmCommonEmployeeService.queryEmpsByCondidtion(
				new HrmOrgEmpCondition().setUserIds(Arrays.asList(userId)).setUserStatusList(Lists.newArrayList(UserStatus.normal, UserStatus.invited))
						.setTypeList(Arrays.asList("external", "inside")).setSecLevelRange(new HrmCommonRange<Integer>().setFrom(-9999).setTo(9999)).setAccounttype(0), HrmConditionResultType.BEAN.name());
		if (null != employees) {
			for (HrmEmployee employee : employees) {
				List<HrmEmployee> emps = hrmCommonEmployeeService.queryEmpsByCondidtion(
						new HrmOrgEmpCondition().setTenantKey(employee.getTenantKey())
								.setUserStatusList(Lists.newArrayList(UserStatus.normal, UserStatus.invited))
								.setTypeList(Arrays.asList("external", "inside")).setSecLevelRange(new HrmCommonRange<Integer>().setFrom(-9999).setTo(9999)).setAccounttype(1)
								.setBelongto(employee.getId()), HrmConditionResultType.BEAN.name());
				// The main account is put first only when it has belonging accounts. Otherwise the
				// query result is stored as it came back.
				if (null != emps && emps.size() > 0) {
					emps.add(0, employee);
				}
				// Keyed by employee id, so each main account of the user gets its own entry.
				belongtoEmployees.put(employee.getId(), emps);
			}
		}
		return belongtoEmployees;
	}

	@Override
	public List<Long> getEmpHasSlaverByIds(List<Long> ids, String tenantKey){
		List<Long> masters = Lists.newArrayList();
		// Empty ids or a blank tenant gives an empty list without a query.
		if (CollectionUtils.isEmpty(ids) || StringUtils.isBlank(tenantKey)) {
			return masters;
		}
		return hrmCommonEmployeeDao.getEmpHasSlavers(tenantKey, ids);
	}

	@Override
	public <T> List<T> getEmployeesByOutkey(List<String> outkeys, HrmConditionResultType resultType) {
		// Defaults to returning ids only.
		if (resultType == null) {
			resultType = HrmConditionResultType.ID;
		}
		QueryWrapper<HrmEmployee> queryWrapper = new QueryWrapper<>();
		if (resultType.equals(HrmConditionResultType.ID)) {
			// In ID mode only the id column is selected, so other fields on the loaded beans are
			// not filled.
			queryWrapper.select("id");
		}
		queryWrapper.lambda().in(HrmEmployee::getOutkey, outkeys);
		List<HrmEmployee> employees = hrmCommonEmployeePlusService.list(queryWrapper);
		// No match gives null, not an empty list.
		if (CollectionUtils.isEmpty(employees)) {
			return null;
		}
		if (resultType.equals(HrmConditionResultType.ID)) {
			return (List<T>) employees.stream().map(HrmEmployee::getId).collect(Collectors.toList());
		}
		return (List) employees;
	}
}
