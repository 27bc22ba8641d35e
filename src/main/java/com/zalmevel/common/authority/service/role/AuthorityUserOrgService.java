/*
 * Works out which departments an employee may see from their AuthUserOrg scope records.
 * getDepartmentIdList resolves each scope to concrete org ids through HrmCommonDepartmentService,
 * or returns [-1] when an ALL_SCOPE record is present. The two getDepartmentSqlWhere overloads
 * instead group records by scope type and pass them to analysisOrgMap, which builds a subquery
 * over the department table. They then wrap that subquery in an in or not in condition on a
 * caller-given field. Employee and department records come from ComInfoCache, and the literal "
 * 1=2 " is the shared no-match result that callers compare by exact string.
 */
package com.zalmevel.common.authority.service.role;

import com.zalmevel.authority.api.entity.AuthUserOrg;
import com.zalmevel.common.authority.condition.detach.AuthDetachByRoleCondition;
import com.zalmevel.common.authority.condition.detach.AuthDetachCondition;
import com.zalmevel.common.authority.util.AuthoritySqlUtil;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 权限用户组织查询
 */
@Service
public class AuthorityUserOrgService {

    /**
     * Used only by getDepartmentIdList and its add helpers; the SQL-building methods never call
     * it.
     */
    @Autowired
    @Lazy
    private HrmCommonDepartmentService hrmCommonDepartmentService;

    /**
     * Source of both employee and department records, looked up by class and id, and shared by the
     * id-list path and the SQL path.
     */
    @Autowired
    private ComInfoCache comInfoCache;

    /**
     * Outer query that wraps every non-empty result of analysisOrgMap. The first %s takes the
     * tenant key and the second takes the clause group, which sits in parentheses so that a
     * condition appended after it applies to the whole group.
     */
    private static final String DEPARTMENT_SQL_TEMPLATE = "select authdetach_dept.id from {$publicdb}.department authdetach_dept where authdetach_dept.tenant_key = '%s' and (%s)";

    /**
     * 返回值为用户可见的部门ID集合，全部权限时返回 -1
     *
     * @param tenantKey        租户key
     * @param employeeId       用户ID
     * @param userOrgList      用户所有的组织权限
     * @return java.util.List<java.lang.Long>
     */
    public List<Long> getDepartmentIdList(@NotEmpty String tenantKey,
                                          @NotNull Long employeeId,
                                          @NotEmpty List<AuthUserOrg> userOrgList) {
        // A null or empty list yields an empty list instead of failing, even though the parameter
        // is annotated @NotEmpty.
        if (CollectionUtils.isEmpty(userOrgList)) {

            return new ArrayList<>();
        }

        // Looked up once and reused by the own-department cases and by getSubCompanyId below.
        HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);

        // getUserOrgItemKey splits DEPARTMENT and SUBCOMPANY records by include flag, so each
        // group shares one scope type and one flag. For example, two DEPARTMENT records flagged
        // true and one flagged false give the groups DEPARTMENT::true (two items) and
        // DEPARTMENT::false (one item).
        Map<String, List<AuthUserOrg>> userOrgMap = userOrgList.stream()
                .collect(Collectors.groupingBy(this::getUserOrgItemKey));

        Set<Long> departments = new HashSet<>();
        // Full scope overrides every other record: the result is exactly [-1], and no other scope
        // is resolved.
        if (CollectionUtils.isNotEmpty(userOrgMap.get("ALL_SCOPE"))) {

            departments.add(-1L);
            return new ArrayList<>(departments);
        }

        // Computed once up front because the four ORIGINAL_SUBCOMPANY cases need it; it is null
        // when the employee or their department is not in the cache.
        Long subcompanyId = this.getSubCompanyId(employeeComInfo);

        userOrgMap.values().forEach(itemList -> {
            // Scope type and include flag are the same across a group, so the first item stands
            // for the whole group; only the DEPARTMENT and SUBCOMPANY cases read the other items.
            AuthUserOrg userOrg = itemList.get(0);

            switch (userOrg.getScopeType()) {
                case "ORIGINAL_DEPT_SCOPE":

                    // 仅本部门
                    departments.add(employeeComInfo.getDepartment());
                    break;
                case "ORIGINAL_DEPT_SUB_SCOPE":

                    // 包含所有下级部门
                    List<Long> allChild = hrmCommonDepartmentService.getAllChild(tenantKey, employeeComInfo.getDepartment());
                    // A null result from the service is treated as no children; the same Optional
                    // pattern is repeated after every service call below.
                    departments.addAll(Optional.ofNullable(allChild).orElse(Collections.emptyList()));
                    break;
                case "ORIGINAL_DEPT_INCLUDE_SUB_SCOPE":

                    // 本部门及下级部门
                    List<Long> departmentList = hrmCommonDepartmentService.getAllChild(tenantKey, employeeComInfo.getDepartment());
                    departments.addAll(Optional.ofNullable(departmentList).orElse(Collections.emptyList()));
                    // Unlike ORIGINAL_DEPT_SUB_SCOPE, the employee's own department is added
                    // besides its descendants.
                    departments.add(employeeComInfo.getDepartment());
                    break;
                case "ORIGINAL_SUBCOMPANY_SCOPE":

                    // 本单位下所有部门的ID及本单位ID
                    List<Long> allChildDeptIds = hrmCommonDepartmentService.findRelationOrgIdByCondition(
                            new HrmOrgRelationCodition()
                                    .setTenantKey(tenantKey)
                                    .setIds(Arrays.asList(subcompanyId))
                                    .setConstainDisableOrg(true)
                                    .setQueryType(HrmOrgRelationQueryType.org_all_child_department)
                    );
                    departments.addAll(Optional.ofNullable(allChildDeptIds).orElse(Collections.emptyList()));
                    // The subcompany id goes into the same set as department ids, so the returned
                    // list can mix both kinds of org id.
                    departments.add(subcompanyId);
                    break;
                case "ORIGINAL_SUBCOMPANY_SUB_SCOPE":

                    // 下级单位范围-本单位下级单位及其部门编号
                    addOriginalSubCompanySubScopeDeptIds(tenantKey, departments, subcompanyId);
                    break;
                case "ORIGINAL_SUBCOMPANY_INCLUDE_SUB_SCOPE":

                    // 本单位及下级单位范围-本公司以及下级公司部门ID
                    List<Long> allSubCompanyChildDeptIds = hrmCommonDepartmentService.findRelationOrgIdByCondition(
                            new HrmOrgRelationCodition()
                                    .setTenantKey(tenantKey)
                                    .setIds(Arrays.asList(subcompanyId))
                                    .setConstainDisableOrg(true)
                                    .setQueryType(HrmOrgRelationQueryType.org_all_child_org)
                    );
                    departments.addAll(Optional.ofNullable(allSubCompanyChildDeptIds).orElse(Collections.emptyList()));
                    departments.add(subcompanyId);
                    break;
                case "DEPARTMENT":

                    // 指定部门
                    List<Long> departmentIds = itemList.stream()
                            .map(AuthUserOrg::getDepartmentId)
                            .collect(Collectors.toList());
                    addDepartmentDeptIds(tenantKey, departments, departmentIds, userOrg.getIncludeFlag());
                    break;
                case "SUBCOMPANY":

                    // 指定单位部门
                    List<Long> subCompanyIds = itemList.stream()
                            .map(AuthUserOrg::getDepartmentId)
                            .collect(Collectors.toList());
                    addSubCompanyDeptIds(tenantKey, departments, subCompanyIds, userOrg.getIncludeFlag());
                    break;
                // Scope types not listed contribute nothing.
                default:
                    break;
            }
        });

        // The set removes duplicates where scopes overlap, so the list has no defined order.
        return new ArrayList<>(departments);
    }


    /**
     * 根据权限范围返回sql，使用部门表获取
     *
     * @param condition    条件
     * @param userOrgList  用户组织列表
     * @return java.lang.String
     *
     * 全部权限时返回 1=1，员工不存在或无部门范围时返回 1=2，
     * 否则拼接所有的部门范围情况
     */
    public String getDepartmentSqlWhere(AuthDetachCondition condition, List<AuthUserOrg> userOrgList) {

        Long employeeId = condition.getEmployeeId();
        // When unset, needFieldName defaults to true, which means a full field in (...) condition
        // is returned instead of the bare subquery.
        Boolean needFieldName = Optional.ofNullable(condition.getNeedFieldName()).orElse(Boolean.TRUE);

        HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);
        // A missing employee is checked before ALL_SCOPE, so an unknown employee matches no rows
        // even with full scope; the other overload checks in the opposite order.
        if (Objects.isNull(employeeComInfo)) {

            return " 1=2 ";
        }

        // Grouping by plain scope type is enough here, because analysisOrgMap reads each record's
        // include flag itself.
        Map<String, List<AuthUserOrg>> userOrgMap = userOrgList.stream()
                .collect(Collectors.groupingBy(AuthUserOrg::getScopeType));
        if (CollectionUtils.isNotEmpty(userOrgMap.get("ALL_SCOPE"))) {

            return " 1=1 ";
        }

        String deptSql = this.analysisOrgMap(employeeComInfo, userOrgMap);
        // This is an exact string comparison with analysisOrgMap's no-match literal, so changing
        // the spacing of either literal breaks the check.
        if (StringUtils.equals(deptSql, " 1=2 ")) {

            return deptSql;
        }
        // With needFieldName false, the bare subquery is returned for the caller to place.
        if (needFieldName) {

            String fieldName = condition.getFieldName();
            String alias = condition.getAlias();

            // 如果传入的表别名为空，则不拼接别名
            if (StringUtils.isEmpty(alias)) {

                return String.format(" %s in (%s) ", fieldName, deptSql);
            }

            // Dots are stripped so that an alias passed as t. and one passed as t both give "
            // t.department in (...) " for fieldName department.
            alias = alias.replaceAll("\\.", "");
            return String.format(" %s.%s in (%s) ", alias, fieldName, deptSql);
        }

        return deptSql;
    }

    /**
     * 根据权限范围返回sql，浏览框类型为人员时查询员工表，否则查询部门表
     *
     * @param condition    条件
     * @param userOrgList  用户组织列表
     * @return java.lang.String
     * <p>
     * 全部权限时返回字段非空（取反时为字段为空）的条件，无部门范围时返回 1=2，
     * 否则拼接所有的部门范围情况
     */
    public String getDepartmentSqlWhere(AuthDetachByRoleCondition condition, List<AuthUserOrg> userOrgList) {

        String tenantKey = condition.getTenantKey();
        Long employeeId = condition.getEmployeeId();

        // The alias is used without an empty check; unlike the other overload, there is no form of
        // the condition without an alias.
        String alias = condition.getAlias().replaceAll("\\.", "");
        String fieldName = condition.getFieldName();

        HrmBrowserTypeEnums browserType = condition.getBrowserType();
        // inOrNot defaults to true; false inverts the condition and also lets rows with a null
        // field through.
        Boolean inOrNot = Optional.ofNullable(condition.getInOrNot()).orElse(Boolean.TRUE);

        HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);

        Map<String, List<AuthUserOrg>> userOrgMap = userOrgList.stream()
                .collect(Collectors.groupingBy(AuthUserOrg::getScopeType));
        // Full scope is checked before the employee lookup result, so it applies even when the
        // employee is not cached; the condition then only tests the field for null, or for
        // non-null.
        if (CollectionUtils.isNotEmpty(userOrgMap.get("ALL_SCOPE"))) {
            if (inOrNot) {

                return " 1=1 " +
                        " and " + alias + "." + fieldName + " is not null ";
            }
            return " (1=2 " +
                    " or " + alias + "." + fieldName + " is null) ";

        }

        if (Objects.isNull(employeeComInfo)) {

            return " 1=2 ";
        }

        String deptSql = this.analysisOrgMap(employeeComInfo, userOrgMap);
        if (StringUtils.equals(deptSql, " 1=2 ")) {

            return deptSql;
        }

        // For person browsers, the department subquery is wrapped in an employee query, so the
        // field is compared with ids of employees whose department is in the allowed set.
        if (browserType.equals(HrmBrowserTypeEnums.RESOURCE)) {
            String template = "select authdetach_user.id from {$publicdb}.employee authdetach_user where authdetach_user.tenant_key = '%s' and authdetach_user.department in (%s)";
            deptSql = String.format(template, tenantKey, deptSql);
        } else if (browserType.equals(HrmBrowserTypeEnums.SUBCOMPANY)) {
            // This is appended after the closing parenthesis of DEPARTMENT_SQL_TEMPLATE, so the
            // type filter is ANDed with both the tenant check and the whole clause group, keeping
            // only subcompany rows.
            deptSql = deptSql + " and authdetach_dept.type = 'subcompany' ";
        }

        if (inOrNot) {
            return String.format(" %s.%s in (%s) ", alias, fieldName, deptSql);
        }
        // In SQL, a null field compared with not in gives unknown rather than true, so without the
        // is null branch, rows with no value would be excluded from the inverted result.
        return String.format(" (%s.%s not in (%s) or %s.%s is null)", alias, fieldName, deptSql, alias, fieldName);
    }


    /**
     * 根据类型及组织进行组装返回相关部门sql内容
     *
     * @param employeeComInfo 员工信息
     * @param userOrgMap      用户组织
     * @return java.lang.String 结果为拼接的部门表的SQL字符串，无部门范围时返回 1=2
     */
    private String analysisOrgMap(HrmEmployeeComInfo employeeComInfo, Map<String, List<AuthUserOrg>> userOrgMap) {

        // The tenant key is taken from the employee record, not from the caller's condition.
        String tenantKey = employeeComInfo.getTenant_key();
        Long department = employeeComInfo.getDepartment();
        Long subcompanyId = this.getSubCompanyId(employeeComInfo);

        // 仅本部门权限：部门编号by部门
        Set<Long> dept = new HashSet<>();
        // 仅本单位权限：部门编号by单位
        Set<Long> subcompany = new HashSet<>();
        // 下级部门，指定部门包含下级部门：下级部门编号by上级部门
        Set<Long> child = new HashSet<>();
        // 下级单位范围-指定单位下级单位的部门编号
        Set<Long> subChild = new HashSet<>();

        // Each scope adds ids to one of four sets, and each non-empty set later becomes one
        // clause. Because the sets remove duplicates, ORIGINAL_DEPT_SCOPE and a DEPARTMENT record
        // naming the same department yield one id.
        userOrgMap.forEach((key, value) -> {
            switch (key) {
                case "ORIGINAL_DEPT_SCOPE":
                    // 仅本部门权限：部门编号by部门
                    dept.add(department);
                    break;
                case "ORIGINAL_DEPT_SUB_SCOPE":
                    // 下级部门权限：下级部门编号by上级部门
                    child.add(department);
                    break;
                case "ORIGINAL_DEPT_INCLUDE_SUB_SCOPE":
                    // 本部门及下级部门
                    dept.add(department);
                    child.add(department);
                    break;
                case "ORIGINAL_SUBCOMPANY_SCOPE":
                    // 本单位权限：部门编号by单位
                    subcompany.add(subcompanyId);
                    break;
                case "ORIGINAL_SUBCOMPANY_SUB_SCOPE":
                    // 下级单位范围-指定单位下级单位的部门编号
                    subChild.add(subcompanyId);
                    break;
                case "ORIGINAL_SUBCOMPANY_INCLUDE_SUB_SCOPE":
                    // 本单位及下级单位范围-本公司以及下级公司部门ID
                    subcompany.add(subcompanyId);
                    // The subcompany id is put into child, so its descendants are found through
                    // depart_link in the same way as those of a department.
                    child.add(subcompanyId);
                    break;
                case "DEPARTMENT":
                    // Every specified department is matched directly, and only those with the
                    // include flag also go into child.
                    dept.addAll(value.stream().map(AuthUserOrg::getDepartmentId).collect(Collectors.toList()));
                    // 指定部门及下级部门
                    child.addAll(value.stream()
                            .filter(AuthUserOrg::getIncludeFlag)
                            .map(AuthUserOrg::getDepartmentId)
                            .collect(Collectors.toList()));
                    break;
                case "SUBCOMPANY":
                    // 此处为指定的单位的ID
                    subcompany.addAll(value.stream().map(AuthUserOrg::getDepartmentId).collect(Collectors.toList()));
                    // 含下级单位
                    child.addAll(value.stream()
                            .filter(AuthUserOrg::getIncludeFlag)
                            .map(AuthUserOrg::getDepartmentId)
                            .collect(Collectors.toList()));
                    break;
                default:
                    break;
            }
        });

        StringBuilder deptBuilder = new StringBuilder();
        // Each non-empty set is formatted as one parenthesised clause and handed to
        // AuthoritySqlUtil.orSql with deptBuilder; an empty set adds nothing.
        if (CollectionUtils.isNotEmpty(dept)) {

            // Matches department rows by their own id.
            String format = String.format(" (%s) ", AuthoritySqlUtil.getOrInIdSql("authdetach_dept", "id", new ArrayList<>(dept)));
            AuthoritySqlUtil.orSql(deptBuilder, format);
        }

        if (CollectionUtils.isNotEmpty(subcompany)) {

            // Matches department rows by the subcompany they belong to.
            String format = String.format(" (%s) ", AuthoritySqlUtil.getOrInIdSql("authdetach_dept", "subcompanyid", new ArrayList<>(subcompany)));
            AuthoritySqlUtil.orSql(deptBuilder, format);
        }

        if (CollectionUtils.isNotEmpty(child)) {

            // In depart_link, rows whose pid is in child supply their cid values, and those values
            // are matched against the department id.
            String subLink = " select distinct authdetach_child.cid from {$publicdb}.depart_link authdetach_child where tenant_key = '%s' and %s";
            String format = String.format(
                    " (authdetach_dept.id in (%s)) ",
                    String.format(
                            subLink,
                            tenantKey,
                            String.format("(%s)", AuthoritySqlUtil.getOrInIdSql("authdetach_child", "pid", new ArrayList<>(child)))
                    )
            );
            AuthoritySqlUtil.orSql(deptBuilder, format);
        }

        if (CollectionUtils.isNotEmpty(subChild)) {

            // The inner select limits cid to ids whose department row has type subcompany, so only
            // child subcompanies are taken; departments are then matched by subcompanyid.
            // tenantKey fills two %s placeholders, one for each table.
            String subLink = " select distinct authdetach_subChild.cid from {$publicdb}.depart_link authdetach_subChild where authdetach_subChild.tenant_key = '%s' and authdetach_subChild.cid in (" +
                    " select authdetach_subcompany.id from {$publicdb}.department authdetach_subcompany where authdetach_subcompany.tenant_key = '%s' and authdetach_subcompany.type = 'subcompany') " +
                    " and %s";
            String format = String.format(
                    " (authdetach_dept.subcompanyid in (%s)) ",
                    String.format(
                            subLink,
                            tenantKey,
                            tenantKey,
                            String.format("(%s)", AuthoritySqlUtil.getOrInIdSql("authdetach_subChild", "pid", new ArrayList<>(subChild)))
                    )
            );
            AuthoritySqlUtil.orSql(deptBuilder, format);
        }

        // No set was filled, for example when only unknown scope types were given, so the no-match
        // literal that callers compare against is returned.
        if (deptBuilder.length() == 0) {

            return " 1=2 ";
        }

        // For example, dept {10} with subcompany {3} gives one query on tenant T whose
        // parenthesised group holds an id clause for 10 and a subcompanyid clause for 3.
        return String.format(DEPARTMENT_SQL_TEMPLATE, tenantKey, deptBuilder);
    }


    /**
     * 获取员工信息所在的公司ID
     *
     * @param employeeComInfo 员工信息
     * @return java.lang.Long 员工所在公司ID
     */
    private Long getSubCompanyId(HrmEmployeeComInfo employeeComInfo) {
        // Returns null for a missing employee, or for a department not found in the cache.
        if (employeeComInfo == null) {
            return null;
        }

        HrmDepartmentComInfo departmentComInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, employeeComInfo.getDepartment());
        return departmentComInfo == null ? null : departmentComInfo.getSubcompanyid();
    }


    // 指定部门、指定单位按是否包含下级分组，其他范围按范围类型分组
    private String getUserOrgItemKey(AuthUserOrg userOrg) {

        // Keys look like DEPARTMENT::true or SUBCOMPANY::false; every other scope keeps its bare
        // type, which lets the ALL_SCOPE lookup find it.
        if ("DEPARTMENT".equals(userOrg.getScopeType())
                || "SUBCOMPANY".equals(userOrg.getScopeType())) {

            return userOrg.getScopeType() + "::" + userOrg.getIncludeFlag();
        }

        return userOrg.getScopeType();
    }


    private void addOriginalSubCompanySubScopeDeptIds(String tenantKey,
                                                      Set<Long> departments,
                                                      Long subcompanyId) {
        // This takes two steps: first the child subcompanies of subcompanyId, then all departments
        // under those child subcompanies.
        List<Long> subcompangIds = hrmCommonDepartmentService.findRelationOrgIdByCondition(
                new HrmOrgRelationCodition()
                        .setIds(Arrays.asList(subcompanyId))
                        .setTenantKey(tenantKey)
                        .setConstainDisableOrg(true)
                        .setQueryType(HrmOrgRelationQueryType.org_all_child_subcompany)
        );

        // With no child subcompanies, nothing at all is added.
        if (CollectionUtils.isNotEmpty(subcompangIds)) {

            List<Long> departmentListBySubScope = hrmCommonDepartmentService.findRelationOrgIdByCondition(
                    new HrmOrgRelationCodition()
                            .setIds(subcompangIds)
                            .setTenantKey(tenantKey)
                            .setConstainDisableOrg(true)
                            .setQueryType(HrmOrgRelationQueryType.org_all_child_department)
            );

            departments.addAll(Optional.ofNullable(departmentListBySubScope).orElse(Collections.emptyList()));
            // The child subcompany ids themselves are added alongside their departments.
            departments.addAll(subcompangIds);
        }
    }


    private void addDepartmentDeptIds(String tenantKey,
                                      Set<Long> departments,
                                      List<Long> deptIds,
                                      boolean includeFlag) {
        // Only with the include flag are the descendant departments of the given ids looked up.
        if (includeFlag) {

            List<Long> departmentAllChild = hrmCommonDepartmentService.findRelationOrgIdByCondition(
                    new HrmOrgRelationCodition()
                            .setTenantKey(tenantKey)
                            .setIds(deptIds)
                            .setConstainDisableOrg(true)
                            .setQueryType(HrmOrgRelationQueryType.org_all_child_department)
            );
            departments.addAll(Optional.ofNullable(departmentAllChild).orElse(Collections.emptyList()));
        }

        // The named departments are always included, whatever the flag.
        departments.addAll(deptIds);
    }


    private void addSubCompanyDeptIds(String tenantKey,
                                      Set<Long> departments,
                                      List<Long> subCompanyIds,
                                      boolean includeFlag) {
        // With the include flag, every child org of any type is taken; without it, only child
        // departments are.
        if (includeFlag) {

            List<Long> allSubCompanyChildOrgIds = hrmCommonDepartmentService.findRelationOrgIdByCondition(
                    new HrmOrgRelationCodition()
                            .setTenantKey(tenantKey)
                            .setIds(subCompanyIds)
                            .setConstainDisableOrg(true)
                            .setQueryType(HrmOrgRelationQueryType.org_all_child_org)
            );
            departments.addAll(Optional.ofNullable(allSubCompanyChildOrgIds).orElse(Collections.emptyList()));
        } else {

            List<Long> subcompanyChild = hrmCommonDepartmentService.findRelationOrgIdByCondition(
                    new HrmOrgRelationCodition()
                            .setTenantKey(tenantKey)
                            .setIds(subCompanyIds)
                            .setConstainDisableOrg(true)
                            .setQueryType(HrmOrgRelationQueryType.org_all_child_department)
            );
            departments.addAll(Optional.ofNullable(subcompanyChild).orElse(Collections.emptyList()));
        }

        // The subcompany ids themselves are added in both branches.
        departments.addAll(subCompanyIds);
    }
}
