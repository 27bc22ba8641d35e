/*
 * Holds the result of a uniqueness check, which is what checkUnique returns inside WeaResult: the
 * ids of matching form data, the employee the check ran for, and a Boolean unique flag that stays
 * null until set.
 */
package com.zalmevel.common.form.core.dto;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.List;

public class UniqueDataDto implements Serializable {
	private static final long serialVersionUID = -8815873879046471838L;

	/**
	 * The setter stores the given list itself, so later changes to that list show through the
	 * getter.
	 */
	private List<Long>       formDataIds;
	private SimpleEmployee   operator;
	private Boolean          unique;

	public List<Long> getFormDataIds() {
		return formDataIds;
	}

	public void setFormDataIds(List<Long> formDataIds) {
		this.formDataIds = formDataIds;
	}

	public SimpleEmployee getOperator() {
		return operator;
	}

	public void setOperator(SimpleEmployee operator) {
		this.operator = operator;
	}

	public Boolean getUnique() {
		return unique;
	}

	public void setUnique(Boolean unique) {
		this.unique = unique;
	}
}
