/*
 * Spring REST controller that serves the shared HR endpoints under four module-scoped path
 * prefixes. Its largest paths are getOrgTree and getOrgTreeSearch. They load organization nodes,
 * narrow them to the orgs the current user may see under the detach rules, attach head counts, and
 * give each node a right list built by the private right helpers. The other endpoints look up
 * employees, departments, channels and external users, feed quick-search and browser-button
 * widgets, or report tenant settings. Most endpoints take the tenant from HrmContextUtil rather
 * than from any tenantKey request parameter, delegate to the injected services, and wrap the
 * result in WeaResult.success.
 */
package com.zalmevel.common.hrm.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.authority.condition.detach.AuthDetachByMenuCondition;
import com.zalmevel.common.authority.condition.detach.AuthDetachCondition;
import com.zalmevel.common.authority.enums.appdetach.AppDetachFunctionCode;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.dao.HrmCommonDepartLinkPlusDao;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.domain.browsercondition.HrmBrowserCondtionResult;
import com.zalmevel.common.hrm.domain.employee.EmpLinkType;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmEmpRelationCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.domain.orgrelation.HrmDeptLinkCondition;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.domain.seclevel.HrmSeclevelRange;
import com.zalmevel.common.hrm.domain.virtual.HrmDefualtCompanyType;
import com.zalmevel.common.hrm.dto.browser.HrmCommonCombinationCondtion;
import com.zalmevel.common.hrm.dto.browser.HrmCommonCombinationData;
import com.zalmevel.common.hrm.dto.browser.param.HrmBrowserResourceParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserQueryParam;
import com.zalmevel.common.hrm.dto.browser.result.HrmResourceBrowserQueryNewResult;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.dto.req.GetByUserIdsReq;
import com.zalmevel.common.hrm.dto.req.GetEmployeeByIdsReq;
import com.zalmevel.common.hrm.dto.req.GetEmployeeByKeywordsReq;
import com.zalmevel.common.hrm.dto.req.HrmChannelFastReq;
import com.zalmevel.common.hrm.dto.req.HrmDepartmentFastReq;
import com.zalmevel.common.hrm.dto.req.HrmSortEmployeesParam;
import com.zalmevel.common.hrm.dto.req.HrmUserExternalFastReq;
import com.zalmevel.common.hrm.dto.req.HrmUserFastReq;
import com.zalmevel.common.hrm.dto.req.QueryUsersByParamReq;
import com.zalmevel.common.hrm.dto.result.GetEmployeeByIdsResult;
import com.zalmevel.common.hrm.dto.result.GetEmployeeByKeywordsResult;
import com.zalmevel.common.hrm.dto.result.HrmChannelFastResult;
import com.zalmevel.common.hrm.dto.result.HrmCommonSimpleTreeNode;
import com.zalmevel.common.hrm.dto.result.HrmDepartmentFastResult;
import com.zalmevel.common.hrm.dto.result.HrmEmpIdsByJobNumResult;
import com.zalmevel.common.hrm.dto.result.HrmEmployeesByNamesResult;
import com.zalmevel.common.hrm.dto.result.HrmUserExternalFastResult;
import com.zalmevel.common.hrm.dto.result.HrmUserFastResult;
import com.zalmevel.common.hrm.dto.tree.HrmTreeSearchCondition;
import com.zalmevel.common.hrm.dto.workcondition.HrmComHrmWorkConditionVO;
import com.zalmevel.common.hrm.dto.workcondition.HrmComWorkConditionSearch;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.EMUser;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.entity.HrmCommonSearchConditions;
import com.zalmevel.common.hrm.entity.HrmOrgTreeQueryParam;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.TreeNode;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterComb;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataConfig;
import com.zalmevel.common.hrm.entity.channel.HrmChannel;
import com.zalmevel.common.hrm.entity.channel.HrmChannelCondition;
import com.zalmevel.common.hrm.entity.condition.HrmWorkConditionSelf;
import com.zalmevel.common.hrm.entity.department.HrmDepartLink;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.lefttree.HrmCommonLeftTreeButton;
import com.zalmevel.common.hrm.entity.lefttree.HrmCommonLeftTreeType;
import com.zalmevel.common.hrm.entity.lefttree.HrmOrginazationCountCondition;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.manage.HrmCommonAppDetachHandler;
import com.zalmevel.common.hrm.manage.workcondition.HrmComWorkConditionHandler;
import com.zalmevel.common.hrm.remote.browser.HrmRemoteBrowserApi;
import com.zalmevel.common.hrm.remote.form.HrmRemoteFormService;
import com.zalmevel.common.hrm.service.HrmCommonChannelPlusService;
import com.zalmevel.common.hrm.service.HrmCommonChannelService;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmpLinkService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonGroupService;
import com.zalmevel.common.hrm.service.HrmCommonLeftTreeService;
import com.zalmevel.common.hrm.service.HrmCommonPositionService;
import com.zalmevel.common.hrm.service.HrmCommonResourceBrowserNewService;
import com.zalmevel.common.hrm.service.HrmCommonSuggestionService;
import com.zalmevel.common.hrm.service.HrmOrgBrowserHasBelowService;
import com.zalmevel.common.hrm.service.condition.HrmEmpConditionHandler;
import com.zalmevel.common.hrm.service.external.HrmCommonExternalEmployeeService;
import com.zalmevel.common.hrm.service.hrmconfigset.HrmCommonBsetService;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.hrm.service.relation.HrmCommonUserRelationService;
import com.zalmevel.common.hrm.service.syncdata.HrmFullQueryService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmBrowserDataFilterUtil;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.hrm.util.HrmCollectionUtil;
import com.zalmevel.common.hrm.util.HrmComWeaResultUtil;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmDlsUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.WechatUtil;
import com.zalmevel.common.hrm.util.browser.filterdata.HrmBrowserFilterDataUtil;
import com.zalmevel.common.hrm.util.employee.HrmImCidUtil;
import com.zalmevel.common.hrm.util.external.HrmExternalUtil;
import com.zalmevel.common.hrm.util.http.HrmComRequestUtil;
import com.zalmevel.common.hrm.util.sql.HrmComPlusUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlUtil;
import com.zalmevel.common.hrm.util.tree.HrmTreeNodeUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.api.tenant.TenantImpl;
import com.zalmevel.teams.api.user.Sex;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.base.hrm.util.HrmCacheType;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.channel.SimpleChannel;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static com.zalmevel.common.base.entity.result.WeaResult.success;

/**
 * @description: 人力公共controller
 */
@RestController
@AopClass
@RequestMapping(value = {"/api/{module}/common",
	"/api/{module}/{childmodule}/common",
	"/api/app/{module}/common",
	"/api/app/{module}/{childmodule}/common"})
@Api(tags = {"人力公共接口"})
public class HrmCommonController {

	protected static final Logger logger = LoggerFactory.getLogger(HrmCommonController.class);

	@Lazy
	@Autowired
	private HrmCommonEmployeeService employeeService;

	@Autowired
	private HrmCommonBsetService hrmCommonBsetService;

	@Lazy
	@Autowired
	private ComInfoCache comInfoCache;

	@Autowired
	private HrmComInfoCacheHandler hrmComInfoCacheHandler;

	@Autowired
	private HrmComWorkConditionHandler hrmComWorkConditionHandler;

	@Lazy
	@Autowired
	private HrmCommonDepartmentService hrmCommonDepartmentService;

	// Remote tenant service, reached over RPC; setEmUserCid uses it to load tenant records so each
	// EMUser can get its tenant's IM cid.
	@RpcReference
	private RemoteTenantService tenantHttpInvokerService;

	@Lazy
	@Autowired
	private HrmCommonExternalEmployeeService hrmCommonExternalEmployeeService;

	@Lazy
	@Autowired
	private AuthorityService authorityService;

	@Lazy
	@Autowired
	private HrmCommonOrgMultiLangNameService commonOrgNameService;

	@Lazy
	@Autowired
	private HrmCommonGroupService hrmCommonGroupService;

	@Lazy
	@Autowired
	private HrmCommonPositionService hrmCommonPositionService;

	@Lazy
	@Autowired
	private HrmCommonEmployeeService hrmCommonEmployeeService;

	@Lazy
	@Autowired
	private HrmCommonSuggestionService hrmCommonSuggestionService;

	@Lazy
	@Autowired
	private HrmCommonEmpLinkService hrmCommonEmpLinkService;

	@Lazy
	@Autowired
	private HrmCommonEmployeeDao hrmCommonEmployeeDao;

	@Lazy
	@Autowired
	private HrmCommonUtil hrmCommonUtil;

	@Autowired
	private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

	@Autowired
	private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;

	@Autowired
	private HrmCommonLeftTreeService hrmCommonLeftTreeService;

	@Autowired
	private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;

	@Autowired
	private AuthDetachManager authDetachManager;

	@Autowired
	private HrmCommonChannelPlusService hrmCommonChannelPlusService;

	@Autowired
	private HrmCommonChannelService hrmCommonChannelService;

	@Autowired
	private WechatUtil wechatUtil;

	@Autowired
	private HrmCommonUserRelationService hrmCommonUserRelationService;

	@Autowired
	private HrmImCidUtil hrmImCidUtil;

	@Autowired
	private HrmBrowserDataFilterUtil hrmBrowserDataFilterUtil;

	@Autowired
	private AppDetachManager appDetachManager;

	@Autowired
	private HrmCommonDepartLinkPlusDao hrmCommonDepartLinkPlusDao;

	@Autowired
	private HrmDlsUtil hrmDlsUtil;

	@Autowired
	private HrmOrgBrowserHasBelowService hrmOrgBrowserHasBelowService;

	// Declared with the same type as hrmCommonChannelService; only queryChannels reads it, through
	// browserPageQuery.
	@Autowired
	private HrmCommonChannelService orgChannelService;

	@Autowired
	private HrmCommonResourceBrowserNewService resourceBrowserNewService;

	@Autowired
	private HrmCommonAppDetachHandler hrmCommonAppDetachHandler;

	@Autowired
	private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;

	// Remote form service with a long RPC timeout; setOther calls it to fetch the tenant's
	// employee form before it reads form field values.
	@RpcReference(timeout = 600000)
	private HrmRemoteFormService hrmRemoteFormService;

	@Autowired
	private HrmFullQueryService hrmFullQueryService;

	// Bound to the weaver.sys.cross property, which defaults to 0 when unset; getOrgTree only
	// checks whether it equals 1, and in that case sets invIds on the query.
	@Value("${weaver.sys.cross:0}")
	private Integer cross;

	@Autowired
	private HrmBaseCache hrmBaseCache;

	@Autowired
	private HrmConfigSetCache hrmConfigSetCache;

	@Autowired
	private HrmCommonCompanyVirtualPlusService hrmCommonCompanyVirtualPlusService;

	// Returns the rights a root node may carry, which are the input minus the two delete codes and
	// the two deactivate codes. For example, ["edit", "delete-department",
	// "deactivate-subcompany"] becomes ["edit"]. The result is a new list, so callers may change
	// it freely.
	private List<String> getRootRight(List<String> rightList) {
		return rightList.stream().filter(code -> !Lists
				.newArrayList("delete-department", "delete-subcompany",
						"deactivate-subcompany", "deactivate-department").contains(code))
				.collect(Collectors.toList());
	}

	// Returns the rights a disabled (stopped) org keeps. This is the inverse of getRootRight: only
	// the two deactivate codes and the two delete codes survive. For example, ["edit",
	// "delete-subcompany"] becomes ["delete-subcompany"].
	private List<String> getStopOrgRight(List<String> rightList) {
		return rightList.stream().filter(code -> Arrays
				.asList("deactivate-subcompany", "deactivate-department",
						"delete-subcompany", "delete-department").contains(code))
				.collect(Collectors.toList());
	}

	// Picks the right list for one tree node from a flat list. A null list gives an empty
	// immutable list. The root check wins over the stopped check. Only normal, non-root nodes
	// reach the final step, where the deactivate codes are also dropped when the tenant hides
	// disabled departments.
	private List<String> getLeftTreeRight(List<String> rightList, boolean isStopOrg,
										  boolean isRootId) {
		if (rightList == null) {
			return Collections.EMPTY_LIST;
		}
		if (isRootId) {
			return getRootRight(new ArrayList<>(rightList));
		}
		if (isStopOrg) {
			return getStopOrgRight(new ArrayList<>(rightList));
		}

		if (!hrmCommonUtil.showDisableDept()) {
			return removeDeactivateRight(rightList);
		}
		return rightList;
	}

	// Resolves a node's rights from a per-org right map. If the map has an entry under -1, that
	// single list governs every node; otherwise the node's own id is looked up. A missing map or
	// entry gives an empty immutable list. Root and stopped nodes are handled as in
	// getLeftTreeRight. A normal node's list is copied and then, when a parent id is given, passed
	// with the parent's list to HrmTreeNodeUtil.findOrganizationSettingTreeRight.
	private List<String> getLeftTreeRightByRightMap(Map<Long, List<String>> mapUserOrg,
													Long id, Long parent,
                                                    boolean isStopOrg, boolean isRootId, boolean showDisableDept) {
		if (mapUserOrg == null) {
			return Collections.EMPTY_LIST;
		}
		// The same -1 test is repeated for the parent lookup below, so under a -1 entry the node
		// and its parent resolve to the same list.
		Long rightCheckId = mapUserOrg.containsKey(-1L) ? -1L : id;
		List<String> rightList = mapUserOrg.get(rightCheckId);
		if (rightList == null) {
			return Collections.EMPTY_LIST;
		}
		if (isRootId) {
			return getRootRight(new ArrayList<>(rightList));
		}
		if (isStopOrg) {
			return getStopOrgRight(new ArrayList<>(rightList));
		}
		if (!showDisableDept) {
			rightList = removeDeactivateRight(rightList);
		}
		// The copy keeps the list stored in mapUserOrg unchanged, because the map is shared by
		// every node of one request.
		List<String> thisRightList = new ArrayList<>(rightList);

		// Parent is null for top-level nodes (getOrgTree passes null when the parent id is
		// "root"), and then no parent merge happens. A parent with no entry merges against an
		// empty list.
		if (parent != null) {
			Long checkParentId = mapUserOrg.containsKey(-1L) ? -1L : parent;
			List<String> parentList =
					Optional.ofNullable(mapUserOrg.get(checkParentId)).orElse(Collections.EMPTY_LIST);
			thisRightList = HrmTreeNodeUtil
					.findOrganizationSettingTreeRight(thisRightList, parentList);
		}
		return thisRightList;
	}

	// Filters out only the two deactivate codes and leaves the delete codes. The filter builds a
	// new list, so the caller's list is never changed.
	private List<String> removeDeactivateRight(List<String> rightList) {
		return rightList.stream().filter(r -> !Arrays
				.asList("deactivate-subcompany", "deactivate-department").contains(r))
				.collect(Collectors.toList());
	}

	// Chooses among three prepared right lists for a virtual-organization node. Root takes
	// precedence over a disabled status, and a normal list is the default. When disabled
	// departments are shown, the chosen list is returned as the same object the caller passed in.
	// For this reason getOrgTree wraps the result in a new ArrayList before it appends codes;
	// without the copy, every node would write into the shared list.
	private List<String> getVirtualLeftTreeRight(boolean isRootId, boolean status,
												 List<String> rootRightList,
												 List<String> normalList,
												 List<String> disableList) {
		List<String> finalList = new ArrayList<>();
		if (isRootId) {
			finalList = rootRightList;
		} else if (!status) {
			finalList = disableList;
		} else {
			finalList = normalList;
		}
		if (!hrmCommonUtil.showDisableDept()) {
			return removeDeactivateRight(finalList);
		}
		return finalList;
	}

	// Detach (authority split) filtering applies only to non-virtual trees with a non-blank menu
	// code other than addressBook; the addressBook comparison ignores case.
	private boolean isNeedCheckDetach(String menuCode, boolean isvirtual) {
		if (isvirtual) {
			return false;
		}
		return StringUtils.isNotBlank(menuCode) && !menuCode.equalsIgnoreCase("addressBook");
	}

	// Maps a module path segment to a ModuleType by case-insensitive enum name. Any unknown or
	// null name falls back to HRM.
	private ModuleType getAuthModule(String module) {
		for (ModuleType t : ModuleType.values()) {
			if (t.name().equalsIgnoreCase(module)) {
				return t;
			}
		}
		return ModuleType.HRM;
	}

	// Finds which of the given parent ids have at least one child among the visible orgs, by
	// querying HrmDepartLink rows for distinct pid where cid is in orgView and pid is in pidList,
	// within the tenant. orgView is split into batches of 900 ids with one query per batch, while
	// pidList is passed whole each time. The pids from all batches are unioned into one set. If
	// either input is empty, the result is an empty immutable set and no query runs.
	private Set<Long> getHasChildrenList(Set<Long> orgView, List<Long> pidList,
										 String tenantKey) {
		if (CollectionUtils.isEmpty(orgView) || CollectionUtils.isEmpty(pidList)) {
			return Collections.EMPTY_SET;
		}

		Set<Long> allSet = new HashSet<Long>();
		Lists.partition(new ArrayList<>(orgView), 900).forEach(orgSub -> {
			QueryWrapper<HrmDepartLink> wrapper = new QueryWrapper<>();
			wrapper.select("distinct pid")
					.apply(HrmComPlusUtil.buildIdSqlForLimit1000(orgSub, "cid"))
					.apply(HrmComPlusUtil.buildIdSqlForLimit1000(pidList, "pid"));
			wrapper.lambda().eq(HrmDepartLink::getTenantKey, tenantKey);
			List<HrmDepartLink> list = hrmCommonDepartLinkPlusService.list(wrapper);
			if (CollectionUtils.isNotEmpty(list)) {
				allSet.addAll(
						HrmStreamsUtil.listToNonAndDictinct(list, HrmDepartLink::getPid));
			}
		});
		return allSet;
	}

	// Left-side org tree. It loads flat department nodes for the virtual org or the target node,
	// trims them to the detach-visible orgs, optionally counts members and loads employees as
	// child nodes, and builds each TreeNode with its leaf flag and right list. With no targetId,
	// or with targetContainSelf, it then nests the nodes under the first one. Otherwise it returns
	// the target's nodes as a flat list.
	@GetMapping("/getOrgTree")
	@WeaPermission(publicPermission = true)
	@ApiOperation(value = "左侧树")
	public WeaResult<List<TreeNode>> getOrgTree(HrmQueryParam queryParam,
												@RequestParam(value = "menuCode", required = false) String menuCode,
												@RequestParam(value = "moduleCode", required = false) String moduleCode,
												@RequestParam(value = "onlySubcompany", required = false) boolean onlySubcompany,
												@PathVariable("module") String module,
												@RequestParam(value = "virtualId", required = false) Long virtualId) {
		//根据入参加载最大直属组织下权限
		if (StringUtils.isBlank(moduleCode)) {
			moduleCode = ModuleType.HRM.name();
		}
		// A missing virtualId becomes 1 before HrmCommonUtil.isVirtual decides whether this is a
		// virtual-organization tree.
		virtualId = virtualId == null ? 1L : virtualId;
		boolean isVirtual = HrmCommonUtil.isVirtual(virtualId);
		boolean isOrgSetting = "organizationSetting".equals(menuCode);
		boolean isAddressBook = "addressBook".equals(menuCode);
		// Both menus force head counts on, but the loadCount check further down can still turn
		// them off for external users or by tenant setting.
		if (Arrays.asList("organizationSetting", "addressBook").contains(menuCode)) {
			queryParam.setLoadCount(true);
		}
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		boolean isExnternal = HrmExternalUtil.isExternal(currentUser);
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		if (null != queryParam) {
			queryParam.setCurrentUser(currentUser);
		}
		// targetId stays null when the whole tree is wanted, and later steps test it to decide
		// nesting and self-removal. currentTargetId falls back to the root department's id so that
		// the counts and buildOrgNodeTree always have an anchor.
		Long targetId = queryParam.getTargetId();
		Long currentTargetId = targetId;
		boolean targetContainSelf =
				Boolean.TRUE.equals(queryParam.getTargetContainSelf());
		HrmDepartment rootDepartment =
				hrmCommonDepartmentPlusService.findTopByVirtualId(virtualId, currentTenantKey);
		if (currentTargetId == null) {
			currentTargetId = rootDepartment.getId();
		}
		// True when the ADDRESS_BOOK app-detach function is disabled for this tenant; it affects
		// both invIds here and the count condition later.
		Boolean disableAppDetach = appDetachManager
				.checkFunctionDisable(currentTenantKey, AppDetachFunctionCode.ADDRESS_BOOK);
		// In any of three cases the query gets invIds set to a list holding -2: a detachable
		// module outside the address book, cross set to 1, or the address book with app detach
		// disabled.
		if ((authDetachManager.isDetachable(moduleCode) && !isAddressBook)
				|| (cross != null && cross == 1) || (disableAppDetach && isAddressBook)) {
			queryParam.setInvIds(new ArrayList<Long>(Arrays.asList(-2L)));
		}
		// departmentTree returns a flat list. The first element is later treated as the root when
		// nesting, so the order from the service matters.
		List<HrmCommonSimpleTreeNode> treeNodes =
				hrmCommonDepartmentService.departmentTree(queryParam, virtualId, currentTenantKey);
		// 左侧树权限逻辑 请放在这个前面
		Map<Long, Integer> countMap = new HashMap<>();
		Map<Long, List<String>> mapUserOrg = null;
		Set<Long> hasChildSet = null;
		Set<Long> detachVisableOrgs = null;
		boolean isAll = true;
		boolean isNeedCheckDetach = isNeedCheckDetach(menuCode, isVirtual);
		if (isNeedCheckDetach) {
			// The ids of orgs the user may manage under this menu. An entry of -1 means every org,
			// which isAll records below.
			detachVisableOrgs = authDetachManager.getDetachOrgByMenuCode(new AuthDetachByMenuCondition().setModuleCode(moduleCode).setMenuCode(menuCode).setTenantKey(currentTenantKey).setEmployeeId(currentUser.getId()).setCheckAllPermission(queryParam.isCheckAllPermission())).stream().collect(Collectors.toSet());
			if (isOrgSetting) {
				// Organization setting also counts orgs granted through the hrm_card menu, and it
				// loads the per-org right map that fills each node's rightList.
				List<Long> hrmCardOrgs = authDetachManager.getDetachOrgByMenuCode(
						moduleCode, "hrm_card", currentTenantKey,
						currentUser.getId());
				detachVisableOrgs.addAll(hrmCardOrgs);
				mapUserOrg = authorityService
						.getUserOrgByMenuCode(ModuleType.HRM, HrmContextUtil.getCurrentTenantKey(),
								HrmContextUtil.getCurrentEmployeeId(), menuCode);
			}
			isAll = detachVisableOrgs.contains(-1L);
			// An empty visible set hides the whole tree. hasChildSet becomes an empty set rather
			// than null, so every node that would remain would be marked as a leaf.
			if (detachVisableOrgs.size() == 0) {
				treeNodes = Collections.EMPTY_LIST;
				hasChildSet = Collections.EMPTY_SET;
			} else if (!isAll) {
				Set<Long> all = new HashSet<>();
				List<Long> detachVisableList = new ArrayList(detachVisableOrgs);
				Lists.partition(detachVisableList, 900).forEach(pationList -> {
					List<Long> pationPidList = hrmCommonDepartLinkPlusDao
							.findPIdsByTargetIds(pationList, currentTenantKey,
									new HrmDeptLinkCondition());
					if (CollectionUtils.isNotEmpty(pationPidList)) {
						all.addAll(pationPidList);
					}
				});
				all.addAll(detachVisableOrgs);
				List<HrmCommonSimpleTreeNode> ls = treeNodes.stream()
						.filter(s -> all.contains(Util.getLongValue(s.getId())))
						.collect(Collectors.toList());
				treeNodes = ls;
				List<Long> pids = treeNodes.stream().map(
						HrmCommonSimpleTreeNode::getId).map(Long::parseLong)
						.collect(Collectors.toList());
				// hasChildSet replaces each node's own hasSubs flag below. A kept node is
				// expandable only when some visible org links to it as pid.
				hasChildSet = getHasChildrenList(detachVisableOrgs, pids, currentTenantKey);
			}
		}
		// Counts load only for internal users who asked for them, and only when the tenant setting
		// shows employee counts on the org tree.
		boolean loadCount = !isExnternal && queryParam.isLoadCount()
				&& hrmConfigSetCache.isOrgTreeShowEmpCount(currentTenantKey);
		if (loadCount) {
			HrmOrginazationCountCondition hrmOrginazationCountCondition = new HrmOrginazationCountCondition().setId(currentTargetId).setContainDisableDept(queryParam.isContainDisableDept()).setVirtual(isVirtual).setIncludeSub(queryParam.isIncludeSub()).setTenantKey(currentTenantKey);
			// When the tenant has hideSecondAccount on and a virtual tree is shown for addressBook
			// or organizationSetting, secondary accounts are explicitly counted.
			if (hrmBaseCache.checkConfigOpen(currentTenantKey, HrmCacheType.hideSecondAccount)
					&& Lists.newArrayList("addressBook", "organizationSetting").contains(menuCode) && isVirtual) {
				hrmOrginazationCountCondition.setHiddeSecondaryAccount(false);
			}
			if (disableAppDetach && isAddressBook) {
				hrmOrginazationCountCondition.setDisableAppDetach(true);
			}
			// With partial visibility, the count is limited to the visible org ids. Organization
			// setting also adds the manage-detach SQL where clause, and only when that clause is
			// non-blank.
			if (!isAll) {
				hrmOrginazationCountCondition.setScopeIds(detachVisableOrgs);
				if (isOrgSetting) {
					HrmCommonAppDetachHandler appDetachHandler = I18nContextUtil.getBean(HrmCommonAppDetachHandler.class);
					String manageDetachSqlwhere = appDetachHandler
							.buildManageDetachSqlwhere(
									new AuthDetachCondition()
											.setEmployeeId(currentUser.getId())
											.setTenantKey(currentTenantKey)
											.setMenuCode(menuCode).setNeedFieldName(false),
									ModuleType.HRM.name());
					if (StringUtils.isNotBlank(manageDetachSqlwhere)) {
						hrmOrginazationCountCondition.setSqlwhere(manageDetachSqlwhere);
					}
				}
			}
			if(!queryParam.isContainDls() && hrmDlsUtil.excludeDls(currentTenantKey, currentUser.getEmployeeId())) {
				hrmOrginazationCountCondition.setExcludeDls(true);
			}
			// detachVisableOrgs is null when no detach check ran, so only an empty visible set
			// skips the count query; that case uses an empty immutable map.
			if (detachVisableOrgs != null && detachVisableOrgs.size() <= 0) {
				countMap = Collections.EMPTY_MAP;
			} else {
				countMap = hrmCommonLeftTreeService.countDeptUsers(hrmOrginazationCountCondition);
			}
		}
		// 过滤顶级节点数据
		if (targetId != null && treeNodes.size() > 0 && !targetContainSelf) {
			String tmpTargetId = "" + targetId;
			treeNodes.removeIf(node -> node.getId().equals(tmpTargetId));
		}
		List<TreeNode> orgTreeNodes;
		orgTreeNodes = new ArrayList<>();
		// In loadUser mode, the target department's own employees are placed first at the top
		// level, ahead of the org nodes.
		if ("loadUser".equals(queryParam.getOthertype()) && targetId != null) {
			List<TreeNode> userTreeNodes =
					loadUser(Util.getLongValue(targetId), moduleCode, menuCode, currentTenantKey,
							currentUser, isExnternal);
			orgTreeNodes.addAll(userTreeNodes);
		}
		// One button list is built from every HrmCommonLeftTreeType and shared by all nodes of
		// this response.
		List<HrmCommonLeftTreeButton> opts = Arrays.stream(HrmCommonLeftTreeType.values())
				.map(t -> t.build()).collect(Collectors.toList());
		List<String> virtualNormalRightList = new ArrayList<>();
		List<String> virtualDisableAndDelRightList = new ArrayList<>();
		List<String> virtualRootRightList = new ArrayList<>();
		// For virtual organization setting, three right lists are prepared once: all statuses,
		// disabled or deleted, and root. getVirtualLeftTreeRight then picks one per node.
		if (isVirtual && isOrgSetting) {
			virtualNormalRightList = HrmTreeNodeUtil.buildVirutalRightListAllStatus();
			virtualDisableAndDelRightList =
					HrmTreeNodeUtil.filterRightListWithStatus(virtualNormalRightList, false);
			virtualRootRightList = HrmTreeNodeUtil.filterRightListWithRoot(virtualNormalRightList);
		}
		boolean orgSyncOpen = hrmConfigSetCache.orgSyncOpen(currentTenantKey);
		Long rootId = rootDepartment.getId();
		boolean showDisableDept = hrmCommonUtil.showDisableDept();
		for (int i = 0; i < treeNodes.size(); i++) {
			TreeNode treeNode = new TreeNode();
			treeNode.setOperate(opts);

			HrmCommonSimpleTreeNode hrmCommonSimpleTreeNode = treeNodes.get(i);
			// A parent id of "root" (case-insensitive) marks a top-level node. Its null parent
			// skips the parent right merge in getLeftTreeRightByRightMap.
			Long parent = "root".equalsIgnoreCase(hrmCommonSimpleTreeNode.getParentId())
					? null : Util.getLongValue(hrmCommonSimpleTreeNode.getParentId());
			String id = treeNodes.get(i).getId();
			// detachRight is set only under a detach check: true for every node when all orgs are
			// visible, otherwise true only for the nodes in the visible set.
			if (isNeedCheckDetach) {
				if (isAll) {
					treeNode.setDetachRight(true);
				} else if (detachVisableOrgs.size() > 0) {
					treeNode.setDetachRight(detachVisableOrgs.contains(Util.getLongValue(id)));
				}
			}
			boolean hasUserChild = false;
			// Each node triggers its own employee query here, and any employee found makes the
			// node expandable whatever the department links say.
			if ("loadUser".equals(queryParam.getOthertype())) {
				List<TreeNode> userTreeNodes =
						loadUser(Util.getLongValue(id), moduleCode, menuCode, currentTenantKey,
								currentUser, isExnternal);
				treeNode.setChildren(userTreeNodes);
				if (userTreeNodes.size() > 0) {
					hasUserChild = true;
					treeNodes.get(i).setHasSubs(true);
				}
			}
			treeNode.setId(id);
			treeNode.setContent(treeNodes.get(i).getName());
			treeNode.setExtendMap(hrmCommonSimpleTreeNode.getExtendMap());
			boolean hasSub = treeNodes.get(i).isHasSubs();
			boolean isLeaf = true;
			// hasChildSet is null when visibility is unrestricted, and then the node's hasSubs
			// decides. Otherwise, for example, node "20" with hasChildSet {20} is not a leaf,
			// while node "30" outside the set is a leaf even if it has hidden children.
			if (hasChildSet == null) {
				isLeaf = !hasSub;
			} else {
				isLeaf = hasChildSet.contains(Long.valueOf(id)) ? false : true;
			}
			if (hasUserChild) {
				isLeaf = false;
			}
			treeNode.setIsLeaf(isLeaf);
			// A department missing from the count map shows 0 rather than null.
			if (loadCount) {
				Integer count = countMap.get(Long.valueOf(id));
				treeNode.setCount(count == null ? 0 : count.intValue());
			}
			String parentIdStr = treeNodes.get(i).getParentId();
			treeNode.setRank(treeNodes.get(i).getRank());
			treeNode.setExpandable(!treeNode.isLeaf());
			treeNode.setParentId(parentIdStr);
			treeNode.setExternal(Util.isDepartmentWechatConvert(treeNode.getContent()));
			treeNode.setStatus(hrmCommonSimpleTreeNode.isStatus());
			treeNode.setNodeType(hrmCommonSimpleTreeNode.getOrgType());
			treeNode.setIcon(HrmCommonIconUtil
					.findOrgIcron(HrmDepartmentUtil.isSubcompany(treeNode.getNodeType()), true));
			treeNode.setSelectClosed(StringUtils.equals("1", hrmCommonSimpleTreeNode.getSelectClosed()));
			// This list starts empty and is filled only when mapUserOrg was loaded, meaning
			// organization setting under a detach check.
			List<String> rightList = Lists.newArrayList();
			if (mapUserOrg != null) {
				rightList =
						getLeftTreeRightByRightMap(mapUserOrg, Util.getLongValue(id), parent,
								!treeNode.isStatus(),
								id.equals("" + rootId),
								showDisableDept);
				// The node holds this same list object, so the select-closed removal in the
				// non-virtual branch below also changes the node's rights.
				treeNode.setRightList(rightList);
			}

			// Virtual nodes replace the detach rights with the prepared lists. When org sync is on
			// and save-companyVirtual is present, the add-main codes are appended. For nodes whose
			// parent id is not "-100", the add-same codes are appended, and select-closed is kept
			// when the detach rights held it.
			if (isVirtual) {
				List<String> virtualRightList = new ArrayList<>(getVirtualLeftTreeRight(
						id.equals(String.valueOf(rootId)),
						treeNode.isStatus(), virtualRootRightList,
						virtualNormalRightList, virtualDisableAndDelRightList));
				treeNode.setRightList(virtualRightList);
				if (orgSyncOpen) {
					if (virtualRightList.contains("save-companyVirtual")) {
						virtualRightList.add("add-main-subcompany");
					}
					if (virtualRightList.contains("save-companyVirtual")) {
						virtualRightList.add("add-main-department");
					}
				}
				if (!StringUtils.equals(parentIdStr, "-100")) {
					if (virtualRightList.contains("save-companyVirtual")) {
						virtualRightList.add("add-same-subcompany");
					}
					if (virtualRightList.contains("save-companyVirtual")) {
						virtualRightList.add("add-same-department");
					}
					if (rightList.contains("select-closed")
							&& !StringUtils.equals(treeNode.getParentId(), "-100")) {
						virtualRightList.add("select-closed");
					}
				}
			} else {
				// Non-virtual trees never offer select-closed.
				rightList.remove("select-closed");
			}
			// A node that got no rights gets an empty list, so the response never carries null
			// rights.
			if (treeNode.getRightList() == null) {
				treeNode.setRightList(Collections.EMPTY_LIST);
			}
			orgTreeNodes.add(treeNode);
		}

		// 将其余节点作为子节点挂到左侧树根节点下
		if ((targetId == null || targetContainSelf) && orgTreeNodes.size() > 0) {
			TreeNode root = null;
			List<TreeNode> childTreeNode = new ArrayList<>();
			for (int i = 0; i < orgTreeNodes.size(); i++) {
				if (i == 0) {
					root = orgTreeNodes.get(0);
				} else {
					childTreeNode.add(orgTreeNodes.get(i));
				}
			}

			HrmTreeNodeUtil.buildOrgNodeTree(String.valueOf(currentTargetId), childTreeNode, null);
			// expandable is reset from the root's leaf flag because nesting did not change it.
			root.setExpandable(!root.isLeaf());
			if (root.getChildren() != null) {
				root.getChildren().addAll(childTreeNode);
			} else {
				root.setChildren(childTreeNode);
			}
			orgTreeNodes = new ArrayList<>();
			orgTreeNodes.add(root);
		}

		return success(orgTreeNodes);
	}

	// Builds a subcompany-only tree. With no target, the tenant's top department is a root node
	// and the subcompanies are its children; with a target, the subcompanies are returned flat. A
	// subcompany counts as a leaf when hasLeafSubcompanyBySubcompanyId did not return its id.
	// Extension data is fetched once for all departments, keyed by formdata id.
	private WeaResult<List<TreeNode>> getSubOrgTree(HrmQueryParam queryParam) {
		Long targetId = queryParam.getTargetId();
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		List<String> subcompanyExtendList = queryParam.getSubcompanyExtendList();
		List<HrmDepartment> subcompanyList =
				hrmCommonDepartmentPlusService.querySubcompanyTree(targetId, currentTenantKey);
		List<Long> subIdList = subcompanyList.stream()
				.map(hrmDepartment -> hrmDepartment.getId()).collect(
						Collectors.toList());
		Set<Long> linkSet = hrmCommonDepartLinkPlusService
				.hasLeafSubcompanyBySubcompanyId(subIdList, currentTenantKey);
		List<HrmDepartment> allList = new ArrayList<>();
		HrmDepartment topDepartment = null;
		if (targetId == null) {
			topDepartment = hrmCommonDepartmentPlusService.findTopDepartment(currentTenantKey);
			allList.add(topDepartment);
		}
		allList.addAll(subcompanyList);
		// The top department is included in allList so the root node's extension data is fetched
		// in the same call.
		Map<Long, Map<String, Object>> dataMap = hrmCommonDepartmentService
				.queryExtendData(null, subcompanyExtendList, currentTenantKey,
						allList);
		List<TreeNode> treeNodes = null;
		if (targetId == null) {
			TreeNode rootNode = new TreeNode();
			rootNode.setId(String.valueOf(topDepartment.getId()));
			rootNode.setContent(topDepartment.getName());
			rootNode.setIsLeaf(subcompanyList.size() == 0);
			rootNode.setRank(topDepartment.getDatarank());
			rootNode.setParentId(null);
			rootNode.setStatus(topDepartment.isStatus());
			rootNode.setNodeType(TreeNodeTypeEnums.subcompany);
			rootNode.setExtendMap(dataMap.get(topDepartment.getFormdata()));
			rootNode.setIcon(HrmCommonIconUtil.findOrgIcron(true, topDepartment.isStatus()));
			rootNode.setChildren(subcompanyList.stream().map(department -> {
				TreeNode node = dualSubcompanyTreeNode(department, !linkSet.contains(department.getId()));
				node.setExtendMap(dataMap.get(department.getFormdata()));
				return node;
			}).collect(Collectors.toList()));
			treeNodes = new ArrayList<>();
			treeNodes.add(rootNode);
		} else {
			treeNodes = subcompanyList.stream().map(department -> {
				TreeNode node = dualSubcompanyTreeNode(department, !linkSet.contains(department.getId()));
				node.setExtendMap(dataMap.get(department.getFormdata()));
				return node;
			}).collect(
					Collectors.toList());
		}
		return WeaResult.success(treeNodes);
	}

	// Maps one department to a subcompany-type tree node. The leaf flag comes from the caller, and
	// the parent id is turned into text with String.valueOf.
	private TreeNode dualSubcompanyTreeNode(HrmDepartment department, boolean isLeaf) {
		TreeNode treeNode = new TreeNode();
		treeNode.setId(String.valueOf(department.getId()));
		treeNode.setContent(department.getName());
		treeNode.setIsLeaf(isLeaf);
		treeNode.setRank(department.getDatarank());
		treeNode.setParentId(String.valueOf(department.getParent()));
		treeNode.setStatus(department.isStatus());
		treeNode.setNodeType(TreeNodeTypeEnums.subcompany);
		treeNode.setIcon(HrmCommonIconUtil.findIcronFromDepartment(department));
		return treeNode;
	}


	// Returns member counts per department for a target node, with the Long department ids turned
	// into string keys. Under organizationSetting, whether disabled departments are counted
	// follows the tenant setting and not the request.
	@GetMapping("/getOrgTreeCount")
	@WeaPermission(publicPermission = true)
	@ApiOperation(value = "左侧树节点人数")
	public WeaResult<Map<String, Object>> getOrgTreeCount(HrmQueryParam queryParam,
														  @RequestParam(value = "menuCode", required = false) String menuCode) {
		if (null != queryParam) {
			queryParam.setCurrentUser(HrmContextUtil.getCurrentUser());
		}
		if (StringUtils.isNotEmpty(menuCode) && menuCode.equals("organizationSetting")) {
			queryParam.setContainDisableDept(hrmCommonUtil.showDisableDept());
		}
		HrmOrginazationCountCondition hrmOrginazationCountCondition = new HrmOrginazationCountCondition().setId(queryParam.getTargetId()).setContainDisableDept(queryParam.isContainDisableDept()).setTenantKey(HrmContextUtil.getCurrentTenantKey());
		Map<Long, Integer> countDeptUsers =
				hrmCommonLeftTreeService.countDeptUsers(hrmOrginazationCountCondition);
		Map<String, Object> mapCount = new HashMap<>();
		countDeptUsers.forEach((k, v) -> {
			mapCount.put(String.valueOf(k), v);
		});
		return WeaResult.success(mapCount);
	}

	// 获取组织下人员
	private List<TreeNode> loadUser(Long targetId, String authModule, String menuCode,
									String currentTenantKey, SimpleEmployee currentUser,
									boolean isExnternal) {
		List<TreeNode> orgTreeNodes = new ArrayList<>();
		HrmQueryParam queryParam = new HrmQueryParam();
		queryParam.setTargetId(targetId);
		queryParam.setType(EntityType.department);
		queryParam.setContainsSub(false);
		queryParam.setIsNeedConvert(false);
		queryParam.setPageNo(1);
		queryParam.setPageSize(99999);
		SimpleEmployee paramUser = new SimpleEmployee();
		SimpleDepartment department = new SimpleDepartment();
		paramUser.setStatus(UserStatus.normal);
		department.setId(targetId);
		paramUser.setDepartment(department);
		queryParam.setParamUser(paramUser);
		if (null != queryParam) {
			queryParam.setCurrentUser(currentUser);
		}
		Page<SimpleEmployee> page = new Page<SimpleEmployee>(queryParam.getPageNo(),
				queryParam.getPageSize());
		List<HrmBrowserFilterDataConfig> configs = HrmBrowserFilterDataUtil
				.buildByMenuCodeDetach(authModule, menuCode,
						currentTenantKey, currentUser.getEmployeeId(), 1L);
		if (isExnternal) {
			List<HrmBrowserFilterDataConfig> externalConfigs = HrmExternalUtil
					.buildFilterDataConfigsForResourceByCurrent(
							currentUser.getId(), currentTenantKey);
			configs = HrmCollectionUtil.merge(configs, externalConfigs);
		}
		// The filters become a subquery on the department table under alias b, for example
		// "E.department in (select id from <table> b where <filter>)", which limits employees to
		// the departments the filters allow.
		if (CollectionUtils.isNotEmpty(configs)) {
			String sqlwhere = HrmBrowserFilterDataUtil.buildSqlwhere(configs, "b");
			queryParam.setSqlwhere(String.format("E.department in (select id from %s b where %s)",
					HrmMultiDataBaseUtil.formDepartment(), sqlwhere));
		}
		hrmCommonEmployeeService
				.pageQuery(queryParam, HrmContextUtil.getCurrentTenantKey(), page);
		List<SimpleEmployee> employees =
				commonOrgNameService.buildEmployeesOrgName(page.getResult(), currentUser, false);
		for (int i = 0; employees != null && i < employees.size(); i++) {
			TreeNode treeNode = new TreeNode();
			SimpleEmployee employee = employees.get(i);

			treeNode.setId("" + employee.getId());
			treeNode.setContent(employee.getUsername());
			treeNode.setContentDesc(HrmCommonBrowserUtil.getContentDesc(employee));
			treeNode.setIsLeaf(true);
			treeNode.setExpandable(!treeNode.isLeaf());
			treeNode.setParentId("" + targetId);
			treeNode.setRightList(new ArrayList<>());
			treeNode.setExternal(Util.isUserNameWechatConvert(treeNode.getContent()));
			treeNode.setNodeType(TreeNodeTypeEnums.employee);
			treeNode.setAvatar(AvatarTransferUtil.transferBySimpleEmployee(employee));
			orgTreeNodes.add(treeNode);
		}
		return orgTreeNodes;
	}

	// Collects the org ids visible under a menu (plus hrm_card for organization setting). It
	// returns null when either grant contains -1, meaning no restriction. An empty set means
	// nothing is visible, so callers must tell null apart from empty.
	private Set<Long> queryHrmUserOrgByMenuCode(String currentTenantKey, Long employeeId,
												String authModule, String menuCode,
												boolean isOrgSetting, boolean checkAllPermission) {
		Set<Long> allSet = new HashSet<Long>();
		List<Long> detachVisableOrgs = authDetachManager.getDetachOrgByMenuCode(new AuthDetachByMenuCondition().setModuleCode(authModule).setTenantKey(currentTenantKey).setEmployeeId(employeeId).setMenuCode(menuCode).setCheckAllPermission(checkAllPermission));
		if (detachVisableOrgs != null) {
			allSet.addAll(detachVisableOrgs);
			if (allSet.contains(-1L)) {
				return null;
			}
		}
		if (isOrgSetting) {
			List<Long> hrmCardOrgs =
					authDetachManager.getDetachOrgByMenuCode(authModule, "hrm_card",
							currentTenantKey, employeeId);
			if (hrmCardOrgs != null) {
				allSet.addAll(hrmCardOrgs);
				if (allSet.contains(-1L)) {
					return null;
				}
			}
		}

		return allSet;
	}

	// POST form of getOrgTreeSearch that takes every argument from one JSON body instead of query
	// parameters.
	@WeaPermission(publicPermission = true)
	@RequestMapping("/getOrgTreeSearchNew")
	@ApiOperation(value = "左侧树查询")
	@WeaSensitiveScan(scan = false)
	@ResponseBody
	public WeaResult<List<TreeNode>> getOrgTreeSearchNew(@RequestBody HrmOrgTreeQueryParam param) {
		return getOrgTreeSearch(param.getQueryParam(), param.getMenuCode(), param.isOnlySubcompany(), param.getModuleCode(), param.getVirtualId(), param.isCheckAllPermission());
	}

	// Keyword search over the left tree. It builds a detach SQL filter and a browser filter
	// combination, lets HrmCommonLeftTreeService.searchByTree return nested matches, and converts
	// them recursively into TreeNodes with per-node rights. Unlike getOrgTree, it does no
	// counting, loads no employees and does no leaf recalculation here.
	@WeaPermission(publicPermission = true)
	@GetMapping("/getOrgTreeSearch")
	@ApiOperation(value = "左侧树查询")
	@WeaSensitiveScan(scan = false)
	public WeaResult<List<TreeNode>> getOrgTreeSearch(HrmQueryParam queryParam,
													  @RequestParam(value = "menuCode", required = false) String menuCode,
													  @RequestParam(value = "onlySubcompany", required = false) boolean onlySubcompany,
													  @RequestParam("moduleCode") String moduleCode,
													  @RequestParam(value = "virtualId", required = false) Long virtualId, @RequestParam(value = "checkAllPermission", required = false) boolean checkAllPermission) {
		boolean isVirtual = HrmCommonUtil.isVirtual(virtualId);
		if (StringUtils.isBlank(moduleCode)) {
			moduleCode = ModuleType.HRM.name();
		}
		boolean isOrgSetting = "organizationSetting".equals(menuCode);
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		if (null != queryParam) {
			queryParam.setCurrentUser(currentUser);
		}
		if (Arrays.asList("organizationSetting", "addressBook").contains(menuCode)) {
			queryParam.setLoadCount(true);
		}
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		Map<Long, List<String>> mapUserOrg = null;
		String manageDetachSqlwhere = null;
		// Under a detach check, one where clause covers the menu and, for organization setting,
		// hrm_card as well. Only organization setting loads the right map, so every other menu
		// gets empty right lists.
		if (isNeedCheckDetach(menuCode, isVirtual)) {
			List<String> menuCodeList = Lists.newArrayList(menuCode);
			if (isOrgSetting) {
				menuCodeList.add("hrm_card");
			}
			manageDetachSqlwhere = hrmCommonAppDetachHandler.buildManageDetachSqlwhere(new AuthDetachCondition().setTenantKey(currentTenantKey).setEmployeeId(currentUser.getEmployeeId()).setCheckAllPermission(checkAllPermission).setNeedFieldName(false).setMenuCodeList(menuCodeList), moduleCode);
			if (isOrgSetting) {
				mapUserOrg = authorityService
						.getUserOrgByMenuCode(ModuleType.HRM, currentTenantKey,
								currentUser.getEmployeeId(), menuCode);
			}
		}

		Map<String, Object> params = new HashMap<>();
		params.put("orgDetachSqlwhere", manageDetachSqlwhere);
		// orgDetachSetable tells the filter builder whether a detach clause exists at all, because
		// the clause may be null or empty.
		params.put("orgDetachSetable", StringUtils.isNotEmpty(manageDetachSqlwhere));
		params.put("menuCode", menuCode);
		HrmBrowserFilterComb filterComb =
				HrmBrowserFilterDataUtil.buildBrowerFilterDataConfigComb(params, virtualId,
						currentTenantKey, currentUser.getEmployeeId());
		HrmCommonLeftTreeService commonLeftTreeService =
				I18nContextUtil.getBean(HrmCommonLeftTreeService.class);
		HrmTreeSearchCondition condition = new HrmTreeSearchCondition().setTenantKey(currentTenantKey).setKeyword(queryParam.getKeywords()).setIds(queryParam.getIds()).setFilterComb(filterComb).setVirtualId(virtualId).setShowDisableDept(queryParam.isContainDisableDept()).setRootId(queryParam.getRootId());
		if (onlySubcompany) {
			condition.setType(TreeNodeTypeEnums.subcompany.name());
		}
		List<HrmCommonSimpleTreeNode> treeNodes =
				commonLeftTreeService.searchByTree(condition);
		// 左侧树权限逻辑 请放在这个前面

		Map<Long, List<String>> finalMapUserOrg = mapUserOrg;
		HrmDepartment topOrg = hrmCommonDepartmentPlusService
				.findTopByVirtualId(virtualId, currentTenantKey);
		List<HrmCommonLeftTreeButton> opts = Arrays.stream(HrmCommonLeftTreeType.values())
				.map(t -> t.build()).collect(Collectors.toList());
		boolean showDisableDept = hrmCommonUtil.showDisableDept();
		// loopTreeData walks the nested result through the getChildren and setChildren accessors.
		// Each node's rights use the top org id for the root check and its own parent for the
		// merge.
		List<TreeNode> orgTreeNodes = HrmTreeNodeUtil.loopTreeData(treeNodes, simeNode -> {
			String id = simeNode.getId();
			String parentId = simeNode.getParentId();
			List<String>
					rightList = getLeftTreeRightByRightMap(finalMapUserOrg, Util.getLongValue(id),
					Util.getLongValue(parentId),
					!simeNode.isStatus(), id.equals("" + topOrg.getId()),
					showDisableDept);
			return HrmTreeNodeUtil.toTreeNode(simeNode, Optional.ofNullable(rightList)
					.orElse(Lists.newArrayList()), (treeNode, simpleNode) -> treeNode.setOperate(opts));
		}, HrmCommonSimpleTreeNode::getChildren, TreeNode::setChildren);
		return WeaResult.success(orgTreeNodes);
	}

	// Returns the first page (20 rows) of subcompanies matching the query, as flat nodes with
	// extension data. Leaf flags are computed as in getSubOrgTree.
	private WeaResult<List<TreeNode>> getSubcompanyOrgTreeSearch(HrmQueryParam queryParam) {
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		com.baomidou.mybatisplus.extension.plugins.pagination.Page<HrmDepartment> page =
				hrmCommonDepartmentPlusService
						.pageSubcompanyByQueryParams(queryParam,
								new com.baomidou.mybatisplus.extension.plugins.pagination.Page<HrmDepartment>(
										1, 20));
		List<TreeNode> treeNodes = new ArrayList<>();
		List<HrmDepartment> subcompanys = page.getRecords();
		List<Long> idList = subcompanys.stream()
				.map(department -> department.getId()).collect(
						Collectors.toList());
		Set<Long> set = hrmCommonDepartLinkPlusService
				.hasLeafSubcompanyBySubcompanyId(idList, currentTenantKey);
		List<String> subcompanyExtendList = queryParam.getSubcompanyExtendList();
		Map<Long, Map<String, Object>> dataMap =
				hrmCommonDepartmentService
						.queryExtendData(null, subcompanyExtendList, currentTenantKey,
								subcompanys);
		page.getRecords().forEach(department -> {
			TreeNode node = dualSubcompanyTreeNode(department, !set.contains(department.getId()));
			node.setExtendMap(dataMap.get(department.getFormdata()));
			treeNodes.add(node);
		});
		return WeaResult.success(treeNodes);
	}

	// Returns tenant and user flags for the front end. isDetachAdmin is present only when the
	// employee cache entry exists. orgSync is true only when the user holds save-companyVirtual
	// under organizationSetting and the tenant has org sync on.
	@WeaPermission(publicPermission = true)
	@GetMapping("/getHrmConfig")
	@ApiOperation(value = "获取配置")
	public WeaResult getHrmConfig() {
		Map<String, Object> data = new HashMap<>();
		HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache
				.getCacheById(HrmEmployeeComInfo.class,
						HrmContextUtil.getCurrentEmployeeId());
		data.put("showDisableDept", hrmCommonUtil.showDisableDept());
		data.put("companySupport",
				hrmConfigSetCache.isSubcompanySupport(HrmContextUtil.getCurrentTenantKey()));
		if (hrmEmployeeComInfo != null) {
			data.put("isDetachAdmin", "1".equals(hrmEmployeeComInfo.getDetachadmin()));
		}
		data.put("isManager",
				hrmCommonEmployeeService
						.isManager(HrmContextUtil.getCurrentTenantKey(),
								HrmContextUtil.getCurrentEmployeeId()));
		boolean isVirtualRight = authorityService
				.checkPermissionSet("organizationSetting",
						"save-companyVirtual");
		data.put("orgSync",
				isVirtualRight && hrmConfigSetCache.orgSyncOpen(HrmContextUtil.getCurrentTenantKey()));
		return WeaResult.success(data);
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/isDetachAdmin")
	@ApiOperation(value = "当前人员是否为分权管理员")
	public WeaResult<Boolean> isDetachAdmin() {
		HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache
				.getCacheById(HrmEmployeeComInfo.class,
						HrmContextUtil.getCurrentEmployeeId());
		// A missing cache entry counts as not a detach admin. Only the value "1" means yes.
		return success(hrmEmployeeComInfo != null && "1".equals(hrmEmployeeComInfo.getDetachadmin()));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/showDisableDept")
	@ApiOperation(value = "停用部门")
	public WeaResult<Boolean> showDisableDept(HrmQueryParam queryParam,
											  @RequestParam(value = "menuCode", required = false) String menuCode) {
		// Only organizationSetting consults the tenant setting; any other menu gets false.
		boolean showDisableDept = false;
		if (StringUtils.isNotEmpty(menuCode) && menuCode.equals("organizationSetting")) {
			showDisableDept = hrmCommonUtil.showDisableDept();
		}
		return success(showDisableDept);
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/getEmpComInfoById")
	@ApiOperation(value = "根据角色id获取人员")
	public WeaResult<SimpleEmployee> getEmpComInfoById(Long id) {
		// Both cached entries for this id are evicted before the employee is built.
		comInfoCache.removeCacheById(HrmExtraOrgComInfo.class, id);
		comInfoCache.removeCacheById(HrmEmployeeComInfo.class, id);
		return success(hrmCommonUtil.getSimpleEmployee(id));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/getEmpByRoleId")
	@ApiOperation(value = "根据角色id获取人员")
	public WeaResult<List<Long>> getEmpByRoleId(Long roleId) {
		return success(employeeService.getEmpByRoleId(HrmContextUtil.getCurrentTenantKey(), roleId));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/getDepartment")
	@ApiOperation(value = "根据人员ID获取部门ID")
	public WeaResult<Long> getDepartment(String tenantKey, Long id) {
		// The tenantKey parameter is accepted but not used; like the other lookups here, the
		// tenant comes from the request context.
		return success(employeeService.getDepartment(HrmContextUtil.getCurrentTenantKey(), id));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/getEmpByDeptId")
	@ApiOperation(value = "根据部门ID获取人员")
	public WeaResult<List<Long>> getEmpByDeptId(String tenantKey, Long departmentId) {
		return success(employeeService.getEmpByDeptId(HrmContextUtil.getCurrentTenantKey(), departmentId));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/getEmpByPosnId")
	@ApiOperation(value = "根据岗位ID获取人员")
	public WeaResult<List<Long>> getEmpByPosnId(String tenantKey, Long positionId) {
		return success(employeeService.getEmpByPosnId(HrmContextUtil.getCurrentTenantKey(), positionId));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/getGroupById")
	@ApiOperation(value = "根据常用组ID获取常用组信息")
	public WeaResult<HrmChannel> getGroupById(Long id) {
		return success(hrmCommonChannelPlusService.getById(id));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/getEmpByEmpParam")
	@ApiOperation(value = "根据人员属性获取人员信息")
	public WeaResult<Long> getEmpByEmpParam(String tenantKey, SimpleEmployee employee) {
		return success(employeeService.getEmpByEmpParam(HrmContextUtil.getCurrentTenantKey(), employee));
	}

	@WeaPermission(publicPermission = true)
	@PostMapping("/getEmployeeByIds")
	@ApiOperation(value = "根据人员Ids人员信息")
	public WeaResult<GetEmployeeByIdsResult> getEmployeeByIds(
			@RequestBody GetEmployeeByIdsReq getEmployeeByIdsReq) {
		GetEmployeeByIdsResult result = new GetEmployeeByIdsResult();
		try {
			List<SimpleEmployee> allList = new ArrayList<>();
			List<SimpleEmployee> employees = employeeService.getEmployeeByIds(
					getEmployeeByIdsReq.getUserIdList(), HrmContextUtil.getCurrentTenantKey());
			// The IM cid is loaded onto the SimpleEmployees before parseEMUser copies them.
			hrmImCidUtil.loadTenantImCid(employees);
			if (CollectionUtils.isNotEmpty(employees)) {
				allList.addAll(employees);
			}
			// When the id 10000 is requested, a SimpleEmployee that carries only that id is added,
			// whether or not the lookup returned it.
			if (getEmployeeByIdsReq.getUserIdList() != null && getEmployeeByIdsReq.getUserIdList().contains(10000L)) {
				allList.add(new SimpleEmployee(10000L));
			}
			// Names must be localized before parseEMUser, because the EMUsers are built from these
			// SimpleEmployees.
			tranceMulti(allList);
			List<EMUser> userList = Util.parseEMUser(allList);
			// This must run exactly once and before anything reads subCompany as an id, because it
			// overwrites the id with a name.
			setEmUserSubCompany(userList);
			setEmUserCid(userList);
			setOther(userList, getEmployeeByIdsReq.getFormList(), getEmployeeByIdsReq.getExtendList());
			result.setUserList(userList);
			List<EMUser> emUsers = hrmCommonExternalEmployeeService.queryEMUsersWithIds(getEmployeeByIdsReq.getExternalIdList());
			result.setExternalList(emUsers);
			// An empty internal list is only logged; the response still succeeds.
			if (CollectionUtils.isEmpty(userList)) {
				logger.error("HrmCommonController.getEmployeeByIds is empty, ids:{}, externalIds:{}, tenantKey:{}", getEmployeeByIdsReq.getUserIdList(),
						getEmployeeByIdsReq.getExternalIdList(), HrmContextUtil.getCurrentTenantKey());
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return success(result);
	}

	// Localizes names in place for the current language: employee names, then the distinct
	// non-null departments and positions found on those employees. Because the same department or
	// position objects are shared by the employees, each is converted once.
	private void tranceMulti(List<SimpleEmployee> allList) {
		int langId = I18nLanguageUtil.getLangId();
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		HrmI18nUtil.batchCovertCommonNameByTableName(allList, langId, currentTenantKey, HrmMultiLangType.EMPLOYEE_NAME, IdEntity::getId, SimpleEmployee::getUsername, SimpleEmployee::setUsername);
		List<SimpleDepartment> simpleDepartments = HrmStreamsUtil.listToNonAndDictinct(allList, SimpleEmployee::getDepartment);
		HrmI18nUtil.batchCovertCommonNameByTableName(simpleDepartments, langId, currentTenantKey, HrmMultiLangType.DEPARTMENT_NAME, IdEntity::getId, SimpleDepartment::getName, SimpleDepartment::setName);
		List<SimplePosition> simplePositions = HrmStreamsUtil.listToNonAndDictinct(allList, SimpleEmployee::getPosition);
		HrmI18nUtil.batchCovertCommonNameByTableName(simplePositions, langId, currentTenantKey, HrmMultiLangType.POSITION_NAME, IdEntity::getId, SimplePosition::getName, SimplePosition::setName);
	}

	// Copies each tenant's IM cid onto its users. Tenant keys are lowercased and deduplicated, so
	// "AbC" and "abc" cost one lookup. Users whose tenant was not returned keep their current cid.
	// Collectors.toMap throws IllegalStateException if two returned tenants share a lowercased
	// key.
	private void setEmUserCid(List<EMUser> userList) {
		if (CollectionUtils.isNotEmpty(userList)) {
			List<String> tenantKeys = userList.stream().map(EMUser::getTenantKey)
					.filter(t -> StringUtils.isNotBlank(t)).map(String::toLowerCase)
					.distinct().collect(Collectors.toList());
			if (CollectionUtils.isNotEmpty(tenantKeys)) {
				List<TenantImpl> tenants = tenantHttpInvokerService.loadTenants(tenantKeys);
				if (CollectionUtils.isNotEmpty(tenants)) {
					Map<String, TenantImpl> tenMap = tenants.stream()
							.collect(Collectors
									.toMap(t -> t.getTenantKey().toLowerCase(), Function.identity()));
					userList.stream().forEach(emUser -> {
						String tenantKey = StringUtils.lowerCase(emUser.getTenantKey());
						TenantImpl tenant = tenMap.get(tenantKey);
						if (tenant != null) {
							emUser.setImCid(tenant.getImCid());
						}
					});
				}
			}
		}
	}

	// EMUser.subCompany holds a subcompany id as text on entry. Each id found in the department
	// cache is replaced by that department's name, for example "12" becomes the name cached for id
	// 12. Ids the cache lacks stay as they are.
	private void setEmUserSubCompany(List<EMUser> userList) {
		if (CollectionUtils.isNotEmpty(userList)) {
			List<Object> subCompanyIds = userList.stream().map(EMUser::getSubCompany)
					.filter(s -> StringUtils.isNotBlank(s)).distinct().collect(Collectors.toList());
			if (CollectionUtils.isNotEmpty(subCompanyIds)) {
				List<HrmDepartmentComInfo> subCompanys = comInfoCache.getCacheList(
						HrmDepartmentComInfo.class, subCompanyIds);
				if (CollectionUtils.isNotEmpty(subCompanys)) {
					Map<String, HrmDepartmentComInfo> subCompanyMap = subCompanys.stream().collect(
							Collectors.toMap(s -> String.valueOf(s.getId()), Function.identity()));
					userList.stream().forEach(emUser -> {
						String subCompanyId = emUser.getSubCompany();
						HrmDepartmentComInfo subCompany = subCompanyMap.get(subCompanyId);
						if (subCompany != null) {
							emUser.setSubCompany(subCompany.getName());
						}
					});
				}
			}
		}
	}

	// Adds the extras the caller asked for to each user's extendMap. employeeOutKey and
	// departmentOutKey come from the employee and department tables. Each formList item is matched
	// case-insensitively against the dataKey of the employee form's fields and stored under the
	// item as the caller wrote it. For example, item "Mobile" with a field whose dataKey is
	// "mobile" stores that field's content under "Mobile". The employee rows are loaded at most
	// once and shared by both parts.
	private void setOther(List<EMUser> userList, List<String> formList, List<String> extendList) {
		if (CollectionUtils.isEmpty(userList)) {
			return;
		}
		List<Long> ids = userList.stream().map(EMUser::getId).collect(Collectors.toList());
		String tenantKey = HrmContextUtil.getCurrentTenantKey();
		List<HrmEmployee> employeeList = null;
		if (CollectionUtils.isNotEmpty(extendList)) {
			if (extendList.contains("employeeOutKey")) {
				employeeList = hrmCommonEmployeePlusService.getBaseMapper().selectBatchIds(ids);
				List<HrmEmployee> finalEmployeeList = employeeList;
				userList.forEach(u -> finalEmployeeList.stream().filter(e -> u.getId().equals(e.getId())).findFirst().ifPresent(employee -> {
					// put returns the previous value, which is cast to String and discarded; the
					// cast would fail if an earlier non-String value was stored under this key.
					String s = (String) u.getExtendMap().put("employeeOutKey", employee.getOutkey());
				}));
			}
			if (extendList.contains("departmentOutKey")) {
				List<Long> departmentIds = userList.stream().map(EMUser::getDepartmentId).filter(Objects::nonNull).collect(Collectors.toList());
				if (CollectionUtils.isNotEmpty(departmentIds)) {
					List<HrmDepartment> departments = hrmCommonDepartmentPlusService.getBaseMapper().selectBatchIds(departmentIds);
					userList.forEach(u -> departments.stream().filter(e -> e.getId().equals(u.getDepartmentId())).findFirst().ifPresent(department -> {
						String s = (String) u.getExtendMap().put("departmentOutKey", department.getOutkey());
					}));
				}
			}
		}
		if (CollectionUtils.isNotEmpty(formList)) {
			// The rows may already have been loaded for employeeOutKey; otherwise they are loaded
			// here.
			if (employeeList == null) {
				employeeList = hrmCommonEmployeePlusService.getBaseMapper().selectBatchIds(ids);
			}
			List<Long> employeeFormDataIds = employeeList.stream().map(HrmEmployee::getFormdata).filter(Objects::nonNull).distinct().collect(Collectors.toList());
			// With no formdata ids, the method returns and no form values are added.
			if (CollectionUtils.isEmpty(employeeFormDataIds)) {
				return;
			}
			List<HrmEmployee> finalEmployeeList1 = employeeList;
			userList.forEach(u -> finalEmployeeList1.stream().filter(e -> u.getId().equals(e.getId())).findFirst().ifPresent(employee -> {
				// The formdata id is kept as text in extendMap and parsed back below to look up
				// the loaded FormData.
				String s = (String) u.getExtendMap()
						.put("employeeFormData", employee.getFormdata() == null ? "" : employee.getFormdata().toString());
			}));
			Form empForm = hrmRemoteFormService.getEmpForm(tenantKey);
			// Without an employee form for the tenant, the method stops after storing the
			// employeeFormData keys.
			if (empForm == null || empForm.getId() == null) {
				return;
			}
			Map<Long, FormData> formDataMap = hrmFullQueryService.loadFormExtendData(employeeFormDataIds, HrmIntegrationDataType.employee, tenantKey);
			if (null == formDataMap) {
				return;
			}
			userList.forEach(u -> {
				String employeeFormData = (String) u.getExtendMap().get("employeeFormData");
				if (StringUtils.isNotBlank(employeeFormData)) {
					FormData formData = formDataMap.get(Long.parseLong(employeeFormData));
					if (formData != null) {
						List<FormDataDetail> dataDetails = formData.getDataDetails();
						if (CollectionUtils.isEmpty(dataDetails)) {
							// This return only leaves the lambda for the current user; the
							// remaining users are still processed.
							return;
						}
						dataDetails.forEach(e -> {
							FormField formField = e.getFormField();
							formList.forEach(item -> {
								if (formField != null && StringUtils.equalsIgnoreCase(formField.getDataKey(), item)) {
									u.getExtendMap().put(item, e.getContent());
								}
							});
						});
					}
				}
			});
		}
	}

	@WeaPermission(publicPermission = true)
	@PostMapping("/getEmployeeByUserIds")
	@ApiOperation(value = "根据人员Ids人员信息")
	public WeaResult<List<SimpleEmployee>> getEmployeeByUserIds(
			@RequestBody GetByUserIdsReq req) {
		return success(employeeService.getEmployeeByUserIds(req.getUserIds(),
				HrmContextUtil.getCurrentTenantKey()));
	}

	@WeaPermission(publicPermission = true)
	@PostMapping("/getEmployeeByKeyWords")
	@ApiOperation(value = "根据人员属性获取人员信息")
	public WeaResult<GetEmployeeByKeywordsResult> getEmployeeByKeyWords(
			@Validated @RequestBody GetEmployeeByKeywordsReq getEmployeeByKeywordsReq) {
		getEmployeeByKeywordsReq.setKeyword(StringUtils.trim(getEmployeeByKeywordsReq.getKeyword()));
		GetEmployeeByKeywordsResult result = new GetEmployeeByKeywordsResult();
		result.setKeyword(getEmployeeByKeywordsReq.getKeyword());
		String tenantKey = HrmContextUtil.getCurrentTenantKey();
		Long employeeId = HrmContextUtil.getCurrentEmployeeId();
		try {
			List<SimpleEmployee> employees = Collections.emptyList();
			List<EMUser> externalUsers = Collections.emptyList();
			List<EMUser> userList = Collections.emptyList();
			try {
				employees =
						Optional.ofNullable(employeeService.queryEmpForIm(tenantKey, employeeId, getEmployeeByKeywordsReq))
								.orElse(Collections.emptyList());
				userList = Util.parseEMUser(employees);
			} catch (Exception e) {
				logger.error("getEmployeeByKeyWords error：", e);
			}
			int searchType = getEmployeeByKeywordsReq.getSearchType();
			if (searchType == 2 || searchType == 3) {
				try {
					externalUsers = hrmCommonExternalEmployeeService
							.queryEMUsersByKeyword(getEmployeeByKeywordsReq.getKeyword(),
									getEmployeeByKeywordsReq.getSearchCount());
				} catch (Exception e) {
					logger.error("queryEMUsersByKeyword error：", e);
				}

			}
			switch (searchType) {
				case 1:
					result.setUserList(userList);
					break;
				case 2:
					result.setExternalList(externalUsers);
					break;
				case 3:
					result.setUserList(userList);
					result.setExternalList(externalUsers);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			logger.error("getEmployeeByKeyWords all error：", e);
		}
		return WeaResult.success(result);
	}

	// Avatar for one internal employee in the current tenant.
	@WeaPermission(publicPermission = true)
	@GetMapping("/getAvatarById")
	@ApiOperation(value = "根据人员Id获取人员头像信息")
	public WeaResult<HrmAvatarInfos> getAvatarById(Long id) {
		return success(employeeService.getAvatarById(id, HrmContextUtil.getCurrentTenantKey()));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/getAvatarByExternalId")
	@ApiOperation(value = "根据人员Id获取外部人员人员头像信息")
	public WeaResult<HrmAvatarInfos> getAvatarByExternalId(Long id) {
		return success(hrmCommonExternalEmployeeService.getAvatarByExternalId(id));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/ifExistsInGroup")
	@ApiOperation(value = "判断该用户是否属于该群组")
	public WeaResult<Boolean> ifExistsInGroup(Long employeeId, Long groupId) {
		return success(hrmCommonGroupService.ifExistsInGroup(employeeId, groupId,
				HrmContextUtil.getCurrentTenantKey()));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/ifBelongsToPosition")
	@ApiOperation(value = "判断该用户是否属于该岗位")
	public WeaResult<Boolean> ifBelongsToPosition(Long employeeId, Long positionId) {
		return success(hrmCommonPositionService.ifBelongsToPosition(employeeId, positionId,
				HrmContextUtil.getCurrentTenantKey()));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/ifBelongsToDept")
	@ApiOperation(value = "判断该用户是否属于该部门")
	public WeaResult<Boolean> ifBelongsToDept(Long employeeId, Long departmentId,
											  boolean loadAll) {
		return success(hrmCommonDepartmentService.ifBelongsToDepartment(employeeId, departmentId,
				HrmContextUtil.getCurrentTenantKey(), loadAll));
	}

	// Formats browser display data for the given ids and type in the current tenant; the tenantKey
	// parameter is ignored.
	@WeaPermission(publicPermission = true)
	@GetMapping("/getBrowserData")
	@ApiOperation(value = "获取浏览框信息")
	public WeaResult<List<BrowserDataDto>> getBrowserData(@RequestParam List<Long> ids,
														  HrmBrowserTypeEnums type, String tenantKey) {
		return success(HrmBrowserDataFormat.format(type, ids, HrmContextUtil.getCurrentTenantKey()));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/getEmpIdByName")
	@ApiOperation(value = "通过姓名获取人员id")
	public WeaResult<List<HrmEmployeesByNamesResult>> getEmpIdByName(@RequestParam("userNames") List<String> userNames) {
		return success(hrmCommonEmployeeService
				.getEmpIdsByUserNames(userNames, HrmContextUtil.getCurrentTenantKey()));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/getEmpIdByJobNum")
	@ApiOperation(value = "通过工号获取人员id")
	public WeaResult<List<HrmEmpIdsByJobNumResult>> getEmpIdByJobNum(@RequestParam("jobNums") List<String> jobNums) {
		return success(hrmCommonEmployeeService
				.getEmpIdsByJobNums(jobNums, HrmContextUtil.getCurrentTenantKey()));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/getMySubordinate")
	@ApiOperation(value = "获取我的直接下级人员ID")
	public WeaResult<List<Long>> getMySubordinate(Long empId, String tenantKey) {
		return success(hrmCommonEmployeeService.getUnderling(HrmContextUtil.getCurrentTenantKey(), empId));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/getUsersByCPost")
	@ApiOperation(value = "获取兼职岗位人员ID")
	public WeaResult<List<Long>> getUsersByConcurrentPost(Long concurrentPostId, String tenantKey,
														  Boolean includeResign) {
		return success(hrmCommonEmployeeService
				.getUsersByConcurrentPost(concurrentPostId, HrmContextUtil.getCurrentTenantKey(), includeResign));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/getUsersNoBelongCPost")
	@ApiOperation(value = "获取不属于该兼职岗位人员ID")
	public WeaResult<List<Long>> getUsersNoBelongConcurrentPost(Long concurrentPostId,
																String tenantKey, Boolean includeResign) {
		return success(hrmCommonEmployeeService
				.getUsersNoBelongConcurrentPost(concurrentPostId, HrmContextUtil.getCurrentTenantKey(), includeResign));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/getUsersNoBelong")
	@ApiOperation(value = "获取不属于人员ID")
	public WeaResult<List<Long>> getUsersNoBelong(Long id, String tenantKey, Boolean includeExtra,
												  Boolean includeResign) {
		return success(hrmCommonEmployeeService
				.queryDepartmentNoBelongUsers(HrmContextUtil.getCurrentTenantKey(), id, includeExtra, includeResign));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/getRelativeEmp")
	@ApiOperation(value = "获取关联用户ID")
	public WeaResult<List<Long>> getRelativeEmp(Long id, String tenantKey,
												EmpLinkType empLinkType) throws Exception {
		return success(hrmCommonEmpLinkService.getRelativeCIds(HrmContextUtil.getCurrentTenantKey(), empLinkType, id));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/findByWxExternalId")
	@ApiOperation(value = "根据企业微信外部联系人id查询用户")
	public WeaResult<SimpleEmployee> findByWxExternalId(String tenantKey, String wxExternalId) {
		return success(hrmCommonEmployeeDao.findByWxExternalId(HrmContextUtil.getCurrentTenantKey(), wxExternalId));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/queryUsersByParam")
	@ApiOperation(value = "按条件查询用户")
	public WeaResult<List<SimpleEmployee>> queryUsersByParam(String username, String mobile,
															 String email, String jobNum) {
		QueryUsersByParamReq simpleEmployee = new QueryUsersByParamReq();
		simpleEmployee.setEmail(email);
		simpleEmployee.setUsername(username);
		simpleEmployee.setMobile(mobile);
		simpleEmployee.setJobNum(jobNum);
		simpleEmployee.setTenantKey(HrmContextUtil.getCurrentTenantKey());
		return success(hrmCommonEmployeeDao.queryByParam(simpleEmployee));
	}

	// Returns at most the first 1000 external contacts of the current user.
	@WeaPermission(publicPermission = true)
	@GetMapping("/pageExternal")
	@ApiOperation(value = "分页查询外部人员")
	public WeaResult<List<SimpleEmployee>> pageExternal(HrmCommonSearchConditions conditions) {
		Page<SimpleEmployee> page = new Page<>(1, 1000);
		return success(hrmCommonExternalEmployeeService.pageQueryMyExternalEmp(conditions, page));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/getGroupsByEmpId")
	@ApiOperation(value = "查询用户所在群组接口")
	public WeaResult<List<com.zalmevel.common.hrm.entity.channel.HrmChannel>> getGroupsByEmpId(
			Long employeeId, String tenantKey) {
		return success(hrmCommonGroupService.getChannelByEmployeeId(employeeId, HrmContextUtil.getCurrentTenantKey()));
	}

	@WeaPermission(publicPermission = true)
	@GetMapping("/getExternalByTenant")
	@ApiOperation("查询该租户下所有外部人员")
	public WeaResult<List<SimpleEmployee>> getExternalByTenant(String tenantKey) {
		return success(hrmCommonExternalEmployeeService.queryByTenantKey(HrmContextUtil.getCurrentTenantKey()));
	}

	// Lists the tenant's virtual organizations. When there are none, it returns one entry for the
	// default company, with its id and its localized label as content.
	@WeaPermission(publicPermission = true)
	@ResponseBody
	@GetMapping("/listCompanyVirtual")
	public WeaResult listCompanyVirtual() {
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		List<Map<String, String>> maps = hrmCommonCompanyVirtualPlusService.viewVirtualList(currentTenantKey, false);
		if (CollectionUtils.isEmpty(maps)) {
			maps = new ArrayList<>();
			maps.add(ImmutableMapUtil.of("id", String.valueOf(HrmDefualtCompanyType.company.getId()), "content", SystemEnv.getHtmlLabelName(HrmDefualtCompanyType.company.getLabel().getLabel(), HrmDefualtCompanyType.company.getLabel().getDefname())));
		}
		return success(maps);
	}

	@WeaPermission(publicPermission = true)
	@ResponseBody
	@GetMapping("/subcompanyFast")
	public WeaResult<List<HrmDepartmentFastResult>> subcompanyFast(
			HrmDepartmentFastReq departmentFastReq) {
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		boolean needConvert = wechatUtil.isNeedConvert(currentTenantKey);
		if (needConvert) {
			return HrmComWeaResultUtil
					.businessFail(SystemEnv.getHtmlLabelName(51222, "该团队未授权企业微信通讯录套件"));
		}
		// formartVirtaulId normalizes the requested virtual id before querySubcompanyList uses it.
		Long virtualId = HrmCommonUtil.formartVirtaulId(departmentFastReq.getVirtualId());
		String keywords = departmentFastReq != null ? departmentFastReq.getKeywords() : null;
		List<HrmDepartment> departments = null;
		if (HrmExternalUtil.isExternal(currentUser)) {
			departments = HrmExternalUtil.queryNoDataByExternal(ArrayList::new);
		} else {
			departments = hrmCommonDepartmentPlusService
					.querySubcompanyList(keywords, virtualId, currentTenantKey);
		}
		departments = commonOrgNameService
				.buildHrmDepartmentsOrgName(departments, currentUser);
		return WeaResult.success(departments.stream().map(hrmDepartment -> {
			HrmDepartmentFastResult departmentFastResult = new HrmDepartmentFastResult();
			departmentFastResult.setId(hrmDepartment.getId());
			departmentFastResult.setName(hrmDepartment.getName());
			departmentFastResult.setIcon(HrmCommonIconUtil.findIcronFromDepartment(hrmDepartment));
			return departmentFastResult;
		}).collect(Collectors.toList()));
	}

	@WeaPermission(publicPermission = true)
	@ResponseBody
	@GetMapping("/userFast")
	@ApiOperation(value = "获取人员快捷搜索列表",
			notes = "原接口地址：/common/search/userFast.common 所属模块：base-common")
	public WeaResult<List<HrmUserFastResult>> userFast(HrmUserFastReq hrmUserFastReq) {
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		List<HrmUserFastResult> results = new ArrayList<>();
		List<HrmUserFastResult> tmpInsideResult = new ArrayList<>();
		List<HrmUserFastResult> tmpOutsideResult = new ArrayList<>();
		boolean isNeedConvert =
				WechatUtil.wxEmpNeedConvertCount(hrmUserFastReq.isAuthWecahtBook(),
						hrmUserFastReq.getWxEmpNeedConvertCount());
		if (isNeedConvert) {
			return HrmComWeaResultUtil
					.businessFail(SystemEnv.getHtmlLabelName(51222, "该团队未授权企业微信通讯录套件"));
		}
		List<Long> ids = Lists.newArrayList();
		List<SimpleEmployee> employees = getModelEmployees(hrmUserFastReq, ids);
		int size = employees.size();
		if (size < 10 && hrmUserFastReq.isAutoComplete()) {
			int min = 10 - size;
			HrmQueryParam queryParam = new HrmQueryParam();
			queryParam.setCurrentUser(HrmContextUtil.getCurrentUser());
			queryParam.setContainExternal(true);
			queryParam.setVirtualId(HrmCommonUtil.formartVirtaulId(hrmUserFastReq.getVirtualId()));
			queryParam.setTenantKey(currentTenantKey);
			queryParam.setKeywords(hrmUserFastReq.getKeywords());
			queryParam.setInvIds(ids);
			Map<String, Object> params = new HashMap<>();
			params.put("secretLevel", hrmUserFastReq.getSecretLevel());
			// An optional secret-level filter on alias E is the base where clause.
			String secretFilterSql = hrmBrowserDataFilterUtil
					.getSecretFilterSql(params, currentTenantKey, "E");
			if (StringUtils.isNotBlank(secretFilterSql)) {
				queryParam.setSqlwhere(secretFilterSql);
			}
			// When the request names a condition bean, its generated where clause is combined with
			// the existing one through HrmSqlUtil.wrapperSqlwhere.
			HrmEmpConditionHandler conditionHandler =
					HrmContextUtil.getBeanIfNUll(hrmUserFastReq.getConditionBeanName(), null);
			if (conditionHandler != null) {
				ServletRequestAttributes attributes =
						(ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
				HrmBrowserCondtionResult conditionResult =
						conditionHandler.genSqlwhere(
								HrmComRequestUtil.parseRequest(attributes.getRequest()),
								currentTenantKey, "E");
				if (conditionResult != null) {
					queryParam.setSqlwhere(HrmSqlUtil
							.wrapperSqlwhere(queryParam.getSqlwhere(),
									conditionResult.getSqlwhere()));
				}
			}

			List<SimpleEmployee> simpleEmployees = hrmCommonSuggestionService
					.suggestionQuery(queryParam, isNeedConvert, currentTenantKey);
			// Stops at whichever comes first, the free slots or the suggestions returned.
			for (int i = 0; i < min && i < simpleEmployees.size(); i++) {
				employees.add(simpleEmployees.get(i));
			}
		}
		for (SimpleEmployee simpleEmployee : employees) {
			HrmUserFastResult hrmUserFastResult = new HrmUserFastResult();
			hrmUserFastResult.setId(simpleEmployee.getId());
			hrmUserFastResult.setName(simpleEmployee.getName());
			hrmUserFastResult.setAvatarInfos(AvatarTransferUtil.transferBySimpleEmployee(simpleEmployee));
			hrmUserFastResult.setDepartment(simpleEmployee.getDepartment());
			hrmUserFastResult.setType(simpleEmployee.getType());
			// Any type other than inside, including null, goes to the second group.
			if (EmployeeType.inside.equals(simpleEmployee.getType())) {
				if (!tmpInsideResult.contains(hrmUserFastResult)) {
					tmpInsideResult.add(hrmUserFastResult);
				}
				continue;
			}
			if (!tmpOutsideResult.contains(hrmUserFastResult)) {
				tmpOutsideResult.add(hrmUserFastResult);
			}
		}
		results.addAll(tmpInsideResult);
		results.addAll(tmpOutsideResult);
		return WeaResult.success(results);
	}

	// Department quick search. It has the same conversion check as userFast, turns on app-detach
	// support, and for external users passes an extra where clause so that only departments open
	// to them are returned.
	@WeaPermission(publicPermission = true)
	@ResponseBody
	@GetMapping("/departmentFast")
	public WeaResult<List<HrmDepartmentFastResult>> departmentFast(
			HrmDepartmentFastReq departmentFastReq) {
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		boolean isNeedConvert =
				WechatUtil.wxEmpNeedConvertCount(departmentFastReq.isAuthWecahtBook(),
						departmentFastReq.getWxEmpNeedConvertCount());
		if (isNeedConvert) {
			return HrmComWeaResultUtil
					.businessFail(SystemEnv.getHtmlLabelName(51222, "该团队未授权企业微信通讯录套件"));
		}
		departmentFastReq
				.setVirtualId(HrmCommonUtil.formartVirtaulId(departmentFastReq.getVirtualId()));
		departmentFastReq.setSupportAppDetach(true);
		String sqlwhere = null;
		if (HrmExternalUtil.isExternal(currentUser)) {
			sqlwhere = HrmExternalUtil.buildDepartmentSqlwhereForExnteral("department", "id",
					currentTenantKey, currentUser.getId());
		}
		List<HrmDepartment> departmentList = hrmCommonDepartmentService
				.departmentFast(departmentFastReq, sqlwhere,
						currentTenantKey, currentUser.getEmployeeId());
		List<HrmDepartmentFastResult> departmentFastResults = new ArrayList<>();
		for (HrmDepartment department : departmentList) {
			HrmDepartmentFastResult departmentFastResult = new HrmDepartmentFastResult();
			departmentFastResult.setId(department.getId());
			departmentFastResult.setName(department.getName());
			departmentFastResult.setIcon(HrmCommonIconUtil.findIcronFromDepartment(department));
			departmentFastResults.add(departmentFastResult);
		}
		return WeaResult.success(departmentFastResults);
	}

	@WeaPermission(publicPermission = true)
	@ResponseBody
	@GetMapping("/channelFast")
	public WeaResult<List<HrmChannelFastResult>> channelFast(
			HrmChannelFastReq channelFastReq) {
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		String keywords = channelFastReq.getKeywords();
		if (StringUtils.isBlank(keywords)) {
		}
		// The employee id comes from the tenant RPC context rather than from HrmContextUtil,
		// unlike most other endpoints.
		Long employeeId = TenantRpcContext.getEmployeeIdLong();
		String privateSqlwhere =
				HrmI18nUtil.buildChannelNameSql(keywords, I18nLanguageUtil.getLangId(),
						currentTenantKey, "c");
		String chatSqlwhere =
				HrmI18nUtil.buildChannelNameSql(keywords, I18nLanguageUtil.getLangId(),
						currentTenantKey, "chat");
		String publicSqlwhere =
				HrmI18nUtil.buildChannelNameSql(keywords, I18nLanguageUtil.getLangId(),
						currentTenantKey, "cc");
		HrmPage<SimpleChannel> hrmPage =
				hrmCommonChannelService
						.queryRecentlyByCondition(
								new HrmChannelCondition().setPrivateSqlwhere(privateSqlwhere)
										.setChatSqlwhere(chatSqlwhere)
										.setPublicSqlwhere(publicSqlwhere)
										.setUserId(employeeId)
										.setNeedTopQuery(StringUtils.isBlank(keywords))
										.setTenantKey(currentTenantKey), 10);

		HrmI18nUtil.batchCovertCommonNameByTableName(hrmPage.getRecords(),
				I18nLanguageUtil.getLangId(), currentTenantKey, HrmMultiLangType.GROUP_NAME,
				IdEntity::getId,
				SimpleChannel::getName, SimpleChannel::setName);
		List<HrmChannelFastResult> channelFastResults = new ArrayList<>();
		for (SimpleChannel channel : hrmPage.getRecords()) {
			HrmChannelFastResult channelFastResult = new HrmChannelFastResult();
			channelFastResult.setId(channel.getId());
			channelFastResult.setName(channel.getName());
			HrmAvatarInfos avatarInfos = AvatarTransferUtil.transfer(channel);
			channelFastResult.setAvatarInfos(avatarInfos);
			// isPrivate is copied only when set, so the result keeps its own default otherwise.
			if (null != channel.getIsPrivate()) {
				channelFastResult.setIsPrivate(channel.getIsPrivate());
			}
			channelFastResult.setUserCount(channel.getUserCount());
			channelFastResults.add(channelFastResult);
		}
		return WeaResult.success(channelFastResults);
	}

	@WeaPermission(publicPermission = true)
	@ResponseBody
	@GetMapping("/userExternalFast")
	public WeaResult<List<HrmUserExternalFastResult>> userExternalFast(
			HrmUserExternalFastReq hrmUserExternalFastReq) {
		List<HrmUserExternalFastResult> hrmUserExternalFastResults = new ArrayList<>();
		HrmCommonSearchConditions conditions = new HrmCommonSearchConditions();
		conditions.setUsername(hrmUserExternalFastReq.getKeywords());
		Page<SimpleEmployee> page = new Page<>(1, 9999);
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		if (HrmExternalUtil.isExternal(currentUser)) {
			page.setResult(HrmExternalUtil.queryNoDataByExternal(ArrayList::new));
		} else {
			hrmCommonExternalEmployeeService.pageQueryMyExternalEmp(conditions, page);
		}
		List<SimpleEmployee> users = page.getResult();
		for (SimpleEmployee user : users) {
			HrmUserExternalFastResult result = new HrmUserExternalFastResult();
			result.setId(user.getId());
			result.setName(user.getName());
			result.setAvatarInfos(AvatarTransferUtil.transferBySimpleEmployee(user));
			hrmUserExternalFastResults.add(result);
		}
		return WeaResult.success(hrmUserExternalFastResults);
	}

	@WeaPermission(publicPermission = true)
	@ResponseBody
	@GetMapping("/combinationTabs")
	public WeaResult<List<HrmCommonCombinationData>> combinationTabs(
			HrmCommonCombinationCondtion condtion) {
		List<HrmCommonCombinationData> list = new ArrayList<>();
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		List<Map<String, String>> maps =
				hrmCommonCompanyVirtualPlusService.viewVirtualList(currentTenantKey, false);
		boolean isExternal = HrmExternalUtil.isExternal(currentUser);
		list.add(HrmCommonCombinationData.build().setId("user")
				.setContent(SystemEnv.getHtmlLabelName(29511, "人员")).setVirtualList(maps));
		if (!isExternal) {
			list.add(HrmCommonCombinationData.build().setId("department")
					.setContent(SystemEnv.getHtmlLabelName(52148, "部门")).setVirtualList(maps));
			try {
				if (hrmConfigSetCache.isSubcompanySupport(currentTenantKey)) {
					list.add(HrmCommonCombinationData.build().setId("subcompany")
							.setContent(SystemEnv.getHtmlLabelName(83881, "分部")).setVirtualList(maps));
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			list.add(HrmCommonCombinationData.build().setId("group")
					.setContent(SystemEnv.getHtmlLabelName(31518, "群组")));
			list.add(HrmCommonCombinationData.build().setId("outerUser")
					.setContent(SystemEnv.getHtmlLabelName(17785, "外部")));
		}
		return WeaResult.success(list);
	}

	@WeaPermission(publicPermission = true)
	@ResponseBody
	@GetMapping("/querySecelInfo")
	public WeaResult querySecelInfo() {
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		boolean seclevelSupport = hrmConfigSetCache.isSeclevelSupport(currentTenantKey);
		Map<String, Object> data = new HashMap<>();
		data.put("seclevelSupport", seclevelSupport);
		if (seclevelSupport) {
			HrmSeclevelRange configRange = hrmConfigSetCache.getConfigRange(currentTenantKey);
			data.put("configRange", configRange);
		}
		return WeaResult.success(data);
	}

	@WeaPermission(publicPermission = true)
	@ResponseBody
	@GetMapping("/queryMyFollowAndAllSubIds")
	public WeaResult<List<Long>> queryMyFollowAndAllSubIds(Long id, String tenantKey) {
		return WeaResult.success(
				hrmCommonEmployeeService.queryMyFollowAndAllSubIds(id, HrmContextUtil.getCurrentTenantKey()));
	}

	@WeaPermission(publicPermission = true)
	@ResponseBody
	@GetMapping("/queryAllOrgUnderlingsIds")
	public WeaResult<List<Long>> queryAllOrgUnderlingsIds(Long id) {
		return WeaResult.success(hrmCommonEmployeeService
				.queryAllOrgUnderlingsIds(id, HrmContextUtil.getCurrentTenantKey(), true));
	}

	@WeaPermission(publicPermission = true)
	@ResponseBody
	@PostMapping("/isFollowAndSub")
	public WeaResult<Map<String, Object>> isFollowAndSub(@RequestBody HrmQueryParam queryParam) {
		Map<String, Object> data = new HashMap<>();
		Long currentEmployeeId = HrmContextUtil.getCurrentEmployeeId();
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		boolean isFollow =
				hrmCommonUserRelationService.isFollow(currentEmployeeId, queryParam.getId());
		boolean isSub = hrmCommonEmployeeService.checkEmplelationByCondition(
				HrmEmpRelationCondition.builder().ids(Lists.newArrayList(currentEmployeeId)).tenantKey(currentTenantKey).relationType(HrmEmpRelationType.all_type_subordinates).build(),
				Lists.newArrayList(queryParam.getId()));
		data.put("isFollow", isFollow);
		data.put("isSub", isSub);
		return WeaResult.success(data);
	}

	// Loads the employees chosen for a model request through the workflow browser bean, looked up
	// by name. It returns an empty list when the request lacks useModelData or requestId, or when
	// the remote call returns no ids. The ids parameter is an output: every returned id is added
	// to it after the loop, even ids missing from the cache.
	private List<SimpleEmployee> getModelEmployees(HrmUserFastReq hrmUserFastReq, List<Long> ids) {
		List<SimpleEmployee> employees = Lists.newArrayList();

		if (hrmUserFastReq == null || StringUtils.isBlank(hrmUserFastReq.getUseModelData()) || hrmUserFastReq.getRequestId() == null) {
			return employees;
		}
		try {
			String tenantKey = HrmContextUtil.getCurrentTenantKey();
			HrmBrowserResourceParam param = new HrmBrowserResourceParam();
			param.setModelId(hrmUserFastReq.getRequestId());
			param.setTenantKey(tenantKey);
			param.setKeywords(Util.null2String(hrmUserFastReq.getKeywords()).trim());
			HrmRemoteBrowserApi remoteBrowserApi = (HrmRemoteBrowserApi) I18nContextUtil.getBean("workflow_HrmRemoteBrowserApiImpl");
			WeaResult<List<Long>> weaResult = remoteBrowserApi.getEmployeesByModelId(param);
			if (weaResult == null || CollectionUtils.isEmpty(weaResult.getData())) {
				logger.error("HrmRemoteBrowserApi.getEmployeesByModelId failed,requestId={}", hrmUserFastReq.getRequestId());
				return employees;
			}
			List<Long> employeeIds = weaResult.getData();
			List<HrmEmployeeComInfo> modelEmployees = comInfoCache.getCacheList(HrmEmployeeComInfo.class, employeeIds);
			Map<Long, HrmAvatarInfos> avatarInfosMap = hrmCommonEmployeeService.getAvatarByIds(employeeIds, tenantKey);
			for (HrmEmployeeComInfo info : modelEmployees) {
				SimpleEmployee employee = new SimpleEmployee();
				employee.setId(info.getId());
				String userName = HrmI18nUtil.covertMultiLangData(info.getUsername(), "employee.username", tenantKey, info.getId());
				employee.setUsername(userName);
				employee.setLoginStatus(info.getLogin_status());
				employee.setPersonnelStatus(info.getPersonnelStatus());
				employee.setAvatar(avatarInfosMap.get(info.getId()));
				// EmployeeType.valueOf and Sex.valueOf throw on unknown names. The catch below
				// then returns the employees built so far and leaves ids unfilled.
				employee.setType(StringUtils.isEmpty(info.getType()) ? null : EmployeeType.valueOf(info.getType()));
				if(StringUtils.isNotBlank(info.getSex())) {
					employee.setSex(Sex.valueOf(info.getSex()));
				}
				employees.add(employee);
			}
			ids.addAll(weaResult.getData());
		} catch (Exception e) {
			logger.error("HrmCommonController.getModelEmployees exception, getEmployeesByModelId: requestId={}",
					hrmUserFastReq.getRequestId(), e);
		}
		return employees;
	}

	/**
	 * 查询含下级的部门浏览按钮数据
	 *
	 * @param queryParam
	 * @return
	 */
	@WeaPermission(publicPermission = true)
	@PostMapping("/queryBrowser/deptHasBelow")
	@ApiOperation(value = "查询含下级的部门浏览按钮数据")
	public WeaResult<Map<String, Object>> queryDeptHasBelow(
			@RequestBody Map<String, List<Long>> queryParam) {
		return WeaResult.success(hrmOrgBrowserHasBelowService
				.queryDeptHasBelow(queryParam, I18nLanguageUtil.getLangId(),
						HrmContextUtil.getCurrentEmployeeId(), HrmContextUtil.getCurrentTenantKey()));
	}

	/**
	 * 查询含下级的分部浏览按钮数据
	 *
	 * @param queryParam
	 * @return
	 */
	@WeaPermission(publicPermission = true)
	@PostMapping("/queryBrowser/subComHasBelow")
	@ApiOperation(value = "查询含下级的分部浏览按钮数据")
	public WeaResult<Map<String, Object>> querySubComHasBelow(
			@RequestBody Map<String, List<Long>> queryParam) {
		return WeaResult.success(hrmOrgBrowserHasBelowService
				.querySubComHasBelow(queryParam, I18nLanguageUtil.getLangId(),
						HrmContextUtil.getCurrentEmployeeId(), HrmContextUtil.getCurrentTenantKey()));
	}

	/**
	 * 查询含下级的组织浏览按钮数据
	 *
	 * @param queryParam
	 * @return
	 */
	@WeaPermission(publicPermission = true)
	@PostMapping("/queryBrowser/orgHasBelow")
	@ApiOperation(value = "查询含下级的组织浏览按钮数据")
	public WeaResult<Map<String, Object>> queryOrgHasBelow(
			@RequestBody Map<String, List<Long>> queryParam) {
		return WeaResult.success(hrmOrgBrowserHasBelowService
				.queryOrgHasBelow(queryParam, I18nLanguageUtil.getLangId(),
						HrmContextUtil.getCurrentEmployeeId(), HrmContextUtil.getCurrentTenantKey()));
	}

	@WeaPermission(publicPermission = true)
	@PostMapping("/queryChannels")
	@ApiOperation(value = "查询人员的群组")
	public WeaResult queryChannels(@RequestBody Map<String, Object> params) {
		String current = params.get("current").toString();
		String pageSize = params.get("pageSize").toString();
		String keywords = Objects.toString(params.get("keywords"), null);

		com.baomidou.mybatisplus.extension.plugins.pagination.Page page = new com.baomidou.mybatisplus.extension.plugins.pagination.Page(Integer.parseInt(current), Integer.parseInt(pageSize));
		com.baomidou.mybatisplus.extension.plugins.pagination.Page<SimpleChannel>
				resultPage = orgChannelService.browserPageQuery(keywords, null, page);
		if (CollectionUtils.isNotEmpty(resultPage.getRecords())) {
			resultPage.getRecords().forEach(record -> {
				record.setMember(null);
			});
		}
		return WeaResult.success(resultPage);
	}

	@WeaPermission(publicPermission = true)
	@PostMapping("/queryChannelLinks")
	@ApiOperation(value = "查询指定群组的成员")
	public WeaResult queryChannelLinks(@RequestBody Map<String, Object> params) {
		String current = params.get("current").toString();
		String pageSize = params.get("pageSize").toString();
		String channelId = params.get("channelId").toString();
		String tenantKey = HrmContextUtil.getCurrentTenantKey();
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();

		com.baomidou.mybatisplus.extension.plugins.pagination.Page<SimpleEmployee> page = new com.baomidou.mybatisplus.extension.plugins.pagination.Page<>(Integer.parseInt(current), Integer.parseInt(pageSize));
		HrmResourceBrowserQueryParam browserQueryParam =
				new HrmResourceBrowserQueryParam().setLoadCount(false).setLoadEmp(true).setLoadPinyin(false);
		HrmQueryParam queryParam = new HrmQueryParam();
		queryParam.setChannelId(Long.parseLong(channelId));
		queryParam.setParams(new HashMap<>());
		queryParam.setType(EntityType.group);
		queryParam.setTenantKey(tenantKey);
		com.baomidou.mybatisplus.extension.plugins.pagination.Page<SimpleEmployee> userPage = new com.baomidou.mybatisplus.extension.plugins.pagination.Page<>(Integer.parseInt(current), Integer.parseInt(pageSize));
		HrmResourceBrowserQueryNewResult result = resourceBrowserNewService
				.doQuery(tenantKey, currentUser, browserQueryParam, queryParam, userPage);
		return success(result.getEmployeePage());
	}

	@WeaPermission(publicPermission = true)
	@PostMapping("/sortEmployees")
	@ApiOperation("按浏览按钮人员顺序排序")
	public WeaResult sortEmployees(@RequestBody HrmSortEmployeesParam param) {
		List<Long> employees = param.getEmployees();
		if (CollectionUtils.isEmpty(employees)) {
			return WeaResult.success(employees);
		}
		String tenantKey = HrmContextUtil.getCurrentTenantKey();
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		com.baomidou.mybatisplus.extension.plugins.pagination.Page page = new com.baomidou.mybatisplus.extension.plugins.pagination.Page(1, employees.size());
		HrmResourceBrowserQueryParam browserQueryParam =
				new HrmResourceBrowserQueryParam().setLoadCount(false).setLoadEmp(true).setLoadPinyin(false);
		HrmQueryParam queryParam = new HrmQueryParam();
		queryParam.setRangeIds(employees);
		queryParam.setParams(new HashMap<>());
		queryParam.setTenantKey(tenantKey);
		queryParam.setContainsPartTimeEmployee(true);
		queryParam.setContainUnavailable(true);
		queryParam.setContainsNoneAccount(true);
		HrmResourceBrowserQueryNewResult queryResult = resourceBrowserNewService
				.doQuery(tenantKey, currentUser, browserQueryParam, queryParam, page);
		return success(queryResult.getEmployeePage());
	}

	@WeaPermission(publicPermission = true)
	@PostMapping("/slaverInMaster")
	@ApiOperation("按浏览按钮人员顺序排序")
	public WeaResult slaverInMaster() {
		String tenantKey = HrmContextUtil.getCurrentTenantKey();
		Long employeeId = HrmContextUtil.getCurrentEmployeeId();
		Boolean slaverInMaster = hrmCommonBsetService.slaveInMasterData(tenantKey, employeeId);
		return WeaResult.success(slaverInMaster);
	}

	@WeaPermission(publicPermission = true)
	@PostMapping("/listMsgBatch")
	@ApiOperation("按浏览按钮人员顺序排序")
	public WeaResult<Map<String, HrmComHrmWorkConditionVO>> listHrmWorkConditionBatch(
			@RequestBody(required = true) HrmComWorkConditionSearch search,
			@PathVariable("module") String module) {
		List<Long> empIdLists = search.getEmpIds();
		boolean noCahce = search.isNoCahce();
		Map<String, HrmComHrmWorkConditionVO> resultMap = new HashMap<>();
		if (CollectionUtils.isEmpty(empIdLists)) {
			return WeaResult.success(resultMap);
		}
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		Map<Long, HrmWorkConditionSelf> empAndSelfMap = noCahce ? hrmComWorkConditionHandler.getHrmWorkCondition(currentTenantKey, empIdLists) : hrmComWorkConditionHandler
				.getHrmWorkConditionCache(currentTenantKey, empIdLists);
		for (Long empId : empIdLists) {
			HrmWorkConditionSelf self = empAndSelfMap.get(empId);
			HrmComHrmWorkConditionVO vo = new HrmComHrmWorkConditionVO();
			if (self != null) {
				vo.setEmo(self.getEmo());
				vo.setContents(self.getContents());
			}
			resultMap.put(Util.null2String(empId), vo);
		}
		return WeaResult.success(resultMap);
	}
}
