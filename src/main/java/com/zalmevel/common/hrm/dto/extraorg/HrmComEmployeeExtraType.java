/*
 * Maps each extra organization dimension to two getters: one reads its value from an employee
 * cache entry, the other from an extra-org cache entry, so one constant fetches that dimension
 * from both.
 */
package com.zalmevel.common.hrm.dto.extraorg;

import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;

import java.util.function.Function;

/**
 * 组织扩展维度类型映射
 */
public enum HrmComEmployeeExtraType {
    superior(HrmEmployeeComInfo::getSuperior, HrmExtraOrgComInfo::getSuperior_id),
    department(HrmEmployeeComInfo::getDepartment, HrmExtraOrgComInfo::getDepartment_id),
    position(HrmEmployeeComInfo::getPosition, HrmExtraOrgComInfo::getPosition_id);


    /**
     * Wildcard result types mean callers get Object and must compare or cast themselves.
     */
    private Function<HrmEmployeeComInfo, ?> empFunc;
    private Function<HrmExtraOrgComInfo, ?> extraFunc;


    HrmComEmployeeExtraType(Function<HrmEmployeeComInfo, ?> empFunc, Function<HrmExtraOrgComInfo, ?> extraFunc) {
        this.empFunc = empFunc;
        this.extraFunc = extraFunc;
    }

    public Function<HrmEmployeeComInfo, ?> getEmpFunc() {
        return empFunc;
    }

    public Function<HrmExtraOrgComInfo, ?> getExtraFunc() {
        return extraFunc;
    }
}
