/*
 * Carousel panel that holds no state of its own; getComponentKey returns the constant
 * ComponentType.SliderComponent for every instance, whatever its settings.
 */
package com.zalmevel.common.form.component.panel;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Panel;

/**
 * Carousel (slider) panel.
 */
public class SliderComponent extends Panel {
    private static final long serialVersionUID = 1L;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.SliderComponent;
    }
}
