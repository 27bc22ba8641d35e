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
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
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
 * Builds share-table query text for one target. Each branch first expands targetId into the ids
 * that share rows of that target type are keyed by, such as departments, subcompanies, posts,
 * roles, groups or employees. It then filters target_id, and for some types target_station_bs_id
 * or target_sub_id, against that set. Every literal value goes through appendIn together with
 * param instead of being written into the text.
 */
public class PermissionBase {

    private static final Logger logger = LoggerFactory.getLogger(PermissionBase.class);

    /**
     * Builds the share-table query for the given target type. Returns "" or null when the target
     * matches nothing.
     */
    protected String getSqlAfter(ShardingTable shardingTable, PermissionHrmSource permissionHrmSource, List<Long> sourceIds, Integer targetType
            , String tbShareName, Long targetId, Map<String, Object> param, String tenantKey, Boolean flag, Boolean isSupportSecLevel, int secLevel, boolean isExternal, String permissionId) {
        // Three kinds of result come back. A query string means rows may match. "" means nothing
        // to query. null is returned only by the 33/331, 34/341, 4021/4022, 11/1199 and 22 to 28
        // branches. Callers that tell "" from null see different outcomes for these types, so keep
        // each branch's empty value when editing it. This bean is only used by the branches that
        // switch to genCidSql above 1000 ids.
        HrmEmpLinkSqlService hrmEmpLinkSqlService = I18nContextUtil.getBean(HrmEmpLinkSqlServiceImpl.class);
        // The share table name is swapped for the tenant's sharded table before anything else. The
        // suffix test and every FROM clause below therefore see the resolved name, not the one
        // passed in.
        tbShareName = shardingTable.getShardingShareTable(tenantKey, tbShareName);
        String selectOption = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,source_sub_id as sourceSubId,"
                + "source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel,source_station_level as sourceStationLevel,source_role_level as sourceRoleLevel,"
                + "source_organization_dimension as sourceOrganizationDimension,target_type as targetType,target_id as targetId,target_sub_id as targetSubId,target_min_sec_level as targetMinSecLevel,"
                + "target_max_sec_level as targetMaxSecLevel,target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,target_role_level as targetRoleLevel,"
                + "target_organization_dimension as targetOrganizationDimension,target_subordinate_include as targetSubordinateInclude,permission_type as permissionType,"
                + "permission_config_id as permissionConfigId,permission_config_source_id as permissionConfigSourceId,tenant_key as tenantKey,create_time as createTime,update_time as updateTime,"
                + "creator,create_time,update_time,source_create_time as sourceCreateTime";
        // 附加字段
        if (tbShareName.contains("_ph_doc_s01")) {
            // These two extra columns are selected only when the resolved table name contains this
            // suffix. Rows read from any other share table do not carry them.
            selectOption += ",download,permission_external_id as permissionExternalId";
        }
        // With no source ids, flag is forced to false so that no "source_id in" condition is built
        // from an empty list. Otherwise a null flag counts as true, because
        // ObjectUtils.isEmpty(null) is true, and the source filter is applied.
        if (CollectionUtils.isEmpty(sourceIds)) {
            flag = false;
        }
        if (1 == targetType || 111 == targetType|| 112 == targetType || 110 == targetType || 17 == targetType
                || 1701 == targetType || 10002 == targetType
                || 10003 == targetType || 10004 == targetType) {
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            // This source_id condition is added when flag is null or true. The same test repeats
            // in the branches below.
            if (ObjectUtils.isEmpty(flag) || flag ) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            // Extra organisation entries found for the target widen the match from targetId alone
            // to targetId plus each entry's extraInfoId. With none found, a single equality on
            // targetId is used.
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
            // 查询人员会议室权限
            List<Long> meetIds = permissionHrmSource.getMeetingRoomListByHrmId(targetId + "", tenantKey);
            if (meetIds == null || meetIds.isEmpty()) {
                return "";
            }
            // 生成共享表sql
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            sqlAfter.append(" and target_id in ").append(appendIn(meetIds, param));
            return sqlAfter.toString();
        } else if (36 == targetType || 3601 == targetType) {
            StringBuilder sqlAfter = new StringBuilder();
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            sqlAfter.append(sqlPre);
            List<Long> employeeIds = null;
            if (36 == targetType) {
                employeeIds = permissionHrmSource.getTargetCustomerId(targetId, tenantKey);
            } else {
                employeeIds = permissionHrmSource.getTargetCustomerType(targetId, tenantKey);
            }
            if (CollectionUtils.isEmpty(employeeIds)) {
                return "";
            }
            // Large id lists are split into IN lists of at most 100, joined with or inside one
            // parenthesised group. Example: 250 ids gives 250 / 100 = 2 with remainder 50, so
            // times = 3. The slices are [0,100), [100,200) and [200,250). Only the last slice runs
            // to size, which absorbs the remainder. The parentheses keep the or from breaking the
            // and chain before it.
            int batch = 100;
            int size = employeeIds.size();
            StringBuilder sqlTarget = new StringBuilder();
            if (3601 == targetType && isSupportSecLevel) {
                // For 3601 only, the row's security range must contain secLevel, with both ends
                // inclusive. Example: secLevel 5 matches a row with min 1 and max 10. It does not
                // match a row with min 6. The same pair of conditions recurs in other branches
                // wherever isSupportSecLevel is set.
                sqlTarget.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlTarget.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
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
                    // Every slice except the last ends at start + batch. The last always ends at
                    // size, so no id is dropped when size is not a multiple of 100.
                    if (j < times - 1) {
                        end = start + batch;
                    }
                    List<Long> tmpList = employeeIds.subList(start, end);
                    sqlTarget.append("  target_id in ").append(appendIn(tmpList, param));
                    // The separator goes only between slices. The last slice is followed directly
                    // by the closing parenthesis.
                    if (j < times - 1) {
                        sqlTarget.append(" or ");
                    }
                }
                sqlTarget.append(")");
            }
            sqlAfter.append(sqlTarget);
            return sqlAfter.toString();

        } else if (35 == targetType) {
            StringBuilder sqlAfter = new StringBuilder();
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            sqlAfter.append(sqlPre);

            Long postId = permissionHrmSource.getTargetPostId(targetId);
            if (ObjectUtils.isEmpty(postId)) {
                return "";
            }
            List<Long> employeeIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(postId),tenantKey);
            if (CollectionUtils.isEmpty(employeeIds)) {
                return "";
            }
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
            sqlAfter.append(sqlTarget);
            return sqlAfter.toString();
        } else if (33 == targetType || 331 == targetType) {
            // 所安排的人员
            StringBuilder sqlAfter = new StringBuilder();
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            sqlAfter.append(sqlPre);
            List<Long> depIds = permissionHrmSource.getVirtualDepId(targetId, tenantKey, "dep");
            Long targetDepId = permissionHrmSource.getTargetDepId(targetId, tenantKey);
            // The target's own department is appended to the list getVirtualDepId returned, so
            // that list must accept additions.
            depIds.add(targetDepId);
            if (CollectionUtils.isEmpty(depIds)) {
                return null;
            }
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(tenantKey);
            hrmOrgEmpCondition.setDepartmentIds(depIds);
            // 331 widens the employee lookup to subordinate departments. 33 takes employees of the
            // listed departments only.
            if (331 == targetType) {
                hrmOrgEmpCondition.setContainSubordinates(true);
            }
            // The HRM condition query returns employee ids, and target_id is compared against
            // those. An empty result returns null rather than "".
            List<Long> employeeIds = I18nContextUtil.getBean(HrmCommonEmployeeService.class).queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
            if (CollectionUtils.isEmpty(employeeIds)) {
                return null;
            }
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
            sqlAfter.append(sqlTarget);
            return sqlAfter.toString();
        } else if (34 == targetType || 341 == targetType) {
            // 所安排的人员
            StringBuilder sqlAfter = new StringBuilder();
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            sqlAfter.append(sqlPre);
            List<Long> subComIds = permissionHrmSource.getVirtualDepId(targetId, tenantKey, "sub");
            Long targetSubComId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
            subComIds.add(targetSubComId);
            if (CollectionUtils.isEmpty(subComIds)) {
                return null;
            }
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(tenantKey);
            hrmOrgEmpCondition.setSubcompanyIds(subComIds);
            // 341 widens the employee lookup to subordinate subcompanies. 34 uses only the listed
            // subcompanies.
            if (341 == targetType) {
                hrmOrgEmpCondition.setContainSubordinates(true);
            }
            List<Long> employeeIds = I18nContextUtil.getBean(HrmCommonEmployeeService.class).queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
            if (CollectionUtils.isEmpty(employeeIds)) {
                return null;
            }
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
            sqlAfter.append(sqlTarget);
            return sqlAfter.toString();
        } else if (2 == targetType) {
            StringBuilder sqlAfter = new StringBuilder();
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            sqlAfter.append(sqlPre);
            List<Long> depIds = permissionHrmSource.getVirtualDepId(targetId, tenantKey, "dep");
            Long deptId = permissionHrmSource.getTargetDepId(targetId, tenantKey);
            depIds.add(deptId);
            // The target's virtual departments and its own department are matched together in one
            // IN list.
            sqlAfter.append(" and target_id in ").append(appendIn(depIds, param));
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            return sqlAfter.toString();
        } else if (2002 == targetType || 211 == targetType || 2001 == targetType) {
            // The own department ids come first and the virtual ones are appended, so the list
            // from getTargetDepIds must accept additions.
            List<Long> depIds = permissionHrmSource.getTargetDepIds(targetId, tenantKey);
            depIds.addAll(permissionHrmSource.getVirtualDepId(targetId.longValue(), tenantKey, "dep"));
            if (depIds == null || depIds.isEmpty()) {
                return "";
            }
            StringBuilder sqlAfter = new StringBuilder();
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            sqlAfter.append(sqlPre);
            sqlAfter.append(" and target_id in ").append(appendIn(depIds, param));
            // Only 2002 applies the security range in this group. 211 and 2001 match on department
            // alone.
            if (2002 == targetType && isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            return sqlAfter.toString();
        } else if (3 == targetType) {
            // Ancestor departments, real and virtual, are matched as one list. An empty result
            // returns "".
            List<Long> deptIds = permissionHrmSource.getAllSupDep(targetId, tenantKey);
            List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetId, tenantKey,"dep");
            deptIds.addAll(virtualSupDepId);

            if (deptIds == null || deptIds.isEmpty()) {
                return "";
            }
            StringBuilder sqlAfter = new StringBuilder();
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            sqlAfter.append(sqlPre);

            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            sqlAfter.append(" and target_id in ").append(appendIn(deptIds, param));
            return sqlAfter.toString();
        } else if (301 == targetType || 3001 == targetType || 3002 == targetType || 3011 == targetType) {
            Set<Long> deptSet = new HashSet<>();
            // The ancestor list here comes from the "NotContain" lookup. The 3001 and 3002 steps
            // below add the target's own department back in, together with that department's
            // ancestors.
            List<Long> deptIds = permissionHrmSource.getAllSupDepNotContain(targetId, tenantKey);
            List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetId, tenantKey,"dep");
            deptIds.addAll(virtualSupDepId);
            StringBuilder sqlAfter = new StringBuilder();
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            sqlAfter.append(sqlPre);
            // 3001 is the one type in this group that skips the security range.
            if (3001 != targetType && isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }

            if (3001 == targetType || 3002 == targetType || 3011 == targetType) {
                // 查找兼职部门的部门对应的所有上级组织
                List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetId);
                // For 3001, 3002 and 3011, concurrent departments are added along with all of
                // their ancestors.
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
                    // 再加上人员所属部门的上级部门
                    List<Long> allParent = permissionHrmSource.getAllSupDepByDepId(deptId, tenantKey);
                    if (allParent != null) {
                        deptIds.addAll(allParent);
                    }
                }
            }

            // The set removes ids that both the own-department and concurrent chains add. Example:
            // two concurrent departments under one parent contribute that parent once.
            deptSet.addAll(deptIds);

            if (CollectionUtils.isEmpty(deptSet)) {
                // An empty set still returns a query, one that can match no row. Callers that skip
                // "" or null still run this query and get nothing.
                sqlAfter.append(" and 1=2 ");
            } else {
                List<Long> result = new ArrayList<>();
                result.addAll(deptSet);
                sqlAfter.append(" and target_id in ").append(appendIn(result, param));
            }

            return sqlAfter.toString();
        } else if (4021 == targetType || 4022 == targetType) {
            // 4021 and 4022 match ancestors and descendants together, real and virtual, in one
            // set.
            Set<Long> setDeptId = new HashSet<>();
            List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetId, tenantKey,"dep");
            setDeptId.addAll(virtualSupDepId);
            List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetId, tenantKey);
            if (!CollectionUtils.isEmpty(allSupDep)) {
                setDeptId.addAll(allSupDep);
            }
            List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetId, tenantKey);
            if (!CollectionUtils.isEmpty(allSubDep)) {
                setDeptId.addAll(allSubDep);
            }
            List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetId, tenantKey, "dep");
            setDeptId.addAll(virtualSubDepId);
            // 4022 also adds each concurrent department with both its ancestors and its
            // descendants.
            if (4022 == targetType) {
                // 兼职部门及其所有上级、下级部门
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
            if (setDeptId == null || setDeptId.isEmpty()) {
                return null;
            }

            StringBuilder sqlAfter = new StringBuilder();
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            sqlAfter.append(sqlPre);

            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            // The set is passed to appendIn directly. Other branches copy into a List first.
            sqlAfter.append(" and target_id in ").append(appendIn(setDeptId, param));
            return sqlAfter.toString();
        } else if (4 == targetType) {
            List<Long> deptIds = permissionHrmSource.getAllSubDep(targetId, tenantKey);
            List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetId, tenantKey,"dep");
            deptIds.addAll(virtualSubDepId);
            if (deptIds == null || deptIds.isEmpty()) {
                return "";
            }
            StringBuilder sqlAfter = new StringBuilder();
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            sqlAfter.append(sqlPre);

            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            sqlAfter.append(" and target_id in ").append(appendIn(deptIds, param));
            return sqlAfter.toString();
        } else if (401 == targetType) {
            // Descendants come from the "NotContain" lookup, plus the virtual descendants. An
            // empty list gives the never-matching "1=2" query, not "".
            List<Long> deptIds = permissionHrmSource.getAllSubDepNotContain(targetId, tenantKey);
            List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetId, tenantKey,"dep");
            deptIds.addAll(virtualSubDepId);

            StringBuilder sqlAfter = new StringBuilder();
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            sqlAfter.append(sqlPre);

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
        } else if (18 == targetType || 1110 == targetType || 1120 == targetType || 101 == targetType) {
            // These four types match on getSubordinate. 19, 1111, 1121 and 102 use getSubordinates
            // below.
            List<Long> subordinates = permissionHrmSource.getSubordinate(targetId, tenantKey);
            if (subordinates == null || subordinates.isEmpty()) {
                return "";
            }
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            sqlAfter.append(" and target_id in ").append(appendIn(subordinates, param));
            return sqlAfter.toString();
        } else if (7 == targetType) {
            // When no subcompany is found, only virtual subcompanies are matched. If both are
            // empty the branch returns "".
            Long comId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
            List<Long> comIdList = new ArrayList<>();
            if(comId!=null){
                comIdList.add(comId);
                List<Long> comIds = permissionHrmSource.getAllSubComId(comId, tenantKey);
                if (comIds != null && !comIds.isEmpty()) {
                    comIdList.addAll(comIds);
                }
            }
            List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetId, tenantKey,"sub");
            comIdList.addAll(virtualSubDepId);
            if (CollectionUtils.isEmpty(comIdList)) {
                return "";
            }
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            sqlAfter.append(" and target_id in ").append(appendIn(comIdList, param));

            return sqlAfter.toString();
        } else if (5 == targetType || 501 == targetType) {
            List<Long> comIdList = new ArrayList<>();
            comIdList.addAll(permissionHrmSource.getVirtualDepId(targetId.longValue(), tenantKey, "sub"));
            Long subComId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
            comIdList.add(subComId);
            if (CollectionUtils.isEmpty(comIdList)) {
                return "";
            }
            // 501 also matches subcompanies returned by getAllProxyComId.
            if (501 == targetType) {
                Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetId, tenantKey);
                if (comIds != null && !comIds.isEmpty()) {
                    comIdList.addAll(comIds);
                }
            }
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            sqlAfter.append(" and target_id in ").append(appendIn(comIdList, param));


            return sqlAfter.toString();
        } else if (6 == targetType || 502 == targetType) {
            Long comId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
            // A set is used because a proxy subcompany's ancestors can overlap the target's own
            // ancestor chain.
            Set<Long> comIdList = new HashSet<>();
            if (comId != null) {
                comIdList.add(comId);
                List<Long> allSupComId = permissionHrmSource.getAllSupComId(comId, tenantKey);
                if (allSupComId != null && !allSupComId.isEmpty()) {
                    comIdList.addAll(allSupComId);
                }
            }
            List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetId, tenantKey,"sub");
            comIdList.addAll(virtualSupDepId);
            if (CollectionUtils.isEmpty(comIdList)) {
                return "";
            }

            // For 502, each proxy subcompany and all of its ancestors are added.
            if (502 == targetType) {
                Set<Long> comIdsProxy = permissionHrmSource.getAllProxyComId(targetId, tenantKey);
                if (comIdsProxy != null && !comIdsProxy.isEmpty()) {
                    comIdList.addAll(comIdsProxy);
                    // 代理的组织的上级组织全部加入
                    for (Long comIdProxy : comIdsProxy) {
                        List<Long> allSupComIdProxy = permissionHrmSource.getAllSupComId(comIdProxy, tenantKey);
                        if (allSupComIdProxy != null) {
                            comIdList.addAll(allSupComIdProxy);
                        }
                    }
                }
            }

            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            List<Long> result=new ArrayList<>();
            result.addAll(comIdList);
            sqlAfter.append(" and target_id in ").append(appendIn(result, param));
            return sqlAfter.toString();
        } else if (7011 == targetType || 7021 == targetType || 7022 == targetType) {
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

            // The three types differ as follows. 7011 matches the own subcompany, its descendants,
            // virtual descendants, proxy subcompanies and their descendants. 7021 adds ancestors
            // and virtual ancestors, but no proxies. 7022 adds all of these, plus the proxies'
            // ancestors.
            if (7011 != targetType) {
                List<Long> allSupComId = permissionHrmSource.getAllSupComId(comId, tenantKey);
                if (allSupComId != null) {
                    comIdSet.addAll(allSupComId);
                }
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetId, tenantKey, "sub");
                comIdSet.addAll(virtualSupDepId);
            }
            if (7011 == targetType || 7022 == targetType) {
                Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetId, tenantKey);
                if (comIds != null && !comIds.isEmpty()) {
                    comIdSet.addAll(comIds);
                    // 代理的组织的下级组织全部加入，7022 再加入上级组织
                    for (Long comIdProxy : comIds) {
                        List<Long> subProxy = permissionHrmSource.getAllSubComId(comIdProxy, tenantKey);
                        if (subProxy != null && !subProxy.isEmpty()) {
                            comIdSet.addAll(subProxy);
                        }
                        // 7011 takes only the downward chain of each proxy subcompany. The upward
                        // lookup below is reached only for 7022.
                        if (7011 == targetType) {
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
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            sqlAfter.append(" and target_id in ").append(appendIn(comIdList, param));
            return sqlAfter.toString();
        } else if (11 == targetType || 1199 == targetType) {
            // An external target gets "" here. 1101 below does the opposite and builds a query
            // only for external targets.
            if (isExternal) {
                logger.info("getSqlAfter是外部联系人，所有人不包含targetUserId:{},currentTenantKey:{}", targetId, tenantKey);
                return "";
            } else {
            // 查看是否分权管理员
                HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(targetId);
                // A target whose detachadmin value is "1" returns null before any query is built.
                if (ObjectUtils.isNotEmpty(hrmEmployeeComInfo) && "1".equals(hrmEmployeeComInfo.getDetachadmin())) {
                    logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}", targetId, tenantKey);
                    return null;
                }
                String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                        + " and target_type = " + appendIn(targetType, param);
                if (ObjectUtils.isEmpty(flag) || flag) {
                    sqlPre += " and source_id in " + appendIn(sourceIds, param);
                }
                StringBuilder sqlAfter = new StringBuilder();
                sqlAfter.append(sqlPre);
                // Rows stored with target_id 0 are the ones this branch matches. The target's own
                // id is not used in the condition.
                sqlAfter.append(" and target_id = 0 ");
                sqlAfter.append(" and tenant_key = ").append(appendIn(tenantKey, param));
                if (isSupportSecLevel) {
                    sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                    sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
                }
                // For 1199, only sources created at or after the employee's creation date match.
                if (1199 == targetType) {
                    HrmEmployeeComInfo hrmEmployeeComInfoCurrent = permissionHrmSource.getEmployeeInfoById(targetId);
                    Date hireDate = null;
                    // If the employee info or its creation date is missing, "now" is used instead
                    // and a warning is logged. Only sources created from this moment on can then
                    // match.
                    if (hrmEmployeeComInfoCurrent == null) {
                        hireDate = new Date();
                        logger.warn("hrmEmployeeComInfoCurrent is null , employee id = {} ", targetId);
                    } else {
                        hireDate = hrmEmployeeComInfoCurrent.getCreated();
                    }
                    if (hireDate == null) {
                        hireDate = new Date();
                        logger.warn("hrmEmployeeComInfoCurrent.getHireDate() is null , employee id = {} ", targetId);
                    }
                    sqlAfter.append(" and source_create_time >= ").append(appendIn(hireDate, param));
                }
                return sqlAfter.toString();
            }
        } else if (1101 == targetType) {
            if (isExternal) {
                String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey,param)
                        + " and target_type = " + appendIn(targetType,param);
                if (ObjectUtils.isEmpty(flag) || flag) {
                    sqlPre += " and source_id in " + appendIn(sourceIds,param);
                }
                StringBuilder sqlAfter = new StringBuilder();
                sqlAfter.append(sqlPre);
                sqlAfter.append(" and target_id = 0 ");
                sqlAfter.append(" and tenant_key = ").append(appendIn(tenantKey,param));
                if (isSupportSecLevel) {
                    sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel,param));
                    sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel,param));
                }
                return sqlAfter.toString();
            } else {
                logger.info("getSqlAfter是内部部联系人，所有外部人不包含targetUserId:{},currentTenantKey:{}", targetId, tenantKey);
                return "";
            }
        } else if (1102 == targetType) {
            // 用户关注人
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and source_id in " + appendIn(sourceIds, param)
                    + " and target_type = " + appendIn(targetType, param);
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            // getFans supplies the ids to match. With none, the "1 = -1" condition keeps the query
            // but makes it return no rows.
            List<Long> fans = permissionHrmSource.getFans(targetId);
            if (fans == null || fans.isEmpty()) {
                sqlAfter.append(" and 1 = -1 ");
            } else {
                // Above 999 ids, the lists are replaced by subqueries on USER_RELATION keyed by
                // targetId. This keeps IN lists under the 1000-element limit some databases
                // enforce.
                if (fans.size() > 999) {
                    sqlAfter.append(" and (");
                    sqlAfter.append(" (target_id in (0,-1) AND CREATOR IN (SELECT FOLLOW FROM eteams.USER_RELATION WHERE FANS= ").append(appendIn(targetId,param)).append(" AND TYPE='approved') ");
                    sqlAfter.append(" or (target_id in (SELECT FOLLOW FROM {$publicdb}.USER_RELATION WHERE FANS= ").append(appendIn(targetId,param)).append(" AND TYPE='approved')) ");
                    sqlAfter.append(" ) ");
                } else {
                    sqlAfter.append(" and (");
                    // Rows with target_id 0 or -1 match when their creator is in the list. Other
                    // rows match when target_id itself is in the list.
                    sqlAfter.append(" (target_id in (0,-1) AND CREATOR IN ").append(appendIn(fans,param)).append(") ");
                    sqlAfter.append(" or (target_id in ").append(appendIn(fans,param)).append(") ");
                    sqlAfter.append(" ) ");
                }
            }
            return sqlAfter.toString();
        } else if (12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType) {
            // The 12 family needs both a post and a department. If either is missing the branch
            // returns "". target_station_bs_id is compared with the target's department.
            Long postId = permissionHrmSource.getTargetPostId(targetId);
            if (postId == null) {
                return "";
            }
            Long deptId = permissionHrmSource.getTargetDepId(targetId, tenantKey);
            if (deptId == null) {
                return "";
            }
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            sqlAfter.append(" and target_station_bs_id = ").append(appendIn(deptId, param));
            List<Long> postIdList = new ArrayList<>();
            postIdList.add(postId);
            // 12111 and 12112 add proxy posts from getPostProxy to the target's own post.
            if (12111 == targetType || 12112 == targetType) {
                List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey, targetId);
                if (postProxy != null && !postProxy.isEmpty()) {
                    postIdList.addAll(postProxy);
                }
            }
            // Only 12001 and 12112 apply the security range in this family.
            if (isSupportSecLevel && (12001 == targetType || 12112 == targetType)) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            sqlAfter.append(" and target_station_bs_id = ").append(appendIn(deptId, param));
            sqlAfter.append(" and target_id in ").append(appendIn(postIdList, param));
            return sqlAfter.toString();
        } else if (1201 == targetType) {
            List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey, targetId);
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            // With no proxy posts, the query is kept but made to match nothing.
            if (CollectionUtils.isEmpty(postProxy)) {
                sqlAfter.append(" and 1=2 ");
            } else {
                sqlAfter.append(" and target_id in ").append(appendIn(postProxy, param));
            }
            return sqlAfter.toString();
        } else if (32 == targetType) {
            Long grade = permissionHrmSource.getTargetGrade(targetId);
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            // A missing grade keeps the query but makes it match nothing.
            if (Objects.isNull(grade)) {
                sqlAfter.append(" and 1=2 ");
            } else {
                sqlAfter.append(" and target_id = ").append(appendIn(grade, param));
            }
            return sqlAfter.toString();
        } else if (13 == targetType || 13001 == targetType || 13110 == targetType || 13110 == targetType) {
            // The 13 family mirrors the 12 family, but compares target_station_bs_id with the
            // target's subcompany.
            Long postId = permissionHrmSource.getTargetPostId(targetId);
            if (postId == null) {
                return "";
            }
            Long subComId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
            if (subComId == null) {
                return "";
            }
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            sqlAfter.append(" and target_station_bs_id = ").append(appendIn(subComId, param));
            List<Long> postIdList = new ArrayList<>();
            postIdList.add(postId);
            if (13110 == targetType || 13110 == targetType) {
                List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey, targetId);
                if (postProxy != null && !postProxy.isEmpty()) {
                    postIdList.addAll(postProxy);
                }
            }
            if (isSupportSecLevel && (13001 == targetType || 13110 == targetType)) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            sqlAfter.append(" and target_station_bs_id = ").append(appendIn(subComId, param));
            sqlAfter.append(" and target_id in ").append(appendIn(postIdList, param));
            return sqlAfter.toString();
        } else if (1311 == targetType || 1312 == targetType || 13111 == targetType || 13112 == targetType) {
            // This family has no target_station_bs_id condition and matches on post ids only.
            // 13111 and 13112 add proxy posts.
            Long postId = permissionHrmSource.getTargetPostId(targetId);
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);

            List<Long> postIdList = new ArrayList<>();
            postIdList.add(postId);

            if (13111 == targetType || 13112 == targetType) {
                //合并被代理岗位
                List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey, targetId);
                if (postProxy != null && !postProxy.isEmpty()) {
                    postIdList.addAll(postProxy);
                }
            }

            if (CollectionUtils.isEmpty(postIdList)) {
                return "";
            }

            // Only 1312 and 13112 apply the security range here.
            if (isSupportSecLevel && (1312 == targetType || 13112 == targetType)) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            sqlAfter.append(" and target_id in ").append(appendIn(postIdList, param));
            return sqlAfter.toString();
        } else if (14 == targetType) {
            List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetId, tenantKey);
            if (groupIds == null || groupIds.isEmpty()) {
                return "";
            }

            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            // 群组过多时改用子查询，避免 in 列表过长
            if (groupIds.size() > 999) {
                sqlAfter.append(" and target_id in (").append(permissionHrmSource.getAllChannelsByEmployeeSql(targetId.longValue(),tenantKey)).append(") ");
            } else {
                sqlAfter.append(" and target_id in ").append(appendIn(groupIds, param));
            }
            return sqlAfter.toString();
        } else if (1411 == targetType) {
            List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetId, tenantKey);
            if (groupIds == null || groupIds.isEmpty()) {
                return "";
            }
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            // 群组过多时改用子查询，避免 in 列表过长
            if (groupIds.size() > 999) {
                sqlAfter.append(" and target_id in (").append(permissionHrmSource.getAllChannelsByEmployeeSql(targetId.longValue(),tenantKey)).append(") ");
            } else {
                sqlAfter.append(" and target_id in ").append(appendIn(groupIds, param));
            }
            return sqlAfter.toString();
        } else if (1801 == targetType) {
            Long superior = permissionHrmSource.getSuperior(targetId);
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            // A missing superior keeps the query but makes it match nothing.
            if (Objects.isNull(superior)) {
                sqlAfter.append(" and 1 =2 ");
            } else {
                sqlAfter.append(" and target_id = ").append(appendIn(superior, param));
            }
            return sqlAfter.toString();
        } else if (1901 == targetType) {
            List<Long> subDeptIds = permissionHrmSource.getSubDep(targetId, tenantKey);
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);
            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            // Without sub-departments the query is kept but matches nothing.
            if (CollectionUtils.isEmpty(subDeptIds)) {
                sqlAfter.append(" and 1 =2 ");
            } else {
                sqlAfter.append(" and target_id in ").append(appendIn(subDeptIds, param));
            }
            return sqlAfter.toString();
        } else if (19 == targetType || 1111 == targetType || 1121 == targetType || 102 == targetType) {
            List<Long> subordinates = permissionHrmSource.getSubordinates(targetId, tenantKey);
            if (subordinates == null || subordinates.isEmpty()) {
                return "";
            }
            // Up to 1000 subordinates are listed in an IN. Above that, the condition comes from
            // genCidSql.
            if (subordinates.size() <= 1000) {
                String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                        + " and target_type = " + appendIn(targetType, param);
                if (ObjectUtils.isEmpty(flag) || flag) {
                    sqlPre += " and source_id in " + appendIn(sourceIds, param);
                }
                StringBuilder sqlAfter = new StringBuilder();
                sqlAfter.append(sqlPre);
                sqlAfter.append(" and target_id in ").append(appendIn(subordinates, param));
                // For e-builder permissions of type 19, rows must also have target_organization_id
                // among the target's virtual ids or NULL. Rows with no organisation therefore
                // still match.
                if (permissionHrmSource.isEbuilderPermissionId(permissionId) && 19 == targetType) {
                    // E-builder 权限下，按虚拟组织设置的权限也要能查到
                    List<Long> virtualDepId = permissionHrmSource.getVirtualId(targetId, tenantKey);
                    if (CollectionUtils.isNotEmpty(virtualDepId)) {
                        sqlAfter.append(" and ( target_organization_id in  " + appendIn(virtualDepId, param));
                        sqlAfter.append(" or target_organization_id IS NULL ) ");
                    }
                }
                return sqlAfter.toString();
            } else {
                // The tp19 alias is needed because genCidSql is told to compare against
                // "tp19.target_id".
                String sqlPre = "select " + selectOption + " from " + tbShareName + " tp19  where tp19.tenant_key = " + appendIn(tenantKey, param)
                        + " and tp19.source_id in " + appendIn(sourceIds, param) + " and tp19.target_type = " + appendIn(targetType, param);
                StringBuilder sqlAfter = new StringBuilder();
                sqlAfter.append(sqlPre);

                // The relation type here is all subordinates including assistants, and it is
                // resolved by SQL, not as an id list.
                String cidSql = hrmEmpLinkSqlService.genCidSql(Arrays.asList(targetId), tenantKey, HrmEmpRelationType.all_subordinates_include_assistant, "tp19.target_id");

                sqlAfter.append(" and ").append(cidSql);
                return sqlAfter.toString();
            }
        } else if (191 == targetType) {
            List<Long> superiors = permissionHrmSource.getSuperiors(targetId, tenantKey);
            if (superiors == null || superiors.isEmpty()) {
                return "";
            }
            // Superiors follow the same split as subordinates. Up to 1000 are listed, and above
            // that a genCidSql condition is used with the all-superiors relation.
            if (superiors.size() <= 1000) {
                String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                        + " and target_type = " + appendIn(targetType, param);
                if (ObjectUtils.isEmpty(flag) || flag) {
                    sqlPre += " and source_id in " + appendIn(sourceIds, param);
                }
                StringBuilder sqlAfter = new StringBuilder();
                sqlAfter.append(sqlPre);
                sqlAfter.append(" and target_id in ").append(appendIn(superiors, param));
                return sqlAfter.toString();
            } else {
                String sqlPre = "select " + selectOption + " from " + tbShareName + " tp19  where tp19.tenant_key = " + appendIn(tenantKey, param)
                        + " and tp19.source_id in " + appendIn(sourceIds, param) + " and tp19.target_type = " + appendIn(targetType, param);
                StringBuilder sqlAfter = new StringBuilder();
                sqlAfter.append(sqlPre);

                String cidSql = hrmEmpLinkSqlService.genCidSql(Arrays.asList(targetId), tenantKey, HrmEmpRelationType.all_superior_include_assistant, "tp19.target_id");

                sqlAfter.append(" and ").append(cidSql);
                return sqlAfter.toString();
            }
        } else if (20 == targetType || 20001 == targetType) {
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);

            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }

            Long depId = permissionHrmSource.getTargetDepId(targetId, tenantKey);
            // A missing department or department 0 returns "", and the text built so far is
            // dropped.
            if (depId == null || depId == 0) {
                return "";
            }
            Set<Long> depIdSet = new HashSet<>();
            depIdSet.add(depId);
            // 20001 adds concurrent departments to the target's own department. The set removes
            // repeats.
            if (20001 == targetType) {
                // 包含代理岗位的兼职部门可查看权限
                List<Long> proxyDept = permissionHrmSource.getConcurrentDepartment(tenantKey, targetId);
                if (proxyDept != null && !proxyDept.isEmpty()) {
                   depIdSet.addAll(proxyDept);
                }
            }
            List<Long> depIdList = new ArrayList<>();
            depIdList.addAll(depIdSet);
            sqlAfter.append(" and target_id in ").append(appendIn(depIdList, param));

            // Rows must also carry the target's administrative organisation in target_sub_id. If
            // it cannot be found, the branch returns "".
            Long admId = permissionHrmSource.getTargetUserAdmOrg(targetId, tenantKey);
            if (admId == null) {
                return "";
            }
            sqlAfter.append(" and target_sub_id = ").append(appendIn(admId, param));
            return sqlAfter.toString();
        } else if (21 == targetType || 21001 == targetType) {
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);

            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);
            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }

            Long subComId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
            // A missing subcompany or subcompany 0 returns "". For 21001, proxy subcompanies are
            // added to the set below.
            if (subComId == null || subComId == 0) {
                return "";
            }
            Set<Long> subComIdSet = new HashSet<>();
            subComIdSet.add(subComId);
            if (21001 == targetType) {
                // 包含代理的分部
                Set<Long> proxySubComId = permissionHrmSource.getAllProxyComId(targetId, tenantKey);
                if (proxySubComId != null && !proxySubComId.isEmpty()) {
                    subComIdSet.addAll(proxySubComId);
                }
            }
            List<Long> subComIdList = new ArrayList<>();
            subComIdList.addAll(subComIdSet);
            sqlAfter.append(" and target_id in ").append(appendIn(subComIdList, param));
            // As in 20/20001, target_sub_id must equal the target's administrative organisation,
            // or the branch returns "".
            Long admId = permissionHrmSource.getTargetUserAdmOrg(targetId, tenantKey);
            if (admId == null) {
                return "";
            }
            sqlAfter.append(" and target_sub_id = ").append(appendIn(admId, param));
            return sqlAfter.toString();
        } else if (22 == targetType || 22001 == targetType || 23 == targetType || 23001 == targetType
                || 24 == targetType || 24001 == targetType || 25 == targetType || 25001 == targetType
                || 26 == targetType || 26001 == targetType || 27 == targetType || 27001 == targetType
                || 28 == targetType || 28001 == targetType) {
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);

            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);

            Long postId = permissionHrmSource.getTargetPostId(targetId);
            // All types from 22 to 28 require the target's post. A missing post or post 0 returns
            // null, not "".
            if (postId == null || postId == 0) {
                return null;
            }
            Set<Long> postIdSet = new HashSet<>();
            postIdSet.add(postId);
            // The types ending in 001 add proxy posts to the target's own post.
            if (22001 == targetType || 23001 == targetType
                    || 24001 == targetType || 25001 == targetType
                    || 26001 == targetType || 27001 == targetType
                    || 28001 == targetType) {
                List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey, targetId);
                if (postProxy != null && !postProxy.isEmpty()) {
                    postIdSet.addAll(postProxy);
                }
            }

            List<Long> postIdList = new ArrayList<>();
            postIdList.addAll(postIdSet);
            sqlAfter.append("  and target_id in ").append(appendIn(postIdList, param));

            // After the post filter, each pair narrows target_station_bs_id as follows. 22 adds
            // nothing. 23 uses the own department. 24 uses ancestor departments. 25 uses
            // descendant departments. 26 uses the own subcompany. 27 uses the subcompany and its
            // ancestors. 28 uses the subcompany and its descendants.
            if (22 == targetType || 22001 == targetType) {
                //岗位
                return sqlAfter.toString();
            } else if (23 == targetType || 23001 == targetType) {
                Long targetDeptId = permissionHrmSource.getTargetDepId(targetId, tenantKey);
                // A department id of -1 is treated like a missing one and returns "".
                if (targetDeptId == null || targetDeptId == -1) {
                    return "";
                }
                //人员所在的部门
                sqlAfter.append(" and target_station_bs_id = ").append(appendIn(targetDeptId, param));
                return sqlAfter.toString();
            } else if (24 == targetType || 24001 == targetType) {
                //上级部门及上级部门所包含岗位的可查看
                List<Long> targetIdList = permissionHrmSource.getAllSupDep(targetId, tenantKey);
                if (targetIdList != null && !targetIdList.isEmpty()) {
                    sqlAfter.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
                } else {
                    return "";
                }
                return sqlAfter.toString();
            } else if (25 == targetType || 25001 == targetType) {
                //下级部门及下级部门所包含岗位的可查看
                List<Long> targetIdList = permissionHrmSource.getAllSubDep(targetId, tenantKey);
                if (targetIdList != null && !targetIdList.isEmpty()) {
                    sqlAfter.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
                } else {
                    return "";
                }
                return sqlAfter.toString();
            } else if (26 == targetType || 26001 == targetType) {
                Long subComId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
                // A subcompany id of -1 is treated like a missing one and returns "".
                if (subComId == null || subComId == -1) {
                    return "";
                }
                //本级组织下岗位的可查看
                sqlAfter.append(" and target_station_bs_id = ").append(appendIn(subComId, param));
                return sqlAfter.toString();
            } else if (27 == targetType || 27001 == targetType) {
                Long comId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
                // A null result from getAllSupComId becomes a new list, so the add below has a
                // mutable list to append to.
                List<Long> targetIdList = Optional.ofNullable(permissionHrmSource.getAllSupComId(comId, tenantKey)).orElse(new ArrayList<>());
                targetIdList.add(comId);
                if (targetIdList.isEmpty()) {
                    return "";
                }
                //上级公司下岗位的可查看
                sqlAfter.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
                return sqlAfter.toString();
            } else if (28 == targetType || 28001 == targetType) {
                //下级公司下岗位的可查看
                Long comId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
                // A null descendant list becomes an empty mutable list, and the subcompany itself
                // is appended only when it is known.
                List<Long> targetIdList = Optional.ofNullable(permissionHrmSource.getAllSubComId(comId, tenantKey)).orElse(new ArrayList<>());
                if (comId != null) {
                    targetIdList.add(comId);
                }
                if (targetIdList.isEmpty()) {
                    return "";
                }
                sqlAfter.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
                return sqlAfter.toString();
            }
            return "";
        } else if (8 == targetType || 9 == targetType || 10 == targetType) {
            // Roles come from getTargetRoles. A target with no roles returns "".
            final List<AuthRole> list = permissionHrmSource.getTargetRoles(tenantKey, targetId);
            if (list == null || list.isEmpty()) {
                return "";
            }
            String sqlPre = "select " + selectOption + " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param)
                    + " and target_type = " + appendIn(targetType, param);

            if (ObjectUtils.isEmpty(flag) || flag) {
                sqlPre += " and source_id in " + appendIn(sourceIds, param);
            }
            StringBuilder sqlAfter = new StringBuilder();
            sqlAfter.append(sqlPre);

            if (isSupportSecLevel) {
                sqlAfter.append(" and target_min_sec_level <= ").append(appendIn(secLevel, param));
                sqlAfter.append(" and target_max_sec_level >= ").append(appendIn(secLevel, param));
            }
            // Each role becomes its own parenthesised "target_id = role and target_role_level in
            // (...)" clause. The clauses are joined with or, and the whole group sits in one " and
            // ( ... )" block. Without the outer parentheses the or would escape the tenant, type,
            // source and security-level conditions before it.
            sqlAfter.append(" and (");
            for (int k = 0; k < list.size(); k++) {
                final AuthRole authRole = list.get(k);
                final Long roleId = authRole.getId();
                // A null user-role list is read as empty. That leaves levels empty and the sum 0,
                // so the role takes the 0,3,4 filter.
                final List<AuthUserRole> userRoleList = Optional.ofNullable(authRole.getUserRoleList()).orElse(new ArrayList<>());
                final List<Integer> levels = new ArrayList<>();
                for (AuthUserRole authUserRole : userRoleList) {
                    Integer memberLevel;
                    // A blank member level counts as 1, so a user role without a level selects the
                    // same filter as level 1.
                    if (StringUtils.isBlank(authUserRole.getMemberLevel())) {
                        memberLevel = 1;
                    } else {
                        // A non-numeric member level throws NumberFormatException here, and the
                        // whole query build fails with it.
                        memberLevel = Integer.valueOf(authUserRole.getMemberLevel());
                    }
                    if (!levels.contains(memberLevel)) {
                        levels.add(memberLevel);
                    }
                    // Collecting stops at three distinct levels, so later user roles of the same
                    // role are not read once three different levels are seen.
                    if (levels.size() == 3) {
                        break;
                    }
                }
                // The role-level filter is chosen from the sum of the distinct member levels, and
                // from how many there are when the sum is 3. Examples: no user roles gives sum 0,
                // so levels 0,3,4. {2} gives 1,3,4. {3} gives sum 3 with size 1, so 2,4. {1,2}
                // gives sum 3 with size 2, so 0,1,3,4. {1,3} gives sum 4, so 0,2,3,4. {2,3} gives
                // sum 5, so 1,2,3,4. Any other sum adds no target_role_level condition, and the
                // role id alone decides the match.
                Integer level = 0;
                for (Integer levelValue : levels) {
                    level += levelValue;
                }
                sqlAfter.append(" (target_id = ").append(appendIn(roleId, param));
                if (level == 0 || level == 1) {
                    final List<Long> levelList = Arrays.asList(0L, 3L, 4L);
                    sqlAfter.append(" and target_role_level in ").append(appendIn(levelList, param));
                } else if (level == 2) {
                    final List<Long> levelList = Arrays.asList(1L, 3L, 4L);
                    sqlAfter.append(" and target_role_level in ").append(appendIn(levelList, param));
                } else if (level == 3 && levels.size() == 1) {
                    final List<Long> levelList = Arrays.asList(2L, 4L);
                    sqlAfter.append(" and target_role_level in ").append(appendIn(levelList, param));
                } else if (level == 3 && levels.size() == 2) {
                    final List<Long> levelList = Arrays.asList(0L, 1L, 3L, 4L);
                    sqlAfter.append(" and target_role_level in ").append(appendIn(levelList, param));
                } else if (level == 4) {
                    final List<Long> levelList = Arrays.asList(0L, 2L, 3L, 4L);
                    sqlAfter.append(" and target_role_level in ").append(appendIn(levelList, param));
                } else if (level == 5) {
                    final List<Long> levelList = Arrays.asList(1L, 2L, 3L, 4L);
                    sqlAfter.append(" and target_role_level in ").append(appendIn(levelList, param));
                }
                sqlAfter.append(")");
                if (k < (list.size() - 1)) {
                    sqlAfter.append(" or ");
                }
            }
            sqlAfter.append(" ) ");

            return sqlAfter.toString();
        } else {
            // Target types not listed above produce no query.
            return "";
        }
    }
}
