package com.zalmevel.common.form.layout.log;

import com.zalmevel.common.elog.annotation.LoggerTarget;
import com.zalmevel.common.elog.util.LoggerTemplate;

import org.springframework.stereotype.Component;

/**
 * 模块样式日志
 */
@Component
@LoggerTarget(module = "form", function = "module_style_")
public class FormModuleStyleLog extends LoggerTemplate {
}
