package com.zalmevel.common.form.biz.field;

import java.io.Serializable;

/**
 * Option of a business field.
 */
public class BusinessFieldOption implements Serializable {
    private static final long serialVersionUID = 1L;
}
