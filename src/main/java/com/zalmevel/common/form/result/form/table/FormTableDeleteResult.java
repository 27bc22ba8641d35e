package com.zalmevel.common.form.result.form.table;

import java.io.Serializable;

/**
 * Answer of deleting form tables; it carries nothing yet: returned, the
 * call has succeeded.
 */
public class FormTableDeleteResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
