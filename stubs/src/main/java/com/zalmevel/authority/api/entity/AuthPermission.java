// Stands in for the authority service's API record AuthPermission (the authority service is a separate host): an interface permission (one controller method).
package com.zalmevel.authority.api.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class AuthPermission implements Serializable {
    private Long id;
    private String permissionCode;
    private String fullPathCode;
    private String moduleCode;
    private String apiPath;
    private String permissionDesc;
    /** GET, POST, ... or ALL. */
    private String requestType;
}
