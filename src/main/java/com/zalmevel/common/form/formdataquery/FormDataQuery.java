package com.zalmevel.common.form.formdataquery;

import java.io.Serializable;

/** A saved data query of a form: the columns a person chose for its data list. */
public class FormDataQuery implements Serializable {

    private static final long serialVersionUID = 1L;
}
