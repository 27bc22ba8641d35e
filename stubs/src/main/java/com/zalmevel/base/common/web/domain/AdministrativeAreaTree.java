// Stands in for the base service's administrative area tree node (outside code of the suite), as plain data.
package com.zalmevel.base.common.web.domain;

import java.io.Serializable;
import java.util.List;

public class AdministrativeAreaTree implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private List<AdministrativeAreaTree> children;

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

    public List<AdministrativeAreaTree> getChildren() {
        return children;
    }

    public void setChildren(List<AdministrativeAreaTree> children) {
        this.children = children;
    }
}
