/*
 * Describes a data-source form component identified by a sourceModule string, plus an optional
 * data template id and a multi-select display type. It also gathers the SOURCE_MODULE_ string keys
 * as public constants, though nothing in this class checks that sourceModule equals one of them.
 * The constructors call super(), assign sourceModule, and then set the inherited isSingle and
 * required options through the parent's setters. getComponentKey reports ComponentType.DataSource.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

public class DataSource extends RelateComponent{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = -3466177053711813223L;
	//休假类型
    public static final String SOURCE_MODULE_VACATION = "vacation";
    //合同类型
    public static final String SOURCE_MODULE_CONTRACT_TYPE = "contractType";
    //合同状态
    public static final String SOURCE_MODULE_CONTRACT_STATUS = "contractStatus";
    //付款方式
    public static final String SOURCE_MODULE_CONTRACT_PAYMETHOD = "contractPayMethod";
    //审批流程数据源
    public static final String SOURCE_MODULE_CONTRACT_APPROVERSTATUS = "approverStatus";
    //合同回款类型
    public static final String SOURCE_MODULE_CONTRACT_RESTORETYPE = "restoreType";

    //销售机会类型
    public static final String SOURCE_MODULE_SALECHANCE_TYPE = "saleType";
    //销售机会来源
    public static final String SOURCE_MODULE_SALECHANCE_SOURCE = "saleSource";
    //销售机会阶段
    public static final String SOURCE_MODULE_SALECHANCE_STAGE = "saleStage";
    //销售机会锁定状态
    public static final String SOURCE_MODULE_SALECHANCE_LOCKSTATUS = "lockStatus";
    
    //保密级别
    public static final String SOURCE_MODULE_AGENDA_SECRET = "secret";

    //会议室
    public static final String SOURCE_MODULE_AGENDA_CONFERENCE_ROOM = "conferenceRoom";
    //职位
    public static final String SOURCE_MODULE_POSITION = "position";
    //职级
    public static final String SOURCE_MODULE_GRADE = "grade";
    //项目优先级
    public static final String SOURCE_MODULE_TASK_PRIORITY = "taskPriority";
    //任务类型
    public static final String SOURCE_MODULE_TASK_TYPEFORM = "taskTypeForm";
    //负责团队
    public static final String SOURCE_MODULE_MAINLINE_GROUP = "mainlinegroup";
    //主线状态
    public static final String SOURCE_MODULE_MAINLINE_STATUS = "mainlineStatus";
    //订单状态
    public static final String SOURCE_MODULE_ORDERFORM_STATUS = "orderFormStatus";
    //付款方式
    public static final String SOURCE_MODULE_ORDERFORM_PAYMETHOD = "orderFormPayMethod";
    //定价单位
    public static final String SOURCE_MODULE_ORDERFORM_UNIT = "priceUnit";
    //订单类型
    public static final String SOURCE_MODULE_ORDERFORM_TYPE = "orderFormType";
    //发票类型
    public static final String SOURCE_MODULE_ORDERFORM_INVTYPE = "orderformInvoiceType";
    //结算账户
    public static final String SOURCE_MODULE_ORDERFORM_ACCOUNT = "capitalAccount";

    //员工状态
    public static final String SOURCE_MODULE_EMPLOYEE_STATUS = "employeeStatus";
    //客户状态
    public static final String SOURCE_MODULE_CUSTOMER_STATUS = "customerStatus";
    //客户类型
    public static final String SOURCE_MODULE_CUSTOMER_TYPE = "customerType";
    //客户行业
    public static final String SOURCE_MODULE_CUSTOMER_INDUSTRY = "customerIndustry";
    //客户区域
    public static final String SOURCE_MODULE_CUSTOMER_REGION = "customerRegion";
    //线索来源
    public static final String SOURCE_MODULE_CLUE_SOURCE = "clueSource";
    /**
     * Distinct string from the clueSource key above, so the two constants are not interchangeable.
     */
    public static final String SOURCE_MODULE_CLUEPOOL_SOURCE = "cluepoolSource";
    //数据模板
    public static final String SOURCE_MODULE_DATATEMPLATE = "dataTemplate";
    //合同配置变更属性
    public static final String SOURCE_MODULE_CONTRACT_SETTINGS = "contractSettings";
    /**拜访类型**/
    public static final String SOURCE_MODULE_COMMENT_VISITTYPE="visitType";

    /**
     * 主线模板
     */
    public static final String SOURCE_MODULE_MAINLINE_TEMPID = "templateId";

    /**
     * 手动签章合同审批流
     */
    public static final String SOURCE_MODULE_MANUAL_SIGN_FLOW = "manualSignFlow";
    
    /**
     * FNA账户类型
     */
    public static final String SOURCE_MODULE_FNA_SUP_SUBJECT = "fnaSupSubject";
    
    /**
     * Has no default; after the no-argument constructor it stays null until setSourceModule is
     * called.
     */
    private String sourceModule;
    
    //数据模板编号
    private String dataTemplateId = "";

    /**
     * No default, so getDisplayType returns null until setDisplayType stores a value.
     */
    @ApiModelProperty("字段-多选显示方式")
    private String displayType;

	/**
	 * Leaves sourceModule and displayType null and dataTemplateId as the empty string.
	 */
	public DataSource() {
		super();
	}

	/**
	 * Sets only sourceModule; isSingle and required keep whatever super() leaves them as.
	 */
	public DataSource(String sourceModule) {
		super();
		this.sourceModule = sourceModule;
	}

	public DataSource(String sourceModule,boolean isSingle) {
		super();
		this.sourceModule = sourceModule;
		this.setIsSingle(isSingle);
	}
	
	/**
	 * The argument order is sourceModule, isSingle, required, which differs from
	 * CustomerComponent's (required, isSingle), so swapped booleans still compile.
	 */
	public DataSource(String sourceModule,boolean isSingle,boolean required) {
		super();
		this.sourceModule = sourceModule;
		this.setIsSingle(isSingle);
		this.setRequired(required);
	}

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.DataSource;
	}

	public String getSourceModule() {
		return sourceModule;
	}

	/**
	 * Any string is stored as is, including null or a value not among the constants above.
	 */
	public void setSourceModule(String sourceModule) {
		this.sourceModule = sourceModule;
	}

	public String getDataTemplateId() {
		return dataTemplateId;
	}

	/**
	 * Accepts null, which replaces the empty-string default that getDataTemplateId otherwise
	 * returns.
	 */
	public void setDataTemplateId(String dataTemplateId) {
		this.dataTemplateId = dataTemplateId;
	}

	/**
	 * Overrides the inherited accessor so the value is kept in this class's displayType field
	 * rather than the parent's.
	 */
	@Override
	public String getDisplayType() {
		return displayType;
	}

	@Override
	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}
}
