// Stands in for com.zalmevel.teams.api.remote.RemoteTenantLicenseService (outside code of the suite): the tenant
// service's module licences.
package com.zalmevel.teams.api.remote;

import java.util.List;

public interface RemoteTenantLicenseService {

    /** The module flags of the tenant whose licence has the status (e.g. "disable"). */
    List<String> queryLicenseModuleListByStatus(String tenantKey, String status);
}
