/*
 * Adds to Component two RelateField references, a field id that can fall back to a temporary id, a
 * sub-form id, two title-layout strings and a read-only type, all as plain properties.
 */
package com.zalmevel.common.form.component.base;

import com.zalmevel.common.form.metadata.RelateField;

public class ComplexComponent extends Component {
    private static final long serialVersionUID = 2891640579057884286L;
	private RelateField relateField;
	
	/**
	 * fieldId and tempId both start as empty strings, so tempId is only reached after an explicit
	 * setFieldId(null).
	 */
	private String fieldId = "";
	private String tempId = "";
	private String subFormId;
	private String titleLayout;
	private String mTitleLayout;
	private String readOnlyType;
	private RelateField ffRelateField;

	public RelateField getRelateField() {
		return relateField;
	}

	public void setRelateField(RelateField relateField) {
		this.relateField = relateField;
	}

	/**
	 * Falls back to tempId only when fieldId is null; an empty fieldId is returned as is, e.g.
	 * fieldId "" with tempId "t1" gives "", while fieldId null gives "t1".
	 */
	public String getFieldId() {
		return fieldId!=null?fieldId:tempId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public String getSubFormId() {
		return subFormId;
	}

	public void setSubFormId(String subFormId) {
		this.subFormId = subFormId;
	}

	public String getTitleLayout() {
		return titleLayout;
	}

	public void setTitleLayout(String titleLayout) {
		this.titleLayout = titleLayout;
	}

	public String getmTitleLayout() {
		return mTitleLayout;
	}

	public void setmTitleLayout(String mTitleLayout) {
		this.mTitleLayout = mTitleLayout;
	}

	public String getReadOnlyType() {
		return readOnlyType;
	}

	public void setReadOnlyType(String readOnlyType) {
		this.readOnlyType = readOnlyType;
	}

	public RelateField getFfRelateField() {
		return ffRelateField;
	}

	public void setFfRelateField(RelateField ffRelateField) {
		this.ffRelateField = ffRelateField;
	}
}
