package com.zalmevel.common.result;

/**
 * An id with its name, as a query row (e.g. a record's translated name).
 */
public class IdName {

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
