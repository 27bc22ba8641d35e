/*
 * Two assignment modes keyed by the codes "0" and "1", which can be resolved back from their code
 * through the EnumAble contract.
 */
package com.zalmevel.common.formula.core.enums;

import com.zalmevel.esb.base.enums.EnumAble;
import com.zalmevel.esb.base.enums.StringToEumAble;

public enum MappingType implements EnumAble<MappingType> {

    CURRENT("0", "本层赋值"),
    WHOLE("1", "整体赋值"),
    ;

    private String value;
    private String desc;

    MappingType(String value, String desc) {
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

    /**
     * An instance method, so a constant is needed to call it; the lookup of the code string is
     * delegated to StringToEumAble.getIEnum.
     */
    @Override
    public MappingType getEnum(String value) {
        return StringToEumAble.getIEnum(MappingType.class, value);
    }
}
