package com.zalmevel.common.hrm.service.impl;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.conditions.query.LambdaQueryChainWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachGenSqlCondition;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrder;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.dto.emp.HrmEmployeIdFilterMeta;
import com.zalmevel.common.hrm.dto.enums.friend.HrmFriendSupplyType;
import com.zalmevel.common.hrm.dto.req.QueryEmployeeByPositionLevelReq;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.service.HrmCommonBaseServiceImpl;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.transformation.HrmEmpConvertUtil;
import com.zalmevel.common.hrm.transformation.dto.HrmEmpConvertParam;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.JacksonUtils;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonEmployeeServiceImpl extends HrmCommonBaseServiceImpl implements HrmCommonEmployeeService {

    @Lazy
    @Autowired
    private HrmCommonEmployeeDao hrmCommonEmployeeDao;

    @Lazy
    @Autowired
    private ComInfoCache comInfoCache;

    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;


    @Autowired
    private HrmCommonUtil hrmCommonUtil;

    @Autowired
    private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;

    @Autowired
    private HrmCommonExtraOrganizationService  extraOrganizationService;

    @Autowired
    @Lazy
    private AppDetachManager appDetachManager;

    /**
     * 通过兼职岗位级别、部门id、分部id、和岗位id，查询人员id
     * @param req      入参
     * @param currentTenantKey
     * @return
     */
    @Override
    public List<Long> queryEmployeeByExtraPositionAndDept(QueryEmployeeByPositionLevelReq req, String currentTenantKey) {

        Long positionId = req.getPositionId();
        List<Long> branchIds = req.getBranchIds();
        Boolean contain = req.getContain();
        List<Long> departmentIds = req.getDepartmentIds();

        logger.info("通过兼职岗位级别获取人员入参：tenantKey:{},postId:{},deptIds:{},branchIds:{},contain:{}", currentTenantKey, positionId, departmentIds,branchIds,contain);
         // Input and output are logged around the DAO call. The result list is serialized to JSON
         // for the log, so large lists make large log lines.
         List<Long> list = hrmCommonEmployeeDao.queryEmployeeByExtraPositionAndDept(currentTenantKey, positionId, departmentIds,branchIds, contain);
        logger.info("通过兼职岗位级别获取人员返回：{}", JacksonUtils.toJson(list));
        return list;
    }

    @Override
    public List<Long> queryExtraEmployeeByExtraPositionAndDept(QueryEmployeeByPositionLevelReq req, String currentTenantKey) {

        Long positionId = req.getPositionId();
        List<Long> branchIds = req.getBranchIds();
        Boolean contain = req.getContain();
        List<Long> departmentIds = req.getDepartmentIds();


        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition().setDepartmentIds(departmentIds).setTenantKey(currentTenantKey).setSubcompanyIds(branchIds);

        if (CollectionUtils.isNotEmpty(req.getVirtualIdList())){
            hrmOrgEmpCondition.setVirtualIds(req.getVirtualIdList());
        }
        // A null contain fails on unboxing here, so callers must set it. True keeps only employees
        // holding this extra position, and false excludes them.
        if (contain){
            hrmOrgEmpCondition.setExtraPositionList(Arrays.asList(positionId));
        }else {
            hrmOrgEmpCondition.setFilterExtraPositionList(Arrays.asList(positionId));
        }
        // The status list is set only on request, and then it is normal, invited and unavailable;
        // otherwise the condition's own status default applies.
        if (req.isContainUnavailable()){
            hrmOrgEmpCondition.setUserStatusList( Arrays.asList( UserStatus.invited, UserStatus.normal, UserStatus.unavailable));
        }

        List<Long> idList = queryEmpsByCondidtion(hrmOrgEmpCondition, null);

        return idList;
    }

    @Override
    public List<Long> queryMyFollowAndAllSubIds(Long id, String tenantKey) {
        return hrmCommonEmployeeDao.queryMyFollowAndAllSubIds(id,getInvUserIds(id,tenantKey), tenantKey);
    }


    @Override
    public List<Long> queryAllOrgUnderlingsIds(Long mainEmployeeId, String tenantKey, Boolean containAll) {
        // The converted id is used both for the extra-organization lookup and as the superior
        // filter below.
        mainEmployeeId = hrmCommonUtil.convertEmployeeId(mainEmployeeId);
        List<Long> underLings = new ArrayList<>();//用户包含兼职人员下属及其子类
        List<Long> allExtraOrgIds = extraOrganizationService.getAllOrgIds(mainEmployeeId, tenantKey, true);

        List<Long> underLingsByPid = hrmCommonEmployeeDao.queryAllOrgSubIds(tenantKey, allExtraOrgIds,getInvUserIds(mainEmployeeId,tenantKey), containAll);
       if (CollectionUtils.isNotEmpty(underLingsByPid)) underLings.addAll(underLingsByPid);

        // These are ids of extra-organization records with status 1 whose superior is the main
        // employee, added on top of the DAO result.
        List<Long> underLingsByExtraOrg =  extraOrganizationService.lambdaQuery().eq(HrmExtraOrganization::getTenantKey, tenantKey)
                .eq(HrmExtraOrganization::getStatus, 1).eq(HrmExtraOrganization::getSuperiorId, mainEmployeeId).list()
                .stream().map(HrmExtraOrganization::getId).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(underLingsByExtraOrg)) underLings.addAll(underLingsByExtraOrg);

        //去除重复的下属id
        return underLings.stream().distinct().collect(Collectors.toList());
    }

    @Override
    public List<Long> queryIdsByChannelIds(List<Long> channelIds,String tenantKey) {
        // Only ids are requested, so the result is a list of employee ids matching any of the
        // given channels.
        return queryEmpsByCondidtion(new HrmOrgEmpCondition().setChannelList(channelIds).setTenantKey(tenantKey),HrmConditionResultType.ID.name()) ;
    }

    /**
     * 通过部门查找指定部门下的所有用户
     * @param tenantKey
     * @param deptId
     * @return
     */
    @Override
    public List<Long> queryAllUserIdsByDept(String tenantKey, Long deptId){
        // Subordinate departments are included, so this returns users of the whole department
        // subtree.
        return queryEmpsByCondidtion(new HrmOrgEmpCondition().setDepartmentIds(Arrays.asList(deptId)).setContainSubordinates(true).setTenantKey(tenantKey),HrmConditionResultType.ID.name());
    }

    private List<SimpleEmployee> queryByIdsIncludeEntendal(List<Long> ids, String tenantKey, HrmEmployeIdFilterMeta filterMeta) {
        if (CollectionUtils.isEmpty(ids) || StringUtils.isBlank(tenantKey)) {
            return Lists.newArrayList();
        }
        List<HrmEmployeeComInfo> employeeInfos = comInfoCache.getCacheList(HrmEmployeeComInfo.class, ids);
        if (CollectionUtils.isEmpty(employeeInfos)) {
            logger.warn("HrmCommonEmployeeServiceImpl.queryByIdsIncludeEntendal result is empty, ids:{}, tenantKey:{}", ids, tenantKey);
            return Lists.newArrayList();
        }
        // A null filterMeta skips filtering entirely, so deleted and other-tenant entries are
        // converted as well.
        if (filterMeta != null) {
            //过滤
            employeeInfos = HrmStreamsUtil.filterToNonAndDictinct(employeeInfos, info -> {
                if (!filterMeta.isIncludeDelete()) {
                    //过滤掉已删除的
                    if (!Objects.equals(0, info.getPermanently_delete())) {
                        return false;
                    }
                }
                if (!filterMeta.isIncludeDifTenantKey()) {
                    //过滤掉不是同租户的
                    if (!tenantKey.equalsIgnoreCase(info.getTenant_key())) {
                        return false;
                    }
                }
                return true;
            });
        }
        return HrmEmpConvertUtil.convertInfoToSimpleEmployee(tenantKey, employeeInfos, new HrmEmpConvertParam());
    }

    @Override
    public List<SimpleEmployee> queryByIdsIncludeEntendal(List<Long> ids, String tenantKey) {
        if (CollectionUtils.isEmpty(ids) || StringUtils.isBlank(tenantKey)) {
            return Lists.newArrayList();
        }
        List<HrmEmployeeComInfo> employeeInfos = comInfoCache.getCacheList(HrmEmployeeComInfo.class, ids);
        if (CollectionUtils.isEmpty(employeeInfos)) {
            logger.error("HrmCommonEmployeeServiceImpl.queryByIdsIncludeEntendal result is empty, ids:{}, tenantKey:{}", ids, tenantKey);
            return Lists.newArrayList();
        }
        // Both rules always apply here: same tenant (case-insensitive) and permanently_delete
        // equal to 0. The private overload applies each rule only when its filterMeta flag asks
        // for it.
        employeeInfos = employeeInfos.stream().filter(v -> tenantKey.equalsIgnoreCase(v.getTenant_key()) && Objects.equals(0, v.getPermanently_delete())).collect(Collectors.toList());
        return HrmEmpConvertUtil.convertInfoToSimpleEmployee(tenantKey, employeeInfos, new HrmEmpConvertParam());
    }

    private HrmEmployee buildEmployee(HrmEmployeeComInfo comInfo){
        HrmEmployee employee = new HrmEmployee();
        employee.setWechatUserid(comInfo.getWechat_userid());
        employee.setActiveDate(comInfo.getActive_Date());
        employee.setAlias(comInfo.getAlias());
        employee.setAvatar(comInfo.getAvatar());
        employee.setWechatEmployee(comInfo.getWechat_employee());
        employee.setAssistant(comInfo.getAssistant());
        employee.setClassification(comInfo.getClassification());
        employee.setCrc(comInfo.getCrc());
        employee.setCreated(comInfo.getCreated());
        employee.setDatarank(comInfo.getDatarank());
        employee.setDecimalDsporder(comInfo.getDecimalDsporder());
        employee.setDepartment(comInfo.getDepartment());
        employee.setEmail(comInfo.getEmail());
        employee.setExternalId(comInfo.getExternal_id());
        employee.setFormdata(comInfo.getFormdata());
        employee.setGrade(comInfo.getGrade());
        employee.setHiredate(comInfo.getHireDate());
        employee.setId(comInfo.getId());
        employee.setImCid(comInfo.getIm_cid());
        employee.setImUid(comInfo.getIm_uid());
        employee.setLastLoginTime(comInfo.getLast_login_time());
        employee.setJobNum(comInfo.getJob_num());
        employee.setLocation(comInfo.getLocation());
        employee.setLogogram(comInfo.getLogogram());
        employee.setMobile(comInfo.getMobile());
        employee.setOpenUserid(comInfo.getOpen_userid());
        employee.setWechatEmployee(comInfo.getWechat_employee());
        // A permanently_delete of 1 maps to true and any other value to false. A null value fails
        // on unboxing.
        employee.setPermanentlyDelete(comInfo.getPermanently_delete() == 1 ? true: false);
        employee.setPassword(comInfo.getPassword());
        employee.setPersonnelStatus(comInfo.getPersonnelStatus());
        employee.setPinyin(comInfo.getPinyin());
        employee.setPosition(comInfo.getPosition());
        employee.setResourceimageid(comInfo.getResourceimageid());
        employee.setSecLevel(comInfo.getSec_level());
        employee.setSex(comInfo.getSex());
        employee.setStatus(comInfo.getStatus());
        employee.setStatusDate(comInfo.getStatus_Date());
        employee.setSubcompanyId(comInfo.getSubcompanyId());
        employee.setSuperior(comInfo.getSuperior());
        employee.setTelephone(comInfo.getTelephone());
        employee.setType(comInfo.getType());
        employee.setUpdateTime(comInfo.getUpDate_time());
        employee.setUserId(comInfo.getUser_id());
        employee.setUsername(comInfo.getUsername());
        employee.setTenantKey(comInfo.getTenant_key());
        return employee;
    }

    @Override
    public List<SimpleEmployee> queryByIds(List<Long> ids, String tenantKey) {
        if (CollectionUtils.isEmpty(ids) || StringUtils.isBlank(tenantKey)) {
            // This shared empty list is immutable, unlike the new lists the other lookups return,
            // so callers must not add to it.
            return Collections.EMPTY_LIST;
        }

        // Results are ordered by pinyin and limited to normal, invited and unavailable users. Ids
        // with any other status drop out.
        List<HrmEmployee> list = queryEmpsByCondidtion(new HrmOrgEmpCondition().setIds(ids).setTenantKey(tenantKey).setOrderList(Arrays.asList(new HrmCommonOrder().setName("PINYIN"))).setUserStatusList(Arrays.asList(UserStatus.normal, UserStatus.invited, UserStatus.unavailable)),HrmConditionResultType.BEAN.name());



        return HrmEmpConvertUtil.convertToSimpleEmployee(tenantKey,list,new HrmEmpConvertParam());
    }

    @Override
    public Map<Long, Set<Long>> queryDeptUserId(String tenantKey, Long deptId, boolean loadAll) {

        List<HrmEmployee> list = null;

        String sqlWhere = null;

        Long currentEmployeeId = HrmContextUtil.getCurrentEmployeeId();

        // Without a current employee in context sqlWhere stays null, and the department query is
        // not narrowed by app-detach visibility.
        if (currentEmployeeId != null) {
            // The alias "employee" and field "id" must match the table alias and column the
            // employee query uses.
            sqlWhere = appDetachManager.genEmployeeSql(new AuthAppDetachGenSqlCondition().setEmployeeId(currentEmployeeId).setAlias("employee").setTenantKey(tenantKey).setViewFriend(true).setFieldName("id").setFriendSupplyType(HrmFriendSupplyType.infoSearch.name()));
        }

        // loadAll walks every subordinate department. Otherwise only deptId and its direct
        // children count: for dept 10 with children 11 and 12 and grandchild 13, ids become [11,
        // 12, 10].
        if (loadAll) {
            // Only id and department are fetched, which is all the grouping below reads.
            list = queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(tenantKey).setDepartmentIds(Arrays.asList(deptId)).setContainSubordinates(true).setFilterInvIds(true).setSqlwhere(sqlWhere).setReturnFieldList(Arrays.asList("id","department")),HrmConditionResultType.BEAN.name());
        } else {
            List<HrmDepartmentComInfo> orgIds = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition().setIds(Arrays.asList(deptId)).setTenantKey(tenantKey).setQueryType(HrmOrgRelationQueryType.org_direct_child_department));
            List<Long> ids = new ArrayList<>();
            ids.addAll(orgIds.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList()));
            ids.add(deptId);
            list = queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(tenantKey).setDepartmentIds(ids).setSqlwhere(sqlWhere).setReturnFieldList(Arrays.asList("id","department")).setFilterInvIds(true),HrmConditionResultType.BEAN.name());
        }
        // groupingBy rejects a null key, so every returned employee must carry a department.
        // Departments with no employees get no map entry.
        Map<Long, List<HrmEmployee>> map = list.stream()
                .collect(Collectors.groupingBy(HrmEmployee::getDepartment));

        Map<Long, Set<Long>> set  = new HashMap<>();

        map.forEach((k,v)-> set.put(k,v.stream()
                .map(HrmEmployee::getId).collect(Collectors.toSet())));

        return set;
    }

    @Override
    public List<SimpleEmployee> completeEmployees(List<SimpleEmployee> result, String currentTenantKey) {
        // The list is updated in place and returned. Null entries stay as they are, and entries
        // that queryByIds does not return are left unchanged.
        if(!CollectionUtils.isEmpty(result)){
            List<Long> userIds = Lists.newArrayList();
            for(SimpleEmployee emp : result){
                if(emp == null)
                    continue;
                userIds.add(emp.getId());
            }
            if(!CollectionUtils.isEmpty(userIds)){
                List<SimpleEmployee> fullResult = queryByIds(userIds,currentTenantKey);
                if(!CollectionUtils.isEmpty(fullResult)){
                    for (SimpleEmployee simpleEmployee : result) {
                        if(simpleEmployee == null)
                            continue;
                        for(SimpleEmployee emp : fullResult){
                            // Each non-null entry must have a non-null id. Every matching full
                            // record overwrites the entry's properties.
                            if(simpleEmployee.getId().equals(emp.getId())){
                                BeanUtils.copyProperties(emp,simpleEmployee);
                            }
                        }
                    }
                }
            }
            return result;
        }
        return result;
    }


    public List<SimpleEmployee> loadAllUser(HrmQueryParam queryParam, String tenantKey)
    {
        // Missing parameters and a blank type return null rather than an empty list.
        if(null == queryParam || StringUtils.isBlank(tenantKey))
            return null;
        SimpleEmployee currentUser = queryParam.getCurrentUser();
        SimpleEmployee user = queryParam.getParamUser();
        String type = queryParam.getOthertype();
        boolean isContainsSub = queryParam.isContainsSub();
        Long targetId = queryParam.getTargetId();
        List<Long> ids = Lists.newArrayList();
        List<UserStatus> status = Lists.newArrayList();
        if(null == user)
        {
            user = new SimpleEmployee();
        }

        List<Long> invIds = null;

        // Normal and invited are always queried. Unavailable is added only when the parameter user
        // has no status, and otherwise that user's status is appended.
        status.add(UserStatus.normal);
        status.add(UserStatus.invited);
        if(user.getStatus() == null)
        {
            status.add(UserStatus.unavailable);
        }else
        {
            user.getStatus();
        }

        if(null != user.getStatus())
        {
            status.add(user.getStatus());
        }

        if(StringUtils.isNotBlank(type))
        {

            // Only the "department" type fills ids and invIds. Other types reach the DAO with an
            // empty id list and null invIds.
            if("department".equals(type))
            {
                Long deptId = targetId;
                List<Long> queryIds = null;
                if(null != deptId)
                {
                    ids.add(deptId);
                }
                if(null != deptId)
                {
                    // Child departments are added only when a department id is given and
                    // containsSub is set. For dept 5 with children 6 and 7, ids become [5, 6, 7].
                    if(isContainsSub) {
                        queryIds = hrmCommonDepartLinkPlusService.findCidByPid(Collections.singletonList(deptId), tenantKey);
                    }
                }
                if(!CollectionUtils.isEmpty(queryIds))
                    ids.addAll(queryIds);
                // invIds is looked up only when the current user and their id are both present.
                if(null != currentUser && null != currentUser.getId()){
                    invIds = getInvUserIds(currentUser.getId(),tenantKey);
                }
            }

            return hrmCommonEmployeeDao.loadAllUser(user,ids,targetId,type,status,invIds,tenantKey);
        }
        return null;
    }

    /**
     * 获取部门下所有人员
     * @param tenantKey
     * @param departmentId
     * @return
     */
    @Deprecated
    public List<SimpleEmployee> getAllDepartmentEmployees(String tenantKey, Long departmentId){
        List<SimpleEmployee> employees =hrmCommonEmployeeDao.queryAllNormalByDept(tenantKey,departmentId,getInvUserIds(null,tenantKey));
        List<SimpleEmployee> simpleEmployees = Lists.newArrayList();
        // Null rows from the DAO are dropped, and the order of the rest is kept.
        for (SimpleEmployee employee : employees) {
            if(employee == null){
                continue;
            }else{
                simpleEmployees.add(employee);
            }
        }
        return simpleEmployees;
    }


    public com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> pageQueryAllSub(HrmQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleEmployee> page)
    {
        if(null == queryParam || StringUtils.isBlank(tenantKey))
            return null;
        boolean allSubordinate = queryParam.isAllSubordinate();
        // With allSubordinate set, the DAO fills the given page with subordinates of targetId,
        // filtered by keywords. Otherwise only direct underlings are loaded into it.
        if(allSubordinate)
        {
            Long userId = queryParam.getTargetId();
            String username = queryParam.getKeywords();
            hrmCommonEmployeeDao.queryUnder(userId,username,false,tenantKey,page);

        }else
        {
            queryAllDirectUnder(queryParam,tenantKey,page);
        }


        // The caller's page object is filled in place and returned. A null page result means
        // queryParam or tenantKey was missing.
        return page;
    }

}
