/*
 * Wraps a single Long id for the expression. It stays null until set, and the accessors do no
 * checks.
 */
package com.zalmevel.common.form.component.base;

import java.io.Serializable;

/**
 * Expression (formula) set on a field.
 */
public class Express implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
