package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachGenSqlCondition;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrder;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrderDescType;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmEmployeeVirtualSqlCondition;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmVirtualEmpSqlCondition;
import com.zalmevel.common.hrm.dto.enums.friend.HrmFriendSupplyType;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.service.HrmCommonBaseServiceImpl;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.util.HrmCollectionUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.employee.HrmOrgEmpConditionUtil;
import com.zalmevel.common.hrm.util.sql.HrmComPlusUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartmentSqlBuilderUtil;
import com.zalmevel.common.hrm.util.sql.HrmEmployeeVirtualSqlBuilderUtil;
import com.zalmevel.common.hrm.util.sql.HrmVirtualEmpSqlBuilderUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.api.user.UserStatus;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonEmployeeServiceImpl extends HrmCommonBaseServiceImpl implements HrmCommonEmployeeService {



    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    @Lazy
    private AppDetachManager appDetachManager;


    /**
     * Builds the employee query from the condition. Each non-empty filter is joined to the others
     * with AND. Null or empty lists add nothing, except type and status, which fall back to
     * defaults. resultType ID selects only the id column, and isCount drops the ORDER BY so the
     * same wrapper can drive a count.
     */
    private QueryWrapper<HrmEmployee> queryOrPageEmpsByCondidtionWrapper(@NotNull HrmOrgEmpCondition condition, String resultType, boolean isCount){
        List<Long> departmentIds = condition.getDepartmentIds();
        List<Long> filterDepartmentIds = condition.getFilterDepartmentIds();
        List<Long> subcompanyIds = condition.getSubcompanyIds();
        List<Long> filterSubcompanyIds = condition.getFilterSubcompanyIds();
        List<Long> ids = condition.getIds();
        List<List<Long>> partionIds = condition.getPartionIds();
        List<Long> locationIds = condition.getLocationIds();
        List<String> nameLikeList = condition.getNameLikeList();
        List<String> nameRightLikeList = condition.getNameRightLikeList();
        List<UserStatus> userStatusList = condition.getUserStatusList();
        List<String> emailRightLikeList = condition.getEmailRightLikeList();
        List<String> accurateEmailList = condition.getAccurateEmailList();
        List<Long> positionList = condition.getPositionList();
        boolean containSubordinates = condition.isContainSubordinates();
        List<Long> channelList = condition.getChannelList();
        List<HrmCommonRange<Date>> hireDateLists = condition.getHireDateLists();
        List<Long> virtualDepartmentIds = condition.getVirtualDepartmentIds();
        List<Long> virtualSubcompanyIds = condition.getVirtualSubcompanyIds();
        List<Long> virtualIds = condition.getVirtualIds();
        List<Long> userIds = condition.getUserIds();
        String tenantKey = condition.getTenantKey();
        List<String> wechatEmployeeList = condition.getWechatEmployeeList();
        List<String> externalIdList = condition.getExternalIdList();
        List<Long> gradeList = condition.getGradeList();
        List<String> outKeyList = condition.getOutKeyList();// 外部key
        List<String> adoutKeyList = condition.getAdoutKeyList();
        // 登录状态
        List<String> loginStatusList = condition.getLoginStatusList();
        // 在职状态
        List<String> personelStatusList = condition.getPersonelStatusList();
        // 类型
        List<String> typeList = condition.getTypeList();
        // 助理
        List<Long> assistantList = condition.getAssistantList();
        // 手机号
        List<String> mobileList = condition.getMobileList();

        List<String> jobNumList = condition.getJobNumList();
        // 职级
        List<Long> jobsetLevelList = condition.getJobsetLevelList();
        // 上级
        List<Long> superiors = condition.getSuperiors();
        // 直接上级
        List<Long> directSuperiorList = condition.getDirectSuperiorList();

        List<Long> filterVirtualDepartmentIds = condition.getFilterVirtualDepartmentIds();
        List<Long> filterVirtualSubvcompanyIds = condition.getFilterVirtualSubvcompanyIds();

        // 排除的兼任职位
        List<Long> filterExtraPositionList = condition.getFilterExtraPositionList();
        // 兼任职位
        List<Long> extraPositionList = condition.getExtraPositionList();
        // 只支持in的 key -> value
        Map<String,List> kvConditionMap = condition.getKvConditionMap();
        // 字段 - > value
        Map<SFunction<HrmEmployee,Object>,List<Object>> functionListMap = condition.getFunctionListMap();

        // group by
        List<String> groupbyList = condition.getGroupbyList();

        boolean inCludeDelete = condition.isInCludeDelete();

        Long dingId = condition.getDingId();

        // 索引
        String index = condition.getIndex();
        // 去掉虚拟组织id 1
        if (CollectionUtils.isNotEmpty(virtualIds)) {
            // If every entry was 1, the list becomes empty and the virtual-id filter further down
            // is skipped entirely, so the result is unfiltered rather than empty.
            virtualIds = virtualIds.stream().filter(vId -> !Objects.equals(1L, vId)).collect(Collectors.toList());
        }
        String sqlwhere = condition.getSqlwhere();
        // 是否按分权过滤人员
        boolean filterInvIds = condition.isFilterInvIds();
        // 是否只查询不包括所在部门,只展示兼任部门中的人员
        boolean onlyOtherDepartment = condition.isOnlyOtherDepartment();

        // 返回字段
        List<String> returnFieldList = condition.getReturnFieldList();

        Integer accounttype = condition.getAccounttype();
        Long belongto = condition.getBelongto();

        QueryWrapper<HrmEmployee> queryWrapper = new QueryWrapper<>();

        // The ID result type takes precedence over returnFieldList. If neither applies, no select
        // is set and the default entity columns are used.
        if (HrmConditionResultType.ID.name().equals(resultType)) {
            queryWrapper.select(" id ");
        } else if (CollectionUtils.isNotEmpty(returnFieldList)) {
            queryWrapper.select(returnFieldList.stream().collect(Collectors.joining(",")));
        }

        // 排除永久删除的人员
        if (!inCludeDelete) {
            // Permanently deleted employees are excluded unless inCludeDelete is set.
            queryWrapper.lambda()
                    .eq(HrmEmployee::isPermanentlyDelete,0);
        }

        if (MapUtils.isNotEmpty(functionListMap)){
            // Each entry adds an IN on that column, ANDed with all other conditions.
            functionListMap.forEach((k,v) -> queryWrapper.lambda().in(k,v));
        }

        if (dingId != null) {
            queryWrapper.lambda().eq(HrmEmployee::getDingIdStr, Util.null2String(dingId));
        }

        // With isNoAccount, only rows with a non-null userId are kept.
        if (condition.isNoAccount()){
            queryWrapper.lambda().isNotNull(HrmEmployee::getUserId);
        }

        // 类型
        if (CollectionUtils.isNotEmpty(typeList)) {
            queryWrapper.lambda().in(HrmEmployee::getType, typeList);
        } else {
            // With no type list, only "inside" employees are returned. Other types must be asked
            // for explicitly.
            queryWrapper.lambda().eq(HrmEmployee::getType, "inside");
        }

        // 职级
        if (CollectionUtils.isNotEmpty(jobsetLevelList)) {
            queryWrapper.lambda()
                    .in(HrmEmployee::getJobsetLevel, jobsetLevelList);
        }

        // 工作地点
        if (CollectionUtils.isNotEmpty(locationIds)) {
            queryWrapper.lambda().in(HrmEmployee::getLocation, locationIds);
        }

        if (StringUtils.isNotBlank(tenantKey)) {
            queryWrapper.lambda().eq(HrmEmployee::getTenantKey, tenantKey);
        }

        if (CollectionUtils.isNotEmpty(ids)) {
            queryWrapper.lambda().in(HrmEmployee::getId, ids);
        }

        // Duplicate partitions are removed first. All partitions share one AND group joined by OR,
        // so an employee matches if its id is in any partition. Example: [[1,2],[3]] gives (id in
        // (1,2) or id in (3)).
        List<List<Long>> newPartionIds = HrmCollectionUtil.distinctList(partionIds);
        if (CollectionUtils.isNotEmpty(newPartionIds)) {
            queryWrapper.lambda().and(t->{
                List<Long> first = newPartionIds.get(0);
                t.in(HrmEmployee::getId, first);
                newPartionIds.stream().skip(1).forEach(subpartionIds-> t.or().in(HrmEmployee::getId, subpartionIds));
            });
        }

        // 按照前缀或者姓名模糊查询
        int langId = Optional.ofNullable(condition.getLangId()).orElse(I18nLanguageUtil.getLangId());
        if (CollectionUtils.isNotEmpty(nameRightLikeList)) {
            List<String> notNullNameLikeList = nameRightLikeList.stream().filter(StringUtils::isNotEmpty).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(notNullNameLikeList)) {
                queryWrapper.lambda().and(wrapper -> {
                    // A positive language id goes through the localized name SQL. Otherwise
                    // usernames are matched by prefix. Blank terms are dropped first, so a list of
                    // only blanks adds no name filter.
                    if (langId > 0) {
                        String nameSql = HrmI18nUtil.buildResourceNameSql(notNullNameLikeList.get(0), null, langId,tenantKey,"", true);
                        wrapper.apply(nameSql);
                        notNullNameLikeList.stream().skip(1).forEach(name->{
                            String name1 = HrmI18nUtil.buildResourceNameSql(name, null, langId,tenantKey,"",true);
                            wrapper.or().apply(name1);
                        });
                    } else {
                        wrapper.likeRight(HrmEmployee::getUsername, notNullNameLikeList.get(0));
                        notNullNameLikeList.stream().skip(1).forEach(name->{
                            wrapper.or().likeRight(HrmEmployee::getUsername, name);
                        });
                    }
                });
            }
        }
        // Same structure as the prefix search above, but as a contains match. The pinyin flag is
        // read from the condition.
        if (CollectionUtils.isNotEmpty(nameLikeList)) {
            boolean nameLinkSupportPinyin = condition.isNameLinkSupportPinyin();
            List<String> notNullNameLikeList = nameLikeList.stream().filter(e -> StringUtils.isNotEmpty(e)).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(notNullNameLikeList)) {
                queryWrapper.lambda()
                        .and(wrapper -> {
                            if (langId > 0) {
                                String nameSql = HrmI18nUtil.buildResourceNameSql(notNullNameLikeList.get(0), null, langId,tenantKey,"", false, nameLinkSupportPinyin);
                                wrapper.apply(nameSql);
                                notNullNameLikeList.stream().skip(1).forEach(name->{
                                    String name1 = HrmI18nUtil.buildResourceNameSql(name, null, langId,tenantKey,"");
                                    wrapper.or().apply(name1);
                                });
                            } else {
                                wrapper.like(HrmEmployee::getUsername, notNullNameLikeList.get(0));
                                notNullNameLikeList.stream().skip(1).forEach(name->{
                                    wrapper.or().like(HrmEmployee::getUsername, name);
                                });
                            }
                        });
            }
        }

        // 名称
        if (CollectionUtils.isNotEmpty(condition.getNameList())) {
            queryWrapper.lambda().in(HrmEmployee::getUsername,condition.getNameList());
        }

        // 手机号
        if (CollectionUtils.isNotEmpty(mobileList)) {
            queryWrapper.lambda().in(HrmEmployee::getMobile, mobileList);
        }

        if (CollectionUtils.isNotEmpty(gradeList)) {
            queryWrapper.lambda().in(HrmEmployee::getGrade, gradeList);
        }

        // 职务
        if (CollectionUtils.isNotEmpty(condition.getJobCallIds())) {
            queryWrapper.lambda().in(HrmEmployee::getJobCall, condition.getJobCallIds());
        }

        // 按照邮箱前缀
        if (CollectionUtils.isNotEmpty(emailRightLikeList)) {
            queryWrapper.lambda().and(t->{
                t.likeRight(HrmEmployee::getEmail, emailRightLikeList.get(0));
                emailRightLikeList.stream().skip(1).forEach(email->{
                    t.or().likeRight(HrmEmployee::getEmail, email);
                });
            });

        }

        if (CollectionUtils.isNotEmpty(jobNumList)) {
            queryWrapper.lambda().in(HrmEmployee::getJobNum, jobNumList);
        }

        if (CollectionUtils.isNotEmpty(accurateEmailList)) {
            queryWrapper.lambda().in(HrmEmployee::getEmail, accurateEmailList);
        }

        // 在职状态
        if (CollectionUtils.isNotEmpty(personelStatusList)) {
            queryWrapper.lambda().in(HrmEmployee::getPersonnelStatus, personelStatusList);
        }

        if (CollectionUtils.isNotEmpty(userStatusList)) {
            List<String> nameOfStatusList = userStatusList.stream().map(s -> s.name()).collect(Collectors.toList());
            queryWrapper.lambda().in(HrmEmployee::getStatus, nameOfStatusList);
        } else {
            // With no status list, only normal and invited employees are returned.
            queryWrapper.lambda().in(HrmEmployee::getStatus, Arrays.asList(UserStatus.normal.name(), UserStatus.invited.name()));
        }

        // 密级
        HrmCommonRange<Integer> secLevelRange = condition.getSecLevelRange();
        // The range is used only when both bounds are present, and then only if the tenant has
        // security levels enabled. A complete range on an unsupported tenant adds no filter and no
        // default either. An incomplete or missing range falls through to the default check.
        if (secLevelRange != null && secLevelRange.getFrom() != null && secLevelRange.getTo() != null) {
            if (hrmConfigSetCache.isSeclevelSupport(condition.getTenantKey())) {
                queryWrapper.lambda().ge(HrmEmployee::getSecLevel, secLevelRange.getFrom())
                        .le(HrmEmployee::getSecLevel, secLevelRange.getTo());
            }
        } else if (HrmOrgEmpConditionUtil.isNeedDefaultSecLevel(condition)){
            // The default keeps only rows whose secLevel is above 0.
            queryWrapper.lambda().gt(HrmEmployee::getSecLevel, 0);
        }

        HrmCommonRange<Date> createTimeRange = condition.getCreateTimeRange();
        // Either bound may be missing, which gives an open-ended range. Both bounds are inclusive.
        if (createTimeRange != null) {
            Date from = createTimeRange.getFrom();
            Date to = createTimeRange.getTo();
            if (from != null) {
                queryWrapper.lambda().ge(HrmEmployee::getCreateTime, from);
            }
            if (to != null) {
                queryWrapper.lambda().le(HrmEmployee::getCreateTime, to);
            }
        }

        HrmCommonRange<Date> updateTimeRange = condition.getUpdateTimeRange();
        // Same open-ended, inclusive handling as the creation-time range.
        if (updateTimeRange != null) {
            Date from = updateTimeRange.getFrom();
            Date to = updateTimeRange.getTo();
            if (from != null) {
                queryWrapper.lambda().ge(HrmEmployee::getUpdateTime, from);
            }
            if (to != null) {
                queryWrapper.lambda().le(HrmEmployee::getUpdateTime, to);
            }
        }

        // 职位
        if (CollectionUtils.isNotEmpty(positionList)) {
            queryWrapper.lambda().in(HrmEmployee::getPosition, positionList);
        }

        if (CollectionUtils.isNotEmpty(condition.getFilterPositionList())) {
            queryWrapper.lambda().notIn(HrmEmployee::getPosition, condition.getFilterPositionList());
        }

        // 兼任职位
        if (CollectionUtils.isNotEmpty(extraPositionList)) {
            String idJoin = extraPositionList.stream()
                    .map(String::valueOf)
                    .collect(Collectors.joining(","));
            // Matches employees with any of these extra positions in the public-schema
            // EMP_POSN_LINK table. Ids are joined as literals.
            queryWrapper.lambda().apply(String.format("id in (select EMPID from %s where PCID in (%s))",
                    HrmMultiDataBaseUtil.getPublicSchemaHolder() + "." + "EMP_POSN_LINK",
                    idJoin));
        }

        // 排除的兼任职位
        if (CollectionUtils.isNotEmpty(filterExtraPositionList)) {
            String idJoin = filterExtraPositionList.stream()
                    .map(String::valueOf)
                    .collect(Collectors.joining(","));
            // Drops employees holding any of these extra positions through EMP_POSN_LINK.
            queryWrapper.lambda().apply(String.format("id not in (select EMPID from %s where PCID in (%s))",
                    HrmMultiDataBaseUtil.getPublicSchemaHolder() + "." + "EMP_POSN_LINK",
                    idJoin));
        }

        // 组织
        // 指定组织获取
        List<Long> queryByOrgId = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(departmentIds)) {
            queryByOrgId.addAll(departmentIds);
        }
        // Without containSubordinates, the subcompanies are expanded through the department
        // service into their child departments. With it, only the subcompany ids are passed on and
        // the subordinate SQL does the expansion. In both cases the subcompany ids themselves are
        // added too.
        if (CollectionUtils.isNotEmpty(subcompanyIds)) {
            // 是否包含下级
            if (!containSubordinates){
                List<HrmDepartment> childs = hrmCommonDepartmentPlusService.findDepartmentChildsBySubcmpanyId(subcompanyIds, condition.getTenantKey());
                queryByOrgId.addAll(childs.stream().map(HrmDepartment::getId).collect(Collectors.toList()));
            }
            queryByOrgId.addAll(subcompanyIds);
        }

        // 保证部门下的人员集合不为空,empty 则跳过查询
        if (CollectionUtils.isNotEmpty(queryByOrgId)) {
            // The modes are exclusive and checked in this order: onlyOtherDepartment, then
            // containOtherDepartment, then containSubordinates, then a plain department match. The
            // first true flag wins.
            if (onlyOtherDepartment) {
                queryWrapper.lambda().apply(" id in (select empid from {$publicdb}.emp_dep_link where "+ HrmComPlusUtil.buildIdSqlForLimit1000(queryByOrgId,"DOID") +" ) ");
            } else if (condition.isContainOtherDepartment()) {
                queryWrapper.lambda().and( t -> {
                    HrmComPlusUtil.buildIdQueryWrapperForLimit1000(t, queryByOrgId,HrmEmployee::getDepartment).or()
                            .apply(" id in (select empid from {$publicdb}.emp_dep_link where "+ HrmComPlusUtil.buildIdSqlForLimit1000(queryByOrgId, "DOID") +" ) ");
                });
            } else if (containSubordinates) {
                // A blank result from the builder adds no org condition.
                String queryOrgSql = HrmDepartmentSqlBuilderUtil.containSubordinatesSql(queryByOrgId, tenantKey, "department", null);
                if (StringUtils.isNotBlank(queryOrgSql)) {
                    queryWrapper.apply(queryOrgSql);
                }
            } else {
                HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), queryByOrgId,HrmEmployee::getDepartment);
            }
        }
        List<Long> queryByFilterFOrgId = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(filterSubcompanyIds)) {
            // 是否包含下级
            if (!containSubordinates){
                List<HrmDepartment> childs = hrmCommonDepartmentPlusService.findDepartmentChildsBySubcmpanyId(filterSubcompanyIds, condition.getTenantKey());
                queryByFilterFOrgId.addAll(childs.stream().map(HrmDepartment::getId).collect(Collectors.toList()));
            }
            queryByFilterFOrgId.addAll(filterSubcompanyIds);
        }
        if (CollectionUtils.isNotEmpty(filterDepartmentIds)) {
            queryByFilterFOrgId.addAll(filterDepartmentIds);
        }
        // Exclusion ids are gathered the same way as the inclusion list above, and the same mode
        // precedence is used.
        if (CollectionUtils.isNotEmpty(queryByFilterFOrgId)) {
            String orgIds = queryByFilterFOrgId.stream().map(String::valueOf).collect(Collectors.joining(","));
            if (onlyOtherDepartment) {
                queryWrapper.lambda().apply(" id in (select empid from {$publicdb}.emp_dep_link where DOID not in (" + queryByFilterFOrgId.stream().map(String::valueOf).collect(Collectors.joining(",")) + ") ) ");
            } else if (condition.isContainOtherDepartment()) {
                queryWrapper.lambda().and( t -> {
                    t.in(HrmEmployee::getDepartment, queryByFilterFOrgId).or().apply(" id in (select empid from {$publicdb}.emp_dep_link where DOID not in (" + orgIds + ") ) ");
                });
            } else if (containSubordinates) {
                queryWrapper.lambda().and(t->{
                    String deptConditon = String.format(" DEPARTMENT in (select cid from %s t where TENANT_KEY = {0} and pid not in (%s) ) ",
                        "{$publicdb}" + "." + "depart_link",
                        orgIds);
                    t.in(HrmEmployee::getDepartment, queryByFilterFOrgId)
                            .or()
                            .apply(deptConditon, tenantKey);
                });
            } else {
                queryWrapper.lambda().in(HrmEmployee::getDepartment, queryByFilterFOrgId);
            }
        }

        // 渠道
        if (CollectionUtils.isNotEmpty(channelList)) {
            // Keeps employees linked to any of the given channels.
            queryWrapper.lambda().apply(String.format(" id in (select EMPLOYEE from %s x where CHANNEL in ( %s )) ",
                    "{$publicdb}.channel_user_link",
                    channelList.stream().map(String::valueOf).collect(Collectors.joining(","))));
        }

        // 入职时间
        if (CollectionUtils.isNotEmpty(hireDateLists)) {
            // Each range ANDs its own optional bounds, and the ranges are ORed together. Example:
            // [{from:A},{to:B}] gives (hiredate >= A or hiredate <= B). A range with both bounds
            // null adds no condition.
            queryWrapper.lambda().and(t->{
                for (int index1 = 0; index1 < hireDateLists.size(); index1 ++) {
                    HrmCommonRange<Date> dataHrmCommonRange = hireDateLists.get(index1);
                    Date from = dataHrmCommonRange.getFrom();
                    Date to = dataHrmCommonRange.getTo();
                    // The OR has to be inserted before every range after the first. Otherwise
                    // consecutive ranges would be ANDed into one.
                    if (index1 > 0) t.or();
                    if (from != null) {
                        t.ge(HrmEmployee::getHiredate,from);
                    }
                    if (to != null) {
                        t.le(HrmEmployee::getHiredate,to);
                    }
                }
            });
        }

        if (CollectionUtils.isNotEmpty(outKeyList)) {
            queryWrapper.lambda().in(HrmEmployee::getOutkey,outKeyList);
        }

        if (CollectionUtils.isNotEmpty(adoutKeyList)) {
            queryWrapper.lambda().in(HrmEmployee::getAdoutkey,adoutKeyList);
        }
        if (CollectionUtils.isNotEmpty(loginStatusList)) {
            queryWrapper.lambda().in(HrmEmployee::getLoginStatus,loginStatusList);
        }

        if (CollectionUtils.isNotEmpty(wechatEmployeeList)) {
            queryWrapper.lambda().in(HrmEmployee::getWechatEmployee,wechatEmployeeList);
        }

        if (CollectionUtils.isNotEmpty(virtualDepartmentIds)) {
            String orgIdJoin = virtualDepartmentIds.stream().map(String::valueOf).collect(Collectors.joining(","));
            // With subordinates, orgid may be any child of the given ids via depart_link, or one
            // of the ids themselves. Only link rows with delete_type=0 count, in both branches.
            if (containSubordinates) {
                String joinCondition = String.format("select cid from %s t where TENANT_KEY = {0} and pid in (%s) ",
                        "{$publicdb}.depart_link",
                        orgIdJoin);
                queryWrapper.lambda().apply( " id in (select employeeid  from " + HrmMultiDataBaseUtil.formPublicSchemaTable("employee_virtual")
                        + " where delete_type=0 and ( orgid in ("+joinCondition+") or orgid in ("+ orgIdJoin +"))) ", tenantKey);
            } else {
                queryWrapper.lambda().apply(" id in (select employeeid  from " + HrmMultiDataBaseUtil.formPublicSchemaTable("employee_virtual")
                        + " where delete_type=0 and orgid in (" + orgIdJoin + " )) ");
            }
        }
        // Excludes employees with a live (delete_type=0) link to any of these virtual departments.
        if (CollectionUtils.isNotEmpty(filterVirtualDepartmentIds)) {
            String joinCondition = filterVirtualDepartmentIds.stream().map(String::valueOf).collect(Collectors.joining(","));
            queryWrapper.lambda().apply(" id not in (select employeeid  from " + HrmMultiDataBaseUtil.formPublicSchemaTable("employee_virtual")
                    + " where delete_type=0 and orgid in (" + joinCondition + ")) ");
        }
        if (CollectionUtils.isNotEmpty(virtualSubcompanyIds)) {
            queryWrapper.lambda()
                    .apply(" id in (" + HrmVirtualEmpSqlBuilderUtil.builderSql(new HrmVirtualEmpSqlCondition().setTenantKey(tenantKey)
                            .setSubcompanyIds(virtualSubcompanyIds).setContainSubordinates(containSubordinates)) +")");
        }
        if (CollectionUtils.isNotEmpty(filterVirtualSubvcompanyIds)) {
            queryWrapper.lambda()
                    .apply(" id not in (" + HrmVirtualEmpSqlBuilderUtil.builderSql(new HrmVirtualEmpSqlCondition().setTenantKey(tenantKey)
                            .setSubcompanyIds(filterVirtualSubvcompanyIds).setContainSubordinates(containSubordinates)) +")");
        }
        // isNullVirtualOrg is passed through, and the builder's SQL becomes the id subquery.
        if (CollectionUtils.isNotEmpty(virtualIds)) {
            String virtualSqlwhere = HrmEmployeeVirtualSqlBuilderUtil.sqlwhere(
                    new HrmEmployeeVirtualSqlCondition().setVirtualIds(virtualIds)
                            .setTenantKey(tenantKey)
                            .setNullOrgId(condition.isNullVirtualOrg())
                    , "employeeid");
            queryWrapper.lambda().apply(String.format("id in (%s)", virtualSqlwhere));
        }

        if (condition.isHasUnderlings()) {
            // The {0} placeholder is bound by apply as a parameter, here the tenant key. This
            // keeps only employees who are the pid of a senior or othersenior link.
            queryWrapper.apply("id in (select pid from " + HrmMultiDataBaseUtil.formPublicSchemaTable("emp_link") + " where tenant_key = {0} and relation in ('senior','othersenior'))", condition.getTenantKey());
        }
        // The detach restriction applies only when the RPC context carries a current employee id.
        // Without one, no restriction is added. A blank SQL from the manager also adds nothing.
        if (filterInvIds) {
            Long employeeId = TenantRpcContext.getEmployeeIdLong();
            String currentTenantKey = Optional.ofNullable(condition.getTenantKey()).orElse(HrmContextUtil.getCurrentTenantKey());

            if (employeeId != null) {
                String detachSql = appDetachManager.genEmployeeSql(new AuthAppDetachGenSqlCondition().
                                setEmployeeId(HrmContextUtil.getCurrentEmployeeId())
                                .setAlias("employee")
                                .setFieldName("id")
                                .setTenantKey(tenantKey)
                                .setViewFriend(true)
                                .setFriendSupplyType(HrmFriendSupplyType.infoSearch.name()));
                if (StringUtils.isNotBlank(detachSql)) {
                    queryWrapper.lambda().apply(detachSql);
                }
            }
        }

        if (CollectionUtils.isNotEmpty(externalIdList)) {
            queryWrapper.lambda().in(HrmEmployee::getExternalId, externalIdList);
        }

        if (kvConditionMap != null && kvConditionMap.size() > 0) {
            // Keys are used as raw column names, and each entry adds an IN ANDed with the rest.
            kvConditionMap.forEach((k,v) -> queryWrapper.in(k,v));
        }
        // The last-login window applies only when no filterDateType is set. Each bound is added
        // only when it is non-null, and both are inclusive.
        if ((null != condition.getBeginDateTime()
                || null != condition.getEndDateTime())
                && StringUtils.isEmpty(condition.getFilterDateType())) {
            queryWrapper.lambda().ge(null != condition.getBeginDateTime(), HrmEmployee::getLastLoginTime, condition.getBeginDateTime())
                    .le(null != condition.getEndDateTime(), HrmEmployee::getLastLoginTime, condition.getEndDateTime());
        }

        // Prefix match with no case sensitivity, against username, pinyin or logogram. Example:
        // index "Zh" produces lower(...) like 'zh%' on each of the three columns, ORed together.
        if (StringUtils.isNotBlank(index)) {
            String lowerIndex = index.toLowerCase();
            String lowerUsername = "lower(username)";
            String lowerPinyin = "lower(pinyin)";
            String lowerlogogram = "lower(logogram)";
            queryWrapper.and(t -> {
                t.likeRight(lowerUsername, lowerIndex).or().likeRight(lowerPinyin, lowerIndex).or().likeRight(lowerlogogram, lowerIndex);
            });
        }

        if (CollectionUtils.isNotEmpty(userIds)) {
            queryWrapper.lambda().in(HrmEmployee::getUserId, userIds);
        }

        if (CollectionUtils.isNotEmpty(assistantList)) {
            // Matches non-deleted attribute links for the tenant, whose key is bound to {0}.
            queryWrapper.lambda().apply(String.format(" id in (select EMP_ID  from %s t where ATTR_ID in (%s) and TENANT_KEY = {0} and IS_DELETE ='0' )",
                    HrmMultiDataBaseUtil.formPublicSchemaTable("emp_attr_link"),
                    assistantList.stream().map(String::valueOf).collect(Collectors.joining(","))), tenantKey);
        }

        if (CollectionUtils.isNotEmpty(directSuperiorList)) {
            // Matches the superior column directly against the given ids through the id helper.
            HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(),directSuperiorList,HrmEmployee::getSuperior);
        }

        if (CollectionUtils.isNotEmpty(superiors)) {
            // Only links of depth '1' with relation senior or othersenior count, so only immediate
            // subordinates of the given superiors match.
            queryWrapper.apply(String.format(" id in (select distinct cid from %s t where pid in (%s) and tenant_key = {0}" +
                            " and relation in ('senior','othersenior') and depth = '1' )",
                    HrmMultiDataBaseUtil.formPublicSchemaTable("emp_link"),
                    superiors.stream().map(String::valueOf).collect(Collectors.joining(","))), tenantKey);
        }

        if (CollectionUtils.isNotEmpty(condition.getJobSetIds())){
            // Keeps employees whose position belongs to one of the job sets, limited to
            // non-deleted positions of this tenant.
            queryWrapper.apply(String.format(" position in (select id  from %s where jobsetid in (%s) and TENANT_KEY = {0} and IS_DELETE ='0' )",
                    HrmMultiDataBaseUtil.formPublicSchemaTable("position"),
                    condition.getJobSetIds().stream().map(String::valueOf).collect(Collectors.joining(","))), tenantKey);
        }

        // The caller's extra SQL is ANDed in as given, after all built conditions.
        if (StringUtils.isNotBlank(sqlwhere)) {
            queryWrapper.apply(sqlwhere);
        }

        // Grouping columns are joined into one comma-separated GROUP BY.
        if (CollectionUtils.isNotEmpty(groupbyList)) {
            queryWrapper.groupBy(groupbyList.stream().collect(Collectors.joining(",")));
        }
        // A count query needs no ordering, so ORDER BY is only built for list queries.
        if (!isCount) {
            // 排序
            List<HrmCommonOrder> orderList = condition.getOrderList();
            if (CollectionUtils.isNotEmpty(orderList)) {
                orderList.forEach(hrmCommonOrder -> {
                    HrmCommonOrderDescType descType = hrmCommonOrder.getDescType();
                    String name = hrmCommonOrder.getName();
                    String covertName = name;
                    if ("dsporder".equalsIgnoreCase(name)) {
                        // Null display orders are mapped to 999999. In ascending order they
                        // therefore sort after any smaller value, and in descending order before
                        // them.
                        covertName = "case when dsporder is null then 999999 else dsporder end";
                    }
                    // A null descType sorts ascending. Any value other than asc sorts descending.
                    if (descType != null && !HrmCommonOrderDescType.asc.equals(descType)) {
                        queryWrapper.orderByDesc(covertName);
                    } else {
                        queryWrapper.orderByAsc(covertName);
                    }
                });
            }
        }
        // These equality filters come after the ordering calls. MyBatis-Plus keeps WHERE, GROUP BY
        // and ORDER BY in separate segments, so they still land in the WHERE clause and call order
        // does not change the SQL.
        if (accounttype != null) {
            queryWrapper.lambda().eq(HrmEmployee::getAccounttype,accounttype);
        }

        if (belongto != null) {
            queryWrapper.lambda().eq(HrmEmployee::getBelongto,belongto);
        }
        return queryWrapper;
    }
}
