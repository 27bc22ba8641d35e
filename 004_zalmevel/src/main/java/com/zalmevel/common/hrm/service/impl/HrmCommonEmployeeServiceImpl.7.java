package com.zalmevel.common.hrm.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.dao.EmpDepLinkMapper;
import com.zalmevel.common.hrm.dao.HrmCommonEmployeeDao;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.result.HrmEmpIdsByJobNumResult;
import com.zalmevel.common.hrm.dto.result.HrmEmployeesByNamesResult;
import com.zalmevel.common.hrm.dto.result.SimpleIMEmployee;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.department.HrmEmpDepLink;
import com.zalmevel.common.hrm.service.HrmCommonBaseServiceImpl;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.cardauth.HrmEmpAuthService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.Grade;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonEmployeeServiceImpl extends HrmCommonBaseServiceImpl implements HrmCommonEmployeeService {

    /**
     * Injected as a lazy proxy, so the DAO bean is resolved on first use rather than when this
     * service is built.
     */
    @Lazy
    @Autowired
    private HrmCommonEmployeeDao hrmCommonEmployeeDao;
    @Autowired
    private EmpDepLinkMapper empDepLinkMapper;
    @Autowired
    private HrmCommonUtil hrmCommonUtil;
    @Autowired
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;
    @Autowired
    private HrmEmpAuthService hrmEmpAuthService;

    @Override
    public List<HrmEmployeesByNamesResult> getEmpIdsByUserNames(@NotEmpty List<String> usernames, @NotNull String tenantKey) {
        List<HrmEmployeesByNamesResult> results = new ArrayList<>();
        List<SimpleEmployee> simpleEmployees = hrmCommonEmployeeDao.getByUserNames(usernames, tenantKey);
        // key为用户名,value为用户列表
        Map<String, List<SimpleEmployee>> listMap = simpleEmployees.stream().collect(Collectors.groupingBy(SimpleEmployee::getUsername));
        for (Map.Entry<String, List<SimpleEmployee>> stringListEntry : listMap.entrySet()) {
            HrmEmployeesByNamesResult result = new HrmEmployeesByNamesResult();
            result.setUsername(stringListEntry.getKey());
            List<Long> employeeIds = stringListEntry.getValue().stream().map(IdEntity::getId).collect(Collectors.toList());
            result.setEmployeeIds(employeeIds);
            results.add(result);
        }
        return results;
    }

    @Override
    public List<HrmEmpIdsByJobNumResult> getEmpIdsByJobNums(@NotEmpty List<String> jobNums, @NotNull String tenantKey) {
        List<HrmEmpIdsByJobNumResult> results = new ArrayList<>();
        List<SimpleEmployee> simpleEmployees = hrmCommonEmployeeDao.getByJobNums(jobNums, tenantKey);
        // key为工号,value为用户列表
        Map<String, List<SimpleEmployee>> listMap = simpleEmployees.stream().collect(Collectors.groupingBy(SimpleEmployee::getJobNum));
        for (Map.Entry<String, List<SimpleEmployee>> stringListEntry : listMap.entrySet()) {
            HrmEmpIdsByJobNumResult result = new HrmEmpIdsByJobNumResult();
            result.setJobNum(stringListEntry.getKey());
            List<Long> employeeIds = stringListEntry.getValue().stream().map(IdEntity::getId).collect(Collectors.toList());
            result.setEmployeeIds(employeeIds);
            results.add(result);
        }
        return results;
    }

    @Override
    public Boolean isSuperior(Long superiorId, Long subordinateId, String tenantKey) {
        // An extra-organization id counts as subordinate only when one row matches tenant,
        // superior and id, with status 1 and ifBaseInfo 0. A null count reads as false.
        if (hrmCommonUtil.ifExtraOrgId(subordinateId)) {
            Integer count = hrmCommonExtraOrganizationService.lambdaQuery()
                    .eq(HrmExtraOrganization::getTenantKey, tenantKey)
                    .eq(HrmExtraOrganization::getSuperiorId, superiorId)
                    .eq(HrmExtraOrganization::getId, subordinateId)
                    .eq(HrmExtraOrganization::getStatus, 1)
                    .eq(HrmExtraOrganization::getIfBaseInfo, 0)
                    .count();
            return count != null && count > 0;
        } else {
            return hrmEmpAuthService.isAllTypeSuperior(superiorId, subordinateId, tenantKey);
        }
    }

    /**
     * 依据兼岗ID查询所属人员
     *
     * @Param concurrentPostId 兼岗ID
     * @Param tenantKey 租户
     * @return 返回人员id集合
     */
    @Override
    public List<Long> getUsersByConcurrentPost(Long concurrentPostId, String tenantKey, Boolean includeResign) {
        // A null id or an empty tenant returns an empty list without reaching the DAO.
        if (null == concurrentPostId || StringUtils.isEmpty(tenantKey)) {
            logger.error("Empty parameters!");
            return new ArrayList<>();
        }
        return hrmCommonEmployeeDao.getUsersByConcurrentPost(tenantKey, concurrentPostId, includeResign);
    }

    /**
     * 依据兼岗ID查询无所属人员
     *
     * @Param concurrentPostId 兼岗ID
     * @Param tenantKey 租户
     * @return 返回人员id集合
     */
    @Override
    public List<Long> getUsersNoBelongConcurrentPost(Long concurrentPostId, String tenantKey, Boolean includeResign) {
        // Same guard as getUsersByConcurrentPost: empty input gives an empty list.
        if (null == concurrentPostId || StringUtils.isEmpty(tenantKey)) {
            logger.warn("Empty parameters!");
            return new ArrayList<>();
        }
        return hrmCommonEmployeeDao.getUsersNoBelongConcurrentPost(tenantKey, concurrentPostId, includeResign);
    }

    /**
     * 查找无所属某部门、某职位、某岗位、或者某通信组的员工 Id
     */
    private List<Long> queryNoBelongUsers(String tenantKey, EntityType type, Long id, Boolean includeExtra, Boolean includeResign) {
        HrmQueryParam queryParam = new HrmQueryParam();
        queryParam.setId(id);
        queryParam.setContainsSub(false);
        queryParam.setCurrentUser(getCurrentUser());
        SimpleEmployee paramUser = new SimpleEmployee();
        paramUser.setExtra(includeExtra);
        //是否包含离职人员
        paramUser.setStatus(Boolean.TRUE.equals(includeResign) ? UserStatus.unavailable : UserStatus.normal);
        // Group ids return from inside the switch through the channel queries, so the settings
        // below never apply to them. Any type not listed leaves paramUser with no department,
        // position or grade set.
        switch (type) {
            case department:
                paramUser.setDepartment(new SimpleDepartment(id));
                break;
            case position:
                paramUser.setPosition(new SimplePosition(id));
                break;
            case grade:
                paramUser.setGrade(new Grade(id));
                break;
            case group:
                queryParam.setParamUser(paramUser);
                // Asks for page 1 with a size of 99999 so the direct members come back in one
                // call.
                List<SimpleEmployee> myChannelUsers = queryChannelUsers(queryParam, tenantKey, new Page<>(1, 99999));
                List<Long> myChannelUsersIds = myChannelUsers.stream().map(IdEntity::getId).collect(Collectors.toList());
                // The same queryParam serves both queries, so the id is cleared and othertype set
                // only after the direct query has run. Moving these lines earlier would change
                // that first query as well.
                queryParam.setId(null);
                queryParam.setOthertype(type.getDesciption());
                List<SimpleEmployee> allChannelUsers = loadAllUser(queryParam, tenantKey);
                List<Long> allChannelUsersIds = allChannelUsers.stream().map(IdEntity::getId).collect(Collectors.toList());
                allChannelUsersIds.removeIf(myChannelUsersIds::contains);
                return allChannelUsersIds;
        }
        queryParam.setParamUser(paramUser);
        queryParam.setAllWechatName(false);
        queryParam.setIsNeedConvert(false);
        queryParam.setType(type);
        Page<SimpleEmployee> myDirectSubordinates = pageQuery(queryParam, tenantKey, new Page<>(1, 99999));
        List<Long> directUsersIds = myDirectSubordinates.getResult().stream().map(IdEntity::getId).collect(Collectors.toList());
        queryParam.setId(null);
        queryParam.setOthertype(type.getDesciption());
        List<SimpleEmployee> allSubordinates = loadAllUser(queryParam, tenantKey);
        List<Long> allUsersIds = allSubordinates.stream().map(IdEntity::getId).collect(Collectors.toList());
        // Keeps the order from loadAllUser and drops every id that came back in the direct query,
        // so the result is the no-belong set: all users minus the entity's direct members.
        allUsersIds.removeIf(directUsersIds::contains);
        return allUsersIds;
    }


    @Override
    public void updateById(Long id, String tenantKey) {
        hrmCommonEmployeeDao.updateById(id, tenantKey);
    }

    /**
     * 根据ids批量查询员工
     */
    @Override
    public List<SimpleIMEmployee> findEffectByIds(List<Long> ids, String tenantKey) {
        // Rejects an empty list or one longer than 1000 before conversion, so the limit applies to
        // the ids as passed in.
        if (CollectionUtils.isEmpty(ids) || ids.size() > 1000) throw new RuntimeException("接口参数错误,为空，或者长度超过1000！");
        ids = hrmCommonUtil.convertEmployeeIdList(ids);
        return hrmCommonEmployeeDao.findEffectByIds(ids, tenantKey);
    }

    @Override
    public SimpleEmployee getEmployeeByOpenId(String openId) {
        // An empty openId returns null without a query.
        if (StringUtils.isEmpty(openId)) return null;
        return hrmCommonEmployeeDao.getByOpenId(openId);
    }

    @Override
    public List<SimpleEmployee> getByIdsOrderByGBK(List<Long> ids) {
        // A null or empty list returns a new empty list without a query.
        if (null == ids || ids.isEmpty()) return new ArrayList<>();
        ids = hrmCommonUtil.convertEmployeeIdList(ids);
        return hrmCommonEmployeeDao.getByIdsOrderByGBK(ids);
    }


    @Override
    public Boolean ifBelongsDepartment(Long employeeId, Long departmentId, String tenantKey) {
        // The id is converted first so the check against getInvUserIds compares the same form of
        // id. A listed id returns false without querying the department.
        employeeId = hrmCommonUtil.convertEmployeeId(employeeId);

        List<Long> invIds = getInvUserIds(null, tenantKey);
        if (CollectionUtils.isNotEmpty(invIds) && invIds.contains(employeeId)) {
            return false;
        }
        SimpleEmployee simpleEmployee = hrmCommonEmployeeDao.queryEmployeeByIdAndParent(tenantKey, departmentId, employeeId);
        return simpleEmployee != null;
    }

    @Override
    public Boolean ifBelongsPosition(Long employeeId, Long positionId, String tenantKey) {
        return null;
    }

    @Override
    public List<Long> queryEmpIdsByOtherDept(Long departmentId, String tenantKey) {
        QueryWrapper<HrmEmpDepLink> wrapper = new QueryWrapper<>();
        // Raw column names must match the link table, because QueryWrapper does not check them.
        wrapper.eq("TENANT_KEY", tenantKey).eq("DOID", departmentId);
        List<HrmEmpDepLink> hrmEmpDepLinks = empDepLinkMapper.selectList(wrapper);
        return hrmEmpDepLinks.stream().map(HrmEmpDepLink::getEmpid).collect(Collectors.toList());
    }

    @Override
    public List<SimpleEmployee> pageQuery(String tenantKey, Page<SimpleEmployee> page) {
        return hrmCommonEmployeeDao.queryAll(tenantKey, page);
    }

    @Override
    public SimpleEmployee getEmployeeById(Long id, String tenantKey) {
        // The id is converted before lookup, so callers may pass either form that
        // convertEmployeeId accepts.
        id = hrmCommonUtil.convertEmployeeId(id);
        return hrmCommonUtil.getSimpleEmployee(id);
    }

    @Override
    public List<SimpleEmployee> getEmployeeByCreateTime(Date startTime, Date endTime, String tenantKey, Page<SimpleEmployee> page) {
        return hrmCommonEmployeeDao.queryByCreateTime(tenantKey, startTime, endTime, page);
    }

    @Override
    public Boolean ifExist(Long id, String tenantKey) {
        id = hrmCommonUtil.convertEmployeeId(id);
        SimpleEmployee byId = hrmCommonUtil.getSimpleEmployee(id);
        return byId != null;
    }

    @Override
    public List<Long> queryEmpByPositions(List<Long> positionIds, Boolean containPartTime, Boolean containResigned, String tenantKey) {
        // The invisible-id list is built for the current employee from HrmContextUtil, unlike
        // ifBelongsDepartment, which passes null.
        return hrmCommonEmployeeDao.queryEmpByPositions(positionIds, null, null, containPartTime, containResigned, getInvUserIds(HrmContextUtil.getCurrentEmployeeId(), tenantKey), tenantKey);
    }

    @Override
    public List<Long> queryEmpByPositions(List<Long> positionIds, List<Long> subIds, List<Long> deptIds, Boolean containPartTime, Boolean containResigned, String tenantKey) {
        return hrmCommonEmployeeDao.queryEmpByPositions(positionIds, subIds, deptIds, containPartTime, containResigned, getInvUserIds(HrmContextUtil.getCurrentEmployeeId(), tenantKey), tenantKey);
    }

    @Override
    public List<Long> queryEmpByDept(List<Long> departmentIds, Boolean containPartTime, Boolean containResigned, String tenantKey) {
        HrmOrgEmpCondition orgEmpCondition = new HrmOrgEmpCondition()
                .setDepartmentIds(departmentIds)
                .setTenantKey(tenantKey)
                .setContainOtherDepartment(containPartTime);
        // When true, both unavailable and normal users are included. When false, the condition
        // keeps its default status filter. The Boolean is unboxed, so it must not be null.
        if (containResigned) {
            orgEmpCondition.setUserStatusList(Lists.newArrayList(UserStatus.unavailable, UserStatus.normal));
        }
        return queryEmpsByCondidtion(orgEmpCondition, null);
    }


}
