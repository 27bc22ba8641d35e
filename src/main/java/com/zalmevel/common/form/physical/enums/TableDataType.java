/*
 * Maps each column type to the lower-case type name returned by getTypeDec, for example DECIMAL to
 * "decimal" and LONGTEXT to "longtext".
 */
package com.zalmevel.common.form.physical.enums;

public enum TableDataType {

    VARCHAR("varchar"),

    BIGINT("bigint"),

    DOUBLE("double"),

    DECIMAL("decimal"),

    DATETIME("datetime"),

    TIME("time"),

    TEXT("text"),

    LONGTEXT("longtext"),

    MEDIUMTEXT("mediumtext ");

    private final String typeDec;

    public String getTypeDec() {
        return typeDec;
    }

    TableDataType(String typeDec) {
        this.typeDec = typeDec;
    }

}
