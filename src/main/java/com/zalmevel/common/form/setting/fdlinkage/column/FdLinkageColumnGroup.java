/*
 * Describes one column group of a field linkage by string id, name and type. The three-argument
 * constructor fills them in that order and the no-argument one leaves them null. Since all three
 * share the type String, swapped arguments compile without error.
 */
package com.zalmevel.common.form.setting.fdlinkage.column;

import java.io.Serializable;

/**
 * Group of columns of a field linkage.
 */
public class FdLinkageColumnGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public FdLinkageColumnGroup() {
    }

    public FdLinkageColumnGroup(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }
}
