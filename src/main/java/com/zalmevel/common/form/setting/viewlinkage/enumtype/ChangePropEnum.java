/*
 * Lists the property states a view linkage can apply to its target, from edit and required to
 * hide, show and disabled. Each holds a stored code, a default Chinese description and a label id
 * for localization.
 */
package com.zalmevel.common.form.setting.viewlinkage.enumtype;

import com.zalmevel.common.i18n.label.SystemEnv;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 属性枚举
 */
@Getter
@AllArgsConstructor
public enum ChangePropEnum {

    /**
     *可编辑
     */
    EDIT("edit", "编辑", 31479),
    /**
     * 必填
     */
    REQUIRED("required", "必填", 31329),
    /**
     * 只读
     */
    READONLY("readonly", "只读", 117452),
    /**
     * 隐藏
     */
    HIDE("hide", "隐藏", 107345),
    /**
     * 隐藏行
     */
    HIDELINE("hideLine", "隐藏行", 117453),
    /**
     * 显示
     */
    SHOW("show", "显示", 29307),
    /**
     * 禁止手工编辑
     */
    DISABLED("disabled", "禁止手工编辑", 122710);

    private final String code;
    private final String desc;
    private final long labelId;


    /**
     * Looks up the localized label through SystemEnv, passing labelId together with desc.
     */
    public String getLabelName() {
        return SystemEnv.getHtmlLabelName(labelId, desc);
    }

    /**
     * Matches codes with equals, so case matters: "hideLine" maps to HIDELINE but "hideline"
     * returns null. A null code throws NullPointerException.
     */
    public static ChangePropEnum getEnumByCode(String code) {
        for (ChangePropEnum changePropEnum : ChangePropEnum.values()) {
            String itemCode = changePropEnum.getCode();
            if (code.equals(itemCode)) {
                return changePropEnum;
            }
        }
        return null;
    }
}
