package com.zalmevel.common.form.dto.data;

import java.io.Serializable;

/**
 * Order (sort) setting of a data query.
 */
public class OrderDataDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
