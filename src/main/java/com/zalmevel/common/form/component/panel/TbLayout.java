/*
 * Panel subclass whose only own behaviour is to report ComponentType.TbLayout as its component
 * key, marking instances as that layout kind.
 */
package com.zalmevel.common.form.component.panel;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Panel;

public class TbLayout extends Panel {
	private static final long serialVersionUID = -2110213571362547999L;

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.TbLayout;
	}
}
