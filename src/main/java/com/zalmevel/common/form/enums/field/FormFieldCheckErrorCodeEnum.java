package com.zalmevel.common.form.enums.field;

/**
 * Result codes of a field check: the check failed, passed, or found no data to check.
 */
public enum FormFieldCheckErrorCodeEnum {
    CHECK_FAIL,
    CHECK_SUCCESS,
    CHECK_ZERO
}
