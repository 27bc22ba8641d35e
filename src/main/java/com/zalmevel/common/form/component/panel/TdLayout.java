/*
 * Table cell container that inherits Layout's child component list and only overrides the key to
 * ComponentType.TdLayout.
 */
package com.zalmevel.common.form.component.panel;

import com.zalmevel.common.form.component.base.ComponentType;

/**
 * One cell of a table layout.
 */
public class TdLayout extends Layout {
    private static final long serialVersionUID = 1L;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.TdLayout;
    }
}
