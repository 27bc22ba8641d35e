/*
 * Single-constant enum for a default company with a fixed ID of 1 and a label, whose label can be
 * replaced at runtime.
 */
package com.zalmevel.common.hrm.domain.virtual;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;

public enum HrmDefualtCompanyType {

    company(new HrmCommonLabel().setLabel(52416).setDefname("行政组织"));

    private HrmCommonLabel label;
    private Long id = 1L;

    HrmDefualtCompanyType(HrmCommonLabel label){
        this.label = label;
    }

    public HrmCommonLabel getLabel() {
        return label;
    }

    /**
     * Mutates the one shared constant, so the new label is seen by every later caller of getLabel.
     */
    public HrmDefualtCompanyType setLabel(HrmCommonLabel label) {
        this.label = label;
        return this;
    }

    public Long getId() {
        return id;
    }
}
