// Stands in for the suite's kinds of tenant account look-up.
package com.zalmevel.teams.api.tenant;

public enum TenantType {
    employee, external
}
