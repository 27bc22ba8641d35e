package com.zalmevel.common.form.enums.ai;

/**
 * Functions that the AI assistant may call on forms, by the method name it sends in globalParam.
 */
public enum FormAIFunctionEnum {
    /** 表单布局操作 */
    FORM_LAYOUT_OPERATE("operateLayout");

    private final String methodName;

    FormAIFunctionEnum(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }
}
