/*
 * A plain serializable pair of a column's field key and its display name, read and written only
 * through the two properties.
 */
package com.zalmevel.common.form.stat.column;

import java.io.Serializable;

/**
 * Fixed column of a statistics table.
 */
public class FormFixedColumn implements Serializable {
    private static final long serialVersionUID = 1L;

    private String field;

    private String name;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
