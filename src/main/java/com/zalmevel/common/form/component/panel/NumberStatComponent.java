/*
 * Number statistics Panel subclass that holds no state of its own and answers getComponentKey with
 * ComponentType.NumberStatComponent for every instance.
 */
package com.zalmevel.common.form.component.panel;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Panel;

/**
 * Number statistics panel.
 */
public class NumberStatComponent extends Panel {
    private static final long serialVersionUID = 1L;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.NumberStatComponent;
    }
}
