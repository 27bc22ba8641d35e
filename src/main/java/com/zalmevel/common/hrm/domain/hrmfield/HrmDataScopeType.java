/*
 * Names the scopes that configurable fields belong to, pairing each with a display label and the
 * integration data type it falls under, and collects every scope of one data type. Several scopes
 * reuse the same label id, so the label alone does not tell them apart.
 */
package com.zalmevel.common.hrm.domain.hrmfield;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum HrmDataScopeType {
    
    employee(HrmCommonLabel.build(115834, "系统字段"), HrmIntegrationDataType.employee),
    employeeExtend(HrmCommonLabel.build(129793, "自定义字段"), HrmIntegrationDataType.employee),
    userInfo(HrmCommonLabel.build(115834, "系统字段"), HrmIntegrationDataType.employee),
    userInfoExtend(HrmCommonLabel.build(129793, "自定义字段"), HrmIntegrationDataType.employee),
    account(HrmCommonLabel.build(115834, "系统字段"), HrmIntegrationDataType.employee),
    otherInfo(HrmCommonLabel.build(129794, "其他字段"), HrmIntegrationDataType.employee),
    department(HrmCommonLabel.build(115834, "系统字段"), HrmIntegrationDataType.department),
    departmentExtend(HrmCommonLabel.build(129793, "自定义字段"), HrmIntegrationDataType.department),
    subcompany(HrmCommonLabel.build(115834, "系统字段"), HrmIntegrationDataType.subcompany),
    position(HrmCommonLabel.build(115834, "系统字段"), HrmIntegrationDataType.position),
    grade(HrmCommonLabel.build(115834, "系统字段"), HrmIntegrationDataType.grade);
    
    private HrmCommonLabel desc;
    private HrmIntegrationDataType type;
    
    HrmDataScopeType(final HrmCommonLabel desc, final HrmIntegrationDataType type) {
        this.desc = desc;
        this.type = type;
    }
    
    public HrmIntegrationDataType getType() {
        return type;
    }
    
    /**
     * Resolves the label for the given language id directly, passing the stored default name along
     * with the label id.
     */
    public String getDesc(final int langId) {
        return SystemEnv.getHtmlLabelName(desc.getLabel(), langId, desc.getDefname());
    }
    
    /**
     * Walks the constants in declaration order into a new list, so findByType(department) gives
     * [department, departmentExtend]; a null or unmatched type gives an empty list, since equals
     * never matches null.
     */
    public static List<HrmDataScopeType> findByType(final HrmIntegrationDataType type) {
        final List<HrmDataScopeType> list = new ArrayList<>();
        Arrays.stream(values()).forEach(hrmType -> {
            if (hrmType.getType() != null && hrmType.getType().equals(type)) {
                list.add(hrmType);
            }
        });
        return list;
    }
}
