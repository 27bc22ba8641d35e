/*
 * Lists the kinds of external employee, each with a display label read by getDescription. Five of
 * the twelve constants carry an empty label, and getName returns the constant identifier, the same
 * as name().
 */
package com.zalmevel.common.hrm.entity;

public enum EmployeeExternalType {
    wechat("微信"), otherTeams("其他团队"),wechatsync("企业微信同步"),wechat_wechatsync("微信（企业微信同步）") , im_sync("IM外部用户同步"), crm_customer("CRM客户联系人"),  cloud_store("云商店"),teams_invite("") , card_add("") ,HrmEmployeeExternalType("") ,corpgroup(""),srm_jqt("");
    private String description;

    EmployeeExternalType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.name();
    }
}
