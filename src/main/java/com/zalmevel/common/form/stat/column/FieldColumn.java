/*
 * Holds one statistics-table column built from a form field: it is a FormField plus the key the
 * column's data is read under (dataIndex), a link to the FormColumn that configures it, and an
 * org-path flag. All members are plain accessors with no derived values or checks.
 */
package com.zalmevel.common.form.stat.column;

import com.zalmevel.common.form.metadata.field.FormField;

public class FieldColumn extends FormField {

	private static final long serialVersionUID = 6792026910514523279L;

	private FormColumn formColumn;
	
	private String dataIndex;
	
	private Boolean needOrgAllPath;//需不需要全路径

	public FieldColumn() {
		super();
	}

	public FieldColumn(String dataIndex, String title) {
		super();
		this.dataIndex = dataIndex;
		this.setTitle(title);
	}
	
	/**
	 * Writes the inherited id field directly; the other constructors leave id unset.
	 */
	public FieldColumn(Long id, String dataIndex, String title) {
		super();
		this.id = id;
		this.dataIndex = dataIndex;
		this.setTitle(title);
	}

	public String getDataIndex() {
		return dataIndex;
	}

	public void setDataIndex(String dataIndex) {
		this.dataIndex = dataIndex;
	}

	public FormColumn getFormColumn() {
		return formColumn;
	}

	public void setFormColumn(FormColumn formColumn) {
		this.formColumn = formColumn;
	}

	public Boolean getNeedOrgAllPath() {
		return needOrgAllPath;
	}
	
	public void setNeedOrgAllPath(Boolean needOrgAllPath) {
		this.needOrgAllPath = needOrgAllPath;
	}

}
