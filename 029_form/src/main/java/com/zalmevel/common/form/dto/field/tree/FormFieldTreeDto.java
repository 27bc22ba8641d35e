package com.zalmevel.common.form.dto.field.tree;

import java.io.Serializable;

/**
 * A form field as a tree node.
 */
public class FormFieldTreeDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
