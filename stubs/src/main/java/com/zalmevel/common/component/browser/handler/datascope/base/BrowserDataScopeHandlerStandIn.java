// Stands in for the common component service's SQL data-scope handler (a host that renders a condition-designer
// scope into SQL for the browser): there is no renderer here, so it adds no parameters and the browser's query
// is not narrowed by the SQL scope.
package com.zalmevel.common.component.browser.handler.datascope.base;

import com.zalmevel.common.component.browser.handler.datascope.base.entity.BrowserDataScopeParam;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class BrowserDataScopeHandlerStandIn implements BrowserDataScopeHandler {

    private static final Logger log = LoggerFactory.getLogger(BrowserDataScopeHandlerStandIn.class);

    @Override
    public Map<String, Object> handle(BrowserDataScopeParam param) {
        log.warn("SQL data scope of {} not rendered: no data-scope service here", param.getBrowserParam().get("browserType"));
        return new HashMap<>();
    }
}
