/*
 * Serializable holder that pairs a related entity with its form data details, business data, and
 * the type form and sub-form ids, all exposed through plain getters and setters.
 */
package com.zalmevel.common.form.metadata;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.data.detail.FormDataDetail;

import java.io.Serializable;
import java.util.List;

public class RelateObject implements Serializable {
	private static final long serialVersionUID = -2371764007535851598L;
	/**
	 * Typed as Object, so any value fits; Java serialization of this holder fails at runtime if
	 * the value assigned is not serializable.
	 */
	private Object relateEntity;
	private List<FormDataDetail> dataDetails;
	private BusinessData businessData;

	/**
	 * Written to JSON as a string, e.g. 123 becomes "123", which keeps large ids exact for clients
	 * that read numbers as doubles.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long typeFormId;
	private String typeSubFormId;
	
	
	public List<FormDataDetail> getDataDetails() {
		return dataDetails;
	}
	public void setDataDetails(List<FormDataDetail> dataDetails) {
		this.dataDetails = dataDetails;
	}
	public Object getRelateEntity() {
		return relateEntity;
	}
	public void setRelateEntity(Object relateEntity) {
		this.relateEntity = relateEntity;
	}
	
	public Long getTypeFormId() {
		return typeFormId;
	}
	public void setTypeFormId(Long typeFormId) {
		this.typeFormId = typeFormId;
	}
	public String getTypeSubFormId() {
		return typeSubFormId;
	}
	public void setTypeSubFormId(String typeSubFormId) {
		this.typeSubFormId = typeSubFormId;
	}
	public BusinessData getBusinessData() {
		return businessData;
	}
	public void setBusinessData(BusinessData businessData) {
		this.businessData = businessData;
	}
}
