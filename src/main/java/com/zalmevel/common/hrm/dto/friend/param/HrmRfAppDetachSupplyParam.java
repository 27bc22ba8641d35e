/*
 * Options for a supplementary lookup: which supplement type to apply and whether to also build
 * supplementary employee and department info.
 */
package com.zalmevel.common.hrm.dto.friend.param;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmRfAppDetachSupplyParam implements Serializable {

    /**
     * 补充类型
     */
    private String supplyType;

    /**
     * 构建补充人员、部门信息
     */
    private Boolean buildSupplyEmpDepartment;
}
