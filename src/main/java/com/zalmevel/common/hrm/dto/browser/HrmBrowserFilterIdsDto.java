/*
 * Carries a doFilter flag and three sets of long ids through plain accessors; nothing here
 * combines the sets or checks the flag against them.
 */
package com.zalmevel.common.hrm.dto.browser;

import java.io.Serializable;
import java.util.Set;

public class HrmBrowserFilterIdsDto implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts false, so a fresh instance means no filtering until setDoFilter(true) is called; the
	 * id sets meanwhile stay null.
	 */
	private boolean doFilter = false;
	
	private Set<Long> fieldIds;
	
	private Set<Long> invIds;
	
	private Set<Long> rangeIds;

	public Set<Long> getFieldIds() {
		return fieldIds;
	}

	public void setFieldIds(Set<Long> fieldIds) {
		this.fieldIds = fieldIds;
	}

	public Set<Long> getInvIds() {
		return invIds;
	}

	public void setInvIds(Set<Long> invIds) {
		this.invIds = invIds;
	}

	public Set<Long> getRangeIds() {
		return rangeIds;
	}

	public void setRangeIds(Set<Long> rangeIds) {
		this.rangeIds = rangeIds;
	}

	public boolean isDoFilter() {
		return doFilter;
	}

	public void setDoFilter(boolean doFilter) {
		this.doFilter = doFilter;
	}
}
