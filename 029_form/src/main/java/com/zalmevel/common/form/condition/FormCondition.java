package com.zalmevel.common.form.condition;

import java.io.Serializable;

/**
 * A condition set on a form.
 */
public class FormCondition implements Serializable {
    private static final long serialVersionUID = 1L;
}
