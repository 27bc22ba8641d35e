/*
 * Models a two-state selected or not-selected switch with label ids and Chinese texts. A state is
 * found by constant name and its label is localized per tenant and language.
 */
package com.zalmevel.common.hrm.dto.enums.browser;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public enum HrmBcSwitch {
    TRUE(254712, "选中"),
    FALSE(254860, "不选中"),
    ;

    public final Integer labelId;
    public final String content;

    public String content(String tenantKey, int langId) {
        return SystemEnv.getHtmlLabelName(this.labelId, langId, tenantKey, this.content);
    }

    /**
     * Compares with name(), so only "TRUE" or "FALSE" match; "true", a blank string or anything
     * else returns null, not a Boolean parse.
     */
    public static HrmBcSwitch getByName(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        return Arrays.stream(values()).filter(value -> value.name().equals(name)).findFirst().orElse(null);
    }

    HrmBcSwitch(final Integer labelId, final String content) {
        this.labelId = labelId;
        this.content = content;
    }
}
