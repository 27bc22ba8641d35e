package com.zalmevel.common.hrm.service.impl;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.enums.appdetach.AppDetachModuleCode;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.hrm.cache.HrmBrShowCfgCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.dto.browser.HrmBrShowCfgCacheDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserBuildDataDto;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserQueryParam;
import com.zalmevel.common.hrm.dto.browser.result.HrmResourceBrowserQueryNewResult;
import com.zalmevel.common.hrm.dto.result.HrmCommonSimpleTreeNode;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonResourceBrowserNewService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmLanUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@WeaBrowserTypeLink(type = "resource")
@Component
public class HrmEmployeeBrowserImpl extends AbstractWeaBrowserBaseService {
    private static final Logger log = LoggerFactory.getLogger(HrmEmployeeBrowserImpl.class);

    @Lazy
    @Autowired
    private ComInfoCache comInfoCache;

    @Autowired
    private HrmCommonResourceBrowserNewService hrmCommonResourceBrowserNewService;

    @Autowired
    private HrmEmployeeBrowserUtil hrmEmployeeBrowserUtil;

    @Autowired
    private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;

    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;

    @Autowired
    private HrmCommonCompanyVirtualPlusService hrmCommonCompanyVirtualPlusService;

    @Autowired
    private HrmBaseCache hrmBaseCache;

    @Autowired
    private HrmBrShowCfgCache hrmBrShowCfgCache;

    @Autowired
    private HrmCommonUtil hrmCommonUtil;


    /**
     * Loads the employees of a single department, as a list. For a virtual company this is the
     * current user's department inside it; otherwise it is the user's own or secondary-post
     * department. Sets "brffOnlyInner" to "true" in the caller's params map, and later steps read
     * this map.
     */
    private Map<String, Object> loadDepartment(Map<String, Object> params) {
        params.put("brffOnlyInner", "true");
        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        Long employeeId = HrmContextUtil.getCurrentEmployeeId();
        boolean ignoreAllCfg = hrmEmployeeBrowserUtil.ignoreAllCfg(params, currentTenantKey);
        HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, currentTenantKey, employeeId);
        boolean needHandleDefaultVirtual = hrmEmployeeBrowserUtil.needHandleDefaultVirtual(params, currentTenantKey);
        // When default-virtual handling is off, this is 1L. That value is only used to fill
        // companyId and defaultVirtualOrg, which both require the handling to be on.
        Long defaultVirtual = needHandleDefaultVirtual
                ? hrmEmployeeBrowserUtil.getDefaultVirtual(currentTenantKey, employeeId, showCfg, Collections.emptyMap(), ignoreAllCfg).longValue() : 1L;
        // 如果companyId为空则默认使用默认的虚拟组织id
        if (StringUtils.isBlank(Objects.toString(params.get("companyId"), ""))
                && needHandleDefaultVirtual) {
            // The default goes in only when the request sent no companyId. loadParams and the
            // reads below then see it as if the caller had sent it.
            params.put("companyId", defaultVirtual);
        }
        HrmQueryParam queryParam = loadParams(params);
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        String tenantKey = queryParam.getTenantKey();
        Long companyId = Util.getLongValue(params.get("companyId"));
        if (HrmCommonUtil.isVirtual(companyId)) {
            HrmEmployeeVirtualCondition hrmEmployeeVirtualCondition = new HrmEmployeeVirtualCondition();
            hrmEmployeeVirtualCondition.setTenantKey(tenantKey);
            hrmEmployeeVirtualCondition.setEmployeeIdList(Arrays.asList(currentUser.getEmployeeId()));
            hrmEmployeeVirtualCondition.setVirtualIdList(Arrays.asList(companyId));
            List<HrmEmployeeVirtual> hrmEmployeeVirtuals = hrmCommonEmployeeVirtualPlusService.queryByCondition(hrmEmployeeVirtualCondition);
            // -1L is set as the org id so that the query returns no employees instead of falling
            // back to another department.
            if (CollectionUtils.isEmpty(hrmEmployeeVirtuals)) {
                // 当前人员不在该虚拟组织中，返回空
                queryParam.setOrgId(-1L);
            } else {
                // If the user has several entries in this virtual org, only the first entry's org
                // is used.
                queryParam.setOrgId(hrmEmployeeVirtuals.get(0).getOrgid());
            }
        } else {
            HrmEmployeeComInfo info = (HrmEmployeeComInfo) comInfoCache.getCacheById(HrmEmployeeComInfo.class, currentUser.getEmployeeId());
            queryParam.setOrgId(info.getDepartment());
            // An "identityId" that is missing or non-numeric is ignored, because
            // Objects.toString(null) gives "null". In that case the user's main department stays
            // in effect.
            Map<String, Object> customParam = (Map<String, Object>) params.get("customParam");
            if (customParam != null) {
                String identityId = Objects.toString(customParam.get("identityId"));
                if (StringUtils.isNumeric(identityId)) {
                    Long id = Long.parseLong(identityId);
                    // 如果是副岗获取副岗所在部门信息
                    if (hrmCommonUtil.ifExtraOrgId(id)) {
                        HrmExtraOrgComInfo extraOrgComInfo = (HrmExtraOrgComInfo) comInfoCache.getCacheById(HrmExtraOrgComInfo.class, id);
                        // A secondary post with no department keeps the main department.
                        if (extraOrgComInfo.getDepartment_id() != null) {
                            queryParam.setOrgId(extraOrgComInfo.getDepartment_id());
                        }
                    }
                }
            }
        }
        queryParam.setType(EntityType.department);
        // Only direct members of the department are listed, not members of its sub-departments.
        queryParam.setOrgContainSub(false);

        boolean asyncLoadCount = "true".equals(Objects.toString(params.get("asyncLoadCount"), ""));      // 只异步加载人数
        boolean isSelectAll = "true".equals(Objects.toString(params.get("isSelectAll"), ""));        // 选中整个部门

        Page<SimpleEmployee> page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
        page.setSearchCount(false);

        boolean loadEmp = false;
        boolean loadCount = false;
        // isSelectAll wins over asyncLoadCount. Page 1 with Integer.MAX_VALUE rows returns every
        // employee in one page.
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
            // Count-only requests stop here and get {"count": n}, with no list built.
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
        // The virtual org list is attached only when the request does not already target a virtual
        // company.
        if (!HrmCommonUtil.isOnlyVirtual(params) && !isVirtualCompanyId(params)) {
            loadVirtualOrg(tenantKey, map);
        }
        if (needHandleDefaultVirtual) {
            map.put("defaultVirtualOrg", String.valueOf(defaultVirtual));
        }
        map.put("canSelectAll", true);
        return map;
    }

    private void loadVirtualOrg(String currentTenantKey, Map<String, Object> map) {
        // 如果选择的是虚拟资源就不再返回虚拟资源了
        if (isVirtualCompanyId(map)) {
            return;
        }
        List<Map<String, String>> virtualList = hrmCommonCompanyVirtualPlusService.viewVirtualList(currentTenantKey, false);
        map.put("virtualOrg", virtualList);
    }


    /**
     * Serves the department/employee selection panel. On mobile it returns a department tree with
     * employees as leaves; otherwise it returns a page of employees. Like loadDepartment, it
     * writes "brffOnlyInner" into the caller's params.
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
        // Both ids are defaulted together, and only when neither was sent.
        if (StringUtils.isBlank(Objects.toString(params.get("companyId"), ""))
                && StringUtils.isBlank(Objects.toString(params.get("leftCompanyId"), ""))
                && needHandleDefaultVirtual) {
            params.put("companyId", defaultVirtual);
            params.put("leftCompanyId", defaultVirtual);
        }
        HrmQueryParam queryParam = loadParams(params);
        String currentTenantKey = queryParam.getTenantKey();
        SimpleEmployee currentUser = queryParam.getCurrentUser();

        // This may be overwritten by "allLevel" in the mobile branch below.
        queryParam.setOrgContainSub("true".equalsIgnoreCase(Objects.toString(params.get("leftAllLevel"), "")));
        String datatype = checkCurrentIsMobile(params) ? "tree" : "list";
        boolean selectSameDepartment = false;
        boolean containSelfDepartment = false;
        if (checkCurrentIsMobile(params)) {
            boolean customMobileQuery = "true".equalsIgnoreCase(Objects.toString(params.get("customMobileQuery"), ""));
            if (customMobileQuery) {
                // Custom mobile queries skip all of the tree building below.
                return loadTeamsMobileCustomQuery(params, queryParam);
            }
            Long companyId = Util.getLongValue(params.get("companyId"), 1L);
            String idStr = Objects.toString(params.get("id"), "");
            // idParam keeps the id as sent, or null. orgId may be replaced by a top-level default.
            // A null idParam marks the first load, which builds the root node.
            Long idParam = NumberUtils.isCreatable(idStr) ? Long.parseLong(idStr) : null;
            Long orgId = NumberUtils.isCreatable(idStr) ? Long.parseLong(idStr) : null;
            // 如果没有传id，虚拟组织取其顶级部门，否则取顶级组织
            if (orgId == null) {
                // Preselecting the user's department applies only at the root of a non-virtual
                // company.
                selectSameDepartment = true;
                if (HrmCommonUtil.isVirtual(companyId)) {
                    selectSameDepartment = false;
                    // This is null when the virtual org has no top department.
                    orgId = Optional.ofNullable(hrmCommonDepartmentPlusService.findTopByVirtualId(companyId, currentTenantKey))
                            .map(HrmDepartment::getId)
                            .orElse(null);
                } else {
                    orgId = hrmBaseCache.getTopOrgId(currentTenantKey);
                }
            }

            HrmQueryParam departmentParam = new HrmQueryParam();
            departmentParam.setCurrentUser(currentUser);
            departmentParam.setTargetId(orgId);
            departmentParam.setLoadAll(false);
            departmentParam.setAppDetachModuleCode(EnumUtils.getEnum(AppDetachModuleCode.class, Objects.toString(queryParam.getParams().get("appDetachModule"), "")));
            // 判断可查看的部门
            try {
                // The JSON round trip makes an independent copy, so clearing orgId and changing
                // the type here leaves queryParam untouched.
                HrmQueryParam deptQueryParam = JsonUtil.parseBean(JsonUtil.toJsonString(queryParam), HrmQueryParam.class);
                HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam().setLoadEmp(false).setLoadDept(true);
                deptQueryParam.setOrgId(null);
                deptQueryParam.setType(EntityType.department);
                HrmResourceBrowserQueryNewResult queryResult = hrmCommonResourceBrowserNewService.doQuery(currentTenantKey, currentUser, browserQueryParam, deptQueryParam, null);
                if (queryResult.isDeptFilter()) {
                    // 如果有部门过滤
                    departmentParam.setAccessOrgIdList(CollectionUtils.isEmpty(queryResult.getDeptIdList()) ? Collections.singletonList(-1L) : queryResult.getDeptIdList());
                }
            } catch (Exception e) {
                // On failure, departmentParam carries no access list, and the tree is built from
                // it as is.
                log.error("获取可以访问的部门失败：", e);
            }
            List<HrmCommonSimpleTreeNode> treeNodes = hrmCommonDepartmentService.departmentTree(departmentParam, companyId, currentTenantKey);
            List<BrowserData> data = new ArrayList<BrowserData>();
            List<BrowserData> result = new ArrayList<BrowserData>();
            // result is reassigned further down, so the lambda writes through this effectively
            // final alias.
            List<BrowserData> finalResult = result;

            treeNodes.forEach(simpleTreeNode -> {
                BrowserData browserData = new BrowserData();
                browserData.setId(simpleTreeNode.getId());
                browserData.setName(simpleTreeNode.getName());
                browserData.setContent(simpleTreeNode.getName());
                browserData.setType(simpleTreeNode.getType());
                browserData.setLeaf(false);
                // Department nodes are non-leaf and cannot be checked; only employees are
                // selectable.
                browserData.setDisabledCheck(true);
                browserData.setIcon(HrmCommonIconUtil.findOrgIconContainDel(HrmDepartmentUtil.isSubcompany(simpleTreeNode.getType()), simpleTreeNode.isStatus(), false));
                // The first tree node becomes the single root. Every later node is collected in
                // data as one of its children.
                if (finalResult.isEmpty()) {
                    finalResult.add(browserData);
                } else {
                    data.add(browserData);
                }
            });
            queryParam.setOrgId(orgId);
            queryParam.setType(EntityType.department);
            boolean allLevel = "true".equals(Objects.toString(params.get("allLevel"), ""));
            queryParam.setOrgContainSub(allLevel);
            if (allLevel) {
                // With allLevel, employees of sub-departments are already included, so the
                // department child nodes are dropped and only employees remain.
                data.clear();
            }
            // A single fixed page, so at most 1000 employees are listed under the node.
            Page<SimpleEmployee> page = new Page<>(1, 1000);
            HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam()
                    .setLoadEmp(true)
                    .setLoadPinyin(false)
                    .setLoadCount(false);
            // Results are read from page.getRecords(), not from the return value.
            hrmCommonResourceBrowserNewService.doQuery(currentTenantKey, currentUser, browserQueryParam, queryParam, page);
            List<SimpleEmployee> pageResult = page.getRecords();
            int langId = I18nLanguageUtil.getLangId(currentUser.getId().longValue());
            HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")));
            List<String> extendList = (List<String>) params.get("extendList");
            if (CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) {
                buildDataDto.setNeedDepartmentOutKey(true);
            }
            List<BrowserData> empDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, currentTenantKey, currentUser, pageResult, buildDataDto);
            empDataList.forEach(browserData -> {
                browserData.setLeaf(true);
                browserData.setType("resource");
            });
            data.addAll(empDataList);
            // When an id is sent, the flat data list is returned, and the first tree node is not
            // part of it.
            if (!result.isEmpty() && idParam == null) {
                result.get(0).setChildren(data);

                // 默认选中当前人员所在部门
                if (selectSameDepartment) {
                    // A request value of "true" forces preselection; otherwise the tenant setting
                    // decides.
                    boolean beSelect = "true".equalsIgnoreCase(Objects.toString(params.get("selectSameDepartment"), ""));        // 外部参数优先级高
                    if (!beSelect) {
                        selectSameDepartment = selectSameDepartment(currentTenantKey);
                    }
                    if (selectSameDepartment) {
                        HrmEmployeeComInfo comInfo = (HrmEmployeeComInfo) comInfoCache.getCacheById(HrmEmployeeComInfo.class, HrmContextUtil.getCurrentEmployeeId());
                        // Only the root node is expanded along the path to the user's department.
                        List<HrmCommonSimpleTreeNode> rootNode = Lists.newArrayList(treeNodes.get(0));
                        String[] idAllPath = getIdAllPath(comInfo.getDepartment(), tenantKey);
                        // Returns true when the user's own department ended up in the built tree.
                        // That result drives defaultTreeSelectedData below.
                        containSelfDepartment = buildSimpleTree(queryParam, rootNode, defaultVirtual, containSelfDepartment, idAllPath, departmentParam.getAccessOrgIdList());
                        // result now holds the path-expanded tree and replaces the root list built
                        // above.
                        result = buildTreeData(rootNode);
                        addEmployeeData(idAllPath, result, comInfo, tenantKey, queryParam, params);
                    }
                }
                Map<String, Object> resultMap = dualResult(params, result, page, datatype);
                if (needHandleDefaultVirtual) {
                    resultMap.put("defaultVirtualOrg", String.valueOf(defaultVirtual));
                }
                // 选择部门树时选中自己所在的部门
                if (containSelfDepartment) {
                    HrmEmployeeComInfo comInfo = (HrmEmployeeComInfo) comInfoCache.getCacheById(HrmEmployeeComInfo.class, HrmContextUtil.getCurrentEmployeeId());
                    if (comInfo != null && comInfo.getDepartment() != null) {
                        HrmDepartmentComInfo departmentComInfo = (HrmDepartmentComInfo) comInfoCache.getCacheById(HrmDepartmentComInfo.class, comInfo.getDepartment());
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
        // Only the String "1" counts; an Integer 1 does not switch on count mode.
        boolean isGetCount = Objects.equals("1",params.get("getTotal"));
        boolean isSplitCount = false;
        // Select-all fetches every employee in one page and skips the count query. isSplitCount
        // stays false, so the total is filled in from "count" below.
        if (isSelectAll) {
            page = new Page<>(1, Integer.MAX_VALUE);
            // 查询所有时不查询总数
            page.setSearchCount(false);
        } else {
            page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
            page.setSearchCount(false);
            // Paged requests leave the total to a separate getTotal call.
            isSplitCount = true;
        }
        Long leftVirtualId = HrmCommonUtil.findLeftVirtualId(params);
        queryParam.setType(EntityType.department);
        queryParam.setVirtualId(leftVirtualId);
        String leftTreeSelectedId = Objects.toString(params.get("leftTreeSelectedId"), "");
        // A numeric selected tree node wins. Otherwise the top department of the left virtual org
        // is used, or the tenant's top org.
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
        Map<String, Object> map = dualResult(params, data, page, datatype, isSplitCount);
        String totalCount = Objects.toString(map.get("count"), "");
        map.put("canSelectAll", true);
        if (!isSplitCount) {
            // A count that is missing or non-numeric is reported as 0.
            map.put(WeaBrowserConstant.BROWSER_RESULT_TOTAL, NumberUtils.isCreatable(totalCount) ? Integer.parseInt(totalCount) : 0);
        }

        if (needHandleDefaultVirtual) {
            map.put("defaultVirtualOrg", String.valueOf(defaultVirtual));
        }
        return map;
    }


}
