/*
 * Serves the employee ("resource") picker. init builds the tab and props bean, browserAutoComplete
 * answers typed searches, getBrowserLeftData returns the organization tree or channel list,
 * getBrowserData sends a tab's cmd to a loader, and getMultBrowserDestData turns selected ids back
 * into display rows. Most loaders call loadParams, which turns the request map into an
 * HrmQueryParam through buildDefaultParam and setFilterId, then query
 * hrmCommonResourceBrowserNewService and format rows with loadBrowserDataList and dualResult.
 * setFilterId calls detachVisable, which may set the EmployeeBrowserThreadVar.detachVisableOrgs
 * thread-local; browserAutoComplete, the teams branch of getBrowserLeftData and getBrowserData
 * remove it in finally blocks. Many steps write values back into the caller's params map.
 */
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
import com.google.common.collect.ImmutableMap;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterIdsDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfoParam;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfoResultDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfos;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserResourceFormFilterDto;
import com.zalmevel.common.hrm.dto.browser.custom.HrmBrFilterProcessorParam;
import com.zalmevel.common.hrm.dto.browser.custom.HrmBrFilterProcessorResult;
import com.zalmevel.common.hrm.dto.bt.resource.HrmBtResourceFilterDto;
import com.zalmevel.common.hrm.dto.bt.resource.param.HrmRemoteBtResourceFilterParam;
import com.zalmevel.common.hrm.dto.hrmconfigset.result.HrmCommonBsetInviteAccessResult;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.JacksonUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import cn.hutool.core.collection.CollUtil;
import com.zalmevel.common.authority.enums.appdetach.AppDetachModuleCode;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.browsercondition.HrmEmployeeDefaultOpenConfig;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgTreeResult;
import com.zalmevel.common.hrm.domain.channel.HrmChannelCondition;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.dto.browser.HrmCommonChannelTableType;
import com.zalmevel.common.hrm.dto.browser.ext.HrmCommonContent;
import com.zalmevel.common.hrm.dto.browser.result.HrmResourceBrowserQueryNewResult;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrShowCfgChannel;
import com.zalmevel.common.hrm.entity.TreeNode;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.lefttree.HrmOrginazationCountCondition;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.teams.base.hrm.util.HrmCacheType;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.channel.SimpleChannel;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Function;
import java.util.stream.Stream;
import com.google.common.collect.Maps;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserLevelConfig;
import com.zalmevel.common.hrm.domain.browsercondition.type.HrmOrgBrowserLevelType;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.dto.bt.resource.HrmRemoteBtResourceConfigDto;
import com.zalmevel.common.hrm.dto.bt.resource.result.HrmRemoteBtResourceDetailResult;
import com.zalmevel.common.hrm.dto.enums.browser.resource.HrmBrowserResourceSortType;
import com.zalmevel.common.hrm.dto.result.HrmCommonSimpleTreeNode;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.BeanUtils;
import com.zalmevel.common.hrm.dto.browser.HrmCommonTabType;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserFriendParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserRecentParam;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrShowCfgChannelEmpOrder;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrShowCfgEmpOrder;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrShowCfgSub;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrowserSortDirection;
import com.zalmevel.common.hrm.dao.ChannelBrowserDao;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserExternalUserDto;
import com.zalmevel.common.hrm.util.HrmLanUtil;
import com.zalmevel.common.hrm.util.HrmPageUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserFilterType;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserResourceFieldEnums;
import com.zalmevel.common.hrm.costant.enums.HrmFilterRelationEnum;
import com.zalmevel.common.hrm.dto.browser.HrmResourceBrowserIdWithGroupDto;
import com.zalmevel.common.hrm.dto.browser.param.HrmBrowserFormatParam;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;

/**
 * Spring bean bound to the browser type "resource" through WeaBrowserTypeLink. The overridden
 * entry points are browserAutoComplete, getBrowserLeftData, getBrowserData and
 * getMultBrowserDestData; the private loaders below all serve getBrowserData.
 */
@Component
@WeaBrowserTypeLink(type = "resource")
public class HrmEmployeeBrowserImpl extends AbstractWeaBrowserBaseService {
    private static final Logger log = LoggerFactory.getLogger(HrmEmployeeBrowserImpl.class);
    /**
     * Lazily injected cache of rows read by id. It supplies the current employee's department
     * (buildTree, buildSimpleTree, loadDepartment, loadTeams), department rows for the mobile
     * custom query, and extra-org rows for secondary posts.
     */
    @Lazy
    @Autowired
    private ComInfoCache comInfoCache;
    /**
     * Builds the PC or mobile props bean in init, depending on checkCurrentIsMobile.
     */
    @Autowired
    private HrmBrowserEmployeePropsUtil hrmBrowserEmployeePropsUtil;
    /**
     * Central query service. doQuery fills a caller-supplied Page and returns flags, department
     * ids and counts; autoCompleteQuery, friendQuery and recentQuery back the matching tabs.
     */
    @Autowired
    private HrmCommonResourceBrowserNewService hrmCommonResourceBrowserNewService;
    /**
     * Supplies the search condition and advanced search layout that the two delegating methods
     * below return unchanged.
     */
    @Autowired
    private HrmBrowserEmployeeSaUtil hrmBrowserEmployeeSaUtil;
    /**
     * Gives the enabled display fields for the resource browser; these drive the template data
     * keys in getDataKeys and getDataKeysSuitOuter.
     */
    @Autowired
    private HrmBrowserFieldService hrmBrowserFieldService;
    /**
     * Used for name lookup in queryBrowserDataIdsByName, for the "mySubordinate" range in
     * browserAutoComplete and loadParams, and for department member ids in setFilterId.
     */
    @Autowired
    @Lazy
    private HrmCommonEmployeeService hrmCommonEmployeeService;
    /**
     * Formats employees into BrowserData rows and answers the config-driven defaults
     * (ignoreAllCfg, part-time, no-account, default virtual org) used throughout this class.
     */
    @Autowired
    private HrmEmployeeBrowserUtil hrmEmployeeBrowserUtil;
    /**
     * Reports whether inviting employees is allowed; processExtData turns that into the
     * enableAddData and enableExtendButton flags.
     */
    @Autowired
    private HrmCommonBsetService hrmCommonBsetService;
    /**
     * Produces the secret-level, country, filter-info and form-scope filters that setFilterId
     * applies to the query.
     */
    @Autowired
    private HrmBrowserDataFilterUtil hrmBrowserDataFilterUtil;
    /**
     * Reads virtual-organization membership rows in loadDepartment and loadTeamsMobileCustomQuery.
     */
    @Autowired
    private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;
    /**
     * Decides whether a module is detachable and which org ids a permission set can see; only
     * detachVisable uses it.
     */
    @Autowired
    private AuthDetachManager authDetachManager;
    @Autowired
    private AppDetachManager appDetachManager;
    /**
     * Remote service, injected over RPC. processFilter resolves a numeric cmd (a custom tab
     * setting) into employee ids, and getDetailByTenantKey feeds selectSameDepartment.
     */
    @RpcReference
    private HrmRemoteBtResourceService hrmRemoteBtResourceService;
    /**
     * needBuildSort decides both whether loadParams applies sorting and whether getBrowserData
     * returns sortable columns.
     */
    @Autowired
    private HrmBrowserEmployeeSortUtil hrmBrowserEmployeeSortUtil;
    /**
     * Records the employees passed to saveBrowserHistoryData for the current user.
     */
    @Lazy
    @Autowired
    private HrmCommonEmpMemoryService empMemoryService;
    /**
     * Finds the top department of a virtual organization, which becomes the root of the left tree
     * and of the mobile team tree.
     */
    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;
    /**
     * Groups departments by parent for tree building, builds the simple mobile tree, and lists a
     * department's children for buildSimpleTree.
     */
    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    /**
     * Counts users per department when the left tree shows employee counts.
     */
    @Lazy
    @Autowired
    private HrmCommonLeftTreeService hrmCommonLeftTreeService;
    /**
     * Lists virtual organizations; their results become the virtualOrg or leftVirtualOrg entries
     * of responses.
     */
    @Autowired
    private HrmCommonCompanyVirtualPlusService hrmCommonCompanyVirtualPlusService;
    /**
     * Checks the showNoEmpOrg switch and gives the tenant's top org id when no virtual org is
     * selected.
     */
    @Autowired
    private HrmBaseCache hrmBaseCache;
    /**
     * Same service type as hrmCommonEmployeeVirtualPlusService; loadDeptUser uses this field to
     * map virtual departments to employees.
     */
    @Autowired
    private HrmCommonEmployeeVirtualPlusService employeeVirtualPlusService;
    /**
     * Pages through channels for the left channel list and loadChannelGroup's non-chat groups.
     */
    @Lazy
    @Autowired
    private HrmCommonChannelService orgChannelService;
    @Autowired
    private HrmResourceService hrmResourceService;
    /**
     * Every registered init processor is called once before the props bean is built and once
     * after, receiving the same showCfg.
     */
    @Autowired
    private List<HrmBrowserResourceInitProcessor> initProcessorList;
    /**
     * Queries chat-type channels (isPrivate 2) for the left channel list.
     */
    @Autowired
    private ChannelBrowserImpl channelBrowser;
    /**
     * Tenant switches: org tree employee counts, member-count suffix on channel names, and fast
     * search that turns off pinyin loading.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;
    /**
     * Decides whether a class of employees is excluded from the left tree counts.
     */
    @Autowired
    private HrmDlsUtil hrmDlsUtil;
    /**
     * Each registered filter processor adds SQL fragments at the end of setFilterId, using
     * employee table alias "E".
     */
    @Autowired
    private List<HrmBrowserResourceFilterProcessor> filterProcessorList;
    /**
     * Runs the newer filter-info processing, which returns SQL lists for normal and part-time rows
     * instead of employee ids.
     */
    @Autowired
    private HrmBrowserFilterInfoUtil hrmBrowserFilterInfoUtil;
    /**
     * Gives parent-to-children department id sets when the mobile custom query includes all
     * levels.
     */
    @Autowired
    private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;
    @Autowired
    private HrmBtResourceUtil hrmBtResourceUtil;
    /**
     * Per-user show configuration (defaults for tabs, ordering, channel type, subordinate level)
     * read by almost every entry point.
     */
    @Autowired
    private HrmBrShowCfgCache hrmBrShowCfgCache;
    /**
     * Tells whether an id from customParam.identityId is an extra-org (secondary post) id.
     */
    @Autowired
    private HrmCommonUtil hrmCommonUtil;
    /**
     * isPrivate gates the quick search placeholder refresh at the end of init.
     */
    @Autowired
    private HrmModuleService hrmModuleService;
    /**
     * Same type as hrmBrowserEmployeePropsUtil; init uses this field only to reload the quick
     * search placeholder.
     */
    @Autowired
    private HrmBrowserEmployeePropsUtil employeePropsUtil;

    /**
     * True only when isMobile, as text, equals "true" ignoring case; a missing value becomes ""
     * and gives false, while Boolean.TRUE also passes because its text is "true".
     */
    private static boolean checkCurrentIsMobile(Map<String, Object> params) {
        return "true".equalsIgnoreCase(Objects.toString(params.get("isMobile"), ""));
    }

    /**
     * Resolves display names to id/name entities. Names are normalised first and an empty result
     * returns a new empty list without querying. Only normal and unavailable users match, and only
     * id and username are fetched, since those are the two values the entity template reads.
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
        orgEmpCondition.setReturnFieldList(Lists.newArrayList("id", "username"));
        orgEmpCondition.setUserStatusList(Lists.newArrayList(UserStatus.normal, UserStatus.unavailable));
        List<HrmEmployee> list = hrmCommonEmployeeService.queryEmpsByCondidtion(orgEmpCondition, "BEAN");
        // EnumUtils.getEnum returns null when browserType is null or matches no constant name, so
        // the converter may receive a null type.
        HrmBrowserTypeEnums typeEnums = EnumUtils.getEnum(HrmBrowserTypeEnums.class, nameParam.getBrowserType());
        return HrmStreamsUtil.listToNonAndDictinct(list,
                hrmEmployee -> HrmDTOBeanMapTool.transToBrowserEntityByTemp(hrmEmployee, typeEnums,
                        HrmEmployee::getId, HrmEmployee::getUsername, null, null));
    }

    /**
     * Builds the picker's initial bean. It loads showCfg, runs the before-processors, builds PC or
     * mobile props, fixes the list props, keeps only allowed tabs for external users, runs the
     * after-processors, and on non-private deployments may refresh the quick search placeholder.
     * The order matters: after-processors see the filtered tabs, and the placeholder step runs
     * last so its text is not overwritten by them.
     */
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        boolean external = HrmExternalUtil.isExternal(currentUser);
        Long employeeId = currentUser.getId();
        // Loaded once so both processor phases and the props builders work from the same
        // configuration.
        HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, tenantKey, employeeId);
        if (CollectionUtil.isNotEmpty(initProcessorList)) {
            initProcessorList.forEach(processor -> processor.postProcessBeforeInit(tenantKey, employeeId, params,
                    new HrmBrInitProcessorBeforeParam().setShowCfg(showCfg)));
        }
        WeaBrowserBaseBean weaBrowserBaseBean;
        // The PC props get keyboard selection turned on; the mobile builder gets tenant and
        // employee ids instead of the external-login flag.
        if (!checkCurrentIsMobile(params)) {
            HrmBrowserEmployeePropsUtil.BuildPcPropsResult result = hrmBrowserEmployeePropsUtil.buildPcProps(params,
                    new HrmBrowserEmployeePropsUtil.BuildPcPropsParam().setExternalLogin(external).setShowCfg(showCfg));
            weaBrowserBaseBean = result.getWeaBrowserBaseBean();
            weaBrowserBaseBean.setEnableKeyboardSelect(true);
        } else {
            HrmBrowserEmployeePropsUtil.BuildMobilePropsResult result = hrmBrowserEmployeePropsUtil.buildMobileProps(params,
                    new HrmBrowserEmployeePropsUtil.BuildMobilePropsParam().setTenantKey(tenantKey)
                            .setEmployeeId(employeeId).setShowCfg(showCfg));
            weaBrowserBaseBean = result.getWeaBrowserBaseBean();
        }
        // Replaces any list props the builder set: 30 rows per page and no grouping of data by
        // type.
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
                // A tab is kept when its id equals the name or code of recently or all. For a
                // wrapper tab, matching children are lifted to the top level first, then the
                // wrapper is added if it matches itself. Example: wrapper "all" with children
                // "recently" and "x" yields [recently, all], and the kept wrapper still carries
                // both children, because its own child list is not changed. Null or empty tabs are
                // left as they are.
                tabs.forEach(tab -> {
                    tab.getId();
                    if (tab instanceof WeaBrowserTabBeanWapper) {
                        WeaBrowserTabBeanWapper tabBeanWapper = (WeaBrowserTabBeanWapper) tab;
                        List<WeaBrowserTabBean> children = tabBeanWapper.getChildren();
                        if (CollectionUtils.isNotEmpty(children)) {
                            children.forEach(childTab -> {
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
                weaBrowserBaseBean.setTabs(externalTabs);
            }
        }
        // Runs after the external tab filter, so processors see the final tab list.
        if (CollectionUtil.isNotEmpty(initProcessorList)) {
            initProcessorList.forEach(processor -> processor.postProcessAfterInit(tenantKey, employeeId, params,
                    weaBrowserBaseBean, new HrmBrInitProcessorAfterParam().setShowCfg(showCfg)));
        }
        boolean isPrivate = hrmModuleService.isPrivate();
        if (!isPrivate) {
            // The flag must be a Boolean object when present, because it is cast directly; a
            // missing value counts as false.
            boolean isAuthWecahtBook = params.get("isAuthWecahtBook") == null ? false
                    : ((Boolean) params.get("isAuthWecahtBook")).booleanValue();
            int wxEmpNeedConvertCount = Util.getIntValue(Util.null2String(params.get("wxEmpNeedConvertCount")));
            boolean isNeedConvert = WechatUtil.wxEmpNeedConvertCount(isAuthWecahtBook, wxEmpNeedConvertCount);
            // 需要转换企业微信人员时,重新加载快速搜索提示
            if (isNeedConvert) {
                // The placeholder is rebuilt from the five fields alias, job_num, email, mobile
                // and telephone. It is then copied into the advanced search props map, so the
                // quick search box and the advanced panel show the same hint.
                String quickSearchPlaceHolder = employeePropsUtil.loadQuickSearchPlaceHolder(tenantKey, employeeId,
                        Arrays.asList("alias", "job_num", "email", "mobile", "telephone"));
                weaBrowserBaseBean.setQuickSearchPlaceHolder(quickSearchPlaceHolder);
                if (weaBrowserBaseBean.getBrowserSearchAdvancedProps() != null) {
                    // The advanced props must be a Map<String, Object>; the same map is updated
                    // and set back.
                    Map<String, Object> browserSearchAdvancedProp = (Map<String, Object>) weaBrowserBaseBean.getBrowserSearchAdvancedProps();
                    browserSearchAdvancedProp.put("quickSearchPlaceHolder", quickSearchPlaceHolder);
                    weaBrowserBaseBean.setBrowserSearchAdvancedProps(browserSearchAdvancedProp);
                }
            }
        }
        return weaBrowserBaseBean;
    }

    /**
     * Delegates unchanged to the search-area helper.
     */
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        return hrmBrowserEmployeeSaUtil.getBrowserConditionInfo(params);
    }

    /**
     * Delegates unchanged to the search-area helper.
     */
    public WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> params) throws Exception {
        return hrmBrowserEmployeeSaUtil.getAdvancedSearchLayoutSet(params);
    }

    /**
     * Answers typed search in the picker. Steps in order: defaults for part-time, personnel status
     * and no-account; a subordinate-only range; setFilterId; keywords; the external-user
     * restriction; the query; formatting; template; invite actions; quick-import details. Any
     * exception is logged and the map is returned as far as it was filled. The detach thread-local
     * is always cleared.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // Written into the caller's params before anything else, so every later consumer of params
        // sees "brffOnlyInner" = "true".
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
            // Passed to each config-driven default below, so they can skip the show configuration
            // together.
            boolean ignoreAllCfg = hrmEmployeeBrowserUtil.ignoreAllCfg(params, tenantKey);
            HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, tenantKey, employeeId);
            // Objects.toString(null) gives "null", so a missing hideParttime counts as false.
            boolean hideParttime = "true".equalsIgnoreCase(Objects.toString(params.get("hideParttime")));
            // Part-time employees are included by default only for internal users who did not ask
            // to hide them and whose config enables it. A true result is also written into params
            // as a Boolean, so later readers of params agree with queryParam.
            boolean defaultShowParttime = !HrmExternalUtil.isExternal(currentUser) && !hideParttime
                    && hrmEmployeeBrowserUtil.parttimeDefaultShow(tenantKey, showCfg, ignoreAllCfg);
            if (defaultShowParttime) {
                params.put("containsPartTimeEmployee", true);
            }
            queryParam.setContainsPartTimeEmployee(defaultShowParttime);
            // May set containUnavailable, defaultUnavailable and containsNoneAccount from request
            // flags; the next two checks depend on those values.
            buildDefaultParam(params, queryParam);
            // Config-driven personnel status applies only when the request did not ask for
            // unavailable users and gave no explicit personnelStatusList.
            if (!queryParam.isDefaultUnavailable() && params.get("personnelStatusList") == null) {
                hrmEmployeeBrowserUtil.handleAutoCompleteShowCfgPersonnelStatus(tenantKey, employeeId, showCfg,
                        queryParam, Collections.emptyMap(), ignoreAllCfg);
            }
            // The config default is asked only when the request left no-account off, so an
            // explicit true is never overridden.
            if (!queryParam.isContainsNoneAccount()) {
                queryParam.setContainsNoneAccount(hrmEmployeeBrowserUtil.noneAccountDefaultShow(tenantKey, employeeId,
                        showCfg, Collections.emptyMap(), ignoreAllCfg));
            }
            // 只显示"我的下属"tab时,限定查询范围为全部下属
            if (showTabs.length() > 0) {
                // showTabs must be a JSON array text. When it lists "mySubordinate", all
                // subordinates' ids become params.rangeIds, which setFilterId reads next. With no
                // subordinates, no range is added.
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
            // Must run after rangeIds is placed in params and before the query, because it builds
            // queryParam.rangeIds and the SQL filters from params.
            setFilterId(params, queryParam, null);
            // The typed text comes from searchValue, trimmed.
            queryParam.setKeywords(Util.null2String(params.get("searchValue")).trim());
            // External users only see rows matching the external-user rule on table alias "E",
            // column id.
            if (HrmExternalUtil.isExternal(currentUser)) {
                String externalSqlwhere = HrmExternalUtil.buildRightSqlwhere(EmployeeType.external, "E", "id");
                queryParam.getCustomSqlList().add(externalSqlwhere);
            }
            List<SimpleEmployee> employeeList = new ArrayList<>();
            // Quick import loads every match on one page of Integer.MAX_VALUE rows without a total
            // count, loading employees only, with no pinyin and no count.
            if ("true".equalsIgnoreCase(Util.null2String(params.get("isQuickImport")))) {
                Page<SimpleEmployee> page = new Page<>(1L, Integer.MAX_VALUE);
                page.setSearchCount(false);
                HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam().setLoadEmp(true)
                        .setLoadPinyin(false).setLoadCount(false);
                hrmCommonResourceBrowserNewService.doQuery(tenantKey, currentUser, browserQueryParam, queryParam, page);
                // Duplicates by name are removed with a TreeSet ordered by name. The first
                // employee per name is kept and the result comes out sorted by name. Example:
                // [Li#1, Wang#2, Li#3] becomes [Li#1, Wang#2]. Names must be non-null for the
                // comparator.
                employeeList = page.getRecords();
                // 快速导入按姓名去重
                employeeList = employeeList.stream()
                        .collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(SimpleEmployee::getName))),
                                ArrayList::new));
            } else {
                employeeList = hrmCommonResourceBrowserNewService.autoCompleteQuery(tenantKey, currentUser, queryParam,
                        new HrmResourceBrowserAutoCompleteParam());
            }
            // Language id comes from the user's getId(), while the queries above use
            // getEmployeeId().
            int langId = I18nLanguageUtil.getLangId(currentUser.getId().longValue());
            HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(fromEmail);
            // extendList is cast without checks; when it contains "departmentOutKey", each row
            // also carries the department's external key.
            List<String> extendList = (List<String>) params.get("extendList");
            if (CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) {
                buildDataDto.setNeedDepartmentOutKey(true);
            }
            List<BrowserData> browserDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, tenantKey,
                    currentUser, employeeList, buildDataDto);
            map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, browserDataList);
            // Single "default" template with theme col1_row1 that shows only contentDesc.
            map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,
                    Collections.singletonMap("default",
                            ImmutableMapUtil.of("theme", "col1_row1", "dataKeys", Collections.singletonList("contentDesc"))));
            // Adds the invite button descriptors and their enable flags.
            processExtData(tenantKey, map);
            // Does nothing unless isQuickImport is "true"; otherwise it adds the per-name import
            // report built from employeeList.
            handleQuickData(map, employeeList, params);
        } catch (Exception e) {
            // Logged, and the map is returned with whatever entries were put before the failure.
            log.error("autoComplete:", e);
            return map;
        } finally {
            // detachVisable may set this thread-local during setFilterId; removing it here keeps
            // the flag from carrying over to later work on the same thread.
            EmployeeBrowserThreadVar.detachVisableOrgs.remove();
        }
        return map;
    }

	/**
	 * Adds two front-end dialog descriptors, addInfo and extendButton, with their labels. Both
	 * enable flags take the invite access result. They stay false when the result or its access is
	 * null, or when the call throws, which is only logged.
	 */
	private void processExtData(String tenantKey, HashMap<String, Object> dataMap) {
		Map<String, Object> addInfoMap = new HashMap<>(6);
		addInfoMap.put("content",SystemEnv.getHtmlLabelName(10905L,"邀请"));
		addInfoMap.put("dialog", ImmutableMap.of("app","@weapp/profile", "compName","SingleInviteDialogCom"));
		dataMap.put("addInfo", addInfoMap);
		Map<String, Object> extendButtonMap = new HashMap<>(6);
		extendButtonMap.put("icon","Icon-add-to01");
		extendButtonMap.put("content",SystemEnv.getHtmlLabelName(27444L,"邀请同事"));
		extendButtonMap.put("dialog",ImmutableMap.of("app","@weapp/layout", "compName","InviteDialogCom"));
		dataMap.put("extendButton", extendButtonMap);
		boolean inviteEmpSupport = false;
		try {
			HrmCommonBsetInviteAccessResult result =  hrmCommonBsetService.inviteAccess();
			if (result != null && result.getAccess() != null) {
				inviteEmpSupport = result.getAccess();
			}
		} catch (Exception e) {
			log.error("扩展邀请参数失败,{}", e.getMessage());
		}
		dataMap.put("enableAddData", inviteEmpSupport);
		dataMap.put("enableExtendButton", inviteEmpSupport);
	}

	/**
	 * 组装 快速导入 的结果数据
	 */
	private void handleQuickData(Map<String, Object> dataMap,List<SimpleEmployee> employeeList,Map<String, Object> params) {
		// Builds quickImportDetail. Each target name is mapped to its list index. A found employee
		// whose name is a target gets status 1 (added), or status 2 "already exists" when its user
		// id is among the selected rows. Names left unmatched get status 2 "not found". Example:
		// targets [A, B, C], A found and selected, B found and not selected: A→2, B→1, C→2;
		// successNum 1, errorNum 2.
		try{
			Map<String,Object> quickImportDetail=new HashMap<>();
			List<Map<String,Object>> detailInfo=new ArrayList<>();
			if(!"true".equalsIgnoreCase(Util.null2String(params.get("isQuickImport")))){
				return;
			}

			// Selected rows come from browserSelectedData, falling back to selectedData, then to
			// an empty list.
			List<Map<String, Object>> selectedData = (List)params.get("browserSelectedData");
			List<String> quickImportTarget = (List)params.get("quickImportTarget");

			if(selectedData == null){
				selectedData = (List)params.get("selectedData");
			}

			if(selectedData == null){
				selectedData = new ArrayList<>();
			}

			if(quickImportTarget == null) {
				quickImportTarget = new ArrayList<>();
			}

			Map<String,String> quickImportTargetMap=new HashMap<>();
			List<String> selectedListData = new ArrayList<>();
			int successNum = 0;
			int errorNum = 0;
			
			Date today = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String currentDate = sdf.format(today);


			// The value is the index as text, which becomes the row id. With a repeated target
			// only the last index stays, while errorNum below still counts every listed entry; for
			// [A, A] with A found, successNum 1 and errorNum 1.
			for(int i =0;i<quickImportTarget.size();i++){
				quickImportTargetMap.put(quickImportTarget.get(i),i+"");
			}

			// Each selected row's userid must be a String, since it is cast directly; a wrong type
			// throws and is handled by the outer catch.
			for (Map<String, Object> selectInfo : selectedData) {
				selectedListData.add((String)selectInfo.get("userid"));
			}

			for (SimpleEmployee employee : employeeList) {
				String name = employee.getName();
				String id=employee.getUserId()+"";
				Map<String,Object> detailInfoMap=new HashMap<>();
				String quickImportTargetId = Util.null2String(quickImportTargetMap.get(name));
				
				// Employees whose name is not a target are not reported.
				if(quickImportTargetId.length()==0) {
					continue;
				}
				
				detailInfoMap.put("id", quickImportTargetId);
				detailInfoMap.put("target",name);
				detailInfoMap.put("operateTime",currentDate);

				// Matched as text against the employee's userId plus "", so a selected row counts
				// only when its userid text is equal.
				if (selectedListData.contains(id)) {
					detailInfoMap.put("status","2");
					detailInfoMap.put("operateType", SystemEnv.getHtmlLabelName(660L,"添加"));
					detailInfoMap.put("errorDetail", SystemEnv.getHtmlLabelName(163851L,"数据已存在"));
				} else {
					successNum++;
					detailInfoMap.put("status","1");
					detailInfoMap.put("operateType",SystemEnv.getHtmlLabelName(660L,"添加"));
				}
				
				detailInfo.add(detailInfoMap);
				// Removing the matched name leaves only the names never found for the loop below.
				quickImportTargetMap.remove(name);
			}
			
			// Counts every target that was not a success, so both "already exists" and "not found"
			// rows are errors.
			errorNum = quickImportTarget.size() - successNum;
			
			for (Map.Entry<String, String> entry : quickImportTargetMap.entrySet()) {
				Map<String,Object> detailInfoMap=new HashMap<>();
				detailInfoMap.put("id",entry.getValue());
				detailInfoMap.put("target",entry.getKey());
				detailInfoMap.put("status","2");
				detailInfoMap.put("operateTime",currentDate);
				detailInfoMap.put("operateType",SystemEnv.getHtmlLabelName(660L,"添加"));
				detailInfoMap.put("errorDetail",SystemEnv.getHtmlLabelName(184382L,"数据不存在"));
				detailInfo.add(detailInfoMap);
			}
			quickImportDetail.put("detailInfo", detailInfo);
			quickImportDetail.put("successNum", successNum);
			quickImportDetail.put("errorNum", errorNum);
			dataMap.put("quickImportDetail", quickImportDetail);
		}catch(Exception e){
			log.error("处理快速搜索数据失败,{}",e.getMessage());
		}
	}

	/**
	 * Turns request params into query filters. SQL fragments go to customSqlList, normalSqlList or
	 * parttimeSqlList, and employee ids to rangeIds. rangeIds is attached to queryParam before it
	 * is filled, so later changes to the same list are seen. Each id-returning filter intersects
	 * with a non-empty rangeIds or fills an empty one. An empty result becomes [-1] and returns at
	 * once, skipping later filters. Example: [1,2,3] with filter {2,5} gives [2]; with {} gives
	 * [-1].
	 */
	private void setFilterId(Map<String, Object> params, HrmQueryParam queryParam, SimpleEmployee paramUser) {

		final SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
		final String currentTenantKey = HrmContextUtil.getCurrentTenantKey();

		// Secret-level filtering runs only when secretLevel or employeeId4Classification is
		// non-blank.
		if (StringUtils.isNotBlank(Objects.toString(params.get("secretLevel"), ""))
				|| StringUtils.isNotBlank(Objects.toString(params.get("employeeId4Classification"),""))) {
			// 密级过滤
			String secretFilterSql = hrmBrowserDataFilterUtil.getSecretFilterSql(params, currentTenantKey,"E");
			if (StringUtils.isNotBlank(secretFilterSql)) {
				queryParam.getCustomSqlList().add(secretFilterSql);
			}
		}

		// 国家
		String countryIdFilterSql = hrmBrowserDataFilterUtil.getCountryIdFilterSql(params, "E",currentTenantKey);
		if (StringUtils.isNotBlank(countryIdFilterSql)) {
			queryParam.getCustomSqlList().add(countryIdFilterSql);
		}

		List<Long> rangeIds = new ArrayList<>();
		queryParam.setRangeIds(rangeIds);

		// rangeDeptIds is parsed as a JSON list of Long; every employee in those departments joins
		// the range.
		if (params.get("rangeDeptIds") != null) {
			List<Long> rangeDeptIds = JacksonUtils.convertList(Util.null2String(params.get("rangeDeptIds")), Long.class);
			if (CollectionUtil.isNotEmpty(rangeDeptIds)) {
				// 查询范围部门下所有员工
				List<Long> depEmpIdList = hrmCommonEmployeeService
						.getEmployeeIdsByTenantDepts(rangeDeptIds, currentTenantKey);
				if (CollectionUtil.isNotEmpty(depEmpIdList)) {
					rangeIds.addAll(depEmpIdList);
				}
			}
		}
		// Added to the department members without de-duplication. Example: departments give [1,2]
		// and rangeIds [3], so rangeIds becomes [1,2,3].
		if (params.get("rangeIds") != null) {
			rangeIds.addAll(JacksonUtils.convertList(Util.null2String(params.get("rangeIds")), Long.class));
		}

		// 处理全局可视范围参数
		detachVisable(params);

		// 处理过滤条件id
		if (params.get("filterInfos") != null) {
			// detachVisable above runs first because it may append a filter entry and set
			// processNewFilter, which selects the branch below.
			boolean processNewFilter = false;
			Object filterInfoObj = params.get("filterInfos");
			// Only the first element decides the path. It may be a Map from the request whose
			// processNewFilter text is "true", or an HrmBrowserFilterInfos, such as the one
			// detachVisable adds, with getProcessNewFilter TRUE; && binds tighter than ||. When
			// params had no filterInfos, the entry from detachVisable is first, so the new path
			// runs.
			if (filterInfoObj instanceof List && CollectionUtil.isNotEmpty((List)filterInfoObj)) {
				Object filterInfo = ((List) filterInfoObj).get(0);
				if (filterInfo instanceof Map
						&& "true".equalsIgnoreCase(Objects.toString(((Map) filterInfo).get("processNewFilter")))
						|| filterInfo instanceof HrmBrowserFilterInfos
						&& Boolean.TRUE.equals(((HrmBrowserFilterInfos) filterInfo).getProcessNewFilter())) {
					processNewFilter = true;
				}
			}
			// New path: the filters come back as SQL for normal and part-time rows; rangeIds is
			// not touched.
			if (processNewFilter) {
				HrmBrowserFilterInfoResultDto resultDto = hrmBrowserFilterInfoUtil.processFilter(params, queryParam, new HrmBrowserFilterInfoParam());
				log.warn("newFilter, normalSql:{}, parttimeSql: {}", resultDto.getCustomNormalSqlList(), resultDto.getCustomParttimeSqlList());
				if (CollectionUtil.isNotEmpty(resultDto.getCustomNormalSqlList())) {
					queryParam.getNormalSqlList().addAll(resultDto.getCustomNormalSqlList());
				}
				if (CollectionUtil.isNotEmpty(resultDto.getCustomParttimeSqlList())) {
					queryParam.getParttimeSqlList().addAll(resultDto.getCustomParttimeSqlList());
				}
			} else {
				// Older path: the filter returns an id set, and null ids are treated as an empty
				// set, which narrows the range to [-1].
				HrmBrowserFilterIdsDto filterIdsDto = hrmBrowserDataFilterUtil.doFilterInfoFilter(params, queryParam, null, currentUser);
				if (filterIdsDto != null && filterIdsDto.isDoFilter()) {
					Set<Long> rangeEmpIds = Optional.ofNullable(filterIdsDto.getRangeIds()).orElse(Collections.emptySet());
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
			}
		}

		// 处理字段过滤条件id
		if (hasFormCommonFilterCondition(params)) {
			// Runs only when hrmScopeConfig holds a non-empty operatorSetEntity list. External
			// employee ids are kept separately with the external flag set, while internal ids
			// narrow rangeIds.
			HrmBrowserResourceFormFilterDto filterDto = this.hrmBrowserDataFilterUtil.getFormFilter(params, queryParam
					, currentUser);
			if (filterDto != null && Boolean.TRUE.equals(filterDto.getDoFilter())) {
				if (CollectionUtils.isNotEmpty(filterDto.getOuterEmpIdList())) {
					queryParam.setBrowserConfigContainsExternal(true);
					queryParam.setOuterEmpIdList(filterDto.getOuterEmpIdList());
				}
				List<Long> rangeEmpIds = filterDto.getEmpIdList();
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
		}
		// 处理cmd条件
		if (NumberUtils.isCreatable(Objects.toString(params.get("cmd"), ""))) {
			// A numeric cmd is a custom tab setting id. Its remote filter runs with the current
			// unavailable flag and the role level ignoring org.
			Long btCustomSettingId = Long.parseLong(params.get("cmd").toString());
			try {
				HrmBtResourceFilterDto filterDto = hrmRemoteBtResourceService.processFilter(currentTenantKey, currentUser.getEmployeeId(), btCustomSettingId,
						new HrmRemoteBtResourceFilterParam().setType("inner").setContainUnavailable(queryParam.isContainUnavailable()).setRoleLevelIgnoreOrg(true));
				// No filter (null or not doFilter) returns here, so the filter processors below
				// are skipped as well.
				if (filterDto == null || !filterDto.isDoFilter()) {
					return;
				}
				List<Long> empIdList = Collections.emptyList();
				if (filterDto.getEmpIdList() != null) {
					empIdList = filterDto.getEmpIdList();
				}
				// Same intersect-or-fill rule as above; a null id list counts as empty.
				if (CollectionUtil.isNotEmpty(rangeIds)) {
					rangeIds.retainAll(empIdList);
				} else {
					rangeIds.addAll(empIdList);
				}
				if (CollectionUtils.isEmpty(rangeIds)) {
					rangeIds.add(-1L);
					return;
				}
			} catch (Exception e) {
				log.error("浏览tab设置过滤失败：{},", e.getMessage());
			}
		}

		// 其他的过滤条件
		if (CollectionUtil.isNotEmpty(filterProcessorList)) {
			// Each processor's non-blank SQL strings are appended to the matching list; a null
			// result is skipped.
			filterProcessorList.forEach(processor -> {
				HrmBrFilterProcessorResult result = processor.doFilter(currentTenantKey, currentUser, params,
						new HrmBrFilterProcessorParam().setEmpTbAlias("E"));
				if (result != null) {
					log.info("filter processor customSql:{}, normalSql:{}, parttimeSql:{}",
							result.getCustomSqlList(), result.getCustomNormalSqlList(),
							result.getCustomParttimeSqlList());
					if (CollectionUtil.isNotEmpty(result.getCustomSqlList())) {
						result.getCustomSqlList().stream().filter(StringUtils::isNotBlank)
								.forEach(queryParam.getCustomSqlList()::add);
					}
					if (CollectionUtil.isNotEmpty(result.getCustomNormalSqlList())) {
						result.getCustomNormalSqlList().stream().filter(StringUtils::isNotBlank)
								.forEach(queryParam.getNormalSqlList()::add);
					}
					if (CollectionUtil.isNotEmpty(result.getCustomParttimeSqlList())) {
						result.getCustomParttimeSqlList().stream().filter(StringUtils::isNotBlank)
								.forEach(queryParam.getParttimeSqlList()::add);
					}
				}
			});
		}
	}

	/**
	 * Reads the "id" of each entry of the data list, which must hold maps, and records those
	 * employees for the current user. It always returns a new empty map.
	 */
	public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) {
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
	 * Builds a "default" template with theme col1_row2 and the enabled data keys. With more than
	 * three keys the default entry is replaced by the custom-field template. Example: four keys
	 * switch to buildCustomFieldTemplate, while three keep col1_row2.
	 */
	private void initTemplate(Map<String, Object> map) {
		List<String> dataKeys = getDataKeys();
		
		 // "theme": "col1_row2"
        String theme="col1_row2";
        
        HashMap<String, Object> defaultMap = new HashMap<>();
        HashMap<String, Object> basemap = new HashMap<>();
        
        defaultMap.put("theme", theme);
        defaultMap.put("dataKeys", dataKeys);
        
        basemap.put("default", defaultMap);
        
        // A null key list leaves the col1_row2 entry in place.
        if(CollectionUtils.isNotEmpty(dataKeys)&&dataKeys.size()>3) {
        	basemap.put("default", HrmCommonBrowserUtil.buildCustomFieldTemplate(dataKeys));
        }
     
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,basemap);
	}

    /**
     * 左侧数据：cmd 为 teams 时返回组织树，为 channel 时返回频道列表或频道成员
     */
    @Override
    public Map<String, Object> getBrowserLeftData(Map<String, Object> params) {
        // cmd "teams": resolves the virtual org and target department, applies filters and
        // visible-department limits, groups departments by parent, and builds tree nodes for
        // targetId's children. With combineUser it adds employees and leaf-emptiness checks, and
        // optionally counts. It then wraps the nodes under the top department or flattens them,
        // and may expand to the user's own department. cmd "channel" returns channel members or a
        // paged channel list. Any other cmd returns an empty map.
        HashMap<String, Object> map = new HashMap<>();

        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        Long employeeId = currentUser.getEmployeeId();

        HrmQueryParam queryParam = new HrmQueryParam();
        queryParam.setParams(params);
        queryParam.setCurrentUser(currentUser);
        queryParam.setTenantKey(currentTenantKey);

        // Must run before the two reads below, which take the unavailable and no-account flags it
        // sets.
        buildDefaultParam(params, queryParam);

        boolean containUnavailable = queryParam.isContainUnavailable();
        boolean containsNoneAccount = queryParam.isContainsNoneAccount();

        // Here part-time inclusion comes only from the request flag, with no config default.
        boolean containsPartTimeEmployee = Boolean.parseBoolean(Util.null2String(params.get("containsPartTimeEmployee")));
        List<String> extendList = (List<String>) params.get("extendList");
        queryParam.setContainsPartTimeEmployee(containsPartTimeEmployee);

        int langId = I18nLanguageUtil.getLangId();

        // loadAll and allLevel read the same allLevel param; loadAll feeds the queries and
        // allLevel decides whether the tree is flattened.
        boolean loadAll = "true".equalsIgnoreCase(Objects.toString(params.get("allLevel"), ""));
        boolean allLevel = "true".equalsIgnoreCase(Objects.toString(params.get("allLevel"), ""));
        queryParam.setLoadAll(loadAll);

        boolean ignoreAllCfg = hrmEmployeeBrowserUtil.ignoreAllCfg(params, currentTenantKey);
        HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, currentTenantKey, employeeId);

        if ("teams".equals(params.get("cmd"))) {
            //浏览框
            String idStr = Objects.toString(params.get("id"), "");
            if (NumberUtils.isCreatable(idStr)) {
                queryParam.setTargetId(Long.parseLong(idStr));
            }
            // The default virtual org is used only when default handling is needed and neither
            // companyId nor leftCompanyId is given; otherwise the id comes from findLeftVirtualId.
            // When handling is not needed defaultVirtual is 1L.
            boolean needHandleDefaultVirtual = hrmEmployeeBrowserUtil.needHandleDefaultVirtual(params, currentTenantKey);

            Long defaultVirtual = needHandleDefaultVirtual ? hrmEmployeeBrowserUtil.getDefaultVirtual(currentTenantKey, employeeId, showCfg, Collections.emptyMap(), ignoreAllCfg) : 1L;
            Long virtualId;
            if (StringUtils.isBlank(Objects.toString(params.get("companyId"), "")) && StringUtils.isBlank(Objects.toString(params.get("leftCompanyId"), ""))) {
                if (needHandleDefaultVirtual) {
                    virtualId = defaultVirtual;
                } else {
                    virtualId = HrmCommonUtil.findLeftVirtualId(params);
                }
            } else {
                virtualId = HrmCommonUtil.findLeftVirtualId(params);
            }

            Long targetId = queryParam.getTargetId();
            // The top department's name is translated in place before it is used as the root node.
            HrmDepartment topDepartment = hrmCommonDepartmentPlusService.findTopByVirtualId(virtualId, currentTenantKey);
            HrmI18nUtil.batchCovertCommonNameByTableName(Collections.singletonList(topDepartment), langId, currentTenantKey, HrmMultiLangType.DEPARTMENT_NAME, HrmDepartment::getId, HrmDepartment::getName, HrmDepartment::setName);//多语言处理
            boolean isTopQuery = false;
            boolean selectSameDepartment = false;

            boolean containSelfDepartment = false;

            // Without an id the tree starts at the top department; only such top queries are
            // wrapped in a root node and may auto-select the user's department.
            if (null == targetId) {
                // 默认从顶层部门开始
                targetId = topDepartment.getId();
                queryParam.setTargetId(targetId);
                isTopQuery = true;
                selectSameDepartment = true;
            }
            // combineUser puts employees next to departments in the tree.
            boolean combineUser = "true".equalsIgnoreCase(Objects.toString(params.get("combineUser"), ""));
            try {
                // Inside the try so the finally block clears the thread-local that setFilterId may
                // set.
                setFilterId(params, queryParam, null);
                HrmEmployeeDefaultOpenConfig hrmEmployeeDefaultOpenConfig = HrmBrowserUtil.loadDefaultOpenConfig(params, isTopQuery);
                queryParam.setEmployeeDefaultOpenConfig(hrmEmployeeDefaultOpenConfig);

                List<Long> hasEmpOrgList = Collections.emptyList();
                // The visible-departments query below runs when the tree is not combining users,
                // or combines them with part-time staff, and the tenant does not show empty orgs.
                boolean showNoEmpOrg = hrmBaseCache.checkConfigOpen(currentTenantKey, HrmCacheType.showNoEmpOrg);
                if ((!combineUser || containsPartTimeEmployee) && !showNoEmpOrg) {
                    //查询有人的部门
                    try {
                        // The JSON round trip gives an independent copy, so setting type and
                        // virtualId here does not change queryParam.
                        HrmQueryParam deptQueryParam = JsonUtil.parseBean(JsonUtil.toJsonString(queryParam), HrmQueryParam.class);//深拷贝
                        HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam().setLoadEmp(false).setLoadDept(true);
                        deptQueryParam.setType(EntityType.department);
                        deptQueryParam.setVirtualId(virtualId);
                        deptQueryParam.setContainsPartTimeEmployee(containsPartTimeEmployee);
                        HrmResourceBrowserQueryNewResult queryResult = hrmCommonResourceBrowserNewService.doQuery(currentTenantKey, currentUser, browserQueryParam, deptQueryParam, null);
                        if (queryResult.isDeptFilter()) {
                            hasEmpOrgList = queryResult.getDeptIdList();
                            if (!combineUser) {
                                // Without combineUser only departments that have visible employees
                                // are listed; an empty list becomes [-1] so nothing matches. With
                                // combineUser the ids are kept in hasEmpOrgList instead.
                                queryParam.setAccessOrgIdList(CollectionUtils.isEmpty(queryResult.getDeptIdList()) ? Collections.singletonList(-1L) : queryResult.getDeptIdList());
                            }
                        }
                    } catch (Exception e) {
                        log.error("获取可以访问的部门失败：", e);
                    }
                }
                // detachVisable stores detachOrgList as a Set; it is copied into a list for the
                // department query.
                if (params.get("detachOrgList") != null && params.get("detachOrgList") instanceof Collection) {
                    queryParam.setDeatchOrgList(new ArrayList<Long>((Collection<Long>) params.get("detachOrgList")));
                }
                // Returns all departments, the parent→children map, the set of departments with
                // children, and the opened list.
                HrmOrgTreeResult hrmOrgTreeResult = hrmCommonDepartmentService.departmentGroupByParent(queryParam, virtualId, currentTenantKey);

                Map<Long, List<SimpleEmployee>> deptUserMap = Collections.emptyMap();
                Map<String, BrowserData> idBrowserDataMap = Collections.emptyMap();
                Set<Long> deptIdsWithEmployees = Collections.emptySet();

                if (combineUser) {
                    // Only leaf departments (not in hasSubDeptSet) are checked for employees. The
                    // answer goes to transToTreeNode through deptIdsWithEmployees.
                    List<Long> needCheckUserDeptIdList = hrmOrgTreeResult.getList().stream().filter(dept1 -> !hrmOrgTreeResult.getHasSubDeptSet().contains(dept1.getId())).map(HrmDepartment::getId).collect(Collectors.toList());
                    if (CollectionUtils.isNotEmpty(needCheckUserDeptIdList)) {
                        try {
                            HrmQueryParam deptQueryParam = JsonUtil.parseBean(JsonUtil.toJsonString(queryParam), HrmQueryParam.class);//深拷贝
                            HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam().setLoadEmp(false).setLoadDept(true);
                            deptQueryParam.setType(EntityType.department);
                            deptQueryParam.setVirtualId(virtualId);
                            deptQueryParam.setOrgIdList(needCheckUserDeptIdList);
                            deptQueryParam.setOrgContainSub(loadAll);
                            HrmResourceBrowserQueryNewResult queryResult = hrmCommonResourceBrowserNewService.doQuery(currentTenantKey, currentUser, browserQueryParam, deptQueryParam, null);
                            // It stays empty if the query fails.
                            deptIdsWithEmployees = new HashSet<>(queryResult.getDeptIdList());
                        } catch (Exception e) {
                            log.error("获取存在人员部门信息失败,", e);
                        }
                    }

                    // Employees are loaded only for opened departments that are not invisible.
                    List<Long> openedList = hrmOrgTreeResult.getOpenedList();
                    if (CollectionUtils.isNotEmpty(openedList)) {
                        Set<Long> readonyIdSet = hrmOrgTreeResult.getList().stream().filter(HrmDepartment::isInvisible).map(HrmDepartment::getId).collect(Collectors.toSet());
                        List<Long> rightOpenedList = openedList.stream().filter(s -> !readonyIdSet.contains(s)).collect(Collectors.toList());//剔除只读的部门
                        if (CollectionUtils.isNotEmpty(rightOpenedList)) {

                            // Another JSON deep copy. params is set again and the opened
                            // departments become the org list, with sub-levels only when loadAll.
                            HrmQueryParam combineUserQueryParam = JsonUtil.parseBean(JsonUtil.toJsonString(queryParam), HrmQueryParam.class);

                            combineUserQueryParam.setParams(params);
                            combineUserQueryParam.setVirtualId(virtualId);
                            combineUserQueryParam.setType(EntityType.department);
                            combineUserQueryParam.setOrgIdList(rightOpenedList);
                            combineUserQueryParam.setOrgContainSub(loadAll);

                            deptUserMap = loadDeptUser(rightOpenedList, combineUserQueryParam);
                            if (CollectionUtil.isNotEmpty(deptUserMap)) {
                                List<SimpleEmployee> allEmpList = deptUserMap.values().stream().filter(CollUtil::isNotEmpty).flatMap(Collection::stream).collect(Collectors.toList());
                                if (CollectionUtil.isNotEmpty(allEmpList)) {
                                    HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setLoadPosition(true);
                                    // fields may name extra display fields; blanks are dropped,
                                    // duplicates removed, and each code is wrapped as an
                                    // HrmBrowserField.
                                    Object tipFieldsObj = params.get("fields");
                                    if (tipFieldsObj instanceof List) {
                                        List<HrmBrowserField> fieldList = ((List<?>) tipFieldsObj).stream().map(Objects::toString)
                                                .filter(StringUtils::isNotBlank)
                                                .distinct()
                                                .map(fieldCode -> {
                                                    HrmBrowserField field = new HrmBrowserField();
                                                    field.setFieldName(fieldCode);
                                                    return field;
                                                }).collect(Collectors.toList());
                                        if (CollectionUtil.isNotEmpty(fieldList)) {
                                            buildDataDto.setBrowserFieldList(fieldList);
                                        }
                                    }
                                    //浏览框请求多返回一个外部组织编码的【字段】
                                    if (CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) {
                                        buildDataDto.setNeedDepartmentOutKey(true);
                                    }

                                    List<BrowserData> browserDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, currentTenantKey, currentUser, allEmpList, buildDataDto);
                                    // Keyed by row id; when the same employee appears under two
                                    // departments, the first row wins.
                                    idBrowserDataMap = browserDataList.stream().collect(Collectors.toMap(BrowserData::getId, Function.identity(), (first, second) -> first));
                                }

                            }
                        }
                    }

                    // Re-read from queryParam so the children lookup below uses the value
                    // queryParam holds at this point.
                    targetId = queryParam.getTargetId();
                }

                Map<Long, List<HrmDepartment>> parentAndSubsMap = hrmOrgTreeResult.getParentAndSubsMap();
                // Direct children of the target department.
                List<HrmDepartment> departmentList = parentAndSubsMap.get(targetId);
                Set<Long> hasSubDeptSet = hrmOrgTreeResult.getHasSubDeptSet();

                // With combineUser and part-time, departments that have employees are marked as
                // having children so they can be expanded. An empty set is replaced by a new
                // HashSet rather than added to.
                if (combineUser && containsPartTimeEmployee && CollectionUtil.isNotEmpty(hasEmpOrgList)) {
                    if (CollectionUtil.isEmpty(hasSubDeptSet)) {
                        hasSubDeptSet = new HashSet<>(hasEmpOrgList);
                    } else {
                        hasSubDeptSet.addAll(hasEmpOrgList);
                    }
                }

                List<TreeNode> deptTreetList = new ArrayList<>();
                List<TreeNode> subTreetList = new ArrayList<>();

                Map<Long, Integer> countMap = new HashMap<>();
                // Counts load only with combineUser, hideCount not "true", and the tenant's count
                // switch on.
                boolean loadCount = combineUser && !"true".equals(Objects.toString(params.get("hideCount"))) && hrmConfigSetCache.isOrgTreeShowEmpCount(currentTenantKey);
                if (loadCount) {
                    // Counts include sub-departments. Unavailable accounts follow
                    // containUnavailable, and no-account users are excluded unless
                    // containsNoneAccount. The exclusion applies unless containsDls is "true" and
                    // hrmDlsUtil agrees.
                    HrmOrginazationCountCondition hrmOrginazationCountCondition = new HrmOrginazationCountCondition().setId(targetId).setVirtual(HrmCommonUtil.isVirtual(virtualId)).setIncludeSub(true).setTenantKey(currentTenantKey).setContainNoAccount(containUnavailable).setExcludeNoneAccount(!containsNoneAccount);
                    hrmOrginazationCountCondition.setModuleSource("im");
                    hrmOrginazationCountCondition.setExcludeDls(!"true".equalsIgnoreCase(Objects.toString(params.get("containsDls"), "")) && hrmDlsUtil.excludeDls(currentTenantKey, employeeId));
                    String appDetachModule = Util.null2String(params.get("appDetachModule"));
                    hrmOrginazationCountCondition.setAppDetachModule(EnumUtils.getEnum(AppDetachModuleCode.class, appDetachModule));
                    countMap = hrmCommonLeftTreeService.countDeptUsers(hrmOrginazationCountCondition);
                }

                // Children are split by type, subcompanies versus departments, so buildTreeList
                // can order the two groups.
                if (CollectionUtils.isNotEmpty(departmentList)) {
                    for (HrmDepartment dept : departmentList) {
                        boolean subcompany = HrmDepartmentUtil.isSubcompany(dept.getType());
                        TreeNode treeNode = HrmBrowserUtil.transToTreeNode(dept, parentAndSubsMap, hasSubDeptSet, deptIdsWithEmployees, deptUserMap, langId, new HrmBrowserUtil.ToTreeNodeParam()
                                .setSetDeptUserCount(loadCount)
                                .setDeptUserCountMap(countMap)
                                .setIdBrowserDataMap(idBrowserDataMap));
                        if (subcompany) {
                            subTreetList.add(treeNode);
                        } else {
                            deptTreetList.add(treeNode);
                        }
                    }
                }
                List<TreeNode> empTreeList = new ArrayList<>();
                if (combineUser) {
                    // Employees of the target itself become leaf nodes; any without a formatted
                    // row are skipped.
                    List<SimpleEmployee> empList = deptUserMap.get(targetId);
                    if (CollectionUtils.isNotEmpty(empList)) {
                        for (SimpleEmployee simpleEmployee : empList) {
                            BrowserData browserData = idBrowserDataMap.get(simpleEmployee.getEmployeeId().toString());
                            if (browserData == null) {
                                continue;
                            }
                            empTreeList.add(HrmBrowserUtil.transToTreeNode(browserData, null));
                        }
                    }
                }
                List<TreeNode> treeNodes = HrmEmployeeBrowserUtil.buildTreeList(deptTreetList, subTreetList, empTreeList);
                if (isTopQuery && !loadAll) { // 只有当默认的查询从顶层开始才将数据封装为一个集合返回，如果是指定某一个部门查询，则将部门数据直接返回
                    TreeNode rootNode;
                    if (loadCount) {
                        // The root's child flag is true only when there is at least one node; the
                        // count variant also passes countMap.
                        rootNode = HrmBrowserUtil.treeToTreeNodeSimple(topDepartment, treeNodes.size() > 0, true, countMap);
                    } else {
                        rootNode = HrmBrowserUtil.treeToTreeNodeSimple(topDepartment, treeNodes.size() > 0);
                    }
                    rootNode.setChildren(treeNodes);
                    treeNodes = Arrays.asList(rootNode);
                } else {
                    //加载全部层级时，将树展开为平铺列表
                    if (allLevel) {
                        List<TreeNode> plainTreeNodeList = new ArrayList<>(256);
                        // Flattens the whole tree into one list, then clears each node's children
                        // so it is not nested twice.
                        hrmEmployeeBrowserUtil.treeNodeToPlain(plainTreeNodeList, treeNodes);
                        plainTreeNodeList.forEach(node -> node.setChildren(null));
                        treeNodes = plainTreeNodeList;
                    }
                }
                map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, treeNodes);
                // Auto-select happens only for top queries without combineUser. A
                // selectSameDepartment param of "true" forces it; otherwise the remote teams
                // config decides.
                if (!combineUser && selectSameDepartment) {
                    //选中当前人员所在的部门
                    boolean beSelect = "true".equalsIgnoreCase(Objects.toString(params.get("selectSameDepartment"), ""));
                    if (!beSelect) {
                        selectSameDepartment = selectSameDepartment(currentTenantKey);
                    }
                    if (selectSameDepartment) {
                        containSelfDepartment = buildTree(queryParam, treeNodes, virtualId, containSelfDepartment);
                    }
                }
                // Virtual orgs are listed unless the request is virtual-only or hideVirtual is
                // Boolean.TRUE; calendar callers get the key virtualOrg, others leftVirtualOrg.
                if (!HrmCommonUtil.isOnlyVirtual(params) && !isVirtualCompanyId(params)) {
                    List<Map<String, String>> virtualOrgList = hrmCommonCompanyVirtualPlusService.viewVirtualList(currentTenantKey, false);
                    if (CollectionUtils.isNotEmpty(virtualOrgList)) {
                        if (HrmCommonBrowserUtil.fromCalandar(params)) {
                            map.put("virtualOrg", virtualOrgList);
                        } else {
                            map.put("leftVirtualOrg", virtualOrgList);
                        }

                    }
                }
            } finally {
                EmployeeBrowserThreadVar.detachVisableOrgs.remove();
            }
            // Returned as text so the client can preselect the default virtual org.
            if (needHandleDefaultVirtual) {
                map.put("defaultVirtualOrg", String.valueOf(defaultVirtual));
            }
            // When the tree reached the user's department, that department's cached row is
            // returned for preselection.
            if (!combineUser && containSelfDepartment) {
                HrmEmployeeComInfo comInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, HrmContextUtil.getCurrentEmployeeId());
                if (comInfo != null && comInfo.getDepartment() != null) {
                    HrmDepartmentComInfo departmentComInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, comInfo.getDepartment());
                    map.put("defaultLeftTreeSelectedData", com.zalmevel.common.hrm.util.dtomap.HrmDTOBeanMapTool.beanToMap(departmentComInfo));
                }
            }
            // Tree data shown with content and position keys.
            map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(Arrays.asList("content", "position")));
            map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
        } else if ("channel".equals(params.get("cmd"))) {
            // 频道
            boolean combineUser = "true".equalsIgnoreCase(Objects.toString(params.get("combineUser"), ""));
            // A missing id becomes the text "null", which isCreatable rejects, leaving id null.
            String idStr = Objects.toString(params.get("id"));
            Long id = null;
            if (NumberUtils.isCreatable(idStr)) {
                id = Long.parseLong(idStr);
            }
            // With combineUser and a channel id, all members load on one unbounded page without a
            // count and are returned as tree leaves.
            if (combineUser && id != null) {
                HrmQueryParam combineUserQueryParam = new HrmQueryParam();
                combineUserQueryParam.setParams(params);
                combineUserQueryParam.setCurrentUser(currentUser);
                combineUserQueryParam.setTenantKey(currentTenantKey);
                combineUserQueryParam.setType(EntityType.group);
                combineUserQueryParam.setChannelId(id);
                combineUserQueryParam.setContainUnavailable(containUnavailable);
                combineUserQueryParam.setContainsPartTimeEmployee(containsPartTimeEmployee);
                combineUserQueryParam.setContainsNoneAccount(containsNoneAccount);
                // The channel id and group type make doQuery return this channel's members.
                HrmResourceBrowserQueryNewResult queryResult = hrmCommonResourceBrowserNewService.doQuery(currentTenantKey, currentUser, new HrmResourceBrowserQueryParam(), combineUserQueryParam, new Page(1, Integer.MAX_VALUE, false));
                List<BrowserData> browserDataList = Collections.emptyList();
                if (CollectionUtil.isNotEmpty(queryResult.getEmployeePage().getRecords())) {
                    HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setLoadPosition(true);
                    //浏览框请求多返回一个外部组织编码的【字段】
                    if (CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) {
                        buildDataDto.setNeedDepartmentOutKey(true);
                    }
                    browserDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, currentTenantKey, currentUser, queryResult.getEmployeePage().getRecords(), buildDataDto);
                }
                List<TreeNode> treeNodeList = new ArrayList<>(browserDataList.size());
                if (CollectionUtil.isNotEmpty(browserDataList)) {
                    browserDataList.forEach(t -> treeNodeList.add(HrmBrowserUtil.transToTreeNode(t, null)));
                }

                map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, treeNodeList);
                map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(Arrays.asList("content", "position")));
                map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
            } else {


                // Without combineUser or an id, a page of channels is returned. current and
                // pageSize must both be present and numeric.
                String keywords = Util.null2String(params.get("keywords"));

                // A missing isPrivate falls back to the configured channel type: PRIVATE 1, CHAT
                // 2, otherwise 0.
                Long isPrivate = Util.getLongValue(params.get("isPrivate")); //频道类型
                // 分页请求数据
                Page page = new Page(Long.parseLong(params.get("current").toString()), Long.parseLong(params.get("pageSize").toString()));
                Page<SimpleChannel> channelsPage = new Page();
                Long defaultIsPrivate = 0L;
                if (HrmBrShowCfgChannel.PRIVATE.name().equals(showCfg.getChannel())) {
                    defaultIsPrivate = 1L;
                } else if (HrmBrShowCfgChannel.CHAT.name().equals(showCfg.getChannel())) {
                    defaultIsPrivate = 2L;
                }

                if (isPrivate == null) {
                    isPrivate = defaultIsPrivate;
                }
                // Channel paging skips the total count.
                page.setSearchCount(false);
                HrmChannelCondition condition = buildChannelCondition(params, isPrivate, keywords);
                // Type 2 (chat) fills channelsPage through channelBrowser; other types are paged
                // by the channel service.
                if (isPrivate == 2) {
                    channelBrowser.queryChatNoUser(channelsPage, condition, page);
                } else {
                    channelsPage = orgChannelService.browserPageQuery(condition, page);
                }
                boolean showChatTotal = hrmConfigSetCache.showChatTotal(HrmContextUtil.getCurrentTenantKey());
                // Each channel becomes a map. originName keeps the translated name. name and
                // content may add the member count when showChatTotal is on and members exist; for
                // example 10 members add "[10" plus the person label plus "]".
                List<Map<String, Object>> list = channelsPage.getRecords().stream().map(simpleChannel -> {
                    Map<String, Object> d = new HashMap<>();

                    d.put("id", "" + simpleChannel.getId());
                    String name = HrmI18nUtil.covertMultiLangData(simpleChannel.getName(), "channel.name", simpleChannel.getTenantKey(), simpleChannel.getId());
                    d.put("originName", name);
                    //人数标记  "群聊[10人]"
                    if (showChatTotal && CollectionUtils.isNotEmpty(simpleChannel.getMember())) {
                        // The count is the size of the member list held on the channel.
                        name += "[" + simpleChannel.getMember().size() + SystemEnv.getHtmlLabelName(71875L, "人") + "]";
                    }
                    d.put("name", name);

                    d.put("content", name);
                    d.put("groupType", this.getGroupType(simpleChannel));

                    d.put("type", "channel");
                    d.put("avatar", AvatarTransferUtil.transfer(simpleChannel));

                    d.put("isLeaf", false);
                    d.put("canSelectAll", true);
                    d.put("titleWrap", true);
                    return d;
                }).collect(Collectors.toList());
                map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
                // Marked as tree data when combineUser was requested (here with no id), otherwise
                // list data.
                map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, combineUser ? WeaBrowserDataType.TREE_DATA.getType() : WeaBrowserDataType.LIST_DATA.getType());

                map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(Arrays.asList("content", "groupType", "position")));
                // 构建下拉器，用于前端的频道和私有组的区分展示
                Map<String, Object> dropdowns = new HashMap<>();
                // Dropdown bound to isPrivate; its default is the configured type, and its options
                // are every HrmCommonChannelTableType with a translated label.
                dropdowns.put("key", "isPrivate");
                dropdowns.put("defaultValue", String.valueOf(defaultIsPrivate));

                dropdowns.put("data", Stream.of(HrmCommonChannelTableType.values()).map(h -> HrmCommonContent.build(h.getId(), SystemEnv.getHtmlLabelName(h.getLabel().getLabel(), h.getLabel().getDefname()))).collect(Collectors.toList()));
                map.put("dropdowns", Lists.newArrayList(dropdowns));
            }
        }
        return map;
    }

    /**
     * Reads the tenant's remote resource settings and takes the first config whose btCode is
     * "teams". It returns true only when that config's btDefaultOther contains
     * "defaultSameDepartment". A null result, empty config list, missing teams entry or blank
     * value gives false.
     */
    private boolean selectSameDepartment(String tenantKey) {
        HrmRemoteBtResourceDetailResult resourceDetailResult = hrmRemoteBtResourceService.getDetailByTenantKey(tenantKey, HrmContextUtil.getCurrentEmployeeId(), null);
        List<HrmRemoteBtResourceConfigDto> configDtos = resourceDetailResult == null ? null : resourceDetailResult.getConfigList();
        if (CollectionUtils.isEmpty(configDtos)) {
            return false;
        }
        HrmRemoteBtResourceConfigDto teamsConfig = configDtos.stream().filter(e -> StringUtils.equals(e.getBtCode(), "teams")).findFirst().orElse(null);
        if (teamsConfig == null || StringUtils.isBlank(teamsConfig.getBtDefaultOther())) {
            return false;
        }
        final String defaultOther = teamsConfig.getBtDefaultOther();
        return defaultOther.contains("defaultSameDepartment");
    }

    /**
     * 沿当前用户所属部门的路径展开树，缺少下级的节点按需加载
     *
     * @param queryParam            查询参数
     * @param treeNodes             树
     * @param virtualId             虚拟组织id
     * @param containSelfDepartment 路径未能走到底时的返回值
     * @return 是否已展开到用户所属部门
     */
    private boolean buildTree(HrmQueryParam queryParam, List<TreeNode> treeNodes, Long virtualId, Boolean containSelfDepartment) {
        // Returns true at once when the first node is the user's department. Otherwise it walks
        // the department's id path, finding each id among the current level's nodes. A node with
        // no children gets its children loaded through departmentGroupByParent. Reaching the last
        // id returns true; a missing id returns the passed-in value. Example: path [1,5,9] finds
        // 1, loads its children, finds 5, loads, finds 9 → true.
        if (queryParam == null || CollectionUtils.isEmpty(treeNodes)) {
            return containSelfDepartment;
        }
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        HrmEmployeeComInfo comInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, HrmContextUtil.getCurrentEmployeeId());
        if (comInfo == null) {
            return containSelfDepartment;
        }
        // 获取用户所属部门
        Long departmentId = comInfo.getDepartment();
        int langId = I18nLanguageUtil.getLangId();
        // Compared as text because TreeNode ids are strings.
        if (StringUtils.equals(treeNodes.get(0).getId(), departmentId.toString())) {
            return true;
        }
        // Split from the "/"-joined path built by getIdAllPath.
        String[] idAllPath = getIdAllPath(departmentId, tenantKey);
        List<TreeNode> childTreeNode = treeNodes;
        for (int i = 0; i < idAllPath.length; i++) {
            departmentId = Long.parseLong(idAllPath[i]);
            Long finalDepartmentId = departmentId;
            // Only the first node with a matching id is followed.
            TreeNode current = childTreeNode.stream().filter(e -> StringUtils.equals(e.getId(), finalDepartmentId.toString())).findFirst().orElse(null);
            if (current == null) {
                return containSelfDepartment;
            }
            if (i == idAllPath.length - 1) {
                return true;
            }

            // 没有下级时，加载下级
            if (CollectionUtils.isEmpty(current.getChildren())) {
                // 组织id
                queryParam.setId(finalDepartmentId);
                // id and targetId of the caller's queryParam are changed to each loaded node and
                // stay changed after return.
                queryParam.setTargetId(finalDepartmentId);
                // Only the children of finalDepartmentId are used from the grouped result.
                HrmOrgTreeResult hrmOrgTreeResult = hrmCommonDepartmentService.departmentGroupByParent(queryParam, virtualId, tenantKey);
                Map<Long, List<HrmDepartment>> parentAndSubsMap = hrmOrgTreeResult.getParentAndSubsMap();
                List<HrmDepartment> departmentList = parentAndSubsMap.get(finalDepartmentId);
                Set<Long> hasSubDeptSet = hrmOrgTreeResult.getHasSubDeptSet();
                List<TreeNode> deptTreetList = new ArrayList<>();
                List<TreeNode> subTreetList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(departmentList)) {
                    for (HrmDepartment dept : departmentList) {
                        // 需要区分当前节点是分部还是部门
                        boolean subcompany = HrmDepartmentUtil.isSubcompany(dept.getType());
                        TreeNode treeNode = HrmBrowserUtil.transToTreeNode(dept, parentAndSubsMap, hasSubDeptSet, Collections.emptySet(), Maps.newHashMap(), langId, new HrmBrowserUtil.ToTreeNodeParam()
                                .setDeptUserCountMap(Maps.newHashMap())
                                .setIdBrowserDataMap(Maps.newHashMap())
                        );
                        if (subcompany) {
                            subTreetList.add(treeNode);
                            continue;
                        }
                        deptTreetList.add(treeNode);
                    }
                }
                // The loaded children replace the empty child list, so later steps and the caller
                // see the expanded tree.
                current.setChildren(HrmEmployeeBrowserUtil.buildTreeList(deptTreetList, subTreetList, null));
            }
            // Descends one level; loaded children are HrmEmployeeBrowserUtil's ordering of
            // departments and subcompanies.
            childTreeNode = current.getChildren();
        }
        return containSelfDepartment;
    }

    /**
     * 沿当前用户所属部门的路径展开简单树，缺少下级的节点按需加载
     *
     * @param queryParam            查询参数
     * @param treeNodes             树
     * @param virtualId             虚拟组织id
     * @param containSelfDepartment 路径未能走到底时的返回值
     * @param idAllPath             所属部门的id路径
     * @param accessOrgIdList       可访问的组织id，为空时不限制
     * @return 是否已展开到用户所属部门
     */
    private boolean buildSimpleTree(HrmQueryParam queryParam, List<HrmCommonSimpleTreeNode> treeNodes, Long virtualId, Boolean containSelfDepartment, String[] idAllPath, List<Long> accessOrgIdList) {
        // Works like buildTree but on simple nodes and with the path given by the caller. Loaded
        // children outside a non-empty accessOrgIdList are dropped. When the user's department has
        // children, one child id is appended to the path so the walk also loads that department's
        // children.
        if (queryParam == null || CollectionUtils.isEmpty(treeNodes)) {
            return containSelfDepartment;
        }
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        HrmEmployeeComInfo comInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, HrmContextUtil.getCurrentEmployeeId());
        if (comInfo == null) {
            return containSelfDepartment;
        }
        // 获取用户所属部门
        Long departmentId = comInfo.getDepartment();
        int langId = I18nLanguageUtil.getLangId();
        if (StringUtils.equals(treeNodes.get(0).getId(), departmentId.toString())) {
            return true;
        }
        // Only the first child id is used, to push the walk one level past the user's department.
        List<Long> childIds = hrmCommonDepartmentService.getAllChild(tenantKey, departmentId);
        String[] newArray = null;
        // 所属部门有下级时，在路径末尾追加一个下级id，用于区分叶子层与非叶子层
        if (CollectionUtils.isNotEmpty(childIds)) {
            newArray = Arrays.copyOf(idAllPath, idAllPath.length + 1);
            newArray[idAllPath.length] = childIds.get(0).toString();
        }

        // Example: path [1,5] and children [12,13] give [1,5,12]. Reaching 5 loads its children;
        // finding 12 returns true.
        String[] idAllPathAll = newArray == null ? idAllPath : newArray;
        List<HrmCommonSimpleTreeNode> childTreeNode = treeNodes;
        for (int i = 0; i < idAllPathAll.length; i++) {
            departmentId = Long.parseLong(idAllPathAll[i]);
            Long finalDepartmentId = departmentId;
            HrmCommonSimpleTreeNode current = childTreeNode.stream().filter(e -> StringUtils.equals(e.getId(), finalDepartmentId.toString())).findFirst().orElse(null);
            if (current == null) {
                // When only the appended child is missing, for example filtered by
                // accessOrgIdList, the department itself was still reached, so true is returned.
                if (i == idAllPathAll.length-1 && CollectionUtils.isNotEmpty(childIds)) {
                    return true;
                }
                return containSelfDepartment;
            }
            if (i == idAllPathAll.length - 1) {
                return true;
            }

            // 没有下级时，加载下级
            if (CollectionUtils.isEmpty(current.getChildren())) {
                // 组织id
                queryParam.setId(finalDepartmentId);
                queryParam.setTargetId(finalDepartmentId);
                HrmOrgTreeResult hrmOrgTreeResult = hrmCommonDepartmentService.departmentGroupByParent(queryParam, virtualId, tenantKey);
                Map<Long, List<HrmDepartment>> parentAndSubsMap = hrmOrgTreeResult.getParentAndSubsMap();
                List<HrmDepartment> departmentList = parentAndSubsMap.get(finalDepartmentId);
                Set<Long> hasSubDeptSet = hrmOrgTreeResult.getHasSubDeptSet();
                List<HrmCommonSimpleTreeNode> deptTreetList = new ArrayList<>();
                List<HrmCommonSimpleTreeNode> subTreetList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(departmentList)) {
                    for (HrmDepartment dept : departmentList) {
                        // 跳过不可访问的组织
                        if (CollectionUtils.isNotEmpty(accessOrgIdList) && !accessOrgIdList.contains(dept.getId()) ) {
                            // An empty accessOrgIdList means no limit.
                            continue;
                        }
                        // 需要区分当前节点是分部还是部门
                        boolean subcompany = HrmDepartmentUtil.isSubcompany(dept.getType());
                        TreeNode treeNode = HrmBrowserUtil.transToTreeNode(dept, parentAndSubsMap, hasSubDeptSet, Collections.emptySet(), Maps.newHashMap(), langId, new HrmBrowserUtil.ToTreeNodeParam()
                                .setDeptUserCountMap(Maps.newHashMap())
                                .setIdBrowserDataMap(Maps.newHashMap())
                        );
                        treeNode.setStatus(dept.isStatus());
                        HrmCommonSimpleTreeNode simpleTreeNode = new HrmCommonSimpleTreeNode();
                        // Copies matching properties from the TreeNode, then sets name from its
                        // content text.
                        BeanUtils.copyProperties(treeNode, simpleTreeNode);
                        simpleTreeNode.setName(treeNode.getContent());
                        if (subcompany) {
                            subTreetList.add(simpleTreeNode);
                            continue;
                        }
                        deptTreetList.add(simpleTreeNode);
                    }
                }
                // Departments are listed before subcompanies.
                List<HrmCommonSimpleTreeNode> list = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(departmentList)) {
                    list.addAll(deptTreetList);
                }
                if (CollectionUtils.isNotEmpty(subTreetList)) {
                    list.addAll(subTreetList);
                }
                current.setChildren(list);
            }
            childTreeNode = current.getChildren();
        }
        return containSelfDepartment;
    }

    /**
     * Builds the full organization path of one department as "/"-joined ids and splits it. The map
     * must contain that department, or the get returns null and split throws.
     */
    private String [] getIdAllPath(Long departmentId, String tenantKey) {
        HrmOrgBrowserLevelConfig config = new HrmOrgBrowserLevelConfig<>();
        config.setLevelSeparator("/");
        config.setLevelType(HrmOrgBrowserLevelType.allorganizationPath);
        Map<Long, String> idAllPath = HrmBrowserUtil.buildOrgPathIds(Lists.newArrayList(departmentId), tenantKey, config);
        return idAllPath.get(departmentId).split("/");
    }

    /**
     * Always returns an empty map, whatever its arguments.
     */
    @Deprecated
    private Map<Long, List<SimpleEmployee>> loadDeptUser(List<Long> deptIds, boolean showUnavailable, String currentTenantKey, Long virtualId) {
        return Collections.emptyMap();
    }

    /**
     * Loads every employee matching hrmQueryParam on one unbounded page without a count and groups
     * them by department. For a real org the grouping uses each employee's departmentId, skipping
     * nulls. For a virtual org, membership rows for deptIds map org ids to the queried employees.
     */
    private Map<Long, List<SimpleEmployee>> loadDeptUser(List<Long> deptIds, HrmQueryParam hrmQueryParam) {
        String currentTenantKey = hrmQueryParam.getTenantKey();
        Long virtualId = hrmQueryParam.getVirtualId();
        Map<Long, List<SimpleEmployee>> deptUserMap = Collections.emptyMap();
        HrmResourceBrowserQueryParam queryParam = new HrmResourceBrowserQueryParam();
        // Page 1 with Integer.MAX_VALUE rows and no count query.
        Page<SimpleEmployee> page = new Page(1L, Integer.MAX_VALUE, false);
        HrmResourceBrowserQueryNewResult result = hrmCommonResourceBrowserNewService.doQuery(currentTenantKey, HrmContextUtil.getCurrentUser(), queryParam, hrmQueryParam, page);
        List<SimpleEmployee> employeeList = result.getEmployeePage().getRecords();
        if (CollectionUtil.isEmpty(employeeList)) {
            return deptUserMap;
        }
        if (!HrmCommonUtil.isVirtual(virtualId)) {
            deptUserMap = employeeList.stream()
                    .filter(e -> e.getDepartmentId() != null)
                    .collect(Collectors.groupingBy(SimpleEmployee::getDepartmentId));
            return deptUserMap;
        }
        // Membership rows decide placement in a virtual org, since employees' own department ids
        // belong to the real org.
        List<HrmEmployeeVirtual> virtualList = employeeVirtualPlusService.queryByCondition(new HrmEmployeeVirtualCondition().setTenantKey(currentTenantKey).setDepartmentList(deptIds));
        Map<Long, SimpleEmployee> empMap = employeeList.stream().collect(Collectors.toMap(IdEntity::getId, Function.identity()));
        Map<Long, List<SimpleEmployee>> tempDeptUserMap = new HashMap<>();
        // An org id gets a list even when none of its members were in the query result, so an
        // entry may be an empty list.
        virtualList.forEach(virtual -> {
            Long orgid = virtual.getOrgid();
            Long employeeid = virtual.getEmployeeid();
            SimpleEmployee simpleEmployee = empMap.get(employeeid);
            List<SimpleEmployee> simpleEmployeeList = tempDeptUserMap.computeIfAbsent(orgid, k -> new ArrayList<>());
            if (simpleEmployee != null) {
                simpleEmployeeList.add(simpleEmployee);
            }
        });
        deptUserMap = tempDeptUserMap;
        return deptUserMap;
    }


    /**
     * 按 cmd 分发到对应的加载方法，需要时附加排序列
     *
     * @param params 浏览框参数
     * @return 浏览框数据
     * @throws Exception
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        // Dispatches by cmd; an empty cmd means "all", and a numeric cmd is a custom tab that goes
        // to loadAll. An unknown cmd leaves the map empty. Sortable columns are added afterwards
        // when needBuildSort allows. Exceptions are logged at info level and the partial map is
        // returned.
        Map<String, Object> browserData = new HashMap<>(16);
        try {
            String cmd = Util.null2String(params.get("cmd"));
            if (cmd.equals("")) {
                cmd = "all";
            }
            if ("teams".equalsIgnoreCase(cmd)) { //组织
                browserData = loadTeams(params);
            } else if ("channel".equalsIgnoreCase(cmd)) {//常用联系人
                browserData = loadChannel(params);
            } else if ("external".equalsIgnoreCase(cmd)) {//外部联系人
                browserData = loadExternal(params);
            } else if ("recently".equalsIgnoreCase(cmd)) {//最近聊天
                browserData = loadRecent(params);
            } else if (Arrays.asList("directSubordinate", "indirectSubordinate", "allSubordinate", "myfollow").contains(cmd)) {
                browserData = loadOthersUsers(params, cmd);
            } else if ("department".equalsIgnoreCase(cmd)) {
                browserData = loadDepartment(params);
            } else if ("all".equalsIgnoreCase(cmd) || NumberUtils.isCreatable(cmd)) {
                //全部 或者 数字分组
                browserData = loadAll(params);
            } else if ("mySubordinate".equalsIgnoreCase(cmd)) {
                //我的下属权限
                browserData = loadMySubordinate(params);
            } else if ("friend".equalsIgnoreCase(cmd)) {
                //我的好友
                browserData = loadFriend(params);
            }
            // 需要显示 "排序"
            if (hrmBrowserEmployeeSortUtil.needBuildSort(cmd )) {
                // Three sortable columns, name, department and position, whose order keys are the
                // sort enum names that loadParams reads back from sortKey.
                List<WeaTableColumn> columns = new ArrayList<>();
                WeaTableColumn nameColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(136801, "姓名"), HrmBrowserResourceSortType.username.name());
                nameColumn.setOrderKey(HrmBrowserResourceSortType.username.name());
                columns.add(nameColumn);
                WeaTableColumn deptColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(96295, "部门"), HrmBrowserResourceSortType.department.name());
                deptColumn.setOrderKey(HrmBrowserResourceSortType.department.name());
                columns.add(deptColumn);
                WeaTableColumn posiColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(136806, "岗位"), HrmBrowserResourceSortType.position.name());
                posiColumn.setOrderKey(HrmBrowserResourceSortType.position.name());
                columns.add(posiColumn);
                browserData.put("columns", columns);
            }
        } catch (Exception e) {
            // Logged at info level, so failures leave no error-level entry.
            log.info(e.getMessage(), e);
        } finally {
            // 组织架构会用到，生命周期可能不唯一，最后在此清除
            EmployeeBrowserThreadVar.detachVisableOrgs.remove();
        }
        return browserData;
    }

    /**
     * 加载常用
     *
     * @param params
     * @return
     */
    private Map<String, Object> loadFriend(Map<String, Object> params) {
        // Loads a page of friends. Records may come from other tenants. Tenant keys are
        // lowercased, each tenant's rows are formatted separately (local rows normally, others as
        // outer rows), and sortByIdList restores the page order. The template uses
        // getDataKeysSuitOuter so outer rows still show a tenant name.
        HrmQueryParam queryParam = loadParams(params);
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        String tenantKey = queryParam.getTenantKey();

        // Select-all loads everything on one page and skips the count.
        boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));

        Page<SimpleEmployee> page;
        if (isSelectAll) {
            page = new Page<>(1, Integer.MAX_VALUE);
            page.setSearchCount(false);
        } else {
            // This map is built directly below, so count is always the page total here.
            params.put("getTotal", "1");
            page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        }

        HrmResourceBrowserFriendParam friendParam = new HrmResourceBrowserFriendParam();
        // Fills page with the friend records.
        hrmCommonResourceBrowserNewService.friendQuery(tenantKey, currentUser, queryParam, friendParam, page);

        // A count-only request returns just the page total.
        boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));
        if (asyncLoadCount) {
            return ImmutableMapUtil.of("count", page.getTotal());
        }

        // 查询出来可正常使用的字段
        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(tenantKey,
            HrmBrowserTypeEnums.RESOURCE);
        // Every record's tenant key must be non-null, because it is lowercased before grouping.
        final int langId = I18nLanguageUtil.getLangId(currentUser.getId());
        HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")))
                .setBrowserFieldList(enableFields);


        List<String> extendList = (List<String>) params.get("extendList");
        if (CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) {
            buildDataDto.setNeedDepartmentOutKey(true);
        }

        // 按租户key 分组，后续分别构建数据
        page.getRecords().forEach(emp -> emp.setTenantKey(emp.getTenantKey().toLowerCase()));
        // Grouped after lowercasing so keys that differ only in case fall into one group.
        Map<String, List<SimpleEmployee>> tkEmpMap = page.getRecords().stream()
            .collect(Collectors.groupingBy(SimpleEmployee::getTenantKey));
        List<BrowserData> allDataList = new ArrayList<>(page.getRecords().size());
        // The current tenant is compared ignoring case.
        tkEmpMap.forEach((tKTmp, empList) -> {
            if (tenantKey.equalsIgnoreCase(tKTmp)) {
                // 本地租户成员构建数据
                List<BrowserData> dataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, tenantKey, currentUser, empList, buildDataDto);
                allDataList.addAll(dataList);
            } else {
                // 外部人员构建数据
                List<BrowserData> dataList = hrmEmployeeBrowserUtil.buildOuterBrowserDataList(langId, tKTmp, currentUser, empList, buildDataDto);
                allDataList.addAll(dataList);
            }
        });

        // 重新按照id 排序
        List<BrowserData> browserDataList = HrmEmployeeBrowserUtil.sortByIdList(page.getRecords().stream().map(SimpleEmployee::getId).collect(Collectors.toList()), allDataList);

        // Plain list data, with selection of all rows allowed.
        Map<String, Object> map = new HashMap<>(16);
        map.put("count", page.getTotal());
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, "list");
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, browserDataList);
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeysSuitOuter(enableFields)));
        map.put("canSelectAll", true);

        return map;
    }

    /**
     * 加载最近使用
     *
     * @param params
     * @return
     */
    private Map<String, Object> loadRecent(Map<String, Object> params) {
        // 只显示内部人员，不需要外部的
        params.put("brffOnlyInner", "true");
        // Loads the ten most recent contacts, always page 1 of size 10; select-all only turns off
        // the count. External users get the same external restriction as autocomplete. Only
        // local-tenant rows are formatted. dualResult reports count 0 unless getTotal is "1".
        HrmQueryParam queryParam = loadParams(params);
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        String tenantKey = queryParam.getTenantKey();

        boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));

        // 最近使用固定只显示10条
        Page<SimpleEmployee> page = new Page<>(1, 10);
        // isSelectAll keeps the ten-row page and only skips the count query.
        if (isSelectAll) {
            page.setSearchCount(false);
        }

        HrmResourceBrowserRecentParam recentParam = new HrmResourceBrowserRecentParam();

        // 当前用户为外部人员时，追加外部人员的权限条件
        if (HrmExternalUtil.isExternal(currentUser)) {
            // Same external-user rule as browserAutoComplete, on alias "E", column id.
            String externalSql = HrmExternalUtil.buildRightSqlwhere(EmployeeType.external, "E", "id");
            queryParam.getCustomSqlList().add(externalSql);
        }


        // Fills page with the recent contacts.
        hrmCommonResourceBrowserNewService.recentQuery(tenantKey, currentUser, queryParam, recentParam, page);

        boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));
        if (asyncLoadCount) {
            return ImmutableMapUtil.of("count", page.getTotal());
        }

        final int langId = I18nLanguageUtil.getLangId(currentUser.getId());
        HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")));

        List<String> extendList = (List<String>) params.get("extendList");
        if (CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) {
            buildDataDto.setNeedDepartmentOutKey(true);
        }

        // 只查询本地租户的人员，因此构建数据也只构建本地即可
        List<BrowserData> dataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, tenantKey, currentUser, page.getRecords(), buildDataDto);
        // Wraps the rows with count, data type "list", optional virtual orgs and the enabled-field
        // template.
        Map<String, Object> map = dualResult(params, dataList, page, "list");
        map.put("canSelectAll", true);
        return map;
    }

    /**
     * 基础参数组装
     *
     * @param params
     * @return
     */
    private HrmQueryParam loadParams(Map<String, Object> params) {
        // Builds the shared HrmQueryParam in a fixed order: user and tenant, part-time flag,
        // keywords, default flags, pinyin index, sorting, org, paging, virtual org, subordinate
        // range, setFilterId, then the left tree selection. Each loader adjusts this result
        // further.
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        HrmQueryParam queryParam = new HrmQueryParam();
        queryParam.setParams(params);
        queryParam.setCurrentUser(currentUser);
        queryParam.setTenantKey(currentTenantKey);
        queryParam.setContainsPartTimeEmployee(Boolean.parseBoolean(Util.null2String(params.get("containsPartTimeEmployee"))));
        // 处理keywords
        String keyword = Objects.toString(params.get("keywords"), "");
        // A blank keywords falls back to quickSearchDatas.username, then to
        // quickSearchDatas.keywords; quickSearchDatas must be a map.
        if (StringUtils.isBlank(keyword) && params.containsKey("quickSearchDatas")) {
            Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
            keyword = Objects.toString(quickSearchDatas.get("username"), "");
            if (StringUtils.isBlank(keyword)) {
                keyword = Objects.toString(quickSearchDatas.get("keywords"), "");
            }
        }
        queryParam.setKeywords(keyword);
        // Sets the unavailable and no-account flags from the request.
        buildDefaultParam(params, queryParam);

        // 拼音索引
        queryParam.setPinyinIndex(Objects.toString(params.get("indexKey"), ""));

        // A missing cmd gives ""; cmd decides both whether sorting applies and which default order
        // is used.
        String cmd = Objects.toString(params.get("cmd"), "");

        if (hrmBrowserEmployeeSortUtil.needBuildSort(cmd)) {
            // 前端指定的排序
            HrmBrowserResourceSortType sortType = HrmBrowserResourceSortType.getByName(Objects.toString(params.get("sortKey"), ""));

            // An explicit sortKey wins; sortType defaults to asc when missing or unknown.
            if (sortType != null) {
                // Example: sortKey "department" with no sortType sorts by department ascending.
                HrmBrowserSortDirection sortDirection = Optional.ofNullable(HrmBrowserSortDirection.getByName(Objects.toString(params.get("sortType"), "")))
                        .orElse(HrmBrowserSortDirection.asc);
                queryParam.setResourceSortType(sortType);
                queryParam.setSortDirection(sortDirection);

            } else {
                // 这里是默认排序
                HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, currentTenantKey, currentUser.getEmployeeId());
                // Recently used keeps its own order, so no sort type is set.
                if ("recently".equals(cmd)) {
                    // 最近使用不处理排序
                } else if ("channel".equals(cmd)) {
                    // Channel tabs follow channelEmpOrder: NAME, DEPARTMENT, POSITION or
                    // CHANNEL_ORDER, and anything else sorts as contact.
                    if (HrmBrShowCfgChannelEmpOrder.NAME.name().equals(showCfg.getChannelEmpOrder())) {
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.username);
                    } else if (HrmBrShowCfgChannelEmpOrder.DEPARTMENT.name().equals(showCfg.getChannelEmpOrder())) {
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.department);
                    } else if (HrmBrShowCfgChannelEmpOrder.POSITION.name().equals(showCfg.getChannelEmpOrder())) {
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.position);
                    } else if (HrmBrShowCfgChannelEmpOrder.CHANNEL_ORDER.name().equals(showCfg.getChannelEmpOrder())) {
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.channel);
                    } else {
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.contact);
                    }

                } else {
                    // 部门、通用
                    if (HrmBrShowCfgEmpOrder.NAME.name().equals(showCfg.getEmpOrder())) {
                        // Department and general tabs follow empOrder: NAME, DEPARTMENT or
                        // POSITION, and anything else uses defaultSort.
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.username);
                    } else if (HrmBrShowCfgEmpOrder.DEPARTMENT.name().equals(showCfg.getEmpOrder())) {
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.department);
                    } else if (HrmBrShowCfgEmpOrder.POSITION.name().equals(showCfg.getEmpOrder())) {
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.position);
                    } else {
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.defaultSort);
                    }
                }
            }
        }

        // 组织
        String targetId = Objects.toString(params.get("targetId"), "");
        // targetId sets the org first; a numeric leftTreeSelectedId overrides it at the end.
        // Example: targetId 10 and leftTreeSelectedId 20 give org 20.
        if (NumberUtils.isCreatable(targetId)) {
            queryParam.setOrgId(Long.parseLong(targetId));
        }

        // 分页处理
        String current = Objects.toString(params.get("current"), "");
        String pageSize = Objects.toString(params.get("pageSize"), "");
        // Non-numeric or missing paging falls back to page 1 and 20 rows; for example current "3"
        // and no pageSize give page 3 of 20.
        queryParam.setPageNo(NumberUtils.isCreatable(current) ? Integer.parseInt(current) : 1);
        queryParam.setPageSize(NumberUtils.isCreatable(pageSize) ? Integer.parseInt(pageSize) : 20);

        // The virtual org id comes from companyId, defaulting to 1L, which loaders may have filled
        // before calling.
        Long companyId = Util.getLongValue(params.get("companyId"), 1L);
        queryParam.setVirtualId(companyId);

        // 我的下属。不是真正查询，仅仅是使用获取人员的逻辑
        String showTabs = Util.null2String(params.get("showTabs"));
        // Same subordinate range as browserAutoComplete; it must come before setFilterId, which
        // reads rangeIds from params.
        if (showTabs.length() > 0) {
            JSONArray jsonArray = JSON.parseArray(Util.null2String(params.get("showTabs")));
            if (jsonArray.contains("mySubordinate")) {
                List<SimpleEmployee> allSubordinates = hrmCommonEmployeeService.getAllSubordinates(currentUser.getEmployeeId(), currentTenantKey);
                if (CollectionUtils.isNotEmpty(allSubordinates)) {
                    params.put("rangeIds", allSubordinates.stream().map(SimpleEmployee::getId).collect(Collectors.toList()));
                }
            }
        }

        // 处理过滤id
        setFilterId(params, queryParam, null);

        // 左侧树选中的组织
        String leftTreeSelectedId = Objects.toString(params.get("leftTreeSelectedId"), "");
        // Applied after setFilterId, so a tree selection always decides the org.
        if (NumberUtils.isCreatable(leftTreeSelectedId)) {
            queryParam.setOrgId(Long.parseLong(leftTreeSelectedId));
        }

        return queryParam;
    }

    // 构建基础查询条件
    private static void buildDefaultParam(Map<String, Object> params, HrmQueryParam queryParam) {
        // The unavailable flags are set first. containsNoneAccount "true" (any case) or
        // defaultContainNoneAccount "1" turns no-account users on. Neither method ever sets a flag
        // back to false.
        buildUnavailableParam(params, queryParam);
        if ("true".equalsIgnoreCase(Objects.toString(params.get("containsNoneAccount"), ""))
                || "1".equals(Objects.toString(params.get("defaultContainNoneAccount"), ""))){
            queryParam.setContainsNoneAccount(true);
        }
    }

    // 构建不可用（失效）参数
    private static void buildUnavailableParam(Map<String, Object> params, HrmQueryParam queryParam) {
        // Any of showNoAccount "true", defaultContainUnavailable "1" or defaultAccount "true" sets
        // both containUnavailable and defaultUnavailable; the latter stops browserAutoComplete
        // from applying configured personnel statuses.
        if ("true".equalsIgnoreCase(Objects.toString(params.get("showNoAccount"), ""))
                || "1".equals(Objects.toString(params.get("defaultContainUnavailable"), ""))
                || "true".equalsIgnoreCase(Objects.toString(params.get("defaultAccount"), ""))) {
            queryParam.setContainUnavailable(true);
            queryParam.setDefaultUnavailable(true);
        }
    }

    /**
     * True only for a Boolean.TRUE value; the text "true" does not count. loadVirtualOrg also
     * applies this check to a result map.
     */
    private boolean isVirtualCompanyId(Map<String, Object> params) {
        return Boolean.TRUE.equals(params.get("hideVirtual"));
    }

    /**
     * The mobile virtual org list is skipped when hideVirtual is set, for the recently, channel
     * and myfollow tabs, and for numeric custom tabs.
     */
    private boolean isNeedVirtualTab(Map<String, Object> params) {
        String cmd = Util.null2String(params.get("cmd"));
        if (isVirtualCompanyId(params)) {
            return false;
        }
        return !Arrays.asList("recently", "channel", "myfollow").contains(cmd) && !NumberUtils.isCreatable(cmd);
    }

    /**
     * Same as the five-argument form with the count kept.
     */
    private Map<String, Object> dualResult(Map<String, Object> params, List list, Page page, String datatype) {
        return dualResult(params, list, page, datatype, false);
    }

    /**
     * 构建返回值
     *
     * @param params
     * @param list
     * @param page
     * @param datatype
     * @param isSplitCount
     * @return
     */
    private Map<String, Object> dualResult(Map<String, Object> params, List list, Page page, String datatype, boolean isSplitCount) {
        // count is the page total, 0 when there is no page, and forced to 0 unless getTotal is
        // "1"; with isSplitCount no count key is written. Mobile tabs that need it also get
        // virtualOrg. The template always comes from getDataKeys.
        HashMap<String, Object> map = new HashMap<>();

        if (!isSplitCount) {
            if (page != null) {
                map.put("count", page.getTotal());
            } else {
                map.put("count", 0);
            }

            // getTotal is compared as text, so a total is reported only when the caller asked for
            // it.
            if (!Util.null2String(params.get("getTotal")).equals("1")) {
                map.put("count", 0);
            }
        }

        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, datatype);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        // On mobile the virtual org list travels with the data, because isNeedVirtualTab allows
        // it.
        if (checkCurrentIsMobile(params) && isNeedVirtualTab(params)) {
            String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
            List<Map<String, String>> virtualOrgList = hrmCommonCompanyVirtualPlusService.viewVirtualList(currentTenantKey, false);
            if (CollectionUtils.isNotEmpty(virtualOrgList)) {
                map.put("virtualOrg", virtualOrgList);
            }
        }

        // Reads the enabled fields again for the current tenant on every call.
        List<String> dataKeys = getDataKeys();
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(dataKeys));
        return map;
    }

    /**
     * 加载我的下属
     *
     * @param params 前端参数
     * @return 后端结果
     */
    private Map<String, Object> loadMySubordinate(Map<String, Object> params) {
        // 构建我的下属人员默认只显示内部人员
        params.put("brffOnlyInner", "true");
        // subSelected 指下级的选择。
        String subSelected = Objects.toString(params.get("subSelected"), "");


        // Works out the subordinate level: the configured INDIRECT or ALL, else direct, with a
        // non-blank subSelected winning. It may default companyId, then hands off to
        // loadOthersUsers. For a full load it adds the level options, the default level, virtual
        // orgs, defaultVirtualOrg and canSelectAll.
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, tenantKey, employeeId);

        // default 指我的下级默认需要选中的选项。
        // 默认选中直接下级
        String defaultSub = HrmCommonTabType.directSubordinate.name();
        // Example: config sub ALL and no subSelected loads allSubordinate, while the dropdown
        // default reports allSubordinate too.
        if (HrmBrShowCfgSub.INDIRECT.name().equals(showCfg.getSub())) {
            // 间接下级
            defaultSub = HrmCommonTabType.indirectSubordinate.name();
        } else if (HrmBrShowCfgSub.ALL.name().equals(showCfg.getSub())) {
            // 所有下级
            defaultSub = HrmCommonTabType.allSubordinate.name();
        }

        if (StringUtils.isBlank(subSelected)) {
            subSelected = defaultSub;
        }

        boolean ignoreAllCfg = hrmEmployeeBrowserUtil.ignoreAllCfg(params, tenantKey);
        boolean needHandleDefaultVirtual = hrmEmployeeBrowserUtil.needHandleDefaultVirtual(params, tenantKey);

        // Without default-virtual handling the value is 1L and companyId is left as the request
        // sent it.
        Long defaultVirtual = needHandleDefaultVirtual ? hrmEmployeeBrowserUtil.getDefaultVirtual(tenantKey, employeeId, showCfg, Collections.emptyMap(), ignoreAllCfg).longValue() : 1L;
        // 默认选中虚拟组织
        if (StringUtils.isBlank(Objects.toString(params.get("companyId"), "")) && needHandleDefaultVirtual) {
            params.put("companyId", defaultVirtual);
        }

        // cmd is overwritten so loadParams sorts by the subordinate level. Level names are not
        // numeric, so setFilterId skips the custom-tab filter.
        params.put("cmd", subSelected);
        Map<String, Object> map = loadOthersUsers(params, subSelected);


        // A count-only request returns loadOthersUsers' count map without the extra keys.
        boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));
        if (asyncLoadCount) {
            return map;
        }


        // The three level options with translated labels, in fixed order direct, indirect, all.
        map.put("subordinateData",
                Stream.of(HrmCommonTabType.directSubordinate, HrmCommonTabType.indirectSubordinate, HrmCommonTabType.allSubordinate)
                        .map(h -> HrmCommonContent.build(h.name(), SystemEnv.getHtmlLabelName(h.getLabel().getLabel(), h.getLabel().getDefname()))).collect(Collectors.toList()));
        map.put("defaultSubordinateData", defaultSub);


        if (!HrmCommonUtil.isOnlyVirtual(params) && !isVirtualCompanyId(params)) {
            loadVirtualOrg(tenantKey, map);
        }

        if (needHandleDefaultVirtual) {
            map.put("defaultVirtualOrg", String.valueOf(defaultVirtual));
        }

        map.put("canSelectAll", true);
        return map;
    }


    /**
     * Loads the "all" tab or a numeric custom tab. There are three modes: select-all or quick
     * import loads every row, asyncLoadCount loads only a count, and the default loads a page plus
     * the pinyin index. The tenant fast-search switch turns pinyin off whenever employees load.
     * Quick import drops duplicate names and adds the import report.
     */
    private Map<String, Object> loadAll(Map<String, Object> params) {
        params.put("brffOnlyInner", "true");
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();

        boolean ignoreAllCfg = hrmEmployeeBrowserUtil.ignoreAllCfg(params, currentTenantKey);
        HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, currentTenantKey, employeeId);
        // 是否需要处理组织架构虚拟组织
        boolean needHandleDefaultVirtual = hrmEmployeeBrowserUtil.needHandleDefaultVirtual(params, currentTenantKey);
        Long defaultVirtual = needHandleDefaultVirtual ? hrmEmployeeBrowserUtil.getDefaultVirtual(currentTenantKey, employeeId, showCfg, Collections.emptyMap(), ignoreAllCfg) : 1L;
        if (StringUtils.isBlank(Objects.toString(params.get("companyId"),"")) && needHandleDefaultVirtual) {
            params.put("companyId", defaultVirtual);
        }

        HrmQueryParam queryParam = this.loadParams(params);
        String tenantKey = queryParam.getTenantKey();
        String datatype = "index-list";
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));
        boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));
        boolean isQuickImport = "true".equals(Objects.toString(params.get("isQuickImport"), ""));
        Page<SimpleEmployee> page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        page.setSearchCount(false); // 不需要查总数
        boolean loadEmp = false;
        boolean loadPinyin = false;
        boolean loadCount = false;

        // The replacement page keeps the default count setting, unlike the page above.
        if(isSelectAll || isQuickImport) {
            page = new Page<>(1, Integer.MAX_VALUE);
            loadEmp = true;
        } else {
            if(asyncLoadCount) {
                loadCount = true;
            } else { // this for fast load by default
                loadPinyin = true;
                loadEmp = true;
            }
        }
        // 是否开启快速搜索，显示全人员
        boolean resourceFastSearch = hrmConfigSetCache.isResourceFastSearch(tenantKey);
        // With fast search on, the index letters are not loaded.
        if (resourceFastSearch && loadEmp) {
            loadPinyin = false;
        }

        HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam()
                .setLoadCount(loadCount)
                .setLoadPinyin(loadPinyin)
                .setLoadEmp(loadEmp);
        // 外部用户, 只能查询到外部用户范围
        if (HrmExternalUtil.isExternal(currentUser)) {
            String externalSqlwhere = HrmExternalUtil.buildRightSqlwhere(EmployeeType.external, "E", "id");
            queryParam.getCustomSqlList().add(externalSqlwhere);
        }
        HrmResourceBrowserQueryNewResult queryResult = this.hrmCommonResourceBrowserNewService
                .doQuery(tenantKey, currentUser, browserQueryParam, queryParam, page);

        // A null count becomes 0.
        if(asyncLoadCount) {
            return ImmutableMapUtil.of("count",
                    Optional.ofNullable(queryResult.getEmployeeCount()).orElse(0));
        }
        List<String> _pinyinList = Collections.emptyList();
        // Index letters are uppercased, de-duplicated and sorted; for example ["b","a","B"] gives
        // ["A","B"].
        if(loadPinyin) {
            if(queryResult.getPinyinList()!=null)
                _pinyinList = queryResult.getPinyinList().stream().map(String::toUpperCase).distinct().sorted().collect(Collectors.toList());
        }

        // Same name-based TreeSet de-duplication as browserAutoComplete, so the kept rows are
        // sorted by name.
        List<SimpleEmployee> list = page.getRecords();
        // 快速导入功能去掉相同人员，即只要名字重复的就去掉
        if(isQuickImport)
            list = list.stream().collect(Collectors.collectingAndThen(Collectors
                    .toCollection(() -> new TreeSet<>(Comparator.comparing(SimpleEmployee::getName))), ArrayList::new));
        // Language id here comes from HrmLanUtil with the employee id, and rows are built with
        // index types.
        int lanId = HrmLanUtil.getLanId(currentUser.getEmployeeId());
        HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setBuildIndexType(true).setFromEmail(Util.null2String(params.get("fromEmail")));
        List<String> extendList = (List<String>) params.get("extendList");
        if (CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) { // 浏览按钮需要展示对外key参数时，会携带上
            buildDataDto.setNeedDepartmentOutKey(true);
        }
        List<BrowserData> browserDataList = this.hrmEmployeeBrowserUtil.loadBrowserDataList(lanId, tenantKey, currentUser, list, buildDataDto);
        Map<String, Object> map = this.dualResult(params, browserDataList, page, datatype);
        // Each letter becomes an entry whose id and content are the letter.
        map.put("indexList",_pinyinList.stream().map(
                pinyinIdx -> {
                    Map<String,String> indexMap = new HashMap();
                    indexMap.put("id",pinyinIdx);
                    indexMap.put("content",pinyinIdx);
                    return indexMap;
                }
        ).collect(Collectors.toList()));
        String cmd = Objects.toString(params.get("cmd"));
        // Numeric cmds are custom tabs and get no virtual org list.
        boolean isCustomTab = NumberUtils.isCreatable(cmd) ;
        if (!isCustomTab && !HrmCommonUtil.isOnlyVirtual(params) && !isVirtualCompanyId(params))
            this.loadVirtualOrg(tenantKey, map);
        if(needHandleDefaultVirtual)
            map.put("defaultVirtualOrg",String.valueOf(defaultVirtual));
        map.put("canSelectAll",true);
        handleQuickData(map, list, params);
        return map;
    }

    /**
     * Delegates to hrmEmployeeBrowserUtil for external contacts. A count-only request returns the
     * page's total count as text, "0" when there is no page. Otherwise the rows are shown as list
     * data with content and team keys.
     */
    public Map<String,Object> loadExternal(Map<String, Object> params){
        HashMap<String, Object> map = new HashMap<>();
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        HrmBrowserExternalUserDto externalUserDto = this.hrmEmployeeBrowserUtil.loadExternalUser(tenantKey, currentUser,params);
        boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));
        if (asyncLoadCount) {
            return ImmutableMapUtil.of("count",
                    Optional.ofNullable(externalUserDto.getEmployeePage()).map(com.zalmevel.teams.core.orm.mybatis.Page::getTotalCount).orElse(0L).toString());
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, externalUserDto.getBrowserDataList());
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("content");
        dataKeys.add("team");
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(dataKeys));
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        map.put("canSelectAll",true);
        return map;
    }

    /**
     * Lists a channel's members. On mobile, no id returns the channel groups instead, and an id
     * loads up to 3000 members as tree data. On PC, select-all loads everything and otherwise a
     * counted page is loaded. Members are queried only once a channel id is known.
     */
    private Map<String, Object> loadChannel(Map<String, Object> params) {
        params.put("brffOnlyInner", "true");
        HrmQueryParam queryParam = this.loadParams(params);
        // Set after loadParams, so the request's part-time flag is ignored for channels.
        queryParam.setContainsPartTimeEmployee(true); // 群组同时包含兼职人员
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        String tenantKey = queryParam.getTenantKey();

        Page<SimpleEmployee> userPage;
        // Checked again below to choose "tree" or "list" and whether a total is added.
        if (checkCurrentIsMobile(params)) {
            String id = Util.null2String(params.get("id"));
            if (StringUtils.isBlank(id)) {
                return loadChannelGroup(params);
            }
            // Mobile shows at most 3000 members of one channel.
            userPage = new Page<>(1, 3000);
            queryParam.setChannelId(Util.getLongValue(id));
        } else {
            // PC paging: select-all uses one unbounded page without a count, and otherwise
            // getTotal is set so dualResult keeps the count.
            boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));
            if(isSelectAll) {
                userPage = new Page<>(1, Integer.MAX_VALUE);
                userPage.setSearchCount(false);
            } else {
                params.put("getTotal", 1);
                userPage = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
            }
        }

        // leftListSelectedId overrides any channel id set from the mobile id.
        String channelIdStr = Objects.toString(params.get("leftListSelectedId"), "");
        if(NumberUtils.isCreatable(channelIdStr))
                queryParam.setChannelId(Long.parseLong(channelIdStr));
        queryParam.setType(EntityType.group);

        // Without a channel the page stays empty and an empty list is returned.
        if(queryParam.getChannelId()!=null) { // 未选中群组时不查询人员
            HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam().setLoadCount(false).setLoadEmp(true).setLoadPinyin(false);
            hrmCommonResourceBrowserNewService.doQuery(tenantKey, currentUser, browserQueryParam, queryParam, userPage);
        }
        int langId = I18nLanguageUtil.getLangId(currentUser.getId());
        HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")));
        List<String> extendList = (List<String>) params.get("extendList");
        if (CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) { // 浏览按钮需要展示对外key参数时，会携带上
            buildDataDto.setNeedDepartmentOutKey(true);
        }
        List<BrowserData> list = this.hrmEmployeeBrowserUtil.loadBrowserDataList(langId, tenantKey, currentUser, userPage.getRecords(), buildDataDto);
        Map<String, Object> map = this.dualResult(params, list, userPage,
                checkCurrentIsMobile(params) ? "tree" : "list");
        // PC responses also carry the total as an int, taken from count; non-numeric text gives 0.
        if(!checkCurrentIsMobile(params)) {
            String totalCount = Objects.toString(map.get("count"),"");
            map.put("canSelectAll",true);
            map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL,
                    NumberUtils.isCreatable(totalCount) ? Integer.parseInt(totalCount) : 0);
        }
        return map;
    }

    private Map<String, Object> loadChannelGroup(Map<String, Object> params) {
        // A blank groupSelected falls back to the configured type: PRIVATE "1", CHAT "2", else
        // "0".
        String groupSelected = Util.null2String(params.get("groupSelected")); // 0: 公共组, 1: 私人组, 2: 群聊
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, tenantKey, employeeId);
        String defaultGroup = "0";
        if (HrmBrShowCfgChannel.PRIVATE.name().equals(showCfg.getChannel()))
            defaultGroup = "1";
        else if (HrmBrShowCfgChannel.CHAT.name().equals(showCfg.getChannel()))
            defaultGroup = "2";
        if (StringUtils.isBlank(groupSelected))
            groupSelected = defaultGroup;
        String keywords = Util.null2String(params.get("keywords"));
        Util.null2String(params.get("id"));
        boolean isGroupChart = "2".equalsIgnoreCase(groupSelected);
        HrmPage<SimpleChannel> dataPage = null;
        int current = 1;
        // Groups are listed on one page of up to 999 entries.
        int pageSize = 999;
        Page<SimpleChannel> page = new com.baomidou.mybatisplus.extension.plugins.pagination.Page<>(current, pageSize);
        // Both beans are looked up through I18nContextUtil at call time.
        HrmCommonChannelService hrmCommonChannelService = I18nContextUtil.getBean(HrmCommonChannelService.class);
        ChannelBrowserDao channelBrowserDao = I18nContextUtil.getBean(ChannelBrowserDao.class);
        // Non-numeric groupSelected passes 0 as the channel type.
        HrmChannelCondition condition = this.buildChannelCondition(params, Util.getLongValue(groupSelected, 0l), keywords);
        // "2" (group chats) is paged through the DAO and wrapped with HrmPageUtil.transTo; other
        // types come from browserPageQuery.
        if (isGroupChart) {
            List<SimpleChannel> channelList = channelBrowserDao.pageIMChannelByCondition(condition, page);
            dataPage = HrmPageUtil.transTo(page, channelList);
        } else {
            dataPage = HrmPageUtil.transTo(hrmCommonChannelService.browserPageQuery(condition, page));
        }
        // Channel names are translated in place before mapping.
        HrmI18nUtil.batchCovertChannelNameByBean(dataPage.getRecords(), I18nLanguageUtil.getLangId(), tenantKey);

        // Uses the three-argument dualResult with no page, so pageSize and current are absent and
        // total is 0.
        Map<String, Object> map = this.dualResult(this.dualSimpleChannel(Optional.ofNullable(dataPage).map(HrmPage::getRecords).orElse(null)),
                null, "tree");
        // Dropdown bound to groupSelected with the three fixed options 0, 1, 2 and the configured
        // default.
        map.put("dropdowns", Arrays.asList(ImmutableMapUtil.of("key", "groupSelected",
                "defaultValue", defaultGroup,
                "data", Arrays.asList(HrmCommonContent.build("0", SystemEnv.getHtmlLabelName(52421, "公共组")),
                        HrmCommonContent.build("1", SystemEnv.getHtmlLabelName(52422, "私人组")),
                        HrmCommonContent.build("2", SystemEnv.getHtmlLabelName(52423, "群聊")))
        )));
        map.put("showTreeSearch", true);
        map.put("treeSearchKey", "keywords");
        map.put("treeSearchPlaceholder", SystemEnv.getHtmlLabelName(61566, "请输入群组名称"));
        return map;
    }

    /**
     * Result for simple tree lists: total is always 0, paging keys appear only with a page, and
     * the name/department/position template is added.
     */
    private Map<String, Object> dualResult(List list, com.zalmevel.teams.core.orm.mybatis.Page page,String datatype) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("total", 0);
        if (page != null) {
            map.put("pageSize", page.getPageSize());
            map.put("current", page.getPageNo());
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, datatype);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        HrmCommonBrowserUtil.initNameDepartmentPositionTemplate(map);
        return map;
    }

    /**
     * Serves the subordinate tabs and myfollow: cmd becomes othertype on the query. Select-all
     * loads every row, asyncLoadCount loads only a count, and otherwise a page without a total
     * loads. Pinyin is never loaded.
     */
    private Map<String, Object> loadOthersUsers(Map<String, Object> params, String cmd) {
        params.put("brffOnlyInner", "true");
        HrmQueryParam queryParam = this.loadParams(params);
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        String tenantKey = queryParam.getTenantKey();

        // subordinateContainSelf "1" includes the current user among the results.
        if("1".equals(Objects.toString(params.get("subordinateContainSelf"),""))) {
            queryParam.setSubordinateContainSelf(true);
        }

        // cmd decides which related users the query returns.
        queryParam.setOthertype(cmd);
        boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));
        boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));

        // Paged without a total query, so dualResult reports 0 unless getTotal is "1".
        Page<SimpleEmployee> page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        page.setSearchCount(false); // 不需要查总数
        boolean loadEmp = false;
        boolean loadCount = false;

        if(isSelectAll) {
            page = new Page<>(1, Integer.MAX_VALUE);
            loadEmp = true;
        } else if(asyncLoadCount) {
            loadCount = true;
        } else { // this for fast load by default
            loadEmp = true;
        }

        HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam().setLoadPinyin(false).setLoadEmp(loadEmp).setLoadCount(loadCount);
        HrmResourceBrowserQueryNewResult queryResult = this.hrmCommonResourceBrowserNewService.doQuery(tenantKey, currentUser, browserQueryParam, queryParam, page);

        // The count comes from getEmployeeCount, not from the page.
        if(asyncLoadCount) {
            return ImmutableMapUtil.of("count", queryResult.getEmployeeCount());
        }
        int langId = I18nLanguageUtil.getLangId(currentUser.getId());
        HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")));
        List<String> extendList = (List<String>) params.get("extendList");
        if (CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) { // 浏览按钮需要展示对外key参数时，会携带上
            buildDataDto.setNeedDepartmentOutKey(true);
        }
        List<BrowserData> dataList = this.hrmEmployeeBrowserUtil.loadBrowserDataList(langId,
                tenantKey, currentUser, page.getRecords(), buildDataDto);
        Map<String, Object> map = this.dualResult(params, dataList, page, "list");
        map.put("canSelectAll",true);
        return map;
    }


    /**
     * Lists the members of the current user's own department, without sub-departments. In a
     * virtual org the department comes from the user's first membership row, and a non-member gets
     * org -1 so nothing matches. Otherwise it is the cached department, replaced by the secondary
     * post's department when customParam.identityId names an extra-org id that has one.
     */
    private Map<String, Object> loadDepartment(Map<String, Object> params) {
        params.put("brffOnlyInner", "true");
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        boolean ignoreAllCfg = hrmEmployeeBrowserUtil.ignoreAllCfg(params, currentTenantKey);
        HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, currentTenantKey, employeeId);
        boolean needHandleDefaultVirtual = hrmEmployeeBrowserUtil.needHandleDefaultVirtual(params, currentTenantKey);
        Long defaultVirtual = needHandleDefaultVirtual
                ? hrmEmployeeBrowserUtil.getDefaultVirtual(currentTenantKey, employeeId, showCfg, Collections.emptyMap(), ignoreAllCfg).longValue() : 1L;
        // 如果companyId为空则默认使用默认的虚拟组织id
        if (StringUtils.isBlank(Objects.toString(params.get("companyId"), ""))
                && needHandleDefaultVirtual) {
            params.put("companyId", defaultVirtual);
        }
        HrmQueryParam queryParam = loadParams(params);
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        String tenantKey = queryParam.getTenantKey();
        // Read after companyId may have been defaulted above.
        Long companyId = Util.getLongValue(params.get("companyId"));
        if (HrmCommonUtil.isVirtual(companyId)) {
            HrmEmployeeVirtualCondition hrmEmployeeVirtualCondition = new HrmEmployeeVirtualCondition();
            hrmEmployeeVirtualCondition.setTenantKey(tenantKey);
            hrmEmployeeVirtualCondition.setEmployeeIdList(Arrays.asList(currentUser.getEmployeeId()));
            hrmEmployeeVirtualCondition.setVirtualIdList(Arrays.asList(companyId));
            List<HrmEmployeeVirtual> hrmEmployeeVirtuals = hrmCommonEmployeeVirtualPlusService.queryByCondition(hrmEmployeeVirtualCondition);
            // Only the first membership row's org is used when there are several.
            if (CollectionUtils.isEmpty(hrmEmployeeVirtuals)) {
                // 当前人员不在该虚拟组织中，返回空
                queryParam.setOrgId(-1L);
            } else {
                queryParam.setOrgId(hrmEmployeeVirtuals.get(0).getOrgid());
            }
        } else {
            // The employee's cache row must exist, since getDepartment is called on it directly.
            HrmEmployeeComInfo info = comInfoCache.getCacheById(HrmEmployeeComInfo.class, currentUser.getEmployeeId());
            queryParam.setOrgId(info.getDepartment());
            // customParam must be a map; identityId must be all digits to be checked.
            Map<String, Object> customParam = (Map<String, Object>) params.get("customParam");
            if (customParam != null) {
                String identityId = Objects.toString(customParam.get("identityId"));
                if (StringUtils.isNumeric(identityId)) {
                    Long id = Long.parseLong(identityId);
                    // 如果是副岗获取副岗所在部门信息
                    if (hrmCommonUtil.ifExtraOrgId(id)) {
                        // The extra-org row must exist once the id is known to be one.
                        HrmExtraOrgComInfo extraOrgComInfo = comInfoCache.getCacheById(HrmExtraOrgComInfo.class, id);
                        if (extraOrgComInfo.getDepartment_id() != null) {
                            queryParam.setOrgId(extraOrgComInfo.getDepartment_id());
                        }
                    }
                }
            }
        }
        // Direct members only.
        queryParam.setType(EntityType.department);
        queryParam.setOrgContainSub(false);

        boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));      // 只异步加载人数
        boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));        // 选中整个部门

        // Paged without a total; select-all replaces it with one unbounded page.
        Page<SimpleEmployee> page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        page.setSearchCount(false);

        boolean loadEmp = false;
        boolean loadCount = false;
        // Select-all loads every member, asyncLoadCount only the count, otherwise the page.
        if (isSelectAll) {
            page = new Page<>(1, Integer.MAX_VALUE);
            loadEmp = true;
        } else if (asyncLoadCount) {
            // 只要求加载总数，不加载部门下人员数据，
            loadCount = true;
        } else {
            loadEmp = true;
        }
        HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam()
                .setLoadCount(loadCount)
                .setLoadPinyin(false)
                .setLoadEmp(loadEmp);
        HrmResourceBrowserQueryNewResult queryResult = hrmCommonResourceBrowserNewService.doQuery(tenantKey, currentUser, browserQueryParam, queryParam, page);
        if (asyncLoadCount) {
            return ImmutableMapUtil.of("count", queryResult.getEmployeeCount());
        }
        int langId = I18nLanguageUtil.getLangId(currentUser.getId().longValue());
        HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")));
        List<String> extendList = (List<String>) params.get("extendList");
        if (CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) {
            buildDataDto.setNeedDepartmentOutKey(true);
        }
        List<BrowserData> list = hrmEmployeeBrowserUtil
                .loadBrowserDataList(langId, tenantKey, currentUser, page.getRecords(), buildDataDto);
        Map<String, Object> map = dualResult(params, list, page, "list");
        if (!HrmCommonUtil.isOnlyVirtual(params) && !isVirtualCompanyId(params)) {
            loadVirtualOrg(tenantKey, map);
        }
        if (needHandleDefaultVirtual) {
            map.put("defaultVirtualOrg", String.valueOf(defaultVirtual));
        }
        map.put("canSelectAll", true);
        return map;
    }

    /**
     * Skips when hideVirtual is Boolean.TRUE in the given map, which callers pass as the result
     * map. Otherwise virtualOrg is set even if the list is empty.
     */
    private void loadVirtualOrg(String currentTenantKey, Map<String, Object> map) {
        // 如果选择的是虚拟资源就不再返回虚拟资源了
        if (isVirtualCompanyId(map)) {
            return;
        }
        List<Map<String, String>> virtualList = hrmCommonCompanyVirtualPlusService.viewVirtualList(currentTenantKey, false);
        map.put("virtualOrg", virtualList);
    }


    /**
     * Organization tab. Both companyId and leftCompanyId default to the default virtual org when
     * both are blank. On mobile it returns a department tree with the org's employees, or the
     * custom query result. On PC it returns a page of employees for the department selected in the
     * left tree.
     */
    private Map<String, Object> loadTeams(Map<String, Object> params) {
        params.put("brffOnlyInner", "true");
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        boolean ignoreAllCfg = hrmEmployeeBrowserUtil.ignoreAllCfg(params, tenantKey);
        HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, tenantKey, employeeId);
        boolean needHandleDefaultVirtual = hrmEmployeeBrowserUtil.needHandleDefaultVirtual(params, tenantKey);
        Long defaultVirtual = needHandleDefaultVirtual
                ? hrmEmployeeBrowserUtil.getDefaultVirtual(tenantKey, employeeId, showCfg, Collections.emptyMap(), ignoreAllCfg).longValue() : 1L;
        if (StringUtils.isBlank(Objects.toString(params.get("companyId"), ""))
                && StringUtils.isBlank(Objects.toString(params.get("leftCompanyId"), ""))
                && needHandleDefaultVirtual) {
            params.put("companyId", defaultVirtual);
            params.put("leftCompanyId", defaultVirtual);
        }
        HrmQueryParam queryParam = loadParams(params);
        String currentTenantKey = queryParam.getTenantKey();
        SimpleEmployee currentUser = queryParam.getCurrentUser();

        // leftAllLevel decides whether PC results include sub-departments.
        queryParam.setOrgContainSub("true".equalsIgnoreCase(Objects.toString(params.get("leftAllLevel"), "")));
        String datatype = checkCurrentIsMobile(params) ? "tree" : "list";
        boolean selectSameDepartment = false;
        boolean containSelfDepartment = false;
        // Mobile path: customMobileQuery "true" returns grouped org members instead of a tree.
        if (checkCurrentIsMobile(params)) {
            boolean customMobileQuery = "true".equalsIgnoreCase(Objects.toString(params.get("customMobileQuery"), ""));
            if (customMobileQuery) {
                return loadTeamsMobileCustomQuery(params, queryParam);
            }
            Long companyId = Util.getLongValue(params.get("companyId"), 1L);
            String idStr = Objects.toString(params.get("id"), "");
            // idParam remembers whether an id was sent; orgId is later defaulted when it was not.
            Long idParam = NumberUtils.isCreatable(idStr) ? Long.parseLong(idStr) : null;
            Long orgId = NumberUtils.isCreatable(idStr) ? Long.parseLong(idStr) : null;
            // 如果没有传id，虚拟组织取其顶级部门，否则取顶级组织
            if (orgId == null) {
                // Without an id, the root is the virtual org's top department or the tenant's top
                // org; auto-select of the user's department stays possible only outside virtual
                // orgs.
                selectSameDepartment = true;
                if (HrmCommonUtil.isVirtual(companyId)) {
                    selectSameDepartment = false;
                    orgId = Optional.ofNullable(hrmCommonDepartmentPlusService.findTopByVirtualId(companyId, currentTenantKey))
                            .map(HrmDepartment::getId)
                            .orElse(null);
                } else {
                    orgId = hrmBaseCache.getTopOrgId(currentTenantKey);
                }
            }

            // Separate query for the department tree, with only the current user, target,
            // single-level loading and app detach module.
            HrmQueryParam departmentParam = new HrmQueryParam();
            departmentParam.setCurrentUser(currentUser);
            departmentParam.setTargetId(orgId);
            departmentParam.setLoadAll(false);
            departmentParam.setAppDetachModuleCode(EnumUtils.getEnum(AppDetachModuleCode.class, Objects.toString(queryParam.getParams().get("appDetachModule"), "")));
            // 判断可查看的部门
            try {
                // The JSON copy lets the org and type be changed without touching queryParam.
                HrmQueryParam deptQueryParam = JsonUtil.parseBean(JsonUtil.toJsonString(queryParam), HrmQueryParam.class);
                HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam().setLoadEmp(false).setLoadDept(true);
                deptQueryParam.setOrgId(null);
                deptQueryParam.setType(EntityType.department);
                HrmResourceBrowserQueryNewResult queryResult = hrmCommonResourceBrowserNewService.doQuery(currentTenantKey, currentUser, browserQueryParam, deptQueryParam, null);
                // With department filtering, only departments with visible employees are kept; an
                // empty list becomes [-1].
                if (queryResult.isDeptFilter()) {
                    // 如果有部门过滤
                    departmentParam.setAccessOrgIdList(CollectionUtils.isEmpty(queryResult.getDeptIdList()) ? Collections.singletonList(-1L) : queryResult.getDeptIdList());
                }
            } catch (Exception e) {
                log.error("获取可以访问的部门失败：", e);
            }
            // The tree comes back as simple nodes; the first node is treated as the root.
            List<HrmCommonSimpleTreeNode> treeNodes = hrmCommonDepartmentService.departmentTree(departmentParam, companyId, currentTenantKey);
            List<BrowserData> data = new ArrayList<BrowserData>();
            List<BrowserData> result = new ArrayList<BrowserData>();
            List<BrowserData> finalResult = result;

            // The first node becomes the single root row; the rest go to data. Example: [Top, A,
            // B] gives result [Top] and data [A, B].
            treeNodes.forEach(simpleTreeNode -> {
                BrowserData browserData = new BrowserData();
                browserData.setId(simpleTreeNode.getId());
                browserData.setName(simpleTreeNode.getName());
                browserData.setContent(simpleTreeNode.getName());
                browserData.setType(simpleTreeNode.getType());
                browserData.setLeaf(false);
                browserData.setDisabledCheck(true);
                browserData.setIcon(HrmCommonIconUtil.findOrgIconContainDel(HrmDepartmentUtil.isSubcompany(simpleTreeNode.getType()), simpleTreeNode.isStatus(), false));
                if (finalResult.isEmpty()) {
                    finalResult.add(browserData);
                } else {
                    data.add(browserData);
                }
            });
            // Employees are then loaded for orgId, as departments.
            queryParam.setOrgId(orgId);
            queryParam.setType(EntityType.department);
            boolean allLevel = "true".equals(Objects.toString(params.get("allLevel"), ""));
            queryParam.setOrgContainSub(allLevel);
            // With allLevel the department rows are dropped and sub-department employees are
            // included.
            if (allLevel) {
                data.clear();
            }
            // At most 1000 employees are returned.
            Page<SimpleEmployee> page = new Page<>(1, 1000);
            HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam()
                    .setLoadEmp(true)
                    .setLoadPinyin(false)
                    .setLoadCount(false);
            hrmCommonResourceBrowserNewService.doQuery(currentTenantKey, currentUser, browserQueryParam, queryParam, page);
            List<SimpleEmployee> pageResult = page.getRecords();
            int langId = I18nLanguageUtil.getLangId(currentUser.getId().longValue());
            HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")));
            List<String> extendList = (List<String>) params.get("extendList");
            if (CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) {
                buildDataDto.setNeedDepartmentOutKey(true);
            }
            List<BrowserData> empDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, currentTenantKey, currentUser, pageResult, buildDataDto);
            // Employee rows are leaves of type "resource".
            empDataList.forEach(browserData -> {
                browserData.setLeaf(true);
                browserData.setType("resource");
            });
            data.addAll(empDataList);
            // At the top level without an id, departments and employees become the root's
            // children; with an id, data is returned directly as the opened node's children.
            if (!result.isEmpty() && idParam == null) {
                result.get(0).setChildren(data);

                // 默认选中当前人员所在部门
                if (selectSameDepartment) {
                    // A selectSameDepartment param of "true" wins over the remote config.
                    boolean beSelect = "true".equalsIgnoreCase(Objects.toString(params.get("selectSameDepartment"), ""));        // 外部参数优先级高
                    if (!beSelect) {
                        selectSameDepartment = selectSameDepartment(currentTenantKey);
                    }
                    if (selectSameDepartment) {
                        HrmEmployeeComInfo comInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, HrmContextUtil.getCurrentEmployeeId());
                        // The tree is expanded from its root along the user's department path,
                        // only through departments in the access list.
                        List<HrmCommonSimpleTreeNode> rootNode = Lists.newArrayList(treeNodes.get(0));
                        String[] idAllPath = getIdAllPath(comInfo.getDepartment(), tenantKey);
                        // defaultVirtual is passed as the virtual org id.
                        containSelfDepartment = buildSimpleTree(queryParam, rootNode, defaultVirtual, containSelfDepartment, idAllPath, departmentParam.getAccessOrgIdList());
                        // result is rebuilt from the expanded simple tree, so the children
                        // attached to the earlier root row are not part of it; addEmployeeData
                        // adds employees along the path instead.
                        result = buildTreeData(rootNode);
                        addEmployeeData(idAllPath, result, comInfo, tenantKey, queryParam, params);
                    }
                }
                // The tree result goes out as "tree" or "list" per the mobile check.
                Map<String, Object> resultMap = dualResult(params, result, page, datatype);
                if (needHandleDefaultVirtual) {
                    resultMap.put("defaultVirtualOrg", String.valueOf(defaultVirtual));
                }
                // 选择部门树时选中自己所在的部门
                if (containSelfDepartment) {
                    // When the path reached the user's department, its cached row is returned for
                    // preselection.
                    HrmEmployeeComInfo comInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, HrmContextUtil.getCurrentEmployeeId());
                    if (comInfo != null && comInfo.getDepartment() != null) {
                        HrmDepartmentComInfo departmentComInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, comInfo.getDepartment());
                        resultMap.put("defaultTreeSelectedData", com.zalmevel.common.hrm.util.dtomap.HrmDTOBeanMapTool.beanToMap(departmentComInfo));
                    }
                }

                return resultMap;
            }
            Map<String, Object> resultMap = dualResult(params, data, page, datatype);
            if (needHandleDefaultVirtual) {
                resultMap.put("defaultVirtualOrg", String.valueOf(defaultVirtual));
            }
            return resultMap;
        }
        // 部门人员选择面板
        boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));
        Page<SimpleEmployee> page = null;
        // getTotal must be the string "1" here. It then loads only a count and returns it.
        boolean isGetCount = Objects.equals("1",params.get("getTotal"));
        boolean isSplitCount = false;
        if (isSelectAll) {
            page = new Page<>(1, Integer.MAX_VALUE);
            // 查询所有时不查询总数
            page.setSearchCount(false);
        } else {
            // Paged results are split-count: no count key appears in the map.
            page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
            page.setSearchCount(false);
            isSplitCount = true;
        }
        // The virtual org comes from the left tree parameters here rather than companyId.
        Long leftVirtualId = HrmCommonUtil.findLeftVirtualId(params);
        queryParam.setType(EntityType.department);
        queryParam.setVirtualId(leftVirtualId);
        String leftTreeSelectedId = Objects.toString(params.get("leftTreeSelectedId"), "");
        // The selected tree node decides the org; otherwise it is the virtual org's top department
        // or the tenant's top org.
        if (NumberUtils.isCreatable(leftTreeSelectedId)) {
            queryParam.setOrgId(Long.parseLong(leftTreeSelectedId));
        } else {
            if (HrmCommonUtil.isVirtual(leftVirtualId)) {
                queryParam.setOrgId(Optional.ofNullable(hrmCommonDepartmentPlusService.findTopByVirtualId(leftVirtualId, currentTenantKey))
                        .map(HrmDepartment::getId)
                        .orElse(null));
            } else {
                queryParam.setOrgId(hrmBaseCache.getTopOrgId(currentTenantKey));
            }
        }
        // A count request loads no employees.
        HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam()
                // getTotal接口不需要加载人员数据
                .setLoadEmp(!isGetCount)
                .setLoadPinyin(false)
                .setLoadCount(isGetCount);
        HrmResourceBrowserQueryNewResult queryNewResult = hrmCommonResourceBrowserNewService.doQuery(currentTenantKey, currentUser,
                browserQueryParam, queryParam, page);
        if (isGetCount) {
            return ImmutableMapUtil.of("count", queryNewResult.getEmployeeCount());
        }
        int lanId = HrmLanUtil.getLanId(currentUser.getEmployeeId());
        HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")));
        List<String> extendList = (List<String>) params.get("extendList");
        if (CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) {
            buildDataDto.setNeedDepartmentOutKey(true);
        }
        List<BrowserData> data = hrmEmployeeBrowserUtil.loadBrowserDataList(lanId, currentTenantKey, currentUser, page.getRecords(), buildDataDto);
        // With isSplitCount the result has no count key.
        Map<String, Object> map = dualResult(params, data, page, datatype, isSplitCount);
        String totalCount = Objects.toString(map.get("count"), "");
        map.put("canSelectAll", true);
        // Only select-all results carry a total, which is 0 here since count stays 0 without
        // getTotal.
        if (!isSplitCount) {
            map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, NumberUtils.isCreatable(totalCount) ? Integer.parseInt(totalCount) : 0);
        }

        if (needHandleDefaultVirtual) {
            map.put("defaultVirtualOrg", String.valueOf(defaultVirtual));
        }
        return map;
    }

    /**
     * @param idAllPath     人员部门路径
     * @param resultData    返回数据
     * @param comInfo       人员，获取部门id
     */
    private void addEmployeeData(String[] idAllPath, List<BrowserData> resultData, HrmEmployeeComInfo comInfo,
                                 String tenantKey, HrmQueryParam queryParam, Map<String, Object> params){
        // Walks the department path level by level, skipping "resource" rows. A row equal to the
        // user's department gets its employees and the walk stops. A row equal to the path id at
        // this level gets its employees and the walk moves into its children. Example: path
        // [1,5,9] with department 9 adds employees under 1, 5 and 9.
        List<BrowserData> result = resultData;
        for (int i = 0; i < idAllPath.length; i++) {
            for (BrowserData nodeData : result) {
                if(StringUtils.equals(nodeData.getType(), "resource")){
                    continue;
                }
                // The user's department is checked before the path id, so it ends the walk at
                // whatever level it appears.
                if(StringUtils.equals(nodeData.getId(), comInfo.getDepartment().toString())){
                    if(nodeData.getChildren() == null){
                        nodeData.setChildren(Lists.newArrayList());
                    }
                    List<BrowserData> employeeData = getNodeEmployeeData(comInfo.getDepartment(), tenantKey, queryParam, params);
                    nodeData.getChildren().addAll(employeeData);
                    return;
                } else if(StringUtils.equals(nodeData.getId(), idAllPath[i])){
                    List<BrowserData> employeeData = getNodeEmployeeData(Long.parseLong(nodeData.getId()), tenantKey, queryParam, params);
                    if(nodeData.getChildren() == null){
                        nodeData.setChildren(Lists.newArrayList());
                    }
                    nodeData.getChildren().addAll(employeeData);
                    result = nodeData.getChildren();
                    break;
                }
            }
        }
    }

    private List<BrowserData> getNodeEmployeeData(Long nodeId, String tenantKey, HrmQueryParam queryParam, Map<String, Object> params){
        // A null node id returns an empty list without querying.
        if(nodeId == null){
            return Lists.newArrayList();
        }
        Page<SimpleEmployee> page = new Page<>(1, 1000);
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        // The caller's queryParam keeps this org id afterwards.
        queryParam.setOrgId(nodeId);
        HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam()
                .setLoadEmp(true)
                .setLoadPinyin(false)
                .setLoadCount(false);

        hrmCommonResourceBrowserNewService.doQuery(tenantKey, currentUser, browserQueryParam, queryParam, page);
        List<SimpleEmployee> pageResult = page.getRecords();

        //转换数据
        int langId = I18nLanguageUtil.getLangId(currentUser.getId().longValue());
        HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")));
        List<String> extendList = (List<String>) params.get("extendList");
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) {
            buildDataDto.setNeedDepartmentOutKey(true);
        }
        List<BrowserData> empDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, tenantKey, currentUser, pageResult, buildDataDto);
        empDataList.forEach(browserData -> {
            // Rows here are typed "resource" but marked non-leaf, unlike the leaf rows built in
            // loadTeams.
            browserData.setType("resource");
            browserData.setLeaf(false);
        });
        return empDataList;
    }

    /**
     * Recursively copies simple tree nodes into BrowserData rows with disabledCheck true and an
     * icon from the subcompany flag and status. A null or empty input gives an empty list.
     */
    private List<BrowserData> buildTreeData(List<HrmCommonSimpleTreeNode> treeNodes) {
        List<BrowserData> data = Lists.newArrayList();
        if (CollectionUtils.isEmpty(treeNodes)) {
            return data;
        }
        for (HrmCommonSimpleTreeNode treeNode : treeNodes) {
            BrowserData browserData = new BrowserData();
            browserData.setId(treeNode.getId());
            browserData.setName(treeNode.getName());
            browserData.setContent(treeNode.getName());
            browserData.setType(treeNode.getType());
            browserData.setLeaf(false);
            browserData.setDisabledCheck(true);

            browserData.setIcon(HrmCommonIconUtil.findOrgIconContainDel(HrmDepartmentUtil.isSubcompany(treeNode.getType()), treeNode.isStatus(), false));
            data.add(browserData);

            if (CollectionUtils.isNotEmpty(treeNode.getChildren())) {
                browserData.setChildren(buildTreeData(treeNode.getChildren()));
            }
        }
        return data;
    }

    /**
     * 加载组织架构自定义查询条件
     */
    private Map<String, Object> loadTeamsMobileCustomQuery(Map<String, Object> params, HrmQueryParam queryParam) {
        // Answers {data: [...]}, one entry per requested org holding {org, empList}. Ids are
        // parsed, non-numeric ones dropped and duplicates removed, and ids missing from the cache
        // fall away. One query loads employees of all orgs, with sub-levels when allLevel. Each
        // org then picks its own: by department id outside virtual orgs, by membership rows
        // inside.
        String currentTenantKey = queryParam.getTenantKey();
        SimpleEmployee currentUser = queryParam.getCurrentUser();

        Object orgIdListObj = params.get("orgIdList");
        List<Object> dataList = new ArrayList<>();
        Map<String, Object> resultMap = Collections.singletonMap("data", dataList);
        // A missing or non-list orgIdList returns an empty data list.
        if (!(orgIdListObj instanceof List)) {
            return resultMap;
        }
        // Entries are read as text, so "12" and 12 both become 12L.
        List<Long> orgIdList = ((List<Object>) orgIdListObj).stream()
                .map(orgIdTmp -> {
                    String orgIdStr = Objects.toString(orgIdTmp);
                    return NumberUtils.isCreatable(orgIdStr) ? Long.parseLong(orgIdStr) : null;
                })
                .filter(Objects :: nonNull)
                .distinct()
                .collect(Collectors.toList());
        if (CollectionUtil.isEmpty(orgIdList)) {
            return resultMap;
        }
        // Only departments found in the cache are kept, and their ids replace orgIdList.
        List<HrmDepartmentComInfo> deptList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, orgIdList);
        if (CollectionUtil.isEmpty(deptList)) {
            return resultMap;
        }
        boolean allLevel = "true".equals(Objects.toString(params.get("allLevel"), ""));

        int langId = I18nLanguageUtil.getLangId(currentUser.getEmployeeId().longValue());

        orgIdList = deptList.stream().map(HrmDepartmentComInfo :: getId).collect(Collectors.toList());

        HrmI18nUtil.batchCovertMultiLang(deptList, langId, currentTenantKey, "department.name", HrmDepartmentComInfo :: getId, HrmDepartmentComInfo ::getName, HrmDepartmentComInfo ::setName, null);

        queryParam.setOrgIdList(orgIdList);
        queryParam.setOrgContainSub(allLevel);
        queryParam.setType(EntityType.department);

        HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam()
                .setLoadEmp(true)
                .setLoadPinyin(false)
                .setLoadCount(false);
        // One unbounded page without a count.
        Page<SimpleEmployee> page = new Page<>(1, Integer.MAX_VALUE, false);
        hrmCommonResourceBrowserNewService.doQuery(currentTenantKey, currentUser, browserQueryParam, queryParam, page);

        HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")));
        List<BrowserData> empDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, currentTenantKey, currentUser, page.getRecords(), buildDataDto);

        // Child id sets are loaded only for allLevel; otherwise an empty map.
        Map<Long, Set<Long>> pidCidListMap = allLevel ? hrmCommonDepartLinkPlusService.getPidCidListMapByPidIn(currentTenantKey, orgIdList) : Collections.emptyMap();
        List<Long> allOrgIdList = new ArrayList<>(orgIdList);

        if (allLevel) {
            pidCidListMap.values().forEach(allOrgIdList :: addAll);
        }

        boolean isVirtual = HrmCommonUtil.isVirtual(queryParam.getVirtualId());
        // Membership rows for the listed orgs and their children, grouped by org id into employee
        // ids.
        Map<Long, List<Long>> virtualOrgIdEmpIdListMap = isVirtual ? new HashMap<>() : Collections.emptyMap();
        if (isVirtual) {
            HrmEmployeeVirtualCondition condition = new HrmEmployeeVirtualCondition()
                    .setTenantKey(currentTenantKey)
                    .setVirtualIdList(Collections.singletonList(queryParam.getVirtualId()))
                    .setDepartmentList(allOrgIdList);
            List<HrmEmployeeVirtual> employeeVirtualList = hrmCommonEmployeeVirtualPlusService.queryByCondition(condition);
            if (CollectionUtils.isNotEmpty(employeeVirtualList)) {
                Map<Long, List<HrmEmployeeVirtual>> orgIdEmpListMap = employeeVirtualList.stream().collect(Collectors.groupingBy(HrmEmployeeVirtual ::getOrgid));
                orgIdEmpListMap.forEach((orgId, empList) -> virtualOrgIdEmpIdListMap.put(orgId, empList.stream().map(HrmEmployeeVirtual ::getEmployeeid).collect(Collectors.toList())));
            }
        }

        // The same employee can appear under several listed orgs.
        deptList.forEach(dept -> {
            Map<String, Object> depEmpDataMap = new HashMap<>();
            dataList.add(depEmpDataMap);
            Map<String, Object> deptMap = new HashMap<>();
            deptMap.put("id", String.valueOf(dept.getId()));
            deptMap.put("type", dept.getType());
            deptMap.put("content", dept.getName());
            deptMap.put("icon", HrmCommonIconUtil.findOrgIcron(HrmDepartmentUtil.isSubcompany(dept.getType()), Objects.equals(dept.getStatus(), 1)));
            depEmpDataMap.put("org", deptMap);

            // Without allLevel no child departments count toward an org.
            Set<Long> childDeptIdSet = allLevel ? Optional.ofNullable(pidCidListMap.get(dept.getId())).orElse(Collections.emptySet()) : Collections.emptySet();

            List<BrowserData> deptEmpDataList;
            if (isVirtual) {
                Set<Long> virtualEmpIdSet = new HashSet<>();
                List<Long> deptEmpIdList = virtualOrgIdEmpIdListMap.get(dept.getId());
                if (CollectionUtil.isNotEmpty(deptEmpIdList)) {
                    virtualEmpIdSet.addAll(deptEmpIdList);
                }
                if (CollectionUtil.isNotEmpty(childDeptIdSet)) {
                    childDeptIdSet.forEach(childDeptId -> {
                        List<Long> childDeptEmpIdList = virtualOrgIdEmpIdListMap.get(childDeptId);
                        if (CollectionUtil.isNotEmpty(childDeptEmpIdList)) {
                            virtualEmpIdSet.addAll(childDeptEmpIdList);
                        }
                    });
                }
                // Virtual placement matches a row's mainId against members of the org and its
                // children.
                deptEmpDataList = empDataList.stream().filter(empDataTmp -> empDataTmp.getMainId() != null && virtualEmpIdSet.contains(empDataTmp.getMainId())).collect(Collectors.toList());
            } else {
                // Example: org 10 with children {11,12}: an employee in department 12 is listed
                // under 10.
                deptEmpDataList = empDataList.stream().filter(empDataTmp -> dept.getId().equals(empDataTmp.getDepartmentId()) || childDeptIdSet.contains(empDataTmp.getDepartmentId())).collect(Collectors.toList());
            }
            depEmpDataMap.put("empList", deptEmpDataList);
        });
        return resultMap;
    }

    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        // isShowGroup "true" hands off to getDestDataWithGroup.
        boolean isShowGroup = "true".equalsIgnoreCase(Objects.toString(params.get("isShowGroup"), ""));
        if (isShowGroup) {
            return getDestDataWithGroup(params);
        }

        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();

        HashMap<String, Object> map = new HashMap<>();
        String selectedIds = Util.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));
        // 选中记录的id列表
        List<Long> idList = Arrays.stream(selectedIds.split(","))
                .filter(NumberUtils :: isCreatable).map(Long :: parseLong).distinct().collect(Collectors.toList());
        // Selected ids come from a comma-separated string, numeric and de-duplicated; for example
        // "3,abc,1,3" gives [3,1].
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        List<BrowserData> dataList;

        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(currentTenantKey, HrmBrowserTypeEnums.RESOURCE);

        if (CollectionUtils.isNotEmpty(idList)) {
            // 查出选中记录信息
            List<SimpleEmployee> employeeList = hrmEmployeeBrowserUtil.loadEmpListForBrowserByIdList(null, idList, false);

            // No employees found gives an empty list.
            if (CollectionUtils.isEmpty(employeeList)) {
                dataList = Collections.emptyList();
            } else {
                // tenantKey 统一转为小写
                employeeList.forEach(emp -> emp.setTenantKey(emp.getTenantKey().toLowerCase()));

                // Rows from all tenants are collected here before reordering.
                List<BrowserData> formattedDataList = new ArrayList<>(idList.size());
                int langId = I18nLanguageUtil.getLangId(currentUser.getId().longValue());
                HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto()
                        .setFromEmail(Util.null2String(params.get("fromEmail")))
                        .setBrowserFieldList(enableFields);

                List<String> extendList = (List<String>) params.get("extendList");
                if (CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) {
                    buildDataDto.setNeedDepartmentOutKey(true);
                }

                // Tenant keys are lowercased first, so grouping ignores case.
                Map<String, List<SimpleEmployee>> tenantKeyEmpListMap = employeeList.stream().collect(Collectors.groupingBy(SimpleEmployee :: getTenantKey));
                tenantKeyEmpListMap.forEach((tenantKeyTmp, empListTmp) -> {
                    List<BrowserData> browserDataList;
                    if (currentTenantKey.equalsIgnoreCase(tenantKeyTmp)) {
                        browserDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, tenantKeyTmp, currentUser, empListTmp, buildDataDto);
                    } else {
                        browserDataList = hrmEmployeeBrowserUtil.buildOuterBrowserDataList(langId, tenantKeyTmp, currentUser, empListTmp, buildDataDto);
                    }
                    if (CollectionUtils.isNotEmpty(browserDataList)) {
                        formattedDataList.addAll(browserDataList);
                    }
                });

                // Rows are put back in the order of the selected ids.
                dataList = HrmEmployeeBrowserUtil.sortByIdList(idList, formattedDataList);
            }
        } else {
            dataList = Collections.emptyList();
        }

        // The data key is left out when nothing was found; the template is always returned.
        if (CollectionUtils.isNotEmpty(dataList)) {
            map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, dataList);
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeysSuitOuter(enableFields)));
        return map;
    }

    /**
     * Resolves a mixed selection. Numeric strings are employee ids; other items are turned into
     * group objects when valid, else dropped. Every employee, whether selected directly or inside
     * a group, is formatted once. Groups of type department, subcompany or channel are formatted
     * by type. The output follows the input order: employees as rows, groups as maps carrying
     * their employees as childrenData.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getDestDataWithGroup(Map<String, Object> params) {
        // 租户标识
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        // 当前用户
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        // 当前员工id
        Long employeeId = currentUser.getEmployeeId();
        // 参数集合两种情况，id值和idWithGroup对象
        Object idsWithGroupObj = params.get("selectIdsWithGroup");
        // dataList is referenced by result below, so filling it later fills the response.
        List<Object> dataList = new ArrayList<>();
        // 获得所有可展示字段
        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(tenantKey, HrmBrowserTypeEnums.RESOURCE);
        // The template uses the enabled fields with the outer tenant-name rule.
        Map<String, Object> result = ImmutableMapUtil.of(WeaBrowserConstant.BROWSER_RESULT_DATA, dataList,
                                                         WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,
                                                         HrmCommonBrowserUtil.initResourceTemplate(getDataKeysSuitOuter(enableFields)));
        if (!(idsWithGroupObj instanceof List)) {
            return result;
        }
        List<Object> idsWithGroupList = (List<Object>)idsWithGroupObj;
        // 格式化参数对象
        List<Object> formatIdsWithGroupList = idsWithGroupList.stream().map((paramTmp) -> {
            // Strings must parse as long; non-string items go to getInstanceFromMapIfValid.
            if (paramTmp instanceof String) {
                String paramStr = (String)paramTmp;
                if (HrmResourceBrowserIdWithGroupDto.isParsableLong(paramStr)) {
                    return Long.parseLong(paramStr);
                }
                return null;
            } else {
                // 强转一下看下是不是该类型的对象，不是的话置空
                return HrmResourceBrowserIdWithGroupDto.getInstanceFromMapIfValid(paramTmp);
            }
        }).filter(Objects::nonNull).collect(Collectors.toList());
        // Nothing usable returns the empty data list with the template.
        if (CollectionUtil.isEmpty(formatIdsWithGroupList)) {
            return result;
        }
        // 所有人员id
        Set<Long> empIdSet = new HashSet<>();
        // 存放非人的idWithGroup对象
        List<HrmResourceBrowserIdWithGroupDto> withGroupDtoList = new ArrayList<>();
        // Group members are added to the employee set so all employees are formatted in one pass.
        formatIdsWithGroupList.forEach((gTmp) -> {
            if (gTmp instanceof Long) {
                empIdSet.add((Long)gTmp);
            } else if (gTmp instanceof HrmResourceBrowserIdWithGroupDto) {
                HrmResourceBrowserIdWithGroupDto withGroupDto = (HrmResourceBrowserIdWithGroupDto)gTmp;
                withGroupDtoList.add(withGroupDto);
                if (CollectionUtil.isNotEmpty(withGroupDto.getEmpIds())) {
                    empIdSet.addAll(withGroupDto.getEmpIds());
                }
            }
        });
        // 处理后的人员结果
        List<BrowserData> formattedEmpDataList = new ArrayList<>(empIdSet.size());
        if (CollectionUtil.isNotEmpty(empIdSet)) {
            List<SimpleEmployee> employeeList = hrmEmployeeBrowserUtil.loadEmpListForBrowserByIdList(null, new ArrayList<>(empIdSet), false);
            if (CollectionUtils.isNotEmpty(employeeList)) {
                // Keys are lowercased before grouping so case does not split a tenant.
                employeeList.forEach((emp) -> emp.setTenantKey(emp.getTenantKey().toLowerCase()));
                // 当前语言
                int langId = I18nLanguageUtil.getLangId(currentUser.getId().longValue());
                HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")))
                    .setBrowserFieldList(enableFields);
                Map<String, List<SimpleEmployee>> tenantKeyEmpListMap =
                    employeeList.stream().collect(Collectors.groupingBy(SimpleEmployee::getTenantKey));
                tenantKeyEmpListMap.forEach((tenantKeyTmp, empListTmp) -> {
                    List<BrowserData> browserDataList;
                    // 租户是否一致
                    if (tenantKey.equalsIgnoreCase(tenantKeyTmp)) {
                        // 加载本租户人员
                        browserDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, tenantKeyTmp, currentUser, empListTmp, buildDataDto);
                    } else {
                        // 加载外部人员信息
                        browserDataList = hrmEmployeeBrowserUtil.buildOuterBrowserDataList(langId, tenantKeyTmp, currentUser, empListTmp, buildDataDto);
                    }
                    if (CollectionUtils.isNotEmpty(browserDataList)) {
                        formattedEmpDataList.addAll(browserDataList);
                    }
                });
            }
        }
        Map<String, List<BrowserDataDto>> typeBrowserDataDtoList = new HashMap<>();
        // 待处理的部门、分部、渠道
        if (CollectionUtil.isNotEmpty(withGroupDtoList)) {
            // 按类型分组
            Map<String, List<HrmResourceBrowserIdWithGroupDto>> typeDtoList =
                withGroupDtoList.stream().collect(Collectors.groupingBy(HrmResourceBrowserIdWithGroupDto::getType));
            // One format call per group type; any other type is skipped.
            typeDtoList.forEach((type, dtoList) -> {
                HrmBrowserTypeEnums typeEnums = null;
                if ("department".equals(type)) {
                    typeEnums = HrmBrowserTypeEnums.DEPARTMENT;
                } else if ("subcompany".equals(type)) {
                    typeEnums = HrmBrowserTypeEnums.SUBCOMPANY;
                } else if ("channel".equals(type)) {
                    typeEnums = HrmBrowserTypeEnums.CHANNEL;
                } else {
                    return;
                }
                List<Long> deptIdList =
                    dtoList.stream().map(HrmResourceBrowserIdWithGroupDto::getId).collect(Collectors.toList());
                List<BrowserDataDto> dataDtoList =
                    HrmBrowserDataFormat.format(tenantKey, employeeId, typeEnums, deptIdList, new HrmBrowserFormatParam());
                // 按类型存放格式化结果
                typeBrowserDataDtoList.put(type, dataDtoList);
            });
        }
        // Walks the formatted input again so output order matches the request.
        formatIdsWithGroupList.forEach((paramTmp) -> {
            if (paramTmp instanceof Long) {
                String idStr = String.valueOf(paramTmp);
                // An employee id with no formatted row is silently left out.
                formattedEmpDataList.stream().filter((empData) -> idStr.equals(empData.getId())).findFirst()
                    .ifPresent(dataList::add);
            } else if (paramTmp instanceof HrmResourceBrowserIdWithGroupDto) {
                HrmResourceBrowserIdWithGroupDto withGroupDto = (HrmResourceBrowserIdWithGroupDto)paramTmp;
                List<BrowserDataDto> browserDataDtoList = typeBrowserDataDtoList.get(withGroupDto.getType());
                if (CollectionUtil.isEmpty(browserDataDtoList)) {
                    return;
                }
                String idStr = withGroupDto.getId().toString();
                // Only the first formatted entry with the group's id is used; leftAllLevel carries
                // the group's containSub value.
                browserDataDtoList.stream().filter((dataDto) -> idStr.equals(dataDto.getId())).findFirst().ifPresent((dataDto) -> {
                    Map<String, Object> dataMap =
                        ImmutableMapUtil.of("id", dataDto.getId(), "type", withGroupDto.getType(), "leftAllLevel", withGroupDto.getContainSub());
                    dataMap.put("content", dataDto.getName());
                    dataMap.put("icon", dataDto.getIcon());
                    dataMap.put("avatar", dataDto.getAvatar());
                    // Group members are taken from the rows already formatted above.
                    List<BrowserData> empDataList = Collections.emptyList();
                    if (CollectionUtil.isNotEmpty(withGroupDto.getEmpIds())) {
                        List<String> empIdStrList = withGroupDto.getEmpIds().stream().map(String::valueOf).collect(Collectors.toList());
                        empDataList = formattedEmpDataList.stream().filter((empData) -> empIdStrList.contains(empData.getId()))
                            .collect(Collectors.toList());
                    }
                    dataMap.put("childrenData", empDataList);
                    dataList.add(dataMap);
                });
            }
        });
        return result;
    }

    /**
     * Maps the current tenant's enabled field names to template keys through
     * HrmBrowserResourceFieldEnums; names without a matching constant are dropped.
     */
    private List<String> getDataKeys() {
        List<String> dataKeys = new ArrayList<String>();
        // 获得所有可展示字段
        List<HrmBrowserField> enableFields = this.hrmBrowserFieldService.getEnableFields(HrmContextUtil.getCurrentTenantKey(), HrmBrowserTypeEnums.RESOURCE);
        for (HrmBrowserField enableField : enableFields){
            HrmBrowserResourceFieldEnums fieldEnum = EnumUtils.getEnum(HrmBrowserResourceFieldEnums.class, enableField.getFieldName());
            if(fieldEnum != null){
                dataKeys.add(fieldEnum.getName());
            }
        }
        return dataKeys;
    }
    /**
     * Same mapping for a given field list.
     */
    private List<String> getDataKeysSuitOuter(List<HrmBrowserField> enableFields) {
        List<String> dataKeys = new ArrayList<String>();
        for (HrmBrowserField enableField : enableFields){
            HrmBrowserResourceFieldEnums fieldEnum = EnumUtils.getEnum(HrmBrowserResourceFieldEnums.class, enableField.getFieldName());
            if(fieldEnum != null){
                dataKeys.add(fieldEnum.getName());
            }
        }

        //外部人员匹配不了这些字段，因此加个租户名称
        if(dataKeys.size() == 1){
            // Example: fields giving only one key produce [key, "tenantName"].
            dataKeys.add("tenantName");
        }
        return dataKeys;
    }
    
    /**
     * Returns the record count for a tab. For any cmd except "channel" it writes getTotal "1" and
     * asyncLoadCount "true" into the caller's params and reuses getBrowserData, reading "count".
     * Negative values become 0, and "channel" always gives 0.
     */
    public int getTotal(Map<String, Object> params) throws Exception {
        int count = 0;
        String cmd = Objects.toString(params.get("cmd"), "");
        if (!cmd.equals("channel")) {
            params.put("getTotal", "1");
            params.put("asyncLoadCount", "true");
            Map<String, Object> data = getBrowserData(params);
            // 转换为int类型
            count = Util.getIntValue(Util.null2String(data.get("count")));
            // Clamps negative results to zero.
            if (count < 0) {
                count = 0;
            }
        }
        return count;
    }

    /**
     * A flag of "2" shows the external label; any other flag gives "".
     */
    private String getGroupType(SimpleChannel s) {
        String mark = "";
        if ("2".equalsIgnoreCase(s.getFlag()))
            mark = SystemEnv.getHtmlLabelName(64615L, "外部");

        return mark;
    }

    /**
     * Adds a department filter from detached permissions. It applies only outside virtual orgs,
     * when moduleType, menuCode and permissionSetCode are all present and the module is
     * detachable. The filter is appended to filterInfos with processNewFilter true, the org set is
     * stored as detachOrgList, and the thread-local flag is set.
     */
    private void detachVisable(Map<String, Object> params) {
        // 左侧虚拟组织id
        Long virtualId = HrmCommonUtil.findLeftVirtualId(params);

        // 分权所属模块
        String moduleType = Util.null2String(params.get("moduleType"));
        // 菜单编号
        String menuCode = Util.null2String(params.get("menuCode"));
        // 权限项编号
        String permissionSetCode = Util.null2String(params.get("permissionSetCode"));
        // 分权可见的组织
        Set<Long> detachVisableOrgs = new HashSet<>();
        // EnumUtils.getEnum yields null for an unknown moduleType name.
        if (!HrmCommonUtil.isVirtual(virtualId) && StringUtils.isNotBlank(moduleType) && StringUtils.isNotBlank(menuCode)
            && StringUtils.isNotBlank(permissionSetCode)
            && authDetachManager.isDetachable(EnumUtils.getEnum(ModuleType.class, moduleType))) {
            // 当前租户
            String tenantKey = HrmContextUtil.getCurrentTenantKey();
            // 当前员工id
            Long employeeId = HrmContextUtil.getCurrentEmployeeId();
            // 获取有权限的组织id，可能包含-1代表全选
            detachVisableOrgs = authDetachManager
                .getDetachOrgByPermissionSetCode(EnumUtils.getEnum(ModuleType.class, moduleType), menuCode, permissionSetCode, tenantKey, employeeId)
                .stream().collect(Collectors.toSet());
            // 没有可见组织时用0过滤，使结果为空
            if (CollectionUtils.isEmpty(detachVisableOrgs)) {
                // An empty permission set is replaced by {0}, so the filter matches no department.
                detachVisableOrgs.add(0L);
            }
            // -1 means every org; clearing the set skips the filter entirely. Example: {-1,5} adds
            // nothing, {5,7} filters to departments 5 and 7.
            if (detachVisableOrgs.contains(-1L)) {
                detachVisableOrgs.clear();
            }
        }
        if (detachVisableOrgs != null && detachVisableOrgs.size() > 0) {
            //设置标记
            EmployeeBrowserThreadVar.detachVisableOrgs.set(Boolean.TRUE);
            // Existing filters are kept and the detach filter is appended after them.
            List<HrmBrowserFilterInfos> filterInfos = hrmBrowserDataFilterUtil.formatFilterInfosFromParam(params);
            HrmBrowserFilterInfos hrmBrowserFilterInfos = new HrmBrowserFilterInfos();
            if (filterInfos == null || filterInfos.size() == 0) {
                filterInfos = new ArrayList<>();
            }
            hrmBrowserFilterInfos.setFilterIds(new ArrayList<>(detachVisableOrgs));
            hrmBrowserFilterInfos.setFilterType(HrmBrowserFilterType.SPECIFIED_DEPARTMENT);
            hrmBrowserFilterInfos.setFilterRelation(HrmFilterRelationEnum.CONTAIN);
            hrmBrowserFilterInfos.setProcessNewFilter(true);
            filterInfos.add(hrmBrowserFilterInfos);
            // Written back into params so setFilterId and the left tree read them afterwards.
            params.put("filterInfos", filterInfos);
            params.put("detachOrgList", detachVisableOrgs);
        }

    }

    /**
     * True only when hrmScopeConfig is a non-empty Map whose operatorSetEntity is a non-empty
     * List.
     */
    private boolean hasFormCommonFilterCondition(Map<String, Object> params) {
        Object hrmScopeConfigObj = params.get("hrmScopeConfig");
        if (hrmScopeConfigObj != null && hrmScopeConfigObj instanceof Map && CollectionUtil.isNotEmpty((Map)hrmScopeConfigObj)) {
            Object operatorSetEntityObj = ((Map)hrmScopeConfigObj).get("operatorSetEntity");
            return operatorSetEntityObj != null && operatorSetEntityObj instanceof List && CollectionUtil.isNotEmpty((List)operatorSetEntityObj);
        }
        return false;
    }

    /**
     * Maps channels to tree rows with string id, name as name and content, type "channel",
     * disabledCheck true and showTreeSearch false. A null list gives an empty list.
     */
    private List<Map<String, Object>> dualSimpleChannel(List<SimpleChannel> simpleChannels) {
        if (simpleChannels == null) {
            return new ArrayList<>();
        }

        return simpleChannels.stream().map(s -> {
            Map<String, Object> d = new HashMap<>();

            d.put("id", String.valueOf(s.getId()));

            d.put("name", s.getName());

            d.put("content", s.getName());
            d.put("type", "channel");
            d.put("disabledCheck", true);

            d.put("avatar", AvatarTransferUtil.transfer(s));

            d.put("showTreeSearch", false);

            return d;
        }).collect(Collectors.toList());
    }

    /**
     * 构造查询渠道查询的基础参数
     */
    private HrmChannelCondition buildChannelCondition(Map<String, Object> params, Long channelType, String keywords) {
        // 租户标识
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        // 当前员工id
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        // Channel query for the current tenant and user: keywords as allLikeKeyword, channelType
        // 0, 1 or 2.
        HrmChannelCondition condition = HrmChannelCondition.builder().tenantKey(tenantKey).userId(employeeId).allLikeKeyword(keywords) // 查询关键字
                .channelType(channelType).build();

        // 角色维护人 权限过滤
        List<Long> ids = HrmBrowserUtil.getRoleMaintainerLimitIds(params, "channel");
        // Role-maintainer limits restrict the query to these channel ids only when the list is
        // non-empty.
        if (CollectionUtils.isNotEmpty(ids)) {
            condition.setIds(ids);
        }

        return condition;
    }
}
