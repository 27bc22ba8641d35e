/*
 * Fixed limits, intervals and names for the form module: form count caps, export size, timing
 * values in milliseconds, thread pool names and request attribute keys.
 */
package com.zalmevel.common.form.constant;

/**
 * //表单模块
 * 常量
 */
public class FormConstants {

    // 绑定流程的表单最大数量
    public static final int MAX_COMPANY_WORKFLOW_FORM_LIMIT = 6;
    // 新建标签时最大表单数量
    public static final int MAX_BIAOGE_FORM_LIMIT = 6;
    // 新建表单导出excel数据最大数量
    public static final int MAX_EXPORT_NUM_LIMIT = 1000;
    //时间差
    public static final long TIME_DIFF = 200L;

    //rpc默认一次接收多次请求的时间间隔（毫秒数）
    public static final long RPC_MAX_TIME = 60 * 1000;

    //无查询条件时session超时时间（毫秒数）
    public static final long SESSION_MAX_TIME = 5 * 60 * 1000;
    // 明细人员选项最大值
    public static final long FD_DETAIL_HRM_OPTION_MAX = 200L;

    // formDataOption线程池名称
    public static final String THREAD_POOL_NAME_FORM_BROWSER = "THREAD_POOL_NAME_FORM_BROWSER";

    /**
     * Like the pool name above, the value equals the constant name.
     */
    public static final String THREAD_POOL_FORMDATA_REDUNDANCY = "THREAD_POOL_FORMDATA_REDUNDANCY";

    /**
     * Attribute name for custom form parameters in browser requests.
     */
    public static final String BROWSER_CUSTOM_FORM_PARAM_ATTR = "formParam";

    /**
     * Attribute name "fieldId" used alongside the custom form parameter key.
     */
    public static final String BROWSER_CUSTOM_FORM_PARAM_FIELD_ATTR = "fieldId";

    //明细校验5mb
    public static final long FIVE_MB_IN_BYTES = 5 * 1024 * 1024;
}
