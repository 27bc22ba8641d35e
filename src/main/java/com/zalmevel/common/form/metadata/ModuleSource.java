/*
 * Enumerates module and component sources, each with a fixed Chinese label, and offers two static
 * string helpers keyed on constant names. convertRestFactoryModule maps a raw module name onto the
 * module used to fetch data over REST, and isEbuilder tests whether a name is one of the four
 * ebuilder-related names. Both helpers take plain strings rather than enum values, so callers can
 * pass names that are not constants at all. The first helper matches case-sensitively and the
 * second ignores case. Labels are not unique, so a label cannot be turned back into a single
 * constant.
 */
package com.zalmevel.common.form.metadata;

import java.util.Objects;

/**
 * 模块、组件来源枚举
 */
public enum ModuleSource {
    /**
     * The static helpers compare against constant names, not labels, so renaming a constant
     * changes which strings they match.
     */
    invalid("无效"),
    newworkflow("新审批"),
    workflow("审批"),
    document("文档"),
    doc("文档"),
    task("任务"),
    blog("日报"),
    biaoge("表格"),
    datareport("上报数据打印"),
    print("打印"),
    biaoge_report("表格数据报告"),
    form("表单"),
    mainline("项目"),
    project("项目"),
    formreport("数据上报"),
    formdatareport("数据上报"),
    formdatareport_flow("上报审批"),
    datasource("数据源"),
    cloud("云表单"),
    cloudstore("云表单"),
    workreport("工作报告"),
    plan("工作报告"),
    imageFile("图片控件"),
    image("附件控件"),
    file("附件控件"),
    vacation("请假类型"),
    contractType("合同类型"),
    contractStatus("合同状态"),
    contractPayMethod("付款方式"),
    saleType("商机类型"),
    saleSource("商机来源"),
    saleStage("商机阶段"),
    lockStatus("锁定状态"),
    einvoice("电子发票"),
    app("应用"),
    approverStatus("审批状态"),
    hr("人事"),
    hruserinfo("人员信息"),
    hrcontract("人事合同"),
    kpi("绩效"),
    customer("客户"),
    contact("客户联系人"),
    production("产品"),
    saleChance("商机"),
    competitor("竞争对手"),
    clue("线索"),
    contract("合同"),
    marketactivity("市场活动"),
    orderform("订单"),
    price("价格"),
    capital("资金"),
    quote("报价"),
    receive("回款"),
    pay("付款"),
    invoice("开票"),
    paas("PaaS"),
    attend("考勤"),
    ebuilder("ebuilder"),
    ebuilderform("ebuilderform"),
    ebuilderworkflow("ebuilder对接审批"),
    agenda("日程"),
    secret("公开程度"),
    element("元素"),
    dataTemplate("模板"),
    moduleComponent("模块数据"),
    grade("职级"),
    position("岗位"),
    taskPriority("任务紧急程度"),
    employee("人员"),
    dept("部门"),
    orderFormStatus("订单状态"),
    orderFormPayMethod("订单支付方式"),
    conferenceRoom("日程会议室"),
    customerRegion("地区"),
    customerIndustry("行业"),
    taskTypeForm("任务类型"),
    mainlinegroup("项目分类"),
    mainlineStatus("项目状态"),
    priceUnit("订单单位"),
    orderFormType("订单类型"),
    employeeStatus("人员状态"),
    customerStatus("客户状态"),
    customerType("客户类型"),
    manualSignFlow("关联异常考勤数据"),
    overTimeType("加班补偿类型"),
    attendShift("考勤班次"),
    orderformInvoiceType("发票类型"),
    capitalAccount("资金账户"),
    cluepoolSource("线索池"),
    customerLink("客户联系记录"),
    visitType("客户联系类型"),
    crm("CRM"),
    scrm("SCRM"),
    contractSettings("业务处理"),
    clueSource("线索"),
    restoreType("合同删除状态"),
    templateId("项目模版"),
    odoc("公文管理"),
    odocDocType("公文种类"),
    odocTopicType("公文主题分类"),
    odocSecretLevel("公文秘密等级"),
    odocReceive("公文收发文单位"),
    odocNumber("文号类型"),
    receiveInfo("财务收款信息"),
    fna("财务"),
    fnaSupSubject("费用科目"),
    fnaRelateApprove("财务相关审批"),
    fnaFexsBRB("财务相关借款审批"),
    hrm("组织架构-分部自定义、部门自定义"),
    formDataReportType("上报类型"),
    intcenter("统一待办"),
    intunifytodo("统一待办"),
    goal("OKR"),
    hrmDepartmentDesc("部门字段"),
    hrmPositionDesc("岗位字段"),
    hrmEmployeeDesc("人员字段"),
    hrmFieldDesc("HR字段"),
    signSealType("印章类型"),
    signSealMakeType("印章制作方式"),
    signSealChangeType("印章变更方式"),
    signSealCategoryName("印章分类"),
    signSealSpec("印章规格"),
    signSealCategoryType("印章样式"),
    signAllSeal("全部印章"),
    signQsdz("签署动作"),
    customerService("客服"),
    meeting("会议"),
    inc("发票云"),
    govern("政务"),
    marketArticle("文案"),
    marketResource("素材"),
    signElectronicSeal("电子印章"),
    signCategory("用印流程"),
    signEleCategory("电子用印流程"),
    signPhysicalSeal("物理印章"),
    signPhysicalCategory("物理用印流程"),
    signTemplate("文件模板"),
    user("人员"),
    subcompany("分部"),
    organization("组织"),
    group("常用组"),
    role("角色"),
    employeeManager("分权管理员"),
    resource("人员组织多选"),
    department("部门"),
    channel("常用组"),
    all("所有人"),
    external("外部联系人"),
    allExternal("所有外部联系人"),
    calendar("日程"),
    video("视频"),
    audio("音频"),
    hrmsalary("薪酬管理"),
    signcenter("印控中心"),
    ebuildercard("流程卡片模式对接表单"),
    tag("关联标签"),
    ai("AI智能体"),
    manager("管理员账号");


    /**
     * Several constants share a label, for example document and doc, mainline and project, image
     * and file, or group and channel.
     */
    private final String description;

    ModuleSource(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
    /** 按模块类型区分，转换为 rest 获取数据所用的模块
     * task：任务
     * mainline：project
     * 客户、商机、订单等：crm
     * 未列出的模块原样返回
     */
    public static String convertRestFactoryModule(String module) {
        // Null is returned as is; without this check the switch on a String would throw
        // NullPointerException.
        if (Objects.isNull(module)) {
            return module;
        }
        // Matching is exact and case-sensitive: "mainline" yields "project", while "Mainline"
        // falls through to default and comes back unchanged.
        switch (module) {
            // Identity mappings such as task, workflow or calendar return the input itself, the
            // same string the default branch would give.
            case "task":
                return "task";
            case "mainline":
                return "project";
            // These names all collapse onto crm, including customerLink and crm itself; for
            // example "quote" returns "crm".
            case "customer":
            case "contact":
            case "saleChance":
            case "production":
            case "orderform":
            case "price":
            case "competitor":
            case "marketactivity":
            case "clue":
            case "contract":
            case "receive":
            case "pay":
            case "invoice":
            case "capital":
            case "quote":
            case "customerLink":
            case "crm":
                return "crm";
            case "workflow":
                return "workflow";
            // biaoge and form are routed to formdatareport, whereas formreport is not listed and
            // is returned unchanged.
            case "biaoge":
            case "form":
            case "formdatareport":
                return "formdatareport";
            // hruserinfo, hrcontract and employee map to hr, while hrm is handled separately below
            // and keeps its own name.
            case "hruserinfo":
            case "hrcontract":
            case "employee":
                return "hr";
            case "document":
            case "doc":
                return "document";
            // Plain ebuilder is folded into ebuilderform, while ebuildercard and ebuilderworkflow
            // stay distinct even though isEbuilder treats all four alike.
            case "ebuilder":
            case "ebuilderform": return "ebuilderform";
            case "ebuildercard": return "ebuildercard";
            case "ebuilderworkflow": return "ebuilderworkflow";
            case "blog": return "blog";
            case "cloud": return "cloud";
            case "workreport": return "workreport";
            case "odoc":
                return "odoc";
            case "fna":
                return "fna";
            case "hrm":
                return "hrm";
            case "intcenter": return "intcenter";
            case "goal": return "goal";
            case "customerService": return "customerService";
            case "meeting": return "meeting";
            case "inc": return "inc";
            case "govern": return "govern";
            // scrm, marketArticle and marketResource all resolve to scrm.
            case "scrm":
            case "marketArticle":
            case "marketResource":
                return "scrm";
            case "calendar":
                return "calendar";
            // Any other input passes through untouched, including valid constants like formreport
            // or agenda and strings that name no constant.
            default:
                return module;
        }
    }

    /**
     * 标识是否是ebuilder对接表单
     */
    public static boolean isEbuilder(String module) {
        // equalsIgnoreCase returns false for null, so null yields false; "EBUILDERCARD" yields
        // true here even though convertRestFactoryModule would return it unchanged.
        return ModuleSource.ebuilder.name().equalsIgnoreCase(module) || ModuleSource.ebuilderform.name().equalsIgnoreCase(module)
                || ModuleSource.ebuilderworkflow.name().equalsIgnoreCase(module) || ModuleSource.ebuildercard.name().equalsIgnoreCase(module);
    }
}
