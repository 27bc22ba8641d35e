/*
 * Lists the scope of subordinates to include (all, direct, indirect), with label ids and Chinese
 * texts. A scope is found by constant name and its label is localized per tenant and language.
 */
package com.zalmevel.common.hrm.dto.enums.browser;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public enum HrmBcResourceSub {
    ALL(12619, "所有下属"),
    DIRECT(52267, "直接下属"),
    INDIRECT(17390, "间接下属"),
    ;

    public final Integer labelId;
    public final String content;

    public String content(String tenantKey, int langId) {
        return SystemEnv.getHtmlLabelName(this.labelId, langId, tenantKey, this.content);
    }

    /**
     * Case-sensitive match, so "DIRECT" resolves and "direct" returns null; blank input also
     * returns null.
     */
    public static HrmBcResourceSub getByName(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        return Arrays.stream(values()).filter(value -> value.name().equals(name)).findFirst().orElse(null);
    }

    HrmBcResourceSub(final Integer labelId, final String content) {
        this.labelId = labelId;
        this.content = content;
    }

}
