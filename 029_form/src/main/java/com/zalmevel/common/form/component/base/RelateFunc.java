package com.zalmevel.common.form.component.base;

import java.io.Serializable;

/**
 * Function of a relate (linked data) setting.
 */
public class RelateFunc implements Serializable {
    private static final long serialVersionUID = 1L;
}
