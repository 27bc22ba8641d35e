package com.zalmevel.common.form.component.base;

import java.io.Serializable;

/**
 * Position and size of a component in a layout.
 */
public class LayoutConfig implements Serializable {
    private static final long serialVersionUID = 1L;
}
