// Stands in for the suite platform's personnel matrix (a table of conditions and the persons they lead to).
package com.zalmevel.teams.domain.matrix;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

public class MatrixInfo extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
