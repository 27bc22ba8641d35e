/*
 * Names every browser button type by a string id, grouped by business area such as organisation,
 * tasks, customers, finance and forms. Each field is a static final String literal, so it is a
 * compile-time constant that the compiler copies into calling classes. A changed value only
 * reaches those callers after they are recompiled. The ids follow no single format: some are bare
 * words like "resource", others end in "Browser" or use underscores like "mt_type", so callers
 * must compare against the exact string and its case.
 */
package com.zalmevel.common.component.browser.constant;

/**
 * 浏览按钮类型
 */
public class WeaBrowserType {


    /**
     * 人力资源浏览框
     */
    public static final String RESOURCE_BROWSER = "resource";

    /**
     * 多人力资源浏览框
     */
    public static final String MULTI_RESOURCE_BROWSER = "multiResource";

    /**
     * 角色浏览框
     */
    public static final String ROLE_BROWSER = "role";

    /**
     * 多角色浏览框
     */
    public static final String MULTI_ROLE_BROWSER = "multiRole";

    /**
     * 角色成员浏览框
     */
    public static final String ROLE_MEMBER_BROWSER = "roleMember";

    /**
     * 人力资源安全级别浏览框
     */
    public static final String RESOURCE_BY_DEC_BROWSER = "resourceByDec";

    /**
     * 多人力资源安全级别浏览框
     */
    public static final String MULTI_RESOURCE_BY_DEC_BROWSER = "multiResourceByDec";

    /**
     * 部门浏览框
     */
    public static final String DEPARTMENT_BROWSER = "department";

    //多部门浏览框
    public static final String MULTI_DEPARTMENT_BROWSER = "multiDepartment";

    /**
     * 分部浏览框
     */
    public static final String SUB_COMPANY_BROWSER = "subCompany";

    /**
     * 部门安全级别浏览框
     */
    public static final String DEPARTMENT_BY_DEC_BROWSER = "departmentByDec";

    /**
     * 多部门安全级别浏览框
     */
    public static final String MULTI_DEPARTMENT_BY_DEC_BROWSER = "multiDepartmentByDec";

    /**
     * 分部安全级别浏览框
     */
    public static final String SUB_COMPANY_BY_DEC__BROWSER = "subCompanyByDec";

    /**
     * 多分部安全级别浏览框
     */
    public static final String MULTI_SUB_COMPANY_BY_DEC__BROWSER = "multiSubCompanyByDec";

    /**
     * 多分部浏览框
     */
    public static final String MULTI_SUB_COMPANY_BROWSER = "multiSubCompany";

    /**
     * 岗位浏览框
     */
    public static final String POSITION_BROWSER = "position";

    /**
     * 渠道浏览框
     */
    public static final String CHANNEL_BROWSER = "channel";

    /**
     * 国籍浏览框(人力资源)
     */
    public static final String HR_NATION_BROWSER = "hrNation";

    /**
     * 招聘方式浏览框(人力资源)
     */
    public static final String HR_RECRUIT_MODE_BROWSER = "hrRecruitMode";

    /**
     * 通用浏览按钮 json id
     */
    public static final String COMMON_BROWSER = "common";

    /**
     * 自定义浏览按钮
     */
    public static final String MY_BROWSER = "my";

    /**
     * 文件夹浏览框
     */
    public static final String FOLDER_BROWSER = "folderBrowser";

    /**
     * 文档浏览框
     */
    public static final String DOCUMENT_BROWSER = "documentBrowser";

    /**
     *  加班规则
     */
    public static final String OVER_TIME_RULE_BROWSER = "overtimeRuleBrowser";

    /**
     *  考勤设置
     */
    public static final String ATTEND_CONFIG_BROWSER = "attendConfigBrowser";

    /**
     * Id for the goal browser; like the three below it, the value is camel case ending in
     * "Browser", so "goalbrowser" or "goal" would not match.
     */
    public static final String GOAL_BROWSER ="goalBrowser";
    /**
     * Performance browser id, compared by exact string; it differs from the plan and goal ids only
     * in its first word.
     */
    public static final String PERFORMANCE_BROWSER ="performanceBrowser";
    /**
     * Plan browser id; the shared "Browser" suffix means these four ids cannot be told apart by
     * their ending alone.
     */
    public static final String PLAN_BROWSER ="planBrowser";
    /**
     * Blog browser id, the last of this block before the task-plan ids begin.
     */
    public static final String BLOG_BROWSER ="blogBrowser";

    /*****任务计划******/
    /**
     * 主线
     */
    public static final String MAINLINE_BROWSER ="mainlineBrowser";
    /**
     * Group form of the mainline id; "Group" sits before the "Browser" suffix, so this value does
     * not start with "mainlineBrowser", though both start with "mainline".
     */
    public static final String MAINLINE_GROUP_BROWSER ="mainlineGroupBrowser";
    /**
     * 状态
     */
    public static final String MAINLINE_STATUS_BROWSER ="mainlineStatusBrowser";

    /**
     * 主线模板
     */
    public static final String MAINLINE_TEMPLATE_BROWSER ="mainlineTemplateBrowser";
    /**
     * 任务计划/工作项
     */
    public static final String TASK_BROWSER = "taskBrowser";
    /**
     * 任务计划/工作项类型
     */
    public static final String TASK_TYPE_BROWSER = "taskTypeBrowser";

    /**
     * 用做前置任务(任务计划/前置任务)
     */
    public static final String PRE_TASK_BROWSER ="preTaskBrowser";

    /**
     * 用做后置任务(任务计划/后置任务)
     */
    public static final String postTaskBrowser ="preTaskBrowser";

    /**
     * 所属主线(任务计划)
     */
    public static final String BELONG_MAINLINE_BROWSER ="belongMainlineBrowser";

    /**
     * 任务计划优先级(任务计划/任务)
     */
    public static final String TASK_PRIORITY_BROWSER ="taskPriorityBrowser";

    /**
     * 任务计划/任务工时
     */
    public static final String TASK_WORKING_HOURS_BROWSER ="taskWorkingHoursBrowser";






    /**
     * 日程浏览框
     */
    public static final String CALENDAR_BROWSER = "calendar";

    /**
     * 日程可见范围
     */
    public static final String calendar_Visible_Browser = "calendarVisibleBrowser";

    /**
     * 会议室
     */
    public static final String conferenceRoomBrowser = "conferenceRoomBrowser";



    /**
     * 客户浏览框
     */
    public static final String CUSTOMER_BROWSER = "customer";

    /**
     * 联系人浏览框
     */
    public static final String CONTACT_BROWSER = "contact";

    /**
     * 线索浏览框
     */
    public static final String clueBrowser = "clue";

    /**
     * 订单浏览框
     */
    public static final String ORDER_FORM_BROWSER = "orderform";

    /**
     * 合同浏览框
     */
    public static final String CONTRACT_BROWSER = "contract";

    /**
     * 商机浏览框
     */
    public static final String SALE_CHANCE_BROWSER = "salechance";

    /**
     * 产品浏览框
     */
    public static final String PRODUCTION_BROWSER = "production";

    /**
     * 资金
     */
    public static final String CAPITAL_BROWSER = "capital";

    /**
     * 价格
     */
    public static final String PRICE_BROWSER = "price";

    /**
     * 报价
     */
    public static final String QUOTE_BROWSER = "quote";

    /**
     * 竞争对手
     */
    public static final String COMPETITOR_BROWSER = "competitor";

    /**
     * 市场活动
     */
    public static final String MARKET_ACTIVITY_BROWSER = "marketactivity";

    /**
     * 会计科目
     */
    public static final String FNA_SUBJECT_BROWSER = "fnaSubjectBrowser";
    /**
     * Mu form of the accounting subject id; the two values differ only by the inserted "Mu", so
     * mistyping one silently selects the other browser.
     */
    public static final String FNA_MU_SUBJECT_BROWSER = "fnaMuSubjectBrowser";

    /**
     * 成本中心
     */
    public static final String FNA_COST_CENTER_BROWSER = "fnaCostCenterBrowser";
    /**
     * Mu form of the cost centre id, built the same way: "fna", then "Mu", then the base name, so
     * fnaCostCenterBrowser becomes fnaMuCostCenterBrowser.
     */
    public static final String FNA_MU_COST_CENTER_BROWSER = "fnaMuCostCenterBrowser";

    /**
     * 周期
     */
    public static final String FNA_BUDGET_PERIOD_BROWSER = "fnaBudgetPeriodBrowser";
    /**
     * Mu form of the budget period id, again the base value with "Mu" inserted after "fna".
     */
    public static final String FNA_MU_BUDGET_PERIOD_BROWSER = "fnaMuBudgetPeriodBrowser";

    /**
     * 预算方案
     */
    public static final String FNA_COST_CONTROL_SCHEME_BROWSER = "fnaCostControlSchemeBrowser";
    /**
     * Mu form of the budget scheme id; unlike its upper-case siblings, the field name is mixed
     * case, so code must refer to fna_Mu_Cost_Control_Scheme_Browser exactly, while the value
     * keeps the usual fnaMu pattern.
     */
    public static final String fna_Mu_Cost_Control_Scheme_Browser = "fnaMuCostControlSchemeBrowser";

    /**
     * 费用申请
     */
    public static final String FNA_FEE_REQUEST_BROWSER = "fnaFeeRequestBrowser";
    /**
     * Mu form of the fee request id; FNA_FEE_WORKFLOW_PATH_BROWSER below has no Mu counterpart in
     * this class.
     */
    public static final String FNA_MU_FEE_REQUEST_BROWSER = "fnaMuFeeRequestBrowser";

    /**
     * 费用申请流程路径
     */
    public static final String FNA_FEE_WORKFLOW_PATH_BROWSER = "fnaFeeWorkflowPathBrowser";

    /**
     * 费用申请流程表单字段
     */
    public static final String FNA_FEE_FORM_FIELD_BROWSER = "fnaFeeFormFieldBrowser";
    /**
     * Mu form of FNA_FEE_FORM_FIELD_BROWSER; its field name is mixed case like
     * fna_Mu_Cost_Control_Scheme_Browser, so a search for upper-case FNA_MU_ names will not find
     * it.
     */
    public static final String fna_Mu_Fee_Form_Field_Browser = "fnaMuFeeFormFieldBrowser";

    /**
     * 电子发票文件夹浏览框
     */
    public static final String INC_INVOICE_FOLDER_BROWSER = "incInvoiceFolderBrowser";

    /**
     * 电子发票明细浏览框
     */
    public static final String INC_INVOICE_DETAIL_BROWSER = "incInvoiceDetailBrowser";

    /**
     * 会议
     */
    public static final String MT_BROWSER = "mt";

    /**
     * 会议类型
     */
    public static final String MT_TYPE_BROWSER = "mt_type";

    /**
     * 会议室
     */
    public static final String MT_ROOM_BROWSER = "mt_room";

    /**
     * 文种 (公文)
     */
    public static final String ODOC_DOC_TYPE_BROWSER = "odocDocType";

    /**
     * 接收单位 (公文)
     */
    public static final String ODOC_RECEIVE_UNIT_BROWSER = "odocReceiveUnit";

    /**
     * 主题分类 (公文)
     */
    public static final String ODOC_TOPIC_TYPE_BROWSER = "odocTopicType";

    /**
     * 邮件 用户
     */
    public static final String MAIL_RESOURCE_BROWSER = "mailResource";


    /**
     * 报表组件
     */
    public static final String FRPT_COMPONENT_BROWSER = "frpt_component";

    /**
     * 报表分类
     */
    public static final String FRPT_REPORT_TYPE_BROWSER = "frpt_reporttype";

    /**
     * 报表表单
     */
    public static final String FRPT_FORM_BROWSER = "frpt_form";

    /**
     * Form id in the ebuilder group; the values here are camel case with no "Browser" suffix,
     * unlike the workflow path ids that follow.
     */
    public static final String EBUILDER_FORM_BROWSER="ebuilderForm";
    /**
     * Compare with equals: the bare EBUILDER_BROWSER value "ebuilder" is a prefix of this value
     * and of "ebuilderForm", so a startsWith test on it would match all three.
     */
    public static final String EBUILDER_FIELD_BROWSER="ebuilderField";
    /**
     * Bare "ebuilder" id; it is a different string from WeaModuleIdentifier.ebuilder, which holds
     * "coms", so the two constants are not interchangeable.
     */
    public static final String EBUILDER_BROWSER="ebuilder";

    /**
     * 流程路径
     */
    public static final String WORKFLOW_PATH_BROWSER="workflowPathBrowser";

    /**
     * 流程路径类型
     */
    public static final String WORKFLOW_PATH_TYPE_BROWSER="workflowPathTypeBrowser";

    /**
     * 流程路径节点
     */
    public static final String WORKFLOW_PATH_NODE_BROWSER="workflowPathNodeBrowser";

    /**
     * 流程路径出口
     */
    public static final String workflow_Path_Link_Browser ="workflowPathLinkBrowser";

    /**
     * 流程请求
     */
    public static final String WFC_REQUEST_BROWSER = "wfcRequest";

    /**
     * 已完成流程请求
     */
    public static final String WFC_FIN_REQUEST_BROWSER = "wfcFinRequest";
}
