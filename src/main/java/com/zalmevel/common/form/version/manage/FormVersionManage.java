package com.zalmevel.common.form.version.manage;

/**
 * 版本管理
 */
public class FormVersionManage {

    /**
     * 版本设置：fd_linkage运行日志
     */
    public static final String VERSION_SETTING_FD_LINKAGE_RUN_LOG = "1";
}
