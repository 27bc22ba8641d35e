package com.zalmevel.common.mybatis.permission.impl;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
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
 * Builds the data-permission WHERE text for one query against the permission table alias wpws. The
 * fields carry per-call state (tenant, user, annotation values), and queryExtraBaseInfoResultList
 * is reassigned during building, so an instance keeps state from one call to the next.
 */
public class BaseDataPermissionServicePerformance
{
    private static final Logger logger = LoggerFactory.getLogger(BaseDataPermissionServicePerformance.class);
    /**
     * Keys read from this map are permissionId, mainDataTable and mainDataTableAlias.
     * mainDataTable must be present when types 19, 1111, 1121, 102 or 191 are handled, because
     * indexOf is called on it.
     */
    private Map<String,String> annotationValueMap;
    private int sourceType;
    /**
     * These collaborators and the map are used without null checks, so they must be set before
     * registerTargetForMapper is called.
     */
    private PermissionHrmSource permissionHrmSource = null;
    private HrmCommonEmployeeService hrmCommonEmployeeService = null;
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService = null;
    private String currentTenantKey;
    private Long currentUserId;

    private List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = null;

    /**
     * "1" turns on the belong_id restriction or the extendSql text; any other value leaves the
     * base filter as is.
     */
    private String publicRightTable = "0";
    private String objId = "0";

    /**
     * 获取mybatis 每条sql的数据权限 where条件
     * @param targetTypeSet
     * @param permissionTargetId
     * @param permissionTargetIdFlag
     * @param permissionPenetrate
     * @param extendSql
     * @return
     */
    protected String registerTargetForMapper(Set<Integer> targetTypeSet, long permissionTargetId, boolean permissionTargetIdFlag, String permissionPenetrate,String extendSql)
    {
        // The target types come from the permission_target_type table on every call, not from the
        // caller's set alone.
        PermissionTargetTypeService permissionTargetTypeService = (PermissionTargetTypeService) I18nContextUtil.getBean(PermissionTargetTypeServiceImpl.class);
        List<PermissionTargetTypeBean> permissionTargetTypeBeans = permissionTargetTypeService.findAll("permission_target_type");
        StringBuilder sqlResultPre = new StringBuilder();
        // Base filter on alias wpws: same tenant, not deleted (delete_type 0 or NULL), and the
        // instance's source type.
        sqlResultPre.append(" where ").append("wpws").append(".tenant_key = ").append(appendParamsForMapper(0)).append(
                        " and ( ").append("wpws").append(".delete_type = 0 OR ").append("wpws").append(".delete_type IS NULL ) ").append(" and ")
                .append("wpws").append(".source_type").append(" = ").append(appendParamsForMapper(1));
        // Placeholder rule used in every branch: the indices given to appendParamsForMapper start
        // at 0 for each group. The next addParameter2ParameterObject call supplies the values in
        // the same order, here tenant key first and source type second. Reordering placeholders
        // without reordering the arguments binds the values to the wrong columns.
        addParameter2ParameterObject(currentTenantKey, this.sourceType);
        // With publicRightTable "1", rows are limited to permission configs whose belong_id is
        // objId, and objId is written straight into the SQL text. When extendSql is given, it is
        // appended instead of that condition and must start with its own connective such as " and
        // ".
        if(publicRightTable.equals("1")){
            if(StringUtils.isEmpty(extendSql)){
                sqlResultPre.append(" and ").append("wpws").append(".permission_config_id in (select id from ebdf_permission where belong_id=").append(objId).append(")");
            }else {
                sqlResultPre.append(extendSql);
            }
        }

        sqlResultPre.append(appendTargetConditionForMapper("wpws"));
        // This opening parenthesis is closed at the end of the method. Every target fragment built
        // in the loop sits inside it, joined by OR.
        sqlResultPre.append(" AND (");

        String permissionId = annotationValueMap.get("permissionId");
        String tableName = annotationValueMap.get("mainDataTable");

        StringBuilder sqlResult = new StringBuilder();
        boolean isSupportSecLevel = true;
        // Security-level filtering stays on unless the HrmConfigSetCache bean is present and
        // reports it off for the tenant taken from TenantRpcContext.
        HrmConfigSetCache hrmConfigSetCache = (HrmConfigSetCache) I18nContextUtil.getBean(HrmConfigSetCache.class);
        if (hrmConfigSetCache!=null){
            isSupportSecLevel = hrmConfigSetCache.isSeclevelSupport(TenantRpcContext.getCurrentTenantKey());
        }
        // The explicit id is used only when permissionTargetIdFlag is set; otherwise the current
        // user is used. When neither gives an id, -1 is used so that every lookup below still
        // receives a value, and a warning is logged.
        Long targetUserId = permissionTargetIdFlag ? Long.valueOf(permissionTargetId) : this.currentUserId;
        if(ObjectUtils.isEmpty(targetUserId)){
            targetUserId = -1L;
            logger.warn("----------获取不到用户employeeid-------");
        }
        // Security level and external status are looked up once for targetUserId and reused by
        // every branch that needs them.
        int targetSecLevel = permissionHrmSource.getTargetSecLevel(targetUserId,this.currentTenantKey);
        Boolean external = permissionHrmSource.isExternal(targetUserId,this.currentTenantKey);

        // Tracks types already turned into fragments, so a repeated table row cannot add a second
        // copy of the same condition.
        Set<Integer> usedTargetTypes = new HashSet<>();
        for (int i = 0; i < permissionTargetTypeBeans.size(); i++)
        {
            PermissionTargetTypeBean pttb = permissionTargetTypeBeans.get(i);
            // Only types found both in the permission_target_type table and in targetTypeSet are
            // used, and each at most once even if the table lists it again. The table's order
            // decides the order of the OR fragments, the order of the bound parameters, and
            // whether the extra-info field has been filled before a branch reads it.
            if (targetTypeSet.contains(pttb.getTargetType()) && !usedTargetTypes.contains(pttb.getTargetType()))
            {
                usedTargetTypes.add(pttb.getTargetType());
                // Separator rule for the whole loop: a " OR " goes in front of every fragment
                // except the first, and is skipped when the text already ends with one left by a
                // branch that added nothing. A branch with nothing to add must either strip the
                // last four characters, which are exactly " OR ", or leave them for the next
                // branch or the final trim to reuse. Example: after "(A) OR ", a branch that
                // strips gives "(A)"; a branch that just continues leaves "(A) OR ", and the next
                // type appends "(B)" with no second separator.
                if (sqlResult.length() > 0 && !sqlResult.toString().endsWith(" OR ")){
                    sqlResult.append(" OR ");
                }
                int targetType = pttb.getTargetType();
                if(1 == targetType || 111 == targetType || 112 == targetType || 110 == targetType
                        || 10002 == targetType || 10003 == targetType || 10004 == targetType){
                    String sqlTarget = "";
                    // This local list shadows the field of the same name. It is refilled for
                    // targetUserId on every use and never changes what later branches read from
                    // the field.
                    List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId,this.currentTenantKey);
                    List<Long> empIdList = new ArrayList<>();
                    if(org.apache.commons.collections.CollectionUtils.isNotEmpty(queryExtraBaseInfoResultList)){
                        for(QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList){
                            empIdList.add(extraBaseInfoResult.getExtraInfoId());
                        }
                    }
                    // 111 and 112 honour permissionPenetrate. The other types in this group always
                    // match the user id plus the extra-info ids directly.
                    if (111 == targetType || 112 == targetType)
                    {
                        // "0" matches the user's own id and the extra-info ids. "1" and "2" are
                        // passed as the level to addAllSupForMapper together with the extra-info
                        // ids. Any other value leaves sqlTarget empty, so nothing is appended and
                        // the separator stays for the next branch.
                        if("0".equals(permissionPenetrate)) {
                            empIdList.add(targetUserId);
                            sqlTarget = " (wpws.target_id in  " + appendInConditionForMapper(empIdList,false);
                            sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" )";
                            addParameter2ParameterObject(targetType);
                        }
                        else if("1".equals(permissionPenetrate)) {
                            sqlTarget = addAllSupForMapper(targetUserId, targetType, 1,empIdList);
                        }
                        else if("2".equals(permissionPenetrate)) {
                            sqlTarget = addAllSupForMapper(targetUserId, targetType, 2,empIdList);
                        }
                    }
                    else
                    {
                        empIdList.add(targetUserId);
                        sqlTarget = " (wpws.target_id in  " + appendInConditionForMapper(empIdList,false);
                        sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" )";
                        addParameter2ParameterObject(targetType);
                    }
                    if(StringUtils.isNotEmpty(sqlTarget)) {
                        sqlResult.append(sqlTarget);
                    }
                }
                else if (36 == targetType || 3601 == targetType){
                    List<Long> customerIds = null;
                    if (36 == targetType){
                        customerIds = permissionHrmSource.getTargetCustomerId(targetUserId, this.currentTenantKey);
                    }else {
                        customerIds = permissionHrmSource.getTargetCustomerType(targetUserId, this.currentTenantKey);
                    }
                    // With no customer ids nothing is appended and the separator stays for the
                    // next branch or the final trim.
                    if(!ObjectUtils.isEmpty(customerIds)){
                        // 分批 解决in 1000的问题
                        int  batch = 100;
                        int size = customerIds.size();
                        String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0) + " ";
                        addParameter2ParameterObject(targetType);

                        // Only 3601 adds the security-level range; 36 matches by customer ids and
                        // type alone.
                        if(isSupportSecLevel && 3601 == targetType){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1);
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        }

                        if(size <= batch){
                            sqlTarget += " and wpws.target_id in  " + appendInConditionForMapper(customerIds,false) + " ) ";
                        }else {
                            // Ceiling division into slices of 100. Example: 250 ids gives mod 50
                            // and times 3, so the slices are [0,100), [100,200) and [200,250).
                            // Only the last slice runs to size. The slices become separate IN
                            // lists joined by " or " inside one pair of parentheses.
                            int mod = size % batch;
                            int times = size / batch;
                            if(mod > 0){
                                times += 1;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch;
                                int end = size;
                                if(j < times - 1){
                                    end = start + batch;
                                }
                                List<Long> tmpList = customerIds.subList(start,end);
                                sqlTarget += " wpws.target_id in  " + appendInConditionForMapper(tmpList,false);
                                if(j < times - 1){
                                    sqlTarget += " or ";
                                }
                            }
                            sqlTarget += "))";
                        }
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(35 == targetType) {
                    Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                    // Skipping here leaves the separator in place. The next fragment reuses it, or
                    // the final trim removes it.
                    if(ObjectUtils.isEmpty(postId)){
                        continue;
                    }
                    List<Long> employeeIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(postId),this.currentTenantKey);
                    if (org.apache.commons.collections.CollectionUtils.isEmpty(employeeIds)){
                        continue;
                    }
                    // 分批 解决in 1000的问题
                    int batch = 100;
                    int size = employeeIds.size();
                    String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0) + " ";
                    addParameter2ParameterObject(targetType);
                    if(size <= batch){
                        sqlTarget += " and wpws.target_id in  " + appendInConditionForMapper(employeeIds,false) + " ) ";
                    }else {
                        int mod = size % batch;
                        int times = size / batch;
                        if(mod > 0){
                            times += 1;
                        }
                        sqlTarget += " and (";
                        for (int j = 0; j < times; j++) {
                            int start = j * batch;
                            int end = size;
                            if(j < times - 1){
                                end = start + batch;
                            }
                            List<Long> tmpList = employeeIds.subList(start,end);
                            sqlTarget += " wpws.target_id in  " + appendInConditionForMapper(tmpList,false);
                            if(j < times - 1){
                                sqlTarget += " or ";
                            }
                        }
                        sqlTarget += "))";
                    }
                    sqlResult.append(sqlTarget);
                }else if(33 == targetType || 331 == targetType) {
                    List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId,this.currentTenantKey,"dep");
                    Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey);
                    depIds.add(targetDepId);
                    if (org.apache.commons.collections.CollectionUtils.isEmpty(depIds)){
                        continue;
                    }
                    HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                    hrmOrgEmpCondition.setTenantKey(this.currentTenantKey);
                    hrmOrgEmpCondition.setDepartmentIds(depIds);
                    // 331 and 341 set containSubordinates on the employee query; 33 and 34 ask
                    // only for the listed units.
                    if (331 == targetType){
                        hrmOrgEmpCondition.setContainSubordinates(true);
                    }
                    // The employees found for the units become the target ids, matched in slices
                    // of 100 like the other batched lists.
                    List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if (org.apache.commons.collections.CollectionUtils.isEmpty(employeeIds)){
                        continue;
                    }
                    // 分批 解决in 1000的问题
                    int batch = 100;
                    int size = employeeIds.size();
                    String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0) + " ";
                    addParameter2ParameterObject(targetType);
                    if(size <= batch){
                        sqlTarget += " and wpws.target_id in  " + appendInConditionForMapper(employeeIds,false) + " ) ";
                    }else {
                        int mod = size % batch;
                        int times = size / batch;
                        if(mod > 0){
                            times += 1;
                        }
                        sqlTarget += " and (";
                        for (int j = 0; j < times; j++) {
                            int start = j * batch;
                            int end = size;
                            if(j < times - 1){
                                end = start + batch;
                            }
                            List<Long> tmpList = employeeIds.subList(start,end);
                            sqlTarget += " wpws.target_id in  " + appendInConditionForMapper(tmpList,false);
                            if(j < times - 1){
                                sqlTarget += " or ";
                            }
                        }
                        sqlTarget += "))";
                    }
                    sqlResult.append(sqlTarget);
                } else if(34 == targetType || 341 == targetType) {
                    List<Long> subComIds = permissionHrmSource.getVirtualDepId(targetUserId,this.currentTenantKey,"sub");
                    Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                    subComIds.add(targetSubComId);
                    if (org.apache.commons.collections.CollectionUtils.isEmpty(subComIds)){
                        continue;
                    }
                    HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                    hrmOrgEmpCondition.setTenantKey(this.currentTenantKey);
                    hrmOrgEmpCondition.setSubcompanyIds(subComIds);
                    if (341 == targetType){
                        hrmOrgEmpCondition.setContainSubordinates(true);
                    }
                    List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if (org.apache.commons.collections.CollectionUtils.isEmpty(employeeIds)){
                        continue;
                    }
                    // 分批 解决in 1000的问题
                    int batch = 100;
                    int size = employeeIds.size();
                    String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0) + " ";
                    addParameter2ParameterObject(targetType);
                    if(size <= batch){
                        sqlTarget += " and wpws.target_id in  " + appendInConditionForMapper(employeeIds,false) + " ) ";
                    }else {
                        int mod = size % batch;
                        int times = size / batch;
                        if(mod > 0){
                            times += 1;
                        }
                        sqlTarget += " and (";
                        for (int j = 0; j < times; j++) {
                            int start = j * batch;
                            int end = size;
                            if(j < times - 1){
                                end = start + batch;
                            }
                            List<Long> tmpList = employeeIds.subList(start,end);
                            sqlTarget += " wpws.target_id in  " + appendInConditionForMapper(tmpList,false);
                            if(j < times - 1){
                                sqlTarget += " or ";
                            }
                        }
                        sqlTarget += "))";
                    }
                    sqlResult.append(sqlTarget);
                }else if(2 == targetType) {
                    List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId,this.currentTenantKey,"dep");
                    Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey);
                    depIds.add(targetDepId);
                    String sqlTarget =  " (wpws.target_type = " + appendParamsForMapper(0);
                    addParameter2ParameterObject(targetType);
                    sqlTarget += " and wpws.target_id in " + appendInConditionForMapper(depIds,false);
                    if(isSupportSecLevel) {
                        sqlTarget += " and wpws.target_min_sec_level <= " + appendParamsForMapper(0) +
                                " and " + "wpws" + ".target_max_sec_level >= " + appendParamsForMapper(1) + " ";
                        addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }else if(4001 == targetType || 4021 == targetType || 4022 == targetType){
                    List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = new ArrayList<>();
                    // Only 4001 and 4022 pass the user's extra org infos; 4021 passes an empty
                    // list. Under 999 ids a literal list is used. Above that,
                    // getDepContainExtraSql builds the id condition from the same arguments.
                    if(4001 == targetType || 4022 == targetType){
                        queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId,this.currentTenantKey);
                    }
                    List<Long> allSubDep = permissionHrmSource.getDepContainExtra(targetUserId,this.currentTenantKey,queryExtraBaseInfoResultList,targetType);
                    if(org.apache.commons.collections.CollectionUtils.isEmpty(allSubDep)) { //去掉or
                        // No departments for this type, so the separator in front of it is
                        // removed.
                        if(sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    } else if (allSubDep.size() < 999) {
                        String sqlTarget = " ( wpws.target_type = " + appendParamsForMapper(0);
                        sqlTarget += " and " + "wpws" + ".target_id in " + appendInConditionForMapper(allSubDep,false);
                        addParameter2ParameterObject(targetType);
                        if(isSupportSecLevel) {
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+
                                    "wpws" + ".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    } else {
                        String allSubDepSql =  getDepContainExtraSql(targetUserId,this.currentTenantKey,queryExtraBaseInfoResultList,targetType);
                        String sqlTarget =  " ( wpws.target_type = " + appendParamsForMapper(0) + " and ("+allSubDepSql+")";
                        addParameter2ParameterObject(targetType);
                        if(isSupportSecLevel) {
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+
                                    "wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget+=" ) ";
                        sqlResult.append(sqlTarget);
                    }
                }else if (211 == targetType){
                    List<Long> depIds = permissionHrmSource.getTargetDepIds(targetUserId,this.currentTenantKey);
                    depIds.addAll(permissionHrmSource.getVirtualDepId(targetUserId,this.currentTenantKey,"dep"));
                    String sqlTarget = " ( wpws.target_type = " + appendParamsForMapper(0);
                    addParameter2ParameterObject(targetType);
                    sqlTarget += " and wpws.target_id in " + appendInConditionForMapper(depIds,false) + " )";
                    sqlResult.append(sqlTarget);
                }else if (301 == targetType){
                    String sqlTarget = " (wpws.target_type =  "+appendParamsForMapper(0)+" ";
                    addParameter2ParameterObject(targetType);
                    // The security-level values are added before their placeholders are written.
                    // The bound order is still target_type first, then the minimum and maximum
                    // level, which matches the text.
                    sqlTarget += " and "+ getDepContainExtraSql(targetUserId,this.currentTenantKey,this.queryExtraBaseInfoResultList,targetType);

                    if(isSupportSecLevel){
                        addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+
                                ".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }else if (401 == targetType){
                    Long depId = permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey);
                    String allSubDepIdSql = permissionHrmSource.getAllSubDepByDepIdSql(depId,this.currentTenantKey);
                    String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(targetUserId,this.currentTenantKey,"dep");
                    // Matches departments under the user's own department through a subquery, or
                    // virtual sub-departments through a second subquery. The inner parentheses
                    // keep the OR inside the type condition.
                    String sqlTarget = " ((wpws.target_id in ("+allSubDepIdSql+") ";
                    sqlTarget += " OR wpws.target_id in ( "+virtualSubDepIdSql+" ))";
                    sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" ";
                    addParameter2ParameterObject(targetType);
                    if(isSupportSecLevel){
                        sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+
                                ".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                        addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }else if (1311 == targetType || 1312 == targetType){
                    Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                    // Without a post the fragment is dropped when a separator precedes it. 1312
                    // additionally checks the security range; 1311 matches by post and type only.
                    if(Objects.isNull(postId) && sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }else {
                        String sqlTarget = " (wpws.target_id = " + appendParamsForMapper(0);
                        sqlTarget += " and wpws.target_type = " + appendParamsForMapper(1) + " ";
                        addParameter2ParameterObject(postId, targetType);
                        if(1312 == targetType && isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += ")";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(1201 == targetType || 13111 == targetType || 13112 == targetType
                        || 13 == targetType || 13001 == targetType || 13110 == targetType
                        || 12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType){
                    List<Long> postProxy = permissionHrmSource.getPostContainExtra(targetUserId,this.currentTenantKey,this.queryExtraBaseInfoResultList,targetType);
                    // With an empty list the clause is built only when no separator precedes it;
                    // otherwise the separator is removed.
                    if((postProxy !=null && !postProxy.isEmpty()) || sqlResult.length() < 4){
                        String sqlTarget =  " (wpws.target_id in  " + appendInConditionForMapper(postProxy,false);
                        sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" ";
                        // Only 1201, 13112, 13001, 12001 and 12112 add the security-level range;
                        // the other types in this group bind target_type alone.
                        if(13111 != targetType && 13 != targetType && 13110 != targetType
                                && 12 != targetType && 12111 != targetType){
                            addParameter2ParameterObject(targetType);
                            if(isSupportSecLevel){
                                sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                                addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                            }
                        }else{
                            addParameter2ParameterObject(targetType);
                        }
                        // The 13 types also require target_station_bs_id to equal the user's
                        // subcompany. The 12 types require it to equal the user's department. Each
                        // adds one placeholder at index 0.
                        if(13 == targetType || 13001 == targetType || 13110 == targetType){
                            sqlTarget += " and wpws.target_station_bs_id = "+appendParamsForMapper(0)+" ";
                            addParameter2ParameterObject(permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey));
                        }
                        if(12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType){
                            Long depId = permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey);
                            sqlTarget += " and wpws.target_station_bs_id = "+appendParamsForMapper(0)+" ";
                            addParameter2ParameterObject(depId);
                        }
                        sqlTarget+=")";
                        sqlResult.append(sqlTarget);
                    }else { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
                else if(5 == targetType){
                    List<Long> subIds = permissionHrmSource.getVirtualDepId(targetUserId,this.currentTenantKey,"sub");
                    Long subComId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                    subIds.add(subComId);
                    // The fragment is dropped only when the list is empty and a separator precedes
                    // it.
                    if(CollectionUtils.isEmpty(subIds) && sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }else {
                        String sqlTarget =  " (wpws.target_type = " + appendParamsForMapper(0);
                        addParameter2ParameterObject(targetType);
                        sqlTarget += " and wpws.target_id in " + appendInConditionForMapper(subIds,false);
                        if(isSupportSecLevel) {
                            sqlTarget += " and wpws.target_min_sec_level <= " + appendParamsForMapper(0) +
                                    " and " + "wpws" + ".target_max_sec_level >= " + appendParamsForMapper(1) + " ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += ")";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(7011 == targetType || 7021 == targetType || 7022 == targetType){
                    // A set, so a subcompany reached along several paths (own, subordinate,
                    // virtual, superior, proxy) is listed once.
                    Set<Long> comIdSet = new HashSet<>();
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                    if(comId!=null) {
                        comIdSet.add(comId);
                    }
                    List<Long> allSubComId =  permissionHrmSource.getAllSubComId(comId,this.currentTenantKey);
                    if(allSubComId!=null) {
                        comIdSet.addAll(allSubComId);
                    }
                    List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId,this.currentTenantKey,"sub");
                    comIdSet.addAll(virtualSubDepId);

                    // 包含上级分部
                    if(7011 != targetType){
                        List<Long> allSupComId =  permissionHrmSource.getAllSupComId(comId,this.currentTenantKey);
                        if(allSupComId!=null) {
                            comIdSet.addAll(allSupComId);
                        }
                        List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId,this.currentTenantKey,"sub");
                        comIdSet.addAll(virtualSupDepId);
                    }

                    // 包含代理
                    if(7011 == targetType || 7022 == targetType){
                        Set<Long> comIds =  permissionHrmSource.getAllProxyComId(targetUserId,this.currentTenantKey);
                        if(comIds!=null && !comIds.isEmpty()) {
                            comIdSet.addAll(comIds);
                            for(Long comIdProxy : comIds){
                                List<Long> subProxy = permissionHrmSource.getAllSubComId(comIdProxy,this.currentTenantKey);
                                if(subProxy!=null && !subProxy.isEmpty()){
                                    comIdSet.addAll(subProxy);
                                }

                                if(7011 == targetType){
                                    continue;
                                }

                                List<Long> supProxy = permissionHrmSource.getAllSupComId(comIdProxy,this.currentTenantKey);
                                if(supProxy!=null && !supProxy.isEmpty()){
                                    comIdSet.addAll(supProxy);
                                }
                            }
                        }
                    }

                    List<Long> comIdList = new ArrayList<>();
                    comIdList.addAll(comIdSet);

                    // With no subcompany at all the separator is removed. Under 999 ids a literal
                    // list is used; above that, getSubContainExtraSql builds the condition.
                    if (org.apache.commons.collections.CollectionUtils.isEmpty(comIdList)) {
                        //当前员工没配置分部时
                        if (sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    } else if(comIdList.size() < 999){
                        String sqlTarget =  " ( wpws.target_type = " + appendParamsForMapper(0);
                        addParameter2ParameterObject(targetType);
                        sqlTarget += " and wpws.target_id in " + appendInConditionForMapper(comIdList,false);
                        if(isSupportSecLevel) {
                            sqlTarget += " and wpws.target_min_sec_level <= " + appendParamsForMapper(0) +
                                    " and " + "wpws" + ".target_max_sec_level >= " + appendParamsForMapper(1) + " ";
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }else{
                        String sqlTarget =  " ( wpws.target_type = " + appendParamsForMapper(0);
                        addParameter2ParameterObject(targetType);
                        sqlTarget += " and "+ getSubContainExtraSql(targetUserId,this.currentTenantKey,this.queryExtraBaseInfoResultList,targetType);
                        if(isSupportSecLevel) {
                            sqlTarget += " and wpws.target_min_sec_level <= " + appendParamsForMapper(0) +
                                    " and " + "wpws" + ".target_max_sec_level >= " + appendParamsForMapper(1) + " ";
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(3 == targetType || 4 == targetType || 6 == targetType
                        || 7 == targetType || 501 == targetType || 502 == targetType){
                    // Shared start for 3, 4, 6, 7, 501 and 502. Each sub-branch appends its id
                    // list, and the tail after the chain adds target_type, the security range and
                    // the closing parenthesis.
                    String sqlTarget = " (wpws.target_id in ";
                    if(3 == targetType){
                        List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId,this.currentTenantKey);
                        List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId,this.currentTenantKey,"dep");
                        allSupDep.addAll(virtualSupDepId);
                        if(allSupDep.size() >= 999){
                            // At 999 or more ids the literal list gives way to three alternatives:
                            // the superior-department subquery, the virtual superior subquery, and
                            // the user's own department id, which is written straight into the SQL
                            // text. The extra opening parenthesis here is closed by the " ) " two
                            // lines down. The shared tail below adds target_type, the security
                            // range and the outer ")".
                            sqlTarget = " ((wpws.target_id in ";
                            Long depId = permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey);
                            String allSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId,this.currentTenantKey);
                            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(targetUserId,this.currentTenantKey,"dep");
                            sqlTarget += " ( " + allSupDepSql + " ) OR " + "wpws" + ".target_id in (" + virtualSupDepIdSql
                                    + ")  OR " + "wpws" + ".target_id = " + depId;
                            sqlTarget += " ) ";
                        }else {
                            sqlTarget += appendInCondition(allSupDep,false);
                        }
                    }else if(4 == targetType){
                        List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId,this.currentTenantKey);
                        List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId,this.currentTenantKey,"dep");
                        allSubDep.addAll(virtualSubDepId);
                        if(allSubDep.size() >= 999){
                            // Same three-way form as type 3, here with the sub-department
                            // subquery, the virtual sub-department subquery and the own department
                            // id.
                            sqlTarget = " ((wpws.target_id in ";
                            Long depId = permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey);
                            String allSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId,this.currentTenantKey);
                            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(targetUserId,this.currentTenantKey,"dep");
                            sqlTarget += " ( " + allSubDepSql + " ) OR " + "wpws" + ".target_id in (" + virtualSubDepIdSql
                                    + ")  OR " + "wpws" + ".target_id = " + depId;
                            sqlTarget += " ) ";
                        }else {
                            sqlTarget += appendInCondition(allSubDep,false);
                        }
                    }else if(6 == targetType){
                        Long comId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                        List<Long> comIdList = new ArrayList<>();
                        if(comId != null){
                            comIdList.add(comId);
                            List<Long> comIds = permissionHrmSource.getAllSupComId(comId,this.currentTenantKey);
                            if(comIds != null && !comIds.isEmpty()){
                                comIdList.addAll(comIds);
                            }
                            List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId,this.currentTenantKey,"sub");
                            comIdList.addAll(virtualSupDepId);
                        }
                        // A null own subcompany leaves the list empty. The separator is removed, a
                        // log line is written, and the shared tail is skipped.
                        if(comIdList.isEmpty()){
                            if(sqlResult.length() >= 4) {
                                sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                            }
                            logger.info("getTargetSubComId为空  targetUserId :{},currentTenantKey:{}",targetUserId,this.currentTenantKey);
                            continue;
                        }
                        if(comIdList.size() >= 999){
                            // Same three-way form as types 3 and 4, here with superior
                            // subcompanies, virtual superiors and the own subcompany id.
                            sqlTarget = " ((wpws.target_id in ";
                            String allSupComSql = permissionHrmSource.getAllSupComIdSql(comId,this.currentTenantKey);
                            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(targetUserId,this.currentTenantKey,"sub");
                            sqlTarget += " ( " + allSupComSql + " ) OR " + "wpws" + ".target_id in (" + virtualSupDepIdSql
                                    + ")  OR " + "wpws" + ".target_id = " + comId;
                            sqlTarget += " ) ";
                        }else {
                            sqlTarget += appendInCondition(comIdList,false);
                        }
                    }else if(7 == targetType){
                        Long comId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                        List<Long> allSubComIdList = permissionHrmSource.getAllSubComId(comId,this.currentTenantKey);
                        allSubComIdList.add(comId);
                        List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId,this.currentTenantKey,"sub");
                        allSubComIdList.addAll(virtualSubDepId);
                        if(allSubComIdList.isEmpty()){
                            if(sqlResult.length() >= 4) {
                                sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                            }
                            logger.info("getTargetSubComId为空  targetUserId :{},currentTenantKey:{}",targetUserId,this.currentTenantKey);
                            continue;
                        }
                        if(allSubComIdList.size() >= 999){
                            // Same three-way form, using subordinate subcompanies, virtual
                            // subordinates and the own subcompany id.
                            sqlTarget = " ((wpws.target_id in ";
                            String allSubComIdSql = permissionHrmSource.getAllSubComIdSql(comId,this.currentTenantKey);
                            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(targetUserId,this.currentTenantKey,"sub");
                            sqlTarget += " ( " + allSubComIdSql + " ) OR " + "wpws" + ".target_id in (" + virtualSubDepIdSql
                                    + ")  OR " + "wpws" + ".target_id = " + comId;
                            sqlTarget += " ) ";
                        }else {
                            sqlTarget += appendInCondition(allSubComIdList,false);
                        }
                    }else if(501 == targetType){
                        // Own subcompany, virtual subcompanies and proxy subcompanies. A list is
                        // used here, so an id reached twice is listed twice.
                        List<Long> comIdList = new ArrayList<>();
                        Long comId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                        if(comId != null){
                            comIdList.add(comId);
                        }
                        comIdList.addAll(permissionHrmSource.getVirtualDepId(targetUserId,this.currentTenantKey,"sub"));
                        Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId,this.currentTenantKey);
                        if(comIds != null && !comIds.isEmpty()){
                            comIdList.addAll(comIds);
                        }
                        sqlTarget += appendInConditionForMapper(comIdList,false);
                    }else if(502 == targetType){
                        // Own subcompany, proxy subcompanies with their superiors, own superiors
                        // and virtual superiors, collected in a set so each id appears once.
                        Set<Long> comIdSet = new HashSet<>();
                        Long comId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                        if(comId != null){
                            comIdSet.add(comId);
                        }
                        Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId,this.currentTenantKey);
                        if(comIds != null && !comIds.isEmpty()){
                            comIdSet.addAll(comIds);
                            for(Long comIdProxy : comIds){
                                List<Long> supProxy = permissionHrmSource.getAllSupComId(comIdProxy,this.currentTenantKey);
                                if(supProxy != null && !supProxy.isEmpty()){
                                    comIdSet.addAll(supProxy);
                                }
                            }
                        }
                        List<Long> allSupComId = permissionHrmSource.getAllSupComId(comId,this.currentTenantKey);
                        if(allSupComId != null){
                            comIdSet.addAll(allSupComId);
                        }
                        List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId,this.currentTenantKey,"sub");
                        comIdSet.addAll(virtualSupDepId);
                        List<Long> comIdList = new ArrayList<>();
                        comIdList.addAll(comIdSet);
                        if(comIdList.size() < 999){
                            sqlTarget += appendInConditionForMapper(comIdList,false);
                        }else {
                            // From 999 ids up, the literal list is replaced by the text from
                            // getSubContainExtraSql, opened with its own parenthesis and closed by
                            // the shared tail.
                            sqlTarget = " ( " + getSubContainExtraSql(targetUserId,this.currentTenantKey,this.queryExtraBaseInfoResultList,targetType) + " ";
                        }
                    }
                    // A fragment containing "(-9090)" is treated as having no ids. The separator
                    // is stripped, and neither the target_type placeholder nor its value is added
                    // for this type.
                    if(sqlTarget.contains("(-9090)")){
                        if(sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    }else {
                        sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" ";
                        addParameter2ParameterObject(targetType);
                        if(isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(11 == targetType || 1199 == targetType){
                    // An external target gets no "everyone" clause, and the separator in front of
                    // it is removed.
                    if(permissionHrmSource.isExternal(targetUserId,this.currentTenantKey)){
                        if(sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                        logger.info("是外部联系人，所有人不包含targetUserId:{},currentTenantKey:{}",targetUserId,this.currentTenantKey);
                    }else {
                        HrmEmployeeComInfo hrmEmployeeComInfoCurrent = null;
                        // The detachadmin flag is read from the current user, not from
                        // targetUserId. The value "1" drops the "everyone" clause the same way an
                        // external target does.
                        String detachadmin = "0";
                        HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(currentUserId);
                        if(ObjectUtils.isNotEmpty(hrmEmployeeComInfo)){
                            detachadmin = hrmEmployeeComInfo.getDetachadmin();
                        }
                        if("1".equals(detachadmin)){
                            if(sqlResult.length() >= 4) {
                                sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                            }
                            logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}",targetUserId,this.currentTenantKey);
                        }else {
                            // Matches rows of this type whose target_id is 0 within the current
                            // tenant. Two placeholders are bound in order: type, then tenant key.
                            String sqlTarget = " ( wpws.target_type = " + appendParamsForMapper(0) + " and " + "wpws"
                                    + ".tenant_key = " + appendParamsForMapper(1) + " and " + "wpws" + ".target_id = 0 ";
                            addParameter2ParameterObject(targetType,this.currentTenantKey);
                            if(isSupportSecLevel){
                                sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                                addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                            }
                            // 1199 also requires source_create_time to be on or after the target's
                            // creation time, formatted as "yyyy-MM-dd HH:mm:ss".
                            if(1199 == targetType){
                                if(hrmEmployeeComInfoCurrent == null){
                                    hrmEmployeeComInfoCurrent = permissionHrmSource.getEmployeeInfoById(targetUserId);
                                }
                                Date hireDate = null;
                                // Without employee info or a creation time, the current moment is
                                // used. Only rows created from now on then match, and a warning is
                                // logged.
                                if(hrmEmployeeComInfoCurrent == null){
                                    hireDate = new Date();
                                    logger.warn("hrmEmployeeComInfoCurrent is null , employee id = {} ",targetUserId);
                                }else {
                                    hireDate = hrmEmployeeComInfoCurrent.getCreated();
                                }
                                if(hireDate == null){
                                    hireDate = new Date();
                                    logger.warn("hrmEmployeeComInfoCurrent.getHireDate() is null  , employee id = {} ",targetUserId);
                                }
                                SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                                String format = sdf.format(hireDate);
                                sqlTarget += " and wpws.source_create_time >= "+appendParamsForMapper(0)+" ";
                                addParameter2ParameterObject(format);
                            }
                            sqlTarget += " ) ";
                            sqlResult.append(sqlTarget);
                        }
                    }
                }
                else if(1102 == targetType){
                    String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
                    // mainDataTableAlias from the annotation map is written into the SQL text. The
                    // one bound value is targetUserId, and the finished fragment passes through
                    // PlaceholderInterceptor2.sqlRepalce before it is appended.
                    String sqlTarget = " (wpws.target_id in (0,-1) AND " + mainDataTableAlias
                            + ".CREATOR IN (SELECT FOLLOW FROM eteams.USER_RELATION WHERE FANS= " + appendParamsForMapper(0)
                            + " AND TYPE='approved') ";
                    addParameter2ParameterObject(targetUserId);
                    sqlTarget += " ) ";
                    sqlTarget = PlaceholderInterceptor2.sqlRepalce(sqlTarget);
                    sqlResult.append(sqlTarget);
                }
                else if(1101 == targetType){
                    // For an internal target the "all external" clause is dropped when a separator
                    // precedes it.
                    if(!external && sqlResult.length() >= 4){
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        logger.info("getSql是外部联系人是内部联系人，所有外部人不包含targetUserId:{},currentTenantKey:{}",targetUserId,this.currentTenantKey);
                    }else {
                        String sqlTarget = " ( wpws.target_type = " + appendParamsForMapper(0) + " and " + "wpws"
                                + ".tenant_key = " + appendParamsForMapper(1) + " and " + "wpws" + ".target_id = 0 ";
                        addParameter2ParameterObject(targetType,this.currentTenantKey);
                        if(isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += ")";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(17 == targetType || 1701 == targetType){
                    // With no extra-info list in the field, the target is matched directly, or
                    // through addAllSupForMapper for permissionPenetrate "1" or "2". Any other
                    // value adds nothing and leaves the separator.
                    if(CollectionUtils.isEmpty(this.queryExtraBaseInfoResultList)){
                        if("0".equals(permissionPenetrate)) {
                            String sqlTarget = " (wpws.target_id = " + appendParamsForMapper(0) + " and " + "wpws"
                                    + ".target_type = " + appendParamsForMapper(1) + " ) ";
                            addParameter2ParameterObject(targetUserId,targetType);
                            sqlResult.append(sqlTarget);
                        }
                        else if("1".equals(permissionPenetrate)) {
                            String sqlTarget = addAllSupForMapper(targetUserId, targetType, 1, new ArrayList<>());
                            if(StringUtils.isNotEmpty(sqlTarget)) {
                                sqlResult.append(sqlTarget);
                            }
                        }
                        else if("2".equals(permissionPenetrate)) {
                            String sqlTarget = addAllSupForMapper(targetUserId, targetType, 2, new ArrayList<>());
                            if(StringUtils.isNotEmpty(sqlTarget)) {
                                sqlResult.append(sqlTarget);
                            }
                        }
                    }else {
                        // With an extra-info list, the target's own id and every non-null
                        // extra-info id go into one IN list.
                        List<Long> userIds = new ArrayList<>();
                        userIds.add(targetUserId);
                        this.queryExtraBaseInfoResultList.forEach(extraBaseInfoResult -> {
                            if(Objects.nonNull(extraBaseInfoResult) && Objects.nonNull(extraBaseInfoResult.getExtraInfoId())){
                                userIds.add(extraBaseInfoResult.getExtraInfoId());
                            }
                        });
                        String sqlTarget = " (wpws.target_id in  " + appendInConditionForMapper(userIds,false);
                        sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" )";
                        addParameter2ParameterObject(targetType);
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(18 == targetType || 1110 == targetType || 1120 == targetType || 101 == targetType){
                    List<Long> subordinates = permissionHrmSource.getSubordinate(targetUserId,this.currentTenantKey);
                    // With no subordinates and a preceding separator, the separator is removed.
                    // When nothing precedes, nothing is added.
                    if(subordinates != null && !subordinates.isEmpty()){
                        String sqlTarget = " (wpws.target_id in  " + appendInConditionForMapper(subordinates,false);
                        sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" ";
                        addParameter2ParameterObject(targetType);
                        sqlTarget += " )";
                        sqlResult.append(sqlTarget);
                    }else if(sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
                else if(1801 == targetType){
                    if(CollectionUtils.isEmpty(this.queryExtraBaseInfoResultList)){
                        // Without an extra-info list only the direct superior is matched, and the
                        // security range depends on isSupportSecLevel.
                        Long superior = permissionHrmSource.getSuperior(targetUserId);
                        String sqlTarget = " (wpws.target_id =  " + appendParamsForMapper(0) + " and " + "wpws"
                                + ".target_type = " + appendParamsForMapper(1) + " ";
                        addParameter2ParameterObject(superior,targetType);
                        if(isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += ")";
                        sqlResult.append(sqlTarget);
                    }else {
                        // With an extra-info list, the superiors of the part-time employees are
                        // added too. The security range is then always applied, with its three
                        // values bound in one call at indices 0, 1 and 2.
                        List<Long> superiors = new ArrayList<>();
                        Long superior = permissionHrmSource.getSuperior(targetUserId);
                        if(Objects.nonNull(superior)){
                            superiors.add(superior);
                        }
                        this.queryExtraBaseInfoResultList.forEach(extraBaseInfoResult -> {
                            if(Objects.nonNull(extraBaseInfoResult) && Objects.nonNull(extraBaseInfoResult.getExtraInfoId())){
                                SimpleEmployee extraEmployee = hrmCommonExtraOrganizationService.getPartTimeEmployeeInfo(extraBaseInfoResult.getExtraInfoId());
                                if(Objects.nonNull(extraEmployee) && Objects.nonNull(extraEmployee.getSuperior())
                                        && Objects.nonNull(extraEmployee.getSuperior().getEmployeeId())){
                                    superiors.add(extraEmployee.getSuperior().getEmployeeId());
                                }
                            }
                        });
                        String sqlTarget = " (wpws.target_id in  " + appendInConditionForMapper(superiors,false);
                        sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" ";
                        sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(1)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(2)+" )";
                        addParameter2ParameterObject(targetType,targetSecLevel,targetSecLevel);
                        sqlResult.append(sqlTarget);
                    }
                }
                else if (1901 == targetType){
                    List<Long> subDeptIds = permissionHrmSource.getSubDep(targetUserId,this.currentTenantKey);
                    // Same rule as the 1201 group: an empty list still builds the clause only when
                    // no separator precedes it.
                    if((subDeptIds != null && !subDeptIds.isEmpty()) || sqlResult.length() < 4){
                        String sqlTarget =  " (wpws.target_id in  " + appendInConditionForMapper(subDeptIds,false);
                        sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" ";
                        addParameter2ParameterObject(targetType);
                        if(isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += ")";
                        sqlResult.append(sqlTarget);
                    }else { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else if(32 == targetType)
                {

                    Long grade = permissionHrmSource.getTargetGrade(targetUserId);
                    // A missing grade drops the fragment only when a separator precedes it.
                    if(grade == null && sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }else {
                        String sqlTarget =  " (wpws.target_id =  "+appendParamsForMapper(0)+" and "+"wpws"+".target_type = "+appendParamsForMapper(1)+" ";
                        addParameter2ParameterObject(grade,targetType);
                        if(isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += ")";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(19 == targetType || 1111 == targetType || 1121 == targetType || 102 == targetType){
                    List<Long> subordinates = new ArrayList<>();
                    //判断是否是ebdf数据
                    if(tableName.indexOf("ebdf") >= 0){
                        subordinates = permissionHrmSource.getSubordinatesContainNotNormal(this.currentUserId,this.currentTenantKey);
                    }else {
                        subordinates = permissionHrmSource.getSubordinates(this.currentUserId,this.currentTenantKey);
                    }
                    if(subordinates != null && !subordinates.isEmpty()) {
                        String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0) + " ";
                        addParameter2ParameterObject(targetType);

                        // For an ebuilder permission id with type 19, rows must also carry one of
                        // the target's virtual organization ids or no organization at all.
                        if (permissionHrmSource.isEbuilderPermissionId(permissionId) && 19 == targetType) {
                            List<Long> virtualDepId = permissionHrmSource.getVirtualId(targetUserId,this.currentTenantKey);
                            if(org.apache.commons.collections.CollectionUtils.isNotEmpty(virtualDepId)){
                                sqlTarget += " and (wpws.target_organization_id in  " + appendInConditionForMapper(virtualDepId,false);
                                sqlTarget += " or wpws.target_organization_id IS NULL ) ";
                            }
                        }
                        sqlTarget += " and wpws.target_id in ";
                        // Above 999 subordinates the list is replaced by a subquery built for
                        // targetUserId.
                        if (subordinates.size() > 999) {
                            sqlTarget += " (" + permissionHrmSource.getAllSubordinateSql(targetUserId, this.currentTenantKey) + ") ";
                        } else {
                            sqlTarget += appendInCondition(subordinates,false);
                        }

                        sqlTarget += " )";
                        sqlResult.append(sqlTarget);
                    }
                    else if(sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
                else if(191 == targetType){
                    List<Long> superiors = new ArrayList<>();
                    //判断是否是ebdf数据
                    if(tableName.indexOf("ebdf") >= 0){
                        superiors = permissionHrmSource.getSuperiorsContainNotNormal(this.currentUserId,this.currentTenantKey);
                    }else {
                        superiors = permissionHrmSource.getSuperiors(this.currentUserId,this.currentTenantKey);
                    }
                    // An empty superior list removes the separator. Otherwise the superiors are
                    // matched in slices of 100.
                    if(superiors != null && !superiors.isEmpty()){
                        // 分批 解决in 1000的问题
                        int batch = 100;
                        int size = superiors.size();
                        String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0) + " ";
                        addParameter2ParameterObject(targetType);
                        if(size <= batch){
                            sqlTarget += " and wpws.target_id in  " + appendInConditionForMapper(superiors,false) + " ) ";
                        }else {
                            int mod = size % batch;
                            int times = size / batch;
                            if(mod > 0){
                                times += 1;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch;
                                int end = size;
                                if(j < times - 1){
                                    end = start + batch;
                                }
                                List<Long> tmpList = superiors.subList(start,end);
                                sqlTarget += " wpws.target_id in  " + appendInConditionForMapper(tmpList,false);
                                if(j < times - 1){
                                    sqlTarget += " or ";
                                }
                            }
                            sqlTarget += "))";
                        }
                        sqlResult.append(sqlTarget);
                    }else if(sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
                else if(14 == targetType){
                    List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId,this.currentTenantKey);
                    String sqlTarget =  " (wpws.target_id in ";
                    // Above 999 groups a subquery built for targetUserId replaces the literal
                    // list. 14 adds the security range; 1411 below does not.
                    if(groupIds.size() > 999){
                        sqlTarget += " ("+permissionHrmSource.getAllChannelsByEmployeeSql(targetUserId,this.currentTenantKey)+") ";
                    }else {
                        sqlTarget += appendInConditionForMapper(groupIds,false);
                    }
                    sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" ";
                    addParameter2ParameterObject(targetType);
                    if(isSupportSecLevel){
                        sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                        addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }
                else if(1411 == targetType){
                    List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId,this.currentTenantKey);
                    String sqlTarget =  " (wpws.target_id in ";
                    if(groupIds.size() > 999){
                        sqlTarget += " ( "+permissionHrmSource.getAllChannelsByEmployeeSql(targetUserId,this.currentTenantKey)+" ) ";
                    }else {
                        sqlTarget += appendInConditionForMapper(groupIds,false);
                    }
                    sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" )";
                    addParameter2ParameterObject(targetType);
                    sqlResult.append(sqlTarget);
                }
                else if(20 == targetType || 21 == targetType){
                    // Both the admin org and the own department (20) or own subcompany (21) must
                    // exist; if either is missing the fragment is dropped. Three values are bound
                    // in order: type, target id, admin org id.
                    boolean filter = false;
                    Long admId = permissionHrmSource.getTargetUserAdmOrg(targetUserId,this.currentTenantKey);
                    if(admId == null){
                        filter = true;
                    }
                    Long targetId = null;
                    if(20 == targetType){
                        targetId = permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey);
                        if(targetId == null){
                            filter = true;
                        }
                    }
                    if(21 == targetType){
                        targetId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                        if(targetId == null){
                            filter = true;
                        }
                    }
                    if(filter){
                        if(sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    }else {
                        String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0) + " and " + "wpws"
                                + ".target_id = " + appendParamsForMapper(1) + " and " + "wpws"
                                + ".target_sub_id = " + appendParamsForMapper(2) + " ";
                        addParameter2ParameterObject(targetType,targetId,admId);
                        if(isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(20001 == targetType || 21001 == targetType){
                    boolean filter = false;
                    Long admId = permissionHrmSource.getTargetUserAdmOrg(targetUserId,this.currentTenantKey);
                    if(admId == null){
                        filter = true;
                    }
                    // Like 20 and 21, but target_id may also be a concurrent department (20001) or
                    // a proxy subcompany (21001). A set keeps each id once.
                    Set<Long> targetIdSet = new HashSet<>();
                    Long targetId = null;
                    if(20001 == targetType){
                        targetId = permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey);
                        if(targetId == null){
                            filter = true;
                        }else {
                            targetIdSet.add(targetId);
                            List<Long> targetIdProxy = permissionHrmSource.getConcurrentDepartment(this.currentTenantKey,targetUserId);
                            if(targetIdProxy != null && !targetIdProxy.isEmpty()){
                                targetIdSet.addAll(targetIdProxy);
                            }
                        }
                    }
                    if(21001 == targetType){
                        targetId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                        if(targetId == null){
                            filter = true;
                        }else {
                            targetIdSet.add(targetId);
                            Set<Long> targetIdProxy = permissionHrmSource.getAllProxyComId(targetUserId,this.currentTenantKey);
                            if(targetIdProxy != null && !targetIdProxy.isEmpty()){
                                targetIdSet.addAll(targetIdProxy);
                            }
                        }
                    }
                    if(filter){
                        if(sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    }else {
                        String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0) + " and " + "wpws"
                                + ".target_sub_id = " + appendParamsForMapper(1) + " ";
                        addParameter2ParameterObject(targetType,admId);
                        List<Long> targetIdList = new ArrayList<>();
                        targetIdList.addAll(targetIdSet);
                        sqlTarget += " and wpws.target_id in " + appendInConditionForMapper(targetIdList,false);
                        if(isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(22 == targetType || 22001 == targetType || 23 == targetType || 23001 == targetType
                        || 24 == targetType || 24001 == targetType || 25 == targetType || 25001 == targetType
                        || 26 == targetType || 26001 == targetType || 27 == targetType || 27001 == targetType
                        || 28 == targetType || 28001 == targetType){
                    Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                    if(postId == null){
                        if(sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    }else {
                        Set<Long> targetPostSet = new HashSet<>();
                        targetPostSet.add(postId);
                        // The 001 variants also accept the target's proxy posts besides the own
                        // post.
                        if(22001 == targetType || 23001 == targetType || 24001 == targetType || 25001 == targetType
                                || 26001 == targetType || 27001 == targetType || 28001 == targetType){
                            List<Long> postProxy = permissionHrmSource.getPostProxy(this.currentTenantKey,targetUserId);
                            if(postProxy != null && !postProxy.isEmpty()){
                                targetPostSet.addAll(postProxy);
                            }
                        }
                        List<Long> targetPostIdList = new ArrayList<>();
                        targetPostIdList.addAll(targetPostSet);
                        String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0);
                        addParameter2ParameterObject(targetType);
                        sqlTarget += " and wpws.target_id in " + appendInConditionForMapper(targetPostIdList,false);
                        List<Long> targetIdList = null;
                        // Scope of target_station_bs_id by type: 23 the own department, 24
                        // superior departments, 25 subordinate departments, 26 the own subcompany,
                        // 27 superior subcompanies plus the own one, and 28 subordinate
                        // subcompanies plus the own one. 22, and 28 without a subcompany, add no
                        // scope.
                        if(23 == targetType || 23001 == targetType){
                            targetIdList = new ArrayList<>();
                            targetIdList.add(permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey));
                        }else if(24 == targetType || 24001 == targetType){
                            targetIdList = permissionHrmSource.getAllSupDep(targetUserId,this.currentTenantKey);
                        }else if(25 == targetType || 25001 == targetType){
                            targetIdList = permissionHrmSource.getAllSubDep(targetUserId,this.currentTenantKey);
                        }else if(26 == targetType || 26001 == targetType){
                            targetIdList = new ArrayList<>();
                            targetIdList.add(permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey));
                        }else if(27 == targetType || 27001 == targetType){
                            Long comId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                            targetIdList = permissionHrmSource.getAllSupComId(comId,this.currentTenantKey);
                            targetIdList.add(comId);
                        }else if(28 == targetType || 28001 == targetType){
                            Long comId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                            if(comId != null){
                                targetIdList = permissionHrmSource.getAllSubComId(comId,this.currentTenantKey);
                                targetIdList.add(comId);
                            }
                        }
                        if(targetIdList != null){
                            // 分批 解决in 1000的问题
                            int batch = 100;
                            int size = targetIdList.size();
                            if(size <= batch){
                                sqlTarget += " and wpws.target_station_bs_id in " + appendInCondition(targetIdList,false);
                            }else {
                                // Same slicing as the other batched lists, applied to
                                // target_station_bs_id. These lists go through appendInCondition,
                                // not the mapper variant. Example: 130 department ids gives two
                                // lists of 100 and 30.
                                int mod = size % batch;
                                int times = size / batch;
                                if(mod > 0){
                                    times += 1;
                                }
                                sqlTarget += " and (";
                                for (int j = 0; j < times; j++) {
                                    int start = j * batch;
                                    int end = size;
                                    if(j < times - 1){
                                        end = start + batch;
                                    }
                                    List<Long> tmpList = targetIdList.subList(start,end);
                                    sqlTarget += " wpws.target_station_bs_id in " + appendInCondition(tmpList,false);
                                    if(j < times - 1){
                                        sqlTarget += " or ";
                                    }
                                }
                                sqlTarget += ")";
                            }
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(8 == targetType || 9 == targetType || 10 == targetType)
                {

                    // One fragment per role the target holds, joined by " or " inside a shared
                    // pair of parentheses. With no roles the separator is removed.
                    List<AuthRole> list = permissionHrmSource.getTargetRoles(this.currentTenantKey, targetUserId);
                    if(list != null && !list.isEmpty()) {
                        String sqlTarget =  " (wpws.target_type = "+appendParamsForMapper(0)+" ";
                        addParameter2ParameterObject(targetType);
                        if(isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= " + appendParamsForMapper(0) +
                                    " and " + "wpws" + ".target_max_sec_level >= " + appendParamsForMapper(1) + " ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += " and ( ";
                        for (int k = 0; k < list.size(); k++) {
                            AuthRole map = list.get(k);
                            Long role = map.getId();
                            List<AuthUserRole> userRoleList = Optional.ofNullable(map.getUserRoleList()).orElse(new ArrayList<>());
                            List<Integer> levels = new ArrayList<>();
                            // Collects at most three distinct member levels for this role. A blank
                            // level counts as 1, and the loop stops once three different values
                            // have been seen.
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
                            Integer level = 0;
                            for (Integer levelValue : levels) {
                                level += levelValue;
                            }
                            sqlTarget += " (wpws.target_id = "+appendParamsForMapper(0)+" ";
                            // The sum of the distinct levels picks the allowed target_role_level
                            // values. With no user-role entries the sum is 0, and {1} gives 1;
                            // both allow (0,3,4). {2} allows (1,3,4) and {3} allows (2,4). {1,2},
                            // whose sum 3 comes from two levels, allows (0,1,3,4). A sum of 4,
                            // from {1,3} or {4}, allows (0,2,3,4), and {2,3}, with sum 5, allows
                            // (1,2,3,4). Any other sum, such as 6 from {1,2,3}, adds no role-level
                            // condition, so every role level matches.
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
                            if (k < list.size() - 1) {
                                sqlTarget += " or ";
                            }
                            // Each role fragment has one placeholder at index 0, so each role id
                            // is bound right after its own fragment, in list order.
                            addParameter2ParameterObject(role);
                        }
                        sqlTarget += "))";
                        sqlResult.append(sqlTarget);
                    }else if(sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
                else if(2002 == targetType){
                    // This branch and the 3001 group below overwrite the
                    // queryExtraBaseInfoResultList field using currentUserId, not targetUserId.
                    // The branches that read the field (301, 7011/7021/7022, 502, the 1201 group,
                    // 17/1701 and 1801) see this list only when such a type came earlier in
                    // permission_target_type order. Otherwise they see the field's initial null or
                    // whatever an earlier call on this instance left in it.
                    this.queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(currentUserId,this.currentTenantKey);
                    List<Long> depIds = permissionHrmSource.getDepContainExtra(targetUserId,this.currentTenantKey,this.queryExtraBaseInfoResultList,targetType);
                    if(depIds != null && !depIds.isEmpty()){
                        addParameter2ParameterObject(targetType);
                        String sqlTarget = " ( wpws.target_type = " + appendParamsForMapper(0) + " and " + "wpws"
                                + ".target_id in " + appendInConditionForMapper(depIds,false);
                        if(isSupportSecLevel && (3002 == targetType || 2002 == targetType)){
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                        }
                        sqlTarget += " )";
                        sqlResult.append(sqlTarget);
                    }else if(sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
                else if(3001 == targetType || 3002 == targetType || 3011 == targetType
                        || 4001 == targetType || 4011 == targetType){
                    // Among the types reaching this branch, only 3002 adds the security-level
                    // range. Above 999 departments, getDepContainExtraSql replaces the literal
                    // list.
                    this.queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(currentUserId,this.currentTenantKey);
                    List<Long> depIds = permissionHrmSource.getDepContainExtra(targetUserId,this.currentTenantKey,this.queryExtraBaseInfoResultList,targetType);
                    if(depIds != null && !depIds.isEmpty()){
                        if(depIds.size() < 999){
                            String sqlTarget = " ( wpws.target_type = " + appendParamsForMapper(0) + " and " + "wpws"
                                    + ".target_id in " + appendInConditionForMapper(depIds,false);
                            addParameter2ParameterObject(targetType);
                            if(isSupportSecLevel && (3002 == targetType || 2002 == targetType)){
                                sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                                addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                            }
                            sqlTarget += " )";
                            sqlResult.append(sqlTarget);
                        }else {
                            String allSupIdSql = getDepContainExtraSql(targetUserId,this.currentTenantKey,this.queryExtraBaseInfoResultList,targetType);
                            String sqlTarget = " ( wpws.target_type = " + appendParamsForMapper(0) + " and (" + allSupIdSql + ")";
                            addParameter2ParameterObject(targetType);
                            if(isSupportSecLevel && 3002 == targetType){
                                sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                                addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                            }
                            sqlTarget += " )";
                            sqlResult.append(sqlTarget);
                        }
                    }else if(sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
                else if(sqlResult.length() >= 4) { //去掉or
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            }
        }

        // Drops a separator left by the last handled type when that type added nothing and did not
        // strip. Examples are a 35 entry with no post, or a 111 entry whose permissionPenetrate is
        // not "0", "1" or "2".
        if(sqlResult.toString().endsWith(" OR ")) {
            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
        }
        sqlResultPre.append(sqlResult);
        // Closes the " AND (" opened before the loop. The returned text has the shape " where
        // <base filter> AND ( f1 OR f2 ... )".
        sqlResultPre.append(" )");
        return sqlResultPre.toString();
    }
}
