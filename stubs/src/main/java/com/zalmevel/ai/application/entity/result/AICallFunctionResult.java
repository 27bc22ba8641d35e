// Stands in for the AI assistant's answer of a called function (another service of the suite): success, message, data.
package com.zalmevel.ai.application.entity.result;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

@Data
public class AICallFunctionResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private String msg;

    private Map<String, Object> data;

    public static AICallFunctionResult fail(String msg) {
        AICallFunctionResult result = new AICallFunctionResult();
        result.setSuccess(false);
        result.setMsg(msg);
        return result;
    }
}
