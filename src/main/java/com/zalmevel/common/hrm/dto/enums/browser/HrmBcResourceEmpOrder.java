/*
 * Lists the orders in which people can be shown: contact order, name, department and position.
 * Each has a label id and Chinese text. A value is found by constant name and its label is
 * localized per tenant and language.
 */
package com.zalmevel.common.hrm.dto.enums.browser;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public enum HrmBcResourceEmpOrder {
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

    /**
     * Exact name match only; blank input returns null early, and an unmatched name falls through
     * to null as well.
     */
    public static HrmBcResourceEmpOrder getByName(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        return Arrays.stream(values()).filter(value -> value.name().equals(name)).findFirst().orElse(null);
    }

    HrmBcResourceEmpOrder(final Integer labelId, final String content) {
        this.labelId = labelId;
        this.content = content;
    }

}
