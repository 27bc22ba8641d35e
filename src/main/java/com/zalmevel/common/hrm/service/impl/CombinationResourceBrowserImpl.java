/*
 * Builds and feeds a combined picker, registered for the "combinationResource" browser type, in
 * which a user chooses employees, subcompanies, departments, channels and external contacts from
 * one dialog. init lays out the dialog and its tabs. getBrowserData reads the "cmd" request value
 * and hands the request map to one loader per tab. Each loader turns the map into a HrmQueryParam,
 * a MyBatis-Plus QueryWrapper or an HrmOrgEmpCondition, calls the HRM services, and maps the
 * results into rows wrapped by dualResult or one of its siblings. When "useModelData" and
 * "userParams" name a workflow model, employee ids fetched remotely replace or come before the
 * normal queries. The bean keeps no per-request state beyond its injected services.
 */
package com.zalmevel.common.hrm.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserResourceFieldEnums;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.dao.ChannelBrowserDao;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.dialect.HrmDbDialectSqlService;
import com.zalmevel.common.hrm.dialect.HrmDbDialectSqlServiceFactory;
import com.zalmevel.common.hrm.domain.browsercondition.HrmBrowserCondtionResult;
import com.zalmevel.common.hrm.domain.browsercondition.HrmCombinationConditionType;
import com.zalmevel.common.hrm.domain.browsercondition.HrmSimpleCondition;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrder;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.dto.appdetach.HrmAppDetachCondition;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserBuildDataDto;
import com.zalmevel.common.hrm.dto.browser.HrmCommonBrowserDialogProps;
import com.zalmevel.common.hrm.dto.browser.HrmCommonTabType;
import com.zalmevel.common.hrm.dto.browser.condition.HrmCommonBrowserPersonType;
import com.zalmevel.common.hrm.dto.browser.condition.HrmCommonConfigCondition;
import com.zalmevel.common.hrm.dto.browser.condition.HrmCommonConfigParser;
import com.zalmevel.common.hrm.dto.browser.condition.HrmCommonEteamsHelper;
import com.zalmevel.common.hrm.dto.browser.condition.WeaBrowserBaseBeanWapper;
import com.zalmevel.common.hrm.dto.browser.data.HrmCommonBrowserData;
import com.zalmevel.common.hrm.dto.browser.data.HrmCommonMultType;
import com.zalmevel.common.hrm.dto.browser.ext.HrmCommonContent;
import com.zalmevel.common.hrm.dto.browser.factory.HrmCommonResourceTab;
import com.zalmevel.common.hrm.dto.browser.factory.HrmResourceBrowserFactory;
import com.zalmevel.common.hrm.dto.browser.param.HrmBrowserResourceParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserAutoCompleteParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserQueryParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserRecentParam;
import com.zalmevel.common.hrm.dto.browser.result.HrmResourceBrowserQueryNewResult;
import com.zalmevel.common.hrm.dto.browser.tree.HrmOrgTreeBean;
import com.zalmevel.common.hrm.dto.browser.tree.HrmOrgTreeCondition;
import com.zalmevel.common.hrm.dto.enums.friend.HrmFriendSupplyType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.dto.result.HrmCommonSimpleTreeNode;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.entity.HrmCommonSearchConditions;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.TreeNode;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataConfig;
import com.zalmevel.common.hrm.entity.channel.HrmChannel;
import com.zalmevel.common.hrm.entity.channel.HrmChannelCondition;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.manage.HrmCommonAppDetachHandler;
import com.zalmevel.common.hrm.remote.browser.HrmRemoteBrowserApi;
import com.zalmevel.common.hrm.remote.hrmconfigset.HrmConfigSetServiceIntegration;
import com.zalmevel.common.hrm.service.HrmCommonChannelService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonGroupService;
import com.zalmevel.common.hrm.service.HrmCommonLeftTreeService;
import com.zalmevel.common.hrm.service.HrmCommonResourceBrowserNewService;
import com.zalmevel.common.hrm.service.HrmCommonSuggestionService;
import com.zalmevel.common.hrm.service.HrmCommonWechatService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserFieldService;
import com.zalmevel.common.hrm.service.channel.ChannelUserLinkService;
import com.zalmevel.common.hrm.service.condition.HrmBrowserConditionHandler;
import com.zalmevel.common.hrm.service.condition.HrmEmpConditionHandler;
import com.zalmevel.common.hrm.service.external.HrmCommonExternalEmployeeService;
import com.zalmevel.common.hrm.service.memory.HrmCommonEmpMemoryService;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.hrm.transformation.HrmEmpConvertUtil;
import com.zalmevel.common.hrm.transformation.HrmEmployeeTransProcessor;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmBrowserDataFilterUtil;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.hrm.util.HrmCollectionUtil;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.HrmPageUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.common.hrm.util.browser.filterdata.HrmBrowserFilterDataUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmCombinationResourceBrowserUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmConditionLayoutUtil;
import com.zalmevel.common.hrm.util.channel.HrmCommonChannelUtil;
import com.zalmevel.common.hrm.util.external.HrmExternalUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlUtil;
import com.zalmevel.common.hrm.util.tree.HrmTreeNodeUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.api.tenant.TenantImpl;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.channel.SimpleChannel;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.EncodeUtils;
import com.zalmevel.teams.service.config.CommonConfigurationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 组合类的人员选择框
 */
@Component
@WeaBrowserTypeLink(type = "combinationResource")
public class CombinationResourceBrowserImpl extends AbstractWeaBrowserBaseService {

    /**
     * Used where a failed remote or tenant lookup is logged and the method carries on with a
     * fallback value instead of failing the request.
     */
    private static final Logger logger = LoggerFactory.getLogger(CombinationResourceBrowserImpl.class);

    @Lazy
    @Autowired
    private ComInfoCache comInfoCache;

    /**
     * Supplies the department tree for the left panel, expands an org id into all its child
     * departments, and loads org levels for the teams tabs.
     */
    @Lazy
    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;

    /**
     * Used by loadTeamsAllLevelData to find the top department of a virtual organisation when no
     * target id is given.
     */
    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

    @Lazy
    @Autowired
    private HrmCommonLeftTreeService hrmCommonLeftTreeService;

    /**
     * Gives the dialect-specific SQL service; buildQueryWrapper uses its substr to match the first
     * pinyin letter.
     */
    @Autowired
    private HrmDbDialectSqlServiceFactory hrmDbDialectSqlServiceFactory;

    @Lazy
    @Autowired
    private HrmCommonChannelService hrmCommonChannelService;

    @Lazy
    @Autowired
    private HrmCommonOrgMultiLangNameService commonOrgNameService;

    @Autowired
    @Lazy
    private AppDetachManager appDetachManager;

    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    @Lazy
    @Autowired
    private HrmCommonGroupService hrmCommonGroupService;

    @Autowired
    private HrmCommonExternalEmployeeService hrmCommonExternalEmployeeService;

    /**
     * Tenant service reached over RPC; dualEmployee calls it once per internal employee in an
     * external listing to fill in the team name.
     */
    @RpcReference
    private RemoteTenantService tenantHttpInvokerService;

    @Autowired
    private HrmCommonWechatService hrmCommonWechatService;

    /**
     * Injected here; none of the methods below call it.
     */
    @Autowired
    private CommonConfigurationService configurationService;

    @Autowired
    private AuthorityService authorityService;

    @Autowired
    private HrmBrowserFieldService hrmBrowserFieldService;

    /**
     * Per-tenant settings read here: subcompany support, whether channels include IM chats, and
     * how org trees are ordered.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;

    @Autowired
    private HrmEmployeeTransProcessor hrmEmployeeTransProcessor;

    @Autowired
    private HrmCommonEmployeeDao hrmCommonEmployeeDao;

    @Lazy
    @Autowired
    private HrmCommonEmpMemoryService empMemoryService;

    /**
     * Builds the secret-level and country filter SQL that findSqlwhere and setFilterSql add to
     * employee queries.
     */
    @Autowired
    private HrmBrowserDataFilterUtil hrmBrowserDataFilterUtil;

    @Autowired
    private ChannelBrowserDao channelBrowserDao;

    @Autowired
    private HrmConfigSetServiceIntegration configSetServiceIntegration;

    @Lazy
    @Autowired
    private HrmCommonSuggestionService hrmCommonSuggestionService;

    @Autowired
    private ChannelUserLinkService channelUserLinkService;

    /**
     * Runs the employee queries for autocomplete (autoCompleteQuery), the recent list
     * (recentQuery) and the relation tabs (doQuery).
     */
    @Autowired
    private HrmCommonResourceBrowserNewService hrmCommonResourceBrowserNewService;

    /**
     * Turns SimpleEmployee lists into BrowserData rows and fills avatar info; most employee
     * loaders build their rows through it.
     */
    @Autowired
    private HrmEmployeeBrowserUtil hrmEmployeeBrowserUtil;

    /**
     * Builds the app-detach SQL that limits which employees the current user may see;
     * pageResourceMore, pageResourceAll and listPinyin apply it.
     */
    @Autowired
    private HrmCommonAppDetachHandler hrmCommonAppDetachHandler;

    /**
     * Builds the dialog descriptor. The request map is parsed into a config condition, and the
     * selected types decide both the tab set and the quick-search placeholder, so the bean and
     * every tab show the same hint. PC and mobile use different tab factories. Mobile also gets a
     * selected-panel template and an empty associative-props map. Both paths then get the same
     * dialog title, icon and width.
     */
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        HrmCommonConfigCondition configCondition = HrmCommonConfigParser.parse(params);
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        // The external-login flag is stored on the config before any tab is built, so the bean
        // wrapper and the mobile tab builder read the same value.
        configCondition.setExternalLogin(HrmExternalUtil.isExternal(currentUser));
        // Both model flags are computed once here; the mobile branch uses the model-only tab set
        // only when both are true.
        boolean useModelData = useModelData(params);
        boolean onlyModelData = onlyModelData(params);
        String currentTenantKey = TenantRpcContext.getCurrentTenantKey();
        boolean subcompanySupport = hrmConfigSetCache.isSubcompanySupport(currentTenantKey);
        WeaBrowserBaseBean weaBrowserBaseBean;
        // Only admins can get account columns, and only when HrmBrowserUtil allows it; the flag is
        // passed to both tab builders.
        boolean showAccount = HrmBrowserUtil.isAuthShowAccount(currentUser.isAdmin());
        // subcompanySupport is passed so the subcompany type can be left out for tenants that do
        // not use subcompanies.
        List<String> types = HrmCombinationResourceBrowserUtil.findAndInitSelectTypes(configCondition, subcompanySupport);
        String placeHolder = HrmCombinationResourceBrowserUtil.buildPlaceHolderBySelectTypes(types);
        // PC path: tabs come from the combination factory. Every tab has advanced search turned
        // off and quick search bound to the "keywords" field, matching what loadparams reads.
        if (!this.isMobile(params)) {
            weaBrowserBaseBean = WeaBrowserBaseBeanWapper.combinationResource(false, configCondition, subcompanySupport);
            List<WeaBrowserTabBean> weaBrowserTabBeans = HrmResourceBrowserFactory.buildTabs(HrmResourceBrowserFactory.buildCombination(configCondition), false, showAccount);
            weaBrowserTabBeans.forEach(weaBrowserTabBean -> {
                weaBrowserTabBean.getBrowserProps().setHasAdvanceSearch(false);
                weaBrowserTabBean.getBrowserProps().setQuickSearchName("keywords");
                weaBrowserTabBean.getBrowserProps().setQuickSearchPlaceHolder(placeHolder);
            });
            weaBrowserBaseBean.setTabs(weaBrowserTabBeans);
            weaBrowserBaseBean.setHasAdvanceSearch(false);
            weaBrowserBaseBean.setQuickSearchName("keywords");
            weaBrowserBaseBean.setQuickSearchPlaceHolder(placeHolder);
        } else {
            weaBrowserBaseBean = WeaBrowserBaseBeanWapper.combinationResource(true, configCondition, subcompanySupport);
            // With model data used exclusively, the mobile tabs come from the model variant;
            // otherwise they are built from the parsed config.
            List<HrmCommonResourceTab> hrmCommonResourceTabs = useModelData && onlyModelData ? HrmResourceBrowserFactory.buildCombinationMobileByModel() :
                    HrmResourceBrowserFactory.buildCombinationMobile(configCondition);
            // An optional "dataType" list keeps only tabs whose type enum name is in it. If the
            // key is absent, all tabs stay; an empty list removes every tab. A value that is not a
            // List throws ClassCastException.
            List<String> dataType = (List<String>) params.get("dataType");
            if (dataType != null) {
                hrmCommonResourceTabs = hrmCommonResourceTabs.stream().filter(hrmCommonResourceTab -> dataType.contains(hrmCommonResourceTab.getType().name())).collect(Collectors.toList());
            }
            // Unlike the PC call, the mobile tab builder also receives the external-login flag.
            List<WeaBrowserTabBean> weaBrowserTabBeans = HrmResourceBrowserFactory.buildTabs(hrmCommonResourceTabs, false, showAccount,
                    configCondition.isExternalLogin());
            weaBrowserTabBeans.stream().forEach(weaBrowserTabBean -> {
                weaBrowserTabBean.getBrowserProps().setHasAdvanceSearch(false);
                weaBrowserTabBean.getBrowserProps().setQuickSearchName("keywords");
                weaBrowserTabBean.getBrowserProps().setQuickSearchPlaceHolder(placeHolder);
            });
            weaBrowserBaseBean.setTabs(weaBrowserTabBeans);

            //展示主模版
            Map<String, Object> browserSelectedPanelProps = new HashMap<>();
            //主模版
            List<String> dataKeys = this.getDataKeys();
            // The selected-items panel shows the resource fields the tenant has enabled, in the
            // same order getDataKeys returns them.
            browserSelectedPanelProps.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(dataKeys));
            weaBrowserBaseBean.setBrowserSelectedPanelProps(browserSelectedPanelProps);

            //for 搜索属性
            Map<String, Object> associativeProps = new HashMap<>();
            // An empty map is still set, so the client receives associative props that carry no
            // settings.
            weaBrowserBaseBean.setBrowserAssociativeProps(associativeProps);
            weaBrowserBaseBean.setQuickSearchName("keywords");

            //不显示高级搜索
            weaBrowserBaseBean.setHasAdvanceSearch(false);
            weaBrowserBaseBean.setQuickSearchPlaceHolder(placeHolder);

        }
        // Applied to both branches: a localized title, an icon name and a width of 800.
        weaBrowserBaseBean.setBrowserDialogProps(HrmCommonBrowserDialogProps.build(SystemEnv.getHtmlLabelName(106234L, "选择对象")).setIcon("Icon-Organization-Center-Authority-o").setWith(800));
        return weaBrowserBaseBean;
    }


    /**
     * Only a real Boolean TRUE counts as mobile; a string "true" or a missing key selects the PC
     * layout.
     */
    private boolean isMobile(Map<String, Object> params) {
        return Boolean.TRUE.equals(params.get("isMobile"));
    }

    /**
     * Maps each enabled resource browser field of the current tenant to its display key through
     * HrmBrowserResourceFieldEnums, keeping the service's order. A stored field name that matches
     * no enum constant makes valueOf throw IllegalArgumentException.
     */
    private List<String> getDataKeys() {
        List<String> dataKeys = new ArrayList<>();
        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(HrmContextUtil.getCurrentTenantKey(), HrmBrowserTypeEnums.RESOURCE);
        for (HrmBrowserField enableField : enableFields) {
            HrmBrowserResourceFieldEnums hrmBrowserResourceFieldEnums = HrmBrowserResourceFieldEnums.valueOf(enableField.getFieldName());
            dataKeys.add(hrmBrowserResourceFieldEnums.getName());
        }
        return dataKeys;
    }

    /**
     * This browser has no condition form, so it returns null for the search condition.
     */
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * 生成过滤条件
     *
     * @param params
     * @return
     */
    private String getFilterSqlStr(Map<String, Object> params, boolean notNoAccount) {
        // A null map means no filter. Callers check the result with isNotBlank, so null and a
        // missing filter are treated the same way.
        if (params == null) {
            return null;
        }
        // Builds up to two conditions on alias E. noActive excludes invited logins, and noAccount
        // requires a user id. For example, with both flags true the result is "( E.LOGIN_STATUS !=
        // 'invited'  AND  E.USER_ID IS NOT NULL )". A non-Boolean value under either key throws
        // ClassCastException.
        String sqlWhere = "";
        Boolean noActive = (Boolean) params.get("noActive");
        if (noActive != null && noActive) {
            sqlWhere += " E.LOGIN_STATUS != 'invited' ";
        }

        // notNoAccount controls whether noAccount is read at all. loadparams and
        // loadTeamsAllLevelData pass false, so those callers filter only on noActive here.
        if (notNoAccount) {
            Boolean noAccount = (Boolean) params.get("noAccount");
            if (noAccount != null && noAccount) {
                if (StringUtils.isNotBlank(sqlWhere)) {
                    sqlWhere += " AND ";
                }
                sqlWhere += " E.USER_ID IS NOT NULL ";
            }
        }
        // Returns null instead of "()" when no flag is set, so no empty condition reaches the
        // custom SQL list.
        if (StringUtils.isBlank(sqlWhere)) {
            return null;
        }
        // The parentheses keep an AND pair grouped when this fragment is combined with other
        // custom SQL.
        return "(" + sqlWhere + ")";

    }


    /**
     * Answers type-ahead search. The trimmed "searchValue" is the keyword, employees without
     * accounts are included, and the noActive and noAccount filters apply. Avatar info is filled
     * on the employee list before rows are built from it. The result holds only the data list,
     * with no paging keys.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {

        HashMap<String, Object> map = new HashMap<>();
        HrmQueryParam queryParam = new HrmQueryParam();
        // For an external user this narrows the query to the external contacts whose source is
        // that user. paramUser is null here, which setFilterId never reads.
        this.setFilterId(params, queryParam, null);
        queryParam.setKeywords(Util.null2String(params.get("searchValue")).trim());
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();

        queryParam.setCurrentUser(currentUser);
        queryParam.setNeedFillTop(true);
        queryParam.setParams(params);
        queryParam.setContainsNoneAccount(true);
        // true, so the noAccount flag is honoured for autocomplete, unlike the loaders that go
        // through loadparams.
        String sqlWhere = getFilterSqlStr(params, true);
        if (StringUtils.isNotBlank(sqlWhere)) {
            queryParam.getCustomSqlList().add(sqlWhere);
        }
        List<SimpleEmployee> users = hrmCommonResourceBrowserNewService.autoCompleteQuery(currentTenantKey, currentUser, queryParam, new HrmResourceBrowserAutoCompleteParam());
        hrmEmployeeBrowserUtil.fillAvatarInfo(0, currentTenantKey, currentUser, users);
        List<BrowserData> browserDataList = hrmEmployeeBrowserUtil.buildBrowserDataList(users, new HrmBrowserBuildDataDto());
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, browserDataList);
        return map;
    }


    /**
     * Feeds the left panel. cmd "teams" returns the department tree and "channel" returns a paged
     * channel list; any other cmd returns an empty map.
     */
    @Override
    public Map<String, Object> getBrowserLeftData(Map<String, Object> params) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        // A fresh query param is used, with only the current user set, so target id and page
        // settings are whatever HrmQueryParam starts with rather than request values.
        HrmQueryParam queryParam = new HrmQueryParam();
        if (null != queryParam) {
            queryParam.setCurrentUser(HrmContextUtil.getCurrentUser());
        }
        if ("teams".equals(params.get("cmd"))) {
            Long targetId = queryParam.getTargetId();
            List<HrmCommonSimpleTreeNode> treeNodes = hrmCommonDepartmentService.departmentTree(queryParam, HrmContextUtil.getCurrentTenantKey());
            // When a target id is present, the first node returned is dropped from the list.
            if (targetId != null && treeNodes.size() > 0) {
                treeNodes.remove(0);
            }
            // Copies each simple tree node into a TreeNode; a node is a leaf when it reports no
            // sub nodes.
            List<TreeNode> orgTreeNodes = new ArrayList<>();
            for (int i = 0; i < treeNodes.size(); i++) {
                TreeNode treeNode = new TreeNode();
                treeNode.setId(treeNodes.get(i).getId());
                treeNode.setContent(treeNodes.get(i).getName());
                treeNode.setIsLeaf(!treeNodes.get(i).isHasSubs());
                treeNode.setRank(treeNodes.get(i).getRank());
                treeNode.setParentId(treeNodes.get(i).getParentId());
                orgTreeNodes.add(treeNode);
            }
            // Without a target, the first node becomes the root and every other node becomes its
            // direct child. For example, nodes [A, B, C] become [A] with children [B, C], whatever
            // their own parent ids are.
            if (targetId == null && orgTreeNodes.size() > 0) {
                TreeNode root = null;
                List<TreeNode> childTreeNode = new ArrayList<>();
                for (int i = 0; i < orgTreeNodes.size(); i++) {
                    if (i == 0) {
                        root = orgTreeNodes.get(0);
                    } else {
                        childTreeNode.add(orgTreeNodes.get(i));
                    }
                }
                root.setChildren(childTreeNode);
                orgTreeNodes = new ArrayList<>();
                orgTreeNodes.add(root);
            }
            map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, orgTreeNodes);
            map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
        } else if ("channel".equals(params.get("cmd"))) {
            // The page number and size come from the bare query param.
            Page<SimpleChannel> page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
            hrmCommonChannelService.pageQuery(queryParam, HrmContextUtil.getCurrentTenantKey(), page);
            List<Map<String, Object>> list1 = page.getResult().stream().map(simpleChannel -> {
                Map<String, Object> d = new HashMap<>();
                d.put("id", simpleChannel.getId());
                d.put("name", simpleChannel.getName());
                d.put("content", simpleChannel.getName());
                d.put("type", "channel");
                d.put("avatar", AvatarTransferUtil.transfer(simpleChannel));
                // Channels are never marked as leaves, so each one can be expanded in the panel.
                d.put("isLeaf", false);
                return d;
            }).collect(Collectors.toList());
            map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list1);
            map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        }

        return map;
    }

    /**
     * Dispatches on "cmd". "teams", "channel", "department" and the four relation names match
     * case-sensitively; "all", "mySubordinate", "external" and "mult-type" ignore case. For
     * example, "myfollow" goes to loadOthersUsers and "ALL" goes to loadAll. An unknown or missing
     * cmd returns an empty map.
     */
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        String cmd = Util.null2String(params.get("cmd"));
        if ("teams".equals(cmd)) {
            return this.loadTeams(params);
        } else if ("channel".equals(cmd)) {
            return this.loadchannel(params);
        } else if (Arrays.asList("directSubordinate", "indirectSubordinate", "myfollow", "recently").contains(cmd)) {
            return this.loadOthersUsers(params, cmd);
        } else if ("department".equals(cmd)) {
            return this.loadDepartment(params);
        } else if ("all".equalsIgnoreCase(cmd)) {
            return this.loadAll(params);
        } else if ("mySubordinate".equalsIgnoreCase(cmd)) {
            return this.loadMySubordinate(params);
        } else if ("external".equalsIgnoreCase(cmd)) {
            return this.loadEmployeeExternal(params);
        } else if ("mult-type".equalsIgnoreCase(cmd)) {
            return this.loadMutType(params);
        }
        return new HashMap<>();
    }

    /**
     * Turns the request map into the HrmQueryParam that most loaders share. It carries keywords,
     * the current user, a template paramUser (status, pinyin index, department, name), filter SQL,
     * target id, paging and virtual id. containsSub is always true here.
     */
    private HrmQueryParam loadparams(Map<String, Object> params) {
        HrmQueryParam queryParam = new HrmQueryParam();
        queryParam.setKeywords(Util.null2String(params.get("keywords")));
        queryParam.setContainsSub(true);
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        queryParam.setCurrentUser(currentUser);
        SimpleEmployee paramUser = new SimpleEmployee();

        // showNoAccount switches the template user to unavailable and allows unavailable
        // employees; otherwise only the normal status is requested.
        if (Boolean.TRUE.equals(params.get("showNoAccount"))) {
            paramUser.setStatus(UserStatus.unavailable);
            queryParam.setContainUnavailable(true);
        } else {
            paramUser.setStatus(UserStatus.normal);
        }
        paramUser.setIndex(Util.null2String(params.get("indexKey")));

        // false, so only the noActive filter can apply on this path.
        String sqlWhere = getFilterSqlStr(params, false);
        if (StringUtils.isNotBlank(sqlWhere)) {
            queryParam.getCustomSqlList().add(sqlWhere);
        }

        // Range ids for external users are set first; setFilterSql then appends the secret and
        // country filters to both saFilterSql and the custom SQL list.
        setFilterId(params, queryParam, paramUser);
        setFilterSql(params, queryParam);

        // A non-empty quickSearchDatas.keywords overrides the plain "keywords" value and is also
        // set as the template user's name.
        if (params.get("quickSearchDatas") != null) {
            Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
            if (Util.null2String(quickSearchDatas.get("keywords")).length() > 0) {
                paramUser.setUsername(Util.null2String(quickSearchDatas.get("keywords")));
                queryParam.setKeywords(Util.null2String(quickSearchDatas.get("keywords")));
            }
        }
        // leftTreeSelectedId restricts the template user to that department. Long.parseLong throws
        // NumberFormatException on a non-numeric id.
        if (Util.null2String(params.get("leftTreeSelectedId")).length() > 0) {
            SimpleDepartment department = new SimpleDepartment();
            department.setId(Long.parseLong(Util.null2String(params.get("leftTreeSelectedId"))));
            paramUser.setDepartment(department);
        }
        queryParam.setParamUser(paramUser);
        Long tarentId = null;
        // A present but non-numeric targetId also throws NumberFormatException; an absent one
        // leaves the target null.
        if (params.get("targetId") != null) {
            tarentId = Long.parseLong(Util.null2String(params.get("targetId")));
        }
        queryParam.setTargetId(tarentId);
        queryParam.setPageNo(Util.getIntValue(Util.null2String(params.get("current"))));
        queryParam.setPageSize(Util.getIntValue(Util.null2String(params.get("pageSize"))));
        // A missing companyId falls back to 1 and becomes the virtual id that the virtual-org
        // queries filter on.
        Long companyId = Util.getLongValue(params.get("companyId"), 1L);
        queryParam.setVirtualId(companyId);
        return queryParam;
    }

    /**
     * 返回的是双值，一个原始值，一个是显示值
     *
     * @param list
     * @param page
     * @param datatype
     * @return
     */
    private Map<String, Object> dualResultExtend(List list, Page page, String datatype) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("total", 0);
        map.put("pageSize", page.getPageSize());
        map.put("current", page.getPageNo());
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, datatype);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        HrmCommonBrowserUtil.initEmployeeExtend(map);
        return map;
    }


    /**
     * Takes a MyBatis-Plus page. A null page leaves out pageSize and current. The template comes
     * from initNameDepartmentPositionTemplate rather than from the tenant's enabled fields.
     */
    private Map<String, Object> dualResult4LoadOtherUser(List list, com.baomidou.mybatisplus.extension.plugins.pagination.Page<SimpleEmployee> page, String datatype) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("total", 0);
        if (page != null) {
            map.put("pageSize", page.getSize());
            map.put("current", page.getCurrent());
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, datatype);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        //本人或者上下级的模版
        HrmCommonBrowserUtil.initNameDepartmentPositionTemplate(map);
        return map;
    }


    /**
     * 返回的是双值，一个原始值，一个是显示值
     *
     * @param list
     * @param page
     * @param datatype
     * @return
     */
    private Map<String, Object> dualResult(List list, Page page, String datatype) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("total", 0);
        if (page != null) {
            map.put("pageSize", page.getPageSize());
            map.put("current", page.getPageNo());
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, datatype);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        //人员结果Template
        List<String> dataKeys = this.getDataKeys();
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(dataKeys));

        return map;
    }

    /**
     * Overload for callers that hold paging as numbers. pageSize and current are added only when
     * both are non-null.
     */
    private Map<String, Object> dualResult(List list, Integer pageSize, Integer current, String datatype) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("total", 0);
        if (pageSize != null && current != null) {
            map.put("pageSize", pageSize);
            map.put("current", current);
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, datatype);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        //人员结果Template
        List<String> dataKeys = this.getDataKeys();
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(dataKeys));

        return map;
    }


    /**
     * Builds one row per org. The id becomes a String, the name fills name, content and
     * contentDesc, and type is whatever the caller passes ("subcompany" or "department").
     */
    private List<Map<String, Object>> dualHrmDepartment(List<HrmDepartment> departments, String type) {
        return departments.stream().map(hrmDepartment -> {
            Map<String, Object> d = new HashMap<>();
            d.put("id", String.valueOf(hrmDepartment.getId()));
            d.put("name", hrmDepartment.getName());
            d.put("content", hrmDepartment.getName());
            d.put("contentDesc", hrmDepartment.getName());
            d.put("type", type);
            d.put("icon", HrmCommonIconUtil.findIcronFromDepartment(hrmDepartment));
            return d;
        }).collect(Collectors.toList());
    }

    /**
     * A null list gives an empty list. isLeaf is set only when a member set is given: a channel is
     * a leaf when it has no members. For example, with set {5}, channel 5 gets isLeaf false and
     * channel 7 gets isLeaf true; with a null set the key is left out.
     */
    private List<Map<String, Object>> dualSimpleChannel(List<SimpleChannel> simpleChannels, Set<Long> hasEmpChannelSet) {

        if (simpleChannels == null) {
            return new ArrayList<>();
        }
        return simpleChannels.stream().map(s -> {
            Map<String, Object> d = new HashMap<>();
            d.put("id", String.valueOf(s.getId()));
            d.put("name", s.getName());
            d.put("content", s.getName());
            d.put("contentDesc", s.getName());
            d.put("type", "channel");
            d.put("avatar", AvatarTransferUtil.transfer(s));
            if (hasEmpChannelSet != null) {
                d.put("isLeaf", !hasEmpChannelSet.contains(s.getId()));
            }
            return d;
        }).collect(Collectors.toList());
    }

    /**
     * Same row shape for HrmChannel, except the avatar is built locally from the channel's head
     * image.
     */
    private List<Map<String, Object>> dualChannel(List<HrmChannel> simpleChannels) {
        return simpleChannels.stream().map(s -> {
            Map<String, Object> d = new HashMap<>();
            d.put("id", String.valueOf(s.getId()));
            d.put("name", s.getName());
            d.put("content", s.getName());
            d.put("type", "channel");
            d.put("avatar", this.initAvatar(s));
            return d;
        }).collect(Collectors.toList());
    }

    /**
     * The head image value is parsed as a long into P3 and the avatar is flagged as a group, so
     * the client draws a group avatar with the channel name.
     */
    private HrmAvatarInfos initAvatar(HrmChannel channel) {
        HrmAvatarInfos avatarInfos = new HrmAvatarInfos();
        avatarInfos.setP3(Util.getLongValue(channel.getHeadImg()));
        avatarInfos.setName(channel.getName());
        avatarInfos.setIsGroup(true);
        return avatarInfos;
    }

    private List<BrowserData> dualEmployee(List<SimpleEmployee> employees) {
        return this.dualEmployee(employees, false);
    }

    /**
     * With extemal set, each row is marked external "1". Internal-type employees also get their
     * tenant's name as team through one RPC call each. A failed lookup is logged and that row is
     * still returned, without a team.
     */
    private List<BrowserData> dualEmployee(List<SimpleEmployee> employees, boolean extemal) {
        return employees.stream().map(s -> {
            BrowserData data = new BrowserData();
            data.setId(String.valueOf(s.getId()));
            // Optional keeps a missing position or department as a null field instead of throwing.
            data.setPosition(Optional.ofNullable(s.getPosition()).map(p -> p.getName()).orElse(null));
            data.setDepartment(Optional.ofNullable(s.getDepartment()).map(d -> d.getName()).orElse(null));
            data.setName(s.getName());
            data.setContent(s.getName());
            data.setContentDesc(HrmCommonBrowserUtil.getContentDesc(s));
            data.setType("resource");
            data.setAvatar(AvatarTransferUtil.transferBySimpleEmployee(s));
            if (extemal) {
                data.setExternal("1");
                if (EmployeeType.inside.equals(s.getType())) {
                    try {
                        TenantImpl tenant = tenantHttpInvokerService.findTenant(s.getTenantKey());
                        data.setTeam(tenant.getTenantName());
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                    }
                }
            }
            return data;
        }).collect(Collectors.toList());
    }


    /**
     * The subSelected value picks the relation tab, and a blank value defaults to
     * directSubordinate. The data comes from loadOthersUsers, with a subordinateData list added
     * that offers both subordinate tabs under localized labels.
     */
    private Map<String, Object> loadMySubordinate(Map<String, Object> params) {
        //两种情况，有subSelected，就说明是重新点击的
        //如果没有，则默认直接下属
        String subSelected = Util.null2String(params.get("subSelected"));
        Long companyId = HrmBrowserUtil.findVirtualId(params);
        if (StringUtils.isBlank(subSelected)) {
            subSelected = HrmCommonTabType.directSubordinate.name();
        }
        // The caller's map is changed here: "cmd" is overwritten with the chosen tab name before
        // the load.
        params.put("cmd", subSelected);
        Map<String, Object> map = this.loadOthersUsers(params, subSelected);
        map.put("subordinateData", Arrays.asList(HrmCommonTabType.directSubordinate, HrmCommonTabType.indirectSubordinate).stream()
                .map(h -> HrmCommonContent.build(h.name(), SystemEnv.getHtmlLabelName(h.getLabel().getLabel(),
                        h.getLabel().getDefname()))).collect(Collectors.toList()));
        return map;
    }

    /**
     * Lists the current user's external contacts, filtered by the loadparams keywords and pinyin
     * index. Rows are built with the external flag and wrapped by dualResultExtend.
     */
    private Map<String, Object> loadEmployeeExternal(Map<String, Object> params) {

        HrmQueryParam queryParam = this.loadparams(params);
        Page<SimpleEmployee> page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        HrmCommonSearchConditions conditions = new HrmCommonSearchConditions();
        conditions.setUsername(queryParam.getKeywords());
        String index = Optional.ofNullable(queryParam.getParamUser()).map(s -> s.getIndex()).orElse(null);
        conditions.setIndex(index);
        hrmCommonExternalEmployeeService.pageQueryMyExternalEmp(conditions, page);
        return this.dualResultExtend(this.dualEmployee(page.getResult(), true), page, "list");
    }

    /**
     * Returns one page of active, non-deleted orgs of one kind for the tenant. isSubcompanyQuery
     * chooses between subcompany and department. Filters applied: quick-search name in the current
     * language, virtual id, configured filter data, and name conditions from the form. Ordering:
     * optional tree order, then display order, then id.
     */
    private List<HrmDepartment> pageOrgMore(Map<String, Object> params, boolean isSubcompanyQuery, int current, int pagesize, String tenantKey) {
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        Long currentEmployeeId = currentUser.getId();
        // External users never see org data; the supplier only decides the empty list type.
        if (HrmExternalUtil.isExternal(currentUser)) {
            return HrmExternalUtil.queryNoDataByExternal(ArrayList::new);
        }

        HrmCommonDepartmentPlusService service = I18nContextUtil.getBean(HrmCommonDepartmentPlusService.class);
        QueryWrapper<HrmDepartment> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(HrmDepartment::getTenantKey, tenantKey)
                .eq(HrmDepartment::getIsDelete, false)
                .eq(HrmDepartment::isStatus, true);
        if (isSubcompanyQuery) {
            queryWrapper.lambda().eq(HrmDepartment::getType, TreeNodeTypeEnums.subcompany.name());
        } else {
            queryWrapper.lambda().eq(HrmDepartment::getType, TreeNodeTypeEnums.department.name());
        }
        // Only form conditions whose id is "name" are kept, and a missing form gives an empty list
        // instead of null.
        List<HrmSimpleCondition> conditions = this.loadCondition(params);
        List<HrmSimpleCondition> simpleConditions = conditions == null ? new ArrayList<>()
                : conditions.stream().filter(s -> "name".equalsIgnoreCase(s.getId())).collect(Collectors.toList());
        String quick = this.loadQuickSearchDatas(params);
        // type stays "and", so the conditions inside the group are joined with AND.
        String type = "and";
        int langId = I18nLanguageUtil.getLangId();
        if (StringUtils.isNotEmpty(quick)) {
            queryWrapper.lambda().apply(HrmI18nUtil.buildDepartmentNameSql(quick, null,
                    langId, tenantKey, ""));
        }
        // Without a virtual id condition in the request, only orgs of virtual id 1 are returned.
        if (!HrmBrowserUtil.hasVirtualIdCondition(params)) {
            queryWrapper.lambda().eq(HrmDepartment::getVirtualid, 1L);
        }
        // Filter data configs are built for virtual id 1 and the current employee, then turned
        // into SQL for the "department" target and applied as a raw fragment.
        List<HrmBrowserFilterDataConfig> formDataConfigs = HrmBrowserFilterDataUtil.buildBrowerFilterDataConfig(params, 1L, tenantKey, currentEmployeeId);
        String sqlwhere = HrmBrowserFilterDataUtil.buildSqlwhere(formDataConfigs, "department");
        if (StringUtils.isNotBlank(sqlwhere)) {
            queryWrapper.apply(sqlwhere);
        }
        if (CollectionUtils.isNotEmpty(simpleConditions)) {
            // All form conditions are placed inside one AND(...) group, so they cannot widen the
            // base tenant, status and type filters.
            queryWrapper.and(t -> {
                for (int i = 0; i < simpleConditions.size(); i++) {
                    HrmSimpleCondition simpleCondition = simpleConditions.get(i);
                    String id = simpleCondition.getId();
                    String operate = simpleCondition.getOperate();
                    Object value = simpleCondition.getValue();
                    boolean arrayValue = simpleCondition.isArrayValue();
                    // A subcompany condition compares org ids. For a department query, the chosen
                    // subcompany ids are replaced by all their child departments, plus -1 so the
                    // IN list is never empty. For example, [10] with children 11 and 12 becomes
                    // [11, 12, -1].
                    if ("subcompany".equalsIgnoreCase(id)) {
                        id = "id";
                        //如果查的是部门时，这时分部里面有值
                        if (!isSubcompanyQuery) {
                            List<HrmDepartmentComInfo> infos = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition().setTenantKey(tenantKey).setIds((List<Long>) value).setQueryType(HrmOrgRelationQueryType.org_all_child_department));
                            List<Long> idLists = infos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
                            idLists.add(-1L);
                            value = idLists;
                        }
                    } else if ("name".equalsIgnoreCase(id)) {
                        //名称
                        id = "name";
                    } else if ("department".equalsIgnoreCase(id)) {
                        //部门
                        id = "id";
                    } else if ("virtualid".equalsIgnoreCase(id)) {
                        //虚拟组织
                        id = "virtualid";
                    }
                    if (i > 0 && "or".equals(type)) {
                        t.or();
                    }
                    // For list values, eq becomes IN and neq becomes NOT IN. For single values, eq
                    // becomes =, "in" becomes LIKE and neq becomes <>. Any other operator adds
                    // nothing.
                    if (arrayValue) {

                        if ("eq".equalsIgnoreCase(operate)) {
                            t.in(id, (List) value);
                        } else if ("neq".equalsIgnoreCase(operate)) {
                            t.notIn(id, (List) value);
                        }
                    } else {

                        if ("eq".equalsIgnoreCase(operate)) {
                            t.eq(id, value);
                        } else if ("in".equalsIgnoreCase(operate)) {
                            t.like(id, value);
                        } else if ("neq".equalsIgnoreCase(operate)) {
                            t.ne(id, value);
                        }
                    }

                }
            });
        }
        HrmConfigSetCache hrmConfigSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);
        // Orgs are sorted by tree order when the tenant has it enabled, then by display order in
        // the tenant's direction, then by id, so rows with equal sort values page the same way
        // each time.
        if (hrmConfigSetCache.openUpdateOrgTreeOrder(tenantKey)) {
            queryWrapper.lambda().orderByAsc(HrmDepartment::getOrgTreeOrder);
        }

        boolean orgTreeDescOrder = hrmConfigSetCache.orgTreeDescOrder(tenantKey);
        if (orgTreeDescOrder) {
            queryWrapper.lambda().orderByDesc(HrmDepartment::getDisporder);
        } else {
            queryWrapper.lambda().orderByAsc(HrmDepartment::getDisporder);
        }

        queryWrapper.lambda().orderByAsc(HrmDepartment::getId);
        com.baomidou.mybatisplus.extension.plugins.pagination.Page<HrmDepartment> page = service.page(new com.baomidou.mybatisplus.extension.plugins.pagination.Page(current, pagesize), queryWrapper);
        // If the page that comes back reports a lower current number than the one requested, the
        // request is past the last page, and an empty list is returned instead of repeating
        // earlier records.
        if (page.getCurrent() < current) {
            return Collections.EMPTY_LIST;
        }
        // Names are localized after paging, so only the returned records are translated.
        HrmI18nUtil.batchCovertOrgNameByBean(page.getRecords(), langId, tenantKey);
        return page.getRecords();
    }

    /**
     * Picks the search text: quickSearchDatas.name if it is non-blank, otherwise
     * quickSearchDatas.keywords; without quickSearchDatas, the top-level "searchValue".
     */
    private String loadQuickSearchDatas(Map<String, Object> params) {
        Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
        if (quickSearchDatas != null) {
            String name = Util.null2String(quickSearchDatas.get("name"));
            if (StringUtils.isNotBlank(name)) {
                return name;
            }
            String keywords = Util.null2String(quickSearchDatas.get("keywords"));
            return keywords;
        }

        return Util.null2String(params.get("searchValue"));
    }

    /**
     * Returns one page of internal, normal-status employees of the tenant that are not permanently
     * deleted. Filters are layered in this order: noActive, keyword, app-detach visibility, an
     * optional condition bean, findSqlwhere, then form conditions. Results are ordered by LOGOGRAM
     * then id, and names are localized for the current language.
     */
    private List<HrmEmployee> pageResourceMore(Map<String, Object> params, int current, int pageSize, String tenantKey) {
        String sqlwhere = findSqlwhere(params);
        String type = "and";
        List<HrmSimpleCondition> simpleConditions = this.loadCondition(params);
        HrmCommonEmployeePlusService service = I18nContextUtil.getBean(HrmCommonEmployeePlusService.class);
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        QueryWrapper<HrmEmployee> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(HrmEmployee::isPermanentlyDelete, 0)
                .eq(HrmEmployee::getType, EmployeeType.inside.name())
                .eq(HrmEmployee::getStatus, UserStatus.normal.name())
                .eq(HrmEmployee::getTenantKey, tenantKey);
        // noActive keeps only employees whose login status is normal.
        boolean noActive = HrmBrowserUtil.noActive(params);
        if (noActive) {
            queryWrapper.lambda().eq(HrmEmployee::getLoginStatus, UserStatus.normal.name());
        }

        int langId = I18nLanguageUtil.getLangId();
        String keywords = this.loadQuickSearchDatas(params);
        if (StringUtils.isNotEmpty(keywords)) {
            // The keyword matches the localized name, pinyin or logogram. The three ORs are
            // wrapped in their own AND group so they cannot loosen the other filters.
            queryWrapper.lambda().and(t -> t.apply(HrmI18nUtil.buildResourceNameSql(keywords, null, langId, tenantKey, ""))
                    .or().like(HrmEmployee::getPinyin, keywords)
                    .or().like(HrmEmployee::getLogogram, keywords));
        }

        //外部联系人的处理
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        // Unlike pageResourceAll, this app-detach condition also enables friend viewing with the
        // infoSearch supply type.
        String appDetchSql = (hrmCommonAppDetachHandler.buildEmpSqlwhere(new HrmAppDetachCondition().setEmployeeId(employeeId)
                .setTenantKey(tenantKey).setAlias("employee").setFieldName("id").setViewFriend(true).setFriendSupplyType(HrmFriendSupplyType.infoSearch.name())));
        if (StringUtils.isNotBlank(appDetchSql)) {
            queryWrapper.apply(appDetchSql);
        }
        //自定义的处理
        HrmEmpConditionHandler conditionHandler = HrmContextUtil.getBeanIfNUll(
                Util.null2String(params.get("conditionBeanName")),
                null);
        if (conditionHandler != null) {
            HrmBrowserCondtionResult conditionResult = conditionHandler.genSqlwhere(params, tenantKey, "employee");
            if (conditionResult != null) {
                queryWrapper.apply(conditionResult.getSqlwhere());
            }
        }
        if (StringUtils.isNotBlank(sqlwhere)) {
            queryWrapper.apply(sqlwhere);
        }
        if (CollectionUtils.isNotEmpty(simpleConditions)) {
            queryWrapper.and(t -> {

                boolean isCondition = false;
                for (int i = 0; i < simpleConditions.size(); i++) {
                    HrmSimpleCondition simpleCondition = simpleConditions.get(i);
                    String id = simpleCondition.getId();
                    String operate = simpleCondition.getOperate();
                    Object value = simpleCondition.getValue();
                    boolean arrayValue = simpleCondition.isArrayValue();

                    // Maps condition ids to employee columns: name becomes username,
                    // personnelStatus becomes personnel_status, and department stays department. A
                    // subcompany condition is replaced by all child department ids plus -1 and
                    // compared as department.
                    if ("name".equalsIgnoreCase(id)) {
                        //名称
                        id = "username";
                    } else if ("personnelStatus".equalsIgnoreCase(id)) {
                        id = "personnel_status";
                    } else if ("subcompany".equalsIgnoreCase(id)) {
                        List<HrmDepartmentComInfo> infos = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition().setTenantKey(tenantKey).setIds((List<Long>) value).setQueryType(HrmOrgRelationQueryType.org_all_child_department));
                        List<Long> idLists = infos.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
                        idLists.add(-1L);
                        value = idLists;
                        id = "department";
                    } else if ("department".equalsIgnoreCase(id)) {
                        //部门
                        id = "department";
                    } else if ("virtualid".equalsIgnoreCase(id)) {
                        //虚拟组织
                        Long virtualIdValue = Util.getLongValue(value, 1L);
                        if (HrmCommonUtil.isVirtual(virtualIdValue)) {
                            t.lambda().apply(" id in (select employeeid  from " + HrmMultiDataBaseUtil.formPublicSchemaTable("employee_virtual") + " where delete_type=0 and virtual_id in ({0})) ", virtualIdValue);
                            if (i > 0 && "or".equals(type)) {
                                t.or();
                            }
                        }
                        continue;
                    }
                    if (i > 0 && "or".equals(type)) {
                        t.or();
                    }
                    if (arrayValue) {

                        if ("eq".equalsIgnoreCase(operate)) {
                            t.in(id, (List) value);
                        } else if ("neq".equalsIgnoreCase(operate)) {
                            t.notIn(id, (List) value);
                        }
                    } else {

                        if ("eq".equalsIgnoreCase(operate)) {
                            t.eq(id, value);
                        } else if ("in".equalsIgnoreCase(operate)) {
                            t.like(id, value);
                        } else if ("neq".equalsIgnoreCase(operate)) {
                            t.ne(id, value);
                        }
                    }

                }
            });
        }
        // LOGOGRAM then id gives a stable alphabetical order for paging.
        queryWrapper.orderByAsc("LOGOGRAM", "id");
        com.baomidou.mybatisplus.extension.plugins.pagination.Page<HrmEmployee> page = new com.baomidou.mybatisplus.extension.plugins.pagination.Page(current, pageSize);
        service.page(page, queryWrapper);
        HrmCommonUtil.checkMybatisPLusPageBug(page, current);
        HrmI18nUtil.batchCovertEmployeeNameByBean(page.getRecords(), langId, tenantKey);
        return page.getRecords();
    }


    /**
     * Returns one page of employees for the index list through an HrmOrgEmpCondition. It combines
     * the name search, findSqlwhere, app-detach and custom-bean SQL, the internal type, one
     * virtual id, pinyin ordering and the account and login flags. Unlike pageResourceMore, no
     * friend-viewing options are set.
     */
    private List<HrmEmployee> pageResourceAll(Map<String, Object> params, int current, int pageSize,
                                              String tenantKey) {
        String sqlwhere = this.findSqlwhere(params);
        Long companyId = HrmBrowserUtil.findVirtualId(params);
        boolean showAccount = HrmBrowserUtil.showAccount(params);
        boolean noActive = HrmBrowserUtil.noActive(params);
        boolean noAccount = HrmBrowserUtil.noAccount(params);
        String index = HrmBrowserUtil.findIndexes(params);

        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        String appDetchSql = hrmCommonAppDetachHandler.buildEmpSqlwhere(new HrmAppDetachCondition().setTenantKey(tenantKey)
                .setEmployeeId(currentUser.getEmployeeId()).setAlias("employee").setFieldName("id"));
        String customConditionSql = null;
        HrmEmpConditionHandler conditionHandler = HrmContextUtil.getBeanIfNUll(
                Util.null2String(params.get("conditionBeanName")),
                null);
        if (conditionHandler != null) {
            HrmBrowserCondtionResult conditionResult = conditionHandler.genSqlwhere(params, tenantKey, "employee");
            if (conditionResult != null) {
                customConditionSql = conditionResult.getSqlwhere();
            }
        }
        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition().setNameLikeList(Arrays.asList(loadQuickSearchDatas(params))).setTenantKey(tenantKey)
                .setSqlwhere(HrmSqlUtil.wrapperSqlwhere(Lists.newArrayList(sqlwhere, appDetchSql, customConditionSql))).setTypeList(Lists.newArrayList(EmployeeType.inside.name())).setVirtualIds(Arrays.asList(companyId))
                .setOrderList(Arrays.asList(new HrmCommonOrder().setName("pinyin")));
        // showAccount widens the user statuses to both unavailable and normal.
        if (showAccount) {
            hrmOrgEmpCondition.setUserStatusList(Arrays.asList(UserStatus.unavailable, UserStatus.normal));
        }
        if (noActive) {
            hrmOrgEmpCondition.setLoginStatusList(Lists.newArrayList(UserStatus.normal.name()));
        }
        if (noAccount) {
            hrmOrgEmpCondition.setNoAccount(true);
        }
        if (StringUtils.isNotBlank(index)) {
            hrmOrgEmpCondition.setIndex(index);
        }
        HrmCommonEmployeeService employeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        com.baomidou.mybatisplus.extension.plugins.pagination.Page<HrmEmployee> page = employeeService.pageEmpsByCondtion(hrmOrgEmpCondition, current, pageSize);
        return page.getRecords();
    }


    /**
     * tenant setting channelsContainIm decides whether IM chats are listed together with private
     * and public channels or left out. Names are localized after paging.
     */
    private List<SimpleChannel> pageChannelMore(Map<String, Object> params, int current, int pageSize, String tenantKey) {
        String keywords = this.loadQuickSearchDatas(params);
        //全部群组，包含im的群组
        boolean queryAll = hrmConfigSetCache.channelsContainIm(tenantKey);
        int langId = I18nLanguageUtil.getLangId();

        com.baomidou.mybatisplus.extension.plugins.pagination.Page<SimpleChannel> page = new com.baomidou.mybatisplus.extension.plugins.pagination.Page(current, pageSize);
        if (queryAll) {
            //私有群组，公开群组，im群组一起的。
            queryChannelAndChat(page, keywords, page);
        } else {
            //只查询私有群组，和公开群组。im群的不查询
            page=hrmCommonChannelService.browserPageQuery(keywords, null, page);
        }
        HrmCommonUtil.checkMybatisPLusPageBug(page, current);
        HrmI18nUtil.batchCovertChannelNameByBean(page.getRecords(), langId, tenantKey);
        return page.getRecords();
    }

    /**
     * Builds a localized name condition for each of the three channel aliases (c, chat, cc) and
     * runs one combined query for the current user. It then copies the records, and the current
     * page and total of the source page, onto channelsPage.
     */
    private void queryChannelAndChat(com.baomidou.mybatisplus.extension.plugins.pagination.Page<SimpleChannel> channelsPage, String keywords, com.baomidou.mybatisplus.extension.plugins.pagination.Page page) {
        String currentTenantKey = TenantRpcContext.getCurrentTenantKey();
        Long employeeId = TenantRpcContext.getEmployeeIdLong();
        String privateSqlwhere = HrmI18nUtil.buildChannelNameSql(keywords, I18nLanguageUtil.getLangId(), currentTenantKey, "c");
        String chatSqlwhere = HrmI18nUtil.buildChannelNameSql(keywords, I18nLanguageUtil.getLangId(), currentTenantKey, "chat");
        String publicSqlwhere = HrmI18nUtil.buildChannelNameSql(keywords, I18nLanguageUtil.getLangId(), currentTenantKey, "cc");
        HrmPage<SimpleChannel> dataPage = hrmCommonChannelService.queryByCondition(new HrmChannelCondition().setPrivateSqlwhere(privateSqlwhere)
                        .setChatSqlwhere(chatSqlwhere).setPublicSqlwhere(publicSqlwhere)
                        .setUserId(employeeId).setTenantKey(currentTenantKey)
                , page);
        channelsPage.setRecords(dataPage.getRecords());
        channelsPage.setCurrent(page.getCurrent());
        channelsPage.setTotal(page.getTotal());
    }

    /**
     * Returns the first pinyin letters of the employees that match the search, as DISTINCT values,
     * to build the letter index. The virtual id, the same SQL filters and app-detach visibility
     * apply.
     */
    private List<String> listPinyin(Map<String, Object> params, String tenantKey, boolean externalLogin) {
        String sqlwhere = findSqlwhere(params);
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        Long virtualId = HrmBrowserUtil.findVirtualId(params);
        boolean noAccount = HrmBrowserUtil.findNoAccount(params);

        HrmDbDialectSqlServiceFactory sqlServiceFactory = I18nContextUtil.getBean(HrmDbDialectSqlServiceFactory.class);
        // substr("PINYIN", 1, 1) gives the first character in the database's own syntax. It is
        // aliased as PINYIN so it maps back onto HrmEmployee.pinyin; for example, "zhangsan"
        // yields "z".
        String substrPin = sqlServiceFactory.getInstance().substr("PINYIN", 1, 1);
        HrmCommonEmployeeService employeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);

        String searchData = this.loadQuickSearchDatas(params);
        String appDetchSql = (hrmCommonAppDetachHandler.buildEmpSqlwhere(new HrmAppDetachCondition()
                .setTenantKey(tenantKey).setEmployeeId(currentUser.getEmployeeId()).setAlias("employee").setFieldName("id")));

        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition().setNameLikeList(Arrays.asList(searchData)).setTenantKey(tenantKey).setVirtualIds(Arrays.asList(virtualId))
                .setSqlwhere(HrmSqlUtil.wrapperSqlwhere(sqlwhere, appDetchSql)).setReturnFieldList(Arrays.asList(" DISTINCT(" + substrPin + ") as PINYIN "));
        if (StringUtils.isNotBlank(searchData)) {
            hrmOrgEmpCondition.setNameLikeList(Arrays.asList(searchData));
        }
        // With the noAccount flag found, unavailable employees are counted as well as normal ones.
        if (noAccount) {
            hrmOrgEmpCondition.setUserStatusList(Arrays.asList(UserStatus.normal, UserStatus.unavailable));
        }
        List<HrmEmployee> list = employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.BEAN.name());
        // Null beans are dropped; blank or differently cased letters are left for loadAll to sort
        // and filter.
        return list.stream().filter(Objects::nonNull).map(s -> s.getPinyin()).collect(Collectors.toList());
    }

    /**
     * Serves the "more" request for one section of the multi-type result, chosen by multTypeKey.
     * Paging comes from loadparams. In model-only mode the key is ignored and the model employees
     * are returned with the resource template. An unknown key returns empty data.
     */
    private Map<String, Object> loadMutTypeMore(Map<String, Object> params, String multTypeKey) {
        HrmQueryParam queryParam = this.loadparams(params);
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        Map<String, Object> map = new HashMap<>();
        map.put("dataType", "list");
        List dataList = new ArrayList<>();
        HrmEmployeeTransProcessor employeeTransProcessor = I18nContextUtil.getBean(HrmEmployeeTransProcessor.class);
        boolean useModelData = useModelData(params);
        boolean onlyModelData = onlyModelData(params);
        if (useModelData && onlyModelData) {
            List<HrmEmployee> hrmEmployees = this.getModelData(params, queryParam.getPageNo(), queryParam.getPageSize());
            if (CollectionUtils.isNotEmpty(hrmEmployees)) {
                dataList = this.dualEmployee(hrmEmployees.stream().map(employeeTransProcessor::transToHrmSimployee).collect(Collectors.toList()));
            }
            List<String> dataKeys = this.getDataKeys();
            map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(dataKeys));
            map.put("data", dataList);
            return map;
        }
        // Each key maps to one pager and one row builder; a loader that returns nothing leaves the
        // data list empty.
        if ("subcompany".equalsIgnoreCase(multTypeKey)) {
            List<HrmDepartment> records = this.pageOrgMore(params, true, queryParam.getPageNo(), queryParam.getPageSize(), tenantKey);
            if (records.size() > 0) {
                dataList = this.dualHrmDepartment(records, "subcompany");
            }
        } else if ("dept".equalsIgnoreCase(multTypeKey)) {
            List<HrmDepartment> list = this.pageOrgMore(params, false, queryParam.getPageNo(), queryParam.getPageSize(), tenantKey);
            if (CollectionUtils.isNotEmpty(list)) {
                dataList = this.dualHrmDepartment(list, "department");
            }
        } else if ("resource".equalsIgnoreCase(multTypeKey)) {
            List<HrmEmployee> hrmEmployees = this.pageResourceMore(params, queryParam.getPageNo(), queryParam.getPageSize(), tenantKey);
            if (CollectionUtils.isNotEmpty(hrmEmployees)) {
                dataList = this.dualEmployee(hrmEmployees.stream().map(employeeTransProcessor::transToHrmSimployee).collect(Collectors.toList()));
            }
            // The resource template is added even when no employees match.
            List<String> dataKeys = this.getDataKeys();
            map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(dataKeys));
        } else if ("group".equalsIgnoreCase(multTypeKey)) {
            List<SimpleChannel> hrmChannels = this.pageChannelMore(params, queryParam.getPageNo(), queryParam.getPageSize(), tenantKey);
            if (CollectionUtils.isNotEmpty(hrmChannels)) {
                dataList = dualSimpleChannel(hrmChannels, null);
            }
        } else if ("external".equalsIgnoreCase(multTypeKey)) {
            List<SimpleEmployee> hrmEmployees = this.pageExtendMore(params, queryParam.getPageNo(), queryParam.getPageSize(), tenantKey);
            if (CollectionUtils.isNotEmpty(hrmEmployees)) {
                dataList = this.dualEmployee(hrmEmployees, true);
            }
        }
        map.put("data", dataList);
        return map;
    }

    /**
     * Combines the condition handler's employee SQL with the secret and country filters. For
     * example, "a", "b" and a blank third part give "a and b"; with no parts the result is "".
     */
    private String findSqlwhere(Map<String, Object> params) {
        String tenantKey = HrmContextUtil.getCurrentTenantKey();

        HrmBrowserConditionHandler handler = I18nContextUtil.getBean(HrmBrowserConditionHandler.class);
        HrmBrowserCondtionResult hrmBrowserCondtionResult = handler.genSqlwhere(params, HrmIntegrationDataType.employee);
        String sqlwhere = "";
        if (hrmBrowserCondtionResult != null) {
            sqlwhere = Util.null2String(hrmBrowserCondtionResult.getSqlwhere());
        }
        String secretFilterSql = hrmBrowserDataFilterUtil.getSecretFilterSql(params, tenantKey);
        String countryIdFilterSql = hrmBrowserDataFilterUtil.getCountryIdFilterSql(params, null, tenantKey);
        sqlwhere = appendSqlWhere(sqlwhere, secretFilterSql, countryIdFilterSql);

        return sqlwhere;
    }

    /**
     * 解析条件数据
     * @param params
     * @return
     */
    private List<HrmSimpleCondition> loadCondition(Map<String, Object> params) {

        Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
        if (formDatas == null) {
            return null;
        }
        List<HrmSimpleCondition> simpleConditions = new ArrayList<>();
        Arrays.stream(HrmCombinationConditionType.values()).forEach(h -> {
            String name = h.name();
            List<Map<String, Object>> list = formDatas.get(name);
            if (list != null) {
                list.forEach(m -> {
                    HrmSimpleCondition simpleCondition = HrmConditionLayoutUtil.loadSimpleCondition(m, name);
                    if (simpleCondition != null) {
                        simpleConditions.add(simpleCondition);
                    }
                });
            }
        });

        return simpleConditions;
    }


    /**
     * 从模型中获取的人员数据
     *
     * @param params
     * @param current
     * @param pageSize
     * @return
     */
    private List<HrmEmployee> getModelData(Map<String, Object> params, int current, int pageSize) {

        List<Long> ids = Lists.newArrayList();
        String tenantKey = TenantRpcContext.getCurrentTenantKey();
        String keywords = this.loadQuickSearchDatas(params);
        List<Long> employeeIds = getModelEmployeeIds(params, ids, (long) current, (long) pageSize, keywords);
        List<HrmEmployee> hrmEmployees = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(employeeIds)) {
            HrmCommonEmployeePlusService service = I18nContextUtil.getBean(HrmCommonEmployeePlusService.class);
            QueryWrapper<HrmEmployee> queryWrapper = new QueryWrapper<>();
            queryWrapper.lambda().eq(HrmEmployee::getTenantKey, tenantKey).in(HrmEmployee::getId, employeeIds);
            // Page 1 is requested because paging was already applied remotely; the local query
            // only limits the row count to pageSize.
            com.baomidou.mybatisplus.extension.plugins.pagination.Page<HrmEmployee> resultPage = service.page(new com.baomidou.mybatisplus.extension.plugins.pagination.Page(1, pageSize), queryWrapper);
            HrmI18nUtil.batchCovertEmployeeNameByBean(resultPage.getRecords(), I18nLanguageUtil.getLangId(), tenantKey);
            hrmEmployees = resultPage.getRecords();
        }
        return hrmEmployees;
    }

    /**
     * Builds the first view of the multi-type tab. With multTypeKey set, it returns that section's
     * "more" page. Otherwise it returns up to 3 items for each selected type, in the order of the
     * types list. In model-only mode only a resource section is returned, with a fixed template of
     * contentDesc, department and position.
     */
    private Map<String, Object> loadMutType(Map<String, Object> params) {
        HrmCommonConfigCondition configCondition = HrmCommonConfigParser.parse(params);
        String multTypeKey = Util.null2String(params.get("multTypeKey"));
        if (StringUtils.isNotBlank(multTypeKey)) {
            return this.loadMutTypeMore(params, multTypeKey);
        }
        String tenantKey = TenantRpcContext.getCurrentTenantKey();
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        boolean subcompanySupport = hrmConfigSetCache.isSubcompanySupport(tenantKey);
        List<String> types = HrmCombinationResourceBrowserUtil.findAndInitSelectTypes(configCondition, subcompanySupport);
        HrmEmployeeTransProcessor employeeTransProcessor = I18nContextUtil.getBean(HrmEmployeeTransProcessor.class);
        List<HrmCommonMultType> result = new ArrayList<>();
        boolean useModelData = useModelData(params);
        boolean onlyModelData = onlyModelData(params);
        if (useModelData && onlyModelData) {
            List<HrmEmployee> hrmEmployees = this.getModelData(params, 1, 3);
            HrmCommonMultType commonMultType = new HrmCommonMultType();
            commonMultType.setId("resource");
            commonMultType.setContent(SystemEnv.getHtmlLabelName(1869L, "人员"));
            List<String> dataKeys = new ArrayList<>();
            dataKeys.add("contentDesc");
            dataKeys.add("department");
            dataKeys.add("position");
            commonMultType.setTemplate(HrmCommonBrowserUtil.initResourceTemplate(dataKeys));
            List<BrowserData> dataList = this.dualEmployee(hrmEmployees.stream().map(employeeTransProcessor::transToHrmSimployee).collect(Collectors.toList()));
            commonMultType.setData(dataList);
            result.add(commonMultType);
            Map<String, Object> map = new HashMap<>();
            map.put("data", result);
            map.put("dataType", "mult-type");
            return map;
        }
        // For an external user, the types are filtered with a predicate that accepts only
        // "resource".
        if (HrmExternalUtil.isExternal(currentUser) && CollectionUtils.isNotEmpty(types)) {
            types = HrmStreamsUtil.filterToNonAndDictinct(types, given0 -> {
                return "resource".equalsIgnoreCase(given0);
            });
        }
        // Subcompany, department, group and external sections are added only when they have data.
        // The resource section is always added, even when empty.
        types.forEach(tp -> {
            if ("subcompany".equalsIgnoreCase(tp)) {
                HrmCommonMultType commonMultType = new HrmCommonMultType();
                commonMultType.setId(tp);
                commonMultType.setContent(SystemEnv.getHtmlLabelName(83881L, "分部"));
                List<HrmDepartment> records = this.pageOrgMore(params, true, 1, 3, tenantKey);
                if (records.size() > 0) {
                    List<Map<String, Object>> dataList = this.dualHrmDepartment(records, "subcompany");
                    commonMultType.setData(dataList);
                    result.add(commonMultType);
                }

            } else if ("dept".equalsIgnoreCase(tp)) {
                HrmCommonMultType commonMultType = new HrmCommonMultType();
                commonMultType.setId(tp);
                commonMultType.setContent(SystemEnv.getHtmlLabelName(1250L, "部门"));
                List<HrmDepartment> list = this.pageOrgMore(params, false, 1, 3, tenantKey);
                if (CollectionUtils.isNotEmpty(list)) {
                    List<Map<String, Object>> dataList = this.dualHrmDepartment(list, "department");
                    commonMultType.setData(dataList);
                    result.add(commonMultType);
                }
            } else if ("resource".equalsIgnoreCase(tp)) {

                // The first three employees; the template follows the tenant's enabled fields.
                List<HrmEmployee> hrmEmployees = this.pageResourceMore(params, 1, 3, tenantKey);

                HrmCommonMultType commonMultType = new HrmCommonMultType();
                commonMultType.setId(tp);
                commonMultType.setContent(SystemEnv.getHtmlLabelName(1869L, "人员"));
                List<String> dataKeys = this.getDataKeys();
                commonMultType.setTemplate(HrmCommonBrowserUtil.initResourceTemplate(dataKeys));

                List<SimpleEmployee> list = hrmEmployees.stream().map(employeeTransProcessor::transToHrmSimployee)
                    .collect(Collectors.toList());

                List<BrowserData> empList = hrmEmployeeBrowserUtil.buildBrowserDataList(list,
                    new HrmBrowserBuildDataDto());

                commonMultType.setData(empList);
                result.add(commonMultType);
            } else if ("group".equalsIgnoreCase(tp)) {
                HrmCommonMultType commonMultType = new HrmCommonMultType();
                commonMultType.setId(tp);
                commonMultType.setContent(SystemEnv.getHtmlLabelName(52266L, "群组"));
                List<SimpleChannel> hrmChannels = this.pageChannelMore(params, 1, 3, tenantKey);
                if (CollectionUtils.isNotEmpty(hrmChannels)) {
                    List<Map<String, Object>> dataList = dualSimpleChannel(hrmChannels, null);
                    commonMultType.setData(dataList);
                    result.add(commonMultType);
                }
            } else if ("external".equalsIgnoreCase(tp)) {
                HrmCommonMultType commonMultType = new HrmCommonMultType();
                commonMultType.setId(tp);
                commonMultType.setContent(SystemEnv.getHtmlLabelName(52295L, "外部联系人"));
                List<SimpleEmployee> hrmEmployees = this.pageExtendMore(params, 1, 3, tenantKey);
                if (CollectionUtils.isNotEmpty(hrmEmployees)) {
                    List<BrowserData> dataList = this.dualEmployee(hrmEmployees, true);
                    commonMultType.setData(dataList);
                    result.add(commonMultType);
                }
            }
        });

        Map<String, Object> map = new HashMap<>();
        map.put("data", result);
        map.put("dataType", "mult-type");
        return map;
    }

    /**
     * 我的外部联系人
     *
     * @param params
     * @param current
     * @param pageSize
     * @param tenantKey
     * @return
     */
    private List<SimpleEmployee> pageExtendMore(Map<String, Object> params, int current, int pageSize, String tenantKey) {
        String keywords = this.loadQuickSearchDatas(params);

        Page<SimpleEmployee> page = new Page<>(current, pageSize);
        HrmCommonSearchConditions conditions = new HrmCommonSearchConditions();
        conditions.setUsername(keywords);

        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        if (HrmExternalUtil.isExternal(currentUser)) {
            return HrmExternalUtil.queryNoDataByExternal(ArrayList::new);
        }
        List<SimpleEmployee> simpleEmployeeList = hrmCommonExternalEmployeeService.pageQueryMyExternalEmp(conditions, page);

        return simpleEmployeeList;
    }

    /**
     * Builds the employee wrapper for virtual-org paging. Membership is tested through the
     * employee_virtual table rather than the department column. isPinyin turns off the
     * first-letter filter.
     */
    private QueryWrapper<HrmEmployee> buildQueryWrapper(HrmQueryParam queryParam, String tenantKey, boolean isPinyin) {

        QueryWrapper<HrmEmployee> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(HrmEmployee::getTenantKey, queryParam.getTenantKey()).eq(HrmEmployee::isPermanentlyDelete, 0)
                .eq(HrmEmployee::getType, EmployeeType.inside.name());
        SimpleEmployee paramUser = queryParam.getParamUser();
        Long targetId = queryParam.getTargetId();
        Long superior = queryParam.getSuperior();
        boolean containsSub = queryParam.isContainsSub();
        Long virtualId = queryParam.getVirtualId();
        if (paramUser != null) {
            // A normal template user allows both the normal and invited statuses; other statuses
            // add no status filter here.
            if (UserStatus.normal.equals(paramUser.getStatus())) {

                queryWrapper.lambda().in(HrmEmployee::getStatus, Arrays.asList(UserStatus.normal, UserStatus.invited));
            }
            if (StringUtils.isNotBlank(paramUser.getIndex()) && !isPinyin) {
                HrmDbDialectSqlService hrmDbDialectSqlService = hrmDbDialectSqlServiceFactory.getInstance();
                String substrPinyin = hrmDbDialectSqlService.substr("pinyin", 1, 1);
                queryWrapper.eq(substrPinyin, paramUser.getIndex());
            }
            if (StringUtils.isNotBlank(paramUser.getUsername())) {
                queryWrapper.lambda().like(HrmEmployee::getUsername, paramUser.getUsername());
            }
        }

        StringBuffer condition = new StringBuffer();
        // With containsSub, the target and all its child orgs in the virtual org are matched. For
        // example, target 7 with children 8 and 9 gives " and orgid  in (8,9,7)". Without it, only
        // orgid=7 is matched.
        if (targetId != null) {
            if (containsSub) {
                List<Long> allList = hrmCommonDepartmentService.queryOrgsByCondidtion(new HrmOrgCondition().setParentOrgIds(Arrays.asList(targetId)).setTenantKey(tenantKey).setVirtualIdList(Arrays.asList(virtualId)).setLoadAllChilds(true), HrmConditionResultType.ID.name());
                allList.add(targetId);
                condition.append(String.format(" and orgid  in (%s)", allList.stream().map(String::valueOf).collect(Collectors.joining(","))));
            } else {
                condition.append(" and orgid=" + targetId);
            }
        }
        if (superior != null) {
            condition.append(" and superior=" + superior);
        }
        // Tenant and virtual id are bound as placeholders {0} and {1}; the org and superior parts
        // are numbers formatted into the subquery text.
        queryWrapper.lambda().apply(" id in (select employeeid from {$publicdb}.employee_virtual where tenant_key={0} and virtual_id={1} and delete_type=0 " + condition.toString() + " )", tenantKey, queryParam.getVirtualId());
        return queryWrapper;
    }

    /**
     * For a real org, paging is left to the employee service. For a virtual org, the query goes
     * through buildQueryWrapper ordered by pinyin. The total is copied, and a page past the end
     * yields an empty result instead of the last page.
     */
    private void testPage(HrmQueryParam queryParam, String tenantKey, Page<SimpleEmployee> page) {
        Long virtualId = queryParam.getVirtualId();
        boolean virtual = HrmCommonUtil.isVirtual(virtualId);
        if (!virtual) {
            hrmCommonEmployeeService.pageQuery(queryParam, tenantKey, page);
        } else {
            QueryWrapper<HrmEmployee> queryWrapper = this.buildQueryWrapper(queryParam, tenantKey, false);
            queryWrapper.lambda().orderByAsc(HrmEmployee::getPinyin);
            com.baomidou.mybatisplus.extension.plugins.pagination.Page<HrmEmployee> myPage = hrmCommonEmployeePlusService.page(new com.baomidou.mybatisplus.extension.plugins.pagination.Page(page.getPageNo(), page.getPageSize()), queryWrapper);
            page.setTotalCount(myPage.getTotal());
            if (myPage.getCurrent() < queryParam.getPageNo()) {
                page.setResult(Collections.emptyList());
            } else {
                page.setResult(myPage.getRecords().stream().map(hrmEmployee -> hrmEmployeeTransProcessor.transToHrmSimployee(hrmEmployee)).collect(Collectors.toList()));

            }
        }
    }

    /**
     * 按拼音索引加载全部人员
     *
     * @param params
     * @return
     */

    private Map<String, Object> loadAll(Map<String, Object> params) {

        HrmCommonConfigCondition configCondition = HrmCommonConfigParser.parse(params);
        HrmQueryParam queryParam = this.loadparams(params);
        // loadHelper is told whether keywords were entered; a null helper means no extra entry is
        // added.
        HrmCommonEteamsHelper hrmCommonEteamsHelper = HrmCommonConfigParser.loadHelper(configCondition, StringUtils.isNotBlank(queryParam.getKeywords()));
        queryParam.setType(EntityType.department);

        String datatype = "index-list";
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        boolean externalLogin = HrmExternalUtil.isExternal(currentUser);
        // 加载拼音
        SimpleEmployee paramUser = queryParam.getParamUser();
        List<String> pinyinIndexs = null;
        // When the request already names a letter, the index holds only that letter and no query
        // is run.
        if (paramUser != null && StringUtils.isNotBlank(paramUser.getIndex())) {
            pinyinIndexs = new ArrayList<>();
            pinyinIndexs.add(paramUser.getIndex());
        } else {
            pinyinIndexs = this.listPinyin(params, tenantKey, externalLogin);
        }

        // When checkWxEmpNeedConvertFailure is true, the letters are cleared and the indexList key
        // is left out of the result.
        if (hrmCommonWechatService.checkWxEmpNeedConvertFailure()) {
            pinyinIndexs = new ArrayList<>();
        }

        //获取人员数据
        List<HrmEmployee> hrmEmployees = this.pageResourceAll(params, queryParam.getPageNo(), queryParam.getPageSize(), tenantKey);

        HrmEmployeeTransProcessor employeeTransProcessor = I18nContextUtil.getBean(HrmEmployeeTransProcessor.class);
        List<SimpleEmployee> list = hrmEmployees.stream().map(employeeTransProcessor::transToHrmSimployee)
            .collect(Collectors.toList());

        List<BrowserData> empList = hrmEmployeeBrowserUtil.buildBrowserDataList(list, new HrmBrowserBuildDataDto());

        if (hrmCommonEteamsHelper != null) {//前面加我的群组
            BrowserData data = new BrowserData();
            data.setId(String.valueOf(hrmCommonEteamsHelper.getId()));
            data.setContent(SystemEnv.getHtmlLabelName(hrmCommonEteamsHelper.getLabel().getLabel(),
                    hrmCommonEteamsHelper.getLabel().getDefname()));
            data.setName(data.getContent());
            data.setCid(hrmCommonEteamsHelper.getCid());
            data.setIndexType(hrmCommonEteamsHelper.getPinyin());
            data.setIcon(hrmCommonEteamsHelper.getIcon());
            // The helper row goes to position 0 and uses its pinyin as index type, so it sorts
            // ahead of the employees.
            empList.add(0, data);
        }

        // No page is passed, so pageSize is set on the next line and current is left out.
        Map<String, Object> map = this.dualResult(empList, null, datatype);
        map.put("pageSize", queryParam.getPageSize());
        //排序一下pingyin
        Collections.sort(pinyinIndexs, (begin, end) -> {
            return begin.toUpperCase().compareTo(end.toUpperCase());
        });
        //过滤空值
        pinyinIndexs = HrmStreamsUtil.filterToNonAndDictinct(pinyinIndexs, idx -> {
            if (StringUtils.isBlank(idx)) {
                return false;
            }
            char c = idx.charAt(0);
            return true;
        });
        if (hrmCommonEteamsHelper != null) {//前面加我的群组
            // The helper's letter is added after sorting so it stays first.
            pinyinIndexs.add(0, hrmCommonEteamsHelper.getPinyin());
        }
        if (!hrmCommonWechatService.checkWxEmpNeedConvertFailure()) {
            // Each letter is upper-cased and used as both id and content of an index entry.
            map.put("indexList", pinyinIndexs.stream().map(i -> {
                Map<String, String> indexMap = new HashMap<>();
                indexMap.put("id", i.toUpperCase());
                indexMap.put("content", i.toUpperCase());
                return indexMap;
            }).collect(Collectors.toList()));
        }
        Long virtualId = HrmBrowserUtil.findVirtualId(params);
        HrmBrowserUtil.initVirtualList(map, tenantKey, virtualId);

        return map;

    }

    /**
     * 保存人员到最近访问里面，只保存了id
     */
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) {
        List<Long> empIds = new ArrayList<>();
        if (params.get("data") != null) {
            List<Map<String, Object>> datas = (List<Map<String, Object>>) params.get("data");
            for (Map<String, Object> data : datas) {
                String type = Util.null2String(data.get("type"));
                if ("resource".equalsIgnoreCase(type)) {
                    empIds.add(Util.getLongValue(data.get("id")));
                }
            }
            if (!empIds.isEmpty()) {

                empMemoryService.handleListEmployees(empIds, HrmContextUtil.getCurrentUser());
            }
        }
        return new HashMap<>();
    }


    /**
     * Without an "id", lists channels of the chosen kind, marking those without members as leaves.
     * With an "id", lists that channel's members, up to 999.
     */
    private Map<String, Object> loadchannel(Map<String, Object> params) {
        Long currentId = TenantRpcContext.getEmployeeIdLong();
        String tenantKey = TenantRpcContext.getTenantKey();
        HrmCommonConfigCondition configCondition = HrmCommonConfigParser.parse(params);
        String channelDataType = configCondition.getChannelDataType();
        HrmQueryParam queryParam = this.loadparams(params);
        String id = Util.null2String(params.get("id"));
        if (StringUtils.isBlank(id)) {
            String groupSelected = Util.null2String(params.get("groupSelected"));

            // A configured channelDataType overrides the request's groupSelected, and a blank
            // result falls back to "0".
            if (StringUtils.isNotBlank(channelDataType)) {
                groupSelected = channelDataType;
            }
            if (StringUtils.isBlank(groupSelected)) {
                groupSelected = "0";
            }
            // "0" and "1" are passed on as the channel-edit filter; "2" selects channels that
            // support IM conversation.
            if (Arrays.asList("0", "1").contains(groupSelected)) {
                queryParam.setChannelEdit(Util.getLongValue(groupSelected));
            }
            boolean isGroupChart = "2".equalsIgnoreCase(groupSelected);
            //私有群组+公开群组
            HrmPage<SimpleChannel> dataPage = null;
            int current = 1;
            // One page of up to 999 channels stands in for "all".
            int pageSize = 999;

            com.baomidou.mybatisplus.extension.plugins.pagination.Page<SimpleChannel> page = new com.baomidou.mybatisplus.extension.plugins.pagination.Page<>(current, pageSize);
            if (StringUtils.isBlank(groupSelected)) {
                dataPage = hrmCommonChannelService
                    .queryByCondition(new HrmChannelCondition().setUserId(currentId).setTenantKey(tenantKey), page);
            } else if (isGroupChart) {//查询可对话的群组
                List<SimpleChannel> channelList = channelBrowserDao.pageIMChannel(currentId, tenantKey,  null, page);
                dataPage = HrmPageUtil.transTo(page, channelList);
            } else {
                // Any value other than "2" goes to browserPageQuery with the value read as a long,
                // defaulting to 0.
                dataPage = HrmPageUtil
                    .transTo(hrmCommonChannelService.browserPageQuery(null, Util.getLongValue(groupSelected, 0L),
                        page));
            }

            //此处要加上群组中是否有人员
            List<SimpleChannel> records = dataPage.getRecords();
            Set<Long> hasEmpChannelSet = new HashSet<>();
            //查询是否有群组人员的数据
            if (CollectionUtils.isNotEmpty(records)) {//查询是否有人员
                List<Long> channelIds = HrmStreamsUtil.listToNonAndDictinct(records, IdEntity::getId);
                List<Long> list = channelUserLinkService.queryChannelHasChannelEmp(channelIds, tenantKey);
                hasEmpChannelSet.addAll(list);
            }

            Map<String, Object> map = this
                .dualResult(this.dualSimpleChannel(Optional.ofNullable(dataPage).map(HrmPage::getRecords).orElse(null),
                    hasEmpChannelSet), null, "tree");
            // Adds the channel grouping data to the result map.
            HrmCommonChannelUtil.loadChannelGroup(map);
            return map;
        }
        //解决id群组的内的人员查询
        String sqlWhere = getFilterSqlStr(params, true);
        if (StringUtils.isNotBlank(sqlWhere)) {
            queryParam.setSaFilterSql(sqlWhere);
        }

        queryParam.setChannelId(Util.getLongValue(id));
        queryParam.setPageNo(1);
        queryParam.setPageSize(999);
        Page<SimpleEmployee> page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        queryParam.setType(EntityType.group);
        hrmCommonEmployeeService.queryChannelUsers(queryParam, HrmContextUtil.getCurrentTenantKey(), page);
        List<SimpleEmployee> list = page.getResult();
        if (CollectionUtils.isNotEmpty(list)) {
            // Rows need a department id, so it is copied from the department object when only that
            // is set.
            list.forEach(e -> {
                if (e.getDepartmentId() == null && e.getDepartment() != null) {
                    e.setDepartmentId(e.getDepartment().getId());
                }
            });
        }
        List<BrowserData> dataList = hrmEmployeeBrowserUtil.buildBrowserDataList(list,
            new HrmBrowserBuildDataDto());

        return this.dualResult(dataList, page, "list");
    }

    /**
     * Loads the subordinate, followed and recent relation lists. For "recently", model employees
     * (up to 10) come first. If there are already 10, or autoComplete is off, they are returned
     * alone. Otherwise the rest of the page is filled from the recent query, with the model ids
     * excluded through invIds.
     */
    private Map<String, Object> loadOthersUsers(Map<String, Object> params, String cmd) {
        HrmCommonConfigCondition configCondition = HrmCommonConfigParser.parse(params);
        // 如果是最近使用的数据, 并且可以从IM加载最近联系人, 则直接返回
        if ("recently".equalsIgnoreCase(cmd) && configCondition.isRecentlyFromIm()) {
            if (logger.isInfoEnabled()) {
                logger.info("configCondition>>" + JSONObject.toJSONString(configCondition));
            }
            return new HashMap<>();
        }

        List<Long> ids = Lists.newArrayList();
        int size = 0;
        List<SimpleEmployee> modelEmployees = Lists.newArrayList();
        if ("recently".equalsIgnoreCase(cmd)) {
            Page<SimpleEmployee> page = new Page<>(1, 10);
            modelEmployees = getModelEmployees(params, ids, page);
            size = modelEmployees.size();
            // A full first page of 10 model employees, or model data with auto-completion off,
            // ends the request here with org names filled in.
            if (size >= 10 || !autoComplete(params)) {
                List<SimpleEmployee> simpleEmployees = commonOrgNameService.buildEmployeesOrgName(modelEmployees, HrmContextUtil.getCurrentUser(), false);
                List<BrowserData> dataList = hrmEmployeeBrowserUtil.buildBrowserDataList(simpleEmployees, new HrmBrowserBuildDataDto());
                return this.dualResult(dataList, page, "list");
            }
        }
        HrmQueryParam queryParam = this.loadparams(params);

        SimpleEmployee currentUser = queryParam.getCurrentUser();
        boolean externalLogin = HrmExternalUtil.isExternal(currentUser);
        // Without a page size (-1) the recent list is not cut.
        int min = queryParam.getPageSize() < 0 ? Integer.MAX_VALUE : queryParam.getPageSize() - size;
        queryParam.setInvIds(ids);
        com.baomidou.mybatisplus.extension.plugins.pagination.Page<SimpleEmployee> page = new com.baomidou.mybatisplus.extension.plugins.pagination.Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        // No count query is run, so the result carries no real total.
        page.setSearchCount(false);
        // The relation is measured from the current user; othertype tells the service which
        // relation to follow.
        queryParam.setTargetId(queryParam.getCurrentUser().getId());
        queryParam.setOthertype(cmd);
        if (queryParam.getParams() == null) {
            queryParam.setParams(new HashMap<>());
        }

        HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam().setLoadPinyin(false).setLoadEmp(true).setLoadCount(false);
        if (externalLogin) {
            // External users are limited by the right-check SQL on alias E.
            queryParam.getCustomSqlList().add(HrmExternalUtil.buildRightSqlwhere(EmployeeType.external, "E", "id"));
        }
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();

        HrmEmpConditionHandler conditionHandler = HrmContextUtil.getBeanIfNUll(
                Util.null2String(params.get("conditionBeanName")),
                null);
        if (conditionHandler != null) {
            HrmBrowserCondtionResult conditionResult = conditionHandler.genSqlwhere(params, currentTenantKey, "E");
            if (conditionResult != null) {
                queryParam.getCustomSqlList().add(conditionResult.getSqlwhere());
            }
        }

        List<SimpleEmployee> simpleEmployees = new ArrayList<>();
        if ("recently".equalsIgnoreCase(cmd)) {
            HrmResourceBrowserRecentParam recentParam = new HrmResourceBrowserRecentParam();
            hrmCommonResourceBrowserNewService.recentQuery(currentTenantKey, currentUser, queryParam, recentParam, page);
            simpleEmployees = page.getRecords();
        } else {
            HrmResourceBrowserQueryNewResult queryResult = hrmCommonResourceBrowserNewService.doQuery(currentTenantKey, HrmContextUtil.getCurrentUser(), browserQueryParam, queryParam, page);
            simpleEmployees = queryResult.getEmployeePage().getRecords();
        }

        // Avatars, then positions and departments in the current language, are loaded in bulk on
        // the result list.
        HrmEmpConvertUtil.loadAndSetAvatar(simpleEmployees, currentTenantKey);
        int langId = I18nLanguageUtil.getLangId();
        HrmEmpConvertUtil.loadAndSetPositionAndMulti(simpleEmployees, currentTenantKey, SimpleEmployee::getPositionId, SimpleEmployee::setPosition, true, langId);
        HrmEmpConvertUtil.loadAndSetDepartmentAndMulti(simpleEmployees, currentTenantKey, SimpleEmployee::getDepartmentId, SimpleEmployee::setDepartment, true, langId);

        // min caps the recent rows that are appended. For example, with a page size of 20 and 4
        // model rows, at most 16 recent rows are added after the model rows.
        if ("recently".equalsIgnoreCase(cmd)) {
            for (int i = 0; i < min && i < simpleEmployees.size(); i++) {
                modelEmployees.add(simpleEmployees.get(i));
            }
        } else {
            modelEmployees.addAll(simpleEmployees);
        }
        List<BrowserData> browserDataList = hrmEmployeeBrowserUtil.buildBrowserDataList(modelEmployees, new HrmBrowserBuildDataDto());
        // Paging is taken from the MyBatis-Plus page and narrowed from long to int.
        return this.dualResult(browserDataList, (int) page.getSize(), (int) page.getCurrent(), "list");
    }

    /**
     * Lists colleagues in the current user's department, up to 999. The current user must have a
     * department; a null department throws NullPointerException. Rows are built by hand here
     * rather than through hrmEmployeeBrowserUtil.
     */
    private Map<String, Object> loadDepartment(Map<String, Object> params) {
        HrmQueryParam queryParam = this.loadparams(params);

        Long virtualId = HrmBrowserUtil.findVirtualId(params);
        List list = new ArrayList<>();
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        queryParam.setTargetId(currentUser.getDepartment().getId());
        queryParam.setType(EntityType.department);
        queryParam.setPageNo(1);
        queryParam.setPageSize(999);
        Page<SimpleEmployee> page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        hrmCommonEmployeeService.pageQuery(queryParam, HrmContextUtil.getCurrentTenantKey(), page);
        List<SimpleEmployee> simpleEmployees = commonOrgNameService.buildEmployeesOrgName(page.getResult(), HrmContextUtil.getCurrentUser(), false);
        simpleEmployees.forEach(
                s ->
                {
                    BrowserData data = new BrowserData();
                    data.setId(String.valueOf(s.getId()));
                    data.setName(s.getName());
                    data.setContent(s.getName());
                    data.setContentDesc(HrmCommonBrowserUtil.getContentDesc(s));
                    data.setPosition(Optional.ofNullable(s.getPosition()).map(p -> p.getName()).orElse(null));
                    data.setDepartment(Optional.ofNullable(s.getDepartment()).map(d -> d.getName()).orElse(null));
                    data.setAvatar(AvatarTransferUtil.transferBySimpleEmployee(s));
                    list.add(data);
                }
        );
        Map<String, Object> map = this.dualResult(list, page, "list");
        HrmBrowserUtil.initVirtualList(map, HrmContextUtil.getCurrentTenantKey(), virtualId);
        return map;
    }

    /**
     * 直接加载组织下面的数据
     *
     * @param params
     * @return
     */
    private Map<String, Object> loadTeams(Map<String, Object> params) {
        boolean allLevel = HrmBrowserUtil.findAllLevel(params);
        if (allLevel) {
            return this.loadTeamsAllLevelData(params);
        }
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        Long currentEmployeeId = HrmContextUtil.getCurrentEmployeeId();

        HrmOrgTreeCondition orgTreeCondition = HrmBrowserUtil.loadOrgTreeCondition(params, false, currentTenantKey, currentEmployeeId);
        orgTreeCondition.setLoadUser(true);
        orgTreeCondition.setTenantKey(currentTenantKey);
        String datatype = "tree";
        Long virtualId = orgTreeCondition.getVirtualId();
        Long targetId = orgTreeCondition.getTargetId();
        boolean topQuery = orgTreeCondition.isTopQuery();
        //包含无账号的
        boolean showNoAccount = HrmBrowserUtil.findNoAccount(params);
        boolean noActive = HrmBrowserUtil.noActive(params);
        boolean noAccount = HrmBrowserUtil.noAccount(params);
        orgTreeCondition.setShowNoAccount(showNoAccount);
        HrmOrgTreeBean hrmOrgTreeBean = hrmCommonDepartmentService.queryLeftTreeByOrgTreeCondition(orgTreeCondition);
        //查询人员
        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition().setTenantKey(currentTenantKey).setFilterInvIds(true);
        if (showNoAccount) {
            hrmOrgEmpCondition.setUserStatusList(Lists.newArrayList(UserStatus.normal, UserStatus.unavailable));
        }
        if (noAccount) {
            hrmOrgEmpCondition.setNoAccount(true);
        }
        if (noActive) {
            hrmOrgEmpCondition.setLoginStatusList(Lists.newArrayList(UserStatus.normal.name()));
        }
        // A virtual org matches on virtual department membership; a real org matches on department
        // id.
        if (HrmCommonUtil.isVirtual(virtualId)) {
            hrmOrgEmpCondition.setVirtualIds(Arrays.asList(virtualId));
            hrmOrgEmpCondition.setVirtualDepartmentIds(Arrays.asList(targetId));
        } else {
            hrmOrgEmpCondition.setDepartmentIds(Arrays.asList(targetId));
        }
        String sqlwhere = findSqlwhere(params);
        if (StringUtils.isNotBlank(sqlwhere)) {
            // The employee filter SQL is appended with " and " to whatever the condition already
            // holds.
            hrmOrgEmpCondition.setSqlwhere(this.appendSqlWhere(hrmOrgEmpCondition.getSqlwhere(), sqlwhere));
        }
        hrmOrgEmpCondition.setOrderList(Lists.newArrayList(new HrmCommonOrder().setName("dsporder")));
        List<Object> resultList = new ArrayList<>();
        List<HrmCommonBrowserData> treeDataList = HrmTreeNodeUtil.buildBrowserDataTree(String.valueOf(targetId), hrmOrgTreeBean.getDataList());
        resultList.addAll(treeDataList);
        List<HrmEmployee> list = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.BEAN.name());
        List<SimpleEmployee> simpleEmployeeList = list.stream().map(hrmEmployeeTransProcessor::transToHrmSimployee)
            .collect(Collectors.toList());

        List<BrowserData> empList = hrmEmployeeBrowserUtil.buildBrowserDataList(simpleEmployeeList,
            new HrmBrowserBuildDataDto());
        //移动端人员放在组织后面，PC端放在前面
        if(Boolean.TRUE.equals(params.get("isMobile"))){
            resultList.addAll(empList);
        }else{
            resultList.addAll(0, empList);
        }
        List<Object> result = new ArrayList<>();
        //topQuery ,根部门也需要
        if (topQuery) {
            HrmCommonDepartmentPlusService commonDepartmentPlusService = I18nContextUtil.getBean(HrmCommonDepartmentPlusService.class);
            HrmDepartment root = commonDepartmentPlusService.findTopByVirtualId(virtualId, currentTenantKey);
            // The root is marked as a leaf when there are no org rows under it.
            HrmCommonBrowserData rootBrowserData = HrmCommonBrowserData.buildOrg(root, hrmOrgTreeBean.getDataList().size() == 0, hrmOrgTreeBean.getAllowSet());
            rootBrowserData.setChildren(resultList);
            result.add(rootBrowserData);
        } else {
            result = resultList;
        }

        Map<String, Object> map = this.dualResult(result, null, datatype);
        HrmBrowserUtil.initVirtualList(map, currentTenantKey, virtualId);
        return map;

    }

    /**
     * Returns every descendant org of the target (or of the virtual org's top department when no
     * id is given) as one flat list. Org rows come first, followed by employees from that subtree,
     * including subordinates. Org order follows the tenant's tree-order setting.
     */
    private Map<String, Object> loadTeamsAllLevelData(Map<String, Object> params) {
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        Long currentEmployeeId = HrmContextUtil.getCurrentEmployeeId();
        Long targetId = Util.getLongValue(params.get("id"));
        Long virtualId = HrmBrowserUtil.findVirtualId(params);
        boolean findNoAccount = HrmBrowserUtil.findNoAccount(params);

        HrmOrgTreeCondition orgTreeCondition = HrmBrowserUtil.loadOrgTreeCondition(params, false, currentTenantKey, currentEmployeeId);

        //查询出所有的组织
        boolean isTopQuery = (targetId == null);
        // Without an id, the query starts at the top department of the virtual organisation.
        if (isTopQuery) {
            HrmDepartment topDepartment = hrmCommonDepartmentPlusService.findTopByVirtualId(virtualId, currentTenantKey);
            targetId = topDepartment.getId();
        }

        String filterSqlwhere = HrmBrowserFilterDataUtil.buildSqlwhere(orgTreeCondition.getFilterDataConfigs(), "department");
        List<HrmDepartment> orgList = hrmCommonDepartmentService.queryOrgsByCondidtion(new HrmOrgCondition().setParentOrgIds(Arrays.asList(targetId))
                        .setLoadAllChilds(true).setTenantKey(currentTenantKey)
                        .setVirtualIdList(Arrays.asList(virtualId))
                        .setOrderList(hrmConfigSetCache.openUpdateOrgTreeOrder(currentTenantKey) ? Arrays.asList(new HrmCommonOrder().setName("org_tree_order"),
                                        new HrmCommonOrder().setName("datarank"), new HrmCommonOrder().setName("disporder")) :
                                Arrays.asList(new HrmCommonOrder().setName("datarank"), new HrmCommonOrder().setName("disporder")))
                        .setSqlwhere(filterSqlwhere),
                HrmConditionResultType.BEAN.name());

        List<Object> datas = new ArrayList<>();
        orgList.forEach(org -> {
            HrmCommonBrowserData hrmCommonBrowserData = HrmCommonBrowserData.buildOrg(String.valueOf(org.getId()), org.getName(), org.getType());
            hrmCommonBrowserData.setIcon(HrmCommonIconUtil.findOrgIcronContainDel(org));
            datas.add(hrmCommonBrowserData);
        });

        //查询人员数据
        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition().setTenantKey(currentTenantKey).setFilterInvIds(true).setContainSubordinates(true);
        // false, so only noActive is applied, as raw SQL on the employee condition.
        String sqlWhere = getFilterSqlStr(params, false);
        if (StringUtils.isNotBlank(sqlWhere)) {
            hrmOrgEmpCondition.setSqlwhere(sqlWhere);
        }
        if (HrmCommonUtil.isVirtual(virtualId)) {
            hrmOrgEmpCondition.setVirtualDepartmentIds(Arrays.asList(targetId));
        } else {
            hrmOrgEmpCondition.setDepartmentIds(Arrays.asList(targetId));
        }
        // showNoAccount includes employees of every user status.
        if (Boolean.TRUE.equals(params.get("showNoAccount"))) {
            hrmOrgEmpCondition.setUserStatusList(Arrays.stream(UserStatus.values()).collect(Collectors.toList()));
        }
        if (Boolean.TRUE.equals(params.get("noActive"))) {
            hrmOrgEmpCondition.setLoginStatusList(Lists.newArrayList(UserStatus.normal.name()));
        }
        // The virtual id is set on both the virtual and the real-org path.
        hrmOrgEmpCondition.setVirtualIds(Arrays.asList(virtualId));
        List<HrmEmployee> list = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.BEAN.name());
        List<SimpleEmployee> employees = list.stream().map(hrmEmployeeTransProcessor::transToHrmSimployee).collect(Collectors.toList());
        List<SimpleEmployee> simpleEmployees = commonOrgNameService.buildEmployeesOrgName(employees, HrmContextUtil.getCurrentUser(), false);
        List<BrowserData> empList = hrmEmployeeBrowserUtil.buildBrowserDataList(simpleEmployees, new HrmBrowserBuildDataDto());

        datas.addAll(empList);
        return dualResult(datas, null, "tree");
    }

    /**
     * 有顺序性
     */
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        String types = Util.null2String(params.get("types"));
        if (StringUtils.isNotBlank(types)) {
            List<Object> contents = Arrays.stream(types.split(",")).map(typeAndId -> {
                // The bar is put in a character class because split takes a regex; "|" alone
                // splits into an empty array and yields null.
                String[] theTypes = typeAndId.split("[|]");
                String theType = typeAndId;
                String id = null;
                //说明是选的人员,路径
                if (theTypes.length > 1) {
                    theType = theTypes[0];
                    id = theTypes[1];
                } else if (theTypes.length > 0) {
                    theType = null;
                    id = theTypes[0];
                } else {
                    return null;
                }
                if (HrmCommonBrowserPersonType.all.getId().equals(id)) {
                    HrmCommonBrowserPersonType type = HrmCommonBrowserPersonType.all;
                    HrmCommonContent commonContent = HrmCommonContent.build(type.getId(), SystemEnv.getHtmlLabelName(type.getLabel().getLabel(), type.getLabel().getDefname()))
                            .setIcon(type.getIcon());
                    return commonContent;
                }
                if (HrmCommonBrowserPersonType.targetMember.getId().equals(id)) {
                    HrmCommonBrowserPersonType type = HrmCommonBrowserPersonType.targetMember;
                    HrmCommonContent commonContent = HrmCommonContent.build(type.getId(), SystemEnv.getHtmlLabelName(type.getLabel().getLabel(), type.getLabel().getDefname()))
                            .setIcon(type.getIcon());
                    return commonContent;
                }
                // With no type, none of these branches match, so a plain id that is not a marker
                // becomes null.
                if ("resource".equalsIgnoreCase(theType)) {
                    HrmCommonUtil hrmCommonUtil = I18nContextUtil.getBean(HrmCommonUtil.class);
                    // The employee is looked up by id and built like any other row; an empty build
                    // result gives null.
                    SimpleEmployee employee = hrmCommonUtil.getSimpleEmployee(Util.getLongValue(id));
                    List<BrowserData> empList = hrmEmployeeBrowserUtil.buildBrowserDataList(Lists.newArrayList(employee), new HrmBrowserBuildDataDto());
                    if (CollectionUtils.isNotEmpty(empList)) {
                        return empList.get(0);
                    }
                    return null;
                } else if ("department".equalsIgnoreCase(theType)) {
                    Long idOfLong = Util.getLongValue(id);
                    List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.DEPARTMENT, Arrays.asList(idOfLong), currentTenantKey);
                    if (CollectionUtils.isEmpty(format)) {
                        return null;
                    }
                    BrowserDataDto browserDataDto = format.get(0);
                    HrmCommonContent content = HrmCommonContent.build(id, browserDataDto.getName());
                    content.setIcon("Icon-department03");
                    content.setType("department");
                    return content;
                } else if ("subcompany".equalsIgnoreCase(theType)) {
                    Long idOfLong = Util.getLongValue(id);
                    List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.SUBCOMPANY, Arrays.asList(idOfLong), currentTenantKey);
                    if (CollectionUtils.isEmpty(format)) {
                        return null;
                    }
                    BrowserDataDto browserDataDto = format.get(0);
                    HrmCommonContent content = HrmCommonContent.build(id, browserDataDto.getName());
                    content.setIcon("Icon-headquarters02");
                    content.setType("subcompany");
                    return content;
                } else if ("channel".equalsIgnoreCase(theType)) {
                    Long idOfLong = Util.getLongValue(id);
                    List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.CHANNEL, Arrays.asList(idOfLong), currentTenantKey);
                    if (CollectionUtils.isEmpty(format)) {
                        return null;
                    }
                    BrowserDataDto browserDataDto = format.get(0);
                    HrmCommonContent content = HrmCommonContent.build(id, browserDataDto.getName());
                    content.setAvatar(browserDataDto.getAvatar());
                    content.setType("channel");

                    return content;
                } else {
                    return null;
                }
            }).collect(Collectors.toList());
            map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, contents);
        }
        List<String> dataKeys = this.getDataKeys();
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(dataKeys));
        return map;
    }

    /**
     * Runs a full data load just to read "count"; negative or unparsable counts end as 0 or above.
     */
    public int getTotal(Map<String, Object> params) throws Exception {
        Map<String, Object> data = this.getBrowserData(params);
        int count = Util.getIntValue(Util.null2String(data.get("count")));
        if (count < 0) {
            count = 0;
        }
        return count;
    }

    /**
     * Only external users are narrowed: their range ids are merged with the ids of employees whose
     * source is the current user.
     */
    private void setFilterId(Map<String, Object> params, HrmQueryParam queryParam, SimpleEmployee paramUser) {
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        if (HrmExternalUtil.isExternal(currentUser)) {//如果是外部，则添加，只能查询到源员工的外部联系人
            List<Long> idsOfExternal = HrmExternalUtil
                    .queryEmployeeIdsBySourceId(currentUser.getId(), currentTenantKey);
            queryParam.setRangeIds(
                    HrmCollectionUtil.merge(queryParam.getRangeIds(), idsOfExternal));
        }
    }

    /**
     * The secret and country filters for alias E are appended to saFilterSql and also added
     * separately to the custom SQL list. Both are empty when the request has no such filters.
     */
    private void setFilterSql(Map<String, Object> params, HrmQueryParam queryParam) {
        String tenantKey = HrmContextUtil.getCurrentTenantKey();

        String secretFilterSql = hrmBrowserDataFilterUtil.getSecretFilterSql(params, tenantKey, "E");
        String countryIdFilterSql = hrmBrowserDataFilterUtil.getCountryIdFilterSql(params, "E", tenantKey);
        String saFilterSql = queryParam.getSaFilterSql();
        queryParam.setSaFilterSql(this.appendSqlWhere(saFilterSql, secretFilterSql, countryIdFilterSql));

        if (StringUtils.isNotBlank(secretFilterSql)) {
            queryParam.getCustomSqlList().add(secretFilterSql);
        }

        if (StringUtils.isNotBlank(countryIdFilterSql)) {
            queryParam.getCustomSqlList().add(countryIdFilterSql);
        }
    }

    /**
     * Returns true unless model data is configured with a non-zero requestId and userParams
     * explicitly sets autoComplete to false. A requestId that is not a String throws
     * ClassCastException, and a non-numeric one throws NumberFormatException.
     */
    private boolean autoComplete(Map<String, Object> params) {
        String useModelData = (String) params.get("useModelData");
        if (StringUtils.isBlank(useModelData)) {
            return true;
        }
        // userParams must be a LinkedHashMap; another Map type throws ClassCastException.
        Map<String, Object> modelParams = (LinkedHashMap<String, Object>) params.get("userParams");
        if (modelParams == null) {
            return true;
        }

        String requestIdStr = (String) modelParams.get("requestId");
        if (StringUtils.isBlank(requestIdStr)) {
            return true;
        }
        Long requestId = Long.parseLong(requestIdStr);
        if (requestId == 0) {
            return true;
        }

        Boolean autoComplete = (Boolean) modelParams.get("autoComplete");

        return (autoComplete == null || autoComplete);
    }


    /**
     * ids is an output as well: it receives the model employee ids so loadOthersUsers can exclude
     * them from the recent query. Errors are logged, and the employees collected so far are
     * returned.
     */
    private List<SimpleEmployee> getModelEmployees(Map<String, Object> params, List<Long> ids, Page<SimpleEmployee> page) {
        List<SimpleEmployee> employees = Lists.newArrayList();
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        String useModelData = (String) params.get("useModelData");
        if (StringUtils.isBlank(useModelData)) {
            return employees;
        }

        Long requestId = 0L;
        try {
            // The ids are fetched without paging, filtered by the trimmed "searchValue".
            List<Long> employeeIds = getModelEmployeeIds(params, ids, null, null, Util.null2String(params.get("searchValue")).trim());
            if (CollectionUtils.isEmpty(employeeIds)) {
                return employees;
            }

            SimpleEmployee employee = new SimpleEmployee();
            employee.setRangeIds(employeeIds);
            employee.setTenantKey(currentTenantKey);
            // The page passed in limits how many model employees are loaded.
            hrmCommonEmployeeDao.pageQueryOtherUsers(employee, "", null, Lists.newArrayList(), currentTenantKey, page);
            if (!CollectionUtils.isEmpty(page.getResult())) {
                for (SimpleEmployee emp : page.getResult()) {
                    String email = emp.getEmail();
                    // Each employee's key is set to the encoded form of its email.
                    String key = EncodeUtils.encode(email);
                    emp.setKey(key);

                    employees.add(emp);
                }
            }

            // Ids are recorded only after the query succeeds.
            ids.addAll(employeeIds);
        } catch (Exception e) {
            logger.error("CombinationResourceBrowserImpl.getModelEmployees exception, getEmployeesByModelId: requestId={}", requestId, e);
        }
        return employees;
    }

    /**
     * Returns the caller's ids list unchanged when requestId is blank or zero, when the remote
     * call returns nothing, or when it throws; otherwise returns the remote list. userParams must
     * be present, or the lookup throws NullPointerException.
     */
    private List<Long> getModelEmployeeIds(Map<String, Object> params, List<Long> ids, Long current, Long pageSize, String keyWords) {
        Map<String, Object> modelParams = (LinkedHashMap<String, Object>) params.get("userParams");

        String requestIdStr = (String) modelParams.get("requestId");
        if (StringUtils.isBlank(requestIdStr)) {
            return ids;
        }
        Long requestId = Long.parseLong(requestIdStr);
        if (requestId == 0) {
            return ids;
        }

        HrmBrowserResourceParam param = new HrmBrowserResourceParam();
        param.setModelId(requestId);
        param.setTenantKey(HrmContextUtil.getCurrentTenantKey());
        param.setKeywords(keyWords);
        if (current != null) {
            param.setCurrent(current);
        }
        if (pageSize != null) {
            param.setPageSize(pageSize);
        }

        //调用接口获取人员id集合
        WeaResult<List<Long>> weaResult;
        try {
            // The remote API is looked up by bean name on every call, so it must be registered
            // under exactly that name.
            HrmRemoteBrowserApi remoteBrowserApi = (HrmRemoteBrowserApi) I18nContextUtil.getBean("workflow_HrmRemoteBrowserApiImpl");
            weaResult = remoteBrowserApi.getEmployeesByModelId(param);
            // A null or empty answer is logged as an error and treated as "no model data".
            if (weaResult == null || CollectionUtils.isEmpty(weaResult.getData())) {
                logger.error("HrmRemoteBrowserApi.getEmployeesByModelId failed,requestId={}", requestId);
                return ids;
            }
            return weaResult.getData();
        } catch (Exception e) {
            logger.error("HrmRemoteBrowserApi.getEmployeesByModelId failed,requestId={}, msg:{}", requestId, e.getMessage());
            return ids;
        }
    }

    /**
     * True only when "useModelData" is non-blank and userParams carries a non-blank, non-zero
     * requestId. Any exception, such as missing userParams or a bad number, is logged and gives
     * false.
     */
    private boolean useModelData(Map<String, Object> params) {
        Long requestId = 0L;
        try {
            String useModelData = (String) params.get("useModelData");
            if (StringUtils.isBlank(useModelData)) {
                return false;
            }

            Map<String, Object> modelParams = (LinkedHashMap<String, Object>) params.get("userParams");
            String requestIdStr = (String) modelParams.get("requestId");
            if (StringUtils.isBlank(requestIdStr)) {
                return false;
            }
            requestId = Long.parseLong(requestIdStr);
            return requestId != 0;
        } catch (Exception e) {
            logger.error("CombinationResourceBrowserImpl.useModelData exception, getEmployeesByModelId: requestId={}", requestId, e);
            return false;
        }
    }

    /**
     * True only when "useModelData" is non-blank and userParams.onlyModelData is Boolean true;
     * errors are logged and give false.
     */
    private boolean onlyModelData(Map<String, Object> params) {
        try {
            String useModelData = (String) params.get("useModelData");
            if (StringUtils.isBlank(useModelData)) {
                return false;
            }

            Map<String, Object> modelParams = (LinkedHashMap<String, Object>) params.get("userParams");
            Boolean onlyModelData = (Boolean) modelParams.get("onlyModelData");
            return (onlyModelData != null && onlyModelData);
        } catch (Exception e) {
            logger.error("CombinationResourceBrowserImpl.onlyModelData exception, getEmployeesByModelId:", e);
            return false;
        }
    }

    /**
     * Joins the non-blank parts with " and ". A null base counts as empty, and the result is never
     * null. For example, (null, "a", "", "b") gives "a and b".
     */
    private String appendSqlWhere(String sqlWhere, String... appendSqlWhere) {
        if (Objects.isNull(sqlWhere)) {
            sqlWhere = "";
        }
        for (String s : appendSqlWhere) {
            if (StringUtils.isBlank(s)) {
                continue;
            }
            if (StringUtils.isNotBlank(sqlWhere)) {
                sqlWhere = sqlWhere + " and ";
            }
            sqlWhere += s;
        }
        return sqlWhere;
    }

}
