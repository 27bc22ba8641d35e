package com.zalmevel.common.hrm.util.http;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The parameters of a request as a map.
 */
public class HrmComRequestUtil {

    private HrmComRequestUtil() {
    }

    /**
     * Each request parameter under its name: its value, or its values joined with commas when it
     * comes more than once. A null request gives an empty map.
     */
    public static Map<String, Object> parseRequest(HttpServletRequest request) {
        Map<String, Object> params = new HashMap<>();
        if (request == null) {
            return params;
        }
        request.getParameterMap().forEach((name, values) -> {
            if (values == null || values.length == 0) {
                params.put(name, "");
            } else {
                params.put(name, values.length == 1 ? values[0] : String.join(",", values));
            }
        });
        return params;
    }
}
