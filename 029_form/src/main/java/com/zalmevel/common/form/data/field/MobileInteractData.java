package com.zalmevel.common.form.data.field;

import java.io.Serializable;

/**
 * Mobile interaction data of a field.
 */
public class MobileInteractData implements Serializable {
    private static final long serialVersionUID = 1L;
}
