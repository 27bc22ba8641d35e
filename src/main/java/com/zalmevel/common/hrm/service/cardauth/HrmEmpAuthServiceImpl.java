/*
 * Decides whether a user may see another employee, and collects the ids a user may see. It
 * combines two sources: reporting relationships, which also include those of the employees
 * returned by getNormalEmpByAssistant for the user, and explicit grants in the open-access link
 * table. hasAuthIncludeSelf checks self, then management, then grants, and stops at the first
 * match. The permission-id queries concatenate both sources without removing duplicates. The
 * superior checks both reduce to one checkEmplelationByCondition call.
 */
package com.zalmevel.common.hrm.service.cardauth;

import com.zalmevel.common.hrm.domain.cardauth.EmpOpenaccessLink;
import com.zalmevel.common.hrm.domain.organization.HrmEmpRelationCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import com.zalmevel.common.hrm.service.HrmCommonEmpLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.employee.HrmEmpAttrLinkService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmEmpAuthServiceImpl implements HrmEmpAuthService {

    @Autowired
    private EmpOpenaccessLinkService empOpenaccessLinkService;
    @Autowired
    private HrmCommonEmpLinkPlusService hrmCommonEmpLinkPlusService;
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;
    @Autowired
    private HrmEmpAttrLinkService hrmEmpAttrLinkService;

    @Override
    public boolean hasAuthIncludeSelf(String tenantKey, Long targetId, SimpleEmployee curUser) {
        // Self check first: user 7 viewing employee 7 returns true without any query.
        if (Objects.equals(curUser.getId(), targetId)) {
            return true;
        }
        // The current user plus the employees getNormalEmpByAssistant returns for them, so
        // managing the target through any of these counts.
        List<Long> managerList = new ArrayList<>();
        managerList.add(curUser.getId());
        List<Long> supers = hrmEmpAttrLinkService.getNormalEmpByAssistant(Arrays.asList(curUser.getId()), tenantKey);
        if (CollectionUtils.isNotEmpty(supers)) {
            managerList.addAll(supers);
        }
        // isManger decides whether any id in managerList manages targetId.
        boolean isManager = hrmCommonEmpLinkPlusService.isManger(tenantKey, managerList, targetId);
        if (isManager) {
            return true;
        }

        //查看授权记录表中是否有该员工的信息
        if (hasOpenAccess(tenantKey, curUser.getId(), targetId)) {
            // Grants are checked last, with the current user as pid and the target as cid. A row
            // pointing the other way, pid=target and cid=user, does not grant access.
            return true;
        }
        return false;
    }

    @Override
    public boolean hasOpenAccess(String tenantKey, Long pid, Long cid) {
        // A match needs tenant, pid and cid together; any count above zero means the grant exists.
        long count = empOpenaccessLinkService.lambdaQuery()
                .eq(EmpOpenaccessLink::getTenantKey, tenantKey)
                .eq(EmpOpenaccessLink::getPid, pid)
                .eq(EmpOpenaccessLink::getCid, cid)
                .count();
        if (count > 0) {
            return true;
        }
        return false;
    }

    @Override
    public List<Long> queryAllPermissionIds(String tenantKey, List<Long> ids) {
        // Subordinate ids come first and granted ids follow. An employee who is both a subordinate
        // and granted appears twice.
        List<Long> allList = new ArrayList<>();

        //看被授权人名下是否有马甲
        List<Long> supers = hrmEmpAttrLinkService.getNormalEmpByAssistant(ids, tenantKey);
        //有马甲时，获取马甲的下属和自己的下属
        List<Long> managerList = new ArrayList<>();
        // Subordinates are looked up for the given ids and also for the employees
        // getNormalEmpByAssistant returns for them.
        managerList.addAll(supers);
        managerList.addAll(ids);

        //根据manangerList查询下属的id
        List<Long> cidOfManagerIds = hrmCommonEmpLinkPlusService.queryCidByPids(tenantKey, managerList);
        allList.addAll(cidOfManagerIds);

        //获取授权表中的内容
        List<Long> openAccessList = empOpenaccessLinkService.queryCidByPidList(tenantKey, ids)
                .stream().map(EmpOpenaccessLink::getCid).collect(Collectors.toList());
        // Grants come only from rows whose pid is in ids. The employees from
        // getNormalEmpByAssistant add their subordinates but not their grants.
        allList.addAll(openAccessList);
        return allList;
    }

    /**
     * Same two sources as queryAllPermissionIds, restricted to normal employees. Subordinates come
     * from an all_subordinates relation query with normalEmp set, and grants come from
     * queryNormalCidByPidList.
     */
    @Override
    public List<Long> queryNormalPermissionIds(String tenantKey,List<Long> ids) {
        List<Long> allList = new ArrayList<>();

        //看被授权人名下是否有马甲
        List<Long> supers = hrmEmpAttrLinkService.getNormalEmpByAssistant(ids, tenantKey);
        //有马甲时，获取马甲的下属和自己的下属
        List<Long> managerList = new ArrayList<>();
        managerList.addAll(supers);
        managerList.addAll(ids);

        //根据manangerList查询下属的id
        List<HrmEmpLink> managerLinkList = hrmCommonEmployeeService.queryEmpRelationIdsByCondition(
                HrmEmpRelationCondition.builder().ids(managerList).normalEmp(true).relationType(HrmEmpRelationType.all_subordinates).build());
        // A null or empty relation result adds nothing, and the grant part still runs.
        if (CollectionUtils.isNotEmpty(managerLinkList)) {
            allList.addAll(managerLinkList.stream().map(HrmEmpLink::getCid).collect(Collectors.toList()));
        }

        //获取授权表中的内容
        List<Long> openAccessList = empOpenaccessLinkService.queryNormalCidByPidList(tenantKey, ids)
                .stream().map(EmpOpenaccessLink::getCid).collect(Collectors.toList());
        allList.addAll(openAccessList);
        return allList;
    }


    /**
     * 判断存在汇报关系
     * @param superiorId  上级 id
     * @param subordinateId 下属id
     * @param tenantKey
     * @return
     */
    @Override
    public boolean isAllTypeSuperior(Long superiorId, Long subordinateId, String tenantKey) {
        // A null id becomes a null list rather than a singleton, so a null superiorId takes the
        // no-superior branch of the batch check.
        List<Long> superiorList = superiorId == null ? null : Arrays.asList(superiorId);
        List<Long> subordinateIdList = subordinateId == null ? null : Arrays.asList(subordinateId);
        return isAllTypeSuperiorBatch(superiorList, subordinateIdList, tenantKey);
    }


    /**
     * 判断存在汇报关系
     * @param superirIds  上级 id
     * @param subordinateIds 下属id
     * @param tenantKey
     * @return
     */
    @Override
    public boolean isAllTypeSuperiorBatch(List<Long> superirIds, List<Long> subordinateIds, String tenantKey) {

        // Without superiors, subordinateIds are checked under the all_type relation with no second
        // list; isAllTypeSuperior(null, 9, t) lands here with ids [9].
        if (CollectionUtils.isEmpty(superirIds)) {
            return hrmCommonEmployeeService.checkEmplelationByCondition(
                    HrmEmpRelationCondition.builder().relationType(HrmEmpRelationType.all_type).ids(subordinateIds).tenantKey(tenantKey).build(),
                    null);
        }
        // Otherwise superirIds are checked with all_type_subordinates against subordinateIds as
        // the second argument.
        return hrmCommonEmployeeService.checkEmplelationByCondition(
                HrmEmpRelationCondition.builder().relationType(HrmEmpRelationType.all_type_subordinates).ids(superirIds).tenantKey(tenantKey).build(),
                subordinateIds);
    }
}
