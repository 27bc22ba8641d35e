package com.zalmevel.common.hrm.service.impl;
import cn.hutool.core.collection.CollectionUtil;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserLevelConfig;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgTreeResult;
import com.zalmevel.common.hrm.domain.browsercondition.type.HrmOrgBrowserLevelType;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserQueryParam;
import com.zalmevel.common.hrm.dto.browser.result.HrmResourceBrowserQueryNewResult;
import com.zalmevel.common.hrm.dto.bt.resource.HrmRemoteBtResourceConfigDto;
import com.zalmevel.common.hrm.dto.bt.resource.result.HrmRemoteBtResourceDetailResult;
import com.zalmevel.common.hrm.dto.enums.browser.resource.HrmBrowserResourceSortType;
import com.zalmevel.common.hrm.dto.result.HrmCommonSimpleTreeNode;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.TreeNode;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.remote.bt.HrmRemoteBtResourceService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonResourceBrowserNewService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.util.EmployeeBrowserThreadVar;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.common.hrm.util.browser.resource.HrmBrowserEmployeeSortUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Browser data service bound to browser type "resource". It dispatches on the cmd parameter.
 */
@Slf4j
@Component
@WeaBrowserTypeLink(type = "resource")
public class HrmEmployeeBrowserImpl extends AbstractWeaBrowserBaseService {

    /**
     * This is injected as a lazy proxy, so the cache bean is resolved on first use, not at
     * construction.
     */
    @Lazy
    @Autowired
    private ComInfoCache comInfoCache;

    @Autowired
    private HrmCommonResourceBrowserNewService hrmCommonResourceBrowserNewService;

    @RpcReference
    private HrmRemoteBtResourceService hrmRemoteBtResourceService;

    @Autowired
    private HrmBrowserEmployeeSortUtil hrmBrowserEmployeeSortUtil;

    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;

    @Autowired
    private HrmCommonEmployeeVirtualPlusService employeeVirtualPlusService;

    /**
     * This is true only when the tenant's config entry with btCode "teams" has a btDefaultOther
     * containing "defaultSameDepartment". It is a substring test, so other flags may share the
     * value.
     */
    private boolean selectSameDepartment(String tenantKey) {
        HrmRemoteBtResourceDetailResult resourceDetailResult = hrmRemoteBtResourceService.getDetailByTenantKey(tenantKey, HrmContextUtil.getCurrentEmployeeId(), null);
        List<HrmRemoteBtResourceConfigDto> configDtos = resourceDetailResult.getConfigList();
        if (CollectionUtils.isEmpty(configDtos)) {
            return false;
        }
        // Only the first "teams" entry is considered.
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
        // If the first root node is already the user's department, there is nothing to expand.
        if (StringUtils.equals(treeNodes.get(0).getId(), departmentId.toString())) {
            return true;
        }
        // The path runs from the top organization down to the user's department, e.g. "1/5/12"
        // gives ["1","5","12"]. Each element is matched against one tree level in turn.
        String[] idAllPath = getIdAllPath(departmentId, tenantKey);
        List<TreeNode> childTreeNode = treeNodes;
        for (int i = 0; i < idAllPath.length; i++) {
            departmentId = Long.parseLong(idAllPath[i]);
            // This copy is effectively final so the lambda can capture it.
            Long finalDepartmentId = departmentId;
            TreeNode current = childTreeNode.stream().filter(e -> StringUtils.equals(e.getId(), finalDepartmentId.toString())).findFirst().orElse(null);
            // If a level lacks the next id, the tree does not contain the user's path, and the
            // caller's default is returned.
            if (current == null) {
                return containSelfDepartment;
            }
            // The last element is the user's department itself. Its children are never loaded
            // here.
            if (i == idAllPath.length - 1) {
                return true;
            }

            // 没有下级时，加载下级
            if (CollectionUtils.isEmpty(current.getChildren())) {
                // 组织id
                queryParam.setId(finalDepartmentId);
                // queryParam is changed in place. After the call, its id and targetId hold the
                // last department whose children were loaded.
                queryParam.setTargetId(finalDepartmentId);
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
                        // Subcompanies and departments are collected apart and handed to
                        // buildTreeList as separate lists.
                        if (subcompany) {
                            subTreetList.add(treeNode);
                            continue;
                        }
                        deptTreetList.add(treeNode);
                    }
                }
                current.setChildren(HrmEmployeeBrowserUtil.buildTreeList(deptTreetList, subTreetList, null));
            }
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
        // The first id from getAllChild is appended to the path. For example, path ["1","5","12"]
        // with childIds [30,31] becomes ["1","5","12","30"]. The walk then also loads the children
        // of 12, so the user's own department is shown expanded.
        List<Long> childIds = hrmCommonDepartmentService.getAllChild(tenantKey, departmentId);
        String[] newArray = null;
        // 所属部门有下级时，在路径末尾追加一个下级id，用于区分叶子层与非叶子层
        if (CollectionUtils.isNotEmpty(childIds)) {
            newArray = Arrays.copyOf(idAllPath, idAllPath.length + 1);
            newArray[idAllPath.length] = childIds.get(0).toString();
        }

        String[] idAllPathAll = newArray == null ? idAllPath : newArray;
        List<HrmCommonSimpleTreeNode> childTreeNode = treeNodes;
        for (int i = 0; i < idAllPathAll.length; i++) {
            departmentId = Long.parseLong(idAllPathAll[i]);
            Long finalDepartmentId = departmentId;
            HrmCommonSimpleTreeNode current = childTreeNode.stream().filter(e -> StringUtils.equals(e.getId(), finalDepartmentId.toString())).findFirst().orElse(null);
            if (current == null) {
                // The appended child may be absent at the last level, for example when it was
                // filtered out by accessOrgIdList. The user's department was still reached one
                // level up, so this counts as success.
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
                            continue;
                        }
                        // 需要区分当前节点是分部还是部门
                        boolean subcompany = HrmDepartmentUtil.isSubcompany(dept.getType());
                        TreeNode treeNode = HrmBrowserUtil.transToTreeNode(dept, parentAndSubsMap, hasSubDeptSet, Collections.emptySet(), Maps.newHashMap(), langId, new HrmBrowserUtil.ToTreeNodeParam()
                                .setDeptUserCountMap(Maps.newHashMap())
                                .setIdBrowserDataMap(Maps.newHashMap())
                        );
                        // Status is set on the TreeNode before copyProperties so that it is
                        // carried into the simple node. The name is set separately because the
                        // label is held in content.
                        treeNode.setStatus(dept.isStatus());
                        HrmCommonSimpleTreeNode simpleTreeNode = new HrmCommonSimpleTreeNode();
                        BeanUtils.copyProperties(treeNode, simpleTreeNode);
                        simpleTreeNode.setName(treeNode.getContent());
                        if (subcompany) {
                            subTreetList.add(simpleTreeNode);
                            continue;
                        }
                        deptTreetList.add(simpleTreeNode);
                    }
                }
                // Departments come first and subcompanies after them, whatever order
                // departmentList had.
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
     * buildOrgPathIds must return an entry for departmentId. The value is split on the same "/"
     * set as the level separator.
     */
    private String [] getIdAllPath(Long departmentId, String tenantKey) {
        HrmOrgBrowserLevelConfig config = new HrmOrgBrowserLevelConfig<>();
        config.setLevelSeparator("/");
        config.setLevelType(HrmOrgBrowserLevelType.allorganizationPath);
        Map<Long, String> idAllPath = HrmBrowserUtil.buildOrgPathIds(Lists.newArrayList(departmentId), tenantKey, config);
        return idAllPath.get(departmentId).split("/");
    }

    /**
     * This always returns an empty map. The overload taking HrmQueryParam does the real loading.
     */
    @Deprecated
    private Map<Long, List<SimpleEmployee>> loadDeptUser(List<Long> deptIds, boolean showUnavailable, String currentTenantKey, Long virtualId) {
        return Collections.emptyMap();
    }

    private Map<Long, List<SimpleEmployee>> loadDeptUser(List<Long> deptIds, HrmQueryParam hrmQueryParam) {
        String currentTenantKey = hrmQueryParam.getTenantKey();
        Long virtualId = hrmQueryParam.getVirtualId();
        // Callers get this immutable empty map when the query finds nobody, so they must not add
        // to the result.
        Map<Long, List<SimpleEmployee>> deptUserMap = Collections.emptyMap();
        HrmResourceBrowserQueryParam queryParam = new HrmResourceBrowserQueryParam();
        // One page of Integer.MAX_VALUE rows with searchCount false returns every match in a
        // single query and skips the total-count query.
        Page<SimpleEmployee> page = new Page(1L, Integer.MAX_VALUE, false);
        HrmResourceBrowserQueryNewResult result = hrmCommonResourceBrowserNewService.doQuery(currentTenantKey, HrmContextUtil.getCurrentUser(), queryParam, hrmQueryParam, page);
        List<SimpleEmployee> employeeList = result.getEmployeePage().getRecords();
        if (CollectionUtil.isEmpty(employeeList)) {
            return deptUserMap;
        }
        // Outside a virtual organization, employees are grouped by their own department id, and
        // those with no department are dropped.
        if (!HrmCommonUtil.isVirtual(virtualId)) {
            deptUserMap = employeeList.stream()
                    .filter(e -> e.getDepartmentId() != null)
                    .collect(Collectors.groupingBy(SimpleEmployee::getDepartmentId));
            return deptUserMap;
        }
        List<HrmEmployeeVirtual> virtualList = employeeVirtualPlusService.queryByCondition(new HrmEmployeeVirtualCondition().setTenantKey(currentTenantKey).setDepartmentList(deptIds));
        // Collectors.toMap throws IllegalStateException if two employees share an id, so the query
        // result must hold each id once.
        Map<Long, SimpleEmployee> empMap = employeeList.stream().collect(Collectors.toMap(IdEntity::getId, Function.identity()));
        Map<Long, List<SimpleEmployee>> tempDeptUserMap = new HashMap<>();
        // In a virtual organization, membership comes from the virtual records rather than
        // SimpleEmployee.getDepartmentId. Each orgid collects the matching employees in record
        // order.
        virtualList.forEach(virtual -> {
            Long orgid = virtual.getOrgid();
            Long employeeid = virtual.getEmployeeid();
            SimpleEmployee simpleEmployee = empMap.get(employeeid);
            List<SimpleEmployee> simpleEmployeeList = tempDeptUserMap.computeIfAbsent(orgid, k -> new ArrayList<>());
            simpleEmployeeList.add(simpleEmployee);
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
        Map<String, Object> browserData = new HashMap<>(16);
        try {
            String cmd = Util.null2String(params.get("cmd"));
            // An empty cmd is treated as "all".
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
                List<WeaTableColumn> columns = new ArrayList<>();
                // Each column's key and orderKey are the sort-type enum name, which ties a clicked
                // column to its sort type.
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
            // Failures are logged and not rethrown. The caller gets whatever browserData held when
            // the exception occurred, often an empty map.
            log.info(e.getMessage(), e);
        } finally {
            // 组织架构会用到，生命周期可能不唯一，最后在此清除
            EmployeeBrowserThreadVar.detachVisableOrgs.remove();
        }
        return browserData;
    }

}
