/*
 * Splits one organization-employee query condition into two changed copies.
 */
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.transformation.HrmOrgEmpConditionTransProcessor;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;

import org.apache.commons.lang3.tuple.Pair;

public class HrmEmployeeUtil {


    /**
     * Both copies have containOtherDepartment set to false; only the right copy also has
     * onlyOtherDepartment set to true.
     */
    public static Pair<HrmOrgEmpCondition, HrmOrgEmpCondition> pairContainOtherDepartment(HrmOrgEmpCondition condition) {
        HrmOrgEmpConditionTransProcessor service = I18nContextUtil.getBean(HrmOrgEmpConditionTransProcessor.class);
        HrmOrgEmpCondition left = service.copy(condition);
        HrmOrgEmpCondition right = service.copy(condition);
        left.setContainOtherDepartment(false);
        right.setContainOtherDepartment(false);
        right.setOnlyOtherDepartment(true);
        return Pair.of(left, right);
    }
}
