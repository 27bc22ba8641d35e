package com.zalmevel.common.component.table.permission;

import java.io.Serializable;

/**
 * The permission of one row on one operate or on its checkbox: whether it is shown and whether it
 * is disabled.
 */
public class Permission implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean visible;
    private boolean disabled;

    public Permission() {
    }

    public Permission(boolean visible, boolean disabled) {
        this.visible = visible;
        this.disabled = disabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
