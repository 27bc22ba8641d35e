package com.zalmevel.common.hrm.domain;

public class HrmGrade {

    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public HrmGrade setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public HrmGrade setName(String name) {
        this.name = name;
        return this;
    }
}
