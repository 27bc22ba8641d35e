// Stands in for the ESB platform's common keys (the ESB is another program of the suite): the tenant key under which rows shared by all tenants are kept, from the setting esb.all-tenant-key.
package com.zalmevel.esb.base.constant;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class EsbCommonKey {

    @Value("${esb.all-tenant-key:all_teams}")
    private String allTenantKey;

    public String getAll_tenantKey() {
        return allTenantKey;
    }
}
