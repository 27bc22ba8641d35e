/*
 * Panel bean keyed MobileInteraction that stores a titleLayout string and offers a static check
 * that a value is present.
 */
package com.zalmevel.common.form.component.panel;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Panel;

/**
 * <p>Project:common</p>
 * <p>Description:基础组件类型</p>
 * 
 */
public class MobileInteraction extends Panel {
	
	
	private static final long serialVersionUID = 6089203306408839565L;
	
	private String titleLayout;

	public String getTitleLayout() {
		return titleLayout;
	}

	public void setTitleLayout(String titleLayout) {
		this.titleLayout = titleLayout;
	}

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.MobileInteraction;
	}
	
	/**
	 * Passes any non-null, non-empty string, including one made only of spaces. For null or "", it
	 * returns success false together with a format-error message.
	 */
	public static CheckMessage checkValue(String value) {
		CheckMessage msg = new CheckMessage();
		if (value != null && !"".equals(value)) {
			msg.setSuccess(true);
		} else {
			msg.setSuccess(false);
			msg.setMessage("此项格式不正确");
		}
		return msg;
	}
	
}
