package com.zalmevel.common.form.param.layout.multiple;

import java.io.Serializable;

/**
 * A layout whose reference id is to be set (batch update of form layouts).
 */
public class FormLayoutMultipleUpdateParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
