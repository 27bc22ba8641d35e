// Stands in for the AI assistant's helper (another service of the suite) that reads the arguments the model gave a function.
package com.zalmevel.ai.application.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.ai.application.entity.param.funcall.AICallFunctionParams;

import java.util.Map;

public class AICallFunctionUtil {

    private AICallFunctionUtil() {
    }

    /** The function's arguments: funParams.arguments as a JSON object (given as JSON text or a map); empty when none. */
    @SuppressWarnings("unchecked")
    public static JSONObject getFunArguments(AICallFunctionParams params) {
        Map<String, Object> funParams = params == null ? null : params.getFunParams();
        Object arguments = funParams == null ? null : funParams.get("arguments");
        if (arguments instanceof String) {
            JSONObject parsed = JSON.parseObject((String) arguments);
            return parsed == null ? new JSONObject() : parsed;
        }
        if (arguments instanceof Map) {
            return new JSONObject((Map<String, Object>) arguments);
        }
        return new JSONObject();
    }
}
