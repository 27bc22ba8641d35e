/*
 * Turns an employee id into a SimpleEmployee by reading the cached employee record, converting it
 * without a full build, and attaching a department that holds only the department id. It returns
 * null when the id is null or the cache has no record for it.
 */
package com.zalmevel.common.hrm.service.impl;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.transformation.HrmEmployeeTransProcessor;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.user.User;
import com.zalmevel.teams.security.user.UserContextEmployeeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service("hrmContextEmployeeService")
public class HrmContextEmployeeServiceImpl implements UserContextEmployeeService {
    /**
     * With Lazy, Spring injects a proxy, so the cache bean is resolved on first use rather than at
     * startup.
     */
    @Lazy
    @Autowired
    private ComInfoCache comInfoCache;

    @Autowired
    private HrmEmployeeTransProcessor hrmEmployeeTransProcessor;

    @Override
    public SimpleEmployee findEmployee(Long employeeId, String tenantKey) {
        if (employeeId == null) {
            return null;
        }

        HrmEmployeeComInfo comInfo = comInfoCache.getCacheById(
                HrmEmployeeComInfo.class, employeeId);
        // An id missing from the cache yields null instead of an exception.
        if (comInfo == null) {
            return null;
        }

        SimpleEmployee employee = hrmEmployeeTransProcessor
                .transToSimpleWithNoBuild(comInfo);
        // Only the id is set, so a record with department 12 gives a SimpleDepartment whose id is
        // 12 and whose other fields are unset.
        if (comInfo.getDepartment() != null) {
            SimpleDepartment department = new SimpleDepartment();
            department.setId(comInfo.getDepartment());
            employee.setDepartment(department);
        }
        return employee;
    }

}
