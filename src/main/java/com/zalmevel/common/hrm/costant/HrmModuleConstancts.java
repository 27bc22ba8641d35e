/*
 * String codes for the system modules the HR module works with, used as plain constants.
 */
package com.zalmevel.common.hrm.costant;

/**
 * 系统模块
 */
public class HrmModuleConstancts {
    /**
     * 自定义表单
     */
    public static final String form = "form";
    /**
     * Has no doc comment, unlike the form code above it.
     */
    public static final String formcomponent = "formcomponent";

    /**
     * 低代码引擎
     */
    public static final String ebridge = "ebridge";

    /**
     * HR系统
     */
    public static final String hr = "hr";

    /** 薪资模块 */
    public static final String hrmsalary =  "hrmsalary";

    /**
     * 日历
     */
    public static final String calendar = "calendar";

    /**
     * Unlike the other short module codes, this value is a hyphenated application name.
     */
    public static final String dataSync = "weaver-data-sync-app";

    public static final String esb = "esb";

    public static final String datasecurity = "datasecurity";
}
