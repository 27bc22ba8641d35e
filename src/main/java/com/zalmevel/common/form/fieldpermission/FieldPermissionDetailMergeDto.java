/*
 * Flattens one FieldPermissionDetail into a transfer object of boxed flags plus one merge code
 * that sums up access. convertEntityToMergeDto reads the entity's flags, derives merge from them
 * and builds the object through the public Builder. valueKey is not passed, so it stays null in
 * the result.
 */
package com.zalmevel.common.form.fieldpermission;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 字段权限详情合并传输对象
 *
 */
public class FieldPermissionDetailMergeDto implements Serializable {

	private static final long serialVersionUID = 3712324913433524516L;
	/**
	 * 字段ID
	 */
	@JsonSerialize(using= ToStringSerializer.class)
	private Long fieldId;
	/**
	 * 下拉单选框选项id
	 */
	private String valueKey;
	/**
	 * 允许查看
	 */
	private Boolean display;
	/**
	 * 是否只读
	 */
	private Boolean readOnly;
	/**
	 * 字段必填
	 */
	private Boolean required;
	/**
	 * 禁用
	 */
	private Boolean disableEdit;
	/**
	 * 1: 可查看可编辑可删除，2:可查看不可编辑不可删除，0:不可查看，3:可查看可编辑不可删除
	 */
	private Integer merge;

	public Long getFieldId() {
		return fieldId;
	}

	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

	public String getValueKey() {
		return valueKey;
	}

	public void setValueKey(String valueKey) {
		this.valueKey = valueKey;
	}

	public Boolean getDisplay() {
		return display;
	}

	public void setDisplay(Boolean display) {
		this.display = display;
	}

	public Boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public Boolean getDisableEdit() {
		return disableEdit;
	}

	public void setDisableEdit(Boolean disableEdit) {
		this.disableEdit = disableEdit;
	}

	public Integer getMerge() {
		return merge;
	}

	public void setMerge(Integer merge) {
		this.merge = merge;
	}

	/**
	 * Public builder with boxed fields; any value not set stays null in the built object.
	 */
	public static final class Builder {
		private Long fieldId;
		private String valueKey;
		private Boolean display;
		private Boolean readOnly;
		private Boolean required;
		private Boolean disableEdit;
		private Integer merge;

		public Builder() {
		}

		public Builder fieldId(Long fieldId) {
			this.fieldId = fieldId;
			return this;
		}

		public Builder valueKey(String valueKey) {
			this.valueKey = valueKey;
			return this;
		}

		public Builder display(Boolean display) {
			this.display = display;
			return this;
		}

		public Builder readOnly(Boolean readOnly) {
			this.readOnly = readOnly;
			return this;
		}

		public Builder required(Boolean required) {
			this.required = required;
			return this;
		}

		public Builder disableEdit(Boolean disableEdit) {
			this.disableEdit = disableEdit;
			return this;
		}

		public Builder merge(Integer merge) {
			this.merge = merge;
			return this;
		}

		public FieldPermissionDetailMergeDto build() {
			FieldPermissionDetailMergeDto fieldPermissionDetailMergeDto = new FieldPermissionDetailMergeDto();
			fieldPermissionDetailMergeDto.setFieldId(fieldId);
			fieldPermissionDetailMergeDto.setValueKey(valueKey);
			fieldPermissionDetailMergeDto.setDisplay(display);
			fieldPermissionDetailMergeDto.setReadOnly(readOnly);
			fieldPermissionDetailMergeDto.setRequired(required);
			fieldPermissionDetailMergeDto.setDisableEdit(disableEdit);
			fieldPermissionDetailMergeDto.setMerge(merge);
			return fieldPermissionDetailMergeDto;
		}
	}

	/**
	 * Throws NullPointerException for a null argument, since it reads the flags directly.
	 */
	public static FieldPermissionDetailMergeDto convertEntityToMergeDto(FieldPermissionDetail permissionDetail){
		// 1: 可查看可编辑可删除，2:可查看不可编辑不可删除，0:不可查看，3:可查看可编辑不可删除
		boolean display = permissionDetail.isFieldRead();
		// readOnly is the inverse of fieldWrite, matching the mapping used for
		// FormViewRelateConfig.
		boolean readOnly = !permissionDetail.isFieldWrite();
		boolean required = permissionDetail.getRequired();
		boolean disableEdit = permissionDetail.getDisableEdit();
		Integer merge;
		// Branches are checked top to bottom, so earlier codes win: a hidden field is 0 whatever
		// its other flags.
		if(!display){
			merge = 0;
			//可查看，可编辑，没有必填和禁用时
		}else if(!readOnly && !required && !disableEdit) {
			merge = 1;
			// 可查看，可编辑，必填 或者 可编辑，禁用属性，必填属性
		}else if(!readOnly && (!disableEdit || required)){
			merge=3;
			//可查看，不可编辑，不可删除
		}else {
			// Reached by read-only fields and by writable ones that are disabled but not required;
			// for example, display true, write true, required false and disableEdit true give 2.
			merge = 2;
		}
		return new FieldPermissionDetailMergeDto.Builder()
				.fieldId(permissionDetail.getFieldId())
				.display(display)
				.readOnly(readOnly)
				.required(required)
				.disableEdit(disableEdit)
				.merge(merge)
				.build();
	}
}
