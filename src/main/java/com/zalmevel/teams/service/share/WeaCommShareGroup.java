/*
 * Holds string keys, one per business module, each formed as weaver.common.share. followed by a
 * module suffix. The class has only public static final String constants and no behavior. Every
 * value is distinct, but some are prefixes of others, such as kpi and kpiFlow, timecard and
 * timecardremid, and ebuilder and ebuilderForm, so any matching must compare whole strings. Suffix
 * case is mixed, for example saleChance beside workreport, so comparisons must also keep case.
 */
package com.zalmevel.teams.service.share;

/**
 * Each constant is a compile-time String constant, so classes that read it get the value inlined
 * when compiled; changing a value takes effect in those classes only after they are recompiled
 * too.
 */
public class WeaCommShareGroup {

    /**
     * 用户共享
     */
    public static final String USER = "weaver.common.share.user";

    /**
     * 任务中心
     */
    public static final String TASK = "weaver.common.share.task";

    /**
     * 主线
     */
    public static final String MAINLINE = "weaver.common.share.mainline";

    /**
     * 文档
     */
    public static final String DOCUMENT = "weaver.common.share.document";

    /**
     * 流程
     */
    public static final String WORKFLOW = "weaver.common.share.workflow";
    
    /**
     * 客户
     */
    public static final String CUSTOMER = "weaver.common.share.customer";
    
    /**
     *  日程
     */
    public static final String CALENDAR = "weaver.common.share.calendar";
    
    /**
     * 工作报告
     */
    public static final String WORK_REPORT = "weaver.common.share.workreport";
    
    /**
     * 共享
     */
    public static final String SHARE = "weaver.common.share.share";

    /**
     * 销售机会
     */
    public static final String SALE_CHANCE = "weaver.common.share.saleChance";

    /**
     * 生产
     */
    public static final String PRODUCTION = "weaver.common.share.production";

    /**
     * 表单
     */
    public static final String FORM_DATA_REPORT = "weaver.common.share.formdatareport";

    /**
     * 表格
     */
    public static final String BIAOGE = "weaver.common.share.biaoge";

    /**
     * 竞争对手
     */
    public static final String COMPETITOR = "weaver.common.share.competitor";

    /**
     * 销售线索
     */
    public static final String CLUE = "weaver.common.share.clue";

    /**
     * 公告
     */
    public static final String PLACARD = "weaver.common.share.placard";

    /**
     * 合同
     */
    public static final String CONTRACT = "weaver.common.share.contract";

    /**
     * 微博
     */
    public static final String BLOG = "weaver.common.share.blog";

    /**
     * 劳动合同
     */
    public static final String HR_CONTRACT = "weaver.common.share.hrcontract";

    /**
     * 员工信息
     */
    public static final String HR_USER_INFO = "weaver.common.share.hruserinfo";

    /**
     * 市场活动
     */
    public static final String MARKET_ACTIVITY = "weaver.common.share.marketactivity";

    /**
     * 联系方式
     */
    public static final String CONTACT = "weaver.common.share.contact";

    /**
     * 绩效指标考核流程
     */
    public static final String KPI_FLOW = "weaver.common.share.kpiFlow";

    /**
     * 绩效指标
     */
    public static final String KPI = "weaver.common.share.kpi";
    
    /**
     * 订阅
     */
    public static final String SUBSCRIBE = "weaver.common.share.subscribe";
    /**
     * 邮件
     */
    public static final String EMAIL = "weaver.common.share.email";

    /**
     * 请休假
     */
    public static final String TIME_CARD = "weaver.common.share.timecard";

    /**
     * 订单
     */
    public static final String ORDER_FORM = "weaver.common.share.orderform";

    /**
     * 价格
     */
    public static final String PRICE = "weaver.common.share.price";

    /**
     * 员工生日
     */
    public static final String HR_BIRTHDAY = "weaver.common.share.hrbirthday";

    /**
     * 请假提醒配置
     */
    public static final String TIME_CARD_REM_ID = "weaver.common.share.timecardremid";

    /**
     * 资产
     */
    public static final String CAPITAL = "weaver.common.share.capital";

    /**
     * 社区
     */
    public static final String COMMUNITY = "weaver.common.share.community";

    /**
     * 报价
     */
    public static final String QUOTE = "weaver.common.share.quote";
    /**
     * EBuilder
     */
	public static final String E_BUILDER = "weaver.common.share.ebuilder";
    /**
     * Key for EBuilder forms. Its value is E_BUILDER's value plus Form, so a startsWith check
     * against E_BUILDER would match this key as well.
     */
    public static final String E_BUILDER_FORM = "weaver.common.share.ebuilderForm";
    /**
     * CRM
     */
    public static final String CRM = "weaver.common.share.crm";

    /**
     * 视频会议
     */
    public static final String MEETING_VIDEO = "weaver.common.share.meetingVideo";

    /**
     * 会议
     */
    public static final String MEETING = "weaver.common.share.metting";
    /**
     * 公文
     */
    public static final String ODOC = "weaver.common.share.odoc";
    /**
     * 表单投票
     */
    public static final String FORMREPORT_VOTE = "weaver.common.share.formreportVote";
    /**
     * 消息
     */
    public static final String MSG = "weaver.common.share.msg";

    /**
     * FNA
     */
    public static final String FNA = "weaver.common.share.fna";

}
