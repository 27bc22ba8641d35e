package com.zalmevel.common.hrm.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.enums.appdetach.AppDetachModuleCode;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.hrm.cache.HrmBrShowCfgCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.domain.browsercondition.HrmEmployeeDefaultOpenConfig;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgTreeResult;
import com.zalmevel.common.hrm.domain.channel.HrmChannelCondition;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.dto.browser.HrmBrShowCfgCacheDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserBuildDataDto;
import com.zalmevel.common.hrm.dto.browser.HrmCommonChannelTableType;
import com.zalmevel.common.hrm.dto.browser.ext.HrmCommonContent;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserQueryParam;
import com.zalmevel.common.hrm.dto.browser.result.HrmResourceBrowserQueryNewResult;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrShowCfgChannel;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.TreeNode;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.lefttree.HrmOrginazationCountCondition;
import com.zalmevel.common.hrm.service.HrmCommonChannelService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonLeftTreeService;
import com.zalmevel.common.hrm.service.HrmCommonResourceBrowserNewService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.EmployeeBrowserThreadVar;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmDlsUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.teams.base.hrm.util.HrmCacheType;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.channel.SimpleChannel;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Browser service bound to the "resource" browser type. Its left panel serves either the
 * organization tree (cmd "teams") or the channel list and channel members (cmd "channel"). Any
 * other cmd returns an empty map.
 */
@Component
@WeaBrowserTypeLink(type = "resource")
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

    @Lazy
    @Autowired
    private HrmCommonChannelService orgChannelService;

    @Autowired
    private ChannelBrowserImpl channelBrowser;

    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    private HrmDlsUtil hrmDlsUtil;

    @Autowired
    private HrmBrShowCfgCache hrmBrShowCfgCache;

    /**
     * 左侧数据：cmd 为 teams 时返回组织树，为 channel 时返回频道列表或频道成员
     */
    @Override
    public Map<String, Object> getBrowserLeftData(Map<String, Object> params) {
        HashMap<String, Object> map = new HashMap<>();

        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        Long employeeId = currentUser.getEmployeeId();

        HrmQueryParam queryParam = new HrmQueryParam();
        queryParam.setParams(params);
        queryParam.setCurrentUser(currentUser);
        queryParam.setTenantKey(currentTenantKey);

        // Runs before containUnavailable and containsNoneAccount are read, so those flags reflect
        // whatever defaults it fills in.
        buildDefaultParam(params, queryParam);

        boolean containUnavailable = queryParam.isContainUnavailable();
        boolean containsNoneAccount = queryParam.isContainsNoneAccount();

        // Boolean.parseBoolean gives false for a missing value or anything other than "true" in
        // any case.
        boolean containsPartTimeEmployee = Boolean.parseBoolean(Util.null2String(params.get("containsPartTimeEmployee")));
        List<String> extendList = (List<String>) params.get("extendList");
        queryParam.setContainsPartTimeEmployee(containsPartTimeEmployee);

        int langId = I18nLanguageUtil.getLangId();

        // Both flags are read from the same "allLevel" parameter. loadAll goes into the queries;
        // allLevel only decides the flattening of the result further down.
        boolean loadAll = "true".equalsIgnoreCase(Objects.toString(params.get("allLevel"), ""));
        boolean allLevel = "true".equalsIgnoreCase(Objects.toString(params.get("allLevel"), ""));
        queryParam.setLoadAll(loadAll);

        boolean ignoreAllCfg = hrmEmployeeBrowserUtil.ignoreAllCfg(params, currentTenantKey);
        HrmBrShowCfgCacheDto showCfg = hrmBrShowCfgCache.getShowCfg(params, currentTenantKey, employeeId);

        if ("teams".equals(params.get("cmd"))) {
            //浏览框
            String idStr = Objects.toString(params.get("id"), "");
            // A missing or non-numeric id leaves targetId null, and null means the tree starts
            // from the top department.
            if (NumberUtils.isCreatable(idStr)) {
                queryParam.setTargetId(Long.parseLong(idStr));
            }
            setFilterId(params, queryParam, null);
            boolean needHandleDefaultVirtual = hrmEmployeeBrowserUtil.needHandleDefaultVirtual(params, currentTenantKey);

            // The 1L fallback is never used as virtualId, because the default is only taken when
            // needHandleDefaultVirtual is true. The same flag gates the "defaultVirtualOrg"
            // output.
            Long defaultVirtual = needHandleDefaultVirtual ? hrmEmployeeBrowserUtil.getDefaultVirtual(currentTenantKey, employeeId, showCfg, Collections.emptyMap(), ignoreAllCfg) : 1L;
            Long virtualId;
            // An explicit companyId or leftCompanyId always wins. The default virtual organization
            // is used only when both are blank.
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
            HrmDepartment topDepartment = hrmCommonDepartmentPlusService.findTopByVirtualId(virtualId, currentTenantKey);
            HrmI18nUtil.batchCovertCommonNameByTableName(Collections.singletonList(topDepartment), langId, currentTenantKey, HrmMultiLangType.DEPARTMENT_NAME, HrmDepartment::getId, HrmDepartment::getName, HrmDepartment::setName);//多语言处理
            boolean isTopQuery = false;
            boolean selectSameDepartment = false;

            boolean containSelfDepartment = false;

            // With no target, the query starts at the top department and counts as a top query.
            // That enables wrapping the result in a root node and selecting the user's own
            // department.
            if (null == targetId) {
                // 默认从顶层部门开始
                targetId = topDepartment.getId();
                queryParam.setTargetId(targetId);
                isTopQuery = true;
                selectSameDepartment = true;
            }
            boolean combineUser = "true".equalsIgnoreCase(Objects.toString(params.get("combineUser"), ""));
            // The finally block clears the detachVisableOrgs thread variable even when building
            // the tree throws. Without it, the value would stay on the thread after the request.
            try {
                HrmEmployeeDefaultOpenConfig hrmEmployeeDefaultOpenConfig = HrmBrowserUtil.loadDefaultOpenConfig(params, isTopQuery);
                queryParam.setEmployeeDefaultOpenConfig(hrmEmployeeDefaultOpenConfig);

                List<Long> hasEmpOrgList = Collections.emptyList();
                boolean showNoEmpOrg = hrmBaseCache.checkConfigOpen(currentTenantKey, HrmCacheType.showNoEmpOrg);
                // Looks up the departments that hold employees visible to this user. This is
                // skipped when the tenant shows empty organizations, and in combineUser mode
                // unless part-time employees are included.
                if ((!combineUser || containsPartTimeEmployee) && !showNoEmpOrg) {
                    //查询有人的部门
                    try {
                        // The JSON round trip gives an independent copy, so setting type and
                        // virtualId here does not change queryParam, which still drives the tree.
                        HrmQueryParam deptQueryParam = JsonUtil.parseBean(JsonUtil.toJsonString(queryParam), HrmQueryParam.class);//深拷贝
                        HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam().setLoadEmp(false).setLoadDept(true);
                        deptQueryParam.setType(EntityType.department);
                        deptQueryParam.setVirtualId(virtualId);
                        deptQueryParam.setContainsPartTimeEmployee(containsPartTimeEmployee);
                        HrmResourceBrowserQueryNewResult queryResult = hrmCommonResourceBrowserNewService.doQuery(currentTenantKey, currentUser, browserQueryParam, deptQueryParam, null);
                        if (queryResult.isDeptFilter()) {
                            hasEmpOrgList = queryResult.getDeptIdList();
                            if (!combineUser) {
                                // When the filter applies but matches nothing, the access list
                                // becomes [-1] instead of an empty list, so the restriction stays
                                // in force.
                                queryParam.setAccessOrgIdList(CollectionUtils.isEmpty(queryResult.getDeptIdList()) ? Collections.singletonList(-1L) : queryResult.getDeptIdList());
                            }
                        }
                    } catch (Exception e) {
                        // On failure, hasEmpOrgList stays empty and no access list is set, so the
                        // tree is built without this filter.
                        log.error("获取可以访问的部门失败：", e);
                    }
                }
                if (params.get("detachOrgList") != null && params.get("detachOrgList") instanceof Collection) {
                    // The request collection is copied into a new list, so later changes to either
                    // side do not affect the other.
                    queryParam.setDeatchOrgList(new ArrayList<Long>((Collection<Long>) params.get("detachOrgList")));
                }
                HrmOrgTreeResult hrmOrgTreeResult = hrmCommonDepartmentService.departmentGroupByParent(queryParam, virtualId, currentTenantKey);

                Map<Long, List<SimpleEmployee>> deptUserMap = Collections.emptyMap();
                Map<String, BrowserData> idBrowserDataMap = Collections.emptyMap();
                Set<Long> departmentEmployeeCountMap = Collections.emptySet();

                if (combineUser) {
                    // Only leaf departments (not in hasSubDeptSet) are checked for employees. The
                    // answer goes to transToTreeNode through departmentEmployeeCountMap.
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
                            // Despite its name, this is a set of department ids that have
                            // employees. It stays empty if the query fails.
                            departmentEmployeeCountMap = new HashSet<>(queryResult.getDeptIdList());
                        } catch (Exception e) {
                            log.error("获取存在人员部门信息失败,", e);
                        }
                    }

                    List<Long> openedList = hrmOrgTreeResult.getOpenedList();
                    if (CollectionUtils.isNotEmpty(openedList)) {
                        // Departments marked invisible are read-only here, and their employees are
                        // never loaded into the tree.
                        Set<Long> readonyIdSet = hrmOrgTreeResult.getList().stream().filter(HrmDepartment::isInvisible).map(HrmDepartment::getId).collect(Collectors.toSet());
                        List<Long> rightOpenedList = openedList.stream().filter(s -> !readonyIdSet.contains(s)).collect(Collectors.toList());//剔除只读的部门
                        if (CollectionUtils.isNotEmpty(rightOpenedList)) {

                            // This is a separate copy so that orgIdList and orgContainSub apply
                            // only to the employee load.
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
                                    Object tipFieldsObj = params.get("fields");
                                    if (tipFieldsObj instanceof List) {
                                        // Field codes from "fields" are stringified, blanks are
                                        // dropped, duplicates removed, and each becomes a
                                        // HrmBrowserField by name. If nothing is left,
                                        // buildDataDto keeps its default field list.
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
                                    idBrowserDataMap = browserDataList.stream().collect(Collectors.toMap(BrowserData::getId, Function.identity()));
                                }

                            }
                        }
                    }

                    targetId = queryParam.getTargetId();
                }

                Map<Long, List<HrmDepartment>> parentAndSubsMap = hrmOrgTreeResult.getParentAndSubsMap();
                // This is null when the target has no sub-departments; the isNotEmpty check below
                // covers it.
                List<HrmDepartment> departmentList = parentAndSubsMap.get(targetId);
                Set<Long> hasSubDeptSet = hrmOrgTreeResult.getHasSubDeptSet();

                // With combined users and part-time staff, departments that hold employees are
                // also treated as expandable. In the else branch, addAll writes into the set held
                // by hrmOrgTreeResult.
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
                // Counts are loaded only in combineUser mode, only when the request does not send
                // hideCount=true, and only when the tenant enables counts on the org tree.
                boolean loadCount = combineUser && !"true".equals(Objects.toString(params.get("hideCount"))) && hrmConfigSetCache.isOrgTreeShowEmpCount(currentTenantKey);
                if (loadCount) {
                    HrmOrginazationCountCondition hrmOrginazationCountCondition = new HrmOrginazationCountCondition().setId(targetId).setVirtual(HrmCommonUtil.isVirtual(virtualId)).setIncludeSub(true).setTenantKey(currentTenantKey).setContainNoAccount(containUnavailable).setExcludeNoneAccount(!containsNoneAccount);
                    hrmOrginazationCountCondition.setModuleSource("im");
                    // DLS users are excluded unless the request sends containsDls=true, and then
                    // only when hrmDlsUtil says to exclude them for this user.
                    hrmOrginazationCountCondition.setExcludeDls(!"true".equalsIgnoreCase(Objects.toString(params.get("containsDls"), "")) && hrmDlsUtil.excludeDls(currentTenantKey, employeeId));
                    String appDetachModule = Util.null2String(params.get("appDetachModule"));
                    // A blank or unknown appDetachModule makes EnumUtils.getEnum return null.
                    hrmOrginazationCountCondition.setAppDetachModule(EnumUtils.getEnum(AppDetachModuleCode.class, appDetachModule));
                    countMap = hrmCommonLeftTreeService.countDeptUsers(hrmOrginazationCountCondition);
                }

                if (CollectionUtils.isNotEmpty(departmentList)) {
                    for (HrmDepartment dept : departmentList) {
                        // Subcompanies and plain departments go into separate lists; buildTreeList
                        // decides their final order together with employees.
                        boolean subcompany = HrmDepartmentUtil.isSubcompany(dept.getType());
                        TreeNode treeNode = HrmBrowserUtil.transToTreeNode(dept, parentAndSubsMap, hasSubDeptSet, departmentEmployeeCountMap, deptUserMap, langId, new HrmBrowserUtil.ToTreeNodeParam()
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
                    List<SimpleEmployee> empList = deptUserMap.get(targetId);
                    if (CollectionUtils.isNotEmpty(empList)) {
                        for (SimpleEmployee simpleEmployee : empList) {
                            // BrowserData is keyed by the employee id as a string. Employees that
                            // loadBrowserDataList returned no entry for are skipped rather than
                            // shown half-built.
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
                    // With counts on, the root node also carries its total from countMap, which
                    // was computed for targetId including sub-departments.
                    if (loadCount) {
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
                        hrmEmployeeBrowserUtil.treeNodeToPlain(plainTreeNodeList, treeNodes);
                        // Children are cleared after flattening, so each node appears exactly once
                        // in the flat list.
                        plainTreeNodeList.forEach(node -> node.setChildren(null));
                        treeNodes = plainTreeNodeList;
                    }
                }
                map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, treeNodes);
                // Selecting the user's own department happens only on the first, top-level load of
                // the plain tree.
                if (!combineUser && selectSameDepartment) {
                    //选中当前人员所在的部门
                    boolean beSelect = "true".equalsIgnoreCase(Objects.toString(params.get("selectSameDepartment"), ""));
                    if (!beSelect) {
                        selectSameDepartment = selectSameDepartment(currentTenantKey);
                    }
                    if (selectSameDepartment) {
                        // The return value tells whether the user's department was found in the
                        // tree. It gates the "defaultLeftTreeSelectedData" entry below.
                        containSelfDepartment = buildTree(queryParam, treeNodes, virtualId, containSelfDepartment);
                    }
                }
                // The virtual organization switcher is offered only when the request is not
                // limited to virtual organizations and the company is not virtual. Calendar
                // callers receive it under a different key.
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
            if (needHandleDefaultVirtual) {
                // The default virtual organization id is returned as a string.
                map.put("defaultVirtualOrg", String.valueOf(defaultVirtual));
            }
            if (!combineUser && containSelfDepartment) {
                // The selected-data entry is filled from the cache. It is left out when the
                // employee or their department is not cached.
                HrmEmployeeComInfo comInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, HrmContextUtil.getCurrentEmployeeId());
                if (comInfo != null && comInfo.getDepartment() != null) {
                    HrmDepartmentComInfo departmentComInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, comInfo.getDepartment());
                    map.put("defaultLeftTreeSelectedData", com.zalmevel.common.hrm.util.dtomap.HrmDTOBeanMapTool.beanToMap(departmentComInfo));
                }
            }
            map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(Arrays.asList("content", "position")));
            map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.TREE_DATA.getType());
        } else if ("channel".equals(params.get("cmd"))) {
            // 频道
            boolean combineUser = "true".equalsIgnoreCase(Objects.toString(params.get("combineUser"), ""));
            // Without a default, a missing id becomes the text "null". NumberUtils.isCreatable
            // rejects that, so id stays null and the channel list branch runs.
            String idStr = Objects.toString(params.get("id"));
            Long id = null;
            if (NumberUtils.isCreatable(idStr)) {
                id = Long.parseLong(idStr);
            }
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
                // A single page of Integer.MAX_VALUE rows with searchCount false loads every
                // member in one query, with no count query.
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


                String keywords = Util.null2String(params.get("keywords"));

                // When isPrivate is absent, the default comes from the show config: PRIVATE gives
                // 1, CHAT gives 2, anything else gives 0.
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
                // The total is never read, so the count query is turned off.
                page.setSearchCount(false);
                HrmChannelCondition condition = buildChannelCondition(params, isPrivate, keywords);
                // Type 2 goes through channelBrowser, which returns its rows through the
                // channelsPage passed in rather than a return value. Other types use the page
                // returned by orgChannelService.
                if (isPrivate == 2) {
                    channelBrowser.queryChatNoUser(channelsPage, condition, page);
                } else {
                    channelsPage = orgChannelService.browserPageQuery(condition, page);
                }
                boolean showChatTotal = hrmConfigSetCache.showChatTotal(HrmContextUtil.getCurrentTenantKey());
                List<Map<String, Object>> list = channelsPage.getRecords().stream().map(simpleChannel -> {
                    Map<String, Object> d = new HashMap<>();

                    // Ids are sent as strings to match the rest of the browser data.
                    d.put("id", "" + simpleChannel.getId());
                    String name = HrmI18nUtil.covertMultiLangData(simpleChannel.getName(), "channel.name", simpleChannel.getTenantKey(), simpleChannel.getId());
                    // originName always keeps the translated name without the member count suffix.
                    d.put("originName", name);
                    //人数标记  "群聊[10人]"
                    if (showChatTotal && CollectionUtils.isNotEmpty(simpleChannel.getMember())) {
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
                // In combineUser mode, channels are sent as tree data so each one can be expanded
                // into its members, which the id branch above serves.
                map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, combineUser ? WeaBrowserDataType.TREE_DATA.getType() : WeaBrowserDataType.LIST_DATA.getType());

                map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(Arrays.asList("content", "groupType", "position")));
                // 构建下拉器，用于前端的频道和私有组的区分展示
                Map<String, Object> dropdowns = new HashMap<>();
                dropdowns.put("key", "isPrivate");
                // The dropdown default comes from the show config, not from the isPrivate value in
                // the request.
                dropdowns.put("defaultValue", String.valueOf(defaultIsPrivate));

                // One dropdown option per HrmCommonChannelTableType, labelled in the current
                // language.
                dropdowns.put("data", Stream.of(HrmCommonChannelTableType.values()).map(h -> HrmCommonContent.build(h.getId(), SystemEnv.getHtmlLabelName(h.getLabel().getLabel(), h.getLabel().getDefname()))).collect(Collectors.toList()));
                map.put("dropdowns", Lists.newArrayList(dropdowns));
            }
        }
        return map;
    }

}
