// Stands in for the authority service's API record AuthShareSetting (the authority service is a separate host): the share setting of a tenant.
package com.zalmevel.authority.api.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class AuthShareSetting implements Serializable {
    private Long id;
    private String tenantKey;
    /** No one takes part in sharing, except those on the setting's list. */
    private boolean disableAllFlag;
}
