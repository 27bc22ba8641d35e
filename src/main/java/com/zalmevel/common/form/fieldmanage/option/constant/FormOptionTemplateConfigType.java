/*
 * Tells whether a field's option config owns its template (PARENT) or takes it from a parent
 * field's config (SUB).
 */
package com.zalmevel.common.form.fieldmanage.option.constant;

public enum FormOptionTemplateConfigType {
    PARENT, SUB;

    public boolean isParent() {
        return this == PARENT;
    }

    public boolean isSub() {
        return this == SUB;
    }

}
