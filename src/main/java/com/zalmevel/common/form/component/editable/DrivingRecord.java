/*
 * Describes a form field whose component key is ComponentType.DrivingRecord, holding one setting,
 * the default row count.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

/**
 * 驾驶记录
 */
public class DrivingRecord extends RelateComponent {

    private static final long serialVersionUID = 178669511082570634L;

    /**
     * 缺省行数
     */
    private String  defaultRows="3";

    /**
     * The row count is kept as the string "3" by default; nothing here parses it or checks its
     * range.
     */
    public String getDefaultRows() {
        return defaultRows;
    }

    public void setDefaultRows(String defaultRows) {
        this.defaultRows = defaultRows;
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.DrivingRecord;
    }
}
