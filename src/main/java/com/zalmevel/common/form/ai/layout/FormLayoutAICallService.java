/*
 * Contract for adding AI-generated fields to a form's layouts on behalf of an employee.
 */
package com.zalmevel.common.form.ai.layout;

import com.zalmevel.ai.application.entity.param.funcall.AICallFunctionParams;
import com.zalmevel.ai.application.entity.result.AICallFunctionResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormLayoutAICallService {
    AICallFunctionResult operateLayout(AICallFunctionParams chatParams, SimpleEmployee employee);
}
