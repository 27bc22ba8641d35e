package com.zalmevel.common.hrm.service.privacy;

import com.zalmevel.common.hrm.dto.privacy.HrmPrivacyFullFormatParamDto;
import com.zalmevel.common.hrm.dto.privacy.HrmRemotePrivacyFullFormatEmpDto;
import com.zalmevel.common.hrm.dto.privacy.param.HrmRemotePrivacyFormatParam;
import com.zalmevel.common.hrm.dto.privacy.result.HrmRemotePrivacyFormatResult;
import com.zalmevel.common.hrm.dto.privacy.result.HrmRemotePrivacyFullFormatResult;

import java.util.List;

/**
 * 脱敏
 */
public interface HrmPrivacyFormatService {

    /**
     * 查找员工保密资料范围表中指定员工是否符合条件
     *
     * @param tenantKey 租户ID
     * @param employeeId 当前操作人ID
     * @param params 待查询保密人员信息表格属性
     * @return 每个字段及其待查询字段，是否对当前employeeId可见
     */
    List<HrmRemotePrivacyFormatResult> format(String tenantKey, Long employeeId,
                                              List<HrmRemotePrivacyFormatParam> params);

    /**
     * 根据指定的人员ID列表/指定的租户类型/操作类型级别，获取满足当前条件的字段可见性
     * 比如employeeIds包含人员ID=A和人员ID=B，此时sourceType=address，目前address包含2个值，分别是
     * "show":"card,statistics","card":"可见范围:全员"
     * 那么此时会判断employeeId应该操作哪种规则，如果employeeId为A的可见范围为statistics，那么不可以看，如果employeeId为B可见范围为card，那么可以看
     *
     * @param tenantKey 租户KEY
     * @param employeeId 当前操作人ID
     * @param empDtoList 满足条件的ID
     * @return 响应变量，每个姓名，性别，证件号，手机号，以及`数据运维-人事信息`的可见性（如果有的话）
     */
    List<HrmRemotePrivacyFullFormatResult> fullFormat(String tenantKey, Long employeeId, List<HrmRemotePrivacyFullFormatEmpDto> empDtoList,
                                                      HrmPrivacyFullFormatParamDto privacyFormatParamDto);

}
