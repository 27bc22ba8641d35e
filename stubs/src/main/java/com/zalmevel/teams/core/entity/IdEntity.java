// Stands in for the suite platform's base of records that have an id.
package com.zalmevel.teams.core.entity;

import java.io.Serializable;

/**
 * Record with an id.
 */
public class IdEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;

    public IdEntity() {
    }

    public IdEntity(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
