/*
 * Resolves employee-based filter conditions by returning the employees linked to a base list as
 * superiors or subordinates, as the query type names. queryHrmRelation returns the base list
 * unchanged for the self type. Otherwise it picks the virtual-link service or the real
 * employee-relation service by whether the dimension is virtual, then optionally appends the base
 * ids. The two self lookups return their input unchanged, since the targets are already employees.
 */
package com.zalmevel.common.form.designer;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.designer.strategy.FilterConditionStrategy;
import com.zalmevel.common.hrm.domain.organization.HrmEmpRelationCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLink;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLinkCondition;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLinkType;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.virtual.HrmEmpVirtualLinkService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("empRelation")
public class EmpRelation implements FilterConditionStrategy {

    @Autowired
    private HrmEmpVirtualLinkService hrmempvirtuallinkservice;
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    @Override
    public ComponentType getStyle() {
        return ComponentType.Employee;
    }

    @Override
    public List<Long> queryHrmRelation(String queryType, Long dimension, List<Long> subFormFilterEmployeeIds, SimpleEmployee employee) {
        EmpRelationType empRelationType = EmpRelationType.valueOf(queryType);
        //获取人员自身
        if (EmpRelationType.self.equals(empRelationType)) {
            return subFormFilterEmployeeIds;
        }
        //是否是虚拟维度
        List<Long> ids;
        boolean virtual = HrmCommonUtil.isVirtual(dimension);
        if (virtual) {
            ids = getVirtualLongs(dimension, empRelationType, subFormFilterEmployeeIds, employee);
        } else {
            ids = getLongs(empRelationType, subFormFilterEmployeeIds, employee);
        }
        // Types containing self_and add the base employees after the linked ones, with duplicates
        // kept; for example, links [7, 8] for base [3] yield [7, 8, 3].
        if (queryType.contains("self_and")) {
            // 加上基准人员本身
            ids.addAll(subFormFilterEmployeeIds);
        }
        return ids;
    }

    /**
     * 获取真实人员上下级关系
     */
    private List<Long> getLongs(EmpRelationType empRelationType, List<Long> subFormFilterEmployeeIds, SimpleEmployee employee) {
        //构建查询参数
        HrmEmpRelationCondition condition = HrmEmpRelationCondition.builder()
                .ids(subFormFilterEmployeeIds)
                .relationType(HrmEmpRelationType.valueOf(empRelationType.getQueryRelationType()))
                .tenantKey(employee.getTenantKey())
                .build();
        //查询上级人员关系/下级人员关系
        List<HrmEmpLink> hrmEmpLinks = hrmCommonEmployeeService.queryEmpRelationIdsByCondition(condition);
        // Each link row holds a pid and a cid. The relation type's query field chooses which end
        // is returned: pid only when the field is exactly "pid", and cid for any other value, null
        // included.
        if (!CollectionUtils.isEmpty(hrmEmpLinks)) {
            return hrmEmpLinks.stream().map(hrmEmpLink -> {
                if ("pid".equals(empRelationType.getQueryField())) {
                    return hrmEmpLink.getPid();
                }
                return hrmEmpLink.getCid();
            }).collect(Collectors.toList());
        }
        // A null or empty service result gives a new mutable list, so the self_and append in
        // queryHrmRelation can still add to it.
        return new ArrayList<>();
    }

    /**
     * 获取虚拟人员上下级关系
     */
    private List<Long> getVirtualLongs(Long dimension, EmpRelationType empRelationType, List<Long> subFormFilterEmployeeIds, SimpleEmployee employee) {
        // The virtual query filters by the base ids, the link type named by the relation type,
        // this single dimension and the tenant, which is also passed separately to the service.
        HrmEmpVirtualLinkCondition condition = HrmEmpVirtualLinkCondition.builder()
                .ids(subFormFilterEmployeeIds)
                .linkType(HrmEmpVirtualLinkType.valueOf(empRelationType.getQueryRelationType()))
                .virtualIds(Collections.singletonList(dimension))
                .tenantKey(employee.getTenantKey())
                .build();
        //查询参数对应上级人员或者下级人员
        List<HrmEmpVirtualLink> hrmEmpLinList = hrmempvirtuallinkservice.queryLinkByCondition(condition,
                employee.getTenantKey());
        //判断查询出来的数据不为空
        if (!CollectionUtils.isEmpty(hrmEmpLinList)) {
            // Ends are chosen as for real links: pid when the query field equals "pid", and cid
            // otherwise.
            return hrmEmpLinList.stream().map(hrmEmpLink -> {
                if ("pid".equals(empRelationType.getQueryField())) {
                    return hrmEmpLink.getPid();
                }
                return hrmEmpLink.getCid();
            }).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Dimension and employee are ignored, and the given list itself is returned.
     */
    @Override
    public List<Long> querySelfHrmInfo(Long dimension, List<Long> targetIds, SimpleEmployee employee) {
        return targetIds;
    }

    @Override
    public List<Long> querySelfHrmEmployeeInfo(Long dimension, List<Long> targetIds, SimpleEmployee employee) {
        return targetIds;
    }
}
