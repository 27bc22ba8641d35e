package com.zalmevel.common.form.searchentity;

import java.io.Serializable;

/**
 * Conditions of a search for the validation rules of form fields.
 */
public class FormDataValidationEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
