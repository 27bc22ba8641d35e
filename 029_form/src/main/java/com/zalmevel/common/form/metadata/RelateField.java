package com.zalmevel.common.form.metadata;

import java.io.Serializable;

/**
 * Relate (linked data) setting of a field.
 */
public class RelateField implements Serializable {
    private static final long serialVersionUID = 1L;
}
