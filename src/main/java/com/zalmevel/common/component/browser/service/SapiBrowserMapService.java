/*
 * Hook for converting a BrowserRouteMapEntity and naming a module; both default methods return
 * null unless overridden.
 */
package com.zalmevel.common.component.browser.service;

import com.zalmevel.common.component.browser.entity.BrowserRouteMapEntity;

public interface SapiBrowserMapService {

    default BrowserRouteMapEntity convertBrowserRoute(BrowserRouteMapEntity entity) {
        return null;
    }

    default String getModule() {
        return null;
    }

}
