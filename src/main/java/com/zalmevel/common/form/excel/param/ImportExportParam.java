/*
 * Carries the settings of one form data import as a serializable, mutable bean that callers fill
 * through setters and read through getters, with no logic of its own. Several fields start with
 * non-default values: customParam is an empty HashMap, splitStr is a comma, required is true and
 * matchingDimission is Boolean.FALSE. The other booleans start false, and the remaining object and
 * list fields start null. Each getter returns the stored reference itself, so changes made to a
 * returned list or map show up in this object.
 */
package com.zalmevel.common.form.excel.param;

import com.zalmevel.common.form.formdataimport.repeatretry.FormDataImportRepeatRetryType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing Serializable means the values held in its fields, including list elements and map
 * values, must themselves be serializable, or writing the object throws NotSerializableException.
 */
public class ImportExportParam  implements Serializable {
	/**
	 * A fixed version id keeps previously serialized instances readable after recompiling, as long
	 * as this number is left unchanged.
	 */
	private static final long serialVersionUID = -3102517067772276474L;

	/**
	 * Field initializers run as part of this constructor, so a new instance already carries the
	 * defaults listed above until setters change them.
	 */
	public ImportExportParam() {
	}

	/**
	 * 附加信息
	 */
	private Map<String, Object> customParam = new HashMap<String, Object>();

	/**
	 * 具体需要导入的数据字段(字段名称和对应值)
	 */
	private List<FdLinkageRunFieldDto> moduleDataList;

	/**
	 * 导入数据唯一标识
	 */
	private String refId;

	/**
	 * 来源模块
	 */
	private ModuleSource module;

	/**
	 * 布局id
	 */
	private Long layoutId;

	/**
	 * 是否显示导入明细
	 */
	private boolean defaultDetail;

	/**
	 * 分隔符
	 */
	private String splitStr = ",";

	/**
	 * 是否校验数据有效性
	 */
	private boolean validate;

	/**
	 * 是否强制需要必填信息
	 */
	private boolean required = true;

	/**
	 * 导入匹配类型
	 */
	private String importType;

	/**
	 * Starts false and is read through getExecMonitor, not an is-prefixed getter.
	 */
	private boolean execMonitor;

	/**
	 * 是否执行数据联动
	 */
	private boolean dataLinkage;

	/**
	 * 是否导入公式项
	 */
	private boolean formula;

	/**
	 * 是否匹配离职人员
	 */
	private Boolean matchingDimission = false;

	/**
	 * 关联ID
	 */
	private Long relationId;

	/**
	 * 模板名称
	 */
	private String title;

	/**
	 * 重复数据导入处理方式
	 */
	private List<FormDataImportRepeatRetryType> importTypes;

	/**
	 * 表单ID
	 */
	private Long formId;

	/**
	 * 需要进行导入数据ID
	 */
	private List<String> effectValues;

	/**
	 * 数据联动字段数据
	 */
	private List<FdLinkageRunFieldDto> dataList;

	/**
	 * 是否含有关联字段
	 */
	private boolean relateField;

	/**
	 * 导入明细详细参数
	 */
	private List<ImportExportDetailParam> importExportDetailParams;

	/**
	 * Has no default, so it stays null until setRateKey is called.
	 */
	private String rateKey;

	/**
	 * Both getDataLinkage and isDataLinkage return this same field, so either name gives the same
	 * value.
	 */
	public boolean getDataLinkage() {
		return dataLinkage;
	}

	public void setDataLinkage(boolean dataLinkage) {
		this.dataLinkage = dataLinkage;
	}

	public List<String> getEffectValues() {
		return effectValues;
	}

	public void setEffectValues(List<String> effectValues) {
		this.effectValues = effectValues;
	}

	public List<FdLinkageRunFieldDto> getModuleDataList() {
		return moduleDataList;
	}

	public void setModuleDataList(List<FdLinkageRunFieldDto> moduleDataList) {
		this.moduleDataList = moduleDataList;
	}

	public List<FdLinkageRunFieldDto> getDataList() {
		return dataList;
	}

	public void setDataList(List<FdLinkageRunFieldDto> dataList) {
		this.dataList = dataList;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public Map<String, Object> getCustomParam() {
		return customParam;
	}

	/**
	 * Replaces the map rather than merging into it, so passing null discards the default empty map
	 * and getCustomParam then returns null.
	 */
	public void setCustomParam(Map<String, Object> customParam) {
		this.customParam = customParam;
	}

	public Long getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(Long layoutId) {
		this.layoutId = layoutId;
	}

	public String getRateKey() {
		return rateKey;
	}

	public void setRateKey(String rateKey) {
		this.rateKey = rateKey;
	}

	public boolean isRelateField() {
		return relateField;
	}

	public void setRelateField(boolean relateField) {
		this.relateField = relateField;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public ModuleSource getModule() {
		return module;
	}

	public void setModule(ModuleSource module) {
		this.module = module;
	}

	public List<ImportExportDetailParam> getImportExportDetailParams() {
		return importExportDetailParams;
	}

	public void setImportExportDetailParams(
			List<ImportExportDetailParam> importExportDetailParams) {
		this.importExportDetailParams = importExportDetailParams;
	}

	public boolean isFormula() {
		return formula;
	}

	public void setFormula(boolean formula) {
		this.formula = formula;
	}

	/**
	 * Second accessor for dataLinkage, identical in result to getDataLinkage; setDataLinkage is
	 * the only setter for it.
	 */
	public boolean isDataLinkage() {
		return dataLinkage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<FormDataImportRepeatRetryType> getImportTypes() {
		return importTypes;
	}

	public void setImportTypes(
			List<FormDataImportRepeatRetryType> importTypes) {
		this.importTypes = importTypes;
	}

	/**
	 * Boxed Boolean, so the value becomes null after setMatchingDimission(null), and a caller
	 * unboxing it into a boolean would then get a NullPointerException.
	 */
	public Boolean getMatchingDimission() {
		return matchingDimission;
	}

	public void setMatchingDimission(Boolean matchingDimission) {
		this.matchingDimission = matchingDimission;
	}

	public Long getRelationId() {
		return relationId;
	}

	public void setRelationId(Long relationId) {
		this.relationId = relationId;
	}

	public boolean getExecMonitor() {
		return execMonitor;
	}

	public void setExecMonitor(boolean execMonitor) {
		this.execMonitor = execMonitor;
	}

	public boolean getValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	/**
	 * Returns true unless setRequired(false) has been called, because the field starts true rather
	 * than false.
	 */
	public boolean getRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean getDefaultDetail() {
		return defaultDetail;
	}

	public void setDefaultDetail(boolean defaultDetail) {
		this.defaultDetail = defaultDetail;
	}

	/**
	 * Returns a comma unless changed, because setSplitStr stores whatever string it gets,
	 * including null, without checking it.
	 */
	public String getSplitStr() {
		return splitStr;
	}

	public void setSplitStr(String splitStr) {
		this.splitStr = splitStr;
	}

	public String getImportType() {
		return importType;
	}

	public void setImportType(String importType) {
		this.importType = importType;
	}
}
