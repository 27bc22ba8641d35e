package com.zalmevel.common.mybatis.permission.service.impl;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;

import java.util.ArrayList;
import java.util.Arrays;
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
 * Builds the WHERE fragments that match permission rows against one target. Every fragment filters
 * on the target_type, target_id, target_role_level, target_station_bs_id, target_sub_id,
 * target_organization_id and target_min_sec_level/target_max_sec_level columns, with values routed
 * through appendIn together with param.
 */
public class PermissionBase {
    private static final Logger logger = LoggerFactory.getLogger(PermissionBase.class);

    /**
    * 功能描述: 根据目标id获取sqlAfter
    *
    * @param permissionHrmSource     hrm元数据接口
    * @param targetType              目标类型
    * @param targetId                目标id
    * @param param                   参数
    * @param tenantKey               租户id
    * @param isSupportSecLevel       是否支持安全级别
    * @param secLevel                安全级别
    * @param isExternal              标识当前用户是否是外部联系人
    * @param permissionId            权限id
    * @return String sqlAfter
    */
    protected String getSql(PermissionHrmSource permissionHrmSource, Integer targetType, Long targetId, Map<String, Object> param, String tenantKey,
                                   boolean isSupportSecLevel, int secLevel, boolean isExternal, String permissionId) {
        // Each branch handles one group of targetType codes. A branch returns either a fragment
        // that starts with " target_type = ", an empty string, or null (the 33/331, 34/341,
        // 4021/4022 and 22–28 groups). Codes not listed here fall through to the empty string at
        // the end, so callers must handle all three outcomes.
        if (1 == targetType || 111 == targetType || 112 == targetType || 110 == targetType || 17 == targetType
                || 1701 == targetType || 10002 == targetType || 10003 == targetType || 10004 == targetType) {
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            // The target id is matched together with every extra org info id. With no extra infos,
            // it is matched alone with "=".
            List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetId, tenantKey);
            if (CollectionUtils.isNotEmpty(queryExtraBaseInfoResultList)) {
                List<Long> empIdList = new ArrayList<>();
                empIdList.add(targetId);
                for (QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList) {
                    empIdList.add(extraBaseInfoResult.getExtraInfoId());
                }
                sqlAfter.append(" and target_id in ").append(appendIn(empIdList, param));
            } else {
                sqlAfter.append(" and target_id = ").append(appendIn(targetId, param));
            }
            return sqlAfter.toString();
        } else if (10001 == targetType) {
            // The lookup takes targetId as a String. With no meeting rooms, no fragment is
            // produced at all.
            List<Long> meetIds = permissionHrmSource.getMeetingRoomListByHrmId(targetId + "", tenantKey);
            if (meetIds == null || meetIds.isEmpty()) {
                return "";
            } else {
                StringBuilder sqlAfter = new StringBuilder();
                sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
                sqlAfter.append(" and target_id in ").append(appendIn(meetIds, param));
                return sqlAfter.toString();
            }
        } else if (36 == targetType || 3601 == targetType) {
            List<Long> employeeIds = null;
            // Type 36 resolves ids by customer id and 3601 by customer type. Both then share the
            // same batching below.
            if (36 == targetType) {
                employeeIds = permissionHrmSource.getTargetCustomerId(targetId, tenantKey);
            } else {
                employeeIds = permissionHrmSource.getTargetCustomerType(targetId, tenantKey);
            }
            if (CollectionUtils.isEmpty(employeeIds)) {
                return "";
            }
            int batch = 100; //批次
            int size = employeeIds.size();
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            // Only 3601 is narrowed by security level. Type 36 ignores isSupportSecLevel.
            if (3601 == targetType && isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            // Up to 100 ids go into a single IN list. Above that, the ids are split into chunks of
            // 100 joined by OR. For example, 1010 ids give mod 10, so times is 11: ten chunks of
            // 100 and a last chunk of 10.
            if (size <= batch) {
                sqlAfter.append(" and target_id in ").append(appendIn(employeeIds, param));
            } else {
                //1010=100*10+10
                int mod = size % batch;
                int times = (size / batch);
                if (mod > 0) {
                    times++;
                }
                // The OR chain is wrapped in parentheses because AND binds tighter than OR.
                // Without them, the target_type filter would apply only to the first chunk.
                sqlAfter.append(" and (");
                for (int j = 0; j < times; j++) {
                    int start = j * batch;
                    // Only the last chunk runs to size, so it absorbs the remainder. Every earlier
                    // chunk is exactly 100 long.
                    int end = size;
                    if (j < times - 1) {
                        end = start + batch;
                    }
                    // subList excludes end and is a view backed by employeeIds, so the list must
                    // not change while the loop runs.
                    List<Long> tmpList = employeeIds.subList(start, end);
                    sqlAfter.append("  target_id in ").append(appendIn(tmpList, param));
                    if (j < times - 1) {
                        sqlAfter.append(" or ");
                    }
                }
                sqlAfter.append(")");
            }
            return sqlAfter.toString();
        } else if (35 == targetType) {
            // ObjectUtils.isEmpty treats a null post id as empty, so a target without a post
            // yields no fragment.
            Long postId = permissionHrmSource.getTargetPostId(targetId);
            if (ObjectUtils.isEmpty(postId)) {
                return "";
            }

            // Employees are looked up for this single post. The resulting ids use the same
            // 100-per-chunk OR batching as type 36.
            List<Long> employeeIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(postId), tenantKey);
            if(CollectionUtils.isEmpty(employeeIds)){
                return "";
            }

            int batch = 100; //批次
            int size = employeeIds.size();
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            if (size <= batch) {
                sqlAfter.append(" and target_id in ").append(appendIn(employeeIds, param));
            } else {
                //1010=100*10+10
                int mod = size % batch;
                int times = (size / batch);
                if (mod > 0) {
                    times++;
                }
                sqlAfter.append(" and (");
                for (int j = 0; j < times; j++) {
                    int start = j * batch;
                    int end = size;
                    if (j < times - 1) {
                        end = start + batch;
                    }
                    List<Long> tmpList = employeeIds.subList(start, end);
                    sqlAfter.append("  target_id in ").append(appendIn(tmpList, param));
                    if (j < times - 1) {
                        sqlAfter.append(" or ");
                    }
                }
                sqlAfter.append(")");
            }
            return sqlAfter.toString();
        } else if (33 == targetType || 331 == targetType) {
            // The ids combine virtual department ids with the target's own department.
            List<Long> depIds = permissionHrmSource.getVirtualDepId(targetId, tenantKey, "dep");
            Long targetDepId = permissionHrmSource.getTargetDepId(targetId, tenantKey);
            depIds.add(targetDepId);
            if (CollectionUtils.isEmpty(depIds)) {
                return null;
            }
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(tenantKey);
            hrmOrgEmpCondition.setDepartmentIds(depIds);
            // 331 widens the employee query to subordinate departments. Plain 33 uses only the
            // listed departments.
            if (331 == targetType) {
                hrmOrgEmpCondition.setContainSubordinates(true);
            }
            // The employee service is fetched from I18nContextUtil on every call instead of being
            // injected.
            List<Long> employeeIds = ((HrmCommonEmployeeService) I18nContextUtil.getBean(HrmCommonEmployeeService.class))
                    .queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
            if (CollectionUtils.isEmpty(employeeIds)) {
                // This group returns null rather than an empty string when no employees are found.
                return null;
            }
            int batch = 100; //批次
            int size = employeeIds.size();
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));

            //映射分批
            if (size <= batch) {
                sqlAfter.append(" and target_id in ").append(appendIn(employeeIds, param));
            } else {
                //1010=100*10+10
                int mod = size % batch;
                int times = (size / batch);
                if (mod > 0) {
                    times++;
                }
                sqlAfter.append(" and (");
                for (int j = 0; j < times; j++) {
                    int start = j * batch;
                    int end = size;
                    if (j < times - 1) {
                        end = start + batch;
                    }
                    List<Long> tmpList = employeeIds.subList(start, end);
                    sqlAfter.append("  target_id in ").append(appendIn(tmpList, param));
                    if (j < times - 1) {
                        sqlAfter.append(" or ");
                    }
                }
                sqlAfter.append(")");
            }
            return sqlAfter.toString();
        } else if (34 == targetType || 341 == targetType) {
            // This mirrors the 33/331 branch, using subcompanies and the "sub" virtual kind. 341
            // includes subordinates.
            List<Long> subComIds = permissionHrmSource.getVirtualDepId(targetId, tenantKey, "sub");
            Long targetSubComId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
            subComIds.add(targetSubComId);
            if (CollectionUtils.isEmpty(subComIds)) {
                return null;
            }
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(tenantKey);
            hrmOrgEmpCondition.setSubcompanyIds(subComIds);
            if (341 == targetType) {
                hrmOrgEmpCondition.setContainSubordinates(true);
            }
            List<Long> employeeIds = ((HrmCommonEmployeeService) I18nContextUtil.getBean(HrmCommonEmployeeService.class))
                    .queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
            if (CollectionUtils.isEmpty(employeeIds)) {
                return null;
            }
            int batch = 100; //批次
            int size = employeeIds.size();
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));

            //映射分批
            if (size <= batch) {
                sqlAfter.append(" and target_id in ").append(appendIn(employeeIds, param));
            } else {
                //1010=100*10+10
                int mod = size % batch;
                int times = (size / batch);
                if (mod > 0) {
                    times++;
                }
                sqlAfter.append(" and (");
                for (int j = 0; j < times; j++) {
                    int start = j * batch;
                    int end = size;
                    if (j < times - 1) {
                        end = start + batch;
                    }
                    List<Long> tmpList = employeeIds.subList(start, end);
                    sqlAfter.append("  target_id in ").append(appendIn(tmpList, param));
                    if (j < times - 1) {
                        sqlAfter.append(" or ");
                    }
                }
                sqlAfter.append(")");
            }
            return sqlAfter.toString();
        } else if (2 == targetType) {
            // Type 2 matches the target's department plus virtual departments, and its security
            // level range is inclusive on both ends.
            List<Long> depIds = permissionHrmSource.getVirtualDepId(targetId, tenantKey, "dep");
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            Long deptId = permissionHrmSource.getTargetDepId(targetId, tenantKey);
            depIds.add(deptId);
            sqlAfter.append(" and target_id in ").append(appendIn(depIds, param));
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            return sqlAfter.toString();
        } else if (211 == targetType || 2001 == targetType || 2002 == targetType) {
            // The target's departments are merged with the "dep" virtual ids. Only 2002 adds the
            // security level check.
            List<Long> depIds = permissionHrmSource.getTargetDepIds(targetId, tenantKey);
            depIds.addAll(permissionHrmSource.getVirtualDepId(targetId.longValue(), tenantKey, "dep"));
            if (depIds == null || depIds.isEmpty()) {
                return "";
            } else {
                StringBuilder sqlAfter = new StringBuilder();
                sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
                sqlAfter.append(" and target_id in ").append(appendIn(depIds, param));
                if (2002 == targetType && isSupportSecLevel) {
                    sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                    sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
                }
                return sqlAfter.toString();
            }
        } else if (3 == targetType) {
            // All superior departments are merged with virtual superior departments.
            List<Long> deptIds = permissionHrmSource.getAllSupDep(targetId, tenantKey);
            List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetId, tenantKey, "dep");
            deptIds.addAll(virtualSupDepId);
            if (deptIds == null || deptIds.isEmpty()) {
                return "";
            } else {
                StringBuilder sqlAfter = new StringBuilder();
                sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
                if (isSupportSecLevel) {
                    sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                    sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
                }
                sqlAfter.append(" and target_id in ").append(appendIn(deptIds, param));
                return sqlAfter.toString();
            }
        } else if (4021 == targetType || 4022 == targetType) {
            // A HashSet removes ids that appear in several of the sources below. Its iteration
            // order is unspecified, so the order inside the IN list can differ from call to call.
            Set<Long> setDeptId = new HashSet<>();
            // 虚拟部门
            List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetId, tenantKey, "dep");
            setDeptId.addAll(virtualSupDepId);
            // 我的所有上级部门
            List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetId, tenantKey);
            if (!CollectionUtils.isEmpty(allSupDep)) {
                setDeptId.addAll(allSupDep);
            }
            // 我的所有下级部门
            List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetId, tenantKey);
            if (!CollectionUtils.isEmpty(allSubDep)) {
                setDeptId.addAll(allSubDep);
            }
            // 虚拟部门
            List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetId, tenantKey, "dep");
            setDeptId.addAll(virtualSubDepId);
            // 兼职的部门为基准的上下级部门
            if (4022 == targetType) {
                // 4022 also adds each concurrent department together with all of its superior and
                // subordinate departments.
                List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetId);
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
            // When the set is empty, this group returns null.
            if (setDeptId != null && !setDeptId.isEmpty()) {
                StringBuilder sqlAfter = new StringBuilder();
                sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
                if (isSupportSecLevel) {
                    sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                    sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
                }
                sqlAfter.append(" and target_id in ").append(appendIn(setDeptId, param));
                return sqlAfter.toString();
            }
            return null;
        } else if (301 == targetType || 3001 == targetType || 3002 == targetType || 3011 == targetType) {
            Set<Long> deptSet = new HashSet<>();
            // The NotContain lookup returns superior departments without the target's own
            // department. The own department is added back only for 3001 and 3002 further down.
            List<Long> deptIds = permissionHrmSource.getAllSupDepNotContain(targetId, tenantKey);
            List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetId, tenantKey, "dep");
            deptIds.addAll(virtualSupDepId);

            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            // 3001 is never narrowed by security level. 301, 3002 and 3011 are.
            if (3001 != targetType && isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            //添加兼职部门的处理
            if (3001 == targetType || 3002 == targetType || 3011 == targetType) {
                List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetId);
                if (proxyDeptIds != null && !proxyDeptIds.isEmpty()) {
                    deptIds.addAll(proxyDeptIds);
                    for (Long proxyDeptId : proxyDeptIds) {
                        List<Long> allParent = permissionHrmSource.getAllSupDepByDepId(proxyDeptId, tenantKey);
                        if (allParent != null) {
                            deptIds.addAll(allParent);
                        }
                    }
                }
            }
            if (3001 == targetType || 3002 == targetType) {
                Long deptId = permissionHrmSource.getTargetDepId(targetId, tenantKey);
                if (deptId != null) {
                    deptIds.add(deptId);
                    List<Long> allParent = permissionHrmSource.getAllSupDepByDepId(deptId, tenantKey);
                    if (allParent != null) {
                        deptIds.addAll(allParent);
                    }
                }
            }
            // Converting to a set removes duplicates between the own, concurrent and superior
            // department lists.
            deptSet.addAll(deptIds);
            if (CollectionUtils.isEmpty(deptSet)) {
                // An empty set still returns a fragment, but one with the always-false predicate
                // 1=2. The target_type clause is kept and no row matches.
                sqlAfter.append(" and 1=2 ");
            } else {
                List<Long> result = new ArrayList<>();
                result.addAll(deptSet);
                sqlAfter.append(" and target_id in ").append(appendIn(result, param));
            }
            return sqlAfter.toString();
        } else if (4 == targetType) {
            List<Long> deptIds = permissionHrmSource.getAllSubDep(targetId, tenantKey);
            List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetId, tenantKey, "dep");
            deptIds.addAll(virtualSubDepId);
            if (deptIds == null || deptIds.isEmpty()) {
                return "";
            } else {
                StringBuilder sqlAfter = new StringBuilder();
                sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
                if (isSupportSecLevel) {
                    sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                    sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
                }
                sqlAfter.append(" and target_id in ").append(appendIn(deptIds, param));
                return sqlAfter.toString();
            }
        } else if (401 == targetType) {
            // The subordinate departments here exclude the target's own department. An empty
            // result falls back to 1=2 as in the 301 group.
            List<Long> deptIds = permissionHrmSource.getAllSubDepNotContain(targetId, tenantKey);
            List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetId, tenantKey, "dep");
            deptIds.addAll(virtualSubDepId);
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            if (CollectionUtils.isEmpty(deptIds)) {
                sqlAfter.append(" and 1=2 ");
            } else {
                sqlAfter.append(" and target_id in ").append(appendIn(deptIds, param));
            }
            return sqlAfter.toString();
        } else if (6 == targetType || 502 == targetType) {
            // Without a subcompany there is no fragment. Otherwise comIdSet always holds comId, so
            // the IN list is never empty.
            Long comId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
            if (comId == null) {
                return "";
            }
            Set<Long> comIdSet = new HashSet<>();
            comIdSet.add(comId);
            List<Long> comIds = permissionHrmSource.getAllSupComId(comId, tenantKey);

            List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetId, tenantKey, "sub");
            comIds.addAll(virtualSupDepId);

            if (comIds != null && !comIds.isEmpty()) {
                comIdSet.addAll(comIds);
            }
            // 502 adds proxy companies and each of their superior companies.
            if (502 == targetType) {
                Set<Long> comIdsProxy = permissionHrmSource.getAllProxyComId(targetId, tenantKey);
                if (comIdsProxy != null && !comIdsProxy.isEmpty()) {
                    comIdSet.addAll(comIdsProxy);
                    for (Long comIdProxy : comIdsProxy) {
                        List<Long> allSupComIdProxy = permissionHrmSource.getAllSupComId(comIdProxy, tenantKey);
                        if (allSupComIdProxy != null) {
                            comIdSet.addAll(allSupComIdProxy);
                        }
                    }
                }
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            List<Long> result = new ArrayList<>();
            result.addAll(comIdSet);
            sqlAfter.append(" and target_id in ").append(appendIn(result, param));
            return sqlAfter.toString();
        } else if (7 == targetType) {
            // Type 7 matches the own subcompany, all its subcompanies and virtual subcompanies.
            // The list is not deduplicated.
            Long comId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
            if (comId == null) {
                return "";
            }
            List<Long> comIdList = new ArrayList<>();
            comIdList.add(comId);
            List<Long> comIds = permissionHrmSource.getAllSubComId(comId, tenantKey);
            List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetId, tenantKey, "sub");
            comIds.addAll(virtualSubDepId);
            if (comIds != null && !comIds.isEmpty()) {
                comIdList.addAll(comIds);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            sqlAfter.append(" and target_id in ").append(appendIn(comIdList, param));
            return sqlAfter.toString();
        } else if (5 == targetType || 501 == targetType) {
            // The own subcompany is added before the emptiness check, so the list already holds
            // one element at that point.
            List<Long> comIdList = new ArrayList<>();
            Long subComId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
            comIdList.add(subComId);
            List<Long> virtualDepId = permissionHrmSource.getVirtualDepId(targetId, tenantKey, "sub");
            comIdList.addAll(virtualDepId);
            if (CollectionUtils.isEmpty(comIdList)) {
                return "";
            }
            // 501 adds proxy companies but not their superior companies, unlike 502.
            if (501 == targetType) {
                Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetId, tenantKey);
                if (comIds != null && !comIds.isEmpty()) {
                    comIdList.addAll(comIds);
                }
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            sqlAfter.append(" and target_id in ").append(appendIn(comIdList, param));
            return sqlAfter.toString();
        } else if (7011 == targetType || 7021 == targetType || 7022 == targetType) {
            // 7011 covers the subcompany and its subordinates. 7021 and 7022 also add superiors.
            Set<Long> comIdSet = new HashSet<>();
            Long comId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
            if (comId != null) {
                comIdSet.add(comId);
            }
            List<Long> allSubComId = permissionHrmSource.getAllSubComId(comId, tenantKey);
            if (allSubComId != null) {
                comIdSet.addAll(allSubComId);
            }
            List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetId, tenantKey, "sub");
            comIdSet.addAll(virtualSubDepId);
            if (7011 != targetType) {
                List<Long> allSupComId = permissionHrmSource.getAllSupComId(comId, tenantKey);
                if (allSupComId != null) {
                    comIdSet.addAll(allSupComId);
                }
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetId, tenantKey, "sub");
                comIdSet.addAll(virtualSupDepId);
            }

            //兼职公司和子公司构建
            if (7011 == targetType || 7022 == targetType) {
                Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetId, tenantKey);
                if (comIds != null && !comIds.isEmpty()) {
                    comIdSet.addAll(comIds);
                    for (Long comIdProxy : comIds) {
                        List<Long> subProxy = permissionHrmSource.getAllSubComId(comIdProxy, tenantKey);
                        if (subProxy != null && !subProxy.isEmpty()) {
                            comIdSet.addAll(subProxy);
                        }
                        if(7011 == targetType){
                            continue;
                        }
                        List<Long> supProxy = permissionHrmSource.getAllSupComId(comIdProxy, tenantKey);
                        if (supProxy != null && !supProxy.isEmpty()) {
                            comIdSet.addAll(supProxy);
                        }
                    }
                }
            }
            List<Long> comIdList = new ArrayList<>();
            comIdList.addAll(comIdSet);
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            sqlAfter.append(" and target_id in ").append(appendIn(comIdList, param));
            return sqlAfter.toString();
        } else if(11 == targetType){
            // For external users, type 11 produces no fragment.
            if(isExternal){
                logger.info("getSqlAfter是外部联系人，所有人不包含targetUserId:{},currentTenantKey:{}",targetId,tenantKey);
                return "";
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            // The 0 is written as a literal and is not routed through appendIn.
            sqlAfter.append(" and target_id = 0 ");
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            return sqlAfter.toString();
        }  else if(1101 == targetType){
            // Type 1101 is the mirror of type 11 and produces a fragment only for external users.
            if(!isExternal){
                logger.info("getSqlAfter是内部部联系人，所有外部人不包含targetUserId:{},currentTenantKey:{}",targetId,tenantKey);
                return "";
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            sqlAfter.append(" and target_id = 0 ");
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            return sqlAfter.toString();
        }else if(1102 == targetType){
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            // Type 1102 matches the literal ids 0 and -1. Neither the external flag nor the
            // security level affects it.
            sqlAfter.append(" and target_id in (0,-1) ");
            return sqlAfter.toString();
        }else if(18 == targetType || 1110 == targetType || 1120 == targetType || 101 == targetType){
            // These four codes share getSubordinate. The 19 group below uses getSubordinates
            // instead.
            List<Long> subordinates = permissionHrmSource.getSubordinate(targetId, tenantKey);
            if (subordinates == null || subordinates.isEmpty()) {
                return "";
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            sqlAfter.append(" and target_id in ").append(appendIn(subordinates, param));
            return sqlAfter.toString();
        }else if(1801 == targetType){
            Long superior = permissionHrmSource.getSuperior(targetId);
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            // A missing superior keeps the type clause but adds 1=2, so nothing matches.
            if(Objects.isNull(superior)){
                sqlAfter.append(" and 1 =2 ");
            }else {
                sqlAfter.append(" and target_id = ").append(appendIn(superior, param));
            }
            return sqlAfter.toString();
        }else if(1901 == targetType){
            // An empty subordinate-department list produces 1=2 rather than an empty string.
            List<Long> subDeptIds = permissionHrmSource.getSubDep(targetId, tenantKey);
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            if(CollectionUtils.isEmpty(subDeptIds)){
                sqlAfter.append(" and 1 =2 ");
            }else {
                sqlAfter.append(" and target_id in ").append(appendIn(subDeptIds, param));
            }
            return sqlAfter.toString();
        }else if(19 == targetType || 1111 == targetType || 1121 == targetType || 102 == targetType){
            List<Long> subordinates = permissionHrmSource.getSubordinates(targetId, tenantKey);
            if (subordinates == null || subordinates.isEmpty()) {
                return "";
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            // The organization filter applies only to type 19 under an ebuilder permission id, and
            // only when virtual ids exist. Rows with a NULL target_organization_id still pass.
            if (permissionHrmSource.isEbuilderPermissionId(permissionId) && 19 == targetType) {
                List<Long> virtualDepId = permissionHrmSource.getVirtualId(targetId, tenantKey);
                if (CollectionUtils.isNotEmpty(virtualDepId)) {
                    // The parentheses keep the OR from escaping the surrounding AND chain.
                    sqlAfter.append(" and ( target_organization_id in  " + appendIn(virtualDepId, param));
                    sqlAfter.append(" or target_organization_id IS NULL ) ");
                }
            }
            // 数量过多时改用子查询
            if (subordinates.size() < 999) {
                sqlAfter.append(" and target_id in ").append(appendIn(subordinates, param));
            } else {
                sqlAfter.append(" and target_id in ")
                        .append(" (" + permissionHrmSource.getAllSubordinateSql(targetId.longValue(), tenantKey) + ") ");
            }
            return sqlAfter.toString();
        }else if(191 == targetType){
            // Superiors use the same 100-id OR batching as type 36.
            List<Long> superiors = permissionHrmSource.getSuperiors(targetId, tenantKey);
            if (superiors == null || superiors.isEmpty()) {
                return "";
            } else {
                int batch = 100; //批次
                int size = superiors.size();
                StringBuilder sqlAfter = new StringBuilder();
                sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
                if (size <= batch) {
                    sqlAfter.append(" and target_id in ").append(appendIn(superiors, param));
                } else {
                    // 1010=100*10+10
                    int mod = size % batch;
                    int times = (size / batch);
                    if (mod > 0) {
                        times++;
                    }
                    sqlAfter.append(" and (");
                    for (int j = 0; j < times; j++) {
                        int start = j * batch;
                        int end = size;
                        if (j < times - 1) {
                            end = start + batch;
                        }
                        List<Long> tmpList = superiors.subList(start, end);
                        sqlAfter.append("target_id in  ").append(appendIn(tmpList, param));
                        if (j < times - 1) {
                            sqlAfter.append(" or ");
                        }
                    }
                    sqlAfter.append(")");
                }
                return sqlAfter.toString();
            }
        } else if (8 == targetType || 9 == targetType || 10 == targetType) {
            // Each role becomes its own parenthesized term, matching the role id plus the set of
            // allowed target_role_level values. The terms are ORed inside one outer pair of
            // parentheses.
            List<AuthRole> list = permissionHrmSource.getTargetRoles(tenantKey,targetId);
            if (list == null || list.isEmpty()) {
                return "";
            } else {
                StringBuilder sqlAfter = new StringBuilder();
                sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
                if (isSupportSecLevel) {
                    sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                    sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
                }
                // 按用户在各角色下的成员级别过滤角色级别
                sqlAfter.append(" and (");
                for (int k = 0; k < list.size(); k++) {
                    AuthRole authRole = list.get(k);
                    Long role = authRole.getId();
                    // A null user role list counts as empty, which makes level 0.
                    List<AuthUserRole> userRoleList = Optional.ofNullable(authRole.getUserRoleList()).orElse(new ArrayList<>());
                    List<Integer> levels = new ArrayList<>();
                    for (AuthUserRole authUserRole : userRoleList) {
                        Integer memberLevel;
                        // A blank member level counts as 1.
                        if (StringUtils.isBlank(authUserRole.getMemberLevel())) {
                            memberLevel = 1;
                        } else {
                            // A non-numeric member level throws NumberFormatException and aborts
                            // the whole method.
                            memberLevel = Integer.valueOf(authUserRole.getMemberLevel());
                        }
                        // Only distinct levels are kept, and at most three of them. A repeated
                        // level does not change the sum.
                        if (!levels.contains(memberLevel)) {
                            levels.add(memberLevel);
                        }
                        if (levels.size() == 3) {
                            break;
                        }
                    }
                    // level is the sum of the distinct member levels. For example, {1} gives 1,
                    // {1,2} gives 3, {3} gives 3, {1,3} gives 4, {2,3} gives 5 and {1,2,3} gives
                    // 6.
                    Integer level = 0;
                    for (Integer levelValue : levels) {
                        level = level + levelValue;
                    }
                    sqlAfter.append(" (target_id = ").append(appendIn(role, param));
                    // Sums 0 and 1 both allow role levels 0, 3 and 4.
                    if (level == 0 || level == 1) {
                        List<Long> levelList = Arrays.asList(0L, 3L, 4L);
                        sqlAfter.append(" and target_role_level in ").append(appendIn(levelList, param));
                    } else if (level == 2) {
                        List<Long> levelList = Arrays.asList(1L, 3L, 4L);
                        sqlAfter.append(" and target_role_level in ").append(appendIn(levelList, param));
                    } else if (level == 3 && (levels.size() == 1)) {
                        List<Long> levelList = Arrays.asList(2L, 4L);
                        sqlAfter.append(" and target_role_level in ").append(appendIn(levelList, param));
                    } else if (level == 3 && (levels.size() == 2)) {
                        List<Long> levelList = Arrays.asList(0L, 1L, 3L, 4L);
                        sqlAfter.append(" and target_role_level in ").append(appendIn(levelList, param));
                    } else if (level == 4) {
                        List<Long> levelList = Arrays.asList(0L, 2L, 3L, 4L);
                        sqlAfter.append(" and target_role_level in ").append(appendIn(levelList, param));
                    } else if (level == 5) {
                        List<Long> levelList = Arrays.asList(1L, 2L, 3L, 4L);
                        sqlAfter.append(" and target_role_level in ").append(appendIn(levelList, param));
                    }
                    sqlAfter.append(")");
                    if (k < list.size() - 1) {
                        sqlAfter.append(" or ");
                    }
                }
                sqlAfter.append(")");
                return sqlAfter.toString();
            }
        }else if(12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType) {
            // Both a post and a department are required. Either one missing gives an empty string.
            Long postId = permissionHrmSource.getTargetPostId(targetId);
            if(postId==null){
                return "";
            }
            Long deptId = permissionHrmSource.getTargetDepId(targetId, tenantKey);
            if(deptId==null){
                return "";
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            sqlAfter.append(" and target_station_bs_id = ").append(appendIn(deptId, param));
            List<Long> postIdList = new ArrayList<>();
            postIdList.add(postId);
            // 12111 and 12112 add proxy posts. 12001 and 12112 add the security level check.
            if(12111 == targetType || 12112 == targetType){
                List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey, targetId);
                if (postProxy != null && !postProxy.isEmpty()) {
                    postIdList.addAll(postProxy);
                }
            }
            if(isSupportSecLevel){
                if(12001 == targetType || 12112 == targetType){
                    sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                    sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
                }
            }
            sqlAfter.append(" and target_station_bs_id = ").append(appendIn(deptId, param));
            sqlAfter.append(" and target_id in ").append(appendIn(postIdList, param));
            return sqlAfter.toString();
        }else if(13 == targetType || 13001 == targetType || 13110 == targetType || 13110 == targetType) {
            // This is the subcompany counterpart of the 12 group. A post and a subcompany are both
            // required.
            Long postId = permissionHrmSource.getTargetPostId(targetId);
            if (postId == null) {
                return "";
            }
            Long subComId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
            if (subComId == null) {
                return "";
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            sqlAfter.append(" and target_station_bs_id = ").append(appendIn(subComId, param));
            List<Long> postIdList = new ArrayList<>();
            postIdList.add(postId);
            if (13110 == targetType || 13110 == targetType) {
                List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey, targetId);
                if (postProxy != null && !postProxy.isEmpty()) {
                    postIdList.addAll(postProxy);
                }
            }
            if (isSupportSecLevel) {
                if (13001 == targetType || 13110 == targetType) {
                    sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                    sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
                }
            }

            sqlAfter.append(" and target_station_bs_id = ").append(appendIn(subComId, param));
            sqlAfter.append(" and target_id in ").append(appendIn(postIdList, param));
            return sqlAfter.toString();
        }else if(1311 == targetType || 1312 == targetType || 13111 == targetType || 13112 == targetType){
            // This group filters only on post ids, with no station column. 13111 and 13112 add
            // proxy posts, and 1312 and 13112 add the security level check.
            Long postId = permissionHrmSource.getTargetPostId(targetId);
            if(postId==null){
                return "";
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            List<Long> postIdList = new ArrayList<>();
            postIdList.add(postId);
            if(13111 == targetType || 13112 == targetType){
                List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey, targetId);
                if (postProxy != null && !postProxy.isEmpty()) {
                    postIdList.addAll(postProxy);
                }
            }
            if(isSupportSecLevel){
                if(1312 == targetType || 13112 == targetType){
                    sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                    sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
                }
            }
            sqlAfter.append(" and target_id in ").append(appendIn(postIdList, param));
            return sqlAfter.toString();
        }else if(1201 == targetType){
            // 1201 matches only proxy posts and falls back to 1=2 when there are none.
            List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey, targetId);
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            if(CollectionUtils.isEmpty(postProxy)){
                sqlAfter.append(" and 1=2 ");
            }else {
                sqlAfter.append(" and target_id in ").append(appendIn(postProxy, param));
            }
            return sqlAfter.toString();
        }else if(32 == targetType){
            Long grade = permissionHrmSource.getTargetGrade(targetId);
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            // A missing grade keeps the type clause but adds 1=2.
            if(Objects.isNull(grade)){
                sqlAfter.append(" and 1=2 ");
            }else {
                sqlAfter.append(" and target_id = ").append(appendIn(grade, param));
            }
            return sqlAfter.toString();
        } else if (14 == targetType) {
            //按子级查看
            List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetId, tenantKey);
            if(groupIds==null||groupIds.isEmpty()){
                return "";
            }

            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            // More than 999 group ids switch to an embedded subquery, so exactly 999 is still
            // inlined here. In the 19 group, 999 already switches.
            if (groupIds.size() > 999) {
                String allUsers = permissionHrmSource.getAllChannelsByEmployeeSql(targetId, tenantKey);
                sqlAfter.append(" and target_id in (").append(allUsers).append(") ");
            } else {
                sqlAfter.append(" and target_id in ").append(appendIn(groupIds, param));
            }
            return sqlAfter.toString();
        } else if (1411 == targetType){
            //按子级查看
            List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetId, tenantKey);
            if(groupIds==null||groupIds.isEmpty()){
                return "";
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            // Same as type 14 but without the security level check.
            if (groupIds.size() > 999) {
                String allUsers = permissionHrmSource.getAllChannelsByEmployeeSql(targetId, tenantKey);
                sqlAfter.append(" and target_id in (").append(allUsers).append(") ");
            } else {
                sqlAfter.append(" and target_id in ").append(appendIn(groupIds, param));
            }
            return sqlAfter.toString();
        } else if (20 == targetType || 20001 == targetType) {
            // The security level is appended before the lookups, but any early empty-string return
            // below discards the whole builder.
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            Long depId = permissionHrmSource.getTargetDepId(targetId, tenantKey);
            if (depId == null) {
                return "";
            }
            Set<Long> depIdSet = new HashSet<>();
            depIdSet.add(depId);
            // 20001 also matches concurrent departments, and the set removes duplicates with the
            // own department.
            if (20001 == targetType) {
                List<Long> proxyDept = permissionHrmSource.getConcurrentDepartment(tenantKey, targetId);
                if (proxyDept != null && !proxyDept.isEmpty()) {
                    depIdSet.addAll(proxyDept);
                }
            }
            List<Long> depIdList = new ArrayList<>();
            depIdList.addAll(depIdSet);
            sqlAfter.append(" and target_id in ").append(appendIn(depIdList, param));
            // A missing adm org returns an empty string even though the department part has
            // already been built.
            Long admId = permissionHrmSource.getTargetUserAdmOrg(targetId, tenantKey);
            if (admId == null) {
                return "";
            }
            sqlAfter.append(" and target_sub_id = ").append(appendIn(admId, param));
            return sqlAfter.toString();
        } else if (21 == targetType || 21001 == targetType) {
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            Long subComId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
            if (subComId == null) {
                return "";
            }
            Set<Long> subComIdSet = new HashSet<>();
            subComIdSet.add(subComId);
            // 21001 adds proxy subcompanies. The target_sub_id rule is the same as in the 20
            // group.
            if (21001 == targetType) {
                Set<Long> proxySubComId = permissionHrmSource.getAllProxyComId(targetId, tenantKey);
                if (proxySubComId != null && !proxySubComId.isEmpty()) {
                    subComIdSet.addAll(proxySubComId);
                }
            }
            List<Long> subComIdList = new ArrayList<>();
            subComIdList.addAll(subComIdSet);
            sqlAfter.append(" and target_id in ").append(appendIn(subComIdList, param));
            Long admId = permissionHrmSource.getTargetUserAdmOrg(targetId, tenantKey);
            if (admId == null) {
                return "";
            }
            sqlAfter.append(" and target_sub_id = ").append(appendIn(admId, param));
            return sqlAfter.toString();
        } else if (22 == targetType || 22001 == targetType
                    || 23 == targetType || 23001 == targetType
                    || 24 == targetType || 24001 == targetType
                    || 25 == targetType || 25001 == targetType
                    || 26 == targetType || 26001 == targetType
                    || 27 == targetType || 27001 == targetType
                    || 28 == targetType || 28001 == targetType) {
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(" target_type = ").append(appendIn(targetType, param));
            // A missing post makes this whole group return null, while its later checks return an
            // empty string.
            Long postId = permissionHrmSource.getTargetPostId(targetId);
            if(postId==null){
                return null;
            }
            Set<Long> postIdSet = new HashSet<>();
            postIdSet.add(postId);
            // 构建代理信息
            if(22001 == targetType || 23001 == targetType || 24001 == targetType || 25001 == targetType
                    || 26001 == targetType || 27001 == targetType || 28001 == targetType){
                List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey, targetId);
                if (postProxy != null && !postProxy.isEmpty()) {
                    postIdSet.addAll(postProxy);
                }
            }

            List<Long> postIdList = new ArrayList<>();
            postIdList.addAll(postIdSet);
            sqlAfter.append("  and target_id in ").append(appendIn(postIdList, param));
            // 22 and 22001 match on post ids alone, with no station filter.
            if(22 == targetType || 22001 == targetType){
                return sqlAfter.toString();
            }else if(23 == targetType || 23001 == targetType){
                Long targetDeptId = permissionHrmSource.getTargetDepId(targetId, tenantKey);
                // A department id of -1 is treated the same as a missing one.
                if(targetDeptId==null|| targetDeptId ==-1L){
                    return "";
                }
                sqlAfter.append(" and target_station_bs_id = ").append(appendIn(targetDeptId, param));
                return sqlAfter.toString();
            }else if(24 == targetType || 24001 == targetType){
                // 24 restricts the station to superior departments and 25 to subordinate
                // departments. An empty list gives an empty string.
                List<Long> targetIdList = permissionHrmSource.getAllSupDep(targetId, tenantKey);
                if(targetIdList==null|| targetIdList.isEmpty()){
                    return "";
                }
                sqlAfter.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
                return sqlAfter.toString();
            }else if(25 == targetType || 25001 == targetType){
                List<Long> targetIdList = permissionHrmSource.getAllSubDep(targetId, tenantKey);
                if(targetIdList==null|| targetIdList.isEmpty()){
                    return "";
                }
                sqlAfter.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
                return sqlAfter.toString();
            }else if(26 == targetType || 26001 == targetType){
                Long subComId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
                // A subcompany id of -1 is treated the same as a missing one.
                if(subComId==null|| subComId ==-1L){
                    return "";
                }
                sqlAfter.append(" and target_station_bs_id = ").append(appendIn(subComId, param));
                return sqlAfter.toString();
            }else if(27 == targetType || 27001 == targetType){
                Long comId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
                // A null superior-company list becomes an empty list before the own subcompany is
                // appended.
                List<Long> targetIdList = Optional.ofNullable(permissionHrmSource.getAllSupComId(comId, tenantKey)).orElse(new ArrayList<>());
                targetIdList.add(comId);
                if(targetIdList.isEmpty()){
                    return "";
                }
                sqlAfter.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
                return sqlAfter.toString();
            }else if(28 == targetType || 28001 == targetType){
                Long comId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
                List<Long> targetIdList = Optional.ofNullable(permissionHrmSource.getAllSubComId(comId, tenantKey)).orElse(new ArrayList<>());
                // Here the own subcompany is added only when it is present.
                if(comId!=null){
                    targetIdList.add(comId);
                }
                if(targetIdList.isEmpty()){
                    return "";
                }
                sqlAfter.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
                return sqlAfter.toString();
            }
        }
        // Any targetType not listed above produces no fragment.
        return "";
    }
}
