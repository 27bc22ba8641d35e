/*
 * Groups linkage events by scope: a single field, a layout, or the whole form.
 */
package com.zalmevel.common.form.setting.fdlinkage.event;

public enum  FdLinkageEventGroupEnum {
    field("字段"),
    layout("布局"),
    form("表单全局"),
    ;

    FdLinkageEventGroupEnum(String desciption) {
        this.desciption = desciption;
    }

    public String getDesciption() {
        return desciption;
    }

    private String desciption;
}
