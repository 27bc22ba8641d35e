/*
 * Holds one form's relation settings as four independent parts: view rules (refresh and
 * show/hide), related data, field data and subform summary. All four start null because no
 * constructor sets them, and each getter hands back the stored reference unchanged.
 */
package com.zalmevel.common.form.relate;

import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;

/**
 * 
 * Description: 表单配置
 */
public class FormRelateConfig {
	
	//包含刷新规则和显隐规则
	private FormViewRelateConfig viewRelateConfig;
	//关联数据
	private FormDataRelateConfig dataRelateConfig;
	//字段数据
	private FormDataRelateConfig fieldDataRelateConfig;
	//子表汇总
	private SubFormConfig subFormConfig;
	
	/**
	 * @return viewRelateConfig
	 */
	public FormViewRelateConfig getViewRelateConfig() {
		return viewRelateConfig;
	}
	/**
	 * @param viewRelateConfig 要设置的 viewRelateConfig
	 */
	public void setViewRelateConfig(FormViewRelateConfig viewRelateConfig) {
		this.viewRelateConfig = viewRelateConfig;
	}
	/**
	 * @return dataRelateConfig
	 */
	public FormDataRelateConfig getDataRelateConfig() {
		return dataRelateConfig;
	}
	/**
	 * @param dataRelateConfig 要设置的 dataRelateConfig
	 */
	public void setDataRelateConfig(FormDataRelateConfig dataRelateConfig) {
		this.dataRelateConfig = dataRelateConfig;
	}
	
	/**
	 * @return subFormConfig
	 */
	public SubFormConfig getSubFormConfig() {
		return subFormConfig;
	}
	/**
	 * @param subFormConfig 要设置的 subFormConfig
	 */
	public void setSubFormConfig(SubFormConfig subFormConfig) {
		this.subFormConfig = subFormConfig;
	}
	/**
	 * The field data part uses the same type as the related data part but is stored separately, so
	 * setting one never changes the other; which getter a caller uses decides how the config is
	 * read.
	 */
	public FormDataRelateConfig getFieldDataRelateConfig() {
		return fieldDataRelateConfig;
	}
	public void setFieldDataRelateConfig(FormDataRelateConfig fieldDataRelateConfig) {
		this.fieldDataRelateConfig = fieldDataRelateConfig;
	}
	
}
