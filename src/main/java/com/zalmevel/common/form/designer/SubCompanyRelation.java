/*
 * Resolves subcompany-based filter conditions, following the department strategy but one level
 * higher. Base employee ids are mapped to their departments and then to those departments'
 * subcompanies. The subcompany ids go to the department service's relation query, and the related
 * ids return, optionally with the starting subcompanies appended. The reverse lookup maps
 * subcompany ids to their employees, and each step branches on whether the dimension is virtual
 * and uses the caller's tenant key.
 */
package com.zalmevel.common.form.designer;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.designer.strategy.FilterConditionStrategy;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("subCompanyRelation")
public class SubCompanyRelation implements FilterConditionStrategy {

    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    @Autowired
    private HrmCommonEmployeeVirtualPlusService employeeVirtualPlusService;
    @Autowired
    private ComInfoCache comInfoCache;
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    @Override
    public ComponentType getStyle() {
        return ComponentType.Subcompany;
    }

    /**
     * The relation kind is read through DepartmentRelationType, so subcompany queries accept the
     * same queryType names as the department strategy and use the same organization relation
     * query.
     */
    @Override
    public List<Long> queryHrmRelation(String queryType, Long dimension, List<Long> subFormFilterEmployeeIds, SimpleEmployee employee) {
        //分部子节点
        List<Long> listSubCompanyIds = new ArrayList<>();
        //初始化查询部门关联关系枚举
        DepartmentRelationType departmentRelationType = DepartmentRelationType.valueOf(queryType);
        //查询分部信息
        List<Long> subCompanyId = querySelfHrmInfo(dimension, subFormFilterEmployeeIds, employee);
        // No subcompanies means nothing to relate, so the empty list returns before the relation
        // query and without self ids.
        if (CollectionUtils.isEmpty(subCompanyId)) {
            return listSubCompanyIds;
        }
        //查询分部关联
        List<HrmDepartmentComInfo> listHrmDepartmentComInfo = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition()
                .setIds(subCompanyId)
                .setVirtualId(dimension)
                .setTenantKey(employee.getTenantKey())
                .setQueryType(HrmOrgRelationQueryType.valueOf(departmentRelationType.getQueryRelationType())));
        //如果分部关联信息不为空
        if (!CollectionUtils.isEmpty(listHrmDepartmentComInfo)) {
            // The related entries are department cache objects, and only their ids are kept.
            listSubCompanyIds = listHrmDepartmentComInfo.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
        }
        // self_and types append the starting subcompanies after the related ones; for example,
        // related [40] and starting [30] give [40, 30].
        if (queryType.contains("self_and")) {
            listSubCompanyIds.addAll(subCompanyId);
        }
        return listSubCompanyIds;
    }

    /**
     * Resolution takes two hops: employee to department, then department to subcompany through the
     * department cache. For example, employees [1, 2] in departments [10, 11] yield the subcompany
     * ids cached for departments 10 and 11.
     */
    @Override
    public List<Long> querySelfHrmInfo(Long dimension, List<Long> targetIds, SimpleEmployee employee) {
        boolean virtual = HrmCommonUtil.isVirtual(dimension);
        // In a virtual dimension, each membership row's orgid is treated as a department id and
        // looked up in the department cache to read its subcompany; a null membership result gives
        // an empty list.
        if (virtual) {
            HrmEmployeeVirtualCondition virtualCondition = new HrmEmployeeVirtualCondition()
                    .setEmployeeIdList(targetIds).setVirtualIdList(Collections.singletonList(dimension))
                    .setTenantKey(employee.getTenantKey());
            List<HrmEmployeeVirtual> hrmEmployeeVirtuals = employeeVirtualPlusService.queryByCondition(virtualCondition);
            if (hrmEmployeeVirtuals != null) {
                List<Long> departmentIds = FormUtils.listObjToList(hrmEmployeeVirtuals, Long.class, item -> item.getOrgid());
                List<HrmDepartmentComInfo> departmentComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, new ArrayList<>(departmentIds));
                return FormUtils.listObjToList(departmentComInfos, Long.class, item -> item.getSubcompanyid());
            }
            return new ArrayList<>();
        }
        // In the real organization, the employee cache gives each employee's department, then the
        // department cache gives that department's subcompany; each cache call receives a new copy
        // of its id list.
        List<HrmEmployeeComInfo> cacheList = comInfoCache.getCacheList(HrmEmployeeComInfo.class, new ArrayList<>(targetIds));
        List<Long> departments = FormUtils.listObjToList(cacheList, Long.class, item -> item.getDepartment());
        List<HrmDepartmentComInfo> departmentComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, new ArrayList<>(departments));
        return FormUtils.listObjToList(departmentComInfos, Long.class, item -> item.getSubcompanyid());
    }

    /**
     * Maps subcompany ids to the employees in them; a null virtual result falls through to the
     * empty list created here.
     */
    @Override
    public List<Long> querySelfHrmEmployeeInfo(Long dimension, List<Long> targetIds, SimpleEmployee employee) {
        List<Long> idList = new ArrayList<>();
        //查询分部下人员列表
        boolean virtual = HrmCommonUtil.isVirtual(dimension);
        if (virtual) {
            HrmEmployeeVirtualCondition virtualCondition = new HrmEmployeeVirtualCondition()
                    .setSubcompanyList(targetIds).setVirtualIdList(Collections.singletonList(dimension))
                    .setTenantKey(employee.getTenantKey());
            List<HrmEmployeeVirtual> hrmEmployeeVirtual = employeeVirtualPlusService.queryByCondition(virtualCondition);
            if (hrmEmployeeVirtual != null) {
                return FormUtils.listObjToList(hrmEmployeeVirtual, Long.class, item -> item.getEmployeeid());
            }
        } else {
            // Real subcompanies go to the employee service as subcompany ids rather than
            // department ids, and its list is returned as is.
            idList = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(employee.getTenantKey()).setSubcompanyIds(targetIds), null);
        }
        return idList;
    }
}
