/*
 * Bundles filter ids, a relation enum and an integer security-level range for browser filtering,
 * through plain accessors with no validation or defaults, so each field starts null.
 */
package com.zalmevel.common.hrm.dto.browser;

import com.zalmevel.common.hrm.costant.enums.HrmFilterRelationEnum;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;

import java.util.List;

public class HrmBrowserFilterConditions {

	/**
	 * Package-private like filterRelation, so same-package code may set both directly and bypass
	 * their setters, while secLevelRange can only be reached through its accessors.
	 */
	List<Long> filterIds;
	HrmFilterRelationEnum filterRelation;
	private HrmCommonRange<Integer> secLevelRange;

	public List<Long> getFilterIds() {
		return filterIds;
	}

	public void setFilterIds(List<Long> filterIds) {
		this.filterIds = filterIds;
	}

	public HrmFilterRelationEnum getFilterRelation() {
		return filterRelation;
	}

	public void setFilterRelation(HrmFilterRelationEnum filterRelation) {
		this.filterRelation = filterRelation;
	}

	public HrmCommonRange<Integer> getSecLevelRange() {
		return secLevelRange;
	}

	public void setSecLevelRange(HrmCommonRange<Integer> secLevelRange) {
		this.secLevelRange = secLevelRange;
	}
}
