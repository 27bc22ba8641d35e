/*
 * Two match types, in and notIn, each pairing a label id with default text; getByName looks a
 * constant up by its exact name, and the three description overloads pass the same two values to
 * SystemEnv under differing language and tenant context.
 */
package com.zalmevel.common.hrm.dto.enums.privacy;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import org.apache.commons.lang3.StringUtils;

@AllArgsConstructor
public enum HrmPrivacyCrObjMatchType {
    /**
     * 属于
     */
    in(105375,"属于"),
    /**
     * 不属于
     */
    notIn(133424,"不属于");

    public final Integer labelId;

    public final String description;

    /**
     * Matching is case-sensitive: "notIn" resolves, while "NOTIN" returns null, as do null or
     * blank names.
     */
    public static HrmPrivacyCrObjMatchType getByName(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        return Arrays.stream(HrmPrivacyCrObjMatchType.values())
                .filter(it -> name.equals(it.name()))
                .findFirst()
                .orElse(null);
    }

    public String description() {
       return SystemEnv.getHtmlLabelName(this.labelId,  this.description);
    }

    /**
     * Resolves the language id from the employee through I18nLanguageUtil before making the
     * tenant-aware lookup.
     */
    public String description(String tenantKey, Long employeeId) {
        return SystemEnv.getHtmlLabelName(this.labelId, I18nLanguageUtil.getLangId(employeeId), tenantKey, this.description);
    }

    public String description(String tenantKey, int lanId) {
        return SystemEnv.getHtmlLabelName(this.labelId,  lanId,  tenantKey, this.description);
    }


}
