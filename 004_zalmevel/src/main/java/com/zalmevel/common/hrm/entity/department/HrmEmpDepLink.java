package com.zalmevel.common.hrm.entity.department;

public class HrmEmpDepLink {

    private Object doid;

    public Object getDoid() {
        return doid;
    }

    public HrmEmpDepLink setDoid(Object doid) {
        this.doid = doid;
        return this;
    }
}
