// Stands in for the ESB platform's kinds of parameter data (the ESB is another program of the suite): an XML node's text, attribute, CDATA or the parent's content.
package com.zalmevel.esb.base.enums;

public enum DataType implements EnumAble<DataType> {
    NODE("node"),
    ATTRIBUTE("attribute"),
    CDATA("cdata"),
    CONTENT("content");

    private final String value;

    DataType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public DataType getEnum(String value) {
        return StringToEumAble.getIEnum(DataType.class, value);
    }
}
