/*
 * Carries one form-data import's settings and working data between the steps that run it: the
 * target form and its components, the fields to import and to match on, the rows, and many option
 * flags. There is no logic here, only paired getters and setters. Each setter stores the given
 * reference as it is and each getter returns it, so a list or map handed in stays shared with the
 * caller and later changes show through both. Nothing here checks or links values, so for example
 * formId and form can disagree.
 */
package com.zalmevel.common.form.formdataimport;

import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.formdataimport.repeatretry.FormDataImportRepeatRetryType;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.eteams.file.client.file.FileObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FormDataImportEntity implements Serializable {

	/**
	 * Fixed value for Java serialization; changing it makes instances serialized earlier fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -3551104001462845083L;
	private ModuleSource module;
	private String entityType;
	private Long formId;

	/**
	 * Starts as a comma, so an instance whose setter is never called still carries ",";
	 * setSplitStr(null) replaces that default with null.
	 */
	private String splitStr = ",";
	/**
	 * Primitive, so it reads false until set and can never be null, unlike the Boolean flags
	 * further down.
	 */
	private boolean required;

	/**
	 * Primitive flag defaulting to false, read through getValidate rather than an is-prefixed
	 * getter.
	 */
	private boolean validate;
	/**
	 * 导入的formDataId，验证前为空，验证后值得到填充
	 */
	private List<Long> formDataIds;
	/**
	 * 导入的字段集合
	 */
	private List<Long> fieldIdList;
	/**
	 * 唯一匹配字段
	 */
	private List<Long> matchingFieldIds;

	/**
	 * 固定匹配字段
     */
	private List<String> fixFieldIds;
	/**
	 * 格式转换后的行数据
	 */
	private List<List<Map<String, String>>> groupRowDataList;

	/**
	 * Held alongside componentMap; the two are set separately, and nothing here keeps them holding
	 * the same components.
	 */
	private List<EditableComponent> components;

	private Map<String,EditableComponent> componentMap;

	private Form form;

	private String ip;

	/*是否关联关系导入 0 非 1 是*/
	private boolean relateField;
	/*是否为监控导入 0 非 1 是*/
	private boolean monitor;

	/**
	 * A Boolean that starts null, like most Boolean flags here; only matchingDimission and
	 * defaultDetail start at false. Unboxing isNeedConvert() to boolean before it was set throws a
	 * NullPointerException.
	 */
	private Boolean needConvert;//是否转换数据（选择，多选，人，日期）



	/**
	 * Starts as an empty ArrayList so getImportMethods().add(...) works without a null check;
	 * setImportMethods can still swap in another list or null.
	 */
	private List<FormDataImportRepeatRetryType> importMethods = new ArrayList<>();

	/*匹配离职员工姓名信息*/
	private Boolean matchingDimission = false;

	/*是否为明细导入 0 非 1 是*/
	private Boolean defaultDetail = false;

	/*基础数据*/
	private Map<String, Object> baseMap;

	private FormLayoutVersion layout;

	private List<FormDataDetail> defaultDetails;

	/*数据的id*/
	private Long relationId;

	/*当前作用值为mobile,bi*/
	private String rateKey;

	private FormDataDtoParam formDataDtoParam;

	/**
	 * Has no access modifier, so classes in this package can read and write it directly, bypassing
	 * getPresetDataId and setPresetDataId.
	 */
	Long presetDataId;

	/*excel选项字段值与实际值*/
	private Boolean idFlag;
	/**
	 * 会话id和文件信息
	 */
	private Map<String, FileObj> fileObjMap;

    /**
     * 是否为自定义字段导入
     */
	private Boolean supportComponent;
    /**
     * 是否为图片字段导入 如果支持图片字段导入，会覆盖旧图片
     */
	private Boolean supportImageComponent;

	private String shardingValue;

	private Boolean fuzzySearch;

	/**
	 * 存放明细导入时，每条明细明细项是否覆盖明细内（分组）已有数据的对照信息
	 * 比如：第一条数据导入明细分组 A ,明细行需要跟数据中，明细分组 A 内，已有的明细数据对照，明细分组上的标识：是否 - 覆盖明细组内其他明细行
	 * 		如有两行，则说明第一条数据所属的组内，前两条明细需要跟导入数据与此做对比，是否覆盖
	 */
	private Map<Long,Map<Long,Boolean>> dataSubFormCoverMap;

	/**
	 * 多语言模板配置
	 * */
	private String importMultiLangRow = "cur";

    /**
     * 过滤接口导入时字段类型为框架外delete的字段
     * */
    private Boolean filterDeleteField;

	/**
	 * ebuilder的组件数据格式化数据
	 * */
	private Map<String, Object> ebuilderFormat;

	/**
	 * 通用浏览框按钮的数据格式化数据
	 * */
	private Map<String, Object> customBrowserFormat;

	/**
	 * 是否需要比对保存
	 */
	private Boolean needCompareSave;

	/**
	 * 是否仅仅需要比对主表日志
	 */
	private Boolean needOnlyMainCompareLog;

	/**
	 * 查询数据类型为下拉框、浏览按钮时，是否需要支持多个相同的名称的数据，取其中其中一个值
	 */
	private Boolean supportValueKey;

	/**
	 * 是否根据数据索引更新明细组
	 */
	private Boolean needUpdateSubFormByDataIndex;

    /**
     * 导入类型
     * */
    private ImportType importType;

	/**
	 * 指定权限组id
	 */
	private Long permissionId;

	public Boolean getFuzzySearch() {
		return fuzzySearch;
	}

	public void setFuzzySearch(Boolean fuzzySearch) {
		this.fuzzySearch = fuzzySearch;
	}

	public Map<String, FileObj> getFileObjMap() {
		return fileObjMap;
	}

	public void setFileObjMap(Map<String, FileObj> fileObjMap) {
		this.fileObjMap = fileObjMap;
	}

	public ModuleSource getModule() {
		return module;
	}

	public void setModule(ModuleSource module) {
		this.module = module;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public String getSplitStr() {
		return splitStr;
	}

	public void setSplitStr(String splitStr) {
		this.splitStr = splitStr;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 * The outer list holds groups, each group holds rows, and each row maps a String key to its
	 * String value; the whole structure stays null until set.
	 */
	public List<List<Map<String, String>>> getGroupRowDataList() {
		return groupRowDataList;
	}

	public void setGroupRowDataList(List<List<Map<String, String>>> groupRowDataList) {
		this.groupRowDataList = groupRowDataList;
	}

	public List<EditableComponent> getComponents() {
		return components;
	}

	public void setComponents(List<EditableComponent> components) {
		this.components = components;
	}

	public Form getForm() {
		return form;
	}

	public void setForm(Form form) {
		this.form = form;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public boolean isRelateField() {
		return relateField;
	}

	public void setRelateField(boolean relateField) {
		this.relateField = relateField;
	}

	public List<Long> getFormDataIds() {
		return formDataIds;
	}

	public void setFormDataIds(List<Long> formDataIds) {
		this.formDataIds = formDataIds;
	}

	/**
	 * Returns the live list, which is still the initial empty one unless something added to it or
	 * replaced it.
	 */
	public List<FormDataImportRepeatRetryType> getImportMethods() {
		return importMethods;
	}

	public void setImportMethods(List<FormDataImportRepeatRetryType> importMethods) {
		this.importMethods = importMethods;
	}

	/**
	 * Named like a boolean getter but returns the Boolean wrapper, which is null until set.
	 */
	public Boolean isNeedConvert() {
		return needConvert;
	}

	public void setNeedConvert(Boolean needConvert) {
		this.needConvert = needConvert;
	}

	/**
	 * Starts false rather than null, so unboxing is safe unless a caller has explicitly set null.
	 */
	public Boolean getDefaultDetail() {
		return defaultDetail;
	}

	public void setDefaultDetail(Boolean defaultDetail) {
		this.defaultDetail = defaultDetail;
	}

	public Map<String, Object> getBaseMap() {
		return baseMap;
	}

	public void setBaseMap(Map<String, Object> baseMap) {
		this.baseMap = baseMap;
	}

	public FormLayoutVersion getLayout() {
		return layout;
	}

	public void setLayout(FormLayoutVersion layout) {
		this.layout = layout;
	}

	public List<FormDataDetail> getDefaultDetails() {
		return defaultDetails;
	}

	public void setDefaultDetails(List<FormDataDetail> defaultDetails) {
		this.defaultDetails = defaultDetails;
	}

	public List<Long> getFieldIdList() {
		return fieldIdList;
	}

	public void setFieldIdList(List<Long> fieldIdList) {
		this.fieldIdList = fieldIdList;
	}

	public boolean isMonitor() {
		return monitor;
	}

	public void setMonitor(boolean monitor) {
		this.monitor = monitor;
	}

	public List<Long> getMatchingFieldIds() {
		return matchingFieldIds;
	}

	public void setMatchingFieldIds(List<Long> matchingFieldIds) {
		this.matchingFieldIds = matchingFieldIds;
	}

	public List<String> getFixFieldIds() {
		return fixFieldIds;
	}

	public void setFixFieldIds(List<String> fixFieldIds) {
		this.fixFieldIds = fixFieldIds;
	}

	/**
	 * Starts false rather than null, so unboxing is safe unless a caller has explicitly set null.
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

	public String getRateKey() {
		return rateKey;
	}

	public void setRateKey(String rateKey) {
		this.rateKey = rateKey;
	}

	public Map<String, EditableComponent> getComponentMap() {
		return componentMap;
	}

	public void setComponentMap(Map<String, EditableComponent> componentMap) {
		this.componentMap = componentMap;
	}

	public boolean getValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public Long getPresetDataId() {
		return presetDataId;
	}

	public void setPresetDataId(Long presetDataId) {
		this.presetDataId = presetDataId;
	}

	public FormDataDtoParam getFormDataDtoParam() {
		return formDataDtoParam;
	}

	public void setFormDataDtoParam(FormDataDtoParam formDataDtoParam) {
		this.formDataDtoParam = formDataDtoParam;
	}

	public Boolean getIdFlag() {
		return idFlag;
	}

	public void setIdFlag(Boolean idFlag) {
		this.idFlag = idFlag;
	}

	public Boolean getSupportComponent() {
		return supportComponent;
	}

	public void setSupportComponent(Boolean supportComponent) {
		this.supportComponent = supportComponent;
	}

	public String getShardingValue() {
		return shardingValue;
	}

	public void setShardingValue(String shardingValue) {
		this.shardingValue = shardingValue;
	}

	public Boolean getSupportImageComponent() {
		return supportImageComponent;
	}

	public void setSupportImageComponent(Boolean supportImageComponent) {
		this.supportImageComponent = supportImageComponent;
	}

	/**
	 * Both the outer and inner keys are Long, with one Boolean per inner key; the whole map stays
	 * null until set.
	 */
	public Map<Long, Map<Long, Boolean>> getDataSubFormCoverMap() {
		return dataSubFormCoverMap;
	}

	public void setDataSubFormCoverMap(Map<Long, Map<Long, Boolean>> dataSubFormCoverMap) {
		this.dataSubFormCoverMap = dataSubFormCoverMap;
	}

	/**
	 * Starts as "cur" rather than null, so a caller that never sets it still gets that value.
	 */
	public String getImportMultiLangRow() {
		return importMultiLangRow;
	}

	public void setImportMultiLangRow(String importMultiLangRow) {
		this.importMultiLangRow = importMultiLangRow;
	}

	public Boolean getFilterDeleteField() {
		return filterDeleteField;
	}

	public void setFilterDeleteField(Boolean filterDeleteField) {
		this.filterDeleteField = filterDeleteField;
	}

	public Map<String, Object> getEbuilderFormat() {
		return ebuilderFormat;
	}

	public void setEbuilderFormat(Map<String, Object> ebuilderFormat) {
		this.ebuilderFormat = ebuilderFormat;
	}

	public Map<String, Object> getCustomBrowserFormat() {
		return customBrowserFormat;
	}

	public void setCustomBrowserFormat(Map<String, Object> customBrowserFormat) {
		this.customBrowserFormat = customBrowserFormat;
	}

	public Boolean getNeedCompareSave() {
		return needCompareSave;
	}

	public void setNeedCompareSave(Boolean needCompareSave) {
		this.needCompareSave = needCompareSave;
	}

	public Boolean getNeedOnlyMainCompareLog() {
		return needOnlyMainCompareLog;
	}

	public void setNeedOnlyMainCompareLog(Boolean needOnlyMainCompareLog) {
		this.needOnlyMainCompareLog = needOnlyMainCompareLog;
	}

	public Boolean getSupportValueKey() {
		return supportValueKey;
	}

	public void setSupportValueKey(Boolean supportValueKey) {
		this.supportValueKey = supportValueKey;
	}

	public Boolean getNeedUpdateSubFormByDataIndex() {
		return needUpdateSubFormByDataIndex;
	}

	public void setNeedUpdateSubFormByDataIndex(Boolean needUpdateSubFormByDataIndex) {
		this.needUpdateSubFormByDataIndex = needUpdateSubFormByDataIndex;
	}

	/**
	 * Returns the ImportType enum, null until set; FormImportCheckValidateEntity has a field of
	 * the same name that is a plain boolean instead.
	 */
	public ImportType getImportType() {
		return importType;
	}

	public void setImportType(ImportType importType) {
		this.importType = importType;
	}

	public Long getPermissionId() {
		return permissionId;
	}

	public void setPermissionId(Long permissionId) {
		this.permissionId = permissionId;
	}
}
