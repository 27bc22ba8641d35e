/*
 * Holds the two ends of a number range as strings, stored exactly as given, with no parsing and no
 * check that min is not above max.
 */
package com.zalmevel.common.form.stat.domain.search;

import java.io.Serializable;

/**
 * Number range of a search condition.
 */
public class NumberContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String min;
    private String max;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
