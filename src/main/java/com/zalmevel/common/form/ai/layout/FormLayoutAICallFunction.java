/*
 * Entry point for the AI function call that edits a form's layout. It reads the "globalParam" map
 * from the function parameters and fails with a localized hint when that map is missing, empty or
 * has no "methodName". It delegates to FormLayoutAICallService only when the method name equals
 * the layout-operate name, and returns null for any other name.
 */
package com.zalmevel.common.form.ai.layout;

import com.zalmevel.ai.application.anno.AICallFunctionAnno;
import com.zalmevel.ai.application.api.rest.AICallFunction;
import com.zalmevel.ai.application.entity.param.funcall.AICallFunctionParams;
import com.zalmevel.ai.application.entity.result.AICallFunctionResult;
import com.zalmevel.common.form.enums.ai.FormAIFunctionEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 表单布局AI调用函数
 */
@AICallFunctionAnno
public class FormLayoutAICallFunction implements AICallFunction {

    @Autowired
    private FormLayoutAICallService formLayoutAICallService;

    @Override
    public AICallFunctionResult execute(AICallFunctionParams chatParams) {
        SimpleEmployee employee = chatParams.getEmployee();
        Map<String,Object> funParams = chatParams.getFunParams();
        Map<String,Object> globalParam = (Map<String,Object>)funParams.get("globalParam");
        // No usable "globalParam" means no form has been generated yet, so the caller is told to
        // generate the form first.
        if(globalParam == null || globalParam.isEmpty() || !globalParam.containsKey("methodName")){
            return AICallFunctionResult.fail(SystemEnv.getHtmlLabelName(245099,"请生成表单后调用"));
        }
        String methodName = globalParam.get("methodName").toString();
        AICallFunctionResult result = null;
        if(FormAIFunctionEnum.FORM_LAYOUT_OPERATE.getMethodName().equals(methodName)){
            //调用布局操作方法
            result = formLayoutAICallService.operateLayout(chatParams,employee);
        }
        // Stays null when methodName matches no known operation.
        return result;
    }
}
