/*
 * An option-based form component with no state or logic of its own beyond reporting the
 * HandwritingSignature type key.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.OptionComponent;

public class HandwritingSignature extends OptionComponent {
    private static final long serialVersionUID = 5875004222508742271L;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.HandwritingSignature;
    }
}
