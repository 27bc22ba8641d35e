/*
 * Carries what WeaHttpRequest.execute read before closing the hutool response: the status code,
 * the whole body as text and the headers, all fixed at construction.
 */
package com.zalmevel.common.util.http;

import java.util.List;
import java.util.Map;

/**
 * The answer of an HTTP request: its status, body text and headers.
 */
public class WeaHttpResponse {

    private final int status;
    private final String body;
    private final Map<String, List<String>> headers;

    public WeaHttpResponse(int status, String body, Map<String, List<String>> headers) {
        this.status = status;
        this.body = body;
        this.headers = headers;
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }

    /**
     * Returns the map that was passed in, not a copy.
     */
    public Map<String, List<String>> getHeaders() {
        return headers;
    }
}
