/*
 * Holds one layout column's settings: how its width is given, the width, and whether it shows.
 */
package com.zalmevel.common.excellayout.entity;

import com.zalmevel.common.excellayout.enums.ColumnType;

import java.io.Serializable;

/**
 * A column of an excel layout sheet: its width kind, width and whether it shows.
 */
public class WorkSheetColumn implements Serializable {
    private static final long serialVersionUID = 1L;

    private ColumnType type;
    /**
     * Read by type: pixels for Fixed, a percentage of the table width for PERCENT.
     */
    private float size;
    /**
     * A primitive, so a new column is hidden (false) until it is set.
     */
    private boolean visible;

    public ColumnType getType() {
        return type;
    }

    public void setType(ColumnType type) {
        this.type = type;
    }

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
