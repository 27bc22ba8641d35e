package com.zalmevel.common.form.dto.data;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

/**
 * The Class FormDataUpdateDto.
 */
public class FormDataUpdateDto implements Serializable{

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1011367963939725314L;
	
	/** The data id. */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long dataId;
	/** The preset data id. */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long presetDataId;
	/** 数据明细. */	
	private List<FormDataDetailDto> dataDetails;
	
	/**
	 * Gets the data id.
	 *
	 * @return the data id
	 */
	public Long getDataId() {
		// Jackson writes this id as a JSON string so large 64-bit values are not rounded by
		// clients. presetDataId is written the same way.
		return dataId;
	}
	
	/**
	 * Sets the data id.
	 *
	 * @param dataId the new data id
	 */
	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}
	
	/**
	 * Gets the preset data id.
	 *
	 * @return the preset data id
	 */
	public Long getPresetDataId() {
		return presetDataId;
	}

	/**
	 * Sets the preset data id.
	 *
	 * @param presetDataId the new preset data id
	 */
	public void setPresetDataId(Long presetDataId) {
		this.presetDataId = presetDataId;
	}

	/**
	 * Gets the data details.
	 *
	 * @return the data details
	 */
	public List<FormDataDetailDto> getDataDetails() {
		// Null until set. There is no default list.
		return dataDetails;
	}
	
	/**
	 * Sets the data details.
	 *
	 * @param dataDetails the new data details
	 */
	public void setDataDetails(List<FormDataDetailDto> dataDetails) {
		this.dataDetails = dataDetails;
	}
	
	

}
