package com.zalmevel.common.form.param;

import java.io.Serializable;

/**
 * The browser (record picker) configuration a field list is asked for.
 */
public class BrowserConfigParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
