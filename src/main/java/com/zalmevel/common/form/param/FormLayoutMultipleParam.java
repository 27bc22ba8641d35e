/*
 * Carries the inputs of a request about a form's multi-layouts as a mutable, serializable bean:
 * module, entity type, form id, paging, a layout object or search entity, one or many layout ids,
 * and an open map for extra values. Callers fill it through setters and read it through getters,
 * and no method checks or links the fields, so which ones matter depends on the caller. Only
 * module, pageNo, pageSize and customParam start with values; every other reference field starts
 * null and local starts false.
 */
package com.zalmevel.common.form.param;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormLayoutMultipleParam implements Serializable{

	/**
	 * Fixed so that instances written by Java serialization still read back after fields are added
	 * or removed; changing it makes older serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 3056351616328051396L;
	
	/**
	 * Used when the caller never sets a module; setModule(null) clears it, because the setter does
	 * not fall back to this value.
	 */
	private ModuleSource module = ModuleSource.formdatareport;

	private String entityType;

	/**
	 * Jackson writes this id as a JSON string, so 1234567890123456789 becomes
	 * "1234567890123456789" and clients that parse numbers as doubles keep every digit;
	 * layoutMultiId is written the same way.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long formId;
	
	private boolean local;
	
	
	/**
	 * Paging starts at page 1 with 10 rows; the setters accept any int, including zero or negative
	 * values, without checking.
	 */
	private int pageNo = 1; 
	private int pageSize = 10; 
	
	private FormLayoutMultiple formLayoutMultiple;
	
	private FormLayoutMultipleSearchEntity layoutMultipleParam;
	
	@JsonSerialize(using = ToStringSerializer.class)
	private Long layoutMultiId;
	
	private List<Long> layoutMultiIds;
	
	private Long sourceId;
	

	/**
	 * Starts as an empty map so callers can put entries straight away, but setCustomParam can
	 * replace it with null.
	 */
	private Map<String, Object> customParam = new HashMap<>();
	
	private Long relationId;


	/**
	 * 表单设计器需要的参数
	 */
	private FormDesignerParam designerParam;


	/**
	 * 关联布局Id
	 */
	@Deprecated
	private Long refId;

	/**
	 * 关联布局类型
	 */
	@Deprecated
	private String refType;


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

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public FormLayoutMultiple getFormLayoutMultiple() {
		return formLayoutMultiple;
	}

	public void setFormLayoutMultiple(FormLayoutMultiple formLayoutMultiple) {
		this.formLayoutMultiple = formLayoutMultiple;
	}

	public FormLayoutMultipleSearchEntity getLayoutMultipleParam() {
		return layoutMultipleParam;
	}

	public void setLayoutMultipleParam(FormLayoutMultipleSearchEntity layoutMultipleParam) {
		this.layoutMultipleParam = layoutMultipleParam;
	}

	public Long getLayoutMultiId() {
		return layoutMultiId;
	}

	public void setLayoutMultiId(Long layoutMultiId) {
		this.layoutMultiId = layoutMultiId;
	}

	public List<Long> getLayoutMultiIds() {
		return layoutMultiIds;
	}

	public void setLayoutMultiIds(List<Long> layoutMultiIds) {
		this.layoutMultiIds = layoutMultiIds;
	}

	public Long getSourceId() {
		return sourceId;
	}

	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}

	public Map<String, Object> getCustomParam() {
		return customParam;
	}

	public void setCustomParam(Map<String, Object> customParam) {
		this.customParam = customParam;
	}

	public Long getRelationId() {
		return relationId;
	}

	public void setRelationId(Long relationId) {
		this.relationId = relationId;
	}

	public FormDesignerParam getDesignerParam() {
		return designerParam;
	}

	public void setDesignerParam(FormDesignerParam designerParam) {
		this.designerParam = designerParam;
	}

	@Deprecated
	public Long getRefId() {
		return refId;
	}

	@Deprecated
	public void setRefId(Long refId) {
		this.refId = refId;
	}

	@Deprecated
	public String getRefType() {
		return refType;
	}

	@Deprecated
	public void setRefType(String refType) {
		this.refType = refType;
	}
}
