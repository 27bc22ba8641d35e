/*
 * Lists three ways of initialising a form's print layout: building it from print data, copying the
 * form layout, or starting from a print layout. Each constant stores a Chinese description, which
 * getDescribe returns, and the comments above the constants give their ordinal positions 0 to 2.
 */
package com.zalmevel.common.form.enums.layout;

/**
 *@Description 表单打印布局初始化类型
 */
public enum  FormPrintInitType {
    /**
     * 0
     */
    PROCESS_OLD_DATA("处理打印数据生成布局"),
    /**
     * 1
     */
    COPY_LAYOUT("基于表单布局复制生成布局"),
    /**
     * 2
     */
    INIT_LAYOUT("基于打印布局初始化布局");

    FormPrintInitType(String describe) {
        this.describe = describe;
    }

    private String describe;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
