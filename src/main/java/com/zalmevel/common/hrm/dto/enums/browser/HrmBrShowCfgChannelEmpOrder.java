/*
 * Member orders for display settings with a DEFAULT choice added; CHANNEL_ORDER here uses label
 * 254859, not the 260195 used by the resource browser's channel order.
 */
package com.zalmevel.common.hrm.dto.enums.browser;

import com.zalmevel.common.i18n.label.SystemEnv;

public enum HrmBrShowCfgChannelEmpOrder {
    DEFAULT(101786, "默认"),
    CONTACT_ORDER(254701, "通讯录人员显示顺序"),
    CHANNEL_ORDER(254859, "群组人员显示顺序"),
    NAME(1246, "姓名"),
    DEPARTMENT(1250, "部门"),
    POSITION(1245, "岗位"),
    ;

    public final Integer labelId;
    public final String content;

    public String content(String tenantKey, int langId) {
        return SystemEnv.getHtmlLabelName(this.labelId, langId, tenantKey, this.content);
    }

    HrmBrShowCfgChannelEmpOrder(final Integer labelId, final String content) {
        this.labelId = labelId;
        this.content = content;
    }

}
