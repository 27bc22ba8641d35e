/*
 * Lists the kinds of target a common-types browser can pick, each with a label id and a Chinese
 * text. A kind is found from its exact constant name, and its text is turned into a localized
 * label through SystemEnv, in three forms: no tenant or language, an employee's language, or an
 * explicit language id.
 */
package com.zalmevel.common.hrm.dto.enums;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public enum HrmCommonTypesBrowserType {
    resource(1869, "人员"),
    subcompany(83881, "分部"),
    department(96295, "部门"),
    channel(52266, "群组"),
    role(57149, "角色"),
    position(1245, "岗位"),
    all(21583, "所有人"),
    ;

    public final Integer labelId;
    public final String description;

    /**
     * Needs an exact, case-sensitive match on name(), so "resource" matches and "Resource" does
     * not; blank or unmatched input returns null instead of throwing as valueOf would.
     */
    public static HrmCommonTypesBrowserType getByName(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        return Arrays.stream(values()).filter(field -> field.name().equals(name)).findFirst().orElse(null);
    }

    /**
     * Passes only the label id and the stored Chinese text, with no tenant or language.
     */
    public String description() {
        return SystemEnv.getHtmlLabelName(this.labelId, this.description);
    }

    /**
     * Gets the employee's language id first, then looks up the label for that language and tenant.
     */
    public String description(String tenantKey, Long employeeId) {
        return SystemEnv.getHtmlLabelName(this.labelId, I18nLanguageUtil.getLangId(employeeId), tenantKey, this.description);
    }

    public String description(String tenantKey, int lanId) {
        return SystemEnv.getHtmlLabelName(this.labelId, lanId, tenantKey, this.description);
    }

    HrmCommonTypesBrowserType(final Integer labelId, final String description) {
        this.labelId = labelId;
        this.description = description;
    }

}
