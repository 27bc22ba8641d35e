package com.zalmevel.common.form.dto.field.browser;

import java.io.Serializable;

/**
 * Browser type of a field.
 */
public class BrowserTypeDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
