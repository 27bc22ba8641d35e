/*
 * Groups the inputs for working through an ordered list of department names: the names, an
 * optional parent id, the tenant key and a callback run after each query step. The
 * javax.validation constraints are checked only when a validator is run on the object. Every
 * setter returns this for chaining.
 */
package com.zalmevel.common.hrm.entity.department;

import java.util.List;
import java.util.function.BiFunction;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

import org.springframework.validation.annotation.Validated;

@Validated
public class HrmDepartmentNameList {

    @NotEmpty
    private List<String> orderyNameList;
    /**
     * Carries no constraint, so it may be null.
     */
    private Long parent;
    /**
     * 租户key
     */
    @NotBlank
    private String tenantKey;

    /**
     * Takes a list of departments and an HrmDepartmentLoopInfo and returns a Boolean; it carries
     * no constraint and may be left null.
     */
    private BiFunction<List<HrmDepartment>, HrmDepartmentLoopInfo, Boolean> loopAfterQuery;

    public List<String> getOrderyNameList() {
        return orderyNameList;
    }

    public HrmDepartmentNameList setOrderyNameList(List<String> orderyNameList) {
        this.orderyNameList = orderyNameList;
        return this;
    }

    public Long getParent() {
        return parent;
    }

    public HrmDepartmentNameList setParent(Long parent) {
        this.parent = parent;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmDepartmentNameList setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public BiFunction<List<HrmDepartment>, HrmDepartmentLoopInfo, Boolean> getLoopAfterQuery() {
        return loopAfterQuery;
    }

    public HrmDepartmentNameList setLoopAfterQuery(BiFunction<List<HrmDepartment>, HrmDepartmentLoopInfo, Boolean> loopAfterQuery) {
        this.loopAfterQuery = loopAfterQuery;
        return this;
    }
}
