// Stands in for the authority service's API request: may an employee see another one under the app detach.
package com.zalmevel.authority.api.req.appdetach;

import java.io.Serializable;

import lombok.Data;

@Data
public class AuthAppDetachViewRequest implements Serializable {
    private String tenantKey;
    private Long employeeId;
    private Long targetEmpId;
}
