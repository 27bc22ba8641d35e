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
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.UUID;

public class PermissionBase {

    private static final Logger logger = LoggerFactory.getLogger(PermissionBase.class);

    protected String buildSql(ShardingTable shardingTable,PermissionHrmSource permissionHrmSource,String compare, String permissionType, String tableName, int targetType, Map<String, Object> param, String tenantKey, boolean isSupportSecLevel, int targetSecLevel, boolean isExternal, Long targetOrganizationId) {
        // This overload delegates with isCount set to true, so it always produces a select
        // count(*) query.
        return  buildSql(shardingTable,permissionHrmSource,compare, permissionType,tableName, targetType, param, tenantKey, true, isSupportSecLevel, targetSecLevel, isExternal, targetOrganizationId);
    }


    /**
     * 拼接查询权限的SQL方法
     * @param compare                   compare
     * @param permissionType            permissionType
     * @param tableName                 table
     * @param targetType                targetType
     * @param param                     param
     * @param tenantKey                 tenantKey
     * @param isCount                   是否是统计查询
     * @param isSupportSecLevel         是否支持安全级差
     * @param targetSecLevel            目标安全级别
     * @param isExternal                是否是外部联系人
     * @param targetOrganizationId      目标虚拟org id
     * @return String
     */
    protected String buildSql(ShardingTable shardingTable,PermissionHrmSource permissionHrmSource,String compare, String permissionType, String tableName, int targetType, Map<String, Object> param, String tenantKey, boolean isCount, boolean isSupportSecLevel, int targetSecLevel, boolean isExternal, Long targetOrganizationId) {
        // Builds a select against the tenant's permission share table. The tenant, target type and
        // not-deleted filters come first, then the optional permission_type and
        // target_organization_id filters, then one target-type branch that turns the user into
        // target ids. Values pass through appendIn together with param. The method returns null
        // when a branch finds nothing to match or targetType is not handled. Some branches instead
        // append an always-false condition, so the query still runs and returns no rows.
        HrmEmpLinkSqlService hrmEmpLinkSqlService = I18nContextUtil.getBean(HrmEmpLinkSqlServiceImpl.class);
        Object permissionTargetIdStr = param.get("permissionTargetId");
        // This is taken from the name as passed in, before the share-table lookup below replaces
        // tableName. For example, "x_ph_12" gives "12". If "_ph_" is absent, indexOf gives -1 and
        // the substring starts at index 3, which leaves the name without its first three
        // characters.
        String permissionId = tableName.substring(tableName.indexOf("_ph_") + 4);
        Long permissionTargetId = 0L;
        Boolean permissionTargetIdFlag = false;
        if (permissionTargetIdStr != null) {
            try {
                // Concatenating with "" lets a Long, an Integer or a numeric String all parse;
                // "42" gives 42. A value that does not parse is only logged. The flag then stays
                // false and the current user is used instead.
                permissionTargetId = Long.parseLong("" + permissionTargetIdStr);
                permissionTargetIdFlag = true;
            } catch (Exception e) {
                logger.error("转化 permissionTargetIdStr long 值失败", e);
            }
        }

        // A non-empty tenantKey argument wins; otherwise the current tenant from the source is
        // used. Several lookups below receive tenantKey exactly as passed, not currentTenantKey.
        String currentTenantKey = null;
        if (StringUtils.isNotEmpty(tenantKey)) {
            currentTenantKey = tenantKey;
        } else {
            currentTenantKey = permissionHrmSource.getCurrentTenantKey();
            logger.info("buildSql currentTenantKey : {} ", currentTenantKey);
        }
        //获取租户对应的共享表名
        tableName = shardingTable.getShardingShareTable(currentTenantKey, tableName);

        //表名是否包含 ebdf
        boolean isMode = Objects.nonNull(tableName) && tableName.indexOf("ebdf") >= 0;
        StringBuilder sql = null;
        if (isCount) {
            sql = new StringBuilder("select count(*) from ");
        } else {
            sql = new StringBuilder("select * from ");
        }

        // The tenant filter comes first, and every later condition is appended with "and", so each
        // branch can only narrow the result.
        sql.append(tableName).append(" where tenant_key = ").append(appendIn(currentTenantKey, param));

        //增加对目标类型的拼接
        sql.append(" and target_type = ").append(appendIn(targetType, param));
        //增加对删除类型的拼接
        sql.append(" and ( delete_type = 0 OR delete_type IS NULL ) ");

        // permissionType is written into the SQL text as given, not through appendIn. With "in" it
        // is expected to be a comma list such as "1,2,3". With "between" it needs exactly two
        // comma-separated values, so "1,3" gives "between 1 and 3", and fewer than two throws
        // ArrayIndexOutOfBoundsException. Any other compare value is treated as equality.
        if (StringUtils.isNotEmpty(permissionType)) {
            //允许传入*** or *** and *** compare=between
            if ("in".equals(compare)) {
                sql.append(" and permission_type in (").append(permissionType).append(") ");
            } else {
                if ("between".equals(compare)) {
                    String[] permissionTypeStr = permissionType.split(",");
                    sql.append(" and permission_type ").append(compare).append(" ").append(permissionTypeStr[0]).append(" and ").append(permissionTypeStr[1]);
                } else {
                    sql.append(" and permission_type = ").append(permissionType).append(" ");
                }
            }

        }

        //如果存在目标虚拟人员org
        if (ObjectUtils.isNotEmpty(targetOrganizationId)) {
            sql.append(" and target_organization_id = ").append(appendIn(targetOrganizationId, param));
        }

        // An id parsed from param wins over the current user, even when it is 0. Without either,
        // no query can be scoped to a person, so the build fails with PermissionFailedException
        // instead of returning null.
        Long targetUserId = permissionTargetIdFlag ? permissionTargetId : permissionHrmSource.getCurrentUserId();
        if (null == targetUserId) {
            logger.error("获取不到用户employeeid，需要通过param 参数传进来 param.set(ThreadLocalVar.PERMISSION_TARGET_ID)");
            throw new PermissionFailedException("获取不到用户employeeid，需要通过param 参数传进来 param.set(ThreadLocalVar.PERMISSION_TARGET_ID)");
        }

        // For these types, the user's own id is combined with the ids from getAllExtraOrgInfos and
        // deduplicated. With no extra infos, only the user id is compared.
        if (1 == targetType || 111 == targetType ||  112 == targetType ||  110 == targetType|| 17 == targetType || 10002 == targetType|| 10003 == targetType|| 10004 == targetType) {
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
        } else if (10001 == targetType) {
            // The meeting-room lookup receives tenantKey as passed. When the user has no meeting
            // rooms, the method returns null instead of SQL.
            List<Long> meetIds = permissionHrmSource.getMeetingRoomListByHrmId("" + targetUserId,tenantKey);
            if (null == meetIds || meetIds.isEmpty()) {
                return null;
            }
            meetIds = permissionHrmSource.distinctList(meetIds);
            sql.append(" and target_id in ").append(appendIn(meetIds, param));
        } else if (36 == targetType || 3601 == targetType) {
            List<Long> employeeIds = null;
            if (36 == targetType) {
                employeeIds = permissionHrmSource.getTargetCustomerId(targetUserId, currentTenantKey);
            } else {
                employeeIds = permissionHrmSource.getTargetCustomerType(targetUserId, currentTenantKey);
            }
            if (null == employeeIds || employeeIds.isEmpty()) {
                return null;
            }
            employeeIds = permissionHrmSource.distinctList(employeeIds);

            // Unlike the department and company blocks, which switch to a subquery at 999 ids,
            // this branch always keeps a literal list and splits it into OR-joined IN groups of
            // 100.
            int batch = 100;
            int size = employeeIds.size();
            StringBuilder sqlTarget = new StringBuilder();
            // For 3601 the security-level bounds are written into sqlTarget ahead of the target_id
            // condition. Type 36 gets no security-level filter.
            if (3601 == targetType && isSupportSecLevel) {
                sqlTarget.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sqlTarget.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
            if (size <= batch) {
                sqlTarget.append(" and target_id in ").append(appendIn(employeeIds, param));
            } else {

                // This is ceiling division into chunks of 100. For 250 ids, mod is 50 and times is
                // 3, so the chunks are [0,100), [100,200) and [200,250). Only the last chunk runs
                // to size.
                int mod = size % batch;
                int times = size / batch;
                if (mod > 0) {
                    ++times;
                }

                // The OR-joined chunks are wrapped in parentheses so that together they form one
                // condition within the AND chain.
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
            // The post is looked up from the user id alone. A missing post, or a post with no
            // employees, returns null.
            Long postId = permissionHrmSource.getTargetPostId(targetUserId);
            if (ObjectUtils.isEmpty(postId)) {
                return null;
            }
            List<Long> employeeIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(postId), currentTenantKey);
            if (CollectionUtils.isEmpty(employeeIds)) {
                return null;
            }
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
                    ++times;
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
        } else if (33 == targetType || 331 == targetType) {
            List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
            Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
            // getVirtualDepId must return a list that accepts add, because the user's own
            // department is appended to it.
            depIds.add(targetDepId);
            if (CollectionUtils.isEmpty(depIds)) {
                return null;
            }
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            hrmOrgEmpCondition.setDepartmentIds(depIds);
            // Type 331 also takes employees of subordinate departments.
            if (331 == targetType) {
                hrmOrgEmpCondition.setContainSubordinates(true);
            }
            // Department ids are resolved to employee ids here, so target_id is matched against
            // employees, batched in the same way as the 36 branch.
            List<Long> employeeIds = I18nContextUtil.getBean(HrmCommonEmployeeService.class).queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
            if (CollectionUtils.isEmpty(employeeIds)) {
                return null;
            }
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
                    ++times;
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
        } else if (34 == targetType || 341 == targetType) {
            List<Long> subComIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub");
            Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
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
            List<Long> employeeIds = I18nContextUtil.getBean(HrmCommonEmployeeService.class).queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
            if (CollectionUtils.isEmpty(employeeIds)) {
                return null;
            }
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
                    ++times;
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
            List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
            Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
            // This branch has no empty check, because the own department is always appended. The
            // security-level bounds apply to both 2 and 2001.
            depIds.add(targetDepId);
            depIds = permissionHrmSource.distinctList(depIds);
            sql.append(" and target_id in ").append(appendIn(depIds, param));
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        } else if (211 == targetType || 2002 == targetType) {
            List<Long> depIds = new ArrayList<>();
            // In an ebdf table, 2002 uses only the primary department; in all other cases every
            // department from getTargetDepIds is used. Virtual departments are added either way,
            // and only 2002 adds security-level bounds.
            if (isMode && 2002 == targetType) {
                depIds.add(permissionHrmSource.getTargetDepId(targetUserId.longValue(), currentTenantKey));
            } else {
                depIds = permissionHrmSource.getTargetDepIds(targetUserId, currentTenantKey);
            }
            depIds.addAll(permissionHrmSource.getVirtualDepId(targetUserId.longValue(), currentTenantKey, "dep"));
            depIds = permissionHrmSource.distinctList(depIds);
            sql.append(" and target_id in ").append(appendIn(depIds, param));
            if (isSupportSecLevel && 2002 == targetType) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        } else if (3001 == targetType || 3002 == targetType || 301 == targetType || 3011 == targetType ||
                4001 == targetType || 4021 == targetType || 4022 == targetType || 301 == targetType || 3011 == targetType || 4 == targetType ||
                4001 == targetType || 4021 == targetType || 4022 == targetType || 401 == targetType || 3 == targetType || 4011 == targetType) {
            // Each sub-branch gathers department ids into targetIds. The shared tail then turns
            // them into the target_id condition and adds security-level bounds whenever they are
            // supported.
            List<Long> targetIds = new ArrayList<>();
            // A set removes duplicates between real and virtual superior departments. The empty
            // check runs before concurrent departments are added, so a user with no superior
            // departments returns null even if concurrent departments exist.
            if (3 == targetType || 3001 == targetType || 3002 == targetType) {
                Set<Long> setDeptId = new HashSet<>();
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                setDeptId.addAll(virtualSupDepId);
                List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                if (!CollectionUtils.isEmpty(allSupDep)) {
                    setDeptId.addAll(allSupDep);
                }
                if (null == setDeptId || setDeptId.isEmpty()) {
                    return null;
                }
                // Outside ebdf tables, 3001 and 3002 also take each concurrent department together
                // with all of its superiors. These lookups receive tenantKey as passed.
                if (!isMode && (3001 == targetType || 3002 == targetType)) {
                    List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetUserId);
                    if (null != proxyDeptIds && !proxyDeptIds.isEmpty()) {
                        setDeptId.addAll(proxyDeptIds);
                        for (Long proxyDeptId : proxyDeptIds) {
                            List<Long> allParent = permissionHrmSource.getAllSupDepByDepId(proxyDeptId, tenantKey);
                            if (null != allParent) {
                                setDeptId.addAll(allParent);
                            }
                        }
                    }
                }
                List<Long> result = new ArrayList<>();
                result.addAll(setDeptId);
                targetIds.addAll(setDeptId);
            } else if (4 == targetType || 4001 == targetType) {
                // A null result from getAllSubDep is replaced by an empty list so that virtual and
                // concurrent departments can still be added.
                List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId, currentTenantKey);
                if (null == allSubDep) {
                    allSubDep = new ArrayList<>();
                }
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                allSubDep.addAll(virtualSubDepId);
                // Type 4001 adds each concurrent department together with all of its subordinates.
                if (4001 == targetType) {
                    List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetUserId);
                    if (null != proxyDeptIds && !proxyDeptIds.isEmpty()) {
                        allSubDep.addAll(proxyDeptIds);
                        for (Long proxyDeptId : proxyDeptIds) {
                            List<Long> allChild = permissionHrmSource.getAllSubDepByDepId(proxyDeptId, tenantKey);
                            if (null != allChild) {
                                allSubDep.addAll(allChild);
                            }
                        }
                    }
                }
                if (null == allSubDep || allSubDep.isEmpty()) {
                    return null;
                }
                allSubDep = permissionHrmSource.distinctList(allSubDep);
                targetIds.addAll(allSubDep);
            } else if (4021 == targetType || 4022 == targetType) {
                // Superiors and subordinates are taken together, both real and virtual. Type 4022
                // adds each concurrent department with its superiors and subordinates.
                Set<Long> setDeptId = new HashSet<>();
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                setDeptId.addAll(virtualSupDepId);
                List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                if (!CollectionUtils.isEmpty(allSupDep)) {
                    setDeptId.addAll(allSupDep);
                }
                List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId, currentTenantKey);
                if (!CollectionUtils.isEmpty(allSubDep)) {
                    setDeptId.addAll(allSubDep);
                }
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                setDeptId.addAll(virtualSubDepId);
                if (4022 == targetType) {
                    List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetUserId);
                    if (null != proxyDeptIds && !proxyDeptIds.isEmpty()) {
                        setDeptId.addAll(proxyDeptIds);
                        for (Long proxyDeptId : proxyDeptIds) {
                            List<Long> allParent = permissionHrmSource.getAllSupDepByDepId(proxyDeptId, tenantKey);
                            if (null != allParent) {
                                setDeptId.addAll(allParent);
                            }
                            List<Long> allChild = permissionHrmSource.getAllSubDepByDepId(proxyDeptId, tenantKey);
                            if (null != allChild) {
                                setDeptId.addAll(allChild);
                            }
                        }
                    }
                }
                if (null == setDeptId || setDeptId.isEmpty()) {
                    return null;
                }
                List<Long> list = new ArrayList<>();
                list.addAll(setDeptId);
                targetIds.addAll(setDeptId);
            } else if (301 == targetType || 3011 == targetType) {
                // The NotContain lookups pass an empty result on to the shared tail instead of
                // returning null, so these types end up with "and 1=2".
                List<Long> allSupDep = permissionHrmSource.getAllSupDepNotContain(targetUserId, currentTenantKey);
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                allSupDep.addAll(virtualSupDepId);
                if (!CollectionUtils.isEmpty(allSupDep)) {
                    allSupDep = permissionHrmSource.distinctList(allSupDep);
                    targetIds.addAll(allSupDep);
                }
            } else if (401 == targetType || 4011 == targetType) {
                List<Long> allSubDep = permissionHrmSource.getAllSubDepNotContain(targetUserId, currentTenantKey);
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                allSubDep.addAll(virtualSubDepId);
                if (!CollectionUtils.isEmpty(allSubDep)) {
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
                if (null == allSupCom || allSupCom.isEmpty()) {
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
                    Set<Long> comIdsProxy = permissionHrmSource.getAllProxyComId(targetUserId, tenantKey);
                    if (null != comIdsProxy && !comIdsProxy.isEmpty()) {
                        allSubCom.addAll(comIdsProxy);
                        for (Long comIdProxy : comIdsProxy) {
                            List<Long> allSubComIdProxy = permissionHrmSource.getAllSubComId(comIdProxy, tenantKey);
                            if (null != allSubComIdProxy) {
                                allSubCom.addAll(allSubComIdProxy);
                            }
                        }
                    }
                }
                if (null == allSubCom || allSubCom.isEmpty()) {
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
                    Set<Long> comIdsProxy = permissionHrmSource.getAllProxyComId(targetUserId, tenantKey);
                    if (null != comIdsProxy && !comIdsProxy.isEmpty()) {
                        allComIdList.addAll(comIdsProxy);
                        for (Long comIdProxy : comIdsProxy) {
                            List<Long> allSubComIdProxy = permissionHrmSource.getAllSubComId(comIdProxy, tenantKey);
                            if (null != allSubComIdProxy) {
                                allComIdList.addAll(allSubComIdProxy);
                            }
                            List<Long> allSupComIdProxy = permissionHrmSource.getAllSupComId(comIdProxy, tenantKey);
                            if (null != allSupComIdProxy) {
                                allComIdList.addAll(allSupComIdProxy);
                            }
                        }
                    }
                }
                if (null == allComIdList || allComIdList.isEmpty()) {
                    return null;
                }
                List<Long> list = new ArrayList<>();
                list.addAll(allComIdList);
                targetIds.addAll(allComIdList);
            }
            StringBuilder sqlTarget = new StringBuilder();
            // An empty id set yields "1=2", which matches no row but still leaves runnable SQL. Up
            // to 998 ids are listed literally. From 999 ids on, the condition comes from
            // getDepContainExtraSql, which also receives the user's extra org infos.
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
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        } else if (6 == targetType || 7 == targetType || 6001 == targetType || 7001 == targetType || 7011 == targetType || 7012 == targetType || 7021 == targetType || 7022 == targetType || 502 == targetType) {
            String targetIdList = null;
            List<Long> targetIds = new ArrayList<>();
            if (3 == targetType || 3001 == targetType || 3002 == targetType) {
                Set<Long> setDeptId = new HashSet<>();
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                setDeptId.addAll(virtualSupDepId);
                List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                if (!CollectionUtils.isEmpty(allSupDep)) {
                    setDeptId.addAll(allSupDep);
                }
                if (null == setDeptId || setDeptId.isEmpty()) {
                    return null;
                }
                if (!isMode && (3001 == targetType || 3002 == targetType)) {
                    List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetUserId);
                    if (null != proxyDeptIds && !proxyDeptIds.isEmpty()) {
                        setDeptId.addAll(proxyDeptIds);
                        for (Long proxyDeptId : proxyDeptIds) {
                            List<Long> allParent = permissionHrmSource.getAllSupDepByDepId(proxyDeptId, tenantKey);
                            if (null != allParent) {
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
                if (null == allSubDep) {
                    allSubDep = new ArrayList<>();
                }
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                allSubDep.addAll(virtualSubDepId);
                if (4001 == targetType) {
                    List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetUserId);
                    if (null != proxyDeptIds && !proxyDeptIds.isEmpty()) {
                        allSubDep.addAll(proxyDeptIds);
                        for (Long proxyDeptId : proxyDeptIds) {
                            List<Long> allChild = permissionHrmSource.getAllSubDepByDepId(proxyDeptId, tenantKey);
                            if (null != allChild) {
                                allSubDep.addAll(allChild);
                            }
                        }
                    }
                }
                if (null == allSubDep || allSubDep.isEmpty()) {
                    return null;
                }
                allSubDep = permissionHrmSource.distinctList(allSubDep);
                targetIds.addAll(allSubDep);
            } else if (4021 == targetType || 4022 == targetType) {
                Set<Long> setDeptId = new HashSet<>();
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                setDeptId.addAll(virtualSupDepId);
                List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                if (!CollectionUtils.isEmpty(allSupDep)) {
                    setDeptId.addAll(allSupDep);
                }
                List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId, currentTenantKey);
                if (!CollectionUtils.isEmpty(allSubDep)) {
                    setDeptId.addAll(allSubDep);
                }
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                setDeptId.addAll(virtualSubDepId);
                if (4022 == targetType) {
                    List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(tenantKey, targetUserId);
                    if (null != proxyDeptIds && !proxyDeptIds.isEmpty()) {
                        setDeptId.addAll(proxyDeptIds);
                        for (Long proxyDeptId : proxyDeptIds) {
                            List<Long> allParent = permissionHrmSource.getAllSupDepByDepId(proxyDeptId, tenantKey);
                            if (null != allParent) {
                                setDeptId.addAll(allParent);
                            }
                            List<Long> allChild = permissionHrmSource.getAllSubDepByDepId(proxyDeptId, tenantKey);
                            if (null != allChild) {
                                setDeptId.addAll(allChild);
                            }
                        }
                    }
                }
                if (null == setDeptId || setDeptId.isEmpty()) {
                    return null;
                }
                List<Long> list = new ArrayList<>();
                list.addAll(setDeptId);
                targetIds.addAll(setDeptId);
            } else if (301 == targetType || 3011 == targetType) {
                List<Long> allSupDep = permissionHrmSource.getAllSupDepNotContain(targetUserId, currentTenantKey);
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                allSupDep.addAll(virtualSupDepId);
                if (!CollectionUtils.isEmpty(allSupDep)) {
                    allSupDep = permissionHrmSource.distinctList(allSupDep);
                    targetIds.addAll(allSupDep);
                }
            } else if (401 == targetType || 4011 == targetType) {
                List<Long> allSubDep = permissionHrmSource.getAllSubDepNotContain(targetUserId, currentTenantKey);
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                allSubDep.addAll(virtualSubDepId);
                if (!CollectionUtils.isEmpty(allSubDep)) {
                    allSubDep = permissionHrmSource.distinctList(allSubDep);
                    targetIds.addAll(allSubDep);
                }
            } else if (6 == targetType || 6001 == targetType || 502 == targetType) {
                // Types 6 and 6001 take all superior companies plus virtual superior companies,
                // and only 6 adds the user's own company. getAllSupComId must return a list that
                // accepts addAll.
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
                if (502 == targetType) {
                    // Type 502 starts from the own company, when known, plus virtual companies,
                    // and returns null if both are absent. It then adds proxy companies, the
                    // superiors of the own company, virtual superiors and the superiors of each
                    // proxy company.
                    Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    Set<Long> comIdSet = new HashSet<>();
                    if (null != subComId) {
                        comIdSet.add(subComId);
                    }
                    comIdSet.addAll(permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub"));
                    if (CollectionUtils.isEmpty(comIdSet)) {
                        return null;
                    }
                    Set<Long> comIdsProxy = permissionHrmSource.getAllProxyComId(targetUserId, currentTenantKey);
                    if (null != comIdsProxy && !comIdsProxy.isEmpty()) {
                        comIdSet.addAll(comIdsProxy);
                    }
                    if (502 == targetType) {
                        List<Long> comIds = permissionHrmSource.getAllSupComId(subComId, tenantKey);
                        if (null != comIds && !comIds.isEmpty()) {
                            comIdSet.addAll(comIds);
                        }
                        List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                        comIdSet.addAll(virtualSupDepId);
                        for (Long comIdProxy : comIdsProxy) {
                            List<Long> allSupComIdProxy = permissionHrmSource.getAllSupComId(comIdProxy, tenantKey);
                            if (null != allSupComIdProxy) {
                                comIdSet.addAll(allSupComIdProxy);
                            }
                        }
                    }
                    allSupCom.addAll(comIdSet);
                }
                if (null == allSupCom || allSupCom.isEmpty()) {
                    return null;
                }
                allSupCom = permissionHrmSource.distinctList(allSupCom);
                targetIds.addAll(allSupCom);
            } else if (7 == targetType || 7001 == targetType || 7011 == targetType || 7012 == targetType) {
                // These types take subordinate companies and virtual subordinates. Types 7 and
                // 7011 include the own company, and 7011 and 7012 add each proxy company with its
                // subordinates.
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                List<Long> allSubCom = permissionHrmSource.getAllSubComId(comId, currentTenantKey);
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                allSubCom.addAll(virtualSubDepId);
                if (7 == targetType || 7011 == targetType) {
                    allSubCom = Objects.isNull(allSubCom) ? new ArrayList<>() : allSubCom;
                    allSubCom.add(comId);
                }
                if (7011 == targetType || 7012 == targetType) {
                    Set<Long> comIdsProxy = permissionHrmSource.getAllProxyComId(targetUserId, tenantKey);
                    if (null != comIdsProxy && !comIdsProxy.isEmpty()) {
                        allSubCom.addAll(comIdsProxy);
                        for (Long comIdProxy : comIdsProxy) {
                            List<Long> allSubComIdProxy = permissionHrmSource.getAllSubComId(comIdProxy, tenantKey);
                            if (null != allSubComIdProxy) {
                                allSubCom.addAll(allSubComIdProxy);
                            }
                        }
                    }
                }
                if (null == allSubCom || allSubCom.isEmpty()) {
                    return null;
                }
                allSubCom = permissionHrmSource.distinctList(allSubCom);
                targetIds.addAll(allSubCom);
            } else if (7021 == targetType || 7022 == targetType) {
                // The own company is collected in a set together with its subordinates and
                // superiors, both real and virtual. Type 7022 adds each proxy company with its
                // subordinates and superiors.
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
                    Set<Long> comIdsProxy = permissionHrmSource.getAllProxyComId(targetUserId, tenantKey);
                    if (null != comIdsProxy && !comIdsProxy.isEmpty()) {
                        allComIdList.addAll(comIdsProxy);
                        for (Long comIdProxy : comIdsProxy) {
                            List<Long> allSubComIdProxy = permissionHrmSource.getAllSubComId(comIdProxy, tenantKey);
                            if (null != allSubComIdProxy) {
                                allComIdList.addAll(allSubComIdProxy);
                            }
                            List<Long> allSupComIdProxy = permissionHrmSource.getAllSupComId(comIdProxy, tenantKey);
                            if (null != allSupComIdProxy) {
                                allComIdList.addAll(allSupComIdProxy);
                            }
                        }
                    }
                }
                if (null == allComIdList || allComIdList.isEmpty()) {
                    return null;
                }
                List<Long> list = new ArrayList<>();
                list.addAll(allComIdList);
                targetIds.addAll(allComIdList);
            }
            StringBuilder sqlTarget = new StringBuilder();
            // The thresholds are the same as in the department block: an empty set gives "1=2",
            // fewer than 999 ids are listed, and larger sets use getSubContainExtraSql.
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
        } else if (5 == targetType || 501 == targetType) {
            // The set holds the own company, if known, plus virtual companies, and the method
            // returns null if neither exists. Type 501 adds proxy companies. No superior companies
            // are added for 5 or 501.
            Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
            Set<Long> comIdSet = new HashSet<>();
            if (null != subComId) {
                comIdSet.add(subComId);
            }
            comIdSet.addAll(permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub"));
            if (CollectionUtils.isEmpty(comIdSet)) {
                return null;
            }
            if (501 == targetType || 502 == targetType) {
                Set<Long> comIdsProxy = permissionHrmSource.getAllProxyComId(targetUserId, currentTenantKey);
                if (null != comIdsProxy && !comIdsProxy.isEmpty()) {
                    comIdSet.addAll(comIdsProxy);
                }
                if (502 == targetType) {
                    List<Long> comIds = permissionHrmSource.getAllSupComId(subComId, tenantKey);
                    if (null != comIds && !comIds.isEmpty()) {
                        comIdSet.addAll(comIds);
                    }
                    List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                    comIdSet.addAll(virtualSupDepId);
                    for (Long comIdProxy : comIdsProxy) {
                        List<Long> allSupComIdProxy = permissionHrmSource.getAllSupComId(comIdProxy, tenantKey);
                        if (null != allSupComIdProxy) {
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
        } else if (11 == targetType || 1199 == targetType) {
            // Types 11 and 1199 never apply to external contacts, and a user whose detachadmin is
            // "1" is excluded. Both cases return null.
            if (isExternal) {
                return null;
            }
            HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(targetUserId);
            if (ObjectUtils.isNotEmpty(hrmEmployeeComInfo) && "1".equals(hrmEmployeeComInfo.getDetachadmin())) {
                logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, currentTenantKey);
                return null;
            }
            // Only rows with target_id 0 match these types. The tenant filter is appended a second
            // time here.
            sql.append(" and target_id = 0");
            sql.append(" and tenant_key = ").append(appendIn(currentTenantKey, param));
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
            // Type 1199 also limits rows to those created at or after the employee's created time.
            // If the employee or its created time is missing, the build moment is used instead, so
            // only rows created from then on match.
            if (1199 == targetType) {
                HrmEmployeeComInfo hrmEmployeeComInfoCurrent = permissionHrmSource.getEmployeeInfoById(targetUserId);
                Date hireDate = null;
                if (null == hrmEmployeeComInfoCurrent) {
                    hireDate = new Date();
                    logger.warn("hrmEmployeeComInfoCurrent is null , employee id = {} ", targetUserId);
                } else {
                    hireDate = hrmEmployeeComInfoCurrent.getCreated();
                }
                if (null == hireDate) {
                    hireDate = new Date();
                    logger.warn("hrmEmployeeComInfoCurrent.getHireDate() is null , employee id = {} ", targetUserId);
                }
                sql.append(" and source_create_time >= ").append(appendIn(hireDate, param));
            }
        } else if (1101 == targetType) {
            // Type 1101 builds the same target_id 0 condition, but only for external contacts.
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
            List<Long> subordinates = new ArrayList<>();
            // In ebdf tables the ContainNotNormal lookups are used. This check calls indexOf on
            // tableName directly, so it needs the share-table lookup to have returned a non-null
            // name.
            if (tableName.indexOf("ebdf") >= 0) {
                subordinates = permissionHrmSource.getSubordinateContainNotNormal(targetUserId, currentTenantKey);
            } else {
                subordinates = permissionHrmSource.getSubordinate(targetUserId, currentTenantKey);
            }
            sql.append(" and target_id in ").append(appendIn(subordinates, param));
        } else if (1801 == targetType) {
            Long superior = null;

            if (tableName.indexOf("ebdf") >= 0) {
                superior = permissionHrmSource.getSuperiorContainNotNormal(targetUserId);
            } else {
                superior = permissionHrmSource.getSuperior(targetUserId);
            }

            // A single superior id is matched here, with no null check before appendIn.
            sql.append(" and target_id = ").append(appendIn(superior, param));
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        } else if (1901 == targetType) {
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


            // The security-level and virtual-organization conditions are appended before the size
            // decision, so both paths keep them.
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
            //虚拟人员兼容
            if (permissionHrmSource.isEbuilderPermissionId(permissionId) && 19 == targetType) {
                List<Long> virtualDepId = permissionHrmSource.getVirtualId(targetUserId, currentTenantKey);
                if (CollectionUtils.isNotEmpty(virtualDepId)) {
                    sql.append(" and ( target_organization_id in  " + appendIn(virtualDepId, param));
                    sql.append(" or target_organization_id IS NULL ) ");
                }
            }


            // Up to 1000 subordinates are listed literally. Above that, the target_id condition is
            // a subquery from genCidSql over all subordinates including assistants. That path
            // returns at once. It repeats the tenant filter using the source's current tenant key,
            // and it repeats the permission filter as IN (permissionType) whatever compare was.
            if (subordinates.size() > 1000) {
                String cidSql = hrmEmpLinkSqlService.genCidSql(Arrays.asList(targetUserId), currentTenantKey, HrmEmpRelationType.all_subordinates_include_assistant, "target_id");
                StringBuilder sb = new StringBuilder(" ");
                sb.append(" and  tenant_key = '").append(permissionHrmSource.getCurrentTenantKey()).append("'");
                sb.append(" and ").append(cidSql);
                sb.append(" and permission_type in (").append(permissionType).append(") ");
                sql.append(sb);

                return sql.toString();
            } else {
                sql.append(" and target_id in ").append(appendIn(subordinates, param));
            }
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


            // This uses the same split as for subordinates, with all superiors including
            // assistants feeding the subquery.
            if (superiors.size() > 1000) {
                String cidSql = hrmEmpLinkSqlService.genCidSql(Arrays.asList(targetUserId), currentTenantKey, HrmEmpRelationType.all_superior_include_assistant, "target_id");
                StringBuilder sb = new StringBuilder("");

                sb.append(" and tenant_key = '").append(permissionHrmSource.getCurrentTenantKey()).append("'");
                sb.append(" and ").append(cidSql);
                sb.append(" and permission_type in (").append(permissionType).append(") ");
                sql.append(sb);

                return sql.toString();
            } else {
                sql.append(" and target_id in ").append(appendIn(superiors, param));
            }

        } else if (8 == targetType || 9 == targetType || 10 == targetType) {

            List<AuthRole> list = permissionHrmSource.getTargetRoles(currentTenantKey, targetUserId);

            // A user with no roles returns null.
            if (null == list || list.isEmpty()) {
                return null;
            }
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
            // Each role becomes its own parenthesised group, and the groups are joined by OR. The
            // whole set is wrapped in one more pair of parentheses so the OR stays inside the
            // surrounding AND chain.
            sql.append(" and (");
            for (int k = 0; k < list.size(); k++) {
                AuthRole authRole = list.get(k);

                // and target_id = (xxx)  and target_role_level in (xxx)
                Long role = authRole.getId();
                List<AuthUserRole> userRoleList = Optional.ofNullable(authRole.getUserRoleList()).orElse(new ArrayList<>());
                List<Integer> levels = new ArrayList<>();

                for (AuthUserRole authUserRole : userRoleList) {
                    Integer memberLevel;
                    // A blank member level counts as 1. A non-numeric one makes Integer.valueOf
                    // throw NumberFormatException, which aborts the whole build.
                    if (StringUtils.isBlank(authUserRole.getMemberLevel())) {
                        memberLevel = 1;
                    } else {
                        memberLevel = Integer.valueOf(authUserRole.getMemberLevel());
                    }

                    if (!levels.contains(memberLevel)) {
                        levels.add(memberLevel);
                    }

                    // The loop stops after three distinct levels, because further user-role rows
                    // cannot change the sum.
                    if (levels.size() == 3) {
                        break;
                    }
                }

                // Each distinct member level counts once, so the sum identifies the combination of
                // levels: {1} gives 1, {2} gives 2, {3} gives 3, {1,2} gives 3 with two entries,
                // {1,3} gives 4, {2,3} gives 5, and {1,2,3} gives 6.
                Integer level = 0;
                for (Integer levelValue : levels) {
                    level = level + levelValue;
                }

                sql.append(" (target_id = ").append(appendIn(role, param));
                // A sum of 0 happens only when the role has no user-role rows, and it is treated
                // like 1. A sum of 3 is split by how many levels were seen. A sum of 6, or any sum
                // not listed here, adds no target_role_level clause, so every level of that role
                // matches.
                if (level == 0 || level == 1) {
                    List<Long> targetRoles = Arrays.asList(0L, 3L, 4L);
                    sql.append(" and target_role_level in ").append(appendIn(targetRoles, param));
                } else if (level == 2) {
                    List<Long> targetRoles = Arrays.asList(1L, 3L, 4L);
                    sql.append(" and target_role_level in ").append(appendIn(targetRoles, param));
                } else if (level == 3 && levels.size() == 1) {
                    List<Long> targetRoles = Arrays.asList(2L, 4L);
                    sql.append(" and target_role_level in ").append(appendIn(targetRoles, param));
                } else if (level == 3 && levels.size() == 2) {
                    List<Long> targetRoles = Arrays.asList(0L, 1L, 3L, 4L);
                    sql.append(" and target_role_level in ").append(appendIn(targetRoles, param));
                } else if (level == 4) {
                    List<Long> targetRoles = Arrays.asList(0L, 2L, 3L, 4L);
                    sql.append(" and target_role_level in ").append(appendIn(targetRoles, param));
                } else if (level == 5) {
                    List<Long> targetRoles = Arrays.asList(1L, 2L, 3L, 4L);
                    sql.append(" and target_role_level in ").append(appendIn(targetRoles, param));
                }

                sql.append(") ");

                if (k < list.size() - 1) {
                    sql.append(" or ");

                }

            }
            sql.append(")");

        } else if (12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType ||
                13 == targetType || 13001 == targetType || 13110 == targetType || 13110 == targetType ||
                1311 == targetType || 1312 == targetType || 13111 == targetType || 13112 == targetType) {
            Long postId = permissionHrmSource.getTargetPostId(targetUserId);
            // The 12 family requires the user's department and matches posts within it through
            // target_station_bs_id. The 13 family does the same with the subcompany, and the 1311
            // family matches the post alone. A missing department or subcompany, or an empty post
            // list, returns null.
            if (12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType) {
                Long depId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                if (null == depId) {
                    return null;
                }
                List<Long> postIdList = new ArrayList<Long>();
                if (ObjectUtils.isNotEmpty(postId)) {
                    postIdList.add(postId);
                }
                // Proxy posts widen the list only for these types, and they are fetched with
                // tenantKey as passed.
                if (12111 == targetType || 12112 == targetType) {
                    List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey,
                            targetUserId);
                    if (null == postProxy || postProxy.isEmpty()) {
                    } else {
                        postIdList.addAll(postProxy);
                    }
                }

                if (CollectionUtils.isEmpty(postIdList)) {
                    return null;
                }
                sql.append(" and target_id in ").append(appendIn(postIdList, param))
                        .append(" and target_station_bs_id = ").append(appendIn(depId, param));
            } else if (13 == targetType || 13001 == targetType || 13110 == targetType || 13110 == targetType) {
                Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                if (null == subComId) {
                    return null;
                }
                List<Long> postIdList = new ArrayList<Long>();
                if (ObjectUtils.isNotEmpty(postId)) {
                    postIdList.add(postId);
                }
                if (13110 == targetType || 13110 == targetType) {
                    List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey,
                            targetUserId);
                    if (null == postProxy || postProxy.isEmpty()) {
                    } else {
                        postIdList.addAll(postProxy);
                    }
                }

                if (CollectionUtils.isEmpty(postIdList)) {
                    return null;
                }
                sql.append(" and target_id in ").append(appendIn(postIdList, param))
                        .append("  and target_station_bs_id = ").append(appendIn(subComId, param));

            } else if (1311 == targetType || 1312 == targetType || 13111 == targetType || 13112 == targetType) {
                List<Long> postIdList = new ArrayList<Long>();
                if (ObjectUtils.isNotEmpty(postId)) {
                    postIdList.add(postId);
                }
                if (13111 == targetType || 13112 == targetType) {
                    List<Long> postProxy = permissionHrmSource.getPostProxy(tenantKey,
                            targetUserId);
                    if (null == postProxy || postProxy.isEmpty()) {

                    } else {

                        postIdList.addAll(postProxy);
                    }
                }
                if (CollectionUtils.isEmpty(postIdList)) {
                    return null;
                }
                sql.append(" and target_id in ").append(appendIn(postIdList, param));
            }
            //岗位的配置要考虑安全级别
            if (12001 == targetType || 12112 == targetType ||
                    13001 == targetType || 13110 == targetType ||
                    1312 == targetType || 13112 == targetType) {
                // Only the post types listed above add security-level bounds.
                if (isSupportSecLevel) {
                    sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                    sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
                }
            }

        } else if (1201 == targetType) {
            // Only proxy posts count for this type. When there are none, the query gets "1=2"
            // instead of the method returning null, so it still runs and matches nothing.
            List<Long> postProxy = permissionHrmSource.getPostProxy(currentTenantKey,
                    targetUserId);
            if (CollectionUtils.isEmpty(postProxy)) {
                sql.append(" and 1=2 ");
            } else {
                sql.append(" and target_id in ").append(appendIn(postProxy, param));
            }

            //安全级差
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        } else if (32 == targetType) {
            //岗位级别校验
            Long grade = permissionHrmSource.getTargetGrade(targetUserId);
            // A missing grade gives an always-false condition rather than null.
            if (Objects.isNull(grade)) {
                sql.append(" and 1=2 ");
            } else {
                sql.append(" and target_id = ").append(appendIn(grade, param));
            }
            //安全级差
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
        } else if (1102 == targetType) {
            List<Long> fans = permissionHrmSource.getFans(targetUserId);
            // No fans gives "1 = -1", which matches nothing.
            if (null == fans || fans.isEmpty()) {
                sql.append(" and 1 = -1 ");
            } else {

                // Above 999 fans, the literal list is replaced by subqueries on USER_RELATION with
                // TYPE 'approved'. These keep the same two alternatives: rows with target_id 0 or
                // -1 created by a user this one follows, or rows targeted at such a user.
                if (fans.size() > 999) {
                    sql.append(" and (");

                    sql.append(" (target_id in (0,-1) AND CREATOR IN (SELECT FOLLOW FROM eteams.USER_RELATION WHERE FANS= ").append(appendIn(targetUserId, param)).append(" AND TYPE='approved') ");

                    sql.append(" or (target_id in (SELECT FOLLOW FROM {$publicdb}.USER_RELATION WHERE FANS= ").append(appendIn(targetUserId, param)).append(" AND TYPE='approved')) ");

                    sql.append(" ) ");
                } else {

                    sql.append(" and (");
                    sql.append(" (target_id in (0,-1) AND CREATOR IN ").append(appendIn(fans, param)).append(") ");
                    sql.append(" or (target_id in ").append(appendIn(fans, param)).append(") ");
                    sql.append(" ) ");
                }
            }

        } else if (14 == targetType) {
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }

            List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId, currentTenantKey);
            // getAllTargetGroupId must not return null. Above 999 groups, the ids come from the
            // subquery returned by getAllChannelsByEmployeeSql.
            if (groupIds.size() > 999) {
                sql.append(" and target_id in (").append(permissionHrmSource.getAllChannelsByEmployeeSql(targetUserId.longValue(), currentTenantKey)).append(") ");
            } else {
                sql.append(" and target_id in ").append(appendIn(groupIds, param));
            }
        }else if(1411==targetType){
            // This matches type 14; only the order of the target_id and security-level clauses
            // differs.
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
        } else if (20 == targetType || 20001 == targetType || 21 == targetType || 21001 == targetType) {
            //岗位部门及岗位分部的配置要考虑安全级别
            if (isSupportSecLevel) {
                sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
                sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
            }
            // " and target_id in " is appended before the ids are known. If the set turns out
            // empty, the method returns null and the half-built SQL is discarded.
            sql.append(" and target_id in ");

            Set<Long> targetIdSet = new HashSet<Long>();
            if (20 == targetType || 20001 == targetType) {
                // Types 20 and 20001 use the department, and 21 and 21001 use the subcompany. The
                // 001 variants add concurrent departments or proxy companies, but only when the
                // own id is present.
                Long targetId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                if (null != targetId) {

                    targetIdSet.add(targetId);
                    if (20001 == targetType) {
                        List<Long> targetIdProxy = permissionHrmSource.getConcurrentDepartment(currentTenantKey, targetUserId);
                        if (null == targetIdProxy || targetIdProxy.isEmpty()) {

                        } else {
                            targetIdSet.addAll(targetIdProxy);
                        }
                    }
                }
            } else if (21 == targetType || 21001 == targetType) {
                Long targetId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                if (null != targetId) {
                    targetIdSet.add(targetId);
                    if (21001 == targetType) {
                        Set<Long> targetIdProxy = permissionHrmSource.getAllProxyComId(targetUserId, currentTenantKey);
                        if (null == targetIdProxy || targetIdProxy.isEmpty()) {

                        } else {
                            targetIdSet.addAll(targetIdProxy);
                        }
                    }
                }
            }

            List<Long> targetIdList = new ArrayList<Long>();
            if (null == targetIdSet || targetIdSet.isEmpty()) {
                return null;
            }

            targetIdList.addAll(targetIdSet);
            sql.append(appendIn(targetIdList, param));

        }else if (22 == targetType || 22001 == targetType ||
                23 == targetType || 23001 == targetType ||
                24 == targetType || 24001 == targetType ||
                25 == targetType || 25001 == targetType ||
                26 == targetType || 26001 == targetType ||
                27 == targetType || 27001 == targetType ||
                28 == targetType || 28001 == targetType) {
            // target_id holds post ids, and target_station_bs_id then restricts where the post
            // sits. There is no station condition for 22 and 22001. Types 23 and 23001 use the own
            // department, 24 and 25 use superior or subordinate departments, 26 uses the own
            // subcompany, and 27 and 28 use the own subcompany plus its superior or subordinate
            // subcompanies.
            Long postId = permissionHrmSource.getTargetPostId(targetUserId);
            Set<Long> postIdSet = new HashSet<Long>();
            postIdSet.add(postId);
            if (22001 == targetType || 23001 == targetType ||
                    24001 == targetType || 25001 == targetType ||
                    26001 == targetType || 27001 == targetType ||
                    28001 == targetType) {
                List<Long> postProxy = permissionHrmSource.getPostProxy(currentTenantKey,
                        targetUserId);
                if (null == postProxy || postProxy.isEmpty()) {

                } else {
                    postIdSet.addAll(postProxy);
                }
            }
            List<Long> postIdList = new ArrayList<Long>();
            postIdList.addAll(postIdSet);

            if (CollectionUtils.isEmpty(postIdSet)) {
                return null;
            }
            //target_id 为岗位id
            sql.append(" and target_id in ");

            sql.append(appendIn(postIdList, param));
            if (22 == targetType || 23 == targetType || 23001 == targetType) {
                if (22 == targetType) {
                    //所属部门: 不追加条件
                } else if (23 == targetType || 23001 == targetType) {
                    Long depId = permissionHrmSource.getTargetDepId(targetUserId.longValue(), currentTenantKey);
                    sql.append(" and target_station_bs_id = ").append(appendIn(depId, param));
                }
            } else if (24 == targetType || 24001 == targetType) {
                //上级部门
                List<Long> targetIdList = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                sql.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
            } else if (25 == targetType || 25001 == targetType) {
                //下级部门
                List<Long> targetIdList = permissionHrmSource.getAllSubDep(targetUserId, currentTenantKey);
                sql.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
            } else if (26 == targetType || 26001 == targetType) {
                //所属分部
                sql.append(" and target_station_bs_id = ").append(appendIn(permissionHrmSource.getTargetSubComId(targetUserId.longValue(), currentTenantKey), param));
            } else if (27 == targetType || 27001 == targetType) {
                //上级分部(含所属分部)
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                List<Long> targetIdList = permissionHrmSource.getAllSupComId(comId, currentTenantKey);
                // getAllSupComId must return a list that accepts add, because the own company is
                // appended to it.
                targetIdList.add(comId);
                sql.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
            } else if (28 == targetType || 28001 == targetType) {
                //下级分部(含所属分部)
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                List<Long> targetIdList = permissionHrmSource.getAllSubComId(comId, currentTenantKey);
                if (comId != null) {
                    targetIdList.add(comId);
                }
                sql.append(" and target_station_bs_id in ").append(appendIn(targetIdList, param));
            }
        }else if (31 == targetType) {
            // Type 31 adds no target condition. Administrators get the base query over all rows of
            // this type, and everyone else gets null.
            if(!permissionHrmSource.isAdmin()){
                return null;
            }
        }else {
            // Target types not handled above return null.
            return null;
        }
        return sql.toString();

    }

    /**
     * 按目标类型拼接权限过滤条件，无对应权限时返回 null
     */
    protected String buildSql3(PermissionHrmSource permissionHrmSource, final int targetType, String permissionId, final String tableName,
                               Integer permissionType, Map<String, Object> param, String tenantKey, boolean isSupportSecLevel,
                               int targetSecLevel, boolean isExternal, Long targetOrganizationId) {
        // Returns null when the user holds no grant of this target type. Otherwise it returns a
        // fragment that opens with "(" and the target_type test, and then adds the target_id (and
        // related) conditions for targetType.
        HrmEmpLinkSqlService hrmEmpLinkSqlService = I18nContextUtil.getBean(HrmEmpLinkSqlServiceImpl.class);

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
            List<Long> employeeIds = I18nContextUtil.getBean(HrmCommonEmployeeService.class).queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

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
            List<Long> employeeIds = I18nContextUtil.getBean(HrmCommonEmployeeService.class).queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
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
                List<AuthUserRole> userRoleList = Optional.ofNullable(authRole.getUserRoleList()).orElse(new ArrayList<>());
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

	/**
	 * 按授权对象类型拼接权限查询SQL，参数放入param；不满足条件时返回null
	 */
	protected String buildSqlForExtra(
			ShardingTable shardingTable, PermissionHrmSource permissionHrmSource,
			String compare, String permissionType, String tableName, int targetType,
			Map<String, Object> param, String tenantKey, boolean isCount,
			SimpleEmployee extraEmployee, int targetSecLevel, boolean isExternal,
			String permissionId) {
		// A value that is present but not numeric is only logged. The filter then falls back to
		// the current user's id.
		Object permissionTargetIdStr = param.get("permissionTargetId");
		long permissionTargetId = 0;
		boolean permissionTargetIdFlag = false;
		if (permissionTargetIdStr != null) {
			try {
				permissionTargetId = Long.parseLong(permissionTargetIdStr + "");
				permissionTargetIdFlag = true;
			} catch (Exception e) {
				logger.error("转化 permissionTargetIdStr long 值失败", e);
			}
		}
		String currentTenantKey = null;
		if (StringUtils.isNotEmpty(tenantKey)) {
			currentTenantKey = tenantKey;
		} else {
			currentTenantKey = permissionHrmSource.getCurrentTenantKey();
			logger.info("buildSql currentTenantKey : {} ", currentTenantKey);
		}

		// 处理分表字段信息
		tableName = shardingTable.getShardingShareTable(currentTenantKey, tableName);
		StringBuilder sql = null;
		if (isCount) {
			// 处理查询语句
			sql = new StringBuilder("select count(*) from ");
		} else {

			// 处理查询语句
			sql = new StringBuilder("select * from ");
		}

		// 拼接查询信息
		sql.append(tableName).append(" where ( delete_type = 0 OR delete_type IS NULL ) " +
				"and tenant_key = ").append(appendIn(currentTenantKey, param));

		// 處理target_type
		sql.append(" and target_type = ").append(appendIn(targetType, param));
		// 拼接条件permission_type
		if (StringUtils.isNotEmpty(permissionType)) {
			if ("in".equals(compare)) {
				StringBuilder inSql = new StringBuilder();
				for (String permissionTypeItem : permissionType.split(",")) {
					if (inSql.length() > 0) {
						inSql.append(",");
					}
					inSql.append(appendIn(permissionTypeValue(permissionTypeItem), param));
				}
				sql.append(" and permission_type in (").append(inSql).append(") ");
			} else if ("between".equals(compare)) {
				// "between" expects at least two comma-separated items. A single item throws an
				// index exception, and items after the second are ignored.
				String[] permissionTypeStr = permissionType.split(",");
				sql.append(" and permission_type between ").append(appendIn(permissionTypeValue(permissionTypeStr[0]), param))
						.append(" and ").append(appendIn(permissionTypeValue(permissionTypeStr[1]), param));
			} else {
				sql.append(" and permission_type = ").append(appendIn(permissionTypeValue(permissionType), param)).append(" ");
			}
		}


		// 处理target_id字段
		Long targetUserId = permissionTargetIdFlag ? permissionTargetId : permissionHrmSource.getCurrentUserId().longValue();
		if (ObjectUtils.isEmpty(targetUserId)) {
			// 避免应用为空问题,我们放一个不存在的用户
			targetUserId = -1L;
			logger.warn("----------获取不到用户employeeid-------");
		}
		// Returning null here discards the SQL built so far. Callers treat null as "no query for
		// this target type".
		if (Objects.isNull(extraEmployee)) {
			return null;
		}
		Long extraId = extraEmployee.getEmployeeId();
		// A missing department, position or superior becomes -1, so the target_id comparison below
		// still gets a bound number.
		Long extraDepId = Objects.isNull(extraEmployee.getDepartment()) ? -1L : extraEmployee.getDepartment().getId().longValue();
		Long extraPostId = Objects.isNull(extraEmployee.getPosition()) ? -1L : extraEmployee.getPosition().getId().longValue();
		Long extraSuperiorId = Objects.isNull(extraEmployee.getSuperior()) || Objects.isNull(extraEmployee.getSuperior().getEmployeeId()) ?
				-1L : extraEmployee.getSuperior().getEmployeeId().longValue();
		if (2001 == targetType
				|| 2002 == targetType
				|| 2 == targetType) {
			List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
			// The list returned by getVirtualDepId is modified in place, so it must be mutable.
			depIds.add(extraDepId);
			sql.append(" and target_id in ").append(appendIn(depIds, param));
			sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
			sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
		} else if (3001 == targetType || 4001 == targetType ||
				3011 == targetType || 4011 == targetType
				|| 4021 == targetType || 4022 == targetType) {
			String targetIdList = null;
			if (3001 == targetType) {
				List<Long> allSupDep = permissionHrmSource.getAllSupDepByDepId(extraDepId, currentTenantKey);
				List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
				// For 3001 and 4001 the employee's own department is always included. For 3011 and
				// 4011 only the superior or subordinate departments are used.
				allSupDep = Optional.ofNullable(allSupDep).orElse(new ArrayList<>());
				allSupDep.add(extraDepId);
				allSupDep.addAll(virtualSupDepId);
				targetIdList = appendIn(allSupDep, param);
			} else if (4001 == targetType) {
				List<Long> allSubDep = permissionHrmSource.getAllSubDepByDepId(extraDepId, currentTenantKey);
				allSubDep = Optional.ofNullable(allSubDep).orElse(new ArrayList<>());
				allSubDep.add(extraDepId);
				List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
				allSubDep.addAll(virtualSubDepId);
				targetIdList = appendIn(allSubDep, param);
			} else if (3011 == targetType) {
				List<Long> allSupDep = permissionHrmSource.getAllSupDepByDepId(extraDepId, currentTenantKey);
				List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
				allSupDep.addAll(virtualSupDepId);
				if (!org.springframework.util.CollectionUtils.isEmpty(allSupDep)) {
					targetIdList = appendIn(allSupDep, param);
				}
			} else if (4011 == targetType) {
				List<Long> allSubDep = permissionHrmSource.getAllSubDepByDepId(extraDepId, currentTenantKey);
				List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
				allSubDep.addAll(virtualSubDepId);
				if (!org.springframework.util.CollectionUtils.isEmpty(allSubDep)) {
					targetIdList = appendIn(allSubDep, param);
				}
			} else if (4021 == targetType || 4022 == targetType) {
				// The set removes duplicate department ids across all the sources. Iteration order
				// is arbitrary, so placeholder order varies between calls.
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

				// 4022 还包含兼职部门及其上下级部门
				if(4022 == targetType){
					// Each concurrent department adds its whole superior and subordinate chain,
					// not just itself.
					List<Long> proxyDeptIds = permissionHrmSource.getConcurrentDepartment(currentTenantKey, targetUserId);
					if (proxyDeptIds != null && !proxyDeptIds.isEmpty()) {
						setDeptId.addAll(proxyDeptIds);
						for (Long proxyDeptId : proxyDeptIds) {
							List<Long> allParent = permissionHrmSource.getAllSupDepByDepId(proxyDeptId, currentTenantKey);
							if (allParent != null) {
								setDeptId.addAll(allParent);
							}
							List<Long> allChild = permissionHrmSource.getAllSubDepByDepId(proxyDeptId, currentTenantKey);
							if (allChild != null) {
								setDeptId.addAll(allChild);
							}
						}
					}
				}

				// For 4021 and 4022 an empty result drops the query entirely. Contrast 3011 and
				// 4011, which fall through to "1=2".
				if (null == setDeptId || setDeptId.isEmpty()) {
					return null;
				}
				List<Long> depIdList = new ArrayList<>(setDeptId);
				targetIdList = appendIn(depIdList, param);
		}
			// A null list (3011 or 4011 with no departments) appends "1=2". The query stays valid
			// but matches no rows.
			if (Objects.isNull(targetIdList)) {
				sql.append(" and 1=2 ");
			} else {
				sql.append(" and target_id in ").append(targetIdList);
				sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
				sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
			}
		} else if (36 == targetType
				|| 3601 == targetType) {
			List<Long> employeeIds = null;
			if (36 == targetType) {
				employeeIds = permissionHrmSource.getTargetCustomerId(targetUserId, currentTenantKey);
			} else {
				employeeIds = permissionHrmSource.getTargetCustomerType(targetUserId, currentTenantKey);
			}

			if (CollectionUtils.isEmpty(employeeIds)) {
				return null;
			}
			// 每批最多100个id，超过时用or拼接多个in
			int batch = 100;
			int size = employeeIds.size();
			StringBuilder sqlTarget = new StringBuilder();
			// Only 3601 checks the security-level range; 36 matches on target_id alone.
			if (3601 == targetType) {
				sqlTarget.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
				sqlTarget.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
			}
			if (size <= batch) {
				sqlTarget.append(" and target_id in ").append(appendIn(employeeIds, param));
			} else {
				int mod = size % batch;
				int times = size / batch;
				if (mod > 0) {
					times = times + 1;
				}
				sqlTarget.append(" and (");
				for (int j = 0; j < times; j++) {
					int start = batch * j;
					int end = size;
					if (j < times - 1) {
						end = start + batch;
					}
					// subList returns views of employeeIds, so the list must not change while the
					// SQL is being built.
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
			// 35 expands the target user's post into every employee holding it.
			Long postId = permissionHrmSource.getTargetPostId(targetUserId);
			if (ObjectUtils.isEmpty(postId)) {
				return null;
			}
			List<Long> employeeIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(new Long[]{postId}), currentTenantKey);
			if (CollectionUtils.isEmpty(employeeIds)) {
				return null;
			}
			// 每批最多100个id，超过时用or拼接多个in
			int batch = 100;
			int size = employeeIds.size();
			StringBuilder sqlTarget = new StringBuilder();
			if (size <= batch) {
				sqlTarget.append(" and target_id in ").append(appendIn(employeeIds, param));
			} else {
				int mod = size % batch;
				int times = size / batch;
				if (mod > 0) {
					times = times + 1;
				}
				sqlTarget.append(" and (");
				for (int j = 0; j < times; j++) {
					int start = batch * j;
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
		} else if (33 == targetType
				|| 331 == targetType) {
			List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
			Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
			// The target department is added after the virtual ones, so the list is never empty
			// even when getTargetDepId finds nothing.
			depIds.add(targetDepId);
			if (CollectionUtils.isEmpty(depIds)) {
				return null;
			}
			HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
			hrmOrgEmpCondition.setTenantKey(currentTenantKey);
			hrmOrgEmpCondition.setDepartmentIds(depIds);
			// 331 widens the employee lookup to subordinate departments; 33 covers only the listed
			// departments.
			if (331 == targetType) {
				hrmOrgEmpCondition.setContainSubordinates(true);
			}
			List<Long> employeeIds = I18nContextUtil.getBean(HrmCommonEmployeeService.class).queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
			if (CollectionUtils.isEmpty(employeeIds)) {
				return null;
			}
			// 每批最多100个id，超过时用or拼接多个in
			int batch = 100;
			int size = employeeIds.size();
			StringBuilder sqlTarget = new StringBuilder();
			if (size <= batch) {
				sqlTarget.append(" and target_id in ").append(appendIn(employeeIds, param));
			} else {
				int mod = size % batch;
				int times = size / batch;
				if (mod > 0) {
					times = times + 1;
				}
				sqlTarget.append(" and (");
				for (int j = 0; j < times; j++) {
					int start = batch * j;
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
		} else if (34 == targetType
				|| 341 == targetType) {
			List<Long> subComIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub");
			Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
			subComIds.add(targetSubComId);
			if (CollectionUtils.isEmpty(subComIds)) {
				return null;
			}
			HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
			hrmOrgEmpCondition.setTenantKey(currentTenantKey);
			hrmOrgEmpCondition.setSubcompanyIds(subComIds);
			// 341 widens the lookup to subordinate subcompanies, using the "sub" virtual ids
			// rather than "dep".
			if (341 == targetType) {
				hrmOrgEmpCondition.setContainSubordinates(true);
			}
			List<Long> employeeIds = I18nContextUtil.getBean(HrmCommonEmployeeService.class).queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
			if (CollectionUtils.isEmpty(employeeIds)) {
				return null;
			}
			// 每批最多100个id，超过时用or拼接多个in
			int batch = 100;
			int size = employeeIds.size();
			StringBuilder sqlTarget = new StringBuilder();
			if (size <= batch) {
				sqlTarget.append(" and target_id in ").append(appendIn(employeeIds, param));
			} else {
				int mod = size % batch;
				int times = size / batch;
				if (mod > 0) {
					times = times + 1;
				}
				sqlTarget.append(" and (");
				for (int j = 0; j < times; j++) {
					int start = batch * j;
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
		} else if (11 == targetType && isExternal) {
			// 外部联系人不包含在所有人中
			logger.info("buildSql是外部联系人，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, currentTenantKey);
			return null;
		} else if (11 == targetType) {
			//判断是否是分权管理员
			HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(targetUserId);
			// Only the exact string "1" marks a detached administrator. Such users are kept out of
			// "everyone" grants, as are external contacts above.
			if (ObjectUtils.isNotEmpty(hrmEmployeeComInfo) && "1".equals(hrmEmployeeComInfo.getDetachadmin())) {
				logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, currentTenantKey);
				return null;
			} else {
				// 所有人
				sql.append(" and target_id = 0");
				sql.append(" and tenant_key = ").append(appendIn(currentTenantKey, param));
				sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
				sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
			}
		} else if (17 == targetType || 1701 == targetType) {
			// 17 and 1701 match the extra employee's own id with no security-level check.
			sql.append(" and target_id = ").append(appendIn(extraId, param));
		} else if (1801 == targetType) {
			// If the extra employee has no superior, the filter becomes target_id = -1.
			sql.append(" and target_id = ").append(appendIn(extraSuperiorId, param));
		} else if (1901 == targetType) {
			// 1901 uses direct subdepartments of the extra employee's department. An empty or null
			// result becomes "(-9090)" through appendIn.
			List<Long> subDeptIds = permissionHrmSource.getSubDepByDepId(extraDepId, currentTenantKey);
			sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
			sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
			sql.append(" and target_id in ").append(appendIn(subDeptIds, param));
		} else if (20 == targetType) {
			sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
			sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
			sql.append(" and target_id = ").append(appendIn(extraDepId, param));
		} else if (22 == targetType) {
			sql.append(" and target_id = ").append(appendIn(extraPostId, param));
		} else if (13111 == targetType || 13112 == targetType || 13110 == targetType ||
				12111 == targetType || 12112 == targetType) {
			// 12111 and 12112 scope the post to the target user's department, and 13110 scopes it
			// to the subcompany. A missing scope id drops the query instead of matching the post
			// everywhere.
			if (12111 == targetType
					|| 12112 == targetType) {
				Long depId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
				if (depId == null) {
					return null;
				} else {
					sql.append(" and target_id = ").append(appendIn(extraPostId, param)).append(" and target_station_bs_id = ").append(appendIn(depId, param));
				}
			} else if (13110 == targetType) {
				Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
				if (subComId == null) {
					return null;
				} else {
					sql.append(" and target_id = ").append(appendIn(extraPostId, param)).append(" and target_station_bs_id = ").append(appendIn(subComId, param));
				}
			} else {
				sql.append(" and target_id = ").append(appendIn(extraPostId, param));
			}
			// Only the types ending in 2 or 0 also apply the security-level range.
			if (13112 == targetType || 13110 == targetType || 12112 == targetType) {
				sql.append(" and target_min_sec_level <= ").append(appendIn(targetSecLevel, param));
				sql.append(" and target_max_sec_level >= ").append(appendIn(targetSecLevel, param));
			}
		} else {
			// Any target type not listed above produces no query.
			return null;
		}
		return sql.toString();
	}

	/**
	 * Each value is stored in param under a fresh random key and referenced as #{param.p_<key>},
	 * so no value is ever written into the SQL text. Binding the same value twice creates two
	 * separate entries.
	 */
	protected String appendIn(Object obj, Map<String, Object> param) {
		StringBuilder sb = new StringBuilder();
		String uuid = uuid();
		param.put("p_" + uuid, obj);
		sb.append("#{param.p_").append(uuid).append("}");
		return sb.toString();
	}

	/**
	 * An empty or null list yields the literal "(-9090)" instead of "()", which would be invalid
	 * SQL. "in (-9090)" then matches only rows whose target_id is -9090.
	 */
	protected String appendIn(List<Long> ids, Map<String, Object> param) {
		if (ids == null || ids.isEmpty()) {
			return "(-9090)";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		int size = ids.size();
		for (int i = 0; i < size; i++) {
			Long id = ids.get(i);
			String uuid = uuid();
			param.put("p_" + uuid, id);
			sb.append("#{param.p_").append(uuid).append("}");
			if (i < size - 1) {
				sb.append(",");
			}
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Dashes are removed so the key is 32 hex characters and can follow "p_" as a plain property
	 * name.
	 */
	protected String uuid() {
		String uuid = UUID.randomUUID().toString();
		return uuid.replace("-", "");
	}

	/**
	 * Quoted tokens lose their quotes and stay strings, numeric tokens become Long, and anything
	 * else is kept as trimmed text. For example, " 'A' " gives "A", "12" gives 12L and "x" gives
	 * "x".
	 */
	private Object permissionTypeValue(String token) {
		String value = token.trim();
		if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
			return value.substring(1, value.length() - 1);
		}
		try {
			return Long.valueOf(value);
		} catch (NumberFormatException e) {
			return value;
		}
	}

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
            List<Long> employeeIds = I18nContextUtil.getBean(HrmCommonEmployeeService.class)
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
            List<Long> employeeIds = I18nContextUtil.getBean(HrmCommonEmployeeService.class)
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
        HrmEmpLinkSqlService hrmEmpLinkSqlService = I18nContextUtil.getBean(HrmEmpLinkSqlServiceImpl.class);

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
                List<Long> employeeIds = I18nContextUtil.getBean(HrmCommonEmployeeService.class).queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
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
                List<Long> employeeIds = I18nContextUtil.getBean(HrmCommonEmployeeService.class).queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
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

	/**
	 * 获取本部门及下级的permission目标sql
	 * @param permissionHrmSource  hrm数据处理类（根据实际使用选取正确的类）
	 * @param userId  用户id
	 * @param tenantKey  租户key
	 * @param queryExtraBaseInfoResultList  员工基本信息的额外部门
	 * @param targetType  授权类型
	 */
	public String getDepContainExtraSql(PermissionHrmSource permissionHrmSource, Long userId, String tenantKey, List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList,
			Integer targetType) {
		// The result is always wrapped in "( " and ")". For 2001 with depId 10 and virtual
		// subquery V it reads "(   target_id in ( V) OR target_id = 10)". A type matching no
		// branch, with no extra departments, gives "( )".
		StringBuilder sql = new StringBuilder();
		sql.append("( ");
		// targetType is unboxed by these comparisons, so a null targetType throws
		// NullPointerException.
		if (2001 == targetType || 2002 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String virtualDepIdSql = permissionHrmSource.getVirtualDepIdSql(userId, tenantKey, "dep");
			// Every string from PermissionHrmSource is spliced into IN ( ... ) unchanged, so each
			// one must be a subquery returning a single id column.
			sql.append("  target_id in ( ").append(virtualDepIdSql).append(")");
			// The Long is appended as text; a null depId is written as "null".
			sql.append(" OR target_id = ").append(depId);
		} else if (3 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
			String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey,"dep");
			sql.append("  target_id in (").append(getAllSupDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSupDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		} else if (4 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"dep");
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		} else if (3001 == targetType || 3002 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
			String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey,"dep");
			sql.append("  target_id in (").append(getAllSupDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSupDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		} else if (3011 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
			String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey,"dep");
			sql.append("  target_id in (").append(getAllSupDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSupDepIdSql).append(")");
		} else if (301 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			// Type 301 uses the superior-department query for the user's department alone, without
			// the virtual or own-department terms.
			String getAllSubDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
		} else if (4001 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"dep");
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		} else if (4011 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"dep");
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
		} else if (401 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
		} else if (4021 == targetType || 4022 == targetType) {
			Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
			String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
			String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey,"dep");
			sql.append("  target_id in (").append(getAllSupDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSupDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
			// Types 4021/4022 combine the superior and subordinate sets, so "target_id = depId"
			// appears twice; repeated OR terms do not change the match.
			String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"dep");
			sql.append(" OR target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		}
		//处理额外部门
		if (!org.springframework.util.CollectionUtils.isEmpty(queryExtraBaseInfoResultList)) {
			Long extraDeptId;
			for (QueryExtraBaseInfoResult queryExtraBaseInfoResult : queryExtraBaseInfoResultList) {
				// A null element in the list throws NullPointerException here; a null departmentId
				// is skipped.
				extraDeptId = queryExtraBaseInfoResult.getDepartmentId();
				if (null != extraDeptId) {
					// Types 4011, 3011 and 4021 match the extra department only through the rules
					// below, or not at all for 4021.
					if (4011 != targetType && 3011 != targetType && 4021 != targetType) {
						sql.append(" OR target_id = ").append(extraDeptId);
					}
					// These types add the extra department's subordinates, as 4001/4011 use
					// subordinates for the user's own department.
					if (4001 == targetType || 4011 == targetType || 4022 == targetType) {
						String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(extraDeptId, tenantKey);
						sql.append(" OR target_id in (").append(getAllSubDepSql).append(")");
						sql.append(" OR target_id = ").append(extraDeptId);
					}
					// Type 4022 takes both this rule and the one above, so for extra department 5
					// it gets "target_id = 5" three times plus both subqueries.
					if (3001 == targetType || 3002 == targetType || 3011 == targetType
							|| 4022 == targetType) {
						String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(extraDeptId, tenantKey);
						sql.append(" OR target_id in (").append(getAllSupDepSql).append(")");
						sql.append(" OR target_id = ").append(extraDeptId);
					}
				}
			}
		}
		// Closes the group opened at the start, so callers can AND the result with other
		// conditions.
		sql.append(")");
		return sql.toString();
	}

	/**
	 * 获取本分部/公司及下级的permission目标sql
	 * @param permissionHrmSource  hrm数据处理类（根据实际使用选取正确的类）
	 * @param userId  用户id
	 * @param tenantKey  租户key
	 * @param queryExtraBaseInfoResultList  员工基本信息的额外部门
	 * @param targetType  授权类型
	 */
	public String getSubContainExtraSql(PermissionHrmSource permissionHrmSource, Long userId, String tenantKey, List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList,
			Integer targetType) {
		// Company-level counterpart of getDepContainExtraSql. It uses the user's sub-company id,
		// the "sub" virtual queries and the company hierarchy queries, and wraps the result the
		// same way.
		StringBuilder sql = new StringBuilder();
		sql.append("( ");
		// Unboxing targetType here throws NullPointerException when it is null.
		if (501 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String virtualDepIdSql = permissionHrmSource.getVirtualDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in ( ").append(virtualDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		} else if (6 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(depId, tenantKey);
			String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in (").append(getAllSupDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSupDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		} else if (6001 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(depId, tenantKey);
			String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in (").append(getAllSupDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSupDepIdSql).append(")");
		} else if (7 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		} else if (7001 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
		} else if (502 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(depId, tenantKey);
			String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in (").append(getAllSupDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSupDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		} else if (7011 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		}else if (7012 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
		} else if (7021 == targetType|| 7022 == targetType) {
			Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
			String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(depId, tenantKey);
			String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey,"sub");
			sql.append("  target_id in (").append(getAllSupDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSupDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
			String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
			String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey,"sub");
			sql.append(" OR target_id in (").append(getAllSubDepSql).append(")");
			sql.append(" OR target_id in (").append(virtualSubDepIdSql).append(")");
			sql.append(" OR target_id = ").append(depId);
		}
		//处理额外部门
		if (!org.springframework.util.CollectionUtils.isEmpty(queryExtraBaseInfoResultList)) {
			Long extraDeptId;
			for (QueryExtraBaseInfoResult queryExtraBaseInfoResult : queryExtraBaseInfoResultList) {
				extraDeptId = queryExtraBaseInfoResult.getDepartmentId();
				if (null != extraDeptId) {
					// Types 7012 and 7021 add no plain match on the extra department id.
					if (7012 != targetType && 7021 != targetType) {
						sql.append(" OR target_id = ").append(extraDeptId);
					}
					// The departmentId of each extra entry is passed to the company-level
					// subordinate query, just as the user's sub-company id is.
					if (502 == targetType || 7022 == targetType) {
						String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(extraDeptId, tenantKey);
						sql.append(" OR target_id in (").append(getAllSubDepSql).append(")");
						sql.append(" OR target_id = ").append(extraDeptId);
					}
					// Type 7022 takes both this rule and the one above, and every rule adds
					// "target_id = extraDeptId" again.
					if (7011 == targetType || 7012 == targetType || 7022 == targetType) {
						String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(extraDeptId, tenantKey);
						sql.append(" OR target_id in (").append(getAllSupDepSql).append(")");
						sql.append(" OR target_id = ").append(extraDeptId);
					}
				}
			}
		}
		// A type outside every branch, with no extra entries, yields "( )".
		sql.append(")");
		return sql.toString();
	}
}
