/*
 * ModuleComponent is a RelateComponent subclass that adds only its own serialVersionUID.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.RelateComponent;

public class ModuleComponent extends RelateComponent {

    private static final long serialVersionUID = -5519977266996779107L;

}
