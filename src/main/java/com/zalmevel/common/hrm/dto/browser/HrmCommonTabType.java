/*
 * Enumerates thirteen browser tab kinds, each carrying a localizable label. Only the all constant
 * also carries a second label, so otherLabel is null for the other twelve until set. Names are in
 * mixed case, so valueOf needs the exact spelling, such as valueOf("mySubordinate") or
 * valueOf("myfollow").
 */
package com.zalmevel.common.hrm.dto.browser;

public enum HrmCommonTabType {
    recently(HrmCommonLabel.build(52337, "最近")),
    teams(HrmCommonLabel.build(1891, "组织架构")),
    department(HrmCommonLabel.build(52292, "同部门")),
    mySubordinate(HrmCommonLabel.build(30111, "我的下属")),
    directSubordinate(HrmCommonLabel.build(52267, "直接下属")),
    indirectSubordinate(HrmCommonLabel.build(17390, "间接下属")),
    channel(HrmCommonLabel.build(52266, "群组")),
    /**
     * The only constant built with two labels, so getOtherLabel returns non-null here alone unless
     * setOtherLabel changes that.
     */
    all(HrmCommonLabel.build(2114, "所有人"), HrmCommonLabel.build(52580, "通讯录")),
    myfollow(HrmCommonLabel.build(52294, "我的关注")),
    external(HrmCommonLabel.build(52295, "外部联系人")),
    more(HrmCommonLabel.build(72, "更多")),
    targetMember(HrmCommonLabel.build(34159, "事项成员")),
    allSubordinate(HrmCommonLabel.build(100220, "所有下属"));

    private HrmCommonLabel label;

    private HrmCommonLabel otherLabel;


    HrmCommonTabType(HrmCommonLabel label) {
        this.label = label;
    }

    HrmCommonTabType(HrmCommonLabel label, HrmCommonLabel otherLabel) {
        this.label = label;
        this.otherLabel = otherLabel;
    }

    public HrmCommonLabel getOtherLabel() {
        return otherLabel;
    }

    /**
     * Setters change the shared enum constant for the whole JVM, not a per-request copy.
     */
    public void setOtherLabel(HrmCommonLabel otherLabel) {
        this.otherLabel = otherLabel;
    }

    public HrmCommonLabel getLabel() {
        return label;
    }

    public void setLabel(HrmCommonLabel label) {
        this.label = label;
    }
}
