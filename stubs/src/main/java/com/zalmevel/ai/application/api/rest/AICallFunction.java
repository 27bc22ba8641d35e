// Stands in for the AI assistant's function contract (another service of the suite): a module's function the assistant calls.
package com.zalmevel.ai.application.api.rest;

import com.zalmevel.ai.application.entity.param.funcall.AICallFunctionParams;
import com.zalmevel.ai.application.entity.result.AICallFunctionResult;

public interface AICallFunction {

    AICallFunctionResult execute(AICallFunctionParams params);
}
