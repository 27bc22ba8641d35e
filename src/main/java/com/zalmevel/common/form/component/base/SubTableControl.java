/*
 * A Layout that reports ComponentType.SubTableControl as its key. Everything else it inherits from
 * Layout unchanged.
 */
package com.zalmevel.common.form.component.base;

import com.zalmevel.common.form.component.panel.Layout;

/**
 * Sub-table container control.
 */
public class SubTableControl extends Layout {

    private static final long serialVersionUID = 1L;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.SubTableControl;
    }
}
