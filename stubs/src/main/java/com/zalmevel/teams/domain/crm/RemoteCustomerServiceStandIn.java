// Stands in for the CRM service (a host program): no CRM runs beside this program, so no customer is found.
package com.zalmevel.teams.domain.crm;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RemoteCustomerServiceStandIn implements RemoteCustomerService {

    @Override
    public List<SimpleCustomer> findSimpleCustomerByIds(List<Long> ids, String tenantKey) {
        return Collections.emptyList();
    }
}
