// Stands in for the suite platform's grade record as modules hand it around (id, tenant, name, code).
package com.zalmevel.teams.domain.grade;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

public class SimpleGrade extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
