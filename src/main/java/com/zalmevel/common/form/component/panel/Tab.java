/*
 * Serializable settings for one tab page: its name, label, index, uid and two Boolean locks. name
 * is held as an Object but normalized so that blank values read back as null.
 */
package com.zalmevel.common.form.component.panel;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>Project:common</p>
 * <p>Description:选项卡页签设置</p>
 * 
 */
public class Tab implements Serializable {

	private static final long serialVersionUID = -2638270841514215850L;
	
	/**
	 * 选项卡项
	 */
	private Object name;
	
	//选项卡标题
	private Object labelName;
	
	
	private String index;
	
	private String uid;

	//禁止删除选项卡
	private Boolean forbidDel;

	//禁止修改选项卡名称
	private Boolean forbidEdit;

	/**
	 * Returns name as a string, mapping both null and an empty string to null.
	 */
	public String getName() {
		if (name == null) {
			return null;
		}
		if (!StringUtils.isEmpty(name.toString())) {
			return name.toString();
		}
		return null;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Chosen for non-String arguments. It stores the toString form, e.g. setName(5) keeps "5", and
	 * stores null when that form is empty. The String overload stores its argument unchanged and
	 * leaves getName to map "" to null.
	 */
	public void setName(Object name) {
		if (name == null) {
			this.name = null;
		} else {
			if (!StringUtils.isEmpty(name.toString())) {
				this.name = name.toString();
			}else {
				this.name = null;
			}
		}
	}

	public Object getLabelName() {
		return labelName;
	}

	public void setLabelName(Object labelName) {
		this.labelName = labelName;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Boolean getForbidDel() {
		return forbidDel;
	}

	public void setForbidDel(Boolean forbidDel) {
		this.forbidDel = forbidDel;
	}

	public Boolean getForbidEdit() {
		return forbidEdit;
	}

	public void setForbidEdit(Boolean forbidEdit) {
		this.forbidEdit = forbidEdit;
	}
}
