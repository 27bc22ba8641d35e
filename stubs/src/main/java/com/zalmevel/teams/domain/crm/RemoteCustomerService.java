// Stands in for the CRM service's customer lookup (a host program).
package com.zalmevel.teams.domain.crm;

import java.util.List;

public interface RemoteCustomerService {

    List<SimpleCustomer> findSimpleCustomerByIds(List<Long> ids, String tenantKey);
}
