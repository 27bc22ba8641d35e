/*
 * Serves the department picker: it builds the dialog and search-form properties, answers
 * autocomplete and data requests, and records which departments a user picked. Every public entry
 * point reads its options from the untyped params map and reads the current user and tenant from
 * the request context. For data requests, getBrowserData first turns away external users, then
 * lets a paramsRest hook merge rewritten values into params, then dispatches on cmd to the tree,
 * department-group, recently used, list or custom-scope path. Each of these data paths narrows
 * rows the same way: it combines filter-data configs, the role-maintainer SQL, and either detach
 * ids or the app-detach SQL, so a change to one restriction usually belongs in all of them.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.authority.format.WeaSearchConditionWapper;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.authority.service.role.RoleMaintainerCacheService;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.entity.WeaTemplateDataBean;
import com.zalmevel.common.component.browser.handler.datascope.hrm.inter.RemoteHrmDataScopeService;
import com.zalmevel.common.component.browser.rest.domain.BrowserQueryNameParam;
import com.zalmevel.common.component.browser.search.BrowserDataScope;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.browser.service.BrowserDataScopeService;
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
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserDepartmentFieldEnums;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.domain.browsercondition.HrmConditionItem;
import com.zalmevel.common.hrm.domain.browsercondition.HrmDepartmentBrowserConditionType;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserLevelConfig;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgDefaultOpenConfig;
import com.zalmevel.common.hrm.domain.browsercondition.HrmSimpleCondition;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrder;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrderDescType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmDeptLinkSqlCondition;
import com.zalmevel.common.hrm.dto.browser.HrmCommonGroupTableType;
import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;
import com.zalmevel.common.hrm.dto.browser.ext.HrmCommonContent;
import com.zalmevel.common.hrm.dto.bt.resource.HrmRemoteBtDepartmentConfigDto;
import com.zalmevel.common.hrm.dto.bt.resource.result.HrmRemoteBtDepartmentDetailResult;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.dto.req.HrmDepartmentFastReq;
import com.zalmevel.common.hrm.dto.req.HrmQueryOrgGroupUsersReq;
import com.zalmevel.common.hrm.dto.result.HrmCommonSimpleTreeNode;
import com.zalmevel.common.hrm.dto.tree.HrmTreeSearchCondition;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.TreeNode;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterComb;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataConfig;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataResult;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataScopeListType;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataScopeType;
import com.zalmevel.common.hrm.entity.department.HrmDepartLink;
import com.zalmevel.common.hrm.entity.department.HrmDepartLinkCondition;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.orggroup.HrmDepartmentGroupUserLinkInfo;
import com.zalmevel.common.hrm.entity.orggroup.OrgGroupInfo;
import com.zalmevel.common.hrm.entity.relmemory.HrmRelMemory;
import com.zalmevel.common.hrm.entity.relmemory.HrmRelMemoryCondition;
import com.zalmevel.common.hrm.entity.sql.HrmDeptSqlBuilderCondition;
import com.zalmevel.common.hrm.exception.HrmBizException;
import com.zalmevel.common.hrm.manage.HrmCommonAppDetachHandler;
import com.zalmevel.common.hrm.manage.external.HrmCommonExternalHandler;
import com.zalmevel.common.hrm.remote.bt.HrmRemoteBtDepartmentService;
import com.zalmevel.common.hrm.remote.orggroup.HrmRemoteOrgGroupService;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserFieldService;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.hrm.service.relmemory.HrmCommonRelMemoryService;
import com.zalmevel.common.hrm.service.relmemory.HrmRelMemoryService;
import com.zalmevel.common.hrm.service.seconddev.HrmOrgWeaHook;
import com.zalmevel.common.hrm.service.seconddev.HrmWeaHookProcessor;
import com.zalmevel.common.hrm.service.seconddev.HrmWeaHookType;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;
import com.zalmevel.common.hrm.transformation.HrmDepartmentTransProcessor;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmBrowserDataFilterUtil;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDTOBeanMapTool;
import com.zalmevel.common.hrm.util.HrmDbUtils;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.JacksonUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browerfield.HrmBrowserFieldUtil;
import com.zalmevel.common.hrm.util.browser.advance.HrmBrowserAdvanceUtil;
import com.zalmevel.common.hrm.util.browser.filterdata.HrmBrowserFilterDataUtil;
import com.zalmevel.common.hrm.util.browser.org.HrmBrowserDepartmentPropsUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmConditionLayoutUtil;
import com.zalmevel.common.hrm.util.detach.HrmDetachUtil;
import com.zalmevel.common.hrm.util.external.HrmExternalUtil;
import com.zalmevel.common.hrm.util.hook.HrmComHookUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartLinkSqlBuilderUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartmentSqlBuilderUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlParamsUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlUtil;
import com.zalmevel.common.hrm.util.tree.HrmTreeNodeUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * The annotation binds this bean to the browser type "department". Flags such as isMobile,
 * stopDepartment, enableSubcompany, splitType and allLevel count only when params holds
 * Boolean.TRUE, so a string "true" leaves them off.
 */
@Component
@WeaBrowserTypeLink(type = "department")
public class DepartmentBrowserImpl extends AbstractWeaBrowserBaseService {

	/**
	 * Records the exceptions that the fallback paths catch before they return a default bean, an
	 * empty map or null.
	 */
	private static final Logger logger = LoggerFactory.getLogger(DepartmentBrowserImpl.class);

	@Lazy
	@Autowired
	private HrmCommonOrgMultiLangNameService commonOrgNameService;

	/**
	 * Looks up cached department and employee entries by id. Several paths use these entries in
	 * place of database rows, so departments missing from the cache drop out of those results.
	 */
	@Lazy
	@Autowired
	private ComInfoCache comInfoCache;

	@Autowired
	private HrmCommonUtil hrmCommonUtil;

	@Autowired
	private AuthorityService authorityService;

	@Autowired
	private HrmCommonDepartmentService hrmCommonDepartmentService;

	@Autowired
	private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

	@Autowired
	private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;

	@Autowired
	private HrmCommonRelMemoryService relMemoryService;

	@Autowired
	private HrmBrowserFieldService hrmBrowserFieldService;

	@Autowired
	private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;

	/**
	 * Holds per-tenant switches read throughout: subcompany support, full-name display, tree-order
	 * sorting and descending display order.
	 */
	@Autowired
	private HrmConfigSetCache hrmConfigSetCache;

	/**
	 * Supplies the department ids that are invisible to the user; getBrowserDataTree uses them to
	 * hide nodes or keep them only as ancestors.
	 */
	@Autowired
	private HrmBrowserDataFilterUtil hrmBrowserDataFilterUtil;

	@Autowired
	private HrmCommonCompanyVirtualPlusService hrmCommonCompanyVirtualPlusService;

	@Autowired
	@Lazy
	private AppDetachManager appDetachManager;

	@Autowired
	private AuthDetachManager authDetachManager;

	@Autowired
	private HrmDepartmentTransProcessor hrmDepartmentTransProcessor;

	@Autowired
	private HrmRelMemoryService hrmRelMemoryService;

	/**
	 * Remote department-group service. getDegroupMap reaches it through
	 * HrmContextUtil.getBeanIfNUll with the bean name "hrm_HrmRemoteOrgGroupService", while the
	 * other callers use the field directly.
	 */
	@RpcReference
	private HrmRemoteOrgGroupService hrmRemoteOrgGroupService;
	@Autowired
	private HrmCommonEmployeeService hrmCommonEmployeeService;

	@Autowired
	private HrmBrowserDepartmentPropsUtil hrmBrowserDepartmentPropsUtil;

	@RpcReference
	private RemoteHrmDataScopeService remoteHrmDataScopeService;

	/**
	 * Loads the data-scope rows that getCustomBrowserDataList turns into extra filter configs for
	 * a custom cmd.
	 */
	@Autowired
	private BrowserDataScopeService browserDataScopeService;

	/**
	 * Produces the department SQL condition for role maintainers; getRoleMaintainerSqlWhere calls
	 * it only when params mark the request as a role-maintainer one.
	 */
	@Autowired
	private RoleMaintainerCacheService roleMaintainerCacheService;

	/**
	 * Remote source of the per-tenant picker configuration that defaultNoData searches for the
	 * "list" entry.
	 */
	@RpcReference
	private HrmRemoteBtDepartmentService hrmRemoteBtDepartmentService;

	/**
	 * 通过名称查询id
	 *
	 * @param nameParam
	 * @return
	 */
	public List<BrowserEntity> queryBrowserDataIdsByName(BrowserQueryNameParam nameParam) {
		// Runs the names through listToNonAndDictinct. When nothing remains, an empty list comes
		// back and no query is run.
		List<String> formatList = HrmStreamsUtil.listToNonAndDictinct(nameParam.getNames());
		if (CollectionUtils.isEmpty(formatList)) {
			return Lists.newArrayList();
		}
		String tenantKey = nameParam.getTenantKey();

		// Exact-name match within the tenant, limited to department-type rows with status 0 or 1,
		// so both enabled and disabled departments resolve. Only the id, name and type columns are
		// requested, which is all transToBrowserEntity needs.
		List<HrmDepartment> list = hrmCommonDepartmentService.queryOrgsByCondidtion(new HrmOrgCondition()
				            .setTenantKey(tenantKey)
				            .setNameList(formatList)
				            .setTypeList(Lists.newArrayList(TreeNodeTypeEnums.department.name()))
				            .setStatusList(Lists.newArrayList(0, 1))
				            .setReturnList(Lists.newArrayList("id", "name", "type")),
				"BEAN");

		// EnumUtils.getEnum returns null for a null or unknown browserType instead of throwing, so
		// the transformer can receive a null type.
		HrmBrowserTypeEnums typeEnums  = EnumUtils.getEnum(HrmBrowserTypeEnums.class, nameParam.getBrowserType());
		return HrmStreamsUtil.listToNonAndDictinct(list, dept-> HrmDTOBeanMapTool.transToBrowserEntity(dept, typeEnums));
	}

	/**
	 * 部门浏览框属性
	 */
	public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
		// Only Boolean.TRUE under "isMobile" counts as mobile; this flag feeds buildProps.
		boolean isMobile = checkCurrentIsMobile(params);
		//外部用户登录
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		// External users of the "org" scope receive a bare bean that carries only the no-right
		// data, and the method returns before setExtraButtons runs.
		boolean externalLogin = HrmExternalUtil.isExternal(currentUser, "org");
		if(externalLogin) {
			WeaBrowserBaseBean weaBrowserBean = new WeaBrowserBean();
			weaBrowserBean.setPropParams(HrmExternalUtil.defaultNoRightDataMap(currentUser.getId()));
			return weaBrowserBean;
		}
		// The external subcompany variant is handed to HrmCommonExternalHandler in full; none of
		// the tenant settings below are read for it.
		if(HrmExternalUtil.isExternalSubcompanyBrowser(params)) {
			HrmCommonExternalHandler externalHandler = I18nContextUtil.getBean(HrmCommonExternalHandler.class);
			return externalHandler.initExternalDepartmentBrowser(params);
		}
		//是否是系统管理员
		boolean admin = authorityService.isAdminByE10(currentUser.getId(), HrmContextUtil.getCurrentTenantKey());
		//是否开启分部选择
		boolean subcompanySupport = hrmConfigSetCache.isSubcompanySupport(HrmContextUtil.getCurrentTenantKey());
		//是否显示停用组织
		boolean showDisableDept = hrmCommonUtil.showDisableDept();
		// There are two fallbacks. When buildProps returns null, the simpler single-list layout is
		// used. When anything in the try block throws, including init_notab_default, the tabbed
		// init_default layout is used instead.
		WeaBrowserBaseBean weaBrowserBaseBean = null;
		try {
			weaBrowserBaseBean = hrmBrowserDepartmentPropsUtil.buildProps(params, isMobile, subcompanySupport, showDisableDept, admin);
			if(weaBrowserBaseBean == null) {
				//默认格式
				weaBrowserBaseBean = init_notab_default(params);
			}
		}catch (Exception e){
			logger.error("init",e);
			//获取系统配置异常时使用默认配置
			weaBrowserBaseBean = init_default(params);
		}
		// Runs on whichever bean was built, but adds the create button only for mobile requests
		// that pass the checks in setExtraButtons.
		setExtraButtons(weaBrowserBaseBean, params);
		return weaBrowserBaseBean;
	}

	/**
	 * Builds a single-list layout with no tabs: data requests carry cmd "list", advanced search is
	 * on, and the status toggles are added according to tenant settings.
	 */
	private WeaBrowserBaseBean init_notab_default(Map<String, Object> params) {
		WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();

		//设置请求树的dataParams
		Map<String, Object> dataParams = new HashMap<String, Object>();
		Map<String, Object> browserTreeProps = new HashMap<>();
		//dataParams
		dataParams = new HashMap<String, Object>();
		// The cmd value travels back in data requests; "list" makes getBrowserData route to
		// getBrowserDataList.
		dataParams.put("cmd", "list");
		weaBrowserBaseBean.setDataParams(dataParams);

		//browserTreeProps
		//及时加载
		browserTreeProps = new HashMap<>();
		// With async on, tree data is requested level by level. getBrowserDataTree serves that by
		// filtering on parent = id when allLevel is off.
		browserTreeProps.put("async", true);
		weaBrowserBaseBean.setBrowserTreeProps(browserTreeProps);

		// Titles come from SystemEnv label lookups with a fallback text, so they follow the user's
		// language.
		Map<String, Object> browserDialogProps = new HashMap<String, Object>();
		browserDialogProps.put("title", SystemEnv.getHtmlLabelName(63157,"选择部门"));
		browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
		browserDialogProps.put("iconBgcolor", "#4ba9f2");
		browserDialogProps.put("width", 680);

		//构建browserDialogProps
		weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);

		boolean hasAdvanceSearch = true;
		//是否有高级搜索框
		weaBrowserBaseBean.setHasAdvanceSearch(hasAdvanceSearch);
		//默认搜索框name的名字
		weaBrowserBaseBean.setQuickSearchName("name");
		// The quick-search key "name" matches the key that getBrowserDataList and getBrowserData
		// pass to loadQuickSearchDatas.
		weaBrowserBaseBean.setQuickSearchKey("name");
		//是否开启分部选择
		boolean subcompanySupport = hrmConfigSetCache.isSubcompanySupport(HrmContextUtil.getCurrentTenantKey());
		List statusButtons = new ArrayList<>();
		// The stop-department toggle appears only when the tenant shows disabled organizations and
		// the current user is an administrator. Its key, stopDepartment, comes back as the Boolean
		// param read by the tree, recent and group paths.
		if (hrmCommonUtil.showDisableDept() && authorityService.isAdminByE10(HrmContextUtil.getCurrentEmployeeId(), HrmContextUtil.getCurrentTenantKey())){
			statusButtons.add(ImmutableMap.of(
					"key","stopDepartment", "defaultStatus", false,
					"title", Arrays.asList(SystemEnv.getHtmlLabelName(94479, "不显示停用组织"), SystemEnv.getHtmlLabelName(90794, "显示停用组织")),
					"icon", Arrays.asList("Icon-Display-disabled", "Icon-No-display-disabled")
			));
		}
		// The first branch is empty on purpose. The subcompany toggle is added only when
		// cancelSubcompany is not "1" (checked case-insensitively) and the tenant supports
		// subcompany selection. Its key comes back as params "enableSubcompany".
		if ("1".equalsIgnoreCase(Util.null2String(params.get("cancelSubcompany"))) || !subcompanySupport){
		}else {
			statusButtons.add(ImmutableMap.of(
					"key","enableSubcompany", "defualtStatus", false,
					"title", Arrays.asList(SystemEnv.getHtmlLabelName(96692, "关闭分部选择"), SystemEnv.getHtmlLabelName(96691, "启用分部选择")),
					"icon", Arrays.asList("Icon-enterprise", "Icon-turn-off-segment-selection")
			));
		}
		weaBrowserBaseBean.setStatusButtons(statusButtons);
		// The picker starts with disabled departments hidden, which matches stopDepartment
		// defaulting to false in the data paths.
		weaBrowserBaseBean.setDefaultStopDept(false);
		return weaBrowserBaseBean;
	}

	public WeaBrowserBaseBean init_default(Map<String, Object> params) throws Exception {
		// showCheckStrictly is true only for the exact string "true"; showStopDept is passed to
		// the group tab unchanged as a string.
		boolean showCheckStrictly = Util.null2String(params.get("showCheckStrictly")).equals("true");
		String showStopDept = Util.null2String(params.get("showStopDept"));
		WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();

		//标签页
		List<WeaBrowserTabBean> tabs = new ArrayList<WeaBrowserTabBean>();
		// These three variables are reused by every tab block below, so each block must assign
		// them again before building its tab.
		WeaBrowserTabBean weaBrowserTabBean = null;
		WeaBrowserBaseBean weaBrowserBaseBean4Tab = null;
		Map<String, Object> tabDataParams = null;
		//最近
		 {
			// Tab "1" sends cmd "recently", which getBrowserData serves from the user's
			// relation-memory records.
			weaBrowserTabBean = new WeaBrowserTabBean("1", SystemEnv.getHtmlLabelName(52337,"最近"));
			weaBrowserBaseBean4Tab = new WeaBrowserBaseBean();

			tabDataParams = new HashMap<String, Object>();
			tabDataParams.put("cmd", "recently");
			weaBrowserBaseBean4Tab.setDataParams(tabDataParams);
			weaBrowserTabBean.setBrowserProps(weaBrowserBaseBean4Tab);

			tabs.add(weaBrowserTabBean);
		}

		//组织架构
		 {
			// Tab "2" is the lazily loaded organization tree; its cmd "tree" reaches
			// getBrowserDataTree.
			weaBrowserTabBean = new WeaBrowserTabBean("2", SystemEnv.getHtmlLabelName(1891,"组织架构"));
			weaBrowserBaseBean4Tab = new WeaBrowserBaseBean();

			tabDataParams = new HashMap<String, Object>();
			tabDataParams.put("cmd", "tree");
			weaBrowserBaseBean4Tab.setDataParams(tabDataParams);

			//browserTreeProps
			//及时加载
			Map<String, Object> browserTreeProps = new HashMap<>();
			browserTreeProps.put("async", true);
			weaBrowserBaseBean4Tab.setBrowserTreeProps(browserTreeProps);

			weaBrowserBaseBean4Tab.setContentLabel(SystemEnv.getHtmlLabelName(91293,"组织"));
			weaBrowserTabBean.setBrowserProps(weaBrowserBaseBean4Tab);

			// Searching from the tree tab switches to tab "3", the flat list, because the lazy
			// tree only filters by parent.
			weaBrowserBaseBean.setSearchAtTab("3");
			tabs.add(weaBrowserTabBean);
		}

		weaBrowserBaseBean.setTabs(tabs);

		//列表
		{
			// Tab "3" sends cmd "list", the same paged query that the single-list layout uses.
			weaBrowserTabBean = new WeaBrowserTabBean("3", SystemEnv.getHtmlLabelName(116893,"列表"));
			weaBrowserBaseBean4Tab = new WeaBrowserBaseBean();

			//请求树的dataParams
			tabDataParams = new HashMap<String, Object>();
			tabDataParams.put("cmd", "list");
			weaBrowserBaseBean4Tab.setDataParams(tabDataParams);

			weaBrowserTabBean.setBrowserProps(weaBrowserBaseBean4Tab);
			tabs.add(weaBrowserTabBean);
		}

		//部门组
		{
			// Tab "4" lists department groups. The same cmd "degroup" is used both for the left
			// group list served by getBrowserLeftData and for the member list served by
			// getBrowserDataGroup.
			weaBrowserTabBean = new WeaBrowserTabBean("4", SystemEnv.getHtmlLabelName(177521,"部门组"));
			weaBrowserBaseBean4Tab = new WeaBrowserBaseBean();

			//请求树的dataParams
			tabDataParams = new HashMap<String, Object>();
			tabDataParams.put("cmd", "degroup");
			weaBrowserBaseBean4Tab.setDataParams(tabDataParams);

			// The left group tree is shown only on desktop. Mobile gets the group list from
			// getBrowserDataGroup when no id is given instead.
			if(!checkCurrentIsMobile(params)) {
				//是否有左树结构
				weaBrowserBaseBean4Tab.setHasLeftData(true);
			}

			//获取左树结构数据
			Map<String, Object> getLeftDataParams = new HashMap<String, Object>();
			getLeftDataParams.put("cmd", "degroup");
			weaBrowserBaseBean4Tab.setLeftDataParams(getLeftDataParams);

			//是否允许多层选择,预留给前端控制是否展示关联勾选按钮
			weaBrowserBaseBean4Tab.setShowCheckStrictly(showCheckStrictly);

			//左树结构输入搜索框的查询字段名称，不传不展示
			weaBrowserBaseBean4Tab.setLeftSearchKey("keywords");

			//是否展示停用组织图标按钮
			weaBrowserBaseBean4Tab.setShowStopDept(showStopDept);

			//左树结构输入搜索框的placeholder
			weaBrowserBaseBean4Tab.setLeftSearchPlaceholder(SystemEnv.getHtmlLabelName(177524,"请输入部门组名称"));
			weaBrowserTabBean.setBrowserProps(weaBrowserBaseBean4Tab);
			tabs.add(weaBrowserTabBean);
		}

		//不使用标签页时，创建数据结构
		{
			// These properties on the outer bean apply when the client does not render tabs, and
			// then default to the tree.
			tabDataParams = new HashMap<String, Object>();
			tabDataParams.put("cmd", "tree");
			weaBrowserBaseBean.setDataParams(tabDataParams);

			//browserTreeProps
			//及时加载
			Map<String, Object> browserTreeProps = new HashMap<>();
			browserTreeProps.put("async", true);
			weaBrowserBaseBean.setBrowserTreeProps(browserTreeProps);

			Map<String, Object> browserDialogProps = new HashMap<String, Object>();
			browserDialogProps.put("title", SystemEnv.getHtmlLabelName(63157,"选择部门"));
			browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
			browserDialogProps.put("iconBgcolor", "#4ba9f2");
			browserDialogProps.put("width", 680);

			//构建browserDialogProps
			weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);

			// Advanced search is off in this tabbed fallback, unlike the single-list layout, which
			// turns it on.
			boolean hasAdvanceSearch = false;
			//是否有高级搜索框
			weaBrowserBaseBean.setHasAdvanceSearch(hasAdvanceSearch);

			// statusButtons
			boolean subcompanySupport = hrmConfigSetCache.isSubcompanySupport(HrmContextUtil.getCurrentTenantKey());
			List statusButtons = new ArrayList<>();
			if (hrmCommonUtil.showDisableDept() && authorityService.isAdminByE10(HrmContextUtil.getCurrentEmployeeId(), HrmContextUtil.getCurrentTenantKey())){
				statusButtons.add(ImmutableMap.of(
						"key","stopDepartment", "defaultStatus", false,
						"title", Arrays.asList(SystemEnv.getHtmlLabelName(94479, "不显示停用组织"), SystemEnv.getHtmlLabelName(90794, "显示停用组织")),
						"icon", Arrays.asList("Icon-Display-disabled", "Icon-No-display-disabled")
				));
			}
			if ("1".equalsIgnoreCase(Util.null2String(params.get("cancelSubcompany"))) || !subcompanySupport){
			}else {
				statusButtons.add(ImmutableMap.of(
						"key","enableSubcompany", "defualtStatus", false,
						"title", Arrays.asList(SystemEnv.getHtmlLabelName(96692, "关闭分部选择"), SystemEnv.getHtmlLabelName(96691, "启用分部选择")),
						"icon", Arrays.asList("Icon-enterprise", "Icon-turn-off-segment-selection")
				));
			}
			weaBrowserBaseBean.setStatusButtons(statusButtons);
			weaBrowserBaseBean.setDefaultStopDept(false);

		}

		return weaBrowserBaseBean;
	}

	/**
	 * 部门浏览框的高级搜索配置
	 *
	 * @param params 查询参数
	 * @return
	 * @throws Exception
	 */
	public WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> params) throws Exception {
		WeaBrowserSearchCondition weaBrowserSearchCondition = new WeaBrowserSearchCondition();
		// Reads the tenant from the RPC context rather than from HrmContextUtil, as
		// getMultBrowserDestData also does.
		boolean subcompanySupport = hrmConfigSetCache.isSubcompanySupport(TenantRpcContext.getCurrentTenantKey());
		WeaSearchConditionItem conditions = new WeaSearchConditionItem();
		//主条件
		conditions.setIsmain(true);
		//主条件的类弄属性必须为SELECT
		conditions.setItemType(WeaSearchConditionItemType.SELECT);
		// Starts from every condition type and keeps only those for which getBrowserConditionInfo
		// produced an item.
		List<HrmDepartmentBrowserConditionType> commonTypes = Arrays.stream(HrmDepartmentBrowserConditionType.values()).collect(Collectors.toList());
		//修改全部生成初级搜索配置的逻辑
		params.put("virtualType", "all");
		WeaSearchCondition browserConditionInfo = this.getBrowserConditionInfo(params);
		Map<String, WeaSearchConditionItem> conditionItemMap = browserConditionInfo.getItems();

		// HrmConditionLayoutUtil can skip a condition, for example when subcompanySupport or the
		// virtual flags rule it out. Dropping types without an item here keeps the options,
		// operators and cascade rules below consistent with the items that exist.
		commonTypes = commonTypes.stream().filter(type -> {
			String name = type.name();
			WeaSearchConditionItem item = conditionItemMap.get(name);
			if(item == null) {
				return false;
			}
			return true;
		}).collect(Collectors.toList());

		//设置condition的option信息
		List<WeaSearchConditionOption> weaSearchConditionOptions = commonTypes.stream().map(t -> {
			HrmCommonLabel label = t.getHrmConditionItem().getLabel();
			return new WeaSearchConditionOption(t.name(),
					SystemEnv.getHtmlLabelName(label.getLabel(), label.getDefname()));
		}).collect(Collectors.toList());
		conditions.setOptions(weaSearchConditionOptions);


		//items
		Map<String, WeaSearchConditionItem> items = weaBrowserSearchCondition.getItems();
		items.put("conditions", conditions);

		// Operator items are keyed by getOptName and preset to "in". In getBrowserDataList, "in"
		// on a scalar value becomes a LIKE match.
		commonTypes.forEach(type -> {
			WeaSearchConditionItem item = conditionItemMap.get(type.getOptName());
			if(item == null) {
				return;
			}else {
				item.setValue("in");
			}
			items.put(type.getOptName(), item);
		});

		// Value items are keyed by the enum name, the same key that the condition and cascade
		// rules refer to.
		commonTypes.forEach(type -> {
			String name = type.name();
			WeaSearchConditionItem item = conditionItemMap
					.get(name);
			if(item == null) {
				return;
			}
			items.put(name, item);
		});

		//获取变量
		commonTypes.forEach(type -> {
			WeaSearchConditionItem constantItem = WeaSearchConditionItemUtil.getConstantItem();
			if (HrmDepartmentBrowserConditionType.parent.equals(type) || HrmDepartmentBrowserConditionType.subcompany.equals(type)) {
				String browserType = HrmDepartmentBrowserConditionType.parent.equals(type) ? "department" : "subcompany";
				constantItem = WeaSearchConditionItemUtil.getConstantsItem();
				items.put(type.getVariableOpt(), constantItem);
				//获取对应的变量名
				String varibaleName = type.name() + "Variable";
				WeaSearchConditionItem workFlowNameConstant = new WeaSearchConditionItem();
				workFlowNameConstant.setItemType(WeaSearchConditionItemType.INPUT);
				workFlowNameConstant.setBrowserBean(new WeaBrowserBean("hrm", browserType));
				WeaSearchConditionItem workFlowNameVariable = BrowserUtil.getVariableItem(workFlowNameConstant, varibaleName, params);
				items.put(varibaleName, workFlowNameVariable);
			}else {
				items.put(type.getVariableOpt(), constantItem);
			}
		});

		//联动操作
		Map<String, String[]> rule = new HashMap<>();
		commonTypes.forEach(type -> {
			rule.put(type.name(), new String[] {type.getOptName(), type.getVariableOpt()});
		});
		weaBrowserSearchCondition.getCascadeRules().put("conditions", rule);

		// Under each switch, "constant" shows the plain value item. "variable" shows the
		// <name>Variable item, which exists only for parent and subcompany.
		commonTypes.forEach(type -> {
			if(HrmDepartmentBrowserConditionType.parent.equals(type) || HrmDepartmentBrowserConditionType.subcompany.equals(type)) {
				weaBrowserSearchCondition.getCascadeRules().put(type.getVariableOpt(), ImmutableMapUtil.of("constant", type.name(), "variable", type.name() + "Variable"));
			}else {
				weaBrowserSearchCondition.getCascadeRules().put(type.getVariableOpt(), ImmutableMapUtil.of("constant", type.name()));
			}
		});

		weaBrowserSearchCondition.setItems(items);

		//默认勾选项

		HrmDepartmentBrowserConditionType defaultType = HrmDepartmentBrowserConditionType.name;
		weaBrowserSearchCondition
		.setDefaultCom(new String[] { "conditions", defaultType.getOptName(), defaultType.getVariableOpt(), defaultType.name() });
		return weaBrowserSearchCondition;
	}

	public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
		//是否开启分部选择
		boolean subcompanySupport = hrmConfigSetCache.isSubcompanySupport(HrmContextUtil.getCurrentTenantKey());
		// These three flags let the layout builder decide per condition whether it applies; when
		// it returns null, that condition is left out.
		Map<String, Object> conditionMap = ImmutableMapUtil.of("subcompanySupport", subcompanySupport, "openVirtual", HrmCommonUtil.openVirtual(params), "onlyVirtual", HrmCommonUtil.isOnlyVirtual(params));
		WeaSearchConditionWapper weaSearchCondition = new WeaSearchConditionWapper("department_browser");
		weaSearchCondition.setQuickSearchKey("name");
		weaSearchCondition.setModule("hrm");
		// The external subcompany variant gets an empty form that carries only the quick-search
		// key and the module.
		if(HrmExternalUtil.isExternalSubcompanyBrowser(params)) {
			return weaSearchCondition;
		}
		List<HrmDepartmentBrowserConditionType> commonTypes = Arrays.stream(HrmDepartmentBrowserConditionType.values()).collect(Collectors.toList());
		// Each condition becomes its own one-item row, added to the layout in enum declaration
		// order.
		commonTypes.forEach(cell -> {
			//设置构造的布局
			List<WeaSearchConditionLayout> layouts = new ArrayList<>();
			String name = cell.name();
			HrmConditionItem hrmConditionItem = cell.getHrmConditionItem();
			WeaSearchConditionLayout layout = HrmConditionLayoutUtil.builderCondition(weaSearchCondition, name, hrmConditionItem, "commonGroup", false, conditionMap);
			if(layout == null) {
				return;
			}

			//默认值
			Object defaultValue = hrmConditionItem.getDefaultValue();
			if(defaultValue != null) {
				weaSearchCondition.getData().put(name, defaultValue);
			}
			//是否展示快速搜索
			if (HrmDepartmentBrowserConditionType.name.equals(cell)) {
				layout.setNeedQuickSearch(true);
			}
			layouts.add(layout);
			weaSearchCondition.getLayout().add(layouts);
		});
		return weaSearchCondition;
	}

	/**
	 * autocomplote 只支持 name的模糊搜索
	 */
	@Override
	public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
		//获取多维id， 在onlyVirtual时有效
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		// Resolves the virtual organization id from params for the onlyVirtual case; it becomes
		// the virtual id of the fast query.
		Long companyId = HrmBrowserUtil.findVirtualIdByOnlyVirtual(params, currentTenantKey);
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		// External users receive the no-right map before any hook or query runs.
		if(HrmExternalUtil.isExternal(currentUser, "org")) {
			return HrmExternalUtil.defaultNoRightDataMap(currentUser.getId());
		}
		if(HrmExternalUtil.isExternalSubcompanyBrowser(params)) {
			HrmCommonExternalHandler hrmCommonExternalHandler = I18nContextUtil.getBean(HrmCommonExternalHandler.class);
			return hrmCommonExternalHandler.browserDepartmentAutoComplete(params);
		}
		//处理参数重置钩子
		HrmWeaHookType hookType = HrmWeaHookType.paramsRest;
		HrmWeaHookProcessor hookProcessor = I18nContextUtil.getBean(HrmWeaHookProcessor.class);
		// The paramsRest hook receives params together with qickSearch=TRUE. On success, its
		// returned params are merged into the live map, so everything read afterwards, such as the
		// search value and the filter configs, sees the rewritten values.
		Map<String, Object> hookResult = hookProcessor.excute(ImmutableMapUtil.of(hookType.getDataKey(), params, "qickSearch", Boolean.TRUE), currentUser.getTenantKey(), hookType, currentUser.getEmployeeId(), HrmOrgWeaHook.HRM_DEPARTMENT_001);
		if(HrmComHookUtil.hookSuccess(hookResult)) {
			JacksonUtils.mergeMapForMap((Map<String, Object>)hookResult.get(hookType.getDataKey()), params);
		}
		Map<String, Object> map = new HashMap<>();
		// The template is put in before the early return, so an empty answer still tells the
		// client how to render.
		initTemplate(map);
		// Asks the remote service for the tenant's configuration on every call; see defaultNoData.
		boolean defaultNoData = defaultNoData(currentTenantKey);
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, Lists.newArrayList());
		//判断是否存在高级搜索
		String searchValue = HrmBrowserUtil.findSearchValue(params);

		//若没有搜索条件
		if(StringUtils.isBlank(searchValue) && defaultNoData) {
			return map;
		}
		HrmOrgBrowserLevelConfig hrmOrgBrowserLevelConfig = HrmBrowserUtil.buildOrgBrowserLevelConfig(params);
		List<HrmBrowserFilterDataConfig> filterDataConfigs = HrmBrowserFilterDataUtil.buildConfigList(params, currentTenantKey);
		String filterDataSqlwhere = HrmBrowserFilterDataUtil.buildSqlwhere(filterDataConfigs, "department");
		String roleMaintainerSqlWhere = getRoleMaintainerSqlWhere(params, "department");
		// The filter-data SQL and the role-maintainer SQL are joined by wrapperSqlwhere; either
		// may be empty.
		String sqlWhere = HrmSqlUtil.wrapperSqlwhere(filterDataSqlwhere, roleMaintainerSqlWhere);
		HrmCommonBrowserUtil.findNameList(params);

		//自动补全，需要判断应用分权资格
		HrmCommonAppDetachHandler appDetachHandler = I18nContextUtil.getBean(HrmCommonAppDetachHandler.class);

		//根据关键字查询
		HrmDepartmentFastReq fastReq = new HrmDepartmentFastReq();
		String moduleType = Util.null2String(params.get("moduleType"));
		String menuCode = Util.null2String(params.get("menuCode"));
		String permissionSetCode = Util.null2String(params.get("permissionSetCode"));
		fastReq.setModuleType(SecurityUtil.ecodeForSql(moduleType));
		fastReq.setMenuCode(menuCode);
		fastReq.setPermissionSetCode(permissionSetCode);
		fastReq.setVirtualId(companyId);
		fastReq.setKeywords(searchValue);

		//true 则不需要应用分权
		if(!Boolean.TRUE.equals(HrmDbUtils.getBooleanByIntegerField(params.get("disableAppDetach")))) {
			String appDetachSqlwhere = appDetachHandler.buildDeptSqlwhere(currentTenantKey, currentUser.getId(), "department", "id");
			sqlWhere = HrmSqlUtil.wrapperSqlwhere(sqlWhere, appDetachSqlwhere);
		}
		// The search keywords, module, menu and permission-set codes and the virtual id travel in
		// fastReq, while the combined restriction goes in as raw sqlWhere.
		List<HrmDepartment> departments =  hrmCommonDepartmentService.departmentFast(fastReq, sqlWhere, currentTenantKey, currentUser.getEmployeeId());
		List<BrowserData> list = new ArrayList<>();
		// buildBrowserWholePathName may return null, for example depending on the level config;
		// each row checks for that before setting the path.
		Map<Long, String> wholePathMap = HrmBrowserUtil.buildBrowserWholePathName(departments, currentTenantKey, hrmOrgBrowserLevelConfig);
		List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(currentTenantKey, HrmBrowserTypeEnums.DEPARTMENT);
		//根据使用地点设置进行自定义属性分组
		Map<Long, String> titleMap = HrmBrowserFieldUtil.buildDepartmentTitleForDeparmentBean(enableFields, departments, currentTenantKey);
		boolean showFullName = hrmConfigSetCache.showFullName(currentTenantKey);

		// The null check in the loop condition lets a null result give an empty list.
		for (int i = 0; departments != null && i < departments.size(); i++) {
			HrmDepartment department = departments.get(i);
			BrowserData browserData = new BrowserData();
			browserData.setId(String.valueOf(department.getId() ));
			browserData.setName(department.getName());
			browserData.setContent(department.getName());
			browserData.setTitle(titleMap.get(department.getId()) );
			browserData.setIcon(HrmCommonIconUtil.findIcronFromDepartment(department));
			// status true means enabled, so the flag is its negation.
			browserData.setStopDepartment(!department.isStatus());
			browserData.setDepartmentOutKey(department.getOutkey());
			if(showFullName){
				browserData.putInfoItem("fullName",department.getFullname());
			}
			if(wholePathMap != null) {
				browserData.setWholePathName(wholePathMap.get(department.getId()));
			}
			list.add(browserData);
		}
		initTemplate(map);
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
		return map;
	}

	/**
	 * 将最近添加/修改/查看的组织存到常用组织表中去
	 */
	public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
		List<Long> deptIds = new ArrayList<>();
		// Expects "data" as a list of maps that each carry "id"; any other type fails the cast.
		// The method always returns an empty map.
		if (params.get( "data") != null) {
			List<Map<String, Object>> datas = (List<Map<String, Object>>) params.get("data");
			for (Map<String, Object> data : datas) {
				Long id = Util.getLongValue( data.get("id"));
				// Virtual organization ids are left out of the history.
				if(HrmCommonUtil.isVirtualOrgId(id)) {
					continue;
				}
				deptIds.add(Util.getLongValue( data.get("id")));
			}
			// The memory service is called once for the whole batch, and not at all when every id
			// was virtual.
			if (!deptIds.isEmpty()) {
				relMemoryService.handleListRelmemorys(HrmContextUtil.getCurrentUser(), EntityType.department, deptIds);
			}
		}
		return new HashMap<>();
	}

	public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		// External users get the no-right map, as in browserAutoComplete.
		if(HrmExternalUtil.isExternal(currentUser, "org")) {
			return HrmExternalUtil.defaultNoRightDataMap(currentUser.getId());
		}
		if(HrmExternalUtil.isExternalSubcompanyBrowser(params)) {
			HrmCommonExternalHandler commonExternalHandler = I18nContextUtil.getBean(HrmCommonExternalHandler.class);
			return commonExternalHandler.getDepartmentBrowserData(params);
		}
		//处理参数重置钩子
		HrmWeaHookType hookType = HrmWeaHookType.paramsRest;
		HrmWeaHookProcessor hookProcessor = I18nContextUtil.getBean(HrmWeaHookProcessor.class);
		// The same paramsRest hook as in autocomplete but without the qickSearch flag; a
		// successful result is merged into params before the cmd is read.
		Map<String, Object> hookResult = hookProcessor.excute(ImmutableMapUtil.of(hookType.getDataKey(), params), currentUser.getTenantKey(), hookType, currentUser.getEmployeeId(), HrmOrgWeaHook.HRM_DEPARTMENT_001);
		if(HrmComHookUtil.hookSuccess(hookResult)) {
			JacksonUtils.mergeMapForMap((Map<String, Object>)hookResult.get(hookType.getDataKey()), params);
		}
		HrmBrowserAdvanceUtil.loadQuickSearchDatas(params, "name");
		// cmd is compared case-insensitively. Errors behave differently per route: "degroup"
		// returns an empty map, "recently" returns null, and "tree" and "list" let exceptions
		// propagate. Any other cmd value is treated as the control id of a custom data scope.
		if ("tree".equalsIgnoreCase(Util.null2String(params.get("cmd")))) {
			return getBrowserDataTree(params);
		} else if ("degroup".equalsIgnoreCase(Util.null2String(params.get("cmd")))) {
			try {
				return getBrowserDataGroup(params);
			}catch (Exception e) {
				logger.error("获取部门组异常：", e);
				return new HashMap<>();
			}
			
		} else if ("recently".equalsIgnoreCase(Util.null2String(params.get("cmd")))){
			try {
				return getBrowserDataRecently(params);
			}catch (Exception e) {
				logger.error("获取最近部门列表异常：", e);
				return null;
			}
			
		} else if ("list".equalsIgnoreCase(Util.null2String(params.get("cmd")))) {
			return getBrowserDataList(params, null);
		} else {
			return getCustomBrowserDataList(params);
		}
	}

	private Map<String, Object> getCustomBrowserDataList(Map<String, Object> params) {
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		try {
			// The cmd value itself is the control id; only undeleted scope rows under business id
			// "hrm_bt_department" in the current tenant are loaded.
			String btId = Util.null2String(params.get("cmd"));
			BrowserDataScope condition = new BrowserDataScope();
			condition.setBusinessId("hrm_bt_department");
			condition.setControlId(btId);
			condition.setDeleteType(0);
			condition.setTenantKey(currentTenantKey);
			List<BrowserDataScope> browserDataScopes = browserDataScopeService.queryAll(condition);
			// Converts the loaded scope rows into filter configuration that getBrowserDataList
			// turns into extendDataConfigs.
			hrmBrowserDataFilterUtil.assembleDataScopeConfig(browserDataScopes);
			// Because cmd is not "list" here, getBrowserDataList skips its defaultNoData early
			// return for custom scopes.
			return getBrowserDataList(params, browserDataScopes);
		}catch (Exception e) {
			// When loading the scopes fails, the list is served without scope restrictions rather
			// than failing the request.
			logger.error("getCustomBrowserDataList scopeConfigMap", e);
			return getBrowserDataList(params, null);
		}

	}

	@Override
	public Map<String, Object> getBrowserLeftData(Map<String, Object> params) {
		Map<String, Object> map = new HashMap<>();
		HrmQueryParam queryParam = new HrmQueryParam();
		String tenantKey = HrmContextUtil.getCurrentTenantKey();
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		queryParam.setCurrentUser(currentUser);
		Long isPrivate = Util.getLongValue(params.get("isPrivate"));
		boolean loadAll = false;
		// allLevel is cast to Boolean directly, so a string value there throws ClassCastException.
		if(null!=params.get("allLevel")) {
			loadAll = (Boolean)params.get("allLevel");
		}
		queryParam.setLoadAll(loadAll);

		// Only cmd "degroup" produces left data; every other cmd gets an empty map.
		if("degroup".equals(params.get("cmd"))) {
			queryParam.setPageNo(Util.getIntValue(Util.null2String(params.get("current"))));
			queryParam.setPageSize(Util.getIntValue(Util.null2String(params.get("pageSize"))));
			//获取部门组列表
			HrmQueryParam param = new HrmQueryParam();
			param.setKeywords(Util.null2String(params.get("keywords")));
			param.setCurrentUser(HrmContextUtil.getCurrentUser());
			// -1 (the dropdown default set below) and null both mean no public/private filter. For
			// example, the default choice sends -1, which becomes null, and every group type is
			// listed.
			isPrivate = isPrivate == null || isPrivate == -1 ? null : isPrivate;
			param.setIsPrivate(isPrivate);
			// Only groups that are not closed are listed.
			param.setClosed(0);
			param.setPageNo(Util.getIntValue(Util.null2String(params.get("current"))));
			param.setPageSize(Util.getIntValue(Util.null2String(params.get("pageSize"))));
			// The page object carries the same page number and size that were copied into param.
			Page<OrgGroupInfo> page = new Page<>(param.getPageNo(), param.getPageSize());
			Page<OrgGroupInfo> resultPage = null;
			// Remote failures are logged and leave resultPage null, which makes the method return
			// an empty map.
			try{
				resultPage = hrmRemoteOrgGroupService.queryOrgGroupByIsPrivate(param, tenantKey, currentUser.getEmployeeId(), page, false);
			}catch (Exception e) {
				logger.error("获取部门组列表异常：", e);
			}
			if(resultPage==null)
				return map;
			List<Map<String, Object>> list = resultPage.getResult().stream().map(groupInfo->{
				Map<String, Object> d = new HashMap<>();
				d.put("id",""+groupInfo.getId());
				// The label shows the member count, e.g. a group "Sales" with totalNum 5 reads
				// "Sales[5" followed by the translated unit and "]".
				String name = groupInfo.getGroupName()+"["+groupInfo.getTotalNum()+SystemEnv.getHtmlLabelName(22167, "个部门")+"]";
				d.put("groupName", name);
				d.put("content", name);
				d.put("groupType", getGroupType(groupInfo));
				d.put("type", "degroup");
				d.put("icon", HrmCommonIconUtil.departmentGroup());
				// Groups are never leaves, so the client can open a group to request its members.
				d.put("isLeaf", false);
				d.put("avatar", AvatarTransferUtil.transferDepartmentGroup(groupInfo.getHeadImg(), groupInfo.getGroupName()));
				return d;
			}).collect(Collectors.toList());
			map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
			map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
			HashMap<String,Object> basemap = new HashMap<>();
            // Renders two columns: content on the left and the grey groupType mark (public or
            // private) on the right.
            List<WeaTemplateDataBean> definedTemplate = TemplateUtil.createList("[{\"key\": \"col1\", \"configs\": [{ \"key\": \"col1_row1\", \"configs\": [{ \"key\": \"content\" },],},]},{\"key\": \"col2\", \"style\": {\"min-width\": \"40px\"}, \"configs\": [{ \"key\": \"col2_row1\", \"configs\": [{ \"key\": \"groupType\" , \"style\": { \"color\": \"#999\",\"min-width\": \"40px\" } },],},]}]");
            basemap.put("default", definedTemplate);
            map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
            //下拉框数据
            Map<String, Object> dropdowns = new HashMap<>();
            dropdowns.put("key","isPrivate");
            // The default of "-1" maps back to "all types" in the isPrivate handling above; the
            // options cover every HrmCommonGroupTableType value.
            dropdowns.put("defaultValue", "-1");
            dropdowns.put("data", Stream.of(HrmCommonGroupTableType.values())
            		.map(h-> HrmCommonContent.build(h.getId(), SystemEnv.getHtmlLabelName(h.getLabel().getLabel(), h.getLabel().getDefname()))).collect(Collectors.toList())
            		);
            //下拉数据封装为list
            map.put("dropdowns", Lists.newArrayList(dropdowns));
		}

		return map;
	}

	/**
	 * 获取最近部门信息
	 * @param params
	 * @return
	 */
	private Map<String, Object> getBrowserDataRecently(Map<String, Object> params){
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		String tenantKey = HrmContextUtil.getCurrentTenantKey();
		// The virtual id only matters when it is a virtual organization; then it forces the id
		// subquery below.
		Long companyId = HrmBrowserUtil.findVirtualIdByOnlyVirtual(params, tenantKey);
		boolean splitType = Boolean.TRUE.equals(params.get("splitType"));
		boolean showDisableDept = Boolean.TRUE.equals(params.get("stopDepartment"));
		boolean enableSubcompany =  Boolean.TRUE.equals(params.get("enableSubcompany"));
		HrmRelMemoryCondition condition = new HrmRelMemoryCondition();
		//启用分部选择时显示所有类型，将类型设为null
		condition.setType(enableSubcompany ? null : EntityType.department.name());
		condition.setCreator(currentUser.getEmployeeId());
		HrmCommonOrder commonOrder = new HrmCommonOrder();
		commonOrder.setName("OPT_TIME");
		commonOrder.setDescType(HrmCommonOrderDescType.desc);
		// Disabled departments are filtered out unless the stop-department toggle is on.
		condition.setFilterDisable(!showDisableDept);
		List<HrmBrowserFilterDataConfig> filterDataConfigs = HrmBrowserFilterDataUtil.buildConfigList(params, tenantKey);
		String sqlwhere = HrmBrowserFilterDataUtil.buildSqlwhere(filterDataConfigs, "department");
		String roleMaintainerSqlWhere = getRoleMaintainerSqlWhere(params, "department");
		sqlwhere = HrmSqlUtil.wrapperSqlwhere(sqlwhere, roleMaintainerSqlWhere);
		// The recent rows are narrowed by "r_id in" a department-id subquery, built whenever there
		// is filter or role SQL or the company id is virtual.
		if (StringUtils.isNotBlank( sqlwhere) || HrmCommonUtil.isVirtual(companyId)) {
			String sql = HrmDepartmentSqlBuilderUtil.buildByCondition(new HrmDeptSqlBuilderCondition()
					.setTenantKey(tenantKey)
					.setSqlwhere(sqlwhere)
					.setVirtualId(companyId)
					.setSelectList(Collections.singletonList("id")));
			condition.setSqlwhere(" r_id in (" + sql + ")");
		}
		// Non-empty detach ids become an id list unless they contain -1, in which case no id
		// restriction is added. Only when no detach ids come back does the app-detach SQL on r_id
		// apply, and only if disableAppDetach is not TRUE.
		List<Long> detachIds = loadDetachIds(params);
		if(CollectionUtils.isNotEmpty(detachIds)) {
			if(!detachIds.contains(-1L)) {
				condition.setIdList(detachIds);
			}
		}else if (!Boolean.TRUE.equals(HrmDbUtils.getBooleanByIntegerField(params.get("disableAppDetach")))) {
			HrmCommonAppDetachHandler appDetachHandler = I18nContextUtil.getBean(HrmCommonAppDetachHandler.class);
			String deptDetachSql = appDetachHandler.buildDeptSqlwhere(tenantKey, currentUser.getEmployeeId(), null, "r_id");
			if(StringUtils.isNotEmpty(deptDetachSql)) {
				condition.setSqlwhere(HrmSqlUtil.wrapperSqlwhere(condition.getSqlwhere(), deptDetachSql));
			}
		}
		// Asks for page 1 with size 10 of the memory rows matching the condition.
		List<HrmRelMemory> topTen = hrmRelMemoryService.findTopTen(tenantKey, condition, 1, 10);
		List<HrmDepartmentComInfo> depCacheList = null;
		if(CollectionUtils.isNotEmpty(topTen)) {
			List<Long> ids = topTen.stream().map(HrmRelMemory::getrId).collect(Collectors.toList());
			//这里使用cache获取组织信息后可能不是完整的树结构
			depCacheList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, ids);
			if(CollectionUtils.isNotEmpty(depCacheList)) {
				for(HrmDepartmentComInfo info : depCacheList) {
					// Names are replaced in place with the multi-language value for
					// "department.name" before titles and contents are built.
					info.setName(HrmI18nUtil.covertMultiLangData(info.getName(), "department.name", currentUser.getTenantKey(), info.getId()));
				}
			}
		}
		// The SUP_DEPARTMENT field, if enabled, decides how the parent-department label is built
		// for each row.
		List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(HrmContextUtil.getCurrentTenantKey(), HrmBrowserTypeEnums.DEPARTMENT);
		HrmBrowserField hrmBrowserField = null;
		if(CollectionUtils.isNotEmpty(enableFields)){
			hrmBrowserField = enableFields.stream().filter(field ->
					HrmBrowserDepartmentFieldEnums.SUP_DEPARTMENT.name().equals(field.getFieldName())).findFirst().orElse(null);
		}

		Map<String, Object> map = new HashMap<>();
		//数据结构
		map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
		//当前页面
		map.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE, Util.getIntValue(params.get("current")+"", 1));
		//查询到的总条数
		map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, CollectionUtils.isEmpty(depCacheList)?0:depCacheList.size());
		HrmBrowserField finalHrmBrowserField = hrmBrowserField;
		boolean showFullName = hrmConfigSetCache.showFullName(tenantKey);
		if(CollectionUtils.isNotEmpty(depCacheList)) {
			HrmOrgBrowserLevelConfig hrmOrgBrowserLevelConfig = HrmBrowserUtil.buildOrgBrowserLevelConfig(params);
			// Paths, parent labels and titles are computed once as id-keyed maps over the whole
			// list, and each row only looks its values up.
			Map<Long, String> wholePathMap = HrmBrowserUtil.buildBrowserWholePathNameForComInfo(depCacheList, tenantKey, hrmOrgBrowserLevelConfig);
			Map<Long, String> suptitleMap = HrmBrowserFieldUtil.buildDepartmentSupTitleForComInfoBean(finalHrmBrowserField, depCacheList, tenantKey);
			Map<Long, String> titleMap = HrmBrowserFieldUtil.buildDepartmentTitleForComInfotBean(enableFields, depCacheList, suptitleMap, tenantKey);
			//查询返回数据
			map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, depCacheList.stream().map(hrmDepartment->{
				Map<String, Object> data = com.zalmevel.common.hrm.util.dtomap.HrmDTOBeanMapTool.beanToMap(hrmDepartment);
				data.put("content", String.valueOf(hrmDepartment.getName()) );
				//数据
				String supDepartment = suptitleMap.get(hrmDepartment.getId());
				data.put("supDepartment", supDepartment);
				data.put("title", titleMap.get(hrmDepartment.getId()));
				data.put("type", TreeNodeTypeEnums.department.name());
				data.put("code", hrmDepartment.getCode());
				data.put("remark", hrmDepartment.getDescription());
				// A subcompany row gets the subcompany icon only when splitType is on; status 1
				// selects the enabled icon.
				boolean isSubcompanyNode = HrmDepartmentUtil.isSubcompany(hrmDepartment.getType());
				boolean isSubcompanyIcon = isSubcompanyNode && splitType;
				data.put("icon", HrmCommonIconUtil.findOrgIcron(isSubcompanyIcon, hrmDepartment.getStatus() == 1));
				// type is always "department", so originType is the field that reports whether the
				// row is really a subcompany.
				data.put("originType", isSubcompanyNode?"subcompany":"department");
				data.put("departmentOutKey", hrmDepartment.getOutkey());
				if(wholePathMap != null) {
					data.put("wholePathName", wholePathMap.get(hrmDepartment.getId()));
				}
				if(showFullName){
					Map<String, Object> extendMap = Maps.newHashMap();
					extendMap.put("fullName", hrmDepartment.getFullname());
					data.put("extendMap", extendMap);
				}
				return data;
			}).collect(Collectors.toList()));
		}
		return map;
	}

	/**
	 * 获取部门组成员
	 * @param params
	 * @return
	 */
	private Map<String, Object> getBrowserDataGroup(Map<String, Object> params) {
		String tenantKey = HrmContextUtil.getCurrentTenantKey();
		// Both ids arrive as strings, and the literal "null" is treated like a blank one. A
		// non-numeric value throws NumberFormatException, which getBrowserData catches and turns
		// into an empty map.
		String selectIdStr = (String) params.get("leftListSelectedId");
		int current = Util.getIntValue(String.valueOf(params.get("current")));
		int pageSize = Util.getIntValue(String.valueOf(params.get("pageSize")));
		String idStr = (String) params.get("id");
		Long selectId = StringUtils.isBlank(selectIdStr) || StringUtils.equals(selectIdStr, "null") ? null : Long.valueOf(Long.parseLong(selectIdStr));
		Long id = StringUtils.isBlank(idStr)|| StringUtils.equals(idStr, "null") ? null : Long.valueOf(Long.parseLong(idStr));
		Map<String, Object> map = Maps.newHashMap();
		// On mobile with no group id, the groups themselves are returned as a tree, since mobile
		// has no left pane.
		if (checkCurrentIsMobile(params) && id == null) {
			Long isPrivate = Util.getLongValue(params.get("isPrivate"));
			// closed is cast to Integer directly and may be null, which is passed on as is.
			Integer closed = (Integer) params.get("closed");

			SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();

			//获取部门组列表
			HrmQueryParam param = new HrmQueryParam();
			param.setKeywords(Util.null2String(params.get("keywords")));
			param.setCurrentUser(HrmContextUtil.getCurrentUser());
			// Unlike the desktop left list, a missing isPrivate becomes 0 here, matching this
			// dropdown's default of "0".
			isPrivate = isPrivate == null ?0:isPrivate;
			param.setContainsSelectClosed(false);
			param.setIsPrivate(isPrivate);
			param.setClosed(closed );
			param.setPageNo(1);
			// A fixed first page of 1000 groups; groups beyond that are not shown on mobile.
			param.setPageSize(1000);
			Page<OrgGroupInfo> page = new Page<>(param.getPageNo(), param.getPageSize());
			try{
				page = hrmRemoteOrgGroupService.queryOrgGroupByIsPrivate(param, tenantKey, currentUser.getEmployeeId(), page, false);
			}catch (Exception e) {
				logger.error("app获取部门组列表异常：", e);
			}
			if(page==null)
				return map;
			List<Map<String, Object>> list = page.getResult().stream().map(groupInfo->{
				Map<String, Object> d = new HashMap<>();
				d.put("id",""+groupInfo.getId());
				String name = groupInfo.getGroupName()+"["+groupInfo.getTotalNum()+SystemEnv.getHtmlLabelName(22167, "个部门")+"]";
				d.put("groupName", name);
				d.put("content", name);
				d.put("groupType", getGroupType(groupInfo));
				d.put("type", "degroup");
				d.put("icon", HrmCommonIconUtil.departmentGroup());
				// Groups get disabledCheck, so only members, not the group node, can be selected;
				// both isLeaf and leaf are set to false so the group can be opened.
				d.put("disabledCheck", true);
				d.put("isLeaf", false);
				d.put("leaf", false);
				d.put("avatar", AvatarTransferUtil.transferDepartmentGroup(groupInfo.getHeadImg(), groupInfo.getGroupName()));
				return d;
			}).collect(Collectors.toList());
			map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
			// Mobile gets tree data so that tapping a group requests its members with that group's
			// id.
			map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
			HashMap<String,Object> basemap = new HashMap<>();
            List<WeaTemplateDataBean> definedTemplate = TemplateUtil.createList("[{\"key\": \"col1\", \"configs\": [{ \"key\": \"col1_row1\", \"configs\": [{ \"key\": \"content\" },],},]},{\"key\": \"col2\", \"style\": {\"min-width\": \"40px\"}, \"configs\": [{ \"key\": \"col2_row1\", \"configs\": [{ \"key\": \"groupType\" , \"style\": { \"color\": \"#999\",\"min-width\": \"40px\" } },],},]}]");
            basemap.put("default", definedTemplate);
            map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
            //下拉框数据
            Map<String, Object> dropdowns = new HashMap<>();
            dropdowns.put("key","isPrivate");
            dropdowns.put("defaultValue", "0");
            // The mobile dropdown offers only PUBLIC and PRIVATE, not every group type.
            dropdowns.put("data", Stream.of(HrmCommonGroupTableType.PUBLIC, HrmCommonGroupTableType.PRIVATE)
            		.map(h-> HrmCommonContent.build(h.getId(), SystemEnv.getHtmlLabelName(h.getLabel().getLabel(), h.getLabel().getDefname()))).collect(Collectors.toList())
            		);
            //下拉数据封装为list
            map.put("dropdowns", Lists.newArrayList(dropdowns));
            List<WeaTableColumn> columns = new ArrayList<>();
    		WeaTableColumn weaTableColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(1250,"部门"),"department");
    		weaTableColumn.setOrderKey("department");
    		columns.add(weaTableColumn);
    		map.put("columns", columns);
			return map;
		}
		// On mobile, the tapped node's id replaces leftListSelectedId as the group to expand.
		if(checkCurrentIsMobile(params)){
			selectId = id;
		}
		// Without a selected group, nothing is queried and an empty map comes back.
		if(selectId == null)
			return Maps.newHashMap();
		map = getDegroupMap(Maps.newHashMap(), selectId, tenantKey, current, pageSize, params);
		return map;
	}

	private Map<String, Object> getDegroupMap(Map<String, Object> map, Long selectId, String tenantKey, int current, int pageSize, Map<String, Object> params) {
		boolean showDisableDept = Boolean.TRUE.equals(params.get("stopDepartment"));
		boolean enableSubcompany = Boolean.TRUE.equals(params.get("enableSubcompany"));
		List<String> extendList = (List<String>) params.get("extendList");
		//获取部门组成员接口
		Long currentEmployeeId = HrmContextUtil.getCurrentEmployeeId();
		Page<HrmDepartmentGroupUserLinkInfo> page2 = new Page<>(current, pageSize);
		HrmQueryOrgGroupUsersReq req = new HrmQueryOrgGroupUsersReq();
		req.setOrgGroupId(selectId);
		req.setTenantKey(tenantKey);
		// status null lifts the enabled-only filter when stop-department is on, and type null lets
		// subcompany members through when subcompany selection is enabled.
		req.setStatus(showDisableDept ? null : 1);
		req.setType(enableSubcompany ? null : TreeNodeTypeEnums.department.name());

		boolean showFullName = hrmConfigSetCache.showFullName(tenantKey);

		//数据权限
		List<HrmBrowserFilterDataConfig> filterDataConfigs = HrmBrowserFilterDataUtil.buildConfigList(params, tenantKey);
		String sqlwhere = HrmBrowserFilterDataUtil.buildSqlwhere(filterDataConfigs, "department");
		String roleMaintainerSqlWhere = getRoleMaintainerSqlWhere(params, "department");
		sqlwhere = HrmSqlUtil.wrapperSqlwhere(sqlwhere, roleMaintainerSqlWhere);
		// Filter and role SQL are turned into an id subquery that honours the disabled-department
		// toggle, and sent with the request.
		if (StringUtils.isNotBlank(sqlwhere)) {
			String sql = HrmDepartmentSqlBuilderUtil.buildByCondition(new HrmDeptSqlBuilderCondition()
					.setTenantKey(tenantKey)
					.setSqlwhere(sqlwhere)
					.setContainDisable(showDisableDept)
					.setSelectList(Collections.singletonList("id")));
			req.setSqlwhere(sql);
		}

		//权限：部门id 或应用分权或应用根据权限查询条件
		List<Long> detachIds = loadDetachIds(params);
		// Detach ids work as in the other paths, with -1 meaning no id limit. This branch does not
		// read disableAppDetach: it trims the leading "in" form from the app-detach SQL and sends
		// it as a list entry.
		if(CollectionUtils.isNotEmpty(detachIds)) {
			if(!detachIds.contains(-1L)) {
				req.setIdList(detachIds);
			}
		}else {
			HrmCommonAppDetachHandler appDetachHandler = I18nContextUtil.getBean(HrmCommonAppDetachHandler.class);
			String deptDetachSql = HrmSqlUtil.removeInStartForSqlwhere(appDetachHandler.buildDeptSqlwhere(tenantKey,currentEmployeeId, null, null));
			if(StringUtils.isNotEmpty(deptDetachSql)){
				req.setSqlwhereList(Lists.newArrayList(deptDetachSql));
			}
		}
		try {
			// If the remote call throws, page2 keeps the empty request page, so the null check
			// below only catches a remote call that returns null.
			page2 = HrmContextUtil.getBeanIfNUll("hrm_HrmRemoteOrgGroupService", this.hrmRemoteOrgGroupService).queryLinkUsers(req, page2);
		}catch (Exception e) {
			logger.error("获取部门组成员列表异常：", e);
		}
		if(page2 == null) {
			return map;
		}
		if(CollectionUtils.isNotEmpty(page2.getResult())){
			for(HrmDepartmentGroupUserLinkInfo info : page2.getResult()){
				// Department names in the members are replaced in place with multi-language values
				// before they become content.
				info.setDepartmentName(HrmI18nUtil.covertMultiLangData(info.getDepartmentName(), "department.name", tenantKey, info.getDepartmentId()));
			}
		}
		//数据结构
		map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
		//当前页面
		map.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE, Util.getIntValue(params.get("current")+"", 1));
		//查询到的总条数
		map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, page2.getTotalCount());
		// Mobile overrides the data type to tree so members render under the tapped group.
		if(checkCurrentIsMobile(params)){
			map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
		}
		// An empty page still carries the template, type and total set above.
		if(page2.getResult().size() == 0){
			return map;
		}
		//查询返回数据
		boolean splitType = Boolean.TRUE.equals(params.get("splitType"));
		List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(HrmContextUtil.getCurrentTenantKey(), HrmBrowserTypeEnums.DEPARTMENT);
		HrmBrowserField hrmBrowserField = null;
		if(CollectionUtils.isNotEmpty(enableFields)){
			hrmBrowserField = enableFields.stream().filter(field ->
					HrmBrowserDepartmentFieldEnums.SUP_DEPARTMENT.name().equals(field.getFieldName())).findFirst().orElse(null);
		}
		HrmBrowserField finalHrmBrowserField = hrmBrowserField;
		//根据请求参数 扩展字段，判断是否请求部门的outkey
		Map<Long,String>  outKeyMap = Maps.newHashMap();
		// Outkeys are fetched from the cache only when the client asks for "departmentOutKey" in
		// extendList; otherwise every row gets null.
		if(CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")){
			List<Long> departmentIds =page2.getResult().stream()
					.map(HrmDepartmentGroupUserLinkInfo::getDepartmentId).collect(Collectors.toList());
			outKeyMap = getDepartmentOutKeyMap(departmentIds);
		}
		Map<Long,String>  finalOutKeyMap = outKeyMap;
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, page2.getResult().stream().map(departmentInfo->{
			// Starts from the department map carried by the link record and adds the display keys
			// to it in place.
			Map<String, Object> data = departmentInfo.getDepartment();
			data.put("content", String.valueOf(departmentInfo.getDepartmentName()) );
			Map<String, Object> parent = departmentInfo.getParentDepartment();
			// The parent id arrives as a String in the parent map and is parsed to Long; a missing
			// parent leaves the label to buildDeptName with a null id.
			Long parentId = parent == null ? null : Long.valueOf((String) parent.get("id"));
			String supDepartment = hrmBrowserFieldService.buildDeptName(
					HrmBrowserTypeEnums.DEPARTMENT, null, finalHrmBrowserField, parentId, tenantKey);

			data.put("supDepartment", supDepartment);
			// The title is built through the deprecated getTitle(Long, ...), which looks up the
			// cache once per row.
			data.put("title", getTitle(departmentInfo.getDepartmentId(), enableFields));
			data.put("type", departmentInfo.getType());
			data.put("code", departmentInfo.getDepartmentCode());
			boolean isSubcompanyNode = HrmDepartmentUtil.isSubcompany((String) data.get("type"));
			boolean isSubcompanyIcon = isSubcompanyNode && splitType;
			// A null or non-1 department status gives the disabled icon.
			data.put("icon", HrmCommonIconUtil.findOrgIcron(isSubcompanyIcon, (departmentInfo.getDepStatus() != null && departmentInfo.getDepStatus() == 1)));
			data.put("originType", isSubcompanyNode?"subcompany":"department");
			data.put("departmentOutKey", finalOutKeyMap.get(departmentInfo.getDepartmentId()));

			// On mobile, members are marked as leaves so they cannot be expanded further.
			if(checkCurrentIsMobile(params)){
				data.put("isLeaf", true);
				data.put("leaf", true);
			}
			if(showFullName){
				Map<String, Object> extendMap = Maps.newHashMap();
				extendMap.put("fullName",departmentInfo.getDepartmentFullName());
				data.put("extendMap", extendMap);
			}
			return data;
		}).collect(Collectors.toList()));
		return map;
	}
	
	/**
	 * 从缓存中获取部门编码映射map
	 * @param departmentIds
	 * @return
	 */
	private Map<Long,String> getDepartmentOutKeyMap(List<Long> departmentIds){
		// An empty id list returns an empty map without touching the cache; ids the cache does not
		// return have no entry and read as null.
		Map<Long,String> map = Maps.newHashMap();
		if(CollectionUtils.isEmpty(departmentIds)){
			return map;
		}
		List<HrmDepartmentComInfo> comInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, departmentIds);
		comInfos.forEach(e->map.put(e.getId(),e.getOutkey()));
		return map;
	}

	/**
	 * 是否有高级条件
	 * @param params
	 * @return
	 */
	private boolean hasAdviceCondition(Map<String, Object> params) {

		// Any quick-search text counts as a condition by itself.
		String quick = HrmBrowserAdvanceUtil.loadQuickSearchDatas(params, "name");
		if(StringUtils.isNotEmpty(quick)) {
			return true;
		}
		List<HrmSimpleCondition> simpleConditions = HrmBrowserAdvanceUtil.loadConditionForDepartment(params);

		if(CollectionUtils.isEmpty(simpleConditions)) {
			return false;
		}
		//多维id为默认数值时，也属于无条件
		if(simpleConditions.size() > 1) {
			return true;
		}
		HrmSimpleCondition hrmSimpleCondition = simpleConditions.get(0);
		// A single condition that only selects the default virtual id counts as no condition. For
		// example, [virtualid="1"] gives false and [virtualid="3"] gives true.
		if(isDefaultVirtaul(hrmSimpleCondition)) {
			return false;
		}
		return true;
	}

	/**
	 *  判断是否为默认多维id
	 * @param hrmSimpleCondition
	 * @return
	 */
	private boolean isDefaultVirtaul(HrmSimpleCondition hrmSimpleCondition) {
		// A value that is missing or not a number defaults to 1 through getLongValue, so it is
		// also treated as the default virtual id.
		return HrmDepartmentBrowserConditionType.virtualid.name().equals(hrmSimpleCondition.getId()) && Objects.equals(Util.getLongValue(hrmSimpleCondition.getValue(), 1L), 1L);
	}

	/**
	 * 获取部门浏览框数据
	 */
	private Map<String, Object> getBrowserDataList(Map<String, Object> params, List<BrowserDataScope> browserDataScopes) {
		// The advanced conditions and the quick-search text are read from params first; both
		// decide whether the defaultNoData shortcut applies.
		List<HrmSimpleCondition> simpleConditions = HrmBrowserAdvanceUtil.loadConditionForDepartment(params);
		String quick = HrmBrowserAdvanceUtil.loadQuickSearchDatas(params, "name");
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		Long currentEmployeeId = HrmContextUtil.getCurrentEmployeeId();
		boolean openVirtual = HrmCommonUtil.openVirtual(params);
		boolean onlyVirtual = HrmCommonUtil.isOnlyVirtual(params);

		HashMap<String, Object> map = new HashMap<>();
		if ("list".equalsIgnoreCase(Util.null2String(params.get("cmd")))) {
			boolean defaultNoData = defaultNoData(currentTenantKey);
			// The flag is returned for "list" requests. When it is set and there is neither a
			// condition nor quick text, an empty first page with the template and a total of 0 is
			// returned without querying.
			map.put("defaultNoData", defaultNoData);

			//定制参数defaultNoData
			if(CollectionUtils.isEmpty(simpleConditions) && StringUtils.isBlank(quick) && defaultNoData) {
				//数据结构
				map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));
				map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
				//当前页面
				map.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE, Util.getIntValue(params.get("current")+"", 1));
				//查询到的总条数
				map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, 0);
				//查询返回数据
				map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, Lists.newArrayList());
				return map;
			}
		}
		// type is fixed to "and", so the conditions inside the nested group below are combined
		// with AND.
		String type = "and";
		boolean enableSubcompany = Boolean.TRUE.equals(params.get("enableSubcompany"));
		HrmOrgBrowserLevelConfig hrmOrgBrowserLevelConfig = HrmBrowserUtil.buildOrgBrowserLevelConfig(params);
		List<HrmBrowserFilterDataConfig> formDataConfigs = HrmBrowserFilterDataUtil.buildConfigList(params, currentTenantKey);
		// browserDataScopes is null for a plain list request; for a custom cmd it adds the scope
		// configs.
		List<HrmBrowserFilterDataConfig> extendDataConfigs = HrmBrowserFilterDataUtil.buildConfigListByBrowserDataScopes(browserDataScopes, currentTenantKey);

		// Form filter configs and scope configs must both hold, because the combination joins them
		// with "and".
		HrmBrowserFilterComb filterComb = new HrmBrowserFilterComb().setJoin("and").setConfigComb(Lists.newArrayList(formDataConfigs, extendDataConfigs));
		boolean splitType = Boolean.TRUE.equals(params.get("splitType"));

		QueryWrapper<HrmDepartment> queryWrapper = new QueryWrapper<>();
		// Every query starts with the tenant and not-deleted filters; the clauses added below are
		// joined to them with AND.
		queryWrapper.lambda().eq(HrmDepartment::getTenantKey, currentTenantKey)
					.eq(HrmDepartment::getIsDelete, false);

		//初级搜索
		int langId = HrmContextUtil.getLangId();
		if(StringUtils.isNotEmpty(quick)) {
			// Quick search matches on the name in the user's language (langId), not only on the
			// stored name.
			queryWrapper.lambda().apply(HrmI18nUtil.buildDepartmentNameSql(quick, null, langId, currentTenantKey, ""));
		}

		//多维默认使用当前登录人的多维id
		Long companyId = HrmBrowserUtil.findVirtualId(params);

		// Both of these blocks can add virtualid = companyId. With no virtual condition in params
		// and onlyVirtual off, the same equality appears twice, which filters the same as once.
		if(!HrmBrowserUtil.hasVirtualIdCondition(params) && !onlyVirtual) {
			//多维使用在线登录人的多维
			queryWrapper.lambda().eq(HrmDepartment::getVirtualid, companyId);
		}
		if(HrmCommonUtil.needResetVirtualId(onlyVirtual, companyId)) {
			// For onlyVirtual requests that need a reset, the virtual id is looked up from params
			// and the tenant instead of using companyId.
			queryWrapper.lambda().eq(HrmDepartment::getVirtualid, HrmBrowserUtil.findVirtualIdByOnlyVirtual(params, currentTenantKey));
		}else if(!HrmCommonUtil.hasVirtualCondition(simpleConditions)) {
			//多维使用在线登录人的多维
			queryWrapper.lambda().eq(HrmDepartment::getVirtualid, companyId);
		}

		//停用组织显示
		boolean showStop = HrmBrowserUtil.showStop(params);
		// Disabled departments are excluded unless showStop says otherwise.
		if(!showStop) {
			//只显示未停用的组织
			queryWrapper.lambda().eq(HrmDepartment::isStatus, true);
		}

		if (CollectionUtils.isNotEmpty(simpleConditions)) {
			// All advanced conditions go into one parenthesised group that is ANDed with the base
			// filters.
			queryWrapper.and(t->{
				for(int i = 0 ; i < simpleConditions.size(); i ++) {
					HrmSimpleCondition simpleCondition = simpleConditions.get(i);
					String id = simpleCondition.getId();
					String operate = simpleCondition.getOperate();
					Object value = simpleCondition.getValue();
					boolean arrayValue = simpleCondition.isArrayValue();
					// A subcompany condition becomes an id condition. The selected organizations
					// are expanded to all child departments, or to all child organizations when
					// subcompany selection is on. For example, subcompany [10] with children 11
					// and 12 becomes id IN (11, 12, -1). The operator is kept, so "neq" becomes
					// NOT IN.
					if("subcompany".equalsIgnoreCase(id)) {
						HrmOrgRelationQueryType queryType = enableSubcompany ? HrmOrgRelationQueryType.org_all_child_org : HrmOrgRelationQueryType.org_all_child_department;
						List<HrmDepartmentComInfo> infos = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition().setTenantKey(currentTenantKey).setIds((List) value).setQueryType(queryType).setConstainDisableOrg(showStop));
						id = "id";
						List<Long> idLists =  infos.stream().map(HrmDepartmentComInfo:: getId).collect(Collectors.toList());
						//可能查询结果为空，需要填充一个-1 以免mybatisplus查询sql 报错
						idLists.add(-1L);
						value = idLists;
					}
					if("parent".equalsIgnoreCase(id)) {
						// Parent values are normalized to a Long list before they reach in, notIn
						// or eq.
						value = HrmSqlParamsUtil.parseToLongList(value);
					}
					// Column names come from request data. Only "id" and the enum condition names
					// reach the wrapper as column names; any other name is skipped.
					if(!isConditionColumn(id)) {
						continue;
					}
					if(i > 0 && "or".equals(type)) {
						//如果外层使用and 嵌套  或者 作为组合方式，切换内部使用or嵌套
						t.or();
					}

					//处理组织名称
					if("name".equalsIgnoreCase(id)) {
						// Name conditions use the multi-language name SQL with the given operator
						// instead of a plain column comparison.
						t.apply(HrmI18nUtil.buildDepartmentNameSql(Util.null2String(value), operate, langId, currentTenantKey, ""));
						continue;
					}
					// Array values support only eq (IN) and neq (NOT IN). Scalar values support
					// eq, in (LIKE) and neq. Any other operator adds nothing for that condition.
					if(arrayValue) {
						//数组
						if("eq".equalsIgnoreCase(operate)) {
							t.in(id, ((List<Object>)value));
						}else if ("neq".equalsIgnoreCase(operate)) {
							t.notIn(id, ((List<Object>)value));
						}
					}else {
						if("eq".equalsIgnoreCase(operate)) {
							t.eq(id, value);
						}else if ("in".equalsIgnoreCase(operate)) {
							// MyBatis-Plus like wraps the value as %value%, so the "in" operator
							// on a scalar means "contains".
							t.like(id, value);
						}else if ("neq".equalsIgnoreCase(operate)) {
							t.ne(id, value);
						}
					}
				}

			});
		}

		//部门分部类型
		if(splitType || !enableSubcompany) {
			// Subcompany rows are allowed only when subcompany selection is on and splitType is
			// off.
			queryWrapper.lambda().eq(HrmDepartment::getType, TreeNodeTypeEnums.department.name());
		}

		//权限：得到指定的部门id
		List<Long> detachIds = loadDetachIds(params);
		// Detach ids work as in the recent path: an id list unless it contains -1, otherwise the
		// app-detach SQL on "id" unless disableAppDetach is TRUE.
		if(CollectionUtils.isNotEmpty(detachIds)) {
			if(!detachIds.contains(-1L)) {
				queryWrapper.lambda().in(HrmDepartment::getId, detachIds);
			}
		}else if (!Boolean.TRUE.equals(HrmDbUtils.getBooleanByIntegerField(params.get("disableAppDetach")))) {
			HrmCommonAppDetachHandler appDetachHandler = I18nContextUtil.getBean(HrmCommonAppDetachHandler.class);
			String deptDetachSql = appDetachHandler.buildDeptSqlwhere(currentTenantKey, currentEmployeeId, null, "id");
			if(StringUtils.isNotEmpty(deptDetachSql)) {
				queryWrapper.lambda().apply(deptDetachSql);
			}
		}
		// The combined form and scope filters become raw SQL that is applied when not blank.
		String sqlwhere = HrmBrowserFilterDataUtil.buildSqlwhereForComb(filterComb, "department");
		if (StringUtils.isNotBlank(sqlwhere)) {
			queryWrapper.lambda().apply(sqlwhere);
		}
		// The role-maintainer restriction is applied as a separate clause, so it always narrows
		// the result.
		String roleMaintainerSqlWhere = getRoleMaintainerSqlWhere(params, "department");
		if (StringUtils.isNotEmpty(roleMaintainerSqlWhere)) {
			queryWrapper.lambda().apply(roleMaintainerSqlWhere);
		}
		HrmConfigSetCache hrmConfigSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);
		//根据树结构排序, 若支持树排序 首先根据树结构排序
		if(hrmConfigSetCache.openUpdateOrgTreeOrder(currentTenantKey)) {
			// Sort order is the tree order (when the tenant enables it), then datarank ascending,
			// then disporder in the tenant's direction, then id ascending. The id key keeps page
			// boundaries stable when the other keys tie.
			queryWrapper.lambda().orderByAsc(HrmDepartment::getOrgTreeOrder);
		}
		// 指定层级排序
		boolean orgTreeDescOrder = hrmConfigSetCache.orgTreeDescOrder(currentTenantKey);
		queryWrapper.lambda().orderByAsc(HrmDepartment::getDatarank);
		if(orgTreeDescOrder) {
			// 指定层级降序排
			queryWrapper.lambda().orderByDesc(HrmDepartment::getDisporder);
		}else {
			//升序排序
			queryWrapper.lambda().orderByAsc(HrmDepartment::getDisporder);
		}
		//根据id排列
		queryWrapper.lambda().orderByAsc(HrmDepartment::getId);

		// Rows with select-closed 1 are excluded; in SQL a NULL value also fails the <>
		// comparison.
		queryWrapper.lambda().ne(HrmDepartment::getSelectClosed, 1);
		//处理页码和查询条数问题,并发起查询
		Long current = Util.getLongValue(params.get("current"));
		Long pageSize = Util.getLongValue(params.get( "pageSize"));
		// The paged query runs only here, after every clause has been added; records and total
		// come from the same page.
		com.baomidou.mybatisplus.extension.plugins.pagination.Page<HrmDepartment> page = hrmCommonDepartmentPlusService.page(new com.baomidou.mybatisplus.extension.plugins.pagination.Page<HrmDepartment>(current, pageSize), queryWrapper);
		List<HrmDepartment> records = page.getRecords();

		// Replaces names on the page with the user's organization names before they become content
		// and titles.
		records = commonOrgNameService.buildHrmDepartmentsOrgName(records, HrmContextUtil.getCurrentUser());

		List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(HrmContextUtil.getCurrentTenantKey(), HrmBrowserTypeEnums.DEPARTMENT);
		HrmBrowserField hrmBrowserField = null;
		if(CollectionUtils.isNotEmpty(enableFields)){
			hrmBrowserField = enableFields.stream().filter(field ->
					HrmBrowserDepartmentFieldEnums.SUP_DEPARTMENT.name()
							.equals(field.getFieldName())).findFirst().orElse(null);
		}
		//数据结构
		map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
		//当前页面
		map.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE, Util.getIntValue(params.get("current")+"", 1));
		//查询到的总条数
		map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, page.getTotal());
		//查询返回数据
		HrmBrowserField finalHrmBrowserField = hrmBrowserField;
		Map<Long, String> wholePathMap = HrmBrowserUtil.buildBrowserWholePathName(records, currentTenantKey, hrmOrgBrowserLevelConfig);
		Map<Long, String> suptitleMap = HrmBrowserFieldUtil.buildDepartmentSupTitleForDepartmentBean(finalHrmBrowserField, records, currentTenantKey);
		Map<Long, String> titleMap = HrmBrowserFieldUtil.buildDepartmentTitleForDeparmentBean(enableFields, records, suptitleMap, currentTenantKey);
		boolean showFullName = hrmConfigSetCache.showFullName(currentTenantKey);
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, records.stream().map(hrmDepartment->{
			Map<String, Object> data = com.zalmevel.common.hrm.util.dtomap.HrmDTOBeanMapTool.beanToMap(hrmDepartment);
			data.put("content", String.valueOf(hrmDepartment.getName()) );
			//数据
			String supDepartment = suptitleMap.get(hrmDepartment.getId());
			data.put("supDepartment", supDepartment);
			data.put("title", titleMap.get(hrmDepartment.getId()));
			// type is always "department"; originType is the field that tells subcompanies apart.
			data.put("type", TreeNodeTypeEnums.department.name());
			data.put("code", hrmDepartment.getCode());
			data.put("remark", hrmDepartment.getDescription());
			boolean isSubcompanyNode = HrmDepartmentUtil.isSubcompany(hrmDepartment.getType());
			boolean isSubcompanyIcon = isSubcompanyNode && splitType;
			// isStatus true selects the enabled icon; the subcompany icon needs both a subcompany
			// row and splitType.
			data.put("icon", HrmCommonIconUtil.findOrgIcron(isSubcompanyIcon, hrmDepartment.isStatus()));
			data.put("originType", isSubcompanyNode?"subcompany":"department");
			if(wholePathMap != null) {
				data.put("wholePathName", wholePathMap.get(hrmDepartment.getId()));
			}
			data.put("departmentOutKey",hrmDepartment.getOutkey());
			if(showFullName){
				Map<String, Object> extendMap = Maps.newHashMap();
				extendMap.put("fullName",hrmDepartment.getFullname());
				data.put("extendMap", extendMap);
			}
			return data;
		}).collect(Collectors.toList()));

		// Unless onlyShowCurrent is TRUE, the list of virtual organizations is attached so the
		// client can switch between them.
		boolean onlyShowCurrent = Boolean.TRUE.equals(params.get("onlyShowCurrent"));
		if(!onlyShowCurrent) {
			HrmBrowserUtil.initVirtualList(map, currentTenantKey, companyId, openVirtual, onlyVirtual);
		}
		return map;
	}

	/**
	 * 判断条件字段是否为部门浏览框支持的查询字段
	 * @param column
	 * @return
	 */
	private boolean isConditionColumn(String column) {
		// Accepts "id", the column that the subcompany rewrite produces, and any condition enum
		// name ignoring case; null is rejected.
		if("id".equals(column)) {
			return true;
		}
		return column != null && Arrays.stream(HrmDepartmentBrowserConditionType.values())
				.anyMatch(t -> t.name().equalsIgnoreCase(column));
	}

	/**
	 * Derives the department ids allowed for the module, menu and permission-set codes in params.
	 * Callers treat an empty list as "use app-detach SQL" and a list containing -1 as "no id
	 * restriction".
	 */
	private List<Long> loadDetachIds(Map<String, Object> params) {
		String moduleType = Util.null2String(params.get("moduleType"));
		String menuCode = Util.null2String(params.get("menuCode"));
		String permissionSetCode = Util.null2String(params.get("permissionSetCode"));
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		Long employeeId = HrmContextUtil.getCurrentEmployeeId();
		return HrmDetachUtil.queryDetachIds(moduleType, menuCode, permissionSetCode, currentTenantKey, employeeId);
	}

	public Map<String, Object> getBrowserDataTree(Map<String, Object> params) throws Exception {
		//高级条件也拼上数据
		Long adviceVirtualId = findAdviceCondition(params);
		Map<String, Object> map = new HashMap<>();
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		int langId = HrmContextUtil.getLangId();
		// A missing id means the top of the tree is requested; otherwise the children of that id
		// are.
		Long targetId = Util.getLongValue(params.get("id"));
		boolean showDisableDept = Boolean.TRUE.equals(params.get("stopDepartment"));
		boolean enableSubcompany = Boolean.TRUE.equals(params.get("enableSubcompany"));
		boolean splitType= Boolean.TRUE.equals(params.get("splitType"));
		boolean allLevel = Boolean.TRUE.equals(params.get("allLevel"));
		//默认多维

		Long companyId = HrmStreamsUtil.ofNullValueWithDefValue( Util.getLongValue(params.get("companyId"), adviceVirtualId), 1L);
		boolean openVirtual = HrmCommonUtil.openVirtual(params);
		//是否展示多维
		boolean onlyVirtual = HrmCommonUtil.isOnlyVirtual(params);
		// When onlyVirtual requires a reset, the first virtual organization of the tenant is used;
		// a tenant without any throws HrmBizException.
		if(HrmCommonUtil.needResetVirtualId(onlyVirtual, companyId)) {
			//onlyVirtuall 以第一个展示的多维名称为准
			List<Map<String,String>> virtualList = hrmCommonCompanyVirtualPlusService.loadVirtualList(currentTenantKey);
			if(CollectionUtils.isEmpty(virtualList)) {
				throw new HrmBizException("不存在多维组织！");
			}
			companyId = Util.getLongValue(virtualList.get(0).get("id"));
		}
		HrmOrgBrowserLevelConfig hrmOrgBrowserLevelConfig = HrmBrowserUtil.buildOrgBrowserLevelConfig(params);
		HrmBrowserFilterComb filterComb = HrmBrowserFilterDataUtil.buildBrowerFilterDataConfigComb(params, companyId, currentTenantKey, currentUser.getEmployeeId());
		HrmOrgDefaultOpenConfig defaultOpenConfig = HrmBrowserUtil.buildDefaultOpenConfig(params, allLevel);
		// Adds the role-maintainer restriction to filterComb, so the later SQL and result
		// filtering on filterComb include it.
		buildRoleMaintainerFilterComb(params, filterComb, currentTenantKey, companyId);

		//判断是否按照顶级目录查找
		boolean isOpenAllLevel = false;
		boolean isTopQuery = false;
		HrmDepartment root = null;
		// For the top query, the root of the chosen virtual organization becomes targetId, and its
		// name is localized here because root is not part of list.
		if(targetId==null) {
			isTopQuery = true;
			root =  hrmCommonDepartmentPlusService.findTopByVirtualId(companyId, currentTenantKey);
			targetId = root.getId();
			HrmI18nUtil.batchCovertCommonNameByTableName(Lists.newArrayList(root), langId, currentTenantKey, HrmMultiLangType.DEPARTMENT_NAME, HrmDepartment::getId, HrmDepartment::getName, HrmDepartment::setName);
		}
		List<List<Long>> batchCIds = null;
		// In all-level mode, every distinct descendant id of targetId is read from the link table.
		if(allLevel) {
			//从关系表中获取所有满足条件的 cids

			LambdaQueryWrapper<HrmDepartLink> queryWrapper = new QueryWrapper<HrmDepartLink>()
					.select(" distinct cid ").lambda().eq(HrmDepartLink::getTenantKey, currentTenantKey)
					.eq(HrmDepartLink::getPid, targetId);
			List<Long> allCIds = hrmCommonDepartLinkPlusService.list(queryWrapper).stream().map(HrmDepartLink::getCid).collect(Collectors.toList());
			if(!allCIds.isEmpty()) {
				// Splitting into groups of 900 keeps each IN list below the 1000-item limit that
				// some databases, such as Oracle, impose on IN lists.
				batchCIds = Lists.partition(allCIds, 900);
			}

		}
		LambdaQueryWrapper<HrmDepartment> queryWrapper = new LambdaQueryWrapper<>();

		// The status filter is added only when disabled departments are hidden, using the
		// conditional eq form.
		queryWrapper.eq(HrmDepartment::getTenantKey, currentTenantKey)
					.eq(HrmDepartment::getIsDelete, false)
					//最后过滤 禁用组织
					.eq(!showDisableDept, HrmDepartment::isStatus, true);

		//自动展开 若存在自动展开项，在自动展开级别查询时引入一次部门关联id
		if(!allLevel) {
			// With an auto-expand config at the top level, all descendants of the root down to the
			// configured datarank level are loaded in one go. Otherwise only the direct children
			// of targetId are loaded. The filter SQL is not applied here; these rows are narrowed
			// later by the view and allow sets in result.
			if (defaultOpenConfig != null && isTopQuery) {
				String sql = HrmDepartLinkSqlBuilderUtil.buildSql(new HrmDeptLinkSqlCondition()
						.setTenantKey(currentTenantKey)
						.setPidList(Arrays.asList(targetId))
						.setSelect("cid"));
				queryWrapper.apply(String.format("id in (%s)", sql));
				//设置级别条件
				queryWrapper.le(HrmDepartment::getDatarank, defaultOpenConfig.getDefaultExpandedLevel());
			} else {
				queryWrapper.eq(HrmDepartment::getParent, targetId);
			}

		}else {
			//树结构
			if(batchCIds == null) {
				// All-level mode with no descendants uses an always-false clause, so the query
				// returns nothing instead of every department.
				queryWrapper.apply(" 1=2 ");
			}else {
				//分批操作
				List<List<Long>> finalBatchCIds = batchCIds;
				// The batches are joined with OR inside one group. For example, 2000 ids give
				// batches of 900, 900 and 200, producing id IN (...) OR id IN (...) OR id IN
				// (...).
				queryWrapper.and(t->{
					for(int i = 0 ; i < finalBatchCIds.size(); i ++) {
						List<Long> ids = finalBatchCIds.get(i);
						boolean isEnd = i == finalBatchCIds.size() - 1;
						t.in(HrmDepartment::getId, ids);
						if(!isEnd) {
							t.or();
						}
					}
				});
			}

			//非自动展开模式需要考虑数据权限
			String sqlwhere = HrmBrowserFilterDataUtil.buildSqlwhereForComb(filterComb, "department");
			if (StringUtils.isNotBlank(sqlwhere)) {
				queryWrapper.apply(sqlwhere);
			}
		}

		HrmConfigSetCache hrmConfigSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);

		//根据树结构排序
		boolean orgTreeOrder = hrmConfigSetCache.openUpdateOrgTreeOrder(currentTenantKey);
		if(orgTreeOrder) {
			queryWrapper.orderByAsc(HrmDepartment::getOrgTreeOrder);
		}
		//先按照层级
		boolean orgTreeDescOrder = hrmConfigSetCache.orgTreeDescOrder(currentTenantKey);
		queryWrapper.orderByAsc(HrmDepartment::getDatarank);
		if(orgTreeDescOrder) {
			// 指定层级降序排
			queryWrapper.orderByDesc(HrmDepartment::getDisporder);
		}else {
			//升序排序
			queryWrapper.orderByAsc(HrmDepartment::getDisporder);
		}
		queryWrapper.ne(HrmDepartment::getSelectClosed, 1);
		List<HrmDepartment> list = hrmCommonDepartmentPlusService.list(queryWrapper);
		// Localizes the loaded departments' names before titles and nodes are built from them.
		HrmI18nUtil.batchCovertCommonNameByTableName(list, langId, currentTenantKey, HrmMultiLangType.DEPARTMENT_NAME, HrmDepartment::getId, HrmDepartment::getName, HrmDepartment::setName);
		//考虑权限 需要仅展示有权限的部门
		//历史遗留使用该规则
		List<Long> invDeptIds = new ArrayList<>();
		Set<Long> invDeptSet = new HashSet<>();

		// Departments that the filter util marks invisible; they are hidden below unless they lead
		// to children or are the user's own department.
		List<Long> browserInvDeptIds = hrmBrowserDataFilterUtil.getInvDeptIds(params, currentUser);
		invDeptIds.addAll(browserInvDeptIds);

		//如果权限设置了不可见的部门id, 展示上级部门
		if(CollectionUtils.isNotEmpty(invDeptIds)) {
			invDeptSet = new HashSet<>(invDeptIds);
		}

		//处理子节点是否存在
		Set<Long> hasChildSet = null;
		if(!list.isEmpty()) {

			// Finds which loaded departments have children under the same rules: invisible
			// children excluded, type limited to departments unless subcompany selection is on,
			// and the stop-department toggle and the filter SQL applied. The result decides each
			// node's expand arrow.
			String sqlwhere = HrmBrowserFilterDataUtil.buildSqlwhereForComb(filterComb, "department", true);
			
			List<Long> hasChildList = hrmCommonDepartLinkPlusService.findPidByCondition(new HrmDepartLinkCondition()
					.setPidList(list.stream().map(HrmDepartment::getId).collect(Collectors.toList()))
					.setCidInvList(invDeptIds)
					.setType(!enableSubcompany ? TreeNodeTypeEnums.department : null)
					.setContainStopDept(showDisableDept)
					.setSqlwhere(sqlwhere),
					currentTenantKey);
			hasChildSet = new HashSet<Long>(hasChildList);
		}


		List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(currentTenantKey, HrmBrowserTypeEnums.DEPARTMENT);
		HrmBrowserField supDepartmentField = null;
		if(CollectionUtils.isNotEmpty(enableFields)){
			supDepartmentField = enableFields.stream().filter(field ->
					HrmBrowserDepartmentFieldEnums.SUP_DEPARTMENT.name().equals(field.getFieldName())).findFirst().orElse(null);
		}

		List<TreeNode> departmentList = new ArrayList<>();
		List<TreeNode> subcompanyList = new ArrayList<TreeNode>();
		// The user's own employee entry provides their department, which stays visible even when
		// it is listed as invisible.
		HrmEmployeeComInfo currentInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, currentUser.getEmployeeId());

		List<HrmDepartment> resultDepartmentList = new ArrayList<>();

		boolean showFullName = hrmConfigSetCache.showFullName(currentTenantKey);
		//树形模式不需要考虑层级问题
		List<Long> targetIds = HrmStreamsUtil.listToNonAndDictinct(list, HrmDepartment::getId);
		if(isTopQuery) {
			targetIds.add(targetId);
		}
		// Lazy mode computes view and allow sets for these ids; all-level mode skips this because
		// the SQL already filtered.
		HrmBrowserFilterDataResult result = allLevel ? null: HrmBrowserFilterDataUtil.buildResultFilterDataForComb(filterComb, false, currentTenantKey, currentUser.getEmployeeId(), targetIds);
		//不再考虑互斥机制(invs),任何组合方式均 只以result 判断

		List<TreeNode>  sortedTreeNodeList = new ArrayList<>();

		Map<Long, String> suptitleMap = HrmBrowserFieldUtil.buildDepartmentSupTitleForDepartmentBean(supDepartmentField, list, currentTenantKey);
		Map<Long, String> titleMap = HrmBrowserFieldUtil.buildDepartmentTitleForDeparmentBean(enableFields, list, suptitleMap, currentTenantKey);

		for(HrmDepartment hrmDepartment : list) {
			Long id = hrmDepartment.getId();
			boolean hasChild = hasChildSet!=null && hasChildSet.contains(id);
			//是否可见，不可见为false    若可见要考虑 invs规则的影响
			boolean visible = !invDeptSet.contains(id) || id.equals(currentInfo.getDepartment());
			boolean isSubcompany = HrmDepartmentUtil.isSubcompany(hrmDepartment.getType());
			// The four clauses are: an invisible node stays only as a parent of something; a
			// subcompany without children is dropped when subcompanies are off; in flat all-level
			// mode invisible nodes are dropped, because there is no tree for them to carry; and in
			// all-level mode subcompanies are dropped when off. For example, an invisible
			// subcompany with children in lazy mode with subcompanies off is kept, with its
			// checkbox disabled and hidden.
			if( (visible || hasChild) && ( enableSubcompany || !isSubcompany || hasChild) && (visible || !allLevel) && (enableSubcompany || !isSubcompany || !allLevel)) {
				boolean disabledCheck = false;
				if(result != null) {
					Set<Long> viewDepartment = result.getViewDepartment();
					Set<Long> allowDepartment = result.getAllowDepartment();

					//无论什么样的组合方式， 无查看权限和编辑权限，不展示该节点
					if(!viewDepartment.contains(id) && !allowDepartment.contains(id)) {
						continue;
					}
					//仅具有查看权限和非编辑权限的节点标记为禁用
					if(!allowDepartment.contains(id)) {
						disabledCheck = true;
					}
				}

				TreeNode treeNode = trantoNode(hrmDepartment, splitType, enableSubcompany, hasChild, visible, disabledCheck, titleMap, suptitleMap);
				if(showFullName){
					//组织-名称:组织-全称（text增加名称的悬浮框,默认只显示名称）
					treeNode.putInfoItem("fullName",hrmDepartment.getFullname());
				}
				// Subcompanies and departments are collected separately because buildOrgNodeTree
				// and the flat ordering treat them differently.
				if(isSubcompany) {
					subcompanyList.add(treeNode);
				}else {
					departmentList.add(treeNode);
				}
				// With tree ordering on, this list keeps the query's sort order for all-level
				// mode.
				if(orgTreeOrder) {
					sortedTreeNodeList.add(treeNode);
				}
				resultDepartmentList.add(hrmDepartment);
			}
		}

		List<TreeNode> orgTreeNodes = null;
		// All-level mode returns a flat list, either in tree order or with subcompanies first.
		// Lazy mode nests the nodes under targetId.
		if(allLevel) {
			if(orgTreeOrder) {
				//如果树结构排好序，直接获取数据
				orgTreeNodes = sortedTreeNodeList;
			}else {
				orgTreeNodes = new ArrayList<>();
				orgTreeNodes.addAll(subcompanyList);
				orgTreeNodes.addAll(departmentList);
			}
		}else {
			orgTreeNodes = HrmTreeNodeUtil.buildOrgNodeTree(String.valueOf(targetId), subcompanyList, departmentList);
		}
		
		Map<Long, String> rootSuptitleMap = HrmBrowserFieldUtil.buildDepartmentSupTitleForDepartmentBean(supDepartmentField, list, currentTenantKey);
		Map<Long, String> rootTitleMap = HrmBrowserFieldUtil.buildDepartmentTitleForDeparmentBean(enableFields, list, rootSuptitleMap, currentTenantKey);

		//默认顶级
		if(isTopQuery) {
			// The root is always marked visible and is not checked against the view set; it is
			// only disabled when it lacks allow permission.
			Long id = root.getId();
			boolean disabledCheck = false;
			if(result != null) {
				Set<Long> viewDepartment = result.getViewDepartment();
				Set<Long> allowDepartment = result.getAllowDepartment();
				//无编辑权限的顶级节点标记为禁用
				if(!allowDepartment.contains(id)) {
					disabledCheck = true;
				}
			}
			// hasChild for the root is simply whether any node survived the filtering.
			TreeNode top = trantoNode(root, splitType, enableSubcompany, orgTreeNodes.size() > 0, true, disabledCheck, rootTitleMap, rootSuptitleMap);
			top.setParentId("");
			List<TreeNode> children = orgTreeNodes;
			// The result becomes a single root node that holds the filtered nodes as its children,
			// with an empty parent id.
			orgTreeNodes = Collections.singletonList(top);
			resultDepartmentList.add(root);
			top.setChildren(children);

		}
		// Paths are built for every returned department, root included.
		Map<Long, String> wholePathMap = HrmBrowserUtil.buildBrowserWholePathName(resultDepartmentList, currentTenantKey, hrmOrgBrowserLevelConfig);

		if(wholePathMap != null) {
			//选中项需要标记上完整路径，向全局的treeNodeList 赋值
			HrmBrowserUtil.loopTree(orgTreeNodes, (treeNode)->{
				Long id = Util.getLongValue(treeNode.getId());
				treeNode.setWholePathName(wholePathMap.get(id));
				return null;
			});
		}

		//初始化多维id的值
		boolean onlyShowCurrent = Boolean.TRUE.equals(params.get("onlyShowCurrent"));
		if(!onlyShowCurrent) {
			HrmBrowserUtil.initVirtualList(map, currentTenantKey, companyId, openVirtual, onlyVirtual);
		}
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, orgTreeNodes);

		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
		return map;
	}

	/**
	 * 获取初级搜索中设置多维
	 * @param params
	 * @return
	 */
	private Long findAdviceCondition(Map<String, Object> params) {
		// Returns null when there are no conditions, no virtualid condition, or, through the null
		// default of getLongValue, no readable value.
		List<HrmSimpleCondition> simpleConditions  = HrmBrowserAdvanceUtil.loadConditionForDepartment(params);
		if(CollectionUtils.isEmpty(simpleConditions)) {
			return null;
		}
		Map<String, HrmSimpleCondition> condMap = HrmStreamsUtil.listToMap(simpleConditions, HrmSimpleCondition::getId);
		HrmSimpleCondition simpleCondition = condMap.get(HrmDepartmentBrowserConditionType.virtualid.name());
		if(simpleCondition == null) {
			return null;
		}
		return Util.getLongValue(simpleCondition.getValue(), null);
	}

	/**
	 * Builds a searched tree through the left-tree service. The advanced conditions are folded
	 * into filterComb, so the service returns only matching branches, with disabled checks already
	 * computed.
	 */
	private Map<String, Object> getBrowserDataTreeBySearch(Map<String, Object> params) {
		//高级条件也拼上数据
		boolean splitType= Boolean.TRUE.equals(params.get("splitType"));
		boolean showDisableDept = Boolean.TRUE.equals(params.get("stopDepartment"));
		boolean enableSubcompany =  Boolean.TRUE.equals(params.get("enableSubcompany"));
		//默认多维
		Long companyId = Util.getLongValue(params.get("companyId"), 1L);
		boolean openVirtual = HrmCommonUtil.openVirtual(params);
		boolean onlyVirtual = HrmCommonUtil.isOnlyVirtual(params);
		Map<String, Object> map = new HashMap<>();
		HrmOrgBrowserLevelConfig hrmOrgBrowserLevelConfig = HrmBrowserUtil.buildOrgBrowserLevelConfig(params);
		List<HrmSimpleCondition> hrmSimpleConditions = HrmBrowserAdvanceUtil.loadConditionForDepartment(params);
		// The virtual id here comes only from params companyId, defaulting to 1, the same value as
		// companyId above.
		Long virtualId = findVirtualConditionByParams(params, hrmSimpleConditions);
		String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
		Long currentEmployeeId = HrmContextUtil.getCurrentEmployeeId();

		HrmBrowserFilterComb filterComb = HrmBrowserFilterDataUtil.buildBrowerFilterDataConfigComb(params, virtualId, currentTenantKey, currentEmployeeId);
		//添加浏览框条件至 filterComb 中
		HrmBrowserAdvanceUtil.initFilterComb(filterComb, hrmSimpleConditions, currentTenantKey, HrmIntegrationDataType.department);

		HrmCommonLeftTreeServiceImpl leftTreeService = I18nContextUtil.getBean(HrmCommonLeftTreeServiceImpl.class);
		List<HrmCommonSimpleTreeNode> treeNodes = leftTreeService.searchByTree(
			new HrmTreeSearchCondition().setFilterComb(filterComb)
			.setVirtualId(virtualId)
			.setTenantKey(currentTenantKey)
			.setShowDisableDept(showDisableDept)
			.setLevelConfig(hrmOrgBrowserLevelConfig)
			.setNeedDisableChecked(true)
		);
		boolean visable = true;
		// Converts each simple node into a TreeNode recursively, applying the same icon and
		// subcompany-disable rules as trantoNode.
		List<TreeNode> orgTreeNodes = HrmTreeNodeUtil.loopTreeData(treeNodes, simpleTreeNode -> HrmTreeNodeUtil.toTreeNode(simpleTreeNode, null, (treeNode, simpleNode)->{
			boolean isSubcompanyNode = HrmDepartmentUtil.isSubcompany(simpleNode.getType());
			boolean isSubcompanyIcon = isSubcompanyNode && (splitType || !enableSubcompany);
			String icon = HrmCommonIconUtil.findOrgIcron(isSubcompanyIcon, simpleTreeNode.isStatus());
			treeNode.setIcon(icon);
			treeNode.setDisabledCheck(simpleTreeNode.getDisabledCheck());
			// With subcompany selection off, subcompany nodes stay in the tree for structure but
			// cannot be checked and show no checkbox.
			if(!enableSubcompany && isSubcompanyNode) {
				treeNode.setDisabledCheck(true);
				treeNode.setHiddenCheckboxByDisabled(true);
			}
		}), HrmCommonSimpleTreeNode::getChildren, TreeNode::setChildren);

		//返回结果内容
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, orgTreeNodes);
		HrmBrowserUtil.initVirtualList(map, currentTenantKey, companyId, openVirtual, onlyVirtual);
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
		return map;
	}

	/**
	 * 根据高级条件查询多维id
	 * @param params
	 * @param hrmSimpleConditions
	 * @return
	 */
	private Long findVirtualConditionByParams(Map<String, Object> params, List<HrmSimpleCondition> hrmSimpleConditions) {
		// Reads only params companyId with a default of 1; the conditions argument does not change
		// the result.
		return Util.getLongValue(params.get("companyId"), 1L);
	}

	/**
	 * Converts a department row into a tree node; the caller decides visibility, child presence
	 * and permission-based disabling.
	 */
	private TreeNode trantoNode(HrmDepartment hrmDepartment, boolean splitType, boolean enableSubcompany, boolean hasChild, boolean visable, boolean disableChecked, Map<Long, String> titleMap, Map<Long, String> suptitleMap) {
		Long id = hrmDepartment.getId();
		TreeNode node = new TreeNode();
		node.setId(String.valueOf(id));
		node.setContent(hrmDepartment.getName());
		//是否展示展开按钮
		node.setIsLeaf( !hasChild);
		node.setTitle( titleMap.get(id));
		node.setSupDepartment(suptitleMap.get(id));
		// String.valueOf of a null parent gives the text "null"; the top query overwrites the
		// root's parent id with "".
		node.setParentId(String.valueOf(hrmDepartment.getParent()));
		node.setStopDepartment(!hrmDepartment.isStatus());
		boolean isSubcompanyNode = HrmDepartmentUtil.isSubcompany(hrmDepartment.getType());
		// Departments are disabled when invisible, so they remain only to hold the structure.
		// Subcompanies are forced disabled with a hidden checkbox when subcompany selection is
		// off, and otherwise follow visibility.
		if(!isSubcompanyNode) {
			//部门类型且不可见的节点不可用 为了保证相关部门的层级结构
			node.setDisabledCheck(!visable);
		}else if(!enableSubcompany) {
			//不支持分部,分部类型强制禁用且隐藏checkbox
			node.setDisabledCheck(true);
			node.setHiddenCheckboxByDisabled(true);
		}else {
			//分部类型的节点根据权限决定是否禁用
			node.setDisabledCheck(!visable);
		}
		// A permission-based disable always wins over the visibility rules above.
		if(disableChecked) {
			node.setDisabledCheck(true);
		}
		// Looked up per node using the department's own tenant key.
		boolean showFullName = hrmConfigSetCache.showFullName(hrmDepartment.getTenantKey());
		// Subcompanies get their own icon when types are split or when subcompany selection is
		// off. For example, splitType false with subcompanies off still gives the subcompany icon.
		boolean isSubcompanyIcon = isSubcompanyNode && (splitType || !enableSubcompany);
		String icon = HrmCommonIconUtil.findOrgIcron(isSubcompanyIcon, hrmDepartment.isStatus());
		node.setIcon(icon);
		node.setCode(hrmDepartment.getCode());
		node.setRemark(hrmDepartment.getDescription());
		node.setOriginType(isSubcompanyNode?"subcompany":"department");
		node.setDepartmentOutKey(hrmDepartment.getOutkey());
		if(showFullName){
			//组织-名称:组织-全称（text增加名称的悬浮框,默认只显示名称）
			node.putInfoItem("fullName",hrmDepartment.getFullname());
		}
		return node;
	}

	/**
	 * 初始化展示模板
	 * @param map
	 */
	private void initTemplate(Map<String, Object> map) {
		//放入模板数据
		List<String> dataKeys = getDataKeys();
		// The basic two-row theme lists the enabled display keys; with more than three keys, a
		// custom field template replaces it.
		String theme = "col1_row2";
		HashMap<String, Object> defaultMap = new HashMap<>();
		HashMap<String,Object> basemap=new HashMap<>();
		defaultMap.put("theme", theme);
		defaultMap.put("dataKeys", dataKeys);
		basemap.put("default", defaultMap);
		if(CollectionUtils.isNotEmpty(dataKeys) && dataKeys.size() > 3) {
			basemap.put("default", HrmCommonBrowserUtil.buildCustomFieldTemplate(dataKeys));
		}
		//设置展示的模板
		map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
	}

	/**
	 * 获取浏览组件右侧已选列表数据
	 */
	public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
		// Uses the RPC context tenant for the path and name lookups, but reads enabled fields with
		// HrmContextUtil's tenant.
		String currentTenantKey = TenantRpcContext.getCurrentTenantKey();
		int langId = HrmContextUtil.getLangId();
		HrmOrgBrowserLevelConfig hrmOrgBrowserLevelConfig = HrmBrowserUtil.buildOrgBrowserLevelConfig(params);
		HashMap<String, Object> map = new HashMap<>();
		List<String> dataKeys = getDataKeys();
		String theme = "col1_row2";
		HashMap<String, Object> defaultMap = new HashMap<>();
		HashMap<String,Object> basemap = new HashMap<>();
		defaultMap.put("theme", theme);
		defaultMap.put("dataKeys", dataKeys);
		basemap.put("default", defaultMap);
		if(CollectionUtils.isNotEmpty(dataKeys) && dataKeys.size() > 3) {
			basemap.put("default", HrmCommonBrowserUtil.buildCustomFieldTemplate(dataKeys));
		}
		//设置展示的模板
		map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
		String selectedIds = Util.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));
		// With no selected ids, only the template is returned.
		if(selectedIds.length()<=0) {
			return map;
		}
		String arrSelectedIds[] = selectedIds.split(",");
		List<Object> list = new ArrayList<>();
		List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(HrmContextUtil.getCurrentTenantKey(), HrmBrowserTypeEnums.DEPARTMENT);
		HrmBrowserField hrmBrowserField = null;
		if(CollectionUtils.isNotEmpty(enableFields)){
			hrmBrowserField = enableFields.stream().filter(field ->
					HrmBrowserDepartmentFieldEnums.SUP_DEPARTMENT.name()
							.equals(field.getFieldName())).findFirst().orElse(null);
		}

		// Ids stay as strings from the comma split; the cache returns entries only for the ids it
		// knows, so unknown ids produce no row.
		List<Object> selectIds = Arrays.stream(arrSelectedIds).collect(Collectors.toList());
		List<HrmDepartmentComInfo> cacheList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, selectIds);
		HrmDepartmentTransProcessor transProcessor = I18nContextUtil.getBean(HrmDepartmentTransProcessor.class);
		// Paths are built from the converted rows before the cache entries' names are localized.
		List<HrmDepartment> dataList = transProcessor.batchtoHrmDepartment(cacheList);
		Map<Long, String> wholePathMap = HrmBrowserUtil.buildBrowserWholePathName(dataList, currentTenantKey, hrmOrgBrowserLevelConfig);

		// Names are localized in place on the cache entries, and the content and titles below use
		// them.
		HrmI18nUtil.batchCovertCommonNameByTableName(cacheList, langId, currentTenantKey, HrmMultiLangType.DEPARTMENT_NAME, HrmDepartmentComInfo::getId, HrmDepartmentComInfo::getName, HrmDepartmentComInfo::setName);
		Map<Long, String> titleMap = HrmBrowserFieldUtil.buildDepartmentTitleForComInfotBean(enableFields, cacheList, currentTenantKey);
		boolean showFullName = hrmConfigSetCache.showFullName(currentTenantKey);
		for (HrmDepartmentComInfo cacheById : cacheList) {
			Map<String, Object> deptMap = new HashMap<String, Object>();
			Long id = cacheById.getId();
			deptMap.put("id", String.valueOf(id) );
			deptMap.put("content", cacheById.getName());
			deptMap.put("code", cacheById.getCode());
			deptMap.put("remark", cacheById.getDescription());
			deptMap.put("title", titleMap.get(id));
			// The parent label is built per row by the field service from the entry's parent and
			// tenant key.
			deptMap.put("supDepartment", hrmBrowserFieldService.buildDeptName(
					HrmBrowserTypeEnums.DEPARTMENT, null, hrmBrowserField, cacheById.getParent(), cacheById.getTenant_key()));
			// Selected items always get the department icon regardless of type; status 1 selects
			// the enabled variant.
			deptMap.put("icon", HrmCommonIconUtil.findOrgIcron(false, (cacheById.getStatus() == 1)));
			if(wholePathMap != null) {
				deptMap.put("wholePathName", wholePathMap.get(id));
			}
			deptMap.put("departmentOutKey", cacheById.getOutkey());
			if(showFullName){
				Map<String, Object> extendMap = Maps.newHashMap();
				extendMap.put("fullName", cacheById.getFullname());
				deptMap.put("extendMap", extendMap);
			}
			list.add(deptMap);
		}
		map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
		return map;
	}

	/**
	 * 获取数据查询的总个数
	 */
	public int getTotal(Map<String, Object> params) throws Exception {
		// Returns 100 for every request; params are not read.
		return 100;
	}
	
	
	/**
	 * 获取title
	 */
	@Deprecated
	public String getTitle(Long id,List<HrmBrowserField> enableFields) {
		// Looks up the cache entry, converts it and delegates to the HrmDepartment overload.
		HrmDepartmentComInfo cacheById = comInfoCache.getCacheById(HrmDepartmentComInfo.class, id);
		HrmDepartment hrmDepartment = hrmDepartmentTransProcessor.transToHrmDepartment(cacheById);
		return getTitle(hrmDepartment, enableFields);
	}
	/**
	 * 获取title
	 */
	@Deprecated
	public String getTitle(SimpleDepartment cacheById, List<HrmBrowserField> enableFields) {
		HrmDepartment hrmDepartment = hrmDepartmentTransProcessor.simpleToHrmdepartment(cacheById);
		return getTitle(hrmDepartment, enableFields);
	}
	/**
	 * 获取title
	 */
	@Deprecated
	public String getTitle(HrmDepartmentComInfo cacheById, List<HrmBrowserField> enableFields) {
		HrmDepartment hrmDepartment = hrmDepartmentTransProcessor.transToHrmDepartment(cacheById);
		// Copies the tenant key from the cache entry's tenant_key, because localization and the
		// parent lookup below need it.
		hrmDepartment.setTenantKey(cacheById.getTenant_key());
		return getTitle(hrmDepartment, enableFields);
	}
	/**
	 * 获取title
	 */
	@Deprecated
	public String getTitle(HrmDepartment cacheById, List<HrmBrowserField> enableFields) {
		// A null department gives an empty title.
		StringBuilder title = new StringBuilder();
		if(null == cacheById) {
			return title.toString();
		}
		// The localized name is written back onto the department object passed in, so callers see
		// the changed name.
		String multiLangName = HrmI18nUtil.covertMultiLangData(cacheById.getName(), "department.name", cacheById.getTenantKey(), cacheById.getId());
		cacheById.setName(multiLangName);
		if(null == cacheById) {
			return title.toString();
		}
		for(HrmBrowserField enableField : enableFields){
			String fieldTitle = "";
			// valueOf throws IllegalArgumentException for a field name that is not a department
			// field enum.
			HrmBrowserDepartmentFieldEnums hrmBrowserResourceFieldEnums = HrmBrowserDepartmentFieldEnums.valueOf(enableField.getFieldName());
			switch (hrmBrowserResourceFieldEnums){
				case DEPARTMENT_NAME:
					fieldTitle = cacheById.getName();
					break;
				case SUP_DEPARTMENT:
					// The parent label is built only when the department has a parent.
					if(null != cacheById.getParent()) {
						fieldTitle = hrmBrowserFieldService.buildDeptName(
								HrmBrowserTypeEnums.DEPARTMENT, null, enableField, cacheById.getParent(), cacheById.getTenantKey());
					}
					break;
				case CODE:
					fieldTitle = (cacheById.getCode() == null)?"":cacheById.getCode();
					break;
				case REMARK:
					fieldTitle = (cacheById.getDescription() == null)?"":cacheById.getDescription();
					break;
				default:
					break;
			}
			// Non-empty values are joined with "|" in enabled-field order, and empty ones are
			// skipped. For example, name "Sales", code "D01" and an empty remark give "Sales|D01".
			if(StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(fieldTitle)){
				title.append("|").append(fieldTitle);
			}else if(StringUtils.isEmpty(title) && StringUtils.isNotEmpty(fieldTitle)){
				title.append(fieldTitle);
			}
		}
		return title.toString();
	}


	/**
	 * Appends the role-maintainer SQL as its own config group, so it combines with the other
	 * groups under the comb's join. The list returned by getConfigComb must accept additions.
	 */
	private void buildRoleMaintainerFilterComb(Map<String, Object> params, HrmBrowserFilterComb filterComb, String tenantKey, Long virtualId) {
		String roleMaintainerSqlWhere = getRoleMaintainerSqlWhere(params, "department");
		if (StringUtils.isNotEmpty(roleMaintainerSqlWhere)) {
			List<List<HrmBrowserFilterDataConfig>> configComb = filterComb.getConfigComb();
			configComb.add(Arrays.asList(
				new HrmBrowserFilterDataConfig().setSqlwhere(roleMaintainerSqlWhere)
					.setScopeType(HrmBrowserFilterDataScopeType.andSqlwhere)
					.setScopeListType(HrmBrowserFilterDataScopeListType.ownDepartment)
					.setTenantKey(tenantKey)
					.setVirtualId(virtualId)
			));
		}
	}

	/**
	 * Maps each enabled field to its display key, in order; an unknown field name throws from
	 * valueOf. More than three keys switches the template to a custom one.
	 */
	private List<String> getDataKeys(){
		List<String> dataKeys = new ArrayList<>();
		List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(HrmContextUtil.getCurrentTenantKey(), HrmBrowserTypeEnums.DEPARTMENT);
		for(HrmBrowserField enableField : enableFields){
			HrmBrowserDepartmentFieldEnums fieldEnums = HrmBrowserDepartmentFieldEnums.valueOf(enableField.getFieldName());
			dataKeys.add(fieldEnums.getName());
		}
		return dataKeys;
	}


	private static boolean checkCurrentIsMobile(Map<String, Object> params){
		// Only Boolean.TRUE counts; a string "true" does not.
		return Boolean.TRUE.equals(params.get("isMobile"));
	}

	private String getRoleMaintainerSqlWhere(Map<String, Object> params, String alias){
		String tenantKey = HrmContextUtil.getCurrentTenantKey();
		Long employeeId = HrmContextUtil.getCurrentEmployeeId();
		// Objects.toString accepts either Boolean true or the string "true". A missing roleId
		// becomes -1, and a non-numeric one throws NumberFormatException.
		boolean isRoleMaintainer = Objects.toString(params.get("isRoleMaintainer"), "false").equals("true");
		if(isRoleMaintainer){
			Long roleId = Long.valueOf(Objects.toString(params.get("roleId"), "-1"));
			return roleMaintainerCacheService.getDeptSqlWhere(tenantKey, employeeId, roleId, alias);
		} else {
			// Without the role-maintainer flag, callers get an empty string and add no clause.
			return "";
		}
	}


	private String getGroupType(OrgGroupInfo s) {
		String mark = "";
		// A missing isPrivate is treated as 1, i.e. private. 0 gives the public label, 1 the
		// private label, and any other value an empty mark.
		Long isPrivate = s.getIsPrivate() == null ? 1L : s.getIsPrivate().longValue();
		if (isPrivate.equals(0L)) {
			mark = SystemEnv.getHtmlLabelName(61559, "公共");
		} else if (isPrivate.equals(1L)) {
			mark = SystemEnv.getHtmlLabelName(61560, "私人");
		}
		return mark;
	}

	/**
	 * 默认不显示数据(无数据且不搜索)
	 */
	private boolean defaultNoData(String tenantKey){
		// Makes a remote call on each use. A null result, an empty config list, no "list" entry or
		// a blank operate value all give false.
		HrmRemoteBtDepartmentDetailResult detailResult = hrmRemoteBtDepartmentService.getDetailByTenantKey(tenantKey, HrmContextUtil.getCurrentEmployeeId(), null);
		List<HrmRemoteBtDepartmentConfigDto> configDtos = detailResult == null ? null : detailResult.getConfigList();
		if(CollectionUtils.isEmpty(configDtos)){
			return false;
		}
		HrmRemoteBtDepartmentConfigDto teamsConfig = configDtos.stream().filter(e -> StringUtils.equals(e.getBtCode(), "list")).findFirst().orElse(null);
		if(teamsConfig == null || StringUtils.isBlank(teamsConfig.getBtOperate())){
			return false;
		}
		String defaultOther = teamsConfig.getBtOperate();
		// True when the "list" entry's operate text contains "defaultNoData" anywhere.
		return StringUtils.isNotBlank(defaultOther) && defaultOther.contains("defaultNoData");
	}

	private boolean checkPermission(String... permissSetCodes){
		// True as soon as one code passes under "organizationSetting"; no codes gives false.
		for(String code : permissSetCodes){
			if(authorityService.checkPermissionSet("organizationSetting", code)){
				return true;
			}
		}
		return false;
	}

	public Map<String, Object> associate(Map<String, Object> params) throws Exception {
		boolean hasPermission = checkPermission("add-department", "edit-department");
		String companyId = Util.null2String(params.get("companyId"));
		String source = Util.null2String(params.get("source"));
		String showAddBtn = Util.null2String(params.get("showAddBtn"));
		// The create button is offered only to users who may add or edit departments, when
		// showAddBtn is "1" and the request does not come from source "browser". The dialog it
		// opens is itself given source "browser".
		if(hasPermission && "1".equals(showAddBtn) && !"browser".equals(source)){
			Map<String, Object> addBtn = new HashMap<>();
			addBtn.put("content", SystemEnv.getHtmlLabelName(69, "新建"));
			addBtn.put("destoryDialogOnClose", true);
			addBtn.put("icon", "Icon-add-to01");
			addBtn.put("position", "inContent");
			Map<String, Object> urlParams = new HashMap<>();
			urlParams.put("virtualId", companyId);
			urlParams.put("flag", "department");
			urlParams.put("source", "browser");
			addBtn.put("dialog", ImmutableMapUtil.of("app", "@weapp/hrm", "compName", "CreateOrgCom", "urlParams", urlParams));
			return ImmutableMapUtil.of("addButton", addBtn);
		}
		return new HashMap<>();
	}

	private void setExtraButtons(WeaBrowserBaseBean weaBrowserBaseBean, Map<String, Object> params) {
		// Uses HrmCommonBrowserUtil's mobile check rather than the local checkCurrentIsMobile.
		boolean isMobile = HrmCommonBrowserUtil.checkCurrentIsMobile(params);
		boolean hasPermission = checkPermission("add-department", "edit-department");
		String source = Util.null2String(params.get("source"));
		String showAddBtn = Util.null2String(params.get("showAddBtn"));
		// The same rules as associate, limited to mobile, where the button is placed outside the
		// list.
		if(isMobile && hasPermission && "1".equals(showAddBtn) && !"browser".equals(source)){
			String companyId = Util.null2String(params.get("companyId"));
			Map<String, Object> browserExtraButtonProps = new HashMap<>();
			Map<String, Object> extraDialogProps = new HashMap<>();
			extraDialogProps.put("app", "@weapp/hrm");
			extraDialogProps.put("compName", "CreateOrgCom");
			Map<String, Object> urlParams = new HashMap<>();
			urlParams.put("virtualId", companyId);
			urlParams.put("flag", "department");
			urlParams.put("source", "browser");
			extraDialogProps.put("urlParams", urlParams);
			browserExtraButtonProps.put("dialog", extraDialogProps);
			browserExtraButtonProps.put("content", SystemEnv.getHtmlLabelName(69, "新建"));
			browserExtraButtonProps.put("icon", "Icon-add-to01");
			browserExtraButtonProps.put("mPosition", "outer");
			weaBrowserBaseBean.setExtraButtons(browserExtraButtonProps);
		}
	}

}
