/*
 * Holds one ecode attached to a form, with its configuration, its detail rows and a permission
 * configuration, on top of BaseEntity, which supplies the id and tenant key setters. State is
 * plain mutable fields read and written through getters and setters with no validation, so any
 * field may be null. The nested Builder collects the same values plus id and tenantKey, and its
 * build method copies them into a fresh entity through those setters. FormEcodeConfig and
 * FormEcodeDetail are reached only through the ecodeConfig and ecodeDetails fields.
 */
package com.zalmevel.common.form.ecode;

import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;

public class FormEcode extends BaseEntity {

	private static final long serialVersionUID = -106998903061880747L;

	/**
	 * Id of the form this ecode belongs to; nothing in this class checks that the form exists.
	 */
	private Long formId;
	
	private String effectShowValue;
	
	private String ecodeName;
	
	private Long ecodeId;
	
	/**
	 * Kept as a free String, so this class does not restrict which values it may take.
	 */
	private String effectType;
	
	/**
	 * Boxed, so null means no order was set, and callers that sort by it must handle null to avoid
	 * an unboxing NullPointerException.
	 */
	private Double showOrder;
	
	/**
	 * Boxed Boolean with three states: true, false, and null when never set, so it should not be
	 * unboxed without a null check.
	 */
	private Boolean status;
	
	private SimpleEmployee creator;
	
	private Date createTime;
	
	private Date updateTime;
	
	private FormEcodeConfig ecodeConfig;
	
	/**
	 * The setter stores the caller's list reference without copying it, so later changes to that
	 * list show through this entity.
	 */
	private List<FormEcodeDetail> ecodeDetails;
	
	private FormItemPermissionConfig permissionConfig;
	
	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public String getEffectShowValue() {
		return effectShowValue;
	}

	public void setEffectShowValue(String effectShowValue) {
		this.effectShowValue = effectShowValue;
	}

	public String getEcodeName() {
		return ecodeName;
	}

	public void setEcodeName(String ecodeName) {
		this.ecodeName = ecodeName;
	}

	public Long getEcodeId() {
		return ecodeId;
	}

	public void setEcodeId(Long ecodeId) {
		this.ecodeId = ecodeId;
	}

	public String getEffectType() {
		return effectType;
	}

	public void setEffectType(String effectType) {
		this.effectType = effectType;
	}

	public Double getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(Double showOrder) {
		this.showOrder = showOrder;
	}

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public SimpleEmployee getCreator() {
		return creator;
	}

	public void setCreator(SimpleEmployee creator) {
		this.creator = creator;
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

	public FormEcodeConfig getEcodeConfig() {
		return ecodeConfig;
	}

	public void setEcodeConfig(FormEcodeConfig ecodeConfig) {
		this.ecodeConfig = ecodeConfig;
	}

	public List<FormEcodeDetail> getEcodeDetails() {
		return ecodeDetails;
	}

	public void setEcodeDetails(List<FormEcodeDetail> ecodeDetails) {
		this.ecodeDetails = ecodeDetails;
	}

	public FormItemPermissionConfig getPermissionConfig() {
		return permissionConfig;
	}

	public void setPermissionConfig(FormItemPermissionConfig permissionConfig) {
		this.permissionConfig = permissionConfig;
	}

	/**
	 * Fluent builder in which each method stores one value and returns this so calls can be
	 * chained; build may be called more than once.
	 */
	public static final class Builder {
		private Long formId;
		private String effectShowValue;
		private String ecodeName;
		private Long ecodeId;
		private String effectType;
		private Double showOrder;
		private Boolean status;
		private SimpleEmployee creator;
		private Date createTime;
		private FormEcodeConfig ecodeConfig;
		private List<FormEcodeDetail> ecodeDetails;
		/**
		 * FormEcode has no fields of its own for tenantKey and id, so build passes them to the
		 * setters inherited from BaseEntity.
		 */
		private String tenantKey;
		private Long id;
		private FormItemPermissionConfig permissionConfig;
		private Date updateTime;

		public Builder formId(Long formId) {
			this.formId = formId;
			return this;
		}

		public Builder effectShowValue(String effectShowValue) {
			this.effectShowValue = effectShowValue;
			return this;
		}

		public Builder ecodeName(String ecodeName) {
			this.ecodeName = ecodeName;
			return this;
		}

		public Builder ecodeId(Long ecodeId) {
			this.ecodeId = ecodeId;
			return this;
		}

		public Builder effectType(String effectType) {
			this.effectType = effectType;
			return this;
		}

		public Builder showOrder(Double showOrder) {
			this.showOrder = showOrder;
			return this;
		}

		public Builder status(Boolean status) {
			this.status = status;
			return this;
		}

		public Builder creator(SimpleEmployee creator) {
			this.creator = creator;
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

		public Builder ecodeConfig(FormEcodeConfig ecodeConfig) {
			this.ecodeConfig = ecodeConfig;
			return this;
		}

		public Builder ecodeDetails(List<FormEcodeDetail> ecodeDetails) {
			this.ecodeDetails = ecodeDetails;
			return this;
		}

		public Builder tenantKey(String tenantKey) {
			this.tenantKey = tenantKey;
			return this;
		}

		public Builder id(Long id) {
			this.id = id;
			return this;
		}

		public Builder permissionConfig(FormItemPermissionConfig permissionConfig) {
			this.permissionConfig = permissionConfig;
			return this;
		}

		/**
		 * Creates a new FormEcode on every call and copies all fifteen builder fields into it. For
		 * example, new Builder().formId(5L).ecodeName("a").build() gives formId 5 and ecodeName
		 * "a", leaves every other FormEcode field null, and passes null for id and tenantKey.
		 */
		public FormEcode build() {
			FormEcode formEcode = new FormEcode();
			formEcode.setFormId(formId);
			formEcode.setEffectShowValue(effectShowValue);
			formEcode.setEcodeName(ecodeName);
			formEcode.setEcodeId(ecodeId);
			formEcode.setEffectType(effectType);
			formEcode.setShowOrder(showOrder);
			formEcode.setStatus(status);
			formEcode.setCreator(creator);
			formEcode.setCreateTime(createTime);
			formEcode.setEcodeConfig(ecodeConfig);
			// Lists and Date values are handed over by reference, so two entities built from one
			// builder share the same objects.
			formEcode.setEcodeDetails(ecodeDetails);
			formEcode.setTenantKey(tenantKey);
			formEcode.setId(id);
			formEcode.setPermissionConfig(permissionConfig);
			formEcode.setUpdateTime(updateTime);
			return formEcode;
		}
	}
}
