/*
 * Editable rich text component whose only override reports ComponentType.RichText as its key;
 * everything else comes from EditableComponent.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;

/**
 * Rich text field.
 */
public class RichText extends EditableComponent {
    private static final long serialVersionUID = 1L;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.RichText;
    }
}
