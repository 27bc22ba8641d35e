/*
 * Lists the two ESB configuration styles, quick (SIMPLE) and advanced (ADVANCED), each holding a
 * Chinese description for getDesciption and a Long i18n value.
 */
package com.zalmevel.common.form.setting.fdlinkage.enums;

public enum FdLinkageESBConfigType {
    /**
     * 快捷
     */
    SIMPLE ("快捷配置",259981L),
    /**
     * 高级
     */
    ADVANCED ("高级配置",265486L),
    ;
    private String desciption;
    private Long i18n;

    FdLinkageESBConfigType(String desciption, Long i18n) {
        this.desciption = desciption;
        this.i18n = i18n;
    }

    public String getDesciption() {
        return desciption;
    }
}
