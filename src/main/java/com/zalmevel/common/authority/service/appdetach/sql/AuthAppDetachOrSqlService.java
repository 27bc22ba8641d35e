/*
 * Builds an OR-joined SQL filter over employee rows from app-detach scope items grouped under keys
 * such as "CUSTOM_SCOPE-user". getEmployeeSql walks the groups in a fixed order. Quick department
 * scopes become a department IN clause. User, group and position items, plus roles when security
 * levels are off, are resolved into employee ids gathered in one shared set, which is emitted once
 * as an id clause. Roles under security-level support emit their own id-and-sec_level clauses,
 * department and subcompany items add clauses through getDepartmentSql, and "all" items add bare
 * security-level ranges. The result is an empty string when every group is empty.
 */
package com.zalmevel.common.authority.service.appdetach.sql;

import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.authority.api.entity.appdetach.AuthAppDetachItem;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachSqlCondition;
import com.zalmevel.common.authority.constant.AppDetachConstant;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.common.authority.service.appdetach.AuthAppDetachBaseSqlService;
import com.zalmevel.common.authority.service.appdetach.AuthAppDetachDeptService;
import com.zalmevel.common.authority.util.AuthoritySqlUtil;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganizationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.dto.req.QueryEmployeeByPositionLevelReq;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 获取人员sql条件（or条件）
 */
@Service("authAppDetachOrSqlService")
public class AuthAppDetachOrSqlService extends AuthAppDetachBaseSqlService {

    @Autowired
    private AuthAppDetachDeptService authAppDetachDeptService;

    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;

    @Autowired
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;

    @Autowired
    private AuthorityCacheService authorityCacheService;

    /**
     * Each step appends through AuthoritySqlUtil.orSql, so the clauses are OR-ed in the order the
     * steps run.
     */
    @Override
    public String getEmployeeSql(AuthAppDetachSqlCondition sqlCondition, HrmEmployeeComInfo employeeComInfo,
                                 Map<String, List<AuthAppDetachItem>> groupListMap) {
        String tenantKey = sqlCondition.getTenantKey();
        boolean isSecLevelSupport = sqlCondition.isSecLevelSupport();
        String alias = sqlCondition.getAlias();
        StringBuilder sqlBuffers = new StringBuilder("");

        // This set is shared by steps 1 to 5, so an employee reached through several users,
        // groups, positions or quick-scope concurrent posts appears only once in the single id
        // clause built after step 5.
        Set<Long> empList = new HashSet<>();
        if (CollectionUtils.isNotEmpty(groupListMap.get(AppDetachConstant.QUICK_DEPT_SCOPE))) {
            // 1.查询快速范围中的部门，并组装sql
            Set<Long> deptList = new HashSet<>();
            // handleQuickDept fills both sets: department ids go to deptList, and employees with
            // concurrent posts in those departments go to empList.
            this.handleQuickDept(tenantKey, employeeComInfo, groupListMap.get(AppDetachConstant.QUICK_DEPT_SCOPE), deptList, empList);
            String sql = String.format(" (%s) ", AuthoritySqlUtil.getOrInIdSql(alias, "department", new ArrayList<>(deptList)));
            AuthoritySqlUtil.orSql(sqlBuffers, sql);
        }

        // 2.收集自定义范围中的人员信息
        if (CollectionUtils.isNotEmpty(groupListMap.get("CUSTOM_SCOPE-user"))) {
            // For user items the object value is the employee id itself.
            empList.addAll(groupListMap.get("CUSTOM_SCOPE-user").stream().map(AuthAppDetachItem::getObjectValue).collect(Collectors.toSet()));
        }

        // 3.处理自定义范围中角色相关内容
        if (CollectionUtils.isNotEmpty(groupListMap.get("CUSTOM_SCOPE-role"))) {
            // With security-level support, role results go straight into sqlBuffers as their own
            // clauses. Without it, they are added to empList.
            this.handleRoleItem(tenantKey, groupListMap.get("CUSTOM_SCOPE-role"), alias, isSecLevelSupport, empList, sqlBuffers);
        }
        // 4.处理自定义范围中组相关内容
        if (CollectionUtils.isNotEmpty(groupListMap.get("CUSTOM_SCOPE-group"))) {
            for (AuthAppDetachItem item : groupListMap.get("CUSTOM_SCOPE-group")) {
                List<Long> employeeIds = hrmCommonEmployeeService.getEmpByChannelId(tenantKey, item.getObjectValue());
                if (CollectionUtils.isNotEmpty(employeeIds)) {
                    empList.addAll(employeeIds);
                }
            }
        }

        // 5.处理自定义范围中的岗位数据
        if (CollectionUtils.isNotEmpty(groupListMap.get("CUSTOM_SCOPE-position"))) {
            for (AuthAppDetachItem item : groupListMap.get("CUSTOM_SCOPE-position")) {
                // getEmpIdsByPosition never returns null, so its result is added directly.
                List<Long> employeeIds = getEmpIdsByPosition(tenantKey, item);
                empList.addAll(employeeIds);
            }
        }

        // 统一添加user、role、group、position集合
        if (!empList.isEmpty()) {
            // The id clause is built only when the set is non-empty, so no IN clause is made from
            // an empty id list.
            String sql = this.getUserSql(empList, alias);
            AuthoritySqlUtil.orSql(sqlBuffers, sql);
        }

        // 6.处理自定义范围中部门、分部内容
        if (CollectionUtils.isNotEmpty(groupListMap.get("CUSTOM_SCOPE-dept"))) {
            // Departments and subcompanies are grouped in separate calls, so items of the two
            // types never share one clause. Both calls honour excludeDeptPost.
            AuthoritySqlUtil.orSql(sqlBuffers, this.getDepartmentSql(tenantKey, groupListMap.get("CUSTOM_SCOPE-dept"), alias, isSecLevelSupport, sqlCondition.isExcludeDeptPost()));
        }
        if (CollectionUtils.isNotEmpty(groupListMap.get("CUSTOM_SCOPE-subcompany"))) {
            AuthoritySqlUtil.orSql(sqlBuffers, this.getDepartmentSql(tenantKey, groupListMap.get("CUSTOM_SCOPE-subcompany"), alias, isSecLevelSupport, sqlCondition.isExcludeDeptPost()));
        }

        // 7.处理自定义范围中全部人员内容
        if (CollectionUtils.isNotEmpty(groupListMap.get("CUSTOM_SCOPE-all"))) {
            AuthoritySqlUtil.orSql(sqlBuffers, this.getAllSql(groupListMap.get("CUSTOM_SCOPE-all"), alias));
        }
        return sqlBuffers.toString();
    }

    /**
     * Wraps the id IN condition from AuthoritySqlUtil in parentheses so it can be OR-joined with
     * other clauses.
     */
    private String getUserSql(Set<Long> empList, String alias) {
        String sql = String.format(" (%s) ", AuthoritySqlUtil.getOrInIdSql(alias, "id", new ArrayList<>(empList)));
        return sql;
    }

    /**
     * 处理角色项明细处理
     * @param tenantKey              租户唯一标识
     * @param itemList               获取自定义范围中的角色项数据
     * @param alias                  别名
     * @param isSecLevelSupport      是否支持安全级别
     * @param empList                人员列表
     * @param sqlBuffers             sql语句
     */
    private void handleRoleItem(String tenantKey, List<AuthAppDetachItem> itemList, String alias, boolean isSecLevelSupport, Set<Long> empList, StringBuilder sqlBuffers) {
        // Each role item is resolved on its own because each carries its own member-level filter
        // and security range.
        for (AuthAppDetachItem item : itemList) {
            Set<Long> employeeIds = new HashSet<>();
            if (isSecLevelSupport) {
                // The member levels come from the role attributes. With security-level support,
                // members of RESOURCE, CHANNEL and JOBTITLE types are fetched, and each one is
                // expanded to employee ids through the cache service.
                List<AuthUserRole> userRoles = authorityUserRoleMapper.selectByResourceType(tenantKey, item.getObjectValue(), Arrays.asList("RESOURCE", "CHANNEL", "JOBTITLE"), getMemberLevelsByRoleAttr(item.getRoleAttr()));
                if (CollectionUtils.isNotEmpty(userRoles)) {
                    userRoles.forEach(userRole -> {
                        employeeIds.addAll(authorityCacheService.getEmployeeIdByUserRole(userRole));
                    });
                }
            } else {
                // Without security-level support, only the direct RESOURCE members' user ids are
                // taken, so channel and job-title members of the role contribute nothing here.
                List<Long> userIds = authorityUserRoleMapper.selectUserIdByRoleId(tenantKey, item.getObjectValue(), Arrays.asList("RESOURCE"), getMemberLevelsByRoleAttr(item.getRoleAttr()));
                if (CollectionUtils.isNotEmpty(userIds)) {
                    employeeIds.addAll(userIds);
                }
            }

            // A role that resolves to no employees adds no clause and nothing to empList.
            if (CollectionUtils.isEmpty(employeeIds)) {
                continue;
            }

            if (isSecLevelSupport) {
                // For example, a role resolving to employees {5, 7} with range 10..50 yields an id
                // IN clause for 5 and 7, AND-ed with bounds 10 and 50 on sec_level.
                String roleSql = String.format(" (%s and %s) ", AuthoritySqlUtil.getOrInIdSql(alias, "id", new ArrayList<>(employeeIds)),
                        AuthoritySqlUtil.getGeAndLeSql(alias, "sec_level", item.getMinSecurityLevel(), item.getMaxSecurityLevel()));
                AuthoritySqlUtil.orSql(sqlBuffers, roleSql);
            } else {
                empList.addAll(employeeIds);
            }
        }
    }

    private String getDepartmentSql(String tenantKey, List<AuthAppDetachItem> itemList, String alias, boolean isSecLevelSupport, boolean excludeDeptPost) {
        // 按是否包含下级、是否包含兼岗分组，支持安全级别时再按安全级别范围分组
        Map<String, List<AuthAppDetachItem>> departmentMap = itemList.stream().collect(Collectors.groupingBy(item -> { return getDepartmentItemKey(item, isSecLevelSupport); }));
        StringBuilder sqlBuffers = new StringBuilder("");
        for (List<AuthAppDetachItem> dmas : departmentMap.values()) {
            if (CollectionUtils.isEmpty(dmas)) {
                continue;
            }

            Set<Long> deptIds = dmas.stream().map(AuthAppDetachItem::getObjectValue).collect(Collectors.toSet());
            Set<Long> employeeIds = new HashSet<>(); // 新增用户
            // The first item stands for its whole group. This is only valid because the grouping
            // key encodes every flag, and every range when levels are supported, that is read from
            // item1 below.
            AuthAppDetachItem item1 = dmas.get(0);
            // With the subordinate flag, all enabled child organizations of the chosen ids are
            // added. The query asks for org_all_child_org and sets ConstainDisableOrg to false.
            if (item1.getDepartmentAttr().isSubordinateFlag()) {
                // 获取所有下级组织id
                HrmOrgRelationCodition relationCodition = new HrmOrgRelationCodition();
                relationCodition.setIds(new ArrayList<>(deptIds));
                relationCodition.setTenantKey(tenantKey);
                relationCodition.setConstainDisableOrg(false);
                relationCodition.setQueryType(HrmOrgRelationQueryType.org_all_child_org);
                List<Long> childDeptIds = hrmCommonDepartmentService.findRelationOrgIdByCondition(relationCodition);
                if (CollectionUtils.isNotEmpty(childDeptIds)) {
                    deptIds.addAll(childDeptIds);
                }
            } else {
                // Without the subordinate flag, a subcompany still expands to its child
                // departments, because a subcompany id alone does not match the department column.
                // A plain department stays as it is.
                if ("subcompany".equals(item1.getObjectType())) {
                    // 获取下级部门id
                    HrmOrgRelationCodition relationCodition = new HrmOrgRelationCodition();
                    relationCodition.setIds(new ArrayList<>(deptIds));
                    relationCodition.setTenantKey(tenantKey);
                    relationCodition.setConstainDisableOrg(false);
                    relationCodition.setQueryType(HrmOrgRelationQueryType.org_all_child_department);
                    List<Long> childDeptIds = hrmCommonDepartmentService.findRelationOrgIdByCondition(relationCodition);
                    if (CollectionUtils.isNotEmpty(childDeptIds)) {
                        deptIds.addAll(childDeptIds);
                    }
                }
            }

            // 判断是否使用兼岗信息(excludeDeptPost 为 true 时不处理兼岗)
            if (item1.getDepartmentAttr().isPostFlag() && !excludeDeptPost) {
                HrmCommonRange<Integer> securityLevelRange = new HrmCommonRange<>();
                securityLevelRange.setFrom(item1.getMinSecurityLevel());
                securityLevelRange.setTo(item1.getMaxSecurityLevel());
                HrmOrgEmpCondition organizationCondition = new HrmOrgEmpCondition();
                organizationCondition.setTenantKey(tenantKey);
                organizationCondition.setDepartmentIds(new ArrayList<>(deptIds));
                organizationCondition.setContainOtherDepartment(true); // 包含兼岗部门
                organizationCondition.setOnlyOtherDepartment(true); // 只包含兼岗部门
                organizationCondition.setSecLevelRange(securityLevelRange);
                List<Long> postEmployeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(organizationCondition, HrmConditionResultType.ID.name());
                if (CollectionUtils.isNotEmpty(postEmployeeIds)) {
                    employeeIds.addAll(postEmployeeIds);
                }
            }

            String deptSql;
            // When levels are supported, the group's range is AND-ed onto the department IN
            // clause. This is possible because all items in the group share that range.
            if (isSecLevelSupport) {
                deptSql = String.format(" ((%s) and %s) ", AuthoritySqlUtil.getOrInIdSql(alias, "department", new ArrayList<>(deptIds)),
                        AuthoritySqlUtil.getGeAndLeSql(alias, "sec_level", item1.getMinSecurityLevel(), item1.getMaxSecurityLevel()));
            } else {
                deptSql = String.format(" (%s) ", AuthoritySqlUtil.getOrInIdSql(alias, "department", new ArrayList<>(deptIds)));
            }
            AuthoritySqlUtil.orSql(sqlBuffers, deptSql);

            // 补充人员信息
            if (!employeeIds.isEmpty()) {
                String sql = this.getUserSql(employeeIds, alias);
                AuthoritySqlUtil.orSql(sqlBuffers, sql);
            }
        }
        return sqlBuffers.toString();
    }

    /**
     * Builds the grouping key for getDepartmentSql. Subordinate true, post false and levels 10..50
     * give "true:false10-50", and null levels fall back to 0 and 255. Without security-level
     * support the key is just "true:false".
     */
    private String getDepartmentItemKey(AuthAppDetachItem item, boolean isSecLevelSupport) {
        if (isSecLevelSupport) {
            return item.getDepartmentAttr().isSubordinateFlag() + ":" + item.getDepartmentAttr().isPostFlag() + Optional.ofNullable(item.getMinSecurityLevel()).orElse(0) + "-" + Optional.ofNullable(item.getMaxSecurityLevel()).orElse(255);
        } else {
            return item.getDepartmentAttr().isSubordinateFlag() + ":" + item.getDepartmentAttr().isPostFlag();
        }
    }

    /**
     * 根据岗位信息查询人员信息
     * 分为三种情况：
     *   1.查询所有岗位信息
     *   2.查询本分部信息
     *   3.查询本部门信息
     */
    private List<Long> getEmpIdsByPosition(String tenantKey, AuthAppDetachItem item) {
        // The request always sets contain to true and uses the item's object value as the position
        // id. The level then decides the organization limit, and a level other than 2 or 3 leaves
        // the search unrestricted by organization.
        QueryEmployeeByPositionLevelReq positionLevelReq = new QueryEmployeeByPositionLevelReq();
        positionLevelReq.setContain(true);
        positionLevelReq.setPositionId(item.getObjectValue());
        if (item.getPositionAttr().getLevel() == 2) {
            // 本分部
            positionLevelReq.setBranchIds(Arrays.asList(item.getPositionAttr().getTargetId()));
        }
        if (item.getPositionAttr().getLevel() == 3) {
            // 本部门
            positionLevelReq.setDepartmentIds(Arrays.asList(item.getPositionAttr().getTargetId()));
        }
        List<Long> employeeIds = hrmCommonEmployeeService.queryEmployeeByPositionAndDept(positionLevelReq, tenantKey);
        // A null result from the HRM service becomes an empty list, so callers can add the result
        // without checking.
        if (employeeIds == null) {
            employeeIds = new ArrayList<>();
        }

        // 包含兼岗
        if (item.getPositionAttr().isPostFlag()) {
            List<Long> employeeIdsExtra = hrmCommonEmployeeService.queryEmployeeByExtraPositionAndDept(positionLevelReq, tenantKey);
            if (employeeIdsExtra != null && !employeeIdsExtra.isEmpty()) {
                employeeIds.addAll(employeeIdsExtra);
            }
        }
        return employeeIds;
    }

    /**
     * Each "all" item yields only a sec_level range clause. For example, items 0..255 and 10..20
     * give two OR-ed range clauses, and any employee within either range matches.
     */
    private String getAllSql(List<AuthAppDetachItem> itemList, String alias) {
        StringBuilder sqlBuffer = new StringBuilder();
        for (AuthAppDetachItem item : itemList) {
            String allSql = String.format(" (%s) ", AuthoritySqlUtil.getGeAndLeSql(alias, "sec_level", item.getMinSecurityLevel(), item.getMaxSecurityLevel()));
            AuthoritySqlUtil.orSql(sqlBuffer, allSql);
        }
        return sqlBuffer.toString();
    }

    /**
     * 处理快速部门中部门相关内容
     */
    private void handleQuickDept(String tenantKey, HrmEmployeeComInfo employeeComInfo, List<AuthAppDetachItem> itemList, Set<Long> deptIdList, Set<Long> empIdList) {
        // 收集兼岗部门信息
        Set<Long> postQuickList = new HashSet<>();
        // The scope option names the quick scope, and the department service resolves it against
        // the current employee's information into department ids.
        itemList.forEach(item -> {
            Set<Long> quickDepartmentIds = authAppDetachDeptService.getDeptIdListByQuickScope(tenantKey, employeeComInfo, item.getScopeOption());
            deptIdList.addAll(quickDepartmentIds);
            // Only items whose scope attributes carry the post flag feed the concurrent-post
            // lookup. Items with null scope attributes add departments only.
            if (item.getScopeAttr() != null && item.getScopeAttr().isPostFlag()) {
                // 需要获取兼岗信息
                postQuickList.addAll(quickDepartmentIds);
            }
        });

        // Employees holding concurrent posts in these departments are added by id, because their
        // main department may lie outside the department IN clause.
        if (!postQuickList.isEmpty()) {
            HrmExtraOrganizationCondition condition = new HrmExtraOrganizationCondition();
            condition.setDepartmentList(new ArrayList<>(postQuickList));
            List<HrmExtraOrganization> extraOrganizations = hrmCommonExtraOrganizationService.queryByCondition(condition, tenantKey);
            if (CollectionUtils.isNotEmpty(extraOrganizations)) {
                empIdList.addAll(extraOrganizations.stream().map(HrmExtraOrganization::getEmployeeId).collect(Collectors.toList()));
            }
        }
    }

}
