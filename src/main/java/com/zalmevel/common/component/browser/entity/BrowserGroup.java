/*
 * Names the business groups a browse entry can belong to, as lowercase string keys held in public
 * constants.
 */
package com.zalmevel.common.component.browser.entity;

import java.io.Serializable;

 public class BrowserGroup implements Serializable {
    /**
     * The class has no instance fields, so a serialized instance carries no data; only the
     * constants are used by name.
     */
    private static final long serialVersionUID = -67137731116180249L;

    /**工作流*/
    public static final String WORKFLOW = "workflow";
    /**CRM*/
    public static final String CRM = "crm";
    /**任务*/
    public static final String TASK = "task";
    /**项目*/
    public static final String PROJECT = "project";
    /**日报*/
    public static final String BLOG = "blog";
    /**文档*/
    public static final String DOC = "doc";
    /**日程*/
    public static final String CALENDAR = "calendar";
    /**自定义表单数据智能报表*/
    public static final String FORM_DATA_REPORT = "formdatareport";
    /**计划*/
    public static final String PLAN = "plan";
    /**绩效*/
    public static final String PERFORMANCE = "performance";
    /**email*/
    public static final String EMAIL = "email";

    /**
     * E-Builder自定义表单
     */
    public static final String E_BUILDER_FORM = "ebuilderform";
}
