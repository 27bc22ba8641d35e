/*
 * Serves an organization picker that lets users browse and select a tenant's departments and
 * subcompanies, either as a lazily expanded tree or as a paged, filterable list. init builds the
 * dialog with a tree tab and a list tab, getBrowserConditionInfo supplies the advanced-search
 * fields, and getBrowserData routes each request to getBrowserDataTree or getBrowserDataList by
 * its cmd parameter. browserAutoComplete does paged name lookups, getMultBrowserDestData turns
 * selected ids back into display rows, and queryBrowserDataIdsByName maps names to entities. Most
 * query paths read the tenant and employee from TenantRpcContext, turn the filter-data
 * configuration into SQL where fragments, and localize department names in place after loading.
 * The picker entry points first return a no-right result for external users.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.format.WeaSearchConditionWapper;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.rest.domain.BrowserQueryNameParam;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.domain.browsercondition.HrmConditionItem;
import com.zalmevel.common.hrm.domain.browsercondition.HrmDepartmentBrowserConditionType;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserConditionType;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserLevelConfig;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgDefaultOpenConfig;
import com.zalmevel.common.hrm.domain.browsercondition.HrmSimpleCondition;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmDeptLinkSqlCondition;
import com.zalmevel.common.hrm.dto.browser.condition.subcompany.HrmOrganizationCondition;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.TreeNode;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterComb;
import com.zalmevel.common.hrm.entity.browser.filterdata.HrmBrowserFilterDataResult;
import com.zalmevel.common.hrm.entity.department.HrmDepartLinkCondition;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;
import com.zalmevel.common.hrm.util.HrmBrowserInitUtil;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDTOBeanMapTool;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.advance.HrmBrowserAdvanceUtil;
import com.zalmevel.common.hrm.util.browser.filterdata.HrmBrowserFilterDataUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmConditionLayoutUtil;
import com.zalmevel.common.hrm.util.external.HrmExternalUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartLinkSqlBuilderUtil;
import com.zalmevel.common.hrm.util.tree.HrmTreeNodeUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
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
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Spring component tagged with the browser type "organization"; the overridden methods below are
 * the hooks declared by AbstractWeaBrowserBaseService.
 */
@Component
@WeaBrowserTypeLink(type = "organization")
public class HrmOrganizationBrowserImpl extends AbstractWeaBrowserBaseService {

    @Autowired
    private AuthorityService authorityService;
    @Autowired
    private HrmCommonUtil hrmCommonUtil;
    @Autowired
    private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;
    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;
    @Autowired
    private HrmCommonCompanyVirtualPlusService hrmCommonCompanyVirtualPlusService;
    @Autowired
    private ComInfoCache comInfoCache;
    @Autowired
    private AuthDetachManager authDetachManager;
    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    /**
     * Injected lazily, so Spring supplies a proxy and the real bean is resolved on first use, in
     * getBrowserDataList.
     */
    @Lazy
    @Autowired
    private HrmCommonOrgMultiLangNameService commonOrgNameService;

    @Override
    public List<BrowserEntity> queryBrowserDataIdsByName(BrowserQueryNameParam namesQueryParam) {
        
        try{
            // Names are first passed through listToNonAndDictinct; if nothing remains, a new empty
            // list is returned and no query runs.
            List<String> listToNonAndDictinct = HrmStreamsUtil.listToNonAndDictinct(namesQueryParam.getNames());
            if(CollectionUtils.isEmpty(listToNonAndDictinct)){
                return Lists.newArrayList();
            }
            String tenantKey = namesQueryParam.getTenantKey();
            // Only rows whose status is 0 or 1 match, and only the id, name and type columns are
            // requested, which is all transToBrowserEntity is given to work with.
            List<HrmDepartment> list = hrmCommonDepartmentService.queryOrgsByCondidtion(new HrmOrgCondition()
                    .setTenantKey(tenantKey)
                    .setNameList(listToNonAndDictinct)
                    .setStatusList(Lists.newArrayList(0,1))
                    .setReturnList(Lists.newArrayList("id","name","type")),"BEAN");

            // EnumUtils.getEnum returns null when browserType is null or not a constant name of
            // HrmBrowserTypeEnums; that null is handed on to transToBrowserEntity as it is.
            HrmBrowserTypeEnums typeEnums = EnumUtils.getEnum(HrmBrowserTypeEnums.class, namesQueryParam.getBrowserType());
            // The mapped entities go through listToNonAndDictinct again, this time with the
            // mapping function applied to each department.
            return HrmStreamsUtil.listToNonAndDictinct(list, dept-> HrmDTOBeanMapTool.transToBrowserEntity(dept,typeEnums));

        }catch (Throwable e){
            throw e;
        }
    }

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        // External users get a plain WeaBrowserBean whose prop params are the shared no-right data
        // map, so none of the tabs or buttons below are set up for them.
        boolean externalLogin = HrmExternalUtil.isExternal(currentUser, "org");
        if (externalLogin) {
            WeaBrowserBaseBean norightBean=new WeaBrowserBean();
            norightBean.setPropParams(HrmExternalUtil.defaultNoRightDataMap(currentUser.getId()));
            return norightBean;
        }
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
        List<WeaBrowserTabBean> tabs = new ArrayList<>();
        WeaBrowserTabBean weaBrowserTabBean = null;
        //初始化组织架构
        weaBrowserTabBean = new WeaBrowserTabBean("1", SystemEnv.getHtmlLabelName(1891L, "组织架构"));
        weaBrowserTabBean.setBrowserProps(HrmBrowserInitUtil.buildBrowserProps("tree", true, SystemEnv.getHtmlLabelName(91293L, "组织")));
        weaBrowserBaseBean.setSearchAtTab("2");
        tabs.add(weaBrowserTabBean);
        //初始化列表信息
        weaBrowserTabBean = new WeaBrowserTabBean("2", SystemEnv.getHtmlLabelName(116893L, "列表"));
        weaBrowserTabBean.setBrowserProps(HrmBrowserInitUtil.buildBrowserProps("list", null, null));
        tabs.add(weaBrowserTabBean);
        weaBrowserBaseBean.setTabs(tabs);
        Map<String, Object> browserDialogProps = new HashMap<>();
        browserDialogProps.put("title",SystemEnv.getHtmlLabelName(92534L,"选择组织"));
        browserDialogProps.put("icon","Icon-Organization-Center-Authority-o");
        browserDialogProps.put("iconBgcolor","#4ba9f2");
        browserDialogProps.put("width",680);
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);
        weaBrowserBaseBean.setHasAdvanceSearch(true);
        // The stop-department toggle is offered only when disabled departments may be shown and
        // the current employee is an admin for the current tenant; its key "stopDepartment" is the
        // same parameter getBrowserDataTree reads.
        if (hrmCommonUtil.showDisableDept() && authorityService.isAdminByE10(HrmContextUtil.getCurrentEmployeeId(), HrmContextUtil.getCurrentTenantKey())) {
            // The title and icon lists are paired by index with the toggle's two states, and
            // defaultStatus false starts the toggle in the state that hides stopped organizations.
            weaBrowserBaseBean.setStatusButtons(Arrays.asList(ImmutableMap.of("key","stopDepartment","defaultStatus",false,"title",Arrays.asList(SystemEnv.getHtmlLabelName(94479L,"不显示停用组织"),SystemEnv.getHtmlLabelName(90794L,"显示停用组织")),"icon",Arrays.asList("Icon-Display-disabled","Icon-No-display-disabled"))));
        }
        // Matches the toggle's default, so the first tree load leaves stopped departments out.
        weaBrowserBaseBean.setDefaultStopDept(false);
        weaBrowserBaseBean.setSearchAtTab("2");

        return weaBrowserBaseBean;
    }

    private String currentModule() {
        return "hrm";
    }
    

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        HrmConfigSetCache hrmConfigSetCache=I18nContextUtil.getBean(HrmConfigSetCache.class);
        // These three flags go to builderCondition for every field, so which fields appear depends
        // on the tenant's subcompany setting and on the virtual-company parameters of the request.
        boolean subcompanySupport=hrmConfigSetCache.isSubcompanySupport(HrmContextUtil.getCurrentTenantKey());
        Map<String, Object> conditionMap = ImmutableMapUtil
                .of("subcompanySupport", subcompanySupport,
                        "openVirtual", HrmCommonUtil.openVirtual(params),
                        "onlyVirtual", HrmCommonUtil.isOnlyVirtual(params));

        WeaSearchConditionWapper weaSearchCondition = new WeaSearchConditionWapper("department_browser");
        weaSearchCondition.setQuickSearchKey("name");
        weaSearchCondition.setModule("hrm");
        List<HrmOrgBrowserConditionType> commonTypes = Arrays.stream(HrmOrgBrowserConditionType.values()).collect(Collectors.toList());
        commonTypes.forEach(cell -> {
            List<WeaSearchConditionLayout> layouts = new ArrayList<>();
            String name = cell.name();
            HrmConditionItem hrmConditionItem = cell.getHrmConditionItem();
            WeaSearchConditionLayout layout = HrmConditionLayoutUtil.builderCondition(weaSearchCondition, name, hrmConditionItem, "commonGroup", false, conditionMap);
            // A null layout means builderCondition dropped the field; returning here skips both
            // its row and its default value.
            if (layout == null) {
                return;
            }
            Object defaultValue = hrmConditionItem.getDefaultValue();
            // Defaults are written into the form data under the constant's name, the same key
            // loadCondition later reads back from formDatas.
            if (defaultValue != null) {
                weaSearchCondition.getData().put(name, defaultValue);
            }
            // Only the name field drives the quick search, which matches setQuickSearchKey("name")
            // above and the "name" key read from quickSearchDatas in getBrowserDataList.
            if (HrmOrgBrowserConditionType.name.equals(cell)) {
                layout.setNeedQuickSearch(true);
            }
            layouts.add(layout);
            // Each field is wrapped in its own single-item list, so the form shows one field per
            // row.
            weaSearchCondition.getLayout().add(layouts);
        });

        return weaSearchCondition;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {

        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();

        // 外部联系人判断
        if (HrmExternalUtil.isExternal(currentUser, "org")) {
            return HrmExternalUtil.defaultNoRightDataMap(currentUser.getId());
        }

        boolean onlyVirtual = HrmCommonUtil.isOnlyVirtual(params);
        Long virtualId = HrmCommonUtil.findBrowserVirtualId(params);
        String currentTenantKey = TenantRpcContext.getCurrentTenantKey();
        Long employeeId = TenantRpcContext.getEmployeeIdLong();

        // When needResetVirtualId holds, the first entry of the tenant's virtual company list is
        // used; with no virtual companies at all an empty map is returned, which has no data
        // entry.
        if (HrmCommonUtil.needResetVirtualId(onlyVirtual, virtualId)) {
            List<Map<String, String>> virtualList = hrmCommonCompanyVirtualPlusService.loadVirtualList(currentTenantKey);
            if (CollectionUtils.isEmpty(virtualList)) {
                return Collections.EMPTY_MAP;
            }
            virtualId = Util.getLongValue(virtualList.get(0).get("id"));
        }
        String searchValue = Util.null2String(params.get("searchValue"));

        HrmBrowserFilterComb filterComb = HrmBrowserFilterDataUtil
                .buildBrowerFilterDataConfigComb(params, virtualId,currentTenantKey, employeeId);
        // The filter-data combination becomes a raw SQL fragment that is applied only when it is
        // not blank.
        String sqlwhere = HrmBrowserFilterDataUtil.buildSqlwhereForComb(filterComb, "department");

        LambdaQueryWrapper<HrmDepartment> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        // Unlike the list view, autocomplete always requires status true, so stopped organizations
        // never appear here whatever the toggle says.
        lambdaQueryWrapper.eq(HrmDepartment::getTenantKey, currentTenantKey)
                .eq(HrmDepartment::getIsDelete, false).eq(HrmDepartment::isStatus, true)
                .eq(HrmDepartment::getVirtualid, virtualId)
                .apply(StringUtils.isNotBlank(sqlwhere), sqlwhere);

        HrmConfigSetCache hrmConfigSetCache=I18nContextUtil.getBean(HrmConfigSetCache.class);
        boolean openUpdateOrgTreeOrder=hrmConfigSetCache.openUpdateOrgTreeOrder(currentTenantKey);
        // MyBatis-Plus emits ORDER BY columns in call order, so when enabled the org tree order is
        // the primary sort key and disporder only breaks ties.
        if(openUpdateOrgTreeOrder){
            lambdaQueryWrapper.orderByAsc(HrmDepartment::getOrgTreeOrder);
        }
        boolean orgTreeDescOrder=hrmConfigSetCache.orgTreeDescOrder(currentTenantKey);
        if (orgTreeDescOrder) {
            lambdaQueryWrapper.orderByDesc(HrmDepartment::getDisporder);
        }else {
            lambdaQueryWrapper.orderByAsc(HrmDepartment::getDisporder);
        }

        if(StringUtils.isNotBlank(searchValue)){
            int  langId = I18nLanguageUtil.getLangId();
            // The name filter is built as SQL for the current language id, so matching happens in
            // the database before paging rather than on the names localized afterwards.
            String nameSql = HrmI18nUtil.buildDepartmentNameSql(searchValue, null, langId, currentTenantKey, "");
            lambdaQueryWrapper.apply(nameSql);
        }
        // Paging falls back to page 1 with 10 rows, passed as the fallback values; for example a
        // request without current or pageSize gets the first ten matches.
        int current = Util.getIntValue(Util.null2String(params.get("current")), 1);
        int pageSize = Util.getIntValue(Util.null2String(params.get("pageSize")), 10);
        Page<HrmDepartment> page = hrmCommonDepartmentPlusService.page(new Page<>(current, pageSize), lambdaQueryWrapper);
        // Names are rewritten in place through setName after the page is loaded, so the mapping
        // below already sees localized names.
        HrmI18nUtil.batchCovertCommonNameByTableName(page.getRecords(), I18nLanguageUtil.getLangId(), currentTenantKey, HrmMultiLangType.DEPARTMENT_NAME
                , HrmDepartment::getId, HrmDepartment::getName, HrmDepartment::setName);
        List<BrowserData> list = page.getRecords()
                .stream()
                .map(hrmDepartment -> {
                    BrowserData browserData = new BrowserData();
                    browserData.setId(String.valueOf(hrmDepartment.getId()));
                    browserData.setName(hrmDepartment.getName());
                    browserData.setContent(hrmDepartment.getName());
                    browserData.setTitle(hrmDepartment.getName());
                    browserData.setIcon(HrmCommonIconUtil.findIcronFromDepartment(hrmDepartment));
                    browserData.setNodeType(hrmDepartment.getType());
                    return browserData;
                })
                .collect(Collectors.toList());
        Map<String, Object> map = new HashMap<>();
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        return map;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {

        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();

        // 外部联系人判断
        if (HrmExternalUtil.isExternal(currentUser, "org")) {
            return HrmExternalUtil.defaultNoRightDataMap(currentUser.getId());
        }

        if ("tree".equalsIgnoreCase(Util.null2String(params.get("cmd")))) {
            return getBrowserDataTree(params);
        } else {
            return getBrowserDataList(params);
        }
    }
    /**
     * Returns null when no quickSearchDatas map was sent, otherwise the entry under key read as a
     * string; a non-map value there fails the cast with ClassCastException.
     */
    private String loadQuickSearchDatas(Map<String, Object> params,String key) {
        Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
        if (quickSearchDatas == null) {
            return null;
        }
        return Util.null2String(quickSearchDatas.get(key));
    }
    /**
     * Builds a paged list of the tenant's non-deleted organizations, narrowed by quick search,
     * advanced conditions, virtual company, stop status and filter data, then formats the page for
     * the list tab.
     */
    private Map<String, Object> getBrowserDataList(Map<String, Object> params) {
        List<HrmSimpleCondition> simpleConditions = loadCondition(params);
    	String quick = loadQuickSearchDatas(params,"name");
        // Advanced conditions are joined with "and" when buildOrganizationSqlWhere turns them into
        // the query.
        String type = "and";
        String currentTenantKey = TenantRpcContext.getCurrentTenantKey();
        Long employeeId = TenantRpcContext.getEmployeeIdLong();

        boolean enableSubcompany = true;
        Long companyId = HrmBrowserUtil.findVirtualId(params);
        HrmOrgBrowserLevelConfig hrmOrgBrowserLevelConfig = HrmBrowserUtil.buildOrgBrowserLevelConfig(params);
        HrmBrowserFilterComb filterComb = HrmBrowserFilterDataUtil.buildBrowerFilterDataConfigComb(params, companyId, currentTenantKey, employeeId);

        QueryWrapper<HrmDepartment> queryWrapper = new QueryWrapper<>();

        queryWrapper.lambda()
                .eq(HrmDepartment::getTenantKey, currentTenantKey)
                .eq(HrmDepartment::getIsDelete, false);
        int langId = I18nLanguageUtil.getLangId();
        if (StringUtils.isNotEmpty(quick)) {
            queryWrapper.lambda().apply(HrmI18nUtil.buildDepartmentNameSql(quick, null, langId, currentTenantKey, ""));
        }

        boolean onlyVirtual = HrmCommonUtil.isOnlyVirtual(params);
        // The virtual-company restriction comes from two checks, and each can add its own
        // virtualid equality to the query.
        if (!HrmBrowserUtil.hasVirtualIdCondition(params) && !onlyVirtual) {
            queryWrapper.lambda().eq(HrmDepartment::getVirtualid, companyId);
        }

        // With needResetVirtualId true, the company comes from findVirtualIdByOnlyVirtual;
        // otherwise companyId is applied unless the advanced conditions already carry a
        // virtual-company condition.
        if (HrmCommonUtil.needResetVirtualId(onlyVirtual, companyId)) {
            queryWrapper.lambda().eq(HrmDepartment::getVirtualid, HrmBrowserUtil.findVirtualIdByOnlyVirtual(params,currentTenantKey));
        } else if (!HrmCommonUtil.hasVirtualCondition(simpleConditions)) {
            queryWrapper.lambda().eq(HrmDepartment::getVirtualid, companyId);
        }
        if(CollectionUtils.isNotEmpty(simpleConditions)){
            // Conditions are first normalized against HrmOrgBrowserConditionType, the same enum
            // that loadCondition used to collect them.
            HrmBrowserAdvanceUtil.buildOrganizationSqlWhere(HrmBrowserAdvanceUtil.formatSimpleCondition(simpleConditions, HrmOrgBrowserConditionType.class), queryWrapper, type);
        }
        boolean showStop=HrmBrowserUtil.showStop(params);
        // Stopped organizations are left out unless showStop reports the request asked to see
        // them.
        if (!showStop) {
            queryWrapper.lambda().eq(HrmDepartment::isStatus, true);
        }
        String sqlwhere = HrmBrowserFilterDataUtil.buildSqlwhereForComb(filterComb, "department");
        if (StringUtils.isNotBlank(sqlwhere)) {
            queryWrapper.lambda().apply(sqlwhere);
        }
        HrmConfigSetCache hrmConfigSetCache=I18nContextUtil.getBean(HrmConfigSetCache.class);
        boolean openUpdateOrgTreeOrder=hrmConfigSetCache.openUpdateOrgTreeOrder(currentTenantKey);
        if(openUpdateOrgTreeOrder){
            // Sort keys in order: org tree order when enabled, then datarank, then disporder in
            // the tenant's chosen direction, and id last.
            queryWrapper.lambda().orderByAsc(HrmDepartment::getOrgTreeOrder);
        }

        boolean orgTreeDescOrder=hrmConfigSetCache.orgTreeDescOrder(currentTenantKey);
        queryWrapper.lambda().orderByAsc(HrmDepartment::getDatarank);
        if (orgTreeDescOrder) {
            queryWrapper.lambda().orderByDesc(HrmDepartment::getDisporder);
        } else {
            queryWrapper.lambda().orderByAsc(HrmDepartment::getDisporder);
        }

        // Ending with the unique id makes the order deterministic, so rows that tie on the other
        // keys keep their place across pages.
        queryWrapper.lambda().orderByAsc(HrmDepartment::getId);

        // Paging values are read as longs without explicit fallbacks, while the current page
        // reported back uses 1 as its fallback.
        Long current = Util.getLongValue(params.get("current"));
        Long pageSize = Util.getLongValue(params.get("pageSize"));
        Page<HrmDepartment> page
                = hrmCommonDepartmentPlusService.page(new Page<>(current, pageSize), queryWrapper);
        
        List<HrmDepartment> records = page.getRecords();
        // The returned list replaces records, so every later step, including the total-independent
        // mapping, works on what buildHrmDepartmentsOrgName gave back.
        records=commonOrgNameService.buildHrmDepartmentsOrgName(records,HrmContextUtil.getCurrentUser());
        HrmBrowserField hrmBrowserField = null;
        Map<String, Object> map = new HashMap<>();
        // The template is built from the single "content" key, and the data type marks the result
        // as list data for the client.
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        map.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE, Util.getIntValue(params.get("current") + "", 1));
        map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, page.getTotal());
        // Localization rewrites names in place before whole-path names are built and before the
        // mapping below copies them.
        HrmI18nUtil.batchCovertCommonNameByTableName(records,I18nLanguageUtil.getLangId(), currentTenantKey, HrmMultiLangType.DEPARTMENT_NAME,
                HrmDepartment::getId,HrmDepartment::getName,HrmDepartment::setName);
        HrmBrowserField finalHrmBrowserField = hrmBrowserField;

        HrmBrowserUtil.buildBrowserWholePathName(records,currentTenantKey,hrmOrgBrowserLevelConfig);
        // As in autocomplete, the one localized name fills name, content and title of each row.
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, records
                .stream()
                .map(hrmDepartment -> {
                    BrowserData browserData = new BrowserData();
                    browserData.setId(String.valueOf(hrmDepartment.getId()));
                    browserData.setName(hrmDepartment.getName());
                    browserData.setContent(hrmDepartment.getName());
                    browserData.setTitle(hrmDepartment.getName());
                    browserData.setIcon(HrmCommonIconUtil.findIcronFromDepartment(hrmDepartment));
                    browserData.setNodeType(hrmDepartment.getType());
                    return browserData;
                })
                .collect(Collectors.toList()));
        return map;
    }
    /**
     * Collects advanced-search entries from formDatas, reading only keys that equal a
     * HrmOrgBrowserConditionType constant name; for example an entry under "name" is read while an
     * unknown key is ignored.
     */
    private List<HrmSimpleCondition> loadCondition(Map<String, Object> params) {
        Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
        if (formDatas == null) {
            // Null, not an empty list, when no form data was sent; the caller's
            // CollectionUtils.isNotEmpty check treats both alike.
            return null;
        }
        List<HrmSimpleCondition> simpleConditions = new ArrayList<>();
        Arrays.stream(HrmOrgBrowserConditionType.values()).forEach(type -> {
            String name = type.name();
            List<Map<String, Object>> list = formDatas.get(name);
            if (list != null) {
                list.forEach(m -> {
                    HrmSimpleCondition simpleCondition = HrmConditionLayoutUtil.loadSimpleCondition(m, name);
                    // Entries that loadSimpleCondition cannot turn into a condition come back null
                    // and are dropped.
                    if (simpleCondition != null) {
                        simpleConditions.add(simpleCondition);
                    }
                });
            }
        });
        return simpleConditions;
    }

    /**
     * Reports whether the request narrows the search: any non-empty quick name, more than one
     * subcompany condition, or a single condition that is not the default virtual company.
     */
    private boolean hasAdviceCondition(Map<String, Object> params) {
        String quick = loadQuickSearchDatas(params,"name");
        if (StringUtils.isNotEmpty(quick)) {
            return true;
        }
        List<HrmSimpleCondition> simpleConditions = HrmBrowserAdvanceUtil.loadConditionForSubcompany(params);
        if (CollectionUtils.isEmpty(simpleConditions)) {
            return false;
        }
        if(simpleConditions.size()>1){
            return true;
        }
        HrmSimpleCondition hrmSimpleCondition = simpleConditions.get(0);
        // A lone virtualid condition equal to 1 counts as no narrowing, so for example one
        // condition virtualid=1 gives false while virtualid=2 gives true.
        if (isDefaultVirtaul(hrmSimpleCondition)) {
            return false;
        }
        return true;
    }
    private boolean isDefaultVirtaul(HrmSimpleCondition hrmSimpleCondition) {
        // The value is read as a long with 1 passed as the fallback, so a value that falls back
        // also counts as the default company.
        return HrmDepartmentBrowserConditionType.virtualid.name().equals(hrmSimpleCondition.getId()) && Objects.equals(Util.getLongValue(hrmSimpleCondition.getValue(), 1L), 1L);
    }
    
    /**
     * Builds the tree view: with no id it returns the root of the virtual company with its first
     * levels nested under it, and with an id it returns that node's direct children as a flat
     * list.
     */
    public Map<String, Object> getBrowserDataTree(Map<String, Object> params){
        Long targetId = null;
        // A blank id means a top-level load; a non-blank id must parse as a long, or
        // Long.parseLong throws NumberFormatException.
        if(Util.null2String(params.get("id")).length()>0){
            targetId = Long.parseLong(Util.null2String(params.get("id")));
        }
        boolean topQuery=targetId==null;

        Long virtualId = HrmCommonUtil.findBrowserVirtualId(params);

        boolean openVirtual = HrmCommonUtil.openVirtual(params);

        boolean onlyVirtual = HrmCommonUtil.isOnlyVirtual(params);
        String currentTenantKey = TenantRpcContext.getCurrentTenantKey();
        Long employeeId = TenantRpcContext.getEmployeeIdLong();

        // Same fallback as browserAutoComplete: the first virtual company is used, and an empty
        // company list yields an empty map.
        if (HrmCommonUtil.needResetVirtualId(onlyVirtual, virtualId)) {
            List<Map<String, String>> virtualList = hrmCommonCompanyVirtualPlusService.loadVirtualList(currentTenantKey);
            if (CollectionUtils.isEmpty(virtualList)) {
                return Collections.EMPTY_MAP;
            }
            virtualId = Util.getLongValue(virtualList.get(0).get("id"));
        }


        Boolean stopDepartment = null;
        // stopDepartment is read only when non-blank and must then be a Boolean, so a string value
        // fails the cast; null later counts as false.
        if(Util.null2String(params.get("stopDepartment")).length()>0){
            stopDepartment = (Boolean)params.get("stopDepartment");
        }
        // Only an actual Boolean.TRUE enables allLevel, so a string "true" leaves it false.
        Boolean allLevel = Boolean.TRUE.equals(params.get("allLevel"));
        HrmBrowserFilterComb filterComb = HrmBrowserFilterDataUtil.buildBrowerFilterDataConfigComb(params, virtualId, currentTenantKey, employeeId);
        HrmOrgDefaultOpenConfig defaultOpenConfig = HrmBrowserUtil.buildDefaultOpenConfig(params, allLevel);
        HrmOrganizationCondition hrmOrganizationCondition = new HrmOrganizationCondition()
                .setContainStop(Boolean.TRUE.equals(stopDepartment))
                .setAllLevel(allLevel)
                .setTenantKey(currentTenantKey)
                .setVirtualId(virtualId);
        // Optional.orElse evaluates its argument first, so the root lookup runs on every call,
        // also when an id was given.
        Long queryId = Optional.ofNullable(targetId).orElse(hrmCommonDepartmentPlusService.findTopByVirtualId(virtualId, currentTenantKey).getId());
                // On the first load without allLevel, the query is limited to ids linked below the
                // root through the department link table, with the default expanded level passed
                // on as the datarank.
                if (!allLevel && topQuery && defaultOpenConfig!=null) {
            hrmOrganizationCondition.setDatarank(defaultOpenConfig.getDefaultExpandedLevel());
            String sql = HrmDepartLinkSqlBuilderUtil.buildSql(new HrmDeptLinkSqlCondition().setTenantKey(currentTenantKey).setPidList(Arrays.asList(queryId)).setSelect("cid"));
            hrmOrganizationCondition.setSqlwhere(String.format("id in (%s)",sql));
        }else {
            // Otherwise the query starts at the given node; filter data goes into the SQL only for
            // allLevel, and the non-allLevel case filters afterwards through the view and allow
            // sets.
            hrmOrganizationCondition.setId(queryId);
            if (allLevel) {
                String sqlwhere = HrmBrowserFilterDataUtil.buildSqlwhereForComb(filterComb, "department");
                hrmOrganizationCondition.setSqlwhere(sqlwhere);
            }
        }

        List<HrmDepartment> orgList = hrmCommonDepartmentPlusService.queryOrganiztionTree(hrmOrganizationCondition);



        List<HrmDepartment> orderList = new ArrayList<>();
        List<HrmDepartment> subcompanyList = new ArrayList<>();
        List<Long> subList = new ArrayList<>();
        // Non-subcompany entries come first and subcompanies after them, each group keeping the
        // order the query returned.
        orgList.stream().forEach(t -> {
            if (HrmDepartmentUtil.isSubcompany(t.getType())) {
                subcompanyList.add(t);
            }else {
                orderList.add(t);
            }

            subList.add(t.getId());
        });
        orderList.addAll(subcompanyList);

        Set<Long> hasChildSet=null;

        // hasChildSet holds the ids from orderList that still have children under the same stop
        // and filter settings; it stays null only when orderList is empty, and then
        // dualHrmDepartmentList is never called.
        if (!orderList.isEmpty()) {
            String sqlwhere = HrmBrowserFilterDataUtil.buildSqlwhereForComb(filterComb, "department",true);
            List<Long> hasChildList=hrmCommonDepartLinkPlusService.findPidByCondition(new HrmDepartLinkCondition().setPidList(orderList.stream().map(HrmDepartment::getId).collect(Collectors.toList())).setContainStopDept(Boolean.TRUE.equals(stopDepartment)).setSqlwhere(sqlwhere),currentTenantKey);
            hasChildSet=new HashSet<>(hasChildList);
        }
        // Post-filtering is skipped for allLevel because that query already applied the filter
        // data as SQL.
        HrmBrowserFilterDataResult result=allLevel ?null: HrmBrowserFilterDataUtil.buildResultFilterDataForComb(filterComb, currentTenantKey, employeeId);

        HrmI18nUtil.batchCovertCommonNameByTableName(orgList,I18nLanguageUtil.getLangId(), currentTenantKey, HrmMultiLangType.DEPARTMENT_NAME,
                HrmDepartment::getId,HrmDepartment::getName,HrmDepartment::setName);

        List<TreeNode> treeNodes=null;
        if(targetId==null){
            // The root is looked up again and localized on its own, since the root node is built
            // apart from the loaded rows.
            HrmDepartment root = hrmCommonDepartmentPlusService.findTopByVirtualId(virtualId, currentTenantKey);
            HrmI18nUtil.batchCovertCommonNameByTableName(Arrays.asList(root),I18nLanguageUtil.getLangId(), currentTenantKey, HrmMultiLangType.DEPARTMENT_NAME,
                    HrmDepartment::getId,HrmDepartment::getName,HrmDepartment::setName);
            TreeNode rootNode = new TreeNode();
            rootNode.setId(String.valueOf(root.getId()));
            rootNode.setTitle(root.getName());
            rootNode.setContent(root.getName());
            // The root is a leaf only when nothing was loaded under it.
            rootNode.setIsLeaf(orderList.size()==0);
            rootNode.setParentId(String.valueOf(root.getParent()));
            rootNode.setStopDepartment(!root.isStatus());
            rootNode.setNodeType(EnumUtils.getEnum(TreeNodeTypeEnums.class,root.getType()));
            rootNode.setIcon(HrmCommonIconUtil.findOrgIcron(HrmDepartmentUtil.isSubcompany(root.getType()), root.isStatus()));
            boolean disabledCheck=false;
            // The root is always shown; it is only made unselectable when it is outside
            // allowDepartment.
            if(result!=null){
                Long id = root.getId();
                Set<Long> viewDepartment=result.getViewDepartment();
                Set<Long> allowDepartment=result.getAllowDepartment();
                if (!viewDepartment.contains(root.getId()) && !allowDepartment.contains(root.getId())) {
                }
                if(!allowDepartment.contains(id)){
                    disabledCheck=true;
                }
            }
            rootNode.setDisabledCheck(disabledCheck);

            List<TreeNode> child=new ArrayList<>();
            for(HrmDepartment hrmDepartment:orderList){
                Long id = hrmDepartment.getId();
                TreeNode treeNode=this.dualHrmDepartmentList(hrmDepartment, hasChildSet);
                boolean orderDisableCheck=false;
                if(result!=null){
                    Set<Long> viewDepartment=result.getViewDepartment();
                    Set<Long> allowDepartment=result.getAllowDepartment();
                    // Nodes in neither set are dropped, and nodes only in viewDepartment stay
                    // visible but cannot be checked; for example with view {5} and allow {} node 5
                    // is shown disabled and node 7 is left out.
                    if (!viewDepartment.contains(id) && !allowDepartment.contains(id)) {
                        continue;
                    }
                    if(!allowDepartment.contains(id)){
                        orderDisableCheck=true;
                    }
                }
                treeNode.setDisabledCheck(orderDisableCheck);

                child.add(treeNode);
            }
            // The flat child list and the root id are handed to buildOrgNodeTree, whose result
            // becomes the root's children.
            child = HrmTreeNodeUtil.buildOrgNodeTree(rootNode.getId(), child, null);
            rootNode.setChildren(child);
            treeNodes=new ArrayList<>();
            treeNodes.add(rootNode);
        }else{
            // Expanding a node returns its children flat, with the same view and allow filtering
            // and no wrapping root.
            treeNodes=new ArrayList<>();
            for(HrmDepartment hrmDepartment:orderList){
                Long id = hrmDepartment.getId();
                TreeNode treeNode=this.dualHrmDepartmentList(hrmDepartment, hasChildSet);
                boolean orderDisableCheck=false;
                if(result!=null){
                    Set<Long> viewDepartment=result.getViewDepartment();
                    Set<Long> allowDepartment=result.getAllowDepartment();
                    if (!viewDepartment.contains(id) && !allowDepartment.contains(id)) {
                        continue;
                    }
                    if(!allowDepartment.contains(id)){
                        orderDisableCheck=true;
                    }
                }
                treeNode.setDisabledCheck(orderDisableCheck);
                treeNodes.add(treeNode);
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, treeNodes);

        // 加虚拟公司数据
        if (openVirtual || onlyVirtual) {
            List<Map<String, String>> virtualOrgList = hrmCommonCompanyVirtualPlusService.viewVirtualList(currentTenantKey, onlyVirtual);
            if (CollectionUtils.isNotEmpty(virtualOrgList)) {
                map.put("virtualOrg", virtualOrgList);
            }
        }

        // Marks the payload as tree data so the client reads it as nodes rather than list rows.
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
        return map;
    }

    /**
     * Reads the companyId parameter as a long with 1 passed as the fallback.
     */
    private Long findVirtualConditionByParams(Map<String, Object> params, List<HrmSimpleCondition> hrmSimpleConditions) {

        return Util.getLongValue(params.get("companyId"), 1L);
    }

    /**
     * Converts one organization into a tree node; linkSet must not be null, and a node counts as a
     * leaf when its id is not in it.
     */
    private TreeNode dualHrmDepartmentList(HrmDepartment hrmDepartment,Set<Long> linkSet) {
        TreeNode weaTreeNode=new TreeNode();
        weaTreeNode.setId(String.valueOf(hrmDepartment.getId()));
        weaTreeNode.setTitle(hrmDepartment.getName());
        weaTreeNode.setContent(hrmDepartment.getName());
        weaTreeNode.setIsLeaf(!linkSet.contains(hrmDepartment.getId()));
        // String.valueOf turns a null parent into the text "null".
        weaTreeNode.setParentId(String.valueOf(hrmDepartment.getParent()));
        weaTreeNode.setStopDepartment(!hrmDepartment.isStatus());
        weaTreeNode.setNodeType(EnumUtils.getEnum(TreeNodeTypeEnums.class,hrmDepartment.getType()));
        weaTreeNode.setIcon(HrmCommonIconUtil.findIcronFromDepartment(hrmDepartment));
        return weaTreeNode;
    }
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        Map<String, Object> map = new HashMap<>();
        String selectedids = Util.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));
        // An empty selection returns an empty map without a template.
        if (selectedids.length() == 0) {
            return map;
        }
        String[] arrSelectedids = selectedids.split(",");
        // 已选数据
        List<Long> ids = Arrays.stream(arrSelectedids).map(Long::parseLong).filter(Objects::nonNull).collect(Collectors.toList());

        // Rows come from the department cache rather than the database, then get their names
        // localized in place.
        List<HrmDepartmentComInfo> departmentComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, ids);
        HrmI18nUtil.batchCovertCommonNameByTableName(departmentComInfos,I18nLanguageUtil.getLangId(), HrmContextUtil.getCurrentTenantKey(), HrmMultiLangType.DEPARTMENT_NAME,
                HrmDepartmentComInfo::getId,HrmDepartmentComInfo::getName,HrmDepartmentComInfo::setName);

        List<Map<String, String>> list = departmentComInfos.stream().map(cacheById -> {
            Map<String, String> deptMap = new HashMap<>();

            deptMap.put("id", String.valueOf(cacheById.getId()));
            deptMap.put("content", cacheById.getName());
            deptMap.put("code", cacheById.getCode());
            deptMap.put("remark", cacheById.getDescription());
            // Status 1 picks the enabled icon and any other value the stopped one, combined with
            // whether the row is a subcompany.
            deptMap.put("icon",HrmCommonIconUtil.findOrgIcron(HrmDepartmentUtil.isSubcompany(cacheById.getType()), cacheById.getStatus() == 1));

            return deptMap;
        }).collect(Collectors.toList());

        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeys()));
        return map;
    }

    /**
     * Builds a fresh single-key list each call; "content" is the key that both the list rows and
     * the selected rows fill with the name.
     */
    private List<String> getDataKeys() {
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("content");
        return dataKeys;
    }

}
