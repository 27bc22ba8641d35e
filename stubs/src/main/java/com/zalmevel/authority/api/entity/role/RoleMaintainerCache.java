// Stands in for the authority service's API record of a role that an employee maintains (the authority service is a separate host).
package com.zalmevel.authority.api.entity.role;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class RoleMaintainerCache implements Serializable {
    private Long roleId;
    /** The scopes within which the employee maintains the role's members. */
    private List<RoleMaintainerDetail> scopeList = new ArrayList<>();
}
