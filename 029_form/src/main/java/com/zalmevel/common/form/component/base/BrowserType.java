package com.zalmevel.common.form.component.base;

import java.io.Serializable;

/**
 * Browser (record picker) type of a relate field.
 */
public class BrowserType implements Serializable {
    private static final long serialVersionUID = 1L;
}
