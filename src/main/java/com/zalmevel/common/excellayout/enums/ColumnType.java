package com.zalmevel.common.excellayout.enums;

import com.google.gson.annotations.SerializedName;

/**
 * How the width of an excel-layout column is given: a fixed size (pixels) or a percentage of the
 * table width.
 */
public enum ColumnType {
    @SerializedName(value = "Fixed", alternate = {"fixed"})
    Fixed("fixed"),
    @SerializedName(value = "PERCENT", alternate = {"percent"})
    PERCENT("percent");

    private final String value;

    ColumnType(String value) {
        this.value = value;
    }

    /** The width kind as the layout's HTML names it ("fixed", "percent"). */
    public String value() {
        return value;
    }
}
