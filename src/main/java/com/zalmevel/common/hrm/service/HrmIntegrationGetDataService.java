/*
 * Declares three code-based lookups, for departments, positions and employees. Each takes the
 * shared integration query object plus a list of the matching type values, and each returns the
 * same result type. Callers can therefore build one query and handle all three results the same
 * way, varying only the type list they pass for the kind of organization data they want.
 */
package com.zalmevel.common.hrm.service;

import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDepartmentType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationEmployeeType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationPositionType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationQuery;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationQueryResult;

import java.util.List;

public interface HrmIntegrationGetDataService {

    /**
     * 通过代码获取部门信息
     *
     * @param query
     * @param departmentTypes
     * @return
     */
    HrmIntegrationQueryResult queryDepartmentList(HrmIntegrationQuery query, List<HrmIntegrationDepartmentType> departmentTypes);

    /**
     *  查询职务列表
     * @param query
     * @param positionTypes
     * @return
     */
    HrmIntegrationQueryResult queryPositionList(HrmIntegrationQuery query, List<HrmIntegrationPositionType> positionTypes);

    /**
     * 通过代码查询员工信息
     * @param query
     * @param employeeTypes
     * @return
     */
    HrmIntegrationQueryResult queryEmployeeList(HrmIntegrationQuery query, List<HrmIntegrationEmployeeType> employeeTypes);
}
