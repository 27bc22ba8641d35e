package com.zalmevel.common.form.dto.data;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.compare.FormDataCompareLog;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.log.OperationType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 表单数据传输对象
 */
public class FormDataDto extends CommonFormDataDto implements Serializable {

	/** 序列号. */
	private static final long serialVersionUID = 4808502954877170993L;

	/** 分割符字段. */
	public static final String CONTENT_SPLIT = ",";
	/** 分割符字段. */
	public static final String MULTI_CONTENT_SPLIT = ";";

	/** 分隔符. */
	private String multiContentSplit;

	/** 引用ID. */
	private String refId;
	/** 数据文档ID. */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long recordId;

	/**
	 * 操作类型。
	 */
	private OperationType type;

	/**
	 * 数据ID。
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long dataId;
	/**
	 * 预先分配好的数据ID。
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long presetDataId;
	/** 对象ID. */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long objectId;
	/** 数据明细. */
	private List<FormDataDetailDto> dataDetails;
	/** 需要删除的子表行id列表. */
	private List<FormDataDelDto> delRowIds;
	/** 语言ID. */
	private String languageId;
	/** 需要更新的字段，支持多个. */
	private List<ReplaceDataDto> replaceDataDtos;
	/** 按字段ID处理覆盖明细数据. */
	private Map<Long, Boolean> coverMap;
	/** 按数据key处理覆盖明细数据. */
	private Map<String, Boolean> coverMapByDataKey;
	/** 关联记录ID. */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long relationId;
	/** 删除类型. */
	private Integer deleteType;
	/** 是否需要创建数据. */
	private Boolean needCreateData;
	/** 其他标识. */
	private Integer dataMark;
	/** 需要添加数据的表单 及待添加的数据. */
	private Map<Long, List<FormDataDetailDto>> createDataDetails;
	/** 数据类型. */
	private String dataType;

	/** 存储操作日志. */
	private List<FormDataCompareLog> compareLogs;

	/**
	 * Gets the multi content split.
	 * 
	 * @return the multi content split
	 */
	public String getMultiContentSplit() {
		// This holds only what was set on this instance and has no default. CONTENT_SPLIT and
		// MULTI_CONTENT_SPLIT are not applied to it here.
		return multiContentSplit;
	}

	/**
	 * Sets the multi content split.
	 * 
	 * @param multiContentSplit
	 *            the new multi content split
	 */
	public void setMultiContentSplit(String multiContentSplit) {
		this.multiContentSplit = multiContentSplit;
	}

	/**
	 * Gets the delete type.
	 * 
	 * @return the delete type
	 */
	public Integer getDeleteType() {
		return deleteType;
	}

	/**
	 * Sets the delete type.
	 * 
	 * @param deleteType
	 *            the new delete type
	 */
	public void setDeleteType(Integer deleteType) {
		this.deleteType = deleteType;
	}

	/**
	 * Gets the cover map.
	 * 
	 * @return the cover map
	 */
	public Map<Long, Boolean> getCoverMap() {
		// Keyed by field ID, while coverMapByDataKey is keyed by data key. Both are null until
		// set, so callers must check before reading.
		return coverMap;
	}

	/**
	 * Sets the cover map.
	 * 
	 * @param coverMap
	 *            the cover map
	 */
	public void setCoverMap(Map<Long, Boolean> coverMap) {
		this.coverMap = coverMap;
	}

	/**
	 * Gets the cover map by data key.
	 * 
	 * @return the cover map by data key
	 */
	public Map<String, Boolean> getCoverMapByDataKey() {
		return coverMapByDataKey;
	}

	/**
	 * Sets the cover map by data key.
	 * 
	 * @param coverMapByDataKey
	 *            the cover map by data key
	 */
	public void setCoverMapByDataKey(Map<String, Boolean> coverMapByDataKey) {
		this.coverMapByDataKey = coverMapByDataKey;
	}

	/**
	 * Gets the ref id.
	 * 
	 * @return the ref id
	 */
	public String getRefId() {
		return refId;
	}

	/**
	 * Sets the ref id.
	 * 
	 * @param refId
	 *            the new ref id
	 */
	public void setRefId(String refId) {
		this.refId = refId;
	}

	/**
	 * 获取操作类型。
	 *
	 * @return 操作类型
	 */
	public OperationType getType() {
		return type;
	}

	/**
	 * 设置操作类型。
	 *
	 * @param type
	 *            操作类型
	 */
	public void setType(OperationType type) {
		this.type = type;
	}

	/**
	 * 获取需要删除的行ID列表。
	 *
	 * @return 行ID列表
	 */
	public List<FormDataDelDto> getDelRowIds() {
		return delRowIds;
	}

	/**
	 * 设置需要删除的行ID列表。
	 *
	 * @param delRowIds
	 *            行ID列表
	 */
	public void setDelRowIds(List<FormDataDelDto> delRowIds) {
		this.delRowIds = delRowIds;
	}

	/**
	 * Gets the language id.
	 * 
	 * @return the language id
	 */
	public String getLanguageId() {
		return languageId;
	}

	/**
	 * Sets the language id.
	 * 
	 * @param languageId
	 *            the new language id
	 */
	public void setLanguageId(String languageId) {
		this.languageId = languageId;
	}

	/**
	 * Gets the replace data dtos.
	 * 
	 * @return the replace data dtos
	 */
	public List<ReplaceDataDto> getReplaceDataDtos() {
		return replaceDataDtos;
	}

	/**
	 * Gets the data id.
	 * 
	 * @return the data id
	 */
	public Long getDataId() {
		// Jackson writes this id as a JSON string, so clients that read JSON numbers as doubles
		// keep every digit above 2^53. recordId, presetDataId, objectId and relationId are written
		// the same way.
		return dataId;
	}

	/**
	 * Sets the data id.
	 * 
	 * @param dataId
	 *            the new data id
	 */
	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	/**
	 * Gets the object id.
	 * 
	 * @return the object id
	 */
	public Long getObjectId() {
		return objectId;
	}

	/**
	 * Sets the object id.
	 * 
	 * @param objectId
	 *            the new object id
	 */
	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	/**
	 * Gets the data details.
	 * 
	 * @return the data details
	 */
	public List<FormDataDetailDto> getDataDetails() {
		return dataDetails;
	}

	/**
	 * Sets the data details.
	 * 
	 * @param dataDetails
	 *            the new data details
	 */
	public void setDataDetails(List<FormDataDetailDto> dataDetails) {
		this.dataDetails = dataDetails;
	}

	/**
	 * Sets the replace data dto.
	 * 
	 * @param replaceDataDtos
	 *            the new replace data dto
	 */
	public void setReplaceDataDto(List<ReplaceDataDto> replaceDataDtos) {
		this.replaceDataDtos = replaceDataDtos;
	}

	/**
	 * Gets the record id.
	 *
	 * @return the record id
	 */
	public Long getRecordId() {
		return recordId;
	}

	/**
	 * Sets the record id.
	 * 
	 * @param recordId
	 *            the new record id
	 */
	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	/**
	 * Gets the relation id.
	 * 
	 * @return the relation id
	 */
	public Long getRelationId() {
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
	 * Gets the preset data id.
	 * 
	 * @return the preset data id
	 */
	public Long getPresetDataId() {
		// A separate field from dataId, and no code in this class copies one into the other.
		return presetDataId;
	}

	/**
	 * Sets the preset data id.
	 * 
	 * @param presetDataId
	 *            the new preset data id
	 */
	public void setPresetDataId(Long presetDataId) {
		this.presetDataId = presetDataId;
	}

	/**
	 * Gets the need create data.
	 * 
	 * @return the need create data
	 */
	public Boolean getNeedCreateData() {
		// A Boolean, so null, false and true are three distinct states. Callers must treat null
		// explicitly instead of unboxing it.
		return needCreateData;
	}

	/**
	 * Sets the need create data.
	 * 
	 * @param needCreateData
	 *            the new need create data
	 */
	public void setNeedCreateData(Boolean needCreateData) {
		this.needCreateData = needCreateData;
	}

	/**
	 * Gets the creates the data details.
	 * 
	 * @return the creates the data details
	 */
	public Map<Long, List<FormDataDetailDto>> getCreateDataDetails() {
		// Keyed by a Long id, with one list of details to add per key. Null until set.
		return createDataDetails;
	}

	/**
	 * Sets the creates the data details.
	 * 
	 * @param createDataDetails
	 *            the creates the data details
	 */
	public void setCreateDataDetails(Map<Long, List<FormDataDetailDto>> createDataDetails) {
		this.createDataDetails = createDataDetails;
	}

	/**
	 * Gets the data mark.
	 * 
	 * @return the data mark
	 */
	public Integer getDataMark() {
		// The class gives no meaning to these integers and does not check them.
		return dataMark;
	}

	/**
	 * Sets the data mark.
	 * 
	 * @param dataMark
	 *            the new data mark
	 */
	public void setDataMark(Integer dataMark) {
		this.dataMark = dataMark;
	}

	/**
	 * Gets the data type.
	 *
	 * @return the data type
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * Sets the data type.
	 *
	 * @param dataType
	 *            the new data type
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * Gets the compare logs.
	 *
	 * @return the compare logs
	 */
	public List<FormDataCompareLog> getCompareLogs() {
		return compareLogs;
	}

	/**
	 * Sets the compare logs.
	 * 
	 * @param compareLogs
	 *            the new compare logs
	 */
	public void setCompareLogs(List<FormDataCompareLog> compareLogs) {
		this.compareLogs = compareLogs;
	}

	/**
	 * dto转化接口。
	 * 
	 * @param data
	 *            数据实体
	 * @return 数据实体传输对象
	 */
	public static FormDataDto toFormDataDto(FormData data) {
		// Always returns a new object, never null. A null entity yields an empty dto in which
		// every field, including dataDetails, stays null.
		FormDataDto dataDto = new FormDataDto();
		if (data != null) {
			dataDto.setDataId(data.getId());
			// The entity must carry a form, because its id is read with no null check. A formless
			// entity throws here, before any detail is converted.
			dataDto.setFormId(data.getForm().getId());
			dataDto.setType(data.getType());
			// Once a non-null entity is converted, dataDetails is never null. If the entity has a
			// null or empty detail list, the result holds an empty list.
			List<FormDataDetailDto> dataDetailDtos = new ArrayList<FormDataDetailDto>();
			if (CollectionUtils.isNotEmpty(data.getDataDetails())) {
				for (FormDataDetail dataDetail : data.getDataDetails()) {
					// Each detail is converted in the entity's order, so positions in the dto list
					// match positions in the entity list.
					dataDetailDtos.add(FormDataDetailDto.toFormDataDetailDto(dataDetail));
				}
			}
			dataDto.setDataDetails(dataDetailDtos);

			// Delete rows and compare logs are passed on as the entity returns them. Unlike the
			// details, their elements are not converted.
			dataDto.setDelRowIds(data.getDataDelRows());
			dataDto.setCompareLogs(data.getCompareLogs());
		}
		return dataDto;
	}
}
