/*
 * Maps each constant to the PascalCase label returned by getTypeDec, for example FORM_DATA_ID to
 * "FormDataId". The lone semicolon closes the constant list.
 */
package com.zalmevel.common.form.physical.enums;

public enum TableDataReddType {

    CONTENT("Content"),

    RICH_TEXT("RichText"),

    FORM_ID("FormId"),

    OBJ_IDS("ObjIds"),

    OBJ_ID("ObjId"),

    FORM_DATA_ID("FormDataId"),

    FORM_TABLE_ID("FormTableId"),

    ;

    private final String typeDec;

    public String getTypeDec() {
        return typeDec;
    }

    TableDataReddType(String typeDec) {
        this.typeDec = typeDec;
    }

}
