/*
 * Turns servlet request parameters into a map and merges URL and body parameter maps into a new
 * map. The merge always adds an isMobile flag and can also add browserType and browserModule. The
 * input maps are only read.
 */
package com.zalmevel.common.component.browser.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ParamsUtil {

    /**
     * getParameter returns only the first value of a repeated name, so "a=1&a=2" is stored as "1".
     * The one-argument form below collects parameters the same way.
     */
    public static Map<String, Object> getRequestParams(HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> params = new HashMap<>();
        Enumeration<String> em = request.getParameterNames();
        while (em.hasMoreElements()) {
            String paramName = em.nextElement();
            params.put(paramName, request.getParameter(paramName));
        }
        return params;
    }

    public static Map<String, Object> getRequestParams(HttpServletRequest request) {
        Map<String, Object> params = new HashMap<>();
        Enumeration<String> em = request.getParameterNames();
        while (em.hasMoreElements()) {
            String paramName = em.nextElement();
            params.put(paramName, request.getParameter(paramName));
        }
        return params;
    }

    /**
     * Equivalent to calling the merge with isMobile set to false.
     */
    public static Map<String, Object> mergeMap(Map<String, Object> urlParams, Map<String, Object> bodyParams) {
        return mergeMap(urlParams, bodyParams, false);
    }

    /**
     * Merges with isMobile set to false, then overwrites any browserModule or browserType that
     * came from either input map.
     */
    public static Map<String, Object> mergeMap(Map<String, Object> urlParams, Map<String, Object> bodyParams, String browserType, String browserModule) {
        Map<String, Object> result = mergeMap(urlParams, bodyParams, false);
        result.put("browserModule", browserModule);
        result.put("browserType", browserType);
        return result;
    }

    /**
     * Body entries are copied after URL entries, so the body wins when both have a key: {a:1} with
     * {a:2} gives a=2. Null or empty maps are skipped. isMobile is written last and replaces any
     * "isMobile" taken from the inputs.
     */
    public static Map<String, Object> mergeMap(Map<String, Object> urlParams, Map<String, Object> bodyParams, boolean isMobile) {
        Map<String, Object> result = new HashMap<>();
        if(urlParams != null && urlParams.size() > 0) {
            result.putAll(urlParams);
        }
        if(bodyParams != null && bodyParams.size() > 0) {
            result.putAll(bodyParams);
        }
        result.put("isMobile", isMobile);
        return result;
    }
    /**
     * browserModule and browserType are written after the merge, so they replace same-named keys
     * from either input map.
     */
    public static Map<String, Object> mergeMap(Map<String, Object> urlParams, Map<String, Object> bodyParams, boolean isMobile, String browserType, String browserModule) {
        Map<String, Object> result = mergeMap(urlParams, bodyParams, isMobile);
        result.put("browserModule", browserModule);
        result.put("browserType", browserType);
        return result;
    }
}
