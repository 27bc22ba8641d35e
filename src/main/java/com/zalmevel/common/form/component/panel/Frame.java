/*
 * Holds three untyped frame settings, showBlock, proportion and btnConfig, as a serializable Panel
 * bean that stores and returns each value as given. It declares no getComponentKey of its own, so
 * the key comes from Panel.
 */
package com.zalmevel.common.form.component.panel;

import com.zalmevel.common.form.component.base.Panel;

/**
 * <p>Project:common</p>
 * <p>Description:基础组件类型</p>
 * 
 */
public class Frame extends Panel {


	private static final long serialVersionUID = 5041936519184851173L;
	private Object showBlock;
	private Object proportion;
	private Object btnConfig;

	public Object getShowBlock() {
		return showBlock;
	}

	public void setShowBlock(Object showBlock) {
		this.showBlock = showBlock;
	}
	
	public Object getProportion() {
		return proportion;
	}

	public void setProportion(Object proportion) {
		this.proportion = proportion;
	}
	
	public Object getBtnConfig() {
		return btnConfig;
	}

	public void setBtnConfig(Object btnConfig) {
		this.btnConfig = btnConfig;
	}
	
}
