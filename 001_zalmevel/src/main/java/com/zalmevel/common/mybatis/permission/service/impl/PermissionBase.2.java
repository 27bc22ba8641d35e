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

/**
 * Builds per-target-type permission filter fragments for permission tables. Each fragment resolves
 * the user's organization links and keeps only rows granted to them.
 */
public class PermissionBase {

    private final static Logger logger = LoggerFactory.getLogger(PermissionBase.class);

    /**
     * 按目标类型拼接权限过滤条件，无对应权限时返回 null
     */
    protected String buildSql3(PermissionHrmSource permissionHrmSource, final int targetType, String permissionId, final String tableName,
                               Integer permissionType, Map<String, Object> param, String tenantKey, boolean isSupportSecLevel,
                               int targetSecLevel, boolean isExternal, Long targetOrganizationId) {
        // Returns null when the user holds no grant of this target type. Otherwise it returns a
        // fragment that opens with "(" and the target_type test, and then adds the target_id (and
        // related) conditions for targetType.
        HrmEmpLinkSqlService hrmEmpLinkSqlService = (HrmEmpLinkSqlService) I18nContextUtil.getBean(HrmEmpLinkSqlServiceImpl.class);

        // A permissionTargetId in param replaces the current user as the subject of the check. Any
        // value whose text parses as a long is accepted, for example 123L or "123". If parsing
        // fails, the error is logged and the current user is used instead.
        Object permissionTargetIdStr = param.get("permissionTargetId");
        long permissionTargetId = 0L;
        boolean permissionTargetIdFlag = false;
        if (permissionTargetIdStr != null) {
            try {
                permissionTargetId = Long.parseLong("" + permissionTargetIdStr);
                permissionTargetIdFlag = true;
            } catch (Exception e) {
                logger.error("转化 permissionTargetIdStr long 值失败",e);
            }
        }
        // A non-empty tenantKey argument wins. Only when it is null or empty does the key come
        // from permissionHrmSource.
        String currentTenantKey = null;
        if (StringUtils.isNotEmpty(tenantKey)) {
            currentTenantKey = tenantKey;
        } else {
            currentTenantKey = permissionHrmSource.getCurrentTenantKey();
            logger.info("buildSql currentTenantKey : {} ", currentTenantKey);
        }
        // isMode is true only for table names containing "ebdf". It changes the 2002 and 3001/3002
        // branches below.
        boolean isMode = Objects.nonNull(tableName) && tableName.indexOf("ebdf") >= 0;

        StringBuilder sql = new StringBuilder("(");
        sql.append(" target_type = ").append(appendIn(targetType, param));

        // For a Long, isNotEmpty is true exactly when it is non-null. A null targetOrganizationId
        // therefore adds no organization condition.
        if(ObjectUtils.isNotEmpty(targetOrganizationId)){
            sql.append(" and target_organization_id = ").append(appendIn(targetOrganizationId, param));
        }
        // 获取用户
        Long targetUserId = permissionTargetIdFlag ? permissionTargetId : permissionHrmSource.getCurrentUserId();
        // No resolvable user is an error and is thrown. It is never turned into a null, "no
        // permission" result.
        if (targetUserId == null) {
            logger.error("获取不到用户employeeid，需要通过param 参数传进来 param.set(ThreadLocalVar.PERMISSION_TARGET_ID)");
            throw new PermissionFailedException("获取不到用户employeeid，需要通过param 参数传进来 param.set(ThreadLocalVar.PERMISSION_TARGET_ID)");
        }

        // 拼接targetId值
        if (1 == targetType || 111 == targetType
                || 112 == targetType || 110 == targetType
                || 17 == targetType
                || 10002 == targetType || 10003 == targetType
                || 10004 == targetType) {
            // The id list holds the user's own id plus each extra org info id, with duplicates
            // removed. Example: user 10 with extra ids 20 and 10 gives "target_id in (10, 20)".
            // With no extra infos, a single equality on the user id is used.
            List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId, currentTenantKey);
            if (CollectionUtils.isNotEmpty(queryExtraBaseInfoResultList)) {
                List<Long> empIdList = new ArrayList<>();
                empIdList.add(targetUserId);
                for (QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList) {
                    empIdList.add(extraBaseInfoResult.getExtraInfoId());
                }
                //去重
                empIdList = permissionHrmSource.distinctList(empIdList);
                sql.append(" and target_id in ").append(appendIn(empIdList, param));
            } else {
                sql.append(" and target_id = ").append(appendIn(targetUserId, param));
            }
        } else if (10001 == targetType) {
            // A user with no meeting rooms (null or empty list) gets null rather than a fragment.
            List<Long> meetIds = permissionHrmSource.getMeetingRoomListByHrmId(targetUserId + "", tenantKey);
            if (meetIds != null && !meetIds.isEmpty()) {
            } else {
                return null;
            }

            //去重
            meetIds = permissionHrmSource.distinctList(meetIds);
            sql.append(" and target_id in ").append(appendIn(meetIds, param));

        } else if (36 == targetType || 3601 == targetType) {
            List<Long> employeeIds = null;
            if (36 == targetType) {
                employeeIds = permissionHrmSource.getTargetCustomerId(targetUserId, currentTenantKey);
            } else {
                employeeIds = permissionHrmSource.getTargetCustomerType(targetUserId, currentTenantKey);
            }
            // No ids from either lookup means no grant, so null is returned before any SQL is
            // added for this type.
            if (employeeIds == null || employeeIds.isEmpty()) {
                return null;
            }
            //去重
            employeeIds = permissionHrmSource.distinctList(employeeIds);
            // Splits the distinct ids into IN lists of at most 100, joined by OR. Example: 250 ids
            // gives mod 50 and times 3, so the chunks are [0,100), [100,200) and [200,250). With
            // exactly 200 ids, mod is 0 and times is 2, and the last chunk ends at size. subList
            // returns views, so employeeIds must not be changed while the loop runs.
            int batch = 100;
            int size = employeeIds.size();
            StringBuilder sqlTarget = new StringBuilder();
            // Only 3601 is limited by security level. 36 never gets a security-level condition,
            // even when isSupportSecLevel is true.
            if (3601 == targetType && isSupportSecLevel) {
                sqlTarget.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sqlTarget.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
            if (size <= batch) {
                sqlTarget.append(" and target_id in ").append(appendIn(employeeIds, param));
            } else {
                int mod = size % batch;
                int times = size / batch;
                if (mod > 0) {
                    times++;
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
        } else if (35 == targetType) {
            // A missing post, or a post with no employees, yields null.
            Long postId = permissionHrmSource.getTargetPostId(targetUserId);
            if (ObjectUtils.isEmpty(postId)) {
                return null;
            }
            List<Long> employeeIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(postId), currentTenantKey);
            if (CollectionUtils.isEmpty(employeeIds)) {
                return null;
            }
            //去重
            employeeIds = permissionHrmSource.distinctList(employeeIds);
            // Same batching as for 36: IN lists of at most 100 ids, joined by OR.
            int batch = 100;
            int size = employeeIds.size();
            StringBuilder sqlTarget = new StringBuilder();
            if (size <= batch) {
                sqlTarget.append(" and target_id in ").append(appendIn(employeeIds, param));
            } else {
                int mod = size % batch;
                int times = size / batch;
                if (mod > 0) {
                    times++;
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
        } else if (33 == targetType || 331 == targetType) { // 部门下人员，331 含下级
            List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
            Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
            depIds.add(targetDepId);
            if (CollectionUtils.isEmpty(depIds)) {
                return null;
            }

            // Employees of the user's real and virtual departments. 331 also takes employees of
            // subordinate departments.
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            hrmOrgEmpCondition.setDepartmentIds(depIds);
            if (331 == targetType) {
                hrmOrgEmpCondition.setContainSubordinates(true);
            }
            // The service is looked up by type on every call, and the ID result type makes it
            // return employee ids.
            List<Long> employeeIds = ((HrmCommonEmployeeService) I18nContextUtil.getBean(HrmCommonEmployeeService.class)).queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

            if (CollectionUtils.isEmpty(employeeIds)) {
                return null;
            }
            //去重
            employeeIds = permissionHrmSource.distinctList(employeeIds);
            // Same batching of at most 100 ids per IN list.
            int batch = 100;
            int size = employeeIds.size();
            StringBuilder sqlTarget = new StringBuilder();
            if (size <= batch) {
                sqlTarget.append(" and target_id in ").append(appendIn(employeeIds, param));
            } else {
                int mod = size % batch;
                int times = size / batch;
                if (mod > 0) {
                    times++;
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
        } else if (34 == targetType || 341 == targetType) { // 分部下人员，341 含下级
            List<Long> subComIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub");
            Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
            subComIds.add(targetSubComId);
            if (CollectionUtils.isEmpty(subComIds)) {
                return null;
            }
            // Employees of the user's real and virtual subcompanies. 341 also takes subordinate
            // subcompanies.
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(tenantKey);
            hrmOrgEmpCondition.setSubcompanyIds(subComIds);
            if (341 == targetType) {
                hrmOrgEmpCondition.setContainSubordinates(true);
            }
            List<Long> employeeIds = ((HrmCommonEmployeeService) I18nContextUtil.getBean(HrmCommonEmployeeService.class)).queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
            if (CollectionUtils.isEmpty(employeeIds)) {
                return null;
            }
            //去重
            employeeIds = permissionHrmSource.distinctList(employeeIds);
            // Same batching of at most 100 ids per IN list.
            int batch = 100;
            int size = employeeIds.size();
            StringBuilder sqlTarget = new StringBuilder();
            if (size <= batch) {
                sqlTarget.append(" and target_id in ").append(appendIn(employeeIds, param));
            } else {
                int mod = size % batch;
                int times = size / batch;
                if (mod > 0) {
                    times++;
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
        } else if (2 == targetType || 2001 == targetType) {
            // Own department plus virtual departments, distinct. 2 and 2001 both add the
            // security-level range when it is supported.
            List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
            Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
            depIds.add(targetDepId);
            depIds = permissionHrmSource.distinctList(depIds);
            sql.append(" and target_id in ").append(appendIn(depIds, param));
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }

        } else if (211 == targetType || 2002 == targetType) {
            List<Long> depIds = new ArrayList<>();
            // In ebdf tables, 2002 uses only the primary department. Everything else uses
            // getTargetDepIds. Virtual departments are added in both cases.
            if (isMode && 2002 == targetType) {
                depIds.add(permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey));
            } else {
                depIds = permissionHrmSource.getTargetDepIds(targetUserId, currentTenantKey);
            }
            depIds.addAll(permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep"));
            depIds = permissionHrmSource.distinctList(depIds);
            sql.append(" and target_id in ").append(appendIn(depIds, param));
            // Only 2002 checks security level. 211 never does.
            if (isSupportSecLevel && 2002 == targetType) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }

        } else if (3 == targetType || 301 == targetType || 3011 == targetType
                || 3001 == targetType || 3002 == targetType
                || 4 == targetType || 4001 == targetType || 4021 == targetType || 4022 == targetType
                || 301 == targetType || 3011 == targetType
                || 4 == targetType || 4001 == targetType
                || 4021 == targetType || 4022 == targetType
                || 401 == targetType || 4011 == targetType) { // 部门类
            List<Long> targetIds = new ArrayList<>();
            // Union of virtual and real superior departments. The empty check runs before
            // concurrent departments are merged, so a user whose only departments are concurrent
            // ones gets null here.
            if (3 == targetType || 3001 == targetType || 3002 == targetType) { // 上级部门
                Set<Long> setDeptId = new HashSet<>();
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                setDeptId.addAll(virtualSupDepId);
                List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                if (!org.springframework.util.CollectionUtils.isEmpty(allSupDep)) {
                    setDeptId.addAll(allSupDep);
                }
                if (setDeptId == null || setDeptId.isEmpty()) {
                    return null;
                }

                // Outside ebdf tables, 3001 and 3002 also add each concurrent department and all
                // of its superiors.
                if (!isMode && (3001 == targetType || 3002 == targetType)) {
                    List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetUserId);
                    if (proxyDeptIds != null && !proxyDeptIds.isEmpty()) {
                        setDeptId.addAll(proxyDeptIds);
                        for (Long proxyDeptId : proxyDeptIds) {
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
            } else {
                // Subordinate and virtual subordinate departments. 4001 also adds concurrent
                // departments and their subordinates. An empty result gives null.
                if (4 == targetType || 4001 == targetType) { // 下级部门
                    List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId, currentTenantKey);
                    if (allSubDep == null) {
                        allSubDep = new ArrayList<>();
                    }
                    List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                    allSubDep.addAll(virtualSubDepId);
                    if (4001 == targetType) {
                        List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetUserId);
                        if (proxyDeptIds != null && !proxyDeptIds.isEmpty()) {
                            allSubDep.addAll(proxyDeptIds);
                            for (Long proxyDeptId : proxyDeptIds) {
                                List<Long> allParent = permissionHrmSource.getAllSubDepByDepId(proxyDeptId, tenantKey);
                                if (allParent != null) {
                                    allSubDep.addAll(allParent);
                                }
                            }
                        }
                    }
                    if (allSubDep == null || allSubDep.isEmpty()) {
                        return null;
                    }
                    allSubDep = permissionHrmSource.distinctList(allSubDep);
                    targetIds.addAll(allSubDep);
                } else if (4021 == targetType || 4022 == targetType) {// 上级部门及下级部门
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
                } else if (401 == targetType || 4011 == targetType) {
                    // Unlike the branches above, an empty result here does not return null. It
                    // leaves targetIds empty, which becomes "1=2" below.
                    List<Long> allSubDep = permissionHrmSource.getAllSubDepNotContain(targetUserId, currentTenantKey);
                    List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                    allSubDep.addAll(virtualSubDepId);
                    if (!org.springframework.util.CollectionUtils.isEmpty(allSubDep)) {
                        allSubDep = permissionHrmSource.distinctList(allSubDep);
                        targetIds.addAll(allSubDep);
                    }
                } else if (301 == targetType || 3011 == targetType) {
                    // Same as 401/4011 in the other direction. An empty result becomes "1=2", not
                    // null.
                    List<Long> allSupDep = permissionHrmSource.getAllSupDepNotContain(targetUserId, currentTenantKey);
                    List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                    allSupDep.addAll(virtualSupDepId);
                    if (!org.springframework.util.CollectionUtils.isEmpty(allSupDep)) {
                        allSupDep = permissionHrmSource.distinctList(allSupDep);
                        targetIds.addAll(allSupDep);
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
                    //去重
                    allSupCom = permissionHrmSource.distinctList(allSupCom);
                    targetIds.addAll(allSupCom);
                } else if (7 == targetType || 7001 == targetType
                        || 7011 == targetType || 7012 == targetType) {
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    List<Long> allSubCom = permissionHrmSource.getAllSubComId(comId, currentTenantKey);
                    List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                    allSubCom.addAll(virtualSubDepId);
                    if (7 == targetType || 7011 == targetType) {
                        allSubCom = Objects.isNull(allSubCom) ? new ArrayList<>() : allSubCom;
                        allSubCom.add(comId);
                    }
                    if (7011 == targetType || 7012 == targetType) {
                        Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId, tenantKey);
                        if (comIds != null && !comIds.isEmpty()) {
                            allSubCom.addAll(comIds);
                            for (Long comIdProxy : comIds) {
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
                    //去重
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
                        Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId, tenantKey);
                        if (comIds != null && !comIds.isEmpty()) {
                            allComIdList.addAll(comIds);
                            for (Long comIdProxy : comIds) {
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
            }

            // An empty id list appends "1=2", which matches no row, instead of returning null. The
            // caller still gets a fragment. Below 999 ids, a plain IN list is used. From 999 up,
            // getDepContainExtraSql builds the condition from the user and the user's extra org
            // infos instead of listing the ids.
            StringBuilder sqlTarget = new StringBuilder();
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
            // The security-level range is added after the id condition, whichever of the three
            // forms was used.
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        } else if (6 == targetType || 7 == targetType
                || 6001 == targetType || 7001 == targetType
                || 7011 == targetType || 7012 == targetType
                || 7021 == targetType || 7022 == targetType
                || 502 == targetType
            ) { // 分部类
            String targetIdList = null;
            List<Long> targetIds = new ArrayList<>();
            if (3 == targetType || 3001 == targetType || 3002 == targetType) {
                Set<Long> setDeptId = new HashSet<>();
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                setDeptId.addAll(virtualSupDepId);
                List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                if (!org.springframework.util.CollectionUtils.isEmpty(allSupDep)) {
                    setDeptId.addAll(allSupDep);
                }
                if (setDeptId == null || setDeptId.isEmpty()) {
                    return null;
                }
                if (!isMode && (3001 == targetType || 3002 == targetType)) {
                    List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetUserId);
                    if (proxyDeptIds != null && !proxyDeptIds.isEmpty()) {
                        setDeptId.addAll(proxyDeptIds);
                        for (Long proxyDeptId : proxyDeptIds) {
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
                    List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetUserId);
                    if (proxyDeptIds != null && !proxyDeptIds.isEmpty()) {
                        allSubDep.addAll(proxyDeptIds);
                        for (Long proxyDeptId : proxyDeptIds) {
                            List<Long> allParent = permissionHrmSource.getAllSubDepByDepId(proxyDeptId, tenantKey);
                            if (allParent != null) {
                                allSubDep.addAll(allParent);
                            }
                        }
                    }
                }
                if (allSubDep == null || allSubDep.isEmpty()) {
                    return null;
                }
                allSubDep = permissionHrmSource.distinctList(allSubDep);
                targetIds.addAll(allSubDep);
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
            } else if (6 == targetType || 6001 == targetType || 502 == targetType) { // 上级分部
                List<Long> allSupCom = new ArrayList<>();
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
                // 502 starts from the own and virtual subcompanies and returns null if there are
                // none. It then adds proxy subcompanies, the superiors of the own subcompany,
                // virtual superiors, and the superiors of every proxy subcompany.
                if (502 == targetType) {
                    Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    Set<Long> comIdSet = new HashSet<>();
                    if (subComId != null) {
                        comIdSet.add(subComId);
                    }
                    comIdSet.addAll(permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub"));
                    if (org.springframework.util.CollectionUtils.isEmpty(comIdSet)) {
                        return null;
                    }
                    Set<Long> comIdsProxy = permissionHrmSource.getAllProxyComId(targetUserId, currentTenantKey);
                    if (comIdsProxy != null && !comIdsProxy.isEmpty()) {
                        comIdSet.addAll(comIdsProxy);
                    }
                    if (502 == targetType) {
                        List<Long> comIds = permissionHrmSource.getAllSupComId(subComId, tenantKey);
                        if (comIds != null && !comIds.isEmpty()) {
                            comIdSet.addAll(comIds);
                        }
                        List<Long> virtualSupDepIds = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                        comIdSet.addAll(virtualSupDepIds);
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
                //去重
                allSupCom = permissionHrmSource.distinctList(allSupCom);
                targetIds.addAll(allSupCom);
            } else if (7 == targetType || 7001 == targetType
                    || 7011 == targetType || 7012 == targetType) { // 下级分部
                // Subordinate and virtual subordinate subcompanies. 7 and 7011 add the own
                // subcompany. 7011 and 7012 add proxy subcompanies and their subordinates.
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                List<Long> allSubCom = permissionHrmSource.getAllSubComId(comId, currentTenantKey);
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                allSubCom.addAll(virtualSubDepId);
                if (7 == targetType || 7011 == targetType) {
                    allSubCom = Objects.isNull(allSubCom) ? new ArrayList<>() : allSubCom;
                    allSubCom.add(comId);
                }
                if (7011 == targetType || 7012 == targetType) {
                    Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId, tenantKey);
                    if (comIds != null && !comIds.isEmpty()) {
                        allSubCom.addAll(comIds);
                        for (Long comIdProxy : comIds) {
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
                //去重
                allSubCom = permissionHrmSource.distinctList(allSubCom);
                targetIds.addAll(allSubCom);
            } else if (7021 == targetType || 7022 == targetType) { // 上级及下级分部
                // Own, superior and subordinate subcompanies, real and virtual. 7022 also adds
                // every proxy subcompany with its superiors and subordinates.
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
                    Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId, tenantKey);
                    if (comIds != null && !comIds.isEmpty()) {
                        allComIdList.addAll(comIds);
                        for (Long comIdProxy : comIds) {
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
            // Same three cases as in the department group. Empty gives "1=2", fewer than 999 gives
            // an IN list, and anything larger is built by getSubContainExtraSql.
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
        } else if (5 == targetType || 501 == targetType) { // 本分部
            // Own subcompany, when present, plus virtual subcompanies. With neither, the user has
            // no grant of this type.
            Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
            Set<Long> comIdSet = new HashSet<>();
            if (subComId != null) {
                comIdSet.add(subComId);
            }
            comIdSet.addAll(permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub"));
            if (org.springframework.util.CollectionUtils.isEmpty(comIdSet)) {
                return null;
            }
            // 501 widens the set with the user's proxy subcompanies.
            if (501 == targetType || 502 == targetType) {
                Set<Long> comIdsProxy = permissionHrmSource.getAllProxyComId(targetUserId, currentTenantKey);
                if (comIdsProxy != null && !comIdsProxy.isEmpty()) {
                    comIdSet.addAll(comIdsProxy);
                }
                if (502 == targetType) {
                    List<Long> comIds = permissionHrmSource.getAllSupComId(subComId, tenantKey);
                    if (comIds != null && !comIds.isEmpty()) {
                        comIdSet.addAll(comIds);
                    }
                    List<Long> virtualSupDepIds = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                    comIdSet.addAll(virtualSupDepIds);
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
        } else if (11 == targetType || 1199 == targetType) { // 所有人
            // This grant is only for internal users. External users get null and use 1101 instead.
            if (isExternal) {
                return null;
            }
            HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(targetUserId);
            // A user whose detachadmin is "1" is left out of the everyone grant.
            if (ObjectUtils.isNotEmpty(hrmEmployeeComInfo) && "1".equals(hrmEmployeeComInfo.getDetachadmin())) {
                logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, currentTenantKey);
                return null;
            }
            // target_id 0 marks a grant to everyone, so it is limited to rows of the current
            // tenant.
            sql.append(" and target_id = 0");
            sql.append(" and tenant_key = ").append(appendIn(currentTenantKey, param));
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
            // 1199 only shows rows created on or after the user's creation time. If the employee
            // info or its created value is missing, the current time is used, which hides every
            // older row.
            if (1199 == targetType) {
                // 仅限人员创建时间之后的数据
                HrmEmployeeComInfo hrmEmployeeComInfoCurrent = permissionHrmSource.getEmployeeInfoById(targetUserId);
                Date hireDate = null;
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
        } else if (1101 == targetType) {
            // Only external users get this grant. Internal users get null.
            if (!isExternal) {
                return null;
            }
            sql.append(" and target_id = 0");
            sql.append(" and tenant_key = ").append(appendIn(currentTenantKey, param));
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        } else if (18 == targetType || 1110 == targetType || 1120 == targetType || 101 == targetType) {
            // ebdf tables use the ContainNotNormal lookup. These types never add a security-level
            // condition.
            List<Long> subordinates = new ArrayList<>();
            if (tableName.indexOf("ebdf") >= 0) {
                subordinates = permissionHrmSource.getSubordinateContainNotNormal(targetUserId, currentTenantKey);
            } else {
                subordinates = permissionHrmSource.getSubordinate(targetUserId, currentTenantKey);
            }
            sql.append(" and target_id in ").append(appendIn(subordinates, param));
        } else if (1801 == targetType) {
            // A single superior is matched by equality. It goes through appendIn like every other
            // value.
            Long superior;
            if (tableName.indexOf("ebdf") >= 0) {
                superior = permissionHrmSource.getSuperiorContainNotNormal(targetUserId);
            } else {
                superior = permissionHrmSource.getSuperior(targetUserId);
            }
            sql.append(" and target_id = ").append(appendIn(superior, param));
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        } else if (1901 == targetType) {
            // The security-level range is appended before the target_id list. Both conditions are
            // ANDed, so their order does not change the result.
            List<Long> subDeptIds = permissionHrmSource.getSubDep(targetUserId, currentTenantKey);
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
            sql.append(" and target_id in ").append(appendIn(subDeptIds, param));
        } else if (19 == targetType || 1111 == targetType || 1121 == targetType || 102 == targetType) {
            List<Long> subordinates = new ArrayList<>();
            if (tableName.indexOf("ebdf") >= 0) {
                subordinates = permissionHrmSource.getSubordinatesContainNotNormal(targetUserId, currentTenantKey);
            } else {
                subordinates = permissionHrmSource.getSubordinates(targetUserId, currentTenantKey);
            }
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
            // For permission ids recognised by isEbuilderPermissionId and type 19, rows must
            // either have no target_organization_id or belong to one of the user's virtual
            // organizations. A user with no virtual ids gets no such restriction.
            if (permissionHrmSource.isEbuilderPermissionId(permissionId) && 19 == targetType) {
                List<Long> virtualDepId = permissionHrmSource.getVirtualId(targetUserId, currentTenantKey);
                if (CollectionUtils.isNotEmpty(virtualDepId)) {
                    sql.append(" and ( target_organization_id in  " + appendIn(virtualDepId, param));
                    sql.append(" or target_organization_id IS NULL ) ");
                }
            }
            // 数量过多时改用关联子查询
            if (subordinates.size() > 1000) {
                String cidSql = hrmEmpLinkSqlService.genCidSql(Arrays.asList(targetUserId), currentTenantKey,
                        HrmEmpRelationType.all_subordinates_include_assistant, "target_id");
                StringBuilder sb = new StringBuilder(" ");
                sb.append(" and tenant_key = '").append(permissionHrmSource.getCurrentTenantKey()).append("'");
                sb.append(" and ").append(cidSql);
                // permissionType is written into the SQL as text. For example, 2 gives
                // "permission_type in (2)".
                sb.append(" and permission_type in (").append(permissionType).append(") ");
                sql.append(sb);
                return sql.toString();
            }
            sql.append(" and target_id in ").append(appendIn(subordinates, param));
        } else if (191 == targetType) {
            List<Long> superiors = new ArrayList<>();
            if (tableName.indexOf("ebdf") >= 0) {
                superiors = permissionHrmSource.getSuperiorsContainNotNormal(targetUserId, currentTenantKey);
            } else {
                superiors = permissionHrmSource.getSuperiors(targetUserId, currentTenantKey);
            }
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
            // 数量过多时改用关联子查询
            if (superiors.size() > 1000) {
                String cidSql = hrmEmpLinkSqlService.genCidSql(Arrays.asList(targetUserId), currentTenantKey,
                        HrmEmpRelationType.all_superior_include_assistant, "target_id");
                StringBuilder sb = new StringBuilder(" ");
                sb.append(" and tenant_key = '").append(permissionHrmSource.getCurrentTenantKey()).append("'");
                sb.append(" and ").append(cidSql);
                sb.append(" and permission_type in (").append(permissionType).append(") ");
                sql.append(sb);
                return sql.toString();
            }
            sql.append(" and target_id in ").append(appendIn(superiors, param));
        } else if (8 == targetType || 9 == targetType
                || 10 == targetType) { // 角色
            // A user with no roles gets null, so no empty OR group is ever built.
            List<AuthRole> list = permissionHrmSource.getTargetRoles(currentTenantKey, targetUserId);
            if (list == null || list.isEmpty()) {
                return null;
            }

            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }

            sql.append(" and (");

            // Each role adds one "(target_id = role ...)" group, joined by OR inside the outer
            // parentheses opened above. The list is non-empty here, so the OR group is never
            // empty.
            for (int k = 0; k < list.size(); k++) {
                AuthRole authRole = list.get(k);
                Long role = authRole.getId();
                // A null user-role list counts as empty, which gives level 0. A blank member level
                // counts as 1. A non-numeric member level makes Integer.valueOf throw
                // NumberFormatException out of this method. Levels are kept distinct, and the scan
                // stops once three different values are seen.
                List<AuthUserRole> userRoleList = (List<AuthUserRole>) Optional.ofNullable(authRole.getUserRoleList()).orElse(new ArrayList<>());
                List<Integer> levels = new ArrayList<>();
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
                // 按成员级别组合计算可见的角色级别
                Integer level = 0;
                for (Integer levelValue : levels) {
                    level += levelValue;
                }
                // The role id is the target_id, and the level list further restricts which
                // role-level rows of it match.
                sql.append(" (target_id = ").append(appendIn(role, param));
                if (level == 0 || level == 1) {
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

        } else if (12 == targetType || 12001 == targetType
                || 12111 == targetType || 12112 == targetType
                || 13 == targetType || 13001 == targetType
                || 13110 == targetType || 13110 == targetType
                || 1311 == targetType || 1312 == targetType
                || 13111 == targetType || 13112 == targetType
        ) { // 岗位
            // The user's post is fetched once and shared by the department, subcompany and
            // post-only cases below.
            Long postId = permissionHrmSource.getTargetPostId(targetUserId);
            if (12 == targetType || 12001 == targetType
                    || 12111 == targetType
                    || 12112 == targetType) { // 本部门下岗位
                // 12 and its variants need the user's department. Without one, null is returned.
                // 12111 and 12112 add proxy posts, and rows must sit under that department.
                Long depId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                if (depId == null) {
                    return null;
                }
                List<Long> postIdList = new ArrayList<>();
                if (ObjectUtils.isNotEmpty(postId)) {
                    postIdList.add(postId);
                }
                if (12111 == targetType || 12112 == targetType) {
                    List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey, targetUserId);
                    if (postProxy != null && !postProxy.isEmpty()) {
                        postIdList.addAll(postProxy);
                    }
                }
                if (org.springframework.util.CollectionUtils.isEmpty(postIdList)) {
                    return null;
                }
                sql.append(" and target_id in ").append(appendIn(postIdList, param)).append(" and target_station_bs_id = ").append(appendIn(depId, param));
            }
            if (13 == targetType || 13001 == targetType
                    || 13110 == targetType
                    || 13110 == targetType) { // 本分部下岗位
                // 13 and its variants need the user's subcompany. Without one, null is returned.
                // Rows must sit under that subcompany.
                Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                if (subComId == null) {
                    return null;
                }
                List<Long> postIdList = new ArrayList<>();
                if (ObjectUtils.isNotEmpty(postId)) {
                    postIdList.add(postId);
                }
                if (13110 == targetType || 13110 == targetType) {
                    List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey, targetUserId);
                    if (postProxy != null && !postProxy.isEmpty()) {
                        postIdList.addAll(postProxy);
                    }
                }
                if (org.springframework.util.CollectionUtils.isEmpty(postIdList)) {
                    return null;
                }
                sql.append(" and target_id in ").append(appendIn(postIdList, param)).append("  and target_station_bs_id = ").append(appendIn(subComId, param));
            }
            if (1311 == targetType || 1312 == targetType
                    || 13111 == targetType
                    || 13112 == targetType) { // 仅按岗位
                // Post-only types match the post ids with no department or subcompany scope. 13111
                // and 13112 include proxy posts.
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
            // Only these post types check security level. The others ignore isSupportSecLevel.
            if (12001 == targetType || 12112 == targetType || 13001 == targetType || 13110 == targetType || 1312 == targetType || 13112 == targetType) {
                if (isSupportSecLevel) {
                    sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                    sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
                }
            }

        } else if (1201 == targetType) {
            // No proxy posts gives "1=2" instead of null, so a fragment that matches nothing is
            // still returned.
            List<Long> postProxy = permissionHrmSource.getPostProxy(currentTenantKey, targetUserId);
            boolean isEmpty = org.springframework.util.CollectionUtils.isEmpty(postProxy);
            if (isEmpty) {
                sql.append(" and 1=2 ");
            } else {
                sql.append(" and target_id in ").append(appendIn(postProxy, param));
            }
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        } else if (32 == targetType) { // 职级
            // A missing grade likewise gives "1=2" instead of null.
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
        } else if (1102 == targetType) { // 关注的人创建的数据
            // Matches rows with target_id 0 or -1 whose creator the user follows with an approved
            // relation. The {$publicdb} text stays literally in the string, and the user id goes
            // through appendIn.
            sql.append(" and target_id in (0,-1) AND CREATOR IN (SELECT FOLLOW FROM {$publicdb}.USER_RELATION WHERE FANS= ")
                    .append(appendIn(targetUserId, param)).append(" AND TYPE='approved') ");
        } else if (14 == targetType) { // 群组
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
            List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId, currentTenantKey);
            // Above 999 groups, the id list is replaced by the SQL from
            // getAllChannelsByEmployeeSql, placed inside the IN parentheses.
            if (groupIds.size() > 999) {
                sql.append(" and target_id in (").append(permissionHrmSource.getAllChannelsByEmployeeSql(targetUserId, currentTenantKey)).append(") ");
            } else {
                sql.append(" and target_id in ").append(appendIn(groupIds, param));
            }
        } else if (1411 == targetType) { // 群组
            List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId, currentTenantKey);
            if (groupIds.size() > 999) {
                sql.append(" and target_id in (").append(permissionHrmSource.getAllChannelsByEmployeeSql(targetUserId, currentTenantKey)).append(") ");
            } else {
                sql.append(" and target_id in ").append(appendIn(groupIds, param));
            }
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        } else if (20 == targetType || 20001 == targetType
                || 21 == targetType || 21001 == targetType) { // 20：本部门 ,21:本分部
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }

            // "target_id in" is appended before the ids are known. If the set ends up empty, null
            // is returned and this partial fragment is discarded.
            sql.append(" and target_id in ");

            Set<Long> targetIdSet = new HashSet<>();
            if (20 == targetType
                    || 20001 == targetType) {
                Long targetId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                if (targetId != null) {
                    targetIdSet.add(targetId);
                    // Concurrent departments are added only when the user has a primary
                    // department. Without one, the set stays empty and null is returned.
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
                    // Proxy subcompanies are added only when the user has a primary subcompany.
                    if (21001 == targetType) {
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
        } else if (22 == targetType || 22001 == targetType
                || 23 == targetType || 23001 == targetType
                || 24 == targetType || 24001 == targetType
                || 25 == targetType || 25001 == targetType
                || 26 == targetType || 26001 == targetType
                || 27 == targetType || 27001 == targetType
                || 28 == targetType || 28001 == targetType) { // 本岗位，按组织范围限定
            // The own post plus, for the xx001 types, proxy posts. The branches below then scope
            // rows by target_station_bs_id: 22 has no scope, 23 the own department, 24 superior
            // departments, 25 subordinate departments, 26 the own subcompany, 27 superior
            // subcompanies plus the own one, and 28 subordinate subcompanies plus the own one.
            Long postId = permissionHrmSource.getTargetPostId(targetUserId);
            Set<Long> postIdSet = new HashSet<>();
            postIdSet.add(postId);
            if (22001 == targetType || 23001 == targetType
                    || 24001 == targetType || 25001 == targetType
                    || 26001 == targetType || 27001 == targetType
                    || 28001 == targetType) { // 含兼任岗位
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
            if (22 == targetType) {

            } else if (23 == targetType
                    || 23001 == targetType)
            {
                sql.append(" and target_station_bs_id = ").append(appendIn(permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey), param));
            } else if (24 == targetType
                    || 24001 == targetType)
            {
                List<Long> targetIdList = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                sql.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
            } else if (25 == targetType
                    || 25001 == targetType)
            {
                List<Long> targetIdList = permissionHrmSource.getAllSubDep(targetUserId, currentTenantKey);
                sql.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
            } else if (26 == targetType
                    || 26001 == targetType)
            {
                sql.append(" and target_station_bs_id = ").append(appendIn(permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey), param));
            } else if (27 == targetType
                    || 27001 == targetType)
            {
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                List<Long> targetIdList = permissionHrmSource.getAllSupComId(comId, currentTenantKey);
                targetIdList.add(comId);
                sql.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
            } else if (28 == targetType
                    || 28001 == targetType)
            {
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                List<Long> targetIdList = permissionHrmSource.getAllSubComId(comId, currentTenantKey);
                if (comId != null) {
                    targetIdList.add(comId);
                }
                sql.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
            }
        } else if (31 == targetType) { // 仅管理员可用
            // Type 31 adds no target_id condition. An admin matches every row of this target type,
            // and anyone else gets null.
            if (!permissionHrmSource.isAdmin()) {
                return null;
            }
        } else { // 未知权限 不给
            // Unknown target types grant nothing.
            return null;
        }
        // Closes the parenthesis opened with target_type, so the fragment can be combined with
        // other conditions as one unit.
        sql.append(")");

        return sql.toString();
    }

}
