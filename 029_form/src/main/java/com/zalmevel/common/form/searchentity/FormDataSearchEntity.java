package com.zalmevel.common.form.searchentity;

import java.io.Serializable;

/**
 * Search of form data.
 */
public class FormDataSearchEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
