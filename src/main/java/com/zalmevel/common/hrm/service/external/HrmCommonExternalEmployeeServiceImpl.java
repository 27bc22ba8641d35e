/*
 * Serves external contacts, meaning employees of the external type. It looks them up, searches and
 * pages them, and turns them into messaging users (EMUser), avatar links and suggestion lists.
 * Simple lookups go straight to the DAO. Paging builds an HrmOrgEmpCondition from filters and raw
 * SQL fragments and hands it to the common employee service. Keyword search merges two sources and
 * removes duplicate ids, and the suggestion query stitches "top ten" rows and ordinary suggestions
 * across pages. The account-type query resolves a main account, gathers its related accounts and
 * joins their external records and CRM browser data. The current user and tenant come from getters
 * in the base class.
 */
package com.zalmevel.common.hrm.service.external;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmTenantInfo;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.cache.innerface.HrmTenantImCidCache;
import com.zalmevel.common.hrm.dao.HrmCommonExternalEmpDao;
import com.zalmevel.common.hrm.domain.external.HrmCommonEmployeeExternal;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrder;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmEmployeeExternalSqlCondition;
import com.zalmevel.common.hrm.dto.external.HrmComExternalInfo;
import com.zalmevel.common.hrm.dto.external.HrmCommonEmployeeExternalFullInfo;
import com.zalmevel.common.hrm.dto.external.HrmExternalCondition;
import com.zalmevel.common.hrm.dto.external.HrmExternalEmpContidition;
import com.zalmevel.common.hrm.dto.share.HrmCommonShareType;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.EMAvatar;
import com.zalmevel.common.hrm.entity.EMUser;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.entity.HrmCommonSearchConditions;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.manage.share.HrmCommonShareHandler;
import com.zalmevel.common.hrm.service.HrmCommonBaseServiceImpl;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.transformation.HrmEmpConvertUtil;
import com.zalmevel.common.hrm.transformation.dto.HrmEmpConvertParam;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.hrm.util.HrmComWeaResultUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmPageUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.employee.HrmImCidUtil;
import com.zalmevel.common.hrm.util.sql.HrmEmployeeExternalSqlBuilderUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.base.hrm.util.HrmCacheType;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.EmployeeExternal;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Spring service whose fields are all injected collaborators, so calls share no mutable state
 * through the instance.
 */
@Service
public class HrmCommonExternalEmployeeServiceImpl extends HrmCommonBaseServiceImpl
	implements HrmCommonExternalEmployeeService {

	@Lazy
	@Autowired
	private HrmCommonExternalEmpDao hrmCommonExternalEmpDao;

	@RpcReference
	private RemoteTenantService tenantHttpInvokerService;

	/**
	 * Resolves a SimpleEmployee by id; several queries below read that employee's type from it
	 * before calling the DAO.
	 */
	@Lazy
	@Autowired
	private HrmCommonUtil hrmCommonUtil;

	@Autowired
	private HrmImCidUtil hrmImCidUtil;

	@Autowired
	private HrmComInfoCacheHandler hrmComInfoCacheHandler;

	@Autowired
	private HrmTenantImCidCache hrmTenantImCidCache;

	@Autowired
	private HrmCommonEmployeeService hrmCommonEmployeeService;

	@Autowired
	private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;

	/**
	 * Supplies the employee-external records keyed by user id that
	 * queryEmpListForAccountTypeByExtEmployee joins onto its result.
	 */
	@Autowired
	private HrmCommonEmployeeExternalService commonEmployeeExternalService;

	/**
	 * Produces the normal2external sharing restriction that pageMyExternal adds as a SQL fragment.
	 */
	@Autowired
	private HrmCommonShareHandler hrmCommonShareHandler;

	@Autowired
	private ComInfoCache comInfoCache;

	/**
	 * Holds per-tenant config flags; pageMyExternal reads one of them to choose how names are
	 * matched.
	 */
	@Autowired
	private HrmBaseCache hrmBaseCache;


	/**
	 * Passes the ids straight to the DAO, with no null or empty guard, unlike queryEMUsersWithIds.
	 */
	@Override
	public List<SimpleEmployee> queryWithIds(List<Long> externalUserIds) {
		return hrmCommonExternalEmpDao.queryWithIds(externalUserIds);
	}

	/**
	 * Resolves each id on its own through hrmCommonUtil and not through the DAO. It keeps input
	 * order and drops ids that resolve to nothing or to an employee without an id. Duplicate input
	 * ids give duplicate users. Null or empty input returns an empty list at once.
	 */
	@Override
	public List<EMUser> queryEMUsersWithIds(List<Long> externalUserIds) {
		if (null == externalUserIds || externalUserIds.isEmpty()) {
			return new ArrayList<>();
		}
		List<SimpleEmployee> simpleEmployees = new ArrayList<>();
		for (Long externalUserId : externalUserIds) {
			SimpleEmployee simpleEmployee = hrmCommonUtil.getSimpleEmployee(externalUserId);
			if (null != simpleEmployee && null != simpleEmployee.getId()){
				simpleEmployees.add(simpleEmployee);
			}
		}
		return parseEMUsers(simpleEmployees);
	}

	/**
	 * searchCount -1 means no limit, and any other value must be 0 or more. For example, 30 hits
	 * with searchCount 10 return the first 10, as a subList view of the converted list.
	 */
	@Override
	public List<EMUser> queryEMUsersByKeyword(String keyword, int searchCount) {
		List<SimpleEmployee> externalEmployees = queryExternalEmpByKeyword(keyword);
		List<EMUser> externalUsers = parseEMUsers(externalEmployees);
		if (-1 != searchCount && !externalUsers.isEmpty() && externalUsers.size() > searchCount){
			return externalUsers.subList(0, searchCount);
		}else {
			return externalUsers;
		}
	}

	/**
	 * Always returns an HrmAvatarInfos object. It is filled with a name and four URLs only when
	 * the employee exists and has a P5 avatar value; otherwise it stays empty and is never null.
	 */
	@Override
	public HrmAvatarInfos getAvatarByExternalId(Long id) {
		HrmAvatarInfos avatarInfos = new HrmAvatarInfos();
		SimpleEmployee externalEmployee = hrmCommonExternalEmpDao.queryById(id);
		if (null != externalEmployee){
			// A missing avatar or a missing P5 becomes "", so the blank check below skips filling
			// the URLs.
			String avatar = externalEmployee.getAvatar() == null || externalEmployee.getAvatar().getP5() == null ? "" : String.valueOf(externalEmployee.getAvatar().getP5());
			if (StringUtils.isNotBlank(avatar)){
				avatarInfos.setName(externalEmployee.getName());
				avatarInfos.setUrl("/api/file/base/download/" + avatar);
				avatarInfos.setDownloadUrl("/api/file/base/download/" + avatar);
				avatarInfos.setAppDownloadUrl("/api/app/file/base/download/" + avatar);
				avatarInfos.setPreviewUrl("/imageNoauth/" + avatar);
			}
		}
		return avatarInfos;
	}

	/**
	 * Builds the condition for external-type employees in one tenant and runs it through the
	 * common employee service. With onlyCount it returns only a total and an empty list. Otherwise
	 * it returns the requested page, and needCount decides whether the page query also counts.
	 */
	private HrmPage<HrmEmployee> pageMyExternal(HrmCommonSearchConditions condition, int current,
	                                            int pageSize, boolean needCount) {
		String tenantKey = condition.getTenantKey();
		String username = condition.getUsername();
		List<String> externalTypes = condition.getExternalTypes();
		List<List<Long>> inIdGroupList = condition.getInIdGroupList();
		List<Long> orgIds = condition.getOrgIds();
		Long virtualId = condition.getVirtualId();
		boolean containSub = condition.isContainSub();
		boolean nullOrgId = condition.isNullOrgId();
		HrmOrgEmpCondition orgEmpCondition = new HrmOrgEmpCondition()
			.setTenantKey(tenantKey)
			.setTypeList(Lists.newArrayList(EmployeeType.external.name()));

		// A virtual id limits the search to that one virtual organisation.
		if (virtualId != null) {
			orgEmpCondition.setVirtualIds(Lists.newArrayList(virtualId));
		}
		// containSub is applied only when department ids are given; without orgIds it has no
		// effect.
		if (CollectionUtils.isNotEmpty(orgIds)) {
			orgEmpCondition.setVirtualDepartmentIds(orgIds);
			orgEmpCondition.setContainSubordinates(containSub);
		}
		orgEmpCondition.setNullVirtualOrg(nullOrgId);
		// The tenant flag externalEmpRightLike selects the right-like name list. When the flag is
		// off, the plain like list is used and pinyin matching is turned on.
		if (StringUtils.isNotBlank(username)) {
			boolean isRightLike = hrmBaseCache.checkConfigOpen(tenantKey, HrmCacheType.externalEmpRightLike);
			if (isRightLike) {
				orgEmpCondition.setNameRightLikeList(Lists.newArrayList(username));
			}else{
				orgEmpCondition.setNameLikeList(Lists.newArrayList(username));
				orgEmpCondition.setNameLinkSupportPinyin(true);
			}
		}
		// Collects raw SQL fragments that HrmSqlUtil.wrapperSqlwhere joins into one sqlwhere. When
		// both the type filter and the share filter add nothing, no sqlwhere is set.
		List<String> sqlwhereList = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(externalTypes)) {
			String externalSql = HrmEmployeeExternalSqlBuilderUtil.buildByCondtion(
				new HrmEmployeeExternalSqlCondition().setTenantKey(tenantKey).setTypeList(externalTypes), "USER_ID");
			if (StringUtils.isNotBlank(externalSql)) {
				// The subquery selects USER_ID, so it filters employee ids by their
				// external-record type.
				sqlwhereList.add(String.format(" id in (%s) ", externalSql));
			}
		}
		// Adds the normal2external sharing limit on employee.id. A blank result adds no limit.
		String genInSqlwhere = hrmCommonShareHandler.genInSqlwhere("employee", "id",
			HrmCommonShareType.normal2external);
		if (StringUtils.isNotBlank(genInSqlwhere)) {
			sqlwhereList.add(genInSqlwhere);
		}
		if (CollectionUtils.isNotEmpty(sqlwhereList)) {
			orgEmpCondition.setSqlwhere(HrmSqlUtil.wrapperSqlwhere(sqlwhereList));
		}
		// The id groups are passed as partition ids, and the condition matches within these
		// groups.
		if (CollectionUtils.isNotEmpty(inIdGroupList)) {
			orgEmpCondition.setPartionIds(inIdGroupList);
		}
		// Rows are ordered by create_time so that pages keep a stable order.
		orgEmpCondition.setOrderList(Lists.newArrayList(new HrmCommonOrder().setName("create_time")));
		boolean onlyCount = condition.isOnlyCount();
		HrmPage<HrmEmployee> hrmPage = null;
		// The count path skips the page query. It sets an empty data list so callers can still
		// iterate the records.
		if (onlyCount) {
			int total = hrmCommonEmployeeService.countEmpsByCondition(orgEmpCondition);
			hrmPage = new HrmPage<HrmEmployee>();
			hrmPage.setTotal(total);
			hrmPage.setData(new ArrayList<>());
		} else {
			// needCount goes through to pageEmpsByCondtion; HrmPageUtil.transTo converts that page
			// into an HrmPage.
			hrmPage =
				HrmPageUtil.transTo(hrmCommonEmployeeService.pageEmpsByCondtion(orgEmpCondition, current, pageSize, needCount));
		}
		
		
		return hrmPage;
	}
	
	/**
	 * The public overload always asks for a total count.
	 */
	@Override
	public HrmPage<HrmEmployee> pageMyExternal(HrmCommonSearchConditions condition, int current, int pageSize) {
		return pageMyExternal(condition, current, pageSize, true);
	}

	/**
	 * Merges the current user's IM-related contacts with an employee search for the keyword. Both
	 * sources may return null or an empty list.
	 */
	@Override
	public List<SimpleEmployee> queryExternalEmpByKeyword(String keyword) {
		List<SimpleEmployee> data = new ArrayList<>();
		List<SimpleEmployee> simpleEmployees = getExternalFromIm(keyword);
		if (null != simpleEmployees && !simpleEmployees.isEmpty()){
			data.addAll(simpleEmployees);
		}
		List<SimpleEmployee> result = getExternalFromEmployee(keyword);
		if (null != result && !result.isEmpty()){
			data.addAll(result);
		}
		// The TreeSet compares on getId, so a later entry with an id already present is dropped.
		// IM entries are added first and win. The result comes out sorted by ascending id, and
		// every entry needs a non-null id.
		return data.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(IdEntity::getId))),
			ArrayList::new));
	}

	/**
	 * Null or empty customerIds are not treated as "no result"; the DAO is called with null for
	 * the whole tenant query.
	 */
	@Override
	public List<SimpleEmployee> queryExternalEmpByCustomerIds(List<Long> customerIds,String tenantKey) {
		if (logger.isInfoEnabled()) {
			logger.info("queryExternalEmpByCustomerId 外部联系人查询条件：{}",JSONObject.toJSONString(customerIds));
		}
		if (CollectionUtils.isEmpty(customerIds)) {
			return hrmCommonExternalEmpDao.queryExternalEmpByCustomerIds(null,tenantKey);
		}

		List<SimpleEmployee> simpleEmployees = new ArrayList<>();
		// Keeps each DAO call at 900 ids or fewer. For example, 2000 ids become chunks of 900, 900
		// and 200, so three queries run, and their results are joined without removing duplicates.
		if (customerIds.size() > 900) {
			List<List<Long>> arrCustomerIds = Lists.partition(customerIds, 900);

			for (List<Long> tmpCustomerIds : arrCustomerIds) {
				List<SimpleEmployee> tmpSimpleEmployees = hrmCommonExternalEmpDao.queryExternalEmpByCustomerIds(tmpCustomerIds, tenantKey);
				if (CollectionUtils.isNotEmpty(tmpSimpleEmployees)) {
					simpleEmployees.addAll(tmpSimpleEmployees);
				}
			}

		} else {
			// The chunked path always returns the list built above, while this path returns
			// whatever list the DAO returns.
			simpleEmployees = hrmCommonExternalEmpDao.queryExternalEmpByCustomerIds(customerIds,tenantKey);
		}
		if (logger.isInfoEnabled()) {
			logger.info("queryExternalEmpByCustomerId 外部联系人查询结果：{}",JSONObject.toJSONString(simpleEmployees));
		}
		return simpleEmployees;
	}

	@Override
	public List<SimpleEmployee> queryExternalEmpIdsByCustomerId(Long customerId,String tenantKey) {
		logger.info("queryExternalEmpIdsByCustomerId 外部联系人查询条件：{}",customerId);
		List<SimpleEmployee> simpleEmployees = hrmCommonExternalEmpDao.queryExternalEmpByCustomerId(customerId, tenantKey);
		// The guard skips serialising the result to JSON when info logging is off; the condition
		// above is logged without one.
		if (logger.isInfoEnabled()) {
			logger.info("queryExternalEmpIdsByCustomerId 外部联系人查询结果：{}",JSONObject.toJSONString(simpleEmployees));
		}
		return simpleEmployees;
	}

	@Override
	public List<SimpleEmployee> queryExternalEmpIdsByContactId(Long contactId,String tenantKey) {
		logger.info("queryExternalEmpIdsByContactId 外部联系人查询条件：{}",contactId);
		List<SimpleEmployee> simpleEmployees = hrmCommonExternalEmpDao.queryExternalEmpIdsByContactId(contactId, tenantKey);
		if (logger.isInfoEnabled()) {
			logger.info("queryExternalEmpIdsByContactId 外部联系人查询结果：{}",JSONObject.toJSONString(simpleEmployees));
		}
		return simpleEmployees;
	}

	/**
	 * A blank tenant key returns a new empty list without touching the DAO.
	 */
	@Override
	public List<SimpleEmployee> queryExternalEmpIdsByCondition(String tenantKey, HrmExternalEmpContidition externalEmpContidition) {
		if (StringUtils.isBlank(tenantKey)){
			return Lists.newArrayList();
		}
		return hrmCommonExternalEmpDao.queryExternalEmpIdsByCondition(tenantKey,externalEmpContidition);
	}

	/**
	 * Fills a missing tenant key from the current user and writes it back into the caller's
	 * conditions. It then fetches the page, converts records to SimpleEmployee, translates names
	 * and stores both the total and the rows on the given page, as well as returning the rows.
	 */
	@Override
	public List<SimpleEmployee> pageQueryMyExternalEmp(HrmCommonSearchConditions conditions, Page<SimpleEmployee> page) {
		String tenantKey;
		if (StringUtils.isNotEmpty(conditions.getTenantKey())) {
			tenantKey = conditions.getTenantKey();
		} else {
			tenantKey = getCurrentTenantKey();
			conditions.setTenantKey(tenantKey);
		}
		HrmPage<HrmEmployee> pageData = pageMyExternal(conditions, page.getPageNo(), page.getPageSize(), page.isAutoCount());
		// Superior, grade, position and assistant are left out of the conversion; only the basic
		// employee fields are needed here.
		List<SimpleEmployee> simpleEmployees = HrmEmpConvertUtil.convertToSimpleEmployee(tenantKey, pageData.getRecords(),
			new HrmEmpConvertParam().setIncludeSuperior(false).setIncludeGrade(false)
				.setIncludePosition(false).setIncludeAssistant(false));
		// Replaces each username in place with its EMPLOYEE_NAME translation for the current
		// language, looked up by employee id.
		HrmI18nUtil.batchCovertCommonNameByTableName(simpleEmployees,
			I18nLanguageUtil.getLangId(), tenantKey, HrmMultiLangType.EMPLOYEE_NAME,
			SimpleEmployee::getId, SimpleEmployee::getUsername, SimpleEmployee::setUsername);
		page.setTotalCount(pageData.getTotal());
		page.setResult(simpleEmployees);
		return simpleEmployees;
	}

	@Override
	public List<String> queryMyExternalPinyin(HrmCommonSearchConditions conditions) {
		// The user, tenant and user type come from the current user, not from conditions.
		return hrmCommonExternalEmpDao.queryPinYin(getCurrentUserId(), getCurrentTenantKey(), conditions, getCurrentUser().getType());
	}

	/**
	 * Returns true when the employee belongs to another tenant, compared case-insensitively, or is
	 * of external type in this tenant. For example, tenant key "a" against an employee cached
	 * under "A" with type external gives true from the type check, while the same employee with
	 * any other type gives false. Null or empty input and a cache miss give false.
	 */
	@Override
	public Boolean ifExternalEmpInThisTenant(Long employeeId, String tenantKey) {
		if (null == employeeId || StringUtils.isEmpty(tenantKey)) {
			return false;
		}
		HrmEmployeeComInfo info = hrmComInfoCacheHandler.getCacheById(HrmEmployeeComInfo.class, employeeId);
		if (info == null ) {
			return false;
		}
		// 不同公司为外部
		if (!tenantKey.equalsIgnoreCase(info.getTenant_key())) {
			return true;
		}
		if (EmployeeType.external.name().equals(info.getType())) {
			return true;
		}
		return false;
	}

	@Override
	public List<SimpleEmployee> queryByTenantKey(String tenantKey) {
		if (StringUtils.isEmpty(tenantKey)) {
			tenantKey = getCurrentTenantKey();
		}
		// An empty tenant key falls back to the current tenant; distinct() relies on
		// SimpleEmployee's equals.
		return hrmCommonExternalEmpDao.queryByTenantKey(tenantKey).stream().distinct().collect(Collectors.toList());
	}

	/**
	 * Returns null, not 0, when the tenant is blank, userId is null or the user cannot be
	 * resolved. The count is scoped by the user's employee type.
	 */
	@Override
	public Integer countUserExternals(Long userId, String tenantKey) {
		if (StringUtils.isNotBlank(tenantKey) && userId != null) {
			SimpleEmployee employee = hrmCommonUtil.getSimpleEmployee(userId);
			if (employee != null) {
				return hrmCommonExternalEmpDao.countUserExternals(userId, employee.getType(), tenantKey);
			}
		}
		return null;
	}

	@Override
	public EmployeeExternal getByUserId(Long userId,String tenantKey) {
		return hrmCommonExternalEmpDao.getByUserId(userId, tenantKey);
	}

	@Override
	public List<EmployeeExternal> getByUserIds(List<Long> userIds, String tenantKey) {
		return hrmCommonExternalEmpDao.getByUserIds(userIds, tenantKey);
	}

	/**
	 * Returns null for a null queryParam or a blank tenant. queryParam's current user must be set.
	 * Without keywords, each page shows "top ten" rows first and then fills the remaining slots
	 * with suggestions that exclude every top-ten id read so far. With keywords, it is a plain
	 * paged suggestion query.
	 */
	@Override
	public List<SimpleEmployee> suggestionQuery(HrmQueryParam queryParam, String tenantKey) {
		if (queryParam == null || StringUtils.isBlank(tenantKey)) {
			return null;
		}
		SimpleEmployee currentuser = queryParam.getCurrentUser();
		int pageNo = queryParam.getPageNo();
		int pageSize = queryParam.getPageSize();
		// invIds stays null when there are no top-ten rows, so the suggestion query then gets no
		// exclusion list.
		List<Long> invIds = null;
		if(StringUtils.isBlank(queryParam.getKeywords())){ 
			List<SimpleEmployee> results = Lists.newArrayList();
			int toptensize = 0; 
			int topCount = 0;
			// Top-ten rows are read from the start up to the end of the requested page, so that
			// this page's share of them is known and all of them can be excluded below.
			int start = (Math.max(pageNo, 1) - 1) * pageSize;
			// Math.max treats pageNo 0 as page 1. For pageNo 2 and pageSize 20, start is 20 and up
			// to 40 top rows are read.
			Page<SimpleEmployee> pageTopTen = new Page<SimpleEmployee>(1, start + pageSize);
			List<SimpleEmployee> topTen = Lists.newArrayList();
			List<SimpleEmployee> allTop = queryTopTen(currentuser.getId(), invIds, tenantKey, pageTopTen);
			if(!CollectionUtils.isEmpty(allTop)){
				topCount = allTop.size();
				// When fewer top rows exist than start, Math.min gives an empty slice. With 8 top
				// rows and start 20, the slice is 8..8. Copying it detaches the slice from allTop.
				topTen = Lists.newArrayList(allTop.subList(Math.min(start, topCount), topCount));
				toptensize = topTen.size();
				// A page filled entirely by top rows returns before any suggestion query runs.
				if (toptensize >= pageSize) {
					return topTen;
				} else {
					if (null == invIds) {
						invIds = Lists.newArrayList();
					}
					// All top ids read, not just this page's slice, are excluded, so that
					// suggestions never repeat top rows shown on this page or an earlier one.
					for (SimpleEmployee emp : allTop) {
						if (null != emp && null != emp.getId()) {
							invIds.add(emp.getId());
						}
					}
				}
			} 
			
			// The top-up asks only for the remaining slots, starting after the suggestions shown on
			// earlier pages. For example, pageSize 20 with 8 top-ten hits gives suggestions 1 to 12
			// on page 1 and 13 to 32 on page 2, both excluding those 8 ids.
			final long suggestionOffset = Math.max(0L, (long) start - topCount);
			// Page 1 with size pageSize - toptensize, where the override fixes offset() at
			// suggestionOffset instead of the value Page would work out from page number and size.
			Page<SimpleEmployee> page = new Page<SimpleEmployee>(1, pageSize - toptensize) {
				@Override
				public long offset() {
					return suggestionOffset;
				}
			};
			List<SimpleEmployee> users = Lists.newArrayList();
			// Calls the five-argument overload below; here the keywords are blank.
			users = suggestionQuery(currentuser.getId(), queryParam.getKeywords(), invIds, tenantKey, page);
			if (null != topTen) {
				// Top rows go first and suggestions follow, giving at most pageSize - toptensize
				// suggestions after the slice.
				results.addAll(topTen);
			}
			if (null != users) {
				results.addAll(users);
			}
			return results;
		} else {
			// The keyword path pages normally and, with invIds still null, excludes nothing.
			Page<SimpleEmployee> page = new Page<SimpleEmployee>(pageNo, pageSize);
			return suggestionQuery(currentuser.getId(), queryParam.getKeywords(), invIds, tenantKey, page);
		}

	}

	/**
	 * Finds externals related in IM to the current user's employee id that match the keyword.
	 */
	private List<SimpleEmployee> getExternalFromIm(String keyword) {
		return hrmCommonExternalEmpDao.queryByRelIdFromIm(getCurrentUser().getEmployeeId(), keyword);
	}
	
	private List<SimpleEmployee> getExternalFromEmployee(String keyword) {
		// One page of 99999 rows, so the keyword search is in effect unpaged.
		Page<SimpleEmployee> page = new Page<SimpleEmployee>(1, 99999);
		HrmCommonSearchConditions conditions = new HrmCommonSearchConditions();
		conditions.setUsername(keyword);
		conditions.setTenantKey(this.getCurrentTenantKey());
		return hrmCommonExternalEmpDao.pageQuery(getCurrentUserId(), getCurrentUser().getTenantKey(), conditions, getCurrentUser().getType(), page);
	}
	
	/**
	 * id must resolve to an employee, because its type is read without a null check and passed to
	 * the DAO.
	 */
	public List<SimpleEmployee> queryTopTen(Long id, List<Long> invIds, String tenantKey,
			Page<SimpleEmployee> pageTopTen) {
		SimpleEmployee employee = hrmCommonUtil.getSimpleEmployee(id);
		return hrmCommonExternalEmpDao.queryTopTen(id, invIds, employee.getType(), tenantKey, pageTopTen);
	}
	
	/**
	 * As with queryTopTen, userId must resolve to an employee, because its type is read without a
	 * null check.
	 */
	public List<SimpleEmployee> suggestionQuery(Long userId, String keywords, List<Long> invIds, String tenantKey,
			Page<SimpleEmployee> page) {
		SimpleEmployee employee = hrmCommonUtil.getSimpleEmployee(userId);
		return hrmCommonExternalEmpDao.suggestionQuery(userId, keywords, invIds,employee.getType(), tenantKey, page);
	}

	/**
	 * Converts each employee to an EMUser with name, avatar, pinyin and owner, and send set to 1.
	 * Tenant info is fetched once for each tenant key in this call and kept in tenantMap. When the
	 * tenant info is found, its name becomes the team and its imCid replaces the employee's own.
	 */
	private List<EMUser> parseEMUsers(List<SimpleEmployee> externalEmployees) {
		List<EMUser> emUsers = new ArrayList<>();
		if (null == externalEmployees || externalEmployees.isEmpty()){
			return emUsers;
		}
		Map<String, HrmTenantInfo> tenantMap = Maps.newHashMap();
		for (SimpleEmployee externalEmployee : externalEmployees) {
			EMUser emUser = new EMUser();
			emUser.setId(externalEmployee.getId());
			emUser.setName(externalEmployee.getUsername());
			// The P5 avatar value becomes the string path, or null when there is no avatar or no
			// P5.
			Long avatarPath =  externalEmployee.getAvatar() == null ? null : externalEmployee.getAvatar().getP5();
			String path = avatarPath == null ? null : String.valueOf(avatarPath);
			emUser.setAvatar(new EMAvatar(path, externalEmployee.getUsername(),null));
			emUser.setHrmAvatarInfos(AvatarTransferUtil.transferBySimpleEmployee(externalEmployee));
			emUser.setPinyin(externalEmployee.getPinyin());
			emUser.setLogogram(externalEmployee.getLogogram());
			emUser.setImCid(externalEmployee.getImCid());
			emUser.setSend(1);
			emUser.setBelongto(externalEmployee.getBelongto());
			try {
				// A null cached value still counts as present, so a tenant with no info is looked
				// up only once in each call.
				if(tenantMap.containsKey(externalEmployee.getTenantKey())) {
					HrmTenantInfo hrmTenantInfo = tenantMap.get(externalEmployee.getTenantKey());
					if(hrmTenantInfo != null) {
						emUser.setTeam(hrmTenantInfo.getTenantName());
						emUser.setImCid(hrmTenantInfo.getImCid());
					}
				}else {
					HrmTenantInfo tenantInfo = hrmTenantImCidCache.getTenantImCid(externalEmployee.getTenantKey());
					if (tenantInfo != null) {
						emUser.setTeam(tenantInfo.getTenantName());
						emUser.setImCid(tenantInfo.getImCid());
					}
					// Stored even when null, so that later employees of the same tenant skip the
					// lookup. If the lookup throws, nothing is stored and the next employee of
					// that tenant tries again.
					tenantMap.put(externalEmployee.getTenantKey(), tenantInfo);
				}
			}catch (Exception e){
                logger.error(e.getMessage(),e );
			}
			
			emUsers.add(emUser);
		}
		return emUsers;
	}

	/**
	 * Assigns a generated id only when none is set, inserts the record and returns the same object
	 * the caller passed in, now holding the id.
	 */
	@Override
	public EmployeeExternal saveEmployeeExternal(EmployeeExternal employeeExternal) {
		if (employeeExternal.getId() == null){
			employeeExternal.setId(IdGenerator.generate());
		}
		hrmCommonExternalEmpDao.insert(employeeExternal);
		return employeeExternal;
	}

	/**
	 * A null or empty list deletes nothing.
	 */
	@Override
	public void deleteExternalEmployeeData(List<String> tenantKeys) {
		if(!CollectionUtils.isEmpty(tenantKeys)){
			hrmCommonExternalEmpDao.deleteExternalEmployeeData(tenantKeys);
		}
	}

	@Override
	public EmployeeExternal findByOpenIDAndKey(String openId, String tenantKey) {
		// Either key empty returns null without a DAO call.
		if (StringUtils.isEmpty(tenantKey) || StringUtils.isEmpty(openId)) {
			return null;
		}
		return hrmCommonExternalEmpDao.findByOpenIDAndKey(openId, tenantKey);
	}

	/**
	 * Lists external accounts linked to one external employee, each paired with its external
	 * record and optional CRM data. With needLoadAccounttype, it finds the main account and lists
	 * every account that belongs to it. Otherwise it narrows to the given id, if any. Problems
	 * come back as businessFail results, not exceptions.
	 */
	@Override
	public WeaResult<List<HrmComExternalInfo>> queryEmpListForAccountTypeByExtEmployee(HrmExternalEmpContidition contidition, String tenantKey) {

		Long externalEmployeeId = contidition.getExternalEmployeeId();
		boolean containSelf = contidition.isContainSelf();
		boolean needExternalInfo = contidition.isNeedExternalInfo();
		boolean needLoadExternalFullInfo = contidition.isNeedLoadExternalFullInfo();
		boolean needLoadAccounttype = contidition.isNeedLoadAccounttype();
		List<Long> userIds = contidition.getUserIds();
		List<UserStatus> empStatusList = contidition.getEmpStatusList();

		Long mainEmployeeId = null;
		if (needLoadAccounttype) {
			if (externalEmployeeId == null) {
				return HrmComWeaResultUtil.businessFail("externalEmployeeId is null:" + externalEmployeeId);
			}
			HrmEmployee info = hrmCommonEmployeePlusService.getById(externalEmployeeId, tenantKey);
			if (info == null) {
				return HrmComWeaResultUtil.businessFail("info is null:" + externalEmployeeId);

			}
			Integer accounttype = info.getAccounttype();
			// Objects.equals lets a null accounttype fall to the else branch. For example,
			// accounttype 1 with belongto 500 makes 500 the main account, while accounttype null
			// or 0 makes the employee itself the main account.
			if (Objects.equals(accounttype, 1)) {
				mainEmployeeId = info.getBelongto();
			} else {
				mainEmployeeId = externalEmployeeId;
			}
		}
		// Builds a USER_ID subquery from the customer, contact, null-contact and type filters; a
		// blank result means no extra filter.
		String sql = wapperExternalSql(contidition, tenantKey);

		HrmOrgEmpCondition orgEmpCondition = new HrmOrgEmpCondition()
				.setUserStatusList(empStatusList)
				.setUserIds(userIds)
				.setTypeList(Lists.newArrayList(EmployeeType.external.name()))
				.setTenantKey(tenantKey);
		List<String> nameList = contidition.getNameList();
		if (CollectionUtils.isNotEmpty(nameList)) {
			orgEmpCondition.setNameList(nameList);
		}
		if (StringUtils.isNotBlank(sql)) {
			orgEmpCondition.setSqlwhere(String.format(" id in (%s) ", sql));
		}

		if (needLoadAccounttype) {
			// mainEmployeeId can be null here only when accounttype is 1 and belongto is null.
			if (mainEmployeeId == null) {
				return HrmComWeaResultUtil.businessFail("mainEmployeeId is null>>" + externalEmployeeId);
			}
			// Selects the accounts whose belongto is the main account.
			orgEmpCondition.setBelongto(mainEmployeeId);
		} else if (externalEmployeeId != null) {
			orgEmpCondition.setIds(Lists.newArrayList(externalEmployeeId));
		}

		List<HrmEmployee> list = hrmCommonEmployeeService.queryEmpsByCondidtion(orgEmpCondition, HrmConditionResultType.BEAN.name());

		//主账号+所有子账号
		List<HrmEmployee> allList = new ArrayList<>();
		if (containSelf && needLoadAccounttype) {
			// The main account is fetched separately and placed ahead of the queried accounts.
			HrmEmployee mainInfo = hrmCommonEmployeePlusService.getById(mainEmployeeId, tenantKey);
			allList.add(mainInfo);
		}
		if (CollectionUtils.isNotEmpty(list)) {
			allList.addAll(list);
		}

		//外部联系人
		Map<Long, HrmCommonEmployeeExternal> externalMap = new HashMap<>();
		Map<Long, HrmCommonEmployeeExternalFullInfo> externalFullInfoMap = new HashMap<>();
		if (needExternalInfo) {
			// The ids of all collected accounts are used to load their external records in a
			// single call.
			List<Long> employeeIds = HrmStreamsUtil.listToNonAndDictinct(allList, HrmEmployee::getId);
			if (CollectionUtils.isNotEmpty(employeeIds)) {
				List<HrmCommonEmployeeExternal> externals = commonEmployeeExternalService.listByCondition(new HrmExternalCondition().setUserList(employeeIds).setTenantKey(tenantKey));
				externalMap = HrmStreamsUtil.listToMap(externals, HrmCommonEmployeeExternal::getUserId);
				if (needLoadExternalFullInfo) {
					//客户
					List<Long> customerList = HrmStreamsUtil.listToNonAndDictinct(externals, HrmCommonEmployeeExternal::getCustomer);
					Map<Long, BrowserDataDto> customerMap = HrmStreamsUtil.listToMap(HrmBrowserDataFormat.loadCommonBrowserData("customer", "crm", customerList, tenantKey), dto -> Util.getLongValue(dto.getId()));
					//联系人
					List<Long> custactList = HrmStreamsUtil.listToNonAndDictinct(externals, HrmCommonEmployeeExternal::getContact);
					Map<Long, BrowserDataDto> contactMap = HrmStreamsUtil.listToMap(HrmBrowserDataFormat.loadCommonBrowserData("contact", "crm", custactList, tenantKey), dto -> Util.getLongValue(dto.getId()));
					// Builds one full-info entry for each external record, taking the customer and
					// contact browser entries by the record's ids. An id missing from either map
					// leaves that field null.
					externalFullInfoMap = HrmStreamsUtil.listToMap(externals, HrmCommonEmployeeExternal::getUserId, external -> {
						Long customer = external.getCustomer();
						Long contact = external.getContact();
						return new HrmCommonEmployeeExternalFullInfo().setCustomerInfo(customerMap.get(customer)).setContactInfo(contactMap.get(contact));
					});
				}
			}
		}
		// The maps are reassigned above and so are not effectively final; these final copies let
		// the lambda below capture them.
		Map<Long, HrmCommonEmployeeExternal> finalExternalMap = externalMap;
		Map<Long, HrmCommonEmployeeExternalFullInfo> finalExternalFullInfoMap = externalFullInfoMap;
		return WeaResult.success(HrmStreamsUtil.listToNonAndDictinct(allList, emp -> {
			Long id = emp.getId();
			HrmCommonEmployeeExternal external = finalExternalMap.get(id);
			return new HrmComExternalInfo().setExternalEmployeeId(id).setHrmEmployee(emp).setEmployeeExternal(external)
					.setEmployeeExternalFullInfo(finalExternalFullInfoMap.get(id));
		}));
	}

	/**
	 * Combines the condition's customer ids, contact ids, null-contact flag and external types
	 * with the tenant into a subquery that selects USER_ID.
	 */
	private String wapperExternalSql(HrmExternalEmpContidition contidition, String tenantKey) {
		List<Long> customerIds = contidition.getCustomerIds();
		List<Long> contactIds = contidition.getContactIds();
		boolean nullContract = contidition.isNullContract();
		String sql = HrmEmployeeExternalSqlBuilderUtil.buildByCondtion(new HrmEmployeeExternalSqlCondition()
				.setContactIds(contactIds)
				.setTenantKey(tenantKey).setNullcontact(nullContract).setTypeList(contidition.getExternalTypes()).setCustomerIds(customerIds), "USER_ID");
		return sql;
	}

}
