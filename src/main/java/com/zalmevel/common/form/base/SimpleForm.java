/*
 * Holds a form's id, name, module and delete flag as a serializable value object with plain
 * getters and setters and no checks.
 */
package com.zalmevel.common.form.base;

import java.io.Serializable;

/**
 * The few columns of a form that others need.
 */
public class SimpleForm implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it stays null until set.
     */
    private Long id;
    private String name;
    private String module;
    /**
     * A primitive, so it defaults to false and can never be null, unlike the other fields.
     */
    private boolean delete;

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

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public boolean getDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
