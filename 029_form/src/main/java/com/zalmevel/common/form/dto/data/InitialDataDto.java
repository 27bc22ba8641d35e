package com.zalmevel.common.form.dto.data;

import java.io.Serializable;

/**
 * Initial data of a new form data row.
 */
public class InitialDataDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
