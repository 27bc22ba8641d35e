/*
 * Entity describing an index on a form's physical table. It holds the owning module, form and
 * table, the index name, its field ids together with field DTOs, a status, a modify flag and extra
 * parameters. Long ids are written to JSON as strings by Jackson.
 */
package com.zalmevel.common.form.physical.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.util.List;
import java.util.Map;

public class FormIndex extends BaseEntity {
	
	private static final long serialVersionUID = -1162352910511844582L;

	private ModuleSource module;
	
	/**
	 * Written as a JSON string so that values above 2^53 keep their precision in JavaScript
	 * clients, which read numbers as doubles.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
    private Long formId;
	
	private String indexName;
	
	@JsonSerialize(using = ToStringSerializer.class)
	private Long formTableId;
	
	private String formTableName;
	
	private String formTableTitle;

    /**
     * Field ids are kept as strings here, while formId and formTableId are Long.
     */
    private List<String> fieldIdList;
    
    /**
     * 索引字段
     */
    private List<FormFieldDto> formFieldDtoList;

	private Integer indexStatus;
    
    /**
     * A Boolean wrapper whose setter takes a primitive boolean, so it stays null until first set
     * and cannot be set back to null.
     */
    private Boolean canModify;
    
    /**
     * The getter returns this map itself, so changes made by callers show up in the entity.
     */
    private Map<String, Object> extendParams;

	public ModuleSource getModule() {
		return module;
	}

	public void setModule(ModuleSource module) {
		this.module = module;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public String getIndexName() {
		return indexName;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public Long getFormTableId() {
		return formTableId;
	}

	public void setFormTableId(Long formTableId) {
		this.formTableId = formTableId;
	}

	public String getFormTableName() {
		return formTableName;
	}

	public void setFormTableName(String formTableName) {
		this.formTableName = formTableName;
	}

	public String getFormTableTitle() {
		return formTableTitle;
	}

	public void setFormTableTitle(String formTableTitle) {
		this.formTableTitle = formTableTitle;
	}

	public List<String> getFieldIdList() {
		return fieldIdList;
	}

	public void setFieldIdList(List<String> fieldIdList) {
		this.fieldIdList = fieldIdList;
	}

	public List<FormFieldDto> getFormFieldDtoList() {
		return formFieldDtoList;
	}

	public void setFormFieldDtoList(List<FormFieldDto> formFieldDtoList) {
		this.formFieldDtoList = formFieldDtoList;
	}

	public Integer getIndexStatus() {
		return indexStatus;
	}

	public void setIndexStatus(Integer indexStatus) {
		this.indexStatus = indexStatus;
	}

	public Boolean getCanModify() {
		return canModify;
	}

	/**
	 * Autoboxes the primitive, so after any call the field is non-null.
	 */
	public void setCanModify(boolean canModify) {
		this.canModify = canModify;
	}

	public Map<String, Object> getExtendParams() {
		return extendParams;
	}

	public void setExtendParams(Map<String, Object> extendParams) {
		this.extendParams = extendParams;
	}
}
