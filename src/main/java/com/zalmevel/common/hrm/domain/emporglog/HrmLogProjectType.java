/*
 * Names the kind of object a log entry is about, each with an int label and a default display
 * name. Both values can be changed at runtime through setters, and the change is seen by every
 * user of the constant.
 */
package com.zalmevel.common.hrm.domain.emporglog;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;

/**
 * 操作日志中的日志项目类型字段
 *
 */
public enum HrmLogProjectType {

    department(96295,"部门"),

    subcompany(83881,"分部"),
    /**
     * 多维组织
     */
    OrgVirtaul(102526,"多维组织"),
    /**
     * 人员
     */
    user(1869,"人员"),

    position(1245,"岗位"),

    grade(1870,"职级"),

    matrix( 98298,"矩阵"),

    matrixField(68888,"矩阵字段"),

    matrixFieldData(68887,"矩阵数据"),

    PRIVACY_SETTING(105115, "隐私设置"),

    user_lower(30111, "我的下属"),
    extra_org(HrmCommonLabel.build(83774, "兼职信息")),

    ;
    private int label;
    private String defaultName;

    /**
     * extra_org builds its pair from an HrmCommonLabel. This constructor passes getLabel and
     * getDefname on to the int-and-String constructor, so both forms end in the same two fields.
     */
    HrmLogProjectType(HrmCommonLabel label){
        this(label.getLabel(), label.getDefname() );
    }

    HrmLogProjectType(int label, String defaultName){
        this.label = label;
        this.defaultName = defaultName;
    }

    public int getLabel() {
        return label;
    }

    public HrmLogProjectType setLabel(int label) {
        this.label = label;
        return this;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public HrmLogProjectType setDefaultName(String defaultName) {
        this.defaultName = defaultName;
        return this;
    }
}
