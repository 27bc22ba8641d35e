// Stands in for the suite's account-safety service: the login fields shown on the account sheet of a tenant.
package com.zalmevel.teams.domain.safety;

import java.util.List;

public interface RemoteSafetyService {

    List<String> queryAccountSheetShowProperty(String tenantKey);
}
