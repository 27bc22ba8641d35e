package com.zalmevel.common.form.component.panel;

import com.zalmevel.common.form.component.base.Panel;

/**
 * Container control that holds other controls (columns, tabs, tables, detail tables).
 */
public class Layout extends Panel {
    private static final long serialVersionUID = 1L;
}
