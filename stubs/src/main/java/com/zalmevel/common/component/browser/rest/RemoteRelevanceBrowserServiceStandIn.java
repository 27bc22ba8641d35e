// Stands in for the suite's relevance-browser host (the other services' browsers that a record can be linked to): there
// are no other services here, so the interface's answers apply and no relevance browser is found.
package com.zalmevel.common.component.browser.rest;

import org.springframework.stereotype.Component;

@Component
public class RemoteRelevanceBrowserServiceStandIn implements RemoteRelevanceBrowserService {
}
