/*
 * Holds an id, a name and an icon string for one department as a short result; every setter stores
 * its argument and returns this object, so all fields can be set in one chained call.
 */
package com.zalmevel.common.hrm.dto.result;

public class HrmDepartmentFastResult {

    private String icon;
    private Long id;
    private String name;

    public String getIcon() {
        return icon;
    }

    public HrmDepartmentFastResult setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public Long getId() {
        return id;
    }

    public HrmDepartmentFastResult setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public HrmDepartmentFastResult setName(String name) {
        this.name = name;
        return this;
    }
}
