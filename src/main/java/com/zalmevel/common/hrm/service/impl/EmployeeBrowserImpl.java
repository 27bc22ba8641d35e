/*
 * Serves an employee picker dialog. It describes the dialog's tabs and search forms, and it
 * answers left-tree, list, suggestion, selected-item and total-count requests; it also records
 * picked employees as history. List requests enter through getBrowserData, which dispatches on
 * "cmd" to a loader. Most loaders call loadParams, whose setFilterId and detachVisable narrow the
 * candidate ids before a query runs; the results are then turned into BrowserData and wrapped by
 * dualResult. The shared params map is mutated along the way, and detachVisable sets a
 * thread-local flag that getBrowserData and browserAutoComplete clear in their finally blocks.
 */
package com.zalmevel.common.hrm.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.entity.WeaTemplateDataBean;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.component.browser.util.TemplateUtil;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserFilterType;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserResourceFieldEnums;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.costant.enums.HrmFilterRelationEnum;
import com.zalmevel.common.hrm.dao.ChannelBrowserDao;
import com.zalmevel.common.hrm.dao.HrmCommonDepartmentDao;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.dialect.HrmDbDialectSqlService;
import com.zalmevel.common.hrm.dialect.HrmDbDialectSqlServiceFactory;
import com.zalmevel.common.hrm.domain.browsercondition.HrmEmployeeDefaultOpenConfig;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgTreeResult;
import com.zalmevel.common.hrm.domain.employee.HrmStatus;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacySetting;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserBuildDataDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserExternalUserDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfos;
import com.zalmevel.common.hrm.dto.browser.HrmCommonIcon;
import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;
import com.zalmevel.common.hrm.dto.browser.HrmCommonTabType;
import com.zalmevel.common.hrm.dto.browser.ResourceBrowserType;
import com.zalmevel.common.hrm.dto.browser.ext.HrmCommonContent;
import com.zalmevel.common.hrm.dto.browser.factory.HrmCommonResourceTab;
import com.zalmevel.common.hrm.dto.browser.factory.HrmResourceBrowserFactory;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserNormalParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserSuggestParam;
import com.zalmevel.common.hrm.dto.hrmconfigset.result.HrmCommonBsetInviteAccessResult;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationStatusButtonData;
import com.zalmevel.common.hrm.dto.result.HrmCommonSimpleTreeNode;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.TreeNode;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.common.hrm.entity.channel.HrmChannelCondition;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.remote.browser.HrmRemoteBrowserFormFilterService;
import com.zalmevel.common.hrm.service.HrmCommonChannelService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonLeftTreeService;
import com.zalmevel.common.hrm.service.HrmCommonResourceBrowserService;
import com.zalmevel.common.hrm.service.HrmCommonSuggestionService;
import com.zalmevel.common.hrm.service.HrmCommonWechatService;
import com.zalmevel.common.hrm.service.HrmModuleService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserFieldService;
import com.zalmevel.common.hrm.service.dimissioncard.HrmComConfigurationDimissionService;
import com.zalmevel.common.hrm.service.employee.HrmCommonHrmStatusService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.service.hrmconfigset.HrmCommonBsetService;
import com.zalmevel.common.hrm.service.memory.HrmCommonEmpMemoryService;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.hrm.service.privacy.HrmCommonPrivacySettingService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.transformation.HrmEmpConvertUtil;
import com.zalmevel.common.hrm.transformation.HrmEmployeeTransProcessor;
import com.zalmevel.common.hrm.transformation.dto.HrmEmpConvertParam;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.EmployeeBrowserThreadVar;
import com.zalmevel.common.hrm.util.HrmBrowserDataFilterUtil;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmLanUtil;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.HrmPageUtil;
import com.zalmevel.common.hrm.util.HrmPrivacyDesensitizedUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.JacksonUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.WechatUtil;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.common.hrm.util.browser.resource.HrmBrowserEmployeePropsUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.hrm.util.channel.HrmCommonChannelUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlParamsUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.utils.WeaverConfigUtils;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.channel.SimpleChannel;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.service.config.CommonConfigurationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Spring singleton whose fields are all injected dependencies, so request data lives only in the
 * params map and local variables. The one piece of cross-call state is the thread-local flag in
 * EmployeeBrowserThreadVar.
 */
@Component
@Deprecated
public class EmployeeBrowserImpl extends AbstractWeaBrowserBaseService {

	private static final Logger logger = LoggerFactory.getLogger(EmployeeBrowserImpl.class);
	
	@Lazy
	@Autowired
	private ComInfoCache comInfoCache;
	
	@Lazy
	@Autowired
	private HrmCommonLeftTreeService hrmCommonLeftTreeService;
	
	@Lazy
	@Autowired
	private HrmCommonChannelService orgChannelService;

	@Lazy
	@Autowired
	private HrmCommonOrgMultiLangNameService commonOrgNameService;
	
	@Autowired
	@Lazy
	private HrmCommonEmployeeService hrmCommonEmployeeService;
	
	@Autowired
	private HrmCommonEmployeeVirtualPlusService employeeVirtualPlusService;
	
	@Lazy
	@Autowired
	private HrmCommonEmpMemoryService empMemoryService;
	
	@Lazy
	@Autowired
	private HrmExternalUserBrowserImpl hrmExternalUserBrowser;
	
	@Autowired
	private HrmCommonWechatService hrmCommonWechatService;
	
	@Autowired
	private CommonConfigurationService configurationService;
	
	@Autowired
	private HrmCommonDepartmentService hrmCommonDepartmentService;
	
	@Autowired
	private AuthorityService authorityService;
	
	@Autowired
	private HrmBrowserFieldService hrmBrowserFieldService;
	
	@Autowired
	private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;
	
	@Autowired
	private HrmCommonUtil hrmCommonUtil;
	
	@Autowired
	private HrmCommonDepartmentDao hrmCommonDepartmentDao;
	
	@Autowired
	private HrmCommonEmployeeDao hrmCommonEmployeeDao;
	
	@Autowired
	private HrmBrowserDataFilterUtil hrmBrowserDataFilterUtil;
	
	@Autowired
	private HrmCommonCompanyVirtualPlusService hrmCommonCompanyVirtualPlusService;
	
	@Autowired
	private HrmDbDialectSqlServiceFactory hrmDbDialectSqlServiceFactory;
	
	@Autowired
	private HrmEmployeeTransProcessor hrmEmployeeTransProcessor;

	@Autowired
	private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;
	
	@Autowired
	private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;

	@Autowired
	private HrmCommonPrivacySettingService hrmCommonPrivacySettingService;

	@Autowired
	private HrmPrivacyDesensitizedUtil hrmPrivacyDesensitizedUtil;
	
	@Autowired
	private AuthDetachManager authDetachManager;

	@Autowired
	private HrmCommonHrmStatusService hrmCommonHrmStatusService;

	/**
	 * Its isSubcompanySupport flag decides whether the subcompany criterion appears in both
	 * search-form builders.
	 */
	@Autowired
	private HrmConfigSetCache hrmConfigSetCache;

	@Autowired
	private HrmCommonHrmStatusService hrmStatusService;

	@Autowired
	private HrmCommonCompanyVirtualPlusService companyVirtualPlusService;

	@Autowired
	private HrmCommonBsetService hrmCommonBsetService;
	@Autowired
	private HrmComConfigurationDimissionService hrmComConfigurationDimissionService;

	@RpcReference(timeout = 3000)
	private HrmRemoteBrowserFormFilterService hrmRemoteBrowserFormFilterService;

	@Autowired
	private HrmEmployeeBrowserUtil hrmEmployeeBrowserUtil;

	@Autowired
	private HrmCommonResourceBrowserService hrmCommonResourceBrowserService;

	@Autowired
	@Lazy
	private HrmCommonSuggestionService hrmCommonSuggestionService;
	@Autowired
	private WechatUtil wechatUtil;
	@Autowired
	private WeaverConfigUtils weaverConfigUtils;
	@Autowired
	private AppDetachManager appDetachManager;
	@Autowired
	private HrmModuleService hrmModuleService;
	@Autowired
	private HrmBrowserEmployeePropsUtil employeePropsUtil;
	/**
	 * 判断当前是否显示移动版页签
	 *
	 * @param params
	 * @return
	 */
	private static boolean checkCurrentIsMobile(Map<String, Object> params) {
		// Only a real Boolean TRUE counts as mobile. The string "true", a missing key or any other
		// value yields the desktop behaviour in every caller.
		return Boolean.TRUE.equals(params.get("isMobile"));
	}

	/**
	 * 页签初始化
	 */
	public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
		// The value "1" drops the external tab on desktop, and on mobile it swaps the tab list to
		// HrmResourceBrowserFactory.buildMobile.
		String hideExternal = Util.null2String(params.get("hideExternal")); //是否隐藏外部
		String showTabs = Util.null2String(params.get("showTabs")); //显示的页签
		// True only when the value's string form is exactly "true". The result is copied onto
		// every tab's props at the end of both branches.
		boolean defaultAccount = Util.null2String(params.get("defaultAccount")).equals("true"); //是否默认显示账号
		JSONArray jsonArray = null;
		// showTabs is a JSON array of tab names. When it is empty, jsonArray stays null and the
		// desktop loop offers every ResourceBrowserType.
		if (showTabs.length() > 0) {
			jsonArray = JSON.parseArray(showTabs);
		}
		WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
		// The map returned by the dimission service must hold a Boolean under "dimissionView".
		// That flag decides whether account columns are shown on tabs and on the top-level bean.
		boolean showAccount = (boolean) hrmComConfigurationDimissionService.getDimissioncardAuth(HrmContextUtil.getCurrentUser().getTenantKey(), HrmContextUtil.getCurrentEmployeeId()).get("dimissionView");//是否显示账号
		// Desktop builds one WeaBrowserTabBean per enum constant by hand. Mobile instead delegates
		// tab construction to HrmResourceBrowserFactory.
		if (!checkCurrentIsMobile(params)) {
			List<WeaBrowserTabBean> tabs = new ArrayList<>();
			// Tab keys are 1-based positions in the full enum, not positions among the tabs shown.
			// If only the second and fourth constants pass the filter, their keys are "2" and "4".
			for (int i = 0; i < ResourceBrowserType.values().length; i++) {
				ResourceBrowserType type = ResourceBrowserType.values()[i];
				if (jsonArray == null || jsonArray.contains(type.name())) {
					// The external tab is skipped when hideExternal is "1", even if showTabs lists
					// it explicitly.
					if (type.name().equals(ResourceBrowserType.external.name()) && hideExternal.equals("1")) {
						continue;
					}
					HrmCommonLabel label = type.getLabel();
					HrmCommonResourceTab tabConfig = type.getTabConfig();

					WeaBrowserTabBean weaBrowserTabBean = new WeaBrowserTabBean((i + 1) + "",
							SystemEnv.getHtmlLabelName(label.getLabel(), label.getDefname()));
					WeaBrowserBaseBean dataTab = new WeaBrowserBaseBean();
					// Only the teams tab gets a left-panel label, the organization label 91293.
					if (ResourceBrowserType.teams.equals(type)) {
						dataTab.setLeftContentLabel(
								SystemEnv.getHtmlLabelName(91293, "组织"));
					}
					//显示包含兼职人员checkbox
					if ((ResourceBrowserType.teams.equals(type) || ResourceBrowserType.all.equals(type)) && (
							Util.null2String(params.get("showPartTime")).length() == 0 || !Boolean.FALSE.equals(params.get("showPartTime")))) {
						// The toggle is shown on the teams and all tabs unless showPartTime is
						// Boolean.FALSE; a missing or empty value also shows it. Its key
						// "containsPartTimeEmployee" is what loadParams later reads to include
						// part-time staff.
						HrmIntegrationStatusButtonData statusButton = new HrmIntegrationStatusButtonData();
						statusButton.setKey("containsPartTimeEmployee");
						statusButton.setDefaultStatus(Boolean.FALSE);
						statusButton.setTitle(Lists.newArrayList(SystemEnv.getHtmlLabelName(104995, "不含兼职人员"), SystemEnv.getHtmlLabelName(104996, "含兼职人员")));
						statusButton.setIcon(Lists.newArrayList("Icon-Show-part-time", "Icon-Do-not-show-part-time-jobs"));
						dataTab.setStatusButtons(Lists.newArrayList(statusButton));
					}
					dataTab.setHasAdvanceSearch(true);
					// When accounts may be shown, every tab except external gets "true". When they
					// may not, every tab gets the empty string.
					if (showAccount) {
						//对外人员页签不显示账号
						dataTab.setShowAccount(type.name().equals(ResourceBrowserType.external.name()) ? "" : "true");
					} else {
						dataTab.setShowAccount("");
					}
					// All endpoint URLs come from the enum's tab configuration, so adding a tab
					// means extending ResourceBrowserType rather than this loop.
					dataTab.setDataURL(tabConfig.getDataURL());
					dataTab.setCountURL(tabConfig.getCountURL());
					dataTab.setDestURL(tabConfig.getDestURL());
					dataTab.setConditionURL(tabConfig.getConditionURL());
					dataTab.setCompleteURL(tabConfig.getCompleteURL());
					dataTab.setLeftDataURL(tabConfig.getLeftDataURL());
					dataTab.setPropURL(tabConfig.getPropURL());
					dataTab.setHistoryURL(tabConfig.getHistoryURL());
					dataTab.setAddDataURL(tabConfig.getAddDataURL());
					dataTab.setDisabledTabCache(tabConfig.getDisabledTabCache());
					dataTab.setDefaultCheckStrictly(false);
					// The tab name is sent back as "cmd" in data and left-data requests.
					// getBrowserData and getBrowserLeftData dispatch on that value, so left data
					// is only wired up for tabs that also have a command.
					if (tabConfig.isHasCmd()) {
						Map<String, Object> params2 = new HashMap<>();
						params2.put("cmd", type.name());
						dataTab.setDataParams(params2);
						if (tabConfig.isHasLeftData()) {
							Map<String, Object> params3 = new HashMap<>();
							params3.put("cmd", type.name());
							dataTab.setLeftDataParams(params3);
							dataTab.setHasLeftData(true);
							// For the channel tab the left list is searched with the parameter
							// name "keywords". The channel branch of getBrowserLeftData reads that
							// same key.
							if (type.name().equals(ResourceBrowserType.channel.name())) {
								dataTab.setShowCheckStrictly(false);
								dataTab.setLeftSearchKey("keywords"); //浏览框左侧查询keyword名称
								dataTab.setLeftSearchPlaceholder(SystemEnv.getHtmlLabelName(61566, "请输入群组名称"));
							}
						}
					}
					// Set after the URLs and params so each desktop tab carries the request's
					// defaultAccount flag.
					dataTab.setDefaultAccount(defaultAccount);
					weaBrowserTabBean.setBrowserProps(dataTab);
					tabs.add(weaBrowserTabBean);
				}
			}
			// The empty-tab props carry the same part-time toggle, so it is still offered when no
			// tab is selected.
			WeaBrowserBaseBean weaBrowserBaseBean_Empty = new WeaBrowserBaseBean();
			HrmIntegrationStatusButtonData statusButton = new HrmIntegrationStatusButtonData();
			statusButton.setKey("containsPartTimeEmployee");
			statusButton.setDefaultStatus(Boolean.FALSE);
			statusButton.setTitle(Lists.newArrayList(SystemEnv.getHtmlLabelName(104995, "不含兼职人员"), SystemEnv.getHtmlLabelName(104996, "含兼职人员")));
			statusButton.setIcon(Lists.newArrayList("Icon-Show-part-time", "Icon-Do-not-show-part-time-jobs"));
			weaBrowserBaseBean_Empty.setStatusButtons(Lists.newArrayList(statusButton));

			weaBrowserBaseBean.setTabs(tabs);
			weaBrowserBaseBean.setEmptyTabProps(weaBrowserBaseBean_Empty);
			weaBrowserBaseBean.setHasAdvanceSearch(true);
			// The quick-search field name "username" matches the key that loadParams reads from
			// quickSearchDatas.
			weaBrowserBaseBean.setQuickSearchName("username");
			weaBrowserBaseBean.setQuickSearchPlaceHolder(
					SystemEnv.getHtmlLabelName(69790, "请输入姓名/首字母/全拼/邮箱"));
			weaBrowserBaseBean.setDisableQuickSearchSetting(true);

			// The advanced-search props hold the same placeholder as the top-level bean. The
			// non-private branch below overwrites both when a conversion placeholder is needed.
			Map<String, Object> browserSearchAdvancedProp = new HashMap<>(16);
			browserSearchAdvancedProp.put("enableAssociativeSearch", true);
			browserSearchAdvancedProp.put("disableQuickSearchSetting", true);
			browserSearchAdvancedProp.put("quickSearchPlaceHolder", SystemEnv.getHtmlLabelName(69790, "请输入姓名/首字母/全拼/邮箱"));
			weaBrowserBaseBean.setBrowserSearchAdvancedProps(browserSearchAdvancedProp);

			Map<String, Object> browserSearchAdvancedPanelProp = new HashMap<>(16);
			browserSearchAdvancedPanelProp.put("needRange", true);
			weaBrowserBaseBean.setBrowserSearchAdvancedPanelProps(browserSearchAdvancedPanelProp);

			Map<String, Object> browserDialogProps = new HashMap<>();
			browserDialogProps.put("title", SystemEnv.getHtmlLabelName(63156, "选择人员"));
			browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
			browserDialogProps.put("iconBgcolor", "#4ba9f2");
			browserDialogProps.put("width", 800);
			weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);

			// Adds a button inside the selected-items panel that opens a create-group dialog from
			// the hrm frontend app.
			Map<String, Object> browserExtraButtonProps = new HashMap<>();
			// 已选面板中的创建群组按钮
			Map<String, Object> extraDialogProps = new HashMap<>();
			extraDialogProps.put("app", "@weapp/hrm");
			extraDialogProps.put("compName", "CreateGroupDialog");
			browserExtraButtonProps.put("dialog", extraDialogProps);
			browserExtraButtonProps.put("position", "inSelectedPanel");
			browserExtraButtonProps.put("content", SystemEnv.getHtmlLabelName(69063, "创建群组"));
			weaBrowserBaseBean.setExtraButtons(browserExtraButtonProps);
			weaBrowserBaseBean.setHasAdvanceSearch(true);
			weaBrowserBaseBean.setSearchAtTab(true);
		} else {
			// Mobile starts from the tab list that includes external users, and replaces it only
			// when hideExternal is "1".
			List<HrmCommonResourceTab> lsHrmCommonResourceTab = HrmResourceBrowserFactory.buildMobileExternal();
			if (hideExternal.equals("1")) {
				lsHrmCommonResourceTab = HrmResourceBrowserFactory.buildMobile();
			}
			// On mobile, showTabs is honoured only for "all" or "mySubordinate", and either
			// collapses the list to a single tab. If both names are present, "all" wins; any other
			// names leave the default list unchanged.
			if (jsonArray != null) {
				if (jsonArray.contains(ResourceBrowserType.all.name())) {
					lsHrmCommonResourceTab = Collections.singletonList(HrmCommonResourceTab.build(HrmCommonTabType.all)
							.setIcon(HrmCommonIcon.build("", "Icon-Group-portrait-o")));
				} else if (jsonArray.contains(ResourceBrowserType.mySubordinate.name())) {
					lsHrmCommonResourceTab = Collections
							.singletonList(HrmCommonResourceTab.build(HrmCommonTabType.mySubordinate)
									.setIcon(HrmCommonIcon.build("", "Icon-My-subordinates-o")));
				}
			}
			Map<String, Object> browserSearchAdvancedProp = new HashMap<>(16);
			browserSearchAdvancedProp.put("enableAssociativeSearch", true);
			browserSearchAdvancedProp.put("disableQuickSearchSetting", true);
			browserSearchAdvancedProp.put("quickSearchPlaceHolder", SystemEnv.getHtmlLabelName(69790, "请输入姓名/首字母/全拼/邮箱"));
			browserSearchAdvancedProp.put("needRange", true);
			weaBrowserBaseBean.setBrowserSearchAdvancedProps(browserSearchAdvancedProp);

			// The teams and all tabs receive the whole incoming params map as their otherParams,
			// so the request's options travel with those tabs.
			lsHrmCommonResourceTab.forEach(hrmCommonResourceTab -> {
				if (hrmCommonResourceTab.getType().name().equals(ResourceBrowserType.teams.name())
						|| hrmCommonResourceTab.getType().name().equals(ResourceBrowserType.all.name())) {
					hrmCommonResourceTab.setOtherParams(params);
				}
				List<HrmCommonResourceTab> childrens = hrmCommonResourceTab.getChildren();
				if (childrens != null) {
					childrens.forEach(children -> {
						if (hrmCommonResourceTab.getType().name().equals(ResourceBrowserType.all.name())) {
							hrmCommonResourceTab.setOtherParams(params);
						}
					});
				}
			});
			// The factory builds the WeaBrowserTabBean list from the tab definitions. The
			// showAccount flag is passed in so account display matches the desktop rule.
			List<WeaBrowserTabBean> weaBrowserTabBeans = HrmResourceBrowserFactory.buildTabs(lsHrmCommonResourceTab, false,showAccount);
			weaBrowserTabBeans.forEach(tab -> {
				if (tab.getBrowserProps() != null) {
					tab.getBrowserProps().setDefaultAccount(defaultAccount);
				}
			});
			// Mobile sets the placeholder at top level and also inside the advanced-search props
			// built above.
			weaBrowserBaseBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69790, "请输入姓名/首字母/全拼/邮箱"));
			weaBrowserBaseBean.setTabs(weaBrowserTabBeans);
			weaBrowserBaseBean.setHasAdvanceSearch(true);
			// Mobile passes the string "all" to setSearchAtTab, while desktop passes true.
			weaBrowserBaseBean.setSearchAtTab("all");
			Map<String, Object> browserDialogProps = new HashMap<>();
			browserDialogProps.put("title", SystemEnv.getHtmlLabelName(63156, "选择人员"));
			weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);
		}

		// The placeholder override only runs outside private deployments. There, it runs only when
		// WechatUtil.wxEmpNeedConvertCount reports that employees still need conversion.
		boolean isPrivate = hrmModuleService.isPrivate();
		if (!isPrivate) {
			// isAuthWecahtBook must be a Boolean when present; a missing key counts as false.
			// wxEmpNeedConvertCount is read as an integer from its string form.
			boolean isAuthWecahtBook = ((Boolean) ((params.get("isAuthWecahtBook") == null) ? false : params.get("isAuthWecahtBook")));
			int wxEmpNeedConvertCount = Util.getIntValue(Util.null2String(params.get("wxEmpNeedConvertCount")));
			boolean isNeedConvert = WechatUtil.wxEmpNeedConvertCount(isAuthWecahtBook, wxEmpNeedConvertCount);
			if (isNeedConvert) {
				// 员工搜索的placeholder
				String tenantKey = HrmContextUtil.getCurrentTenantKey();
				SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
				Long employeeId = currentUser.getId();
				// These five attributes are passed to employeePropsUtil to compose a placeholder
				// naming the searchable fields that this user may see.
				List<String> attrList = Arrays.asList("alias", "job_num", "email", "mobile", "telephone");
				String quickSearchPlaceHolder = employeePropsUtil.loadQuickSearchPlaceHolder(tenantKey, employeeId,
						attrList);
				weaBrowserBaseBean.setQuickSearchPlaceHolder(quickSearchPlaceHolder);
				// Both branches above store a HashMap as the advanced-search props, so the
				// placeholder is replaced in place in that map.
				if (weaBrowserBaseBean.getBrowserSearchAdvancedProps() != null) {
					Map<String, Object> browserSearchAdvancedProp = (Map<String, Object>) weaBrowserBaseBean
							.getBrowserSearchAdvancedProps();
					browserSearchAdvancedProp.put("quickSearchPlaceHolder", quickSearchPlaceHolder);
					weaBrowserBaseBean.setBrowserSearchAdvancedProps(browserSearchAdvancedProp);
				}
			}
		}

		// A fixed page size of 30 is sent for list display whatever the tab.
		Map<String, Object> browserListProps = new HashMap<>();
		browserListProps.put("pageSize", 30);
		weaBrowserBaseBean.setBrowserListProps(browserListProps);
		// The top-level flag mirrors the per-tab account rule, minus the exception for the
		// external tab.
		if (showAccount) {
			weaBrowserBaseBean.setShowAccount("true");
		} else {
			weaBrowserBaseBean.setShowAccount("");
		}
		return weaBrowserBaseBean;
	}

	public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
		// Each criterion is a pair: an operator item named "...Opt" and a value item. The default
		// operator for each pair is placed in the condition's data map.
		WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435245");
		//姓名表单1
		WeaSearchConditionItem usernameConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
		usernameConditionItem.setPlaceholder(SystemEnv.getHtmlLabelName(66893, "请输入"));
		weaSearchCondition.getItems().put("usernameInput", usernameConditionItem);
		weaSearchCondition.getItems().put("usernameOpt", WeaSearchConditionItemUtil.getIncludeAndEqualsItem());
		// The default "in" means contains. buildAdvancedQueryWrapper turns in, nin, eq and neq
		// into like, notLike, eq and ne on username.
		weaSearchCondition.getData().put("usernameOpt", "in");
		//状态表单2
		WeaSearchConditionItem statusSelect = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
		List<WeaSearchConditionOption> statusOptions = new ArrayList<>();
		// Option ids are the statuses' code ids. buildAdvancedQueryWrapper later compares them
		// with the employee's personnelStatus.
		List<HrmStatus> list = hrmStatusService.list(HrmContextUtil.getCurrentTenantKey());
		if (CollectionUtils.isNotEmpty(list)) {
			for (HrmStatus hrmStatus : list) {
				// The dimission check is repeated for each status. When it is false, statuses
				// whose jobflag equals "unavailable" (ignoring case) are left out of the options.
				boolean dimissionView = (boolean) hrmComConfigurationDimissionService.getDimissioncardAuth(HrmContextUtil.getCurrentTenantKey(), HrmContextUtil.getCurrentEmployeeId()).get("dimissionView");
				if (dimissionView || !hrmStatus.getJobflag().equalsIgnoreCase("unavailable")) {
					WeaSearchConditionOption option = new WeaSearchConditionOption();
					option.setId(String.valueOf(hrmStatus.getCodeId()));
					option.setContent(hrmStatus.getName());
					option.setDisabled(false);
					statusOptions.add(option);
				}
			}
		}
		statusSelect.setOptions(statusOptions);
		weaSearchCondition.getItems().put("statusSelect", statusSelect);
		//状态条件表单2
		weaSearchCondition.getItems().put("statusOpt", WeaSearchConditionItemUtil.getBlItem());
		// "bl" is the default here; buildAdvancedQueryWrapper maps bl to an in filter and nbl to a
		// not-in filter.
		weaSearchCondition.getData().put("statusOpt", "bl");
		//分部表单3
		boolean subcompanySupport = hrmConfigSetCache.isSubcompanySupport(HrmContextUtil.getCurrentTenantKey());
		if (subcompanySupport) {
			WeaSearchConditionItem subcompanyBrowser = new WeaSearchConditionItem();
			subcompanyBrowser.setItemType(WeaSearchConditionItemType.BROWSER);
			subcompanyBrowser.setMultiple(true);
			WeaBrowserBean weaBrowserBean = new WeaBrowserBean("hrm", HrmBrowserTypeEnums.SUBCOMPANY.getDescription());
			weaBrowserBean.setMultiple(true);
			subcompanyBrowser.setBrowserBean(weaBrowserBean);
			weaSearchCondition.getItems().put("subcompanyBrowser", subcompanyBrowser);
			weaSearchCondition.getItems().put("subcompanyOpt", WeaSearchConditionItemUtil.getIncludeItem());
			weaSearchCondition.getData().put("subcompanyOpt", "in");
		}

		//部门表单4
		WeaSearchConditionItem departmentBrowser = new WeaSearchConditionItem();
		departmentBrowser.setItemType(WeaSearchConditionItemType.BROWSER);
		departmentBrowser.setMultiple(true);
		// The department picker allows several selections. Their ids are read back as BrowserData
		// lists in buildAdvancedQueryWrapper.
		WeaBrowserBean weaBrowserBean = new WeaBrowserBean("hrm", HrmBrowserTypeEnums.DEPARTMENT.getDescription());
		weaBrowserBean.setMultiple(true);
		departmentBrowser.setBrowserBean(weaBrowserBean);
		weaSearchCondition.getItems().put("departmentBrowser", departmentBrowser);
		weaSearchCondition.getItems().put("departmentOpt", WeaSearchConditionItemUtil.getIncludeItem());
		weaSearchCondition.getData().put("departmentOpt", "in");

		//组织多维表单5
		WeaSearchConditionItem virtualSelect = new WeaSearchConditionItem();
		virtualSelect.setItemType(WeaSearchConditionItemType.SELECT);
		List<WeaSearchConditionOption> virtualOptions = new ArrayList<>();
		// Virtual organisations are read as maps with "id" and "content" keys, which become the
		// option id and label.
		List<Map<String, String>> maps = companyVirtualPlusService.viewVirtualList(HrmContextUtil.getCurrentTenantKey(), false);
		if (CollectionUtils.isNotEmpty(maps)) {
			for (Map<String, String> map : maps) {
				WeaSearchConditionOption option = new WeaSearchConditionOption();
				option.setId(map.get("id"));
				option.setContent(map.get("content"));
				option.setDisabled(false);
				virtualOptions.add(option);
			}
		}
		virtualSelect.setOptions(virtualOptions);
		weaSearchCondition.getItems().put("virtualSelect", virtualSelect);
		weaSearchCondition.getItems().put("virtualOpt", WeaSearchConditionItemUtil.getBlItem());
		weaSearchCondition.getData().put("virtualOpt", "bl");

		//角色表单6
		WeaSearchConditionItem roleBrowser = new WeaSearchConditionItem();
		roleBrowser.setItemType(WeaSearchConditionItemType.BROWSER);
		roleBrowser.setBrowserBean(new WeaBrowserBean("hrm", HrmBrowserTypeEnums.ROLE.getDescription()));
		weaSearchCondition.getItems().put("roleBrowser", roleBrowser);
		weaSearchCondition.getItems().put("roleOpt", WeaSearchConditionItemUtil.getIncludeItem());
		weaSearchCondition.getData().put("roleOpt", "in");

		//岗位表单7
		WeaSearchConditionItem positionBrowser = new WeaSearchConditionItem();
		positionBrowser.setItemType(WeaSearchConditionItemType.BROWSER);
		positionBrowser.setBrowserBean(new WeaBrowserBean("hrm", HrmBrowserTypeEnums.POSITION.getDescription()));
		weaSearchCondition.getItems().put("positionBrowser", positionBrowser);
		weaSearchCondition.getItems().put("positionOpt", WeaSearchConditionItemUtil.getIncludeItem());
		weaSearchCondition.getData().put("positionOpt", "in");

		// All criteria share one layout row, and the order of these appends is the order shown.
		// Subcompany sits between status and department when enabled.
		List<WeaSearchConditionLayout> firstLine = new ArrayList<>();
		firstLine.add(new WeaSearchConditionLayout("username", SystemEnv.getHtmlLabelName(1246, "姓名"), new String[]{"usernameOpt", "usernameInput"}));
		firstLine.add(new WeaSearchConditionLayout("status", SystemEnv.getHtmlLabelName(1249, "状态"), new String[]{"statusOpt", "statusSelect"}));
		if (subcompanySupport) {
			firstLine.add(new WeaSearchConditionLayout("subcompany", SystemEnv.getHtmlLabelName(83881, "分部"), new String[]{"subcompanyOpt", "subcompanyBrowser"}));
		}
		firstLine.add(new WeaSearchConditionLayout("department", SystemEnv.getHtmlLabelName(96295, "部门"), new String[]{"departmentOpt", "departmentBrowser"}));
		firstLine.add(new WeaSearchConditionLayout("virtual", SystemEnv.getHtmlLabelName(121087, "组织多维"), new String[]{"virtualOpt", "virtualSelect"}));
		firstLine.add(new WeaSearchConditionLayout("role", SystemEnv.getHtmlLabelName(153016, "角色"), new String[]{"roleOpt", "roleBrowser"}));
		firstLine.add(new WeaSearchConditionLayout("position", SystemEnv.getHtmlLabelName(1245, "岗位"), new String[]{"positionOpt", "positionBrowser"}));
		weaSearchCondition.getLayout().add(firstLine);
		return weaSearchCondition;
	}

	public WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> params) throws Exception {
		// The "conditions" select lists the criterion names. The cascade rules below reveal, for
		// each chosen name, its operator item and its constant-or-variable selector.
		WeaBrowserSearchCondition weaBrowserSearchCondition = new WeaBrowserSearchCondition();
		WeaSearchConditionItem conditions = new WeaSearchConditionItem();
		conditions.setIsmain(true);
		conditions.setItemType(WeaSearchConditionItemType.SELECT);
		ArrayList<WeaSearchConditionOption> weaSearchConditionOptions = Lists.newArrayList(
				new WeaSearchConditionOption("username", "姓名"),
				new WeaSearchConditionOption("status", "状态"),
				new WeaSearchConditionOption("department", "部门"),
				new WeaSearchConditionOption("virtual", "组织多维"),
				new WeaSearchConditionOption("role", SystemEnv.getHtmlLabelName(153016, "角色")),
				new WeaSearchConditionOption("position", SystemEnv.getHtmlLabelName(1245, "岗位"))
		);
		// The subcompany option is appended last when supported, but its operator, variable and
		// browser items are registered regardless.
		if (hrmConfigSetCache.isSubcompanySupport(HrmContextUtil.getCurrentTenantKey())) {
			weaSearchConditionOptions.add(new WeaSearchConditionOption("subcompany", "分部"));
		}
		conditions.setOptions(weaSearchConditionOptions);

		Map<String, WeaSearchConditionItem> items = weaBrowserSearchCondition.getItems();
		items.put("conditions", conditions);

		// Each operator item gets its default value directly, unlike getBrowserConditionInfo,
		// which puts defaults in the data map.
		WeaSearchConditionItem usernameIncludeAndEqualsItem = WeaSearchConditionItemUtil.getIncludeAndEqualsItem();
		usernameIncludeAndEqualsItem.setValue("in");
		items.put("usernameOpt", usernameIncludeAndEqualsItem);

		WeaSearchConditionItem statusBlItem = WeaSearchConditionItemUtil.getBlItem();
		statusBlItem.setValue("bl");
		items.put("statusOpt", statusBlItem);

		WeaSearchConditionItem subcompanyIncludeItem = WeaSearchConditionItemUtil.getIncludeItem();
		subcompanyIncludeItem.setValue("in");
		items.put("subcompanyOpt", subcompanyIncludeItem);

		WeaSearchConditionItem departmentIncludeItem = WeaSearchConditionItemUtil.getIncludeItem();
		departmentIncludeItem.setValue("in");
		items.put("departmentOpt", departmentIncludeItem);

		WeaSearchConditionItem virtualBlItem = WeaSearchConditionItemUtil.getBlItem();
		virtualBlItem.setValue("bl");
		items.put("virtualOpt", virtualBlItem);

		WeaSearchConditionItem roleIncludeItem = WeaSearchConditionItemUtil.getIncludeItem();
		roleIncludeItem.setValue("in");
		items.put("roleOpt", roleIncludeItem);

		WeaSearchConditionItem positionIncludeItem = WeaSearchConditionItemUtil.getIncludeItem();
		positionIncludeItem.setValue("in");
		items.put("positionOpt", positionIncludeItem);
		// Subcompany, department and role use getConstantsItem and also get a "...Variable" item
		// from BrowserUtil.getVariableItem. Username, status, virtual and position use
		// getConstantItem and have no variable item.
		items.put("usernameVariableOpt", WeaSearchConditionItemUtil.getConstantItem());
		items.put("statusVariableOpt", WeaSearchConditionItemUtil.getConstantItem());
		items.put("subcompanyVariableOpt", WeaSearchConditionItemUtil.getConstantsItem());
		String varibaleName = "subcompanyVariable";
		// An INPUT item carrying a browser bean is used as the template for the variable item, and
		// params are passed through. The same local variables are reused for department and role.
		WeaSearchConditionItem workFlowNameConstant = new WeaSearchConditionItem();
		workFlowNameConstant.setItemType(WeaSearchConditionItemType.INPUT);
		workFlowNameConstant.setBrowserBean(new WeaBrowserBean("hrm", "subcompany"));
		WeaSearchConditionItem workFlowNameVariable = BrowserUtil.getVariableItem(workFlowNameConstant, varibaleName, params);
		items.put(varibaleName, workFlowNameVariable);

		items.put("departmentVariableOpt", WeaSearchConditionItemUtil.getConstantsItem());
		varibaleName = "departmentVariable";
		workFlowNameConstant = new WeaSearchConditionItem();
		workFlowNameConstant.setItemType(WeaSearchConditionItemType.INPUT);
		workFlowNameConstant.setBrowserBean(new WeaBrowserBean("hrm", "department"));
		workFlowNameVariable = BrowserUtil.getVariableItem(workFlowNameConstant, varibaleName, params);
		items.put(varibaleName, workFlowNameVariable);

		items.put("virtualVariableOpt", WeaSearchConditionItemUtil.getConstantItem());
		items.put("roleVariableOpt", WeaSearchConditionItemUtil.getConstantsItem());
		varibaleName = "roleVariable";
		workFlowNameConstant = new WeaSearchConditionItem();
		workFlowNameConstant.setItemType(WeaSearchConditionItemType.INPUT);
		workFlowNameConstant.setBrowserBean(new WeaBrowserBean("hrm", "role"));
		workFlowNameVariable = BrowserUtil.getVariableItem(workFlowNameConstant, varibaleName, params);
		items.put(varibaleName, workFlowNameVariable);

		items.put("positionVariableOpt", WeaSearchConditionItemUtil.getConstantItem());



		// Value items for the constant choice follow. The cascade maps below link each
		// "...VariableOpt" to one of them by name.
		WeaSearchConditionItem usernameInput = new WeaSearchConditionItem();
		usernameInput.setItemType(WeaSearchConditionItemType.INPUT);
		items.put("usernameInput", usernameInput);

		WeaSearchConditionItem statusSelect = new WeaSearchConditionItem();
		statusSelect.setItemType(WeaSearchConditionItemType.SELECT);
		List<WeaSearchConditionOption> statusOptions = new ArrayList<>();
		// Unlike getBrowserConditionInfo, every tenant status is offered here, with no dimission
		// check.
		List<HrmStatus> list = hrmStatusService.list(HrmContextUtil.getCurrentTenantKey());
		if (CollectionUtils.isNotEmpty(list)) {
			for (HrmStatus hrmStatus : list) {
				WeaSearchConditionOption option = new WeaSearchConditionOption();
				option.setId(String.valueOf(hrmStatus.getCodeId()));
				option.setContent(hrmStatus.getName());
				option.setDisabled(false);
				statusOptions.add(option);
			}
		}
		statusSelect.setOptions(statusOptions);
		items.put("statusSelect", statusSelect);

		// The browser items here are single-select, whereas getBrowserConditionInfo marks
		// subcompany and department as multiple.
		WeaSearchConditionItem subcompanyBrowser = new WeaSearchConditionItem();
		subcompanyBrowser.setItemType(WeaSearchConditionItemType.BROWSER);
		subcompanyBrowser.setBrowserBean(new WeaBrowserBean("hrm", HrmBrowserTypeEnums.SUBCOMPANY.getDescription()));
		items.put("subcompanyBrowser", subcompanyBrowser);

		WeaSearchConditionItem departmentBrowser = new WeaSearchConditionItem();
		departmentBrowser.setItemType(WeaSearchConditionItemType.BROWSER);
		departmentBrowser.setBrowserBean(new WeaBrowserBean("hrm", HrmBrowserTypeEnums.DEPARTMENT.getDescription()));
		items.put("departmentBrowser", departmentBrowser);

		WeaSearchConditionItem virtualSelect = new WeaSearchConditionItem();
		virtualSelect.setItemType(WeaSearchConditionItemType.SELECT);
		List<WeaSearchConditionOption> virtualOptions = new ArrayList<>();
		List<Map<String, String>> maps = companyVirtualPlusService.viewVirtualList(HrmContextUtil.getCurrentTenantKey(), false);
		if (CollectionUtils.isNotEmpty(maps)) {
			for (Map<String, String> map : maps) {
				WeaSearchConditionOption option = new WeaSearchConditionOption();
				option.setId(map.get("id"));
				option.setContent(map.get("content"));
				option.setDisabled(false);
				virtualOptions.add(option);
			}
		}
		virtualSelect.setOptions(virtualOptions);
		items.put("virtualSelect", virtualSelect);

		WeaSearchConditionItem roleBrowser = new WeaSearchConditionItem();
		roleBrowser.setItemType(WeaSearchConditionItemType.BROWSER);
		roleBrowser.setBrowserBean(new WeaBrowserBean("hrm", HrmBrowserTypeEnums.ROLE.getDescription()));
		items.put("roleBrowser", roleBrowser);

		WeaSearchConditionItem positionBrowser = new WeaSearchConditionItem();
		positionBrowser.setItemType(WeaSearchConditionItemType.BROWSER);
		positionBrowser.setBrowserBean(new WeaBrowserBean("hrm", HrmBrowserTypeEnums.POSITION.getDescription()));
		items.put("positionBrowser", positionBrowser);

		// Choosing a criterion in "conditions" reveals the two item keys listed for it, its
		// operator and its variable selector.
		Map<String/*当前条件名*/, String[]/*被替换表单域key*/> rule = new HashMap<>();
		rule.put("username", new String[]{"usernameOpt", "usernameVariableOpt"});
		rule.put("status", new String[]{"statusOpt", "statusVariableOpt"});
		rule.put("subcompany", new String[]{"subcompanyOpt", "subcompanyVariableOpt"});
		rule.put("department", new String[]{"departmentOpt", "departmentVariableOpt"});
		rule.put("virtual", new String[]{"virtualOpt", "virtualVariableOpt"});
		rule.put("role", new String[]{"roleOpt", "roleVariableOpt"});
		rule.put("position", new String[]{"positionOpt", "positionVariableOpt"});
		weaBrowserSearchCondition.getCascadeRules().put("conditions", rule);

		// Choosing the constant source for username reveals usernameInput; status and virtual
		// follow the same pattern with their selects.
		Map<String, String> usernameVariableOpt = new HashMap<>();
		usernameVariableOpt.put("constant", "usernameInput");
		weaBrowserSearchCondition.getCascadeRules().put("usernameVariableOpt", usernameVariableOpt);

		Map<String, String> statusVariableOpt = new HashMap<>();
		statusVariableOpt.put("constant", "statusSelect");
		weaBrowserSearchCondition.getCascadeRules().put("statusVariableOpt", statusVariableOpt);

		Map<String, String> subcompanyVariableOpt = new HashMap<>();
		subcompanyVariableOpt.put("constant", "subcompanyBrowser");
		// For subcompany, department and role, the registered rule maps "constant" to the browser
		// item and "variable" to the variable item built above.
		weaBrowserSearchCondition.getCascadeRules().put("subcompanyVariableOpt", ImmutableMapUtil.of("constant", "subcompanyBrowser","variable","subcompanyVariable"));

		Map<String, String> departmentVariableOpt = new HashMap<>();
		departmentVariableOpt.put("constant", "departmentBrowser");
		weaBrowserSearchCondition.getCascadeRules().put("departmentVariableOpt", ImmutableMapUtil.of("constant", "departmentBrowser","variable","departmentVariable"));

		Map<String, String> virtualVariableOpt = new HashMap<>();
		virtualVariableOpt.put("constant", "virtualSelect");
		weaBrowserSearchCondition.getCascadeRules().put("virtualVariableOpt", virtualVariableOpt);

		Map<String, String> roleVariableOpt = new HashMap<>();
		roleVariableOpt.put("constant", "roleBrowser");
		weaBrowserSearchCondition.getCascadeRules().put("roleVariableOpt", ImmutableMapUtil.of("constant", "roleBrowser","variable","roleVariable"));

		Map<String, String> positionVariableOpt = new HashMap<>();
		positionVariableOpt.put("constant", "positionBrowser");
		weaBrowserSearchCondition.getCascadeRules().put("positionVariableOpt", positionVariableOpt);

		// The map passed back is the one obtained from getItems, so every put above has already
		// landed in it.
		weaBrowserSearchCondition.setItems(items);
		// Initially only the criterion selector and the username row are shown.
		weaBrowserSearchCondition.setDefaultCom(new String[]{"conditions", "usernameOpt", "usernameVariableOpt", "usernameInput"});
		return weaBrowserSearchCondition;
	}

	@Override
	public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
		// The caller's params map is changed here: brffOnlyInner and possibly rangeIds are written
		// into it before filtering starts.
		params.put("brffOnlyInner", "true");
		HashMap<String, Object> map = new HashMap<>();
		try {
        	String fromEmail = Util.null2String(params.get("fromEmail")).trim();
            String showTabs = Util.null2String(params.get("showTabs")); //显示的页签
			String tenantKey = HrmContextUtil.getCurrentTenantKey();
            // When the mySubordinate tab is among showTabs, suggestions are limited to all of the
            // user's subordinates through rangeIds. If the user has none, rangeIds is not set and
            // no limit applies.
            if (showTabs.length() > 0) {
                JSONArray jsonArray = JSON.parseArray(showTabs);
                if (jsonArray.contains("mySubordinate")) {
                    List<SimpleEmployee> allSubordinates = hrmCommonEmployeeService.getAllSubordinates(HrmContextUtil.getCurrentEmployeeId(),
							tenantKey);
                    if (CollectionUtils.isNotEmpty(allSubordinates)) {
                        params.put("rangeIds", allSubordinates.stream().map(IdEntity::getId).collect(Collectors.toList()));
                    }
                }
			}
			HrmQueryParam queryParam = new HrmQueryParam();
			// With a query param and no paramUser, the range lists are attached to queryParam. Any
			// detach filter from detachVisable is also applied during this call.
			setFilterId(params, queryParam, null);
			queryParam.setKeywords(Util.null2String(params.get("searchValue")).trim());
            SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
            queryParam.setCurrentUser(currentUser);
			// A failure to check the conversion state is only logged and treated as false, so
			// suggestions still run.
			boolean isNeedConvert = false;
			try {
				isNeedConvert = wechatUtil.isNeedConvert(tenantKey);
			} catch (Exception e) {
				logger.info(e.getMessage());
			}
			HrmResourceBrowserSuggestParam suggestParam = new HrmResourceBrowserSuggestParam();
			// Suggestions are limited to internal employees, both for the query and for the
			// browser config flag.
			queryParam.setContainExternal(false);
			queryParam.setBrowserConfigContainsExternal(false);
			List<SimpleEmployee> users = hrmCommonResourceBrowserService.suggestionQuery(suggestParam, queryParam, isNeedConvert, tenantKey);
			List<BrowserData> list = new ArrayList<>();
			int langId = HrmContextUtil.getLangId(currentUser.getId());
			HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(fromEmail);
			List<BrowserData> browserDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, tenantKey, currentUser, users, buildDataDto);
			// The list defaults to empty, so the data key is present even when nothing matches.
			if (CollectionUtils.isNotEmpty(browserDataList)) {
				list = browserDataList;
			}
			map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
			// Adds the invite entries and the flags that enable them.
			processExtData(tenantKey, map);
		} catch (Exception e) {
			// Any failure is logged and the map is returned as built so far, possibly without a
			// data key.
			logger.error("autoComplete:", e);
		} finally {
			// Clears the thread-local flag that detachVisable may have set, so a pooled thread
			// does not carry it into the next request.
			EmployeeBrowserThreadVar.detachVisableOrgs.remove();
		}
		return map;
	}

	private void processExtData(String tenantKey, HashMap<String, Object> dataMap) {
		//业务扩展数据处理
		//(1)搜索的提示
		Map<String, Object> addInfoMap = new HashMap<>(6);
		// The add-info entry and the extend button are always present. The two enable flags set
		// below decide whether the frontend acts on them.
		addInfoMap.put("content", SystemEnv.getHtmlLabelName(10905, "邀请"));
		addInfoMap.put("dialog", ImmutableMap.of("app", "@weapp/profile", "compName", "SingleInviteDialogCom"));
		dataMap.put("addInfo", addInfoMap);

		//(2)底部邀请同事按钮
		Map<String, Object> extendButtonMap = new HashMap<>(6);
		extendButtonMap.put("icon", "Icon-add-to01");
		extendButtonMap.put("content", SystemEnv.getHtmlLabelName(27444, "邀请同事"));
		extendButtonMap.put("dialog", ImmutableMap.of("app", "@weapp/layout", "compName", "InviteDialogCom"));
		dataMap.put("extendButton", extendButtonMap);

		//获取是否开启人员邀请功能
		boolean inviteEmpSupport = false;
		// A failed call, a null result or a null access flag all leave invitation disabled.
		try {
			HrmCommonBsetInviteAccessResult result = hrmCommonBsetService.inviteAccess();
            if (result != null && result.getAccess() != null) {
                inviteEmpSupport = result.getAccess();
            }
		} catch (Exception e) {
			logger.error("扩展邀请参数失败,{}", e.getMessage());
		}
		// Both entries share one flag: invitation is either fully on or fully off.
		dataMap.put("enableAddData", inviteEmpSupport);
		dataMap.put("enableExtendButton", inviteEmpSupport);
	}

	/**
	 * 筛选接口组件级别
	 *
	 * @param params
	 */
	private void setFilterId(Map<String, Object> params, HrmQueryParam queryParam, SimpleEmployee paramUser) {
		// rangeIds and rangeDeptIds collect the allowed employee and department ids. Narrowing
		// steps either intersect with a non-empty range or fill an empty one, and [-1] marks a
		// range that matches nobody.
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		// The lists are attached by reference before being filled, so every later addAll,
		// retainAll and clear is seen by the holder. When both paramUser and queryParam are null,
		// nothing receives them.
		List<Long> rangeIds = new ArrayList<>();
		List<Long> rangeDeptIds = new ArrayList<>();
        if (null != paramUser) {
            paramUser.setRangeIds(rangeIds);
            paramUser.setRangeDeptIds(rangeDeptIds);
        } else if (null != queryParam) {
            queryParam.setRangeIds(rangeIds);
            queryParam.setRangeDeptIds(rangeDeptIds);
        }
		// Each value is turned into its string form and parsed as a JSON list of longs before
		// being added.
		if (params.get("rangeDeptIds") != null) {
			rangeDeptIds.addAll(JacksonUtils.convertList(Util.null2String(params.get("rangeDeptIds")), Long.class));
		}
		if (params.get("rangeIds") != null) {
			rangeIds.addAll(JacksonUtils.convertList(Util.null2String(params.get("rangeIds")), Long.class));
		}
		//通过分权限制组件可视范围
		detachVisable(params);

		// companyId defaults to 1 and is only used when hideVirtual is TRUE.
		Long companyId = 1L;
		// The range is limited to members of virtual org companyId. With rangeIds [3,4] and
		// members [4,9] the result is [4]; with an empty range it becomes [4,9].
		if (isVirtualCompanyId(params)) {
			companyId = Util.getLongValue(params.get("companyId"), 1L);
			List<HrmEmployeeVirtual> list = hrmCommonEmployeeVirtualPlusService.queryByCondition(new HrmEmployeeVirtualCondition()
					.setTenantKey(currentTenantKey)
					.setVirtualIdList(Arrays.asList(companyId)));
			if (CollectionUtil.isNotEmpty(rangeIds)) {
				rangeIds.retainAll(list.stream().map(HrmEmployeeVirtual::getEmployeeid).collect(Collectors.toList()));
			} else {
				rangeIds.addAll(list.stream().map(HrmEmployeeVirtual::getEmployeeid).collect(Collectors.toList()));
			}
			// An empty range becomes [-1] so that no employee matches, and the return skips the
			// form, secret and size steps below.
			if (CollectionUtils.isEmpty(rangeIds)) {
				rangeIds.add(-1L);
				return;
			}
		}
		// Form filters include any filterInfos that detachVisable just wrote into params, so
		// visibility limits take part here. A null result is treated as an empty list.
		if (params.get("filterInfos") != null ||
				hasFormCommonFilterCondition(params)) {
			List<Long> rangeEmpIds = hrmBrowserDataFilterUtil.getRangeEmpIdsWithFormFilter(
					params, queryParam, null, currentUser);
			if (rangeEmpIds == null) {
				rangeEmpIds = Collections.emptyList();
			}
			// The same rule applies: intersect when a range exists, otherwise adopt the filter's
			// ids.
			if (CollectionUtil.isNotEmpty(rangeIds)) {
				rangeIds.retainAll(rangeEmpIds);
			} else {
				rangeIds.addAll(rangeEmpIds);
			}
			if (CollectionUtils.isEmpty(rangeIds)) {
				rangeIds.add(-1L);
				return;
			}
		}
		// Runs only when secretLevel or employeeId4Classification is non-blank. It narrows the
		// range the same way, with [-1] on an empty result.
		if (StringUtils.isNotBlank(Objects.toString(params.get("secretLevel"), ""))
				|| StringUtils.isNotBlank(Objects.toString(params.get("employeeId4Classification"), ""))) {
			List<Long> secretFilterIds = hrmBrowserDataFilterUtil.getSecretFilterIds(params, currentTenantKey);
			if (secretFilterIds == null) {
				secretFilterIds = Collections.emptyList();
			}
			if (CollectionUtil.isNotEmpty(rangeIds)) {
				rangeIds.retainAll(secretFilterIds);
			} else {
				rangeIds.addAll(secretFilterIds);
			}
			if (CollectionUtils.isEmpty(rangeIds)) {
				rangeIds.add(-1L);
				return;
			}
		}
		// A list of 1000 ids or more is cleared, which removes the restriction. For example, 1200
		// subordinate ids end as an empty list and the query is unfiltered. [-1] lists never reach
		// this step.
		int maxInSqlNum = 1000;
		if (rangeIds.size() >= maxInSqlNum) {
			rangeIds.clear();
		}
		if (rangeDeptIds.size() >= maxInSqlNum) {
			rangeDeptIds.clear();
		}
	}

	/**
	 * 保存历史数据
	 */
	public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) {
		// Expects "data" to be a list of maps, each with an "id". The response is always an empty
		// map, and history is only recorded when at least one id was read.
		List<Long> empIds = new ArrayList<>();
		if (params.get("data") != null) {
			List<Map<String, Object>> datas = (List<Map<String, Object>>) params.get("data");
			for (Map<String, Object> data : datas) {
				empIds.add(Util.getLongValue(data.get("id")));
			}
			if (!empIds.isEmpty()) {
				empMemoryService.handleListEmployees(empIds, HrmContextUtil.getCurrentUser());
			}
		}
		return new HashMap<>();
	}

	/**
	 * 获取组件左侧树
	 */
	@Override
	public Map<String, Object> getBrowserLeftData(Map<String, Object> params) {
		// Answers two commands: "teams" returns a department tree, optionally with employees
		// merged in, and "channel" returns a page of chat groups. Any other command returns an
		// empty map.
		HashMap<String, Object> map = new HashMap<>();
		HrmQueryParam queryParam = new HrmQueryParam();
		queryParam.setParams(params);
		// Marks calendar callers, which receive the virtual org list under "virtualOrg" instead of
		// "leftVirtualOrg".
		boolean fromCalandar = HrmCommonBrowserUtil.fromCalandar(params);
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		queryParam.setCurrentUser(currentUser);
		int langId = HrmContextUtil.getLangId();
		boolean loadAll = false;
        // allLevel must be a Boolean when present; when true, the root wrapping at the end is
        // skipped.
        if (null != params.get("allLevel")) {
            loadAll = (boolean) params.get("allLevel");
        }
		queryParam.setLoadAll(loadAll);
		if ("teams".equals(params.get("cmd"))) {
        	String id = Util.null2String(params.get("id")); //当前树选中节点
            // A non-empty id means lazy loading of that node's children; it must be numeric or
            // parseLong throws.
            if (id.length() > 0) {
                queryParam.setTargetId(Long.parseLong(id));
			}
			// The virtual org comes from the request. Its top department is loaded up front
			// because it serves both as the default target and as the root node.
			Long virtualId = HrmCommonUtil.findLeftVirtualId(params);

			Long targetId = queryParam.getTargetId();
			HrmDepartment topDepartment = hrmCommonDepartmentPlusService.findTopByVirtualId(virtualId, currentTenantKey);
			boolean isTopQuery = false;
			// 如果null说明默认查询顶部,非null为懒加载模式
			if (null == targetId) {
				targetId = topDepartment.getId();
				queryParam.setTargetId(targetId);
				isTopQuery = true;
			}
			// 获取当前权限可见范围
			detachVisable(params);
			//需要获取在权限范围之内的下级部门的不可视部门
			queryParam.setInvIds(hrmBrowserDataFilterUtil.getInvDeptIds(params, queryParam.getCurrentUser()));
			// The default-open config depends on whether this is a top query, so it must come
			// after targetId is settled. Visibility and invisible departments are set on
			// queryParam just before it.
			HrmEmployeeDefaultOpenConfig hrmEmployeeDefaultOpenConfig = HrmBrowserUtil.loadDefaultOpenConfig(params, isTopQuery);
			queryParam.setEmployeeDefaultOpenConfig(hrmEmployeeDefaultOpenConfig);
			// The result carries the department list, a parent-to-children map, the set of ids
			// that have sub-departments, and the list of ids to open.
			HrmOrgTreeResult hrmOrgTreeResult = hrmCommonDepartmentService.departmentGroupByParent(queryParam, virtualId, currentTenantKey);
			// 默认不合并人员
			Object o = params.get("combineUser");
			// 需要打开的树成员，要去查询人员信息
			boolean combineUser = null != o && (boolean) o;
			// deptIdsWithEmployees is only filled when combineUser is on, and only for departments
			// without sub-departments. This lets leaf nodes show whether they hold users.
			Map<Long, List<SimpleEmployee>> deptUserMap = Collections.emptyMap();
			Set<Long> deptIdsWithEmployees = Collections.emptySet();

			// combineUser must be a Boolean when present. When it is on, leaf departments are
			// checked for members and the members of opened departments are loaded.
			if (combineUser) {
				// Only departments without sub-departments are checked, so every node that has
				// children skips the member lookup.
				List<Long> needCheckUserDeptIdList = hrmOrgTreeResult.getList().stream().filter(dept -> !hrmOrgTreeResult.getHasSubDeptSet().contains(dept.getId())).map(HrmDepartment::getId).collect(Collectors.toList());
				if (CollectionUtils.isNotEmpty(needCheckUserDeptIdList)) {
					deptIdsWithEmployees = hrmCommonLeftTreeService.hasDeptUsers(needCheckUserDeptIdList, currentTenantKey, virtualId);
				}
				// 获取所有展开的节点
				List<Long> openedList = hrmOrgTreeResult.getOpenedList();

				if (CollectionUtils.isNotEmpty(openedList)) {
					// showAccount decides whether departed employees appear among the merged
					// members.
					boolean showUnavailable = HrmBrowserUtil.showAccount(params);
					// Departments flagged invisible are removed from the opened list, so their
					// members are never loaded.
					Set<Long> readonyIdSet = hrmOrgTreeResult.getList().stream().filter(HrmDepartment::isInvisible).map(HrmDepartment::getId).collect(Collectors.toSet());
					// 过滤掉展开里不可视业务的
					List<Long> rightOpenedList = openedList.stream().filter(s -> !readonyIdSet.contains(s)).collect(Collectors.toList());
					deptUserMap = loadDeptUser(rightOpenedList, showUnavailable, currentTenantKey, virtualId);
				}
				// targetId is read back from queryParam after the service call; this re-read only
				// happens when combineUser is on.
				targetId = queryParam.getTargetId();
			}
			// Only the direct children of targetId are turned into nodes. Deeper opened levels are
			// filled in by transToTreeNode from the same maps.
			Map<Long, List<HrmDepartment>> parentAndSubsMap = hrmOrgTreeResult.getParentAndSubsMap();
			List<HrmDepartment> departmentList = parentAndSubsMap.get(targetId);
			Set<Long> hasSubDeptSet = hrmOrgTreeResult.getHasSubDeptSet();
			List<TreeNode> deptTreetList = new ArrayList<>();
			List<TreeNode> subTreetList = new ArrayList<>();
			if (CollectionUtils.isNotEmpty(departmentList)) {
				for (HrmDepartment dept : departmentList) {
					// Subcompanies and departments are kept in separate lists so buildTreeList can
					// order the two groups and the employees itself.
					boolean subcompany = HrmDepartmentUtil.isSubcompany(dept.getType());
					TreeNode treeNode = HrmBrowserUtil.transToTreeNode(dept, parentAndSubsMap, hasSubDeptSet, deptIdsWithEmployees, deptUserMap, langId);
					if (subcompany) {
						subTreetList.add(treeNode);
					} else {
						deptTreetList.add(treeNode);
					}
				}
			}

			List<TreeNode> empTreeList = new ArrayList<>();
			if (combineUser) {
				// Employees are attached only for the target node at this level. For example,
				// loading node 12 lists the members of 12 after its sub-departments.
				List<SimpleEmployee> empList = deptUserMap.get(targetId);
				if (CollectionUtils.isNotEmpty(empList)) {
					for (SimpleEmployee simpleEmployee : empList) {
						empTreeList.add(HrmBrowserUtil.transToTreeNode(simpleEmployee, langId));
					}
				}
			}

			List<TreeNode> treeNodes = HrmBrowserUtil.buildTreeList(deptTreetList, subTreetList, empTreeList);
			// A top query without allLevel is wrapped under the top department. Its second
			// argument tells whether any children were found.
			if (isTopQuery && !loadAll) {
				TreeNode rootNode = HrmBrowserUtil.treeToTreeNodeSimple(topDepartment, treeNodes.size() > 0);
				rootNode.setChildren(treeNodes);
				treeNodes = Arrays.asList(rootNode);
			}

			map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, treeNodes);
			// The virtual org list is added unless only virtual orgs are wanted or hideVirtual is
			// set, and only when non-empty.
			if (!HrmCommonUtil.isOnlyVirtual(params) && !isVirtualCompanyId(params)) {
				List<Map<String, String>> virtualOrgList = hrmCommonCompanyVirtualPlusService.viewVirtualList(currentTenantKey, false);
				if (CollectionUtils.isNotEmpty(virtualOrgList)) {
					if (fromCalandar) {
						map.put("virtualOrg", virtualOrgList);
					}else{
						map.put("leftVirtualOrg", virtualOrgList);
					}
				}
			}
			map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
		} else if ("channel".equals(params.get("cmd"))) {
			// Page number and size are read from current and pageSize, and the same keywords feed
			// the all-like search.
			queryParam.setPageNo(Util.getIntValue(Util.null2String(params.get("current"))));
			queryParam.setPageSize(Util.getIntValue(Util.null2String(params.get("pageSize"))));
			queryParam.setKeywords(Util.null2String(params.get("keywords"))); //搜索词
			// Deleted channels are filtered out. The keyword is wrapped for a like match, and the
			// channels are limited to those visible to the current user.
			HrmPage<SimpleChannel> page = orgChannelService.queryByCondition(new HrmChannelCondition()
							.setTenantKey(currentTenantKey)
							.setUserId(currentUser.getEmployeeId())
							.setAllLikeKeyword(HrmSqlParamsUtil.wrapperAllLikeParam(Util.null2String(params.get("keywords"))))
							.setFilterDelChannel(true),
					new com.baomidou.mybatisplus.extension.plugins.pagination.Page(queryParam.getPageNo(), queryParam.getPageSize()));
			List<Map<String, Object>> list = page.getRecords().stream().map(s -> {
				Map<String, Object> d = new HashMap<>();
				d.put("id", "" + s.getId());
				String name = s.getName();
				// A positive member count is appended to the name. With the default label,
				// "Design" with 12 members becomes "Design[12人]".
				if (s.getUserCount() > 0) {
					name += "[" + s.getUserCount() + SystemEnv.getHtmlLabelName(71875, "人") + "]";
				}
				d.put("name", name);
				d.put("content", name);
				// The group type is the external or public label from getGroupType, shown in the
				// second template column.
				d.put("groupType", getGroupType(s));
				d.put("type", "channel");
				d.put("avatar", AvatarTransferUtil.transfer(s));
				// Channels are never leaves, so the frontend expands them to reach their members,
				// and the whole group can be selected.
				d.put("isLeaf", false);
				d.put("canSelectAll", true);
				return d;
			}).collect(Collectors.toList());
			map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
			map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
			HashMap<String, Object> basemap = new HashMap<>();
			// The template has two columns: the content key, and groupType in grey with a 40px
			// minimum width.
			List<WeaTemplateDataBean> definedTemplate = TemplateUtil.createList("[{\"key\": \"col1\", \"configs\": [{ \"key\": \"col1_row1\", \"configs\": [{ \"key\": \"content\" },],},]},{\"key\": \"col2\", \"style\": {\"min-width\": \"40px\"}, \"configs\": [{ \"key\": \"col2_row1\", \"configs\": [{ \"key\": \"groupType\" , \"style\": { \"color\": \"#999\",\"min-width\": \"40px\" } },],},]}]");
			basemap.put("default", definedTemplate);
			map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
		}
		return map;
	}

	private Map<Long, List<SimpleEmployee>> loadDeptUser(List<Long> deptIds, boolean showUnavailable, String currentTenantKey,
			Long virtualId) {
		// Returns department id to member list. An empty immutable map is returned when nothing is
		// found.
		List<HrmEmployee> empList = Collections.emptyList();
		Map<Long, List<SimpleEmployee>> deptUserMap = Collections.emptyMap();
		// The app-level detach SQL is applied as an extra where clause in both branches, so only
		// employees visible to the current user are returned.
		String appDetachSql = appDetachManager.genAppDetachSql(currentTenantKey, HrmContextUtil.getCurrentEmployeeId(), "employee");

		// Outside virtual orgs, members are queried by department and grouped by department id.
		// Employees with no department or no department id are dropped.
		if (!HrmCommonUtil.isVirtual(virtualId)) {
			// Departed employees are included only when showUnavailable is true; otherwise only
			// normal status is used.
			empList = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setDepartmentIds(deptIds).setTenantKey(currentTenantKey).setVirtualIds(Arrays.asList(virtualId)).setUserStatusList(showUnavailable ? Arrays.asList(UserStatus.unavailable, UserStatus.normal) : Arrays.asList(UserStatus.normal)).setSqlwhere(appDetachSql),
					HrmConditionResultType.BEAN.name());
			if (CollectionUtils.isNotEmpty(empList)) {
				List<SimpleEmployee> simpleEmployees = HrmEmpConvertUtil.convertToSimpleEmployee(currentTenantKey, empList, new HrmEmpConvertParam().setIncludeAvatar(true).setIncludeAssistant(false).setIncludeGrade(false).setIncludePosition(false).setIncludeSuperior(false).setIncludeDepartment(false));
				deptUserMap = simpleEmployees.stream().filter(e -> e.getDepartment() != null && e.getDepartment().getId() != null).collect(Collectors.groupingBy(s -> s.getDepartment().getId()));
			}
		} else {
			// In a virtual org, membership rows give the employee-to-org links. One employee can
			// appear in several orgs, so the ids are de-duplicated before the employee query.
			List<HrmEmployeeVirtual> virtualList = employeeVirtualPlusService.queryByCondition(new HrmEmployeeVirtualCondition().setTenantKey(currentTenantKey).setDepartmentList(deptIds));
			List<Long> employeeIds = virtualList.stream().map(HrmEmployeeVirtual::getEmployeeid).distinct().collect(Collectors.toList());
			if (CollectionUtils.isNotEmpty(employeeIds)) {
				empList = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setIds(employeeIds).setUserStatusList(showUnavailable ? Arrays.asList(UserStatus.unavailable, UserStatus.normal) : Arrays.asList(UserStatus.normal)).setSqlwhere(appDetachSql),
						HrmConditionResultType.BEAN.name());
			}
			if (CollectionUtils.isNotEmpty(empList)) {
				List<SimpleEmployee> simpleEmployees = HrmEmpConvertUtil.convertToSimpleEmployee(currentTenantKey, empList,
						new HrmEmpConvertParam().setIncludeAvatar(true).setIncludeAssistant(false).setIncludeGrade(false)
								.setIncludePosition(false).setIncludeSuperior(false).setIncludeDepartment(false));
				Map<Long, SimpleEmployee> empMap = simpleEmployees.stream()
						.collect(Collectors.toMap(IdEntity::getId, Function.identity()));
				Map<Long, List<SimpleEmployee>> tempDeptUserMap = new HashMap<>();
				// Groups are rebuilt from the membership rows, so an employee appears under every
				// org it belongs to. Employees filtered out by status or detach rules are skipped.
				virtualList.forEach(virtual -> {
					Long orgid = virtual.getOrgid();
					Long employeeid = virtual.getEmployeeid();
					SimpleEmployee simpleEmployee = empMap.get(employeeid);
					if (simpleEmployee == null) {
						return;
					}
					List<SimpleEmployee> simpleEmployeeList = tempDeptUserMap.get(orgid);
					if (simpleEmployeeList == null) {
						simpleEmployeeList = new ArrayList<>();
						tempDeptUserMap.put(orgid, simpleEmployeeList);
					}
					simpleEmployeeList.add(simpleEmployee);
				});
				deptUserMap = tempDeptUserMap;
			}
		}
		return deptUserMap;
	}

	public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
		Map<String, Object> browserData = new HashMap<>(16);
		try {
			// An empty cmd is treated as "all".
			String cmd = Util.null2String(params.get("cmd"));
			if (cmd.equals(""))
				cmd = "all";
			if ("teams".equals(cmd)) {
				browserData = loadTeams(params);
			} else if ("channel".equals(cmd)) {
				browserData = loadChannel(params);
			} else if ("external".equals(cmd)) {
				browserData = loadExternal(params);
			} else if (Arrays.asList("directSubordinate", "indirectSubordinate", "myfollow", "recently").contains(cmd)) {
				browserData = loadOthersUsers(params, cmd);
			} else if ("department".equals(cmd)) {
				browserData = loadDepartment(params);
			} else if ("all".equalsIgnoreCase(cmd)) {
				browserData = loadAll(params);
			} else if ("mySubordinate".equalsIgnoreCase(cmd)) {
				browserData = loadMySubordinate(params);
			}
			// The teams, channel and department commands, and any command matching no branch, get
			// a department column. For an unmatched command the map is otherwise empty.
			if (!Arrays.asList("all", "external", "mySubordinate", "directSubordinate", "indirectSubordinate", "myfollow", "recently").contains(cmd)) {
				List<WeaTableColumn> columns = new ArrayList<>();
				WeaTableColumn weaTableColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(1250, "部门"), "department");
				weaTableColumn.setOrderKey("department");
				columns.add(weaTableColumn);
				browserData.put("columns", columns);
			}
		} catch (Exception e) {
			// Failures are logged at info level, and the map assigned so far is returned, which
			// may be empty.
			logger.info(e.getMessage(), e);
		} finally {
			// Clears the thread-local set by detachVisable during loading, whether or not loading
			// succeeded.
			EmployeeBrowserThreadVar.detachVisableOrgs.remove();
		}

		return browserData;
	}

	private HrmQueryParam loadParams(Map<String, Object> params) {
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		HrmQueryParam queryParam = new HrmQueryParam();
		//查询参数设置
		queryParam.setKeywords(Util.null2String(params.get("keywords"))); //搜索词
		queryParam.setCurrentUser(currentUser); //当前浏览的用户
		// Read from the part-time toggle that init puts on the teams and all tabs; anything but
		// "true" means false.
		queryParam.setContainsPartTimeEmployee(Boolean.parseBoolean(Util.null2String(params.get("containsPartTimeEmployee")))); //是否包含兼职人员
		//查询条件
		SimpleEmployee paramUser = new SimpleEmployee(); //接收构造查询语句参数
		// showNoAccount TRUE selects departed employees; otherwise normal status is used.
		// buildQueryWrapper widens normal to normal plus invited.
		if (Util.null2String(params.get("showNoAccount")).length() > 0
				&& Boolean.TRUE.equals(params.get("showNoAccount"))) {
			//显示离职人员
			paramUser.setStatus(UserStatus.unavailable);
		} else {
			//正常人员查询
			paramUser.setStatus(UserStatus.normal);
		}
		// The part-time flag is also stored on paramUser as extra, and indexKey holds the initial
		// letter chosen in the index list.
		paramUser.setExtra(queryParam.isContainsPartTimeEmployee());
		paramUser.setIndex(Util.null2String(params.get("indexKey"))); //查询索引
		queryParam.setSort(params.get("sort") != null ? Util.null2String(params.get("sort")) : null); //排序字段
		// A non-blank sortKey replaces sort with sortType. The type becomes department only when
		// sortKey is "department", and null otherwise.
		if (StringUtils.isNotBlank(Util.null2String(params.get("sortKey")))) {
			queryParam.setType(params.get("sortKey").equals("department") ? EntityType.department : null);
			queryParam.setSort(params.get("sortType") != null ? Util.null2String(params.get("sortType")) : null); //排序字段
		}
		//显示我的下属页签时限定为所有下属
		String showTabs = Util.null2String(params.get("showTabs")); //显示的页签
        // Same subordinate limit as in browserAutoComplete: the ids go to params as rangeIds
        // before setFilterId reads them.
        if (showTabs.length() > 0) {
            JSONArray jsonArray = JSON.parseArray(Util.null2String(params.get("showTabs")));
            if (jsonArray.contains("mySubordinate")) {
                List<SimpleEmployee> allSubordinates = hrmCommonEmployeeService.getAllSubordinates(HrmContextUtil.getCurrentEmployeeId(), currentTenantKey);
                if (CollectionUtils.isNotEmpty(allSubordinates)) {
                    params.put("rangeIds", allSubordinates.stream().map(IdEntity::getId).collect(Collectors.toList()));
				}
			}
		}
		// Passing paramUser attaches the range lists to it rather than to queryParam.
		// buildAdvancedQueryWrapper reads them from paramUser for this reason.
		setFilterId(params, null, paramUser);
        // A non-empty quick-search username takes precedence over quick-search keywords.
        if (params.get("quickSearchDatas") != null) {
            Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
            if (Util.null2String(quickSearchDatas.get("username")).length() > 0) {
                paramUser.setUsername(Util.null2String(quickSearchDatas.get("username")));
            } else if (Util.null2String(quickSearchDatas.get("keywords")).length() > 0) {
                paramUser.setUsername(Util.null2String(quickSearchDatas.get("keywords")));
            }
        }
        // A left tree selection limits the list to that department; the id must be numeric.
        if (Util.null2String(params.get("leftTreeSelectedId")).length() > 0) {
            SimpleDepartment department = new SimpleDepartment();
            department.setId(Long.parseLong(Util.null2String(params.get("leftTreeSelectedId"))));
            paramUser.setDepartment(department);
        }
        queryParam.setParamUser(paramUser);

		// targetId is null unless the request sends one, and a present value must be numeric.
		Long targetId = null;
        if (params.get("targetId") != null) {
            targetId = Long.parseLong(Util.null2String(params.get("targetId"))); //部门查询参数 部门id
        }
        queryParam.setTargetId(targetId);

		queryParam.setPageNo(Util.getIntValue(Util.null2String(params.get("current")))); //请求页码
		queryParam.setPageSize(Util.getIntValue(Util.null2String(params.get("pageSize")))); //每页查询条数
		// companyId defaults to 1 and is used as the virtual org id of the query.
		Long companyId = Util.getLongValue(params.get("companyId"), 1L);
		queryParam.setVirtualId(companyId); //多维组织id
		return queryParam;
	}

	private boolean isVirtualCompanyId(Map<String, Object> params) {
		// Only Boolean TRUE under hideVirtual counts. setFilterId then limits results to members
		// of companyId, and callers leave virtual org lists out of the response.
		return Boolean.TRUE.equals(params.get("hideVirtual"));
	}

	private boolean isNeedVirtualTab(Map<String, Object> params) {
		String cmd = Util.null2String(params.get("cmd"));
		// On mobile the virtual org tab is added for all commands except recently, channel and
		// myfollow, and never when hideVirtual is set.
		if (isVirtualCompanyId(params)){
			return false;
		}
		return !Arrays.asList("recently", "channel", "myfollow").contains(cmd);
	}

	/**
	 * 组装浏览框返回数据
	 *
	 * @param list
	 * @param page
	 * @return
	 */
	private Map<String, Object> dualResult(Map<String, Object> params, List list, com.zalmevel.teams.core.orm.mybatis.Page page, String datatype) {
		HashMap<String, Object> map = new HashMap<>();
		// The count is reported only when getTotal's string form is "1". A page total of 57 is
		// returned as 57 with getTotal "1", and as 0 otherwise.
		if (page != null) {
			map.put("count", page.getTotalCount());
		} else {
			map.put("count", 0);
		}
		if (!Util.null2String(params.get("getTotal")).equals("1")) {
			map.put("count", 0);
		}
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, datatype);
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
		// Mobile responses carry the virtual org list when the command allows it and the list is
		// non-empty.
		if (checkCurrentIsMobile(params) && isNeedVirtualTab(params)) {
			String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
			List<Map<String, String>> virtualOrgList = hrmCommonCompanyVirtualPlusService.viewVirtualList(currentTenantKey, false);
			if (CollectionUtils.isNotEmpty(virtualOrgList)) {
				map.put("virtualOrg", virtualOrgList);
			}
		}
		// The display template lists the tenant's enabled resource fields in their enum names.
		List<String> dataKeys = getDataKeys();
		map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(dataKeys));
		return map;
	}

	/**
	 * 转化成浏览框所需参数
	 *
	 * @param employees
	 * @return
	 */
	@Deprecated
	private List<BrowserData> dualEmployee(List<SimpleEmployee> employees, Map<String, Object> params) {
		// A null or empty list gives a new empty list. Otherwise each employee goes through
		// builtBrowserData with the tenant's enabled fields and no privacy settings.
		if (CollectionUtils.isEmpty(employees)) {
			return new ArrayList<>();
		}
		String fromEmail = Util.null2String(params.get("fromEmail"));
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(currentTenantKey, HrmBrowserTypeEnums.RESOURCE);
        return employees.stream().map(s -> builtBrowserData(s, fromEmail, enableFields, Collections.emptyList())).collect(Collectors.toList());
    }

	private String getUserStatus(String userStatus) {
		// A blank status gives "", and a status not in the table gives null. For example, "locked"
		// gives label 62015.
		if (Util.null2String(userStatus).length() == 0) {
			return "";
		}
		Map<String, String> mapUserStatus = new HashMap<>();
		mapUserStatus.put("normal", SystemEnv.getHtmlLabelName(11153, "在职"));
		mapUserStatus.put("unavailable", SystemEnv.getHtmlLabelName(15247, "离职"));
		mapUserStatus.put("locked", SystemEnv.getHtmlLabelName(62015, "锁定"));
		mapUserStatus.put("unactive", SystemEnv.getHtmlLabelName(62016, "已注册"));
		mapUserStatus.put("temp", SystemEnv.getHtmlLabelName(62017, "临时账号"));
		mapUserStatus.put("detached", SystemEnv.getHtmlLabelName(62020, "退出团队"));
		mapUserStatus.put("invited", SystemEnv.getHtmlLabelName(40242, "未激活"));
		return mapUserStatus.get(userStatus);
	}

	private Map<String, Object> loadMySubordinate(Map<String, Object> params) {
		// The subordinate tab is served as direct or indirect subordinates; directSubordinate is
		// the default. The choice is written back to params as cmd.
		params.put("brffOnlyInner", "true");
		String subSelected = Util.null2String(params.get("subSelected"));
		Long companyId = Util.getLongValue(params.get("companyId"), 1L);
		if (StringUtils.isBlank(subSelected)) {
			subSelected = HrmCommonTabType.directSubordinate.name();
		}
		params.put("cmd", subSelected);
		Map<String, Object> map = null;
		// For count-only requests the map is returned before the extra keys are added.
		boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));
		// Outside virtual orgs the request is delegated to loadOthersUsers. The response then
		// lists the two sub-tabs, direct and indirect, for the frontend switcher.
		if (!HrmCommonUtil.isVirtual(companyId)) {
			map = loadOthersUsers(params, subSelected);
			if (asyncLoadCount) {
				return map;
			}
			map.put("subordinateData", Stream.of(HrmCommonTabType.directSubordinate, HrmCommonTabType.indirectSubordinate).map(h -> HrmCommonContent.build(h.name(), SystemEnv.getHtmlLabelName(h.getLabel().getLabel(), h.getLabel().getDefname()))).collect(Collectors.toList()));
		} else {
			HrmQueryParam queryParam = new HrmQueryParam();
			SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
			String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
			//查询参数设置
			queryParam.setSuperior(currentUser.getEmployeeId());  // 上级人员Id
			// In a virtual org, subordinates are employees whose superior in employee_virtual is
			// the current user. Only normal status applies, which buildQueryWrapper widens to
			// include invited.
			SimpleEmployee employee = new SimpleEmployee();
			employee.setStatus(UserStatus.normal); // 默认只获取在职人员
			queryParam.setParamUser(employee);

			queryParam.setVirtualId(companyId);

			QueryWrapper<HrmEmployee> queryWrapper = buildQueryWrapper(queryParam, currentTenantKey, false);
			// Ordering by display order or pinyin, with id as a tie-breaker, keeps paging stable.
			if (HrmEmployeeBrowserUtil.needDsporderSort(currentTenantKey)) {
				queryWrapper.lambda().orderByAsc(HrmEmployee::getDsporder, HrmEmployee::getId);
			} else {
				queryWrapper.lambda().orderByAsc(HrmEmployee::getPinyin, HrmEmployee::getId);
			}

			boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));
			// Select-all loads everything on one page; otherwise the page number and size come
			// from the request through the utility helpers.
			int pageNum = isSelectAll ? 1 : HrmEmployeeBrowserUtil.getPageNum(params);
			int pageSize = isSelectAll ? Integer.MAX_VALUE : HrmEmployeeBrowserUtil.getPageSize(params);
			Page<HrmEmployee> myPage = hrmCommonEmployeePlusService.page(new Page<>(pageNum, pageSize), queryWrapper);
			if (asyncLoadCount) {
				// Count-only requests return just the total and skip conversion.
				return ImmutableMapUtil.of("count", myPage.getTotal());
			} else {
				List<SimpleEmployee> employeeList = hrmEmployeeBrowserUtil.convertHrmEmployeeToSimpleEmployee(currentTenantKey, myPage.getRecords());
				String fromEmail = Util.null2String(params.get("fromEmail"));
				int langId = I18nLanguageUtil.getLangId(currentUser.getId().longValue());
				HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(fromEmail);
				List<BrowserData> browserDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, currentTenantKey, currentUser, employeeList, buildDataDto);
				// No page is passed, so the count in this response is 0.
				map = dualResult(params, browserDataList, null, "list");
			}
		}
		// The virtual org list is added in both branches unless only virtual orgs are wanted or
		// hideVirtual is set.
		if (!HrmCommonUtil.isOnlyVirtual(params) && !isVirtualCompanyId(params)) {
			loadVirtualOrg(HrmContextUtil.getCurrentTenantKey(), map);
		}
		// Subordinate lists always allow select-all.
		map.put("canSelectAll", true);
		return map;
	}

	public List<String> testIndexPage(HrmQueryParam queryParam, String tenantKey) {
		// Returns the initial letters used for the index bar. Outside virtual orgs the employee
		// service supplies them.
		Long virtualId = queryParam.getVirtualId();
		boolean virtual = HrmCommonUtil.isVirtual(virtualId);
		if (!virtual) {
			return hrmCommonEmployeeService.queryUsersPinyin(queryParam, tenantKey);
		} else {
			// In a virtual org, isPinyin=true skips the indexKey filter, so the bar keeps every
			// letter rather than only the one selected.
			QueryWrapper<HrmEmployee> queryWrapper = buildQueryWrapper(queryParam, tenantKey, true);
			HrmDbDialectSqlService hrmDbDialectSqlService = hrmDbDialectSqlServiceFactory.getInstance();
			// The dialect helper produces the database-specific substring expression for the first
			// pinyin character.
			String substrPinyin = hrmDbDialectSqlService.substr("pinyin", 1, 1);
			queryWrapper.select(" distinct " + substrPinyin + " as pinyin ");
			return hrmCommonEmployeePlusService.list(queryWrapper).stream().map(HrmEmployee::getPinyin).collect(Collectors.toList());
		}
	}

	@Deprecated
	private void pageAllQuery(HrmQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page) {
		// Outside virtual orgs paging is delegated to the employee service; virtual orgs are paged
		// through the MyBatis-Plus wrapper.
		Long virtualId = queryParam.getVirtualId();
		boolean virtual = HrmCommonUtil.isVirtual(virtualId);
		if (!virtual) {
			hrmCommonEmployeeService.pageQuery(queryParam, tenantKey, page);
		} else {
			QueryWrapper<HrmEmployee> queryWrapper = buildQueryWrapper(queryParam, tenantKey, false);
			queryWrapper.lambda().orderByAsc(HrmEmployee::getPinyin);
			Page<HrmEmployee> myPage = hrmCommonEmployeePlusService.page(new Page<>(page.getPageNo(), page.getPageSize()), queryWrapper);
			page.setTotalCount(myPage.getTotal());
			// When the returned page reports a lower current page than requested, the result is
			// emptied rather than showing an earlier page.
			if (myPage.getCurrent() < queryParam.getPageNo()) {
				page.setResult(Collections.emptyList());
			} else {
				page.setResult(myPage.getRecords().stream().map(hrmEmployee -> hrmEmployeeTransProcessor.transToHrmSimployee(hrmEmployee)).collect(Collectors.toList()));
			}
		}

	}

	private void testPage(HrmQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page) {
		Long virtualId = queryParam.getVirtualId();
		// Same as pageAllQuery but converts through hrmEmployeeBrowserUtil.
		boolean virtual = HrmCommonUtil.isVirtual(virtualId);
		if (!virtual) {
			hrmCommonEmployeeService.pageQuery(queryParam, tenantKey, page);
		} else {
			QueryWrapper<HrmEmployee> queryWrapper = buildQueryWrapper(queryParam, tenantKey, false);
			queryWrapper.lambda().orderByAsc(HrmEmployee::getPinyin);
			Page<HrmEmployee> myPage = hrmCommonEmployeePlusService.page(new Page<>(page.getPageNo(), page.getPageSize()), queryWrapper);
			page.setTotalCount(myPage.getTotal());
			// When the returned page reports a lower current page than requested, the result is
			// emptied.
			if (myPage.getCurrent() < queryParam.getPageNo()) {
				page.setResult(Collections.emptyList());
			} else {
				// Conversion runs only for a non-empty page; otherwise the result keeps its
				// initial value.
				if (CollectionUtil.isNotEmpty(myPage.getRecords())) {
					page.setResult(hrmEmployeeBrowserUtil.convertHrmEmployeeToSimpleEmployee(tenantKey, myPage.getRecords()));
				}
			}
		}
	}

	private QueryWrapper<HrmEmployee> buildQueryWrapper(HrmQueryParam queryParam, String tenantKey, boolean isPinyin) {
		QueryWrapper<HrmEmployee> queryWrapper = new QueryWrapper<>();
		// The query covers only internal employees of the tenant that are not permanently deleted.
		// Both this filter and the subquery below use the tenantKey argument.
		queryWrapper.lambda().eq(HrmEmployee::getTenantKey, tenantKey).eq(HrmEmployee::isPermanentlyDelete, 0).eq(HrmEmployee::getType, "inside");
		// paramUser supplies status, index and name filters; targetId and superior become
		// conditions inside the virtual-membership subquery.
		SimpleEmployee paramUser = queryParam.getParamUser(); //筛选信息
		Long targetId = queryParam.getTargetId(); //部门筛选id
		Long superior = queryParam.getSuperior(); //上级人员筛选

		boolean containsSub = queryParam.isContainsSub();//是否包含下级
		Long virtualId = queryParam.getVirtualId(); // 多维Id
		if (paramUser != null) {
			// Normal status widens to normal plus invited. Any other status, such as unavailable,
			// adds no status filter at all.
			if (UserStatus.normal.equals(paramUser.getStatus())) {
				queryWrapper.lambda().in(HrmEmployee::getStatus, Arrays.asList(UserStatus.normal, UserStatus.invited));
			}
			// The index letter matches the first pinyin character, except when building the index
			// bar itself.
			if (StringUtils.isNotBlank(paramUser.getIndex()) && !isPinyin) {
				HrmDbDialectSqlService hrmDbDialectSqlService = hrmDbDialectSqlServiceFactory.getInstance();
				String substrPinyin = hrmDbDialectSqlService.substr("pinyin", 1, 1);
				queryWrapper.eq(substrPinyin, paramUser.getIndex());
			}
			// The username filter is a contains match.
			if (StringUtils.isNotBlank(paramUser.getUsername())) {
				queryWrapper.lambda().like(HrmEmployee::getUsername, paramUser.getUsername());
			}
		}
		// The collected text is appended inside the employee_virtual subquery, so department and
		// superior limits apply to membership rows, not to the employee row.
		StringBuffer condition = new StringBuffer();
		if (targetId != null) {
			// With containsSub, every descendant org plus the target is used. Target 10 with
			// descendants 11 and 12 gives "and orgid in (11,12,10)". The list from the service
			// must be mutable for the add.
			if (containsSub) {
				List<Long> allList = hrmCommonDepartmentService.queryOrgsByCondidtion(new HrmOrgCondition().setParentOrgIds(Arrays.asList(targetId)).setTenantKey(tenantKey).setVirtualIdList(Arrays.asList(virtualId)).setLoadAllChilds(true), HrmConditionResultType.ID.name());
				allList.add(targetId);
				condition.append(String.format(" and orgid  in (%s)", allList.stream().map(String::valueOf).collect(Collectors.joining(","))));
			} else {
				// Without containsSub only direct members of the target match.
				condition.append(" and orgid=" + targetId);
			}
		}
		// A superior limit matches membership rows whose superior is that id.
		if (superior != null) {
			condition.append(" and superior=" + superior);
		}
		// The {0} and {1} placeholders are bound by MyBatis-Plus apply as parameters. The numeric
		// condition text and the {$publicdb} token are inserted as they stand.
		queryWrapper.lambda().apply(" id in (select employeeid from {$publicdb}.employee_virtual where tenant_key={0} and virtual_id={1} and delete_type=0 " + condition.toString() + " )", tenantKey, queryParam.getVirtualId());
		// Non-blank app detach SQL is added as a separate condition.
		String appDetachSql = appDetachManager.genAppDetachSql(tenantKey, HrmContextUtil.getCurrentEmployeeId(), "employee");
		if (StringUtils.isNotBlank(appDetachSql)) {
			queryWrapper.apply(appDetachSql);
		}
		return queryWrapper;
	}

	private Map<String, Object> loadAll(Map<String, Object> params) {
		// Serves the "all" tab: an index bar of initial letters plus one page of employees. The
		// advanced-search path applies only when form data is present.
		params.put("brffOnlyInner", "true");
		HrmQueryParam queryParam = loadParams(params);
		String tenantKey = HrmContextUtil.getCurrentTenantKey();
		// Tenants sorted by display order get a plain list; otherwise an index-list grouped by
		// letter.
		String datatype = HrmEmployeeBrowserUtil.needDsporderSort(tenantKey) ? "list" : "index-list";
		SimpleEmployee currentUser = queryParam.getCurrentUser();
		List<String> pinyinIndexes = new ArrayList<>();
		Boolean needAdvance = false;
        // The advanced index is built only when formDatas is present and the quick-search data
        // serializes to "{}". Any quick-search input takes the normal path.
        if (null != params.get("formDatas") && "{}".equals(JacksonUtils.toJson(params.get("quickSearchDatas")))) {
            //高级搜索条件下查询首字母索引
            QueryWrapper<HrmEmployee> queryWrapper = new QueryWrapper<>();
            HrmDbDialectSqlService hrmDbDialectSqlService = hrmDbDialectSqlServiceFactory.getInstance();
            String substrPinyin = hrmDbDialectSqlService.substr("pinyin", 1, 1);
            queryWrapper.select(" distinct " + substrPinyin + " as pinyin ");
			// needAdvance starts as false in params. MyBatis-Plus runs the nested and() callback
			// inside buildAdvancedQueryWrapper right away, and that callback sets it to true when
			// any criterion has a value.
			params.put("needAdvance", needAdvance);
			buildAdvancedQueryWrapper(params, queryWrapper, tenantKey, queryParam);
			needAdvance = (Boolean) params.get("needAdvance");
			// With active criteria, the index is the distinct first letters under those criteria.
			// Null rows are dropped.
			if (needAdvance) {
				pinyinIndexes = hrmCommonEmployeePlusService.list(queryWrapper).stream().filter(Objects::nonNull).map(HrmEmployee::getPinyin)
						.collect(Collectors.toList());
			} else {
				// Form data without active criteria falls back to the normal index query.
				pinyinIndexes = testIndexPage(queryParam, tenantKey);
			}
		} else {
			pinyinIndexes = testIndexPage(queryParam, tenantKey);
		}
		// Letters are lower-cased and sorted, so "B","a" becomes "a","b".
		pinyinIndexes = pinyinIndexes.stream().map(String::toLowerCase).sorted().collect(Collectors.toList());

		// 判断是否要清空左侧首字母查询
		if (hrmCommonWechatService.checkWxEmpNeedConvertFailure()) {
			pinyinIndexes = new ArrayList<>();
		}
		Collections.sort(pinyinIndexes);

		// Select-all loads everything on one page and turns off the automatic count.
		boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));
		com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page = null;
		if (isSelectAll) {
			page = new com.zalmevel.teams.core.orm.mybatis.Page<>(1, Integer.MAX_VALUE);
			page.setAutoCount(false);
		} else {
			page = new com.zalmevel.teams.core.orm.mybatis.Page<>(queryParam.getPageNo(), queryParam.getPageSize());
		}

        // The advanced query runs only when the index step found active criteria. Everything else
        // goes through normalQuery with the range and department limits from loadParams.
        if (null != params.get("formDatas") && needAdvance) {
            pageQueryByAdvancedConditions(params, page, queryParam);
        } else {
            HrmResourceBrowserNormalParam normalParam = new HrmResourceBrowserNormalParam();
            hrmCommonResourceBrowserService.normalQuery(tenantKey, currentUser, normalParam, queryParam, page);
        }
        // Count-only requests, as sent by getTotal, get just the total.
        boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));
        if (asyncLoadCount) {
            return ImmutableMapUtil.of("count", page.getTotalCount());
        }

        List<SimpleEmployee> list = page.getResult();
		int lanId = HrmLanUtil.getLanId(currentUser.getEmployeeId());
		HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setBuildIndexType(true).setFromEmail(Util.null2String(params.get("fromEmail")));
		List<BrowserData> browserDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(lanId, tenantKey, currentUser, list, buildDataDto);
		// The count is reported only if getTotal is "1".
		Map<String, Object> map = dualResult(params, browserDataList, page, datatype);
		if (!hrmCommonWechatService.checkWxEmpNeedConvertFailure()) {
			// Each letter becomes an upper-case id and content pair: "a" becomes {id:"A",
			// content:"A"}.
			map.put("indexList", pinyinIndexes.stream().map(i -> {
				Map<String, String> indexMap = new HashMap<>();
				indexMap.put("id", i.toUpperCase());
				indexMap.put("content", i.toUpperCase());
				return indexMap;
			}).collect(Collectors.toList()));
		}
		// The virtual org list is added unless only virtual orgs are wanted or hideVirtual is set.
		if (!HrmCommonUtil.isOnlyVirtual(params) && !isVirtualCompanyId(params)) {
			loadVirtualOrg(tenantKey, map);
		}
		map.put("canSelectAll", true);
		return map;
	}

	private void pageQueryByAdvancedConditions(Map<String, Object> params, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page,
											   HrmQueryParam hrmQueryParam) {
		// A fresh wrapper is used because the one built for the index in loadAll selects only
		// distinct letters.
		QueryWrapper<HrmEmployee> queryWrapper = new QueryWrapper<>();
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		buildAdvancedQueryWrapper(params, queryWrapper, currentTenantKey, hrmQueryParam);
		// Order is by decimal display order or pinyin, with id as a tie-breaker for stable paging.
		if (HrmEmployeeBrowserUtil.needDsporderSort(currentTenantKey)) {
			queryWrapper.lambda().orderByAsc(HrmEmployee::getDecimalDsporder, HrmEmployee::getId);
		} else {
			queryWrapper.lambda().orderByAsc(HrmEmployee::getPinyin, HrmEmployee::getId);
		}
		Page<HrmEmployee> myPage = hrmCommonEmployeePlusService.page(new Page<>(page.getPageNo(),
				page.getPageSize()), queryWrapper);
		// The total comes from MyBatis-Plus. A page past the end leaves an empty result instead of
		// repeating an earlier page.
		page.setTotalCount(myPage.getTotal());
		if (myPage.getCurrent() < page.getPageNo()) {
			page.setResult(Collections.emptyList());
		} else {
			if (CollectionUtil.isNotEmpty(myPage.getRecords())) {
				page.setResult(hrmEmployeeBrowserUtil.convertHrmEmployeeToSimpleEmployee(currentTenantKey, myPage.getRecords()));
			}
		}
	}

	private void buildAdvancedQueryWrapper(Map<String, Object> params, QueryWrapper<HrmEmployee> queryWrapper,
										   String currentTenantKey, HrmQueryParam hrmQueryParam) {
		// showNoAccount must be a Boolean when present; when it is absent or false, departed
		// employees are excluded.
		Boolean showNoAccount = (Boolean) params.get("showNoAccount");
		if (null == showNoAccount) {
			showNoAccount = false;
		}
		// The base filters match buildQueryWrapper: current tenant, not permanently deleted,
		// internal type.
		queryWrapper.lambda().eq(HrmEmployee::getTenantKey, currentTenantKey)
				.eq(HrmEmployee::isPermanentlyDelete, 0).eq(HrmEmployee::getType, "inside")
				.ne(!showNoAccount, HrmEmployee::getStatus, UserStatus.unavailable.name());
		// The index letter is a prefix match on username, pinyin or logogram, lower-cased, so "W"
		// matches values starting with "w".
		String index = Util.null2String(params.get("indexKey"));
		if (StringUtils.isNotBlank(index)) {
			queryWrapper.lambda().and(wrapper1 -> wrapper1
					.likeRight(HrmEmployee::getUsername, index.toLowerCase(Locale.ROOT))
					.or().likeRight(HrmEmployee::getPinyin, index.toLowerCase(Locale.ROOT))
					.or().likeRight(HrmEmployee::getLogogram, index.toLowerCase(Locale.ROOT)));
		}
		// The range lists are read from paramUser when present, because loadParams attaches them
		// there. A [-1] range therefore matches nobody here as well.
		List<Long> rangeIds = hrmQueryParam.getParamUser() == null ? hrmQueryParam.getRangeIds()
				: hrmQueryParam.getParamUser().getRangeIds();
		if (CollectionUtils.isNotEmpty(rangeIds)) {
			queryWrapper.lambda().in(HrmEmployee::getId, rangeIds);
		}
		// With type "or", an or() follows each active username, status, virtual and subcompany
		// row; department, role and position rows join with AND.
		String relationType = Util.null2String(params.get("type"));
		// All criteria go into one nested group that is built immediately. The group is filled
		// only when formDatas is non-empty, and only then is needAdvance written back.
		queryWrapper.lambda().and(wrapper1 -> {
			if (null != params.get("formDatas") && !"{}".equals(JacksonUtils.toJson(params.get("formDatas")))) {
				Map<String, Object> formDatas = (Map<String, Object>) params.get("formDatas");
				// needAdvance is copied from params, set to true by any row with a value, and
				// written back at the end.
				Boolean needAdvance = (Boolean) params.get("needAdvance");
				if (null != formDatas.get("username")) {
					// Each row holds usernameInput and usernameOpt. An unknown operator adds no
					// condition but still marks the search as advanced.
					List<Map<String, Object>> usernames = (List<Map<String, Object>>) formDatas.get("username");
					for (int i = 0; usernames != null && i < usernames.size(); i++) {
						Map<String, Object> usernameMap = usernames.get(i);
						String usernameInput = Util.null2String(usernameMap.get("usernameInput"));
						String usernameOpt = Util.null2String(usernameMap.get("usernameOpt"));
						if (StringUtils.isNotEmpty(usernameInput)) {
							needAdvance = true;
							if ("in".equals(usernameOpt)) {
								wrapper1.like(HrmEmployee::getUsername, usernameInput);
							} else if ("nin".equals(usernameOpt)) {
								wrapper1.notLike(HrmEmployee::getUsername, usernameInput);
							} else if ("eq".equals(usernameOpt)) {
								wrapper1.eq(HrmEmployee::getUsername, usernameInput);
							} else if ("neq".equals(usernameOpt)) {
								wrapper1.ne(HrmEmployee::getUsername, usernameInput);
							}
							if ("or".equals(relationType)) {
								wrapper1.or();
							}
						}
					}
				}
				if (null != formDatas.get("status")) {
					List<Map<String, Object>> statuses = (List<Map<String, Object>>) formDatas.get("status");
					for (int i = 0; statuses != null && i < statuses.size(); i++) {
						Map<String, Object> statusMap = statuses.get(i);
						String statusSelect = Util.null2String(statusMap.get("statusSelect"));
						String statusOpt = Util.null2String(statusMap.get("statusOpt"));
						if (StringUtils.isNotEmpty(statusSelect)) {
							needAdvance = true;
							// Status ids are comma-separated numbers matched against
							// personnelStatus; a non-numeric id throws NumberFormatException.
							List<Long> statusIds = Arrays.stream(statusSelect.split(",")).map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
							if ("bl".equals(statusOpt)) {
								wrapper1.in(HrmEmployee::getPersonnelStatus, statusIds);
							} else if ("nbl".equals(statusOpt)) {
								wrapper1.notIn(HrmEmployee::getPersonnelStatus, statusIds);
							}
							if ("or".equals(relationType)) {
								wrapper1.or();
							}
						}
					}
				}
				if (null != formDatas.get("virtual")) {
					List<Map<String, Object>> virtuals = (List<Map<String, Object>>) formDatas.get("virtual");
					for (int i = 0; virtuals != null && i < virtuals.size(); i++) {
						Map<String, Object> virtualMap = virtuals.get(i);
						String virtualSelect = Util.null2String(virtualMap.get("virtualSelect"));
						String virtualOpt = Util.null2String(virtualMap.get("virtualOpt"));
						if (StringUtils.isNotEmpty(virtualSelect)) {
							// Virtual org id 1 is removed, so "1,5" becomes [5]. A row holding
							// only "1" adds nothing and does not mark the search as advanced.
							List<Long> virtualIds = Arrays.stream(virtualSelect.split(",")).map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
							if (CollectionUtils.isNotEmpty(virtualIds)) {
								virtualIds = virtualIds.stream().filter(vId -> !Objects.equals(1L,vId)).collect(Collectors.toList());
							}
							if (virtualIds.size()>0) {
								needAdvance = true;
								if ("bl".equals(virtualOpt)) {
									// bl keeps employees with a live membership in any listed
									// virtual org, and nbl excludes them; the table is named
									// through the public schema helper.
									wrapper1.apply("id in (select employeeid  from "+ HrmMultiDataBaseUtil.formPublicSchemaTable("employee_virtual")+" where delete_type=0 and virtual_id in (" + virtualIds.stream().map(String::valueOf).collect(Collectors.joining(",")) + ")) ");
								} else if ("nbl".equals(virtualOpt)) {
									wrapper1.apply("id not in (select employeeid  from "+HrmMultiDataBaseUtil.formPublicSchemaTable("employee_virtual")+" where delete_type=0 and virtual_id in (" + virtualIds.stream().map(String::valueOf).collect(Collectors.joining(",")) + ")) ");
								}
								if ("or".equals(relationType)) {
									wrapper1.or();
								}
							}
						}
					}
				}
				if (null != formDatas.get("subcompany")) {
					List<Map<String, Object>> subcompanys = (List<Map<String, Object>>) formDatas.get("subcompany");
					for (int i = 0; subcompanys != null && i < subcompanys.size(); i++) {
						Map<String, Object> subcompanyMap = subcompanys.get(i);
						// Picker values are converted through JSON into BrowserData; their ids
						// must parse as longs.
						List<BrowserData> subcompanyBrowser = JacksonUtils.convertList(JacksonUtils.toJson(subcompanyMap.get("subcompanyBrowser")), BrowserData.class);
						String subcompanyOpt = Util.null2String(subcompanyMap.get("subcompanyOpt"));
						if (CollectionUtils.isNotEmpty(subcompanyBrowser)) {
							needAdvance = true;
							List<Long> subcompanyIds = subcompanyBrowser.stream().map(BrowserData::getId).map(Long::parseLong).collect(Collectors.toList());
							// Each subcompany is expanded to its child departments and matched on
							// the department column. Subcompany 20 with departments 21 and 22
							// gives department in (20,21,22).
							List<HrmDepartment> childs = hrmCommonDepartmentPlusService.findDepartmentChildsBySubcmpanyId(subcompanyIds, currentTenantKey);
							subcompanyIds.addAll(childs.stream().map(HrmDepartment::getId).collect(Collectors.toList()));
							if ("in".equals(subcompanyOpt)) {
								wrapper1.in(HrmEmployee::getDepartment, subcompanyIds);
							} else if ("nin".equals(subcompanyOpt)) {
								wrapper1.notIn(HrmEmployee::getDepartment, subcompanyIds);
							}
							if ("or".equals(relationType)) {
								wrapper1.or();
							}
						}
					}
				}
				if (null != formDatas.get("department")) {
					List<Map<String, Object>> departments = (List<Map<String, Object>>) formDatas.get("department");
					for (int i = 0; departments != null && i < departments.size(); i++) {
						Map<String, Object> departmentMap = departments.get(i);
						// Departments match the department column directly, with no expansion to
						// sub-departments.
						List<BrowserData> departmentBrowser = JacksonUtils.convertList(JacksonUtils.toJson(departmentMap.get("departmentBrowser")), BrowserData.class);
						String departmentOpt = Util.null2String(departmentMap.get("departmentOpt"));
						if (CollectionUtils.isNotEmpty(departmentBrowser)) {
							needAdvance = true;
							List<Long> departmentIds = departmentBrowser.stream().map(BrowserData::getId).map(Long::parseLong).collect(Collectors.toList());
							if ("in".equals(departmentOpt)) {
								wrapper1.in(HrmEmployee::getDepartment, departmentIds);
							} else if ("nin".equals(departmentOpt)) {
								wrapper1.notIn(HrmEmployee::getDepartment, departmentIds);
							}
						}
					}
				}
				if (null != formDatas.get("role")) {
					List<Map<String, Object>> roles = (List<Map<String, Object>>) formDatas.get("role");
					for (int i = 0; roles != null && i < roles.size(); i++) {
						Map<String, Object> roleMap = roles.get(i);
						List<BrowserData> roleBrowser = JacksonUtils.convertList(JacksonUtils.toJson(roleMap.get("roleBrowser")), BrowserData.class);
						String roleOpt = Util.null2String(roleMap.get("roleOpt"));
						if (CollectionUtils.isNotEmpty(roleBrowser)) {
							needAdvance = true;
							List<Long> roleIds = roleBrowser.stream().map(BrowserData::getId).map(Long::parseLong).collect(Collectors.toList());
							// 获取角色下的所有人员
							List<Long> roleMembers = authorityService.getRoleAllUser(roleIds, currentTenantKey);
							if (CollectionUtils.isEmpty(roleMembers)) {
								roleMembers = Collections.singletonList(-1L);
							}
							if ("in".equals(roleOpt)) {
								wrapper1.apply("id in (" + roleMembers.stream().map(String::valueOf).collect(Collectors.joining(",")) + ") ");
							} else if ("nin".equals(roleOpt)) {
								wrapper1.apply("id not in (" + roleMembers.stream().map(String::valueOf).collect(Collectors.joining(",")) + ") ");
							}
						}
					}
				}
				if (null != formDatas.get("position")) {
					List<Map<String, Object>> positions = (List<Map<String, Object>>) formDatas.get("position");
					for (int i = 0; positions != null && i < positions.size(); i++) {
						Map<String, Object> positionMap = positions.get(i);
						List<BrowserData> positionBrowser = JacksonUtils.convertList(JacksonUtils.toJson(positionMap.get("positionBrowser")), BrowserData.class);
						String positionOpt = Util.null2String(positionMap.get("positionOpt"));
						if (CollectionUtils.isNotEmpty(positionBrowser)) {
							needAdvance = true;
							// Positions match the position column with in or not in.
							List<Long> positionIds = positionBrowser.stream().map(BrowserData::getId).map(Long::parseLong).collect(Collectors.toList());
							if ("in".equals(positionOpt)) {
								wrapper1.in(HrmEmployee::getPosition, positionIds);
							} else if ("nin".equals(positionOpt)) {
								wrapper1.notIn(HrmEmployee::getPosition, positionIds);
							}
						}
					}
				}
				// The app detach SQL is added inside the nested group when non-blank.
				String appDetachSql = appDetachManager.genAppDetachSql(currentTenantKey,
						HrmContextUtil.getCurrentEmployeeId(), "employee");
				if (StringUtils.isNotBlank(appDetachSql)) {
					wrapper1.apply(appDetachSql);
				}
				// Writing the flag back is how loadAll learns whether the advanced query should
				// run.
				params.put("needAdvance", needAdvance);
			}
		});
	}

	public Map<String, Object> loadExternal(Map<String, Object> params) {
		HashMap<String, Object> map = new HashMap<>();
		String tenantKey = HrmContextUtil.getCurrentTenantKey();
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		// The external-user util loads both the page and its BrowserData list for the current
		// user.
		HrmBrowserExternalUserDto externalUserDto = hrmEmployeeBrowserUtil.loadExternalUser(tenantKey, currentUser, params);
		boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));
		if (asyncLoadCount) {
			// The count is returned as a string, and as "0" when there is no page; getTotal parses
			// either form.
			return ImmutableMapUtil.of("count", Optional.ofNullable(externalUserDto.getEmployeePage()).map(com.zalmevel.teams.core.orm.mybatis.Page::getTotalCount).orElse(0L).toString());
		}
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, externalUserDto.getBrowserDataList());
		// External users get a two-field template, content and team, instead of the enabled-field
		// template.
		List<String> dataKeys = new ArrayList<>();
		dataKeys.add("content");
		dataKeys.add("team");
		map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(dataKeys));
		// The list data type and select-all flag are fixed for the external tab.
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
		map.put("canSelectAll", true);
		return map;
	}

	/**
	 * 群组查询
	 *
	 * @param params
	 * @return
	 */
	private Map<String, Object> loadChannelGroup(Map<String, Object> params) {
		// groupSelected "2" loads the user's chat channels from the DAO. Any other value is read
		// as a group id, defaulting to 0, for browserPageQuery.
		String groupSelected = Util.null2String(params.get("groupSelected"));
		String id = Util.null2String(params.get("id")); //当前树选中节点
		boolean isGroupChart = "2".equalsIgnoreCase(groupSelected);
		HrmPage<SimpleChannel> dataPage = null;
		int current = 1;
		// A single page of 999 is used, so channels beyond that are not listed.
		int pageSize = 999; //先查全部
		Page<SimpleChannel> page = new Page<>(current, pageSize);
		Long currentEmployeeId = HrmContextUtil.getCurrentEmployeeId();
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		// These two beans are looked up from the context at call time.
		HrmCommonChannelService hrmCommonChannelService = I18nContextUtil.getBean(HrmCommonChannelService.class);
		ChannelBrowserDao channelBrowserDao = I18nContextUtil.getBean(ChannelBrowserDao.class);
		if (isGroupChart) {
			List<SimpleChannel> channelList = channelBrowserDao.pageIMChannel(currentEmployeeId, currentTenantKey, null, page);
			dataPage = HrmPageUtil.transTo(page, channelList);
		} else {
			dataPage = HrmPageUtil.transTo(hrmCommonChannelService.browserPageQuery(null, Util.getLongValue(groupSelected, 0L), page));
		}
		// With no page, the three-argument dualResult reports total 0 without paging fields; null
		// records become an empty list.
		Map<String, Object> map = dualResult(dualSimpleChannel(Optional.ofNullable(dataPage).map(HrmPage::getRecords).orElse(null)), null, "tree");
		// The channel util adds its group data to the same map before it is returned.
		HrmCommonChannelUtil.loadChannelGroup(map);
		return map;
	}

	private Map<String, Object> dualResult(List list, com.zalmevel.teams.core.orm.mybatis.Page page, String datatype) {
		HashMap<String, Object> map = new HashMap<>();
		// Total is always 0 here; pageSize and current are added only when a page is given.
		map.put("total", 0);
		if (page != null) {
			map.put("pageSize", page.getPageSize());  //每页条数
			map.put("current", page.getPageNo()); //当前页码
		}
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, datatype);
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
		// The name, department and position template is added in place.
		HrmCommonBrowserUtil.initNameDepartmentPositionTemplate(map);
		return map;
	}

	/**
	 * 转化成浏览框所需参数
	 *
	 * @param simpleChannels
	 * @return
	 */
	private List<Map<String, Object>> dualSimpleChannel(List<SimpleChannel> simpleChannels) {
		// A null list gives a new empty list.
		if (simpleChannels == null) {
			return new ArrayList<>();
		}
		return simpleChannels.stream().map(s -> {
			Map<String, Object> d = new HashMap<>();
			d.put("id", String.valueOf(s.getId()));
			d.put("name", s.getName());
			d.put("content", s.getName());
			d.put("type", "channel");
			// disabledCheck is set, so channel rows can be opened but not picked themselves.
			d.put("disabledCheck", true);
			d.put("avatar", AvatarTransferUtil.transfer(s));
			return d;
		}).collect(Collectors.toList());
	}

	private Map<String, Object> loadChannel(Map<String, Object> params) {
		// Lists the members of one channel. Mobile without an id returns the group list instead.
		params.put("brffOnlyInner", "true");
		HrmQueryParam queryParam = loadParams(params);
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> userPage;
		// On mobile, with an id, the channel's members are loaded as one page of up to 3000.
		if (checkCurrentIsMobile(params)) {
			String id = Util.null2String(params.get("id")); //当前树选中节点
			//移动端走分组树查询
			if (StringUtils.isBlank(id)) {
				return loadChannelGroup(params);
			}
			userPage = new com.zalmevel.teams.core.orm.mybatis.Page<>(1, 3000);
			queryParam.setChannelId(Util.getLongValue(id));
		} else {
			boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));
			// Select-all loads all members on one page without counting; otherwise getTotal is set
			// to Integer 1, whose string form "1" makes dualResult report the count.
			if (isSelectAll) {
				userPage = new com.zalmevel.teams.core.orm.mybatis.Page<>(1, Integer.MAX_VALUE);
				userPage.setAutoCount(false);
			} else {
				params.put("getTotal", 1);
				userPage = new com.zalmevel.teams.core.orm.mybatis.Page<>(queryParam.getPageNo(), queryParam.getPageSize());
			}
		}
		// A left-list selection sets the channel id, and it must be numeric.
		if (Util.null2String(params.get("leftListSelectedId")).length() > 0) {
			queryParam.setChannelId(Long.parseLong(Util.null2String(params.get("leftListSelectedId")))); //群组id
		}

		// The group entity type tells queryChannelUsers to read channel membership.
		queryParam.setType(EntityType.group);
		hrmCommonResourceBrowserService.queryChannelUsers(queryParam, currentTenantKey, userPage);

		int langId = HrmContextUtil.getLangId(currentUser.getId());
		HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")));
		List<BrowserData> list1 = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, currentTenantKey, currentUser, userPage.getResult(), buildDataDto);
		// Mobile responses use tree data and desktop uses list.
		Map<String, Object> map = dualResult(params, list1, userPage, checkCurrentIsMobile(params) ? "tree" : "list");
		if (!checkCurrentIsMobile(params)) {
			// Desktop copies the count into the total key. "57" becomes 57 and a non-numeric value
			// becomes 0.
			String totalCount = Objects.toString(map.get("count"), "");
			map.put("canSelectAll", true);
			map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, NumberUtils.isCreatable(totalCount) ? Integer.parseInt(totalCount) : 0);
		}
		return map;
	}

	/**
	 * 下级、关注、最近等人员查询
	 *
	 * @param params
	 * @return
	 */
	private Map<String, Object> loadOthersUsers(Map<String, Object> params, String cmd) {
		params.put("brffOnlyInner", "true");
		HrmQueryParam queryParam = loadParams(params);
		Long companyId = Util.getLongValue(params.get("companyId"), 1L);
		// 全选时先获取全量数据
		boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));
		com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page;
        // Select-all on the recently tab is capped at 10 rows; other tabs get every row.
        if (isSelectAll) {
            page = new com.zalmevel.teams.core.orm.mybatis.Page<>(1, "recently".equals(Objects.toString(params.get("cmd"), "")) ? 10 : Integer.MAX_VALUE);
            page.setAutoCount(false);
        } else {
            page = new com.zalmevel.teams.core.orm.mybatis.Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        }
		// The current user is the target, and the command tells the service which relation to
		// read.
		queryParam.setTargetId(queryParam.getCurrentUser().getId());
		queryParam.setOthertype(cmd);
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		String tenantKey = HrmContextUtil.getCurrentTenantKey();
		// For a virtual companyId no query runs, and the page is passed on as constructed.
		if (!HrmCommonUtil.isVirtual(companyId)) {
			hrmCommonResourceBrowserService.queryOtherUsers(queryParam, tenantKey, page);
			// With subordinateContainSelf "1" the current user is put first in the page result,
			// which must be a mutable list. The total is not changed.
			if (Util.null2String(params.get("subordinateContainSelf")).equals("1")) {
                if (page.getResult() != null) {
                    List<SimpleEmployee> curEmp = hrmEmployeeBrowserUtil.getSimpleEmpListForBrowserByEmpIdList(tenantKey, Collections.singletonList(currentUser.getId()));
                    if (CollectionUtils.isNotEmpty(curEmp)) {
                        page.getResult().add(0, curEmp.get(0));
                    }
                }
			}
		}

		// Count-only requests return just the total.
		boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));
		if (asyncLoadCount) {
			return ImmutableMapUtil.of("count", page.getTotalCount());
		}

		int langId = HrmContextUtil.getLangId(currentUser.getId());
		HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")));
		List<BrowserData> dataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, tenantKey, currentUser, page.getResult(), buildDataDto);
		// The count is reported only if getTotal is "1".
		Map<String, Object> map = dualResult(params, dataList, page, "list");
		map.put("canSelectAll", true);
		return map;
	}

	private Map<String, Object> loadDepartment(Map<String, Object> params) {
		params.put("brffOnlyInner", "true");
		HrmQueryParam queryParam = loadParams(params);
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();

		// Unlike the other loaders, no default of 1 is passed for companyId here.
		Long companyId = Util.getLongValue(params.get("companyId"));
		// 全选时先获取全量数据
		boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));
		com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page;
        if (isSelectAll) {
            page = new com.zalmevel.teams.core.orm.mybatis.Page<>(1, Integer.MAX_VALUE);
            page.setAutoCount(false);
        } else {
            page = new com.zalmevel.teams.core.orm.mybatis.Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        }

		SimpleEmployee currentUser = queryParam.getCurrentUser();

		// In a virtual org, the target is the current user's org in that virtual org. Only the
		// first membership row is used, and -1 is used when there is none, so no one matches.
		if (HrmCommonUtil.isVirtual(companyId)) {
			HrmEmployeeVirtualCondition hrmEmployeeVirtualCondition = new HrmEmployeeVirtualCondition();
			hrmEmployeeVirtualCondition.setTenantKey(currentTenantKey);
			hrmEmployeeVirtualCondition.setEmployeeIdList(Arrays.asList(currentUser.getEmployeeId()));
			hrmEmployeeVirtualCondition.setVirtualIdList(Arrays.asList(companyId));
			List<HrmEmployeeVirtual> hrmEmployeeVirtuals = hrmCommonEmployeeVirtualPlusService.queryByCondition(hrmEmployeeVirtualCondition);
			if (CollectionUtils.isEmpty(hrmEmployeeVirtuals)) {
				queryParam.setTargetId(-1L);
			} else {
				queryParam.setTargetId(hrmEmployeeVirtuals.get(0).getOrgid());
			}
		} else {
			// Otherwise the user's department is taken from the employee cache and set both as the
			// filter department and as the target.
			HrmEmployeeComInfo info = comInfoCache.getCacheById(HrmEmployeeComInfo.class, currentUser.getEmployeeId());
			queryParam.getParamUser().setDepartment(new SimpleDepartment(info.getDepartment()));
			queryParam.setTargetId(info.getDepartment());
		}
		queryParam.setType(EntityType.department);
		// containsSub is false, so only direct members of that department are listed.
		queryParam.setContainsSub(false);
		HrmResourceBrowserNormalParam normalParam = new HrmResourceBrowserNormalParam();
		hrmCommonResourceBrowserService.normalQuery(currentTenantKey, currentUser, normalParam, queryParam, page);
		boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));
		if (asyncLoadCount) {
			return ImmutableMapUtil.of("count", page.getTotalCount());
		}

		int langId = HrmContextUtil.getLangId(currentUser.getId());
		HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")));
		List<BrowserData> list = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, currentTenantKey, currentUser, page.getResult(), buildDataDto);
		Map<String, Object> map = dualResult(params, list, page, "list");
		// The virtual org list is added unless only virtual orgs are wanted or hideVirtual is set.
		if (!HrmCommonUtil.isOnlyVirtual(params) && !isVirtualCompanyId(params)) {
			loadVirtualOrg(currentTenantKey, map);
		}
		map.put("canSelectAll", true);
		return map;
	}

	private void loadVirtualOrg(String currentTenantKey, Map<String, Object> map) {
		if (isVirtualCompanyId(map)) {
			return;
		}
		// The list is stored under virtualOrg even when empty, unlike dualResult, which adds it
		// only when non-empty.
		List<Map<String, String>> virtualList = hrmCommonCompanyVirtualPlusService.viewVirtualList(currentTenantKey, false);
		map.put("virtualOrg", virtualList);
	}

	private void loadChannelGroup(Map<String, Object> params, Map<String, Object> map) {
		// Only mobile requests get the two fixed groups, "0" for public and "1" for private.
		if (checkCurrentIsMobile(params)) {
			map.put("groupData", Arrays.asList(HrmCommonContent.build("0", SystemEnv.getHtmlLabelName(52421, "公共组")), HrmCommonContent.build("1", SystemEnv.getHtmlLabelName(52422, "私人组"))));
		}
	}

	private Map<String, Object> loadTeams(Map<String, Object> params) {
		params.put("brffOnlyInner", "true");
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		// companyId defaults to 1 and, on mobile, selects the department tree and the top
		// department.
		Long companyId = Util.getLongValue(params.get("companyId"), 1L);
		HrmQueryParam queryParam = loadParams(params);
		queryParam.setContainsSub(false);

		// leftAllLevel must be a Boolean when present; true includes members of sub-departments.
		if (Util.null2String(params.get("leftAllLevel")).length() > 0) {
			queryParam.setContainsSub((boolean) params.get("leftAllLevel")); //是否包含下级
		}
		String datatype = checkCurrentIsMobile(params) ? "tree" : "list";

		// Mobile returns a tree mixing the department nodes under the chosen node with its
		// members.
		if (checkCurrentIsMobile(params)) {
			List<BrowserData> data = new ArrayList<>();
			HrmQueryParam departmentParam = new HrmQueryParam();
			departmentParam.setCurrentUser(currentUser);
			// id selects the node. When it is absent, targetId is null and the response is wrapped
			// under the first node.
			Long targetId = Util.getLongValue(params.get("id"));
			departmentParam.setTargetId(targetId);
			departmentParam.setLoadAll(false);
			departmentParam.setInvIds(hrmBrowserDataFilterUtil.getInvDeptIds(params, currentUser));
			// Department visibility comes from both the invisible-department list and the detach
			// include SQL.
			departmentParam.setDetachSqlwhere(appDetachManager.genDeptIncludeSql(currentTenantKey, currentUser.getEmployeeId(), "department"));
			List<HrmCommonSimpleTreeNode> treeNodes = hrmCommonDepartmentService.departmentTree(departmentParam, companyId, currentTenantKey);
			List<BrowserData> result = new ArrayList<>();
			treeNodes.forEach(simpleTreeNode -> {
				BrowserData browserData = new BrowserData();
				browserData.setId(simpleTreeNode.getId());
				browserData.setName(simpleTreeNode.getName());
				browserData.setContent(simpleTreeNode.getName());
				browserData.setType(simpleTreeNode.getType());
				browserData.setLeaf(false);
				// Department nodes are never leaves and cannot be picked; only employees added
				// below can.
				browserData.setDisabledCheck(true);
				browserData.setIcon(HrmCommonIconUtil.findOrgIconContainDel(HrmDepartmentUtil.isSubcompany(simpleTreeNode.getType()), simpleTreeNode.isStatus(), false));
				// The first node from departmentTree becomes the root holder and the rest become
				// children.
				if (result.isEmpty()) {
					result.add(browserData);
				} else {
					data.add(browserData);
				}
			});
			queryParam.getParamUser().setDepartment(new SimpleDepartment(targetId));
			queryParam.setTargetId(targetId);
			queryParam.setType(EntityType.department);
            // allLevel must be a Boolean. When true, the department nodes are dropped so only
            // employees, including those of sub-departments, remain.
            if (Util.null2String(params.get("allLevel")).length() > 0) {
                queryParam.setContainsSub((boolean) params.get("allLevel")); //是否包含下级
                if ((boolean) params.get("allLevel") == true) {
                    data.clear();
                }
            }
			// Mobile loads one page of up to 1000 employees.
			queryParam.setPageNo(1); //请求页码
			queryParam.setPageSize(1000); //每页查询条数

			com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page = new com.zalmevel.teams.core.orm.mybatis.Page<>(queryParam.getPageNo(), queryParam.getPageSize());
			// In a virtual org with no target, the top department of that org is used.
			if (HrmCommonUtil.isVirtual(companyId) && queryParam.getTargetId() == null) {
				HrmDepartment top = hrmCommonDepartmentPlusService.findTopByVirtualId(companyId, currentTenantKey);
				queryParam.setTargetId(top.getId());
			}
			HrmResourceBrowserNormalParam normalParam = new HrmResourceBrowserNormalParam();
			hrmCommonResourceBrowserService.normalQuery(currentTenantKey, currentUser, normalParam, queryParam, page);
			List<SimpleEmployee> pageResult = page.getResult();
			List<Long> rangeEmpIds = new ArrayList<>();
			// Form filters are applied after the query, to this page's ids only. An empty result
			// becomes [-1], which removes every employee.
			if (params.get("filterInfos") != null ||
					hasFormCommonFilterCondition(params)) {
				rangeEmpIds = hrmBrowserDataFilterUtil.getRangeEmpIdsWithFormFilter(
						params, queryParam,
						pageResult.stream().map(IdEntity::getId).collect(Collectors.toList()),
						currentUser);
				if (CollectionUtils.isEmpty(rangeEmpIds)) {
					rangeEmpIds.add(-1L);
				}
			}
			// Only employees whose id is in the range survive.
			if (CollectionUtils.isNotEmpty(rangeEmpIds)) {
				List<Long> finalRangeEmpIds = rangeEmpIds;
				pageResult = pageResult.stream()
						.filter(e -> finalRangeEmpIds.contains(e.getId()))
						.collect(Collectors.toList());
			}
			int langId = HrmContextUtil.getLangId(currentUser.getId());
			HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")));
			List<BrowserData> empDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, currentTenantKey, currentUser, pageResult, buildDataDto);
			// Employee rows are marked as leaves of type resource so the tree can tell them from
			// departments.
			empDataList.forEach(browserData -> {
				browserData.setLeaf(true);
				browserData.setType("resource");
			});
			data.addAll(empDataList);
			// A top request (no id) returns the root node with all data as its children; otherwise
			// the flat list is returned.
			if (!result.isEmpty() && targetId == null) {
				result.get(0).setChildren(data);
				return dualResult(params, result, page, datatype);
			}
			return dualResult(params, data, page, datatype);
		}

		boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));
		com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page = null;
        if (isSelectAll) {
            page = new com.zalmevel.teams.core.orm.mybatis.Page<>(1, Integer.MAX_VALUE);
            page.setAutoCount(false);
        } else {
            // The string "1" makes dualResult report the count for desktop pages.
            params.put("getTotal", "1");
            page = new com.zalmevel.teams.core.orm.mybatis.Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        }
		// leftTreeSelectedId is required and must be numeric; otherwise parseLong throws and
		// getBrowserData returns its fallback map.
		Long leftTreeSelectedId = Long.parseLong(Util.null2String(params.get("leftTreeSelectedId"))); //部门查询参数 部门id
		// The left panel's virtual org replaces the companyId that loadParams set.
		Long leftVirtualId = HrmCommonUtil.findLeftVirtualId(params);
		queryParam.setTargetId(leftTreeSelectedId);
		queryParam.setType(EntityType.department);
		queryParam.setVirtualId(leftVirtualId);
		HrmResourceBrowserNormalParam normalParam = new HrmResourceBrowserNormalParam();
		hrmCommonResourceBrowserService.normalQuery(currentTenantKey, currentUser, normalParam, queryParam, page);
		int langId = HrmLanUtil.getLanId(currentUser.getEmployeeId());
		HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")));
		List<BrowserData> data = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, currentTenantKey, currentUser, page.getResult(), buildDataDto);
		Map<String, Object> map = dualResult(params, data, page, datatype);

		// The count is copied into the total key as an int, or 0 when not numeric.
		String totalCount = Objects.toString(map.get("count"), "");
		map.put("canSelectAll", true);
		map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, NumberUtils.isCreatable(totalCount) ? Integer.parseInt(totalCount) : 0);
		return map;
	}

	public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		HashMap<String, Object> map = new HashMap<>();
		// Resolves the selected ids into display rows for the picked-items panel.
		String selectedIds = Util.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));
		// Non-numeric parts are dropped and duplicates removed, keeping the first order:
		// "5,abc,5,7" gives [5,7].
		List<Long> idList = Arrays.stream(selectedIds.split(",")).filter(NumberUtils::isCreatable).map(Long::parseLong).distinct().collect(Collectors.toList());
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		List<Object> list = new ArrayList<>(idList.size());
		if (CollectionUtils.isNotEmpty(idList)) {
			List<SimpleEmployee> employeeList = hrmEmployeeBrowserUtil.loadEmpListForBrowserByIdList(currentTenantKey, idList);
            if (CollectionUtils.isNotEmpty(employeeList)) {
				int langId = HrmContextUtil.getLangId(currentUser.getId());
				HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")));
				List<BrowserData> browserDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, currentTenantKey, currentUser, employeeList, buildDataDto);
                if (CollectionUtils.isNotEmpty(browserDataList)) {
                    list.addAll(browserDataList);
                }
            }
		}
        // The data key is set only when at least one row was built.
        if (CollectionUtils.isNotEmpty(list)) {
            map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        }
        HashMap<String, Object> defaultMap = new HashMap<>();
        HashMap<String, Object> basemap = new HashMap<>();
        List<String> dataKeys = getDataKeys();
        // The default template uses theme col1_row2 with the enabled keys. More than three keys
        // switches to a custom field template.
        String theme = "col1_row2";
        defaultMap.put("theme", theme);
        defaultMap.put("dataKeys", dataKeys);
        basemap.put("default", defaultMap);
		if (CollectionUtils.isNotEmpty(dataKeys) && dataKeys.size() > 3) {
			basemap.put("default", HrmCommonBrowserUtil.buildCustomFieldTemplate(dataKeys));
		}
		map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
		return map;
	}
	
	public int getTotal(Map<String,Object> params) throws Exception {
		int count = 0;
		// Counts by rerunning the list loader in count-only mode.
		String cmd = Objects.toString(params.get("cmd"), "");
		// 组织和群组页签不统计总数
		if (!cmd.equals("teams") && !cmd.equals("channel")) {
			// The caller's params are changed: getTotal and asyncLoadCount make the loaders return
			// only a count map.
			params.put("getTotal", "1");
			params.put("asyncLoadCount", "true");
			Map<String, Object> data = getBrowserData(params);
			// The count may arrive as a Long or a String; both are parsed from their string form,
			// and a negative value becomes 0.
			count = Util.getIntValue(Util.null2String(data.get("count")));
			if(count < 0){
				count = 0;
			}
		}
		return count;
	}

	private String getGroupType(SimpleChannel s) {
		String mark = "";
		// A null isPrivate counts as private.
		Long isPrivate = s.getIsPrivate() == null ? 1L : s.getIsPrivate().longValue();
		// Flag "2" gives the external label whatever isPrivate holds. Otherwise 0 gives the public
		// label and anything else gives "".
		if ("2".equalsIgnoreCase(s.getFlag())) {
			mark = SystemEnv.getHtmlLabelName(64615, "外部");
		}else if (isPrivate.equals(0L)) {
			mark = SystemEnv.getHtmlLabelName(61559, "公共");
		}
		return mark;
	}

	private String getTitle(SimpleEmployee employee, List<HrmBrowserField> enableFields, List<HrmPrivacySetting> privacySettingFields) {
		// Builds the row title from the enabled fields and privacy settings, in the current user's
		// tenant and language.
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		return hrmBrowserFieldService.buildResourceBrowserTitle(currentUser.getTenantKey(), currentUser, HrmLanUtil.getLanId(currentUser.getEmployeeId()), employee, enableFields, privacySettingFields);
	}

	private String getPersonnelStatus(SimpleEmployee employee) {
		String personnelStatus = employee.getPersonnelStatus();
		// A blank status code gives ""; otherwise the status is looked up by code id in the
		// employee's tenant.
		if (StringUtils.isBlank(personnelStatus)) {
			return "";
		}
		HrmStatus hrmStatus = hrmCommonHrmStatusService.getHrmStatusByCodeId(personnelStatus, employee.getTenantKey());
		return hrmStatus.getName();
	}

	private List<String> getDataKeys() {
        List<String> dataKeys = new ArrayList<>();
        // Enabled field names are mapped to HrmBrowserResourceFieldEnums constants. A name with no
        // matching constant is skipped, and the order follows the enabled fields.
        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(HrmContextUtil.getCurrentTenantKey(), HrmBrowserTypeEnums.RESOURCE);
        for (HrmBrowserField enableField : enableFields) {
			HrmBrowserResourceFieldEnums fieldEnum = EnumUtils.getEnum(HrmBrowserResourceFieldEnums.class, enableField.getFieldName());
            if (fieldEnum != null) {
                dataKeys.add(fieldEnum.getName());
            }
        }
        return dataKeys;
    }

    private String buildDepartmentName(Long departmentId, String tenantKey, HrmBrowserField browserField) {
        // Delegates to the field service using the department field of the resource browser.
        return hrmBrowserFieldService.buildDeptName(HrmBrowserTypeEnums.RESOURCE, HrmBrowserResourceFieldEnums.DEPARTMENT.name(), browserField, departmentId, tenantKey);
    }

    private String buildSubDeptName(Long employeeId, String tenantKey, HrmBrowserField browserField) {
        // 获取分部id
        Long subDepartmentId = hrmCommonEmployeePlusService.getSubcompanyIdByEmployeeId(employeeId, tenantKey);
        // The subcompany id is looked up from the employee and then named through the
        // sub-department field settings.
        return hrmBrowserFieldService.buildDeptName(HrmBrowserTypeEnums.RESOURCE, HrmBrowserResourceFieldEnums.SUB_DEPARTMENT.name(), browserField, subDepartmentId, tenantKey);
    }

    @Deprecated
    public BrowserData builtBrowserData(SimpleEmployee employee, String fromEmail, List<HrmBrowserField> enableFields,
                                        List<HrmPrivacySetting> privacySettingFields) {
        // Uses the current user's language and tenant and delegates to the field service.
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        return hrmBrowserFieldService.buildResourceBrowserData(HrmLanUtil.getLanId(currentUser.getEmployeeId()), currentUser.getTenantKey(), currentUser, employee, fromEmail,
                enableFields, privacySettingFields);
    }

	@Deprecated
    public BrowserData builtBrowserData(int lanId, String tenantKey, SimpleEmployee curUser, SimpleEmployee employee,
                                        String fromEmail, List<HrmBrowserField> enableFields, List<HrmPrivacySetting> privacySettingFields) {
		// 兼职人员特殊逻辑处理
        if (employee.getIsPartTime() != null && employee.getIsPartTime().equals(true) && employee.getCurrentExtraId() != null) {
            // For a part-time row, the passed employee is modified in place: its id becomes the
            // extra id, and its department, position and superior are copied from the part-time
            // record.
            HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService = I18nContextUtil.getBean(HrmCommonExtraOrganizationService.class);
            SimpleEmployee partTimeEmployeeInfo = hrmCommonExtraOrganizationService.getPartTimeEmployeeInfo(employee.getCurrentExtraId());
            // 将兼职人员id，部门，岗位，上级，赋值到员工实体类中
            employee.setId(employee.getCurrentExtraId());
            employee.setDepartment(partTimeEmployeeInfo.getDepartment());
            employee.setPosition(partTimeEmployeeInfo.getPosition());
            employee.setSuperior(partTimeEmployeeInfo.getSuperior());
        }
		// Regular and part-time rows both end in the same field-service builder.
		return hrmBrowserFieldService.buildResourceBrowserData(lanId, tenantKey, curUser, employee, fromEmail, enableFields,
				privacySettingFields);
	}

	private boolean hasFormCommonFilterCondition(Map<String, Object> params) {
		// True only when hrmScopeConfig is a non-empty Map holding a non-empty List under
		// operatorSetEntity; any other shape gives false.
		Object hrmScopeConfigObj = params.get("hrmScopeConfig");
		if (hrmScopeConfigObj != null && hrmScopeConfigObj instanceof Map
				&& CollectionUtil.isNotEmpty((Map) hrmScopeConfigObj)) {
			Object operatorSetEntityObj = ((Map) hrmScopeConfigObj).get("operatorSetEntity");
			if (operatorSetEntityObj != null && operatorSetEntityObj instanceof List
					&& CollectionUtil.isNotEmpty((List) operatorSetEntityObj)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 按分权可见部门限制筛选范围
	 */
	private void detachVisable(Map<String, Object> params) {
		// Limits results to departments the user may see under a permission set. It does this by
		// adding or narrowing a CONTAIN department filter in params "filterInfos".
		Long virtualId = HrmCommonUtil.findLeftVirtualId(params);
		String moduleType = Util.null2String(params.get("moduleType"));
		String menuCode = Util.null2String(params.get("menuCode"));
		String permissionSetCode = Util.null2String(params.get("permissionSetCode"));
		Set<Long> detachVisableOrgs = new HashSet<>();
		//通过隔离获取拥有权限的部门
		if (!HrmCommonUtil.isVirtual(virtualId) && StringUtils.isNotBlank(moduleType) && StringUtils.isNotBlank(menuCode) && StringUtils.isNotBlank(permissionSetCode)) {
			// Runs only outside virtual orgs, with moduleType, menuCode and permissionSetCode all
			// non-blank and a detachable module. Otherwise nothing is written.
			if (authDetachManager.isDetachable(EnumUtils.getEnum(ModuleType.class, moduleType))) {
				String tenantKey = HrmContextUtil.getCurrentTenantKey();
				Long employeeId = HrmContextUtil.getCurrentEmployeeId();
				detachVisableOrgs = authDetachManager.getDetachOrgByPermissionSetCode(EnumUtils.getEnum(ModuleType.class, moduleType), menuCode, permissionSetCode, tenantKey, employeeId).stream().collect(Collectors.toSet());

				// An empty permission result becomes {0}, so a filter is still applied. A result
				// containing -1 is then cleared, which skips the filter altogether.
				if (CollectionUtils.isEmpty(detachVisableOrgs)) {
					detachVisableOrgs.add(0L);
				}
				//不隔离业务
				if (detachVisableOrgs.contains(-1L)) {
					detachVisableOrgs.clear();
				}
			}
		}
        // Any non-empty set switches on the thread-local flag. getBrowserData and
        // browserAutoComplete clear it in their finally blocks.
        if (detachVisableOrgs != null && detachVisableOrgs.size() > 0) {
            EmployeeBrowserThreadVar.detachVisableOrgs.set(Boolean.TRUE);
            List<HrmBrowserFilterInfos> filterInfos = hrmBrowserDataFilterUtil.formatFilterInfosFromParam(params);
            HrmBrowserFilterInfos hrmBrowserFilterInfos = new HrmBrowserFilterInfos();
            // Without existing filters, a new CONTAIN filter on the visible departments is
            // created.
            if (filterInfos == null || filterInfos.size() == 0) {
                filterInfos = new ArrayList<>();
                hrmBrowserFilterInfos.setFilterIds(new ArrayList<>(detachVisableOrgs));
                hrmBrowserFilterInfos.setFilterType(HrmBrowserFilterType.SPECIFIED_DEPARTMENT);
                hrmBrowserFilterInfos.setFilterRelation(HrmFilterRelationEnum.CONTAIN);
            } else {
                // Otherwise the first CONTAIN filter's ids are intersected with the visible set:
                // [3,5,8] with {5,9} gives [5]. If there is no CONTAIN filter, nothing is added.
                hrmBrowserFilterInfos = filterInfos.stream().filter(info -> info.getFilterRelation().equals(HrmFilterRelationEnum.CONTAIN)).findFirst().orElse(null);
				if (hrmBrowserFilterInfos != null && hrmBrowserFilterInfos.getFilterIds() != null) {
					List<Long> filterIds = hrmBrowserFilterInfos.getFilterIds();
					List<Long> tmpIds = new ArrayList<>();
					detachVisableOrgs.forEach(tmpId -> {
						if (filterIds.contains(tmpId)) {
							tmpIds.add(tmpId);
						}
					});
					hrmBrowserFilterInfos.setFilterIds(tmpIds);
				}
			}
			// The list goes back into params, where setFilterId sees filterInfos and applies it
			// through getRangeEmpIdsWithFormFilter.
			if (hrmBrowserFilterInfos != null) {
				filterInfos.add(hrmBrowserFilterInfos);
				params.put("filterInfos", filterInfos);
			}
		}
	}
}
