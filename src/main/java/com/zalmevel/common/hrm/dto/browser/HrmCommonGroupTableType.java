/*
 * Lists group table kinds, each with a localizable label and a string id: All "-1", PUBLIC "0" and
 * PRIVATE "1". Every constant uses the label-and-id constructor, so otherLabel stays null unless
 * setOtherLabel is called.
 */
package com.zalmevel.common.hrm.dto.browser;

public enum HrmCommonGroupTableType {
    All(HrmCommonLabel.build(40154, "全部"), "-1"),
    PUBLIC(HrmCommonLabel.build(52421, "公共组"), "0"),
    PRIVATE(HrmCommonLabel.build(52422, "私人组"), "1");
    private HrmCommonLabel label;

    private HrmCommonLabel otherLabel;

    private String id;

    public String getId() {
        return id;
    }

    /**
     * Changes the id on the shared enum constant, which every user of that constant then sees.
     */
    public void setId(String id) {
        this.id = id;
    }

    HrmCommonGroupTableType(HrmCommonLabel label, String id) {
        this.label = label;
        this.id = id;
    }

    /**
     * Leaves id null, since only the other constructor assigns it.
     */
    HrmCommonGroupTableType(HrmCommonLabel label, HrmCommonLabel otherLabel) {
        this.label = label;
        this.otherLabel = otherLabel;
    }

    public HrmCommonLabel getOtherLabel() {
        return otherLabel;
    }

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
