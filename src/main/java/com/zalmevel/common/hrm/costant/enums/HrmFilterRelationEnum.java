/*
 * Lists the relations a filter entry can take (object, the public-range default option, contain
 * and exclude), each with a lowercase key and a Chinese description.
 */
package com.zalmevel.common.hrm.costant.enums;

public enum HrmFilterRelationEnum {
    OBJECT("object", "对象"),
    PUBLIC_RANGE_OPTION("rangeOption","公开范围默认选项"),
    CONTAIN("contain","包含"),
    EXCLUDE("exclude","排除");
    /**
     * getName returns this key, not the constant name; for example, PUBLIC_RANGE_OPTION gives
     * "rangeOption".
     */
    private final String name;
    private final String description;

    HrmFilterRelationEnum(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
