package com.zalmevel.common.hrm.service.impl;
import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.rest.domain.BrowserQueryNameParam;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.hrm.cache.HrmBrShowCfgCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.browser.HrmBrShowCfgCacheDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserBuildDataDto;
import com.zalmevel.common.hrm.dto.browser.custom.HrmBrInitProcessorAfterParam;
import com.zalmevel.common.hrm.dto.browser.custom.HrmBrInitProcessorBeforeParam;
import com.zalmevel.common.hrm.dto.browser.ext.WeaBrowserTabBeanWapper;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserAutoCompleteParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserQueryParam;
import com.zalmevel.common.hrm.dto.enums.bt.HrmBtResourceSysSet;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.remote.bt.HrmRemoteBtResourceService;
import com.zalmevel.common.hrm.service.HrmCommonChannelService;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonLeftTreeService;
import com.zalmevel.common.hrm.service.HrmCommonResourceBrowserNewService;
import com.zalmevel.common.hrm.service.HrmModuleService;
import com.zalmevel.common.hrm.service.HrmResourceService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserFieldService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserResourceFilterProcessor;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserResourceInitProcessor;
import com.zalmevel.common.hrm.service.hrmconfigset.HrmCommonBsetService;
import com.zalmevel.common.hrm.service.memory.HrmCommonEmpMemoryService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.util.EmployeeBrowserThreadVar;
import com.zalmevel.common.hrm.util.HrmBrowserDataFilterUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDTOBeanMapTool;
import com.zalmevel.common.hrm.util.HrmDlsUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.WechatUtil;
import com.zalmevel.common.hrm.util.browser.HrmBrowserFilterInfoUtil;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.common.hrm.util.browser.resource.HrmBrowserEmployeePropsUtil;
import com.zalmevel.common.hrm.util.browser.resource.HrmBrowserEmployeeSaUtil;
import com.zalmevel.common.hrm.util.browser.resource.HrmBrowserEmployeeSortUtil;
import com.zalmevel.common.hrm.util.bt.HrmBtResourceUtil;
import com.zalmevel.common.hrm.util.external.HrmExternalUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Browser bound to type "resource". It builds the employee picker's layout and answers its name
 * lookups and autocomplete queries.
 */
@Component
@WeaBrowserTypeLink(type = "resource")
public class HrmEmployeeBrowserImpl extends AbstractWeaBrowserBaseService {
    private static final Logger log = LoggerFactory.getLogger(HrmEmployeeBrowserImpl.class);
    @Lazy
    @Autowired
    private ComInfoCache comInfoCache;
    @Autowired
    private HrmBrowserEmployeePropsUtil hrmBrowserEmployeePropsUtil;
    @Autowired
    private HrmCommonResourceBrowserNewService hrmCommonResourceBrowserNewService;
    @Autowired
    private HrmBrowserEmployeeSaUtil hrmBrowserEmployeeSaUtil;
    @Autowired
    private HrmBrowserFieldService hrmBrowserFieldService;
    @Autowired
    @Lazy
    private HrmCommonEmployeeService hrmCommonEmployeeService;
    @Autowired
    private HrmEmployeeBrowserUtil hrmEmployeeBrowserUtil;
    @Autowired
    private HrmCommonBsetService hrmCommonBsetService;
    @Autowired
    private HrmBrowserDataFilterUtil hrmBrowserDataFilterUtil;
    @Autowired
    private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;
    @Autowired
    private AuthDetachManager authDetachManager;
    @Autowired
    private AppDetachManager appDetachManager;
    @RpcReference
    private HrmRemoteBtResourceService hrmRemoteBtResourceService;
    @Autowired
    private HrmBrowserEmployeeSortUtil hrmBrowserEmployeeSortUtil;
    @Lazy
    @Autowired
    private HrmCommonEmpMemoryService empMemoryService;
    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;
    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    @Lazy
    @Autowired
    private HrmCommonLeftTreeService hrmCommonLeftTreeService;
    @Autowired
    private HrmCommonCompanyVirtualPlusService hrmCommonCompanyVirtualPlusService;
    @Autowired
    private HrmBaseCache hrmBaseCache;
    @Autowired
    private HrmCommonEmployeeVirtualPlusService employeeVirtualPlusService;
    @Lazy
    @Autowired
    private HrmCommonChannelService orgChannelService;
    @Autowired
    private HrmResourceService hrmResourceService;
    @Autowired
    private List<HrmBrowserResourceInitProcessor> initProcessorList;
    @Autowired
    private ChannelBrowserImpl channelBrowser;
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;
    @Autowired
    private HrmDlsUtil hrmDlsUtil;
    @Autowired
    private List<HrmBrowserResourceFilterProcessor> filterProcessorList;
    @Autowired
    private HrmBrowserFilterInfoUtil hrmBrowserFilterInfoUtil;
    @Autowired
    private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;
    @Autowired
    private HrmBtResourceUtil hrmBtResourceUtil;
    @Autowired
    private HrmBrShowCfgCache hrmBrShowCfgCache;
    @Autowired
    private HrmCommonUtil hrmCommonUtil;
    @Autowired
    private HrmModuleService hrmModuleService;
    @Autowired
    private HrmBrowserEmployeePropsUtil employeePropsUtil;

    /**
     * Only the text "true" counts, in any case; a Boolean true also passes through toString. A
     * missing key means PC.
     */
    private static boolean checkCurrentIsMobile(Map<String, Object> params) {
        return "true".equalsIgnoreCase(Objects.toString(params.get("isMobile"), ""));
    }

    /**
     * Resolves display names to browser entities. A name list that is empty after cleaning returns
     * a new empty list and does not query.
     */
    public List<BrowserEntity> queryBrowserDataIdsByName(BrowserQueryNameParam nameParam) {
        List<String> formatList = HrmStreamsUtil.listToNonAndDictinct(nameParam.getNames());
        if (CollectionUtils.isEmpty(formatList)) {
            return Lists.newArrayList();
        }
        String tenantKey = nameParam.getTenantKey();
        HrmOrgEmpCondition orgEmpCondition = new HrmOrgEmpCondition();
        orgEmpCondition.setTenantKey(tenantKey);
        orgEmpCondition.setNameList(formatList);
        // Only id and username are loaded, because the entity needs just these two.
        orgEmpCondition.setReturnFieldList(Lists.newArrayList("id", "username"));
        // Includes unavailable users as well as normal ones, so names of disabled accounts still
        // resolve.
        orgEmpCondition.setUserStatusList(Lists.newArrayList(UserStatus.normal, UserStatus.unavailable));
        List<HrmEmployee> list = hrmCommonEmployeeService.queryEmpsByCondidtion(orgEmpCondition, "BEAN");
        // EnumUtils.getEnum returns null for an unknown or null type name, and that null is passed
        // on to the mapper.
        HrmBrowserTypeEnums typeEnums = EnumUtils.getEnum(HrmBrowserTypeEnums.class, nameParam.getBrowserType());
        return HrmStreamsUtil.listToNonAndDictinct(list,
                hrmEmployee -> HrmDTOBeanMapTool.transToBrowserEntityByTemp(hrmEmployee, typeEnums,
                        HrmEmployee::getId, HrmEmployee::getUsername, null, null));
    }

    /**
     * Order: before-processors, PC or mobile props, list props, the external tab filter,
     * after-processors, then the WeChat placeholder. After-processors therefore see the tabs
     * already filtered.
     */
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        boolean external = HrmExternalUtil.isExternal(currentUser);
        Long employeeId = currentUser.getId();
        // Loaded once and handed to both the before and after processors, so both work from the
        // same show config.
        HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, tenantKey, employeeId);
        if (CollectionUtil.isNotEmpty(initProcessorList)) {
            initProcessorList.forEach(processor -> processor.postProcessBeforeInit(tenantKey, employeeId, params,
                    new HrmBrInitProcessorBeforeParam().setShowCfg(showCfg)));
        }
        WeaBrowserBaseBean weaBrowserBaseBean;
        if (!checkCurrentIsMobile(params)) {
            HrmBrowserEmployeePropsUtil.BuildPcPropsResult result = hrmBrowserEmployeePropsUtil.buildPcProps(params,
                    new HrmBrowserEmployeePropsUtil.BuildPcPropsParam().setExternalLogin(external).setShowCfg(showCfg));
            weaBrowserBaseBean = result.getWeaBrowserBaseBean();
            // Keyboard selection is turned on only for PC; the mobile bean keeps whatever
            // buildMobileProps set.
            weaBrowserBaseBean.setEnableKeyboardSelect(true);
        } else {
            HrmBrowserEmployeePropsUtil.BuildMobilePropsResult result = hrmBrowserEmployeePropsUtil.buildMobileProps(params,
                    new HrmBrowserEmployeePropsUtil.BuildMobilePropsParam().setTenantKey(tenantKey)
                            .setEmployeeId(employeeId).setShowCfg(showCfg));
            weaBrowserBaseBean = result.getWeaBrowserBaseBean();
        }
        // Fixed 30 rows per page, and results are not grouped by type.
        Map<String, Object> browserListPropMap = new HashMap<>(4);
        browserListPropMap.put("pageSize", 30);
        browserListPropMap.put("showDataGroupByType", false);
        weaBrowserBaseBean.setBrowserListProps(browserListPropMap);
        // 外部用户只保留"最近"和"全部"tab(含子tab)
        if (external) {
            List<WeaBrowserTabBean> tabs = weaBrowserBaseBean.getTabs();
            if (CollectionUtils.isNotEmpty(tabs)) {
                List<HrmBtResourceSysSet> filterList = Lists.newArrayList(HrmBtResourceSysSet.recently,
                        HrmBtResourceSysSet.all);
                List<WeaBrowserTabBean> externalTabs = new ArrayList<>();
                // Matching child tabs are lifted into the top-level list, ahead of their parent. A
                // parent that matches is kept as the same object, with all of its children.
                tabs.forEach(tab -> {
                    tab.getId();
                    if (tab instanceof WeaBrowserTabBeanWapper) {
                        WeaBrowserTabBeanWapper tabBeanWapper = (WeaBrowserTabBeanWapper) tab;
                        List<WeaBrowserTabBean> children = tabBeanWapper.getChildren();
                        if (CollectionUtils.isNotEmpty(children)) {
                            children.forEach(childTab -> {
                                // A tab is matched by either the enum name or its code, so tabs
                                // using either form of id are kept.
                                if (filterList.stream()
                                        .anyMatch(setType -> Objects.equals(setType.name(), childTab.getId())
                                                || Objects.equals(setType.code, childTab.getId()))) {
                                    externalTabs.add(childTab);
                                }
                            });
                        }
                    }
                    if (filterList.stream()
                            .anyMatch(setType -> Objects.equals(setType.name(), tab.getId())
                                    || Objects.equals(setType.code, tab.getId()))) {
                        externalTabs.add(tab);
                    }
                });
                // Set only when the bean had tabs; a null or empty tab list is left as it was.
                weaBrowserBaseBean.setTabs(externalTabs);
            }
        }
        if (CollectionUtil.isNotEmpty(initProcessorList)) {
            initProcessorList.forEach(processor -> processor.postProcessAfterInit(tenantKey, employeeId, params,
                    weaBrowserBaseBean, new HrmBrInitProcessorAfterParam().setShowCfg(showCfg)));
        }
        // The WeChat conversion check runs only when hrmModuleService.isPrivate() returns false.
        boolean isPrivate = hrmModuleService.isPrivate();
        if (!isPrivate) {
            boolean isAuthWecahtBook = params.get("isAuthWecahtBook") == null ? false
                    : ((Boolean) params.get("isAuthWecahtBook")).booleanValue();
            int wxEmpNeedConvertCount = Util.getIntValue(Util.null2String(params.get("wxEmpNeedConvertCount")));
            boolean isNeedConvert = WechatUtil.wxEmpNeedConvertCount(isAuthWecahtBook, wxEmpNeedConvertCount);
            // 需要转换企业微信人员时,重新加载快速搜索提示
            if (isNeedConvert) {
                String quickSearchPlaceHolder = employeePropsUtil.loadQuickSearchPlaceHolder(tenantKey, employeeId,
                        Arrays.asList("alias", "job_num", "email", "mobile", "telephone"));
                weaBrowserBaseBean.setQuickSearchPlaceHolder(quickSearchPlaceHolder);
                // The new placeholder is also copied into the advanced search props, but only when
                // these exist; they are assumed to be a Map.
                if (weaBrowserBaseBean.getBrowserSearchAdvancedProps() != null) {
                    Map<String, Object> browserSearchAdvancedProp = (Map<String, Object>) weaBrowserBaseBean.getBrowserSearchAdvancedProps();
                    browserSearchAdvancedProp.put("quickSearchPlaceHolder", quickSearchPlaceHolder);
                    weaBrowserBaseBean.setBrowserSearchAdvancedProps(browserSearchAdvancedProp);
                }
            }
        }
        return weaBrowserBaseBean;
    }

    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        return hrmBrowserEmployeeSaUtil.getBrowserConditionInfo(params);
    }

    public WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> params) throws Exception {
        return hrmBrowserEmployeeSaUtil.getAdvancedSearchLayoutSet(params);
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // This is written into the caller's map before anything reads it, so the flag stays set
        // for the rest of this request.
        params.put("brffOnlyInner", "true");
        HashMap<String, Object> map = new HashMap<>();
        try {
            String fromEmail = Util.null2String(params.get("fromEmail")).trim();
            String showTabs = Util.null2String(params.get("showTabs"));
            String tenantKey = HrmContextUtil.getCurrentTenantKey();
            SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
            Long employeeId = currentUser.getEmployeeId();
            HrmQueryParam queryParam = new HrmQueryParam();
            queryParam.setTenantKey(tenantKey);
            queryParam.setCurrentUser(currentUser);
            queryParam.setParams(params);
            boolean ignoreAllCfg = hrmEmployeeBrowserUtil.ignoreAllCfg(params, tenantKey);
            HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, tenantKey, employeeId);
            // Objects.toString gives "null" for a missing key, so an absent flag reads as false.
            boolean hideParttime = "true".equalsIgnoreCase(Objects.toString(params.get("hideParttime")));
            // Part-time staff are never shown by default to external users or when hideParttime is
            // true.
            boolean defaultShowParttime = !HrmExternalUtil.isExternal(currentUser) && !hideParttime
                    && hrmEmployeeBrowserUtil.parttimeDefaultShow(tenantKey, showCfg, ignoreAllCfg);
            if (defaultShowParttime) {
                params.put("containsPartTimeEmployee", true);
            }
            queryParam.setContainsPartTimeEmployee(defaultShowParttime);
            // buildDefaultParam runs after the part-time flag is set on both params and
            // queryParam, so it sees that value.
            buildDefaultParam(params, queryParam);
            // An explicit personnelStatusList from the caller wins over the show config. The
            // config is applied only when neither the default-unavailable flag nor that list is
            // set.
            if (!queryParam.isDefaultUnavailable() && params.get("personnelStatusList") == null) {
                hrmEmployeeBrowserUtil.handleAutoCompleteShowCfgPersonnelStatus(tenantKey, employeeId, showCfg,
                        queryParam, Collections.emptyMap(), ignoreAllCfg);
            }
            // A true value already set by buildDefaultParam is kept. Only a false value is
            // replaced by the configured default.
            if (!queryParam.isContainsNoneAccount()) {
                queryParam.setContainsNoneAccount(hrmEmployeeBrowserUtil.noneAccountDefaultShow(tenantKey, employeeId,
                        showCfg, Collections.emptyMap(), ignoreAllCfg));
            }
            // 只显示"我的下属"tab时,限定查询范围为全部下属
            if (showTabs.length() > 0) {
                JSONArray jsonArray = JSON.parseArray(showTabs);
                if (jsonArray.contains("mySubordinate")) {
                    List<SimpleEmployee> allSubordinates = hrmCommonEmployeeService.getAllSubordinates(employeeId,
                            tenantKey);
                    if (CollectionUtils.isNotEmpty(allSubordinates)) {
                        params.put("rangeIds",
                                allSubordinates.stream().map(IdEntity::getId).collect(Collectors.toList()));
                    }
                }
            }
            setFilterId(params, queryParam, null);
            queryParam.setKeywords(Util.null2String(params.get("searchValue")).trim());
            if (HrmExternalUtil.isExternal(currentUser)) {
                String externalSqlwhere = HrmExternalUtil.buildRightSqlwhere(EmployeeType.external, "E", "id");
                // External users get an extra SQL condition on column id of alias E, on top of all
                // other filters.
                queryParam.getCustomSqlList().add(externalSqlwhere);
            }
            List<SimpleEmployee> employeeList = new ArrayList<>();
            if ("true".equalsIgnoreCase(Util.null2String(params.get("isQuickImport")))) {
                // Asks for page 1 with Integer.MAX_VALUE rows and turns off the count query, so
                // every match comes back in one page without a separate count.
                Page<SimpleEmployee> page = new Page<>(1L, Integer.MAX_VALUE);
                page.setSearchCount(false);
                HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam().setLoadEmp(true)
                        .setLoadPinyin(false).setLoadCount(false);
                hrmCommonResourceBrowserNewService.doQuery(tenantKey, currentUser, browserQueryParam, queryParam, page);
                employeeList = page.getRecords();
                // 快速导入按姓名去重
                employeeList = employeeList.stream()
                        .collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(SimpleEmployee::getName))),
                                ArrayList::new));
            } else {
                employeeList = hrmCommonResourceBrowserNewService.autoCompleteQuery(tenantKey, currentUser, queryParam,
                        new HrmResourceBrowserAutoCompleteParam());
            }
            // Language is looked up from currentUser.getId(), while the queries above use
            // getEmployeeId().
            int langId = I18nLanguageUtil.getLangId(currentUser.getId().longValue());
            HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(fromEmail);
            List<String> extendList = (List<String>) params.get("extendList");
            // Department out-keys are built only when the caller lists "departmentOutKey" in
            // extendList.
            if (CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) {
                buildDataDto.setNeedDepartmentOutKey(true);
            }
            List<BrowserData> browserDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, tenantKey,
                    currentUser, employeeList, buildDataDto);
            map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, browserDataList);
            // A single "default" template with theme col1_row1 showing only contentDesc.
            map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,
                    Collections.singletonMap("default",
                            ImmutableMapUtil.of("theme", "col1_row1", "dataKeys", Collections.singletonList("contentDesc"))));
            processExtData(tenantKey, map);
            handleQuickData(map, employeeList, params);
        } catch (Exception e) {
            log.error("autoComplete:", e);
            return map;
        } finally {
            EmployeeBrowserThreadVar.detachVisableOrgs.remove();
        }
        return map;
    }
}
