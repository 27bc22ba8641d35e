package com.zalmevel.common.hrm.service.impl;
import cn.hutool.core.collection.CollectionUtil;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserBuildDataDto;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserQueryParam;
import com.zalmevel.common.hrm.dto.result.HrmCommonSimpleTreeNode;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonResourceBrowserNewService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserFieldService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Browser service registered for the "resource" browser type. It builds employee rows for selected
 * ids, department trees and the mobile org query.
 */
@Component
@WeaBrowserTypeLink(type = "resource")
public class HrmEmployeeBrowserImpl extends AbstractWeaBrowserBaseService {

    @Lazy
    @Autowired
    private ComInfoCache comInfoCache;

    @Autowired
    private HrmCommonResourceBrowserNewService hrmCommonResourceBrowserNewService;

    @Autowired
    private HrmBrowserFieldService hrmBrowserFieldService;

    @Autowired
    private HrmEmployeeBrowserUtil hrmEmployeeBrowserUtil;

    @Autowired
    private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;

    @Autowired
    private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;

    /**
     * @param idAllPath     人员部门路径
     * @param resultData    返回数据
     * @param comInfo       人员，获取部门id
     */
    private void addEmployeeData(String[] idAllPath, List<BrowserData> resultData, HrmEmployeeComInfo comInfo,
                                 String tenantKey, HrmQueryParam queryParam, Map<String, Object> params){
        List<BrowserData> result = resultData;
        // Walks the department path one level at a time, starting from the root list. At each
        // level it descends into the children of the matching node. If no node matches at a level,
        // the next path element is tried against the same list.
        for (int i = 0; i < idAllPath.length; i++) {
            for (BrowserData nodeData : result) {
                // Employee nodes added at the previous level share the children list with the
                // department nodes, so they are skipped here and only department nodes are matched
                // against the path.
                if(StringUtils.equals(nodeData.getType(), "resource")){
                    continue;
                }
                // Reaching the employee's own department takes priority over the path element. Its
                // employees are attached and the walk stops, so deeper path entries are never
                // visited.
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
                    // Every department on the path also gets its own employees attached. The next
                    // level then searches that node's children, which now contain those employees.
                    result = nodeData.getChildren();
                    break;
                }
            }
        }
    }

    private List<BrowserData> getNodeEmployeeData(Long nodeId, String tenantKey, HrmQueryParam queryParam, Map<String, Object> params){
        if(nodeId == null){
            return Lists.newArrayList();
        }
        // Only the first page of 1000 employees is loaded per node. Larger departments are cut off
        // at that size.
        Page<SimpleEmployee> page = new Page<>(1, 1000);
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        // This overwrites the org id on the shared queryParam. Each call leaves the last node id
        // behind for the caller.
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
        // The "departmentOutKey" entry in extendList asks the builder to include the department
        // out key on each row.
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) {
            buildDataDto.setNeedDepartmentOutKey(true);
        }
        List<BrowserData> empDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, tenantKey, currentUser, pageResult, buildDataDto);
        empDataList.forEach(browserData -> {
            // The "resource" type marks these as employee nodes, which is how addEmployeeData
            // tells them apart from department nodes.
            browserData.setType("resource");
            browserData.setLeaf(false);
        });
        return empDataList;
    }

    /**
     * Recursively copies the org tree into browser nodes, and an empty or null input returns an
     * empty list.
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
            // Org nodes can be expanded but not checked. Only employee nodes are selectable.
            browserData.setDisabledCheck(true);

            browserData.setIcon(HrmCommonIconUtil.findOrgIconContainDel(HrmDepartmentUtil.isSubcompany(treeNode.getType()), treeNode.isStatus(), false));
            data.add(browserData);

            // Children stay null when a node has none. addEmployeeData creates the list on demand.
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
        String currentTenantKey = queryParam.getTenantKey();
        SimpleEmployee currentUser = queryParam.getCurrentUser();

        Object orgIdListObj = params.get("orgIdList");
        List<Object> dataList = new ArrayList<>();
        // The singleton map is immutable, but the list it wraps is not. Early returns yield
        // {"data": []}, and later steps fill that same list in place.
        Map<String, Object> resultMap = Collections.singletonMap("data", dataList);
        if (!(orgIdListObj instanceof List)) {
            return resultMap;
        }
        // Non-numeric ids are dropped and duplicates removed, first occurrence kept. For example,
        // ["5", "x", 5, "7"] becomes [5, 7].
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
        List<HrmDepartmentComInfo> deptList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, orgIdList);
        if (CollectionUtil.isEmpty(deptList)) {
            return resultMap;
        }
        // Only the exact lower-case string "true" enables sub-department loading here.
        boolean allLevel = "true".equals(Objects.toString(params.get("allLevel"), ""));

        int langId = I18nLanguageUtil.getLangId(currentUser.getEmployeeId().longValue());

        // Keeps only ids that were found in the cache, so the query and the per-department
        // grouping below ignore unknown departments.
        orgIdList = deptList.stream().map(HrmDepartmentComInfo :: getId).collect(Collectors.toList());

        HrmI18nUtil.batchCovertMultiLang(deptList, langId, currentTenantKey, "department.name", HrmDepartmentComInfo :: getId, HrmDepartmentComInfo ::getName, HrmDepartmentComInfo ::setName, null);

        queryParam.setOrgIdList(orgIdList);
        queryParam.setOrgContainSub(allLevel);
        queryParam.setType(EntityType.department);

        HrmResourceBrowserQueryParam browserQueryParam = new HrmResourceBrowserQueryParam()
                .setLoadEmp(true)
                .setLoadPinyin(false)
                .setLoadCount(false);
        // A single page of Integer.MAX_VALUE rows with the count disabled loads every matching
        // employee in one query.
        Page<SimpleEmployee> page = new Page<>(1, Integer.MAX_VALUE, false);
        hrmCommonResourceBrowserNewService.doQuery(currentTenantKey, currentUser, browserQueryParam, queryParam, page);

        HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto().setFromEmail(Util.null2String(params.get("fromEmail")));
        List<BrowserData> empDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, currentTenantKey, currentUser, page.getRecords(), buildDataDto);

        // The parent-to-children map is fetched for all selected departments at once. Its children
        // are added to the id list so the virtual lookup also covers sub-departments.
        Map<Long, Set<Long>> pidCidListMap = allLevel ? hrmCommonDepartLinkPlusService.getPidCidListMapByPidIn(currentTenantKey, orgIdList) : Collections.emptyMap();
        List<Long> allOrgIdList = new ArrayList<>(orgIdList);

        if (allLevel) {
            pidCidListMap.values().forEach(allOrgIdList :: addAll);
        }

        boolean isVirtual = HrmCommonUtil.isVirtual(queryParam.getVirtualId());
        // In virtual mode, membership comes from the virtual org assignment rather than the
        // employee's own departmentId. Employees are matched by mainId against those assignments.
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

        // Each selected department produces one entry with "org" (id, type, content, icon) and
        // "empList".
        deptList.forEach(dept -> {
            Map<String, Object> depEmpDataMap = new HashMap<>();
            dataList.add(depEmpDataMap);
            Map<String, Object> deptMap = new HashMap<>();
            deptMap.put("id", String.valueOf(dept.getId()));
            deptMap.put("type", dept.getType());
            deptMap.put("content", dept.getName());
            deptMap.put("icon", HrmCommonIconUtil.findOrgIcron(HrmDepartmentUtil.isSubcompany(dept.getType()), Objects.equals(dept.getStatus(), 1)));
            depEmpDataMap.put("org", deptMap);

            // With allLevel, each department also collects employees from its child departments.
            // An employee can therefore appear under several selected departments when a parent
            // and its child are both chosen.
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
                deptEmpDataList = empDataList.stream().filter(empDataTmp -> empDataTmp.getMainId() != null && virtualEmpIdSet.contains(empDataTmp.getMainId())).collect(Collectors.toList());
            } else {
                deptEmpDataList = empDataList.stream().filter(empDataTmp -> dept.getId().equals(empDataTmp.getDepartmentId()) || childDeptIdSet.contains(empDataTmp.getDepartmentId())).collect(Collectors.toList());
            }
            depEmpDataMap.put("empList", deptEmpDataList);
        });
        return resultMap;
    }

    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        // Comparison is case-insensitive here, unlike allLevel. "TRUE" also switches to the
        // grouped result.
        boolean isShowGroup = "true".equalsIgnoreCase(Objects.toString(params.get("isShowGroup"), ""));
        if (isShowGroup) {
            return getDestDataWithGroup(params);
        }

        String currentTenantKey = HrmContextUtil.getCurrentTenantKey();

        HashMap<String, Object> map = new HashMap<>();
        // Ids are split on commas, non-numeric parts are dropped, and duplicates are removed
        // keeping first order. For example, "3,abc,1,3" gives [3, 1]. The order is used later to
        // sort the result.
        String selectedIds = Util.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));
        // 选中记录的id列表
        List<Long> idList = Arrays.stream(selectedIds.split(","))
                .filter(NumberUtils :: isCreatable).map(Long :: parseLong).distinct().collect(Collectors.toList());
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();
        List<BrowserData> dataList;

        List<HrmBrowserField> enableFields = hrmBrowserFieldService.getEnableFields(currentTenantKey, HrmBrowserTypeEnums.RESOURCE);

        if (CollectionUtils.isNotEmpty(idList)) {
            // 查出选中记录信息
            List<SimpleEmployee> employeeList = hrmEmployeeBrowserUtil.loadEmpListForBrowserByIdList(null, idList, false);

            if (CollectionUtils.isEmpty(employeeList)) {
                dataList = Collections.emptyList();
            } else {
                // tenantKey 统一转为小写
                employeeList.forEach(emp -> emp.setTenantKey(emp.getTenantKey().toLowerCase()));

                List<BrowserData> formattedDataList = new ArrayList<>(idList.size());
                int langId = I18nLanguageUtil.getLangId(currentUser.getId().longValue());
                HrmBrowserBuildDataDto buildDataDto = new HrmBrowserBuildDataDto()
                        .setFromEmail(Util.null2String(params.get("fromEmail")))
                        .setBrowserFieldList(enableFields);

                List<String> extendList = (List<String>) params.get("extendList");
                if (CollectionUtils.isNotEmpty(extendList) && extendList.contains("departmentOutKey")) {
                    buildDataDto.setNeedDepartmentOutKey(true);
                }

                // Tenant keys were lower-cased just before this, so keys differing only in case
                // fall into one group.
                Map<String, List<SimpleEmployee>> tenantKeyEmpListMap = employeeList.stream().collect(Collectors.groupingBy(SimpleEmployee :: getTenantKey));
                tenantKeyEmpListMap.forEach((tenantKeyTmp, empListTmp) -> {
                    List<BrowserData> browserDataList;
                    // Employees of the current tenant get the normal data build. Any other tenant
                    // is built through the outer builder.
                    if (currentTenantKey.equalsIgnoreCase(tenantKeyTmp)) {
                        browserDataList = hrmEmployeeBrowserUtil.loadBrowserDataList(langId, tenantKeyTmp, currentUser, empListTmp, buildDataDto);
                    } else {
                        browserDataList = hrmEmployeeBrowserUtil.buildOuterBrowserDataList(langId, tenantKeyTmp, currentUser, empListTmp, buildDataDto);
                    }
                    if (CollectionUtils.isNotEmpty(browserDataList)) {
                        formattedDataList.addAll(browserDataList);
                    }
                });

                // Grouping by tenant loses the selection order, so the rows are re-sorted to
                // follow idList.
                dataList = HrmEmployeeBrowserUtil.sortByIdList(idList, formattedDataList);
            }
        } else {
            dataList = Collections.emptyList();
        }

        // The data key is omitted when nothing was found, but the template is always returned.
        if (CollectionUtils.isNotEmpty(dataList)) {
            map.put(WeaBrowserConstant.BROWSER_RESULT_DATA, dataList);
        }
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, HrmCommonBrowserUtil.initResourceTemplate(getDataKeysSuitOuter(enableFields)));
        return map;
    }
}
