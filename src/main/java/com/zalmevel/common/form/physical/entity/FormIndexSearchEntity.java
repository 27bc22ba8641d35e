package com.zalmevel.common.form.physical.entity;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * A search of the indexes of physical tables: by form, whether system-column indexes
 * count and how much of each index is read.
 */
@Getter
@Setter
public class FormIndexSearchEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long formId;

    /** Whether the indexes over system columns (id, form_data_id, ...) are included. */
    private Boolean needSystemFieldIndex;

    /** Whether only the plain index records (without their field details) are read. */
    private Boolean needSimpleData;
}
