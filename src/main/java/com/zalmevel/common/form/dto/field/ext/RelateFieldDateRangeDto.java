package com.zalmevel.common.form.dto.field.ext;

import java.io.Serializable;

/**
 * Date range of a relate field.
 */
public class RelateFieldDateRangeDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
