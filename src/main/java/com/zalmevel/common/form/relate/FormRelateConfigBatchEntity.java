/*
 * Carries a batch of relation config changes as insert, update and delete lists for three kinds of
 * config: view rules, data relations and subform summaries. Each list starts as an empty
 * ArrayList, so callers can add to it without a null check unless a setter has replaced it. The
 * fields are public and the getters return the same list objects, so changes made through either
 * route are shared. Deletions carry only Long ids, while inserts and updates carry whole config
 * objects.
 */
package com.zalmevel.common.form.relate;

import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormRelateConfigBatchEntity implements Serializable{
	
	/**
	 * Java serialization compares this value when reading a stream, so a stream written under a
	 * different value fails with InvalidClassException.
	 */
	private static final long serialVersionUID = -9173666602342080792L;
	//显隐规则
	public List<FormViewRelateConfig> viewRelateInsertList = new ArrayList<FormViewRelateConfig>();
	/**
	 * View rules to change; kept apart from viewRelateInsertList so the same type can be routed to
	 * either insert or update.
	 */
	public List<FormViewRelateConfig> viewRelateUpdateList = new ArrayList<FormViewRelateConfig>();
	/**
	 * Only the ids of view rules to remove, not the rule objects.
	 */
	public List<Long> viewRelateDeleteIdList = new ArrayList<Long>();
	
	//关联数据
	public List<FormDataRelateConfig> dataRelateInsertList = new ArrayList<FormDataRelateConfig>();
	/**
	 * Data relation configs to change, paired with dataRelateInsertList in the same way as the
	 * view rule lists.
	 */
	public List<FormDataRelateConfig> dataRelateUpdateList = new ArrayList<FormDataRelateConfig>();
	public List<Long> dataRelateDeleteIdList = new ArrayList<Long>();
	
	//子表汇总配置
	public List<SubFormConfig> subFormConfigInsertList = new ArrayList<SubFormConfig>();
	/**
	 * Subform summary configs to change.
	 */
	public List<SubFormConfig> subFormConfigUpdateList = new ArrayList<SubFormConfig>();
	/**
	 * Ids of subform summary configs to remove.
	 */
	public List<Long> subFormConfigDeleteIdList = new ArrayList<Long>();

	/**
	 * @return viewRelateInsertList
	 */
	public List<FormViewRelateConfig> getViewRelateInsertList() {
		// Returns the live list, so adding to the result adds to this batch.
		return viewRelateInsertList;
	}

	/**
	 * @param viewRelateInsertList 要设置的 viewRelateInsertList
	 */
	public void setViewRelateInsertList(List<FormViewRelateConfig> viewRelateInsertList) {
		// Replaces the whole list reference; passing null leaves the field null, and later direct
		// adds through the public field then throw NullPointerException.
		this.viewRelateInsertList = viewRelateInsertList;
	}

	/**
	 * @return viewRelateUpdateList
	 */
	public List<FormViewRelateConfig> getViewRelateUpdateList() {
		return viewRelateUpdateList;
	}

	/**
	 * @param viewRelateUpdateList 要设置的 viewRelateUpdateList
	 */
	public void setViewRelateUpdateList(List<FormViewRelateConfig> viewRelateUpdateList) {
		this.viewRelateUpdateList = viewRelateUpdateList;
	}

	/**
	 * @return viewRelateDeleteIdList
	 */
	public List<Long> getViewRelateDeleteIdList() {
		return viewRelateDeleteIdList;
	}

	/**
	 * @param viewRelateDeleteIdList 要设置的 viewRelateDeleteIdList
	 */
	public void setViewRelateDeleteIdList(List<Long> viewRelateDeleteIdList) {
		this.viewRelateDeleteIdList = viewRelateDeleteIdList;
	}

	/**
	 * @return dataRelateInsertList
	 */
	public List<FormDataRelateConfig> getDataRelateInsertList() {
		return dataRelateInsertList;
	}

	/**
	 * @param dataRelateInsertList 要设置的 dataRelateInsertList
	 */
	public void setDataRelateInsertList(List<FormDataRelateConfig> dataRelateInsertList) {
		this.dataRelateInsertList = dataRelateInsertList;
	}

	/**
	 * @return dataRelateUpdateList
	 */
	public List<FormDataRelateConfig> getDataRelateUpdateList() {
		return dataRelateUpdateList;
	}

	/**
	 * @param dataRelateUpdateList 要设置的 dataRelateUpdateList
	 */
	public void setDataRelateUpdateList(List<FormDataRelateConfig> dataRelateUpdateList) {
		this.dataRelateUpdateList = dataRelateUpdateList;
	}

	/**
	 * @return dataRelateDeleteIdList
	 */
	public List<Long> getDataRelateDeleteIdList() {
		return dataRelateDeleteIdList;
	}

	/**
	 * @param dataRelateDeleteIdList 要设置的 dataRelateDeleteIdList
	 */
	public void setDataRelateDeleteIdList(List<Long> dataRelateDeleteIdList) {
		this.dataRelateDeleteIdList = dataRelateDeleteIdList;
	}

	/**
	 * @return subFormConfigInsertList
	 */
	public List<SubFormConfig> getSubFormConfigInsertList() {
		return subFormConfigInsertList;
	}

	/**
	 * @param subFormConfigInsertList 要设置的 subFormConfigInsertList
	 */
	public void setSubFormConfigInsertList(List<SubFormConfig> subFormConfigInsertList) {
		this.subFormConfigInsertList = subFormConfigInsertList;
	}

	/**
	 * @return subFormConfigUpdateList
	 */
	public List<SubFormConfig> getSubFormConfigUpdateList() {
		return subFormConfigUpdateList;
	}

	/**
	 * @param subFormConfigUpdateList 要设置的 subFormConfigUpdateList
	 */
	public void setSubFormConfigUpdateList(List<SubFormConfig> subFormConfigUpdateList) {
		this.subFormConfigUpdateList = subFormConfigUpdateList;
	}

	/**
	 * @return subFormConfigDeleteIdList
	 */
	public List<Long> getSubFormConfigDeleteIdList() {
		return subFormConfigDeleteIdList;
	}

	/**
	 * @param subFormConfigDeleteIdList 要设置的 subFormConfigDeleteIdList
	 */
	public void setSubFormConfigDeleteIdList(List<Long> subFormConfigDeleteIdList) {
		this.subFormConfigDeleteIdList = subFormConfigDeleteIdList;
	}
	
	
	
}
