/*
 * Holds one component read during a form layout import, as a mutable serializable bean with a
 * plain getter and setter per field and no checks between them. Nothing in the class ties the
 * subform fields (subFormId, subForm, excelTable, parentId) to the field fields (fieldId,
 * formField), so callers must keep them consistent with compType.
 */
package com.zalmevel.common.form.dto.layout;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;

import java.io.Serializable;
import java.util.List;

/**
 * 流程表单布局组件导入对象
 */
public class FormLayoutImportCompDto implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after recompiling, and changing it makes
	 * earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 7364163207925711464L;

	/** 组件标题 **/
	private String title;

	/** 组件显示列数 **/
	private Integer col;

	/** 组件显示行数 **/
	private Integer row;

	/** 组件是否显示(只适用于明细控件,明细中的控件显示控制在明细中的表格中处理) **/
	private Boolean display = true;

	/** 只读 **/
	private Boolean readOnly = false;

	/** 必填 **/
	private Boolean required = false;

	/** 组件类型 0-明细 1-字段 **/
	private Integer compType = 1;

	/** 明细表格组件(主字段) **/
	private List<JSONObject> excelTable;

	/** 字段ID **/
	private Long fieldId;

	/** 明细表ID **/
	private Long subFormId;

	/** 标识 **/
	private String componentKey;

	/** 明细属性 **/
	private SubForm subForm;

	/** 字段属性 **/
	private FormField formField;

	/** 明细父级组件ID **/
	private Long parentId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getCol() {
		return col;
	}

	public void setCol(Integer col) {
		this.col = col;
	}

	public Integer getRow() {
		return row;
	}

	public void setRow(Integer row) {
		this.row = row;
	}

	/**
	 * Yields true unless a setter changed it, but it can return null after setDisplay(null), so
	 * unboxing it into a boolean would throw NullPointerException.
	 */
	public Boolean getDisplay() {
		return display;
	}

	public void setDisplay(Boolean display) {
		this.display = display;
	}

	public Boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * Same as readOnly: it starts as false, yet any Boolean, including null, may be stored.
	 */
	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	/**
	 * Starts as 1, so a component counts as a field until a caller sets 0 for a detail table.
	 */
	public Integer getCompType() {
		return compType;
	}

	public void setCompType(Integer compType) {
		this.compType = compType;
	}

	/**
	 * Returns the stored list reference itself, so changes made through it also change this
	 * object.
	 */
	public List<JSONObject> getExcelTable() {
		return excelTable;
	}

	public void setExcelTable(List<JSONObject> excelTable) {
		this.excelTable = excelTable;
	}

	public Long getFieldId() {
		return fieldId;
	}

	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

	public Long getSubFormId() {
		return subFormId;
	}

	public void setSubFormId(Long subFormId) {
		this.subFormId = subFormId;
	}

	public String getComponentKey() {
		return componentKey;
	}

	public void setComponentKey(String componentKey) {
		this.componentKey = componentKey;
	}

	public SubForm getSubForm() {
		return subForm;
	}

	public void setSubForm(SubForm subForm) {
		this.subForm = subForm;
	}

	public FormField getFormField() {
		return formField;
	}

	public void setFormField(FormField formField) {
		this.formField = formField;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

    private String type;

    private String valueKey;

    /**
     * Declared as Object, so readers must cast it to whatever type the caller put there.
     */
    private Object field;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    public Object getField() {
        return field;
    }

    /**
     * Stores any value, including null, with no type check.
     */
    public void setField(Object field) {
        this.field = field;
    }
}
