package com.zalmevel.common.form.data.compare;

import java.io.Serializable;

/**
 * Compared values of a form data field.
 */
public class FormDataCompareDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
