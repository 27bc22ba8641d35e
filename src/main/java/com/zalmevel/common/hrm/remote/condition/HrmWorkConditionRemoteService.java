/*
 * Declares the work-condition contract: saving one or many ESB DTOs, updating and deleting by flow
 * id for given employees in a tenant, querying by condition, a per-tenant Boolean check, and
 * reading one employee's HrmWorkConditionSelf and record list. saveESBData, the queries and the
 * Boolean check return plain values, while the other saves, the update and the delete return
 * WeaResult.
 */
package com.zalmevel.common.hrm.remote.condition;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.dto.condition.HrmUpdateWorkConditionESB;
import com.zalmevel.common.hrm.dto.condition.HrmWorkConditionESBCondition;
import com.zalmevel.common.hrm.dto.condition.HrmWorkConditionESBDto;
import com.zalmevel.common.hrm.entity.condition.HrmWorkConditionRecord;
import com.zalmevel.common.hrm.entity.condition.HrmWorkConditionSelf;

import java.util.List;

/**
 * updateESBByFlowId takes tenantKey before employeeIds while deleteEsbByFlowId takes it last, and
 * both return a raw WeaResult, so reading their payload needs a cast.
 */
public interface HrmWorkConditionRemoteService {

    /**
     * 劳动信息报送保存表单数据
     *
     * @param esbDto
     */
    HrmWorkConditionESBDto saveESBData(HrmWorkConditionESBDto esbDto);

    /**
     * 保存劳动信息上报查看表
     */
    WeaResult<HrmWorkConditionESBDto> saveESB(HrmWorkConditionESBDto esbDto);

    /**
     * 批量保存劳动信息上报查看表
     */
    WeaResult<List<HrmWorkConditionESBDto>> saveESBList(List<HrmWorkConditionESBDto> esbDtoList);

    /**
     * 更新报送表对应对象数据
     *
     * @param flowId                 流程id
     * @param tenantKey              租户
     * @param employeeIds            被处理人员id
     * @param updateWorkConditionESB 数据
     * @return
     */
    WeaResult updateESBByFlowId(Long flowId,
                                String tenantKey,
                                List<Long> employeeIds,
                                HrmUpdateWorkConditionESB updateWorkConditionESB);

    /**
     * 根据流程id删除上报记录
     */
    WeaResult deleteEsbByFlowId(Long flowId, List<Long> employeeIds, String tenantKey);

    /**
     * 通过条件进行查询
     *
     * @param condition
     * @return
     */
    List<HrmWorkConditionESBDto> listByCondtion(HrmWorkConditionESBCondition condition);

    /**
     * 是否启用了工况上报
     */
    Boolean isOpenWorkingCondition(String tenantKey);

    /**
     * 获取工况填报配置
     *
     * @return
     */
    HrmWorkConditionSelf getHrmWorkCondition(String tenantKey, Long empId);

    /**
     * Lists HrmWorkConditionRecord entries for one employee id within a tenant, the same key pair
     * that getHrmWorkCondition takes.
     */
    List<HrmWorkConditionRecord> listWorkConditionRecord(String tenantKey, Long empId);

}
