/*
 * Serializable pair of a Long id and a String name describing a form for an import; both start
 * null and are set independently.
 */
package com.zalmevel.common.form.param.form.imports;

import java.io.Serializable;

/**
 * Basic input of a form import: the form.
 */
public class BaseParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
