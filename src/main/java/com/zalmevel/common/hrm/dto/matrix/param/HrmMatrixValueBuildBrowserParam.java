/*
 * Gathers what is needed to build browser-button display fields from matrix values: the matrix id,
 * the tenant key, the acting employee id and the ids of the data rows. All four fields are
 * nullable references with getters and chaining setters, and Lombok derives equals, hashCode and
 * toString from them.
 */
package com.zalmevel.common.hrm.dto.matrix.param;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

/**
 * 矩阵值构造返回浏览按钮显示字段 【数据id集合，返回的和矩阵id集合】
 */
@EqualsAndHashCode
@ToString
public class HrmMatrixValueBuildBrowserParam implements Serializable {
    /**
     * 矩阵ID
     */
    private Long matrixId;

    /**
     * 租户信息
     */
    private String tenantKey;

    /**
     * 当前操作人
     */
    private Long employeeId;

    /**
     * 数据id集合
     */
    private List<Long> idList;

    public Long getMatrixId() {
        return this.matrixId;
    }

    public String getTenantKey() {
        return this.tenantKey;
    }

    public Long getEmployeeId() {
        return this.employeeId;
    }

    public List<Long> getIdList() {
        return this.idList;
    }

    public HrmMatrixValueBuildBrowserParam setMatrixId(Long matrixId) {
        this.matrixId = matrixId;
        return this;
    }

    public HrmMatrixValueBuildBrowserParam setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public HrmMatrixValueBuildBrowserParam setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
        return this;
    }

    /**
     * The list is kept by reference; null and an empty list are both stored exactly as given.
     */
    public HrmMatrixValueBuildBrowserParam setIdList(List<Long> idList) {
        this.idList = idList;
        return this;
    }
}
