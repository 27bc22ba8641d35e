package com.zalmevel.common.form.browser.data;

import java.io.Serializable;

/**
 * Option of a form field as a browser returns it.
 */
public class FormOptionDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
