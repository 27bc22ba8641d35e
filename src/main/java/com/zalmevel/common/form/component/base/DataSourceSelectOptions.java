/*
 * Defines a fixed catalogue of select-option data sources, each constant pairing a string code
 * with a Chinese label, a module string and a type string. The constructor takes the four values
 * in that order, and the getters only read them back, with no setters, so each constant keeps
 * exactly what it declares. No lookup by code is defined here. Callers can use the built-in
 * values() and valueOf() instead, since every code equals its constant's name.
 */
package com.zalmevel.common.form.component.base;

public enum DataSourceSelectOptions {

	/**
	 * Arguments run code, label, module, type. Module strings are stored whole, including a slash
	 * as in "attend/web", and nothing here splits or normalises them.
	 */
	vacation("vacation", "请假类型", "attend/web", "vacationTypeBrowser"),
	/**
	 * Many crm entries share the type "dictionary", so the type alone cannot tell them apart. The
	 * code, like the constant itself, is distinct for every entry.
	 */
	contractType("contractType", "合同类型", "crm", "dictionary"),
	contractStatus("contractStatus", "合同状态", "crm", "dictionary"),
	contractPayMethod("contractPayMethod", "合同付款方式", "crm", "dictionary"),
	approverStatus("approverStatus", "合同审核状态", "crm", "dictionary"),
	restoreType("restoreType", "合同删除状态", "crm", "dictionary"),
	saleType("saleType", "商机类型", "crm", "dictionary"),
	saleSource("saleSource", "商机来源", "crm", "dictionary"),
	saleStage("saleStage", "商机阶段", "crm", "dictionary"),
	lockStatus("lockStatus", "商机锁定状态", "crm", "dictionary"),

	secret("secret", "日程公开程度", "calendar", "calendarVisibleBrowser"),
	grade("grade", "职级", "hrm", "grade"),
	position("position", "岗位", "hrm", "position"),
	employeeStatus("employeeStatus", "人员状态", "hrm", "employeeStatus"),
	priceUnit("priceUnit", "订单单位", "crm", "dictionary"),
	orderformInvoiceType("orderformInvoiceType", "发票类型", "crm", "dictionary"),
	capitalAccount("capitalAccount", "资金账户", "crm", "dictionary"),
	taskPriority("taskPriority", "任务紧急程度", "task", "taskPriorityBrowser"),
	taskTypeForm("taskTypeForm", "任务类型", "task", "taskTypeBrowser"),
	mainlineStatus("mainlineStatus", "项目状态", "project", "mainlineStatusBrowser"),
	mainlinegroup("mainlinegroup", "项目分类", "project", "mainlineGroupBrowser"),
	templateId("templateId", "项目模版", "project", "mainlineTemplateBrowser"),
	/**
	 * The type is stored as written, in a different naming style from its neighbours, and nothing
	 * here maps or checks it.
	 */
	conferenceRoom("conferenceRoom", "日程会议室", "meeting", "mt_room"),
	manualSignFlow("manualSignFlow", "考勤异常类型", "attend/web", "manualSignTypesBrowser"),
	orderFormStatus("orderFormStatus", "订单状态", "crm", "dictionary"),
	orderFormPayMethod("orderFormPayMethod", "支付方式", "crm", "dictionary"),
	orderFormType("orderFormType", "订单类型", "crm", "dictionary"),

	customerStatus("customerStatus", "客户状态", "crm", "dictionary"),
	customerType("customerType", "客户类型", "crm", "dictionary"),
	customerIndustry("customerIndustry", "行业", "crm", "dictionary"),
	customerRegion("customerRegion", "地区", "crm", "dictionary"),

	clueSource("clueSource", "线索", "crm", "dictionary"),
	cluepoolSource("cluepoolSource", "线索池", "crm", "dictionary"),

	contractSettings("contractSettings", "合同的业务处理", "crm", "dictionary"),

	visitType("visitType", "客户联系类型", "crm", "dictionary"), // crm dictionary

	odocDocType("odocDocType", "公文种类", "odoc", "odocDocType"),
	odocTopicType("odocTopicType", "公文主题分类", "odoc", "odocTopicType"),
	odocSecretLevel("odocSecretLevel", "公文秘密等级", "odoc", "odocSecretLevel"),
	odocNumber("odocNumber", "文号类型", "odoc", "odocNumber"),

	receiveInfo("receiveInfo", "财务收款信息", "fna", "receiveInfo"), //fna receiveInfo
	fnaSupSubject("fnaSupSubject", "财务费用科目", "fna", "supSubject"),
	fnaRelateApprove("fnaRelateApprove", "财务相关审批", "fna", "relateApprove"),
	fnaFexsBRB("fnaFexsBRB", "财务相关借款审批", "fna", "FexsBorrowRequestBrowser"),


	overTimeType("overTimeType", "加班补偿类型", "attend/web", "overtimeTypesBrowser"),
	attendShift("attendShift", "考勤班次", "attend/web", "attendShiftBrowser"),

	hrmDepartmentDesc("hrmDepartmentDesc", "部门字段", "hrm", "departmentDesc"),
	hrmPositionDesc("hrmPositionDesc", "岗位字段", "hrm", "positionDesc"),
	hrmEmployeeDesc("hrmEmployeeDesc", "人员字段", "hrm", "employeeDesc"),
	hrmFieldDesc("hrmFieldDesc", "HR字段", "hrm", "field"),

	signSealType("signSealType", "印章类型", "signcenter", "sealType"),
	signSealMakeType("signSealMakeType", "印章制作方式", "signcenter", "sealMakeType"),
	signSealChangeType("signSealChangeType", "印章变更方式", "signcenter", "sealChangeType"),
	signSealCategoryName("signSealCategoryName", "印章分类", "signcenter", "sealCategoryName"),
	signSealSpec("signSealSpec", "印章规格", "signcenter", "sealSpec"),
	signSealCategoryType("signSealCategoryType", "印章样式", "signcenter", "sealCategoryType"),
	signAllSeal("signAllSeal", "全部印章", "signcenter", "allSeal"),
	signQsdz("signQsdz", "签署动作", "signcenter", "qsdz"),
	signElectronicSeal("signElectronicSeal", "电子印章", "signcenter", "electronicSeal"),
	signEleCategory("signEleCategory", "电子用印流程", "signcenter", "electronicCategory"),
	signPhysicalSeal("signPhysicalSeal", "物理印章", "signcenter", "physicalSeal"),
	signPhysicalCategory("signPhysicalCategory", "物理用印流程", "signcenter", "physicalCategory"),

	signTemplate("signTemplate", "文件模板", "signcenter", "template"),

	/**
	 * The lone semicolon closes the constant list. The trailing comma before it lets a new
	 * constant be appended on a line of its own without editing the previous entry.
	 */
	;

	/**
	 * These four fields are assigned once in the constructor and never changed afterwards, so they
	 * behave as constants even though they are not declared final.
	 */
	private String code;
	private String description;
	private String module;
	private String type;

	/**
	 * An enum constructor runs once per constant when the class initialises. Only the declarations
	 * above ever call it.
	 */
	private DataSourceSelectOptions(String code, String description, String module, String type) {
		this.code = code;
		this.description = description;
		this.module = module;
		this.type = type;
	}

	/**
	 * Returns the code, which matches name() for every constant. Calling
	 * DataSourceSelectOptions.valueOf(getCode()) therefore returns the same constant.
	 */
	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getModule() {
		return module;
	}

	/**
	 * The type is not unique across entries, because "dictionary" recurs for all the crm entries
	 * above.
	 */
	public String getType() {
		return type;
	}

}
