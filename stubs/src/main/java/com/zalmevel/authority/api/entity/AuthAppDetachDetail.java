// Stands in for the authority service's API record AuthAppDetachDetail (the authority service is a separate host): a member of an app detach (who the app is detached to, or seen by).
package com.zalmevel.authority.api.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class AuthAppDetachDetail implements Serializable {
    private Long id;
    private String tenantKey;
    /** user, subcompany, dept, group, role, position or all. */
    private String appDetachType;
    private Long appDetachValue;
}
