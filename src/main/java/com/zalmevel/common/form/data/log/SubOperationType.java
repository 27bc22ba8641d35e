/*
 * Names the four operations held by FormDataSubRecordLog and SubFormDataLog, each with a fixed
 * description returned by getDescription.
 */
package com.zalmevel.common.form.data.log;

public enum SubOperationType {

    UPDATE_NEW("修改(新)"),

    UPDATE("修改(旧)"),

    ADD("新增"),

    DELETE("删除"),
    ;

    private final String description;

    SubOperationType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
