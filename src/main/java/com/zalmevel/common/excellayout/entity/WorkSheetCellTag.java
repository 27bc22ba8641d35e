package com.zalmevel.common.excellayout.entity;

import java.io.Serializable;

/**
 * The marks an excel layout sheet keeps on a cell: its attributes.
 */
public class WorkSheetCellTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private WorkSheetCellAttrs attrs;

    public WorkSheetCellAttrs getAttrs() {
        return attrs;
    }

    public void setAttrs(WorkSheetCellAttrs attrs) {
        this.attrs = attrs;
    }
}
