/*
 * Serves the position picker when positions are grouped by organization. init describes the
 * dialog: a left org tree on desktop, or org and list tabs on mobile. getBrowserLeftData returns
 * one level of the department tree. getBrowserData, the mobile methods and browserAutoComplete
 * return positions, and the mobile tree also returns departments. Each query collects SQL
 * fragments into a list that the department or position service receives;
 * handleOrgTreeAddRangeFilter limits departments and handleAddRangeSql limits positions, each by
 * app detach, menu detach organizations and the user's subcompany unless loadAll is set or the
 * user is an admin. buildTemplate then adds code, department and subcompany values and a display
 * template.
 */
package com.zalmevel.common.hrm.util.browser.position;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.condition.detach.AuthDetachByMenuCondition;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.dto.enums.position.HrmPositionShowType;
import com.zalmevel.common.hrm.dto.position.HrmPositionQueryParam;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.TreeNode;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.position.HrmPositionService;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 岗位展示类型为【组织】时的岗位浏览框
 */
@Component
public class HrmPositionOrgShowUtil {
    /**
     * Supplies the tenant's position show type, the list of template fields, and whether
     * subcompanies are supported.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;
    /**
     * Runs department queries described by HrmOrgCondition, both for a tree level and for
     * detecting which nodes have children.
     */
    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    /**
     * Produces tenant app detach SQL. It is added before the admin or loadAll shortcut, so it
     * applies to every user, admins included.
     */
    @Autowired
    private AppDetachManager appDetachManager;
    /**
     * Gives the top organization id, which the org filter compares against the selected tree node.
     */
    @Autowired
    private HrmBaseCache hrmBaseCache;
    /**
     * Finds the root department for virtual id 1, used when a request carries no numeric node id.
     */
    @Autowired
    private HrmCommonDepartmentPlusService departmentPlusService;
    /**
     * Looks up cached position, department and employee rows by id for template values and
     * subcompany lookups.
     */
    @Autowired
    private ComInfoCache comInfoCache;

    /**
     * Runs the paged and recent position queries that receive the collected SQL fragments.
     */
    @Autowired
    HrmPositionService hrmPositionService;
    /**
     * Returns the organizations the user may manage under the jobtitle menu; a single -1 entry is
     * treated as no limit.
     */
    @Autowired
    private AuthDetachManager authDetachManager;

    /**
     * 岗位展示类型是否为【组织】
     * 
     * @param tenantKey
     * @return
     */
    public boolean orgShow(String tenantKey) {
        // Compares the configured value against the enum name, so a null or different config value
        // yields false.
        return HrmPositionShowType.ORG_TREE.name().equals(hrmConfigSetCache.getPositionShowType(tenantKey));
    }

    /**
     * Builds only the dialog description and runs no data query; the only parameter it reads is
     * the isMobile flag.
     */
    public WeaBrowserBaseBean init(Map<String, Object> params) {
        WeaBrowserBaseBean baseBean = new WeaBrowserBaseBean();
        // Desktop gets one dialog with a left org panel and a keyword quick search, and advanced
        // search is turned off.
        if (!isMobile(params)) {
            baseBean.setHasAdvanceSearch(false);
            baseBean.setQuickSearchName("keyword");
            baseBean.setQuickSearchPlaceHolder(
                SystemEnv.getHtmlLabelName(121084L, "请输入岗位名称/岗位编号"));

            Map<String, Object> dialogPropsMap = Maps.newHashMap();
            dialogPropsMap.put("title", SystemEnv.getHtmlLabelName(63136L, "请选择岗位"));
            dialogPropsMap.put("icon", "Icon-Organization-Center-Authority-o");
            dialogPropsMap.put("width", 800);

            baseBean.setBrowserDialogProps(dialogPropsMap);
            baseBean.setHasLeftData(true);
            baseBean.setLeftContentLabel(SystemEnv.getHtmlLabelName(91293L, "组织"));
        } else {
            // The org tab sends cmd=org and the list tab sends cmd=list; getBrowserDataForMobile
            // routes data requests by this value.
            WeaBrowserTabBean orgTab =
                new WeaBrowserTabBean("org", SystemEnv.getHtmlLabelName(91293L, "组织"));
            WeaBrowserBaseBean orgTabBaseBean = new WeaBrowserBaseBean();
            orgTab.setBrowserProps(orgTabBaseBean);
            // Tree props, check-strictly mode and the data params are passed through to the client
            // as set here.
            orgTabBaseBean.setBrowserTreeProps(ImmutableMapUtil.of("hideRoot", true));
            orgTabBaseBean.setDataParams(ImmutableMapUtil.of("cmd", "org"));
            orgTabBaseBean.setHasAdvanceSearch(false);
            orgTabBaseBean.setQuickSearchName("keyword");
            orgTabBaseBean.setShowCheckStrictly(true);
            orgTabBaseBean.setQuickSearchPlaceHolder(
                SystemEnv.getHtmlLabelName(121084L, "请输入岗位名称/岗位编号"));

            WeaBrowserTabBean listTab = new WeaBrowserTabBean("list",
                SystemEnv.getHtmlLabelName(29238L, "岗位列表"));
            WeaBrowserBaseBean listTabBaseBean = new WeaBrowserBaseBean();
            listTab.setBrowserProps(listTabBaseBean);
            listTabBaseBean.setDataParams(ImmutableMapUtil.of("cmd", "list"));
            listTabBaseBean.setHasAdvanceSearch(false);
            listTabBaseBean.setQuickSearchName("keyword");
            listTabBaseBean.setQuickSearchPlaceHolder(
                SystemEnv.getHtmlLabelName(121084L, "请输入岗位名称/岗位编号"));

            // Search is bound to the list tab, while the org tab is the one opened first.
            baseBean.setTabs(Arrays.asList(orgTab, listTab));
            baseBean.setSearchAtTab("list");
            baseBean.setDefaultTab("org");
        }
        return baseBean;
    }

    /**
     * Returns the ids from deptList that have at least one child matching the same filters. It
     * queries departments whose parent is in the id list and collects their parent values.
     * Example: for departments 10 and 20 where only rows with parent 10 come back, the result is
     * {10}. An empty id list returns an empty set without querying.
     */
    public Set<Long> findHasSubOrgMaps(String tenantKey, List<HrmDepartment> deptList, boolean containDisableDept,
        Long virtualId, List<String> sqlList) {
        List<Long> idList = HrmStreamsUtil.listToNonAndDictinct(deptList, HrmDepartment::getId);
        if (CollectionUtils.isEmpty(idList)) {
            return Sets.newHashSet();
        }
        List<HrmDepartment> allList = new ArrayList<>();
        // Ids go to the service in chunks of at most 950, so no single parent IN list is longer
        // than that; the results of all chunks are merged.
        Lists.partition(idList, 950).forEach(partIdsList -> {
            HrmOrgCondition condition =
                new HrmOrgCondition().setParentOrgIds(partIdsList).setTenantKey(tenantKey).setVirtualIdList(Arrays.asList(virtualId))
                    .setContainDisableOrg(containDisableDept).setReturnList(Arrays.asList("id,parent"));
            // The caller's range fragments are reused, so children hidden from the user do not
            // mark a node as expandable.
            if (CollectionUtil.isNotEmpty(sqlList)) {
                condition.setSqlwhereList(sqlList);
            }
            List<HrmDepartment> result =
                hrmCommonDepartmentService.queryOrgsByCondidtion(condition, HrmConditionResultType.BEAN.name());
            if (CollectionUtils.isNotEmpty(result)) {
                allList.addAll(result);
            }
        });
        // Children with a null parent are skipped; the remaining parent ids form the result set.
        return HrmStreamsUtil.filterToNonAndDictinctAndCollected(allList, department -> department.getParent() != null,
            HrmDepartment::getParent, Collectors.toSet());

    }


    /**
     * Returns one level of the desktop org tree: the children of params id, or of the root
     * department when id is missing or not numeric.
     */
    public Map<String, Object> getBrowserLeftData(Map<String, Object> params) {
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        Long employeeId = currentUser.getEmployeeId();

        String idStr = Objects.toString(params.get("id"), "");

        // The root is fetched on every call, because a top query needs it both as the parent id
        // and as the wrapping node.
        HrmDepartment rootDepartment = departmentPlusService.findTopByVirtualId(1L, tenantKey);
        Long targetId = null;
        boolean isTopQuery = false;
        if (NumberUtils.isCreatable(idStr)) {
            targetId = Long.parseLong(idStr);
        } else {
            isTopQuery = true;
            targetId = rootDepartment.getId();
        }

        List<String> sqlList = new ArrayList<>();
        // The range filter restricts the visible children and is then passed to findHasSubOrgMaps,
        // so the expand flag agrees with what the user can open.
        handleOrgTreeAddRangeFilter(params, tenantKey, currentUser, employeeId, sqlList);
        HrmOrgCondition orgCondition =
            new HrmOrgCondition().setTenantKey(tenantKey).setOrderList(
                HrmDepartmentUtil.getOrderList(Arrays.asList("datarank", "DISPORDER", "id"), tenantKey))
                .setParentOrgIds(Collections.singletonList(targetId)).setSqlwhereList(sqlList);
        List<HrmDepartment> deptList =
            hrmCommonDepartmentService.queryOrgsByCondidtion(orgCondition, HrmConditionResultType.BEAN.name());
        HashMap<String, Object> resMap = new HashMap<>();
        // The default result is an empty tree, returned as is when the level has no visible
        // departments.
        resMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA, Collections.emptyList());
        resMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
        if (CollectionUtil.isEmpty(deptList)) {
            return resMap;
        }
        // Names are translated into the user's language before the nodes are built from them.
        HrmI18nUtil.batchCovertMultiLang(deptList, I18nLanguageUtil.getLangId(employeeId), tenantKey,
            "department.name", HrmDepartment::getId, HrmDepartment::getName, HrmDepartment::setName,
            null);
        Set<Long> hasSubOrgIdSet = findHasSubOrgMaps(tenantKey, deptList, false, 1L, sqlList);
        List<TreeNode> deptTreeList = new ArrayList<>();
        List<TreeNode> subTreeList = new ArrayList<>();
        List<TreeNode> allTreeList = new ArrayList<>();
        // Departments are placed before subcompanies, and each group keeps the query order of
        // datarank, DISPORDER and id.
        deptList.forEach(dept -> {
            boolean hasSub = hasSubOrgIdSet.contains(dept.getId());
            TreeNode treeNode =
                HrmBrowserUtil.treeToTreeNodeSimple(dept, hasSub, false, Collections.emptyMap());
            if (HrmDepartmentUtil.isSubcompany(dept.getType())) {
                subTreeList.add(treeNode);
            } else {
                deptTreeList.add(treeNode);
            }
        });
        allTreeList.addAll(deptTreeList);
        allTreeList.addAll(subTreeList);
        // A top query wraps the level under the root node. Example: with no id, a root with child
        // department A and subcompany B gives [root{children:[A,B]}]. Otherwise the flat level is
        // returned.
        if (isTopQuery) {
            boolean hasSub = hasSubOrgIdSet.contains(rootDepartment.getId());
            TreeNode rootNode = HrmBrowserUtil.treeToTreeNodeSimple(rootDepartment, hasSub, false,
                Collections.emptyMap());
            rootNode.setChildren(allTreeList);
            resMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA, Collections.singletonList(rootNode));
        } else {
            resMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA, allTreeList);
        }
        return resMap;
    }

    /**
     * Appends department-level conditions on column id to sqlList. App detach SQL is added
     * whenever it is non-blank; the rest is skipped for loadAll requests and admin users.
     */
    private void handleOrgTreeAddRangeFilter(Map<String, Object> params, String tenantKey,
        SimpleEmployee currentUser, Long employeeId, List<String> sqlList) {
        String appDetachSql = appDetachManager.genDeptIncludeSql(tenantKey, employeeId, "department", "id");
        if (StringUtils.isNotBlank(appDetachSql)) {
            sqlList.add(appDetachSql);
        }
        boolean loadAll = isLoadAll(params);
        if (loadAll || currentUser.isAdmin()) {
            return;
        }
        List<String> detachAndSubcompanySqlList = new ArrayList<>();
        List<Long> detachOrgList = authDetachManager
            .getDetachOrgByMenuCode(new AuthDetachByMenuCondition().setMenuCode("jobtitle").setModuleType(ModuleType.HRM)
                .setEmployeeId(employeeId).setTenantKey(tenantKey).setCheckAllPermission(true));
        // A null result is treated like an empty list.
        if (detachOrgList == null) {
            detachOrgList = new ArrayList<>();
        }
        // 如果拆分的人员组织范围是"全部"，则不加入限制
        if (detachOrgList.size() == 1 && detachOrgList.get(0) == -1L) {
            return;
        }
        // An empty detach list becomes [-2], so the generated IN clauses are never empty.
        if (CollectionUtil.isEmpty(detachOrgList)) {
            detachOrgList = Lists.newArrayList(-2L);
        }
        // An org qualifies if it is in the detach list, or if it appears as pid in a depart_link
        // row whose cid is in that list.
        String cidInSql = HrmCommonUtil.generatePartitionSql("cid", "in", detachOrgList);
        String idInSql = HrmCommonUtil.generatePartitionSql("id", "in", detachOrgList);
        detachAndSubcompanySqlList.add(String.format("(id IN (select pid from %s a where %s) OR %s)",
            "{$publicdb}.depart_link", cidInSql, idInSql));


        // 还需要加上当前用户所属分部的范围
        Long subcompanyId = getUserSubcompanyId(employeeId);
        detachAndSubcompanySqlList.add(String.format(
            "id IN (select %s union all select cid from %s where pid = %s union all select pid from %s where cid = %s)",
            subcompanyId, "{$publicdb}.depart_link", subcompanyId,
            "{$publicdb}.depart_link", subcompanyId));

        if (CollectionUtil.isNotEmpty(detachAndSubcompanySqlList)) {
            // The two branches are joined with OR and wrapped in one pair of parentheses, so they
            // stay grouped as a single fragment in sqlList.
            sqlList.add("( " + String.join(" OR ", detachAndSubcompanySqlList) + " )");
        }
    }

    /**
     * 是否是移动端调用
     * 
     * @param params
     * @return
     */
    private boolean isMobile(Map<String, Object> params) {
        // Only the text true, in any case, counts as mobile; a missing flag means desktop.
        return "true".equalsIgnoreCase(Objects.toString(params.get("isMobile"), ""));
    }

    /**
     * Returns a page of positions for the desktop list, filtered by keyword, the selected tree
     * node, the user's range and role maintainer ids. Mobile requests are handed to
     * getBrowserDataForMobile instead.
     */
    public Map<String, Object> getBrowserData(Map<String, Object> params) {
        if (isMobile(params)) {
            return getBrowserDataForMobile(params);
        }
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        Long employeeId = currentUser.getEmployeeId();

        // The keyword is read from quickSearchDatas.keyword; a null or blank value adds no
        // condition.
        String keyword = loadQuickSearchDatas(params, "keyword");
        int langId = I18nLanguageUtil.getLangId(employeeId);

        HrmPositionQueryParam queryParam = new HrmPositionQueryParam();
        handleFilterAddKeywordCondition(tenantKey, keyword, langId, queryParam.getSqlList());
        // With leftAllLevel true, positions in departments linked under the selected node are
        // included as well.
        boolean orgContainChild =
            Objects.toString(params.get("leftAllLevel"), "").equalsIgnoreCase("true") ? true : false;
        // A missing leftTreeSelectedId gives null, and then no org condition is added.
        handleFilterAddOrgCondition(params, currentUser,
            Util.getLongValue(params.get("leftTreeSelectedId"), null), queryParam.getSqlList(), orgContainChild);
        handleAddRangeSql(params, tenantKey, currentUser, employeeId, queryParam.getSqlList());
        queryParam.setIds(HrmBrowserUtil.getRoleMaintainerLimitIds(params, "position"));

        Page<HrmPosition> page = new Page<>();
        boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));
        // Select-all reads everything on page 1 with a size of Integer.MAX_VALUE and runs no count
        // query.
        if (isSelectAll) {
            page.setCurrent(1);
            page.setSize(2147483647);
            page.setSearchCount(false);
        } else {
            // current and pageSize are concatenated into strings before parsing, with 1 and the
            // Page's default size as fallbacks.
            page.setCurrent(Util.getIntValue(params.get("current")+"", 1));
            page.setSize(Util.getIntValue(params.get("pageSize")+"", (int)page.getSize()));
        }
        Page<HrmPosition> positionPage = hrmPositionService.pageQuery(tenantKey, employeeId, page, queryParam);

        List<HrmPosition> positionList = positionPage.getRecords();

        HrmI18nUtil.batchCovertMultiLang(positionList, langId, tenantKey, "position.name",
            HrmPosition::getId, HrmPosition::getName, HrmPosition::setName, null);
        List<BrowserData> browserData = new ArrayList<>();
        for (HrmPosition positionPageRecord : positionList) {
            BrowserData data = buildPositionBrowserData(positionPageRecord);
            browserData.add(data);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        // The current page is echoed from params rather than taken from the page object.
        map.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE, Util.getIntValue(params.get("current")+"",1));
        map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, positionPage.getTotal());
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, browserData);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        // The template step also appends code, department and subcompany values to each item's
        // title.
        buildTemplate(map, browserData,true);
        return map;
    }

    /**
     * Writes configured field values onto each item and stores a template under
     * BROWSER_RESULT_TEMPLATE. When no fields are configured or the list is empty, map is returned
     * unchanged. dataKeys starts as [content] and collects each field that is used.
     */
    public Map<String, Object> buildTemplate(Map<String, Object> map, List<BrowserData> list,boolean needTemplate) {
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        List<String> fileds = hrmConfigSetCache.getPositionTemplateFileds(tenantKey);
        List<String> dataKeys = Lists.newArrayList("content");
        if (CollectionUtils.isEmpty(fileds)||CollectionUtils.isEmpty(list)) {
            return map;
        }
        // The lookup maps are shared by both buildData calls, so values found for the children can
        // also be reused for the top level.
        Map<Long, String> codeMap = Maps.newHashMap();
        Map<Long, String> depMap = Maps.newHashMap();
        Map<Long, String> subMap = Maps.newHashMap();
        // 第一个节点的子节点也需要模版处理
        if(CollectionUtils.isNotEmpty(list.get(0).getChildren())) {
            buildData(list.get(0).getChildren(), fileds, tenantKey,codeMap,depMap,subMap,needTemplate,dataKeys);
            list.get(0).getChildren().forEach(e->e.setTemplateType("default"));
        }
        buildData(list, fileds, tenantKey,codeMap,depMap,subMap,needTemplate,dataKeys);

        // With at most three data keys the col1_row2 theme is used. Example: fields [code,
        // department] give dataKeys [content, code, department]. Four or more keys are handed to
        // buildCustomFieldTemplate.
        String theme = "col1_row2";
        HashMap<String, Object> defaultMap = new HashMap<>();
        HashMap<String, Object> basemap = new HashMap<>();
        defaultMap.put("theme", theme);
        if (CollectionUtils.isEmpty(dataKeys)) {
            defaultMap.put("dataKeys", dataKeys);
            basemap.put("default", defaultMap);
        } else if (dataKeys.size() <= 3) {
            defaultMap.put("dataKeys", dataKeys);
            basemap.put("default", defaultMap);
        } else {
            basemap.put("default", HrmCommonBrowserUtil.buildCustomFieldTemplate(dataKeys));
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
        return map;
    }

    /**
     * Resolves the configured fields from caches keyed by item id, writes them onto each
     * BrowserData and adds the field names to dataKeys. Item ids are parsed with Long.valueOf, so
     * they must be numeric.
     */
    private void buildData(List<BrowserData> list, List<String> fileds, String tenantKey,
                           Map<Long, String> codeMap, Map<Long, String> depMap, Map<Long, String> subMap,
                           boolean needTemplate, List<String> dataKeys) {

        List<String> ids = list.stream().map(BrowserData::getId).collect(Collectors.toList());

        // If none of the ids are in the position cache, nothing is set and dataKeys is left as it
        // was.
        List<HrmPositionComInfo> comInfos = comInfoCache.getCacheList(HrmPositionComInfo.class,ids);
        if (CollectionUtils.isEmpty(comInfos)) {
            return;
        }

        // depMap first holds department id to name, and then gets position id to department name
        // in the same map. Example: position 5 in department 30, named Sales, leaves depMap as
        // {30:Sales, 5:Sales}.
        if (fileds.contains("subcompany") && hrmConfigSetCache.isSubcompanySupport(tenantKey)) {
            List<Long> departmentIds =
                    comInfos.stream().map(HrmPositionComInfo::getDepartment).distinct().collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(departmentIds)) {
                List<HrmDepartmentComInfo> departmentComInfos =
                        comInfoCache.getCacheList(HrmDepartmentComInfo.class,departmentIds);
                if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                    departmentComInfos.forEach(d -> depMap.put(d.getId(),
                            HrmI18nUtil.covertMultiLangData(d.getName(), "department.name", tenantKey, d.getId())));
                    List<Long> subIds =
                            departmentComInfos.stream().map(HrmDepartmentComInfo::getSubcompanyid).distinct().collect(Collectors.toList());
                    if (CollectionUtils.isNotEmpty(subIds)) {
                        List<HrmDepartmentComInfo> subComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class,subIds);
                        if (CollectionUtils.isNotEmpty(subComInfos)) {
                            subComInfos.forEach(d -> subMap.put(d.getId(),
                                    HrmI18nUtil.covertMultiLangData(d.getName(), "department.name", tenantKey, d.getId())));
                        }
                        comInfos.forEach(p -> {
                            if (p.getDepartment() != null) {
                                depMap.put(p.getId(), depMap.get(p.getDepartment()));
                                // The subcompany is found by scanning the cached departments for
                                // the position's department id; positions whose department has no
                                // subcompany get no entry.
                                Long subId = departmentComInfos.stream().filter(d -> Objects.equals(d.getId(), p.getDepartment())).findFirst()
                                        .map(HrmDepartmentComInfo::getSubcompanyid).orElse(null);
                                if (subId != null) {
                                    subMap.put(p.getId(), subMap.get(subId));
                                }
                            }
                        });
                    }
                }
            }
        }
        // The department lookup runs only when the subcompany branch left depMap empty.
        if (fileds.contains("department")&& depMap.isEmpty()) {
            List<Long> departmentIds =
                    comInfos.stream().map(HrmPositionComInfo::getDepartment).distinct().collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(departmentIds)) {
                List<HrmDepartmentComInfo> departmentComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class,departmentIds);
                if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                    departmentComInfos.forEach(d -> depMap.put(d.getId(),
                            HrmI18nUtil.covertMultiLangData(d.getName(), "department.name", tenantKey, d.getId())));
                }
                comInfos.forEach(p -> {
                    if (p.getDepartment() != null) {
                        depMap.put(p.getId(), depMap.get(p.getDepartment()));
                    }
                });
            }
        }
        if (fileds.contains("code")) {
            // Codes come straight from the cached position rows, keyed by position id.
            comInfos.forEach(c -> codeMap.put(c.getId(), c.getCode()));
        }
        // The configured field order decides both the order of dataKeys and the order in which
        // values are appended to titles.
        for (String e : fileds) {
            switch (e) {
                case "code":
                    if(needTemplate) {
                        buildTemplateKeys(dataKeys, e);
                    }
                    list.forEach(k -> buildTemplateData(k, codeMap.get(Long.valueOf(k.getId())), e));
                    break;
                case "department":
                    if(needTemplate) {
                        buildTemplateKeys(dataKeys, e);
                    }
                    list.forEach(k -> buildTemplateData(k, depMap.get(Long.valueOf(k.getId())), e));
                    break;
                case "subcompany":if(needTemplate){buildTemplateKeys(dataKeys, e);}
                    list.forEach(k -> buildTemplateData(k, subMap.get(Long.valueOf(k.getId())), e));
                    break;
                case "content":
                    // content adds only its key, because the content value is already set on each
                    // item.
                    buildTemplateKeys(dataKeys, e);break;
                default:
            }
        }
    }

    /**
     * Sets one field and extends the title. A blank title starts as content, and each non-blank
     * value is appended after a pipe. Example: content Cashier, then code C01, then department
     * Sales gives Cashier|C01|Sales.
     */
    private void buildTemplateData(BrowserData data, String value, String filed) {
        if (StringUtils.isBlank(data.getTitle())) {
            data.setTitle(data.getContent());
        }
        switch (filed) {
            case "department":
                data.setDepartment(value);break;
            case "subcompany":
                data.setSubcompany(value);break;
            case "code":
                data.setCode(value);break;
            default:
        }
        if (StringUtils.isNotBlank(value)) {
            data.setTitle(data.getTitle() + "|" + value);
        }
    }

    /**
     * Builds a standalone template. content is put first unless the list already contains it; a
     * null or empty list yields an empty map. Example: [code] gives dataKeys [content, code], and
     * [content, code] stays [content, code].
     */
    public HashMap<String, Object> buildTemplate(List<String> filedList) {
        HashMap<String, Object> basemap = new HashMap<>();
        List<String> templateFiled = Lists.newArrayList();
        HashMap<String, Object> defaultMap = new HashMap<>();
        if (CollectionUtils.isEmpty(filedList) || !filedList.contains("content")) {
            templateFiled.add("content");
        }

        if (CollectionUtils.isNotEmpty(filedList)) {
            templateFiled.addAll(filedList);
            defaultMap.put("theme", "col1_row2");
            defaultMap.put("dataKeys", templateFiled);
            basemap.put("default", defaultMap);
        }
        return basemap;
    }

    /**
     * Keeps dataKeys free of duplicates while keeping the order in which fields were first added.
     */
    private void buildTemplateKeys(List<String> dataKeys, String filed) {
        if (!dataKeys.contains(filed)) {
            dataKeys.add(filed);
        }
    }

    /**
     * Adds one fragment that matches the keyword against the multilingual position name or, by
     * substring LIKE, against p.code. The keyword passes through SecurityUtil.ecodeForSql before
     * it is concatenated into the text. A blank keyword adds nothing.
     */
    private static void handleFilterAddKeywordCondition(String tenantKey, String keyword, int langId,
        List<String> sqlList) {
        if (StringUtils.isBlank(keyword)) {
            return;
        }
        keyword = SecurityUtil.ecodeForSql(keyword);
        String nameLikeSql = HrmI18nUtil.buildCommonTableNameSql(keyword, "in", langId, tenantKey, "name",
            HrmMultiLangType.POSITION_NAME, "p");
        String codeLikeSql = "p.code LIKE '%" + keyword + "%'";
        sqlList.add(String.format("((%s) OR (%s))", nameLikeSql, codeLikeSql));
    }

    private void handleFilterAddOrgCondition(SimpleEmployee currentUser, Long orgId, List<String> sqlList,
        boolean orgContainChild) {
    }

    /**
     * Restricts positions to orgId's department, or, with orgContainChild, to orgId plus each cid
     * linked under it whose department row has is_delete 0 and status 1. A null orgId adds no
     * condition.
     */
    private void handleFilterAddOrgCondition(Map<String,Object> params, SimpleEmployee currentUser, Long orgId, List<String> sqlList,
                                             boolean orgContainChild) {
        if (orgId == null) {
            return;
        }

        boolean loadAll = isLoadAll(params);
        // Example: orgId 7 without children gives the fragment (p.DEPARTMENT =7).
        String deptMatchSql = orgContainChild
            ? String.format(
                " IN (select %s union select cid from %s dl left join %s d on dl.cid = d.id where pid = %s and d.is_delete = '0' and d.status='1') ",
                orgId, "{$publicdb}.depart_link",
                "{$publicdb}.department", orgId)
            : "=" + orgId;
        // For loadAll requests or admin users who select the top org, positions with no department
        // are matched as well.
        if (loadAll || currentUser.isAdmin()) {
            Long topOrgId = hrmBaseCache.getTopOrgId(HrmContextUtil.getCurrentTenantKey());
            if (topOrgId.equals(orgId)) {
                sqlList.add(String.format(" (p.DEPARTMENT %s OR p.DEPARTMENT IS NULL) ", deptMatchSql));
            } else {
                sqlList.add(String.format(" (p.DEPARTMENT %s) ", deptMatchSql));
            }
        } else {
            sqlList.add(String.format(" (p.DEPARTMENT %s) ", deptMatchSql));

        }
    }

    /**
     * 是否加载全部数据
     *
     * @return
     */
    public static boolean isLoadAll(Map<String, Object> params) {
        // Only the text true, in any case, enables loading everything; a missing flag means false.
        return "true".equalsIgnoreCase(Objects.toString(params.get("loadAll"), ""));
    }

    public static String getDetachMenu(Map<String, Object> params){
        // Returns the raw detachMenu value, or an empty string when it is missing.
        return Objects.toString(params.get("detachMenu"), "");
    }

    public Map<String, Object> getBrowserDataForMobile(Map<String, Object> params) {
        // A missing cmd defaults to org, so requests without it get the tree.
        String cmd = Objects.toString(params.get("cmd"), "org");
        if ("list".equalsIgnoreCase(cmd)) {
            return getMobileListBrowserData(params);
        }
        return getMobileTreeBrowserData(params);
    }

    /**
     * Returns one mobile tree level: child departments of the target as non-checkable nodes,
     * followed by the target's own positions. For a top query they sit under a root node. A
     * missing or non-numeric id means the root.
     */
    private Map<String, Object> getMobileTreeBrowserData(Map<String, Object> params) {
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        Long employeeId = currentUser.getEmployeeId();
        String idStr = Objects.toString(params.get("id"), "");
        boolean allLevel = "true".equalsIgnoreCase(Objects.toString(params.get("allLevel"), ""));

        HrmDepartment rootDepartment = departmentPlusService.findTopByVirtualId(1L, tenantKey);
        boolean isTopQuery = false;
        Long targetId;
        if (NumberUtils.isCreatable(idStr)) {
            targetId = Long.parseLong(idStr);
        } else {
            isTopQuery = true;
            targetId = rootDepartment.getId();
        }

        // 全层级查询岗位树的情况
        if (allLevel) {
            HrmPositionQueryParam queryParam = new HrmPositionQueryParam();
            handleFilterAddOrgCondition(params, currentUser, targetId, queryParam.getSqlList(), "false".equalsIgnoreCase(Objects.toString(params.get("checkStrictly")))?true:false);
            handleAddRangeSql(params, tenantKey, currentUser, employeeId, queryParam.getSqlList());
            queryParam.setIds(HrmBrowserUtil.getRoleMaintainerLimitIds(params, "position"));
            Page<HrmPosition> positionPage =
                hrmPositionService.pageQuery(tenantKey, employeeId, new Page<>(1, 9999), queryParam);
            List<BrowserData> resultList = positionPage.getRecords().stream()
                .map(this::buildPositionBrowserData).collect(Collectors.toList());
            Map<String, Object> resMap = new HashMap<>();
            resMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, "tree");
            resMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA, resultList);
            return resMap;
        }

        List<String> sqlList = new ArrayList<>();
        // Child departments are filtered by the same range rules as the desktop tree.
        handleOrgTreeAddRangeFilter(params, tenantKey, currentUser, employeeId, sqlList);
        HrmOrgCondition orgCondition =
            new HrmOrgCondition().setTenantKey(tenantKey).setOrderList(
                HrmDepartmentUtil.getOrderList(Arrays.asList("datarank", "DISPORDER", "id"), tenantKey))
                .setParentOrgIds(Collections.singletonList(targetId)).setSqlwhereList(sqlList);
        List<HrmDepartment> deptList =
            hrmCommonDepartmentService.queryOrgsByCondidtion(orgCondition, HrmConditionResultType.BEAN.name());
        HrmI18nUtil.batchCovertMultiLang(deptList, I18nLanguageUtil.getLangId(employeeId), tenantKey,
            "department.name", HrmDepartment::getId, HrmDepartment::getName, HrmDepartment::setName,
            null);
        HrmPositionQueryParam queryParam = new HrmPositionQueryParam();
        // At this level only positions directly in targetId are added, up to 1000.
        handleFilterAddOrgCondition(params, currentUser, targetId, queryParam.getSqlList(), false);
        handleAddRangeSql(params, tenantKey, currentUser, employeeId, queryParam.getSqlList());
        queryParam.setIds(HrmBrowserUtil.getRoleMaintainerLimitIds(params, "position"));
        Page<HrmPosition> positionPage =
            hrmPositionService.pageQuery(tenantKey, employeeId, new Page<>(1, 1000), queryParam);
        List<BrowserData> resultList = new ArrayList<>();
        List<BrowserData> positionBdList;
        // positionBdList points to where positions are appended: the root's children for a top
        // query, or resultList itself otherwise.
        if (isTopQuery) {
            BrowserData browserData = buildOrgBrowserData(rootDepartment);
            browserData.setChildren(new ArrayList<>());
            resultList.add(browserData);
            // Departments are placed before subcompanies, matching the desktop tree order.
            deptList.stream().filter(dept->!HrmDepartmentUtil.isSubcompany(dept.getType()))
                .forEach(dept -> browserData.getChildren().add(buildOrgBrowserData(dept)));
            deptList.stream().filter(dept->HrmDepartmentUtil.isSubcompany(dept.getType()))
                .forEach(dept -> browserData.getChildren().add(buildOrgBrowserData(dept)));
            positionBdList = browserData.getChildren();
        } else {
            deptList.stream().filter(dept->!HrmDepartmentUtil.isSubcompany(dept.getType()))
                .forEach(dept -> resultList.add(buildOrgBrowserData(dept)));
            deptList.stream().filter(dept->HrmDepartmentUtil.isSubcompany(dept.getType()))
                .forEach(dept -> resultList.add(buildOrgBrowserData(dept)));
            positionBdList = resultList;
        }
        if (CollectionUtil.isNotEmpty(positionPage.getRecords())) {
            positionPage.getRecords().forEach(posi -> {
                BrowserData data = buildPositionBrowserData(posi);
                data.setTemplateType("default");
                positionBdList.add(data);
            });
        }
        Map<String, Object> resMap = new HashMap<>();
        resMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, "tree");
        resMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA, resultList);
        // For a top query resultList holds only the root, so the templates reach the positions
        // through buildTemplate's rule for the first node's children.
        buildTemplate(resMap, resultList, true);
        return resMap;
    }

    /**
     * The position name fills name, content and title; buildTemplateData may later extend the
     * title. The id must be non-null, since toString is called on it.
     */
    private BrowserData buildPositionBrowserData(HrmPosition posi) {
        BrowserData data = new BrowserData();
        data.setId(posi.getId().toString());
        data.setName(posi.getName());
        data.setContent(posi.getName());
        data.setIcon(HrmCommonIconUtil.postion());
        data.setTitle(posi.getName());
        return data;
    }

    /**
     * Returns a page of positions for the mobile list tab, filtered by keyword, range and role
     * maintainer ids. The total goes under the count key.
     */
    public Map<String, Object> getMobileListBrowserData(Map<String, Object> params) {
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        Long employeeId = currentUser.getEmployeeId();

        int langId = I18nLanguageUtil.getLangId(employeeId);
        HrmPositionQueryParam queryParam = new HrmPositionQueryParam();
        String keyword = loadQuickSearchDatas(params, "keyword");
        if (StringUtils.isNotBlank(keyword)) {
            handleFilterAddKeywordCondition(tenantKey, keyword, langId, queryParam.getSqlList());
        }
        handleAddRangeSql(params, tenantKey, currentUser, employeeId, queryParam.getSqlList());
        queryParam.setIds(HrmBrowserUtil.getRoleMaintainerLimitIds(params, "position"));
        int pageNum = Util.getIntValue(String.valueOf(params.get("current")), 1);
        // pageSize falls back to 1 when it is missing or not parsed.
        int pageSize = Util.getIntValue(String.valueOf(params.get("pageSize")), 1);
        Page<HrmPosition> positionPage =
            hrmPositionService.pageQuery(tenantKey, employeeId, new Page<>(pageNum, pageSize), queryParam);
        List<BrowserData> browserDataList = positionPage.getRecords().stream()
            .map(this::buildPositionBrowserData).collect(Collectors.toList());
        Map<String, Object> resMap = new HashMap<>();
        resMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, "list");
        resMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA, browserDataList);
        resMap.put("count", positionPage.getTotal());
        buildTemplate(resMap, browserDataList, true);
        return resMap;
    }

    /**
     * Department nodes are never leaves and have checking disabled. The icon depends on whether
     * the node is a subcompany and on its status.
     */
    private BrowserData buildOrgBrowserData(HrmDepartment department) {
        BrowserData browserData = new BrowserData();
        browserData.setId(department.getId().toString());
        browserData.setName(department.getName());
        browserData.setContent(department.getName());
        browserData.setType(department.getType());
        browserData.setLeaf(false);
        browserData.setDisabledCheck(true);
        browserData.setIcon(HrmCommonIconUtil.findOrgIconContainDel(HrmDepartmentUtil.isSubcompany(department.getType()),
            department.isStatus(), false));
        return browserData;
    }

    private void handleAddRangeSql(String tenantKey, SimpleEmployee currentUser, Long employeeId,
        List<String> sqlList) {
    }

    /**
     * Appends position conditions on p.DEPARTMENT, in the same order as
     * handleOrgTreeAddRangeFilter: app detach first, then nothing more for loadAll or admin users,
     * no limit for a single -1, and [-2] in place of an empty list.
     */
    private void handleAddRangeSql(Map<String, Object> params, String tenantKey, SimpleEmployee currentUser, Long employeeId,
                                   List<String> sqlList) {
        String appDetachSql =
            appDetachManager.genAppDetachSqlByDepartment(tenantKey, employeeId, "p", "DEPARTMENT");
        if (StringUtils.isNotBlank(appDetachSql)) {
            sqlList.add(appDetachSql);
        }

        boolean loadAll = isLoadAll(params);
        if (loadAll || currentUser.isAdmin()) {
            return;
        }
        List<String> detachAndSubcompanySqlList = new ArrayList<>();
        List<Long> detachOrgList = authDetachManager
            .getDetachOrgByMenuCode(new AuthDetachByMenuCondition().setMenuCode("jobtitle").setModuleType(ModuleType.HRM)
                .setEmployeeId(employeeId).setTenantKey(tenantKey).setCheckAllPermission(true));
        if (detachOrgList == null) {
            detachOrgList = new ArrayList<>();
        }
        // 如果拆分的人员组织范围是"全部"，则不加入限制
        if (detachOrgList.size() == 1 && detachOrgList.get(0) == -1) {
            return;
        }
        if (CollectionUtil.isEmpty(detachOrgList)) {
            detachOrgList = Lists.newArrayList(-2L);
        }
        // A position qualifies when its department is directly in the detach list; unlike the tree
        // filter, no depart_link rows are consulted.
        String deptInSql = HrmCommonUtil.generatePartitionSql("p.DEPARTMENT", "in", detachOrgList);
        detachAndSubcompanySqlList.add(deptInSql);
        // 还需要加上当前用户所属分部下的部门
        Long subcompanyId = getUserSubcompanyId(employeeId);
        detachAndSubcompanySqlList.add(String.format(
            "p.DEPARTMENT IN (SELECT ID FROM {$publicdb}.department WHERE TENANT_KEY='%s' AND subcompanyid=%s AND IS_DELETE='0')",
            tenantKey,
            subcompanyId));
        
        if (CollectionUtil.isNotEmpty(detachAndSubcompanySqlList)) {
            sqlList.add("( " + String.join(" OR ", detachAndSubcompanySqlList) + " )");
        }
    }

    /**
     * Returns recent positions for autocomplete, limited by the user's range and role maintainer
     * ids. Only the name is matched against searchValue, not the code. Items get a fixed icon and
     * no title.
     */
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) {
        Map<String, Object> resMap = new HashMap<>(16);
        resMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA, Collections.<BrowserData> emptyList());
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        Long employeeId = currentUser.getEmployeeId();
        HrmPositionQueryParam queryParam = new HrmPositionQueryParam();
        handleAddRangeSql(params, tenantKey, currentUser, employeeId, queryParam.getSqlList());
        queryParam.setIds(HrmBrowserUtil.getRoleMaintainerLimitIds(params, "position"));
        String searchValue = Util.null2String(params.get("searchValue")).trim();
        int langId = I18nLanguageUtil.getLangId(employeeId);
        if (StringUtils.isNotBlank(searchValue)) {
            String nameLikeSql = HrmI18nUtil.buildCommonTableNameSql(SecurityUtil.ecodeForSql(searchValue), "in",
                langId, tenantKey, "name", HrmMultiLangType.POSITION_NAME, "p");
            queryParam.getSqlList().add(nameLikeSql);
        }

        // When no position is returned, the empty data list set at the start is returned and no
        // template is added.
        List<HrmPosition> positionList = hrmPositionService.recentQuery(tenantKey, employeeId, queryParam);
        if (CollectionUtil.isEmpty(positionList)) {
            return resMap;
        }
        HrmI18nUtil.batchCovertMultiLang(positionList, langId, tenantKey, "position.name",
            HrmPosition::getId, HrmPosition::getName, HrmPosition::setName, null);
        List<BrowserData> list = new ArrayList<>();
        for (HrmPosition position : positionList) {
            BrowserData browserData = new BrowserData();
            browserData.setId(String.valueOf(position.getId()));
            browserData.setName(position.getName());
            browserData.setContent(position.getName());
            browserData.setIcon("Icon-post02");
            list.add(browserData);
        }

        resMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        buildTemplate(resMap, list,true);
        return resMap;
    }

    /**
     * Returns null when quickSearchDatas is missing or not a Map; otherwise it returns the trimmed
     * string value of the key.
     */
    private String loadQuickSearchDatas(Map<String, Object> params, String key) {
        Object quickSearchDatasObj = params.get("quickSearchDatas");
        if (!(quickSearchDatasObj instanceof Map)) {
            return null;
        }
        Map<?, ?> quickSearchDatas = (Map<?, ?>)quickSearchDatasObj;
        return Util.null2String(quickSearchDatas.get(key)).trim();
    }

    /**
     * Follows employee to department to subcompanyid in the cache, returning -1 when any step is
     * missing.
     */
    private Long getUserSubcompanyId(Long employeeId) {
        HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class,employeeId);
        if (employeeComInfo == null) {
            return -1L;
        }
        HrmDepartmentComInfo department = comInfoCache.getCacheById(HrmDepartmentComInfo.class,employeeComInfo.getDepartment());
        return department != null && department.getSubcompanyid() != null ? department.getSubcompanyid() : -1L;
    }

}
