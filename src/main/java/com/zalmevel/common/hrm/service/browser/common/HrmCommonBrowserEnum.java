/*
 * Maps each common HRM browser type to a label ID, a default name and the enum class whose
 * constants are its selectable values. Browsers read that class to list the options and use the
 * localized title as their heading.
 */
package com.zalmevel.common.hrm.service.browser.common;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * 人力资源常量枚举通用浏览按钮
 */
public enum HrmCommonBrowserEnum {

    // 人员性别常量
    hrm_sex(213382, "人员性别", HrmCommonSex.class),


    ;

    private int labelid;
    private String defname;
    Class<? extends Enum> thisEnumClass;


    HrmCommonBrowserEnum(int labelid, String defname, Class<? extends Enum> thisEnumClass) {
        this.labelid = labelid;
        this.defname = defname;
        this.thisEnumClass = thisEnumClass;
    }

    public Class<? extends Enum> getThisEnumClass() {
        return this.thisEnumClass;
    }


    public String getTitle(int langId) {
        return SystemEnv.getHtmlLabelName(labelid, langId, defname);
    }

}
