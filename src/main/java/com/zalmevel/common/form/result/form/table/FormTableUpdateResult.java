package com.zalmevel.common.form.result.form.table;

import java.io.Serializable;

/**
 * Answer of updating form tables in a batch; it carries nothing yet: returned, the
 * call has succeeded.
 */
public class FormTableUpdateResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
