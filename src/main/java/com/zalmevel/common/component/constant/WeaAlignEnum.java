package com.zalmevel.common.component.constant;

/**
 * Alignment of a table column and of its text: left, center or right, written as the front end reads it.
 */
public enum WeaAlignEnum {
    LEFT("left"),
    CENTER("center"),
    RIGHT("right");

    private final String stringVal;

    WeaAlignEnum(String stringVal) {
        this.stringVal = stringVal;
    }

    public String getStringVal() {
        return stringVal;
    }
}
