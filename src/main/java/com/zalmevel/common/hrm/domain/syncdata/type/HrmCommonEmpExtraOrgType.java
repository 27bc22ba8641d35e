/*
 * Enumerates the fields of an employee's extra organization assignment. Each constant carries the
 * integration data type of its value and a label built from a numeric label ID and a default
 * Chinese name. Callers read both through the two getters.
 */
package com.zalmevel.common.hrm.domain.syncdata.type;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;

/**
 *  兼职s
 *
 */
public enum HrmCommonEmpExtraOrgType {
    /**
     * Both id and superiorId are employee references, while the department and position IDs are
     * typed as their own entities.
     */
    id(HrmIntegrationDataType.employee, HrmCommonLabel.build(1869, "人员")),
    departmentId(HrmIntegrationDataType.department, HrmCommonLabel.build(10840, "兼职部门")),
    positionId(HrmIntegrationDataType.position, HrmCommonLabel.build(52636, "兼职岗位")),
    superiorId(HrmIntegrationDataType.employee, HrmCommonLabel.build(91707, "兼职身份上级")),
    /**
     * The remaining constants, including the deleted flag, are all typed as plain strings.
     */
    remark(HrmIntegrationDataType.STRING, HrmCommonLabel.build(1360, "备注")),
    externalSyncType(HrmIntegrationDataType.STRING, HrmCommonLabel.build(115795, "同步类型")),
    externalSyncId(HrmIntegrationDataType.STRING, HrmCommonLabel.build(115796, "同步外键")),
    deleted(HrmIntegrationDataType.STRING, HrmCommonLabel.build(109250, "是否删除"));

    /**
     * Set only by the constructor and exposed through getters with no setters, so each constant's
     * type and label stay fixed.
     */
    private HrmIntegrationDataType dataType;
    private HrmCommonLabel hrmLabel;

    HrmCommonEmpExtraOrgType(HrmIntegrationDataType dataType, HrmCommonLabel hrmLabel) {
        this.dataType = dataType;
        this.hrmLabel = hrmLabel;
    }

    public HrmIntegrationDataType getDataType() {
        return dataType;
    }

    public HrmCommonLabel getHrmLabel() {
        return hrmLabel;
    }
}
