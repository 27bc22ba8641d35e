package com.zalmevel.common.form.param;

import java.io.Serializable;

/**
 * The request for the redundant (copied) field values of form data rows.
 */
public class FormDataRedundancyParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
