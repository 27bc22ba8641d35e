package com.zalmevel.common.form.component.panel;

import com.zalmevel.common.form.component.base.Component;
import java.util.List;

import com.zalmevel.common.form.component.base.Panel;

/**
 * Container control that holds other controls (columns, tabs, tables, detail tables).
 */
public class Layout extends Panel {
    private static final long serialVersionUID = 1L;

    private List<Component> components;

    public List<Component> getComponents() {
        return components;
    }

    public void setComponents(List<Component> components) {
        this.components = components;
    }
}
