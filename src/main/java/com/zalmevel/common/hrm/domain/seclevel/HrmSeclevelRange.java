/*
 * Plain holder for a pair of Integer bounds, from and to, whose setters return this so both can be
 * set in one chain.
 */
package com.zalmevel.common.hrm.domain.seclevel;

public class HrmSeclevelRange {

	/**
	 * Boxed Integer rather than int, so either bound can stay null when unset.
	 */
	private Integer from;

	private Integer to;

	public Integer getFrom() {
		return from;
	}

	public HrmSeclevelRange setFrom(Integer from) {
		this.from = from;
		return this;
	}

	public Integer getTo() {
		return to;
	}

	public HrmSeclevelRange setTo(Integer to) {
		this.to = to;
		return this;
	}
}
