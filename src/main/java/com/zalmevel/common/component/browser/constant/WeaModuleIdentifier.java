/*
 * Maps each module to a path-like string id, usually "area/part" such as "crm/customer", sometimes
 * a single word such as "hrm", or a deeper "edc/app/dev". The fields are static final String
 * literals and thus compile-time constants copied into callers at compile time, so a changed value
 * needs those callers rebuilt. Nothing in the code ties one id to another: grouping comes only
 * from shared text before the first slash, and comparison is by exact, case-sensitive string.
 */
package com.zalmevel.common.component.browser.constant;

/**
 * 模块标识
 */
public class WeaModuleIdentifier {
    /**
     * 工作流模块
     */
    public static final String WORKFLOW_PATHDEF = "workflow/pathdef";

    /**
     * Shares the "workflow/" segment with WORKFLOW_PATHDEF and WORKFLOW_RULE, so splitting at the
     * slash groups all three under "workflow".
     */
    public static final String WORKFLOW_CORE ="workflow/core";

    /**
     * Rule part of workflow; the text after the slash is a plain lower-case word, as in the other
     * workflow ids.
     */
    public static final String WORKFLOW_RULE ="workflow/rule";

    /**
     * 文档模块
     */
    public static final String DOC_CONFIG = "doc/config";

    /**
     * Privilege part of the doc module, one of five ids under the "doc/" segment.
     */
    public static final String DOC_PRIVILEGE = "doc/privilege";

    public static final String DOC_CATEGORY = "doc/category";

    /**
     * "doc/document" repeats the word doc, so splitting at the slash gives "doc" and "document" as
     * distinct segments.
     */
    public static final String DOC_DOCUMENT = "doc/document";
    public static final String DOC_BASE = "doc/base";

    /**
     * 签章模块
     */
    public static final String SIGN_CENTER = "signcenter ";


    /**
     * The value "files" is plural and a single segment, while the field name is the singular FILE.
     */
    public static final String FILE = "files";
    /**
     * 项目
     */
    public static final String PROJECT = "project ";



    /**
     * 人力模块定义
     */
    public static final String HRM = "hrm";

    /**
     * 日程模块
     */
    public static final String CALENDAR = "calendar";

    /**
     * 会议模块
     */
    public static final String MEETING = "meeting";

    /**
     * 任务模块
     */
    public static final String TASK = "task ";

    /**
     * 报表模块
     */
    public static final String FORMREPORT  = "formreport";

    /**
     * Single-segment id "ecode", declared without a doc comment between the report and data module
     * groups.
     */
    public static final String ECODE = "ecode";

    /**
     * 数据模块定义
     */
    public static final String DW_MODEL = "dw_model";
    /**
     * Data module ids put an underscore after "dw" rather than a slash, so splitting on "/" leaves
     * each of these as one segment.
     */
    public static final String DW_PROCESS = "dw_process ";
    public static final String DW_SEARCH = "dw_search";

    public static final String DW_ETL = "dw_etl";

    /**
     * Sync part of the dw group, the last of its five underscore ids.
     */
    public static final String DW_SYNC = "dw_sync";

    /**
     * easyform
     */
    public static final String EBUILDER_FORM = "ebuilder/form ";

    /**
     * Second id under "ebuilder/"; the low-code ids below reuse that same first segment, so the
     * segment alone does not tell form ids from app ids.
     */
    public static final String EBUILDER_ETFORM = "ebuilder/etform";

    /**
     * 低代码平台
     */
    public static final String EBUILDER_APP = "ebuilder/app";
    public static final String EBUILDER_PAGE = "ebuilder/page";
    public static final String EBUILDER_DESIGNER = "ebuilder/designer";


    /**
     * Lower-case field name whose value is "coms" and contains no "ebuilder" text; it also differs
     * from WeaBrowserType.EBUILDER_BROWSER, whose value is "ebuilder".
     */
    public static final String ebuilder = "coms";

    /**
     * 考勤模块
     */
    public static final String ATTEND_CARD = "attend/card";
    /**
     * Web part of attendance, under "attend/" like ATTEND_CARD.
     */
    public static final String ATTEND_WEB = "attend/web ";
    /**
     * Bare "attend" equals the first segment of the two ids above, so a caller splitting
     * "attend/card" at the slash gets this value.
     */
    public static final String ATTEND = "attend";



    /**
     * 工资模块
     */
    public static final String SALARY = "salary";



    /**
     * 上传模块
     */
    public static final String CLOUDSTORE = "cloudstore ";

    /**
     * 客户模块
     */

    public static final String CRM_CUSTOMER = "crm/customer";
    /**
     * One of fourteen ids under the "crm/" segment; the part after the slash is a single
     * lower-case word, as in "crm/salechance".
     */
    public static final String CRM_CONTACT = "crm/contact";
    public static final String CRM_CLUE = "crm/clue";
    public static final String CRM_ORDERFORM = "crm/orderform ";
    public static final String CRM_CONTRACT = "crm/contract";
    public static final String CRM_SALECHANCE = "crm/salechance";
    public static final String CRM_PRODUCTION = "crm/production";

    public static final String CRM_CAPITAL = "crm/capital";
    public static final String CRM_PRICE = "crm/price";
    public static final String CRM_QUOTE = "crm/quote";
    public static final String CRM_COMPETITOR = "crm/competitor";
    public static final String CRM_MARKET = "crm/market";
    public static final String CRM_EXT = "crm/ext ";
    public static final String CRM_PORTAL = "crm/portal";

    /**
     * 公文模块
     */
    public static final String ODOC = "odoc";
    /**
     * Nested under ODOC: "odoc/exchange" is the value of ODOC followed by a slash and "exchange".
     */
    public static final String ODOC_EXCHANGE = "odoc/exchange";

    /**
     * 财务模块
     */
    public static final String FNA_BUDGET = "fna/budget";
    public static final String FNA_EXPENSE = "fna/expense";
    public static final String FNA_REPORT = "fna/report";
    /**
     * The value is "fna/bank", so searching the values for "enterprise", as in the field name,
     * finds nothing.
     */
    public static final String FNA_ENTERPRISE_BANK = "fna/bank";
    public static final String FNA_VOUCHER = "fna/voucher";
    public static final String FNA_INVOICE = "fna/invoice";

    /**
     * Single segment "inc" with no slash, declared after the six fna ids.
     */
    public static final String INC = "inc";

    /**
     * eb模块
     */
    public static final String EB_CONFIG = "eb/config";
    public static final String EB_LINK = "eb/link";
    public static final String EB_MSG = "eb/msg";
    public static final String EB_JSAPI = "eb/jsapi";
    public static final String EB_SYNC = "eb/sync ";
    public static final String EB_CALLBACK = "eb/callback";
    public static final String EB_WWMSG = "eb/wwmsg";
    /**
     * Bare "eb" is the first segment of the seven eb ids above it.
     */
    public static final String EB = "eb";


    /**
     * 高级搜索
     */
    public static final String ESEARCH_SEARCH = "esearch/search";
    public static final String ESEARCH_ANALYSIS = "esearch/analysis ";
    public static final String ESEARCH_DATA = "esearch/data";

    /**
     * 协同工作模块定义
     */
    public static final String COWORK = "cowork";

    /**
     * 邮件中心模块定义
     */
    public static final String MAIL_BASE = "mail/base";
    public static final String MAIL_SEND = "mail/send";
    public static final String MAIL_RECEIVE = "mail/receive";

    /**
     * 统一待办(服务端)
     */
    public static final String INTUNIFYTODO_SERVER = "intunifytodo/server";

    /**
     * 统一待办(客户端)
     */
    public static final String INTUNIFYTODO_CLIENT = "intunifytodo/client";

    /**
     * 报表协作
     */
    public static final String REPORTCOOP = "reportcoop";

    /**
     * 填报/调查
     */
    public static final String REPORTSURVEY = "reportsurvey";

    /**
     *表单设计器 建模
     */
    public static final String FORM_DESIGN = "form/design";
    /**
     * Field name FROMDATA, value "formdata": a single segment, unlike FORM_DESIGN's "form/design",
     * so it does not group under "form".
     */
    public static final String FROMDATA = "formdata";

    /**
     * 表单设计器中组件
     */
    public static final String FORMCOMPONENT = "form/component";

    /**
     * 表单数据监控
     */
    public static final String FORM_MONITOR = "form/monitor";

    /**
     * 表单数据公式
     */
    public static final String EXCL_FORMULA = "excel/formula";

    public static final String DATARULE = "datarule";


    /**
     *  输出模版
     */
    public static final String PRINT = "prints";

    /**
     *集成中心
     */
    public static final String INTCENTER_COMMON = "intcenter/common";
    public static final String INTCENTER_HR     = "intcenter/hr";
    public static final String INTCENTER_LDAP     = "intcenter/ldap";
    public static final String INTCENTER_MAIL = "intcenter/mail";
    public static final String INTCENTER_EXCHANGE = "intcenter/exchange";

    /**
     * ESB模块
     */
    public static final String ESB_NGINE = "esb/engine";
    public static final String ESB_CONFIG = "esb/config";

    /**
     * 开放平台
     */
    public static final String OPEN_PLATFORM = "open";

    /**
     * 短信平台
     */
    public static final String SMS = "sms";

    /**
     * 统一登录
     */
    public static final String INTLOGIN = "intlogin";

    /**
     * 统一认证(服务端)
     */
    public static final String INTUNIFYAUTH_SERVER = "intunifyAuth/server";

    /**
     * 统一认证(客户端)
     */
    public static final String INTUNIFYAUTH_CLIENT = "intunifyAuth/client";

    /**
     * 文档比较
     */
    public static final String DOCCOMPARE = "doccompare";



    /**
     * The value "my" equals WeaBrowserType.MY_BROWSER, so the two constants compare equal as
     * strings.
     */
    public static final String MY = "my";



    /**
     *  护照
     */
    public static final String PASSPORT = "passport";


    /**
     * 多租户
     */
    public static final String TENANT = "tenant";

    /**
     * 批量导入
     */
    public static final String BATCH_IMPORT = "batch/import";

    /**
     * 批量导出
     */
    public static final String BATCH_EXPORT = "batch/export";

    /**
     * 系统安全模块
     */
    public static final String AUTHORITY = "auth ";

    /**
     * 调度中心
     */
    public static final String ESCH_CORE = "scheduler/core";

    /**
     * 调度执行器
     */
    public static final String ESCH_WORKER = "scheduler/worker";

    /**
     * elog
     */
    public static final String ELOG = "elog ";


    /**
     * 基础服务
     */
    public static final String BASICSERVICE = "basicservice";

    /**
     * 移动终端管控
     */
    public static final String MC_API = "mc/api";

    public static final String MC_HANDLE = "mc/handle";

    /**
     * 应用
     */
    public static final String EDC_APP = "edc/app";

    /**
     * Three segments: the full value of EDC_APP followed by "/dev".
     */
    public static final String EDC_APP_DEV = "edc/app/dev";

    /**
     * 报表
     */
    public static final String EDCANAL = "edc/report";

    /**
     * Same pattern as EDC_APP_DEV: EDCANAL's value "edc/report" followed by "/dev".
     */
    public static final String EDCANALD = "edc/report/dev";



    /**
     * 门户
     */
    public static final String PORTAL = "portal";

    public static final String EM = "em/base ";

    /**
     * IM
     */
    public static final String IM = "im";

    /**
     * 工作关联(目标)
     */
    public static final String WR_GOAL = "workrelate/goal";

    /**
     * 工作关联(计划)
     */
    public static final String WR_PLAN = "workrelate/plan";

    /**
     * 工作关联(绩效)
     */
    public static final String WR_PERFORMANCE = "workrelate/performance";

    /**
     * 微博
     */
    public static final String BLOG = "blog";

    /**
     * 头像服务
     */
    public static final String PORTRAIT = "portrait";

    /**
     * 数据安全
     */
    public static final String DATA_SECURITY = "datasecurity";


    public static final String SYSTEMEI = "systemei";

    /**
     *  内建应用
     */
    public static final String BUILD_APPLY = "buildapply ";


    /**
     * HR
     */
    public static final String HR= "hr";





}
