/*
 * Creates LoggerTemplate instances with a module and function set; the one-argument form uses
 * "common" as the function.
 */
package com.zalmevel.common.elog.util;

public class LoggerTemplateBuilder {


    public static LoggerTemplate build(String module) {
        return build(module, "common");
    }

    public static LoggerTemplate build(String module, String function) {
        LoggerTemplate loggerTemplate = new LoggerTemplate();
        loggerTemplate.setFunction(function);
        loggerTemplate.setModule(module);
        return loggerTemplate;
    }

}
