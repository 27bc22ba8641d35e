package com.zalmevel.common.form.recycling.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Filter of the recycling-record page: the forms, the recycling status and the tenant of the
 * records to read (a null value does not filter).
 */
@Data
public class FormRecyclingRecordParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> formIds;

    /** Recycling status of the record. */
    private Integer recyclingStatic;

    private String recyclingTenantKey;
}
