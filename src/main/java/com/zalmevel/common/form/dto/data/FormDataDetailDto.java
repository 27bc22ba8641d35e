/*
 * Holds one form field value for transfer and JSON output, with its row, field, sub-form and
 * option data, and builds itself from a FormDataDetail record through toFormDataDetailDto. Jackson
 * writes the Long ids as strings. The converter copies ids and content first. Text data then
 * replaces that content, or option data is mapped when there is no text.
 */
package com.zalmevel.common.form.dto.data;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class FormDataDetailDto implements Serializable {

	private static final long serialVersionUID = 4493024115350984131L;
	/**
	 * These are the two values the operate field is meant to hold; nothing in this class checks
	 * operate against them.
	 */
	public static final String OPERATE_PLUS = "+";
	public static final String OPERATE_MINUS = "-";

	/**
	 * ToStringSerializer makes Jackson write this Long as a JSON string rather than a number;
	 * fieldId, dataIndex and subFormId use the same setting.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long rowId;

	/**
	 * 字段唯一标识
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long fieldId;

	/**
	 * 表单数据键
	 */
	private String dataKey;

	/**
	 * 字段数据值
	 */
	private String content;

	/**
	 * 明细表数据所在行数
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long dataIndex;

	/**
	 * 操作类型 +加，-减
	 */
	private String operate;

	/**
	 * 选项数据
	 */
	private List<FormDataOptionDto> dataOptions;

	/**
	 * 是否需要复制明细表数据
	 */
	private boolean needCopy;

	@Deprecated
	private boolean matchByName;

	/**
	 * 扩展字段
	 */
	private Map<String, String> extendParams;

	/**
	 * 子表单id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long subFormId;

	/**
	 * The converter below never fills this; it is set only through its setter.
	 */
	private Object contentObj;
	
	private String subFormDataKey;
	
	

	public String getSubFormDataKey() {
		return subFormDataKey;
	}

	public void setSubFormDataKey(String subFormDataKey) {
		this.subFormDataKey = subFormDataKey;
	}

	public Long getFieldId() {
		return fieldId;
	}

	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getDataIndex() {
		return dataIndex;
	}

	public void setDataIndex(Long dataIndex) {
		this.dataIndex = dataIndex;
	}

	public List<FormDataOptionDto> getDataOptions() {
		return dataOptions;
	}

	public void setDataOptions(List<FormDataOptionDto> dataOptions) {
		this.dataOptions = dataOptions;
	}

	public Map<String, String> getExtendParams() {
		return extendParams;
	}

	public void setExtendParams(Map<String, String> extendParams) {
		this.extendParams = extendParams;
	}

	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public boolean getNeedCopy() {
		return needCopy;
	}

	public void setNeedCopy(boolean needCopy) {
		this.needCopy = needCopy;
	}

	
	@Deprecated
	public boolean getMatchByName() {
		return matchByName;
	}
	
	@Deprecated
	public void setMatchByName(boolean matchByName) {
		this.matchByName = matchByName;
	}

	public Long getRowId() {
		return rowId;
	}

	public void setRowId(Long rowId) {
		this.rowId = rowId;
	}

	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public Long getSubFormId() {
		return subFormId;
	}

	public void setSubFormId(Long subFormId) {
		this.subFormId = subFormId;
	}

	public Object getContentObj() {
		return contentObj;
	}

	public void setContentObj(Object contentObj) {
		this.contentObj = contentObj;
	}

	/**
	 * A null detail gives an empty DTO, never null. A non-null detail must have a non-null
	 * getFormField(), or the fieldId step throws a NullPointerException.
	 */
	public static FormDataDetailDto toFormDataDetailDto(FormDataDetail detail) {
		FormDataDetailDto dataDetailDto = new FormDataDetailDto();
		if (detail != null) {
			dataDetailDto.setDataIndex(detail.getDataIndex());
			dataDetailDto.setContent(detail.getContent());
			dataDetailDto.setRowId(detail.getRowId());
			dataDetailDto.setFieldId(detail.getFormField().getId());
			// subFormId stays null when there is no sub-form or the sub-form has no id yet.
			if (detail.getSubForm() != null && detail.getSubForm().getId() != null) {
				dataDetailDto.setSubFormId(detail.getSubForm().getId());
			}
			// Text data wins: its content overwrites the value copied from detail.getContent()
			// above. Options are read only when there is no text. With neither text nor options,
			// dataOptions stays null.
			if (detail.getDataText() != null) {
				String content = detail.getDataText().getContent();
				dataDetailDto.setContent(content);
			} else if (detail.getDataOptions() != null) {
				List<FormDataOptionDto> optionDtos = new ArrayList<>();
				List<FormDataOption> dataOptions = detail.getDataOptions();
				// An empty option list skips the loop, so dataOptions becomes an empty list rather
				// than null.
				if (CollectionUtils.isNotEmpty(dataOptions)) {
					for (FormDataOption option : dataOptions) {
						optionDtos.add(FormDataOptionDto.toFormDataOptionDto(option));
					}
				}
				dataDetailDto.setDataOptions(optionDtos);
			}
		}
		return dataDetailDto;
	}
}
