package com.zalmevel.common.form.metadata.catagory;

import java.io.Serializable;

/**
 * Category that groups forms.
 */
public class FormCategory implements Serializable {
    private static final long serialVersionUID = 1L;
}
