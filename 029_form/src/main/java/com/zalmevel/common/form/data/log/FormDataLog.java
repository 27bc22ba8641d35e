package com.zalmevel.common.form.data.log;

import java.io.Serializable;

/**
 * A change log record of form data.
 */
public class FormDataLog implements Serializable {
    private static final long serialVersionUID = 1L;
}
