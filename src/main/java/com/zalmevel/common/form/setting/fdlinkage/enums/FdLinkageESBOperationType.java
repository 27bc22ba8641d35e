/*
 * Lists how an ESB run treats detail rows, as a whole table (RUN_TABLE) or row by row (RUN_ROW),
 * with Chinese descriptions.
 */
package com.zalmevel.common.form.setting.fdlinkage.enums;

public enum FdLinkageESBOperationType {
    /**
     * 明细整表
     */
    RUN_TABLE ("明细整表",299193L),
    /**
     * 明细逐行
     */
    RUN_ROW ("明细逐行",299194L),
    ;
    private String desciption;
    private Long i18n;

    FdLinkageESBOperationType(String desciption, Long i18n) {
        this.desciption = desciption;
        this.i18n = i18n;
    }

    public String getDesciption() {
        return desciption;
    }
}
