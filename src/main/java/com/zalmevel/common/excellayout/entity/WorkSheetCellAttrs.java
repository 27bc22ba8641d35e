package com.zalmevel.common.excellayout.entity;

import java.io.Serializable;

/**
 * Attributes of an excel layout cell: whether it is hidden, and the extra CSS it is drawn with.
 */
public class WorkSheetCellAttrs implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean hide;
    private Object style;

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public Object getStyle() {
        return style;
    }

    public void setStyle(Object style) {
        this.style = style;
    }
}
