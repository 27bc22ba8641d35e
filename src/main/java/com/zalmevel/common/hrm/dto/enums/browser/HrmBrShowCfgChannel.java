/*
 * Channel kinds for display settings with an added DEFAULT choice; it has no name lookup, and each
 * label is localized per tenant and language.
 */
package com.zalmevel.common.hrm.dto.enums.browser;

import com.zalmevel.common.i18n.label.SystemEnv;

public enum HrmBrShowCfgChannel {
    DEFAULT(101786, "默认"),
    PUB(52421, "公共组"),
    PRIVATE(52422, "私人组"),
    CHAT(52423, "群聊"),
    ;

    public final Integer labelId;
    public final String content;

    public String content(String tenantKey, int langId) {
        return SystemEnv.getHtmlLabelName(this.labelId, langId, tenantKey, this.content);
    }

    HrmBrShowCfgChannel(final Integer labelId, final String content) {
        this.labelId = labelId;
        this.content = content;
    }

}
