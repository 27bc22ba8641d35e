// Stands in for the personnel service's browser data-scope settings (a host that keeps the matrix rules and the
// people set by field of each control): none is kept here, so no control has an HRM data scope (null) and the
// browser falls back to its general data scope.
package com.zalmevel.common.component.browser.handler.datascope.hrm.inter;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class RemoteHrmDataScopeServiceStandIn implements RemoteHrmDataScopeService {

    @Override
    public Map<String, Object> getBrowserScopeConfig(String businessId, String controlId, String tenantKey) {
        return null;
    }
}
