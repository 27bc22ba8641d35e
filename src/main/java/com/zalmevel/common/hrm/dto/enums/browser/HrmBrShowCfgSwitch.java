/*
 * Selected or not-selected switch for display settings, plus a DEFAULT third state; it has no name
 * lookup, and each label is localized per tenant and language.
 */
package com.zalmevel.common.hrm.dto.enums.browser;

import com.zalmevel.common.i18n.label.SystemEnv;

public enum HrmBrShowCfgSwitch {
    DEFAULT(101786, "默认"),
    TRUE(254712, "选中"),
    FALSE(254860, "不选中"),
    ;

    public final Integer labelId;
    public final String content;

    public String content(String tenantKey, int langId) {
        return SystemEnv.getHtmlLabelName(this.labelId, langId, tenantKey, this.content);
    }

    HrmBrShowCfgSwitch(final Integer labelId, final String content) {
        this.labelId = labelId;
        this.content = content;
    }

}
