/*
 * Serves the "position" browser picker. It builds the dialog layout and answers tree, list,
 * autocomplete and selected-item requests, and it also records recent selections, resolves names
 * to entities and creates positions on request. Four public entries (init, getBrowserLeftData,
 * browserAutoComplete and getBrowserData) first ask hrmPositionOrgShowUtil.orgShow for the current
 * tenant and, when it is true, hand the whole call to that helper. Tree requests go through
 * getPostTreeLazy, which finds the root, loads the needed positions, filters them by
 * maintainer-limited ids and passes them to buildPostChild to form JobPostTreeNode lists. List and
 * autocomplete rows are BrowserData whose extra display values come from the tenant's template
 * fields in HrmConfigSetCache and cached records in ComInfoCache.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.rest.domain.BrowserQueryNameParam;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.dao.HrmCommonPositionDao;
import com.zalmevel.common.hrm.dao.PositionBrowserDao;
import com.zalmevel.common.hrm.domain.commonimport.HrmPositionCondition;
import com.zalmevel.common.hrm.dto.position.HrmComPosCondition;
import com.zalmevel.common.hrm.dto.req.JobPostTreeReq;
import com.zalmevel.common.hrm.dto.result.AbstractTreeNode;
import com.zalmevel.common.hrm.dto.result.JobPostTreeNode;
import com.zalmevel.common.hrm.dto.result.JobPostTreeResult;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.hrm.remote.HrmRemotingService;
import com.zalmevel.common.hrm.service.HrmCommonPositionLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonPositionPlusService;
import com.zalmevel.common.hrm.service.HrmCommonPositionService;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.hrm.service.relmemory.HrmCommonRelMemoryService;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDTOBeanMapTool;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.position.HrmPositionOrgShowUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.entity.IdGenerator;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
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
 * hrm岗位浏览框(树形结构)的接口实现(新)
 */
@Component
@WeaBrowserTypeLink(type = "position")
public class HrmPositionBrowserImpl extends AbstractWeaBrowserBaseService {
    private final static Logger logger = LoggerFactory.getLogger(HrmPositionBrowserImpl.class);

    @Lazy
    @Autowired
    PositionBrowserDao positionBrowserDao;
    /**
     * Source of the root lookup, tenant-level, subtree and whole-tenant position lists, child-id
     * maps, and the recent and suggestion queries used by autocomplete.
     */
    @Lazy
    @Autowired
    HrmCommonPositionService positionService;
    /**
     * Replaces position names with the org-localized names for a given user; used by autocomplete
     * and by buildPostName in the tree path.
     */
    @Lazy
    @Autowired
    HrmCommonOrgMultiLangNameService commonOrgNameService;
    @Lazy
    @Autowired
    HrmCommonPositionDao positionDao;

    @Lazy
    @Autowired
    private IdGenerator<Long> idGenerator;

    /**
     * RPC client used to seed positions and fetch a root when a tenant has none yet, and to create
     * a position from addBrowserData.
     */
    @RpcReference
    private HrmRemotingService hrmRemotingService;

    /**
     * Cached position and department records looked up in batches by id list; feeds selected-item
     * rows and the title and template extras.
     */
    @Lazy
    @Autowired
    ComInfoCache comInfoCache;

    /**
     * Records the positions a user picked, which later back the empty-search "recent" list in
     * autocomplete.
     */
    @Autowired
    private HrmCommonRelMemoryService relMemoryService;

    /**
     * Runs the name lookup in queryBrowserDataIdsByName and the paged query in getBrowserDataList.
     */
    @Autowired
    private HrmCommonPositionPlusService hrmCommonPositionPlusService;

    /**
     * Decides per tenant whether the alternate org-display mode takes over, and builds result
     * templates for autocomplete, list and selected-item responses.
     */
    @Autowired
    private HrmPositionOrgShowUtil hrmPositionOrgShowUtil;

    /**
     * Returns ancestor position ids, which let the tree keep the parents of positions the caller
     * may maintain.
     */
    @Autowired
    private HrmCommonPositionLinkPlusService hrmCommonPositionLinkPlusService;

    /**
     * Per-tenant list of template field names (for example "department", "subcompany", "code") and
     * the flag for subcompany support.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    /**
     * Checks permission-set codes under the "jobtitle" scope for the add-button logic.
     */
    @Autowired
    private AuthorityService authorityService;

    /**
     * Resolves a list of position names to BrowserEntity objects within the tenant given in
     * nameParam, not the tenant of the current context.
     */
    public List<BrowserEntity> queryBrowserDataIdsByName(BrowserQueryNameParam nameParam) {
        // 入参校验
        List<String> formatList = HrmStreamsUtil.listToNonAndDictinct(nameParam.getNames());//去空去重
        // Nothing usable to search for, so an empty list is returned without touching the
        // database.
        if (CollectionUtils.isEmpty(formatList)) {
            return Lists.newArrayList();
        }

        String tenantKey = nameParam.getTenantKey();
        // Matches positions whose name is in the cleaned list for that tenant; several positions
        // with the same name can all match.
        List<HrmPosition> list = hrmCommonPositionPlusService.listByCondition(new HrmComPosCondition()
                .setNameList(formatList)
                .setTenantKey(tenantKey));

        // EnumUtils.getEnum returns null when browserType is null or not an exact constant name,
        // and that null is passed on to the mapping below.
        HrmBrowserTypeEnums typeEnums = EnumUtils.getEnum(HrmBrowserTypeEnums.class, nameParam.getBrowserType());
        // Maps each matched position through transToBrowserEntity with the resolved browser type.
        return HrmStreamsUtil.listToNonAndDictinct(list, dept -> HrmDTOBeanMapTool.transToBrowserEntity(dept, typeEnums));
    }

    /**
     * Describes the picker dialog: a tree tab "1" and a list tab "2", dialog title, icon and
     * width, plus an optional mobile add button.
     */
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        // In org-display mode the helper builds the whole bean and none of the layout below is
        // used.
        if (hrmPositionOrgShowUtil.orgShow(HrmContextUtil.getCurrentTenantKey())) {
            return hrmPositionOrgShowUtil.init(params);
        }
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();

        /** 树形结构相关 **/
        WeaBrowserBaseBean weaBrowserBaseBean1 = new WeaBrowserBaseBean();
        Map<Object, Object> dataParams = new HashMap(16);
        // The tree tab asks for data with the TREE_DATA cmd; getBrowserData sends a cmd of "tree"
        // to getBrowserDataTree.
        dataParams.put("cmd", WeaBrowserDataType.TREE_DATA.getType());
        weaBrowserBaseBean1.setDataParams(dataParams);
        weaBrowserBaseBean1.setHasAdvanceSearch(false);
        weaBrowserBaseBean1.setQuickSearchName("keyword");
        weaBrowserBaseBean1.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(121084, "请输入岗位名称/岗位编号"));
        Map<String, Object> treeProps = new HashMap<>(16);
        // These tree props are passed to the client unchanged.
        treeProps.put("async", true);
        treeProps.put("disabledCheckAll", true);
        weaBrowserBaseBean1.setBrowserTreeProps(treeProps);

        List<WeaBrowserTabBean> weaBrowserTabBeans = new ArrayList<>();
        WeaBrowserTabBean weaBrowserTabBean1 = new WeaBrowserTabBean("1", SystemEnv.getHtmlLabelName(18895, "岗位选择"));
        weaBrowserTabBean1.setBrowserProps(weaBrowserBaseBean1);
        // A quick search typed on the tree tab is directed to tab "2", the list;
        // getBrowserDataTree likewise falls back to the list whenever a keyword is present.
        weaBrowserBaseBean1.setSearchAtTab("2");
        weaBrowserTabBeans.add(weaBrowserTabBean1);
        /** 列表相关 **/
        WeaBrowserBaseBean weaBrowserBaseBean2 = new WeaBrowserBaseBean();
        Map<Object, Object> dataParams2 = new HashMap<>();
        // The list tab's cmd is not "tree", so getBrowserData routes it to getBrowserDataList.
        dataParams2.put("cmd", WeaBrowserDataType.LIST_DATA.getType());
        weaBrowserBaseBean2.setDataParams(dataParams2);
        weaBrowserBaseBean2.setHasAdvanceSearch(false);
        weaBrowserBaseBean2.setQuickSearchName("keyword");
        weaBrowserBaseBean2.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(121084, "请输入岗位名称/岗位编号"));

        WeaBrowserTabBean weaBrowserTabBean2 = new WeaBrowserTabBean("2", SystemEnv.getHtmlLabelName(40027, "按列表"));
        weaBrowserTabBean2.setBrowserProps(weaBrowserBaseBean2);
        weaBrowserTabBeans.add(weaBrowserTabBean2);

        weaBrowserBaseBean.setTabs(weaBrowserTabBeans);

        Map<String, Object> browserDialogProps = new HashMap<>();
        browserDialogProps.put("title", SystemEnv.getHtmlLabelName(63158, "选择岗位"));

        browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
        browserDialogProps.put("iconBgcolor", "#4ba9f2");
        browserDialogProps.put("width", 800);
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);
        weaBrowserBaseBean.setHasAdvanceSearch(false);

        // Check-strictly is shown as off; setExtraButtons then adds the mobile add button only
        // when all its conditions hold.
        weaBrowserBaseBean.setShowCheckStrictly(false);
        setExtraButtons(weaBrowserBaseBean, params);
        return weaBrowserBaseBean;
    }

    /**
     * Advanced-search form with one row: an include-style match selector paired with the keyword
     * input.
     */
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("234332452435435245");

        weaSearchCondition.getItems().put("keyword", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        weaSearchCondition.getItems().put("keywordCondition", WeaSearchConditionItemUtil.getIncludeItem());

        List<WeaSearchConditionLayout> firstLine = new ArrayList<>();
        // The row lists "keywordCondition" before "keyword", so the selector and the input are
        // laid out in that order under the position-name label.
        firstLine.add(new WeaSearchConditionLayout("keyword", SystemEnv.getHtmlLabelName(14444, "岗位名称"), new String[]{"keywordCondition", "keyword"}));

        weaSearchCondition.getLayout().add(firstLine);
        return weaSearchCondition;
    }

    /**
     * Delegates to the org-display helper when that mode is on, otherwise keeps the inherited
     * left-panel data.
     */
    @Override
    public Map<String, Object> getBrowserLeftData(Map<String, Object> params) throws Exception {
        if (hrmPositionOrgShowUtil.orgShow(HrmContextUtil.getCurrentTenantKey())) {
            return hrmPositionOrgShowUtil.getBrowserLeftData(params);
        }
        return super.getBrowserLeftData(params);
    }

    /**
     * Type-ahead suggestions: with an empty search it lists recently used positions, otherwise
     * name suggestions, each as a single-content row.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        if (hrmPositionOrgShowUtil.orgShow(HrmContextUtil.getCurrentTenantKey())) {
            return hrmPositionOrgShowUtil.browserAutoComplete(params);
        }
        Map<String, Object> map = new HashMap<String, Object>(16);
        // null2String and trim make a whitespace-only search count as empty, so it takes the
        // "recent" branch.
        String searchValue = Util.null2String(params.get("searchValue")).trim();

        // Results are scoped to the current tenant and employee, and to the maintainer-limited ids
        // taken from params when those apply.
        HrmPositionCondition condition = new HrmPositionCondition()
                .setTenantKey(HrmContextUtil.getCurrentTenantKey())
                .setEmployeeId(HrmContextUtil.getCurrentEmployeeId())
                .setIds(HrmBrowserUtil.getRoleMaintainerLimitIds(params, "position"))
                .setName(searchValue);

        List<SimplePosition> lsPosition;
        //搜索值为空时查询最近使用
        if (StringUtils.isEmpty(searchValue)) {
            lsPosition = positionService.queryRecentlyByCondition(condition);
        } else {
            lsPosition = positionService.suggestionQueryByCondition(condition);
        }

        // Names are swapped for the org-localized names for the current user before rows are
        // built, so content shows the localized name.
        lsPosition = commonOrgNameService.buildPositionsOrgName(lsPosition, HrmContextUtil.getCurrentUser());
        List<BrowserData> list = new ArrayList<BrowserData>();
        BrowserData browserData = null;
        // The null check in the loop condition lets a null result produce an empty row list
        // instead of failing.
        for (int i = 0; lsPosition != null && i < lsPosition.size(); i++) {
            SimplePosition position = lsPosition.get(i);
            browserData = new BrowserData();
            browserData.setId(String.valueOf(position.getId()));
            browserData.setName(position.getName());
            browserData.setContent(position.getName());
            browserData.setIcon("Icon-post02");
            list.add(browserData);
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);

        // Default template: theme col1_row2 showing only the "content" key of each row.
        HashMap<String, Object> defaultMap = new HashMap();
        HashMap<String, Object> basemap = new HashMap();
        List<String> dataKeys = new ArrayList<String>();
        dataKeys.add("content");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        basemap.put("default", defaultMap);
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);

        // The helper gets the rows with needTemplate false after the default template is already
        // in the map.
        hrmPositionOrgShowUtil.buildTemplate(map, list, false);

        return map;
    }

    /**
     * Stores the picked positions as recently used for the current user; it always returns an
     * empty map.
     */
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        List<Long> positionIds = new ArrayList<>();
        if (params.get("data") != null) {
            // "data" is expected to be a list of maps, each carrying an "id"; any other shape
            // fails at this cast or in the loop.
            List<Map<String, Object>> datas = (List<Map<String, Object>>) params.get("data");
            for (Map<String, Object> data : datas) {
                positionIds.add(Util.getLongValue(data.get("id")));
            }

            // The memory service is called only when at least one id was collected.
            if (!positionIds.isEmpty()) {
                relMemoryService.handleListRelmemorys(HrmContextUtil.getCurrentUser(), EntityType.position, positionIds);
            }
        }

        return new HashMap<String, Object>();
    }

    /**
     * Routes a data request: org-display mode goes to the helper, a cmd of "tree" in any letter
     * case goes to the tree, and anything else, a missing cmd included, goes to the list.
     */
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        if (hrmPositionOrgShowUtil.orgShow(HrmContextUtil.getCurrentTenantKey())) {
            return hrmPositionOrgShowUtil.getBrowserData(params);
        }
        if ("tree".equalsIgnoreCase(Util.null2String(params.get("cmd")))) {
            return getBrowserDataTree(params);
        } else {
            return getBrowserDataList(params);
        }
    }

    /**
     * 树形
     *
     * @param params
     * @return
     */
    private Map<String, Object> getBrowserDataTree(Map<String, Object> params) {
        // Returns one level of the position tree (or the whole tree when asked) for the node given
        // in params.
        Map<String, Object> map = new HashMap<String, Object>();
        String keyword = loadQuickSearchDatas(params, "keyword");
        JobPostTreeReq jobPostTreeReq = new JobPostTreeReq();

        // A non-blank quick-search keyword turns the tree request into a flat paged list search.
        if (StringUtils.isNotBlank(keyword)) {
            return getBrowserDataList(params);
        }

        if (StringUtils.isNotBlank(Util.null2String(params.get("id")))) {
            // "id" is the node being expanded; a non-numeric value throws NumberFormatException
            // from Long.parseLong.
            jobPostTreeReq.setId(Long.parseLong(Util.null2String(params.get("id"))));
        }
        if (Util.null2String(params.get("checkStrictly")).length() > 0) {
            // containAll is the negation of checkStrictly, so checkStrictly=false gives
            // containAll=true; the value must be a Boolean, or the cast throws ClassCastException.
            jobPostTreeReq.setContainAll(!(Boolean) params.get("checkStrictly"));
        }

        if (Util.null2String(params.get("allLevel")).length() > 0) {
            // allLevel becomes loadAll and must also be a Boolean; when absent, the request keeps
            // its default.
            jobPostTreeReq.setLoadAll((Boolean) params.get("allLevel"));
        }
        // Only the node list of the result is returned, tagged as tree data.
        JobPostTreeResult postTreeLazy = getPostTreeLazy(HrmContextUtil.getCurrentTenantKey(), HrmContextUtil.getCurrentUser(), jobPostTreeReq, params);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, postTreeLazy.getData());
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
        return map;
    }

    /**
     * Reads one quick-search value; returns null when the quickSearchDatas map itself is absent.
     */
    private String loadQuickSearchDatas(Map<String, Object> params, String key) {
        Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
        // 虽然这种数据不可能为空，但是保险起见判断null值
        if (quickSearchDatas == null) {
            return null;
        }
        // Callers test the result with StringUtils blank or empty checks, which treat null and ""
        // alike.
        return Util.null2String(quickSearchDatas.get(key));
    }

    /**
     * 列表
     *
     * @param params
     * @return
     */
    private Map<String, Object> getBrowserDataList(Map<String, Object> params) {
        // Paged, flat position search for the current tenant, optionally narrowed by keyword and
        // by maintainer-limited ids.
        String keyword = loadQuickSearchDatas(params, "keyword");
        LambdaQueryWrapper<HrmPosition> queryWrapper = new LambdaQueryWrapper<>();
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        List<Long> ids = HrmBrowserUtil.getRoleMaintainerLimitIds(params, "position");
        // A non-empty id list restricts results to those positions; a null or empty list applies
        // no id restriction.
        if (CollectionUtils.isNotEmpty(ids)) {
            queryWrapper.in(HrmPosition::getId, ids);
        }
        // Only positions of the tenant that are neither deleted nor canceled, ordered by datarank
        // and then disporder.
        queryWrapper
                .eq(HrmPosition::getTenantKey, tenantKey)
                .eq(HrmPosition::getIsDelete, '0')
                .eq(HrmPosition::getIsCanceled, 0)
                .orderByAsc(HrmPosition::getDatarank, HrmPosition::getDisporder);
        if (StringUtils.isNotEmpty(keyword)) {
            // The OR terms sit inside and(...) so they are grouped in parentheses; otherwise the
            // OR would escape the tenant and status filters. Name and shortname match by
            // substring, code only exactly.
            queryWrapper.and(t -> t.like(HrmPosition::getName, keyword)
                    .or().eq(HrmPosition::getCode, keyword)
                    .or().like(HrmPosition::getShortname, keyword));
        }
        // The table component's Page subtype is created so that its own default size serves as the
        // pageSize fallback.
        Page<HrmPosition> page = new com.zalmevel.common.component.table.page.Page();
        // A missing or non-numeric current or pageSize falls back to page 1 and the default size.
        page.setCurrent(Util.getIntValue(params.get("current") + "", 1));
        page.setSize(Util.getIntValue(params.get("pageSize") + "", (int) page.getSize()));

        Page<HrmPosition> positionPage = hrmCommonPositionPlusService.page(page, queryWrapper);

        List<HrmPosition> positionPageRecords = positionPage.getRecords();
        // 多语言数据处理
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        // Names are replaced in place with the "position.name" translation for the current
        // employee's language; a null employee id would throw at longValue().
        HrmI18nUtil.batchCovertMultiLang(positionPageRecords, I18nLanguageUtil.getLangId(employeeId.longValue()), tenantKey,
                "position.name", HrmPosition::getId, HrmPosition::getName, HrmPosition::setName, null);

        List<BrowserData> browserData = new ArrayList<>();
        for (HrmPosition positionPageRecord : positionPageRecords) {
            BrowserData data = new BrowserData();
            data.setId(positionPageRecord.getId() + "");
            data.setName(positionPageRecord.getName());
            data.setContent(positionPageRecord.getName());
            // Each row uses the position name for id-linked name, content and title; title is the
            // base that template builders extend with "|" suffixes.
            data.setIcon(HrmCommonIconUtil.postion());
            data.setTitle(positionPageRecord.getName());
            browserData.add(data);
        }
        Map<String, Object> map = new HashMap<>();
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        // The current page is echoed from the request with the same default of 1, not read back
        // from the result page.
        map.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE, Util.getIntValue(params.get("current") + "", 1));
        map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, positionPage.getTotal());
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, browserData);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        // The helper adds template data with needTemplate true, so configured fields can add
        // template keys.
        hrmPositionOrgShowUtil.buildTemplate(map, browserData, true);
        return map;
    }

    /**
     * Builds rows for already selected ids (comma-separated), keeping selection order; ids with no
     * cache entry are left out.
     */
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {

        Map<String, Object> map = new HashMap<String, Object>();

        String selectedids = Util.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));
        // With no selection only a template is returned, built by the helper from the tenant's
        // configured fields.
        if (selectedids.length() == 0) {
            List<String> fileds = hrmConfigSetCache.getPositionTemplateFileds(HrmContextUtil.getCurrentTenantKey());
            HashMap<String, Object> basemap = hrmPositionOrgShowUtil.buildTemplate(fileds);
            map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
            return map;
        }
        // Split as-is with no trimming; each piece must equal a cached id string exactly to be
        // kept.
        String[] arrSelectedids = selectedids.split(",");
        List<BrowserData> list = new ArrayList<BrowserData>();
        //查缓存
        List<HrmPositionComInfo> comInfos = comInfoCache.getCacheList(HrmPositionComInfo.class, Arrays.asList(arrSelectedids));
        for (int i = 0; i < arrSelectedids.length; i++) {

            BrowserData browserData = new BrowserData();
            String id = arrSelectedids[i];
            HrmPositionComInfo cacheById = comInfos.stream().filter(e -> StringUtils.equals(id, e.getId().toString())).findFirst().orElse(null);
            if (cacheById != null) {
                browserData.setId(id);
                browserData.setName(cacheById.getName());
                browserData.setContent(cacheById.getName());
                browserData.setIcon(HrmCommonIconUtil.postion());
                list.add(browserData);
            }
        }

        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);


        // Default single-content template, put in place before the helper adds field data with
        // needTemplate true.
        HashMap<String, Object> defaultMap = new HashMap();
        HashMap<String, Object> basemap = new HashMap();
        List<String> dataKeys = new ArrayList<String>();
        dataKeys.add("content");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        basemap.put("default", defaultMap);
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
        hrmPositionOrgShowUtil.buildTemplate(map, list, true);
        return map;
    }

    /**
     * Reports a fixed total of 100 whatever the params hold.
     */
    public int getTotal(Map<String, Object> params) throws Exception {
        return 100;
    }

    /**
     * Builds the tree result: finds the root, picks which positions to load, filters them by
     * maintainer rights, localizes names and then forms nodes.
     */
    private JobPostTreeResult getPostTreeLazy(String tenantKey, SimpleEmployee currentEmployee,
                                              JobPostTreeReq jobPostTreeReq, Map<String, Object> params) {
        JobPostTreeResult jobPostTreeResult = new JobPostTreeResult();
        Long currentNodeId = jobPostTreeReq.getId();
        boolean loadAll = jobPostTreeReq.isLoadAll();
        boolean containAll = jobPostTreeReq.isContainAll();
        boolean hasUrl = jobPostTreeReq.isHasUrl();
        // The root is the tenant's position found with a null parent argument.
        SimplePosition rootPosition = this.positionService.findParent(null, tenantKey);
        // With no root but positions present for the tenant key, the remote service initialises
        // the positions and returns the root it creates.
        if (null == rootPosition && positionService.findPositionByTkey(tenantKey)) {
            hrmRemotingService.initPositions(tenantKey);
            rootPosition = hrmRemotingService.initParent(tenantKey);
        }
        if (null == rootPosition) {
            // Still no root: the result goes back with its data never set.
            return jobPostTreeResult;
        }

        List<SimplePosition> positionList;
        // A node other than the root loads its subpositions (the whole depth when loadAll is set);
        // a missing id or the root id loads from the top, either every position (loadAll and
        // containAll both true) or the tenant level.
        if (null != currentNodeId && rootPosition.getId().compareTo(currentNodeId) != 0) {
            positionList = positionService.getAllSubPositions(tenantKey, currentNodeId, loadAll);
        } else {
            if (loadAll && containAll) {
                positionList = positionService.getAllPositions(tenantKey);
            } else {
                positionList = positionService.findTenantLevel(tenantKey);
            }
        }

        // 按维护权限过滤岗位，保留其上级岗位用于展示
        List<Long> ids = HrmBrowserUtil.getRoleMaintainerLimitIds(params, "position");
        // Example: allowed ids {5} with ancestors {1,3} keeps positions 1, 3 and 5, and 1 and 3
        // become supIds that buildCheckBox later disables; removeAll also drops 5 if getAllSupIds
        // returned it.
        List<Long> supIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(ids)) {
            List<Long> finalSupIds = hrmCommonPositionLinkPlusService.getAllSupIds(tenantKey, ids);
            // removeAll changes the list returned by the service itself, so that list must be
            // mutable.
            finalSupIds.removeAll(ids);
            supIds = finalSupIds;
            // The lambda needs an effectively final variable, hence finalSupIds instead of supIds,
            // which is reassigned above.
            positionList = positionList.stream().filter(position -> ids.contains(position.getId()) || finalSupIds.contains(position.getId())).collect(Collectors.toList());
        }

        // The same list is passed as both arguments, so localized names are written onto these
        // very position objects.
        buildPostName(positionList, positionList, currentEmployee);
        buildPostChild(tenantKey, hasUrl, jobPostTreeResult, positionList, currentNodeId, containAll, loadAll);
        // Disabling applies only under an id restriction, since only then are there parent-only
        // entries.
        if (CollectionUtils.isNotEmpty(ids)) {
            buildCheckBox(jobPostTreeResult.getData(), supIds);
        }
        return jobPostTreeResult;
    }

    /**
     * Walks the node tree depth-first and marks every node whose id is in disabledIds as not
     * checkable; a null or empty level ends that branch.
     */
    private void buildCheckBox(List<? extends AbstractTreeNode> data, List<Long> disabledIds) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        for (AbstractTreeNode datum : data) {
            // Node ids are strings here; a non-numeric id throws NumberFormatException.
            Long id = Long.valueOf(datum.getId());
            // 仅作为上级展示的岗位不可选
            if (disabledIds.contains(id)) {
                datum.setDisabledCheck(true);
            }
            buildCheckBox(datum.getChildren(), disabledIds);
        }
    }

    /**
     * Fetches org-localized copies of the positions and copies each name onto the entry in
     * positionList with the same id, comparing every pair.
     */
    private void buildPostName(List<SimplePosition> positions, List<SimplePosition> positionList,
                               SimpleEmployee currentEmployee) {
        // Reassigning the parameter does not change the caller's list; only the setName calls
        // below reach it.
        positions = commonOrgNameService.buildPositionsOrgName(positions, currentEmployee);
        if (!positions.isEmpty()) {
            for (SimplePosition position : positionList) {
                for (SimplePosition simplePosition : positions) {
                    if (position.getId().equals(simplePosition.getId())) {
                        position.setName(simplePosition.getName());
                    }
                }
            }
        }

    }

    /**
     * Without a node id, the first position with no parent is the root and the full root node is
     * built; with a node id, the children are built only if that node is in the list, otherwise
     * the result data stays unset.
     */
    private void buildPostChild(String tenantKey, Boolean hasUrl, JobPostTreeResult jobPostTreeResult,
                                List<SimplePosition> positionList, Long currentNodeId, boolean containAll, boolean loadAll) {
        if (null == currentNodeId) {
            Optional<SimplePosition> first = positionList.stream().filter(position -> null == position.getParent())
                    .findFirst();
            if (first.isPresent()) {
                getRootTreeNode(tenantKey, hasUrl, jobPostTreeResult, positionList, first.get(), containAll);
            }
        } else {
            Optional<SimplePosition> first = positionList.stream()
                    .filter(position -> currentNodeId.equals(position.getId())).findFirst();
            if (first.isPresent()) {
                getNoRootTreeNode(tenantKey, hasUrl, jobPostTreeResult, positionList, currentNodeId, containAll, loadAll);
            }
        }
    }

    /**
     * Produces a one-element list: the root node, with all remaining positions as its children.
     */
    private void getRootTreeNode(String tenantKey, Boolean hasUrl, JobPostTreeResult jobPostTreeResult,
                                 List<SimplePosition> positionList, SimplePosition selfPosition, boolean containAll) {
        List<JobPostTreeNode> selfTrees = new ArrayList<>();
        JobPostTreeNode selfNode = new JobPostTreeNode();
        selfNode.setId(selfPosition.getId().toString());
        // A parentless position gets the literal parent id "root".
        selfNode.setParentId(selfPosition.getParent() == null ? "root" : selfPosition.getParent().getId().toString());
        selfNode.setIcon(HrmCommonIconUtil.postion());
        selfNode.setExpandable(!selfNode.getIsLeaf());
        if (Boolean.TRUE.equals(hasUrl)) {
            selfNode.setUrl("/organization/position/user/" + selfPosition.getId());
        }
        selfNode.setTitle(selfPosition.getName());
        selfNode.setContent(selfPosition.getName());
        selfNode.setType("position");
        selfNode.setRank(selfPosition.getRank());
        // Every parentless position is removed from the caller's list, so the root is not repeated
        // among its own children.
        positionList.removeIf(position -> null == position.getParent());
        List<JobPostTreeNode> childrenNodes = new ArrayList<>();
        // 展开到某一级
        if (!positionList.isEmpty()) {
            // All remaining positions are added as one flat child list, each node carrying its own
            // parentId; a null rootId is passed for the child-id map.
            addChildTreeNode(tenantKey, hasUrl, childrenNodes, positionList, null);
            // Titles are extended for the children first and then for the root alone, since
            // buildTitle works on one list at a time.
            buildTitle(childrenNodes);
        }
        selfNode.setChildren(childrenNodes);
        selfTrees.add(selfNode);
        buildTitle(selfTrees);
        jobPostTreeResult.setData(selfTrees);
    }

    /**
     * Returns the nodes under currentId as a flat list.
     */
    private void getNoRootTreeNode(String tenantKey, Boolean hasUrl, JobPostTreeResult jobPostTreeResult,
                                   List<SimplePosition> positionList, Long currentId, boolean containAll, boolean loadAll) {
        List<JobPostTreeNode> childTrees = new ArrayList<>();
        if (!loadAll) {
            // Without loadAll the expanded node itself is removed so only its descendants are
            // returned; with loadAll it stays in the list.
            positionList.removeIf(position -> currentId.equals(position.getId()));
        }
        if (!positionList.isEmpty()) {
            addChildTreeNode(tenantKey, hasUrl, childTrees, positionList, currentId);
        }
        jobPostTreeResult.setData(childTrees);
    }

    /**
     * Turns each position into a JobPostTreeNode and appends it to childTrees, with leaf status
     * taken from the child-id map for rootId.
     */
    private void addChildTreeNode(String tenantKey, Boolean hasUrl, List<JobPostTreeNode> childTrees,
                                  List<SimplePosition> positionList, Long rootId) {
        // One map lookup serves every position in the loop instead of a query per node.
        Map<Long, Set<Long>> postTreeMaps = positionService.findAllTreeIds(tenantKey, rootId, true);
        for (SimplePosition position : positionList) {
            JobPostTreeNode childNode = new JobPostTreeNode();
            Long positionId = position.getId();
            childNode.setId(String.valueOf(positionId));
            if (position.getParent() != null) {
                childNode.setParentId(String.valueOf(position.getParent().getId()));
            }
            childNode.setExpandable(!childNode.getIsLeaf());
            if (Boolean.TRUE.equals(hasUrl)) {
                childNode.setUrl("/organization/position/user/" + position.getId());
            }
            childNode.setTitle(position.getName());
            childNode.setContent(position.getName());
            childNode.setType("position");
            childNode.setRank(position.getRank());
            childNode.setIcon(HrmCommonIconUtil.postion());
            // A node is a leaf unless the map holds a non-empty set for its id; a null map makes
            // every node a leaf.
            childNode.setIsLeaf(null == postTreeMaps || !postTreeMaps.containsKey(positionId)
                    || null == postTreeMaps.get(positionId) || postTreeMaps.get(positionId).isEmpty());
            childTrees.add(childNode);
        }
    }

    /**
     * Creates a position named from "addValue" through the remote service and returns it as a
     * single row under "data".
     */
    public Map<String, Object> addBrowserData(Map<String, Object> params) throws Exception {
        String name = Util.null2String(params.get("addValue"));

        SimplePosition position = new SimplePosition();
        position.setName(name);
        SimplePosition newPost = hrmRemotingService.createPosition(position, HrmContextUtil.getCurrentUser());

        Map<String, Object> data = new HashMap<>();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("id", String.valueOf(newPost.getId()));
        map1.put("name", name);
        map1.put("content", name);
        map1.put("icon", HrmCommonIconUtil.postion());
        data.put("data", map1);
        return data;
    }

    /**
     * Appends configured field values to each node title, joined by "|", in the order of the
     * tenant's field list.
     */
    private void buildTitle(List<JobPostTreeNode> list) {
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        List<String> fileds = hrmConfigSetCache.getPositionTemplateFileds(tenantKey);
        if (CollectionUtils.isEmpty(fileds) || CollectionUtils.isEmpty(list)) {
            return;
        }
        // Node ids are looked up in the position cache in one batch; if nothing is cached, the
        // titles stay unchanged.
        List<String> ids = list.stream().map(AbstractTreeNode::getId).collect(Collectors.toList());
        List<HrmPositionComInfo> comInfos = comInfoCache.getCacheList(HrmPositionComInfo.class, ids);
        if (CollectionUtils.isEmpty(comInfos)) {
            return;
        }
        Map<Long, String> codeMap = Maps.newHashMap();
        Map<Long, String> depMap = Maps.newHashMap();
        Map<Long, String> subMap = Maps.newHashMap();
        // With subcompany support on, department names are stored under department ids and
        // subcompany names under subcompany ids, then copied under each position id so that later
        // lookups can use node ids.
        if (fileds.contains("subcompany") && hrmConfigSetCache.isSubcompanySupport(tenantKey)) {
            List<Long> departmentIds = comInfos.stream().map(HrmPositionComInfo::getDepartment).distinct().collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(departmentIds)) {
                List<HrmDepartmentComInfo> departmentComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, departmentIds);
                if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                    departmentComInfos.forEach(d -> depMap.put(d.getId(), HrmI18nUtil.covertMultiLangData(d.getName(), "department.name", tenantKey, d.getId())));
                    List<Long> subIds = departmentComInfos.stream().map(HrmDepartmentComInfo::getSubcompanyid).distinct().collect(Collectors.toList());
                    if (CollectionUtils.isNotEmpty(subIds)) {
                        // Subcompany ids are read through the same HrmDepartmentComInfo cache and
                        // the same "department.name" translation key.
                        List<HrmDepartmentComInfo> subComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, subIds);
                        if (CollectionUtils.isNotEmpty(subComInfos)) {
                            subComInfos.forEach(d -> subMap.put(d.getId(), HrmI18nUtil.covertMultiLangData(d.getName(), "department.name", tenantKey, d.getId())));
                        }
                        comInfos.forEach(p -> {
                            if (p.getDepartment() != null) {
                                depMap.put(p.getId(), depMap.get(p.getDepartment()));
                                Long subId = departmentComInfos.stream().filter(d -> Objects.equals(d.getId(), p.getDepartment())).findFirst().map(HrmDepartmentComInfo::getSubcompanyid).orElse(null);
                                if (subId != null) {
                                    subMap.put(p.getId(), subMap.get(subId));
                                }
                            }
                        });
                    }
                }
            }
        }
        // The department branch runs only when the subcompany branch filled nothing, which avoids
        // loading departments twice.
        if (fileds.contains("department") && depMap.isEmpty()) {
            List<Long> departmentIds = comInfos.stream().map(HrmPositionComInfo::getDepartment).distinct().collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(departmentIds)) {
                List<HrmDepartmentComInfo> departmentComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, departmentIds);
                if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                    departmentComInfos.forEach(d -> depMap.put(d.getId(), HrmI18nUtil.covertMultiLangData(d.getName(), "department.name", tenantKey, d.getId())));
                }
                comInfos.forEach(p -> {
                    if (p.getDepartment() != null) {
                        depMap.put(p.getId(), depMap.get(p.getDepartment()));
                    }
                });
            }
        }
        if (fileds.contains("code")) {
            comInfos.forEach(c -> codeMap.put(c.getId(), c.getCode()));
        }
        // Example: fields ["code","department"], content "Engineer", code "P01", department "R&D"
        // give the title "Engineer|P01|R&D"; a blank value adds no segment.
        for (String e : fileds) {
            switch (e) {
                case "department":
                    list.forEach(k -> {
                        if (StringUtils.isBlank(k.getTitle())) {
                            k.setTitle(k.getContent());
                        }
                        String value = depMap.get(Long.valueOf(k.getId()));
                        if (StringUtils.isNotBlank(value)) {
                            k.setTitle(k.getTitle() + "|" + value);
                        }
                    });
                    break;
                case "subcompany":
                    list.forEach(k -> {
                        if (StringUtils.isBlank(k.getTitle())) {
                            k.setTitle(k.getContent());
                        }
                        String value = subMap.get(Long.valueOf(k.getId()));
                        if (StringUtils.isNotBlank(value)) {
                            k.setTitle(k.getTitle() + "|" + value);
                        }
                    });
                    break;
                case "code":
                    list.forEach(k -> {
                        if (StringUtils.isBlank(k.getTitle())) {
                            k.setTitle(k.getContent());
                        }
                        String value = codeMap.get(Long.valueOf(k.getId()));
                        if (StringUtils.isNotBlank(value)) {
                            k.setTitle(k.getTitle() + "|" + value);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills each row's tempKey slots and title suffixes from the configured fields, and, when
     * needTemplate is set, builds the matching template keys.
     */
    private Map<String, Object> buildTemplate(Map<String, Object> map, List<BrowserData> list, boolean needTemplate) {
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        List<String> fileds = hrmConfigSetCache.getPositionTemplateFileds(tenantKey);
        List<String> dataKeys = Lists.newArrayList("content");
        // Empty fields or rows return the map unchanged, with no template added.
        if (CollectionUtils.isEmpty(fileds) || CollectionUtils.isEmpty(list)) {
            return map;
        }
        List<String> ids = list.stream().map(BrowserData::getId).collect(Collectors.toList());
        List<HrmPositionComInfo> comInfos = comInfoCache.getCacheList(HrmPositionComInfo.class, ids);
        if (CollectionUtils.isEmpty(comInfos)) {
            return map;
        }
        Map<Long, String> codeMap = Maps.newHashMap();
        Map<Long, String> depMap = Maps.newHashMap();
        Map<Long, String> subMap = Maps.newHashMap();
        // The same lookups as in buildTitle: department and subcompany names are keyed by their
        // own ids and then copied under each position id.
        if (fileds.contains("subcompany") && hrmConfigSetCache.isSubcompanySupport(tenantKey)) {
            List<Long> departmentIds = comInfos.stream().map(HrmPositionComInfo::getDepartment).distinct().collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(departmentIds)) {
                List<HrmDepartmentComInfo> departmentComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, departmentIds);
                if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                    departmentComInfos.forEach(d -> depMap.put(d.getId(), HrmI18nUtil.covertMultiLangData(d.getName(), "department.name", tenantKey, d.getId())));
                    List<Long> subIds = departmentComInfos.stream().map(HrmDepartmentComInfo::getSubcompanyid).distinct().collect(Collectors.toList());
                    if (CollectionUtils.isNotEmpty(subIds)) {
                        List<HrmDepartmentComInfo> subComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, subIds);
                        if (CollectionUtils.isNotEmpty(subComInfos)) {
                            subComInfos.forEach(d -> subMap.put(d.getId(), HrmI18nUtil.covertMultiLangData(d.getName(), "department.name", tenantKey, d.getId())));
                        }
                        comInfos.forEach(p -> {
                            if (p.getDepartment() != null) {
                                depMap.put(p.getId(), depMap.get(p.getDepartment()));
                                Long subId = departmentComInfos.stream().filter(d -> Objects.equals(d.getId(), p.getDepartment())).findFirst().map(HrmDepartmentComInfo::getSubcompanyid).orElse(null);
                                if (subId != null) {
                                    subMap.put(p.getId(), subMap.get(subId));
                                }
                            }
                        });
                    }
                }
            }
        }
        if (fileds.contains("department") && depMap.isEmpty()) {
            List<Long> departmentIds = comInfos.stream().map(HrmPositionComInfo::getDepartment).distinct().collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(departmentIds)) {
                List<HrmDepartmentComInfo> departmentComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, departmentIds);
                if (CollectionUtils.isNotEmpty(departmentComInfos)) {
                    departmentComInfos.forEach(d -> depMap.put(d.getId(), HrmI18nUtil.covertMultiLangData(d.getName(), "department.name", tenantKey, d.getId())));
                }
                comInfos.forEach(p -> {
                    if (p.getDepartment() != null) {
                        depMap.put(p.getId(), depMap.get(p.getDepartment()));
                    }
                });
            }
        }
        if (fileds.contains("code")) {
            comInfos.forEach(c -> codeMap.put(c.getId(), c.getCode()));
        }
        // Each field adds at most one tempKey; the "content" field adds a key even when
        // needTemplate is false, but no row data.
        for (String e : fileds) {
            switch (e) {
                case "department":
                    if (needTemplate) {
                        buildTemplateKeys(dataKeys);
                    }
                    list.forEach(k -> buildTemplateData(k, depMap.get(Long.valueOf(k.getId()))));
                    break;
                case "subcompany":
                    if (needTemplate) {
                        buildTemplateKeys(dataKeys);
                    }
                    list.forEach(k -> buildTemplateData(k, subMap.get(Long.valueOf(k.getId()))));
                    break;
                case "code":
                    if (needTemplate) {
                        buildTemplateKeys(dataKeys);
                    }
                    list.forEach(k -> buildTemplateData(k, codeMap.get(Long.valueOf(k.getId()))));
                    break;
                case "content":
                    buildTemplateKeys(dataKeys);
                    break;
                default:
                    break;
            }
        }
        String theme = "col1_row2";
        HashMap<String, Object> defaultMap = new HashMap();
        HashMap<String, Object> basemap = new HashMap();
        defaultMap.put("theme", theme);
        defaultMap.put("dataKeys", dataKeys);
        basemap.put("default", defaultMap);
        // 自定义搜索字段的模板
        if (CollectionUtils.isNotEmpty(dataKeys) && dataKeys.size() > 3) {
            basemap.put("default", HrmCommonBrowserUtil.buildCustomFieldTemplate(dataKeys));
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
        return map;
    }

    /**
     * Puts a value into the first blank tempKey slot and appends it to the title; once all three
     * slots are filled, further values are ignored.
     */
    private void buildTemplateData(BrowserData data, String value) {
        // 设置标题原始数据，最多三个搜索项默认显示，只有一个时不需要连接符，多属性值调用该方法时需要添加上连接符
        if (StringUtils.isBlank(data.getTitle())) {
            data.setTitle(data.getContent());
        }
        // A blank value still fills the slot with blank, so the next call reuses it; for example,
        // department null then code "P01" puts "P01" into tempKey1.
        if (StringUtils.isBlank(data.getTempKey1())) {
            data.setTempKey1(value);
            if (StringUtils.isNotBlank(value)) {
                data.setTitle(data.getTitle() + "|" + value);
            }
            return;
        }
        if (StringUtils.isBlank(data.getTempKey2())) {
            data.setTempKey2(value);
            if (StringUtils.isNotBlank(value)) {
                data.setTitle(data.getTitle() + "|" + value);
            }
            return;
        }
        if (StringUtils.isBlank(data.getTempKey3())) {
            data.setTempKey3(value);
            if (StringUtils.isNotBlank(value)) {
                data.setTitle(data.getTitle() + "|" + value);
            }
        }
    }

    /**
     * Adds the lowest tempKey not yet present, one per call; after tempKey3 it adds nothing.
     */
    private void buildTemplateKeys(List<String> dataKeys) {
        if (!dataKeys.contains("tempKey1")) {
            dataKeys.add("tempKey1");
            return;
        }
        if (!dataKeys.contains("tempKey2")) {
            dataKeys.add("tempKey2");
            return;
        }
        if (!dataKeys.contains("tempKey3")) {
            dataKeys.add("tempKey3");
        }
    }

    /**
     * True as soon as any given code passes under the "jobtitle" permission set; with no codes it
     * is false.
     */
    private boolean checkPermission(String... permissSetCodes) {
        for (String code : permissSetCodes) {
            if (authorityService.checkPermissionSet("jobtitle", code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Offers an add button when the user may add or edit posts, showAddBtn is "1" and the source
     * is not "browser"; otherwise it returns an empty map.
     */
    public Map<String, Object> associate(Map<String, Object> params) throws Exception {
        boolean hasPermission = checkPermission("addPost", "editPost");
        String source = Util.null2String(params.get("source"));
        String showAddBtn = Util.null2String(params.get("showAddBtn"));
        if (hasPermission && "1".equals(showAddBtn) && !"browser".equals(source)) {
            Map<String, Object> addBtn = new HashMap<>();
            addBtn.put("content", SystemEnv.getHtmlLabelName(69, "新建"));
            addBtn.put("destoryDialogOnClose", true);
            addBtn.put("icon", "Icon-add-to01");
            addBtn.put("position", "inContent");
            Map<String, Object> urlParams = new HashMap<>();
            urlParams.put("source", "browser");
            // The create dialog is opened with source=browser, the same value that hides this
            // button above.
            addBtn.put("dialog", ImmutableMapUtil.of("app", "@weapp/hrm", "compName", "CreateJobPositionCom", "urlParams", urlParams));
            return ImmutableMapUtil.of("addButton", addBtn);
        }
        return new HashMap<>();
    }


    /**
     * Same rules as associate, plus a mobile check; the button is placed "outer" on mobile and is
     * not set at all when any condition fails.
     */
    private void setExtraButtons(WeaBrowserBaseBean weaBrowserBaseBean, Map<String, Object> params) {
        boolean isMobile = HrmCommonBrowserUtil.checkCurrentIsMobile(params);
        boolean hasPermission = checkPermission("addPost", "editPost");
        String source = Util.null2String(params.get("source"));
        String showAddBtn = Util.null2String(params.get("showAddBtn"));
        if (isMobile && hasPermission && "1".equals(showAddBtn) && !"browser".equals(source)) {
            Map<String, Object> browserExtraButtonProps = new HashMap<>();
            Map<String, Object> extraDialogProps = new HashMap<>();
            extraDialogProps.put("app", "@weapp/hrm");
            extraDialogProps.put("compName", "CreateJobPositionCom");
            Map<String, Object> urlParams = new HashMap<>();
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
