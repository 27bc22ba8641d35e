/*
 * Lists the two request kinds; a constant's name becomes a segment of the request path.
 */
package com.zalmevel.common.component.browser.rest.requestservice.entity;

public enum RestBrowserRequestType {
    complete, data;

    private RestBrowserRequestType() {
    }
}
