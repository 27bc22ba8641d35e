/*
 * Serializable sort criterion that pairs a field name with an asc or desc direction; both setters
 * return this so calls can be chained.
 */
package com.zalmevel.common.hrm.domain.organization;

import java.io.Serializable;

public class HrmCommonOrder implements Serializable {



	private String name;

	private HrmCommonOrderDescType descType;

	public String getName() {
		return name;
	}

	public HrmCommonOrder setName(String name) {
		this.name = name;
		return this;
	}


	public HrmCommonOrderDescType getDescType() {
		return descType;
	}

	public HrmCommonOrder setDescType(HrmCommonOrderDescType descType) {
		this.descType = descType;
		return this;
	}
}
