package com.zalmevel.common.hrm.service.impl;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.hrm.cache.HrmBrShowCfgCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.dao.ChannelBrowserDao;
import com.zalmevel.common.hrm.domain.channel.HrmChannelCondition;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.dto.browser.HrmBrShowCfgCacheDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserBuildDataDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserExternalUserDto;
import com.zalmevel.common.hrm.dto.browser.ext.HrmCommonContent;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserQueryParam;
import com.zalmevel.common.hrm.dto.browser.result.HrmResourceBrowserQueryNewResult;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrShowCfgChannel;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.service.HrmCommonChannelService;
import com.zalmevel.common.hrm.service.HrmCommonResourceBrowserNewService;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmLanUtil;
import com.zalmevel.common.hrm.util.HrmPageUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.common.hrm.util.external.HrmExternalUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.channel.SimpleChannel;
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
import java.util.Optional;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Browser service registered for type "resource". It serves the full employee list, external
 * users, group (channel) members and the other-type user lists, all returned as result maps.
 */
@Component
@WeaBrowserTypeLink(type = "resource")
public class HrmEmployeeBrowserImpl extends AbstractWeaBrowserBaseService {

    @Autowired
    private HrmCommonResourceBrowserNewService hrmCommonResourceBrowserNewService;

    @Autowired
    private HrmEmployeeBrowserUtil hrmEmployeeBrowserUtil;

    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    private HrmBrShowCfgCache hrmBrShowCfgCache;


    /**
     * Has three modes. Select-all or quick import loads every employee in one page. asyncLoadCount
     * returns only {"count": n}. By default it loads one page of employees plus the pinyin index.
     * The method writes brffOnlyInner, and possibly companyId, into the caller's params.
     */
    private Map<String, Object> loadAll(Map<String, Object> params) {
        params.put("brffOnlyInner", "true");
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();

        boolean ignoreAllCfg = hrmEmployeeBrowserUtil.ignoreAllCfg(params, currentTenantKey);
        HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, currentTenantKey, employeeId);
        // 是否需要处理组织架构虚拟组织
        boolean needHandleDefaultVirtual = hrmEmployeeBrowserUtil.needHandleDefaultVirtual(params, currentTenantKey);
        // When no default virtual org is handled, 1L is only a placeholder. defaultVirtual is read
        // only when needHandleDefaultVirtual is true, so 1L never reaches the result.
        Long defaultVirtual = needHandleDefaultVirtual ? hrmEmployeeBrowserUtil.getDefaultVirtual(currentTenantKey, employeeId, showCfg, Collections.emptyMap(), ignoreAllCfg) : 1L;
        // The default virtual org fills companyId only if the caller gave none. It is written
        // before loadParams reads params.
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

        if(isSelectAll || isQuickImport) {
            // One page of Integer.MAX_VALUE rows loads every matching employee at once. This new
            // Page replaces the one above, so the setSearchCount(false) call does not carry over.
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
        // With fast search on, the pinyin index is not loaded, so indexList comes back empty.
        if (resourceFastSearch && loadEmp) {
            loadPinyin = false;
        }

        HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam()
                .setLoadCount(loadCount)
                .setLoadPinyin(loadPinyin)
                .setLoadEmp(loadEmp);
        // 外部用户, 只能查询到外部用户范围
        if (HrmExternalUtil.isExternal(currentUser)) {
            // External users see only the external range. The condition uses table alias "E" and
            // column "id", so it must match the alias the query service uses.
            String externalSqlwhere = HrmExternalUtil.buildRightSqlwhere(EmployeeType.external, "E", "id");
            queryParam.getCustomSqlList().add(externalSqlwhere);
        }
        HrmResourceBrowserQueryNewResult queryResult = this.hrmCommonResourceBrowserNewService
                .doQuery(tenantKey, currentUser, browserQueryParam, queryParam, page);

        // Count-only requests stop here and return no records. A null count becomes 0. If
        // select-all or quick import is also set, loadCount stayed false, so the count may be
        // absent and show as 0.
        if(asyncLoadCount) {
            return ImmutableMapUtil.of("count",
                    Optional.ofNullable(queryResult.getEmployeeCount()).orElse(0));
        }
        List<String> _pinyinList = Collections.emptyList();
        if(loadPinyin) {
            // Letters are upper-cased, de-duplicated and sorted, e.g. ["b","A","a"] becomes
            // ["A","B"].
            if(queryResult.getPinyinList()!=null)
                _pinyinList = queryResult.getPinyinList().stream().map(String::toUpperCase).distinct().sorted().collect(Collectors.toList());
        }

        List<SimpleEmployee> list = page.getRecords();
        // 快速导入功能去掉相同人员，即只要名字重复的就去掉
        if(isQuickImport)
            list = list.stream().collect(Collectors.collectingAndThen(Collectors
                    .toCollection(() -> new TreeSet<>(Comparator.comparing(SimpleEmployee::getName))), ArrayList::new));
        int lanId = HrmLanUtil.getLanId(currentUser.getEmployeeId());
        HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setBuildIndexType(true).setFromEmail(Util.null2String(params.get("fromEmail")));
        List<String> extendList = (List<String>) params.get("extendList");
        if (CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) { // 浏览按钮需要展示对外key参数时，会携带上
            buildDataDto.setNeedDepartmentOutKey(true);
        }
        List<BrowserData> browserDataList = this.hrmEmployeeBrowserUtil.loadBrowserDataList(lanId, tenantKey, currentUser, list, buildDataDto);
        Map<String, Object> map = this.dualResult(params, browserDataList, page, datatype);
        // Each index letter is sent as both id and content, e.g. "A" becomes {id:"A",
        // content:"A"}.
        map.put("indexList",_pinyinList.stream().map(
                pinyinIdx -> {
                    Map<String,String> indexMap = new HashMap();
                    indexMap.put("id",pinyinIdx);
                    indexMap.put("content",pinyinIdx);
                    return indexMap;
                }
        ).collect(Collectors.toList()));
        String cmd = Objects.toString(params.get("cmd"));
        // A numeric cmd marks a custom tab. A missing cmd becomes the string "null", which is not
        // numeric.
        boolean isCustomTab = NumberUtils.isCreatable(cmd) ;
        // Virtual orgs are listed only on the main tab, and only when the request is not already
        // scoped to virtual orgs.
        if (!isCustomTab && !HrmCommonUtil.isOnlyVirtual(params) && !isVirtualCompanyId(params))
            this.loadVirtualOrg(tenantKey, map);
        if(needHandleDefaultVirtual)
            map.put("defaultVirtualOrg",String.valueOf(defaultVirtual));
        map.put("canSelectAll",true);
        handleQuickData(map, list, params);
        return map;
    }

    /**
     * Unlike loadAll, the count here is a string, and "0" when there is no employee page.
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
     * On mobile, a request without id returns the group tree, and one with id returns at most 3000
     * members of that group. On desktop, members load either all at once (select-all) or one page
     * at a time.
     */
    private Map<String, Object> loadChannel(Map<String, Object> params) {
        params.put("brffOnlyInner", "true");
        HrmQueryParam queryParam = this.loadParams(params);
        queryParam.setContainsPartTimeEmployee(true); // 群组同时包含兼职人员
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        String tenantKey = queryParam.getTenantKey();

        Page<SimpleEmployee> userPage;
        if (checkCurrentIsMobile(params)) {
            String id = Util.null2String(params.get("id"));
            if (StringUtils.isBlank(id)) {
                return loadChannelGroup(params);
            }
            userPage = new Page<>(1, 3000);
            queryParam.setChannelId(Util.getLongValue(id));
        } else {
            boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));
            if(isSelectAll) {
                userPage = new Page<>(1, Integer.MAX_VALUE);
                userPage.setSearchCount(false);
            } else {
                // getTotal=1 is written into params so the paged query returns a total. The total
                // is read back from "count" below.
                params.put("getTotal", 1);
                userPage = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
            }
        }

        String channelIdStr = Objects.toString(params.get("leftListSelectedId"), "");
        // A numeric leftListSelectedId overrides any group id set from the mobile id above.
        if(NumberUtils.isCreatable(channelIdStr))
                queryParam.setChannelId(Long.parseLong(channelIdStr));
        queryParam.setType(EntityType.group);

        // With no group selected, the page stays empty and an empty list is returned.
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
        if(!checkCurrentIsMobile(params)) {
            // A missing or non-numeric count is reported as total 0.
            String totalCount = Objects.toString(map.get("count"),"");
            map.put("canSelectAll",true);
            map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL,
                    NumberUtils.isCreatable(totalCount) ? Integer.parseInt(totalCount) : 0);
        }
        return map;
    }

    private Map<String, Object> loadChannelGroup(Map<String, Object> params) {
        String groupSelected = Util.null2String(params.get("groupSelected")); // 0: 公共组, 1: 私人组, 2: 群聊
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, tenantKey, employeeId);
        String defaultGroup = "0";
        // The default group comes from the user's show config: PRIVATE gives "1", CHAT gives "2",
        // anything else "0". It is used when no group was chosen, and also as the dropdown's
        // default.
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
        // A single page of up to 999 groups. Groups beyond that are not returned.
        int pageSize = 999;
        Page<SimpleChannel> page = new com.baomidou.mybatisplus.extension.plugins.pagination.Page<>(current, pageSize);
        HrmCommonChannelService hrmCommonChannelService = I18nContextUtil.getBean(HrmCommonChannelService.class);
        ChannelBrowserDao channelBrowserDao = I18nContextUtil.getBean(ChannelBrowserDao.class);
        HrmChannelCondition condition = this.buildChannelCondition(params, Util.getLongValue(groupSelected, 0l), keywords);
        // Group chats are read through the DAO. Public and private groups go through the channel
        // service.
        if (isGroupChart) {
            List<SimpleChannel> channelList = channelBrowserDao.pageIMChannelByCondition(condition, page);
            dataPage = HrmPageUtil.transTo(page, channelList);
        } else {
            dataPage = HrmPageUtil.transTo(hrmCommonChannelService.browserPageQuery(condition, page));
        }
        // Group names are converted to the current language before the tree is built.
        HrmI18nUtil.batchCovertChannelNameByBean(dataPage.getRecords(), I18nLanguageUtil.getLangId(), tenantKey);

        Map<String, Object> map = this.dualResult(this.dualSimpleChannel(Optional.ofNullable(dataPage).map(HrmPage::getRecords).orElse(null)),
                null, "tree");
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
     * total is always 0 here. pageSize and current are added only when a page is given.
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
     * cmd is passed through as the query's other-type. Unlike loadAll, there is no pinyin index
     * and no virtual org handling.
     */
    private Map<String, Object> loadOthersUsers(Map<String, Object> params, String cmd) {
        params.put("brffOnlyInner", "true");
        HrmQueryParam queryParam = this.loadParams(params);
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        String tenantKey = queryParam.getTenantKey();

        // Only the exact value "1" adds the current user to the subordinate list.
        if("1".equals(Objects.toString(params.get("subordinateContainSelf"),""))) {
            queryParam.setSubordinateContainSelf(true);
        }

        queryParam.setOthertype(cmd);
        boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));
        boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));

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

        if(asyncLoadCount) {
            // The count is returned as the query gave it, with no null fallback, unlike loadAll.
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

}
