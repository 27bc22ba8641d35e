/*
 * Serves an employee picker dialog: init and buildPcProps describe the dialog and its tabs,
 * getBrowserData loads the rows of the tab named by params "cmd", browserAutoComplete answers
 * quick search, and getMultBrowserDestData and getDestDataWithGroup turn selected ids back into
 * display rows. Each tab loader builds an HrmQueryParam through browsComponent.loadParams, runs a
 * paged query on hrmEbEmployeeBrowserService, formats the page with hrmEmployeeBrowserUtil and
 * wraps it with browsComponent.dualResult. The caller's params map is shared and written to along
 * the way. The tab cmd values, status-button keys and tree props written at init are the keys the
 * loaders later read back.
 */
package com.zalmevel.common.hrm.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.employee.HrmEmpLinkCondition;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserBuildDataDto;
import com.zalmevel.common.hrm.dto.browser.HrmCommonTabType;
import com.zalmevel.common.hrm.dto.browser.HrmResourceBrowserIdWithGroupDto;
import com.zalmevel.common.hrm.dto.browser.ext.WeaBrowserTabBeanWapper;
import com.zalmevel.common.hrm.dto.browser.param.HrmBrowserFormatParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserAutoCompleteParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserQueryParam;
import com.zalmevel.common.hrm.dto.browser.result.HrmResourceBrowserQueryNewResult;
import com.zalmevel.common.hrm.dto.dimission.DimissionAuthReqDto;
import com.zalmevel.common.hrm.dto.dimission.DimissionAuthResDto;
import com.zalmevel.common.hrm.dto.enums.browser.resource.HrmBrowserResourceSortType;
import com.zalmevel.common.hrm.dto.enums.bt.HrmEmployeeTabSet;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationStatusButtonData;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.HrmCommonCountInfo;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.service.HrmCommonEmpLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserFieldService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserResourceInitProcessor;
import com.zalmevel.common.hrm.service.component.HrmCommonBrowsComponent;
import com.zalmevel.common.hrm.service.dimissioncard.HrmComConfigurationDimissionService;
import com.zalmevel.common.hrm.service.ebbrowser.HrmEbEmployeeBrowserService;
import com.zalmevel.common.hrm.service.memory.HrmCommonEmpMemoryService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.util.EmployeeBrowserThreadVar;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDlsUtil;
import com.zalmevel.common.hrm.util.HrmLanUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.common.hrm.util.browser.resource.HrmBrowserEmployeePropsUtil;
import com.zalmevel.common.hrm.util.browser.resource.HrmBrowserEmployeePropsUtil.BuildPcPropsParam;
import com.zalmevel.common.hrm.util.browser.resource.HrmBrowserEmployeePropsUtil.BuildPcPropsResult;
import com.zalmevel.common.hrm.util.external.HrmExternalUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HrmCommonEmployeeBrowsImpl extends AbstractWeaBrowserBaseService {

    private static final Logger log = LoggerFactory.getLogger(HrmCommonEmployeeBrowsImpl.class);

    /**
     * Shared helper used throughout: detects mobile requests, builds default and per-tab query
     * params, looks up the current tab's config, loads employees by id and wraps result rows with
     * paging data.
     */
    @Resource
    private HrmCommonBrowsComponent browsComponent;

    @Autowired
    private List<HrmBrowserResourceInitProcessor> initProcessorList;

    /**
     * Used only by browserAutoComplete, to fetch every subordinate of the current user when the
     * showTabs list includes "mySubordinate".
     */
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;


    /**
     * Turns SimpleEmployee lists into browser rows, either flat BrowserData or tree maps, and
     * loads employees by id for the selected-data methods.
     */
    @Autowired
    private HrmEmployeeBrowserUtil hrmEmployeeBrowserUtil;

    /**
     * Supplies the enabled RESOURCE fields, which shape both the row contents and the result
     * template of the selected-data methods.
     */
    @Autowired
    private HrmBrowserFieldService hrmBrowserFieldService;

    /**
     * Consulted only by loadDepartment, to find the current employee's organisation inside a
     * virtual structure.
     */
    @Autowired
    private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;

    /**
     * Cache of HrmEmployeeComInfo keyed by employee id, read here for status, account, level and
     * department.
     */
    @Autowired
    private ComInfoCache comInfoCache;

    /**
     * Builds the quick-search placeholder text shown on list tabs.
     */
    @Autowired
    private HrmBrowserEmployeePropsUtil employeePropsUtil;

    /**
     * Records the employees passed to saveBrowserHistoryData for the current user.
     */
    @Autowired
    private HrmCommonEmpMemoryService empMemoryService;
    /**
     * Counts, per parent id, the linked employees that buildEmployeeTree uses to decide whether a
     * tree node can expand.
     */
    @Autowired
    private HrmCommonEmpLinkPlusService hrmCommonEmpLinkPlusService;

    /**
     * Query engine for every tab: doQuery for paged lists and tree levels, recentEbQuery for the
     * recent tab and autoCompleteQuery for quick search; the paged calls leave their rows in the
     * Page passed in, which the callers read back.
     */
    @Autowired
    private HrmEbEmployeeBrowserService hrmEbEmployeeBrowserService;

    /**
     * Decides whether the containUnavailable status button is offered, from the current user's
     * dimission view rights.
     */
    @Autowired
    private HrmComConfigurationDimissionService hrmComConfigurationDimissionService;



    /**
     * 人员浏览按钮初始化，这里设置下默认的列表分页。
     */
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        // Mobile requests skip keyboard selection below; everything else is shared with the PC
        // build.
        boolean isMobile = browsComponent.isMobile(params);
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        // Dialog props and one tab per recognised tabsParam entry are built here; without
        // tabsParam the bean carries no tabs.
        BuildPcPropsResult buildPcPropsResult = this.buildPcProps(params, null);
        WeaBrowserBaseBean weaBrowserBaseBean = buildPcPropsResult.getWeaBrowserBaseBean();

        if (!isMobile) {
            weaBrowserBaseBean.setEnableKeyboardSelect(true);
        }

        // The top-level list shows 30 rows a page and no grouping by type; per-tab list props set
        // in buildDefaultProps live on each tab's own props.
        Map<String, Object> browserListPropMap = new HashMap(4);
        browserListPropMap.put("pageSize", 30);
        browserListPropMap.put("showDataGroupByType", false);
        weaBrowserBaseBean.setBrowserListProps(browserListPropMap);
        return weaBrowserBaseBean;
    }

    /**
     * 搜索框的快速检索
     * 会同时查询 用户 部门 分部
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // Written into the caller's map before any parameter building, so buildDefaultParam and
        // the query both see it; the tab loaders set the same flag.
        params.put("brffOnlyInner", "true");
        // Returned as is from the catch block, so a failure yields whatever had been put so far,
        // often an empty map.
        HashMap<String, Object> map = new HashMap<>();
        try {
            String fromEmail = Util.null2String(params.get("fromEmail")).trim();
            String showTabs = Util.null2String(params.get("showTabs"));
            String tenantKey = HrmContextUtil.getCurrentTenantKey();
            SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
            // 封装快速搜索的参数
            HrmQueryParam queryParam = new HrmQueryParam();
            queryParam.setTenantKey(tenantKey);
            queryParam.setCurrentUser(currentUser);
            queryParam.setParams(params);
            // 默认参数构建
            browsComponent.buildDefaultParam(params, queryParam);
            // Applied after buildDefaultParam has run and only when the caller gave no value, so
            // an explicit "false" from the request is kept.
            params.putIfAbsent("containsDls", true);
            // showTabs is a JSON array of tab names; an empty string skips parsing altogether.
            if (showTabs.length() > 0) {
                JSONArray jsonArray = JSON.parseArray(showTabs);
                //加入 mySubordinate逻辑
                if (jsonArray.contains("mySubordinate")) {
                    // When subordinates exist their ids go into params "rangeIds"; with none,
                    // rangeIds is left as the caller sent it.
                    List<SimpleEmployee> allSubordinates = hrmCommonEmployeeService.getAllSubordinates(currentUser.getEmployeeId(), tenantKey);
                    if (CollectionUtils.isNotEmpty(allSubordinates)) {
                        params.put("rangeIds", allSubordinates.stream().map(IdEntity::getId).collect(Collectors.toList()));
                    }
                }

            }
            // The trimmed search text becomes the keyword for both query paths below.
            String searchValue = Util.null2String(params.get("searchValue")).trim();
            queryParam.setKeywords(searchValue);
            // 如果当前登录用户是外部用户，设置查询的sqlWhere
            if (HrmExternalUtil.isExternal(currentUser)) {
                // External users get an extra SQL condition, built for alias "E" and column "id",
                // appended to the custom SQL list; loadRecent and loadAll add the same condition.
                String externalSqlwhere = HrmExternalUtil.buildRightSqlwhere(EmployeeType.external, "E", "id");
                queryParam.getCustomSqlList().add(externalSqlwhere);
            }
            // autocomplete搜索，不需要拼音
            List<SimpleEmployee> employeeList;
            // 检查导入类型精准导入
            if("true".equalsIgnoreCase(Util.null2String(params.get("isQuickImport")))){
                // Quick import reads every match in one page of Integer.MAX_VALUE rows with the
                // count query turned off, and skips pinyin and count loading.
                Page<SimpleEmployee> page = null;
                page = new Page<>(1, Integer.MAX_VALUE);
                page.setSearchCount(false);
                HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam().setLoadEmp(true)
                        .setLoadPinyin(false).setLoadCount(false);
                // This path reads its rows back from the page object after doQuery, while the
                // autocomplete path gets its list returned directly.
                hrmEbEmployeeBrowserService.doQuery(tenantKey, HrmContextUtil.getCurrentEmployeeId(), browserQueryParam, queryParam, page);
                employeeList = page.getRecords();
                // The TreeSet keyed on name keeps only the first employee met for each name and
                // yields them in name order; for example rows Wang, Li, Wang become Li, Wang, with
                // the first Wang kept.
                employeeList = employeeList.stream().collect(Collectors.collectingAndThen(
                        Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(SimpleEmployee::getName))), ArrayList::new));
            }else{
                // 自动补全查询
                employeeList = hrmEbEmployeeBrowserService.autoCompleteQuery(tenantKey, currentUser, queryParam, new HrmResourceBrowserAutoCompleteParam());
            }
            // The current user's language id picks the localised texts in the formatted rows.
            int langId = I18nLanguageUtil.getLangId(currentUser.getId());
            HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(fromEmail);
            // Employees are formatted for the current tenant, with fromEmail carried into the
            // build options.
            List<BrowserData> browserDataList = hrmEmployeeBrowserUtil
                    .loadBrowserDataList(langId, tenantKey, currentUser, employeeList, buildDataDto);
            map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, browserDataList);
            //处理其他类型数据比如部门分部
            browsComponent.processExtData(tenantKey, map);
            // Runs after processExtData, so it sees the employee rows plus whatever processExtData
            // added; it also gets the raw employee list and params.
            browsComponent.handleQuickData(map, employeeList, params);
        } catch (Exception e) {
            // Errors are logged and swallowed, so callers never see an exception from this method.
            log.error("autoComplete:", e);
            return map;
        } finally {
            // Cleared on every exit, success or failure; pooled threads keep thread-local values
            // across requests, so skipping this would carry one request's value into the next on
            // the same thread.
            EmployeeBrowserThreadVar.detachVisableOrgs.remove();
        }
        return map;
    }

    @Override
    public Map<String, Object> getBrowserLeftData(Map<String, Object> params) {
        return null;
    }

    /**
     * 人员左侧树查询
     * 全部 我的下属 最近使用 我关注的 同部门 组织结构 外部人员
     *
     * @param params
     * @return
     * @throws Exception
     */
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        // Stays an empty map when cmd matches no tab, and that empty map is what gets returned.
        Map<String, Object> browserData = new HashMap<>(16);
        try {
            String cmd = Util.null2String(params.get("cmd"));
            // An absent or empty cmd means the "all" tab.
            if (cmd.equals("")) cmd = HrmEmployeeTabSet.all.name();
            // Names are compared ignoring case and the first match wins; "external" and "all" end
            // up in the same loader.
            if (HrmEmployeeTabSet.organization.name().equalsIgnoreCase(cmd)) {
                // 组织树
                browserData = this.loadTeams(params);
            } else if (HrmEmployeeTabSet.external.name().equalsIgnoreCase(cmd)) {
                browserData = this.loadExternal(params);
            } else if (HrmEmployeeTabSet.recently.name().equalsIgnoreCase(cmd)) {
                browserData = this.loadRecent(params);
            } else if (HrmEmployeeTabSet.follow.name().equalsIgnoreCase(cmd)) {
                browserData = this.loadOthersUsers(params, cmd);
            } else if (HrmEmployeeTabSet.sameDepartment.name().equalsIgnoreCase(cmd)) {
                browserData = this.loadDepartment(params);
            } else if (HrmEmployeeTabSet.all.name().equalsIgnoreCase(cmd)) {
                browserData = this.loadAll(params);
            } else if (HrmEmployeeTabSet.subordinate.name().equalsIgnoreCase(cmd)) {
                browserData = this.loadMySubordinate(params);
            }
            // Without tabsParam the method returns the loaded data without adding column headers.
            List<LinkedHashMap<String, Object>> tabsParam = (List<LinkedHashMap<String, Object>>) params.get("tabsParam");
            if (tabsParam == null) {
                return browserData;
            }
            // The three subordinate sub-types are mapped back to "subordinate" so the lookup below
            // finds the tab config whose fromSource is that tab's name.
            List<String> subordinates = Lists.newArrayList(HrmCommonTabType.directSubordinate.name(), HrmCommonTabType.indirectSubordinate.name(), HrmCommonTabType.allSubordinate.name());
            if (subordinates.contains(cmd)) {
                cmd = "subordinate";
            }
            // A copy is needed because the lambda can only capture an effectively final variable
            // and cmd may have been reassigned above.
            String finalCmd = cmd;
            // The first tab config with a matching fromSource decides the columns; later
            // duplicates are ignored.
            LinkedHashMap<String, Object> currentTab = tabsParam.stream().filter(tabMap -> {
                return StringUtils.equals(finalCmd, tabMap.get("fromSource").toString());
            }).findFirst().orElse(null);
            // No matching tab config means the rows go back without column headers.
            if (currentTab == null) {
                return browserData;
            }
            // Only an explicit true adds the columns; null or false leaves browserData untouched.
            Boolean sortIndex = (Boolean) currentTab.get("sortIndex");
            //如果可以表头排序
            // 姓名，部门，岗位
            if (sortIndex != null && sortIndex) {
                // Three sortable columns, name, department and position; each column's data key
                // and order key are the same HrmBrowserResourceSortType name, so the order key
                // always equals the field it displays.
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
            // Any exception, including a failed cast or an unknown subordinate type, is logged at
            // info level and the data loaded before the failure, or the empty map, is returned.
            log.info(e.getMessage(), e);
        } finally {
            EmployeeBrowserThreadVar.detachVisableOrgs.remove();
        }
        return browserData;
    }

    /**
     * 获取已选人员列表数据
     *
     * @param params
     * @return
     */
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        // With isShowGroup set, the selection may include organisation groups, and the whole
        // request is handled by getDestDataWithGroup.
        boolean isShowGroup = "true".equalsIgnoreCase(Objects.toString(params.get("isShowGroup"), ""));
        if (isShowGroup) {
            return this.getDestDataWithGroup(params);
        }
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        HashMap<String, Object> map = new HashMap<>();
        String selectedIds = Util.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));
        // Non-numeric tokens are dropped and duplicates removed keeping their first position; for
        // example "5,abc,3,5" gives [5, 3].
        List<Long> idList = Arrays.stream(selectedIds.split(",")).filter(NumberUtils::isCreatable).map(Long::parseLong).distinct().collect(Collectors.toList());
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        // Stays empty when no id parses or no employee loads, in which case no data key is written
        // below.
        List<BrowserData> dataList = Collections.emptyList();
        // The same enabled fields drive both the row build and the template below.
        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(currentTenantKey, HrmBrowserTypeEnums.RESOURCE);
        if (CollectionUtils.isNotEmpty(idList)) {
            List<SimpleEmployee> employeeList = hrmEmployeeBrowserUtil.loadEmpListForBrowserByIdList(null, idList, false);
            if (CollectionUtils.isNotEmpty(employeeList)) {
                employeeList.forEach(emp -> {
                    // Tenant keys are lowercased before grouping so keys that differ only in case
                    // fall into one group.
                    emp.setTenantKey(emp.getTenantKey().toLowerCase());
                });
                // Rows of every tenant are collected here before being put back in request order.
                List<BrowserData> formattedDataList = new ArrayList<>(idList.size());
                int langId = I18nLanguageUtil.getLangId(currentUser.getId());
                HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto()
                        .setFromEmail(Util.null2String(params.get("fromEmail"))).setBrowserFieldList(enableFields);
                Map<String, List<SimpleEmployee>> tenantKeyEmpListMap = employeeList.stream()
                        .collect(Collectors.groupingBy(SimpleEmployee::getTenantKey));
                tenantKeyEmpListMap.forEach((tenantKeyTmp, empListTmp) -> {
                    List<BrowserData> browserDataList;
                    // Rows of the current tenant, compared ignoring case, use the normal builder;
                    // rows of any other tenant use the outer builder.
                    if (currentTenantKey.equalsIgnoreCase(tenantKeyTmp)) {
                        browserDataList = hrmEmployeeBrowserUtil
                                .loadBrowserDataList(langId, tenantKeyTmp, currentUser, empListTmp, buildDataDto);
                    } else {
                        browserDataList = hrmEmployeeBrowserUtil.buildOuterBrowserDataList(langId, tenantKeyTmp, currentUser,
                                empListTmp, buildDataDto);
                    }
                    if (CollectionUtils.isNotEmpty(browserDataList)) {
                        formattedDataList.addAll(browserDataList);
                    }
                });
                // Grouping by tenant loses the request order, so the rows are put back in the
                // order of idList.
                dataList = HrmEmployeeBrowserUtil.sortByIdList(idList, formattedDataList);
            }
        }
        if (CollectionUtils.isNotEmpty(dataList)) {
            map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, dataList);
        }
        // The template is returned even when there is no data.
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(
                browsComponent.getDataKeysSuitOuter(enableFields)
        ));
        return map;
    }

    /**
     * Expects params "data" as a list of maps holding an "id"; ids are converted with
     * Util.getLongValue and passed in order, duplicates included, to the memory service for the
     * current user. Always returns an empty map.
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
     * Returns 0 without querying for the "teams" and "channel" commands.
     */
    public int getTotal(Map<String, Object> params) throws Exception {
        int count = 0;
        String cmd = Objects.toString(params.get("cmd"), "");
        if (cmd.equals("teams") || cmd.equals("channel")) {
            return count;
        }
        // Both flags are written into the caller's map before delegating; loadRecent answers with
        // only {"count": total} when asyncLoadCount is "true".
        params.put("getTotal", "1");
        params.put("asyncLoadCount", "true");
        Map<String, Object> data = getBrowserData(params);
        // Reads "count" from whatever getBrowserData returned; a negative count, for example -1,
        // is reported as 0.
        count = Util.getIntValue(Util.null2String(data.get("count")));
        if (count < 0) {
            count = 0;
        }
        return count;
    }

    /**
     * Builds the organisation tree: with no params "id", a root node (the current user or the
     * first quick-search hit) expanded down defaultRank levels; with an id, that node's direct
     * subordinates as a single level.
     */
    private Map<String, Object> loadTeams(Map<String, Object> params) {
        String id = Objects.toString(params.get("id"), "");
        Long currentId = StringUtils.isBlank(id) ? null : Long.valueOf(id);
        LinkedHashMap<String, Object> tabParams = browsComponent.getTabParams(params);
        // defaultRank from the tab config sets how many levels are expanded on first load; the
        // default "1" returns just the root level.
        String defaultRank = Objects.toString(tabParams.get("defaultRank"), "1");
        Boolean nodeCount = (Boolean) tabParams.get("nodeCount");
        List<Map<String, Object>> searchValues = (List<Map<String, Object>>) params.get("quickSearchBrowserValue");
        int depth = Integer.parseInt(defaultRank);
        boolean count = nodeCount != null && nodeCount;
        String datatype = "tree";
        Long currentUserId = HrmContextUtil.getCurrentEmployeeId();
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        HrmQueryParam queryParam = browsComponent.loadParams(params);
        // Tree children are always direct subordinates, whatever sub-type the request carries.
        String subSelected = HrmCommonTabType.directSubordinate.name();
        queryParam.setOthertype(subSelected);
        Page<SimpleEmployee> page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        List<SimpleEmployee> nextEmps;
        if (currentId == null) {
            if (CollectionUtils.isNotEmpty(searchValues)) {
                // 搜索左侧树的功能。这里只能查询单个用户返回，多个搜索结果也只取第一个。
                Object searchId = searchValues.get(0).get("mainId") == null ? searchValues.get(0).get("id") : searchValues.get(0).get("mainId");
                // A search hit that fails the status, account or level filters gives an empty tree
                // with count 0 instead of a root.
                if (!this.checkSelectCondition(params, searchId)) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("count", 0);
                    map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, datatype);
                    map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, Lists.newArrayList());
                    return map;
                }
                // The search value's id is expected as a String; it becomes the single root
                // employee.
                List<Long> idList = Lists.newArrayList(Long.parseLong((String) searchId));
                nextEmps = browsComponent.buildEmps(idList, tenantKey);
            } else {
                // With no node id and no search, the tree is rooted at the current user.
                nextEmps = browsComponent.buildEmps(Lists.newArrayList(currentUserId), tenantKey);
            }
        } else {
            // Expanding a node returns exactly one level, so deeper levels load on later
            // expansions.
            depth = 1;
            HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam()
                    .setLoadPinyin(false).setLoadEmp(true).setLoadCount(count);
            // This object only carries the node id, which doQuery receives in the position the
            // other loaders fill with the current user's id.
            SimpleEmployee currentUser = new SimpleEmployee();
            currentUser.setId(currentId);
            hrmEbEmployeeBrowserService.doQuery(tenantKey, currentUser.getId(), browserQueryParam,
                    queryParam, page);
            nextEmps = page.getRecords();
        }
        // Starts the recursion at level 1 against the computed depth.
        List<Map<String, Object>> browserData = this.buildEmployeeTree(nextEmps,
                1, depth, params, tabParams);
        // dualResult combines the nodes with paging data under the "tree" data type; its count
        // feeds the total below.
        Map<String, Object> map = browsComponent.dualResult(params, browserData, page, datatype);
        // A numeric count becomes the total; anything else, including a missing count, gives 0.
        String totalCount = Objects.toString(map.get("count"), "");
        map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, NumberUtils.isCreatable(totalCount) ? Integer.parseInt(totalCount) : 0);
        return map;
    }

    /**
     * Accepts a search hit only when the cached employee exists and passes the same toggles the
     * lists honour. Unless containUnavailable is "true", status "unavailable" is rejected and,
     * unless containsNoneAccount is also "true", so is an employee with no user id; independently,
     * a negative sec_level is rejected unless containsDls is "true". For example, with only
     * containsDls set, an active employee with no user id is rejected.
     */
    private boolean checkSelectCondition(Map<String, Object> params, Object searchId) {
        if (searchId == null) {
            return false;
        }
        HrmEmployeeComInfo comInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, searchId);
        if (comInfo == null) {
            return false;
        }
        String containUnavailable = Objects.toString(params.get("containUnavailable"), "");
        String containsNoneAccount = Objects.toString(params.get("containsNoneAccount"), "");
        String containsDls = Objects.toString(params.get("containsDls"), "");
        if (!"true".equalsIgnoreCase(containUnavailable)) {
            if (StringUtils.equals("unavailable", comInfo.getStatus())) {
                return false;
            }
            if (!"true".equalsIgnoreCase(containsNoneAccount) && comInfo.getUser_id() == null) {
                return false;
            }
        }
        if (!"true".equalsIgnoreCase(containsDls) && comInfo.getSec_level() < 0) {
            return false;
        }
        return true;
    }

    /**
     * Formats one level of nodes, marks which ones have children and, while currentPath is below
     * path, queries and attaches the children of the first node only by calling itself with
     * currentPath + 1. With path 3 the calls run at levels 1, 2 and 3, so the first node of each
     * of the first two levels carries a children list and level 3 does not.
     */
    private List<Map<String, Object>> buildEmployeeTree(List<SimpleEmployee> emps, int currentPath, int path, Map<String, Object> params, LinkedHashMap<String, Object> tabParams) {
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        int lanId = HrmLanUtil.getLanId(currentUser.getEmployeeId());
        Boolean nodeCount = (Boolean) tabParams.get("nodeCount");
        Boolean indexPinyin = (Boolean) tabParams.get("indexPinYin");
        boolean count = nodeCount != null && nodeCount;
        boolean pinyin = indexPinyin != null && indexPinyin;
        List<Map<String, Object>> data = hrmEmployeeBrowserUtil
                .buildEbTreeBrowserData(params, lanId, tenantKey, currentUser, emps, new HrmBrowserBuildDataDto());
        HrmEmpLinkCondition condition = new HrmEmpLinkCondition();
        condition.setTenantKey(tenantKey);
        // Children are counted for every node of this level in one call, through the senior and
        // othersenior relations.
        condition.setPids(emps.stream().map(IdEntity::getId).collect(Collectors.toList()));
        condition.setRelations(Lists.newArrayList("senior", "othersenior"));
        condition.setCidSupportDetach(true);
        // Each toggle mirrors a status-button key from buildStatusBtnList, so the child counts
        // follow the same filters as the listed rows.
        if ("true".equalsIgnoreCase(Objects.toString(params.get("containUnavailable"), ""))) {
            condition.setContainUnavailable(true);
        }
        if ("true".equalsIgnoreCase(Objects.toString(params.get("containsNoneAccount"), ""))) {
            condition.setContainNoAccount(true);
        }
        if ("true".equalsIgnoreCase(Objects.toString(params.get("containsPartTimeEmployee"), ""))) {
            condition.setContainPartTime(true);
        }
        if ("true".equalsIgnoreCase(Objects.toString(params.get("containsDls"), ""))) {
            condition.setContainDls(true);
        }
        List<HrmCommonCountInfo> pidCounts = hrmCommonEmpLinkPlusService.countByPids(condition);
        // With no counts at all every node is a leaf; otherwise a node whose id matches a count
        // entry is marked expandable and, when counting, gets that count as countNum.
        for (Map<String, Object> currentBrowser : data) {
            if (CollectionUtils.isEmpty(pidCounts)) {
                currentBrowser.put("leaf", true);
                currentBrowser.put("isLeaf", true);
            } else {
                pidCounts.forEach(countInfo -> {
                    // Ids are compared as strings because node ids in the formatted rows are
                    // strings.
                    if (StringUtils.equals(countInfo.getId() + "", currentBrowser.get("id").toString())) {
                        currentBrowser.put("leaf", false);
                        currentBrowser.put("isLeaf", false);
                        if (count) {
                            currentBrowser.put("countNum", countInfo.getCount().toString());
                        }
                    }
                });
            }
            // Counted trees show "0" on nodes that had no matching count entry.
            if (count && currentBrowser.get("countNum") == null) {
                currentBrowser.put("countNum", "0");
            }
        }
        if (CollectionUtils.isEmpty(data)) {
            return data;
        } else {
            // Only the first node decides: if it is a leaf, nothing is expanded further.
            if (data.get(0).get("leaf") != null && (Boolean) data.get(0).get("leaf")) {
                return data;
            } else {
                Map<String, Object> firstNode = data.get(0);
                // Stops once the requested depth is reached.
                if (currentPath >= path) {
                    return data;
                } else {
                    // Children are queried with the same request params, the direct-subordinate
                    // type and this tab's pinyin and count settings, on the first node's id.
                    HrmQueryParam queryParam = browsComponent.loadParams(params);
                    String otherType = HrmCommonTabType.directSubordinate.name();
                    queryParam.setOthertype(otherType);
                    Page<SimpleEmployee> page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
                    HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam()
                            .setLoadPinyin(pinyin).setLoadEmp(true).setLoadCount(count);
                    // The formatted node id must be a String holding a number.
                    Long nextEmpl = Long.parseLong((String) firstNode.get("id"));
                    hrmEbEmployeeBrowserService
                            .doQuery(tenantKey, nextEmpl, browserQueryParam, queryParam, page);
                    // Only the first node is expanded; its siblings stay collapsed with their leaf
                    // flags.
                    firstNode.put("children",
                            this.buildEmployeeTree(page.getRecords(), currentPath + 1, path, params, tabParams));
                    return data;
                }
            }
        }
    }

    /**
     * Lists the current user's recently used employees, or only their count when asyncLoadCount is
     * "true".
     */
    private Map<String, Object> loadRecent(Map<String, Object> params) {
        params.put("brffOnlyInner", "true");
        HrmQueryParam queryParam = browsComponent.loadParams(params);
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        String tenantKey = queryParam.getTenantKey();
        // Select-all here only turns off the count query and keeps the requested page, unlike the
        // other list loaders, which switch to one unbounded page.
        boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));
        Page<SimpleEmployee> page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        if (isSelectAll) {
            page.setSearchCount(false);
        }

        // 如果当前登录用户是外部用户，设置查询的sqlWhere
        if (HrmExternalUtil.isExternal(currentUser)) {
            String externalSql = HrmExternalUtil.buildRightSqlwhere(EmployeeType.external, "E", "id");
            queryParam.getCustomSqlList().add(externalSql);
        }
        // The pinyin flag decides both whether the query gathers initials and whether the index
        // list is filled below.
        boolean loadPinyin = queryParam.isLoadPinyin();

        HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam();
        browserQueryParam.setLoadPinyin(loadPinyin);
        HrmResourceBrowserQueryNewResult result = hrmEbEmployeeBrowserService.
                recentEbQuery(tenantKey, currentUser, queryParam, browserQueryParam, page);

        // This early return, used by getTotal, skips row formatting and the index list.
        boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));
        if (asyncLoadCount) {
            return ImmutableMapUtil.of("count", page.getTotal());
        }

        int langId = I18nLanguageUtil.getLangId(currentUser.getId());

        List<Map<String, Object>> dataList = hrmEmployeeBrowserUtil.buildEbTreeBrowserData(params, langId,
                tenantKey, currentUser, page.getRecords(), new HrmBrowserBuildDataDto());

        // The "index-list" data type pairs with the indexList entry added below.
        Map<String, Object> map = browsComponent.dualResult(params, dataList, page, "index-list");
        // Initials are uppercased, deduplicated and sorted; for example ["z", "a", "Z"] gives
        // ["A", "Z"]. Without pinyin the index list is empty.
        List<String> pinyinIndexList = Collections.emptyList();
        if (loadPinyin && result.getPinyinList() != null) {
            pinyinIndexList = result.getPinyinList().stream().map(String::toUpperCase)
                    .distinct().sorted().collect(Collectors.toList());
        }
        // Each initial becomes an entry whose id and content are both the letter.
        map.put("indexList", pinyinIndexList.stream().map(pinyinIdx -> {
            Map<String, String> indexMap = new HashMap<>();
            indexMap.put("id", pinyinIdx);
            indexMap.put("content", pinyinIdx);
            return indexMap;
        }).collect(Collectors.toList()));
        return map;
    }


    /**
     * Lists employees related to the current user by cmd, used as the query's othertype: "follow"
     * becomes "myfollow", and subordinate sub-types such as directSubordinate pass through
     * unchanged.
     */
    private Map<String, Object> loadOthersUsers(Map<String, Object> params, String cmd) {
        params.put("brffOnlyInner", "true");
        HrmQueryParam queryParam = browsComponent.loadParams(params);
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        String tenantKey = queryParam.getTenantKey();
        queryParam.setOthertype(cmd);
        if (StringUtils.equals(cmd, "follow")) {
            queryParam.setOthertype("myfollow");
        }
        boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));
        Page<SimpleEmployee> page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        // Count queries are turned off both on the page and in the query options.
        page.setSearchCount(false);
        boolean loadEmp = true;
        boolean loadPinyin = queryParam.isLoadPinyin();
        boolean loadCount = false;
        // Select-all replaces the page with one page of Integer.MAX_VALUE rows so every match
        // comes back at once.
        if (isSelectAll) {
            page = new Page<>(1, Integer.MAX_VALUE);
        }
        HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam()
                .setLoadPinyin(loadPinyin).setLoadEmp(loadEmp).setLoadCount(loadCount);
        // The query runs for the current user; pinyin initials come back in the result object and
        // the rows in the page.
        HrmResourceBrowserQueryNewResult queryResult = hrmEbEmployeeBrowserService
                .doQuery(tenantKey, currentUser.getId(), browserQueryParam, queryParam, page);

        int langId = I18nLanguageUtil.getLangId(currentUser.getId());

        List<Map<String, Object>> dataList = hrmEmployeeBrowserUtil.buildEbTreeBrowserData(params, langId,
                tenantKey, currentUser, page.getRecords(), new HrmBrowserBuildDataDto());

        Map<String, Object> map = browsComponent.dualResult(params, dataList, page, "index-list");
        List<String> pinyinIndexList = Collections.emptyList();
        // Same index-list construction as in loadRecent: uppercase, deduplicate, sort.
        if (loadPinyin && queryResult.getPinyinList() != null) {
            pinyinIndexList = queryResult.getPinyinList().stream().map(String::toUpperCase)
                    .distinct().sorted().collect(Collectors.toList());
        }
        map.put("indexList", pinyinIndexList.stream().map(pinyinIdx -> {
            Map<String, String> indexMap = new HashMap<>();
            indexMap.put("id", pinyinIdx);
            indexMap.put("content", pinyinIdx);
            return indexMap;
        }).collect(Collectors.toList()));
        return map;
    }

    /**
     * Lists the members of one organisation unit of the current user, without sub-units: the
     * cached department normally, or, when params "companyId" is a virtual structure, the
     * employee's organisation inside that structure.
     */
    private Map<String, Object> loadDepartment(Map<String, Object> params) {
        params.put("brffOnlyInner", "true");
        HrmQueryParam queryParam = browsComponent.loadParams(params);
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        String tenantKey = queryParam.getTenantKey();
        Long companyId = Util.getLongValue(params.get("companyId"));
        // For a virtual structure the employee's membership record gives the unit; with no record
        // the unit id is -1L, and with several records the first one is used.
        if (HrmCommonUtil.isVirtual(companyId)) {
            HrmEmployeeVirtualCondition hrmEmployeeVirtualCondition = new HrmEmployeeVirtualCondition();
            hrmEmployeeVirtualCondition.setTenantKey(tenantKey);
            hrmEmployeeVirtualCondition.setEmployeeIdList(Arrays.asList(currentUser.getEmployeeId()));
            hrmEmployeeVirtualCondition.setVirtualIdList(Arrays.asList(companyId));
            List<HrmEmployeeVirtual> hrmEmployeeVirtuals = hrmCommonEmployeeVirtualPlusService.queryByCondition(hrmEmployeeVirtualCondition);
            if (CollectionUtils.isEmpty(hrmEmployeeVirtuals)) {
                queryParam.setOrgId(-1L);
            } else {
                queryParam.setOrgId(hrmEmployeeVirtuals.get(0).getOrgid());
            }
        } else {
            // Outside virtual structures the unit is the current employee's department from the
            // cache.
            HrmEmployeeComInfo info = comInfoCache.getCacheById(HrmEmployeeComInfo.class, currentUser.getEmployeeId());
            queryParam.setOrgId(info.getDepartment());
        }
        // Members are taken from this one department only, since sub-organisations are excluded.
        queryParam.setType(EntityType.department);
        queryParam.setOrgContainSub(false);
        boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));
        Page<SimpleEmployee> page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        page.setSearchCount(false);
        boolean loadEmp = true;
        boolean loadPinyin = queryParam.isLoadPinyin();
        boolean loadCount = false;
        // As in loadOthersUsers, select-all fetches every member in one unbounded page.
        if (isSelectAll) {
            page = new Page<>(1, Integer.MAX_VALUE);
        }
        HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam()
                .setLoadCount(loadCount).setLoadPinyin(loadPinyin).setLoadEmp(loadEmp);
        HrmResourceBrowserQueryNewResult queryResult = hrmEbEmployeeBrowserService
                .doQuery(tenantKey, currentUser.getId(), browserQueryParam, queryParam, page);
        int langId = I18nLanguageUtil.getLangId(currentUser.getId());
        List<Map<String, Object>> dataList = hrmEmployeeBrowserUtil.buildEbTreeBrowserData(params, langId,
                tenantKey, currentUser, page.getRecords(), new HrmBrowserBuildDataDto());

        Map<String, Object> map = browsComponent.dualResult(params, dataList, page, "index-list");
        List<String> pinyinIndexList = Collections.emptyList();
        if (loadPinyin && queryResult.getPinyinList() != null) {
            pinyinIndexList = queryResult.getPinyinList().stream().map(String::toUpperCase)
                    .distinct().sorted().collect(Collectors.toList());
        }
        map.put("indexList", pinyinIndexList.stream().map(pinyinIdx -> {
            Map<String, String> indexMap = new HashMap<>();
            indexMap.put("id", pinyinIdx);
            indexMap.put("content", pinyinIdx);
            return indexMap;
        }).collect(Collectors.toList()));
        return map;
    }

    /**
     * Backs both the all and external tabs: a paged list with pinyin initials, an extra condition
     * for external users, name deduplication on quick import and the quick-data handling at the
     * end.
     */
    private Map<String, Object> loadAll(Map<String, Object> params) {
        params.put("brffOnlyInner", "true");
        HrmQueryParam queryParam = browsComponent.loadParams(params);
        String tenantKey = queryParam.getTenantKey();
        String datatype = "index-list";
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));
        // When scrollPage is "1", the total written below is forced to 0.
        boolean scrollPage = "1".equals(Objects.toString(params.get("scrollPage"), ""));
        Page<SimpleEmployee> page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        page.setSearchCount(false);
        boolean loadEmp = true;
        boolean loadPinyin = queryParam.isLoadPinyin();
        boolean loadCount = false;
        if (isSelectAll) {
            page = new Page<>(1, Integer.MAX_VALUE);
        }

        // 入参
        HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam()
                .setLoadCount(loadCount).setLoadPinyin(loadPinyin).setLoadEmp(loadEmp);
        if (HrmExternalUtil.isExternal(currentUser)) {
            String externalSqlwhere = HrmExternalUtil.buildRightSqlwhere(EmployeeType.external, "E", "id");
            queryParam.getCustomSqlList().add(externalSqlwhere);
        }

        // The query runs for the current user with count loading off; the page may be the
        // unbounded one from select-all.
        HrmResourceBrowserQueryNewResult queryResult = hrmEbEmployeeBrowserService
                .doQuery(tenantKey, currentUser.getId(), browserQueryParam, queryParam, page);
        List<String> pinyinIndexList = Collections.emptyList();
        if (loadPinyin && queryResult.getPinyinList() != null) {
            pinyinIndexList = queryResult.getPinyinList().stream().map(String::toUpperCase)
                    .distinct().sorted().collect(Collectors.toList());
        }
        // The deduplicated list feeds only handleQuickData at the end; the displayed rows are
        // formatted from page.getRecords().
        List<SimpleEmployee> list = page.getRecords();
        //快速导入时按姓名去重
        if ("true".equalsIgnoreCase(Util.null2String(params.get("isQuickImport")))) {
            list = list.stream().collect(Collectors.collectingAndThen(
                    Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(SimpleEmployee::getName))), ArrayList::new));
        }
        // The language id here is looked up by employee id through HrmLanUtil.
        int langId = HrmLanUtil.getLanId(currentUser.getEmployeeId());
        List<Map<String, Object>> dataList = hrmEmployeeBrowserUtil
                .buildEbTreeBrowserData(params, langId, tenantKey, currentUser, page.getRecords(), new HrmBrowserBuildDataDto());
        Map<String, Object> map = browsComponent.dualResult(params, dataList, page, datatype);
        map.put("indexList", pinyinIndexList.stream().map(pinyinIdx -> {
            Map<String, String> indexMap = new HashMap<>();
            indexMap.put("id", pinyinIdx);
            indexMap.put("content", pinyinIdx);
            return indexMap;
        }).collect(Collectors.toList()));
        // Overwrites whatever total dualResult wrote.
        if (scrollPage) {
            map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, 0);
        }
        //处理有快速导入的时候
        browsComponent.handleQuickData(map, list, params);
        return map;
    }

    /**
     * The external tab shares loadAll, so the extra condition for external users is added there
     * for either tab.
     */
    public Map<String, Object> loadExternal(Map<String, Object> params) {
        return loadAll(params);
    }

    /**
     * 加载我的下属
     * 我的下属有三个类型：直属下级，间接下级，所有下级。
     * 优先取子页签选中的类型，其次取页签配置的默认类型，都没有则默认为直属下级
     *
     * @param params
     * @return
     */
    private Map<String, Object> loadMySubordinate(Map<String, Object> params) {
        // Picks the subordinate sub-type, writes it back as params "cmd" and loads the list
        // through loadOthersUsers.
        params.put("brffOnlyInner", "true");
        // Priority: the sub-tab chosen in the request, then the tab's defaultSubordinate, then
        // directSubordinate; for example no subSelected and defaultSubordinate "allSubordinate"
        // gives allSubordinate.
        String subSelected = Objects.toString(params.get("subSelected"), "");
        if (StringUtils.isBlank(subSelected)) {
            LinkedHashMap<String, Object> tabParams = browsComponent.getTabParams(params);
            HrmCommonTabType subordinateType = HrmCommonTabType.directSubordinate;
            if (tabParams != null) {
                String defaultSubordinate = (String) tabParams.get("defaultSubordinate");
                if (StringUtils.isNotBlank(defaultSubordinate)) {
                    // valueOf throws IllegalArgumentException for a name that is not an
                    // HrmCommonTabType constant; getBrowserData logs it and returns its empty map.
                    subordinateType = HrmCommonTabType.valueOf(defaultSubordinate);
                }
            }
            subSelected = subordinateType.name();
        }
        // From here on params "cmd" holds the concrete sub-type rather than "subordinate".
        params.put("cmd", subSelected);

        Map<String, Object> map = this.loadOthersUsers(params, subSelected);
        boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));
        if (asyncLoadCount) {
            return map;
        }
        return map;
    }

    /**
     * 获取已选数据(分组)
     *
     * @param params
     * @return
     */
    public Map<String, Object> getDestDataWithGroup(Map<String, Object> params) {
        // Accepts a mix of employee ids and group entries in params "selectIdsWithGroup" and
        // returns them in the same order: employees as formatted rows, groups as maps holding
        // their own selected employees as childrenData.
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        Long employeeId = currentUser.getEmployeeId();
        Object idsWithGroupObj = params.get("selectIdsWithGroup");
        List<Object> dataList = new ArrayList<>();
        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(tenantKey, HrmBrowserTypeEnums.RESOURCE);
        // Built up front with the empty data list and the template so that the early returns still
        // carry the template.
        Map<String, Object> result = ImmutableMapUtil.of(WeaBrowserConstant.BROWSER_RESULT_DATA, dataList, WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,
                HrmCommonBrowserUtil.initResourceTemplate(browsComponent.getDataKeysSuitOuter(enableFields)));
        if (!(idsWithGroupObj instanceof List)) {
            return result;
        }
        List<Object> idsWithGroupList = (List) idsWithGroupObj;
        // 同时包含分组数据和人员id：人员id转为Long，分组数据转为HrmResourceBrowserIdWithGroupDto
        List<Object> formatIdsWithGroupList = idsWithGroupList.stream().map((paramTmp) -> {
            // String entries that parse become Long ids, other entries become a group DTO through
            // getInstanceFromMapIfValid, and unparsable strings become null; nulls are dropped.
            // For example ["12", "x", a group map] gives [12, group DTO].
            if (paramTmp instanceof String) {
                String paramStr = (String) paramTmp;
                if (HrmResourceBrowserIdWithGroupDto.isParsableLong(paramStr)) {
                    return Long.parseLong(paramStr);
                }
            } else {
                return HrmResourceBrowserIdWithGroupDto.getInstanceFromMapIfValid(paramTmp);
            }
            return null;
        }).filter(Objects::nonNull).collect(Collectors.toList());
        if (CollectionUtil.isEmpty(formatIdsWithGroupList)) {
            return result;
        }
        // Ids from direct entries and from every group's empIds are pooled in one set, so each
        // employee is loaded and formatted once.
        Set<Long> empIdSet = new HashSet<>();
        List<HrmResourceBrowserIdWithGroupDto> withGroupDtoList = new ArrayList<>();
        formatIdsWithGroupList.forEach((gTmp) -> {
            if (gTmp instanceof Long) {
                empIdSet.add((Long) gTmp);
            } else if (gTmp instanceof HrmResourceBrowserIdWithGroupDto) {
                HrmResourceBrowserIdWithGroupDto withGroupDto = (HrmResourceBrowserIdWithGroupDto) gTmp;
                withGroupDtoList.add(withGroupDto);
                if (CollectionUtil.isNotEmpty(withGroupDto.getEmpIds())) {
                    empIdSet.addAll(withGroupDto.getEmpIds());
                }
            }
        });
        // Same tenant-grouped formatting as getMultBrowserDestData, without reordering; request
        // order is restored when the output is assembled.
        List<BrowserData> formattedEmpDataList = new ArrayList<>(empIdSet.size());
        if (CollectionUtil.isNotEmpty(empIdSet)) {
            List<SimpleEmployee> employeeList = hrmEmployeeBrowserUtil.loadEmpListForBrowserByIdList(null, new ArrayList<>(empIdSet), false);
            if (CollectionUtils.isNotEmpty(employeeList)) {
                employeeList.forEach(emp -> {
                    emp.setTenantKey(emp.getTenantKey().toLowerCase());
                });
                int langId = I18nLanguageUtil.getLangId(currentUser.getId());
                HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto()
                        .setFromEmail(Util.null2String(params.get("fromEmail"))).setBrowserFieldList(enableFields);
                Map<String, List<SimpleEmployee>> tenantKeyEmpListMap = employeeList.stream()
                        .collect(Collectors.groupingBy(SimpleEmployee::getTenantKey));
                tenantKeyEmpListMap.forEach((tenantKeyTmp, empListTmp) -> {
                    List<BrowserData> browserDataList;
                    if (tenantKey.equalsIgnoreCase(tenantKeyTmp)) {
                        browserDataList = hrmEmployeeBrowserUtil
                                .loadBrowserDataList(langId, tenantKeyTmp, currentUser, empListTmp, buildDataDto);
                    } else {
                        browserDataList = hrmEmployeeBrowserUtil.buildOuterBrowserDataList(langId, tenantKeyTmp, currentUser,
                                empListTmp, buildDataDto);
                    }
                    if (CollectionUtils.isNotEmpty(browserDataList)) {
                        formattedEmpDataList.addAll(browserDataList);
                    }
                });
            }
        }
        Map<String, List<BrowserDataDto>> typeBrowserDataDtoList = new HashMap<>();
        // Group entries are formatted once per type; only department, subcompany and channel are
        // recognised, and entries of any other type get no row.
        if (CollectionUtil.isNotEmpty(withGroupDtoList)) {
            Map<String, List<HrmResourceBrowserIdWithGroupDto>> typeDtoList = withGroupDtoList.stream()
                    .collect(Collectors.groupingBy(HrmResourceBrowserIdWithGroupDto::getType));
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
                // Holds the group ids of the current type, all formatted in one call.
                List<Long> deptIdList = dtoList.stream().map(HrmResourceBrowserIdWithGroupDto::getId).collect(Collectors.toList());
                List<BrowserDataDto> dataDtoList = HrmBrowserDataFormat
                        .format(tenantKey, employeeId, typeEnums, deptIdList, new HrmBrowserFormatParam());
                typeBrowserDataDtoList.put(type, dataDtoList);
            });
        }
        // Assembles the output in request order; an employee id with no formatted row is skipped,
        // and an id listed twice appears twice.
        formatIdsWithGroupList.forEach((paramTmp) -> {
            if (paramTmp instanceof Long) {
                String idStr = String.valueOf(paramTmp);
                formattedEmpDataList.stream().filter((empData) -> {
                    return idStr.equals(empData.getId());
                }).findFirst().ifPresent(dataList::add);
            } else if (paramTmp instanceof HrmResourceBrowserIdWithGroupDto) {
                HrmResourceBrowserIdWithGroupDto withGroupDto = (HrmResourceBrowserIdWithGroupDto) paramTmp;
                // A group whose type was not formatted, or whose formatting came back empty, is
                // skipped.
                List<BrowserDataDto> browserDataDtoList = typeBrowserDataDtoList.get(withGroupDto.getType());
                if (CollectionUtil.isEmpty(browserDataDtoList)) {
                    return;
                }
                String idStr = withGroupDto.getId().toString();
                browserDataDtoList.stream().filter((dataDto) -> {
                    return idStr.equals(dataDto.getId());
                }).findFirst().ifPresent((dataDto) -> {
                    // The group row carries id, type, leftAllLevel taken from containSub, content
                    // and icon.
                    Map<String, Object> dataMap = ImmutableMapUtil
                            .of("id", dataDto.getId(), "type", withGroupDto.getType(),
                                    "leftAllLevel", withGroupDto.getContainSub());
                    dataMap.put("content", dataDto.getName());
                    dataMap.put("icon", dataDto.getIcon());

                    // childrenData follows the order of the formatted employee rows, not the
                    // group's empIds order, and is empty when the group lists no employees.
                    List<BrowserData> empDataList = Collections.emptyList();
                    if (CollectionUtil.isNotEmpty(withGroupDto.getEmpIds())) {
                        List<String> empIdStrList = withGroupDto.getEmpIds().stream()
                                .map(String::valueOf).collect(Collectors.toList());
                        empDataList = formattedEmpDataList.stream().filter((empData) -> {
                            return empIdStrList.contains(empData.getId());
                        }).collect(Collectors.toList());
                    }
                    dataMap.put("childrenData", empDataList);
                    dataList.add(dataMap);
                });
            }
        });
        return result;
    }

    /**
     * Builds the dialog-level bean: strict checking, title, icon, colour and an 800 width, plus
     * empty-tab props that also check strictly; tabs are added only when tabsParam has entries.
     */
    private BuildPcPropsResult buildPcProps(Map<String, Object> params, BuildPcPropsParam buildParam) {
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
        weaBrowserBaseBean.setShowCheckStrictly(true);
        Map<String, Object> browserDialogProps = new HashMap<>();
        browserDialogProps.put("title", SystemEnv.getHtmlLabelName(63156, "选择人员"));
        browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
        browserDialogProps.put("iconBgcolor", "#4ba9f2");
        browserDialogProps.put("width", 800);
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);
        WeaBrowserBaseBean emptyTab = new WeaBrowserBaseBean();
        emptyTab.setShowCheckStrictly(true);
        weaBrowserBaseBean.setEmptyTabProps(emptyTab);
        List<LinkedHashMap<String, Object>> tabsParam = (List<LinkedHashMap<String, Object>>) params.get("tabsParam");
        if (CollectionUtils.isEmpty(tabsParam)) {
            return new BuildPcPropsResult().setWeaBrowserBaseBean(weaBrowserBaseBean);
        }
        this.buildTab(tabsParam, weaBrowserBaseBean, tenantKey, employeeId);
        return new BuildPcPropsResult().setWeaBrowserBaseBean(weaBrowserBaseBean);
    }

    /**
     * Turns each tabsParam entry into a tab whose data request carries cmd set to the tab's
     * HrmEmployeeTabSet name, the same value getBrowserData dispatches on.
     */
    private WeaBrowserBaseBean buildTab(List<LinkedHashMap<String, Object>> showTabDtoList,
                                        WeaBrowserBaseBean browserBaseBean, String tenantKey, Long employeeId) {
        List<WeaBrowserTabBean> tabs = new ArrayList<>();
        // The default placeholder is loaded once and reused by every list tab except external.
        String placeHolder = employeePropsUtil.loadQuickSearchPlaceHolder(tenantKey, employeeId);
        for (LinkedHashMap<String, Object> tabDto : showTabDtoList) {
            String fromSourceStr = (String) tabDto.get("fromSource");
            String id = (String) tabDto.get("id");
            HrmEmployeeTabSet fromSource = HrmEmployeeTabSet.getByName(fromSourceStr);
            // Entries with an unknown fromSource are skipped, so buildDefaultProps only ever sees
            // a known tab.
            if (fromSource == null) {
                continue;
            }
            // The enum's content is the default title; a non-blank showName replaces it.
            WeaBrowserTabBeanWapper browserTabBean = new WeaBrowserTabBeanWapper(id, fromSource.content);
            browserTabBean.setCustom(false);
            browserTabBean.setDefaultShow(true);
            browserTabBean.setHide(false);
            WeaBrowserBaseBean browserProps = new WeaBrowserBaseBean();
            browserTabBean.setBrowserProps(browserProps);
            String showName = (String) tabDto.get("showName");
            if (StringUtils.isNotBlank(showName)) {
                browserTabBean.setContent(showName);
            }
            Map<String, Object> dataParams = new HashMap<>();
            dataParams.put("cmd", fromSource.name());
            browserProps.setDataParams(dataParams);
            browserProps.setShowCheckStrictly(true);
            browserProps.setHasAdvanceSearch(false);
            // The organisation tab gets an associative quick-search picker of hrm resources, with
            // part-time identities hidden, instead of the plain search box the list tabs use.
            if (fromSource == HrmEmployeeTabSet.organization) {
                Map<String, Object> searchMap = Maps.newHashMap();
                searchMap.put("module", "hrm");
                searchMap.put("type", "resource");
                Map<String, Object> propParams = new HashMap<>();
                propParams.put("showPartTime", false);
                searchMap.put("propParams", propParams);
                Map<String, Object> advancedMap = Maps.newHashMap();
                advancedMap.put("placeholder", SystemEnv.getHtmlLabelName(286788,
                        "点击可切换查看其他人员组织"));
                searchMap.put("browserAssociativeProps", advancedMap);
                browserProps.setQuickSearchBrowser(searchMap);
            } else {
                String defaultPlaceHolder = placeHolder;
                // The external tab's placeholder is built from username, email, mobile and
                // telephone instead of the default fields.
                if (fromSource == HrmEmployeeTabSet.external) {
                    // 外部人员的快速搜索框文案包含用户名、邮箱、手机、办公电话
                    defaultPlaceHolder = employeePropsUtil.loadQuickSearchPlaceHolder(tenantKey, employeeId,
                            Arrays.asList("username", "email", "mobile", "telephone"));
                }
                // List tabs get associative quick search on "username" with the quick-search
                // settings disabled and needRange set in the advanced panel.
                Map<String, Object> browserSearchAdvancedProp = new HashMap<>(16);
                browserSearchAdvancedProp.put("enableAssociativeSearch", true);
                browserSearchAdvancedProp.put("disableQuickSearchSetting", true);
                browserSearchAdvancedProp.put("quickSearchPlaceHolder", defaultPlaceHolder);
                browserProps.setBrowserSearchAdvancedProps(browserSearchAdvancedProp);

                Map<String, Object> browserSearchAdvancedPanelProp = new HashMap<>(16);
                browserSearchAdvancedPanelProp.put("needRange", true);
                browserProps.setBrowserSearchAdvancedPanelProps(browserSearchAdvancedPanelProp);
                browserProps.setDisableQuickSearchSetting(true);
                browserProps.setQuickSearchPlaceHolder(defaultPlaceHolder);
                browserProps.setHasAdvanceSearch(false);
                browserProps.setQuickSearchName("username");
            }
            //状态按钮
            List<Object> statusBtnList = buildStatusBtnList((List<String>) tabDto.get("filtConditions"));
            browserProps.setStatusButtons(statusBtnList);
            //额外的props
            this.buildDefaultProps(browserProps, tabDto);
            tabs.add(browserTabBean);
        }
        // Replaces any tab list already set on the bean with the tabs built here.
        browserBaseBean.setTabs(tabs);
        return browserBaseBean;
    }

    /**
     * Translates a tab's config into list and tree props; each tree or list prop is merged into
     * the map already present instead of replacing it. fromSource is non-null here because
     * buildTab skips unknown tabs first.
     */
    private WeaBrowserBaseBean buildDefaultProps(WeaBrowserBaseBean browserProps, LinkedHashMap<String, Object> tabDto) {
        Object pageSize = tabDto.get("pageSize");
        Boolean nodeCount = (Boolean) tabDto.get("nodeCount");
        Boolean nodeSelect = (Boolean) tabDto.get("nodeSelect");
        String defaultRank = (String) tabDto.get("defaultRank");
        String fromSourceStr = (String) tabDto.get("fromSource");
        HrmEmployeeTabSet fromSource = HrmEmployeeTabSet.getByName(fromSourceStr);
        // pageSize applies only when its text form is numeric. The organization tab paginates its
        // tree; every other tab paginates its list.
        if (pageSize != null && StringUtils.isNumeric(pageSize.toString())) {
            // For example pageSize "20" on the organisation tab turns on tree pagination with
            // pageSize 20; "20a" fails the numeric check and sets nothing.
            if (HrmEmployeeTabSet.organization.name().equals(fromSource.name())) {
                browserProps.setEnableTreePagination(true);
                Map<String, Object> browserTreeProps = (Map<String, Object>) browserProps.getBrowserTreeProps();
                if (browserTreeProps == null) {
                    browserTreeProps = Maps.newHashMap();
                }
                // Stored as a Long in both the tree and the list branch.
                browserTreeProps.put("pageSize", Long.parseLong(pageSize.toString()));
                browserProps.setBrowserTreeProps(browserTreeProps);
            } else {
                Map<String, Object> browserListProps = (Map<String, Object>) browserProps.getBrowserListProps();
                if (browserListProps == null) {
                    browserListProps = Maps.newHashMap();
                }
                browserListProps.put("pageSize", Long.parseLong(pageSize.toString()));
                browserProps.setBrowserListProps(browserListProps);
            }
        }
        // countNum is the key buildEmployeeTree fills on each node when the tab's nodeCount is
        // true.
        if (nodeCount != null && nodeCount) {
            Map<String, Object> browserTreeProps = (Map<String, Object>) browserProps.getBrowserTreeProps();
            if (browserTreeProps == null) {
                browserTreeProps = Maps.newHashMap();
            }
            browserTreeProps.put("countDataIndex", "countNum");
            browserProps.setBrowserTreeProps(browserTreeProps);
        }
        // defaultRank is the same value loadTeams reads as the expansion depth; it must be an
        // integer string here.
        if (StringUtils.isNotBlank(defaultRank)) {
            Map<String, Object> browserTreeProps = (Map<String, Object>) browserProps.getBrowserTreeProps();
            if (browserTreeProps == null) {
                browserTreeProps = Maps.newHashMap();
            }
            browserTreeProps.put("defaultExpandedLevel", Integer.valueOf(defaultRank));
            browserProps.setBrowserTreeProps(browserTreeProps);
        }
        // Exactly one selection mode applies: without a true nodeSelect single-row select is
        // enabled, with it the list shows a check column.
        if (nodeSelect == null || !nodeSelect) {
            browserProps.setEnableSingleRowSelect(true);
        }
        if (nodeSelect != null && nodeSelect) {
            Map<String, Object> browserListProps = (Map<String, Object>) browserProps.getBrowserListProps();
            if (browserListProps == null) {
                browserListProps = Maps.newHashMap();
            }
            browserListProps.put("showCheck", true);
            browserProps.setBrowserListProps(browserListProps);
        }
        return browserProps;

    }

    /**
     * Makes one toggle button per recognised condition, in list order, each off by default with
     * affectLeft set; unrecognised conditions are ignored and a repeated condition yields a
     * repeated button. The keys containsPartTimeEmployee, containsDls, containsNoneAccount and
     * containUnavailable are the params flags checkSelectCondition and buildEmployeeTree read
     * back.
     */
    private List<Object> buildStatusBtnList(List<String> filtConditions) {
        List<Object> statusBtnList = Lists.newArrayList();
        if (CollectionUtils.isEmpty(filtConditions)) {
            return statusBtnList;
        }
        for (String condition : filtConditions) {
            switch (condition) {
                case "containPartTime":
                    HrmIntegrationStatusButtonData statusButton = new HrmIntegrationStatusButtonData();
                    statusButton.setKey("containsPartTimeEmployee");
                    statusButton.setDefaultStatus(Boolean.FALSE);
                    statusButton.setTitle(Lists.newArrayList(SystemEnv.getHtmlLabelName(228479, "隐藏兼职身份"), SystemEnv.getHtmlLabelName(228478, "显示兼职身份")));
                    statusButton.setIcon(Lists.newArrayList("Icon-Show-part-time", "Icon-Do-not-show-part-time-jobs"));
                    statusButton.setAffectLeft(true);
                    statusBtnList.add(statusButton);
                    break;
                case "containDls":
                    // The dls button is offered only to tenants whose lowercased key is in
                    // HrmDlsUtil.dlsTenantKeyList.
                    if (!HrmDlsUtil.dlsTenantKeyList.contains(HrmContextUtil.getCurrentTenantKey().toLowerCase())) {
                        break;
                    }
                    HrmIntegrationStatusButtonData statusButton4 = new HrmIntegrationStatusButtonData();
                    statusButton4.setKey("containsDls");
                    statusButton4.setDefaultStatus(Boolean.FALSE);
                    statusButton4.setTitle(Lists.newArrayList(SystemEnv.getHtmlLabelName(227851, "隐藏代理商"), SystemEnv.getHtmlLabelName(227850, "显示代理商")));
                    statusButton4.setIcon(Lists.newArrayList("Icon-Show-part-time", "Icon-Do-not-show-part-time-jobs"));
                    statusButton4.setAffectLeft(true);
                    statusBtnList.add(statusButton4);
                    break;
                case "containNoAccount":
                    HrmIntegrationStatusButtonData statusButton2 = new HrmIntegrationStatusButtonData();
                    statusButton2.setKey("containsNoneAccount");
                    statusButton2.setDefaultStatus(Boolean.FALSE);
                    statusButton2.setTitle(Lists.newArrayList(SystemEnv.getHtmlLabelName(241423, "隐藏无账号人员"), SystemEnv.getHtmlLabelName(251470, "显示在职无账号人员")));
                    statusButton2.setIcon(Lists.newArrayList("Icon-Show-part-time", "Icon-Do-not-show-part-time-jobs"));
                    statusButton2.setAffectLeft(true);
                    statusBtnList.add(statusButton2);
                    break;
                case "containUnavailable":
                    DimissionAuthReqDto reqDto = new DimissionAuthReqDto();
                    reqDto.setTenantKey(HrmContextUtil.getCurrentTenantKey());
                    reqDto.setCurrentEmployeeId(HrmContextUtil.getCurrentEmployeeId());
                    // The dimission service is consulted each time a tab lists containUnavailable,
                    // and the button appears only with either view right.
                    DimissionAuthResDto dimissionAuthResDto = hrmComConfigurationDimissionService.getDimissionAuth(reqDto);
                    boolean dimissionView = dimissionAuthResDto.isDimissionView();
                    boolean isManagerDimissionView = dimissionAuthResDto.isManagerDimissionView();
                    // 有离职查看权限时才显示该按钮
                    if (dimissionView || isManagerDimissionView) {
                        HrmIntegrationStatusButtonData statusButton3 = new HrmIntegrationStatusButtonData();
                        statusButton3.setKey("containUnavailable");
                        statusButton3.setDefaultStatus(Boolean.FALSE);
                        statusButton3.setTitle(Lists.newArrayList(SystemEnv.getHtmlLabelName(255382, "隐藏非在职人员"), SystemEnv.getHtmlLabelName(255689, "显示非在职人员")));
                        statusButton3.setIcon(Lists.newArrayList("Icon-Show-part-time", "Icon-Do-not-show-part-time-jobs"));
                        statusButton3.setAffectLeft(true);
                        statusBtnList.add(statusButton3);
                    }
                    break;
            }
        }
        return statusBtnList;
    }

}
