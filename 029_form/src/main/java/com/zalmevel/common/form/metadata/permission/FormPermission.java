package com.zalmevel.common.form.metadata.permission;

import java.io.Serializable;

/**
 * Permission of a form (who may see and edit it), as the form data queries read it.
 */
public class FormPermission implements Serializable {

    private static final long serialVersionUID = 1L;
}
