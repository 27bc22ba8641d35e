package com.zalmevel.common.form.stat.domain.search;

import java.io.Serializable;

/**
 * Form data ids a filter keeps.
 */
public class FilterFormDataIds implements Serializable {
    private static final long serialVersionUID = 1L;
}
