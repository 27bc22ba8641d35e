/*
 * Marks a relation component as the PaaS type, adding nothing beyond the inherited RelateComponent
 * behavior.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

public class PaaS extends RelateComponent {
    private static final long serialVersionUID = 4492833849103220490L;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.PaaS;
    }
}
