// Stands in for the authority service's API record AuthDetach (the authority service is a separate host): a module's detach (decentralised administration) setting of a tenant.
package com.zalmevel.authority.api.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class AuthDetach implements Serializable {
    private Long id;
    private String tenantKey;
    /** The module code (a ModuleType name, or an app id). */
    private String moduleCode;
    /** "1" when the module is detached. */
    private String detachable;
    /** The subcompany the module is detached to. */
    private Long departmentId;
}
