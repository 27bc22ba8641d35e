/*
 * Three kinds of browser data: file, basic and option, each with a description string that equals
 * its constant name.
 */
package com.zalmevel.common.form.browser.data;

public enum FormBrowserDataTypeEnum {
    /**
     * 浏览框-附件类型
     */
    BROWSER_FILE_TYPE("BROWSER_FILE_TYPE"),

    /**
     * 浏览框-基础类型
     */
    BROWSER_BASIC_TYPE("BROWSER_BASIC_TYPE"),

    /**
     * 浏览框-选择项类型
     */
    BROWSER_OPTION_TYPE("BROWSER_OPTION_TYPE");

    private final String description;

    FormBrowserDataTypeEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
