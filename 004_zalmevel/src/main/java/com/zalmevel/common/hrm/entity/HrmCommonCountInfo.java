package com.zalmevel.common.hrm.entity;

public class HrmCommonCountInfo {

    private Object count;
    private Long id;

    public Object getCount() {
        return count;
    }

    public HrmCommonCountInfo setCount(Object count) {
        this.count = count;
        return this;
    }

    public Long getId() {
        return id;
    }

    public HrmCommonCountInfo setId(Long id) {
        this.id = id;
        return this;
    }
}
