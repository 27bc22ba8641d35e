/*
 * Pairs one job number with the employee ids found for it; each setter returns this object, and
 * the id list is stored and returned as the same reference.
 */
package com.zalmevel.common.hrm.dto.result;

import java.util.List;

public class HrmEmpIdsByJobNumResult {

    private List<Long> employeeIds;
    private String jobNum;

    public List<Long> getEmployeeIds() {
        return employeeIds;
    }

    public HrmEmpIdsByJobNumResult setEmployeeIds(List<Long> employeeIds) {
        this.employeeIds = employeeIds;
        return this;
    }

    public String getJobNum() {
        return jobNum;
    }

    public HrmEmpIdsByJobNumResult setJobNum(String jobNum) {
        this.jobNum = jobNum;
        return this;
    }
}
