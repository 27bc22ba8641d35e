// Stands in for the modules' data-scope contributions (hosts that name the variable keys of their own browser
// types): no module contributes here, so there are no extra variable keys.
package com.zalmevel.common.component.browser.handler.ext.variable.inter;

import com.zalmevel.common.component.browser.search.BrowserDataScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DataScopeHandlerStandIn implements DataScopeHandler {

    @Override
    public List<String> determineBrowserType() {
        return new ArrayList<>();
    }

    @Override
    public Map<String, List<String>> acquireVariableKeys(List<BrowserDataScope> dataScope) {
        return new HashMap<>();
    }
}
