package com.zalmevel.common.form.searchentity;

import java.io.Serializable;

/**
 * Conditions of a form search (form list queries).
 */
public class FormSearchEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
