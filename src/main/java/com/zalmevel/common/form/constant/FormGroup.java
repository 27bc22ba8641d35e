/*
 * String identifiers for the modules or categories a form can belong to. String comparison is
 * case-sensitive, so the mixed-case values such as saleChance, customerService and crmPay must
 * match exactly.
 */
package com.zalmevel.common.form.constant;

/**
 * 表单分类
 */
public class FormGroup {

    //流程
    public static final String WORKFLOW = "workflow";
    //CRM
    public static final String CRM = "crm";
    //CRM_Contract
    public static final String CONTRACT = "contract";
    //CRM_OrderForm
    public static final String ORDERFORM = "orderform";
    //CRM_Customer
    public static final String CUSTOMER = "customer";
    //CRM_SaleChance
    public static final String SALE_CHANCE = "saleChance";
    //CRM_Clue
    public static final String CLUE = "clue";
    //CRM_Competitor
    public static final String COMPETITOR = "competitor";
    //CRM_Contact
    public static final String CONTACT = "contact";
    //CRM_Production
    public static final String PRODUCTION = "production";
    //CRM_Quote
    public static final String QUOTE = "quote";
    //表单建模
    public static final String FORMREPORT = "formdatareport";
    //零代码
    public static final String EBUILDER = "ebuilderform";

    /**
     * Distinct from EBUILDER: "ebuildercard" versus "ebuilderform".
     */
    public static final String EBUILDERCARD = "ebuildercard";
    //项目任务
    public static final String TASK = "task";
    //项目管理
    public static final String PROJECT = "project";

    /**
     * HR ("hr") and HRM ("hrm") are separate identifiers, as is HRMSALARY.
     */
    public static final String HR = "hr";

    public static final String BLOG = "blog";

    public static final String CLOUD = "cloud";
    //文档
    public static final String DOC = "doc";

    /**
     * Combines the ebuilder prefix with workflow, separate from WORKFLOW.
     */
    public static final String EBUILDER_WORKFLOW = "ebuilderworkflow";

    public static final String WORKREPORT = "workreport";
    //公文
    public static final String ODOC = "odoc";
    //费用电子审批
    public static final String FNA = "fna";

    public static final String HRM = "hrm";

    public static final String HRMSALARY = "hrmsalary";

    public static final String INTCENTER = "intcenter";

    public static final String GOAL = "goal";
    //客服
    public static final String CUSTOMERSERVICE = "customerService";

    public static final String MEETING = "meeting";

    public static final String INC = "inc";

    /**
     * CRM payment, receipt and invoice groups use camelCase values with a "crm" prefix.
     */
    public static final String CRM_PAY = "crmPay";

    public static final String CRM_RECEIVE = "crmReceive";

    public static final String CRM_INVOICE = "crmInvoice";

    public static final String GOVERN = "govern";

    public static final String BCW = "bcw";

    /**
     * "scrm" is its own group, separate from CRM.
     */
    public static final String SCRM = "scrm";

    public static final String MARKET = "market";

    public static final String CALENDAR = "calendar";

    public static final String AGENDA = "agenda";

    public static final String MAINLINE = "mainline";

    public static final String KPI = "kpi";

    public static final String ATTEND = "attend";

    public static final String DOCUMENT = "document";

    public static final String TAG = "tag";

    /**
     * Two-letter value; keep it unique among the group strings.
     */
    public static final String AI = "ai";
}
