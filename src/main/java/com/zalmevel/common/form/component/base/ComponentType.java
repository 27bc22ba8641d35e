/*
 * Defines the form control kinds, each constant carrying a fixed Chinese description that serves
 * both as its raw display text and as the key for finding a localized label.
 * getDescription(Boolean) either returns that text unchanged or hands it to
 * getDescriptionMultiLabel, which matches the text in a string switch and asks
 * SystemEnv.getHtmlLabelName for a label by numeric id, passing the Chinese text along as well.
 * valueOfNew turns a key into a constant by exact, case-sensitive constant name and yields null
 * instead of throwing. toDict builds on valueOfNew to test whether a key names one of six
 * option-style controls. Besides the constants, the only static state is the logger.
 */
package com.zalmevel.common.form.component.base;

import com.zalmevel.common.i18n.label.SystemEnv;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 控件类型
 */
public enum ComponentType {

    /**
     * Constant names are the keys that valueOfNew and toDict accept, compared exactly and
     * case-sensitively, so mixed spellings such as radioboximg or tabpanel must be passed as
     * written, and renaming a constant changes which stored keys still resolve.
     */
    DateInterval("日期区间"),
    MatrixComponent("选项矩阵"),
    ComboSelect("多级下拉"),
    Text("单行文本"),
    TextArea("多行文本"),
    RadioBox("单选框"),
    CheckBox("复选框"),
    Select("下拉单选框"),
    DateComponent("日期"),
    NumberComponent("数字"),
    Money("金额"),
    Email("邮箱"),
    Mobile("手机"),
    Phone("电话"),
    ImageComponent("图片上传"),
    /**
     * radioboximg and ImageRadioBox share the description "图片单选", and checkboximg and
     * ImageCheckBox share "图片多选", so each pair resolves to the same label; only the lowercase pair
     * is counted by toDict.
     */
    radioboximg("图片单选"),
    checkboximg("图片多选"),
    DividingLine("分割线"),
    /**
     * score and Raty share "评分", just as tabpanel and TabControl share "选项卡" and EmployeeShare and
     * EmployeeAuthShare share "人力资源条件", so a description does not identify a single constant.
     */
    score("评分"),
    FileComponent("附件"),
    ColumnPanel("列面板"),
    MultiColumn("多列容器"),
    tabpanel("选项卡"),
    DataTable("明细表"),
    Paragraph("描述文字"),
    Department("部门选择"),
    Employee("人员选择"),
    BarComponent("柱状图"),
    /**
     * PieComponent's "饼状图" has no case in getDescriptionMultiLabel, so it falls to the default
     * branch and comes back as the raw Chinese text even when a localized label is requested;
     * MultiColumn's "多列容器" behaves the same.
     */
    PieComponent("饼状图"),
    ChartComponent("统计图"),
    TableStatComponent("统计"),
    NumberStatComponent("数字统计"),
    TableComponent("表格"),
    Monitor("运算"),
    Mainline("关联项目"),
    TableLayout("表格布局控件"),
    TdLayout("表格布局td单元格"),
    Raty("评分"),
    Task("关联任务"),
    Document("关联文档"),
    Workflow("关联流程"),
    FormComponent("关联上报"),
    CustomerComponent("关联客户"),
    ContactComponent("关联联系人"),
    DataSource("外部数据源"),
    ImageCheckBox("图片多选"),
    ImageRadioBox("图片单选"),
    ChanceComponent("关联商机"),
    ProductionComponent("关联产品"),
    ContractComponent("关联合同"),
    SerialNumber("编号"),
    PositionComponent("地理位置"),
    EinvoiceComponent("电子发票"),
    SignatureComponent("签名/签批"),
    AgendaComponent("关联日程"),
    TabControl("选项卡"),
    TbLayout("标签页子标签"),
    IDCard("身份证"),
    ProgressBar("进度条"),
    ModuleComponent("关联模块数据"),
    ClueComponent("关联线索"),
    Fold("分组"),
    OrderComponent("关联订单"),
    SubTableControl("子表"),
    SliderComponent("轮播"),
    ActivityComponent("关联活动"),
    TimeComponent("时间"),
    TreeSelect("树形"),
    WorkreportComponent("关联报告"),
    Button("按钮控件"),
    CompetitorComponent("关联对手"),
    KpiFlowComponent("关联绩效"),
    PaaS("关联PaaS数据"),
    Ebuilder("关联e-Builder"),
    QuoteComponent("关联报价"),
    AttendComponent("关联考勤"),
    ODocReceiveComponent("收发文单位"),
    Subcompany("分部选择"),
    BaseField("基础字段"),
    Container("容器"),
    RelateBrowser("关联浏览"),
    RelateIntegrate("关联集成"),
    Switch("开关"),
    CashBook("记账本"),
    EmployeeScope("人员范围选择"),
    EmployeeOrganization("人员组织多选"),
    Cascader("级联"),
    DrivingRecord("行车记录"),
    Country("国家"),
    Province("省份"),
    City("城市"),
    District("区县"),
    Reserve("预约组件"),
    RelateODoc("关联公文"),
    MobileInteraction("移动交互"),
    VideoRecord("拍视频"),
    AudioRecord("语音"),
    EmployeeShare("人力资源条件"),
    MultiTypeField("多类型字段"),
    HandwritingSignature("手写签批"),
    Frame("框架"),
    SelectMultiple("下拉复选框"),
    Editor("内容编辑器"),
    SubLayout("子布局"),
    RichText("富文本编辑器"),
    Editors("组合编辑器"),
    RelateTag("关联标签"),
    ColorPicker("颜色选择器"),
    ReminderMethod("提醒方式"),
    Frequency("重复频率"),
    Option("选项"),
    SourceCountry("所属国家"),
    DataSubLayout("数据明细布局"),
    EmployeeAuthShare("人力资源条件"),
    MultiLanguage("多语言文本"),
    LoanInfo("借款信息"),
    BudgetInfo("预算信息"),
    WPSEditor("WPS编辑器");

    /**
     * Set once per constant from a string literal, so it is never null; it is both the plain
     * display text and the lookup key for getDescriptionMultiLabel, so editing a description
     * without editing the matching case drops that constant to the untranslated default.
     */
    private final String description;

    /**
     * Logger for this class.
     */
    private static final Logger logger = LoggerFactory.getLogger(ComponentType.class);


    /**
     * Enum constructors run once per constant when the class loads, in declaration order.
     */
    ComponentType(String description) {
        this.description = description;
    }

    /**
     * Returns the stored Chinese text with no localization, the same as getDescription(null) or
     * getDescription(false).
     */
    public String getDescription() {
        return description;
    }

    /**
     * Only Boolean.TRUE reaches the lookup; a null argument is checked before unboxing, so it
     * cannot throw. Example: Text.getDescription(true) passes "单行文本", which matches a case and
     * yields SystemEnv.getHtmlLabelName(31192L, "单行文本"), while Text.getDescription(false) returns
     * "单行文本" directly.
     */
    public String getDescription(Boolean needMultiLabel) {
        // The null test must come first, because !needMultiLabel on a null Boolean would throw
        // NullPointerException during unboxing.
        if (needMultiLabel == null || !needMultiLabel)
            return description;
        return getDescriptionMultiLabel(description);
    }

    /**
     * The result depends only on the argument, not on which constant it is called on, so any
     * string can be passed, including text that no constant carries; each case hands
     * SystemEnv.getHtmlLabelName a numeric id together with the same Chinese text.
     */
    public String getDescriptionMultiLabel(String description) {
        // A switch on a String compares with equals, so matching is exact; a null argument throws
        // NullPointerException here, which cannot happen through getDescription(Boolean) because
        // every stored description is a literal.
        switch (description) {
            case "单行文本":
                return SystemEnv.getHtmlLabelName(31192L,  "单行文本");
            case "多行文本":
                return SystemEnv.getHtmlLabelName(12189L,  "多行文本");
            case "单选框":
                return SystemEnv.getHtmlLabelName(152951L,  "单选框");
            case "复选框":
                return SystemEnv.getHtmlLabelName(12822L,  "复选框");
            case "下拉单选框":
                return SystemEnv.getHtmlLabelName(233591L,  "下拉单选框");
            case "下拉复选框":
                return SystemEnv.getHtmlLabelName(233592L,  "下拉复选框");
            case "级联":
                return SystemEnv.getHtmlLabelName(141515L,  "级联");
            case "多级下拉":
                return SystemEnv.getHtmlLabelName(119822L,  "多级下拉");
            case "选项":
                return SystemEnv.getHtmlLabelName(10754L,  "选项");
            case "日期":
                return SystemEnv.getHtmlLabelName(97173L,  "日期");
            case "日期区间":
                return SystemEnv.getHtmlLabelName(35528L,  "日期区间");
            case "数字":
                return SystemEnv.getHtmlLabelName(93745L,  "数字");
            case "金额":
                return SystemEnv.getHtmlLabelName(15476L,  "金额");
            case "邮箱":
                return SystemEnv.getHtmlLabelName(52136L,  "邮箱");
            case "手机":
                return SystemEnv.getHtmlLabelName(16679L,  "手机");
            case "电话":
                return SystemEnv.getHtmlLabelName(52137L,  "电话");
            case "图片上传":
                return SystemEnv.getHtmlLabelName(235394L,  "图片上传");
            case "图片单选":
                return SystemEnv.getHtmlLabelName(35530L,  "图片单选");
            case "图片多选":
                return SystemEnv.getHtmlLabelName(35531L,  "图片多选");
            case "分割线":
                return SystemEnv.getHtmlLabelName(18453L,  "分割线");
            case "分隔":
                return SystemEnv.getHtmlLabelName(21509L,  "分隔");
            case "附件":
                return SystemEnv.getHtmlLabelName(98261L,  "附件");
            case "列面板":
                return SystemEnv.getHtmlLabelName(152953L,  "列面板");
            case "选项卡":
                return SystemEnv.getHtmlLabelName(270512L,  "选项卡");
            case "明细表":
                return SystemEnv.getHtmlLabelName(231895L,  "明细表");
            case "描述文字":
                return SystemEnv.getHtmlLabelName(270513L,  "描述文字");
            case "部门选择":
                return SystemEnv.getHtmlLabelName(35532L,  "部门选择");
            case "人员选择":
                return SystemEnv.getHtmlLabelName(119632L,  "人员选择");
            case "柱状图":
                return SystemEnv.getHtmlLabelName(19198L,  "柱状图");
            case "统计图":
                return SystemEnv.getHtmlLabelName(21328L,  "统计图");
            case "统计":
                return SystemEnv.getHtmlLabelName(30556L,  "统计");
            case "数字统计":
                return SystemEnv.getHtmlLabelName(152956L,  "数字统计");
            case "表格":
                return SystemEnv.getHtmlLabelName(30919L,  "表格");
            case "运算":
                return SystemEnv.getHtmlLabelName(119826L,  "运算");
            case "关联项目":
                return SystemEnv.getHtmlLabelName(98257L,  "关联项目");
            case "表格布局控件":
                return SystemEnv.getHtmlLabelName(35536L,  "表格布局控件");
            case "表格布局td单元格":
                return SystemEnv.getHtmlLabelName(152958L,  "表格布局td单元格");
            case "评分":
                return SystemEnv.getHtmlLabelName(15299L,  "评分");
            case "关联任务":
                return SystemEnv.getHtmlLabelName(119950L,  "关联任务");
            case "关联文档":
                return SystemEnv.getHtmlLabelName(119882L,  "关联文档");
            case "关联流程":
                return SystemEnv.getHtmlLabelName(152961L,  "关联流程");
            case "关联上报":
                return SystemEnv.getHtmlLabelName(263395L,  "关联上报");
            case "关联客户":
                return SystemEnv.getHtmlLabelName(119746L,  "关联客户");
            case "关联联系人":
                return SystemEnv.getHtmlLabelName(120030L,  "关联联系人");
            case "外部数据源":
                return SystemEnv.getHtmlLabelName(152964L,  "外部数据源");
            case "关联商机":
                return SystemEnv.getHtmlLabelName(119759L,  "关联商机");
            case "关联产品":
                return SystemEnv.getHtmlLabelName(98267L,  "关联产品");
            case "关联合同":
                return SystemEnv.getHtmlLabelName(98266L,  "关联合同");
            case "编号":
                return SystemEnv.getHtmlLabelName(152968L,  "编号");
            case "地理位置":
                return SystemEnv.getHtmlLabelName(152969L,  "地理位置");
            case "电子发票":
                return SystemEnv.getHtmlLabelName(35533L,  "电子发票");
            case "签名/签批":
                return SystemEnv.getHtmlLabelName(204984L,  "签名/签批");
            case "关联日程":
                return SystemEnv.getHtmlLabelName(98271L,  "关联日程");
            case "标签页子标签":
                return SystemEnv.getHtmlLabelName(152972L,  "标签页子标签");
            case "身份证":
                return SystemEnv.getHtmlLabelName(120368L,  "身份证");
            case "进度条":
                return SystemEnv.getHtmlLabelName(119693L,  "进度条");
            case "关联模块数据":
                return SystemEnv.getHtmlLabelName(35596L,  "关联模块数据");
            case "关联线索":
                return SystemEnv.getHtmlLabelName(98264L,  "关联线索");
            case "分组":
                return SystemEnv.getHtmlLabelName(119783L,  "分组");
            case "关联订单":
                return SystemEnv.getHtmlLabelName(98279L,  "关联订单");
            case "子表":
                return SystemEnv.getHtmlLabelName(289359L,  "子表");
            case "轮播":
                return SystemEnv.getHtmlLabelName(141542L,  "轮播");
            case "关联活动":
                return SystemEnv.getHtmlLabelName(98270L,  "关联活动");
            case "时间":
                return SystemEnv.getHtmlLabelName(119925L,  "时间");
            case "树形":
                return SystemEnv.getHtmlLabelName(289360L,  "树形");
            case "关联报告":
                return SystemEnv.getHtmlLabelName(98273L,  "关联报告");
            case "按钮控件":
                return SystemEnv.getHtmlLabelName(152979L,  "按钮控件");
            case "关联对手":
                return SystemEnv.getHtmlLabelName(98268L,  "关联对手");
            case "选项矩阵":
                return SystemEnv.getHtmlLabelName(152980L,  "选项矩阵");
            case "关联绩效":
                return SystemEnv.getHtmlLabelName(98274L,  "关联绩效");
            case "关联PaaS数据":
                return SystemEnv.getHtmlLabelName(152981L,  "关联PaaS数据");
            case "关联e-Builder":
                return SystemEnv.getHtmlLabelName(98286L,  "关联e-Builder");
            case "关联报价":
                return SystemEnv.getHtmlLabelName(152982L,  "关联报价");
            case "关联考勤":
                return SystemEnv.getHtmlLabelName(152983L,  "关联考勤");
            case "收发文单位":
                return SystemEnv.getHtmlLabelName(141391L,  "收发文单位");
            case "分部选择":
                return SystemEnv.getHtmlLabelName(152985L,  "分部选择");
            case "基础字段":
                return SystemEnv.getHtmlLabelName(152986L,  "基础字段");
            case "容器":
                return SystemEnv.getHtmlLabelName(217213L,  "容器");
            case "关联浏览":
                return SystemEnv.getHtmlLabelName(152988L,  "关联浏览");
            case "关联集成":
                return SystemEnv.getHtmlLabelName(152989L,  "关联集成");
            case "开关":
                return SystemEnv.getHtmlLabelName(28561L,  "开关");
            case "记账本":
                return SystemEnv.getHtmlLabelName(148821L,  "记账本");
            case "人员范围选择":
                return SystemEnv.getHtmlLabelName(141423L,  "人员范围选择");
            case "人员组织多选":
                return SystemEnv.getHtmlLabelName(152991L,  "人员组织多选");
            case "行车记录":
                return SystemEnv.getHtmlLabelName(151689L,  "行车记录");
            case "国家":
                return SystemEnv.getHtmlLabelName(96151L,  "国家");
            case "省份":
                return SystemEnv.getHtmlLabelName(96204L,  "省份");
            case "城市":
                return SystemEnv.getHtmlLabelName(35314L,  "城市");
            case "区县":
                return SystemEnv.getHtmlLabelName(143538L,  "区县");
            case "预约组件":
                return SystemEnv.getHtmlLabelName(152993L,  "预约组件");
            case "关联公文":
                return SystemEnv.getHtmlLabelName(138756L,  "关联公文");
            case "移动交互":
                return SystemEnv.getHtmlLabelName(157119L,  "移动交互");
            case "拍视频":
                return SystemEnv.getHtmlLabelName(288907L,  "拍视频");
            case "人力资源条件":
                return SystemEnv.getHtmlLabelName(159716L,  "人力资源条件");
            case "手写签批":
                return SystemEnv.getHtmlLabelName(175381L,  "手写签批");
            case "子布局":
                return SystemEnv.getHtmlLabelName(248407L,  "子布局");
            case "关联标签":
                return SystemEnv.getHtmlLabelName(253380L,  "关联标签");
            case "语音":
                return SystemEnv.getHtmlLabelName(288908L,  "语音");
            case "多类型字段":
                return SystemEnv.getHtmlLabelName(190832L,  "多类型字段");
            case "框架":
                return SystemEnv.getHtmlLabelName(289369L,  "框架");
            case "内容编辑器":
                return SystemEnv.getHtmlLabelName(289370L,  "内容编辑器");
            case "借款信息":
                return SystemEnv.getHtmlLabelName(319238L,  "借款信息");
            case "预算信息":
                return SystemEnv.getHtmlLabelName(280410L,  "预算信息");
            case "富文本编辑器":
                return SystemEnv.getHtmlLabelName(12399L,  "富文本编辑器");
            case "组合编辑器":
                return SystemEnv.getHtmlLabelName(238595L,  "组合编辑器");
            case "颜色选择器":
                return SystemEnv.getHtmlLabelName(259811L,  "颜色选择器");
            case "提醒方式":
                return SystemEnv.getHtmlLabelName(179248L,  "提醒方式");
            case "重复频率":
                return SystemEnv.getHtmlLabelName(20206L,  "重复频率");
            case "所属国家":
                return SystemEnv.getHtmlLabelName(277345L,  "所属国家");
            case "数据明细布局":
                return SystemEnv.getHtmlLabelName(270707L,  "数据明细布局");
            case "多语言文本":
                return SystemEnv.getHtmlLabelName(291771L,  "多语言文本");
            case "条件筛选器":
                return SystemEnv.getHtmlLabelName(336617L,  "条件筛选器");
            case "WPS编辑器":
                return SystemEnv.getHtmlLabelName(269168L,  "WPS编辑器");
            // Any text without a case, including strings that are not descriptions at all, is
            // returned unchanged, so the method never returns null for a non-null input.
            default:
                return description;
        }
    }



    /**
     * Whether a component key names an option control, whose values come from a dictionary.
     */
    public static boolean toDict(String componentKey) {
        // The null check returns false without calling valueOfNew, so a null key writes no log
        // line. Examples: "Select" gives true, "ImageRadioBox" gives false, and "select" is logged
        // as unknown by valueOfNew and then gives false.
        ComponentType type = componentKey == null ? null : valueOfNew(componentKey);
        // Enum constants are singletons, so == is an exact identity test, and a null type matches
        // none of the six, giving false.
        return type == Select || type == RadioBox || type == CheckBox || type == ComboSelect
                || type == radioboximg || type == checkboximg;
    }

    /**
     * 按名称取类型，找不到时返回 null
     */
    public static ComponentType valueOfNew(String componentKey) {
        // Callers such as toDict rely on this method never throwing for bad input, so the lookup
        // stays inside the try.
        ComponentType returnType;
        try {
            // Enum.valueOf matches the declared constant name, not the Chinese description, so
            // "Text" yields Text while "text" and "单行文本" fall into the catch.
            returnType = ComponentType.valueOf(componentKey);
        } catch (Exception e) {
            returnType = null;
            // Each unknown key writes one info-level line containing the key, so a key that is
            // looked up repeatedly writes a line on every call.
            logger.info("ComponentType获取不到对应的类型:" + componentKey);
        }
        // Null means the key names no constant; callers must test for it before calling methods
        // such as getDescription on the result.
        return returnType;
    }
}
