package com.zalmevel.common.form.data.entity;

import java.io.Serializable;

/**
 * Redundant copy of form data values.
 */
public class FormDataRedundancy implements Serializable {
    private static final long serialVersionUID = 1L;
}
