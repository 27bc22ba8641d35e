/*
 * Names of initialization actions for form printing and multi-application form layouts, covering
 * legacy field handling, layout copy, init, delete, batch delete and update.
 */
package com.zalmevel.common.form.constant;

public class FormPrintInitConstants {

    //处理原表单字段（兼容打印控件）
    public static final String PROCESS_OLD_DATA = "processOldData";
    //复制多应用表单布局
    public static final String COPY_LAYOUT = "copyLayout";
    //初始化多应用应用表单
    public static final String INIT_LAYOUT = "initLayout";
    //删除多应用表单布局数据
    public static final String DELETE_LAYOUT_MULTIPLE = "deleteLayoutMultiple";
    //批量删除多应用表单布局数据
    public static final String BATCH_DELETE_LAYOUT_MULTIPLE = "batchDeleteLayoutMultiple";
    //更新多应用表单布局数据
    public static final String UPDATE_LAYOUT_MULTIPLE = "updateLayoutMultiple";



}
