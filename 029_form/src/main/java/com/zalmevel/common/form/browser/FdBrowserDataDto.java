package com.zalmevel.common.form.browser;

import java.io.Serializable;

/**
 * Browser data of a form data row.
 */
public class FdBrowserDataDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
