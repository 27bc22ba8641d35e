package com.zalmevel.common.form.param;

import java.io.Serializable;

/**
 * One function value (sum, count, ...) asked of a form data field.
 */
public class FunDataParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
