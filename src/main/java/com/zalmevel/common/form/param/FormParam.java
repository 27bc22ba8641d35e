/*
 * Gathers in one mutable, serializable bean every input that a form-rendering request may need:
 * the form, layout, multi-layout and data record, the module and terminal, permission and employee
 * context, caching and logging switches, initial or current data, and the field and filter details
 * of a browser request. No method checks or combines the fields; callers set what their path needs
 * and read it back through plain accessors. Several options are boxed Boolean, so null means unset
 * and differs from false, while primitive booleans can only be true or false.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.InitialDataDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.setting.H5LayoutBaseSettingType;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormParam implements Serializable {

	/**
	 * Fixed so that previously serialized instances still deserialize after fields are added;
	 * changing it breaks reading them back.
	 */
	private static final long serialVersionUID = -2555628029349856935L;

	private Long formId;

	private Long layoutId;
	
	private Long layoutMultiId;
	
	private Long dataId;
	
	private Long permissionId;
	
	
	private ModuleSource module;

	/**
	 * Defaults to true, so a caller that leaves it alone gets the new layout; copy, local and
	 * executeFilter are primitives that start false.
	 */
	private boolean newLayout = true;
	
	private boolean copy;
	
	private boolean local;
	
	/**
	 * Starts as an empty map, so entries can be put without a null check until setCustomParam
	 * replaces it, possibly with null.
	 */
	private Map<String, Object> customParam = new HashMap<String, Object>();

	/**
	 * Defaults to LayoutType.FLOW, just as terminalType defaults to TerminalType.PC, whenever the
	 * caller sets neither.
	 */
	private LayoutType layoutType = LayoutType.FLOW;
	
	private Long employeeId;
	
	/**
	 * Held as a String here, unlike the Long ids around it.
	 */
	private String refId;
	
	/**
	 * Boxed, so null means the caller gave no value, which differs from false; unboxing a null
	 * value throws NullPointerException.
	 */
	private Boolean allReadOnly;
	
	
	private List<String> effectValues;

	private TerminalType terminalType = TerminalType.PC;

	private List<InitialDataDto> initialDatas; // 初始化数据(新建时传递)

	private FormLayoutVersion formLayout;

	private Boolean needSimpleData;

	/**
	 * Carries data details as a single string, separate from the typed dataDetails list declared
	 * further down; this class derives neither from the other.
	 */
	private String dataDetailsStr;
	
	/**
	 * Holds many record ids alongside the single dataId; nothing here keeps the two consistent.
	 */
	private List<Long> dataIds;
	
	private boolean executeFilter = false;
	
	/**
	 * Holds a whole data object alongside the separate dataId and dataIds; this class does not
	 * relate them.
	 */
	private FormData formData;

	// 针对新版中间件移动,无默认布局的H5的处理
	private H5LayoutBaseSettingType mobileNoDefLayout;

	private Long relationId;

	/**
	 * simple and dataCrossLayout start as Boolean.FALSE rather than null, so unboxing them does
	 * not throw unless a setter passes null.
	 */
	private Boolean simple = false;

	/**
	 * 查看权限是否根据数据走
	 */
	private Boolean dataCrossLayout = false;

	/**
	 * 只取布局上面的某些字段
	 */
	private List<Long> fieldIds;

	/**
	 * Unlike customParam, this map starts null, so callers must check it before putting entries.
	 */
	private Map<String, Object> layoutConfig;

	/**
	 * 表单设计器参数
	 */
	private FormDesignerParam designerParam;

	/**
	 * 是否是新建表单
	 */
	private Boolean isNewForm;

	/**
	 * 表单名称(简单表单需要)
	 */
	private String formName;

	/**
	 * 当前表单所属的租户Key
	 */
	private String tenantKey;

	/**
	 * 子表单Id前缀
	 */
	private String subFormIdPrefix;

	/**
	 * 表格数据是否异步获取
	 */
	private Boolean asyncTableData;

	/**
	 * 记录获取表单布局、权限等的时候记录一些日志
	 * 默认是记录的
	 */
	private Boolean cost = true;

	/**
	 * 是否需要缓存
	 */
	private Boolean needCache;

	/**
	 * 是否是动态数据，动态数据不需要缓存
	 */
	private Boolean dynamicData;

	/**
	 * 子表单布局
	 */
	private List<Long> subLayoutMultiIds;

	/**联动规则执行缓存信息，在行级添加逻辑时标识需要优先取缓存的数据*/
	private Boolean fromRuntimeDisplayData;

	/**是否走浏览器缓存*/
	private Boolean browserCache;

	private String cacheUid;

	/** 明细字段过滤的人员*/
	private List<Long> subFormFilterEmployeeIds;

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public String getSubFormIdPrefix() {
		return subFormIdPrefix;
	}

	public void setSubFormIdPrefix(String subFormIdPrefix) {
		this.subFormIdPrefix = subFormIdPrefix;
	}

	public boolean isExecuteFilter() {
		return executeFilter;
	}

	public void setExecuteFilter(boolean executeFilter) {
		this.executeFilter = executeFilter;
	}
	
	public FormData getFormData() {
		return formData;
	}

	public void setFormData(FormData formData) {
		this.formData = formData;
	}
	
	
	
	public String getDataDetailsStr() {
		return dataDetailsStr;
	}

	public void setDataDetailsStr(String dataDetailsStr) {
		this.dataDetailsStr = dataDetailsStr;
	}

	public List<Long> getDataIds() {
		return dataIds;
	}

	public void setDataIds(List<Long> dataIds) {
		this.dataIds = dataIds;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public Long getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(Long layoutId) {
		this.layoutId = layoutId;
	}

	public ModuleSource getModule() {
		return module;
	}

	public void setModule(ModuleSource module) {
		this.module = module;
	}

	public Map<String, Object> getCustomParam() {
		// Returns the map held by this object, not a copy, so changes made through it show up in
		// later reads.
		return customParam;
	}

	public void setCustomParam(Map<String, Object> customParam) {
		this.customParam = customParam;
	}

	public Long getLayoutMultiId() {
		return layoutMultiId;
	}

	public void setLayoutMultiId(Long layoutMultiId) {
		this.layoutMultiId = layoutMultiId;
	}

	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public Long getPermissionId() {
		return permissionId;
	}

	public void setPermissionId(Long permissionId) {
		this.permissionId = permissionId;
	}

	public LayoutType getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(LayoutType layoutType) {
		this.layoutType = layoutType;
	}

	public void setNewLayout(boolean newLayout) {
		this.newLayout = newLayout;
	}

	public boolean isNewLayout() {
		return newLayout;
	}

	public boolean isCopy() {
		return copy;
	}

	public void setCopy(boolean copy) {
		this.copy = copy;
	}

	public Long getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(Long employeeId) {
		this.employeeId = employeeId;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public Boolean getAllReadOnly() {
		return allReadOnly;
	}

	public void setAllReadOnly(Boolean allReadOnly) {
		this.allReadOnly = allReadOnly;
	}

	public List<String> getEffectValues() {
		return effectValues;
	}

	public void setEffectValues(List<String> effectValues) {
		this.effectValues = effectValues;
	}

	public TerminalType getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(TerminalType terminalType) {
		this.terminalType = terminalType;
	}

	public List<InitialDataDto> getInitialDatas() {
		return initialDatas;
	}

	public void setInitialDatas(List<InitialDataDto> initialDatas) {
		this.initialDatas = initialDatas;
	}

	public FormLayoutVersion getFormLayout() {
		return formLayout;
	}

	public void setFormLayout(FormLayoutVersion formLayout) {
		this.formLayout = formLayout;
	}

	public Boolean getNeedSimpleData() {
		return needSimpleData;
	}

	public void setNeedSimpleData(Boolean needSimpleData) {
		this.needSimpleData = needSimpleData;
	}

	public H5LayoutBaseSettingType getMobileNoDefLayout() {
		return mobileNoDefLayout;
	}

	public void setMobileNoDefLayout(H5LayoutBaseSettingType mobileNoDefLayout) {
		this.mobileNoDefLayout = mobileNoDefLayout;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public Long getRelationId() {
		return relationId;
	}

	public void setRelationId(Long relationId) {
		this.relationId = relationId;
	}

	/**
	 * Returns a Boolean, so a null passed to setSimple reaches the caller as null, not false.
	 */
	public Boolean getSimple() {
		return simple;
	}

	public void setSimple(Boolean simple) {
		this.simple = simple;
	}

	public Boolean getDataCrossLayout() {
		return dataCrossLayout;
	}

	public void setDataCrossLayout(Boolean dataCrossLayout) {
		this.dataCrossLayout = dataCrossLayout;
	}

	public List<Long> getFieldIds() {
		return fieldIds;
	}

	public void setFieldIds(List<Long> fieldIds) {
		this.fieldIds = fieldIds;
	}

	public Map<String, Object> getLayoutConfig() {
		return layoutConfig;
	}

	public void setLayoutConfig(Map<String, Object> layoutConfig) {
		this.layoutConfig = layoutConfig;
	}

	public FormDesignerParam getDesignerParam() {
		return designerParam;
	}

	public void setDesignerParam(FormDesignerParam designerParam) {
		this.designerParam = designerParam;
	}

	/**
	 * Jackson sees this getter and setter pair as a property named isNewForm, and its value may be
	 * null.
	 */
	public Boolean getIsNewForm() {
		return isNewForm;
	}

	/**
	 * Assigns the field without this. because the parameter is named newForm, so nothing is
	 * shadowed.
	 */
	public void setIsNewForm(Boolean newForm) {
		isNewForm = newForm;
	}

	public Boolean getAsyncTableData() {
		return asyncTableData;
	}

	public void setAsyncTableData(Boolean asyncTableData) {
		this.asyncTableData = asyncTableData;
	}

	/**
	 * Returns Boolean.TRUE unless a caller has set another value, so logging stays on by default;
	 * setCost(null) leaves a null that callers must handle before unboxing.
	 */
	public Boolean getCost() {
		return cost;
	}

	public void setCost(Boolean cost) {
		this.cost = cost;
	}

	public Boolean getNeedCache() {
		return needCache;
	}

	public void setNeedCache(Boolean needCache) {
		this.needCache = needCache;
	}

	public Boolean getDynamicData() {
		return dynamicData;
	}

	public void setDynamicData(Boolean dynamicData) {
		this.dynamicData = dynamicData;
	}

	public List<Long> getSubLayoutMultiIds() {
		return subLayoutMultiIds;
	}

	public void setSubLayoutMultiIds(List<Long> subLayoutMultiIds) {
		this.subLayoutMultiIds = subLayoutMultiIds;
	}

	public Boolean getFromRuntimeDisplayData() {
		return fromRuntimeDisplayData;
	}

	public void setFromRuntimeDisplayData(Boolean fromRuntimeDisplayData) {
		this.fromRuntimeDisplayData = fromRuntimeDisplayData;
	}

	public Boolean getBrowserCache() {
		return browserCache;
	}

	public void setBrowserCache(Boolean browserCache) {
		this.browserCache = browserCache;
	}

	public String getCacheUid() {
		return cacheUid;
	}

	public void setCacheUid(String cacheUid) {
		this.cacheUid = cacheUid;
	}

	public List<Long> getSubFormFilterEmployeeIds() {
		return subFormFilterEmployeeIds;
	}

	public void setSubFormFilterEmployeeIds(List<Long> subFormFilterEmployeeIds) {
		this.subFormFilterEmployeeIds = subFormFilterEmployeeIds;
	}

	/** The field whose browser or filter sent this request. */
	private Long fieldId;

	/** The kind of browser request (such as the field's browser type). */
	private String type;

	/** Whether the field's data filter applies. */
	private boolean dataFilter;

	/** The values of the host form being filled in, for filters that refer to them. */
	private List<FormDataDetail> dataDetails;

	public Long getFieldId() {
		return fieldId;
	}

	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Uses the get prefix on a primitive boolean; the value is false until set, because the field
	 * has no initializer.
	 */
	public boolean getDataFilter() {
		return dataFilter;
	}

	public void setDataFilter(boolean dataFilter) {
		this.dataFilter = dataFilter;
	}

	/**
	 * Returns the list as stored, or null when it was never set; it does not depend on
	 * dataDetailsStr.
	 */
	public List<FormDataDetail> getDataDetails() {
		return dataDetails;
	}

	public void setDataDetails(List<FormDataDetail> dataDetails) {
		this.dataDetails = dataDetails;
	}
}
