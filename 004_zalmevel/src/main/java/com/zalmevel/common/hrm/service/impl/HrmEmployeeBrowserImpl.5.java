package com.zalmevel.common.hrm.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.hrm.cache.HrmBrShowCfgCache;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.dto.browser.HrmBrShowCfgCacheDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserBuildDataDto;
import com.zalmevel.common.hrm.dto.browser.HrmCommonTabType;
import com.zalmevel.common.hrm.dto.browser.ext.HrmCommonContent;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserFriendParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserRecentParam;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrShowCfgChannelEmpOrder;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrShowCfgEmpOrder;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrShowCfgSub;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrowserSortDirection;
import com.zalmevel.common.hrm.dto.enums.browser.resource.HrmBrowserResourceSortType;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonResourceBrowserNewService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserFieldService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.common.hrm.util.browser.resource.HrmBrowserEmployeeSortUtil;
import com.zalmevel.common.hrm.util.external.HrmExternalUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Registered as the browser service for type "resource". It covers the frequent, recent and
 * subordinate employee lists.
 */
@Component
@WeaBrowserTypeLink(type = "resource")
public class HrmEmployeeBrowserImpl extends AbstractWeaBrowserBaseService {

    @Autowired
    private HrmCommonResourceBrowserNewService hrmCommonResourceBrowserNewService;

    @Autowired
    private HrmBrowserFieldService hrmBrowserFieldService;

    @Autowired
    @Lazy
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    @Autowired
    private HrmEmployeeBrowserUtil hrmEmployeeBrowserUtil;

    @Autowired
    private HrmBrowserEmployeeSortUtil hrmBrowserEmployeeSortUtil;

    @Autowired
    private HrmCommonCompanyVirtualPlusService hrmCommonCompanyVirtualPlusService;

    @Autowired
    private HrmBrShowCfgCache hrmBrShowCfgCache;

    /**
     * 加载常用
     *
     * @param params
     * @return
     */
    private Map<String, Object> loadFriend(Map<String, Object> params) {
        HrmQueryParam queryParam = loadParams(params);
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        String tenantKey = queryParam.getTenantKey();

        boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));

        Page<SimpleEmployee> page;
        if (isSelectAll) {
            // With "select all", every matching row is fetched as one page of Integer.MAX_VALUE
            // rows and the count query is skipped, so page.getTotal() stays 0 on this path.
            page = new Page<>(1, Integer.MAX_VALUE);
            page.setSearchCount(false);
        } else {
            // A total is requested only for paged loads. loadFriend writes page.getTotal() into
            // the result itself rather than going through dualResult.
            params.put("getTotal", "1");
            page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        }

        HrmResourceBrowserFriendParam friendParam = new HrmResourceBrowserFriendParam();
        hrmCommonResourceBrowserNewService.friendQuery(tenantKey, currentUser, queryParam, friendParam, page);

        boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));
        if (asyncLoadCount) {
            // The count-only request returns before any field lookup or row building. With
            // select-all the count stays 0.
            return ImmutableMapUtil.of("count", page.getTotal());
        }

        // 查询出来可正常使用的字段
        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(tenantKey,
            HrmBrowserTypeEnums.RESOURCE);
        // The language comes from the current user's id and is shared by local and outer row
        // building.
        final int langId = I18nLanguageUtil.getLangId(currentUser.getId());
        HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")))
                .setBrowserFieldList(enableFields);


        List<String> extendList = (List<String>) params.get("extendList");
        if (CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) {
            buildDataDto.setNeedDepartmentOutKey(true);
        }

        // 按租户key 分组，后续分别构建数据
        page.getRecords().forEach(emp -> emp.setTenantKey(emp.getTenantKey().toLowerCase()));
        Map<String, List<SimpleEmployee>> tkEmpMap = page.getRecords().stream()
            .collect(Collectors.groupingBy(SimpleEmployee::getTenantKey));
        // The size is preset to the page's row count, since each record yields at most one built
        // row per group.
        List<BrowserData> allDataList = new ArrayList<>(page.getRecords().size());
        tkEmpMap.forEach((tKTmp, empList) -> {
            // Rows of the current tenant are built as local members. Every other tenant group goes
            // through the outer-member builder, using that group's own key.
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
        HrmQueryParam queryParam = loadParams(params);
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        String tenantKey = queryParam.getTenantKey();

        boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));

        // 最近使用固定只显示10条
        Page<SimpleEmployee> page = new Page<>(1, 10);
        if (isSelectAll) {
            page.setSearchCount(false);
        }

        HrmResourceBrowserRecentParam recentParam = new HrmResourceBrowserRecentParam();

        // 当前用户为外部人员时，追加外部人员的权限条件
        if (HrmExternalUtil.isExternal(currentUser)) {
            // For an external current user, an extra condition is appended, built on table alias
            // "E" and column "id". The recent query must use that alias for it to apply.
            String externalSql = HrmExternalUtil.buildRightSqlwhere(EmployeeType.external, "E", "id");
            queryParam.getCustomSqlList().add(externalSql);
        }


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
        // The count is forced to 0 unless the request carries getTotal=1, and loadRecent never
        // sets getTotal itself.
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
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        HrmQueryParam queryParam = new HrmQueryParam();
        queryParam.setParams(params);
        queryParam.setCurrentUser(currentUser);
        queryParam.setTenantKey(currentTenantKey);
        queryParam.setContainsPartTimeEmployee(Boolean.parseBoolean(Util.null2String(params.get("containsPartTimeEmployee"))));
        // 处理keywords
        String keyword = Objects.toString(params.get("keywords"), "");
        if (StringUtils.isBlank(keyword) && params.containsKey("quickSearchDatas")) {
            Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
            keyword = Objects.toString(quickSearchDatas.get("username"), "");
            if (StringUtils.isBlank(keyword)) {
                keyword = Objects.toString(quickSearchDatas.get("keywords"), "");
            }
        }
        queryParam.setKeywords(keyword);
        buildDefaultParam(params, queryParam);

        // 拼音索引
        queryParam.setPinyinIndex(Objects.toString(params.get("indexKey"), ""));

        String cmd = Objects.toString(params.get("cmd"), "");

        // Sorting is set only for commands that needBuildSort accepts. An explicit sortKey beats
        // the show config. An unknown or missing sortType means ascending.
        if (hrmBrowserEmployeeSortUtil.needBuildSort(cmd)) {
            // 前端指定的排序
            HrmBrowserResourceSortType sortType = HrmBrowserResourceSortType.getByName(Objects.toString(params.get("sortKey"), ""));

            if (sortType != null) {
                HrmBrowserSortDirection sortDirection = Optional.ofNullable(HrmBrowserSortDirection.getByName(Objects.toString(params.get("sortType"), "")))
                        .orElse(HrmBrowserSortDirection.asc);
                queryParam.setResourceSortType(sortType);
                queryParam.setSortDirection(sortDirection);

            } else {
                // 这里是默认排序
                HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, currentTenantKey, currentUser.getEmployeeId());
                // For "recently" the sort type stays unset even though the show config was already
                // fetched.
                if ("recently".equals(cmd)) {
                    // 最近使用不处理排序
                } else if ("channel".equals(cmd)) {
                    if (HrmBrShowCfgChannelEmpOrder.NAME.name().equals(showCfg.getChannelEmpOrder())) {
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.username);
                    } else if (HrmBrShowCfgChannelEmpOrder.DEPARTMENT.name().equals(showCfg.getChannelEmpOrder())) {
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.department);
                    } else if (HrmBrShowCfgChannelEmpOrder.POSITION.name().equals(showCfg.getChannelEmpOrder())) {
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.position);
                    } else if (HrmBrShowCfgChannelEmpOrder.CHANNEL_ORDER.name().equals(showCfg.getChannelEmpOrder())) {
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.channel);
                    } else {
                        // Any channel order the config does not name, including null, falls back
                        // to contact order.
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.contact);
                    }

                } else {
                    // 部门、通用
                    if (HrmBrShowCfgEmpOrder.NAME.name().equals(showCfg.getEmpOrder())) {
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.username);
                    } else if (HrmBrShowCfgEmpOrder.DEPARTMENT.name().equals(showCfg.getEmpOrder())) {
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.department);
                    } else if (HrmBrShowCfgEmpOrder.POSITION.name().equals(showCfg.getEmpOrder())) {
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.position);
                    } else {
                        // Any unrecognised employee order falls back to defaultSort.
                        queryParam.setResourceSortType(HrmBrowserResourceSortType.defaultSort);
                    }
                }
            }
        }

        // 组织
        String targetId = Objects.toString(params.get("targetId"), "");
        if (NumberUtils.isCreatable(targetId)) {
            queryParam.setOrgId(Long.parseLong(targetId));
        }

        // 分页处理
        String current = Objects.toString(params.get("current"), "");
        String pageSize = Objects.toString(params.get("pageSize"), "");
        // Missing or non-numeric paging values default to page 1 and 20 rows.
        queryParam.setPageNo(NumberUtils.isCreatable(current) ? Integer.parseInt(current) : 1);
        queryParam.setPageSize(NumberUtils.isCreatable(pageSize) ? Integer.parseInt(pageSize) : 20);

        // Without a companyId, virtual id 1 is used.
        Long companyId = Util.getLongValue(params.get("companyId"), 1L);
        queryParam.setVirtualId(companyId);

        // 我的下属。不是真正查询，仅仅是使用获取人员的逻辑
        String showTabs = Util.null2String(params.get("showTabs"));
        // showTabs is parsed as a JSON array. Only the "mySubordinate" entry matters here.
        if (showTabs.length() > 0) {
            JSONArray jsonArray = JSON.parseArray(Util.null2String(params.get("showTabs")));
            if (jsonArray.contains("mySubordinate")) {
                List<SimpleEmployee> allSubordinates = hrmCommonEmployeeService.getAllSubordinates(currentUser.getEmployeeId(), currentTenantKey);
                if (CollectionUtils.isNotEmpty(allSubordinates)) {
                    // Subordinate ids are written into params as rangeIds before setFilterId
                    // receives params. With no subordinates, any rangeIds sent by the caller is
                    // left as it was.
                    params.put("rangeIds", allSubordinates.stream().map(SimpleEmployee::getId).collect(Collectors.toList()));
                }
            }
        }

        // 处理过滤id
        setFilterId(params, queryParam, null);

        // 左侧树选中的组织
        String leftTreeSelectedId = Objects.toString(params.get("leftTreeSelectedId"), "");
        // The left-tree selection is applied after targetId, so when both are numeric the
        // left-tree organisation wins.
        if (NumberUtils.isCreatable(leftTreeSelectedId)) {
            queryParam.setOrgId(Long.parseLong(leftTreeSelectedId));
        }

        return queryParam;
    }

    // 构建基础查询条件
    private static void buildDefaultParam(Map<String, Object> params, HrmQueryParam queryParam) {
        buildUnavailableParam(params, queryParam);
        // The unavailable flags are applied first. None-account rows are added on "true" (any
        // case) or on exactly "1".
        if ("true".equalsIgnoreCase(Objects.toString(params.get("containsNoneAccount"), ""))
                || "1".equals(Objects.toString(params.get("defaultContainNoneAccount"), ""))){
            queryParam.setContainsNoneAccount(true);
        }
    }

    // 构建不可用（失效）参数
    private static void buildUnavailableParam(Map<String, Object> params, HrmQueryParam queryParam) {
        // Any one of these three flags turns on both containUnavailable and defaultUnavailable
        // together. The "true" values ignore case, and the "1" value must match exactly.
        if ("true".equalsIgnoreCase(Objects.toString(params.get("showNoAccount"), ""))
                || "1".equals(Objects.toString(params.get("defaultContainUnavailable"), ""))
                || "true".equalsIgnoreCase(Objects.toString(params.get("defaultAccount"), ""))) {
            queryParam.setContainUnavailable(true);
            queryParam.setDefaultUnavailable(true);
        }
    }

    private boolean isVirtualCompanyId(Map<String, Object> params) {
        // Only a Boolean TRUE value counts. The string "true" does not hide virtual organisations.
        return Boolean.TRUE.equals(params.get("hideVirtual"));
    }

    private boolean isNeedVirtualTab(Map<String, Object> params) {
        String cmd = Util.null2String(params.get("cmd"));
        if (isVirtualCompanyId(params)) {
            return false;
        }
        // The virtual tab is left out when hideVirtual is set, for recently/channel/myfollow, and
        // for numeric commands.
        return !Arrays.asList("recently", "channel", "myfollow").contains(cmd) && !NumberUtils.isCreatable(cmd);
    }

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
        HashMap<String, Object> map = new HashMap<>();

        // With isSplitCount the result carries no count key at all.
        if (!isSplitCount) {
            if (page != null) {
                map.put("count", page.getTotal());
            } else {
                map.put("count", 0);
            }

            if (!Util.null2String(params.get("getTotal")).equals("1")) {
                map.put("count", 0);
            }
        }

        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, datatype);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        // The virtual organisation list is added only on mobile and only when the tab applies. It
        // is omitted when the list is empty.
        if (checkCurrentIsMobile(params) && isNeedVirtualTab(params)) {
            String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
            List<Map<String, String>> virtualOrgList = hrmCommonCompanyVirtualPlusService.viewVirtualList(currentTenantKey, false);
            if (CollectionUtils.isNotEmpty(virtualOrgList)) {
                map.put("virtualOrg", virtualOrgList);
            }
        }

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


        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, tenantKey, employeeId);

        // default 指我的下级默认需要选中的选项。
        // 默认选中直接下级
        String defaultSub = HrmCommonTabType.directSubordinate.name();
        // The default tab follows the show config: INDIRECT or ALL select those tabs, and anything
        // else selects direct subordinates.
        if (HrmBrShowCfgSub.INDIRECT.name().equals(showCfg.getSub())) {
            // 间接下级
            defaultSub = HrmCommonTabType.indirectSubordinate.name();
        } else if (HrmBrShowCfgSub.ALL.name().equals(showCfg.getSub())) {
            // 所有下级
            defaultSub = HrmCommonTabType.allSubordinate.name();
        }

        // A tab chosen by the request overrides the configured default.
        if (StringUtils.isBlank(subSelected)) {
            subSelected = defaultSub;
        }

        boolean ignoreAllCfg = hrmEmployeeBrowserUtil.ignoreAllCfg(params, tenantKey);
        boolean needHandleDefaultVirtual = hrmEmployeeBrowserUtil.needHandleDefaultVirtual(params, tenantKey);

        // The default virtual organisation is looked up only when needed, otherwise it is 1. The
        // lookup result is unboxed, so it must not be null.
        Long defaultVirtual = needHandleDefaultVirtual ? hrmEmployeeBrowserUtil.getDefaultVirtual(tenantKey, employeeId, showCfg, Collections.emptyMap(), ignoreAllCfg).longValue() : 1L;
        // 默认选中虚拟组织
        if (StringUtils.isBlank(Objects.toString(params.get("companyId"), "")) && needHandleDefaultVirtual) {
            params.put("companyId", defaultVirtual);
        }

        // cmd is replaced by the chosen tab name, so the following load runs as that tab.
        params.put("cmd", subSelected);
        Map<String, Object> map = loadOthersUsers(params, subSelected);


        boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));
        // Count-only requests get the loaded map without the tab list, default tab or virtual
        // organisation data.
        if (asyncLoadCount) {
            return map;
        }


        map.put("subordinateData",
                Stream.of(HrmCommonTabType.directSubordinate, HrmCommonTabType.indirectSubordinate, HrmCommonTabType.allSubordinate)
                        .map(h -> HrmCommonContent.build(h.name(), SystemEnv.getHtmlLabelName(h.getLabel().getLabel(), h.getLabel().getDefname()))).collect(Collectors.toList()));
        map.put("defaultSubordinateData", defaultSub);


        // Virtual organisations are skipped when only virtual data is requested or hideVirtual is
        // set.
        if (!HrmCommonUtil.isOnlyVirtual(params) && !isVirtualCompanyId(params)) {
            loadVirtualOrg(tenantKey, map);
        }

        if (needHandleDefaultVirtual) {
            // The default virtual organisation is sent as a string, and only when it was resolved
            // above.
            map.put("defaultVirtualOrg", String.valueOf(defaultVirtual));
        }

        map.put("canSelectAll", true);
        return map;
    }
}
