package com.zalmevel.common.hrm.service.employee;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.employee.HrmEmpAttrLink;

import java.util.List;

public interface HrmEmpAttrLinkService extends IService<HrmEmpAttrLink> {

    /**
     * 根据有效助理id，获取人员id
     * @param ids
     * @param tenantKey
     * @return
     */
    List<Long> getNormalEmpByAssistant(List<Long> ids, String tenantKey);

    /**
     * 根据员工id 获取员工的有效助理的员工和外部组织人员id
     *
     * @param supers 上级列表
     * @param tenantKey
     * @return
     */
    List<Long> getNormalAssistantByEmpIdsInExtOrgId(List<Long> supers, String tenantKey);

    /**
     * 根据员工id列表，查询员工的有效助理连接
     * @param supers
     * @param tenantKey
     * @return
     */
    List<HrmEmpAttrLink> getNormalAssistantLinkByEmpIdss(List<Long> supers, String tenantKey);

    /**
     * Uses the employee ids as given, without the id conversion done in
     * getNormalAssistantByEmpIdsInExtOrgId.
     */
    List<Long> getNormalAssistantByEmpIds(List<Long> supers, String tenantKey);

    /**
     * True when any link of the tenant joins an employee in toEmpIdList to an attribute id in
     * beassistant.
     */
    boolean checkNormalAssistantByEmpIds(List<Long> toEmpIdList, List<Long> beassistant, String tenantKey);
}
