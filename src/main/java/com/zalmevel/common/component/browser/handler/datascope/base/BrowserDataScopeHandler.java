/*
 * Contract that turns a data-scope request into a string-keyed result map.
 */
package com.zalmevel.common.component.browser.handler.datascope.base;

import com.zalmevel.common.component.browser.handler.datascope.base.entity.BrowserDataScopeParam;

import java.util.Map;

public interface BrowserDataScopeHandler {

    Map<String, Object> handle(BrowserDataScopeParam param);

}
