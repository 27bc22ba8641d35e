// Stands in for the open platform host that RemoteCommonSearchService calls: there is no open platform here, so a
// deleted snapshot is only logged.
package com.zalmevel.cusapp.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RemoteCommonSearchServiceStandIn implements RemoteCommonSearchService {

    private static final Logger log = LoggerFactory.getLogger(RemoteCommonSearchServiceStandIn.class);

    @Override
    public void delSnapShot(String id, String tenantKey) {
        log.info("snapshot {} of tenant {} deleted; no open platform to tell", id, tenantKey);
    }
}
