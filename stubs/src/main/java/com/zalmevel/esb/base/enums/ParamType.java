// Stands in for the ESB platform's parameter value types (the ESB is another program of the suite).
package com.zalmevel.esb.base.enums;

public enum ParamType implements EnumAble<ParamType> {
    STRING("string"),
    INT("int"),
    DOUBLE("double"),
    BOOLEAN("boolean"),
    DATE("date"),
    TIME("time"),
    DATETIME("datetime"),
    JSON("json"),
    XML("xml"),
    XML_STRING("xml_string"),
    BINARY("binary"),
    PASSWORD("password");

    private final String value;

    ParamType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public ParamType getEnum(String value) {
        return getParamType(value);
    }

    /** The type of a code or constant name (either case); null for blank or unknown text. */
    public static ParamType getParamType(String value) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        for (ParamType type : values()) {
            if (type.value.equalsIgnoreCase(text) || type.name().equalsIgnoreCase(text)) {
                return type;
            }
        }
        return null;
    }
}
