// Stands in for the suite framework's REST client to the suite's other services: a plain RestTemplate against a base URL.
package com.zalmevel.framework.remote.client.rest;

import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.web.client.RestTemplate;

public class RestClient {

    private final RestTemplate restTemplate = new RestTemplate();

    private final String baseUrl;

    public RestClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public <T> T getForObject(String url, Map<String, ?> uriVariables, Class<T> responseType) {
        return uriVariables == null
                ? restTemplate.getForObject(baseUrl + url, responseType)
                : restTemplate.getForObject(baseUrl + url, responseType, uriVariables);
    }

    public <T> T postForObject(String url, Object request, Class<T> responseType) {
        return restTemplate.postForObject(baseUrl + url, request, responseType);
    }

    /** Posts the body as JSON with the given headers (the caller's tenant, employee and account). */
    public <T> T postForObject(HttpHeaders headers, String url, Object request, Class<T> responseType) {
        return restTemplate.postForObject(baseUrl + url, new HttpEntity<>(request, headers), responseType);
    }
}
