/*
 * Pairs an id with a count; both are boxed and stay null until set, and each setter returns this
 * for chaining.
 */
package com.zalmevel.common.hrm.entity.employee;

public class HrmEmpOrgCountEntity {

    private Integer count;
    private Long id;

    public Integer getCount() {
        return count;
    }

    public HrmEmpOrgCountEntity setCount(Integer count) {
        this.count = count;
        return this;
    }

    public Long getId() {
        return id;
    }

    public HrmEmpOrgCountEntity setId(Long id) {
        this.id = id;
        return this;
    }
}
