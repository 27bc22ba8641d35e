package com.zalmevel.common.form.dto.data;

import com.zalmevel.common.form.dto.enums.DataUpdatePolicy;
import com.zalmevel.common.form.formdataimport.FormDataImportCheckEntity;
import com.zalmevel.common.form.metadata.field.FormField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单数据传输对象动态表单参数对象.
 */
public class FormDataDtoParam extends CommonFormDataDto implements Serializable {

	/** 序列号. */
	private static final long serialVersionUID = 2708502954877170993L;

	/** 需要操作的数据. */
	private List<FormDataDto> formDataDtos;
	/** 用于多数据匹配时的参照字段. */
	private List<Long> fieldIds;
	/** 固定数据ID. */
	private List<String> fixFieldIds;
	/** 多数据匹配时的处理策略. */
	private DataUpdatePolicy matchMore = DataUpdatePolicy.ZERO;
	/** 无数据匹配时的处理策略. */
	private DataUpdatePolicy noMatch = DataUpdatePolicy.ZERO;

	/** 子表多数据匹配时的参照字段. */
	private Map<Long, SubFormMatchDto> subFormMatchFields = new HashMap<>();
	/** 子表多数据匹配时的参照字段. */
	private Map<String, SubFormMatchDto> subFormDataKeyMatchFields = new HashMap<>();

	/** 保存失败数据. */
	private List<FormDataDto> errorDatas;
	/** 关系ID. */
	private Long relationId;
	/** 数据来源. */
	private String refType;
	/** 字段列表. */
	private List<FormField> fieldList;
	/** 是否需要初始化表单默认值. */
	private Boolean needDefaultValue;
	/** 校验信息相关. */
	private List<FormDataImportCheckEntity> checkEntities;
	/** 是否需要校验数据. */
	private Boolean needCheckData;
	/** 返回校验数据结果. */
	private List<Map<String, Object>> checkResult;

	/** 自定义分区信息. */
	private String shardingValue;

	/** 单个数据最大支持行数. */
	private Integer singleDataMaxRows;

	/** 所有数据最大支持行数. */
	private Integer allDataMaxRows = 10000;
	
	/** 导入数据是否需要转换信息. */
	private Boolean needValidateInfo;
	
	/** 是否需要比对保存. */
	private Boolean needCompareSave;
	
	/**  比对保存是否仅主表处理. */
	private Boolean needOnlyMainCompareLog;

	/**
	 * Gets the need default value.
	 *
	 * @return the need default value
	 */
	public Boolean getNeedDefaultValue() {
		// needDefaultValue, needCheckData, needValidateInfo, needCompareSave and
		// needOnlyMainCompareLog are all Boolean with no default. Each is null until set, so read
		// them with a null check.
		return needDefaultValue;
	}

	/**
	 * Sets the need default value.
	 * 
	 * @param needDefaultValue
	 *            the new need default value
	 */
	public void setNeedDefaultValue(Boolean needDefaultValue) {
		this.needDefaultValue = needDefaultValue;
	}

	/**
	 * Gets the field list.
	 * 
	 * @return the field list
	 */
	public List<FormField> getFieldList() {
		return fieldList;
	}

	/**
	 * Sets the field list.
	 * 
	 * @param fieldList
	 *            the new field list
	 */
	public void setFieldList(List<FormField> fieldList) {
		this.fieldList = fieldList;
	}

	/**
	 * 获取需要操作的数据。
	 *
	 * @return 需要操作的数据。
	 */
	public List<FormDataDto> getFormDataDtos() {
		// Null until set. There is no default list.
		return formDataDtos;
	}

	/**
	 * 设置需要操作的数据。
	 *
	 * @param formDataDtos
	 *            需要操作的数据。
	 */
	public void setFormDataDtos(List<FormDataDto> formDataDtos) {
		this.formDataDtos = formDataDtos;
	}

	/**
	 * 获取用于多数据匹配时的参照字段。
	 *
	 * @return FIELD_ID
	 */
	public List<Long> getFieldIds() {
		// Numeric field IDs, whereas fixFieldIds holds strings. The two lists are separate and not
		// checked against each other.
		return fieldIds;
	}

	/**
	 * 设置用于多数据匹配时的参照字段。
	 *
	 * @param fieldIds
	 *            FIELD_ID
	 */
	public void setFieldIds(List<Long> fieldIds) {
		this.fieldIds = fieldIds;
	}

	/**
	 * 获取多数据匹配时的处理策略。
	 *
	 * @return 多数据匹配时的处理策略。
	 */
	public DataUpdatePolicy getMatchMore() {
		// Defaults to DataUpdatePolicy.ZERO, as does noMatch, so it is non-null unless a caller
		// sets null.
		return matchMore;
	}

	/**
	 * 设置多数据匹配时的处理策略。
	 *
	 * @param matchMore
	 *            多数据匹配时的处理策略。
	 */
	public void setMatchMore(DataUpdatePolicy matchMore) {
		this.matchMore = matchMore;
	}

	/**
	 * 获取无数据匹配时的处理策略。
	 *
	 * @return 无数据匹配时的处理策略。
	 */
	public DataUpdatePolicy getNoMatch() {
		return noMatch;
	}

	/**
	 * 设置无数据匹配时的处理策略。
	 *
	 * @param noMatch
	 *            无数据匹配时的处理策略。
	 */
	public void setNoMatch(DataUpdatePolicy noMatch) {
		this.noMatch = noMatch;
	}

	/**
	 * Gets the sub form match fields.
	 *
	 * @return the sub form match fields
	 */
	public Map<Long, SubFormMatchDto> getSubFormMatchFields() {
		// Starts as an empty HashMap, so entries can be added without creating a map first.
		// Setting null removes that guarantee.
		return subFormMatchFields;
	}

	/**
	 * Sets the sub form match fields.
	 * 
	 * @param subFormMatchFields
	 *            the sub form match fields
	 */
	public void setSubFormMatchFields(Map<Long, SubFormMatchDto> subFormMatchFields) {
		this.subFormMatchFields = subFormMatchFields;
	}

	/**
	 * Gets the sub form data key match fields.
	 * 
	 * @return the sub form data key match fields
	 */
	public Map<String, SubFormMatchDto> getSubFormDataKeyMatchFields() {
		// Keyed by data key, as against subFormMatchFields, which is keyed by a Long id. Both
		// start empty and are independent.
		return subFormDataKeyMatchFields;
	}

	/**
	 * Sets the sub form data key match fields.
	 * 
	 * @param subFormDataKeyMatchFields
	 *            the sub form data key match fields
	 */
	public void setSubFormDataKeyMatchFields(Map<String, SubFormMatchDto> subFormDataKeyMatchFields) {
		this.subFormDataKeyMatchFields = subFormDataKeyMatchFields;
	}

	/**
	 * Gets the fix field ids.
	 * 
	 * @return the fix field ids
	 */
	public List<String> getFixFieldIds() {
		return fixFieldIds;
	}

	/**
	 * Sets the fix field ids.
	 * 
	 * @param fixFieldIds
	 *            the new fix field ids
	 */
	public void setFixFieldIds(List<String> fixFieldIds) {
		this.fixFieldIds = fixFieldIds;
	}

	/**
	 * Gets the error datas.
	 * 
	 * @return the error datas
	 */
	public List<FormDataDto> getErrorDatas() {
		// Null until set. Failed items are held as FormDataDto, the same type as formDataDtos.
		return errorDatas;
	}

	/**
	 * Sets the error datas.
	 * 
	 * @param errorDatas
	 *            the new error datas
	 */
	public void setErrorDatas(List<FormDataDto> errorDatas) {
		this.errorDatas = errorDatas;
	}

	/**
	 * Gets the relation id.
	 * 
	 * @return the relation id
	 */
	public Long getRelationId() {
		// A separate field from the relationId that each FormDataDto in formDataDtos carries.
		// Nothing here copies one to the other.
		return relationId;
	}

	/**
	 * Sets the relation id.
	 * 
	 * @param relationId
	 *            the new relation id
	 */
	public void setRelationId(Long relationId) {
		this.relationId = relationId;
	}

	/**
	 * Gets the ref type.
	 * 
	 * @return the ref type
	 */
	public String getRefType() {
		return refType;
	}

	/**
	 * Sets the ref type.
	 * 
	 * @param refType
	 *            the new ref type
	 */
	public void setRefType(String refType) {
		this.refType = refType;
	}

	/**
	 * Gets the check entities.
	 * 
	 * @return the check entities
	 */
	public List<FormDataImportCheckEntity> getCheckEntities() {
		return checkEntities;
	}

	/**
	 * Sets the check entities.
	 * 
	 * @param checkEntities
	 *            the new check entities
	 */
	public void setCheckEntities(List<FormDataImportCheckEntity> checkEntities) {
		this.checkEntities = checkEntities;
	}

	/**
	 * Gets the need check data.
	 *
	 * @return the need check data
	 */
	public Boolean getNeedCheckData() {
		return needCheckData;
	}

	/**
	 * Sets the need check data.
	 * 
	 * @param needCheckData
	 *            the new need check data
	 */
	public void setNeedCheckData(Boolean needCheckData) {
		this.needCheckData = needCheckData;
	}

	/**
	 * Gets the check result.
	 * 
	 * @return the check result
	 */
	public List<Map<String, Object>> getCheckResult() {
		// A plain list of maps with no fixed keys, null until set.
		return checkResult;
	}

	/**
	 * Sets the check result.
	 * 
	 * @param checkResult
	 *            the new check result
	 */
	public void setCheckResult(List<Map<String, Object>> checkResult) {
		this.checkResult = checkResult;
	}

	/**
	 * Gets the sharding value.
	 * 
	 * @return the sharding value
	 */
	public String getShardingValue() {
		return shardingValue;
	}

	/**
	 * Sets the sharding value.
	 * 
	 * @param shardingValue
	 *            the new sharding value
	 */
	public void setShardingValue(String shardingValue) {
		this.shardingValue = shardingValue;
	}

	/**
	 * Gets the single data max rows.
	 *
	 * @return the single data max rows
	 */
	public Integer getSingleDataMaxRows() {
		// No default, so null means no limit has been given here.
		return singleDataMaxRows;
	}

	/**
	 * Sets the single data max rows.
	 * 
	 * @param singleDataMaxRows
	 *            the new single data max rows
	 */
	public void setSingleDataMaxRows(Integer singleDataMaxRows) {
		this.singleDataMaxRows = singleDataMaxRows;
	}

	/**
	 * Gets the all data max rows.
	 * 
	 * @return the all data max rows
	 */
	public Integer getAllDataMaxRows() {
		// Defaults to 10000, unlike singleDataMaxRows. A caller can still set null or any other
		// value, because no range is checked.
		return allDataMaxRows;
	}

	/**
	 * Sets the all data max rows.
	 * 
	 * @param allDataMaxRows
	 *            the new all data max rows
	 */
	public void setAllDataMaxRows(Integer allDataMaxRows) {
		this.allDataMaxRows = allDataMaxRows;
	}

	/**
	 * Gets the need validate info.
	 *
	 * @return the need validate info
	 */
	public Boolean getNeedValidateInfo() {
		return needValidateInfo;
	}

	/**
	 * Sets the need validate info.
	 * 
	 * @param needValidateInfo
	 *            the new need validate info
	 */
	public void setNeedValidateInfo(Boolean needValidateInfo) {
		this.needValidateInfo = needValidateInfo;
	}

	/**
	 * Gets the need compare save.
	 *
	 * @return the need compare save
	 */
	public Boolean getNeedCompareSave() {
		return needCompareSave;
	}

	/**
	 * Sets the need compare save.
	 * 
	 * @param needCompareSave
	 *            the new need compare save
	 */
	public void setNeedCompareSave(Boolean needCompareSave) {
		this.needCompareSave = needCompareSave;
	}

	/**
	 * Gets the need only main compare log.
	 *
	 * @return the need only main compare log
	 */
	public Boolean getNeedOnlyMainCompareLog() {
		return needOnlyMainCompareLog;
	}

	/**
	 * Sets the need only main compare log.
	 * 
	 * @param needOnlyMainCompareLog
	 *            the new need only main compare log
	 */
	public void setNeedOnlyMainCompareLog(Boolean needOnlyMainCompareLog) {
		this.needOnlyMainCompareLog = needOnlyMainCompareLog;
	}

    private Boolean validateExecuted;

    public Boolean getValidateExecuted() {
        return validateExecuted;
    }

    public void setValidateExecuted(Boolean validateExecuted) {
        this.validateExecuted = validateExecuted;
    }
}
