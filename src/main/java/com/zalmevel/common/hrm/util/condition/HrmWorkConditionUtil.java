/*
 * Copies a work-condition entity into its ESB transfer object field by field, returning null for a
 * null input.
 */
package com.zalmevel.common.hrm.util.condition;

import com.zalmevel.common.hrm.dto.condition.HrmWorkConditionESBDto;
import com.zalmevel.common.hrm.entity.condition.HrmWorkConditionESB;

public class HrmWorkConditionUtil {
    /**
     * Only the ten listed properties are copied; any other DTO property keeps its default.
     */
    public static HrmWorkConditionESBDto toEsbTo(HrmWorkConditionESB esb) {
        if (esb == null) {
            return null;
        }
        HrmWorkConditionESBDto to = new HrmWorkConditionESBDto();
        to.setCreator(esb.getCreator());
        to.setTenantKey(esb.getTenantKey());
        to.setEmo(esb.getEmo());
        to.setContents(esb.getContents());
        to.setStartTime(esb.getStartTime());
        to.setEndTime(esb.getEndTime());
        to.setEmpId(esb.getEmpId());
        to.setFlowId(esb.getFlowId());
        to.setTargetFlowId(esb.getTargetFlowId());
        to.setRemark(esb.getRemark());
        return to;
    }
}
