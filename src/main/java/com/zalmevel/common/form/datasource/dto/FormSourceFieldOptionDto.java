package com.zalmevel.common.form.datasource.dto;

import java.io.Serializable;

/**
 * Option of a data source field.
 */
public class FormSourceFieldOptionDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
