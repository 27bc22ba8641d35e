package com.zalmevel.common.form.data.detail;

import java.io.Serializable;

/**
 * A file held by a form data field.
 */
public class FileDetail implements Serializable {
    private static final long serialVersionUID = 1L;
}
