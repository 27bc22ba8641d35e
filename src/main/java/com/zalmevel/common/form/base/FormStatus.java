/*
 * Enumerates three form states, submit, enable and disable, each carrying a fixed label returned
 * by getDescription.
 */
package com.zalmevel.common.form.base;

/**
 * 表单状态
 *
 */
public enum FormStatus {
    /** 提交 */
    submit("提交"),
    /** 启用 */
    enable("启用"),
    /** 停用 */
    disable("停用");

    private String description;

    FormStatus(String description){
        this.description = description;
    }

    public String getDescription(){
        return this.description;
    }
}
