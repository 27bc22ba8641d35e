/*
 * Lists channel kinds (public, private, chat) with label ids and Chinese texts; a kind is found by
 * constant name and its label is localized for a tenant and language.
 */
package com.zalmevel.common.hrm.dto.enums.browser;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public enum HrmBcResourceChannel {
    PUB(52421, "公共组"),
    PRIVATE(52422, "私人组"),
    CHAT(52423, "群聊"),
    ;

    public final Integer labelId;
    public final String content;

    public String content(String tenantKey, int langId) {
        return SystemEnv.getHtmlLabelName(this.labelId, langId, tenantKey, this.content);
    }

    /**
     * Exact, case-sensitive match on name(): "PUB" matches, but "pub", a blank string or any
     * unmatched name returns null, so callers must check for null.
     */
    public static HrmBcResourceChannel getByName(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        return Arrays.stream(values()).filter(value -> value.name().equals(name)).findFirst().orElse(null);
    }

    HrmBcResourceChannel(final Integer labelId, final String content) {
        this.labelId = labelId;
        this.content = content;
    }

}
