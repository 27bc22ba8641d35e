/*
 * Relation component with no fields of its own; it only supplies ComponentType.CashBook as its
 * key.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

public class CashBookComponent extends RelateComponent {

	private static final long serialVersionUID = -9193102937644958238L;

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.CashBook;
	}

}
