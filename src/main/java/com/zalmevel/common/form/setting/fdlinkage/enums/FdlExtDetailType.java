/*
 * Lists the linkage actions on detail subforms: adding rows (addSubForm), overwriting them
 * (updSubForm) or updating rows (rowUpdate), with Chinese descriptions.
 */
package com.zalmevel.common.form.setting.fdlinkage.enums;

public enum FdlExtDetailType {
    addSubForm("添加明细",332989L),
    updSubForm("覆盖明细",332990L),
    rowUpdate("更新明细",332991L),
    ;
    private String desciption;
    private Long i18n;

    FdlExtDetailType(String desciption, Long i18n) {
        this.desciption = desciption;
        this.i18n = i18n;
    }

    public String getDesciption() {
        return desciption;
    }


}
