/*
 * Carries one string id through a plain getter and setter, with no parsing and no check of its
 * value.
 */
package com.zalmevel.common.form.stat.domain.search;

import java.io.Serializable;

/**
 * Relate value of a search condition.
 */
public class RelateContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
