/*
 * Groups the string keys that name each data-permission module, one constant per business area.
 * Fields of an interface are implicitly public, static and final, so callers read them as shared
 * constants without creating anything. Every key begins with the same dotted prefix and differs
 * only in its last segment.
 */
package com.zalmevel.common.mybatis.permission.constant;

public interface DataPermissionModuleGroup {

    // 文档
    String DOCUMENT = "weaver.data.permission.document";
    // 流程列表
    String WORKFLOW_LIST = "weaver.data.permission.workflow.list";
    // 流程图形化流程查询
    String WORKFLOW_REPORT = "weaver.data.permission.workflow.report";
    // 流程
    String WORKFLOW = "weaver.data.permission.workflow";
    // 新流程(mainline)
    String MAINLINE = "weaver.data.permission.mainline";
    // 合同管理
    String CONTRACT = "weaver.data.permission.contract";
    // 人事合同
    String HR_CONTRACT = "weaver.data.permission.hrcontract";
    // 任务
    String TASK = "weaver.data.permission.task";
    // 协作
    String COWORK = "weaver.data.permission.cowork";
    // 会议
    String MEETING = "weaver.data.permission.meeting";
    // 表单建模
    String EBUILDERFORM = "weaver.data.permission.ebuilderform";
    // 应用建模
    String EBUILDER = "weaver.data.permission.ebuilder";
    // 应用建模-流程
    String EBUILDERWORKFLOW = "weaver.data.permission.ebuilderworkflow";
    /**
     * Shares the common prefix, and its last segment is distinct from every other key in this
     * group, so lookups by key never collide.
     */
    String EBUILDERCARD = "weaver.data.permission.ebuildercard";
    // 数据报表
    String FORMDATAREPORT = "weaver.data.permission.formdatareport";
    String WORKREPORT = "weaver.data.permission.workreport";
    // 考勤
    String TIMECARD = "weaver.data.permission.timecard";
    // 公告
    String PLACARD = "weaver.data.permission.placard";
    // 客户
    String CRM = "weaver.data.permission.crm";
    // 绩效
    String PERFORMANCE = "weaver.data.permission.performance";
    // 微博
    String BLOG = "weaver.data.permission.blog";
    // 目标
    String GOAL = "weaver.data.permission.goal";
    // 日历
    String CALENDAR = "weaver.data.permission.calendar";
    // 集成登录
    String INTLOGIN = "weaver.data.permission.intlogin";
    // 打印
    String PRINT = "weaver.data.permission.print";
    // 公文
    String ODOC = "weaver.data.permission.odoc";
    // 电子签章
    String SIGNATURE = "weaver.data.permission.signature";
    // 场景化应用
    String SCENE = "weaver.data.permission.scene";
    /**
     * These two keys, like the camel-cased customer service key below, are matched as exact
     * strings. Java string comparison is case-sensitive, so the letter case of the last segment
     * must be kept as written.
     */
    String MARKET = "weaver.data.permission.market";
    String CLOUDSTORE = "weaver.data.permission.cloudstore";
    // 流程-服务客服
    String CUSTOMER_SERVICE = "weaver.data.permission.customerService";
    //批量提交
    String EBATCH = "weaver.data.permission.ebatch";
}
