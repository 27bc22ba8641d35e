/*
 * Subordinate scopes for display settings with a DEFAULT choice ahead of all, direct and indirect;
 * each label is localized per tenant and language.
 */
package com.zalmevel.common.hrm.dto.enums.browser;

import com.zalmevel.common.i18n.label.SystemEnv;

public enum HrmBrShowCfgSub {
    DEFAULT(101786, "默认"),
    ALL(12619, "所有下属"),
    DIRECT(52267, "直接下属"),
    INDIRECT(17390, "间接下属"),
    ;

    public final Integer labelId;
    public final String content;

    public String content(String tenantKey, int langId) {
        return SystemEnv.getHtmlLabelName(this.labelId, langId, tenantKey, this.content);
    }

    HrmBrShowCfgSub(final Integer labelId, final String content) {
        this.labelId = labelId;
        this.content = content;
    }

}
