/*
 * Works out which organisation ids an employee's app-detach permission items cover, as department,
 * subcompany or wider organisation ids. getDeptIdListByCondition groups the items by a key built
 * from scope option and object type. It returns ALL_LIST early for unrestricted scopes. Otherwise
 * it merges quick-scope results from getDeptIdListByQuickScope with custom department and
 * subcompany selections in one set. Quick scopes start from the employee's primary department,
 * their extra-organisation departments, or the subcompanies of those, and widen them through the
 * department service's relation queries. The relation queries built here exclude disabled
 * organisations, except in originalSubcompanySub, which takes that choice as a parameter.
 */
package com.zalmevel.common.authority.service.appdetach;

import com.zalmevel.authority.api.entity.appdetach.AuthAppDetachItem;
import com.zalmevel.authority.api.enums.appdetach.AuthAppDetachScopeOption;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachDeptCondition;
import com.zalmevel.common.authority.constant.AppDetachConstant;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganizationCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuthAppDetachDeptService {
    /**
     * Single-element marker returned when any item has the ALL_SCOPE key, or a CUSTOM_SCOPE-all
     * item is present without security-level support. Callers all receive this same fixed-size
     * list, so adding or removing elements throws UnsupportedOperationException.
     */
    public static final List<Long> ALL_LIST = Arrays.asList(-1L);
    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    @Autowired
    private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;
    @Autowired
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;
    /**
     * Looks up cached employee and department records by class and id; both lookups here treat a
     * null result as not found and skip the record.
     */
    @Autowired
    private ComInfoCache comInfoCache;

    /**
     * 快捷条件获取部门列表（去除重复条件）
     *
     * @param tenantKey
     * @param employeeComInfo
     * @param scopeOption     条件选择(ORIGINAL_DEPT_SCOPE限所在部门，ORIGINAL_DEPT_SUB_SCOPE限所在部门下级，ORIGINAL_DEPT_INCLUDE_SUB_SCOPE包含所在部门和下级，DEPT_AND_POST所在部门和兼职部门，DEPT_AND_POST_SUB所在部门和兼职部门下级，DEPT_AND_POST_INCLUDE_SUB所在部门和兼职部门和他们的下级。ORIGINAL_SUBCOMPANY_SCOPE限所在分部，ORIGINAL_SUBCOMPANY_SUB_SCOPE限所在分部下级，ORIGINAL_SUBCOMPANY_INCLUDE_SUB_SCOPE限所在分部及分部下级，SUBCOMPANY_AND_POST所在分部和兼职部门分部，SUBCOMPANY_AND_POST_SUB所在分部和兼职部门分部下级，SUBCOMPANY_AND_POST_INCLUDE_SUB所在分部和兼职部门和他们的下级)
     * @return
     */
    public Set<Long> getDeptIdListByQuickScope(String tenantKey, HrmEmployeeComInfo employeeComInfo, String scopeOption) {
        Long employeeId = employeeComInfo.getId();
        Set<Long> departmentIdList = new HashSet<>();
        // With no primary department every option yields an empty set, including the subcompany
        // options that would otherwise look up the subcompany by employee id alone.
        if (employeeComInfo.getDepartment() == null) {
            return departmentIdList;
        }
        // Switching on a String throws NullPointerException when scopeOption is null.
        switch (scopeOption) {
            case "ORIGINAL_DEPT_SCOPE": {
                departmentIdList.add(employeeComInfo.getDepartment());
                break;
            }
            case "ORIGINAL_DEPT_SUB_SCOPE": {
                List<Long> allChild = hrmCommonDepartmentService.getAllChild(tenantKey, employeeComInfo.getDepartment());
                if (CollectionUtils.isNotEmpty(allChild)) {
                    departmentIdList.addAll(allChild);
                }
                break;
            }
            case "ORIGINAL_DEPT_INCLUDE_SUB_SCOPE": {
                // The primary department is appended after its descendants; any repeat collapses
                // when the list is copied into the result set.
                List<Long> departmentList = hrmCommonDepartmentService.getAllChild(tenantKey, employeeComInfo.getDepartment());
                departmentList.add(employeeComInfo.getDepartment());
                if (CollectionUtils.isNotEmpty(departmentList)) {
                    departmentIdList.addAll(departmentList);
                }
                break;
            }
            case "DEPT_AND_POST": {
                // For example, primary department 10 and extra-organisation departments 20 and 10
                // give the list 10, 20, 10, which the set reduces to 10 and 20.
                departmentIdList.addAll(getDeptAndPostIdList(tenantKey, employeeComInfo));
                break;
            }
            case "DEPT_AND_POST_SUB": {
                departmentIdList.addAll(getDeptAndPostSubOrgList(tenantKey, employeeComInfo));
                break;
            }
            case "DEPT_AND_POST_INCLUDE_SUB": {
                departmentIdList.addAll(getDeptAndPostIncludeSubOrgList(tenantKey, employeeComInfo));
                break;
            }
            case "ORIGINAL_SUBCOMPANY_SCOPE": {
                // Yields the employee's subcompany id followed by whatever the
                // org_all_child_department relation returns for it, disabled organisations
                // excluded; an employee without a subcompany yields nothing.
                List<Long> departmentIdListTemp = originalSubcompany(tenantKey, employeeId);
                if (CollectionUtils.isNotEmpty(departmentIdListTemp)) {
                    departmentIdList.addAll(departmentIdListTemp);
                }
                break;
            }
            case "ORIGINAL_SUBCOMPANY_SUB_SCOPE": {
                // Passing false excludes disabled organisations; unlike the include variant below,
                // the employee's own subcompany id is not added.
                List<Long> allDepartmentList = originalSubcompanySub(tenantKey, employeeId, false);
                if (CollectionUtils.isNotEmpty(allDepartmentList)) {
                    departmentIdList.addAll(allDepartmentList);
                }
                break;
            }
            case "ORIGINAL_SUBCOMPANY_INCLUDE_SUB_SCOPE": {
                // A null subcompany breaks out with the set still empty; otherwise the subcompany
                // id is kept alongside everything the org_all_child_org relation returns for it.
                Long subcompanyId = hrmCommonEmployeePlusService.getSubcompanyIdByEmployeeId(employeeId, tenantKey);
                if (subcompanyId == null) {
                    break;
                }
                departmentIdList.add(subcompanyId);
                List<Long> allChildList = getAllChildOrgList(tenantKey, Arrays.asList(subcompanyId));
                if (CollectionUtils.isNotEmpty(allChildList)) {
                    departmentIdList.addAll(allChildList);
                }
                break;
            }
            case "SUBCOMPANY_AND_POST": {
                departmentIdList.addAll(getSubCompanyAndPostDeptList(tenantKey, employeeComInfo));
                break;
            }
            case "SUBCOMPANY_AND_POST_SUB": {
                departmentIdList.addAll(getSubCompanyAndPostSubOrgList(tenantKey, employeeComInfo));
                break;
            }
            case "SUBCOMPANY_AND_POST_INCLUDE_SUB": {
                departmentIdList.addAll(getSubCompanyAndPostIncludeSubOrgList(tenantKey, employeeComInfo));
                break;
            }
            // Any option not listed above leaves the set empty rather than failing.
            default:
                break;
        }
        return departmentIdList;
    }

    /**
     * Resolves the employee's subcompany and hands it to getSubcompanyChild, which turns a null
     * subcompany into an empty list.
     */
    private List<Long> originalSubcompany(String tenantKey, Long employeeId) {
        Long subcompanyIdByEmployeeId = hrmCommonEmployeePlusService.getSubcompanyIdByEmployeeId(employeeId, tenantKey);
        return getSubcompanyChild(tenantKey, subcompanyIdByEmployeeId);
    }

    /**
     * Returns a mutable list that starts with subcompanyId, followed by its
     * org_all_child_department relation ids with disabled organisations excluded. A null service
     * result adds nothing, and a null subcompanyId gives an empty list without any query.
     */
    private List<Long> getSubcompanyChild(String tenantKey, Long subcompanyId) {
        List<Long> departmentIdList = new ArrayList<>();
        if(subcompanyId != null) {
            departmentIdList.add(subcompanyId);
            HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
            hrmOrgRelationCodition.setIds(Arrays.asList(subcompanyId));
            hrmOrgRelationCodition.setTenantKey(tenantKey);
            hrmOrgRelationCodition.setConstainDisableOrg(false);
            hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_all_child_department);
            List<Long> allChildDeptIds = hrmCommonDepartmentService.findRelationOrgIdByCondition(hrmOrgRelationCodition);
            departmentIdList.addAll(Optional.ofNullable(allChildDeptIds).orElse(Collections.emptyList()));
        }
        return departmentIdList;
    }

    /**
     * 分部下级
     *
     * @param tenantKey
     * @param employeeId
     * @param constainDisableOrg 是否包含禁用
     * @return
     */
    private List<Long> originalSubcompanySub(String tenantKey, Long employeeId, boolean constainDisableOrg) {
        // Runs two queries: first the subcompanies below the employee's subcompany, then the
        // departments below those child subcompanies. The result lists the child subcompany ids
        // before their department ids and leaves out the employee's own subcompany.
        Long subcompanyId = hrmCommonEmployeePlusService.getSubcompanyIdByEmployeeId(employeeId, tenantKey);
        if (subcompanyId != null) {
            List<HrmDepartmentComInfo> childsSubcompany = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition().setIds(Arrays.asList(subcompanyId))
                    .setConstainDisableOrg(constainDisableOrg)
                    .setTenantKey(tenantKey)
                    .setQueryType(HrmOrgRelationQueryType.org_all_child_subcompany));
            // With no child subcompanies the result is empty, even if departments sit directly
            // under the employee's subcompany.
            if (CollectionUtils.isNotEmpty(childsSubcompany)) {
                List<Long> subcompangIds = childsSubcompany.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
                List<Long> allDepartmentList = new ArrayList<>(subcompangIds);
                List<HrmDepartmentComInfo> departmentChildsBySubcmpanyId = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition().setIds(subcompangIds)
                        .setConstainDisableOrg(constainDisableOrg)
                        .setTenantKey(tenantKey)
                        .setQueryType(HrmOrgRelationQueryType.org_all_child_department));
                List<Long> departmentListBySubScope = departmentChildsBySubcmpanyId.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
                allDepartmentList.addAll(departmentListBySubScope);
                return allDepartmentList;
            }
        }
        return new ArrayList<>();
    }

    public List<Long> getDeptIdListByCondition(AuthAppDetachDeptCondition condition) {
        String tenantKey = condition.getTenantKey();
        List<AuthAppDetachItem> itemList = condition.getItemList();
        boolean isSecLevelSupport = condition.isSecLevelSupport();

        // Each item goes into exactly one bucket keyed by getItemKey. The lookups below read only
        // the keys ALL_SCOPE, the quick-scope constant, and CUSTOM_SCOPE followed by -all, -dept
        // or -subcompany; items under any other key are ignored.
        Map<String, List<AuthAppDetachItem>> itemMap = itemList.stream().
                collect(Collectors.groupingBy(item -> getItemKey(item)));
        // A single ALL_SCOPE item outweighs every other item and returns ALL_LIST before the
        // employee is looked up.
        List<AuthAppDetachItem> allItemList = itemMap.get(AuthAppDetachScopeOption.ALL_SCOPE.name());
        if (CollectionUtils.isNotEmpty(allItemList)) {
            return ALL_LIST;
        }
        // The employee record is needed only for quick-scope items; when it is missing those items
        // are skipped, while custom selections still apply.
        HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, condition.getEmployeeId());
        // Without security-level support a CUSTOM_SCOPE-all item also means everything; with
        // support, such items fall through and add nothing in this method.
        if (!isSecLevelSupport && CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-all"))) {
            return ALL_LIST;
        }
        Set<Long> deptIds = new HashSet<>();
        // Each quick-scope item is resolved on its own and merged into the set, so overlapping
        // options such as DEPT_AND_POST and DEPT_AND_POST_INCLUDE_SUB produce each id once.
        if (employeeComInfo != null && CollectionUtils.isNotEmpty(itemMap.get(AppDetachConstant.QUICK_DEPT_SCOPE))) {
            itemMap.get(AppDetachConstant.QUICK_DEPT_SCOPE).forEach(item -> deptIds.addAll(getDeptIdListByQuickScope(tenantKey, employeeComInfo, item.getScopeOption())));
        }
        // 自定义分部/部门都需要包含每个item的【分部】
        // 分部类型需要根据包含下级获取
        if (CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-dept"))) {
            List<Long> deptInclueList = new ArrayList<>();
            // Every selected department id is kept; only those flagged to include subordinates are
            // widened, in one batched query, to the departments below them.
            for (AuthAppDetachItem item : itemMap.get("CUSTOM_SCOPE-dept")) {
                if (item.getDepartmentAttr().isSubordinateFlag()) {
                    deptInclueList.add(item.getObjectValue());
                }
                deptIds.add(item.getObjectValue());
            }
            if (!deptInclueList.isEmpty()) {
                deptIds.addAll(getAllChildDeptList(tenantKey, deptInclueList));
            }
        }
        // Subcompany ids are always kept. Without the subordinate flag only their
        // org_all_child_department results are added; with it, their org_all_child_org results are
        // added. For example, items 5 (flagged) and 7 (not flagged) add 5 and 7, the departments
        // under 7 and the organisations under 5.
        if (CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-subcompany"))) {
            List<Long> subCompanyList = new ArrayList<>();
            List<Long> subCompanyInclueList = new ArrayList<>();
            for (AuthAppDetachItem item : itemMap.get("CUSTOM_SCOPE-subcompany")) {
                if (item.getDepartmentAttr().isSubordinateFlag()) {
                    subCompanyInclueList.add(item.getObjectValue());
                } else {
                    subCompanyList.add(item.getObjectValue());
                }
                deptIds.add(item.getObjectValue());
            }
            if (!subCompanyList.isEmpty()) {
                deptIds.addAll(getAllChildDeptList(tenantKey, subCompanyList));
            }
            if (!subCompanyInclueList.isEmpty()) {
                deptIds.addAll(getAllChildOrgList(tenantKey, subCompanyInclueList));
            }
        }
        // Copying from the HashSet gives a mutable list with no duplicate ids but no defined
        // order.
        return new ArrayList<>(deptIds);
    }

    /**
     * For example, scope option CUSTOM_SCOPE with object type dept gives the key
     * CUSTOM_SCOPE-dept. Only items without an object type can get the plain ALL_SCOPE key, and
     * every other typeless item is treated as a quick scope, whose option
     * getDeptIdListByQuickScope resolves later.
     */
    private String getItemKey(AuthAppDetachItem appDetachItem) {
        if (appDetachItem.getObjectType() != null) {
            return appDetachItem.getScopeOption() + "-" + appDetachItem.getObjectType();
        } else if (AuthAppDetachScopeOption.ALL_SCOPE.name().equals(appDetachItem.getScopeOption())) {
            return AuthAppDetachScopeOption.ALL_SCOPE.name();
        } else {
            return AppDetachConstant.QUICK_DEPT_SCOPE;
        }
    }

    /**
     * Puts the primary department first, then each extra-organisation department, without removing
     * repeats; callers append to the returned ArrayList, so it must stay mutable.
     */
    private List<Long> getDeptAndPostIdList(String tenantKey, HrmEmployeeComInfo employeeComInfo) {
        List<Long> deptIdList = new ArrayList<>();
        deptIdList.add(employeeComInfo.getDepartment());
        deptIdList.addAll(getPostDepartIdList(tenantKey, employeeComInfo.getId()));
        return deptIdList;
    }

    // 获取DEPT_AND_POST_SUB所在部门和兼职部门下级的id集合
    private List<Long> getDeptAndPostSubOrgList(String tenantKey, HrmEmployeeComInfo employeeComInfo) {
        // Only the descendants of the primary and extra departments are returned; the starting
        // departments themselves are not added.
        List<Long> deptAndPostIdList = getDeptAndPostIdList(tenantKey, employeeComInfo);
        return getAllChildOrgList(tenantKey, deptAndPostIdList);
    }

    private List<Long> getDeptAndPostIncludeSubOrgList(String tenantKey, HrmEmployeeComInfo employeeComInfo) {
        List<Long> deptAndPostIdList = getDeptAndPostIdList(tenantKey, employeeComInfo);
        // The child query runs on the starting list before its results are appended, so the list
        // ends as the starting departments followed by their descendants.
        deptAndPostIdList.addAll(getAllChildOrgList(tenantKey, deptAndPostIdList));
        return deptAndPostIdList;
    }

    // 获取所在部门兼职部门所在的分部id列表
    private List<Long> getSubComopanyAndPostSubCompanyList(String tenantKey, HrmEmployeeComInfo employeeComInfo) {
        // Maps each department to its subcompany through the cache. Departments missing from the
        // cache or without a subcompany are skipped, and the set removes repeats when several
        // departments share a subcompany.
        List<Long> deptAndPostIdList = getDeptAndPostIdList(tenantKey, employeeComInfo);
        Set<Long> subCompanys = new HashSet<>();
        deptAndPostIdList.forEach(id -> {
            HrmDepartmentComInfo departmentComInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, id);
            if (departmentComInfo != null && departmentComInfo.getSubcompanyid() != null) {
                subCompanys.add(departmentComInfo.getSubcompanyid());
            }
        });
        return new ArrayList<>(subCompanys);
    }


    // 获取SUBCOMPANY_AND_POST所及部门兼职部门所在的分部及其下级部门id列表
    private List<Long> getSubCompanyAndPostDeptList(String tenantKey, HrmEmployeeComInfo employeeComInfo) {
        // Keeps the subcompanies and appends their org_all_child_department results. The list is a
        // new ArrayList from getSubComopanyAndPostSubCompanyList, so appending to it is allowed.
        List<Long> subCompanyList = getSubComopanyAndPostSubCompanyList(tenantKey, employeeComInfo);
        subCompanyList.addAll(getReleationIdList(tenantKey, subCompanyList, HrmOrgRelationQueryType.org_all_child_department));
        return subCompanyList;
    }

    // 获取SUBCOMPANY_AND_POST_SUB所及部门兼职部门所在的分部下级分部和部门id列表
    private List<Long> getSubCompanyAndPostSubOrgList(String tenantKey, HrmEmployeeComInfo employeeComInfo) {
        // Starts from the child subcompanies rather than the employee's own subcompanies, then
        // appends every organisation below those children, so the starting subcompanies are left
        // out. An empty starting list makes getReleationIdList return a new empty list without
        // querying.
        List<Long> subCompanyList = getSubComopanyAndPostSubCompanyList(tenantKey, employeeComInfo);
        List<Long> childSubCompanyList = getAllChildSubCompanyList(tenantKey, subCompanyList);
        childSubCompanyList.addAll(getAllChildOrgList(tenantKey, childSubCompanyList));
        return childSubCompanyList;
    }

    // 获取SUBCOMPANY_AND_POST_INCLUDE_SUB所及部门兼职部门所在的分部及其下级分部和部门id列表
    private List<Long> getSubCompanyAndPostIncludeSubOrgList(String tenantKey, HrmEmployeeComInfo employeeComInfo) {
        // Uses the same starting subcompanies as the two variants above, keeps them in the result
        // and follows them with all organisations below them.
        List<Long> subCompanyList = getSubComopanyAndPostSubCompanyList(tenantKey, employeeComInfo);
        List<Long> childOrgList = getAllChildOrgList(tenantKey, subCompanyList);
        subCompanyList.addAll(childOrgList);
        return subCompanyList;
    }

    /**
     * The three wrappers differ only in the relation type passed to getReleationIdList: child
     * departments, child subcompanies, or child organisations.
     */
    private List<Long> getAllChildDeptList(String tenantKey, List<Long> ids) {
        return getReleationIdList(tenantKey, ids, HrmOrgRelationQueryType.org_all_child_department);
    }

    private List<Long> getAllChildSubCompanyList(String tenantKey, List<Long> ids) {
        return getReleationIdList(tenantKey, ids, HrmOrgRelationQueryType.org_all_child_subcompany);
    }

    private List<Long> getAllChildOrgList(String tenantKey, List<Long> deptList) {
        return getReleationIdList(tenantKey, deptList, HrmOrgRelationQueryType.org_all_child_org);
    }

    /**
     * Null or empty ids return a new empty list without calling the service. Otherwise disabled
     * organisations are excluded, and a null service result is replaced by a new ArrayList, so
     * callers that append to the returned list never get null.
     */
    private List<Long> getReleationIdList(String tenantKey, List<Long> ids, HrmOrgRelationQueryType type) {
        if (CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
        hrmOrgRelationCodition.setIds(ids);
        hrmOrgRelationCodition.setTenantKey(tenantKey);
        hrmOrgRelationCodition.setConstainDisableOrg(false);
        hrmOrgRelationCodition.setQueryType(type);
        List<Long> allChildDeptIds = hrmCommonDepartmentService.findRelationOrgIdByCondition(hrmOrgRelationCodition);
        return Optional.ofNullable(allChildDeptIds).orElseGet(() -> new ArrayList<>());
    }

    /**
     * Reads the employee's extra-organisation records and returns their department ids in record
     * order; with no records it returns an immutable empty list, which callers only pass to
     * addAll.
     */
    private List<Long> getPostDepartIdList(String tenantKey, Long employeeId) {
        HrmExtraOrganizationCondition condition = new HrmExtraOrganizationCondition();
        condition.setEmployeeIdList(Arrays.asList(employeeId));
        List<HrmExtraOrganization> organizationList = hrmCommonExtraOrganizationService.queryByCondition(condition, tenantKey);
        if (CollectionUtils.isEmpty(organizationList)) {
            return Collections.emptyList();
        }
        return organizationList.stream().map(HrmExtraOrganization::getDepartmentId).collect(Collectors.toList());
    }
}
