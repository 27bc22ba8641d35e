/*
 * Enumerates the employment statuses used in data rules, each pairing a numeric id with a display
 * label, and resolves a status from text holding either its id or its name.
 */
package com.zalmevel.common.hrm.dto;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;

public enum HrmCommonDataRuleUserStatus {
    normal(1, HrmCommonLabel.build(11153, "在职")),
    unavailable(0, HrmCommonLabel.build(105500, "非在职")),
    ;

    private int id;
    private HrmCommonLabel label;

    HrmCommonDataRuleUserStatus(int id, HrmCommonLabel label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public HrmCommonLabel getLabel() {
        return label;
    }

    public void setLabel(HrmCommonLabel label) {
        this.label = label;
    }

    /**
     * 通过参数来找对应的 状态值
     */
    public static HrmCommonDataRuleUserStatus findByIdOrName(String idOrName) {
        // Checks each constant in declaration order, testing the id as text first and then the
        // name, both ignoring case; e.g. "1" or "NORMAL" gives normal, "0" gives unavailable, and
        // any other input, null included, falls through to null.
        for (HrmCommonDataRuleUserStatus value : values()) {
            int id = value.getId();
            String name = value.name();
            if (String.valueOf(id).equalsIgnoreCase(idOrName)) {
                return value;
            } else if (name.equalsIgnoreCase(idOrName)) {
                return value;
            }
        }
        return null;
    }

}
