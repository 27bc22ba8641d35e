/*
 * Fixed table pairing each form component key with the component type name used by the component
 * service, for example DateInterval with DateRange and Fold with Collapse. FormFieldExistUtil
 * turns the constants into a key-to-type map. Every key differs from its type, sometimes only in
 * case, as with Subcompany and SubCompany. Two keys can share one type: radioboximg and
 * ImageRadioBox both map to ImageRadio, and checkboximg and ImageCheckBox both map to ImageCheck.
 * Because of this, the mapping cannot be reversed uniquely.
 */
package com.zalmevel.common.form.builder.existfield;

public enum ComponentKeyAndType {

    /**
     * 数值
     */
    NumberComponent("NumberComponent","Number"),
    /**
     * 附件
     */
    FileComponent("FileComponent","File"),
    /**
     * 图片
     */
    ImageComponent("ImageComponent","Image"),
    /**
     * 多选
     */
    ComboSelect("ComboSelect","MultiSelect"),
    /**
     * 图片单选
     */
    radioboximg("radioboximg","ImageRadio"),
    /**
     * 图片复选
     */
    checkboximg("checkboximg","ImageCheck"),
    /**
     * 图片单选
     */
    ImageRadioBox("ImageRadioBox","ImageRadio"),
    /**
     * 图片复选
     */
    ImageCheckBox("ImageCheckBox","ImageCheck"),
    /**
     * 矩阵
     */
    MatrixComponent("MatrixComponent","Matrix"),
    /**
     * 日期
     */
    DateComponent("DateComponent","Date"),
    /**
     * 日期区间
     */
    DateInterval("DateInterval","DateRange"),
    /**
     * 时间
     */
    TimeComponent("TimeComponent","Time"),
    /**
     * 项目
     */
    Mainline("Mainline","Project"),
    /**
     * 流程
     */
    Workflow("Workflow","Flow"),
    /**
     * 日程
     */
    AgendaComponent("AgendaComponent","Agenda"),
    /**
     * 引用表单
     */
    FormComponent("FormComponent","FormData"),
    /**
     * 客户
     */
    CustomerComponent("CustomerComponent","Customer"),
    /**
     * 线索
     */
    ClueComponent("ClueComponent","Clue"),
    /**
     * 订单
     */
    OrderComponent("OrderComponent","Order"),
    /**
     * 联系人
     */
    ContactComponent("ContactComponent","Contact"),
    /**
     * 机会
     */
    ChanceComponent("ChanceComponent","Chance"),
    /**
     * 产品
     */
    ProductionComponent("ProductionComponent","Product"),
    /**
     * 合同
     */
    ContractComponent("ContractComponent","Contract"),
    /**
     * 市场活动
     */
    ActivityComponent("ActivityComponent","Activity"),
    /**
     * 汇报
     */
    WorkreportComponent("WorkreportComponent","Report"),
    /**
     * 竞争对手
     */
    CompetitorComponent("CompetitorComponent","Competitor"),
    /**
     * 绩效考核
     */
    KpiFlowComponent("KpiFlowComponent","Performance"),
    /**
     * 报价
     */
    QuoteComponent("QuoteComponent","Quote"),
    /**
     * 考勤
     */
    AttendComponent("AttendComponent","Attend"),
    ODocReceiveComponent("ODocReceiveComponent","ODocReceive"),
    /**
     * 分部
     */
    Subcompany("Subcompany","SubCompany"),
    /**
     * 分割线
     */
    DividingLine("DividingLine","DivideLine"),
    /**
     * 轮播
     */
    SliderComponent("SliderComponent","Carousel"),
    /**
     * 明细表
     */
    SubTableControl("SubTableControl","SubTable"),
    /**
     * 评分
     */
    Raty("Raty","Rate"),
    /**
     * 流水号
     */
    SerialNumber("SerialNumber","SerialNum"),
    /**
     * 定位
     */
    PositionComponent("PositionComponent","Position"),
    /**
     * 电子签名
     */
    SignatureComponent("SignatureComponent","Sign"),
    /**
     * 电子发票
     */
    EinvoiceComponent("EinvoiceComponent","EInvoice"),
    /**
     * 明细表组件
     */
    DataTable("DataTable","DetailTable"),
    /**
     * 折叠区
     */
    Fold("Fold","Collapse"),
    /**
     * 搭建组件
     */
    Ebuilder("Ebuilder","EBuilder"),
    /**
     * The semicolon closes the constant list; a new constant goes above it with its key first and
     * its type second.
     */
    ;

    /**
     * Mutable even though it lives in an enum constant, so a change is seen by every user of that
     * constant in the JVM.
     */
    private  String  componentKey;

    private  String  type;

    /**
     * The arguments are the key, then the type; swapping them would break every lookup by key.
     */
    ComponentKeyAndType(String componentKey,String type) {
        this.componentKey= componentKey;
        this.type=type;

    }

    public String getType() {
        return type;
    }

    /**
     * Changes the type on the single shared constant. The cached map in FormFieldExistUtil keeps
     * whatever value it read when it was built, so later calls here do not reach it.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }
}
