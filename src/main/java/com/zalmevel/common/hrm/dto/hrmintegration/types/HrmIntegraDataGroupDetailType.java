/*
 * Detail groups of synced data. Each constant carries a label, a parent HrmIntegraDataGroupType
 * and an HrmIntegrationDataType scope. buildName turns the label into a display name for a
 * language. listByDataScopeAndDataGroup picks the details that belong to one scope and one parent
 * group.
 */
package com.zalmevel.common.hrm.dto.hrmintegration.types;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

public enum HrmIntegraDataGroupDetailType {
    basic(HrmCommonLabel.build(109930,"基本资料"),HrmIntegraDataGroupType.baseInfo, HrmIntegrationDataType.employee),
    communication(HrmCommonLabel.build(109932,"通讯信息"),HrmIntegraDataGroupType.baseInfo, HrmIntegrationDataType.employee),
    superior_subordinate(HrmCommonLabel.build(109937,"上下级关系"),HrmIntegraDataGroupType.baseInfo, HrmIntegrationDataType.employee),

    /**
     * dept_basic and subcom_basic reuse the same label as basic; only their scope tells them
     * apart.
     */
    dept_basic(HrmCommonLabel.build(109930,"基本资料"),HrmIntegraDataGroupType.baseInfo, HrmIntegrationDataType.department),
    subcom_basic(HrmCommonLabel.build(109930,"基本资料"),HrmIntegraDataGroupType.baseInfo, HrmIntegrationDataType.subcompany),

    userInfo_basic(HrmCommonLabel.build(40613,"个人信息"),HrmIntegraDataGroupType.userInfo, HrmIntegrationDataType.userInfo);

    private HrmCommonLabel label;
    private HrmIntegraDataGroupType dataGroup;

    private HrmIntegrationDataType dataScope;

    HrmIntegraDataGroupDetailType(HrmCommonLabel label, HrmIntegraDataGroupType groupType, HrmIntegrationDataType dataScope) {
        this.label = label;
        this.dataGroup = groupType;
        this.dataScope = dataScope;
    }

    /**
     * Passes the label number, the language id and the default name to SystemEnv.getHtmlLabelName,
     * and returns its result.
     */
    public String buildName(int langId){
        return SystemEnv.getHtmlLabelName(label.getLabel(),langId,label.getDefname());
    }

    public HrmCommonLabel getLabel() {
        return label;
    }

    /**
     * Returns the same field as getDataGroup.
     */
    @Deprecated
    public HrmIntegraDataGroupType getGroupType() {
        return dataGroup;
    }

    public HrmIntegraDataGroupType getDataGroup() {
        return dataGroup;
    }

    public HrmIntegrationDataType getDataScope() {
        return dataScope;
    }

    /**
     * Both arguments must equal the constant names exactly, including case. The group is matched
     * by its enum name, not by its code. For example, ("employee", "baseInfo") gives basic,
     * communication and superior_subordinate, while ("department", "baseInfo") gives only
     * dept_basic. No match gives an empty list.
     */
    public static List<HrmIntegraDataGroupDetailType> listByDataScopeAndDataGroup(String dataScope, String dataGroup) {
        List<HrmIntegraDataGroupDetailType> list = new ArrayList<>();
        for (HrmIntegraDataGroupDetailType value : values()) {
            if (value.getDataGroup().name().equals(dataGroup) && value.getDataScope().name().equals(dataScope)) {
                list.add(value);
            }
        }
        return list;
    }
}
