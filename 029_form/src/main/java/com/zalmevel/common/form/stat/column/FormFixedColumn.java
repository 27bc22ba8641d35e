package com.zalmevel.common.form.stat.column;

import java.io.Serializable;

/**
 * Fixed column of a statistics table.
 */
public class FormFixedColumn implements Serializable {
    private static final long serialVersionUID = 1L;
}
