package com.zalmevel.common.form.component.base;

/**
 * 带有文件模版的控件
 */
public class OptionComponent extends EditableComponent {
	
	private static final long serialVersionUID = -1688680452200733247L;
	/**
	 * 文件模版名称
	 */
	private String templateName;
	/**
	 * 是否有文件模版
	 */
	private Boolean hasTemplate;
	/**
	 * 文件模版名称
	 * @return the templateName
	 */
	public String getTemplateName() {
		return templateName;
	}
	/**
	 * 文件模版名称
	 * @param templateName the templateName to set
	 */
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
	/**
	 * 是否有文件模版
	 * @return the hasTemplate
	 */
	public Boolean getHasTemplate() {
		// The Boolean can be null, which is distinct from false. Unboxing a null value into a
		// boolean throws NullPointerException.
		return hasTemplate;
	}
	/**
	 * 是否有文件模版
	 * @param hasTemplate the hasTemplate to set
	 */
	public void setHasTemplate(Boolean hasTemplate) {
		this.hasTemplate = hasTemplate;
	}
}
