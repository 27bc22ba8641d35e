/*
 * Pairs an id with an Integer count; both are nullable wrappers, so an unset count reads as null
 * rather than zero.
 */
package com.zalmevel.common.hrm.entity;

public class HrmCommonCountInfo {

    private Integer count;
    private Long id;

    public Integer getCount() {
        return count;
    }

    public HrmCommonCountInfo setCount(Integer count) {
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
