package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.authority.enums.appdetach.AppDetachModuleCode;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.dao.HrmCommonPositionDao;
import com.zalmevel.common.hrm.dialect.HrmDbDialectSqlServiceFactory;
import com.zalmevel.common.hrm.domain.employee.EmpLinkType;
import com.zalmevel.common.hrm.dto.appdetach.HrmAppDetachCondition;
import com.zalmevel.common.hrm.dto.emp.HrmEmpResourceBuildDto;
import com.zalmevel.common.hrm.dto.emp.param.HrmEmpQueryParam;
import com.zalmevel.common.hrm.dto.enums.friend.HrmFriendSupplyType;
import com.zalmevel.common.hrm.dto.req.GetEmployeeByKeywordsReq;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.manage.HrmCommonAppDetachHandler;
import com.zalmevel.common.hrm.service.HrmCommonBaseServiceImpl;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonPositionPlusService;
import com.zalmevel.common.hrm.service.HrmCommonUserSettingService;
import com.zalmevel.common.hrm.service.employee.HrmEmployeeResourceService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDlsUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.domain.user.relation.SimpleUserRelation;
import com.zalmevel.teams.security.EncodeUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.EnumUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonEmployeeServiceImpl extends HrmCommonBaseServiceImpl implements HrmCommonEmployeeService {
	@Lazy
	@Autowired
	private HrmCommonEmployeeDao hrmCommonEmployeeDao;
	@Autowired
	private HrmCommonPositionDao hrmCommonPositionDao;
	@Autowired
	private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;
	@Autowired
	private HrmCommonUserSettingService hrmCommonUserSettingService;
	@Autowired
	private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;
	@Autowired
	private HrmDbDialectSqlServiceFactory dbDialectSqlServiceFactory;

	@Autowired
	private HrmCommonPositionPlusService hrmCommonPositionPlusService;
	@Autowired
	private HrmEmployeeResourceService hrmEmployeeResourceService;
	@Autowired
	private HrmDlsUtil hrmDlsUtil;
	@Autowired
	private HrmCommonAppDetachHandler hrmCommonAppDetachHandler;

	/**
	 * 查询直接下属
	 */
	public List<SimpleEmployee> queryAllDirectUnder(HrmQueryParam queryParam, String tenantKey,
			com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page) {
		// Missing params or a blank tenant return null, not an empty list.
		if (null == queryParam || StringUtils.isBlank(tenantKey))
			return null;
		SimpleEmployee currentUser = queryParam.getCurrentUser();
		Long empId = queryParam.getTargetId();
		boolean preloadChildren = queryParam.isPreloadChildren();
		List<SimpleEmployee> list = null;
		List<SimpleEmployee> removeList = Lists.newArrayList();
		// preloadChildren selects the direct-subordinate query; otherwise the query for all
		// subordinates is used.
		if(preloadChildren){
			list = hrmCommonEmployeeDao.getAllDirectSubs(empId, tenantKey,page);
		}else{
			list = hrmCommonEmployeeDao.getAllSubs(empId, tenantKey,page);
		}
		
		if (CollectionUtils.isEmpty(list)) {
			return list;
		}
		// 是否开放访问
		List<EmpLinkType> relations = Lists.newArrayList();
		relations.add(EmpLinkType.openaccess);
		// The relation list is reused and cleared between lookups, so each lookup sees only its
		// own link types.
		List<Long> openAccessIds = hrmCommonEmployeeDao.getCidByRelation(empId, null, relations, tenantKey);
		// 是否是上司助理
		relations.clear();
		relations.add(EmpLinkType.assistant);
		List<Long> assistantIds = hrmCommonEmployeeDao.getCidByRelation(empId, null, relations, tenantKey);
		relations.clear();
		relations.add(EmpLinkType.senior);
		relations.add(EmpLinkType.othersenior);
		List<Long> seniorIds = hrmCommonEmployeeDao.getCidByRelation(empId, null, relations, tenantKey);
		Map<Long, List<Long>> maps = this.buildPidCid(list, tenantKey);
		for (SimpleEmployee subordinate : list) {
			// An open-access subordinate that is not in seniorIds skips the remaining checks,
			// including the subordinate flag. When seniorIds holds it or is null, it is removed
			// unless the target is the current user.
			if (null != openAccessIds && openAccessIds.contains(subordinate.getId())) {
				if (null != seniorIds && !seniorIds.contains(subordinate.getId())) {
					continue;
				} else {
					// empId and currentUser must be non-null here, or compareTo/getId throws.
					if (empId.compareTo(currentUser.getId()) != 0) {
						removeList.add(subordinate);
					}
				}
			}
			if ((null != assistantIds && assistantIds.contains(subordinate.getId()))) {
				if (empId.compareTo(currentUser.getId()) != 0) {
					removeList.add(subordinate);
				}
			}

			if ((null != maps && maps.containsKey(subordinate.getId()))) {
				subordinate.setSubordinate(true);
			}
		}
		// Removal happens after the loop because removing inside the for-each would throw
		// ConcurrentModificationException.
		if (removeList.size() > 0)
			list.removeAll(removeList);

		return list;
	}


	private Map<Long, List<Long>> buildPidCid(List<SimpleEmployee> users, String tenantKey) {
		Map<Long, List<Long>> maps = Maps.newHashMap();
		if (CollectionUtils.isEmpty(users) || StringUtils.isBlank(tenantKey))
			return maps;
		List<Long> userIds = Lists.newArrayList();
		for (SimpleEmployee user : users) {
			userIds.add(user.getId());
		}
		return maps;
	}

	
	@Override
	public List<Long> getInvUserIds(Long userId, String tenantKey) {
		// A missing user id is taken from the context. A lookup failure is only logged and leaves
		// userId null.
		if (null == userId) {
			try {
				userId = HrmContextUtil.getCurrentUser().getEmployeeId();
			} catch (Exception e) {
				logger.info("不可见人员查询缺失当前操作人员Id");
			}

		}
		if (StringUtils.isBlank(tenantKey)) {
			tenantKey = HrmContextUtil.getCurrentTenantKey();

		}
		if (null != userId && StringUtils.isNotBlank(tenantKey)) {
			List<Long> invIds = hrmCommonUserSettingService.queryInvisibleUserId(userId, tenantKey);
			return CollectionUtils.isEmpty(invIds) ? new ArrayList<>() : invIds;
		}
		// Without both a user id and a tenant, there is no invisible filter: an empty list.
		return new ArrayList<>();
	}

	@Override
	public List<SimpleEmployee> queryEmpForIm(String tenantKey, Long employeeId,GetEmployeeByKeywordsReq param) {
		if (StringUtils.isBlank(tenantKey)) {
			return new ArrayList<>();
		}
		HrmEmpQueryParam queryParam = new HrmEmpQueryParam();
		// A null keyword becomes "" and surrounding spaces are dropped before the LIKE condition
		// is built.
		String keyword = Optional.ofNullable(param.getKeyword()).map(String::trim).orElse("");
		String keywordSql = HrmCommonUtil.generateSuitableLikeSql(Arrays.asList("E.USERNAME", "E.PINYIN", "E.LOGOGRAM",
				"E.MOBILE", "E.TELEPHONE", "E.EMAIL", "E.JOB_NUM"), keyword, "full", "OR");
		// A blank condition is skipped so that no empty fragment is added to the WHERE clause.
		if(StringUtils.isNotBlank(keywordSql)){
			queryParam.getSqlList().add(keywordSql);
		}
		String disableAppDetach = Util.null2String(param.getDisableAppDetach()).trim();
		// App detach applies unless the flag is exactly "1" after trimming; a null flag counts as
		// enabled.
		if(!"1".equals(disableAppDetach)){
			String appDetachModule = Util.null2String(param.getAppDetachModule());
			// An unknown module name gives a null module code, because EnumUtils.getEnum returns
			// null for names it does not match.
			String appDetachSql = hrmCommonAppDetachHandler.buildEmpSqlwhere(new HrmAppDetachCondition()
					.setTenantKey(tenantKey).setEmployeeId(employeeId).setAlias("E")
					.setFieldName("ID").setViewFriend(true).setFriendSupplyType(HrmFriendSupplyType.allWithFriendDelMe.name())
					.setAppDetachModuleCode(EnumUtils.getEnum(AppDetachModuleCode.class,appDetachModule)));
			if(StringUtils.isNotBlank(appDetachSql)){
				queryParam.getSqlList().add(appDetachSql);
			}
		}
		// 返回结果中指定的顺序应该是：dsporder升序，创建时间升序
		String empDspOrder = dbDialectSqlServiceFactory.getInstance().orderByCaseWhenNullAndDefault("E.DSPORDER", 999999);
		// Creation time breaks ties between equal display orders.
		queryParam.setSortSql(" "+empDspOrder+", E.create_time ");
		// Falls back to searchCount when pageSize is null. If both are null, unboxing throws.
		int pageSiz = param.getPageSize() == null ? param.getSearchCount() : param.getPageSize();
		// The requested page number is used only together with a page size; otherwise page 1 is
		// read.
		int pageNo = param.getPageSize() == null || param.getPageNo() == null ? 1 : param.getPageNo();
		Page<SimpleEmployee> page = new Page<>(pageNo, pageSiz);
		// The total count query is skipped, so only this page's records are available.
		page.setSearchCount(false);
		HrmEmpResourceBuildDto buildDto = new HrmEmpResourceBuildDto().setBuildAvatar(true).setBuildDepartment(true).setBuildPosition(true);
		hrmEmployeeResourceService.pageQueryByCondition(page, tenantKey, employeeId, buildDto, queryParam);
		return page.getRecords();
	}

	@Override
	public List<SimpleEmployee> getAllSubordinates(Long employeeId, String tenantKey) {
		// Only a null tenant is replaced from the context; a blank string is passed through.
		if (tenantKey == null) {
			tenantKey = HrmContextUtil.getCurrentTenantKey();
		}
		List<SimpleEmployee> employees = hrmCommonEmployeeDao.getAllSubordinates(employeeId,tenantKey);
		return employees;
	}

	@Override
	public List<Long> getAllSubordinateIds(Long employeeId, String tenantKey) {
		// Only a null tenant is replaced from the context; a blank string is passed through.
		if (tenantKey == null) {
			tenantKey = HrmContextUtil.getCurrentTenantKey();
		}
		List<Long> employees = hrmCommonEmployeeDao.getAllSubordinateIds(employeeId,tenantKey);
		return employees;
	}

	@Override
	public List<String> queryUsersPinyin(HrmQueryParam queryParam, String tenantKey) {
		if (null == queryParam || StringUtils.isBlank(tenantKey))
			return null;
		SimpleEmployee currentUser = queryParam.getCurrentUser();
		SimpleEmployee employee = queryParam.getParamUser();
		boolean isContainsSuperior = queryParam.isContainsSub();

		if (null == employee) {
			employee = new SimpleEmployee();
		}

		String type = queryParam.getType() == null ? "" : queryParam.getType().name();
		// currentUser must be non-null.
		List<Long> invIds = this.getInvUserIds(currentUser.getId(), tenantKey);
		if (!CollectionUtils.isEmpty(employee.getRangeDeptIds())) {
			// Range departments are widened in place with their child departments, which changes
			// the caller's paramUser.
			List<Long> cids = hrmCommonDepartLinkPlusService.findCidByPid(employee.getRangeDeptIds(), tenantKey);
			employee.getRangeDeptIds().addAll(cids);
			// Employees of those departments are appended to existing rangeIds rather than
			// replacing them.
			List<Long> employeeIds = this.getEmployeeIdsByTenantDepts(employee.getRangeDeptIds(),tenantKey);
			if (!CollectionUtils.isEmpty(employeeIds)) {
				if (CollectionUtils.isEmpty(employee.getRangeIds()))
					employee.setRangeIds(employeeIds);
				else {
					List<Long> rangeIdsTemp = employee.getRangeIds();
					rangeIdsTemp.addAll(employeeIds);
					employee.setRangeIds(rangeIdsTemp);
				}

			}

		}
		List<String> indexs = null;

		if (StringUtils.isNotEmpty(type)) {
			// Only the filter matching the type is kept. Any type other than position or grade,
			// including department, clears position and grade.
			if (type.equals("position")) {
				employee.setDepartment(null);
				employee.setGrade(null);
			} else if (type.equals("grade")) {
				employee.setDepartment(null);
				employee.setPosition(null);
			} else {
				employee.setPosition(null);
				employee.setGrade(null);
			}
			List<Long> ids = Lists.newArrayList();
			List<UserStatus> statuses = Lists.newArrayList();
			statuses.add(UserStatus.normal);
			statuses.add(UserStatus.invited);
			// Normal and invited are always included. Unavailable is added only when no explicit
			// status is set; otherwise the explicit status is added and may repeat one already
			// listed.
			if (null == employee.getStatus()) {
				statuses.add(UserStatus.unavailable);
			}
			if (null != employee.getStatus()) {
				statuses.add(employee.getStatus());
			}
			employee.setStatuses(statuses);
			List<Long> queryIds = null;
			Long targetId = null;
			// Without a given department, the tenant's top department is used. With isContainsSub,
			// its child departments are added.
			if (type.equals("department")) {
				if (employee.getDepartment() != null) {
					targetId = employee.getDepartment().getId();
				} else {
					// The tenant comes from the employee object, not from the tenantKey argument.
					targetId = hrmCommonDepartmentPlusService.findTopDepartment(employee.getTenantKey()).getId();
				}
				if (isContainsSuperior) {
					queryIds = hrmCommonDepartLinkPlusService.findCidByPid(Collections.singletonList(targetId),
							employee.getTenantKey());
				}
			} else if (type.equals("position")) {
				if (employee.getPosition() != null) {
					targetId = employee.getPosition().getId();
				} else {
					targetId = hrmCommonPositionPlusService.findTop(employee.getTenantKey()).getId();
				}
				if (isContainsSuperior) {
					queryIds = hrmCommonPositionDao.findCIdsByParent(targetId, employee.getTenantKey());
				}
			}
			// For grade and other types targetId stays null, so ids can be empty.
			if (null != targetId) {
				ids.add(targetId);
			}
			if (!CollectionUtils.isEmpty(queryIds)) {
				ids.addAll(queryIds);
			}
			indexs = hrmCommonEmployeeDao.findPinyinByTypeIndex(employee, statuses, ids, type, invIds);
		} else {
			// Without a type, no id filter is built; the same status rules apply in a different
			// order.
			List<Long> ids = Lists.newArrayList();
			List<UserStatus> statuses = Lists.newArrayList();
			if (null != employee.getStatus()) {
				statuses.add(employee.getStatus());
			}
			statuses.add(UserStatus.normal);
			statuses.add(UserStatus.invited);
			if (null == employee.getStatus()) {
				statuses.add(UserStatus.unavailable);
			}
			employee.setStatuses(statuses);
			indexs = hrmCommonEmployeeDao.findPinyinIndex(employee, statuses, ids, invIds);
		}
		return indexs;

	}

	@Override
	public List<SimpleEmployee> queryOtherUsers(HrmQueryParam queryParam, String tenantKey,
			com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page) {
		if (null == queryParam || StringUtils.isBlank(tenantKey))
			return null;
		SimpleEmployee currentUser = queryParam.getCurrentUser();
		SimpleEmployee employee = queryParam.getParamUser();
		String othertype = queryParam.getOthertype();
		Long empId = queryParam.getTargetId();
		queryParam.isUserState();

		if (null == employee) {
			employee = new SimpleEmployee();
		}
		// Hidden ids combine the current user's invisible settings with both caller-supplied
		// lists.
		List<Long> browserInvIds = employee.getInvIds();
		List<Long> invIds = getInvUserIds(currentUser.getId(), tenantKey);
		if (CollectionUtils.isNotEmpty(browserInvIds)) {
			invIds.addAll(browserInvIds);
		}
		if (CollectionUtils.isNotEmpty(queryParam.getInvIds())) {
			invIds.addAll(queryParam.getInvIds());
		}
		// Unlike the pinyin queries, unavailable users are never included here.
		List<UserStatus> status = Lists.newArrayList();
		if( null != employee && null != employee.getStatus() ){
			status.add(employee.getStatus());
		}
		status.add(UserStatus.normal);
		status.add(UserStatus.invited);
		employee.setStatuses(status);
		SimpleUserRelation userRelation = new SimpleUserRelation();
		// The current user is set as the follower side of the relation used by the query.
		userRelation.setFans(new SimpleEmployee(currentUser.getId()));
		employee.setUserRelation(userRelation);
		employee.setStrList(new ArrayList<>());
		// For "myfollow", when DLS users are not requested and excludeDls holds, only rows with
		// SEC_LEVEL >= 0 are returned.
		if ("myfollow".equals(othertype) &&  !queryParam.isContainDls() && hrmDlsUtil.excludeDls(tenantKey, currentUser.getEmployeeId())) {
			employee.getStrList().add(" E.SEC_LEVEL >= 0 ");
		}
		hrmCommonEmployeeDao.pageQueryOtherUsers(employee, othertype, empId,
				invIds, tenantKey, page);
		// Results are written into page; each record gets a key encoded from its email.
		if(!CollectionUtils.isEmpty(page.getResult())) {
			for(SimpleEmployee emp : page.getResult()) {
				String email = emp.getEmail();
				String key = EncodeUtils.encode(email);
				emp.setKey(key);
			}
		}
		return null;
	}

	@Override
	public List<String> queryOtherUsersPinyin(HrmQueryParam queryParam, String tenantKey) {
		if (null == queryParam || StringUtils.isBlank(tenantKey))
			return null;
		SimpleEmployee currentUser = queryParam.getCurrentUser();
		SimpleEmployee employee = queryParam.getParamUser();
		String othertype = queryParam.getOthertype();
		Long empId = queryParam.getTargetId();
		// A missing paramUser gives an empty list. A missing othertype or target id gives null
		// instead.
		if (null == employee) {
			return Lists.newArrayList();
		}
		if (StringUtils.isNotEmpty(othertype) && null != empId) {
			List<UserStatus> statuses = Lists.newArrayList();
			statuses.add(UserStatus.normal);
			statuses.add(UserStatus.invited);
			if (null == employee.getStatus()) {
				statuses.add(UserStatus.unavailable);
			}
			if (null != employee.getStatus()) {
				statuses.add(employee.getStatus());
			}
			employee.setStatuses(statuses);
			employee.setStrList(new ArrayList<>());
			if ("myfollow".equals(othertype) && !queryParam.isContainDls() && hrmDlsUtil.excludeDls(tenantKey, currentUser.getEmployeeId())) {
				employee.getStrList().add(" E.SEC_LEVEL >= 0 ");
			}
			List<String> temps = hrmCommonEmployeeDao.queryOtherUsersPinyin(employee, othertype, empId,
					this.getInvUserIds(currentUser.getId(), tenantKey), tenantKey);
			return temps;
		}
		return null;

	}

	@Override
	public com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> pageQuerySimpleEmployeeByDept(SimpleEmployee user, Boolean isContainsSub,
			SimpleEmployee currentUser, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page, Boolean extra,String index) {
		// currentUser must be non-null; its id, tenant and admin flags are read below.
		if (user == null) {
			user = new SimpleEmployee();
		}
		List<Long> ids = Lists.newArrayList();
		List<UserStatus> status = Lists.newArrayList();

		SimpleUserRelation userRelation = new SimpleUserRelation();
		userRelation.setFans(currentUser);

		Long deptId = null;
		List<Long> queryIds = null;
		if (user.getDepartment() != null) {
			deptId = user.getDepartment().getId();
		} else {
			deptId = hrmCommonDepartmentPlusService.findTopDepartment(user.getTenantKey()).getId();
		}
		// isContainsSub is unboxed, so a null value throws.
		if (isContainsSub) {
			queryIds = hrmCommonDepartLinkPlusService.findCidByPid(Collections.singletonList(deptId),
					user.getTenantKey());
		}
		if (null != deptId) {
			ids.add(deptId);
		}
		if (CollectionUtils.isNotEmpty(queryIds)) {
			ids.addAll(queryIds);
		}
		// The department is cleared after its id moves into ids, so the query filters by ids
		// alone.
		user.setDepartment(null);
		if(user.getStatus() == null || "null".equals(user.getStatus())) {
			status.add(UserStatus.unavailable);
		}
		if(null != user.getStatus()) {
			status.add(user.getStatus());
		}
		
		status.add(UserStatus.normal);
		status.add(UserStatus.invited);
		// The status is cleared after it moves into the status list, so it is not applied a second
		// time as a single value.
		user.setStatus(null);
		// Admins, and classify admins on the setting view, bypass the invisible list. Everyone
		// else is filtered by the current user's invisible ids.
		if (currentUser.isAdmin()) {
			hrmCommonEmployeeDao.pageQuerySimpleEmployeeByDepts(user, ids, status,
					null, extra, index,userRelation, page);
		} else if (currentUser.isClassifyAdmin()) {
			if (user.isSetting()) {
				hrmCommonEmployeeDao.pageQuerySimpleEmployeeByDepts(user, ids, status,
						null,extra, index, userRelation,page);
			} else {
				hrmCommonEmployeeDao.pageQuerySimpleEmployeeByDepts(user, ids, status,
						this.getInvUserIds(currentUser.getId(),currentUser.getTenantKey()),extra, index,userRelation, page);
			}
		} else {
			hrmCommonEmployeeDao.pageQuerySimpleEmployeeByDepts(user, ids, status,
					this.getInvUserIds(currentUser.getId(),currentUser.getTenantKey()), extra, index,userRelation, page);
		}
		page.getResult();
		return page;

	}

}
