package com.zalmevel.common.component.browser.entity;

 /**
  * Constant names are matched exactly and case-sensitively by valueOf, so renaming one breaks
  * callers that pass the name as text. Add new constants at the end, because inserting one shifts
  * the ordinals of everything after it.
  */
 public enum BrowserType {
    /**人力资源*/
    resource("人力资源"),
    /**多人力资源*/
    multiresource("多人力资源"),
    /**角色*/
    role("角色"),
    /**多角色*/
    multirole("多角色"),
    /**角色人员*/
    rolemember("角色人员"),
    /**分权单人力资源*/
    resourcebydec("分权单人力资源"),
    /**分权多人力资源*/
    multiresourcebydec("分权多人力资源"),
    /**部门*/
    department("部门"),
    /**多部门*/
    multidepartment("多部门"),
    /**分部*/
    subcompany("分部"),
    /**分权单部门*/
    departmentbydec("分权单部门"),
    /**分权多部门*/
    multidepartmentbydec("分权多部门"),
    /**分权单分部*/
    subcompanybydec("分权单分部"),
    /**分权多分部*/
    multisubcompanybydec("分权多分部"),
    /**多分部*/
    multisubcompany("多分部"),
    /**岗位*/
    position("岗位"),

    /**群组*/
    channel("群组"),
    /**民族*/
    hrnation("民族"),
    /**聘用形式*/
    hrrecruitmode("聘用形式"),
    /**公共标签*/
    common("公共标签"),
    /**我的标签*/
    my("我的标签"),

    /**选目录*/
    folderbrowser("选目录"),
    /**关联文档*/
    documentbrowser("关联文档"),
    /**加班规则*/
    overtimerulebrowser("加班规则"),
    /**考勤规则*/
    attendconfigbrowser("考勤规则"),
    /**关联目标*/
    goalbrowser("关联目标"),
    /**关联绩效*/
    performance("关联绩效"),
    /**关联报告*/
    plan("关联报告"),
    /** 关联日报*/
    blogbrowser("关联日报"),
    /**关联项目*/
    mainlinebrowser("关联项目"),
    /**关联项目分类*/
    mainlinegroupbrowser("项目分类"),
    /**项目状态*/
    mainlinestatusbrowser("项目状态"),
    /**项目模板*/
    mainlinetemplatebrowser("项目模板"),
    /**关联任务*/
    taskbrowser("关联任务"),
    /**任务类型*/
    tasktypebrowser("任务类型"),
    /**前置任务*/
    pretaskbrowser("前置任务"),
    /**所属项目*/
    belongmainlinebrowser("所属项目"),
    /**任务紧急程度*/
    taskprioritybrowser("任务紧急程度"),
    /**任务工时*/
    taskworkinghoursbrowser("任务工时"),
    /**关联日程*/
    calendar("关联日程"),
    /**日程公开程度*/
    calendarvisiblebrowser("日程公开程度"),
    /**会议室*/
    conferenceroombrowser("日程会议室"),
    /**关联客户*/
    customer("关联客户"),
    /**关联联系人*/
    contact("关联联系人"),
    /**关联线索*/
    clue("关联线索"),
    /**关联订单*/
    orderform("关联订单"),
    /**关联合同*/
    contract("关联合同"),
    /**关联商机*/
    salechance("关联商机"),
    /**关联产品*/
    production("关联产品"),
    /**关联资金*/
    capital("关联资金"),
    /**关联价格*/
    price("关联价格"),
    /**关联报价*/
    quote("关联报价"),
    /**关联对手*/
    competitor("关联对手"),
    /**关联市场活动*/
    marketactivity("关联市场活动"),
    /**预算科目*/
    fnasubjectbrowser("预算科目"),
    /**多预算科目*/
    fnamusubjectbrowser("多预算科目"),
    /**成本中心*/
    fnacostcenterbrowser("成本中心"),
    /**多成本中心*/
    fnamucostcenterbrowser("多成本中心"),
    /**预算期间*/
    fnabudgetperiodbrowser("预算期间"),
    /**多预算期间*/
    fnamubudgetperiodbrowser("多预算期间"),
    /**费控方案*/
    fnacostcontrolschemebrowser("费控方案"),
    /**多费控方案*/
    fnamucostcontrolschemebrowser("多费控方案"),
    /**费用流程*/
    fnafeerequestbrowser("费用流程"),
    /**多费用流程*/
    fnamufeerequestbrowser("多费用流程"),
    /**费用流程路径*/
    fnafeeworkflowpathbrowser("费用流程路径"),
    /**费用流程字段*/
    fnafeeformfieldbrowser("费用流程字段"),
    /**多费用流程字段*/
    fnamufeeformfieldbrowser("多费用流程字段"),
    /**发票夹*/
    incinvoicefolderbrowser("发票夹"),
    /**发票详情*/
    incinvoicedetailbrowser("发票详情"),
    /**会议浏览*/
    mt("会议浏览"),
    /**会议类型*/
    mt_type("会议类型"),
    /**会议室*/
    mt_room("会议室"),
    /**公文类型*/
    odocdoctype("公文类型"),
    /**收发文单位*/
    odocreceiveunit("收发文单位"),
    /**公文主题*/
    odoctopictype("公文主题"),
    /**关联邮件*/
    mailresource("关联邮件"),
    /**关联表单数据控件*/
    frpt_component("关联表单数据控件"),
    /**选择上报分类*/
    frpt_reporttype("选择上报分类"),
    /**选择业务表单*/
    frpt_form("选择业务表单"),
    /**选择ebilder表单*/
    ebuilderform("选择ebilder表单"),
    /**选择eb表单字段*/
    ebuilderfield("选择eb表单字段"),
    /**关联ebuilder*/
    ebuilder("关联ebuilder"),
    /**选择路径（浏览路径）*/
    workflowpathbrowser("选择路径（浏览路径）"),
    /**选择路径类型*/
    workflowpathtypebrowser("选择路径类型"),
    /**选择路径节点*/
    workflowpathnodebrowser("选择路径节点"),
    /**选择路径出口*/
    workflowpathlinkbrowser("选择路径出口"),
    /**流程按钮*/
    wfcrequest("流程按钮"),
    /**归档流程按钮*/
    wfcfinrequest("归档流程按钮"),;

    /**
     * Set once per constant in the constructor; nothing shown changes it afterwards.
     */
    private String desciption;

    BrowserType(String desciption) {
        this.desciption = desciption;
    }

    /**
     * Returns the label passed in the constructor, which can differ from the Javadoc above a
     * constant. For example, conferenceroombrowser returns "日程会议室" and mainlinegroupbrowser
     * returns "项目分类".
     */
    public String getDesciption() {
        return desciption;
    }
}
