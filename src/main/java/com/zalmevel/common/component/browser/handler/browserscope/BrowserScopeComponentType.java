/*
 * Defines the component kinds a browser-scope condition can take, each with a fixed display
 * description. It also converts between the search-condition item types and these kinds. `from`
 * maps a search-condition item type to a component kind. `getType` then turns a component kind
 * into a type label string. These two static methods hold no state and can be called in any order.
 */
package com.zalmevel.common.component.browser.handler.browserscope;

import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;

public enum BrowserScopeComponentType {
    Text("单行文本"),
    TextArea("多行文本"),
    RadioBox("单选框"),
    CheckBox("复选框"),
    Select("下拉"),
    ComboSelect("级联下拉"),
    Option("选项"),
    DateComponent("日期"),
    DateInterval("日期区间"),
    NumberComponent("数字输入框"),
    Money("金额"),
    Email("邮箱"),
    Mobile("手机"),
    Phone("电话"),
    ImageComponent("图片"),
    radioboximg("图片单选"),
    checkboximg("图片多选"),
    DividingLine("分割线"),
    score("评分"),
    FileComponent("附件"),
    ColumnPanel("列面板"),
    tabpanel("选项卡面板"),
    DataTable("表格数据"),
    Paragraph("段落"),
    Department("部门选择"),
    Employee("用户选择"),
    BarComponent("柱状图"),
    PieComponent("饼状图"),
    ChartComponent("统计图"),
    TableStatComponent("统计"),
    NumberStatComponent("数字统计"),
    TableComponent("表格"),
    Monitor("监控字段"),
    Mainline("关联项目"),
    TableLayout("表格布局控件"),
    TdLayout("表格布局td单元格"),
    Raty("评分控件"),
    Task("任务组件"),
    Document("文档组件"),
    Workflow("审批组件"),
    FormComponent("表单组件"),
    CustomerComponent("客户组件"),
    ContactComponent("客户联系人"),
    DataSource("外部数据源"),
    ImageCheckBox("图片复选框"),
    ImageRadioBox("图片单选框"),
    ChanceComponent("关联商机控件"),
    ProductionComponent("关联产品"),
    ContractComponent("关联合同"),
    SerialNumber("编号"),
    PositionComponent("地理位置"),
    EinvoiceComponent("电子发票"),
    SignatureComponent("签名控件"),
    AgendaComponent("关联日程"),
    TabControl("标签页"),
    TbLayout("标签页子标签"),
    IDCard("身份证控件"),
    ProgressBar("进度条控件"),
    ModuleComponent("关联模块数据"),
    ClueComponent("关联线索"),
    Fold("折叠控件"),
    OrderComponent("关联订单"),
    SubTableControl("子表控件"),
    SliderComponent("轮播控件"),
    ActivityComponent("关联活动"),
    TimeComponent("时间控件"),
    TreeSelect("树形控件"),
    WorkreportComponent("关联报告"),
    Button("按钮控件"),
    CompetitorComponent("关联对手"),
    MatrixComponent("选项矩阵"),
    KpiFlowComponent("关联绩效"),
    PaaS("关联PaaS数据"),
    Ebuilder("关联e-builder"),
    QuoteComponent("关联报价"),
    AttendComponent("关联考勤"),
    ODocReceiveComponent("公文收发文单位"),
    Subcompany("分部选择"),
    BaseField("基础字段"),
    Container("容器组件"),
    RelateBrowser("关联浏览"),
    RelateIntegrate("关联集成"),
    Switch("开关"),
    CashBook("记账本"),
    EmployeeScope("人员范围"),
    EmployeeOrganization("人员组织多选"),
    Cascader("级联选择")
    ;

    /**
     * Set once by the constructor from the label written beside each constant, and only read
     * afterwards through `getDescription`.
     */
    private String description;

    public String getDescription() {
        return description;
    }

    BrowserScopeComponentType(String desc) {
        description = desc;
    }

    /**
     * Tests the argument against each search item type in turn and returns the first match. The
     * order does not change the result, because every branch compares against a different
     * constant. Several choices here are not the only candidates: RATE maps to `Raty` rather than
     * `score`, DATEPICKER maps to `DateComponent` rather than `DateInterval`, and BROWSER maps to
     * `RelateBrowser`.
     */
    public static BrowserScopeComponentType from(WeaSearchConditionItemType itemType) {
        if (WeaSearchConditionItemType.INPUT.equals(itemType)) {
            return BrowserScopeComponentType.Text;
        } else if (WeaSearchConditionItemType.INPUTNUMBER.equals(itemType)) {
            return BrowserScopeComponentType.NumberComponent;
        } else if (WeaSearchConditionItemType.TEXTAREA.equals(itemType)) {
            return BrowserScopeComponentType.TextArea;
        } else if (WeaSearchConditionItemType.SELECT.equals(itemType)) {
            return BrowserScopeComponentType.Select;
        } else if (WeaSearchConditionItemType.RADIO.equals(itemType)) {
            return BrowserScopeComponentType.RadioBox;
        } else if (WeaSearchConditionItemType.CHECKBOX.equals(itemType)) {
            return BrowserScopeComponentType.CheckBox;
        } else if (WeaSearchConditionItemType.TIMEPICKER.equals(itemType)) {
            return BrowserScopeComponentType.TimeComponent;
        } else if (WeaSearchConditionItemType.DATEPICKER.equals(itemType)) {
            return BrowserScopeComponentType.DateComponent;
        } else if (WeaSearchConditionItemType.RATE.equals(itemType)) {
            return BrowserScopeComponentType.Raty;
        } else if (WeaSearchConditionItemType.SWITCH.equals(itemType)) {
            return BrowserScopeComponentType.Switch;
        } else if (WeaSearchConditionItemType.BROWSER.equals(itemType)) {
            return BrowserScopeComponentType.RelateBrowser;
        } else {
            return BrowserScopeComponentType.Text;
        }
    }

    /**
     * Calling this with a null argument throws a NullPointerException, because `equals` is invoked
     * on the argument itself.
     */
    public static String getType(BrowserScopeComponentType componentType) {
        // The two text kinds share one label, so both `Text` and `TextArea` yield "String".
        if (componentType.equals(BrowserScopeComponentType.Text) || componentType.equals(BrowserScopeComponentType.TextArea)) {
            return "String";
        } else {
            // Returns the constant name exactly as declared, casing included, so `Money` gives
            // "Money" and `radioboximg` gives "radioboximg".
            return componentType.name();
        }
    }
}
