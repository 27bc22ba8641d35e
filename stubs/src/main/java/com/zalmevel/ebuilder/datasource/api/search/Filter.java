// Stands in for the e-builder data source's search filter (the e-builder is another program of the suite).
package com.zalmevel.ebuilder.datasource.api.search;

import java.io.Serializable;

/**
 * The filter an e-builder data source search passes on to the form queries.
 */
public class Filter implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long empDepartmentId;

    public Long getEmpDepartmentId() {
        return empDepartmentId;
    }

    public void setEmpDepartmentId(Long empDepartmentId) {
        this.empDepartmentId = empDepartmentId;
    }
}
