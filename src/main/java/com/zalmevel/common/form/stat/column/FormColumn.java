/*
 * Stores one saved column setting for a form's statistics view: the Form, FormField and
 * FormFixedColumn it refers to, its position, its apply, default and title-column flags, and who
 * created it and when. Every member is a plain getter or setter with no validation. Keeping form,
 * formField and fixedColumn consistent is up to callers.
 */
package com.zalmevel.common.form.stat.column;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

public class FormColumn extends BaseEntity {

	private static final long serialVersionUID = -7413940874507009629L;
	private Form form;

	private FormField formField;
	
	private FormFixedColumn fixedColumn;

	/**
	 * Column order; an int, so it reads 0 until it is set.
	 */
	private int sort;

	/**
	 * Only apply is set to false explicitly; isDefault and isTitlecolumn get the same value from
	 * Java's field default.
	 */
	private boolean apply = false;

	private boolean isDefault;

	private SimpleEmployee operator;
	
	private Date createTime;
	
	private boolean isTitlecolumn;
	
	private String fixField;
	
	private String client;
	
	// 数据项目，默认 stat 统计
	private String project = "stat";
	

	public Form getForm() {
		return form;
	}

	public void setForm(Form form) {
		this.form = form;
	}

	public FormField getFormField() {
		return formField;
	}

	public void setFormField(FormField formField) {
		this.formField = formField;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public SimpleEmployee getOperator() {
		return operator;
	}
	
	public void setOperator(SimpleEmployee operator) {
		this.operator = operator;
	}
	
	public Date getCreateTime() {
		return createTime;
	}
	
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public boolean isApply() {
		return apply;
	}

	public void setApply(boolean apply) {
		this.apply = apply;
	}

	/**
	 * Java bean naming pairs getIsDefault with setIsDefault as a property called isDefault.
	 * isTitlecolumn below pairs with setTitlecolumn as titlecolumn. Renaming only one method of a
	 * pair breaks that pairing for bean-based mappers.
	 */
	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isTitlecolumn() {
		return isTitlecolumn;
	}
	
	public void setTitlecolumn(boolean isTitlecolumn) {
		this.isTitlecolumn = isTitlecolumn;
	}

	public String getFixField() {
		return fixField;
	}
	
	public void setFixField(String fixField) {
		this.fixField = fixField;
	}
	
	public String getClient() {
		return client;
	}
	
	public void setClient(String client) {
		this.client = client;
	}
	
	public FormFixedColumn getFixedColumn() {
		return fixedColumn;
	}
	
	public void setFixedColumn(FormFixedColumn fixedColumn) {
		this.fixedColumn = fixedColumn;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}
	
}
