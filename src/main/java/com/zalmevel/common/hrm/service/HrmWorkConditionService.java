package com.zalmevel.common.hrm.service;

import com.zalmevel.common.hrm.dto.condition.HrmWorkConditionESBDto;
import com.zalmevel.common.hrm.entity.condition.HrmWorkConditionRecord;
import com.zalmevel.common.hrm.entity.condition.HrmWorkConditionSelf;

import java.util.List;

/**
 * 工作状况
 *
 */
public interface HrmWorkConditionService {

    /**
     * ESB保存工作状况
     *
     * @param hrmWorkConditionESBDto 工作状况信息
     * @return hrmWorkConditionESBDto 对象
     */
    HrmWorkConditionESBDto saveESBData(HrmWorkConditionESBDto hrmWorkConditionESBDto);


    /**
     * 是否开启工作状态
     *
     * @param tenantKey 租户
     * @return 是否启用工作状态
     */
    Boolean isOpenWorkingCondition(String tenantKey);

    /**
     * 保存或修改工作状况
     *
     * @param workCondition 工作状况信息
     */
    void saveOrUpdate(HrmWorkConditionSelf workCondition);

    /**
     * 个人id查询工作状态记录
     *
     * @param employeeId 被查询的员工id
     */
    HrmWorkConditionSelf getByEmpId(Long employeeId);

    /**
     * 查询工作状况记录
     *
     * @return 工作状况
     */
    List<HrmWorkConditionRecord> listWorkConditionRecord();

}
