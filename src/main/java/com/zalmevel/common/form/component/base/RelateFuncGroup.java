/*
 * Serializable grouping of a RelateFunc list with two lists of numeric express ids, one of them
 * for sub-forms. It has no logic, and each list is null until set.
 */
package com.zalmevel.common.form.component.base;

import java.io.Serializable;
import java.util.List;

public class RelateFuncGroup implements Serializable{

	private static final long serialVersionUID = -7121986041780330548L;

	private List<RelateFunc> relateFuncList;

	private List<Long> expressIdList;

	private List<Long> subFormExpressIdList;

	public List<RelateFunc> getRelateFuncList() {
		return relateFuncList;
	}

	public void setRelateFuncList(List<RelateFunc> relateFuncList) {
		this.relateFuncList = relateFuncList;
	}

	public List<Long> getExpressIdList() {
		return expressIdList;
	}

	public void setExpressIdList(List<Long> expressIdList) {
		this.expressIdList = expressIdList;
	}

	public List<Long> getSubFormExpressIdList() {
		return subFormExpressIdList;
	}

	public void setSubFormExpressIdList(List<Long> subFormExpressIdList) {
		this.subFormExpressIdList = subFormExpressIdList;
	}
}
