/*
 * Carries query criteria for form layout version records: a single layout id or a list of them, a
 * referenced layout id, a form id, a multi-version flag preset to 1, and a terminal type preset to
 * PC. Each field has a plain getter and setter with no checks, so the presets remain until a
 * setter replaces them, possibly with null.
 */
package com.zalmevel.common.form.searchentity;

import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;

import java.io.Serializable;
import java.util.List;

/**
 * 表单布局版本表查询类
 */
public class FormLayoutVersionSearchEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 *  布局id
	 */
	private Long layoutId;
	/**
	 *  布局id列表
	 */
	private List<Long> layoutIds;

	/**
	 * 引用的表单布局id
	 */
	private Long refId;
	/**
	 * 表单id
	 */
	private Long formId;
	/**
	 * 是否获取多版本布局表数据
	 */
	private Integer defaultFormLayoutMultiple = 1;
	/**
	 * 移动端多终端使用
	 */
	private TerminalType terminalType = TerminalType.PC;

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }
    
    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

	public List<Long> getLayoutIds() {
		return layoutIds;
	}

	public void setLayoutIds(List<Long> layoutIds) {
		this.layoutIds = layoutIds;
	}

	public Integer getDefaultFormLayoutMultiple() {
		return defaultFormLayoutMultiple;
	}

	public void setDefaultFormLayoutMultiple(Integer defaultFormLayoutMultiple) {
		this.defaultFormLayoutMultiple = defaultFormLayoutMultiple;
	}

	/**
	 * Returns PC unless setTerminalType has stored another value or null.
	 */
	public TerminalType getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(TerminalType terminalType) {
		this.terminalType = terminalType;
	}

	public Long getRefId() {
		return refId;
	}

	public void setRefId(Long refId) {
		this.refId = refId;
	}
}
