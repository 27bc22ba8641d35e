/*
 * Names the two kinds of parameter table, setting and mapping, each with its string value and a
 * Chinese description. A string is resolved back to a constant through the EnumAble contract.
 */
package com.zalmevel.common.formula.core.enums;

import com.zalmevel.esb.base.enums.EnumAble;
import com.zalmevel.esb.base.enums.StringToEumAble;

/**
 * 参数设置类型: a table of parameter definitions (setting) or of their value mappings (mapping).
 */
public enum ParamSettingType implements EnumAble<ParamSettingType> {
    SETTING("setting", "参数设置"),
    MAPPING("mapping", "参数映射");

    private final String value;
    private final String desc;

    ParamSettingType(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    @Override
    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public ParamSettingType getEnum(String value) {
        // Looks up the constant whose value is the given string through StringToEumAble.getIEnum;
        // the constant this is called on plays no part in the result.
        return StringToEumAble.getIEnum(ParamSettingType.class, value);
    }
}
