package com.zalmevel.common.hrm.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 人员Service层
 **/
public interface HrmCommonEmployeePlusService extends IService<HrmEmployee> {

    /**
     * 获取用户实体对象
     * @param userId
     * @param tenantKey
     * @return
     */
    HrmEmployee getById(Long userId, String tenantKey);
    /**
     * 获取分部下所有人员
     * @return
     */
    List<Long> findListBySubcompanyId(Long subcompanyId, boolean incluedChild, String tenantKey);

    /**
     * 根据当前人Id获得其所属的分部ID
     * @param employeeId 当前人的Id
     * @param tenantKey 租户Id
     * @return
     */
    Long getSubcompanyIdByEmployeeId(Long employeeId, String tenantKey);

    /**
     * 根据当前用户获得其所属的分部ID
     *
     * @param employee
     * @return
     */
    WeaResult<Long> getSubcompanyIdByEmployee(SimpleEmployee employee, String tenantKey);

    /**
     * 查询通用条件的ql
     *
     * @param tenantKey
     * @return
     */
    QueryWrapper<HrmEmployee> getCommonConditionWrapper(String tenantKey);

    /**
     * 查询员工下属(包括虚拟部门)
     * @param employeeId
     * @param tenantKey
     * @return
     */
    Page<HrmEmployee> queryUnderlings(Long employeeId, String tenantKey, int level, Page page);

    /**
     * 根据名称模糊查询员工ID
     *
     * @param employeeName
     * @param tenantKey
     * @return
     */
    @Deprecated
    List<Long> fuzzyQueryEmployeeByName(String employeeName, String tenantKey);

    /**
     * 获取非指定租户下的外部人员
     *
     * @param tenantKey
     * @return
     */
    List<Long> queryExternalEmployee(String tenantKey);


}
