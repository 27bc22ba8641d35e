/*
 * Holds one row-level composite field of a form as a plain bean. It carries the owning form both
 * as an object and as a bare formId, plus display text, control key, flags, creator, layout data
 * and extra properties. Every accessor reads or writes its field directly, except the
 * otherProperties pair, which treats an empty string as absent on both the read and the write
 * side. formId is written to JSON as a string through ToStringSerializer.
 */
package com.zalmevel.common.form.metadata.complex;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 表单字段实体（复合字段,行）
 */
public class ComplexField extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 表单
	 */
	private Form form;
	
	/**
	 * 标题
	 */
	private String title;
	
	/**
	 * 描述
	 */
	private String describe;
	
	/**
	 * 控件Id
	 */
	private String componentKey;
	
	/**
	 * 是否必填
	 */
	private boolean required;
	
	/**
	 * 是否为删除
	 */
	private boolean isDelete;
	
	/**
	 * 创建人
	 */
	private SimpleEmployee operator;
	
	/**
	 * 创建时间
	 */
	private Date createTime;
    
	/**EB组件ID*/
    private String layoutComponentId;

	/**
	 * 表单ID
	 */
	@JsonSerialize(using= ToStringSerializer.class)
	private Long formId;
	
	/**
	 * 控件布局明细
	 */
	private String layoutDetail;
	
	
	/****字段管理--字段配置******/
	
	/**
	 * 字段顺序
	 */
	private Double showOrder = 0d;
	
	/**
	 * 字段属性json
	 */
	private String otherProperties = "";
	/**
	 * 表单字段表ID
	 */
	private Long formTableId;

	/**
	 * Integer rather than boolean, so null means no delete type was recorded; it is kept apart
	 * from the isDelete flag, and nothing here ties the two together.
	 */
	private Integer deleteType;

	public ComplexField() {	}
	
	/**
	 * Builds a reference that carries only the id, set through the inherited setter; every other
	 * field keeps its default, so showOrder is 0 and otherProperties is the empty string.
	 */
	public ComplexField(Long id) {
		this.setId(id);
	}

	/**
	 * @return the formTableId
	 */
	public Long getFormTableId() {
		return formTableId;
	}

	/**
	 * @param formTableId the formTableId to set
	 */
	public void setFormTableId(Long formTableId) {
		this.formTableId = formTableId;
	}

	/**
	 * 表单
	 * */
	public Form getForm() {
		return form;
	}

	public void setForm(Form form) {
		this.form = form;
	}

	/**
	 * 标题
	 * */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 描述
	 * */
	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	/**
	 * 控件Id
	 * */
	public String getComponentKey() {
		return componentKey;
	}

	public void setComponentKey(String componentKey) {
		this.componentKey = componentKey;
	}

	/**
	 * isRequired
	 * */
	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 * 创建人
	 * */
	public SimpleEmployee getOperator() {
		return operator;
	}

	public void setOperator(SimpleEmployee operator) {
		this.operator = operator;
	}

	/**
	 * 创建时间
	 * */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * 控件布局明细
	 * */
	public String getLayoutDetail() {
		return layoutDetail;
	}

	public void setLayoutDetail(String layoutDetail) {
		this.layoutDetail = layoutDetail;
	}

	/**
	 * 是否为删除
	 * */
	public boolean isDelete() {
		return isDelete;
	}

	/**
	 * Named setDelete so that bean tools pair it with isDelete as one boolean property called
	 * delete.
	 */
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public String getLayoutComponentId() {
		return layoutComponentId;
	}

	public void setLayoutComponentId(String layoutComponentId) {
		this.layoutComponentId = layoutComponentId;
	}

	public Double getShowOrder() {
		return showOrder;
	}

	/**
	 * Unlike FormField, the order is boxed here, so setShowOrder(null) is stored and later
	 * returned as null.
	 */
	public void setShowOrder(Double showOrder) {
		this.showOrder = showOrder;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	/**
	 * Returns null instead of the empty string, so a fresh instance, whose otherProperties starts
	 * as "", reports no properties; any non-empty text comes back unchanged.
	 */
	public String getOtherProperties() {
		if(StringUtils.isEmpty(otherProperties))
			return null;
		return otherProperties;
	}

	/**
	 * Ignores null and empty input and keeps the previous value, so stored properties cannot be
	 * cleared through this setter; setOtherProperties("") on a new instance leaves "" in place,
	 * and getOtherProperties still returns null.
	 */
	public void setOtherProperties(String otherProperties) {
		if(!StringUtils.isEmpty(otherProperties))
			this.otherProperties = otherProperties;
	}

	public Integer getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(Integer deleteType) {
		this.deleteType = deleteType;
	}

}
