/*
 * Backs the "external" picker type, a dialog for choosing external contacts. init and
 * getBrowserConditionInfo describe the dialog: an organization-tree tab, a list tab and a one-row
 * name search form. getBrowserData and getTotal pick a virtual organization: a forced id wins over
 * the selected one, and in "list" mode the first readable external virtual organization is used.
 * They then page or count external employees under it. getData feeds autocomplete with a keyword
 * search that a remote form filter can narrow, and getMultBrowserDestData turns comma-separated
 * ids into display rows. The methods share only injected services, and getCurrentUser fills in an
 * employee type that is missing.
 */
package com.zalmevel.common.hrm.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.google.common.collect.Lists;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.rest.domain.BrowserQueryNameParam;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserResourceFormFilterDto;
import com.zalmevel.common.hrm.dto.browser.param.HrmRemoteBrffParam;
import com.zalmevel.common.hrm.dto.external.HrmComVirtualRightCondition;
import com.zalmevel.common.hrm.dto.external.HrmComVritualRightResult;
import com.zalmevel.common.hrm.dto.virtual.HrmComCompanyVirtualType;
import com.zalmevel.common.hrm.dto.virtual.HrmComVirtualCondition;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.HrmCommonSearchConditions;
import com.zalmevel.common.hrm.entity.company.HrmCompanyVirtual;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.manage.external.HrmCommonExternalHandler;
import com.zalmevel.common.hrm.remote.browser.HrmRemoteBrowserFormFilterService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.external.HrmCommonExternalEmployeeService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmBrowserInitUtil;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDTOBeanMapTool;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.advance.HrmBrowserAdvanceUtil;
import com.zalmevel.common.hrm.util.external.HrmExternalUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.api.tenant.TenantImpl;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(type = "external")
public class HrmExternalUserBrowserImpl extends AbstractWeaBrowserBaseService {

	private static final Logger logger = LoggerFactory.getLogger(HrmExternalUserBrowserImpl.class);

	@Autowired
	private HrmCommonExternalEmployeeService hrmCommonExternalEmployeeService;

	/**
	 * Used only by getData, to look up the tenant name shown as the team of cross-tenant ("inside"
	 * type) employees.
	 */
	@RpcReference
	private RemoteTenantService tenantHttpInvokerService;

	@Autowired
	private ComInfoCache comInfoCache;

	@Autowired
	private HrmCommonUtil hrmCommonUtil;

	/**
	 * Remote form-filter service that getData calls when an operator scope config is supplied; it
	 * returns the external employee ids the query is limited to.
	 */
	@RpcReference(timeout = 3000)
	private HrmRemoteBrowserFormFilterService hrmRemoteBrowserFormFilterService;

    @Autowired
    private HrmCommonEmployeeService commonEmployeeService;

	/**
	 * Injected handler used by getBrowserData and getTotal for the virtual-organization rights
	 * check; getBrowserLeftData fetches its own instance from the context instead.
	 */
	@Autowired
	private HrmCommonExternalHandler externalHandler;	

	/**
	 * Maps names to browser entities for the tenant given in the parameter, not the logged-in
	 * user's tenant. The names are normalised first, and if none are left it returns an empty list
	 * without querying.
	 */
	@Override
	public List<BrowserEntity> queryBrowserDataIdsByName(BrowserQueryNameParam nameParam) {

		List<String> nameList = nameParam.getNames();
		List<String> formatList = HrmStreamsUtil.listToNonAndDictinct(nameList);
		if(CollectionUtils.isEmpty(formatList)) {
			return Lists.newArrayList();
		}


		String tenantKey = nameParam.getTenantKey();
		HrmOrgEmpCondition orgEmpCondition = new HrmOrgEmpCondition();
		// 当前租户
		orgEmpCondition.setTenantKey(tenantKey);
		// Only id and username are requested, which is all the entity mapping below reads.
		orgEmpCondition.setNameList(formatList);
		// id,username
		orgEmpCondition.setReturnFieldList(Lists.newArrayList("id","username"));
		// 外部联系人+跨租户
		orgEmpCondition.setTypeList(Lists.newArrayList(EmployeeType.external.name(), EmployeeType.inside.name()));
        // Both normal and unavailable users match, so a name still resolves to an id after the
        // account becomes unavailable.
        orgEmpCondition.setUserStatusList(Lists.newArrayList(UserStatus.normal, UserStatus.unavailable));

        List<HrmEmployee> list = commonEmployeeService.queryEmpsByCondidtion(orgEmpCondition, "BEAN");

        // EnumUtils.getEnum returns null when browserType is null or is not an exact constant
        // name; that null is passed on to the mapper unchanged.
        HrmBrowserTypeEnums typeEnums = EnumUtils.getEnum(HrmBrowserTypeEnums.class, nameParam.getBrowserType());

		// Each employee becomes an entity built from its id and username, and the mapped list goes
		// through the same normalising helper.
		return HrmStreamsUtil.listToNonAndDictinct(list,hrmEmployee->HrmDTOBeanMapTool.transToBrowserEntityByTemp(hrmEmployee,
				typeEnums,HrmEmployee::getId,HrmEmployee::getUsername,null,null));

	}

	@Override
	public WeaBrowserBaseBean init(Map<String, Object> map) {

		// Quick search is bound to the "keywords" parameter, and search results show in tab "2",
		// the list tab built below.
		WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
		weaBrowserBaseBean.setHasAdvanceSearch(true);
		weaBrowserBaseBean.setSearchAtTab("2");
		weaBrowserBaseBean.setQuickSearchName("keywords");
		weaBrowserBaseBean.setQuickSearchPlaceHolder(
				SystemEnv.getHtmlLabelName(153864L, "请输入名称"));

		// The label lookups take a numeric key plus a fallback text that is used when no
		// translation is found.
		String title = SystemEnv.getHtmlLabelName(52295L, "外部联系人");
		Map<String, Object> browserDialogProps = new HashMap<>();
		browserDialogProps.put("title", title);
		browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
		browserDialogProps.put("iconBgcolor", "#4ba9f2");
		browserDialogProps.put("width", 680);
		weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);

		List<WeaBrowserTabBean> tabs = new ArrayList<>();

		WeaBrowserTabBean treeBrowserTabBean = new WeaBrowserTabBean("1",
				SystemEnv.getHtmlLabelName(1891L, "组织架构"));
		WeaBrowserBaseBean treeBaseBean = new WeaBrowserBaseBean();
		// The left tree loads asynchronously and is fed with cmd "teams".
		treeBaseBean.setDataParams(ImmutableMapUtil.of("cmd", "tree"));
		treeBaseBean.setBrowserTreeProps(ImmutableMapUtil.of("async", true));
		treeBaseBean.setLeftDataParams(ImmutableMapUtil.of("cmd", "teams"));
		// This second setDataParams call replaces the "tree" map set above, so the tab's data
		// requests carry cmd "teams". getBrowserData treats that value specially when no
		// sub-organization filter applies.
		treeBaseBean.setDataParams(ImmutableMapUtil.of("cmd", "teams"));
		treeBaseBean.setHasLeftData(true);
		treeBrowserTabBean.setBrowserProps(treeBaseBean);
		tabs.add(treeBrowserTabBean);

		WeaBrowserTabBean listTabBean = new WeaBrowserTabBean("2",
				SystemEnv.getHtmlLabelName(116893L, "列表"));
		// The list tab's properties come from the shared init helper in "list" mode, with no extra
		// parameters.
		listTabBean.setBrowserProps(HrmBrowserInitUtil.buildBrowserProps("list", null, null));
		tabs.add(listTabBean);

		weaBrowserBaseBean.setTabs(tabs);

		return weaBrowserBaseBean;
	}

	@Override
	public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> map) throws Exception {

		WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435245");
		// The input is keyed "userName", the same key getData reads from quickSearchDatas when
		// this advanced form is submitted.
		weaSearchCondition.getItems().put("userName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
		weaSearchCondition.getItems().put("userNameCondition", WeaSearchConditionItemUtil.getIncludeItem());

		List<WeaSearchConditionLayout> firstLine = new ArrayList<>();
		// One layout row labelled "名称" puts the include/operator selector before the text input;
		// the order in the array is the order in which they are laid out.
		firstLine.add(new WeaSearchConditionLayout("userName", SystemEnv.getHtmlLabelName(139873L, "名称"), new String[] { "userNameCondition", "userName" }));
		weaSearchCondition.getLayout().add(firstLine);

		return weaSearchCondition;
	}

	/**
	 * Wraps getData rows in a one-column, two-row template that displays each row's "content" key;
	 * getData puts the employee name there.
	 */
	@Override
	public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {

		Map<String, Object> result = new HashMap<>(16);
		List<BrowserData> resultData = getData(params);
		result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, resultData);
		// 请注意：模板数据接收
		Map<String, Object> defaultMap = new HashMap<>();
		Map<String, Object> basemap = new HashMap<>();

		// 模板中变量值
		List<String> dataKeys = new ArrayList<>();
		dataKeys.add("content");

		// 模板信息
		defaultMap.put("theme", "col1_row2");
		defaultMap.put("dataKeys", dataKeys);
		// 本模板对应的数据分组
		basemap.put("default", defaultMap);

		result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
		return result;
	}

	/**
	 * Selection history is not stored; the caller always gets an empty map.
	 */
	@Override
	public Map<String, Object> saveBrowserHistoryData(Map<String, Object> map) throws Exception {

		Map<String, Object> result = new HashMap<>();
		return result;
	}

	@Override
	public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
		// Prepares the quick-search data in params under the "name" key before the search value is
		// read further down.
		HrmBrowserAdvanceUtil.loadQuickSearchDatas(params,"name");

		String cmd = Util.null2String(params.get("cmd"));
		Map<String, Object> map = new HashMap<>();

		// Three inputs come from the request: the selected virtual organization, a forced virtual
		// organization and whether the left tree includes sub-organizations.
		Long selectVirtualId = HrmCommonBrowserUtil.getSelectVirtualId(params);
		Long onlyVirtualId = HrmCommonBrowserUtil.getOnlyVirtualId(params);
		boolean leftContainSub = HrmCommonBrowserUtil.isLeftContainSub(params);

		SimpleEmployee currentUser = getCurrentUser();
		Long employeeId = currentUser.getEmployeeId();
		String tenantKey = currentUser.getTenantKey();

		// A forced virtual organization replaces whatever the user selected, so the dialog can be
		// locked to one organization.
		if (onlyVirtualId != null) {
			selectVirtualId = onlyVirtualId;
		}

		List<HrmCompanyVirtual> virtuallist = new ArrayList<>();
		// Only "list" mode loads the virtual organizations the user may read. It checks menu,
		// operation and card-share rights, keeps external datatypes only, limits the list to the
		// readable ids in default order and translates the names into the current language.
		if ("list".equalsIgnoreCase(cmd) ) {
		   HrmComVritualRightResult rightResult = externalHandler.listExternalVirtualByRight(new HrmComVirtualRightCondition()
		    		.setMenuRight(true).setVirtualOptRight(true).setTenantKey(tenantKey).setCardShareRight(true).setCurrentEmployeeId(employeeId));
			List<Long> onlyInIds = HrmExternalUtil.checkAndListReadVirtualList(rightResult);

            HrmCommonCompanyVirtualPlusService commonCompanyVirtualPlusService = I18nContextUtil.getBean(HrmCommonCompanyVirtualPlusService.class);
            virtuallist = commonCompanyVirtualPlusService.listByCondition(new HrmComVirtualCondition().setTenantKey(tenantKey).setDatatypeList(HrmComCompanyVirtualType.listExternalType()).setOnlyInIds(onlyInIds).setDefaultOrder(true), tenantKey);
            HrmI18nUtil.batchCovertCommonNameByTableName(virtuallist, I18nLanguageUtil.getLangId(), tenantKey, HrmMultiLangType.COMPANY_VIRTUAL_NAME, HrmCompanyVirtual::getId,
                    HrmCompanyVirtual::getName, HrmCompanyVirtual::setName);
		}

		// With no id in the request, the first readable organization is used. Outside "list" mode
		// the list stays empty, so a request without an id returns an empty map with no data key
		// at all.
		if (selectVirtualId == null) {
			if (CollectionUtils.isEmpty(virtuallist)) {
				return map;
			} else {
				selectVirtualId = virtuallist.get(0).getId();
			}
		}

		Long selectOrgId = HrmCommonBrowserUtil.getSelectOrgId(params);
		String searchValue = HrmBrowserAdvanceUtil.loadDefualtQuickSearchDatas(params);

		HrmCommonSearchConditions conditions = new HrmCommonSearchConditions();
		Page<SimpleEmployee> page = new Page<>(HrmCommonBrowserUtil.findCurrent(params), HrmCommonBrowserUtil.findPageSize(params));
		conditions.setUsername(searchValue);
		conditions.setVirtualId(selectVirtualId);
		conditions.setContainSub(leftContainSub);
		// The org filter is added only when the selected node differs from the virtual
		// organization. Clicking the root node (org id equal to virtual id, e.g. both 10) searches
		// the whole virtual organization.
		if (selectOrgId != null && !Objects.equals(selectOrgId, selectVirtualId)) {
			conditions.setOrgIds(Lists.newArrayList(selectOrgId));
		}
		// Example: cmd "teams", virtual id 10, no org filter and sub-organizations excluded sets
		// the null-org flag. The same request with containSub true leaves the flag off.
		if (conditions.getVirtualId()!=null&&CollectionUtils.isEmpty(conditions.getOrgIds()) && !conditions.isContainSub() && "teams".equalsIgnoreCase(cmd)) {
			conditions.setNullOrgId(true);
		}
		// The service fills the page in place; its result list is read right after.
		hrmCommonExternalEmployeeService.pageQueryMyExternalEmp(conditions, page);
		List<BrowserData> list = new ArrayList<>();
		List<SimpleEmployee> result = page.getResult();
		if (CollectionUtils.isNotEmpty(result)) {
			// Id, name, content and description all come from the employee's name fields. Each row
			// is marked external "1" with type "external".
			for (SimpleEmployee employee : page.getResult()) {
				BrowserData browserData = new BrowserData();
				browserData.setId(String.valueOf(employee.getId()));
				browserData.setName(employee.getName());
				browserData.setContent(employee.getName());
				browserData.setContentDesc(employee.getName());
				browserData.setAvatar(AvatarTransferUtil.transferBySimpleEmployee(employee));
				browserData.setExternal("1");
				browserData.setType("external");
				list.add(browserData);
			}
		}
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
		// "list" mode also returns the selectable virtual organizations and the id actually used,
		// so the dropdown shows the organization that was resolved when none was sent.
		if ("list".equalsIgnoreCase(cmd) ) {
			map.put("virtualOrg", HrmStreamsUtil.listToNonAndDictinct(virtuallist, (resource) -> {
				BrowserData browserData = new BrowserData();
				browserData.setId(Util.null2String(resource.getId()));
				browserData.setContent(resource.getName());

				return browserData;
			}));
			map.put("defaultVirtualOrg", Util.null2String(selectVirtualId));
		}
		
		return map;
	}

	@Override
	public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {

		Map<String, Object> map = new HashMap<>();
		// Selected ids arrive as one comma-separated string; when it is missing or empty, the
		// empty map comes back without a template.
		String selectedids = Util.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));
		if (selectedids.length() == 0) {
			return map;
		}

		String[] arrSelectedids = selectedids.split(",");
		List<Object> list = new ArrayList<>();
		for (String id : arrSelectedids) {
			// Ids that do not resolve to an employee are skipped, so the result can be shorter
			// than the selection.
			SimpleEmployee employee = hrmCommonUtil.getSimpleEmployee(Util.getLongValue(id));
			if (employee != null) {
				BrowserData browserData = new BrowserData();
				browserData.setId("" + employee.getId());
				browserData.setCid("" + employee.getCid());
				browserData.setUserid("" + employee.getId());
				// These rows use username, while getData and getBrowserData use name.
				browserData.setName(employee.getUsername());
				browserData.setContent(employee.getUsername());
				browserData.setContentDesc(employee.getUsername());
				// Department and position fall back to an empty string when the employee has none.
				browserData.setDepartment(employee.getDepartment() != null ? employee.getDepartment().getName() : "");
				browserData.setPosition(employee.getPosition() != null ? employee.getPosition().getName() : "");
				browserData.setAvatar(AvatarTransferUtil.transferBySimpleEmployee(employee));
				list.add(browserData);
			}
		}
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);

		// 请注意：模板数据接收
		Map<String, Object> defaultMap = new HashMap<>();
		Map<String, Object> basemap = new HashMap<>();

		// 模板中变量值
		List<String> dataKeys = new ArrayList<>();
		dataKeys.add("content");

		// 模板信息
		defaultMap.put("theme", "col1_row2");
		defaultMap.put("dataKeys", dataKeys);
		// 本模板对应的数据分组
		basemap.put("default", defaultMap);

		map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);

		return map;
	}

	/**
	 * Counts what getBrowserData lists, using the same forced-id override and the same
	 * first-readable-organization fallback. Here, though, sub-organizations are included only when
	 * an org filter is set, the left-tree flag and the null-org flag are not used, and names are
	 * not translated.
	 */
	@Override
	public int getTotal(Map<String, Object> params) throws Exception {

		Map<String, Object> map = new HashMap<>();
		String cmd = Util.null2String(params.get("cmd"));
		Long selectVirtualId = HrmCommonBrowserUtil.getSelectVirtualId(params);
		Long onlyVirtualId = HrmCommonBrowserUtil.getOnlyVirtualId(params);

		SimpleEmployee currentUser = getCurrentUser();
		Long fdzhOfempId = currentUser.getEmployeeId();
		final String tenantKey = currentUser.getTenantKey();

		if (onlyVirtualId != null) {
			selectVirtualId = onlyVirtualId;
		}

		List<HrmCompanyVirtual> virtuallist = new ArrayList<>();
		
		if ("list".equalsIgnoreCase(cmd)) {
			HrmComVritualRightResult rightResult = externalHandler.listExternalVirtualByRight(new HrmComVirtualRightCondition()
					.setMenuRight(true).setVirtualOptRight(true).setTenantKey(tenantKey).setCardShareRight(true).setCurrentEmployeeId(fdzhOfempId));
			List<Long> onlyInIds = HrmExternalUtil.checkAndListReadVirtualList(rightResult);
			HrmCommonCompanyVirtualPlusService commonCompanyVirtualPlusService = I18nContextUtil.getBean(HrmCommonCompanyVirtualPlusService.class);
			virtuallist = commonCompanyVirtualPlusService.listByCondition(new HrmComVirtualCondition().setTenantKey(tenantKey).setDatatypeList(HrmComCompanyVirtualType.listExternalType()).setOnlyInIds(onlyInIds).setDefaultOrder(true), tenantKey);
		}
		// With no virtual id passed and none readable, a count request returns 0.
		if (selectVirtualId == null) {
			if (CollectionUtils.isEmpty(virtuallist)) {
				return 0;
			} else {
				selectVirtualId = virtuallist.get(0).getId();
			}
		}

		Long selectOrgId = HrmCommonBrowserUtil.getSelectOrgId(params);
		String searchValue = HrmBrowserAdvanceUtil.loadDefualtQuickSearchDatas(params);

		HrmCommonSearchConditions conditions = new HrmCommonSearchConditions();
		Page<SimpleEmployee> page = new Page<>(HrmCommonBrowserUtil.findCurrent(params), HrmCommonBrowserUtil.findPageSize(params));
		conditions.setUsername(searchValue);
		conditions.setVirtualId(selectVirtualId);
		// When a specific org node below the virtual root is chosen, its sub-organizations are
		// always counted too.
		if (selectOrgId != null && !Objects.equals(selectOrgId, selectVirtualId)) {
			conditions.setOrgIds(Lists.newArrayList(selectOrgId));
			conditions.setContainSub(true);
		}
		
		// Only the count is requested, so the page is used just for its total.
		conditions.setOnlyCount(true);
		hrmCommonExternalEmployeeService.pageQueryMyExternalEmp(conditions, page);
		
		// The total is turned into an int through a boxed Long.
		return (new Long(page.getTotalCount())).intValue();
	}
	
	

	/**
	 * 生成获取data的方法
	 *
	 * @param params
	 * @return java.util.List<com.zalmevel.common.hrm.entity.BrowserData>
	 */
	public List<BrowserData> getData(Map<String, Object> params) {
	    // 混入了外部人员和外部联系人 一齐处理
		List<BrowserData> list = new ArrayList<>();
		// Without a logged-in user the result is an empty list, before any parameter is read.
		SimpleEmployee currentUser = getCurrentUser();
		if(null == currentUser) {
			return list;
		}
		String tenantKey = currentUser.getTenantKey();
		Long employeeId = currentUser.getEmployeeId();

		String keyword = "";
		// The advanced form's userName wins over a plain searchValue, and either one is trimmed.
		// When both are absent the keyword stays empty.
		if (params.get("quickSearchDatas") != null) {
			@SuppressWarnings("unchecked")
			Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
			keyword = Util.null2String(quickSearchDatas.get("userName")).trim();
		} else if (params.get("searchValue") != null) {
			keyword = Util.null2String(params.get("searchValue")).trim();
		}

		// 由调用方控制人员类型
        List<String> listType = new ArrayList<>();
		// The caller chooses the employee types. The cast only checks that the value is a List,
		// and it sits outside the try block below.
		if(params.containsKey("searchType")){
            listType =(List<String>) params.get("searchType");
		}
		HrmCommonSearchConditions conditions = new HrmCommonSearchConditions();
		conditions.setUsername(keyword);
		conditions.setExternalTypes(listType);
		conditions.setTenantKey(tenantKey);

		// One page of up to 9999 rows is fetched, so autocomplete does no paging of its own.
		Page<SimpleEmployee> page = new Page<>(1, 9999);

		try{
			// 判断是否设置了自定义的数据处理
			Object hrmScopeConfigObj = params.get("hrmScopeConfig");
			// Filtering happens only when hrmScopeConfig is a non-empty map holding a non-empty
			// "operatorSetEntity" list. Otherwise the search runs over all of the user's external
			// contacts.
			if(hrmScopeConfigObj!=null
			   && hrmScopeConfigObj instanceof Map
			   && CollectionUtil.isNotEmpty((Map<String,Object>)hrmScopeConfigObj)){
				Object operatorSetEntityObj = ((Map)hrmScopeConfigObj).get("operatorSetEntity");
				if(operatorSetEntityObj!=null
				   && operatorSetEntityObj instanceof List
				   && CollectionUtil.isNotEmpty((List)operatorSetEntityObj)) {
					// 调用进行数据处理，并按返回的人员id限定查询范围
					HrmBrowserResourceFormFilterDto formFilterDto =
							hrmRemoteBrowserFormFilterService.processResourceFormFilter(tenantKey, employeeId,
									params,new HrmRemoteBrffParam().setType("outer"));
					// Filtering requested with no ids returned means no one is in scope, so the
					// result is empty.
					if (formFilterDto.getDoFilter() && CollectionUtils.isEmpty(formFilterDto.getOuterEmpIdList())) {
						return list;
					}
					if (formFilterDto.getDoFilter() && CollectionUtils.isNotEmpty(formFilterDto.getOuterEmpIdList())) {
				 		// Caps each id group at 900 entries, e.g. 2000 returned ids become groups
				 		// of 900, 900 and 200. The restriction applies only when the filter
				 		// service says to filter and returns at least one id; an empty id list
				 		// with filtering requested yields no rows.
				 		conditions.setInIdGroupList(Lists.partition(formFilterDto.getOuterEmpIdList(),900));
					}
				}
			}
		}catch (Exception e){
			// Any failure in the scope block, the remote call included, is logged and gives an
			// empty list, never an unfiltered result.
			logger.error("浏览数据自定义err:{}",e.getMessage());
			return list;
		}
		hrmCommonExternalEmployeeService.pageQueryMyExternalEmp(conditions, page);
		// Rows are built only when secretLevel is absent or exactly the String "4". An Integer 4
		// or any other value gives an empty list even though the query has already run.
		if(params.get("secretLevel") == null || "4".equals(params.get("secretLevel"))) {
			for (SimpleEmployee employee : page.getResult()) {
				BrowserData browserData = new BrowserData();
				browserData.setId(String.valueOf(employee.getId()));
				browserData.setName(employee.getName());
				browserData.setContent(employee.getName());
				browserData.setContentDesc(employee.getName());
				// The cid here is the IM cid, while getMultBrowserDestData uses the employee cid.
				browserData.setCid(String.valueOf(employee.getImCid()));
				browserData.setAvatar(AvatarTransferUtil.transferBySimpleEmployee(employee));
				browserData.setExternal("1");
				// Cross-tenant employees get their tenant's name as the team. If the lookup fails,
				// the error is logged and the row is still added without a team.
				if (EmployeeType.inside.equals(employee.getType())) {
					try {
						TenantImpl tenant = tenantHttpInvokerService.findTenant(employee.getTenantKey());
						browserData.setTeam(tenant.getTenantName());
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
					}

				}
				list.add(browserData);
			}
		}

		return list;
	}

	/**
	 * 获取当前登录用户信息，包含当前人员的type：EmployeeType
	 *
	 * @return
	 */
	private SimpleEmployee getCurrentUser(){
		// Fills in the employee type from the cache by user id when the context user has none. If
		// the cache entry is missing or the name is not an EmployeeType constant, the type stays
		// null. The type is set on the returned object itself.
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		// 人员中的type可能为空
		if (currentUser!=null && currentUser.getType()==null) {
			HrmEmployeeComInfo info = comInfoCache.getCacheById(HrmEmployeeComInfo.class, currentUser.getId());
			if(info!=null && info.getType()!=null){
				currentUser.setType(EnumUtils.getEnum(EmployeeType.class, info.getType()));
			}
		}

		return currentUser;
	}

	@Override
	public Map<String, Object> getBrowserLeftData(Map<String, Object> params) {

        // Fetches the handler bean from the context and hands it the whole request to build the
        // left department tree.
        HrmCommonExternalHandler externalHandler = I18nContextUtil.getBean(HrmCommonExternalHandler.class);
		return externalHandler.getTreeDepartmentBrowserDataForResource(params);
	}
}
