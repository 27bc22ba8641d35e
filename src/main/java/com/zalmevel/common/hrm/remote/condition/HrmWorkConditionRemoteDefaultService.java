/*
 * Implements every work-condition remote operation by returning null, whether the declared result
 * is a DTO, a WeaResult wrapper, a list or a Boolean, without reading any argument or touching any
 * state. It carries no Spring stereotype annotation, so component scanning alone does not register
 * it.
 */
package com.zalmevel.common.hrm.remote.condition;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.dto.condition.HrmUpdateWorkConditionESB;
import com.zalmevel.common.hrm.dto.condition.HrmWorkConditionESBCondition;
import com.zalmevel.common.hrm.dto.condition.HrmWorkConditionESBDto;
import com.zalmevel.common.hrm.entity.condition.HrmWorkConditionRecord;
import com.zalmevel.common.hrm.entity.condition.HrmWorkConditionSelf;

import java.util.List;

public class HrmWorkConditionRemoteDefaultService implements HrmWorkConditionRemoteService {
    @Override
    public HrmWorkConditionESBDto saveESBData(HrmWorkConditionESBDto esbDto) {
        return null;
    }

    @Override
    public WeaResult<HrmWorkConditionESBDto> saveESB(HrmWorkConditionESBDto esbDto) {
        return null;
    }

    @Override
    public WeaResult<List<HrmWorkConditionESBDto>> saveESBList(List<HrmWorkConditionESBDto> esbDtoList) {
        // Returns null rather than an empty list, so a caller that iterates the result must check
        // for null first.
        return null;
    }

    @Override
    public WeaResult updateESBByFlowId(Long flowId, String tenantKey, List<Long> employeeIds, HrmUpdateWorkConditionESB updateWorkConditionESB) {
        return null;
    }

    @Override
    public WeaResult deleteEsbByFlowId(Long flowId, List<Long> employeeIds, String tenantKey) {
        return null;
    }

    @Override
    public List<HrmWorkConditionESBDto> listByCondtion(HrmWorkConditionESBCondition condition) {
        return null;
    }

    @Override
    public Boolean isOpenWorkingCondition(String tenantKey) {
        // Unboxing this null Boolean, for example in an if condition, throws NullPointerException.
        return null;
    }

    @Override
    public HrmWorkConditionSelf getHrmWorkCondition(String tenantKey, Long empId) {
        return null;
    }

    @Override
    public List<HrmWorkConditionRecord> listWorkConditionRecord(String tenantKey, Long empId) {
        return null;
    }
}
