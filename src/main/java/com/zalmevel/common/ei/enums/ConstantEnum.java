package com.zalmevel.common.ei.enums;

/**
 * Numeric constants of the EI services and their defaults (a value kept in the cache may only
 * raise them).
 */
public enum ConstantEnum {
    /** five minutes, in seconds */
    FIVE_MIN("five_min", 300);

    private final String name;
    private final int value;

    ConstantEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    /** the default of a constant by name (case ignored); 0 for an unknown name */
    public static int getTypeValue(String name) {
        for (ConstantEnum item : values()) {
            if (item.name.equalsIgnoreCase(name)) {
                return item.value;
            }
        }
        return 0;
    }
}
