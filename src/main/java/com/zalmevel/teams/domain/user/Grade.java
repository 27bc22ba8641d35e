package com.zalmevel.teams.domain.user;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * The grade of an employee: its id and name.
 */
public class Grade extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
