// Stands in for com.zalmevel.teams.api.tenant.TenantType (outside code of the suite).
package com.zalmevel.teams.api.tenant;

public enum TenantType {
    ;
}
