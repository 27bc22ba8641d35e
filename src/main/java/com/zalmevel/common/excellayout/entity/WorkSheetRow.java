package com.zalmevel.common.excellayout.entity;

import java.io.Serializable;

/**
 * A row of an excel layout sheet: its height and whether it shows.
 */
public class WorkSheetRow implements Serializable {
    private static final long serialVersionUID = 1L;

    private float size;
    private boolean visible;

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
