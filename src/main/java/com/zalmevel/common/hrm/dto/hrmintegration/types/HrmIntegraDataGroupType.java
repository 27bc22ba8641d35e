/*
 * Top-level groups of synced data. Each pairs a group code with a label and a data scope, plus a
 * menu code and a key for detail rights. Lookups go by scope and code, or list all groups for one
 * scope. HrmIntegraDataGroupDetailType refers to these constants as parents.
 */
package com.zalmevel.common.hrm.dto.hrmintegration.types;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

public enum HrmIntegraDataGroupType {
    //集成同步数据范围
    baseInfo("baseInfo", HrmCommonLabel.build(90, "基本信息"), HrmIntegrationDataType.employee,"hrm_card","basicinfo_detail"),
    userInfo("userInfo", HrmCommonLabel.build(40613, "个人信息"), HrmIntegrationDataType.userInfo,"hrm_card","userInfo_detail"),
    /**
     * dept_basic and sub_basic share the code "baseInfo" with baseInfo, so a code alone does not
     * identify a group; the scope is needed as well.
     */
    dept_basic("baseInfo", HrmCommonLabel.build(116036, "部门信息"),HrmIntegrationDataType.department,"organizationSetting","department_detail"),
    sub_basic("baseInfo", HrmCommonLabel.build(116035, "分部信息"),HrmIntegrationDataType.subcompany,"organizationSetting","subcompany_detail");

    private String code;
    private HrmCommonLabel label;
    private HrmIntegrationDataType dataScope;
    //菜单code
    private String menuCode;
    //详细权限控制对应的KEY
    private String detailRight;

    HrmIntegraDataGroupType(String code,HrmCommonLabel label, HrmIntegrationDataType dataScope, String menuCode, String detailRight) {
        this.code = code;
        this.label = label;
        this.dataScope = dataScope;
        this.menuCode = menuCode;
        this.detailRight = detailRight;
    }

    /**
     * Leaves menuCode and detailRight null; every constant declared here uses the five-argument
     * constructor instead.
     */
    HrmIntegraDataGroupType(String code,HrmCommonLabel label, HrmIntegrationDataType dataScope) {
        this.code = code;
        this.label = label;
        this.dataScope = dataScope;
    }


    public HrmCommonLabel getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public String buildName(int langId){
        return SystemEnv.getHtmlLabelName(label.getLabel(),langId,label.getDefname());
    }

    /**
     * Matches the scope name and the code, ignoring case, and returns the first hit in declaration
     * order. For example, ("DEPARTMENT", "baseinfo") gives dept_basic, and ("employee",
     * "baseInfo") gives baseInfo. No match, or a null argument, returns null.
     */
    public static HrmIntegraDataGroupType findByDataScopeAndDataGroup(String dataScope, String dataGroup) {
        for (HrmIntegraDataGroupType value : values()) {
            if (value.dataScope.name().equalsIgnoreCase(dataScope) && value.code.equalsIgnoreCase(dataGroup)) {
                return value;
            }
        }
        return null;
    }

    /**
     * dataScope must not be null, since equals is called on it. For example, employee gives
     * [baseInfo], and subcompany gives [sub_basic].
     */
    public static List<HrmIntegraDataGroupType> listByDataType(HrmIntegrationDataType dataScope) {
        List<HrmIntegraDataGroupType> list = new ArrayList<>();
        for (HrmIntegraDataGroupType value : values()) {
            if(dataScope.equals(value.dataScope)){
                 list.add(value);
            }
        }
        return list;
    }

    public String getMenuCode() {
        return menuCode;
    }
    public String getDetailRight() {
        return detailRight;
    }

    public HrmIntegrationDataType getDataScope() {
        return dataScope;
    }
}
