/*
 * Chooses how linked detail rows are added: override first deletes rows added by earlier linkage,
 * append keeps accumulating them.
 */
package com.zalmevel.common.form.setting.fdlinkage.enums;

public enum FdlExtDetailAddType {
    override("删除已联动出的明细再添加",332987L),
    append("累计添加明细",332988L),
    ;
    private String desciption;
    private Long i18n;

    FdlExtDetailAddType(String desciption, Long i18n) {
        this.desciption = desciption;
        this.i18n = i18n;
    }

    public String getDesciption() {
        return desciption;
    }
}
