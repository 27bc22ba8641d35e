/*
 * Lists the orders in which channel members can be shown, each with a label id and Chinese text. A
 * value is found by constant name and its label is localized per tenant and language. POSITION
 * reuses label 1245, the same id as the position browser type.
 */
package com.zalmevel.common.hrm.dto.enums.browser;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public enum HrmBcResourceChannelEmpOrder {
    CONTACT_ORDER(254701, "通讯录人员显示顺序"),
    CHANNEL_ORDER(260195, "群组成员显示顺序"),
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
     * Case-sensitive match on the constant name; "NAME" resolves but "name" does not, and blank or
     * unknown input gives null.
     */
    public static HrmBcResourceChannelEmpOrder getByName(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        return Arrays.stream(values()).filter(value -> value.name().equals(name)).findFirst().orElse(null);
    }

    HrmBcResourceChannelEmpOrder(final Integer labelId, final String content) {
        this.labelId = labelId;
        this.content = content;
    }

}
