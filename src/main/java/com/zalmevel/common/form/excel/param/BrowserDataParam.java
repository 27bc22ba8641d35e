package com.zalmevel.common.form.excel.param;

import java.io.Serializable;

/**
 * Browser data of an import.
 */
public class BrowserDataParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
