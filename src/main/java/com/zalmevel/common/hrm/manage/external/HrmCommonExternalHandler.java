/*
 * Answers two kinds of question about external staff: which employees a given employee may see,
 * and which external virtual organisations (domains) a user may edit or view. It also supplies the
 * data behind the external company and department pickers. Visibility and rights come from share
 * records looked up through HrmCommonShareHandler, and the visibility result can be cached as
 * serialized Roaring bitmaps. Picker requests are routed by the cmd parameter. The tree tab is
 * answered by the remote external service, and the list tab by a paged department query limited to
 * a single virtual id. Every picker response is a plain map keyed by WeaBrowserConstant names.
 */
package com.zalmevel.common.hrm.manage.external;

import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.authority.util.BitMapUtil;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.bean.HrmCacheParam;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.config.commonshareinit.type.HrmCommonShareInitType;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrder;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.dto.external.HrmComExternalTreeResult;
import com.zalmevel.common.hrm.dto.external.HrmComVirtualRightCondition;
import com.zalmevel.common.hrm.dto.external.HrmComVritualRightResult;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.TreeNode;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.manage.share.HrmCommonShareHandler;
import com.zalmevel.common.hrm.remote.external.HrmRemoteExternalService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.util.HrmBrowserInitUtil;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.advance.HrmBrowserAdvanceUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.base.hrm.util.HrmCacheType;
import com.zalmevel.teams.domain.user.EmployeeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.roaringbitmap.longlong.Roaring64NavigableMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 对外人员/部门处理类
 *
 */
@Component
public class HrmCommonExternalHandler {
    /**
     * Remote service that supplies the external trees. The tree methods pass this field to
     * HrmContextUtil.getBeanIfNUll along with a bean name, and call whichever service that
     * returns.
     */
    @RpcReference
    private HrmRemoteExternalService hrmRemoteExternalService;
    @Autowired
    private AuthorityService authorityService;
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;
    @Autowired
    private HrmComInfoCacheHandler cacheHandler;
    @Autowired
    private HrmCommonShareHandler commonShareHandler;
    @Autowired
    private HrmCommonEmployeeService commonEmployeeService;

    /**
     * Cached form of getEmployeeIdToMicroSearch, keyed by tenant and employee id. When useCache is
     * false it returns a fresh computation and neither reads nor fills the cache.
     */
    public Map<Boolean, List<Long>> getEmployeeIdToMicroSearchCache(String tenantKey, Long employeeId, boolean useCache) {
        HrmBaseCache baseCache = I18nContextUtil.getBean(HrmBaseCache.class);
        if (!useCache) {//直接返回
            return this.getEmployeeIdToMicroSearch(tenantKey, employeeId, false);
        }
        // On a cache miss the loader computes the map without share caches. It then turns each id
        // list into a Roaring64NavigableMap and stores the serialized bytes under the same true or
        // false key. Storing a bitmap means duplicate ids are kept only once.
        Map<Boolean, byte[]> bitMap = baseCache.getFromCacheByTypeReference(HrmCacheType.external_microsearch, new TypeReference<Map<Boolean, byte[]>>() {
        }, new HrmCacheParam()
                .setTenantKey(tenantKey).setParams(Lists.newArrayList(employeeId)), (objs) -> {
            Map<Boolean, byte[]> roaring64BitMap = new HashMap<>();
            Map<Boolean, List<Long>> map = this.getEmployeeIdToMicroSearch(tenantKey, employeeId, false);
            if (map != null) {
                map.forEach((k, v) -> {
                    Roaring64NavigableMap navigableMap = BitMapUtil.convertToBitMap(v);
                    roaring64BitMap.put(k, BitMapUtil.serialize(navigableMap));
                });
            }
            return roaring64BitMap;
        });
        Map<Boolean, List<Long>> map = new HashMap<>();
        // A null cache result gives an empty map, which callers receive in the same form as "no
        // restriction data".
        if (bitMap == null) {
            return map;
        }
        // Deserializes each stored bitmap and turns it back into an id list, so callers get the
        // same key shape that the uncached method returns.
        bitMap.forEach((k, v) -> {
            Roaring64NavigableMap navigableMap = BitMapUtil.deserialize(v);
            map.put(k, BitMapUtil.convertToList(navigableMap));
        });
        return map;
    }


    /**
     * Returns a map with at most one entry. The true key holds the ids the employee may see; the
     * false key holds the external ids the employee may not see. The map is empty for a blank
     * tenant, a null id, an employee missing from the cache, or an inside employee who holds the
     * externalOrgSetting permission.
     */
    public Map<Boolean, List<Long>> getEmployeeIdToMicroSearch(String tenantKey, Long employeeId, boolean useCache) {
        if (StringUtils.isBlank(tenantKey)) {//参数不能为空
            return new HashMap<>();
        }
        if (employeeId == null) {
            return new HashMap<>();
        }
        HrmEmployeeComInfo info = cacheHandler.getCacheById(HrmEmployeeComInfo.class, employeeId);
        if (info == null) {
            return new HashMap<>();
        }
        // Decides between the inside branch and the external branch by comparing the name of
        // EmployeeType.inside with the cached employee type.
        boolean isInSide = EmployeeType.inside.name().endsWith(info.getType());
        Map<Boolean, List<Long>> map = new HashMap<>();
        if (isInSide) {
            Set<Long> views = new HashSet<>();
            // Holding this permission makes the method return an empty map right away, before any
            // share lookups are done.
            boolean hasright = this.authorityService.checkPermissionSet("externalOrgSetting", "externalOrgSetting");
            if (hasright) {
                return new HashMap<>();
            }
            // Finds the virtual organisations this employee may operate on, through extVirtOpt
            // shares. Every member of those virtuals becomes visible. useCache chooses between the
            // cached lookup and the direct one.
            List<Long> virtualIds = useCache ? this.commonShareHandler.getsourceIdsByTargetIdByCache(employeeId, tenantKey, HrmCommonShareInitType.extVirtOpt) : this.commonShareHandler.getSourceIdsByTargetId(employeeId, tenantKey, HrmCommonShareInitType.extVirtOpt);
            if (CollectionUtils.isNotEmpty(virtualIds)) {
                HrmCommonEmployeeVirtualPlusService employeeVirtualService = I18nContextUtil.getBean(HrmCommonEmployeeVirtualPlusService.class);
                // Selects only the employeeid column for members of the shared virtuals. Null and
                // duplicate ids are removed before they are added to the visible set.
                List<HrmEmployeeVirtual> virtualList = employeeVirtualService.listByCondition(new HrmEmployeeVirtualCondition().setSelectList(Lists.newArrayList("employeeid")).setTenantKey(tenantKey).setVirtualIdList(virtualIds));
                views.addAll(HrmStreamsUtil.listToNonAndDictinct(virtualList, HrmEmployeeVirtual::getEmployeeid));
            }
            // Adds the external employees that were shared directly to this inside employee
            // through normal2external shares.
            List<Long> externalIds = useCache ? this.commonShareHandler.getsourceIdsByTargetIdByCache(employeeId, tenantKey, HrmCommonShareInitType.normal2external) : this.commonShareHandler.getSourceIdsByTargetId(employeeId, tenantKey, HrmCommonShareInitType.normal2external);
            if (CollectionUtils.isNotEmpty(externalIds)) {
                views.addAll(externalIds);
            }
            //可见人员过多时，若不可见人员更少，则返回不可见人员列表（key为false）
            if (views.size() > 5000) {
                // Loads the ids of every external-type employee in the tenant. The complement is
                // built from this list.
                List<Long> allExternalList = this.commonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(tenantKey).setTypeList(Lists.newArrayList(EmployeeType.external.name())), HrmConditionResultType.ID.name());
                // Example: with 6000 visible and 8000 external, 8000 - 6000 = 2000 is less than
                // 6000, so the 2000 ids not visible are returned under false. With 6000 visible
                // and 13000 external, 7000 is not less than 6000, so the 6000 visible ids are
                // returned under true.
                if (allExternalList.size() - views.size() < views.size()) {//不可见人数 < 可见人数
                    // removeAll changes the list returned by the query in place, so that list has
                    // to be mutable.
                    allExternalList.removeAll(views);
                    map.put(false, allExternalList);
                } else {
                    map.put(true, new ArrayList<>(views));
                }
            } else {
                map.put(true, new ArrayList<>(views));
            }
        } else {
            Set<Long> views = new HashSet<>();
            // An external employee sees only the inside employees shared to them through
            // ex2normal. The result always has a true entry, and its list may be empty.
            List<Long> insideIds = useCache ? this.commonShareHandler.getsourceIdsByTargetIdByCache(employeeId, tenantKey, HrmCommonShareInitType.ex2normal) : this.commonShareHandler.getSourceIdsByTargetId(employeeId, tenantKey, HrmCommonShareInitType.ex2normal);
            if (CollectionUtils.isNotEmpty(insideIds)) {
                views.addAll(insideIds);
            }
            map.put(true, new ArrayList<>(views));
        }
        return map;
    }


    /**
     * 初始化对外企业浏览框
     *
     * @param params
     * @return
     */
    public WeaBrowserBaseBean initExternalSubcompanyBrowser(Map<String, Object> params) {
        // Builds the dialog metadata for the external company picker. Tab "1" is the organisation
        // tree and tab "2" is the list. searchAtTab "2" attaches quick search, which uses the
        // keywords field, to the list tab.
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
        weaBrowserBaseBean.setHasAdvanceSearch(true);
        weaBrowserBaseBean.setSearchAtTab("2");
        weaBrowserBaseBean.setQuickSearchName("keywords");
        weaBrowserBaseBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(153864L, "请输入名称"));
        String title = SystemEnv.getHtmlLabelName(279385L, "企业");
        Map<String, Object> browserDialogProps = new HashMap<>();
        browserDialogProps.put("title", title);
        browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
        browserDialogProps.put("iconBgcolor", "#4ba9f2");
        // Fixed dialog width in pixels, which the front end reads from browserDialogProps.
        browserDialogProps.put("width", 680);
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);
        List<WeaBrowserTabBean> tabs = new ArrayList<>();
        WeaBrowserTabBean treeBrowserTabBean = new WeaBrowserTabBean("1", SystemEnv.getHtmlLabelName(1891L, "组织架构"));
        // The tree tab is created with its second builder argument set to true and a label, while
        // the list tab passes nulls for both.
        treeBrowserTabBean.setBrowserProps(HrmBrowserInitUtil.buildBrowserProps("tree", true, SystemEnv.getHtmlLabelName(91293L, "组织")));
        tabs.add(treeBrowserTabBean);
        WeaBrowserTabBean listTabBean = new WeaBrowserTabBean("2", SystemEnv.getHtmlLabelName(116893L, "列表"));
        listTabBean.setBrowserProps(HrmBrowserInitUtil.buildBrowserProps("list", null, null));
        tabs.add(listTabBean);
        weaBrowserBaseBean.setTabs(tabs);
        return weaBrowserBaseBean;
    }

    /**
     * 模糊查询
     *
     * @param params
     * @return
     */
    public Map<String, Object> browserSubcompanyAutoComplete(Map<String, Object> params) {
        // Autocomplete goes through the same paged list query as the list tab. Suggestions are
        // therefore limited to onlyVirtualId, filtered by the quick search value, and paged with
        // the same defaults.
        return getListSubcompanyBrowserData(params, true);
    }

    /**
     * 初始化列表数据展示
     *
     * @param map
     */
    public static void initTemplate(Map<String, Object> map) {
        // Adds the row display template to a picker response under BROWSER_RESULT_TEMPLATE. The
        // default is a col1_row2 layout built from dataKeys.
        List<String> dataKeys = getDataKeys();
        HashMap<String, Object> basemap = new HashMap<>();
        Map<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        basemap.put("default", defaultMap);
        // A custom field template replaces the default only when there are more than three keys.
        // getDataKeys returns only "content", so the col1_row2 default is what gets used.
        if (CollectionUtils.isNotEmpty(dataKeys) && dataKeys.size() > 3) {
            basemap.put("default", HrmCommonBrowserUtil.buildCustomFieldTemplate(dataKeys));
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
    }

    /**
     * Field names shown in each list row. Every BrowserData built here sets content to the
     * translated name.
     */
    private static List<String> getDataKeys() {
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("content");
        return dataKeys;
    }

    /**
     * 获取浏览框数据
     *
     * @param params
     * @return
     */
    public Map<String, Object> getSbucompanyBrowserData(Map<String, Object> params) {
        // A cmd of "tree", in any letter case, returns tree data. Any other value, including a
        // missing cmd, which null2String turns into a string, returns the paged list.
        String cmd = Util.null2String(params.get("cmd"));
        if ("tree".equalsIgnoreCase(cmd)) {
            return getTreeSubcompanyBrowserDAta(params);
        } else {
            return getListSubcompanyBrowserData(params, false);
        }
    }

    /**
     * 获取分部树型数据
     *
     * @param params
     * @return
     */
    private Map<String, Object> getTreeSubcompanyBrowserDAta(Map<String, Object> params) {
        // Asks the remote service for the external tree with subcompany nodes for the current
        // tenant, and passes params through unchanged.
        HrmRemoteExternalService localedService = HrmContextUtil.getBeanIfNUll("hrm_HrmRemoteExternalService", this.hrmRemoteExternalService);
        WeaResult<List<TreeNode>> weaResult = localedService.queryExternalTree(params, TreeNodeTypeEnums.subcompany.name(), HrmContextUtil.getCurrentTenantKey());
        Map<String, Object> map = new HashMap<>();
        // Puts the remote result's data into the response as it stands and marks it as TREE_DATA
        // so the front end renders a tree.
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, weaResult.getData());
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
        return map;
    }

    /**
     * 获取分部列表数据
     *
     * @param params
     * @return
     */
    private Map<String, Object> getListSubcompanyBrowserData(Map<String, Object> params, boolean autoComplete) {
        // The request params are parsed before the virtual id check. current defaults to 1 and
        // pageSize to 10 when they are missing or not numeric.
        Long onlyVirtualId = Util.getLongValue(params.get("onlyVirtualId"));
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        String searchValue = HrmBrowserAdvanceUtil.loadDefualtQuickSearchDatas(params);
        int current = Util.getIntValue(Util.null2String(params.get("current")), 1);
        int pageSize = Util.getIntValue(Util.null2String(params.get("pageSize")), 10);
        // A request without onlyVirtualId gets an empty map: no data, no template and no total.
        if (onlyVirtualId == null) {
            return Maps.newHashMap();
        }
        HrmCommonDepartmentService departmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        // 搜索条件
        HrmOrgCondition orgCondition = new HrmOrgCondition().setVirtualIdList(Lists.newArrayList(onlyVirtualId)).setTenantKey(currentTenantKey).setTypeList(Lists.newArrayList(TreeNodeTypeEnums.subcompany.name()));
        if (StringUtils.isNotEmpty(searchValue)) {
            // The quick search value becomes a single name-like filter. An empty search lists
            // every subcompany in the virtual.
            orgCondition.setNameLikeList(Lists.newArrayList(searchValue));
        }
        // 排序字段
        orgCondition.setOrderList(Lists.newArrayList(new HrmCommonOrder().setName("datarank"), new HrmCommonOrder().setName("DISPORDER")));
        // Closed units are left out of the query.
        orgCondition.setContainSelectClosed(false);
        Page<HrmDepartment> page = departmentService.pageByCondidtion(orgCondition, current, pageSize);// 加入分页
        int langId = I18nLanguageUtil.getLangId();
        List<HrmDepartment> list = page.getRecords();
        // Replaces each record's name in place with its translation for the current language,
        // keyed by department id. This must run before the mapping below so that name, content and
        // title all carry the translated text.
        HrmI18nUtil.batchCovertCommonNameByTableName(list, langId, currentTenantKey, HrmMultiLangType.DEPARTMENT_NAME, HrmDepartment::getId,
                HrmDepartment::getName, HrmDepartment::setName);

        // The tenant setting decides whether each row also carries the full organisation name as
        // the fullName info item.
        boolean showFullName = hrmConfigSetCache.showFullName(currentTenantKey);//是否显示完整名称
        // Turns each department into a subcompany BrowserData. The id becomes a string, and the
        // title falls back to an empty string when the name is null. The icon is chosen by
        // HrmCommonIconUtil from the record.
        List<BrowserData> browserDataList = HrmStreamsUtil.listToNonAndDictinct(list, hrmDepartment -> {
            BrowserData browserData = new BrowserData();
            browserData.setId(String.valueOf(hrmDepartment.getId()));
            browserData.setName(hrmDepartment.getName());
            browserData.setContent(hrmDepartment.getName());
            browserData.setTitle(Util.null2String(hrmDepartment.getName()));
            browserData.setType(TreeNodeTypeEnums.subcompany.name());
            browserData.setIcon(HrmCommonIconUtil.findOrgIcronContainDel(hrmDepartment));
            if (showFullName) {
                browserData.putInfoItem("fullName", hrmDepartment.getFullname());
            }
            return browserData;
        });
        Map<String, Object> map = new HashMap<>();
        // The template is added before the data so that each list response carries both.
        initTemplate(map);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, browserDataList);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        map.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE, current);
        // The total comes from the page query, so the front end can page through results beyond
        // the current page.
        map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, page.getTotal());
        return map;
    }


    /**
     * 初始化对外部门浏览框
     *
     * @param params
     * @return
     */
    public WeaBrowserBaseBean initExternalDepartmentBrowser(Map<String, Object> params) {
        // Builds the same two-tab dialog layout as the company picker, titled for departments. The
        // list tab again receives quick search.
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
        weaBrowserBaseBean.setHasAdvanceSearch(true);
        weaBrowserBaseBean.setSearchAtTab("2");
        weaBrowserBaseBean.setQuickSearchName("keywords");
        weaBrowserBaseBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(153864L, "请输入名称"));
        String title = SystemEnv.getHtmlLabelName(1250L, "部门");
        Map<String, Object> browserDialogProps = new HashMap<>();
        browserDialogProps.put("title", title);
        browserDialogProps.put("icon", "Icon-Organization-Center-Authority-o");
        browserDialogProps.put("iconBgcolor", "#4ba9f2");
        browserDialogProps.put("width", 680);
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);
        List<WeaBrowserTabBean> tabs = new ArrayList<>();
        WeaBrowserTabBean treeBrowserTabBean = new WeaBrowserTabBean("1", SystemEnv.getHtmlLabelName(1891L, "组织架构"));
        treeBrowserTabBean.setBrowserProps(HrmBrowserInitUtil.buildBrowserProps("tree", true, SystemEnv.getHtmlLabelName(91293L, "组织")));
        tabs.add(treeBrowserTabBean);
        WeaBrowserTabBean listTabBean = new WeaBrowserTabBean("2", SystemEnv.getHtmlLabelName(116893L, "列表"));
        listTabBean.setBrowserProps(HrmBrowserInitUtil.buildBrowserProps("list", null, null));
        tabs.add(listTabBean);
        weaBrowserBaseBean.setTabs(tabs);
        return weaBrowserBaseBean;
    }


    /**
     * 模糊查询
     *
     * @param params
     * @return
     */
    public Map<String, Object> browserDepartmentAutoComplete(Map<String, Object> params) {
        // Department autocomplete uses the paged department list, so suggestions share its
        // onlyVirtualId requirement and its page defaults.
        return getListDepartmentBrowserData(params);
    }

    /**
     * 获取部门列表数据
     *
     * @param params
     * @return
     */
    private Map<String, Object> getListDepartmentBrowserData(Map<String, Object> params) {
        // Same parsing and defaults as the company list: current 1, pageSize 10, and an empty map
        // when onlyVirtualId is missing.
        Long onlyVirtualId = Util.getLongValue(params.get("onlyVirtualId"));
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        String searchValue = HrmBrowserAdvanceUtil.loadDefualtQuickSearchDatas(params);
        int current = Util.getIntValue(Util.null2String(params.get("current")), 1);
        int pageSize = Util.getIntValue(Util.null2String(params.get("pageSize")), 10);
        if (onlyVirtualId == null) {
            return Maps.newHashMap();
        }
        HrmCommonDepartmentService departmentService = I18nContextUtil.getBean(HrmCommonDepartmentService.class);
        // 搜索条件
        HrmOrgCondition orgCondition = new HrmOrgCondition().setVirtualIdList(Lists.newArrayList(onlyVirtualId)).setTenantKey(currentTenantKey).setTypeList(Lists.newArrayList(TreeNodeTypeEnums.department.name()));
        if (StringUtils.isNotEmpty(searchValue)) {
            orgCondition.setNameLikeList(Lists.newArrayList(searchValue));
        }
        orgCondition.setContainSelectClosed(false);
        // 排序字段
        orgCondition.setOrderList(Lists.newArrayList(new HrmCommonOrder().setName("datarank"), new HrmCommonOrder().setName("DISPORDER")));
        Page<HrmDepartment> page = departmentService.pageByCondidtion(orgCondition, current, pageSize);// 加入分页
        int langId = I18nLanguageUtil.getLangId();
        List<HrmDepartment> list = page.getRecords();
        // Names are translated in place before the rows are built so that every display field
        // shows the localized name.
        HrmI18nUtil.batchCovertCommonNameByTableName(list, langId, currentTenantKey, HrmMultiLangType.DEPARTMENT_NAME, HrmDepartment::getId,
                HrmDepartment::getName, HrmDepartment::setName);

        // Department rows have no fullName info item, whatever the tenant's full-name setting is.
        List<BrowserData> browserDataList = HrmStreamsUtil.listToNonAndDictinct(list, hrmDepartment -> {
            BrowserData browserData = new BrowserData();
            browserData.setId(String.valueOf(hrmDepartment.getId()));
            browserData.setName(hrmDepartment.getName());
            browserData.setContent(hrmDepartment.getName());
            browserData.setTitle(Util.null2String(hrmDepartment.getName()));
            browserData.setType(TreeNodeTypeEnums.department.name());
            browserData.setIcon(HrmCommonIconUtil.findOrgIcronContainDel(hrmDepartment));
            return browserData;
        });
        Map<String, Object> map = new HashMap<>();
        initTemplate(map);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, browserDataList);
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        map.put(WeaBrowserConstant.BROWSER_RESULT_CURRENT_PAGE, current);
        // The page total lets the picker page through more departments than fit on one page.
        map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, page.getTotal());
        return map;
    }

    /**
     * 获取浏览框数据
     *
     * @param params
     * @return
     */
    public Map<String, Object> getDepartmentBrowserData(Map<String, Object> params) {
        // A cmd of "tree", ignoring case, goes to the remote department tree. Every other value,
        // including none, goes to the paged list.
        String cmd = Util.null2String(params.get("cmd"));
        if ("tree".equalsIgnoreCase(cmd)) {
            return getTreeDepartmentBrowserData(params);
        } else {
            return getListDepartmentBrowserData(params);
        }
    }

    /**
     * 获取部门树型数据
     *
     * @param params
     * @return
     */
    private Map<String, Object> getTreeDepartmentBrowserData(Map<String, Object> params) {
        HrmRemoteExternalService localedService = HrmContextUtil.getBeanIfNUll("hrm_HrmRemoteExternalService", this.hrmRemoteExternalService);
        // Requests department-level nodes of the external tree for the current tenant and passes
        // params through.
        WeaResult<List<TreeNode>> weaResult = localedService.queryExternalTree(params, TreeNodeTypeEnums.department.name(), HrmContextUtil.getCurrentTenantKey());
        Map<String, Object> map = new HashMap<>();
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, weaResult.getData());
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
        return map;
    }

    /**
     * 获取部门树型数据，并返回左侧领域及默认领域
     *
     * @param params
     * @return
     */
    public Map<String, Object> getTreeDepartmentBrowserDataForResource(Map<String, Object> params) {
        // Calls the remote resource variant, which returns the tree together with the left-side
        // virtual organisations and a default virtual organisation.
        HrmRemoteExternalService localedService = HrmContextUtil.getBeanIfNUll("hrm_HrmRemoteExternalService", this.hrmRemoteExternalService);
        WeaResult<HrmComExternalTreeResult> weaResult = localedService.queryExternalTreeForResource(params, TreeNodeTypeEnums.department.name(), HrmContextUtil.getCurrentTenantKey());
        Map<String, Object> map = new HashMap<>();
        HrmComExternalTreeResult data = weaResult.getData();
        // When the remote result has no data, the response carries only the TREE_DATA type. The
        // data, leftVirtualOrg and defaultVirtualOrg keys are left out.
        if (data != null) {
            map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, data.getList());
            map.put("leftVirtualOrg", data.getLeftVirtualOrg());
            // null2String turns the default virtual organisation into a string, so the front end
            // receives a string value when data is present.
            map.put("defaultVirtualOrg", Util.null2String(data.getDefaultVirtualOrg()));
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
        return map;
    }

    /**
     * 获取对应有权限的领域
     *
     * @param rightCondition
     * @return
     */
    public HrmComVritualRightResult listExternalVirtualByRight(HrmComVirtualRightCondition rightCondition) {
        // Each right flag on the condition switches on one source of domains. Only the flags that
        // are set cause lookups.
        String tenantKey = rightCondition.getTenantKey();
        boolean cardShareRight = rightCondition.isCardShareRight();
        boolean virtualOptRight = rightCondition.isVirtualOptRight();
        boolean menuRight = rightCondition.isMenuRight();
        Long currentEmployeeId = rightCondition.getCurrentEmployeeId();
        // 对外人员管理
        if (menuRight) {//是否有对外人员操作权限
            boolean hasPermission = this.authorityService.checkPermissionSet("addressBook", "employeeExternalManager");
            if (hasPermission) {//有所有的权限
                return new HrmComVritualRightResult().setHasAllRight(true);
            }
        }
        HrmCommonShareHandler shareHandler = I18nContextUtil.getBean(HrmCommonShareHandler.class);
        //可编辑权限
        Set<Long> editVirtualSet = new HashSet<>();
        if (virtualOptRight) {
            // Editable domains are the virtual ids shared to the current employee through
            // extVirtOpt, read through the share cache. A null lookup leaves the set empty.
            List<Long> virtualIds = shareHandler.getsourceIdsByTargetIdByCache(currentEmployeeId, tenantKey, HrmCommonShareInitType.extVirtOpt);
            if (virtualIds != null) {
                editVirtualSet.addAll(virtualIds);
            }
        }
        //可查看权限
        Set<Long> readonlyVirtualSet = new HashSet<>();
        if (cardShareRight) {
            // Read-only domains are added to readonlyVirtualSet by loadCardShareRight, which fills
            // the set passed in.
            loadCardShareRight(rightCondition, readonlyVirtualSet);
        }
        HrmBaseCache baseCache = I18nContextUtil.getBean(HrmBaseCache.class);
        //已共享对外人员
        Long externalVirtualId = baseCache.findExternalVirtualId(tenantKey);
        if (externalVirtualId != null) {
            readonlyVirtualSet.add(externalVirtualId);
        }
        // The two sets are filled on their own, so a domain can appear in both the editable set
        // and the read-only set.
        return new HrmComVritualRightResult().setReadonlyVirtualSet(readonlyVirtualSet).setEditVirtualSet(editVirtualSet);
    }

    /**
     * 获取可查看权限
     *
     * @param rightCondition
     * @param readonlyVirtualSet
     */
    private void loadCardShareRight(HrmComVirtualRightCondition rightCondition, Set<Long> readonlyVirtualSet) {
        // Fills readonlyVirtualSet with the domains of the external employees shared to the
        // current employee through normal2external. It changes the caller's set rather than
        // returning a new one.
        String tenantKey = rightCondition.getTenantKey();
        Long currentEmployeeId = rightCondition.getCurrentEmployeeId();
        HrmCommonShareHandler shareHandler = I18nContextUtil.getBean(HrmCommonShareHandler.class);
        List<Long> employeeIds = shareHandler.getsourceIdsByTargetIdByCache(currentEmployeeId, tenantKey, HrmCommonShareInitType.normal2external);
        // With no shared external employees nothing is added, and the set keeps whatever it
        // already held.
        if (org.apache.commons.collections4.CollectionUtils.isEmpty(employeeIds)) {
            return;
        }
        HrmCommonEmployeeVirtualPlusService virtualPlusService = I18nContextUtil.getBean(HrmCommonEmployeeVirtualPlusService.class);
        // Reads the distinct virtual_id and orgid pairs for those employees. Only the virtual ids
        // are kept, with nulls and duplicates removed, before they are added to the set.
        List<HrmEmployeeVirtual> employeeVirtuals = virtualPlusService.listByCondition(new HrmEmployeeVirtualCondition().setEmployeeIdList(employeeIds).setTenantKey(tenantKey).setSelectList(Lists.newArrayList("distinct virtual_id,orgid")));
        readonlyVirtualSet.addAll(HrmStreamsUtil.listToNonAndDictinct(employeeVirtuals, HrmEmployeeVirtual::getVirtualId));
    }


}
