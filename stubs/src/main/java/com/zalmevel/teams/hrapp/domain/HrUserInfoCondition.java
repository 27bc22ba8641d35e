// Stands in for the personnel-file (HR) service's query of personal information: the employees and tenants asked for.
package com.zalmevel.teams.hrapp.domain;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class HrUserInfoCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> employeeIds;
    private List<String> tenantKeys;
}
