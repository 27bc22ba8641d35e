/*
 * Link between a form and a folder-related target, mapped by MyBatis-Plus and serialized with
 * Jackson. Plain getters and setters hold the row's columns, and two extra fields exist only on
 * the object. A nested Builder collects values and build() copies them into a new instance through
 * the setters.
 */
package com.zalmevel.common.form.setting.folder;

import com.baomidou.mybatisplus.annotation.TableField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.base.FormBaseMainEntity;

import java.util.Date;

public class FormFolderRef extends FormBaseMainEntity {

	private static final long serialVersionUID = -4149185105023352827L;

	private String refId;

	/**
	 * Long ids marked with ToStringSerializer are written as JSON strings, so clients that read
	 * JSON numbers as doubles keep every digit of a large id.
	 */
	@JsonSerialize(using= ToStringSerializer.class)
	private Long formId;
	
	private Date createTime;
	
	private Date updateTime;
	
	@JsonSerialize(using= ToStringSerializer.class)
	private Long creator;
	
	/**
	 * This is a primitive int, so an entity that never sets it holds 0. That includes one made by
	 * Builder without deleteType().
	 */
	private int deleteType;
	
	private String sourceModule;

	private String fieldName;

	private String dataKey;

	private String funType;

	private String targetId;
	
	@JsonSerialize(using= ToStringSerializer.class)
	private Long fieldId;

	private String fieldOptionId;

	private String otherKey;

	@JsonSerialize(using= ToStringSerializer.class)
	private Long layoutId;

	/**
	 * These overrides, and getRefId/setRefId below, replace members declared by
	 * FormBaseMainEntity. Code that works through the base type therefore reads this class's own
	 * formId and refId fields.
	 */
	@Override
	public Long getFormId() {
		return formId;
	}

	@Override
	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public Long getFieldId() {
		return fieldId;
	}

	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getSourceModule() {
		return sourceModule;
	}

	public void setSourceModule(String sourceModule) {
		this.sourceModule = sourceModule;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public String getFunType() {
		return funType;
	}

	public void setFunType(String funType) {
		this.funType = funType;
	}

	@Override
	public String getRefId() {
		return refId;
	}

	@Override
	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getFieldOptionId() {
		return fieldOptionId;
	}

	public void setFieldOptionId(String fieldOptionId) {
		this.fieldOptionId = fieldOptionId;
	}

	public String getOtherKey() {
		return otherKey;
	}

	public void setOtherKey(String otherKey) {
		this.otherKey = otherKey;
	}

	public Long getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(Long layoutId) {
		this.layoutId = layoutId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Long getCreator() {
		return creator;
	}

	public void setCreator(Long creator) {
		this.creator = creator;
	}

	public int getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(int deleteType) {
		this.deleteType = deleteType;
	}

	/**
	 * exist = false tells MyBatis-Plus this field has no column. It is left out of generated SQL,
	 * so a value put here is not stored.
	 */
	@TableField(exist = false)
	private String formName;

	/**
	 * This field is also not a column, so its value lives only on the in-memory object.
	 */
	@TableField(exist = false)
	private String funContent;

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getFunContent() {
		return funContent;
	}

	public void setFunContent(String funContent) {
		this.funContent = funContent;
	}

	/**
	 * Fluent builder whose setters each return this so calls chain; nothing is validated. It has
	 * no fields for fieldName, formName or funContent, so built objects leave those null and
	 * callers must set them afterwards.
	 */
	public static final class Builder {
		private String refId;
		private Long formId;
		private Date createTime;
		private Date updateTime;
		private Long creator;
		private int deleteType;
		private String sourceModule;
		private String dataKey;
		private String funType;
		private String targetId;
		private Long fieldId;
		private String fieldOptionId;
		private String otherKey;
		private Long layoutId;

		/**
		 * Starts a chain such as
		 * aFormFolderRef().formId(1L).funType("FILE_FOLDER_CONFIG").build().
		 */
		public static Builder aFormFolderRef() {
			return new Builder();
		}

		public Builder refId(String refId) {
			this.refId = refId;
			return this;
		}

		public Builder formId(Long formId) {
			this.formId = formId;
			return this;
		}

		public Builder createTime(Date createTime) {
			this.createTime = createTime;
			return this;
		}

		public Builder updateTime(Date updateTime) {
			this.updateTime = updateTime;
			return this;
		}

		public Builder creator(Long creator) {
			this.creator = creator;
			return this;
		}

		public Builder deleteType(int deleteType) {
			this.deleteType = deleteType;
			return this;
		}

		public Builder sourceModule(String sourceModule) {
			this.sourceModule = sourceModule;
			return this;
		}

		public Builder dataKey(String dataKey) {
			this.dataKey = dataKey;
			return this;
		}

		public Builder funType(String funType) {
			this.funType = funType;
			return this;
		}

		public Builder targetId(String targetId) {
			this.targetId = targetId;
			return this;
		}

		public Builder fieldId(Long fieldId) {
			this.fieldId = fieldId;
			return this;
		}

		public Builder fieldOptionId(String fieldOptionId) {
			this.fieldOptionId = fieldOptionId;
			return this;
		}

		public Builder otherKey(String otherKey) {
			this.otherKey = otherKey;
			return this;
		}

		public Builder layoutId(Long layoutId) {
			this.layoutId = layoutId;
			return this;
		}

		/**
		 * Creates a new entity on every call, so one builder can produce several objects. Unset
		 * references stay null and deleteType stays 0.
		 */
		public FormFolderRef build() {
			FormFolderRef formFolderRef = new FormFolderRef();
			formFolderRef.setRefId(refId);
			formFolderRef.setFormId(formId);
			formFolderRef.setCreateTime(createTime);
			formFolderRef.setUpdateTime(updateTime);
			formFolderRef.setCreator(creator);
			formFolderRef.setDeleteType(deleteType);
			formFolderRef.setSourceModule(sourceModule);
			formFolderRef.setDataKey(dataKey);
			formFolderRef.setFunType(funType);
			formFolderRef.setTargetId(targetId);
			formFolderRef.setFieldId(fieldId);
			formFolderRef.setFieldOptionId(fieldOptionId);
			formFolderRef.setOtherKey(otherKey);
			formFolderRef.setLayoutId(layoutId);
			return formFolderRef;
		}
	}
}
