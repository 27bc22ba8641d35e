package com.zalmevel.common.form.excel.param;

import java.io.Serializable;

/**
 * Condition data of an import.
 */
public class ConditionDataParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
