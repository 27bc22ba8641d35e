package com.zalmevel.common.form.stat.domain.search;

/** A form data search that cannot be built (an unknown form, a bad filter). */
public class FormDataSearchException extends Exception {

    private static final long serialVersionUID = 1L;

    public FormDataSearchException(String message) {
        super(message);
    }
}
