/*
 * Lists the kinds of object a view linkage can change. Each constant holds a stored code, a
 * default Chinese description and a label id for localization.
 */
package com.zalmevel.common.form.setting.viewlinkage.enumtype;

import com.zalmevel.common.i18n.label.SystemEnv;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 主体内容枚举
 */
@Getter
@AllArgsConstructor
public enum ChangeObjEnum {

    /**
     * 字段
     */
    FIELD("field", "字段", 20612),
    /**
     * 明细表
     */
    DETAIL("detail", "明细表", 32420),
    /**
     * 布局控件
     */
    LAYOUT("layout", "布局控件", 33834),
    /**
     * 选项
     */
    OPTION("option", "选项", 199807);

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
     * Scans the values in order and compares codes exactly and case-sensitively. An unknown code
     * returns null, and a null code throws NullPointerException because equals is called on it.
     */
    public static ChangeObjEnum getEnumByCode(String code) {
        for (ChangeObjEnum changePropEnum : ChangeObjEnum.values()) {
            String itemCode = changePropEnum.getCode();
            if (code.equals(itemCode)) {
                return changePropEnum;
            }
        }
        return null;
    }
}
