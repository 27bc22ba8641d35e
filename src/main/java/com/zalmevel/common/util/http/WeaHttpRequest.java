package com.zalmevel.common.util.http;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * An HTTP request being built (over hutool's HttpRequest); execute sends it and reads the whole
 * answer.
 */
public class WeaHttpRequest {

    private final HttpRequest request;

    WeaHttpRequest(HttpRequest request) {
        this.request = request;
    }

    /** Adds the headers (a null map or value adds nothing). */
    public WeaHttpRequest headers(Map<String, String> headers) {
        if (headers != null) {
            headers.forEach((name, value) -> {
                if (value != null) {
                    request.header(name, value, true);
                }
            });
        }
        return this;
    }

    /** Connect and read timeouts in milliseconds; zero or less keeps the default. */
    public WeaHttpRequest timeout(int connectTimeout, int readTimeout) {
        request.setConnectionTimeout(connectTimeout);
        request.setReadTimeout(readTimeout);
        return this;
    }

    public WeaHttpRequest charset(Charset charset) {
        request.charset(charset);
        return this;
    }

    /** Sends the parameters as a form. */
    public WeaHttpRequest form(Map<String, Object> form) {
        request.form(form);
        return this;
    }

    /** Sends the text as the body, of the content type. */
    public WeaHttpRequest body(String body, String contentType) {
        request.body(body, contentType);
        return this;
    }

    public WeaHttpResponse execute() {
        try (HttpResponse response = request.execute()) {
            return new WeaHttpResponse(response.getStatus(), response.body(), response.headers());
        }
    }
}
