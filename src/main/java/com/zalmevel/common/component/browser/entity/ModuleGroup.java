package com.zalmevel.common.component.browser.entity;

/**
 *
 * 模块分组
 */
public class ModuleGroup {
    /**任务*/
    public static final String TASK = "task";
    /**crm*/
    public static final String CRM = "CRM";
    /**工作流*/
    public static final String WORKFLOW = "WORKFLOW";
    /**日程*/
    public static final String CALENDAR = "calendar";
    /**自定义表单数据智能报表*/
    public static final String FORM_REPORT = "FORM_REPORT";
    /**绩效*/
    public static final String PERFORMANCE = "PERFORMANCE";
    /**计划*/
    public static final String PLAN = "plan";
    /**目标*/
    public static final String GOAL = "goal";
    /**项目*/
    public static final String PROJECT = "project";
    /**文档*/
    public static final String DOC = "DOCUMENT";
    /**日报*/
    public static final String BLOG = "BLOG";
    /**表单*/
    public static final String FORM = "FORM";
    /**会议*/
    public static final String MEETING = "MEETING";
    /**签章*/
    public static final String SIGNCENTER = "SIGNCENTER";
    /**文件*/
    @Deprecated
    public static final String FILES = "FILES";
    /**文件*/
    public static final String FILE = "FILE";
    /**E-Builder表单*/
    public static final String EBUILDERFORM = "EBUILDERFORM";
    /**考勤*/
    public static final String ATTEND = "ATTEND";
    /**薪资*/
    public static final String SALARY = "SALARY";
    /**公文*/
    public static final String ODOC = "odoc";
    /**公文交换*/
    public static final String ODOCEXCHANGE = "odocexchange";
    /**费控*/
    public static final String FNA = "fna";
    /**协作*/
    public static final String COWORK = "COWORK";
    /**邮箱*/
    public static final String MAIL = "MAIL";
    /**HR*/
    public static final String HRM = "hrm";
    /**HR*/
    public static final String HR = "hr";
    /**薪资*/
    public static final String HRMSALARY = "hrmsalary";
    /**社媒*/
    public static final String SCRM = "SCRM";
    /**授权码*/
    public static final String AUTH = "AUTH";
    /**电子账单*/
    public static final String INCBOOK = "incbook";
    /**收票工作台*/
    public static final String INCBIZ = "incbiz";
    /**客服中心*/
    public static final String BCW = "BCW";
    /**ESB*/
    public static final String ESB = "esb";
    /**银企直连*/
    public static final String FNABANK = "fnabank";
    /**翻译中心*/
    public static final String I18N = "i18n";
    /**归档*/
    public static final String ARCHIVE = "ARCHIVE";
    /**流程路径*/
    @Deprecated
    public static final String WORKFLOW_PATHDEF_NODE = "WORKFLOW_PATHDEF_NODE";
    /**流程路径-启释权限*/
    public static final String WORKFLOW_PATHDEF = "workflow-pathdef";
    /**流程核心*/
    public static final String WORKFLOW_CORE = "workflow-core";
    /**流程列表*/
    public static final String WORKFLOW_LIST = "workflow-workflow-list";
    /**管理中心*/
    public static final String GOVERN = "GOVERN";
    /**应用市场*/
    public static final String MARKET = "MARKET";
    /**云门户*/
    public static final String PORTRAIT = "PORTRAIT";
    /**融合调用中心*/
    public static final String INTCENTER = "intcenter";
    /**LDAP*/
    public static final String LDAP = "ldap";
}
