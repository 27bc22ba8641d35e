/*
 * Groups an external employee id with an HrmEmployee, an HrmCommonEmployeeExternal and its
 * full-info DTO; Lombok setters return this, so fields can be filled in one chain.
 */
package com.zalmevel.common.hrm.dto.external;

import com.zalmevel.common.hrm.domain.external.HrmCommonEmployeeExternal;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmComExternalInfo implements Serializable {
    private Long externalEmployeeId;
    private HrmEmployee hrmEmployee;
    private HrmCommonEmployeeExternal employeeExternal;
    private HrmCommonEmployeeExternalFullInfo employeeExternalFullInfo;

}
