/*
 * Holds a department record with its id, name, parent id, status flag and type. Each setter
 * returns the object itself, so one chained expression such as new
 * HrmDepartmentHasBelow().setId(5L).setParent(1L) builds it.
 */
package com.zalmevel.common.hrm.entity.department;

public class HrmDepartmentHasBelow {

    private Long id;
    private String name;
    /**
     * Boxed and null until set; nothing checks that it differs from id.
     */
    private Long parent;
    /**
     * Primitive, so it reads false until setStatus is called.
     */
    private boolean status;
    private String type;

    public Long getId() {
        return id;
    }

    public HrmDepartmentHasBelow setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public HrmDepartmentHasBelow setName(String name) {
        this.name = name;
        return this;
    }

    public Long getParent() {
        return parent;
    }

    public HrmDepartmentHasBelow setParent(Long parent) {
        this.parent = parent;
        return this;
    }

    public boolean isStatus() {
        return status;
    }

    public HrmDepartmentHasBelow setStatus(boolean status) {
        this.status = status;
        return this;
    }

    public String getType() {
        return type;
    }

    public HrmDepartmentHasBelow setType(String type) {
        this.type = type;
        return this;
    }
}
