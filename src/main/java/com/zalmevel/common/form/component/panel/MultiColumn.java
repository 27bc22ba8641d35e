/*
 * Serializable layout bean keyed MultiColumn that stores a column count and a column-width string.
 */
package com.zalmevel.common.form.component.panel;

import com.zalmevel.common.form.component.base.ComponentType;

import java.io.Serializable;

/**
 * <p>Project:common</p>
 * <p>Description:基础组件类型</p>
 * 
 */
public class MultiColumn extends Layout implements Serializable{
	
	
	private static final long serialVersionUID = -8269496961544970836L;

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.MultiColumn;
	}
	
	/**
	 * 设置个数
	 */
	private int size;
	/**
	 * 列表
	 * 每列宽度，以逗号分割
	 */
	private String cols;

	/**
	 * size is a primitive int and reads 0 until set; nothing here checks it against the number of
	 * entries in cols.
	 */
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getCols() {
		return cols;
	}

	public void setCols(String cols) {
		this.cols = cols;
	}

}
