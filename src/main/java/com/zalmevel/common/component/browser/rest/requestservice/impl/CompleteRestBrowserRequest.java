/*
 * Presets a request of the complete type: the factory fixes the type and puts the search text into
 * the body under searchValue, and request() turns the reply into a list of results with the shared
 * complete-result parser.
 */
package com.zalmevel.common.component.browser.rest.requestservice.impl;

import com.zalmevel.common.component.browser.rest.requestservice.RestBrowserRequest;
import com.zalmevel.common.component.browser.rest.requestservice.entity.CompleteRequestResult;
import com.zalmevel.common.component.browser.rest.requestservice.entity.RestBrowserRequestType;
import com.zalmevel.common.component.browser.rest.requestservice.parser.ResultParsers;

import java.util.List;

import javax.validation.constraints.NotNull;

public class CompleteRestBrowserRequest extends RestBrowserRequest {
    public CompleteRestBrowserRequest() {
    }

    /**
     * More parameters can still be chained with addParam after this, since the inherited body map
     * stays mutable.
     */
    public static CompleteRestBrowserRequest of(@NotNull String browserModule, @NotNull String browserType, @NotNull String searchValue) {
        CompleteRestBrowserRequest restBrowserRequest = new CompleteRestBrowserRequest();
        restBrowserRequest.setBrowserModule(browserModule);
        restBrowserRequest.setBrowserType(browserType);
        restBrowserRequest.setRestBrowserRequestType(RestBrowserRequestType.complete);

        restBrowserRequest.addParam("searchValue", searchValue);
        return restBrowserRequest;
    }

    /**
     * Passes the reply map, which is null when the response was not a Map, to
     * ResultParsers.commonCompleteResultParser.
     */
    public List<CompleteRequestResult> request() {
        return request(ResultParsers.commonCompleteResultParser);
    }
}
