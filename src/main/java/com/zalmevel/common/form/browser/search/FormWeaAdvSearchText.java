package com.zalmevel.common.form.browser.search;

import java.io.Serializable;

/**
 * Text of an advanced search condition.
 */
public class FormWeaAdvSearchText implements Serializable {
    private static final long serialVersionUID = 1L;
}
