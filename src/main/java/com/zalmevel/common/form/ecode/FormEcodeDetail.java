/*
 * Detail row of a form ecode on top of BaseEntity, pairing a formEcodeId with an effectId;
 * FormEcode holds a list of these. Its Builder fills the two fields plus the inherited tenantKey
 * and id, and creates a new instance on each build call.
 */
package com.zalmevel.common.form.ecode;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

public class FormEcodeDetail extends BaseEntity {

	private static final long serialVersionUID = -2720416859671054273L;

	/**
	 * Nothing in these classes fills this from a FormEcode, so callers have to keep it consistent
	 * with the entity that holds the row.
	 */
	private Long formEcodeId;

	private Long effectId;

	public Long getFormEcodeId() {
		return formEcodeId;
	}

	public void setFormEcodeId(Long formEcodeId) {
		this.formEcodeId = formEcodeId;
	}

	public Long getEffectId() {
		return effectId;
	}

	public void setEffectId(Long effectId) {
		this.effectId = effectId;
	}

	public static final class Builder {
		private Long formEcodeId;
		private Long effectId;
		private String tenantKey;
		private Long id;

		public Builder formEcodeId(Long formEcodeId) {
			this.formEcodeId = formEcodeId;
			return this;
		}

		public Builder effectId(Long effectId) {
			this.effectId = effectId;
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

		public FormEcodeDetail build() {
			FormEcodeDetail ecodeDetail = new FormEcodeDetail();
			ecodeDetail.setFormEcodeId(formEcodeId);
			ecodeDetail.setEffectId(effectId);
			ecodeDetail.setTenantKey(tenantKey);
			ecodeDetail.setId(id);
			return ecodeDetail;
		}
	}
}
