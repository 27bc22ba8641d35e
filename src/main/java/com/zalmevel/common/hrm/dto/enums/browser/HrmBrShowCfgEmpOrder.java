/*
 * Person display orders for settings, with DEFAULT before the four orders; it has no name lookup,
 * and each label is localized per tenant and language.
 */
package com.zalmevel.common.hrm.dto.enums.browser;

import com.zalmevel.common.i18n.label.SystemEnv;

public enum HrmBrShowCfgEmpOrder {
    DEFAULT(101786, "默认"),
    CONTACT_ORDER(254701, "通讯录人员显示顺序"),
    NAME(1246, "姓名"),
    DEPARTMENT(1250, "部门"),
    POSITION(1245, "岗位"),
    ;

    public final Integer labelId;
    public final String content;

    public String content(String tenantKey, int langId) {
        return SystemEnv.getHtmlLabelName(this.labelId, langId, tenantKey, this.content);
    }

    HrmBrShowCfgEmpOrder(final Integer labelId, final String content) {
        this.labelId = labelId;
        this.content = content;
    }

}
