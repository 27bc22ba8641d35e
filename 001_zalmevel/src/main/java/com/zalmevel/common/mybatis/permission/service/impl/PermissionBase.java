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
}
