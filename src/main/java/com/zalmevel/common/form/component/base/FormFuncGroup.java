package com.zalmevel.common.form.component.base;

import java.io.Serializable;
import java.util.List;

/**
 * @name FormFuncGroup.java 
 */
public class FormFuncGroup implements Serializable {
	/**
	 * None of the lists is initialized, so each stays null until it is set. The getters return the
	 * stored list itself, so changes a caller makes to it show in this group.
	 */
	private static final long serialVersionUID = 364722558531784946L;
	/**
	 * FormFunc List
	 */
	private List<FormFunc> formFuncList;
	/**
	 * 不在明细表的计算字段
	 */
	private List<Long> expressIdList;
	/**
	 * 明细表的计算字段groupId
	 */
	private List<Long> subFormExpressIdList;

	/**
	 * @return the formFuncList
	 */
	public List<FormFunc> getFormFuncList() {
		return formFuncList;
	}
	/**
	 * @param formFuncList the formFuncList to set
	 */
	public void setFormFuncList(List<FormFunc> formFuncList) {
		this.formFuncList = formFuncList;
	}
	/**
	 * 不在明细表的计算字段
	 * @return
	 */
	public List<Long> getExpressIdList() {
		return expressIdList;
	}
	/**
	 * 不在明细表的计算字段
	 * @param expressIdList
	 */
	public void setExpressIdList(List<Long> expressIdList) {
		this.expressIdList = expressIdList;
	}
	/**
	 * 明细表的计算字段groupId
	 * @return
	 */
	public List<Long> getSubFormExpressIdList() {
		return subFormExpressIdList;
	}
	/**
	 * 明细表的计算字段groupId
	 * @param subFormExpressIdList
	 */
	public void setSubFormExpressIdList(List<Long> subFormExpressIdList) {
		this.subFormExpressIdList = subFormExpressIdList;
	}
}
