package com.zalmevel.common.mybatis.permission.impl;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionConfig;
import com.zalmevel.common.mybatis.permission.model.PermissionTargetTypeBean;
import com.zalmevel.common.mybatis.permission.service.PermissionTargetTypeService;
import com.zalmevel.common.mybatis.permission.service.impl.PermissionTargetTypeServiceImpl;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.mybatis.placeholder.interceptor.PlaceholderInterceptor2;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Builds the WHERE text that limits permission rows, aliased wpws, to those whose target matches
 * the current or given user. The ? values are collected in parameterObject in text order.
 * Dependencies and context fields start null and must be set before registerTarget runs.
 */
public class BaseDataPermissionServicePerformance {

    private static final Logger logger = LoggerFactory.getLogger(BaseDataPermissionServicePerformance.class);

    /**
     * Bind values in the order of their ? markers. This list is only appended to, so values from
     * earlier calls on the same instance stay in front.
     */
    private List<Map<String, Object>> parameterObject = new ArrayList<>();

    /**
     * Read for permissionId, mainDataTable and mainDataTableAlias; it must be set before
     * registerTarget runs.
     */
    private Map<String, String> annotationValueMap;

    private int sourceType;

    /**
     * Dereferenced on every registerTarget call, so it must be set first.
     */
    private PermissionHrmSource permissionHrmSource = null;

    /**
     * Used by the master/slave lookup and the employee-list branches.
     */
    private HrmCommonEmployeeService hrmCommonEmployeeService = null;

    /**
     * Used only for part-time superiors in type 1801.
     */
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService = null;

    private String currentTenantKey;

    private Long currentUserId;
    // 配置的多人力
    private List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList;

    /**
     * 公共权限扩展
     */
    private String publicRightTable = "0";
    /**
     * Written straight into the SQL text as the belong_id value when publicRightTable is "1".
     */
    private String objId = "0";

    /**
     * Its disabled master/slave table set is read on every call.
     */
    private DataPermissionConfig dataPermissionConfig;

    /**
     * Returns " where " plus the tenant, delete_type and source_type checks, the optional
     * public-right filter, the target condition, and an " AND ( ... )" group with one clause per
     * requested target type joined by OR. permissionPenetrate "0", "1" or "2" picks the
     * self-condition variant for 111, 112, 17 and 1701. extendSql replaces the public-right
     * subquery.
     */
    protected String registerTarget(Set<Integer> targetTypeSet, long permissionTargetId, boolean permissionTargetIdFlag, String permissionPenetrate, String extendSql) {
        // 0、实例化
        PermissionTargetTypeService permissionTargetTypeService = I18nContextUtil.getBean(PermissionTargetTypeServiceImpl.class);
        // The returned order drives the order of clauses and bind values.
        List<PermissionTargetTypeBean> permissionTargetTypeBeans = permissionTargetTypeService.findAll("permission_target_type");
        StringBuilder sqlResultPre = new StringBuilder();

        // 1.1、拼接前缀SQL
        // 1.1.1、租户隔离判断
        sqlResultPre.append(" where ")
                .append("wpws").append(".tenant_key = ? ");
        // 1.1.2、是否删除判断
        sqlResultPre.append(" and ( ")
                .append("wpws").append(".delete_type = 0 OR ")
                .append("wpws").append(".delete_type IS NULL ) ");
        // 1.1.3、根据来源判断
        sqlResultPre.append(" and ")
                .append("wpws").append(".source_type")
                .append(" = ? ");
        // Applies only when publicRightTable is "1". With no extendSql, permission configs are
        // limited to ebdf_permission rows whose belong_id is objId, written into the text rather
        // than bound. Otherwise extendSql is appended as given, so it must bring its own leading "
        // and ".
        if (publicRightTable.equals("1")) {
            if (StringUtils.isEmpty(extendSql)) {
                sqlResultPre.append(" and ")
                        .append("wpws").append(".permission_config_id in (select id from ebdf_permission where belong_id=").append(objId)
                        .append(")");
            } else {
                sqlResultPre.append(extendSql);
            }
        }
        // 1.2、添加参数
        addParameter2ParameterObject(currentTenantKey, sourceType);

        // 2、拼接目标条件
        sqlResultPre.append(appendTargetCondition("wpws"));

        // 3、拼接目标类型判断
        // 3.1、权限id
        String permissionId = annotationValueMap.get("permissionId");
        // 3.2、主数据表
        String tableName = annotationValueMap.get("mainDataTable");
        // Opened here and closed only at the end of the method, after the per-type clauses joined
        // by OR.
        sqlResultPre.append(" AND (");

        // 4.1、拼接目标类型判断
        StringBuilder sqlResult = new StringBuilder();

        // Defaults to true when no HrmConfigSetCache bean is found, so the sec-level range is then
        // added wherever a branch supports it. The flag is read for the RPC context's tenant, not
        // for currentTenantKey.
        boolean isSupportSecLevel = true;
        HrmConfigSetCache hrmConfigSetCache = (HrmConfigSetCache)I18nContextUtil.getBean(HrmConfigSetCache.class);
        if (hrmConfigSetCache != null) {
            isSupportSecLevel = hrmConfigSetCache.isSeclevelSupport(TenantRpcContext.getCurrentTenantKey());
        }

        // 4.2、获取当前登陆人
        Long targetUserId = permissionTargetIdFlag ? permissionTargetId : currentUserId;
        // With neither an explicit target nor a current user, -1 is used so the HR lookups below
        // still receive a non-null id. ObjectUtils.isEmpty is true for a Long only when it is
        // null.
        if(ObjectUtils.isEmpty(targetUserId)) {
            targetUserId = -1L;
            logger.warn("----------获取不到用户employeeid-------");
        }

        // One level is bound twice in each sec-level check. A row matches when
        // target_min_sec_level <= level <= target_max_sec_level, so level 30 matches a 10..50
        // range but not 40..60.
        int targetSecLevel = permissionHrmSource.getTargetSecLevel(targetUserId, currentTenantKey);
        Boolean external = permissionHrmSource.isExternal(targetUserId, currentTenantKey);

        // For mainDataTable "doc" and permissionId "12" this is "doc_ph_12". Tables in the
        // config's disabled set never get master/slave expansion.
        String permissionTable = tableName + "_ph_" + permissionId;

        boolean openMasterSlaveAccount = false;

        Set<Long> slaveEmployeeIds = new HashSet<>();
        Set<Long> slaveEmpDepIds = new HashSet<>();
        Set<Long> slaveSubComIds = new HashSet<>();
        if (!dataPermissionConfig.getDisableMasterSlaveAccountTable().contains(permissionTable)) {
            if (permissionHrmSource.masterSlaveAccount(currentTenantKey)) {
                HrmEmployeeComInfo employeeInfo = permissionHrmSource.getEmployeeInfoById(targetUserId);
                if (employeeInfo != null) {
                    // A null account type counts as a master account.
                    boolean isMasterAccount = (employeeInfo.getAccounttype() == null || employeeInfo.getAccounttype() == 0);
                    boolean slaveInMasterData = permissionHrmSource.slaveInMasterData(currentTenantKey, targetUserId);
                    // Expansion needs both a master account and the tenant's slaveInMasterData
                    // setting. When it is false, every branch below uses the target user alone.
                    openMasterSlaveAccount = isMasterAccount && slaveInMasterData;
                    if (openMasterSlaveAccount) {
                        List<HrmEmployee> slaveEmployees = hrmCommonEmployeeService.getBelongtoEmployeesByEmpId(targetUserId, currentTenantKey);
                        // Collects the ids, departments and subcompanies of the slave accounts.
                        // Null fields are skipped rather than added to the sets.
                        for (HrmEmployee hrmEmployee : slaveEmployees) {
                            if (hrmEmployee.getId() != null) {
                                slaveEmployeeIds.add(hrmEmployee.getId());
                            }
                            if (hrmEmployee.getDepartment() != null) {
                                slaveEmpDepIds.add(hrmEmployee.getDepartment());
                            }
                            if (hrmEmployee.getSubcompanyId() != null) {
                                slaveSubComIds.add(hrmEmployee.getSubcompanyId());
                            }
                        }
                    }
                }
            }
        }


        // 4.3、遍历目标判断条件
        Set<Integer> usedTargetTypes = new HashSet<>();
        // Clause order, and with it bind-value order, follows the order in which findAll returns
        // the target type beans.
        for (int i = 0; i < permissionTargetTypeBeans.size(); i++) {
            PermissionTargetTypeBean pttb = permissionTargetTypeBeans.get(i);
            // Types not requested are skipped, and a type listed twice in the table is handled
            // only once.
            if (!targetTypeSet.contains(pttb.getTargetType()) || usedTargetTypes.contains(pttb.getTargetType())) {
                continue;
            }
            usedTargetTypes.add(pttb.getTargetType());
            // The separator is added only once. A branch that writes nothing either removes the "
            // OR " it was given or leaves it in place, and a leftover " OR " is not doubled here.
            // Every later substring(0, length - 4) relies on the last four characters being
            // exactly this " OR ".
            if (sqlResult.length() > 0 && !sqlResult.toString().endsWith(" OR ")) {
                sqlResult.append(" OR ");
            }
            int targetType = pttb.getTargetType();
            if (1 == targetType || (111 == targetType || 112 == targetType) || (110 == targetType) || (10002 == targetType || 10003 == targetType || 10004 == targetType)) {
                // 本人条件，111、112 由穿透级次确定
                String sqlTarget = "";
                // This local list shadows the field of the same name, which is not changed here.
                List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId, currentTenantKey);
                List<Long> empIdList = new ArrayList<>();
                if (org.apache.commons.collections.CollectionUtils.isNotEmpty(queryExtraBaseInfoResultList)) {
                    for (QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList) {
                        empIdList.add(extraBaseInfoResult.getExtraInfoId());
                    }
                }
                if(openMasterSlaveAccount) {
                    for(Long slaveEmpId : slaveEmployeeIds) {
                        empIdList.add(slaveEmpId);
                    }
                }
                // Types 111 and 112 follow the penetration level. "0" matches the user, the
                // part-time ids and the slaves; "1" and "2" go through addAllSup. Any other value
                // writes nothing and leaves the " OR " for the final trim. Every other type in
                // this branch matches the user, the part-time ids and the slaves directly.
                if (111 != targetType && 112 != targetType) {
                    empIdList.add(targetUserId);
                    if(openMasterSlaveAccount) {
                        for(Long slaveEmpId : slaveEmployeeIds) {
                            empIdList.add(slaveEmpId);
                        }
                    }
                    // The type value is added after the IN list because its ? comes after the list
                    // in the text.
                    sqlTarget = " (wpws.target_id in  " + appendInCondition(empIdList, false);
                    sqlTarget += " and wpws.target_type = ? )";
                    addParameter2ParameterObject(targetType);
                } else if("0".equals(permissionPenetrate)){
                    empIdList.add(targetUserId);
                    sqlTarget = " (wpws.target_id in  " + appendInCondition(empIdList, false);
                    sqlTarget += " and wpws.target_type = ? )";
                    addParameter2ParameterObject(targetType);
                }else if("1".equals(permissionPenetrate)){
                    // The part-time and slave ids gathered above are passed on together with the
                    // level.
                    sqlTarget = addAllSup(targetUserId, targetType, 1, empIdList);
                }else if("2".equals(permissionPenetrate)){
                    sqlTarget = addAllSup(targetUserId, targetType, 2, empIdList);
                }

                if (StringUtils.isNotEmpty(sqlTarget)) {
                    sqlResult.append(sqlTarget);
                }
            } else if (36 == targetType || 3601 == targetType) {
                List<Long> customerIds = null;
                if (36 == targetType) {
                    customerIds = permissionHrmSource.getTargetCustomerId(targetUserId, currentTenantKey);
                } else {
                    customerIds = permissionHrmSource.getTargetCustomerType(targetUserId, currentTenantKey);
                }
                if (!ObjectUtils.isEmpty(customerIds)) {
                    int batch = 100;
                    int size = customerIds.size();
                    String sqlTarget = " (wpws.target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    // Only customer type 3601 is bounded by sec level; type 36 matches on customer
                    // id and type alone.
                    if (isSupportSecLevel && 3601 == targetType) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    // 100 ids or fewer fit in one IN list.
                    if (size <= batch) {
                        sqlTarget += " and wpws.target_id in  " + appendInCondition(customerIds, false) + " ) ";
                    } else {
                        // Splits the list into IN lists of at most 100 ids, joined by or. For
                        // example, 250 ids give mod 50 and times 3, so the chunks are [0,100),
                        // [100,200) and [200,250); only the last chunk runs to size.
                        int mod = size % batch, times = size / batch;
                        if (mod > 0) {
                            times++;
                        }
                        sqlTarget += " and (";
                        for (int j = 0; j < times; j++) {
                            int start = j * batch, end = size;
                            if (j < (times - 1)) {
                                end = start + batch;
                            }
                            List<Long> tmpList = customerIds.subList(start, end);
                            sqlTarget += " wpws.target_id in  " + appendInCondition(tmpList, false);
                            if (j < (times - 1)) {
                                sqlTarget += " or ";
                            }
                        }
                        sqlTarget += "))";
                    }
                    sqlResult.append(sqlTarget);
                }
            } else if (35 == targetType) {
                //职位条件，恒等于相同职位的人员
                Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                // With no post, or no employees on it, nothing is written and the " OR " is left
                // for the next separator check or the final trim.
                if (!ObjectUtils.isEmpty(postId)) {
                    List<Long> employeeIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(postId), currentTenantKey);

                    if(openMasterSlaveAccount){
                        // 查询当前从账号的职位，然后查询拥有相同职位的用户
                        for (Long slaveEmpId : slaveEmployeeIds) {
                            Long slavePostId = permissionHrmSource.getTargetPostId(slaveEmpId);
                            if(slavePostId != null){
                                List<Long> slavePostEmpIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(slavePostId), currentTenantKey);
                                employeeIds.addAll(slavePostEmpIds);
                            }
                        }
                    }

                    if (!org.apache.commons.collections.CollectionUtils.isEmpty(employeeIds)) {
                        int batch = 100;
                        int size = employeeIds.size();
                        String sqlTarget = " (wpws.target_type = ? ";
                        addParameter2ParameterObject(targetType);
                        if (size <= batch) {
                            sqlTarget += " and wpws.target_id in  " + appendInCondition(employeeIds, false) + " ) ";
                        } else {
                            // Same 100-id chunking as for customers.
                            int mod = size % batch, times = size / batch;
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch, end = size;
                                if (j < (times - 1)) {
                                    end = start + batch;
                                }
                                List<Long> tmpList = employeeIds.subList(start, end);
                                sqlTarget += " wpws.target_id in  " + appendInCondition(tmpList, false);
                                if (j < (times - 1)) {
                                    sqlTarget += " or ";
                                }
                            }
                            sqlTarget += "))";
                        }
                        sqlResult.append(sqlTarget);
                    }
                }
            } else if (33 == targetType || 331 == targetType) {
                //直属部门人员条件，含虚拟部门
                List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
                Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                depIds.add(targetDepId);
                if (org.apache.commons.collections.CollectionUtils.isNotEmpty(depIds)) {
                    HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                    hrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    hrmOrgEmpCondition.setDepartmentIds(depIds);
                    // Type 331 widens the department match to subordinate departments; type 33
                    // keeps to the listed ones.
                    if (331 == targetType) {
                        hrmOrgEmpCondition.setContainSubordinates(true);
                    }
                    // Resolves the departments to employee ids, so the clause matches employees,
                    // not departments.
                    List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

                    if(openMasterSlaveAccount){
                        for (Long slaveEmpId : slaveEmployeeIds) {
                            List<Long> slaveDepIds = permissionHrmSource.getVirtualDepId(slaveEmpId, currentTenantKey, "dep");
                            Long slaveTargetDepId = permissionHrmSource.getTargetDepId(slaveEmpId, currentTenantKey);
                            slaveDepIds.add(slaveTargetDepId);
                            if (!slaveDepIds.isEmpty()) {
                                HrmOrgEmpCondition slaveHrmOrgEmpCondition = new HrmOrgEmpCondition();
                                slaveHrmOrgEmpCondition.setTenantKey(currentTenantKey);
                                slaveHrmOrgEmpCondition.setDepartmentIds(slaveDepIds);
                                if (331 == targetType) {
                                    slaveHrmOrgEmpCondition.setContainSubordinates(true);
                                }
                                List<Long> slaveEmpIds = hrmCommonEmployeeService.queryEmpsByCondidtion(slaveHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                                employeeIds.addAll(slaveEmpIds);
                            }
                        }
                    }

                    if (!org.apache.commons.collections.CollectionUtils.isEmpty(employeeIds)) {

                        int batch = 100;
                        int size = employeeIds.size();
                        String sqlTarget = " (wpws.target_type = ? ";
                        addParameter2ParameterObject(targetType);
                        if (size <= batch) {
                            sqlTarget += " and wpws.target_id in  " + appendInCondition(employeeIds, false) + " ) ";
                        } else {
                            // Same 100-id chunking as for customers.
                            int mod = size % batch, times = size / batch;
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch, end = size;
                                if (j < (times - 1)) {
                                    end = start + batch;
                                }
                                List<Long> tmpList = employeeIds.subList(start, end);
                                sqlTarget += " wpws.target_id in  " + appendInCondition(tmpList, false);
                                if (j < (times - 1)) {
                                    sqlTarget += " or ";
                                }
                            }
                            sqlTarget += "))";
                        }
                        sqlResult.append(sqlTarget);
                    }
                }
            } else if (34 == targetType || 341 == targetType) {
                //直属分部人员条件，含虚拟分部
                List<Long> subComIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub");
                Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                subComIds.add(targetSubComId);
                if (!org.apache.commons.collections.CollectionUtils.isEmpty(subComIds)) {
                    HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                    hrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    hrmOrgEmpCondition.setSubcompanyIds(subComIds);
                    // Type 341 widens the subcompany match to subordinates; type 34 keeps to the
                    // listed ones.
                    if (341 == targetType) {
                        hrmOrgEmpCondition.setContainSubordinates(true);
                    }
                    List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if(openMasterSlaveAccount){
                        for (Long slaveEmpId : slaveEmployeeIds) {
                            List<Long> slaveVirtualSubComIds = permissionHrmSource.getVirtualDepId(slaveEmpId, currentTenantKey, "sub");
                            Long slaveTargetSubComId = permissionHrmSource.getTargetSubComId(slaveEmpId, currentTenantKey);
                            slaveVirtualSubComIds.add(slaveTargetSubComId);
                            if (!slaveVirtualSubComIds.isEmpty()) {
                                HrmOrgEmpCondition slaveHrmOrgEmpCondition = new HrmOrgEmpCondition();
                                slaveHrmOrgEmpCondition.setTenantKey(currentTenantKey);
                                slaveHrmOrgEmpCondition.setSubcompanyIds(slaveVirtualSubComIds);
                                if (341 == targetType) {
                                    slaveHrmOrgEmpCondition.setContainSubordinates(true);
                                }
                                List<Long> slaveEmpIds = hrmCommonEmployeeService.queryEmpsByCondidtion(slaveHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                                employeeIds.addAll(slaveEmpIds);
                            }
                        }
                    }

                    if (!org.apache.commons.collections.CollectionUtils.isEmpty(employeeIds)) {
                        int batch = 100;
                        int size = employeeIds.size();
                        String sqlTarget = " (wpws.target_type = ? ";
                        addParameter2ParameterObject(targetType);
                        if (size <= batch) {
                            sqlTarget += " and wpws.target_id in  " + appendInCondition(employeeIds, false) + " ) ";
                        } else {
                            // Same 100-id chunking as for customers.
                            int mod = size % batch, times = size / batch;
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch, end = size;
                                if (j < (times - 1)) {
                                    end = start + batch;
                                }
                                List<Long> tmpList = employeeIds.subList(start, end);
                                sqlTarget += " wpws.target_id in  " + appendInCondition(tmpList, false);
                                if (j < (times - 1)) {
                                    sqlTarget += " or ";
                                }
                            }
                            sqlTarget += "))";
                        }
                        sqlResult.append(sqlTarget);
                    }
                }
            } else if (2 == targetType) {
                //部门条件，恒等于主部门id+所有虚拟部门
                List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
                Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                depIds.add(targetDepId);
                if(openMasterSlaveAccount){
                    depIds.addAll(slaveEmpDepIds);
                }
                addParameter2ParameterObject(targetType);
                // Matches the main department and every virtual department. With master/slave
                // expansion, the slave accounts' departments are added too.
                String sqlTarget = " (wpws.target_type = ? and wpws.target_id in " + appendInCondition(depIds, false);
                if (isSupportSecLevel) {
                    addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                    sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                }
                sqlTarget += ")";
                sqlResult.append(sqlTarget);
            } else if (4001 == targetType || 4021 == targetType || 4022 == targetType) {
                // 部门条件，含兼职人力的部门
                this.queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(currentUserId, currentTenantKey);
                List<Long> depIds = permissionHrmSource.getDepContainExtra(targetUserId, currentTenantKey, this.queryExtraBaseInfoResultList, targetType);
                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<QueryExtraBaseInfoResult> slaveQueryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(slaveEmpId, currentTenantKey);
                        List<Long> slaveDepIds = permissionHrmSource.getDepContainExtra(slaveEmpId, currentTenantKey, slaveQueryExtraBaseInfoResultList, targetType);
                        depIds.addAll(slaveDepIds);
                    }
                }
                if (depIds != null && !depIds.isEmpty()) {
                    // Below 999 ids a literal list is used. At 999 or more, the ids come from
                    // getDepContainExtraSql instead.
                    if (depIds.size() < 999) {
                        addParameter2ParameterObject(targetType);
                        String sqlTarget = " ( wpws.target_type = ? and wpws.target_id in " + appendInCondition(depIds, false);
                        if (isSupportSecLevel && (3002 == targetType || 2002 == targetType )) {// 人力用2002
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                            sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ?";
                        }
                        sqlTarget += " )";
                        sqlResult.append(sqlTarget);
                    } else {
                        String sqlTarget = " (wpws.target_type = ? ";
                        addParameter2ParameterObject(targetType);
                        // The fallback is appended after " and " without its own parentheses, so
                        // the returned SQL must stand as one condition.
                        String allSupIdSql = this.getDepContainExtraSql(targetUserId, currentTenantKey, this.queryExtraBaseInfoResultList, targetType);
                        sqlTarget += " and " + allSupIdSql;

                        if (isSupportSecLevel) {
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                            sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ?";
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }
                } else {
                    // With no departments, the preceding " OR " is dropped when there is one.
                    if ((sqlResult.length() >= 4)) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
            } else if (211 == targetType) {
                //直属部门条件，含虚拟部门
                List<Long> depIds = permissionHrmSource.getTargetDepIds(targetUserId, currentTenantKey);
                // Takes every department the user belongs to, plus the virtual ones.
                depIds.addAll(permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep"));
                if(openMasterSlaveAccount){
                    depIds.addAll(slaveEmpDepIds);
                    for (Long slaveEmpId:slaveEmployeeIds){
                        List<Long> slaveVirtualDepIds = permissionHrmSource.getVirtualDepId(slaveEmpId, currentTenantKey, "dep");
                        depIds.addAll(slaveVirtualDepIds);
                    }
                }
                addParameter2ParameterObject(targetType);
                String sqlTarget = " ( wpws.target_type = ? and wpws.target_id in " + appendInCondition(depIds, false) + " )";
                sqlResult.append(sqlTarget);
            } else if (301 == targetType) {
                //上级部门条件，恒等于上级部门+虚拟上级部门
                List<Long> allSupDepIds = permissionHrmSource.getAllSupDepNotContain(targetUserId, currentTenantKey);
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                allSupDepIds.addAll(virtualSupDepId);
                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<Long> slaveAllSupDepIds = permissionHrmSource.getAllSupDepNotContain(slaveEmpId, currentTenantKey);
                        List<Long> slaveVirtualSupDepId = permissionHrmSource.getVirtualSupDepId(slaveEmpId, currentTenantKey, "dep");
                        allSupDepIds.addAll(slaveAllSupDepIds);
                        allSupDepIds.addAll(slaveVirtualSupDepId);
                    }
                }
                // With no superior departments and a clause before this one, the " OR " is
                // removed. As the first clause, the empty list still goes to appendInCondition.
                if(CollectionUtils.isEmpty(allSupDepIds) && sqlResult.length() >=4){
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }else {
                    String sqlTarget = " (wpws.target_id in  " + appendInCondition(allSupDepIds, false);
                    sqlTarget += " and wpws.target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }
            } else if (401 == targetType) {
                //下级部门条件，恒等于下级部门+虚拟下级部门
                List<Long> allSubDepIds = permissionHrmSource.getAllSubDepNotContain(targetUserId, currentTenantKey);
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<Long> slaveAllSubDepIds = permissionHrmSource.getAllSubDepNotContain(slaveEmpId, currentTenantKey);
                        List<Long> slaveVirtualSubDepId = permissionHrmSource.getVirtualSubDepId(slaveEmpId, currentTenantKey, "dep");
                        allSubDepIds.addAll(slaveAllSubDepIds);
                        allSubDepIds.addAll(slaveVirtualSubDepId);
                    }
                }
                allSubDepIds.addAll(virtualSubDepId);
                // Same empty-list rule as for superior departments.
                if(CollectionUtils.isEmpty(allSubDepIds) && sqlResult.length() >=4){
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }else {
                    String sqlTarget = " (wpws.target_id in  " + appendInCondition(allSubDepIds, false);
                    sqlTarget += " and wpws.target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }
            } else if (1311 == targetType || 1312 == targetType) {
                // 岗位条件，恒等于本人岗位
                Set<Long> postIds = new HashSet<>();
                Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                if (postId != null) {
                    postIds.add(postId);
                }
                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        Long slavePostId = permissionHrmSource.getTargetPostId(slaveEmpId);
                        postIds.add(slavePostId);
                    }
                }
                // Same empty-list rule. A set is used so a shared post among master and slave
                // accounts appears once.
                if (CollectionUtils.isEmpty(postIds) && (sqlResult.length() >= 4)) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                } else {
                    String sqlTarget = " (wpws.target_id in " + appendInCondition(new ArrayList<>(postIds), false);
                    sqlTarget += " and " + "wpws" + ".target_type = ? ";
                    if (1312 == targetType) {
                        addParameter2ParameterObject(targetType);
                        if (isSupportSecLevel) {
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                            sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                        }
                    } else {
                        addParameter2ParameterObject(targetType);
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }
            } else if (1201 == targetType || 13111 == targetType || 13112 == targetType || 13 == targetType || 13001 == targetType || 13110 == targetType || 13110 == targetType || 12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType) {
                //岗位条件，含兼职人力的岗位
                List<Long> postIds = permissionHrmSource.getPostContainExtra(targetUserId, currentTenantKey, this.queryExtraBaseInfoResultList, targetType);

                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<QueryExtraBaseInfoResult> slaveQueryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(slaveEmpId, currentTenantKey);
                        List<Long> slavePostProxy = permissionHrmSource.getPostContainExtra(slaveEmpId, currentTenantKey, slaveQueryExtraBaseInfoResultList, targetType);
                        postIds.addAll(slavePostProxy);
                    }
                }

                // As the first clause (fewer than 4 characters so far), the fragment is written
                // even with no post ids, because there is no " OR " to remove.
                if (postIds != null && !postIds.isEmpty() || (sqlResult.length() < 4)) {
                    String sqlTarget = " (wpws.target_id in  " + appendInCondition(postIds, false);
                    sqlTarget += " and wpws.target_type = ? ";
                    // Types 13111, 13, 13110, 12 and 12111 never take the sec-level range. The
                    // others take it when sec level is supported.
                    if (13111 == targetType || 13 == targetType || 13110 == targetType || 12 == targetType || 12111 == targetType) {
                        addParameter2ParameterObject(targetType);
                    } else if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetType);
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    } else {
                        addParameter2ParameterObject(targetType);
                    }
                    // The 13 family scopes the post to the user's subcompany and the 12 family to
                    // the user's department, both via target_station_bs_id.
                    if (13 == targetType || 13001 == targetType || 13110 == targetType || 13110 == targetType) {
                        List<Long> targetSubComIds = new ArrayList<>();
                        Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId,currentTenantKey);
                        targetSubComIds.add(targetSubComId);
                        if(openMasterSlaveAccount){
                            for(Long slaveEmpId:slaveEmployeeIds){
                                Long targetSlaveSubComId = permissionHrmSource.getTargetSubComId(slaveEmpId,currentTenantKey);
                                targetSubComIds.add(targetSlaveSubComId);
                            }
                        }
                        sqlTarget += " and wpws.target_station_bs_id  in " + appendInCondition(targetSubComIds,false);
                    }
                    if (12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType) {
                        Long depId = permissionHrmSource.getTargetDepId(targetUserId,currentTenantKey);
                        List<Long> targetDepIds = new ArrayList<>();
                        targetDepIds.add(depId);
                        if(openMasterSlaveAccount){
                            for(Long slaveEmpId:slaveEmployeeIds){
                                Long targetSlaveDeptId = permissionHrmSource.getTargetDepId(slaveEmpId,currentTenantKey);
                                targetDepIds.add(targetSlaveDeptId);
                            }
                        }
                        sqlTarget += " and wpws.target_station_bs_id  in " + appendInCondition(targetDepIds,false);
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                } else {
                    // Reached only with no post ids and at least 4 characters, so the substring
                    // stays in range.
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if (5 == targetType) {
                List<Long> subIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub");
                Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                subIds.add(subComId);

                if(openMasterSlaveAccount){
                    subIds.addAll(slaveSubComIds);
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<Long> slaveSubIds = permissionHrmSource.getVirtualDepId(slaveEmpId, currentTenantKey, "sub");
                        Long slaveSubComId = permissionHrmSource.getTargetSubComId(slaveEmpId, currentTenantKey);
                        subIds.addAll(slaveSubIds);
                        subIds.add(slaveSubComId);
                    }
                }

                // Same empty-list rule as for superior departments.
                if (CollectionUtils.isEmpty(subIds) && (sqlResult.length() >= 4)) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                } else {
                    addParameter2ParameterObject(targetType);
                    String sqlTarget = " (wpws.target_type = ? and wpws.target_id in " + appendInCondition(subIds, false);
                    if (isSupportSecLevel) { // 是否支持安全级别
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }
            } else if (7011 == targetType || 7021 == targetType || 7022 == targetType) { // 分部人员
                Set<Long> comIdSet = new HashSet<>();
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                if (comId != null) {
                    comIdSet.add(comId);
                }
                List<Long> allSubComId = permissionHrmSource.getAllSubComId(comId,currentTenantKey);
                if (allSubComId != null) {
                    comIdSet.addAll(allSubComId);
                }

                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                comIdSet.addAll(virtualSubDepId);

                // Type 7011 covers the subcompany, its subordinates and the virtual subordinates.
                // Types 7021 and 7022 also take the superiors and virtual superiors.
                if (7011 != targetType) {
                    List<Long> allSupComId = permissionHrmSource.getAllSupComId(comId,currentTenantKey);
                    if (allSupComId != null) {
                        comIdSet.addAll(allSupComId);
                    }
                    List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                    comIdSet.addAll(virtualSupDepId);
                }

                // Proxy subcompanies are added for 7011 and 7022 together with their subordinates;
                // for 7022 their superiors are added too.
                if (7011 == targetType || 7022 == targetType) {
                    Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId, currentTenantKey);
                    if (comIds != null && !comIds.isEmpty()) {
                        comIdSet.addAll(comIds);
                        for (Long comIdProxy : comIds) {
                            List<Long> subProxy = permissionHrmSource.getAllSubComId(comIdProxy,currentTenantKey);
                            if (subProxy != null && !subProxy.isEmpty()) {
                                comIdSet.addAll(subProxy);
                            }
                            if (7011 != targetType) {
                                List<Long> supProxy = permissionHrmSource.getAllSupComId(comIdProxy,currentTenantKey);
                                if (supProxy != null && !supProxy.isEmpty()) {
                                    comIdSet.addAll(supProxy);
                                }
                            }
                        }
                    }
                }

                List<Long> comIdList = new ArrayList<Long>();
                comIdList.addAll(comIdSet);

                if (org.apache.commons.collections.CollectionUtils.isEmpty(comIdList)) {
                    // 分部为空，过滤掉该条件
                    if ((sqlResult.length() >= 4)) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else if (comIdList.size() < 999) {
                    addParameter2ParameterObject(targetType);
                    String sqlTarget = " ( wpws.target_type = ? and wpws.target_id in " + appendInCondition(comIdList, false);
                    if (isSupportSecLevel) { // 是否支持安全级别
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                } else {
                    String sqlTarget = " (wpws.target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    String allCompanySql = getSubContainExtraSql(targetUserId, currentTenantKey, this.queryExtraBaseInfoResultList, targetType);
                    sqlTarget += " and " + allCompanySql;
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (3 == targetType || 4 == targetType || 6 == targetType
                    || 7 == targetType || 501 == targetType || 502 == targetType
                    || 6001 == targetType || 7001 == targetType) {
                //上下级部门/分部条件
                String sqlTarget = " (wpws.target_id in ";
                if (3 == targetType) {
                    //上级部门，含虚拟部门
                    List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId,currentTenantKey);
                    List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");

                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            List<Long> slaveAllSupDep = permissionHrmSource.getAllSupDep(slaveEmpId,currentTenantKey);
                            List<Long> slaveVirtualSupDepIds = permissionHrmSource.getVirtualSupDepId(slaveEmpId, currentTenantKey, "dep");
                            allSupDep.addAll(slaveAllSupDep);
                            allSupDep.addAll(slaveVirtualSupDepIds);
                        }
                    }

                    allSupDep.addAll(virtualSupDepId);
                    // At 999 or more ids, the literal list is replaced by subqueries for the
                    // direct department's superiors and the virtual superiors, plus the department
                    // itself. With fewer ids it stays a plain IN list.
                    if (allSupDep.size() >= 999) {
                        // The doubled opening parenthesis groups the OR'd alternatives. The inner
                        // one is closed by the " ) " below and the outer one by the shared tail
                        // after target_type and the sec-level checks, so those checks apply to
                        // every alternative.
                        sqlTarget = " ((wpws.target_id in ";
                        Long depId = permissionHrmSource.getTargetDepId(targetUserId,currentTenantKey);
                        String allSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId,currentTenantKey);
                        String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(targetUserId, currentTenantKey, "dep");
                        sqlTarget += " ( " + allSupDepSql + " ) OR ";
                        sqlTarget += "wpws" + ".target_id in (" + virtualSupDepIdSql + ")  OR ";
                        sqlTarget += "wpws" + ".target_id = " + depId;

                        if(openMasterSlaveAccount){
                            for(Long slaveEmpId:slaveEmployeeIds){
                                Long slaveDepId = permissionHrmSource.getTargetDepId(slaveEmpId,currentTenantKey);
                                String slaveAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(slaveDepId,currentTenantKey);
                                String slaveVirtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(slaveEmpId, currentTenantKey, "dep");
                                sqlTarget += " OR wpws.target_id in (" + slaveAllSupDepSql + " ) OR ";
                                sqlTarget += "wpws" + ".target_id in (" + slaveVirtualSupDepIdSql + ")  OR ";
                                sqlTarget += "wpws" + ".target_id = " + slaveDepId;
                            }
                        }

                        sqlTarget += " ) ";
                    } else {
                        sqlTarget += appendInCondition(allSupDep, false);
                    }
                } else if (4 == targetType ) {
                    //下级部门，含虚拟部门
                    List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId,currentTenantKey);
                    List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                    allSubDep.addAll(virtualSubDepId);

                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            List<Long> slaveAllSubDep = permissionHrmSource.getAllSubDep(slaveEmpId,currentTenantKey);
                            List<Long> slaveVirtualSubDepIds = permissionHrmSource.getVirtualSubDepId(slaveEmpId, currentTenantKey, "dep");
                            allSubDep.addAll(slaveAllSubDep);
                            allSubDep.addAll(slaveVirtualSubDepIds);
                        }
                    }

                    if (allSubDep.size() >= 999) {
                        sqlTarget = " ((wpws.target_id in ";
                        Long depId = permissionHrmSource.getTargetDepId(targetUserId,currentTenantKey);
                        String allSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId,currentTenantKey);
                        String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(targetUserId, currentTenantKey, "dep");
                        sqlTarget += " ( " + allSubDepSql + " ) OR ";
                        sqlTarget += "wpws" + ".target_id in (" + virtualSubDepIdSql + ")  OR ";
                        sqlTarget += "wpws" + ".target_id = " + depId;

                        if(openMasterSlaveAccount){
                            for(Long slaveEmpId:slaveEmployeeIds){
                                Long slaveDepId = permissionHrmSource.getTargetDepId(slaveEmpId,currentTenantKey);
                                String slaveAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(slaveDepId,currentTenantKey);
                                String slaveVirtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(slaveEmpId, currentTenantKey, "dep");
                                sqlTarget += " OR wpws.target_id in (" + slaveAllSubDepSql + " ) OR ";
                                sqlTarget += "wpws" + ".target_id in (" + slaveVirtualSubDepIdSql + ")  OR ";
                                sqlTarget += "wpws" + ".target_id = " + slaveDepId;
                            }
                        }
                        sqlTarget += " ) ";
                    } else {
                        sqlTarget += appendInCondition(allSubDep, false);
                    }
                }  else if (6 == targetType || 6001 == targetType) {
                    //上级分部条件，恒等于上级分部id，含直属分部
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId,currentTenantKey);
                    List<Long> comIdList = new ArrayList<>();
                    if (comId != null) {
                        // Type 6 includes the direct subcompany alongside its superiors.
                        if (6001 != targetType) {// 6001 不含直属分部
                            comIdList.add(comId);
                        }
                        List<Long> comIds = permissionHrmSource.getAllSupComId(comId,currentTenantKey);
                        if (comIds != null && !comIds.isEmpty()) {
                            comIdList.addAll(comIds);
                        }
                    }
                    List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                    comIdList.addAll(virtualSupDepId);
                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId,currentTenantKey);
                            if(comId != null){
                                comIdList.add(slaveComId);
                                List<Long> slaveComIds = permissionHrmSource.getAllSupComId(slaveComId,currentTenantKey);
                                if(slaveComIds != null && !slaveComIds.isEmpty()){
                                    comIdList.addAll(slaveComIds);
                                }
                                List<Long> slaveVirtualSupDepId = permissionHrmSource.getVirtualSupDepId(slaveEmpId, currentTenantKey, "sub");
                                comIdList.addAll(slaveVirtualSupDepId);
                            }
                        }
                    }
                    if (comIdList.isEmpty()) {
                        //getTargetSubComId为空
                        if ((sqlResult.length() >= 4)) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                        logger.info("getTargetSubComId为空  targetUserId :{},currentTenantKey:{}", targetUserId, currentTenantKey);
                        // continue skips the shared tail below, so no target_type value is added
                        // for a clause that was never written.
                        continue;
                    } else {
                        // Same 999 switch to subqueries as for superior departments, here over
                        // subcompanies.
                        if (comIdList.size() >= 999) {
                            sqlTarget = " ((wpws.target_id in ";
                            String allSupComSql = permissionHrmSource.getAllSupComIdSql(comId,currentTenantKey);
                            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(targetUserId, currentTenantKey, "sub");
                            sqlTarget += " ( " + allSupComSql + " ) OR ";
                            sqlTarget += "wpws" + ".target_id in (" + virtualSupDepIdSql + ")  OR ";
                            sqlTarget += "wpws" + ".target_id = " + comId;
                            if(openMasterSlaveAccount){
                                for(Long slaveEmpId:slaveEmployeeIds){
                                    Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId,currentTenantKey);
                                    String slaveAllSupComSql = permissionHrmSource.getAllSupComIdSql(slaveComId,currentTenantKey);
                                    String slaveVirtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(slaveEmpId, currentTenantKey, "sub");
                                    sqlTarget += " OR wpws.target_id in (" + slaveAllSupComSql + " ) OR ";
                                    sqlTarget += "wpws" + ".target_id in (" + slaveVirtualSupDepIdSql + ")  OR ";
                                    sqlTarget += "wpws" + ".target_id = " + slaveComId;
                                }
                            }
                            sqlTarget += " ) ";
                        } else {
                            sqlTarget += appendInCondition(comIdList, false);
                        }
                    }
                } else if (7 == targetType) {
                    //下级分部条件，含直属分部和虚拟分部
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId,currentTenantKey);
                    List<Long> allSubComIdList = permissionHrmSource.getAllSubComId(comId,currentTenantKey);
                    // Type 7 includes the direct subcompany; 7001 below leaves it out.
                    allSubComIdList.add(comId);//直属
                    List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                    allSubComIdList.addAll(virtualSubDepId);

                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId,currentTenantKey);
                            if(slaveComId != null){
                                allSubComIdList.add(slaveComId);
                                List<Long> allSlaveSubComIdList = permissionHrmSource.getAllSubComId(slaveComId,currentTenantKey);
                                allSubComIdList.addAll(allSlaveSubComIdList);
                                List<Long> slaveVirtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                                allSubComIdList.addAll(slaveVirtualSubDepId);
                            }
                        }
                    }

                    if (allSubComIdList.isEmpty()) {
                        //getTargetSubComId为空
                        if ((sqlResult.length() >= 4)) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                        logger.info("getTargetSubComId为空  targetUserId :{},currentTenantKey:{}", targetUserId, currentTenantKey);
                        continue;
                    } else {
                        if (allSubComIdList.size() >= 999) {
                            sqlTarget = " ((wpws.target_id in ";
                            String allSubComIdSql = permissionHrmSource.getAllSubComIdSql(comId,currentTenantKey);
                            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(targetUserId, currentTenantKey, "sub");
                            sqlTarget += " ( " + allSubComIdSql + " ) OR ";
                            sqlTarget += "wpws" + ".target_id in (" + virtualSubDepIdSql + ")  OR ";
                            sqlTarget += "wpws" + ".target_id = " + comId;

                            if(openMasterSlaveAccount){
                                for(Long slaveEmpId:slaveEmployeeIds){
                                    Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId,currentTenantKey);
                                    String slaveAllSubComIdSql = permissionHrmSource.getAllSubComIdSql(slaveComId,currentTenantKey);
                                    String slaveVirtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(slaveEmpId, currentTenantKey, "sub");
                                    sqlTarget += " OR wpws.target_id in (" + slaveAllSubComIdSql + " ) OR ";
                                    sqlTarget += "wpws" + ".target_id in (" + slaveVirtualSubDepIdSql + ")  OR ";
                                    sqlTarget += "wpws" + ".target_id = " + slaveComId;
                                }
                            }

                            sqlTarget += " ) ";
                        } else {
                            sqlTarget += appendInCondition(allSubComIdList, false);
                        }
                    }
                } else if (7001 == targetType) {
                    //下级分部条件，不含直属分部，含虚拟分部
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId,currentTenantKey);
                    List<Long> allSubComIdList = permissionHrmSource.getAllSubComId(comId,currentTenantKey);
                    List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                    allSubComIdList.addAll(virtualSubDepId);

                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId,currentTenantKey);
                            if(slaveComId != null){
                                allSubComIdList.add(slaveComId);
                                List<Long> slaveAllSubComIdList = permissionHrmSource.getAllSubComId(slaveComId,currentTenantKey);
                                allSubComIdList.addAll(slaveAllSubComIdList);
                                List<Long> slaveVirtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                                allSubComIdList.addAll(slaveVirtualSubDepId);
                            }
                        }
                    }

                    if (allSubComIdList.isEmpty()) {
                        //getTargetSubComId为空
                        if ((sqlResult.length() >= 4)) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                        logger.info("getTargetSubComId为空  targetUserId :{},currentTenantKey:{}", targetUserId, currentTenantKey);
                        continue;
                    } else {
                        if (allSubComIdList.size() >= 999) {
                            sqlTarget = " ((wpws.target_id in ";
                            String allSubComIdSql = permissionHrmSource.getAllSubComIdSql(comId,currentTenantKey);
                            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(targetUserId, currentTenantKey, "sub");
                            sqlTarget += " ( " + allSubComIdSql + " ) OR ";
                            sqlTarget += "wpws" + ".target_id in (" + virtualSubDepIdSql + ")  OR ";
                            sqlTarget += "wpws" + ".target_id = " + comId;

                            if(openMasterSlaveAccount){
                                for(Long slaveEmpId:slaveEmployeeIds){
                                    Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId,currentTenantKey);
                                    String slaveAllSubComIdSql = permissionHrmSource.getAllSubComIdSql(slaveComId,currentTenantKey);
                                    String slaveVirtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(slaveEmpId, currentTenantKey, "sub");
                                    sqlTarget += " OR wpws.target_id in (" + slaveAllSubComIdSql + " ) OR ";
                                    sqlTarget += "wpws" + ".target_id in (" + slaveVirtualSubDepIdSql + ")  OR ";
                                    sqlTarget += "wpws" + ".target_id = " + slaveComId;
                                }
                            }

                            sqlTarget += " ) ";
                        } else {
                            sqlTarget += appendInCondition(allSubComIdList, false);
                        }
                    }
                } else if (501 == targetType) {
                    //代理分部条件,恒等于直属分部+虚拟分部+代理分部
                    List<Long> comIdList = new ArrayList<>();
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    if(comId != null){
                        comIdList.add(comId);
                    }
                    // Matches the direct subcompany, virtual subcompanies and proxy subcompanies.
                    comIdList.addAll(permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub"));
                    Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId, currentTenantKey);

                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId, currentTenantKey);
                            if(slaveComId != null){
                                comIdList.add(slaveComId);
                            }
                            Set<Long> slaveComIds = permissionHrmSource.getAllProxyComId(slaveEmpId, currentTenantKey);
                            if (slaveComIds != null && !slaveComIds.isEmpty()) {
                                comIdList.addAll(slaveComIds);
                            }
                            List<Long> slaveVirtualDepId = permissionHrmSource.getVirtualDepId(slaveEmpId, currentTenantKey, "sub");
                            comIdList.addAll(slaveVirtualDepId);
                        }
                    }
                    if (comIds != null && !comIds.isEmpty()){
                        comIdList.addAll(comIds);
                    }
                    sqlTarget += appendInCondition(comIdList, false);
                } else if (502 == targetType) {
                    //上级分部条件，恒等于上级分部+代理分部上级+虚拟上级分部
                    Set<Long> comIdSet = new HashSet<>();
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    if (comId != null) {
                        comIdSet.add(comId);
                    }
                    Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId, currentTenantKey);
                    if (comIds != null && !comIds.isEmpty()) {
                        comIdSet.addAll(comIds);
                        for (Long comIdProxy : comIds) {
                            List<Long> supProxy = permissionHrmSource.getAllSupComId(comIdProxy,currentTenantKey);
                            if (supProxy != null && !supProxy.isEmpty()) {
                                comIdSet.addAll(supProxy);
                            }
                        }
                    }
                    List<Long> allSupComId = permissionHrmSource.getAllSupComId(comId,currentTenantKey);
                    if (allSupComId != null){
                        comIdSet.addAll(allSupComId);
                    }
                    List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                    comIdSet.addAll(virtualSupDepId);

                    List<Long> comIdList = new ArrayList<>();
                    comIdList.addAll(comIdSet);

                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId, currentTenantKey);
                            if(slaveComId != null){
                                comIdSet.add(slaveComId);
                            }
                            Set<Long> slaveComIds = permissionHrmSource.getAllProxyComId(slaveEmpId, currentTenantKey);
                            if (slaveComIds != null && !slaveComIds.isEmpty()) {
                                comIdSet.addAll(slaveComIds);
                                for (Long slaveComIdProxy : slaveComIds) {
                                    List<Long> slaveSupProxy = permissionHrmSource.getAllSupComId(slaveComIdProxy,currentTenantKey);
                                    if (slaveSupProxy != null && !slaveSupProxy.isEmpty()) {
                                        comIdSet.addAll(slaveSupProxy);
                                    }
                                }
                            }
                            List<Long> slaveAllSupComId = permissionHrmSource.getAllSupComId(slaveComId,currentTenantKey);
                            if (slaveAllSupComId != null){
                                comIdSet.addAll(slaveAllSupComId);
                            }
                            comIdList.addAll(comIdSet);
                            List<Long> slaveVirtualSupDepId = permissionHrmSource.getVirtualSupDepId(slaveEmpId, currentTenantKey, "sub");
                            comIdList.addAll(slaveVirtualSupDepId);
                        }
                    }

                    if (comIdList.size() < 999) {
                        sqlTarget += appendInCondition(comIdList, false);
                    } else {
                        // The " (wpws.target_id in " prefix is replaced here, so the returned SQL
                        // has to be a whole condition. Only " ( " is reopened, and the shared tail
                        // closes it.
                        sqlTarget = getSubContainExtraSql(targetUserId, currentTenantKey, this.queryExtraBaseInfoResultList, targetType);
                        sqlTarget = " ( " + sqlTarget + " ";
                    }
                }
                // A fragment containing "(-9090)" is dropped and the " OR " before it is removed.
                // Its target_type and sec-level values are not added either, which keeps the bind
                // list in step with the ? markers.
                if (sqlTarget.contains("(-9090)")) {
                    if ((sqlResult.length() >= 4)) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else {
                    addParameter2ParameterObject(targetType);
                    sqlTarget += " and wpws.target_type = ? ";
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (11 == targetType || 1199 == targetType) {
                // 所有人条件，外部联系人不包含
                if (permissionHrmSource.isExternal(targetUserId, currentTenantKey)) {
                    //外部联系人，过滤掉该条件
                    if ((sqlResult.length() >= 4)) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    logger.info("是外部联系人，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, currentTenantKey);
                } else {
                    // 判断是否是分权管理员
                    HrmEmployeeComInfo hrmEmployeeComInfoCurrent = null;
                    String detachadmin = "0";
                    HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(currentUserId);
                    if (ObjectUtils.isNotEmpty(hrmEmployeeComInfo)) {
                        detachadmin = hrmEmployeeComInfo.getDetachadmin();
                    }
                    // A current user flagged detachadmin "1" gets no all-users clause; nothing is
                    // written and the " OR " is left for the final trim. The flag is read for
                    // currentUserId, not targetUserId.
                    if ("1".equals(detachadmin)) {
                        logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, currentTenantKey);
                    } else {
                        addParameter2ParameterObject(targetType, currentTenantKey);
                        // Matches rows of this type with target_id 0 in the current tenant. The
                        // tenant key is bound a second time here, right after the type.
                        String sqlTarget = " ( wpws.target_type = ? and wpws.tenant_key = ? and wpws.target_id = 0 ";
                        if (isSupportSecLevel) {
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                            sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                        }
                        // The created time is taken as the join date.
                        if (1199 == targetType) { // 加入公司日之后
                            //获取用户
                            if (hrmEmployeeComInfoCurrent == null) {
                                hrmEmployeeComInfoCurrent = permissionHrmSource.getEmployeeInfoById(targetUserId);
                            }
                            // Without employee info or a created time, the current time is used,
                            // so only sources created from now on match.
                            Date hireDate = null;
                            if (hrmEmployeeComInfoCurrent == null) {
                                hireDate = new Date();
                                logger.warn("hrmEmployeeComInfoCurrent is null , employee id = {} ",targetUserId);
                            } else {
                                hireDate = hrmEmployeeComInfoCurrent.getCreated();
                            }
                            if(hireDate == null) {
                                hireDate = new Date();
                                logger.warn("hrmEmployeeComInfoCurrent.getHireDate() is null  , employee id = {} ",targetUserId);
                            }
                            // Bound as text in yyyy-MM-dd HH:mm:ss, formatted in the JVM default
                            // time zone.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String format = sdf.format(hireDate); // yyyy-MM-dd HH:mm:ss
                            addParameter2ParameterObject(format);
                            sqlTarget += " and wpws.source_create_time >= ? ";
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }

                }

            } else if (1102 == targetType) {
                // 关注条件，创建人为当前用户已关注的人
                String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
                addParameter2ParameterObject(targetUserId);
                String sqlTarget = " (wpws.target_id in (0,-1) AND " + mainDataTableAlias
                        + ".CREATOR IN (SELECT FOLLOW FROM eteams.USER_RELATION WHERE FANS= ? AND TYPE='approved') ";
                sqlTarget += " ) ";
                sqlTarget = PlaceholderInterceptor2.sqlRepalce(sqlTarget);
                sqlResult.append(sqlTarget);
            } else if (1101 == targetType) {
                // 所有外部人员，内部人员不包含
                if (!external && (sqlResult.length() >= 4)) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    logger.info("getSql是外部联系人是内部联系人，所有外部人不包含targetUserId:{},currentTenantKey:{}", targetUserId, currentTenantKey);
                } else {
                    addParameter2ParameterObject(targetType, currentTenantKey);
                    String sqlTarget = " ( wpws.target_type = ? and wpws.tenant_key = ? and wpws.target_id = 0 ";
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }
            } else if (17 == targetType || 1701 == targetType) {
                // 本人条件，无兼职人力时由穿透级次确定
                if (CollectionUtils.isEmpty(this.queryExtraBaseInfoResultList)) {
                    if ("0".equals(permissionPenetrate)) {
                        addParameter2ParameterObject(targetUserId, targetType);
                        String sqlTarget = " (wpws.target_id = ? and wpws.target_type = ? ) ";
                        sqlResult.append(sqlTarget);
                    } else if ("1".equals(permissionPenetrate)) {
                        String sqlTarget = addAllSup(targetUserId, targetType, 1, new ArrayList<>());
                        // addAllSup may return an empty string, and then nothing is appended.
                        if (StringUtils.isNotEmpty(sqlTarget)) {
                            sqlResult.append(sqlTarget);
                        }
                    } else if ("2".equals(permissionPenetrate)) {
                        String sqlTarget = addAllSup(targetUserId, targetType, 2, new ArrayList<>());
                        if (StringUtils.isNotEmpty(sqlTarget)) {
                            sqlResult.append(sqlTarget);
                        }
                    }
                } else {
                    List<Long> userIds = new ArrayList<>();
                    userIds.add(targetUserId);
                    // Null entries and entries without an id are skipped.
                    this.queryExtraBaseInfoResultList.forEach(extraBaseInfoResult1 -> {
                            if (Objects.nonNull(extraBaseInfoResult1)
                                && Objects.nonNull(extraBaseInfoResult1.getExtraInfoId())){
                                userIds.add(extraBaseInfoResult1.getExtraInfoId());
                            }
                        }
                    );
                    String sqlTarget = " (wpws.target_id in  " + appendInCondition(userIds, false);
                    sqlTarget += " and wpws.target_type = ? )";
                    addParameter2ParameterObject(targetType);
                    sqlResult.append(sqlTarget);
                }
            } else if (18 == targetType || 1701 == targetType || 1110 == targetType || 1120 == targetType || 101 == targetType) {
                //下属条件
                List<Long> subordinationPosts = new ArrayList<>();
                // Tables whose name contains "ebdf" use the ContainNotNormal lookups. Subordinates
                // are read for currentUserId, also when an explicit target was passed.
                if (tableName.indexOf("ebdf") >= 0) {
                    subordinationPosts = permissionHrmSource.getSubordinateContainNotNormal(currentUserId, currentTenantKey);
                } else {
                    subordinationPosts = permissionHrmSource.getSubordinate(currentUserId, currentTenantKey);
                }

                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<Long> slaveSubordinates = new ArrayList<>();
                        if (tableName.indexOf("ebdf") >= 0) {
                            slaveSubordinates = permissionHrmSource.getSubordinateContainNotNormal(currentUserId, currentTenantKey);
                        } else {
                            slaveSubordinates = permissionHrmSource.getSubordinate(currentUserId, currentTenantKey);
                        }
                        subordinationPosts.addAll(slaveSubordinates);
                    }
                }

                if (subordinationPosts != null && !subordinationPosts.isEmpty()) {
                    String sqlTarget = " (wpws.target_id in  " + appendInCondition(subordinationPosts, false);
                    sqlTarget += " and wpws.target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    sqlTarget += " )";
                    sqlResult.append(sqlTarget);
                } else if ((sqlResult.length() >= 4)) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if (1801 == targetType) {
                //上级条件，恒等于主上级+兼职上级
                if (CollectionUtils.isEmpty(this.queryExtraBaseInfoResultList)) {

                    List<Long> superiors = new ArrayList<>();
                    Long superior;
                    if (tableName.indexOf("ebdf") >= 0) {
                        superior = permissionHrmSource.getSuperiorContainNotNormal(currentUserId);
                    } else {
                        superior = permissionHrmSource.getSuperior(currentUserId);
                    }
                    superiors.add(superior);

                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            Long slaveSuperior;
                            if (tableName.indexOf("ebdf") >= 0) {
                                slaveSuperior = permissionHrmSource.getSuperiorContainNotNormal(slaveEmpId);
                            } else {
                                slaveSuperior = permissionHrmSource.getSuperior(slaveEmpId);
                            }
                            superiors.add(slaveSuperior);
                        }
                    }

                    String sqlTarget = " (wpws.target_id in " + appendInCondition(superiors, false);
                    sqlTarget += " and " + "wpws" +".target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                } else {
                    List<Long> superiors = new ArrayList<>();
                    Long superior = permissionHrmSource.getSuperior(targetUserId);
                    if(Objects.nonNull(superior)) {
                        superiors.add(superior);
                    }
                    this.queryExtraBaseInfoResultList.forEach(extraBaseInfoResult1 -> {
                            if (Objects.nonNull(extraBaseInfoResult1)
                                && Objects.nonNull(extraBaseInfoResult1.getExtraInfoId())){
                                SimpleEmployee extraEmployee = hrmCommonExtraOrganizationService.getPartTimeEmployeeInfo(extraBaseInfoResult1.getExtraInfoId());
                                if(Objects.nonNull(extraEmployee)
                                    && Objects.nonNull(extraEmployee.getSuperior())
                                    && Objects.nonNull(extraEmployee.getSuperior().getEmployeeId())) {
                                    superiors.add(extraEmployee.getSuperior().getEmployeeId());
                                }
                            }
                        }
                    );

                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            Long slaveSuperior = permissionHrmSource.getSuperior(slaveEmpId);
                            superiors.add(slaveSuperior);
                        }
                    }

                    String sqlTarget = " (wpws.target_id in  " + appendInCondition(superiors, false);
                    sqlTarget += " and wpws.target_type = ? ";
                    sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? )";
                    // This path always adds the sec-level range, whatever isSupportSecLevel holds.
                    // Three values go in, in order: the type, then the level twice.
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    sqlResult.append(sqlTarget);

                }
            } else if (1901 == targetType) {
                // 下级部门条件，恒等于下级部门
                List<Long> subDeptIds = permissionHrmSource.getSubDep(targetUserId,currentTenantKey);
                // As the first clause, the fragment is written even with no sub-departments.
                if (subDeptIds != null && !subDeptIds.isEmpty() || (sqlResult.length() < 4)) {
                    String sqlTarget = " (wpws.target_id in  " + appendInCondition(subDeptIds, false);
                    sqlTarget += " and wpws.target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                } else {
                    // Reached only with no sub-departments and at least 4 characters, so the
                    // substring stays in range.
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if (32 == targetType) {
                // 职等条件，恒等于职等
                Set<Long> grades = new HashSet<>();
                Long grade = permissionHrmSource.getTargetGrade(targetUserId);
                if (grade != null) {
                    grades.add(grade);
                }
                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        Long slaveGrade = permissionHrmSource.getTargetGrade(slaveEmpId);
                        grades.add(slaveGrade);
                    }
                }
                // Same empty-list rule; a set keeps one entry per grade.
                if (CollectionUtils.isEmpty(grades) && sqlResult.length() >= 4) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                } else {
                    String sqlTarget = " (wpws.target_id in " + appendInCondition(new ArrayList<>(grades), false);
                    sqlTarget += " and + " + "wpws" + ".target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }
            } else if (19 == targetType || 1111 == targetType || 1121 == targetType || 102 == targetType) {
                //下属条件，含所有下属
                List<Long> subordinates = new ArrayList<>();
                if (tableName.indexOf("ebdf") >= 0) {
                    subordinates = permissionHrmSource.getSubordinatesContainNotNormal(currentUserId, currentTenantKey);
                } else {
                    subordinates = permissionHrmSource.getSubordinates(currentUserId, currentTenantKey);
                }

                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<Long> slaveSubordinates = new ArrayList<>();
                        if (tableName.indexOf("ebdf") >= 0) {
                            slaveSubordinates = permissionHrmSource.getSubordinatesContainNotNormal(slaveEmpId, currentTenantKey);
                        } else {
                            slaveSubordinates = permissionHrmSource.getSubordinates(slaveEmpId, currentTenantKey);
                        }
                        subordinates.addAll(slaveSubordinates);
                    }
                }

                if (subordinates != null && !subordinates.isEmpty()) {
                    String sqlTarget = " (wpws.target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    // For ebuilder permissions of type 19, when the user has virtual org ids, rows
                    // must carry one of them or no organization id.
                    if (permissionHrmSource.isEbuilderPermissionId(permissionId) && 19 == targetType) {
                        List<Long> virtualDepId = permissionHrmSource.getVirtualId(targetUserId, currentTenantKey);
                        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(virtualDepId)) {
                            sqlTarget += " and (wpws.target_organization_id in  " + appendInCondition(virtualDepId, false);
                            sqlTarget += " or wpws.target_organization_id IS NULL ) ";
                        }
                    }
                    sqlTarget += " and wpws.target_id in ";
                    // More than 999 subordinates switch to a subquery of all subordinates of
                    // targetUserId. Exactly 999 still uses the list.
                    if (subordinates.size() > 999) {
                        sqlTarget += " (" + permissionHrmSource.getAllSubordinateSql(targetUserId, currentTenantKey) + ") ";
                    } else {
                        sqlTarget += appendInCondition(subordinates, false);
                    }
                    sqlTarget += " )";
                    sqlResult.append(sqlTarget);
                } else if ((sqlResult.length() >= 4)) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if (191 == targetType) {
                //上级条件，含所有上级
                List<Long> superiors = new ArrayList<>();
                if (tableName.indexOf("ebdf") >= 0) {
                    superiors = permissionHrmSource.getSuperiorsContainNotNormal(currentUserId, currentTenantKey);
                } else {
                    superiors = permissionHrmSource.getSuperiors(currentUserId, currentTenantKey);
                }
                if (superiors != null && !superiors.isEmpty()) {
                    int batch = 100;
                    int size = superiors.size();
                    String sqlTarget = " (wpws.target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    if (size <= batch) {
                        sqlTarget += " and wpws.target_id in  " + appendInCondition(superiors, false) + " ) ";
                    } else {
                        // Same 100-id chunking as for customers.
                        int mod = size % batch, times = size / batch;
                        if (mod > 0) {
                            times++;
                        }
                        sqlTarget += " and (";
                        for (int j = 0; j < times; j++) {
                            int start = j * batch, end = size;
                            if (j < (times - 1)) {
                                end = start + batch;
                            }
                            List<Long> tmpList = superiors.subList(start, end);
                            sqlTarget += " wpws.target_id in  " + appendInCondition(tmpList, false);
                            if (j < (times - 1)) {
                                sqlTarget += " or ";
                            }
                        }
                        sqlTarget += "))";
                    }
                    sqlResult.append(sqlTarget);
                } else if ((sqlResult.length() >= 4)) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if(14 == targetType){
                //群组
                List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId, currentTenantKey);
                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<Long> slaveGroupIds = permissionHrmSource.getAllTargetGroupId(slaveEmpId, currentTenantKey);
                        groupIds.addAll(slaveGroupIds);
                    }
                }
                String sqlTarget = " (wpws.target_id in ";
                // More than 999 groups switch to a subquery over the user's channels.
                if (groupIds.size() > 999) {
                    sqlTarget += " (" + permissionHrmSource.getAllChannelsByEmployeeSql(targetUserId, currentTenantKey) + ") ";
                } else {
                    sqlTarget += appendInCondition(groupIds, false);
                }
                // The type is added after the id list or subquery, matching the text order.
                addParameter2ParameterObject(targetType);
                sqlTarget += " and wpws.target_type = ? ";
                if (isSupportSecLevel) {
                    addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                    sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                }
                sqlTarget += ")";
                sqlResult.append(sqlTarget);
            } else if (1411 == targetType) {
                //公共域群组
                List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId, currentTenantKey);
                String sqlTarget = " (wpws.target_id in ";
                if (groupIds.size() > 999) {
                    sqlTarget += " (" + permissionHrmSource.getAllChannelsByEmployeeSql(targetUserId, currentTenantKey) + ") ";
                } else {
                    sqlTarget += appendInCondition(groupIds, false);
                }
                addParameter2ParameterObject(targetType);
                // The public-domain group type is never bounded by sec level.
                sqlTarget += " and wpws.target_type = ? )";
                sqlResult.append(sqlTarget);
            } else if (20 == targetType || 21 == targetType) {
                boolean filter = false; // 过滤本次条件
                Long admId = permissionHrmSource.getTargetUserAdmOrg(targetUserId, currentTenantKey);
                // The clause is dropped when the user has no administrative org or, for the chosen
                // type, no department (20) or subcompany (21). A 0 id counts as missing. The null
                // check runs first, so the == 0 comparison never unboxes null.
                if (admId == null) {
                    filter = true;
                }
                Long targetId = null;
                if (20 == targetType) {
                    targetId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                    if (targetId == null || targetId == 0) {
                        filter = true;
                    }
                }
                if (21 == targetType) {
                    targetId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    if (targetId == null || targetId == 0) {
                        filter = true;
                    }
                }

                if (filter) {
                    if ((sqlResult.length() >= 4)) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else {
                    String sqlTarget = " (wpws.target_type = ? and wpws.target_id = ? and wpws.target_sub_id = ? ";
                    // The order matches the text: type, target id, then the admin org id in
                    // target_sub_id.
                    addParameter2ParameterObject(targetType, targetId, admId);
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (20001 == targetType || 21001 == targetType) {
                boolean filter = false; // 过滤本次条件
                Long admId = permissionHrmSource.getTargetUserAdmOrg(targetUserId, currentTenantKey);
                if (admId == null) {
                    filter = true;
                }
                Set<Long> targetIdSet = new HashSet<>();
                Long targetId = null;
                // Type 20001 adds concurrent departments to the main one; 21001 adds proxy
                // subcompanies to the main subcompany.
                if (20001 == targetType) {
                    targetId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                    if (targetId == null || targetId == 0) {
                        filter = true;
                    } else {
                        targetIdSet.add(targetId);
                        List<Long> targetIdProxy = permissionHrmSource.getConcurrentDepartment(currentTenantKey, targetUserId);
                        if (targetIdProxy != null && !targetIdProxy.isEmpty()) {
                            targetIdSet.addAll(targetIdProxy);
                        }
                    }
                }
                if (21001 == targetType) {
                    targetId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    if (targetId == null || targetId == 0) {
                        filter = true;
                    } else {
                        targetIdSet.add(targetId);
                        Set<Long> targetIdProxy = permissionHrmSource.getAllProxyComId(targetUserId, currentTenantKey);
                        if (targetIdProxy != null && !targetIdProxy.isEmpty()) {
                            targetIdSet.addAll(targetIdProxy);
                        }
                    }
                }

                if (filter) {
                    if ((sqlResult.length() >= 4)) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else {
                    String sqlTarget = " (wpws.target_type = ? and wpws.target_sub_id = ? ";
                    // Type and admin org id come before the IN list, as their ? do.
                    addParameter2ParameterObject(targetType, admId);
                    List<Long> targetIdList = new ArrayList<>();
                    targetIdList.addAll(targetIdSet);
                    sqlTarget += " and wpws.target_id in " + appendInCondition(targetIdList, false);
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (22 == targetType || 22001 == targetType ||
                    23 == targetType || 23001 == targetType ||
                    24 == targetType || 24001 == targetType ||
                    25 == targetType || 25001 == targetType ||
                    26 == targetType || 26001 == targetType ||
                    27 == targetType || 27001 == targetType ||
                    28 == targetType || 28001 == targetType) {

                Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                // A null or 0 post drops the clause. Types ending in 001 also match proxy posts.
                if (postId != null && postId != 0) {
                    Set<Long> targetPostSet = new HashSet<>();
                    targetPostSet.add(postId);
                    if (22001 == targetType || 23001 == targetType ||
                            24001 == targetType || 25001 == targetType ||
                            26001 == targetType || 27001 == targetType ||
                            28001 == targetType) {
                        List<Long> postProxy = permissionHrmSource.getPostProxy(currentTenantKey, targetUserId);
                        if (postProxy != null && !postProxy.isEmpty()) {
                            targetPostSet.addAll(postProxy);
                        }
                    }
                    List<Long> targetPostIdList = new ArrayList<>();
                    targetPostIdList.addAll(targetPostSet);
                    addParameter2ParameterObject(targetType);
                    String sqlTarget = " (wpws.target_type = ? and wpws.target_id in " + appendInCondition(targetPostIdList, false);
                    // Station scope by type: 22 has none; 23 the department; 24 all superior
                    // departments; 25 all subordinate departments; 26 the subcompany; 27 the
                    // subcompany and its superiors; 28 the subcompany and its subordinates, only
                    // when the subcompany is known.
                    List<Long> targetIdList = null;
                    if (23 == targetType || 23001 == targetType) {
                        targetIdList = new ArrayList<>();
                        targetIdList.add(permissionHrmSource.getTargetDepId(targetUserId,currentTenantKey));
                    } else if (24 == targetType || 24001 == targetType) {
                        targetIdList = permissionHrmSource.getAllSupDep(targetUserId,currentTenantKey);
                    } else if (25 == targetType || 25001 == targetType) {
                        targetIdList = permissionHrmSource.getAllSubDep(targetUserId,currentTenantKey);
                    } else if (26 == targetType || 26001 == targetType) {
                        targetIdList = new ArrayList<>();
                        targetIdList.add(permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey));
                    } else if (27 == targetType || 27001 == targetType) {
                        Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                        targetIdList = permissionHrmSource.getAllSupComId(comId,currentTenantKey);
                        targetIdList.add(comId);
                    } else if (28 == targetType || 28001 == targetType) {
                        Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                        if (comId != null) {
                            targetIdList = permissionHrmSource.getAllSubComId(comId,currentTenantKey);
                            targetIdList.add(comId);
                        }
                    }
                    if (targetIdList != null) {
                        int batch = 100;
                        int size = targetIdList.size();
                        if (size <= batch) {
                            sqlTarget += " and wpws.target_station_bs_id in " + appendInCondition(targetIdList, false);
                        } else {
                            // Same 100-id chunking, applied here to target_station_bs_id instead
                            // of target_id.
                            int mod = size % batch, times = size / batch;
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch, end = size;
                                if (j < (times - 1)) {
                                    end = start + batch;
                                }
                                List<Long> tmpList = targetIdList.subList(start, end);
                                sqlTarget += " wpws.target_station_bs_id in " + appendInCondition(tmpList, false);
                                if (j < (times - 1)) {
                                    sqlTarget += " or ";
                                }
                            }
                            sqlTarget += ")";
                        }
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                } else {
                    if ((sqlResult.length() >= 4)) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
            } else if(8 == targetType || 9 == targetType || 10 == targetType){
                List<AuthRole> list = permissionHrmSource.getTargetRoles(currentTenantKey, targetUserId);
                // With no roles, the clause is dropped.
                if (list != null && !list.isEmpty()) {
                    addParameter2ParameterObject(targetType);
                    String sqlTarget = " (wpws.target_type = ? ";
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    // The sec-level values are added before the role loop because their ? markers
                    // come before the " and ( " that opens the role list.
                    sqlTarget += " and ( ";
                    for (int k = 0; k < list.size(); k++) {
                        AuthRole map = list.get(k);
                        Long role = map.getId();
                        // A role with no user-role list counts as having none, so its sum is 0.
                        List<AuthUserRole> userRoleList = Optional.ofNullable(map.getUserRoleList()).orElse(new ArrayList<>());
                        List<Integer> levels = new ArrayList<>();
                        for (AuthUserRole authUserRole : userRoleList) {
                            Integer memberLevel;
                            if (StringUtils.isBlank(authUserRole.getMemberLevel())) {
                                memberLevel = 1;
                            } else {
                                // A non-numeric member level throws NumberFormatException here and
                                // ends the whole build.
                                memberLevel = Integer.valueOf(authUserRole.getMemberLevel());
                            }
                            if (!levels.contains(memberLevel)) {
                                levels.add(memberLevel);
                            }
                            // Only the first three distinct levels count toward the sum.
                            if (levels.size() == 3) {
                                break;
                            }
                        }
                        // The sum runs over up to three distinct member levels, and a blank level
                        // counts as 1. {1} sums to 1 and gives (0,3,4); {2} gives 2 and (1,3,4).
                        // {3} gives 3 with one level and (2,4); {1,2} gives 3 with two levels and
                        // (0,1,3,4). {1,3} gives 4 and (0,2,3,4); {2,3} gives 5 and (1,2,3,4). A
                        // sum of 0 is treated like 1. A sum of 6, or any value not listed, adds no
                        // level filter, so every target_role_level matches.
                        Integer level = 0;
                        for (Integer levelValue : levels) {
                            level += levelValue;
                        }
                        sqlTarget += " (wpws.target_id = ? ";
                        if (level == 0 || level == 1) {
                            sqlTarget += " and wpws.target_role_level in (0,3,4)";
                        } else if (level == 2) {
                            sqlTarget += " and wpws.target_role_level in (1,3,4)";
                        } else if (level == 3 && levels.size() == 1) {
                            sqlTarget += " and wpws.target_role_level in (2,4)";
                        } else if (level == 3 && levels.size() == 2) {
                            sqlTarget += " and wpws.target_role_level in (0,1,3,4)";
                        } else if (level == 4) {
                            sqlTarget += " and wpws.target_role_level in  (0,2,3,4)";
                        } else if (level == 5) {
                            sqlTarget += " and wpws.target_role_level in  (1,2,3,4)";
                        }
                        sqlTarget += " ) ";
                        // Role clauses are joined by or. Each role id is added after its text,
                        // matching the single ? in "wpws.target_id = ?".
                        if (k < (list.size() - 1)) {
                            sqlTarget += " or ";
                        }
                        addParameter2ParameterObject(role);
                    }
                    sqlTarget += "))";
                    sqlResult.append(sqlTarget);
                } else if ((sqlResult.length() >= 4)) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }

            } else if (2002 == targetType || 3001 == targetType || 3002 == targetType
                    || 3011 == targetType || 4001 == targetType || 4011 == targetType) {
                // 部门条件，含兼职人力的部门
                this.queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(currentUserId, currentTenantKey);
                List<Long> depIds = permissionHrmSource.getDepContainExtra(targetUserId, currentTenantKey, this.queryExtraBaseInfoResultList, targetType);

                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<QueryExtraBaseInfoResult> slaveQueryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(slaveEmpId, currentTenantKey);
                        List<Long> slaveDepIds = permissionHrmSource.getDepContainExtra(slaveEmpId, currentTenantKey, slaveQueryExtraBaseInfoResultList, targetType);
                        depIds.addAll(slaveDepIds);
                    }
                }

                if (depIds != null && !depIds.isEmpty()) {
                    // Below 999 ids a literal list is used; at 999 or more, getDepContainExtraSql
                    // supplies a condition wrapped in parentheses.
                    if (depIds.size() < 999) {
                        addParameter2ParameterObject(targetType);
                        String sqlTarget = " ( wpws.target_type = ? and wpws.target_id in " + appendInCondition(depIds, false);
                        if (isSupportSecLevel && (3002 == targetType || 2002 == targetType)) {
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                            sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ?";
                        }
                        sqlTarget += " )";
                        sqlResult.append(sqlTarget);
                    } else {
                        String allSupIdSql = this.getDepContainExtraSql(targetUserId, currentTenantKey, this.queryExtraBaseInfoResultList, targetType);
                        addParameter2ParameterObject(targetType);
                        String sqlTarget = " ( wpws.target_type = ? and (" + allSupIdSql + ")";
                        // In the fallback only 3002 is bounded by sec level; in the list path both
                        // 2002 and 3002 are.
                        if (isSupportSecLevel && 3002 == targetType) {
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                            sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ?";
                        }
                        sqlTarget += " )";
                        sqlResult.append(sqlTarget);
                    }

                } else if ((sqlResult.length() >= 4)) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else {
                // 不支持的目标类型，过滤掉该条件
                if ((sqlResult.length() >= 4)) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            }
        }
        // A branch can skip its clause without trimming, for example type 35 with no post or 111
        // with an unknown penetration level. It then leaves a trailing " OR ", which is dropped
        // here so the group does not end in OR.
        if (sqlResult.toString().endsWith(" OR ")) {
            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
        }
        // When no type produced a clause, the always-false 1=-1 keeps the " AND ( ... )" group
        // valid and makes the query match no permission row.
        if (sqlResult.length() == 0) {
            sqlResult.append("1=-1");
        }
        sqlResultPre.append(sqlResult);
        sqlResultPre.append(" )");

        return sqlResultPre.toString();
    }

    /**
     * Names the slot the next bind value will take, which is the list size plus offset. With 3
     * values already held, offset 0 gives "#{params[3]}" and offset 1 gives "#{params[4]}".
     */
    private String appendParamsForMapper(int offset) {
        String paramString = "#{params[" + (this.parameterObject.size() + offset) + "]}";
        return paramString;
    }
}
