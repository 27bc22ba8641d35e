// Stands in for the authority service's API record AuthAppDetachSetting (the authority service is a separate host): the app detach setting of a tenant.
package com.zalmevel.authority.api.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class AuthAppDetachSetting implements Serializable {
    private Long id;
    private String tenantKey;
    /** The tenant has switched the app detach on. */
    private Boolean appDetachable;
}
