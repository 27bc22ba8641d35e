package com.zalmevel.common.form.excel.model;

import java.io.Serializable;

/**
 * Result of a batch operation on layout components.
 */
public class OperateCompsResult implements Serializable {
    private static final long serialVersionUID = 1L;
}
