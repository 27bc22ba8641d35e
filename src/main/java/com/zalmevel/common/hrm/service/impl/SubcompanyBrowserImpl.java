/*
 * Serves the subcompany picker of the HRM organization browser. It builds the dialog setup, the
 * advanced-search form and the condition items, and it answers data requests in several forms: a
 * lazy tree, a search tree, a recent list, a paged list, a scope-restricted list, autocomplete
 * suggestions and details for already chosen ids. getBrowserData is the data entry point. It runs
 * the external-user checks, a parameter-rewriting hook and a subcompany-support check, then routes
 * by the "cmd" parameter. The query paths share the same restrictions (tenant, virtual company id,
 * permission detach ids, app-detach SQL, role-maintainer id limits and filter-data combinations)
 * and the same row decoration (localized names, whole path names, configured titles, icons and
 * optional full names). Selections are recorded through a relation-memory service, and the recent
 * list reads relation-memory records created by the current employee.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.authority.annotation.ModuleType;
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
import com.zalmevel.common.component.browser.rest.domain.BrowserQueryNameParam;
import com.zalmevel.common.component.browser.search.BrowserDataScope;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.browser.service.BrowserDataScopeService;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserSubDeptFieldEnums;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.domain.browsercondition.HrmConditionItem;
import com.zalmevel.common.hrm.domain.browsercondition.HrmDepartmentBrowserConditionType;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserLevelConfig;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgDefaultOpenConfig;
import com.zalmevel.common.hrm.domain.browsercondition.HrmSimpleCondition;
import com.zalmevel.common.hrm.domain.browsercondition.HrmSubcompanyBrowserConditionType;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmDeptLinkSqlCondition;
import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;
import com.zalmevel.common.hrm.dto.browser.condition.subcompany.HrmSubcompanyCondition;
import com.zalmevel.common.hrm.dto.bt.department.HrmBtSubcompanyTabType;
import com.zalmevel.common.hrm.dto.bt.resource.HrmRemoteBtSubcompanyConfigDto;
import com.zalmevel.common.hrm.dto.bt.resource.result.HrmRemoteBtSubcompanyDetailResult;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.dto.result.HrmCommonSimpleTreeNode;
import com.zalmevel.common.hrm.dto.tree.HrmTreeSearchCondition;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.TreeNode;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterComb;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataConfig;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataResult;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataScopeListType;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataScopeType;
import com.zalmevel.common.hrm.entity.department.HrmDepartLinkCondition;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.relmemory.HrmRelMemory;
import com.zalmevel.common.hrm.entity.relmemory.HrmRelMemoryCondition;
import com.zalmevel.common.hrm.entity.sql.HrmDeptSqlBuilderCondition;
import com.zalmevel.common.hrm.exception.HrmBizException;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.manage.HrmCommonAppDetachHandler;
import com.zalmevel.common.hrm.manage.external.HrmCommonExternalHandler;
import com.zalmevel.common.hrm.remote.bt.HrmRemoteBtSubcompanyService;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonUserSettingService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserFieldService;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.hrm.service.relmemory.HrmCommonRelMemoryService;
import com.zalmevel.common.hrm.service.relmemory.HrmRelMemoryService;
import com.zalmevel.common.hrm.service.seconddev.HrmOrgWeaHook;
import com.zalmevel.common.hrm.service.seconddev.HrmWeaHookProcessor;
import com.zalmevel.common.hrm.service.seconddev.HrmWeaHookType;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;
import com.zalmevel.common.hrm.transformation.HrmDepartmentTransProcessor;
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
import com.zalmevel.common.hrm.util.browser.org.HrmBrowserSubcompanyPropsUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmConditionLayoutUtil;
import com.zalmevel.common.hrm.util.external.HrmExternalUtil;
import com.zalmevel.common.hrm.util.hook.HrmComHookUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartLinkSqlBuilderUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartmentSqlBuilderUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlUtil;
import com.zalmevel.common.hrm.util.tree.HrmTreeNodeUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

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
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Spring bean tied to browser type "subcompany" through WeaBrowserTypeLink. browserAutoComplete
 * overrides the base service, and the other public methods follow the same shape: a params map in,
 * and a map or bean out.
 */
@Component
@WeaBrowserTypeLink(type = "subcompany")
public class SubcompanyBrowserImpl extends AbstractWeaBrowserBaseService {

    private static final Logger logger = LoggerFactory.getLogger(SubcompanyBrowserImpl.class);

    /**
     * Accepts a plain identifier: a letter or underscore followed by letters, digits or
     * underscores, for example "virtualid" or "org_tree_order". isColumnName uses it to decide
     * which advanced-condition ids may go to QueryWrapper as raw column names. Ids such as "a.b",
     * "1col" or "id desc" fail, and their conditions are skipped.
     */
    private static final Pattern COLUMN_NAME_PATTERN = Pattern.compile("^[A-Za-z_][A-Za-z0-9_]*$");

    /**
     * Lazily injected, and of the same type as orgMultiLangNameService. This one localizes the
     * paged records in getBrowserDataList, while the other handles tree nodes and destination
     * data.
     */
    @Lazy
    @Autowired
    private HrmCommonOrgMultiLangNameService commonOrgNameService;
    /**
     * Lazily injected cache, read by id for the root tree node and by id list for the selected ids
     * in getMultBrowserDestData. A cache miss for the root leaves its code, remark and parent
     * label unset.
     */
    @Lazy
    @Autowired
    private ComInfoCache comInfoCache;

    @Autowired
    private HrmCommonUtil hrmCommonUtil;

    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

    @Autowired
    private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;

    @Autowired
    private AuthorityService authorityService;

    @Autowired
    private HrmBrowserFieldService hrmBrowserFieldService;

    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    private HrmRelMemoryService hrmRelMemoryService;

    /**
     * Writes selection history in saveBrowserHistoryData; the recent list reads its records
     * through hrmRelMemoryService instead.
     */
    @Autowired
    private HrmCommonRelMemoryService relMemoryService;

    /**
     * Used to complete the data-scope records loaded for a custom list tab before they are turned
     * into filter configs.
     */
    @Autowired
    private HrmBrowserDataFilterUtil hrmBrowserDataFilterUtil;

    /**
     * Consulted by loadInvIds for the department ids hidden from a non-admin employee.
     */
    @Lazy
    @Autowired
    private HrmCommonUserSettingService orgUserSettingService;

    @Autowired
    private AppDetachManager appDetachManager;

    @Autowired
    private HrmCommonOrgMultiLangNameService orgMultiLangNameService;

    @Autowired
    private HrmCommonCompanyVirtualPlusService hrmCommonCompanyVirtualPlusService;

    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService; 
    
    @Autowired
    private AuthDetachManager authDetachManager;

    /**
     * Builds the dialog props in init; a null result or an exception there switches init to the
     * built-in layouts below.
     */
    @Autowired
    private HrmBrowserSubcompanyPropsUtil hrmBrowserSubcompanyPropsUtil;

    /**
     * Loads the data-scope records that restrict a custom list tab, keyed by the tab id taken from
     * "cmd".
     */
    @Autowired
    private BrowserDataScopeService browserDataScopeService;

    @Autowired
    private RoleMaintainerCacheService roleMaintainerCacheService;

    /**
     * Remote service reached over RPC. defaultNoData asks it for the tenant's browser-tab
     * configuration on every call, so each list or autocomplete request that runs that check makes
     * one remote call.
     */
    @RpcReference
    private HrmRemoteBtSubcompanyService hrmRemoteBtSubcompanyService;

    /**
     * Resolves display names to browser entities. The names are first normalized by
     * listToNonAndDictinct, and if nothing is left an empty list is returned with no query.
     * Otherwise one org query fetches the tenant's subcompanies whose name is in the list, and
     * each row is converted with the browser type parsed from the request. Any exception is
     * rethrown unchanged.
     */
    public List<BrowserEntity> queryBrowserDataIdsByName(BrowserQueryNameParam nameParam) {
        try {
            List<String> formatList = HrmStreamsUtil.listToNonAndDictinct(nameParam.getNames());
            if (CollectionUtils.isEmpty(formatList)) {
                return Lists.newArrayList();
            }
            String tenantKey = nameParam.getTenantKey();
            // Both status values 0 and 1 are requested, and only the id, name and type columns are
            // returned, as beans.
            List<HrmDepartment> list = hrmCommonDepartmentService.queryOrgsByCondidtion(new HrmOrgCondition()
                    .setTenantKey(tenantKey)
                    .setNameList(formatList)
                    .setStatusList(Lists.newArrayList(0, 1))
                    .setTypeList(Lists.newArrayList(TreeNodeTypeEnums.subcompany.name()))
                    .setReturnList(Lists.newArrayList("id", "name", "type")), "BEAN");
            // EnumUtils.getEnum returns null for a null or unknown browser type instead of
            // throwing, so the conversion then receives null.
            HrmBrowserTypeEnums typeEnums = EnumUtils.getEnum(HrmBrowserTypeEnums.class, nameParam.getBrowserType());
            return HrmStreamsUtil.listToNonAndDictinct(list, dept -> HrmDTOBeanMapTool.transToBrowserEntity(dept, typeEnums));
        }catch (Throwable ex){
            throw ex;
        }
    }

    /**
     * Chooses the dialog configuration in a fixed order. An external subcompany browser request
     * goes to the external handler before anything else, and a user flagged as external for "org"
     * gets a bare bean carrying only the no-right data map. For everyone else, the props util
     * builds the bean from the admin flag, the tenant's subcompany switch and the show-disabled
     * setting. A null result falls back to the single list layout; an exception is logged and
     * falls back to the tabbed tree/list layout. The mobile add button is attached last, to
     * whichever bean was chosen.
     */
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        HrmCommonExternalHandler externalHandler = I18nContextUtil.getBean(HrmCommonExternalHandler.class);
        if (HrmExternalUtil.isExternalSubcompanyBrowser(params)) {
            return externalHandler.initExternalSubcompanyBrowser(params);
        }
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        boolean externalLogin = HrmExternalUtil.isExternal(currentUser, "org");
        if (externalLogin) {
            WeaBrowserBaseBean norightBean = new WeaBrowserBean();
            norightBean.setPropParams(HrmExternalUtil.defaultNoRightDataMap(currentUser.getId()));
            return norightBean;
        }
        // Admin status, the subcompany switch and the show-disabled setting are read up front, so
        // the props util receives them as plain flags.
        boolean admin = authorityService.isAdminByE10(currentUser.getId(), HrmContextUtil.getCurrentTenantKey());
        boolean subcompanySupport = hrmConfigSetCache.isSubcompanySupport(HrmContextUtil.getCurrentTenantKey());
        boolean showDisableDept = hrmCommonUtil.showDisableDept();
        WeaBrowserBaseBean weaBrowserBaseBean = null;
        try {
            weaBrowserBaseBean = hrmBrowserSubcompanyPropsUtil.buildProps(params, subcompanySupport, showDisableDept, admin);
            if (weaBrowserBaseBean == null) {
                weaBrowserBaseBean = init_notab_default(params);
            }
        } catch (Exception e) {
            logger.error("init", e);
            weaBrowserBaseBean = init_default(params);
        }
        this.setExtraButtons(weaBrowserBaseBean, params);
        return weaBrowserBaseBean;
    }

    /**
     * Fallback layout without tabs. Its only data request is cmd "list", which getBrowserData
     * routes to getBrowserDataList. Quick search is keyed by "name", the same key
     * loadQuickSearchDatas reads from quickSearchDatas, and advanced search is enabled, so
     * getAdvancedSearchLayoutSet supplies the form.
     */
    private WeaBrowserBaseBean init_notab_default(Map<String, Object> params) {
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
        List<WeaBrowserTabBean> tabs = new ArrayList<>();
        WeaBrowserTabBean weaBrowserTabBean = null;
        WeaBrowserBaseBean weaBrowserBaseBean4Tab = null;
        HashMap<Object, Object> dataParams = null;
        // 列表
        dataParams = new HashMap<>();
        dataParams.put("cmd", "list");
        weaBrowserBaseBean.setDataParams(dataParams);
        Map<String, Object> browserDialogProps = new HashMap<>();
        browserDialogProps.put("title", SystemEnv.getHtmlLabelName(84285, "选择分部"));
        browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
        browserDialogProps.put("iconBgcolor", "#4ba9f2");
        browserDialogProps.put("width", 680);
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);
        weaBrowserBaseBean.setHasAdvanceSearch(true);
        weaBrowserBaseBean.setQuickSearchKey("name");
        weaBrowserBaseBean.setQuickSearchName("name");
        // Disabled subcompanies start hidden. The toggle below is offered only when disabled
        // departments may be shown and the current employee is an admin; its key matches the
        // "stopDepartment" parameter read by the tree queries, and its initial state is false.
        weaBrowserBaseBean.setDefaultStopDept(false);
        if(hrmCommonUtil.showDisableDept() && authorityService.isAdminByE10(HrmContextUtil.getCurrentEmployeeId(), HrmContextUtil.getCurrentTenantKey())){
            weaBrowserBaseBean.setStatusButtons(Arrays.asList(
                    ImmutableMap.of("key","stopDepartment","defaultStatus",false,"title",Arrays.asList(SystemEnv.getHtmlLabelName(94476,"不显示停用分部"),SystemEnv.getHtmlLabelName(94475,"显示停用分部")),"icon",Arrays.asList("Icon-Display-disabled","Icon-No-display-disabled"))
            ));
        }
        return weaBrowserBaseBean;
    }

    /**
     * Layout used when building props throws. Tab "1" requests cmd "tree" and tab "2" requests cmd
     * "list", and searches run in tab "2". The top-level bean first gets cmd "list" and is later
     * overwritten with cmd "tree", so its own request is the tree one. Dialog props and the
     * admin-only disabled toggle match the no-tab layout.
     */
    public WeaBrowserBaseBean init_default(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
        List<WeaBrowserTabBean> tabs = new ArrayList<>();
        Map<String, Object> treeProps = new HashMap<>();
        WeaBrowserTabBean weaBrowserTabBean = null;
        WeaBrowserBaseBean weaBrowserBaseBean4Tab = null;
        HashMap<Object, Object> dataParams = null;
        // 列表
        dataParams = new HashMap<>();
        dataParams.put("cmd", "list");
        weaBrowserBaseBean.setDataParams(dataParams);
        // 树
        treeProps = new HashMap<String, Object>();
        treeProps.put("async", true);
        weaBrowserBaseBean.setBrowserTreeProps(treeProps);
        // 组织结构
        weaBrowserTabBean = new WeaBrowserTabBean("1", SystemEnv.getHtmlLabelName(1891, "组织架构"));
        weaBrowserBaseBean4Tab = new WeaBrowserBaseBean();
        dataParams = new HashMap<>();
        dataParams.put("cmd", "tree");
        weaBrowserBaseBean4Tab.setDataParams(dataParams);
        // 树
        treeProps.put("async", true);
        weaBrowserBaseBean4Tab.setBrowserTreeProps(treeProps);
        weaBrowserBaseBean4Tab.setContentLabel(SystemEnv.getHtmlLabelName(91293, "组织"));
        weaBrowserTabBean.setBrowserProps(weaBrowserBaseBean4Tab);
        weaBrowserBaseBean.setSearchAtTab("2");
        tabs.add(weaBrowserTabBean);
        // 列表
        weaBrowserTabBean = new WeaBrowserTabBean("2", SystemEnv.getHtmlLabelName(116893, "列表"));
        weaBrowserBaseBean4Tab = new WeaBrowserBaseBean();
        dataParams = new HashMap<>();
        dataParams.put("cmd", "list");
        weaBrowserBaseBean4Tab.setDataParams(dataParams);
        weaBrowserTabBean.setBrowserProps(weaBrowserBaseBean4Tab);
        tabs.add(weaBrowserTabBean);
        weaBrowserBaseBean.setTabs(tabs);
        // 树
        dataParams = new HashMap<>();
        dataParams.put("cmd", "tree");
        weaBrowserBaseBean.setDataParams(dataParams);
        treeProps = new HashMap<String, Object>();
        treeProps.put("async", true);
        weaBrowserBaseBean.setBrowserTreeProps(treeProps);
        Map<String, Object> browserDialogProps = new HashMap<>();
        browserDialogProps.put("title", SystemEnv.getHtmlLabelName(84285, "选择分部"));
        browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
        browserDialogProps.put("iconBgcolor", "#4ba9f2");
        browserDialogProps.put("width", 680);
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);
        weaBrowserBaseBean.setDefaultStopDept(false);
        if(hrmCommonUtil.showDisableDept() && authorityService.isAdminByE10(HrmContextUtil.getCurrentEmployeeId(), HrmContextUtil.getCurrentTenantKey())){
            weaBrowserBaseBean.setStatusButtons(Arrays.asList(
                    ImmutableMap.of("key","stopDepartment","defaultStatus",false,"title",Arrays.asList(SystemEnv.getHtmlLabelName(94476,"不显示停用分部"),SystemEnv.getHtmlLabelName(94475,"显示停用分部")),"icon",Arrays.asList("Icon-Display-disabled","Icon-No-display-disabled"))
            ));
        }
        return weaBrowserBaseBean;
    }

    /**
     * Builds a cascading advanced-search form. A main "conditions" select lists the subcompany
     * condition types, and each type gets an operator item, a value item and a constant/variable
     * switch. Only types for which getBrowserConditionInfo produced an item are offered, so a
     * condition whose layout builder returned null disappears from the select as well. Cascade
     * rules reveal the chosen type's items, and the form opens on the "name" condition.
     */
    public WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> params) throws Exception {
        WeaBrowserSearchCondition weaBrowserSearchCondition = new WeaBrowserSearchCondition();
        hrmConfigSetCache.isSubcompanySupport(TenantRpcContext.getCurrentTenantKey());
        WeaSearchConditionItem conditions = new WeaSearchConditionItem();
        conditions.setIsmain(true);
        conditions.setItemType(WeaSearchConditionItemType.SELECT);

        List<HrmSubcompanyBrowserConditionType> commonTypes = Arrays.stream(HrmSubcompanyBrowserConditionType.values()).collect(Collectors.toList());
        // Written into the caller's map before the condition info is built, so helpers that read
        // params see it. The entry stays in the caller's map after this method returns.
        params.put("virtualType", "all");
        WeaSearchCondition browserConditionInfo = getBrowserConditionInfo(params);
        Map<String, WeaSearchConditionItem> conditionItemMap = browserConditionInfo.getItems();
        // Keeps a type only when its name is a key of the built items. For example, if no item was
        // built for "parent", no "parent" option, operator, switch or variable item is added
        // below.
        commonTypes = commonTypes.stream().filter(type -> {
            String name = type.name();
            WeaSearchConditionItem item = conditionItemMap.get(name);
            if (item == null) {
                return false;
            }
            return true;
        }).collect(Collectors.toList());

        // Option labels use each type's label id, with the type's default name as fallback text.
        List<WeaSearchConditionOption> weaSearchConditionOptions = commonTypes.stream().map(t -> {
            HrmCommonLabel label = t.getHrmConditionItem().getLabel();
            return new WeaSearchConditionOption(t.name(), SystemEnv.getHtmlLabelName(label.getLabel(), label.getDefname()));
        }).collect(Collectors.toList());
        conditions.setOptions(weaSearchConditionOptions);
        Map<String, WeaSearchConditionItem> items = weaBrowserSearchCondition.getItems();
        items.put("conditions", conditions);
        // Operator items are looked up by getOptName in the same item map and preset to "in". A
        // type without an operator item simply has none in the form.
        commonTypes.forEach(type -> {
            WeaSearchConditionItem item = conditionItemMap.get(type.getOptName());
            if (item != null) {
                item.setValue("in");
                items.put(type.getOptName(), item);
            }
        });
        commonTypes.forEach(type -> {
            String name = type.name();
            WeaSearchConditionItem item = conditionItemMap.get(name);
            if (item == null) {
                return;
            }
            items.put(name, item);
        });
        // Each type gets a switch item under getVariableOpt. The "parent" type gets a constants
        // item plus a variable item named by appending "Variable" (giving "parentVariable"), built
        // from an input backed by the hrm subcompany browser. Every other type gets a plain
        // constant item.
        commonTypes.forEach(type -> {
            if (HrmSubcompanyBrowserConditionType.parent.equals(type)) {
                items.put(type.getVariableOpt(), WeaSearchConditionItemUtil.getConstantsItem());
                String varibaleName = type.name() + "Variable";
                WeaSearchConditionItem workFlowNameConstant = new WeaSearchConditionItem();
                workFlowNameConstant.setItemType(WeaSearchConditionItemType.INPUT);
                workFlowNameConstant.setBrowserBean(new WeaBrowserBean("hrm", "subcompany"));
                WeaSearchConditionItem workFlowNameVariable = BrowserUtil.getVariableItem(workFlowNameConstant, varibaleName,
                        params);
                items.put(varibaleName, workFlowNameVariable);
            } else {
                WeaSearchConditionItem constantItem = WeaSearchConditionItemUtil.getConstantItem();
                items.put(type.getVariableOpt(), constantItem);
            }
        });

        // Choosing option X in "conditions" reveals X's operator item and switch item; for
        // example, "name" maps to its getOptName and getVariableOpt keys. The switch then reveals
        // the value item for "constant", and for "parent" only, "parentVariable" for "variable".
        Map<String, String[]> rule = new HashMap<>();
        commonTypes.forEach(type -> {
            rule.put(type.name(), new String[]{type.getOptName(), type.getVariableOpt()});
        });
        weaBrowserSearchCondition.getCascadeRules().put("conditions", rule);
        commonTypes.forEach(type -> {
            if (HrmSubcompanyBrowserConditionType.parent.equals(type)) {
                weaBrowserSearchCondition.getCascadeRules().put(type.getVariableOpt(), ImmutableMapUtil.of("constant", type.name(),
                        "variable", type.name() + "Variable"));
            } else {
                weaBrowserSearchCondition.getCascadeRules().put(type.getVariableOpt(), ImmutableMapUtil.of("constant", type.name()));
            }
        });

        weaBrowserSearchCondition.setItems(items);
        HrmSubcompanyBrowserConditionType defaultType=HrmSubcompanyBrowserConditionType.name;
        // The form opens with the select, then the operator, switch and value item of the "name"
        // condition.
        weaBrowserSearchCondition.setDefaultCom(new String[]{"conditions", defaultType.getOptName(),defaultType.getVariableOpt(), defaultType.name()});
        return weaBrowserSearchCondition;
    }

    /**
     * Produces the subcompany condition items under the id "subcompany_browser", with "name" as
     * the quick-search key and module "hrm". External subcompany browser requests get this shell
     * with no items. Otherwise every condition type is passed to HrmConditionLayoutUtil in group
     * "commonGroup", together with the open-virtual and only-virtual flags read once from params.
     * A null layout skips the type, and each remaining layout is added as its own row.
     */
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        Map<String, Object> conditionMap = ImmutableMapUtil.of("openVirtual", HrmCommonUtil.openVirtual(params), "onlyVirtual", HrmCommonUtil.isOnlyVirtual(params));
        WeaSearchConditionWapper weaSearchCondition = new WeaSearchConditionWapper("subcompany_browser");
        weaSearchCondition.setQuickSearchKey("name");
        weaSearchCondition.setModule(currentModule());
        if (HrmExternalUtil.isExternalSubcompanyBrowser(params)) {
            return weaSearchCondition;
        }
        List<HrmSubcompanyBrowserConditionType> commonTypes = Arrays.stream(HrmSubcompanyBrowserConditionType.values()).collect(Collectors.toList());
        commonTypes.forEach(cell -> {
            List<WeaSearchConditionLayout> layouts = new ArrayList<>();
            String name = cell.name();
            HrmConditionItem hrmConditionItem = cell.getHrmConditionItem();
            WeaSearchConditionLayout layout = HrmConditionLayoutUtil.builderCondition(weaSearchCondition, name, hrmConditionItem, "commonGroup", false, conditionMap);
            if (layout == null) {
                return;
            }
            //设置默认值
            Object defaultValue = hrmConditionItem.getDefaultValue();
            if (null != defaultValue) {
                // Defaults are stored under the condition type name, the same key the value item
                // uses.
                weaSearchCondition.getData().put(name, defaultValue);
            }
            // Only the name condition is tied to the quick-search box, matching the quick-search
            // key set above.
            if (HrmSubcompanyBrowserConditionType.name.equals(cell)) {
                layout.setNeedQuickSearch(true);
            }
            layouts.add(layout);
            weaSearchCondition.getLayout().add(layouts);
        });
        return weaSearchCondition;
    }

    /**
     * Fetches one page of enabled subcompanies to fill the autocomplete after the recent entries.
     * restSize is the number of free slots and current is the page number; with no free slot, an
     * empty list is returned without querying. Rows already shown are excluded through notInIds.
     * The query selects only id and display order, and the full records are then read from the
     * ComInfo cache for the page ids.
     */
    private List<HrmDepartmentComInfo> pageForAutoComplete(Map<String, Object> params, int restSize, int current, List<Long> notInIds) {
        if (restSize < 1) {
            return Lists.newArrayList();
        }

        String searchValue = Util.null2String(params.get("searchValue"));

        // The company id is read with 1 as the default.
        Long companyId = Util.getLongValue(params.get("companyId"), 1L);
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        HrmBrowserFilterComb filterComb = HrmBrowserFilterDataUtil.buildBrowerFilterDataConfigComb(params, companyId, currentTenantKey, currentUser.getEmployeeId());

        // Role-maintainer limits are added to the filter combination here, and again as a direct
        // id IN condition on the query further down.
        List<Long> ids = HrmBrowserUtil.getRoleMaintainerLimitIds(params, "subcompany");
        if (CollectionUtils.isNotEmpty(ids)) {
            this.buildRoleMaintainerFilterComb(filterComb, ids, currentTenantKey, companyId);
        }


        // 功能权限前端参数
        String moduleType = Util.null2String(params.get("moduleType"));
        String menuCode = Util.null2String(params.get("menuCode"));
        String permissionSetCode = Util.null2String(params.get("permissionSetCode"));

        HrmOrgBrowserLevelConfig hrmOrgBrowserLevelConfig = HrmBrowserUtil.buildOrgBrowserLevelConfig(params);

        List<HrmBrowserFilterDataConfig> filterDataConfigs = HrmBrowserFilterDataUtil.buildConfigList(params, currentTenantKey);
        HrmWeaHookType hookType = HrmWeaHookType.paramsRest;
        HrmWeaHookProcessor hookProcessor = I18nContextUtil.getBean(HrmWeaHookProcessor.class);
        // The hook receives params under the hook type's data key plus a quick-search flag, with
        // the department hook code. On success, its returned map is merged with params via
        // mergeMapForMap before the detach and query steps below.
        Map<String, Object> hookResult = hookProcessor.excute(ImmutableMapUtil.of(hookType.getDataKey(), params, "qickSearch", true), currentUser.getTenantKey(), hookType, currentUser.getEmployeeId(), HrmOrgWeaHook.HRM_DEPARTMENT_001);
        if (HrmComHookUtil.hookSuccess(hookResult)) {
            JacksonUtils.mergeMapForMap(Map.class.cast(hookResult.get(hookType.getDataKey())), params);
        }
        Set<Long> detachVisableOrgs = new HashSet<>();
        boolean isDetachable = false;

        // Permission detach applies only to a non-virtual company, and only when moduleType,
        // menuCode and permissionSetCode are all given and the module is detachable. An empty
        // result becomes {0}, so an id IN restriction still applies. A result containing -1 is
        // cleared, so no id restriction applies, and isDetachable is set only when ids remain.
        // Example: [] gives IN (0) with isDetachable true; [5, -1] gives no IN with isDetachable
        // false, so the app-detach SQL is added instead.
        if (!(HrmCommonUtil.isVirtual(companyId))) {
            if (
                    StringUtils.isNotBlank(moduleType)
                            && StringUtils.isNotBlank(menuCode)
                            && StringUtils.isNotBlank(permissionSetCode)
                            && authDetachManager.isDetachable(EnumUtils.getEnum(ModuleType.class, moduleType))
            ) {
                String tenantKey = HrmContextUtil.getCurrentTenantKey();
                Long employeeId = HrmContextUtil.getCurrentEmployeeId();
                detachVisableOrgs = authDetachManager.getDetachOrgByPermissionSetCode(EnumUtils.getEnum(ModuleType.class, moduleType), menuCode, permissionSetCode, tenantKey, employeeId).stream().collect(Collectors.toSet());
                if (CollectionUtils.isEmpty(detachVisableOrgs)) {
                    detachVisableOrgs.add(0L);
                }
                if (detachVisableOrgs.contains(-1L)) {
                    detachVisableOrgs.clear();
                }
                if (CollectionUtils.isNotEmpty(detachVisableOrgs)) {
                    isDetachable = true;
                }
            }
        }

        // Filter-data SQL is built from the request's filter configs for the "department" table.
        // When no detach ids restrict the query and disableAppDetach is not true, the current
        // user's app-detach SQL is combined with it through wrapperSqlwhere.
        String filterDataSqlwhere = HrmBrowserFilterDataUtil.buildSqlwhere(filterDataConfigs, "department");
        if (!isDetachable) {
            HrmCommonAppDetachHandler appDetachHandler = I18nContextUtil.getBean(HrmCommonAppDetachHandler.class);
            if (!Boolean.TRUE.equals(HrmDbUtils.getBooleanByIntegerField(params.get("disableAppDetach")))) {
                String appDetachSqlwhere = appDetachHandler.buildDeptSqlwhere(currentTenantKey, currentUser.getId(), "department", "id");
                filterDataSqlwhere = HrmSqlUtil.wrapperSqlwhere(filterDataSqlwhere, appDetachSqlwhere);
            }
        }
        // Base query: current tenant, not deleted, enabled, subcompany type, not select-closed,
        // and in the chosen virtual company. The boolean-first overloads of notIn, in and apply
        // add their clause only when the flag is true, so empty exclusions, empty detach ids or
        // blank SQL add nothing.
        LambdaQueryWrapper<HrmDepartment> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper
                .eq(HrmDepartment::getTenantKey, currentTenantKey)
                .select(HrmDepartment::getId, HrmDepartment::getDisporder)
                .eq(HrmDepartment::getIsDelete, false)
                .eq(HrmDepartment::isStatus, true)
                .eq(HrmDepartment::getType, TreeNodeTypeEnums.subcompany.name())
                .ne(HrmDepartment::getSelectClosed, 1)
                .eq(HrmDepartment::getVirtualid, companyId)
                .notIn(CollectionUtils.isNotEmpty(notInIds), HrmDepartment::getId, notInIds)
                .in(detachVisableOrgs != null && detachVisableOrgs.size() > 0, HrmDepartment::getId, detachVisableOrgs)
                .apply(StringUtils.isNotBlank(filterDataSqlwhere), filterDataSqlwhere);
        List<Long> orgIds = HrmBrowserUtil.getRoleMaintainerLimitIds(params, "subcompany");
        if (CollectionUtils.isNotEmpty(orgIds)) {
            lambdaQueryWrapper.in(HrmDepartment::getId, orgIds);
        }

        //根据是否为倒序排列
        HrmConfigSetCache hrmConfigSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);
        boolean orgTreeDescOrder = hrmConfigSetCache.orgTreeDescOrder(currentTenantKey);
        // Sorts by data rank, then by display order in the tenant's configured direction, then by
        // id as the final tie-breaker.
        lambdaQueryWrapper.orderByAsc(HrmDepartment::getDatarank);
        if (orgTreeDescOrder) {
            lambdaQueryWrapper.orderByDesc(HrmDepartment::getDisporder);
        } else {
            lambdaQueryWrapper.orderByAsc(HrmDepartment::getDisporder);
        }
        lambdaQueryWrapper.orderByAsc(HrmDepartment::getId);

        int langId = I18nLanguageUtil.getLangId();
        // A non-blank search adds a name condition built for the current language.
        if (StringUtils.isNotBlank(searchValue)) {
            lambdaQueryWrapper.apply(HrmI18nUtil.buildDepartmentNameSql(searchValue, null, langId, currentTenantKey, ""));
        }
        // Page size is restSize, so the offset is (current - 1) * restSize over the filtered rows;
        // for example, current 2 with restSize 7 returns rows 8 to 14.
        Page<HrmDepartment> page = hrmCommonDepartmentPlusService.page(new Page<>(current, restSize), lambdaQueryWrapper);
        List<Long> idLists = HrmStreamsUtil.listToNonAndDictinct(page.getRecords(), HrmDepartment::getId);
        // An empty page returns before the cache is touched.
        if(CollectionUtils.isEmpty(idLists)){
            return Lists.newArrayList();
        }
        HrmComInfoCacheHandler comInfoCacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
        List<HrmDepartmentComInfo> infoList = comInfoCacheHandler.getCacheList(HrmDepartmentComInfo.class, idLists);
        return infoList;
    }

    /**
     * Builds autocomplete suggestions. External users get the no-right map, and external
     * subcompany browsers get the external handler's result. Otherwise the hook may rewrite
     * params, the template is set up, and the tenant's defaultNoData setting returns an empty data
     * list when the search is blank. With a blank search, recent subcompanies come first and the
     * rest is filled from pageForAutoComplete; with search text, only the paged query is used.
     * Rows then get localized names, whole path names, configured titles, icons and, when enabled,
     * full names.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        if (HrmExternalUtil.isExternal(currentUser, "org")) {
            return HrmExternalUtil.defaultNoRightDataMap(currentUser.getId());
        }
        if (HrmExternalUtil.isExternalSubcompanyBrowser(params)) {
            HrmCommonExternalHandler hrmCommonExternalHandler = I18nContextUtil.getBean(HrmCommonExternalHandler.class);
            return hrmCommonExternalHandler.browserSubcompanyAutoComplete(params);
        }
        HrmWeaHookType hookType = HrmWeaHookType.paramsRest;
        HrmWeaHookProcessor hookProcessor = I18nContextUtil.getBean(HrmWeaHookProcessor.class);
        Map<String, Object> hookResult = hookProcessor.excute(ImmutableMapUtil.of(hookType.getDataKey(), params, "qickSearch", true), currentUser.getTenantKey(), hookType, currentUser.getEmployeeId(), HrmOrgWeaHook.HRM_SUBCOMPANY_001);
        if (HrmComHookUtil.hookSuccess(hookResult)) {
            JacksonUtils.mergeMapForMap(Map.class.cast(hookResult.get(hookType.getDataKey())), params);
        }
        String searchValue = Util.null2String(params.get("searchValue"));
        //单虚拟
        boolean onlyVirtual = HrmCommonUtil.isOnlyVirtual(params);
        Long companyId = Util.getLongValue(params.get("companyId"), 1L);
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        Map<String, Object> map = new HashMap<>();
        initTemplate(map);

        boolean defaultNoData = defaultNoData(currentTenantKey);
        // Data starts as an empty list, so the early return for a blank search still carries the
        // template and an empty result.
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, Lists.newArrayList());
        if (StringUtils.isBlank(searchValue) && defaultNoData) {
            return map;
        }


        // When only-virtual mode needs a concrete company, the tenant's first virtual company is
        // used. With none defined, an empty map is returned, without the template.
        if (HrmCommonUtil.needResetVirtualId(onlyVirtual, companyId)) {
            List<Map<String, String>> virtualList = hrmCommonCompanyVirtualPlusService.loadVirtualList(currentTenantKey);
            if (CollectionUtils.isEmpty(virtualList)) {
                return Collections.emptyMap();
            }
            companyId = Util.getLongValue(virtualList.get(0).get("id"));
        }

        List<HrmDepartmentComInfo> deptList = new ArrayList<>();
        if (StringUtils.isBlank(searchValue)) {
            List<HrmDepartmentComInfo> recentlyList = this.queryTopTen(params);
            deptList.addAll(recentlyList);
        }

        // Paging defaults are current page 1 and page size 10. restSize is what remains after the
        // recent entries: page size 10 with 4 recent entries asks pageForAutoComplete for 6, and
        // 10 recent entries leave 0, so no query runs.
        int current = Util.getIntValue(Util.null2String(params.get("current")), 1);
        int pageSize = Util.getIntValue(Util.null2String(params.get("pageSize")), 10);
        int restSize = pageSize - deptList.size();
        HrmOrgBrowserLevelConfig hrmOrgBrowserLevelConfig = HrmBrowserUtil.buildOrgBrowserLevelConfig(params);
        List<HrmDepartmentComInfo> restInfoList = pageForAutoComplete(params, restSize, current, HrmStreamsUtil.listToNonAndDictinct(deptList, HrmDepartmentComInfo::getId));

        deptList.addAll(restInfoList);

        int langId = I18nLanguageUtil.getLangId();

        //字段配置
        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(currentTenantKey, HrmBrowserTypeEnums.SUBCOMPANY);

        // 多语言替换
        HrmI18nUtil.batchCovertCommonNameByTableName(
                deptList,
                langId,
                currentTenantKey,
                HrmMultiLangType.DEPARTMENT_NAME,
                HrmDepartmentComInfo::getId,
                HrmDepartmentComInfo::getName,
                HrmDepartmentComInfo::setName
        );

        // The path map may be null, in which case rows get no whole path name.
        Map<Long, String> wholePathMap = HrmBrowserUtil.buildBrowserWholePathNameForComInfo(deptList, currentTenantKey, hrmOrgBrowserLevelConfig);
        boolean showFullName = hrmConfigSetCache.showFullName(currentTenantKey);

        List<BrowserData> list = new ArrayList<>();
        // Titles are built per id from the enabled browser fields; a missing id gives an empty
        // title.
        Map<Long, String> titleMap = HrmBrowserFieldUtil.buildSubcompanyTitleForComInfoBean(enableFields, deptList, currentTenantKey);
        for (int i = 0; deptList != null && i < deptList.size(); i++) {
            HrmDepartmentComInfo hrmDepartment = deptList.get(i);

            BrowserData browserData = new BrowserData();
            browserData.setId(String.valueOf(hrmDepartment.getId()));
            browserData.setName(hrmDepartment.getName());
            browserData.setContent(hrmDepartment.getName());
            browserData.setTitle(Util.null2String(titleMap.get(hrmDepartment.getId())));
            // The icon depends on whether the type is a subcompany and whether status equals 1.
            browserData.setIcon(HrmCommonIconUtil.findOrgIcron(HrmDepartmentUtil.isSubcompany(hrmDepartment.getType()), Objects.equals(1, hrmDepartment.getStatus())));
            if (wholePathMap != null) {
                browserData.setWholePathName(wholePathMap.get(hrmDepartment.getId()));
            }
            if (showFullName) {
                browserData.putInfoItem("fullName", hrmDepartment.getFullname());
            }
            list.add(browserData);
        }
        // 组装前端数据
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        return map;
    }

    /**
     * Stores the result template under the "default" key: theme "col1_row2" with the enabled field
     * keys. When more than three keys are enabled, the custom-field template built from those keys
     * is used instead; for example, four enabled fields select the custom template.
     */
    private void initTemplate(Map<String, Object> map) {
        List<String> dataKeys = getDataKeys();
        String theme = "col1_row2";
        HashMap<String, Object> defaultMap = new HashMap<>();
        HashMap<String, Object> basemap = new HashMap<>();
        defaultMap.put("theme", theme);
        defaultMap.put("dataKeys", dataKeys);
        basemap.put("default", defaultMap);
        if (CollectionUtils.isNotEmpty(dataKeys) && dataKeys.size() > 3) {
            basemap.put("default", HrmCommonBrowserUtil.buildCustomFieldTemplate(dataKeys));
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
    }

    /**
     * Records the chosen subcompanies in the current user's relation memory. The "data" entry is
     * cast to a list of maps, each with an "id". Ids recognized as virtual org ids are skipped,
     * and the service is called only when at least one id remains. The response is an empty map on
     * every path.
     */
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        List<Long> deptIds = new ArrayList<>();
        if (params.get("data") != null) {
            List<Map<String, Object>> datas = (List<Map<String, Object>>) params.get("data");
            for (Map<String, Object> map : datas) {
                Long id = Util.getLongValue(map.get("id"));
                if(HrmCommonUtil.isVirtualOrgId(id)){
                    continue;
                }
                deptIds.add(Util.getLongValue(map.get("id")));
            }
            if(!deptIds.isEmpty()){
                relMemoryService.handleListRelmemorys(HrmContextUtil.getCurrentUser(), EntityType.subcompany, deptIds);
            }
        }
        return new HashMap<>();
    }

    /**
     * Turns one subcompany into a tree node. Its name is localized through a single-element call,
     * so building n nodes makes n such calls. A node is a leaf unless its id is in linkSet, the
     * set of parents that have matching children. The stop state is the inverse of status, and
     * disabledCheck is only ever set to true here. Title and parent-subcompany label come from the
     * precomputed maps, with an empty string for a missing id.
     */
    private TreeNode dualHrmDepartmentList(HrmDepartment hrmDepartment, Set<Long> linkSet, boolean disabledCheck, Map<Long, String> titleMap, Map<Long, String> supSubtitleMap) {
        List<HrmDepartment> hrmDepartments = orgMultiLangNameService.buildHrmDepartmentsOrgName(Collections.singletonList(hrmDepartment), HrmContextUtil.getCurrentUser());
        hrmDepartment = hrmDepartments.get(0);
        TreeNode weaTreeNode = new TreeNode();
        weaTreeNode.setId(String.valueOf(hrmDepartment.getId()));
        weaTreeNode.setContent(hrmDepartment.getName());
        weaTreeNode.setIsLeaf(!linkSet.contains(hrmDepartment.getId()));
        weaTreeNode.setParentId(String.valueOf(hrmDepartment.getParent()));
        weaTreeNode.setStopDepartment(!hrmDepartment.isStatus());
        if (disabledCheck) {
            weaTreeNode.setDisabledCheck(true);
        }
        weaTreeNode.setIcon(HrmCommonIconUtil.findIcronFromDepartment(hrmDepartment));
        boolean showFullName = hrmConfigSetCache.showFullName(hrmDepartment.getTenantKey());
        if (showFullName) {
            weaTreeNode.putInfoItem("fullName", hrmDepartment.getFullname());
        }
        weaTreeNode.setCode(hrmDepartment.getCode());
        weaTreeNode.setRemark(hrmDepartment.getDescription());
        weaTreeNode.setTitle(Util.null2String(titleMap.get(hrmDepartment.getId())));
        weaTreeNode.setSupSubDepartment(Util.null2String(supSubtitleMap.get(hrmDepartment.getId())));
        return weaTreeNode;
    }

    /**
     * Data entry point. After the external-user and external-browser exits and the params hook, it
     * throws HrmBizException when subcompanies are not enabled for the tenant. Routing by "cmd" is
     * case-insensitive: "tree" goes to the tree, "recently" without quick-search text goes to the
     * recent list, and "list" goes to the plain list. "recently" with quick-search text also goes
     * to the plain list, so the search runs over the paged query rather than the history. Any
     * other value goes to the custom list, with the command used as the tab id.
     */
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        if (HrmExternalUtil.isExternal(currentUser, "org")) {
            return HrmExternalUtil.defaultNoRightDataMap(currentUser.getId());
        }
        if (HrmExternalUtil.isExternalSubcompanyBrowser(params)) {
            HrmCommonExternalHandler commonExternalHandler = I18nContextUtil.getBean(HrmCommonExternalHandler.class);
            return commonExternalHandler.getSbucompanyBrowserData(params);
        }
        HrmWeaHookType hookType = HrmWeaHookType.paramsRest;
        HrmWeaHookProcessor hookProcessor = I18nContextUtil.getBean(HrmWeaHookProcessor.class);
        Map<String, Object> hookResult = hookProcessor.excute(ImmutableMapUtil.of(hookType.getDataKey(), params), currentUser.getTenantKey(), hookType, currentUser.getEmployeeId(), HrmOrgWeaHook.HRM_SUBCOMPANY_001);
        if (HrmComHookUtil.hookSuccess(hookResult)) {
            JacksonUtils.mergeMapForMap(Map.class.cast(hookResult.get(hookType.getDataKey())), params);
        }
        boolean subcompanySupport = hrmConfigSetCache.isSubcompanySupport(HrmContextUtil.getCurrentTenantKey());
        if (!subcompanySupport) {
            // The label id and its fallback text become the exception message.
            throw new HrmBizException(SystemEnv.getHtmlLabelName(129784, "未开启分部"));
        }
        String quick = HrmBrowserAdvanceUtil.loadQuickSearchDatas(params, "name");
        if ("tree".equalsIgnoreCase(Util.null2String(params.get("cmd")))) {
            return getBrowserDataTree(params);
        } else if ("recently".equalsIgnoreCase(Util.null2String(params.get("cmd"))) && StringUtils.isBlank(quick)) {
            return getBrowserDataRecently(params);
        } else {
            if (HrmBtSubcompanyTabType.list.name().equalsIgnoreCase(Util.null2String(params.get("cmd")))) {
                return getBrowserDataList(params,null);
            } else if ("recently".equalsIgnoreCase(Util.null2String(params.get("cmd"))) && StringUtils.isNotBlank(quick)) {
                return getBrowserDataList(params,null);
            } else {
                return getCustomBrowserDataList(params);
            }
        }
    }

    /**
     * Reads up to ten subcompanies from the current employee's relation memory, in the order the
     * memory service returns them. Disabled entries are filtered out unless stop departments are
     * shown. Detach ids limit the ids unless they contain -1; role-maintainer ids are then
     * intersected with them, or used alone. For example, detach ids [1, 2, 3] and maintainer ids
     * [2, 4] leave [2].
     */
    private List<HrmDepartmentComInfo> queryTopTen(Map<String, Object> params) {
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        Long companyId = HrmBrowserUtil.findVirtualIdByOnlyVirtual(params, tenantKey);
        boolean splitType = Boolean.TRUE.equals(params.get("splitType"));
        boolean showStop = HrmBrowserUtil.showStop(params);
        HrmRelMemoryCondition condition = new HrmRelMemoryCondition();
        condition.setType(TreeNodeTypeEnums.subcompany.name());
        condition.setCreator(currentUser.getEmployeeId());
        condition.setFilterDisable(!showStop);
        List<Long> detachIds = this.loadDetachIds(params);
        if (CollectionUtils.isNotEmpty(detachIds) && !detachIds.contains(-1L)) {
            condition.setIdList(detachIds);
        }
        List<Long> orgIds = HrmBrowserUtil.getRoleMaintainerLimitIds(params, "subcompany");
        if (CollectionUtils.isNotEmpty(orgIds)) {
            List<Long> idList = condition.getIdList();
            if (CollectionUtils.isEmpty(idList)) {
                condition.setIdList(orgIds);
            } else {
                // retainAll changes the list held by the condition in place, so the query sees the
                // intersection.
                idList.retainAll(orgIds);
            }
        }
        HrmBrowserFilterComb filterComb = HrmBrowserFilterDataUtil.buildBrowerFilterDataConfigComb(params, companyId, tenantKey, currentUser.getId());
        String sqlwhere = HrmBrowserFilterDataUtil.buildSqlwhereForComb(filterComb, "department");
        if (StringUtils.isNotBlank(sqlwhere) || HrmCommonUtil.isVirtual(companyId)) {
            String sql = HrmDepartmentSqlBuilderUtil.buildByCondition(new HrmDeptSqlBuilderCondition().setTenantKey(tenantKey).setSqlwhere(sqlwhere).setVirtualId(companyId).setSelectList(Collections.singletonList("id")));
            // When filter-data SQL exists or the company is virtual, the remembered id r_id must
            // also fall in a subquery of matching department ids in that company.
            condition.setSqlwhere(" r_id in (" + sql + ")");
        }

        // Page 1 with size 10 caps the history at ten entries.
        List<HrmRelMemory> topTen = hrmRelMemoryService.findTopTen(tenantKey, condition, 1, 10);
        HrmComInfoCacheHandler comInfoCacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
        int langId = I18nLanguageUtil.getLangId();
        List<HrmDepartmentComInfo> deptList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(topTen)) {
            // Records are fetched from the cache in one batch and mapped back by id, so the
            // history order is kept.
            List<HrmDepartmentComInfo> depCacheList =  comInfoCacheHandler.getCacheList(HrmDepartmentComInfo.class, HrmStreamsUtil.listToNonAndDictinct(topTen, HrmRelMemory::getrId));
            Map<Long,HrmDepartmentComInfo> infoMap = HrmStreamsUtil.listToMap(depCacheList, HrmDepartmentComInfo::getId);
            topTen.forEach(rel -> {
                Long deptId = rel.getrId();
                HrmDepartmentComInfo departmentComInfo = infoMap.get(deptId);
                deptList.add(departmentComInfo);
            });
        }
        return deptList;
    }

    /**
     * Builds the recent-list response from queryTopTen. Names are localized, and each ComInfo bean
     * is converted to a map and extended with content, the parent-subcompany label, title, type,
     * code, remark, icon and an optional full name. The total is the number of entries (at most
     * ten), and the current page echoes the request with 1 as the default.
     */
    private Map<String, Object> getBrowserDataRecently(Map<String, Object> params) {
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        HrmOrgBrowserLevelConfig hrmOrgBrowserLevelConfig = HrmBrowserUtil.buildOrgBrowserLevelConfig(params);
        int langId = I18nLanguageUtil.getLangId();

        List<HrmDepartmentComInfo> deptList = this.queryTopTen(params);
        HrmI18nUtil.batchCovertCommonNameByTableName(
                deptList,
                langId,
                tenantKey,
                HrmMultiLangType.DEPARTMENT_NAME,
                HrmDepartmentComInfo::getId,
                HrmDepartmentComInfo::getName,
                HrmDepartmentComInfo::setName
        );
        //字段配置
        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(HrmContextUtil.getCurrentTenantKey(), HrmBrowserTypeEnums.SUBCOMPANY);
        HrmBrowserField hrmBrowserField = null;
        if (CollectionUtils.isNotEmpty(enableFields)) {
            // The parent-subcompany label uses the enabled SUP_SUB_DEPARTMENT field if there is
            // one; otherwise null is passed to buildDeptName.
            hrmBrowserField = enableFields.stream().filter(field -> HrmBrowserSubDeptFieldEnums.SUP_SUB_DEPARTMENT.name().equals(field.getFieldName())).findFirst().orElse(null);
        }
        HashMap<String, Object> map = new HashMap<>();

        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));

        //是 tree 还是 list的总请求
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

        map.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE, Util.getIntValue(params.get("current") + "", 1));
        map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, CollectionUtils.isEmpty(deptList) ? 0 : deptList.size());
        //组装wholePathName
        HrmBrowserField finalHrmBrowserField = hrmBrowserField;
        Map<Long, String> wholePathMap = HrmBrowserUtil.buildBrowserWholePathNameForComInfo(deptList, tenantKey, hrmOrgBrowserLevelConfig);
        boolean showFullName = hrmConfigSetCache.showFullName(tenantKey);

        Map<Long, String> titleMap = HrmBrowserFieldUtil.buildSubcompanyTitleForComInfoBean(enableFields, deptList, tenantKey);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, deptList.stream().map(hrmDepartment -> {
            Map<String, Object> data = com.zalmevel.common.hrm.util.dtomap.HrmDTOBeanMapTool.beanToMap(hrmDepartment);
            data.put("content", String.valueOf(hrmDepartment.getName()));
            //查询上级分部
            String supDepartment = hrmBrowserFieldService.buildDeptName(HrmBrowserTypeEnums.SUBCOMPANY, null, finalHrmBrowserField, hrmDepartment.getParent(), hrmDepartment.getTenant_key());
            data.put("supSubDepartment", supDepartment);
            data.put("title", Util.null2String(titleMap.get(hrmDepartment.getId())));
            data.put("type", TreeNodeTypeEnums.subcompany.name());
            data.put("code", hrmDepartment.getCode());
            data.put("remark", hrmDepartment.getDescription());
            // Status 1 selects the enabled icon.
            data.put("icon", HrmCommonIconUtil.findOrgIcron(true, hrmDepartment.getStatus() == 1));
            if (wholePathMap != null) {
                data.put("wholePathName", wholePathMap.get(hrmDepartment.getId()));
            }
            if (showFullName) {
                Map<String, Object> extendMap = Maps.newHashMap();
                extendMap.put("fullName", hrmDepartment.getFullname());
                data.put("extendMap", extendMap);
            }
            return data;
        }).collect(Collectors.toList()));
        return map;
    }

    /**
     * Decides whether a tree request becomes a search. Any quick-search name text counts, as does
     * more than one advanced condition, or a single condition other than the default virtual
     * company. Example: only virtualid = 1 keeps the lazy tree, while virtualid = 5, or name plus
     * virtualid, switches to getBrowserDataTreeBySearch.
     */
    private boolean hasAdviceCondition(Map<String, Object> params) {
        String quick = this.loadQuickSearchDatas(params, "name");
        if (StringUtils.isNotEmpty(quick)) {
            return true;
        }
        List<HrmSimpleCondition> simpleConditions = HrmBrowserAdvanceUtil.loadConditionForSubcompany(params);
        if (CollectionUtils.isEmpty(simpleConditions)) {
            return false;
        } else if (simpleConditions.size() > 1) {
            return true;
        } else {
            HrmSimpleCondition hrmSimpleCondition = simpleConditions.get(0);
            if (this.isDefaultVirtaul(hrmSimpleCondition)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A virtualid condition whose value reads as 1 (with 1 also used as the default when parsing)
     * counts as the default company.
     */
    private boolean isDefaultVirtaul(HrmSimpleCondition hrmSimpleCondition) {
        return HrmDepartmentBrowserConditionType.virtualid.name().equals(hrmSimpleCondition.getId()) && Objects.equals(Util.getLongValue(hrmSimpleCondition.getValue(), 1L), 1L);
    }

    /**
     * Returns null when params carry no quickSearchDatas map; otherwise returns the key's value as
     * a string via null2String.
     */
    private String loadQuickSearchDatas(Map<String, Object> params, String key) {
        Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
        if (quickSearchDatas == null) {
            return null;
        }
        return Util.null2String(quickSearchDatas.get(key));
    }

    /**
     * Serves a custom tab. "cmd" is the control id, and this tenant's non-deleted data-scope
     * records of business "hrm_bt_subcompany" are loaded, completed by assembleDataScopeConfig and
     * passed to getBrowserDataList as extra filters. An exception from loading, completing or the
     * first list call lands in the catch, and the list is then queried again without extra scopes.
     */
    private Map<String, Object> getCustomBrowserDataList(Map<String, Object> params){
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        try{
            String btId = Util.null2String(params.get("cmd"));
            BrowserDataScope condition = new BrowserDataScope();
            condition.setBusinessId("hrm_bt_subcompany");
            condition.setControlId(btId);
            condition.setDeleteType(0);
            condition.setTenantKey(currentTenantKey);
            List<BrowserDataScope> browserDataScopes = browserDataScopeService.queryAll(condition);
            hrmBrowserDataFilterUtil.assembleDataScopeConfig(browserDataScopes);
            return getBrowserDataList(params, browserDataScopes);
        } catch (Exception e){
            logger.error("getCustomBrowserDataList scopeConfigMap", e);
            return getBrowserDataList(params, null);
        }
    }

    /**
     * Paged flat list of subcompanies, shared by the list tab, searched recent requests and custom
     * tabs. For cmd "list" with no advanced condition and no quick-search text, it first checks
     * defaultNoData and, if that is set, returns an empty page with the template. Otherwise the
     * query is built from tenant, name search, virtual company, filter-data SQL, advanced
     * conditions, type, status, detach limits, role-maintainer ids and selectability, and is paged
     * by current and pageSize. The virtual-company list is added unless onlyShowCurrent is true.
     */
    private Map<String, Object> getBrowserDataList(Map<String, Object> params, List<BrowserDataScope> browserDataScopes) {
        List<HrmSimpleCondition> simpleConditions = HrmBrowserAdvanceUtil.loadConditionForSubcompany(params);
        String quick = this.loadQuickSearchDatas(params, "name");
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        Long currentEmployeeId = HrmContextUtil.getCurrentEmployeeId();
        HashMap<String, Object> map = new HashMap<>();
        if ("list".equalsIgnoreCase(Util.null2String(params.get("cmd"))) && CollectionUtils.isEmpty(simpleConditions) && StringUtils.isBlank(quick)) {
            boolean defaultNoData = this.defaultNoData(currentTenantKey);
            // defaultNoData is echoed in the response whenever this check runs, whether it is true
            // or false.
            map.put("defaultNoData", defaultNoData);
            if (defaultNoData) {
                map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));
                //是 tree 还是 list的总请求
                map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

                map.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE, Util.getIntValue(params.get("current") + "", 1));
                map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, 0);
                map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, Lists.newArrayList());
                return map;
            }
        }

        HrmOrgBrowserLevelConfig hrmOrgBrowserLevelConfig = HrmBrowserUtil.buildOrgBrowserLevelConfig(params);
        List<HrmBrowserFilterDataConfig> formDataConfigs = HrmBrowserFilterDataUtil.buildConfigList(params,currentTenantKey);
        List<HrmBrowserFilterDataConfig> extendDataConfigs = HrmBrowserFilterDataUtil.buildConfigListByBrowserDataScopes(browserDataScopes, currentTenantKey);
        // The request's filter configs and the scope configs form two groups joined with "and", so
        // a row must pass both.
        HrmBrowserFilterComb filterComb = new HrmBrowserFilterComb().setJoin("and").setConfigComb(Lists.newArrayList(formDataConfigs, extendDataConfigs));
        // Fixed to "and", so the or() branch in the condition loop does not run and the advanced
        // conditions are combined with AND.
        String type = "and";
        boolean showStop = HrmBrowserUtil.showStop(params);
        QueryWrapper<HrmDepartment> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda()
                .eq(HrmDepartment::getTenantKey, currentTenantKey)
                .eq(HrmDepartment::getIsDelete, false);

        int langId = I18nLanguageUtil.getLangId();

        if (StringUtils.isNotEmpty(quick)) {
            queryWrapper.lambda().apply(HrmI18nUtil.buildDepartmentNameSql(quick, null, langId, currentTenantKey, ""));
        }
        // The virtual-company filter is added here only when no virtualid advanced condition
        // exists, leaving that condition to set it.
        Long companyId = HrmBrowserUtil.findVirtualId(params);
        if (!HrmBrowserUtil.hasVirtualIdCondition(params)) {
            queryWrapper.lambda().eq(HrmDepartment::getVirtualid, companyId);
        }
        boolean openVirtual = HrmCommonUtil.openVirtual(params);
        boolean onlyVirtual = HrmCommonUtil.isOnlyVirtual(params);
        // In only-virtual mode, a further equality on the virtual company resolved for that mode
        // is added.
        if (HrmCommonUtil.needResetVirtualId(onlyVirtual, companyId)) {
            queryWrapper.lambda().eq(HrmDepartment::getVirtualid, HrmBrowserUtil.findVirtualIdByOnlyVirtual(params, currentTenantKey));
        }

        String sqlwhere = HrmBrowserFilterDataUtil.buildSqlwhereForComb(filterComb, "department");
        if (StringUtils.isNotBlank(sqlwhere)) {
            queryWrapper.lambda().apply(sqlwhere);
        }



        // Advanced conditions go into one nested AND group, and ids that are not plain identifiers
        // are skipped. "name" uses the localized name SQL with the condition's operator. List
        // values map eq to IN and neq to NOT IN. Single values map eq to =, in to LIKE (which
        // wraps the value in wildcards) and neq to <>. Any other operator adds nothing. Example:
        // parent, eq, [3, 4] gives parent IN (3, 4).
        if (CollectionUtils.isNotEmpty(simpleConditions)) {
            queryWrapper.and(t -> {
                for (int i = 0; i < simpleConditions.size(); i++) {
                    HrmSimpleCondition simpleCondition = simpleConditions.get(i);
                    String id = simpleCondition.getId();
                    if (!isColumnName(id)) {
                        continue;
                    }
                    String operate = simpleCondition.getOperate();
                    Object value = simpleCondition.getValue();
                    boolean arrayValue = simpleCondition.isArrayValue();
                    if (i > 0 && "or".equals(type)) {
                        t.or();
                    }
                    if ("name".equalsIgnoreCase(id)) {
                        t.apply(HrmI18nUtil.buildDepartmentNameSql(Util.null2String(value), operate, langId, currentTenantKey, ""));
                    } else if (arrayValue) {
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
        // Added outside the nested group, so however the advanced conditions combine, only
        // subcompanies match.
        queryWrapper.lambda().eq(HrmDepartment::getType, TreeNodeTypeEnums.subcompany.name());

        if (!showStop) {
            queryWrapper
                    .lambda()
                    .eq(HrmDepartment::isStatus, true);
        }

        // Detach ids that exist and do not contain -1 restrict the ids; a list containing -1
        // applies neither an id restriction nor app-detach SQL. The current employee's app-detach
        // SQL is added only with null or empty detach ids, and only when disableAppDetach is not
        // true.
        List<Long> detachIds = this.loadDetachIds(params);
        if (CollectionUtils.isNotEmpty(detachIds)) {
            if (!detachIds.contains(-1L)) {
                queryWrapper.lambda().in(HrmDepartment::getId, detachIds);
            }
        } else {
            HrmCommonAppDetachHandler appDetachHandler = I18nContextUtil.getBean(HrmCommonAppDetachHandler.class);
            if (!Boolean.TRUE.equals(HrmDbUtils.getBooleanByIntegerField(params.get("disableAppDetach")))) {
                String appDetachSqlwhere = appDetachHandler.buildDeptSqlwhere(currentTenantKey, currentEmployeeId, "department", "id");
                if (StringUtils.isNotBlank(appDetachSqlwhere)) {
                    queryWrapper.lambda().apply(appDetachSqlwhere);
                }
            }
        }

        // Role-maintainer limits add an id IN on top of any detach ids, so both must hold.
        List<Long> orgIds = HrmBrowserUtil.getRoleMaintainerLimitIds(params, "subcompany");
        if (CollectionUtils.isNotEmpty(orgIds)) {
            queryWrapper.lambda().in(HrmDepartment::getId, orgIds);
        }

        HrmConfigSetCache hrmConfigSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);
        // When the tenant enables the org tree order, it becomes the first sort key, ahead of data
        // rank, display order and id.
        if (hrmConfigSetCache.openUpdateOrgTreeOrder(currentTenantKey)) {
            queryWrapper.lambda().orderByAsc(HrmDepartment::getOrgTreeOrder);
        }

        //根据是否为倒序排列
        boolean orgTreeDescOrder = hrmConfigSetCache.orgTreeDescOrder(currentTenantKey);
        queryWrapper.lambda().orderByAsc(HrmDepartment::getDatarank);
        if (orgTreeDescOrder) {
            queryWrapper.lambda().orderByDesc(HrmDepartment::getDisporder);
        } else {
            queryWrapper.lambda().orderByAsc(HrmDepartment::getDisporder);
        }
        queryWrapper.lambda().orderByAsc(HrmDepartment::getId);

        // Subcompanies whose selectClosed equals 1 are left out.
        queryWrapper.lambda().ne(HrmDepartment::getSelectClosed, 1);

        Long current = Util.getLongValue(params.get("current"));
        Long pageSize = Util.getLongValue(params.get("pageSize"));
        Page<HrmDepartment> page = hrmCommonDepartmentPlusService.page(new Page<>(current, pageSize), queryWrapper);

        List<HrmDepartment> records = page.getRecords();
        // Localized names replace the records before paths and titles are built from them.
        records = commonOrgNameService.buildHrmDepartmentsOrgName(records, HrmContextUtil.getCurrentUser());


        //字段配置
        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(HrmContextUtil.getCurrentTenantKey(), HrmBrowserTypeEnums.SUBCOMPANY);
        HrmBrowserField hrmBrowserField = null;

        if (CollectionUtils.isNotEmpty(enableFields)) {
            hrmBrowserField = enableFields.stream().filter(field -> HrmBrowserSubDeptFieldEnums.SUP_SUB_DEPARTMENT.name().equals(field.getFieldName())).findFirst().orElse(null);
        }

        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));
        //是 tree 还是 list的总请求
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

        map.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE, Util.getIntValue(params.get("current") + "", 1));
        map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, page.getTotal());

        // Only a Boolean true in onlyShowCurrent suppresses the virtual-company list.
        boolean onlyShowCurrent = Boolean.TRUE.equals(params.get("onlyShowCurrent"));

        if (!onlyShowCurrent) {
            HrmBrowserUtil.initVirtualList(map, currentTenantKey, companyId, openVirtual, onlyVirtual);
        }
        //组装wholePathName
        HrmBrowserField finalHrmBrowserField = hrmBrowserField;
        Map<Long, String> wholePathMap = HrmBrowserUtil.buildBrowserWholePathName(records, currentTenantKey, hrmOrgBrowserLevelConfig);
        boolean showFullName = hrmConfigSetCache.showFullName(currentTenantKey);

        Map<Long, String> titleMap = HrmBrowserFieldUtil.buildSubcompanyTitleForDeparmentBean(enableFields, records, currentTenantKey);

        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, records.stream().map(hrmDepartment -> {
            Map<String, Object> data = com.zalmevel.common.hrm.util.dtomap.HrmDTOBeanMapTool.beanToMap(hrmDepartment);
            data.put("content", String.valueOf(hrmDepartment.getName()));
            //查询上级分部
            String supDepartment = hrmBrowserFieldService.buildDeptName(HrmBrowserTypeEnums.SUBCOMPANY, null, finalHrmBrowserField, hrmDepartment.getParent(), hrmDepartment.getTenantKey());
            data.put("supSubDepartment", supDepartment);
            data.put("title", Util.null2String(titleMap.get(hrmDepartment.getId())));
            data.put("type", TreeNodeTypeEnums.subcompany.name());
            data.put("code", hrmDepartment.getCode());
            data.put("remark", hrmDepartment.getDescription());
            // The icon here uses the boolean status field, while the recent list compares an
            // integer status with 1.
            data.put("icon", HrmCommonIconUtil.findOrgIcron(true, hrmDepartment.isStatus()));
            if (wholePathMap != null) {
                data.put("wholePathName", wholePathMap.get(hrmDepartment.getId()));
            }
            if (showFullName) {
                Map<String, Object> extendMap = Maps.newHashMap();
                extendMap.put("fullName", hrmDepartment.getFullname());
                data.put("extendMap", extendMap);
            }
            return data;
        }).collect(Collectors.toList()));
        return map;
    }

    /**
     * Null ids are rejected before matching.
     */
    private static boolean isColumnName(String id) {
        return id != null && COLUMN_NAME_PATTERN.matcher(id).matches();
    }

    /**
     * Returns null for admins; for others, returns the invisible department ids that the
     * user-setting service gives for the current employee.
     */
    private List<Long> loadInvIds(Map<String, Object> params) {
        Long currentEmployeeId = HrmContextUtil.getCurrentEmployeeId();
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        boolean adminByE10 = this.authorityService.isAdminByE10(currentEmployeeId, currentTenantKey);
        if (!adminByE10) {
            return this.orgUserSettingService.queryInvisibleDeptId(currentEmployeeId, false, currentTenantKey);
        }
        return null;
    }

    /**
     * Returns null when moduleType is blank or not a ModuleType constant, because
     * EnumUtils.getEnum yields null; otherwise returns the orgs granted for the given menu and
     * permission set. Callers read a -1 entry as no restriction.
     */
    private List<Long> loadDetachIds(Map<String, Object> params) {
        //功能权限
        String moduleType = Util.null2String(params.get("moduleType"));
        String menuCode = Util.null2String(params.get("menuCode"));
        String permissionSetCode = Util.null2String(params.get("permissionSetCode"));
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        ModuleType enumType = EnumUtils.getEnum(ModuleType.class, moduleType);
        if (enumType == null) {
            return null;
        }
        return this.authDetachManager.getDetachOrgByPermissionSetCode(enumType, menuCode, permissionSetCode, currentTenantKey, employeeId);
    }

    /**
     * Lazy tree loader; any search condition sends the request to getBrowserDataTreeBySearch.
     * Without an "id", it answers the top request: the root subcompany of the virtual company,
     * with the queried nodes nested under it. With an "id", it returns the nodes
     * querySubcompanyTree finds for that id as a flat list. Outside allLevel mode, the filter
     * result drops nodes that are neither visible nor allowed and marks visible-only ones
     * unselectable; in allLevel mode, the filter SQL goes into the query instead.
     */
    public Map<String, Object> getBrowserDataTree(Map<String, Object> params) throws Exception {
        if (this.hasAdviceCondition(params)) {
            return getBrowserDataTreeBySearch(params);
        }
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        boolean openVirtual = HrmCommonUtil.openVirtual(params);
        boolean onlyVirtual = HrmCommonUtil.isOnlyVirtual(params);
        Long companyId = Util.getLongValue(params.get("companyId"), 1L);
        // As in autocomplete, only-virtual mode takes the first virtual company, and having no
        // virtual company gives an empty map.
        if (HrmCommonUtil.needResetVirtualId(onlyVirtual, companyId)) {
            List<Map<String, String>> virtualList = hrmCommonCompanyVirtualPlusService.loadVirtualList(currentTenantKey);
            if (CollectionUtils.isEmpty(virtualList)) {
                return Collections.emptyMap();
            }
            companyId = Util.getLongValue(virtualList.get(0).get("id"));
        }

        Boolean allLevel = Boolean.TRUE.equals(params.get("allLevel"));
        HrmOrgBrowserLevelConfig hrmOrgBrowserLevelConfig = HrmBrowserUtil.buildOrgBrowserLevelConfig(params);
        HrmBrowserFilterComb filterComb = HrmBrowserFilterDataUtil.buildBrowerFilterDataConfigComb(params, companyId, currentTenantKey, currentUser.getId());
        List<Long> ids = HrmBrowserUtil.getRoleMaintainerLimitIds(params, "subcompany");
        if (CollectionUtils.isNotEmpty(ids)) {
            this.buildRoleMaintainerFilterComb(filterComb, ids, currentTenantKey, companyId);
        }
        HrmOrgDefaultOpenConfig defaultOpenConfig = HrmBrowserUtil.buildDefaultOpenConfig(params, allLevel);
        // A tenant without subcompanies gets an empty map here, rather than the exception
        // getBrowserData throws.
        boolean subcompanySupport = hrmConfigSetCache.isSubcompanySupport(currentTenantKey);
        if (!subcompanySupport) {
            return new HashMap<>();
        }
        Long targetId = null;
        // A non-empty "id" must be numeric, since Long.parseLong throws NumberFormatException
        // otherwise.
        if (Util.null2String(params.get("id")).length() > 0) {
            targetId = Long.parseLong(Util.null2String(params.get("id")));
        }
        Boolean topQuery = targetId == null;
        Boolean stopDepartment = null;
        // A given stopDepartment value is cast to Boolean; an absent one leaves disabled
        // subcompanies out.
        if (Util.null2String(params.get("stopDepartment")).length() > 0) {
            stopDepartment = (Boolean) params.get("stopDepartment");
        }

        if (stopDepartment == null) {
            stopDepartment = false;
        }
        // In allLevel mode, the filter combination is applied as SQL in the tree query itself;
        // otherwise the query gets no SQL here, and filtering happens on the result.
        String allLevelDetachSqlwhere = allLevel ? HrmBrowserFilterDataUtil.buildSqlwhereForComb(filterComb, "department") : "";
        HrmSubcompanyCondition hrmSubcompanyCondition = new HrmSubcompanyCondition()
                .setContainStop(stopDepartment)
                .setTenantKey(currentTenantKey)
                .setSqlwhere(allLevelDetachSqlwhere)
                .setAllLevel(allLevel);
        // Optional.orElse evaluates its argument first, so the root lookup for the company runs
        // even when an id was given.
        Long queryId = Optional.ofNullable(targetId)
                .orElse(hrmCommonDepartmentPlusService.findTopByVirtualId(companyId, currentTenantKey).getId());
        // For a top request with a default-open config and no allLevel, the tree is limited to the
        // configured expanded level and to ids listed as cid under the root as pid in the link
        // table. Otherwise the query is anchored on the id itself.
        if (!allLevel && topQuery && defaultOpenConfig != null) {
            hrmSubcompanyCondition.setDatarank(defaultOpenConfig.getDefaultExpandedLevel());
            String sql = HrmDepartLinkSqlBuilderUtil.buildSql(new HrmDeptLinkSqlCondition()
                    .setTenantKey(currentTenantKey)
                    .setPidList(Arrays.asList(queryId))
                    .setSelect("cid"));
            String wrapperSqlwhere = HrmSqlUtil.wrapperSqlwhere(hrmSubcompanyCondition.getSqlwhere(), String.format("id in (%s)", sql));
            hrmSubcompanyCondition.setSqlwhere(wrapperSqlwhere);
        } else {
            hrmSubcompanyCondition.setId(queryId);
        }
        hrmSubcompanyCondition.setVirtualId(companyId);
        List<HrmDepartment> list = hrmCommonDepartmentPlusService.querySubcompanyTree(hrmSubcompanyCondition);
        // Child-existence SQL is built with the extra true flag. linkSet then collects those
        // returned nodes, and the root, that have matching subcompany children, which decides each
        // node's leaf flag.
        String hasChildSqlwhere = HrmBrowserFilterDataUtil.buildSqlwhereForComb(filterComb, "department", true);
        // Names are localized right after the query, before titles and nodes are built.
        list = orgMultiLangNameService.buildHrmDepartmentsOrgName(list, HrmContextUtil.getCurrentUser());
        HrmDepartment root = hrmCommonDepartmentPlusService.findTopByVirtualId(companyId, currentTenantKey);
        List<Long> subList = list.stream().map(hrmDepartment -> hrmDepartment.getId()).collect(Collectors.toList());
        subList.add(root.getId());
        List<Long> linkList = hrmCommonDepartLinkPlusService.findPidByCondition(new HrmDepartLinkCondition()
                        .setPidList(subList)
                        .setType(TreeNodeTypeEnums.subcompany)
                        .setContainStopDept(stopDepartment)
                        .setSqlwhere(hasChildSqlwhere)
                , currentTenantKey);
        Set<Long> linkSet = new HashSet<>(linkList);

        //字段配置
        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(HrmContextUtil.getCurrentTenantKey(), HrmBrowserTypeEnums.SUBCOMPANY);
        HrmBrowserField hrmBrowserField = null;
        if (CollectionUtils.isNotEmpty(enableFields)) {
            hrmBrowserField = enableFields.stream().filter(field -> HrmBrowserSubDeptFieldEnums.SUP_SUB_DEPARTMENT.name().equals(field.getFieldName())).findFirst().orElse(null);
        }

        List<TreeNode> treeNodes = null;
        List<HrmDepartment> resultDepartmentList = new ArrayList<>();
        // Ids checked by the filter result: the returned nodes, plus the root on a top request.
        List<Long> targetIds = HrmStreamsUtil.listToNonAndDictinct(list, HrmDepartment::getId);
        if (targetId == null) {
            targetIds.add(root.getId());
        }
        // No view/allow result is computed in allLevel mode, so the loops below neither drop nodes
        // nor make them unselectable.
        HrmBrowserFilterDataResult result = allLevel ? null : HrmBrowserFilterDataUtil.buildResultFilterDataForComb(filterComb, true, currentTenantKey, currentUser.getEmployeeId(), targetIds);

        Map<Long, String> rootTitleMap = HrmBrowserFieldUtil.buildSubcompanyTitleForDeparmentBean(enableFields, Lists.newArrayList(root), currentTenantKey);
        if (targetId == null) {
            orgMultiLangNameService.buildHrmDepartmentsOrgName(Arrays.asList(root), currentUser);
            TreeNode rootNode = new TreeNode();
            rootNode.setId(String.valueOf(root.getId()));
            rootNode.setTitle(Util.null2String(rootTitleMap.get(root.getId())));
            rootNode.setContent(root.getName());
            // The root is a leaf only when it has no matching child subcompany.
            rootNode.setIsLeaf(!linkSet.contains(root.getId()));
            rootNode.setParentId(String.valueOf(root.getParent()));
            rootNode.setStopDepartment(!root.isStatus());
            rootNode.setIcon(HrmCommonIconUtil.findOrgIcron(true, root.isStatus()));
            boolean showFullName = hrmConfigSetCache.showFullName(currentTenantKey);
            if (showFullName) {
                rootNode.putInfoItem("fullName", root.getFullname());
            }
            if (result != null) {
                Set<Long> viewDepartment = result.getViewDepartment();
                Set<Long> allowDepartment = result.getAllowDepartment();
                if (viewDepartment.contains(root.getId()) || allowDepartment.contains(root.getId())) {

                } else {
                }
                // The root stays visible even when it is not allowed, but it cannot be checked.
                if (!allowDepartment.contains(root.getId())) {
                    rootNode.setDisabledCheck(true);
                }
            }
            // Code, remark and parent-subcompany label for the root come from the ComInfo cache
            // and are skipped on a cache miss.
            HrmDepartmentComInfo cacheById = this.comInfoCache.getCacheById(HrmDepartmentComInfo.class, root.getId());
            if (null != cacheById) {
                rootNode.setCode(cacheById.getCode());
                rootNode.setRemark(cacheById.getDescription());
                rootNode.setSupSubDepartment(hrmBrowserFieldService.buildDeptName(HrmBrowserTypeEnums.SUBCOMPANY, null, hrmBrowserField, cacheById.getParent(), cacheById.getTenant_key()));
            }
            // Parent labels are built first because the title map takes them as input.
            Map<Long, String> supSubtitleMap = HrmBrowserFieldUtil.buildSubcompanySupTitleForDeparmentBean(hrmBrowserField, list, currentTenantKey);

            Map<Long, String> titleMap = HrmBrowserFieldUtil.buildSubcompanyTitleForDeparmentBean(enableFields, list, supSubtitleMap, currentTenantKey);

            HrmBrowserField finalHrmBrowserField = hrmBrowserField;
            List<TreeNode> child = new ArrayList<>();
            for (HrmDepartment hrmDepartment : list) {
                Long id = hrmDepartment.getId();
                boolean disabledCheck = false;
                if (result != null) {
                    Set<Long> viewDepartment = result.getViewDepartment();
                    Set<Long> allowDepartment = result.getAllowDepartment();
                    // Example: id 7 present only in the view set becomes an unselectable node,
                    // while id 8 in neither set is skipped and not added to the result list.
                    if (viewDepartment.contains(id) || allowDepartment.contains(id)) {

                    } else {
                        continue;
                    }
                    if (!allowDepartment.contains(id)) {
                        disabledCheck = true;
                    }

                }
                TreeNode treeNode = dualHrmDepartmentList(hrmDepartment, linkSet, disabledCheck, titleMap, supSubtitleMap);
                child.add(treeNode);
                resultDepartmentList.add(hrmDepartment);
            }
            // The flat nodes are arranged under the root id by buildOrgNodeTree.
            child = HrmTreeNodeUtil.buildOrgNodeTree(rootNode.getId(), child,null);
            rootNode.setChildren(child);
            treeNodes = new ArrayList<>();
            treeNodes.add(rootNode);
            // The root joins the list used for whole path names, so it gets one too.
            resultDepartmentList.add(root);
        } else {
            // Child request: a flat list with no root node, filtered and marked by the same
            // view/allow rules as the top request.
            HrmBrowserField finalHrmBrowserField = hrmBrowserField;
            Map<Long, String> supSubtitleMap = HrmBrowserFieldUtil.buildSubcompanySupTitleForDeparmentBean(hrmBrowserField, list, currentTenantKey);
            Map<Long, String> titleMap = HrmBrowserFieldUtil.buildSubcompanyTitleForDeparmentBean(enableFields, list, supSubtitleMap, currentTenantKey);

            treeNodes = new ArrayList<>();
            for (HrmDepartment hrmDepartment : list) {
                boolean disabledCheck = false;
                Long id = hrmDepartment.getId();
                if (result != null) {
                    Set<Long> viewDepartment = result.getViewDepartment();
                    Set<Long> allowDepartment = result.getAllowDepartment();
                    if (viewDepartment.contains(id) || allowDepartment.contains(id)) {

                    } else {
                        continue;
                    }
                    if (!allowDepartment.contains(id)) {
                        disabledCheck = true;
                    }
                }
                TreeNode treeNode = dualHrmDepartmentList(hrmDepartment, linkSet, disabledCheck, titleMap, supSubtitleMap);
                treeNodes.add(treeNode);
                resultDepartmentList.add(hrmDepartment);
            }
        }
        // In allLevel mode, top-level nodes whose disabledCheck is set are removed; the filter
        // looks at the outer list only.
        if (allLevel) {
            treeNodes = treeNodes.stream().filter(node -> !node.isDisabledCheck()).collect(Collectors.toList());
        }
        Map<String, Object> map = new HashMap<>();
        // Whole path names are set on every node, nested ones included, through loopTree; a null
        // map leaves them unset.
        Map<Long, String> wholePathMap = HrmBrowserUtil.buildBrowserWholePathName(resultDepartmentList, currentTenantKey, hrmOrgBrowserLevelConfig);
        if (wholePathMap != null) {
            HrmBrowserUtil.loopTree(treeNodes, treeNode -> {
                Long id = Util.getLongValue(treeNode.getId());
                treeNode.setWholePathName(wholePathMap.get(id));
                return null;
            });
        }

        boolean onlyShowCurrent = Boolean.TRUE.equals(params.get("onlyShowCurrent"));
        if (!onlyShowCurrent) {
            HrmBrowserUtil.initVirtualList(map, currentTenantKey, companyId, openVirtual, onlyVirtual);
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, treeNodes);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());

        return map;
    }

    private Long findVirtualConditionByParams(Map<String, Object> params, List<HrmSimpleCondition> hrmSimpleConditions) {
        return Util.getLongValue(params.get("companyId"), 1L);
    }

    /**
     * Search tree. The filter combination for the company is extended with role-maintainer scopes
     * and with the advanced conditions through initFilterComb, and the left-tree service returns a
     * nested tree of matching nodes with unselectable ones flagged. The response also carries a
     * "companyId" dropdown listing virtual companies, with the current company as its default,
     * plus the virtual-company list.
     */
    private Map<String, Object> getBrowserDataTreeBySearch(Map<String, Object> params) {
        boolean splitType = Boolean.TRUE.equals(params.get("splitType"));
        // Disabled subcompanies are included only when stopDepartment is Boolean true.
        boolean showDisableDept = Boolean.TRUE.equals(params.get("stopDepartment"));
        Long companyId = Util.getLongValue(params.get("companyId"), 1L);
        boolean openVirtual = HrmCommonUtil.openVirtual(params);
        boolean onlyVirtual = HrmCommonUtil.isOnlyVirtual(params);
        Map<String, Object> map = new HashMap<>();
        HrmOrgBrowserLevelConfig hrmOrgBrowserLevelConfig = HrmBrowserUtil.buildOrgBrowserLevelConfig(params);
        List<HrmSimpleCondition> hrmSimpleConditions = HrmBrowserAdvanceUtil.loadConditionForSubcompany(params);
        Long virtualId = this.findVirtualConditionByParams(params, hrmSimpleConditions);
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        Long currentEmployeeId = HrmContextUtil.getCurrentEmployeeId();
        HrmBrowserFilterComb filterComb = HrmBrowserFilterDataUtil.buildBrowerFilterDataConfigComb(params, virtualId, currentTenantKey, currentEmployeeId);
        List<Long> ids = HrmBrowserUtil.getRoleMaintainerLimitIds(params, "subcompany");
        if (CollectionUtils.isNotEmpty(ids)) {
            this.buildRoleMaintainerFilterComb(filterComb, ids, currentTenantKey, virtualId);
        }
        HrmBrowserAdvanceUtil.initFilterComb(filterComb, hrmSimpleConditions, currentTenantKey, HrmIntegrationDataType.subcompany);
        HrmCommonLeftTreeServiceImpl leftTreeService = I18nContextUtil.getBean(HrmCommonLeftTreeServiceImpl.class);
        List<HrmCommonSimpleTreeNode> treeNodes = leftTreeService.searchByTree(new HrmTreeSearchCondition()
                .setFilterComb(filterComb)
                .setVirtualId(virtualId)
                .setTenantKey(currentTenantKey)
                .setShowDisableDept(showDisableDept)
                .setLevelConfig(hrmOrgBrowserLevelConfig)
                .setType(TreeNodeTypeEnums.subcompany.name())
                .setNeedDisableChecked(true));
        // The conversion walks the search result recursively through the children getter and
        // setter, taking each node's icon from its type and status and copying its disabledCheck.
        List<TreeNode> orgTreeNodes = HrmTreeNodeUtil.loopTreeData(treeNodes, simpleTreeNode -> HrmTreeNodeUtil.toTreeNode(simpleTreeNode, null, (treeNode, simpleNode) -> {
            boolean isSubcompanyNode = HrmDepartmentUtil.isSubcompany(simpleNode.getType());
            boolean isSubcompanyIcon = isSubcompanyNode;
            String icon = HrmCommonIconUtil.findOrgIcron(isSubcompanyIcon, simpleTreeNode.isStatus());
            treeNode.setIcon(icon);
            treeNode.setDisabledCheck(simpleTreeNode.getDisabledCheck());
        }), HrmCommonSimpleTreeNode::getChildren, TreeNode::setChildren);
        List<Map<String, String>> virtualOrgList = hrmCommonCompanyVirtualPlusService.viewVirtualList(currentTenantKey, false);
        Map<String, Object> dropdowns = new HashMap<>();
        dropdowns.put("key", "companyId");
        // companyId defaults to 1 and is sent as a string.
        dropdowns.put("defaultValue", companyId.toString());
        dropdowns.put("data", virtualOrgList);
        map.put("dropdowns", Lists.newArrayList(dropdowns));
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, orgTreeNodes);
        HrmBrowserUtil.initVirtualList(map, currentTenantKey, companyId, openVirtual, onlyVirtual);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
        return map;
    }

    private String currentModule() {
        return "hrm";
    }

    /**
     * Describes the already selected subcompanies. The comma-separated selected ids go to the
     * cache in one call, and an empty value returns just the template. Cache entries are converted
     * to department beans for whole path names, titles come from the cache entries, and each
     * entry's name is localized before its map is built. Output order follows the cache result;
     * for example, "12,15" asks the cache for "12" and "15" as strings.
     */
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        HrmOrgBrowserLevelConfig hrmOrgBrowserLevelConfig = HrmBrowserUtil.buildOrgBrowserLevelConfig(params);
        String currentTenantKey = TenantRpcContext.getCurrentTenantKey();
        HashMap<String, Object> map = new HashMap<>();
        this.initTemplate(map);
        String selectedIds = Util.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));
        // A blank id string ends the call early with the template only.
        if (selectedIds.length() <= 0) {
            return map;
        }
        String[] arrSelectedIds = selectedIds.split(",");

        List<Object> list = new ArrayList<>();

        //字段配置
        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(HrmContextUtil.getCurrentTenantKey(), HrmBrowserTypeEnums.SUBCOMPANY);
        HrmBrowserField hrmBrowserField = null;
        if (CollectionUtils.isNotEmpty(enableFields)) {
            hrmBrowserField = enableFields.stream().filter(field -> HrmBrowserSubDeptFieldEnums.SUP_SUB_DEPARTMENT.name().equals(field.getFieldName())).findFirst().orElse(null);
        }


        List<Object> selectIds = Arrays.stream(arrSelectedIds).collect(Collectors.toList());
        List<HrmDepartmentComInfo> cacheList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, selectIds);
        HrmDepartmentTransProcessor transProcessor = I18nContextUtil.getBean(HrmDepartmentTransProcessor.class);
        List<HrmDepartment> dataList = transProcessor.batchtoHrmDepartment(cacheList);
        Map<Long, String> wholePathMap = HrmBrowserUtil.buildBrowserWholePathName(dataList, currentTenantKey, hrmOrgBrowserLevelConfig);
        boolean showFullName = hrmConfigSetCache.showFullName(currentTenantKey);
        Map<Long, String> titleMap = HrmBrowserFieldUtil.buildSubcompanyTitleForComInfoBean(enableFields, cacheList, currentTenantKey);
        for (HrmDepartmentComInfo cacheById : cacheList) {
            // The id is read before localization, so the path lookup uses the original id even if
            // localization returns a different object.
            Long id = cacheById.getId();
            cacheById = this.orgMultiLangNameService.buildDepartmentsComInfoName(cacheById, HrmContextUtil.getCurrentTenantKey());
            Map<String, Object> deptMap = new HashMap<>();
            deptMap.put("id", String.valueOf(cacheById.getId()));
            deptMap.put("content", cacheById.getName());
            deptMap.put("code", cacheById.getCode());
            deptMap.put("remark", cacheById.getDescription());
            deptMap.put("title", Util.null2String(titleMap.get(cacheById.getId())));
            deptMap.put("supSubDepartment", hrmBrowserFieldService.buildDeptName(HrmBrowserTypeEnums.SUBCOMPANY, null, hrmBrowserField, cacheById.getParent(), cacheById.getTenant_key()));
            deptMap.put("icon", HrmCommonIconUtil.findOrgIcron(true, cacheById.getStatus() == 1));
            if (wholePathMap != null) {
                deptMap.put("wholePathName", wholePathMap.get(id));
            }
            if (showFullName) {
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
     * Returns 100 whatever the params.
     */
    public int getTotal(Map<String, Object> params) throws Exception {
        return 100;
    }

    /**
     * Maps each enabled browser field, in its configured order, to the key named by its
     * HrmBrowserSubDeptFieldEnums constant. valueOf throws IllegalArgumentException for a field
     * name that is not a constant.
     */
    private List<String> getDataKeys() {
        List<String> dataKeys = new ArrayList<>();
        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(HrmContextUtil.getCurrentTenantKey(), HrmBrowserTypeEnums.SUBCOMPANY);
        for (HrmBrowserField enableField : enableFields) {
            HrmBrowserSubDeptFieldEnums fieldEnums = HrmBrowserSubDeptFieldEnums.valueOf(enableField.getFieldName());
            dataKeys.add(fieldEnums.getName());
        }
        return dataKeys;
    }

    /**
     * Appends a one-element group that limits results to the given department ids, with scope list
     * type ownDepartment and the given tenant and company; it changes the combination passed in.
     */
    private void buildRoleMaintainerFilterComb(HrmBrowserFilterComb filterComb, List<Long> ids, String tenantKey, Long virtualId) {
        List<List<HrmBrowserFilterDataConfig>> configComb = filterComb.getConfigComb();
        configComb.add(Arrays.asList(
                new HrmBrowserFilterDataConfig()
                        .setScopeList(ids)
                        .setScopeType(HrmBrowserFilterDataScopeType.department)
                        .setScopeListType(HrmBrowserFilterDataScopeListType.ownDepartment)
                        .setTenantKey(tenantKey)
                        .setVirtualId(virtualId)));
    }

    /**
     * Reads the tenant's browser-tab configuration for the current employee. It returns false when
     * there is no result, no configs, no config with btCode "list" or a blank operation string,
     * and true only when that operation string contains "defaultNoData"; for example,
     * "defaultNoData,x" gives true.
     */
    private boolean defaultNoData(String tenantKey) {
        HrmRemoteBtSubcompanyDetailResult detailResult = hrmRemoteBtSubcompanyService.getDetailByTenantKey(tenantKey, HrmContextUtil.getCurrentEmployeeId(), null);
        List<HrmRemoteBtSubcompanyConfigDto> configDtos = detailResult == null ? null : detailResult.getConfigList();
        if (CollectionUtils.isEmpty(configDtos)) {
            return false;
        }
        // Only the first config whose code equals "list" is considered.
        HrmRemoteBtSubcompanyConfigDto teamsConfig = configDtos.stream().filter(e -> StringUtils.equals(e.getBtCode(), HrmBtSubcompanyTabType.list.name())).findFirst().orElse(null);
        if (teamsConfig == null || StringUtils.isBlank(teamsConfig.getBtOperate())) {
            return false;
        }
        String defaultOther = teamsConfig.getBtOperate();
        return StringUtils.isNotBlank(defaultOther) && defaultOther.contains("defaultNoData");
    }

    /**
     * Returns true as soon as one permission set code passes under "organizationSetting"; with no
     * codes given, it returns false.
     */
    private boolean checkPermission(String... permissSetCodes) {
        for (String code : permissSetCodes) {
            if (authorityService.checkPermissionSet("organizationSetting", code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Offers a create-subcompany button inside the browser content when the user may add or edit
     * subcompanies, showAddBtn is "1" and the source is not "browser". The button opens the hrm
     * CreateOrgCom dialog with the company id as virtualId, flag "subcompany" and source
     * "browser". Otherwise an empty map is returned.
     */
    public Map<String, Object> associate(Map<String, Object> params) throws Exception {
        boolean hasPermission = this.checkPermission("add-subcompany", "edit-subcompany");
        String companyId = Util.null2String(params.get("companyId"));
        String source = Util.null2String(params.get("source"));
        String showAddBtn = Util.null2String(params.get("showAddBtn"));
        if (hasPermission && "1".equals(showAddBtn) && !"browser".equals(source)) {
            Map<String, Object> addBtn = new HashMap<>();
            addBtn.put("content", SystemEnv.getHtmlLabelName(69, "新建"));

            addBtn.put("destoryDialogOnClose", true);
            addBtn.put("icon", "Icon-add-to01");
            addBtn.put("position", "inContent");
            Map<String, Object> urlParams = new HashMap<>();
            urlParams.put("virtualId", companyId);
            urlParams.put("flag", "subcompany");
            urlParams.put("source", "browser");
            addBtn.put("dialog", ImmutableMapUtil.of("app", "@weapp/hrm", "compName", "CreateOrgCom", "urlParams", urlParams));
            return ImmutableMapUtil.of("addButton", addBtn);
        }
        return new HashMap<>();
    }

    /**
     * Mobile counterpart of associate. Under the same conditions, plus a mobile request, it sets
     * an extra button placed "outer" that opens the same creation dialog; otherwise the bean's
     * extra buttons are left as they were.
     */
    private void setExtraButtons(WeaBrowserBaseBean weaBrowserBaseBean, Map<String, Object> params) {
        boolean isMobile = HrmCommonBrowserUtil.checkCurrentIsMobile(params);
        boolean hasPermission = this.checkPermission("add-subcompany", "edit-subcompany");
        String source = Util.null2String(params.get("source"));
        String showAddBtn = Util.null2String(params.get("showAddBtn"));
        if (isMobile && hasPermission && "1".equals(showAddBtn) && !"browser".equals(source)) {
            String companyId = Util.null2String(params.get("companyId"));
            Map<String,Object> browserExtraButtonProps=new HashMap<>();
            Map<String,Object> extraDialogProps=new HashMap<>();
            extraDialogProps.put("app","@weapp/hrm");
            extraDialogProps.put("compName","CreateOrgCom");

            Map<String,Object> urlParams=new HashMap<>();
            urlParams.put("virtualId", companyId);
            urlParams.put("flag", "subcompany");
            urlParams.put("source", "browser");
            extraDialogProps.put("urlParams",urlParams);
            browserExtraButtonProps.put("dialog",extraDialogProps);
            browserExtraButtonProps.put("content", SystemEnv.getHtmlLabelName(69, "新建"));
            browserExtraButtonProps.put("icon", "Icon-add-to01");
            browserExtraButtonProps.put("mPosition", "outer");
            weaBrowserBaseBean.setExtraButtons(browserExtraButtonProps);
        }
    }
}
