package com.zalmevel.common.form.dto.data;

import java.io.Serializable;

/**
 * Order (sort) setting of a data query.
 */
public class OrderDataDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The field sorted by. */
    private Long fieldId;

    /** asc or desc. */
    private String orderType;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
