/*
 * Names one group tab and gives it a localizable label; build(name, label) sets both through
 * setters that each return this.
 */
package com.zalmevel.common.hrm.dto.browser;

public class HrmCommonGroupTab{
    private String name;

    private HrmCommonLabel label;

    /**
     * Equivalent to new HrmCommonGroupTab().setName(name).setLabel(label); a null argument is
     * stored as null.
     */
    public static HrmCommonGroupTab build(String name,HrmCommonLabel label) {
        return new HrmCommonGroupTab().setName(name).setLabel(label);
    }

    public String getName() {
        return name;
    }

    public HrmCommonGroupTab setName(String name) {
        this.name = name;
        return this;
    }

    public HrmCommonLabel getLabel() {
        return label;
    }

    public HrmCommonGroupTab setLabel(HrmCommonLabel label) {
        this.label = label;
        return this;
    }
}
