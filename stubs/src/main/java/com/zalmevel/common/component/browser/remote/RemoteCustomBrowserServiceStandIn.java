// Stands in for the suite's custom-browser service (a host of the e-builder that defines custom browsers): no
// custom browser is defined here, so every lookup is empty.
package com.zalmevel.common.component.browser.remote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class RemoteCustomBrowserServiceStandIn implements RemoteCustomBrowserService {

    @Override
    public List<Map<String, Object>> getEbuilderSourceInfo(List<String> browserId, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public Map<String, String> getBrowserType(List<String> browserId, String tenantKey) {
        return new HashMap<>();
    }
}
