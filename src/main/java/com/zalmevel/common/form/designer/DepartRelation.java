/*
 * Resolves department-based filter conditions: it turns base employee ids into related department
 * ids, and turns department ids back into employee ids. queryHrmRelation first calls
 * querySelfHrmInfo to map the employees to their own departments. It then asks the department
 * service for the departments related in the way the query type names, and optionally adds the
 * starting departments. Each lookup branches on whether the dimension id is virtual and is scoped
 * to the caller's tenant key.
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

@Service("departRelation")
public class DepartRelation implements FilterConditionStrategy {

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
        return ComponentType.Department;
    }

    /**
     * The queryType string selects a DepartmentRelationType by name, and that type's query
     * relation type name selects the HrmOrgRelationQueryType sent to the service, so both names
     * must match. Example: base employees [5, 6] in departments [20, 21] give the related ids the
     * service returns for 20 and 21, followed by 20 and 21 when the type contains self_and.
     */
    @Override
    public List<Long> queryHrmRelation(String queryType, Long dimension, List<Long> subFormFilterEmployeeIds, SimpleEmployee employee) {
        //部门子节点
        List<Long> listDepartmentIds = new ArrayList<>();
        //初始化查询部门关联关系枚举
        DepartmentRelationType departmentRelationType = DepartmentRelationType.valueOf(queryType);
        //查询自身部门信息列表
        List<Long> departments = querySelfHrmInfo(dimension, subFormFilterEmployeeIds, employee);
        // With no starting departments there is nothing to relate, so the empty list returns
        // before any relation query, even for self_and types.
        if (CollectionUtils.isEmpty(departments)) {
            return listDepartmentIds;
        }
        //查询关联部门信息列表
        List<HrmDepartmentComInfo> orgRelationByCondition = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition()
                .setIds(departments)
                .setVirtualId(dimension)
                .setTenantKey(employee.getTenantKey())
                .setQueryType(HrmOrgRelationQueryType.valueOf(departmentRelationType.getQueryRelationType())));
        //如果查询出不为空的数据
        if (!CollectionUtils.isEmpty(orgRelationByCondition)) {
            // Only the related departments' ids are kept; when the service finds nothing, the
            // empty list created above stays in place.
            listDepartmentIds = orgRelationByCondition.stream().map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
        }
        // Types containing self_and append the starting departments after the related ones, and
        // ids already present are not removed.
        if (queryType.contains("self_and")) {
            listDepartmentIds.addAll(departments);
        }
        return listDepartmentIds;
    }

    /**
     * Maps employee ids to the ids of their departments within the given dimension.
     */
    @Override
    public List<Long> querySelfHrmInfo(Long dimension, List<Long> targetIds, SimpleEmployee employee) {
        //查询自身部门信息列表
        boolean virtual = HrmCommonUtil.isVirtual(dimension);
        // For a virtual dimension, membership rows are filtered by the employee ids and this
        // single dimension, and each row's orgid is taken as the department; a null result gives
        // an empty list.
        if (virtual) {
            HrmEmployeeVirtualCondition virtualCondition = new HrmEmployeeVirtualCondition()
                    .setEmployeeIdList(targetIds).setVirtualIdList(Collections.singletonList(dimension))
                    .setTenantKey(employee.getTenantKey());
            List<HrmEmployeeVirtual> hrmEmployeeVirtual = employeeVirtualPlusService.queryByCondition(virtualCondition);
            if (hrmEmployeeVirtual != null) {
                return FormUtils.listObjToList(hrmEmployeeVirtual, Long.class, item -> item.getOrgid());
            }
            return new ArrayList<>();
        }
        // In the real organization, each employee's cached record supplies its department id; the
        // cache gets a new copy of targetIds.
        List<HrmEmployeeComInfo> cacheList = comInfoCache.getCacheList(HrmEmployeeComInfo.class, new ArrayList<>(targetIds));
        return FormUtils.listObjToList(cacheList, Long.class, item -> item.getDepartment());
    }

    /**
     * Reverse of querySelfHrmInfo: maps department ids to the employees in them, and a null
     * virtual result falls through to the empty list created here.
     */
    @Override
    public List<Long> querySelfHrmEmployeeInfo(Long dimension, List<Long> targetIds, SimpleEmployee employee) {
        List<Long> idList = new ArrayList<>();
        //查询部门下人员列表
        boolean virtual = HrmCommonUtil.isVirtual(dimension);
        if (virtual) {
            HrmEmployeeVirtualCondition virtualCondition = new HrmEmployeeVirtualCondition()
                    .setDepartmentList(targetIds).setVirtualIdList(Collections.singletonList(dimension))
                    .setTenantKey(employee.getTenantKey());
            List<HrmEmployeeVirtual> hrmEmployeeVirtual = employeeVirtualPlusService.queryByCondition(virtualCondition);
            if (hrmEmployeeVirtual != null) {
                return FormUtils.listObjToList(hrmEmployeeVirtual, Long.class, item -> item.getEmployeeid());
            }
        } else {
            idList = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(employee.getTenantKey()).setDepartmentIds(targetIds), null);
        }
        return idList;
    }
}
