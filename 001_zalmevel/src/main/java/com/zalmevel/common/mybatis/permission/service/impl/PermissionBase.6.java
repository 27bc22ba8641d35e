package com.zalmevel.common.mybatis.permission.service.impl;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.sql.HrmEmpLinkSqlService;
import com.zalmevel.common.hrm.service.sql.HrmEmpLinkSqlServiceImpl;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.exception.PermissionFailedException;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermissionBase {

    private static final Logger logger = LoggerFactory.getLogger(PermissionBase.class);

    /**
     * 根据目标类型构建限定当前用户可见目标的 sql 片段
     */
    protected String buildSql4(PermissionHrmSource permissionHrmSource, int targetType, String permissionId, String tableName, Set<String> permissionTypes, Map<String, Object> param, String tenantKey, boolean isSupportSecLevel, int targetSecLevel, boolean isExternal, Long targetOrganizationId) {

        // The return has three shapes. Normally it is a fragment wrapped in parentheses that
        // starts with the target_type test. It is null when the user has no matching target for
        // this type or the type is unknown, so callers must handle null. For types 19/111x/102 and
        // 191 with more than 1000 related people, it is instead a complete "select count(*)"
        // statement over tableName. A PermissionFailedException is thrown when no user id can be
        // found.
        HrmEmpLinkSqlService hrmEmpLinkSqlService = (HrmEmpLinkSqlService) I18nContextUtil.getBean(HrmEmpLinkSqlServiceImpl.class);

        List<Long> permissionTypeList = new ArrayList<>();
        // Every permission type must be numeric, or Long.valueOf throws. The list is used only in
        // the count-query paths for more than 1000 related people.
        permissionTypes.forEach(permissionType -> permissionTypeList.add(Long.valueOf(permissionType)));

        //获取权限判断目标id
        Object permissionTargetIdStr = param.get("permissionTargetId");
        // When param carries permissionTargetId, it is checked instead of the current user. Any
        // object is accepted through its string form: Integer 42 becomes "42", which becomes 42L.
        // A value that does not parse is only logged, and the current user is used instead.
        long permissionTargetId = 0;
        boolean permissionTargetIdFlag = false;
        if (permissionTargetIdStr != null) {
            try {
                permissionTargetId = Long.parseLong("" + permissionTargetIdStr);
                permissionTargetIdFlag = true;
            } catch (Exception e) {
                logger.error("转化 permissionTargetIdStr long 值失败", e);
            }
        }

        // 获取租户id
        String currentTenantKey = null;
        // An explicit tenant key wins. Only when it is null or empty is the current tenant looked
        // up.
        if (StringUtils.isNotEmpty(tenantKey)) {
            currentTenantKey = tenantKey;
        } else {
            currentTenantKey = permissionHrmSource.getCurrentTenantKey();
            logger.info("buildSql currentTenantKey : {} ", currentTenantKey);
        }

        //是否有模块id ebuilder 隔离
        boolean isMode = Objects.nonNull(tableName) && tableName.indexOf("ebdf") >= 0;

        StringBuilder sql = new StringBuilder("(");
        sql.append(" target_type = ").append(appendIn(targetType, param));
        // ObjectUtils.isNotEmpty on a Long is true for any non-null value, so an organisation id
        // of 0 still adds the condition.
        if (ObjectUtils.isNotEmpty(targetOrganizationId)) {
            sql.append(" and target_organization_id = ").append(appendIn(targetOrganizationId, param));
        }
        // The explicit target id wins over the current user only when it parsed. A parsed 0 is
        // still used as a real id.
        Long targetUserId = permissionTargetIdFlag ? Long.valueOf(permissionTargetId) : permissionHrmSource.getCurrentUserId();

        // Only reachable when param had no usable target id and the source has no current user
        // either.
        if (targetUserId == null) {
            logger.error("获取不到用户employeeid，需要通过param 参数传进来 param.set(ThreadLocalVar.PERMISSION_TARGET_ID)", new RuntimeException());
            throw new PermissionFailedException("获取不到用户employeeid，需要通过param 参数传进来 param.set(ThreadLocalVar.PERMISSION_TARGET_ID)");
        }
        // 人员: 本人及其额外身份
        if (1 == targetType || 111 == targetType || 112 == targetType || 110 == targetType || 17 == targetType
                || 10002 == targetType || 10003 == targetType || 10004 == targetType) {
            // Matches rows aimed at the user or at any of their extra identities. Duplicates are
            // removed before building the list. Without extra identities a plain equality on the
            // user id is used.
            List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId, currentTenantKey);
            if (CollectionUtils.isNotEmpty(queryExtraBaseInfoResultList)) {
                List<Long> empIdList = new ArrayList<>();
                empIdList.add(targetUserId);
                for (QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList) {
                    empIdList.add(extraBaseInfoResult.getExtraInfoId());
                }
                empIdList = permissionHrmSource.distinctList(empIdList);
                sql.append(" and target_id in ").append(appendIn(empIdList, param));
            } else {
                sql.append(" and target_id = ").append(appendIn(targetUserId, param));
            }
        }
        // 会议室
        else if (10001 == targetType) {
            // A user with no meeting rooms gets null rather than an empty "in" list.
            List<Long> meetIds = permissionHrmSource.getMeetingRoomListByHrmId(targetUserId + "", tenantKey);
            if (meetIds == null || meetIds.isEmpty()) {
                return null;
            } else {
                meetIds = permissionHrmSource.distinctList(meetIds);
                sql.append(" and target_id in ").append(appendIn(meetIds, param));
            }
        }
        // 客户
        else if (36 == targetType || 3601 == targetType) {
            List<Long> employeeIds = null;
            if (36 == targetType) {
                // 36 looks up customer ids and 3601 looks up customer types. Both then share the
                // same empty check and batching.
                employeeIds = permissionHrmSource.getTargetCustomerId(targetUserId, currentTenantKey);
            } else {
                employeeIds = permissionHrmSource.getTargetCustomerType(targetUserId, currentTenantKey);
            }
            if (employeeIds == null || employeeIds.isEmpty()) {
                return null;
            } else {
                employeeIds = permissionHrmSource.distinctList(employeeIds);
                int batch = 100;
                int size = employeeIds.size();
                StringBuilder sqlTarget = new StringBuilder();
                // The security level range applies only to 3601, and it is placed before the id
                // batches.
                if (3601 == targetType && isSupportSecLevel) {
                    sqlTarget.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                    sqlTarget.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
                }

                if (size <= batch) {
                    sqlTarget.append(" and target_id in ").append(appendIn(employeeIds, param));
                } else {
                    // Splits more than 100 ids into OR-joined "in" lists of at most 100 each, all
                    // inside one parenthesis. Example: 250 ids give times = 2 + 1 = 3, with slices
                    // [0,100), [100,200) and [200,250). Exactly 200 ids have mod 0, so times stays
                    // 2.
                    int mod = size % batch;
                    int times = size / batch;
                    if (mod > 0) {
                        times += 1;
                    }
                    sqlTarget.append(" and (");
                    for (int j = 0; j < times; j++) {
                        int start = j * batch;
                        int end = size;

                        // Only the last slice ends at size. All earlier slices end exactly one
                        // batch after their start, so subList never exceeds the list.
                        if (j < times - 1) {
                            end = start + batch;
                        }

                        List<Long> tmpList = employeeIds.subList(start, end);
                        sqlTarget.append("  target_id in ").append(appendIn(tmpList, param));

                        // "or" goes between slices but not after the last one, so the group closes
                        // cleanly with the parenthesis below.
                        if (j < times - 1) {
                            sqlTarget.append(" or ");
                        }
                    }
                    sqlTarget.append(")");
                }
                sql.append(sqlTarget);
            }
        }
        // 同岗位人员
        else if (35 == targetType) {
            // 获取当前用户岗位 id
            Long postId = permissionHrmSource.getTargetPostId(targetUserId);
            // No post means no colleagues on the same post, so the method returns null.
            if (ObjectUtils.isEmpty(postId)) {
                return null;
            }
            // 查询这个岗位id下面的所有员工
            List<Long> employeeIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(postId), currentTenantKey);
            if (CollectionUtils.isEmpty(employeeIds)) {
                return null;
            } else {
                employeeIds = permissionHrmSource.distinctList(employeeIds);
                int batch = 100;
                int size = employeeIds.size();
                StringBuilder sqlTarget = new StringBuilder();
                if (size <= batch) {
                    sqlTarget.append(" and target_id in ").append(appendIn(employeeIds, param));
                } else {
                    int mod = size % batch;
                    int times = size / batch;
                    if (mod > 0) {
                        times += 1;
                    }
                    sqlTarget.append(" and (");
                    for (int j = 0; j < times; j++) {
                        int start = j * batch;
                        int end = size;

                        if (j < times - 1) {
                            end = start + batch;
                        }

                        List<Long> tmpList = employeeIds.subList(start, end);
                        sqlTarget.append("  target_id in ").append(appendIn(tmpList, param));

                        if (j < times - 1) {
                            sqlTarget.append(" or ");
                        }
                    }
                    sqlTarget.append(")");
                }
                sql.append(sqlTarget);
            }
        }
        // 同部门人员
        else if (33 == targetType || 331 == targetType) {
            // 获取员工部门
            List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
            Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
            // The department list starts with the virtual departments and then adds the primary
            // department, so getVirtualDepId must return a list that can be modified.
            depIds.add(targetDepId);
            if (CollectionUtils.isEmpty(depIds)) {
                return null;
            } else {
                // 构建查询条件
                HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                hrmOrgEmpCondition.setTenantKey(currentTenantKey);
                hrmOrgEmpCondition.setDepartmentIds(depIds);
                // 331 widens the employee search to subordinate departments. Plain 33 covers only
                // the listed departments.
                if (331 == targetType) {
                    hrmOrgEmpCondition.setContainSubordinates(true);
                }
                // 只要员工id
                List<Long> employeeIds = ((HrmCommonEmployeeService) I18nContextUtil.getBean(HrmCommonEmployeeService.class)).queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                if (CollectionUtils.isEmpty(employeeIds)) {
                    return null;
                } else {
                    employeeIds = permissionHrmSource.distinctList(employeeIds);
                    int batch = 100;
                    int size = employeeIds.size();
                    StringBuilder sqlTarget = new StringBuilder();
                    if (size <= batch) {
                        sqlTarget.append(" and target_id in ").append(appendIn(employeeIds, param));
                    } else {
                        int mod = size % batch;
                        int times = size / batch;
                        if (mod > 0) {
                            times += 1;
                        }
                        sqlTarget.append(" and (");
                        for (int j = 0; j < times; j++) {
                            int start = j * batch;
                            int end = size;

                            if (j < times - 1) {
                                end = start + batch;
                            }

                            List<Long> tmpList = employeeIds.subList(start, end);
                            sqlTarget.append("  target_id in ").append(appendIn(tmpList, param));

                            if (j < times - 1) {
                                sqlTarget.append(" or ");
                            }
                        }
                        sqlTarget.append(")");
                    }
                    sql.append(sqlTarget);
                }
            }
        }
        // 同分部人员
        else if (34 == targetType || 341 == targetType) {
            // 获取员工分部
            List<Long> subComIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub");
            Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
            subComIds.add(targetSubComId);

            if (CollectionUtils.isEmpty(subComIds)) {
                return null;
            } else {
                // 构建查询条件
                HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                hrmOrgEmpCondition.setTenantKey(tenantKey);
                hrmOrgEmpCondition.setSubcompanyIds(subComIds);
                // 341 widens the employee search to subordinate subcompanies.
                if (341 == targetType) {
                    hrmOrgEmpCondition.setContainSubordinates(true);
                }
                // 只要员工id
                List<Long> employeeIds = ((HrmCommonEmployeeService) I18nContextUtil.getBean(HrmCommonEmployeeService.class)).queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                if (CollectionUtils.isEmpty(employeeIds)) {
                    return null;
                } else {
                    employeeIds = permissionHrmSource.distinctList(employeeIds);
                    int batch = 100;
                    int size = employeeIds.size();
                    StringBuilder sqlTarget = new StringBuilder();
                    if (size <= batch) {
                        sqlTarget.append(" and target_id in ").append(appendIn(employeeIds, param));
                    } else {
                        int mod = size % batch;
                        int times = size / batch;
                        if (mod > 0) {
                            times += 1;
                        }
                        sqlTarget.append(" and (");
                        for (int j = 0; j < times; j++) {
                            int start = j * batch;
                            int end = size;

                            if (j < times - 1) {
                                end = start + batch;
                            }

                            List<Long> tmpList = employeeIds.subList(start, end);
                            sqlTarget.append("  target_id in ").append(appendIn(tmpList, param));

                            if (j < times - 1) {
                                sqlTarget.append(" or ");
                            }
                        }
                        sqlTarget.append(")");
                    }
                    sql.append(sqlTarget);
                }
            }
        }
        // 本部门(含虚拟部门)
        else if (2 == targetType || 2001 == targetType) {
            List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
            Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
            depIds.add(targetDepId);
            depIds = permissionHrmSource.distinctList(depIds);
            sql.append(" and target_id in ").append(appendIn(depIds, param));
            // Both 2 and 2001 apply the security level range when it is supported.
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        }
        // 所有所属部门
        else if (211 == targetType || 2002 == targetType) {
            List<Long> depIds = new ArrayList<>();
            // For 2002 on ebuilder tables, only the primary department counts. Otherwise all of
            // the user's departments are taken. Virtual departments are added in both cases.
            if (isMode && 2002 == targetType) {
                depIds.add(permissionHrmSource.getTargetDepId(targetUserId.longValue(), currentTenantKey));
            } else {
                depIds = permissionHrmSource.getTargetDepIds(targetUserId, currentTenantKey);
            }
            depIds.addAll(permissionHrmSource.getVirtualDepId(targetUserId.longValue(), currentTenantKey, "dep"));
            depIds = permissionHrmSource.distinctList(depIds);
            sql.append(" and target_id in ").append(appendIn(depIds, param));
            // The security level range is applied only to 2002, never to 211.
            if (isSupportSecLevel && 2002 == targetType) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        }
        // 上下级部门
        else if (3 == targetType || 3001 == targetType || 3002 == targetType || 301 == targetType || 3011 == targetType
                || 4 == targetType || 4001 == targetType || 4021 == targetType || 4022 == targetType
                || 401 == targetType || 4011 == targetType) {
            List<Long> targetIds = new ArrayList<>();
            // 3/3001/3002 take all superior departments, real and virtual, in a set that removes
            // duplicates.
            if (3 == targetType || 3001 == targetType || 3002 == targetType) {
                Set<Long> setDeptId = new HashSet<>();
                //上级虚拟部门
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                setDeptId.addAll(virtualSupDepId);
                //上级部门
                List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                if (!org.springframework.util.CollectionUtils.isEmpty(allSupDep)) {
                    setDeptId.addAll(allSupDep);
                }
                // The empty check runs before concurrent departments are added. A user without
                // superior departments therefore gets null even when concurrent departments exist.
                if (setDeptId == null || setDeptId.isEmpty()) {
                    return null;
                }
                // Concurrent departments and their superiors count only for 3001/3002, and only
                // outside ebuilder tables.
                if (!isMode && (3001 == targetType || 3002 == targetType)) {
                    //兼职部门
                    List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetUserId);
                    if (proxyDeptIds != null && !proxyDeptIds.isEmpty()) {
                        setDeptId.addAll(proxyDeptIds);
                        for (Long proxyDeptId : proxyDeptIds) {
                            //兼职上级部门
                            List<Long> allParent = permissionHrmSource.getAllSupDepByDepId(proxyDeptId, tenantKey);
                            if (allParent != null) {
                                setDeptId.addAll(allParent);
                            }
                        }
                    }
                }
                List<Long> result = new ArrayList<>();
                result.addAll(setDeptId);
                targetIds.addAll(setDeptId);
            } else if (4 == targetType || 4001 == targetType) {
                List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId, currentTenantKey);
                // A null sub-department list is replaced by an empty one so the virtual and
                // concurrent ids can still be added.
                if (allSubDep == null) {
                    allSubDep = new ArrayList<>();
                }
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                allSubDep.addAll(virtualSubDepId);
                // 4001 adds each concurrent department together with all departments below it.
                if (4001 == targetType) {
                    //兼职部门
                    List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetUserId);
                    if (proxyDeptIds != null && !proxyDeptIds.isEmpty()) {
                        allSubDep.addAll(proxyDeptIds);
                        for (Long proxyDeptId : proxyDeptIds) {
                            //兼职下级部门
                            List<Long> allParent = permissionHrmSource.getAllSubDepByDepId(proxyDeptId, tenantKey);
                            if (allParent != null) {
                                allSubDep.addAll(allParent);
                            }
                        }
                    }
                }
                if (allSubDep == null || allSubDep.isEmpty()) {
                    return null;
                } else {
                    allSubDep = permissionHrmSource.distinctList(allSubDep);
                    targetIds.addAll(allSubDep);
                }
            } else if (4021 == targetType || 4022 == targetType) {
                // 4021/4022 combine superior and subordinate departments, real and virtual. 4022
                // also adds each concurrent department with its parents and children.
                Set<Long> setDeptId = new HashSet<>();
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                setDeptId.addAll(virtualSupDepId);
                List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                if (!org.springframework.util.CollectionUtils.isEmpty(allSupDep)) {
                    setDeptId.addAll(allSupDep);
                }
                List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId, currentTenantKey);
                if (!org.springframework.util.CollectionUtils.isEmpty(allSubDep)) {
                    setDeptId.addAll(allSubDep);
                }
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                setDeptId.addAll(virtualSubDepId);
                if (4022 == targetType) {
                    //兼职部门
                    List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetUserId);
                    if (proxyDeptIds != null && !proxyDeptIds.isEmpty()) {
                        setDeptId.addAll(proxyDeptIds);
                        for (Long proxyDeptId : proxyDeptIds) {
                            List<Long> allParent = permissionHrmSource.getAllSupDepByDepId(proxyDeptId, tenantKey);
                            if (allParent != null) {
                                setDeptId.addAll(allParent);
                            }
                            List<Long> allChild = permissionHrmSource.getAllSubDepByDepId(proxyDeptId, tenantKey);
                            if (allChild != null) {
                                setDeptId.addAll(allChild);
                            }
                        }
                    }
                }
                if (setDeptId == null || setDeptId.isEmpty()) {
                    return null;
                }
                List<Long> list = new ArrayList<>();
                list.addAll(setDeptId);
                targetIds.addAll(setDeptId);
            } else if (301 == targetType || 3011 == targetType) {
                // For 301/3011 and 401/4011, an empty result is not returned as null. targetIds
                // stays empty, and the fragment gets "1=2" below.
                List<Long> allSupDep = permissionHrmSource.getAllSupDepNotContain(targetUserId, currentTenantKey);
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                allSupDep.addAll(virtualSupDepId);
                if (!org.springframework.util.CollectionUtils.isEmpty(allSupDep)) {
                    allSupDep = permissionHrmSource.distinctList(allSupDep);
                    targetIds.addAll(allSupDep);
                }
            } else if (401 == targetType || 4011 == targetType) {
                List<Long> allSubDep = permissionHrmSource.getAllSubDepNotContain(targetUserId, currentTenantKey);
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                allSubDep.addAll(virtualSubDepId);
                if (!org.springframework.util.CollectionUtils.isEmpty(allSubDep)) {
                    allSubDep = permissionHrmSource.distinctList(allSubDep);
                    targetIds.addAll(allSubDep);
                }
            } else if (6 == targetType || 6001 == targetType) {
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                List<Long> allSupCom = permissionHrmSource.getAllSupComId(comId, currentTenantKey);
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                allSupCom.addAll(virtualSupDepId);
                if (6 == targetType) {
                    allSupCom = Objects.isNull(allSupCom) ? new ArrayList<>() : allSupCom;
                    allSupCom.add(comId);
                }
                if (allSupCom == null || allSupCom.isEmpty()) {
                    return null;
                }
                allSupCom = permissionHrmSource.distinctList(allSupCom);
                targetIds.addAll(allSupCom);
            } else if (7 == targetType || 7001 == targetType || 7011 == targetType || 7012 == targetType) {
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                List<Long> allSubCom = permissionHrmSource.getAllSubComId(comId, currentTenantKey);
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                allSubCom.addAll(virtualSubDepId);
                if (7 == targetType || 7011 == targetType) {
                    allSubCom = Objects.isNull(allSubCom) ? new ArrayList<>() : allSubCom;
                    allSubCom.add(comId);
                }
                if (7011 == targetType || 7012 == targetType) {
                    //回显兼职
                    Set<Long> comIdsProxy = permissionHrmSource.getAllProxyComId(targetUserId, tenantKey);
                    if (comIdsProxy != null && !comIdsProxy.isEmpty()) {
                        allSubCom.addAll(comIdsProxy);
                        for (Long comIdProxy : comIdsProxy) {
                            List<Long> allSupComIdProxy = permissionHrmSource.getAllSubComId(comIdProxy, tenantKey);
                            if (allSupComIdProxy != null) {
                                allSubCom.addAll(allSupComIdProxy);
                            }
                        }
                    }
                }
                if (allSubCom == null || allSubCom.isEmpty()) {
                    return null;
                }
                allSubCom = permissionHrmSource.distinctList(allSubCom);
                targetIds.addAll(allSubCom);
            } else if (7021 == targetType || 7022 == targetType) {
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                Set<Long> allComIdList = new HashSet<>();
                allComIdList.add(comId);
                List<Long> allSubCom = permissionHrmSource.getAllSubComId(comId, currentTenantKey);
                allComIdList.addAll(allSubCom);
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                allComIdList.addAll(virtualSubDepId);
                List<Long> allSupCom = permissionHrmSource.getAllSupComId(comId, currentTenantKey);
                allComIdList.addAll(allSupCom);
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                allComIdList.addAll(virtualSupDepId);
                if (7022 == targetType) {
                    //回显兼职
                    Set<Long> comIdsProxy = permissionHrmSource.getAllProxyComId(targetUserId, tenantKey);
                    if (comIdsProxy != null && !comIdsProxy.isEmpty()) {
                        allComIdList.addAll(comIdsProxy);
                        for (Long comIdProxy : comIdsProxy) {
                            List<Long> allSupComIdProxy = permissionHrmSource.getAllSubComId(comIdProxy, tenantKey);
                            if (allSupComIdProxy != null) {
                                allComIdList.addAll(allSupComIdProxy);
                            }
                            List<Long> allComIdProxy = permissionHrmSource.getAllSupComId(comIdProxy, tenantKey);
                            if (allComIdProxy != null) {
                                allComIdList.addAll(allComIdProxy);
                            }
                        }
                    }
                }
                if (allComIdList == null || allComIdList.isEmpty()) {
                    return null;
                }
                List<Long> list = new ArrayList<>();
                list.addAll(allComIdList);
                targetIds.addAll(allComIdList);
            }

            StringBuilder sqlTarget = new StringBuilder();
            // An empty id list does not return null. It keeps the fragment but adds "1=2", so no
            // row of this target type matches. This differs from the earlier sub-branches, which
            // return null when nothing is found.
            if (targetIds.isEmpty()) {
                sql.append(" and 1=2 ");
            } else if (targetIds.size() < 999) {
                sqlTarget.append(" and target_id in ").append(appendIn(targetIds, param));
                sql.append(sqlTarget);
            } else {
                List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId, currentTenantKey);
                String sqlTargetStr = " and " + getDepContainExtraSql(permissionHrmSource, targetUserId, currentTenantKey, queryExtraBaseInfoResultList, targetType);
                sql.append(sqlTargetStr);
            }

            // The security level range follows the id test for every type in this branch.
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        }
        // 上下级分部
        else if (6 == targetType || 7 == targetType || 6001 == targetType || 7001 == targetType || 7011 == targetType
                || 7012 == targetType || 7021 == targetType || 7022 == targetType || 502 == targetType) {
            String targetIdList = null;
            List<Long> targetIds = new ArrayList<>();
            if (3 == targetType || 3001 == targetType || 3002 == targetType) {
                Set<Long> setDeptId = new HashSet<>();
                //上级虚拟部门
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                setDeptId.addAll(virtualSupDepId);
                //上级部门
                List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                if (!org.springframework.util.CollectionUtils.isEmpty(allSupDep)) {
                    setDeptId.addAll(allSupDep);
                }
                if (setDeptId == null || setDeptId.isEmpty()) {
                    return null;
                }
                if (!isMode && (3001 == targetType || 3002 == targetType)) {
                    //兼职部门
                    List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetUserId);
                    if (proxyDeptIds != null && !proxyDeptIds.isEmpty()) {
                        setDeptId.addAll(proxyDeptIds);
                        for (Long proxyDeptId : proxyDeptIds) {
                            //兼职上级部门
                            List<Long> allParent = permissionHrmSource.getAllSupDepByDepId(proxyDeptId, tenantKey);
                            if (allParent != null) {
                                setDeptId.addAll(allParent);
                            }
                        }
                    }
                }
                List<Long> result = new ArrayList<>();
                result.addAll(setDeptId);
                targetIds.addAll(setDeptId);
            } else if (4 == targetType || 4001 == targetType) {
                List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId, currentTenantKey);
                if (allSubDep == null) {
                    allSubDep = new ArrayList<>();
                }
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                allSubDep.addAll(virtualSubDepId);
                if (4001 == targetType) {
                    //兼职部门
                    List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetUserId);
                    if (proxyDeptIds != null && !proxyDeptIds.isEmpty()) {
                        allSubDep.addAll(proxyDeptIds);
                        for (Long proxyDeptId : proxyDeptIds) {
                            //兼职下级部门
                            List<Long> allParent = permissionHrmSource.getAllSubDepByDepId(proxyDeptId, tenantKey);
                            if (allParent != null) {
                                allSubDep.addAll(allParent);
                            }
                        }
                    }
                }
                if (allSubDep == null || allSubDep.isEmpty()) {
                    return null;
                } else {
                    allSubDep = permissionHrmSource.distinctList(allSubDep);
                    targetIds.addAll(allSubDep);
                }
            } else if (4021 == targetType || 4022 == targetType) {
                Set<Long> setDeptId = new HashSet<>();
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                setDeptId.addAll(virtualSupDepId);
                List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                if (!org.springframework.util.CollectionUtils.isEmpty(allSupDep)) {
                    setDeptId.addAll(allSupDep);
                }
                List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId, currentTenantKey);
                if (!org.springframework.util.CollectionUtils.isEmpty(allSubDep)) {
                    setDeptId.addAll(allSubDep);
                }
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                setDeptId.addAll(virtualSubDepId);
                if (4022 == targetType) {
                    //兼职部门
                    List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetUserId);
                    if (proxyDeptIds != null && !proxyDeptIds.isEmpty()) {
                        setDeptId.addAll(proxyDeptIds);
                        for (Long proxyDeptId : proxyDeptIds) {
                            List<Long> allParent = permissionHrmSource.getAllSupDepByDepId(proxyDeptId, tenantKey);
                            if (allParent != null) {
                                setDeptId.addAll(allParent);
                            }
                            List<Long> allChild = permissionHrmSource.getAllSubDepByDepId(proxyDeptId, tenantKey);
                            if (allChild != null) {
                                setDeptId.addAll(allChild);
                            }
                        }
                    }
                }
                if (setDeptId == null || setDeptId.isEmpty()) {
                    return null;
                }
                List<Long> list = new ArrayList<>();
                list.addAll(setDeptId);
                targetIds.addAll(setDeptId);
            } else if (301 == targetType || 3011 == targetType) {
                List<Long> allSupDep = permissionHrmSource.getAllSupDepNotContain(targetUserId, currentTenantKey);
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                allSupDep.addAll(virtualSupDepId);
                if (!org.springframework.util.CollectionUtils.isEmpty(allSupDep)) {
                    allSupDep = permissionHrmSource.distinctList(allSupDep);
                    targetIds.addAll(allSupDep);
                }
            } else if (401 == targetType || 4011 == targetType) {
                List<Long> allSubDep = permissionHrmSource.getAllSubDepNotContain(targetUserId, currentTenantKey);
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                allSubDep.addAll(virtualSubDepId);
                if (!org.springframework.util.CollectionUtils.isEmpty(allSubDep)) {
                    allSubDep = permissionHrmSource.distinctList(allSubDep);
                    targetIds.addAll(allSubDep);
                }
            } else if (6 == targetType || 6001 == targetType || 502 == targetType) {
                List<Long> allSupCom = new ArrayList<>();
                // For 6/6001, superior subcompanies plus virtual superiors are used. Only 6 also
                // counts the user's own subcompany.
                if (6 == targetType || 6001 == targetType) {
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    allSupCom = permissionHrmSource.getAllSupComId(comId, currentTenantKey);
                    List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                    allSupCom.addAll(virtualSupDepId);
                    if (6 == targetType) {
                        allSupCom = Objects.isNull(allSupCom) ? new ArrayList<>() : allSupCom;
                        allSupCom.add(comId);
                    }
                }
                // 502 starts from the primary subcompany plus virtual subcompanies and returns
                // null when there are none. It then adds concurrent subcompanies, all superior
                // subcompanies, virtual superiors, and the superiors of each concurrent
                // subcompany.
                if (502 == targetType) {
                    //回显所在分部信息
                    Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    Set<Long> comIdSet = new HashSet<>();
                    if (subComId != null) {
                        comIdSet.add(subComId);
                    }
                    comIdSet.addAll(permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub"));
                    if (org.springframework.util.CollectionUtils.isEmpty(comIdSet)) {
                        return null;
                    }
                    //回显兼职
                    Set<Long> comIdsProxy = permissionHrmSource.getAllProxyComId(targetUserId, currentTenantKey);
                    if (comIdsProxy != null && !comIdsProxy.isEmpty()) {
                        comIdSet.addAll(comIdsProxy);
                    }
                    if (502 == targetType) {
                        //回显所有上级分部
                        List<Long> comIds = permissionHrmSource.getAllSupComId(subComId, tenantKey);
                        if (comIds != null && !comIds.isEmpty()) {
                            comIdSet.addAll(comIds);
                        }
                        //回显虚拟上级分部
                        List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                        comIdSet.addAll(virtualSupDepId);
                        //回显兼职上级分部
                        for (Long comIdProxy : comIdsProxy) {
                            List<Long> allSupComIdProxy = permissionHrmSource.getAllSupComId(comIdProxy, tenantKey);
                            if (allSupComIdProxy != null) {
                                comIdSet.addAll(allSupComIdProxy);
                            }
                        }
                    }
                    allSupCom.addAll(comIdSet);
                }
                if (allSupCom == null || allSupCom.isEmpty()) {
                    return null;
                }
                allSupCom = permissionHrmSource.distinctList(allSupCom);
                targetIds.addAll(allSupCom);
            } else if (7 == targetType || 7001 == targetType || 7011 == targetType || 7012 == targetType) {
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                List<Long> allSubCom = permissionHrmSource.getAllSubComId(comId, currentTenantKey);
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                allSubCom.addAll(virtualSubDepId);
                // 7 and 7011 include the user's own subcompany. 7011 and 7012 add each concurrent
                // subcompany with everything below it.
                if (7 == targetType || 7011 == targetType) {
                    allSubCom = Objects.isNull(allSubCom) ? new ArrayList<>() : allSubCom;
                    allSubCom.add(comId);
                }
                if (7011 == targetType || 7012 == targetType) {
                    //回显兼职
                    Set<Long> comIdsProxy = permissionHrmSource.getAllProxyComId(targetUserId, tenantKey);
                    if (comIdsProxy != null && !comIdsProxy.isEmpty()) {
                        allSubCom.addAll(comIdsProxy);
                        for (Long comIdProxy : comIdsProxy) {
                            List<Long> allSupComIdProxy = permissionHrmSource.getAllSubComId(comIdProxy, tenantKey);
                            if (allSupComIdProxy != null) {
                                allSubCom.addAll(allSupComIdProxy);
                            }
                        }
                    }
                }
                if (allSubCom == null || allSubCom.isEmpty()) {
                    return null;
                }
                allSubCom = permissionHrmSource.distinctList(allSubCom);
                targetIds.addAll(allSubCom);
            } else if (7021 == targetType || 7022 == targetType) {
                // 7021/7022 collect the own subcompany with everything above and below it, real
                // and virtual. 7022 does the same for each concurrent subcompany.
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                Set<Long> allComIdList = new HashSet<>();
                allComIdList.add(comId);
                List<Long> allSubCom = permissionHrmSource.getAllSubComId(comId, currentTenantKey);
                allComIdList.addAll(allSubCom);
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                allComIdList.addAll(virtualSubDepId);
                List<Long> allSupCom = permissionHrmSource.getAllSupComId(comId, currentTenantKey);
                allComIdList.addAll(allSupCom);
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                allComIdList.addAll(virtualSupDepId);
                if (7022 == targetType) {
                    //回显兼职
                    Set<Long> comIdsProxy = permissionHrmSource.getAllProxyComId(targetUserId, tenantKey);
                    if (comIdsProxy != null && !comIdsProxy.isEmpty()) {
                        allComIdList.addAll(comIdsProxy);
                        for (Long comIdProxy : comIdsProxy) {
                            List<Long> allSupComIdProxy = permissionHrmSource.getAllSubComId(comIdProxy, tenantKey);
                            if (allSupComIdProxy != null) {
                                allComIdList.addAll(allSupComIdProxy);
                            }
                            List<Long> allComIdProxy = permissionHrmSource.getAllSupComId(comIdProxy, tenantKey);
                            if (allComIdProxy != null) {
                                allComIdList.addAll(allComIdProxy);
                            }
                        }
                    }
                }
                if (allComIdList == null || allComIdList.isEmpty()) {
                    return null;
                }
                List<Long> list = new ArrayList<>();
                list.addAll(allComIdList);
                targetIds.addAll(allComIdList);
            }

            StringBuilder sqlTarget = new StringBuilder();
            if (targetIds.isEmpty()) {
                sql.append(" and 1=2 ");
            } else if (targetIds.size() < 999) {
                sqlTarget.append(" and target_id in ").append(appendIn(targetIds, param));
                sql.append(sqlTarget);
            } else {
                List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId, currentTenantKey);
                String sqlTargetStr = " and " + getSubContainExtraSql(permissionHrmSource, targetUserId, currentTenantKey, queryExtraBaseInfoResultList, targetType);
                sql.append(sqlTargetStr);
            }

            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        }
        // 本分部
        else if (5 == targetType || 501 == targetType) {
            //回显所在分部信息
            Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
            // The primary subcompany is added only when it exists. Virtual subcompanies alone are
            // enough to avoid returning null.
            Set<Long> comIdSet = new HashSet<>();
            if (subComId != null) {
                comIdSet.add(subComId);
            }
            comIdSet.addAll(permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub"));
            if (org.springframework.util.CollectionUtils.isEmpty(comIdSet)) {
                return null;
            }
            // 501 also matches the user's concurrent subcompanies.
            if (501 == targetType || 502 == targetType) {
                //回显兼职
                Set<Long> comIdsProxy = permissionHrmSource.getAllProxyComId(targetUserId, currentTenantKey);
                if (comIdsProxy != null && !comIdsProxy.isEmpty()) {
                    comIdSet.addAll(comIdsProxy);
                }
                if (502 == targetType) {
                    //回显所有上级分部
                    List<Long> comIds = permissionHrmSource.getAllSupComId(subComId, tenantKey);
                    if (comIds != null && !comIds.isEmpty()) {
                        comIdSet.addAll(comIds);
                    }
                    //回显虚拟上级分部
                    List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                    comIdSet.addAll(virtualSupDepId);
                    //回显兼职上级分部
                    for (Long comIdProxy : comIdsProxy) {
                        List<Long> allSupComIdProxy = permissionHrmSource.getAllSupComId(comIdProxy, tenantKey);
                        if (allSupComIdProxy != null) {
                            comIdSet.addAll(allSupComIdProxy);
                        }
                    }
                }
            }
            List<Long> comIdList = new ArrayList<>();
            comIdList.addAll(comIdSet);
            sql.append(" and target_id in ").append(appendIn(comIdList, param));

            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        }
        // 所有人
        else if (11 == targetType || 1199 == targetType) {
            // External users never fall under "everyone". They are served only by type 1101.
            if (isExternal) {
                return null;
            } else {
                HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(targetUserId);
                // An employee whose detachadmin value is "1" is excluded from "everyone".
                if (ObjectUtils.isNotEmpty(hrmEmployeeComInfo) && "1".equals(hrmEmployeeComInfo.getDetachadmin())) {
                    logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, currentTenantKey);
                    return null;
                }

                // Rows for everyone are stored with target_id 0 and are restricted to the tenant
                // key in use.
                sql.append(" and target_id = 0");
                sql.append(" and tenant_key = ").append(appendIn(currentTenantKey, param));
                if (isSupportSecLevel) {
                    sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                    sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
                }
                // 1199 narrows "everyone" to source rows created at or after the employee's
                // created time.
                if (1199 == targetType) {
                    HrmEmployeeComInfo hrmEmployeeComInfoCurrent = permissionHrmSource.getEmployeeInfoById(targetUserId);
                    Date hireDate = null;
                    // If the employee or their created time is missing, the current time is used.
                    // Only rows created from now on then match.
                    if (hrmEmployeeComInfoCurrent == null) {
                        hireDate = new Date();
                        logger.warn("hrmEmployeeComInfoCurrent is null , employee id = {} ", targetUserId);
                    } else {
                        hireDate = hrmEmployeeComInfoCurrent.getCreated();
                    }
                    if (hireDate == null) {
                        hireDate = new Date();
                        logger.warn("hrmEmployeeComInfoCurrent.getHireDate() is null , employee id = {} ", targetUserId);
                    }
                    sql.append(" and source_create_time >= ").append(appendIn(hireDate, param));
                }
            }
        }
        // 外部人员的所有人
        else if (1101 == targetType) {
            // 1101 applies only to external users. Internal users get null.
            if (!isExternal) {
                return null;
            }
            sql.append(" and target_id = 0");
            sql.append(" and tenant_key = ").append(appendIn(currentTenantKey, param));
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        }
        // 直属下级
        else if (18 == targetType || 1110 == targetType || 1120 == targetType || 101 == targetType) {
            List<Long> subordinates = permissionHrmSource.getSubordinate(targetUserId, currentTenantKey);
            sql.append(" and target_id in ").append(appendIn(subordinates, param));
        }
        // 直属上级
        else if (1801 == targetType) {
            // The superior is passed as returned, even when the user has none.
            Long superior = permissionHrmSource.getSuperior(targetUserId);
            sql.append(" and target_id = ").append(appendIn(superior, param));
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        }
        else if (1901 == targetType) {
            List<Long> subDeptIds = permissionHrmSource.getSubDep(targetUserId, currentTenantKey);
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
            sql.append(" and target_id in ").append(appendIn(subDeptIds, param));
        }
        // 所有下级
        else if (19 == targetType || 1111 == targetType || 1121 == targetType || 102 == targetType) {
            List<Long> subordinates = permissionHrmSource.getSubordinates(targetUserId, currentTenantKey);
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
            // For ebuilder permission ids and type 19, rows must also belong to one of the user's
            // virtual organisations or have no organisation. This applies only when the user has
            // such virtual ids.
            if (permissionHrmSource.isEbuilderPermissionId(permissionId) && 19 == targetType) {
                List<Long> virtualDepId = permissionHrmSource.getVirtualId(targetUserId, currentTenantKey);
                if (CollectionUtils.isNotEmpty(virtualDepId)) {
                    sql.append(" and ( target_organization_id in  " + this.appendIn(virtualDepId, param));
                    sql.append(" or target_organization_id IS NULL ) ");
                }
            }
            // 下级过多时改为子查询
            if (subordinates.size() > 1000) {
                String cidSql = hrmEmpLinkSqlService.genCidSql(Arrays.asList(targetUserId), currentTenantKey, HrmEmpRelationType.all_subordinates_include_assistant, "tp19.target_id");
                StringBuilder sb = new StringBuilder("select count(*) from ");
                sb.append(tableName);
                sb.append(" tp19  where tp19.tenant_key = '").append(permissionHrmSource.getCurrentTenantKey()).append("'");
                sb.append(" and ").append(cidSql);
                sql.append(" and tp19.permission_type in ").append(appendIn(permissionTypeList, param));
                return sb.toString();
            }
            sql.append(" and target_id in ").append(appendIn(subordinates, param));
        }
        // 所有上级
        else if (191 == targetType) {
            List<Long> superiors = permissionHrmSource.getSuperiors(targetUserId, currentTenantKey);
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
            // 上级过多时改为子查询
            if (superiors.size() > 1000) {
                String cidSql = hrmEmpLinkSqlService.genCidSql(Arrays.asList(targetUserId), currentTenantKey, HrmEmpRelationType.all_superior_include_assistant, "tp19.target_id");
                StringBuilder sb = new StringBuilder("select count(*) from ");
                sb.append(tableName);
                sb.append(" tp19  where tp19.tenant_key = '").append(permissionHrmSource.getCurrentTenantKey()).append("'");
                sb.append(" and ").append(cidSql);
                sql.append(" and tp19.permission_type in ").append(appendIn(permissionTypeList, param));
                return sb.toString();
            } else {
                sql.append(" and target_id in ").append(appendIn(superiors, param));
            }
        }
        // 角色
        else if (8 == targetType || 9 == targetType || 10 == targetType) {
            // A user without roles gets null, not an empty OR group.
            List<AuthRole> list = permissionHrmSource.getTargetRoles(currentTenantKey, targetUserId);
            if (list == null || list.isEmpty()) {
                return null;
            } else {
                if (isSupportSecLevel) {
                    sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                    sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
                }
                // Each role becomes its own parenthesised "target_id and target_role_level" term.
                // The terms are OR-joined inside one outer parenthesis.
                sql.append(" and (");
                for (int k = 0; k < list.size(); k++) {
                    AuthRole authRole = list.get(k);
                    Long role = authRole.getId();

                    // A role with no user-role list is treated as having none. The level sum then
                    // stays 0 and falls into the {0,3,4} case.
                    List<AuthUserRole> userRoleList = Optional.ofNullable(authRole.getUserRoleList()).orElse(new ArrayList<>());
                    List<Integer> levels = new ArrayList<>();

                    // A blank member level counts as level 1. A non-numeric level makes
                    // Integer.valueOf throw NumberFormatException and aborts the whole build.
                    // Levels are kept distinct, and the scan stops once three different values are
                    // seen, so later user-role entries are ignored.
                    for (AuthUserRole authUserRole : userRoleList) {
                        Integer memberLevel;
                        if (StringUtils.isBlank(authUserRole.getMemberLevel())) {
                            memberLevel = 1;
                        } else {
                            memberLevel = Integer.valueOf(authUserRole.getMemberLevel());
                        }
                        if (!levels.contains(memberLevel)) {
                            levels.add(memberLevel);
                        }
                        if (levels.size() == 3) {
                            break;
                        }
                    }
                    // The role level filter is chosen from the sum of the user's distinct member
                    // levels for this role. With distinct levels 1, 2 and 3 the sums map as
                    // follows: 0 or 1 gives {0,3,4}, 2 gives {1,3,4}, 3 from the single level 3
                    // gives {2,4}, 3 from levels 1 and 2 gives {0,1,3,4}, 4 from levels 1 and 3
                    // gives {0,2,3,4}, and 5 from levels 2 and 3 gives {1,2,3,4}. Example: member
                    // levels "" and "2" become [1, 2], which sums to 3 with size 2 and selects
                    // {0,1,3,4}. A sum of 6 (all three levels) or any other total matches no
                    // branch, so only target_id restricts that role.
                    Integer level = 0;
                    for (Integer levelValue : levels) {
                        level = level + levelValue;
                    }
                    sql.append(" (target_id = ").append(appendIn(role, param));
                    if (level == 0 || level.intValue() == 1) {
                        List<Long> levelList = Arrays.asList(0L, 3L, 4L);
                        sql.append(" and target_role_level in ").append(appendIn(levelList, param));
                    } else if (level == 2) {
                        List<Long> levelList = Arrays.asList(1L, 3L, 4L);
                        sql.append(" and target_role_level in ").append(appendIn(levelList, param));
                    } else if (level == 3 && levels.size() == 1) {
                        List<Long> levelList = Arrays.asList(2L, 4L);
                        sql.append(" and target_role_level in ").append(appendIn(levelList, param));
                    } else if (level == 3 && levels.size() == 2) {
                        List<Long> levelList = Arrays.asList(0L, 1L, 3L, 4L);
                        sql.append(" and target_role_level in ").append(appendIn(levelList, param));
                    } else if (level == 4) {
                        List<Long> levelList = Arrays.asList(0L, 2L, 3L, 4L);
                        sql.append(" and target_role_level in ").append(appendIn(levelList, param));
                    } else if (level == 5) {
                        List<Long> levelList = Arrays.asList(1L, 2L, 3L, 4L);
                        sql.append(" and target_role_level in ").append(appendIn(levelList, param));
                    }
                    sql.append(") ");
                    if (k < list.size() - 1) {
                        sql.append(" or ");
                    }
                }
                sql.append(")");
            }
        }
        // 岗位(本部门/本分部/全部)
        else if (12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType
                || 13 == targetType || 13001 == targetType || 13110 == targetType
                || 1311 == targetType || 1312 == targetType || 13111 == targetType || 13112 == targetType) {
            Long postId = permissionHrmSource.getTargetPostId(targetUserId);
            // 12 and its variants tie the post to the user's primary department through
            // target_station_bs_id. Without a department the method returns null.
            if (12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType) {
                Long depId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                if (depId == null) {
                    return null;
                }
                List<Long> postIdList = new ArrayList<>();
                if (ObjectUtils.isNotEmpty(postId)) {
                    postIdList.add(postId);
                }
                // 12111/12112 also accept the user's concurrent posts.
                if (12111 == targetType || 12112 == targetType) {
                    List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey, targetUserId);
                    if (postProxy != null && !postProxy.isEmpty()) {
                        postIdList.addAll(postProxy);
                    }
                }
                // With no primary post and no concurrent post, nothing can match, so the method
                // returns null.
                if (org.springframework.util.CollectionUtils.isEmpty(postIdList)) {
                    return null;
                }
                sql.append(" and target_id in ").append(appendIn(postIdList, param))
                        .append(" and target_station_bs_id = ").append(appendIn(depId, param));
            } else if (13 == targetType || 13001 == targetType || 13110 == targetType) {
                // 13/13001/13110 tie the post to the user's subcompany. Without a subcompany the
                // method returns null.
                Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                if (subComId == null) {
                    return null;
                }
                List<Long> postIdList = new ArrayList<>();
                if (ObjectUtils.isNotEmpty(postId)) {
                    postIdList.add(postId);
                }
                if (13110 == targetType) {
                    List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey, targetUserId);
                    if (postProxy != null && !postProxy.isEmpty()) {
                        postIdList.addAll(postProxy);
                    }
                }
                if (org.springframework.util.CollectionUtils.isEmpty(postIdList)) {
                    return null;
                }
                sql.append(" and target_id in ").append(appendIn(postIdList, param))
                        .append("  and target_station_bs_id = ").append(appendIn(subComId, param));
            } else if (1311 == targetType || 1312 == targetType || 13111 == targetType || 13112 == targetType) {
                // 1311 and its variants match the posts without any organisation restriction.
                List<Long> postIdList = new ArrayList<>();
                if (ObjectUtils.isNotEmpty(postId)) {
                    postIdList.add(postId);
                }
                if (13111 == targetType || 13112 == targetType) {
                    List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey, targetUserId);
                    if (postProxy != null && !postProxy.isEmpty()) {
                        postIdList.addAll(postProxy);
                    }
                }
                if (org.springframework.util.CollectionUtils.isEmpty(postIdList)) {
                    return null;
                }
                sql.append(" and target_id in ").append(appendIn(postIdList, param));
            }
            // Only these subtypes apply the security level range. 12, 12111, 13, 1311 and 13111
            // never do.
            if ((12001 == targetType || 12112 == targetType || 13001 == targetType || 13110 == targetType
                    || 1312 == targetType || 13112 == targetType) && isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        }
        // 兼职岗位
        else if (1201 == targetType) {
            // No concurrent posts gives "1=2" rather than null, so the fragment still closes.
            List<Long> postProxy = permissionHrmSource.getPostProxy(currentTenantKey, targetUserId);
            if (org.springframework.util.CollectionUtils.isEmpty(postProxy)) {
                sql.append(" and 1=2 ");
            } else {
                sql.append(" and target_id in ").append(appendIn(postProxy, param));
            }
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        }
        // 职级
        else if (32 == targetType) {
            // No grade gives "1=2" rather than null.
            Long grade = permissionHrmSource.getTargetGrade(targetUserId);
            if (Objects.isNull(grade)) {
                sql.append(" and 1=2 ");
            } else {
                sql.append(" and target_id = ").append(appendIn(grade, param));
            }
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        }
        // 关注的人
        else if (1102 == targetType) {
            // Matches rows with target_id 0 or -1 whose creator is someone the user follows with
            // an approved relation. The {$publicdb} placeholder is left in the text as written.
            sql.append(" and target_id in (0,-1) AND CREATOR IN (SELECT FOLLOW FROM {$publicdb}.USER_RELATION WHERE FANS= ")
                    .append(appendIn(targetUserId, param))
                    .append(" AND TYPE='approved') ");
        }
        // 群组
        else if (14 == targetType) {
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
            List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId, currentTenantKey);
            // More than 999 group ids switch to the subquery from getAllChannelsByEmployeeSql
            // instead of an inline list.
            if (groupIds.size() > 999) {
                sql.append(" and target_id in (").append(permissionHrmSource.getAllChannelsByEmployeeSql(targetUserId.longValue(), currentTenantKey)).append(") ");
            } else {
                sql.append(" and target_id in ").append(appendIn(groupIds, param));
            }
        }
        else if (1411 == targetType) {
            // The same group lookup as 14, but here the security level range is appended after the
            // id test.
            List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId, currentTenantKey);
            if (groupIds.size() > 999) {
                sql.append(" and target_id in (").append(permissionHrmSource.getAllChannelsByEmployeeSql(targetUserId.longValue(), currentTenantKey)).append(") ");
            } else {
                sql.append(" and target_id in ").append(appendIn(groupIds, param));
            }
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        }
        // 本部门 / 本分部
        else if (20 == targetType || 20001 == targetType || 21 == targetType || 21001 == targetType) {
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
            // " and target_id in " is appended before the ids are known. If the set ends up empty,
            // the method returns null, so this partial text is never used.
            sql.append(" and target_id in ");
            Set<Long> targetIdSet = new HashSet<>();
            if (20 == targetType || 20001 == targetType) {
                Long targetId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                if (targetId != null) {
                    targetIdSet.add(targetId);
                    // 20001 also matches the user's concurrent departments, but only when a
                    // primary department exists.
                    if (20001 == targetType) {
                        List<Long> targetIdProxy = permissionHrmSource.getConcurrentDepartment(currentTenantKey, targetUserId);
                        if (targetIdProxy != null && !targetIdProxy.isEmpty()) {
                            targetIdSet.addAll(targetIdProxy);
                        }
                    }
                }
            } else if (21 == targetType || 21001 == targetType) {
                Long targetId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                if (targetId != null) {
                    targetIdSet.add(targetId);
                    if (20001 == targetType) {
                        Set<Long> targetIdProxy = permissionHrmSource.getAllProxyComId(targetUserId, currentTenantKey);
                        if (targetIdProxy != null && !targetIdProxy.isEmpty()) {
                            targetIdSet.addAll(targetIdProxy);
                        }
                    }
                }
            }
            List<Long> targetIdList = new ArrayList<>();
            if (targetIdSet == null || targetIdSet.isEmpty()) {
                return null;
            }
            targetIdList.addAll(targetIdSet);
            sql.append(appendIn(targetIdList, param));
        }
        // 岗位 + 岗位所属组织
        else if (22 == targetType || 22001 == targetType || 23 == targetType || 23001 == targetType
                || 24 == targetType || 24001 == targetType || 25 == targetType || 25001 == targetType
                || 26 == targetType || 26001 == targetType || 27 == targetType || 27001 == targetType
                || 28 == targetType || 28001 == targetType) {
            Long postId = permissionHrmSource.getTargetPostId(targetUserId);
            Set<Long> postIdSet = new HashSet<>();
            postIdSet.add(postId);
            // The xx001 variants also accept concurrent posts.
            if (22001 == targetType || 23001 == targetType || 24001 == targetType || 25001 == targetType
                    || 26001 == targetType || 27001 == targetType || 28001 == targetType) {
                List<Long> postProxy = permissionHrmSource.getPostProxy(currentTenantKey, targetUserId);
                if (postProxy != null && !postProxy.isEmpty()) {
                    postIdSet.addAll(postProxy);
                }
            }
            List<Long> postIdList = new ArrayList<>();
            postIdList.addAll(postIdSet);
            if (org.springframework.util.CollectionUtils.isEmpty(postIdSet)) {
                return null;
            }
            sql.append(" and target_id in ");
            sql.append(appendIn(postIdList, param));
            // 23 ties posts to the primary department, 24 to all superior departments, and 25 to
            // all subordinate departments.
            if (23 == targetType || 23001 == targetType) {
                sql.append(" and target_station_bs_id = ").append(appendIn(permissionHrmSource.getTargetDepId(targetUserId.longValue(), currentTenantKey), param));
            } else if (24 == targetType || 24001 == targetType) {
                List<Long> targetIdList = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                sql.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
            } else if (25 == targetType || 25001 == targetType) {
                List<Long> targetIdList = permissionHrmSource.getAllSubDep(targetUserId, currentTenantKey);
                sql.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
            } else if (26 == targetType || 26001 == targetType) {
                sql.append(" and target_station_bs_id = ").append(appendIn(permissionHrmSource.getTargetSubComId(targetUserId.longValue(), currentTenantKey), param));
            } else if (27 == targetType || 27001 == targetType) {
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                List<Long> targetIdList = permissionHrmSource.getAllSupComId(comId, currentTenantKey);
                targetIdList.add(comId);
                sql.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
            } else if (28 == targetType || 28001 == targetType) {
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                List<Long> targetIdList = permissionHrmSource.getAllSubComId(comId, currentTenantKey);
                // For 28 the own subcompany is added only when it exists.
                if (comId != null) {
                    targetIdList.add(comId);
                }
                sql.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
            }
        }
        // 管理员
        else if (31 == targetType) {
            // Administrators match every type-31 row with no target_id test. Everyone else gets
            // null.
            if (!permissionHrmSource.isAdmin()) {
                return null;
            }
        } else {
            // Unknown target types never match and return null.
            return null;
        }

        // Closes the parenthesis opened with target_type. Every early return skips this, so a
        // caller gets either null, a count query, or a fully closed fragment.
        sql.append(")");
        return sql.toString();
    }

}
