/*
 * Marker strings for form-sourced document linkage and log detail linkage; each value equals its
 * constant name.
 */
package com.zalmevel.common.form.constant;

/**
 * 文档来源于表单，一对多联动，日志明细
 */
public class FormSourceConstants {
    public static final String SOURCE_IN_FD_LINKAGE = "SOURCE_IN_FD_LINKAGE";
    public static final String LOG_DETAIL_FD_LINKAGE = "LOG_DETAIL_FD_LINKAGE";
}
