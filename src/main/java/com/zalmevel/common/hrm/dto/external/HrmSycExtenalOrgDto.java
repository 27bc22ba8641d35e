/*
 * Serializable input for syncing one external organization: name, ID, parent ID and department
 * flag.
 */
package com.zalmevel.common.hrm.dto.external;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * @description: 同步外部组织入参dto
 */
@Data
@Accessors(chain = true)
public class HrmSycExtenalOrgDto implements Serializable {
    private static final long serialVersionUID = 9081488211826370462L;
    private String orgName;
    private String orgId;
    /**
     * Lombok names this field's accessors isDepartment() and setDepartment().
     */
    private boolean isDepartment;
    private String parentOrgId;

}
