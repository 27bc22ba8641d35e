/*
 * Parameter object that extends FormBaseRefParam with folder-link values. Several lookups come as
 * a single value and as a list, such as targetId/targetIds and dataKey/dataKeys. Others, like
 * fieldIds, fieldOptionIds, otherKeys and layoutIds, come only as lists. Two further lists carry
 * whole FormFolderRef entities, named for additions and deletions. The nested Builder gathers the
 * same values plus module, tenantKey, formId and refId, and build() sets all of them on a fresh
 * instance.
 */
package com.zalmevel.common.form.setting.folder.param;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.setting.folder.FormFolderRef;

import java.util.List;

public class FormFolderRefParam extends FormBaseRefParam {

	private static final long serialVersionUID = -4149185105023352828L;
	
	/**
	 * formName and fieldName are ordinary fields here, unlike on FormFolderRef, where formName is
	 * not a column.
	 */
	private String formName;

	private String fieldName;

	private String dataKey;

	private String targetId;

	/**
	 * The setters store the given list itself with no copy, so later changes to the caller's list
	 * show through this object.
	 */
	private List<Long> formIds;

	private List<String> targetIds;

	private List<String> dataKeys;

	private List<Long> fieldIds;

	private List<String> fieldOptionIds;

	private List<String> otherKeys;

	private List<Long> layoutIds;

	/**
	 * Both lists hold full FormFolderRef entities rather than ids and are null until set. Nothing
	 * here checks that the two lists are disjoint.
	 */
	private List<FormFolderRef> addFolderRefList;

	private List<FormFolderRef> delFolderRefList;

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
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

	public List<FormFolderRef> getAddFolderRefList() {
		return addFolderRefList;
	}

	public void setAddFolderRefList(List<FormFolderRef> addFolderRefList) {
		this.addFolderRefList = addFolderRefList;
	}

	public List<FormFolderRef> getDelFolderRefList() {
		return delFolderRefList;
	}

	public void setDelFolderRefList(List<FormFolderRef> delFolderRefList) {
		this.delFolderRefList = delFolderRefList;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public List<Long> getFormIds() {
		return formIds;
	}

	public void setFormIds(List<Long> formIds) {
		this.formIds = formIds;
	}

	public List<String> getTargetIds() {
		return targetIds;
	}

	public void setTargetIds(List<String> targetIds) {
		this.targetIds = targetIds;
	}

	public List<String> getDataKeys() {
		return dataKeys;
	}

	public void setDataKeys(List<String> dataKeys) {
		this.dataKeys = dataKeys;
	}

	public List<Long> getFieldIds() {
		return fieldIds;
	}

	public void setFieldIds(List<Long> fieldIds) {
		this.fieldIds = fieldIds;
	}

	public List<String> getOtherKeys() {
		return otherKeys;
	}

	public void setOtherKeys(List<String> otherKeys) {
		this.otherKeys = otherKeys;
	}

	public List<Long> getLayoutIds() {
		return layoutIds;
	}

	public void setLayoutIds(List<Long> layoutIds) {
		this.layoutIds = layoutIds;
	}

	public List<String> getFieldOptionIds() {
		return fieldOptionIds;
	}

	public void setFieldOptionIds(List<String> fieldOptionIds) {
		this.fieldOptionIds = fieldOptionIds;
	}

	/**
	 * Mirrors every field of the param, including four inherited ones; those four are protected
	 * and the rest private. Unlike FormFolderRef.Builder, it covers formName and fieldName.
	 */
	public static final class Builder {
		protected String module;
		protected String tenantKey;
		protected Long formId;
		protected String refId;
		private String formName;
		private String fieldName;
		private String dataKey;
		private String targetId;
		private List<Long> formIds;
		private List<String> targetIds;
		private List<String> dataKeys;
		private List<Long> fieldIds;
		private List<String> fieldOptionIds;
		private List<String> otherKeys;
		private List<Long> layoutIds;
		private List<FormFolderRef> addFolderRefList;
		private List<FormFolderRef> delFolderRefList;

		/**
		 * Starts a chain such as aFormFolderRefParam().tenantKey(t).formIds(ids).build(); fields
		 * that are never set stay null.
		 */
		public static Builder aFormFolderRefParam() {
			return new Builder();
		}

		public Builder module(String module) {
			this.module = module;
			return this;
		}

		public Builder tenantKey(String tenantKey) {
			this.tenantKey = tenantKey;
			return this;
		}

		public Builder formId(Long formId) {
			this.formId = formId;
			return this;
		}

		public Builder refId(String refId) {
			this.refId = refId;
			return this;
		}

		public Builder formName(String formName) {
			this.formName = formName;
			return this;
		}

		public Builder fieldName(String fieldName) {
			this.fieldName = fieldName;
			return this;
		}

		public Builder dataKey(String dataKey) {
			this.dataKey = dataKey;
			return this;
		}

		public Builder targetId(String targetId) {
			this.targetId = targetId;
			return this;
		}

		public Builder formIds(List<Long> formIds) {
			this.formIds = formIds;
			return this;
		}

		public Builder targetIds(List<String> targetIds) {
			this.targetIds = targetIds;
			return this;
		}

		public Builder dataKeys(List<String> dataKeys) {
			this.dataKeys = dataKeys;
			return this;
		}

		public Builder fieldIds(List<Long> fieldIds) {
			this.fieldIds = fieldIds;
			return this;
		}

		public Builder fieldOptionIds(List<String> fieldOptionIds) {
			this.fieldOptionIds = fieldOptionIds;
			return this;
		}

		public Builder otherKeys(List<String> otherKeys) {
			this.otherKeys = otherKeys;
			return this;
		}

		public Builder layoutIds(List<Long> layoutIds) {
			this.layoutIds = layoutIds;
			return this;
		}

		public Builder addFolderRefList(List<FormFolderRef> addFolderRefList) {
			this.addFolderRefList = addFolderRefList;
			return this;
		}

		public Builder delFolderRefList(List<FormFolderRef> delFolderRefList) {
			this.delFolderRefList = delFolderRefList;
			return this;
		}

		/**
		 * Each call makes a new param and assigns the builder's values. List references are shared
		 * between the builder and everything it builds, so changing one of those lists later
		 * affects every earlier result.
		 */
		public FormFolderRefParam build() {
			FormFolderRefParam formFolderRefParam = new FormFolderRefParam();
			// module, tenantKey, formId and refId go through setters inherited from
			// FormBaseRefParam; the rest use this class's setters.
			formFolderRefParam.setModule(module);
			formFolderRefParam.setTenantKey(tenantKey);
			formFolderRefParam.setFormId(formId);
			formFolderRefParam.setRefId(refId);
			formFolderRefParam.setFormName(formName);
			formFolderRefParam.setFieldName(fieldName);
			formFolderRefParam.setDataKey(dataKey);
			formFolderRefParam.setTargetId(targetId);
			formFolderRefParam.setFormIds(formIds);
			formFolderRefParam.setDataKeys(dataKeys);
			formFolderRefParam.setTargetIds(targetIds);
			formFolderRefParam.setFieldIds(fieldIds);
			formFolderRefParam.setFieldOptionIds(fieldOptionIds);
			formFolderRefParam.setOtherKeys(otherKeys);
			formFolderRefParam.setLayoutIds(layoutIds);
			formFolderRefParam.setAddFolderRefList(addFolderRefList);
			formFolderRefParam.setDelFolderRefList(delFolderRefList);
			return formFolderRefParam;
		}
	}
}
