/*
 * Panel bean keyed by the lowercase tabpanel constant that holds a list of ColumnPanel entries and
 * a slide switch starting false. The column list is stored and returned by reference, with no
 * copy.
 */
package com.zalmevel.common.form.component.panel;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Panel;

import java.util.List;

/**
 * <p>Project:common</p>
 * <p>Description:基础组件类型</p>
 * 
 */
public class TabPanel extends Panel {

	private static final long serialVersionUID = -5160391800615471725L;

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.tabpanel;
	}

	private List<ColumnPanel> columnPanels;
	
	//是否开启滑动
	private Boolean enableSlide = false;

	public List<ColumnPanel> getColumnPanels() {
		return columnPanels;
	}

	public void setColumnPanels(List<ColumnPanel> columnPanels) {
		this.columnPanels = columnPanels;
	}

	public Boolean getEnableSlide() {
		return enableSlide;
	}

	public void setEnableSlide(Boolean enableSlide) {
		this.enableSlide = enableSlide;
	}
}
