package com.zalmevel.teams.domain.user;

import java.io.Serializable;

/**
 * An external user (not an employee of the tenant) named by a record, e.g. the one who filled a
 * form from outside.
 */
public class ExternalEmployee implements Serializable {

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
