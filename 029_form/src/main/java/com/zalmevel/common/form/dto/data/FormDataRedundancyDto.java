package com.zalmevel.common.form.dto.data;

import java.io.Serializable;

/**
 * A redundant (copied) field value of a form data row, as the physical-table data service hands it
 * out by row or relation.
 */
public class FormDataRedundancyDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
