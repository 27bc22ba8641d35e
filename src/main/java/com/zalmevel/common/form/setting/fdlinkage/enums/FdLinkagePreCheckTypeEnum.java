/*
 * Grades a pre-check finding as an error (ERR) or an optimisation hint (GOOD), each with a Chinese
 * description and a Long i18n value exposed by getters.
 */
package com.zalmevel.common.form.setting.fdlinkage.enums;

public enum FdLinkagePreCheckTypeEnum  {
    ERR("异常",306709L),
    GOOD("优化",306709L),

    ;

    private String desciption;
    private Long i18n;

    FdLinkagePreCheckTypeEnum(String desciption, Long i18n) {
        this.desciption = desciption;
        this.i18n = i18n;
    }

    public String getDesciption() {
        return desciption;
    }

    public Long getI18n() {
        return i18n;
    }
}
