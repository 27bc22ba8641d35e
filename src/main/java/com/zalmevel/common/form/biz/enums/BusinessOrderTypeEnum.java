/*
 * Sort directions, each carrying the lowercase keyword "asc" or "desc" as its description.
 */
package com.zalmevel.common.form.biz.enums;

public enum BusinessOrderTypeEnum {
    ASC("asc"),
    DESC("desc");
    private String description;
    BusinessOrderTypeEnum(String description){
        this.description=description;
    }

    public String getDescription() {
        return description;
    }
}
