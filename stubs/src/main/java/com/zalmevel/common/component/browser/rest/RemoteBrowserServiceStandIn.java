// Stands in for the common component service's remote browser lookup (a host that asks the suite's other services
// for their browsers' entries): there are no other services here, so it finds nothing and only this program's own
// browsers answer.
package com.zalmevel.common.component.browser.rest;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class RemoteBrowserServiceStandIn implements RemoteBrowserService {

    @Override
    public Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> param) {
        return new HashMap<>();
    }
}
