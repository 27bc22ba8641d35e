/*
 * Module identifiers that DataScope and WeaPermission use to tie a scope or permission to a
 * module, with DEFAULT as the default value in both annotations.
 */
package com.zalmevel.common.authority.annotation;

/**
 * 模块类型
 */
public enum ModuleType {
    /**
     * 默认
     */
    DEFAULT,
    /**
     * The lowercase constant name stays as written, and valueOf matches names case-sensitively, so
     * "global" must be given in lowercase.
     */
    global,
    HRM,
    AUTH,
    SANYUAN,
    /**
     * 会议
     */
    MEETING,
    /**
     * 集成中心
     */
    INTCENTER,
    /**
     * 工作流
     */
    WORKFLOW,
    /**
     * 考勤
     */
    ATTEND,
    /**
     * 微协作
     */
    COWORK,
    /**
     * 计划
     */
    PLAN,
    /**
     * 绩效
     */
    PERFORMANCE,
    SIGNCENTER,
    ODOC,
    /**
     * 业务建模
     */
    EBUILDER,
    /**
     * crm客户管理
     */
    CRM,
    FORMREPORT,
    FNA,
    DOC,
    PORTALS,
    /**
     * 邮件
     */
    MAIL,
    INC,
    BCW,
    DW,
    /**
     * 微博
     */
    BLOG,
    /**
     * 目标
     */
    GOAL,
    PORTRAIT,
    /**
     * 短信
     */
    SMS,
    SIGNATURE,
    FORM,
    ESB,
    MENU_DECENTRALIZATION,
    APPMANAGE,
    /**
     * 页面管理平台
     */
    PAGEMANAGER,
    /**
     * 国际化
     */
    I18N,
    /**
     * 统一认证
     */
    UNIFYAUTHSERVER;
}
