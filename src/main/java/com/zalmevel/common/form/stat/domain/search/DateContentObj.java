package com.zalmevel.common.form.stat.domain.search;

import java.io.Serializable;

/**
 * Date range of a search condition.
 */
public class DateContentObj implements Serializable {
    private static final long serialVersionUID = 1L;
}
