package com.zalmevel.common.form.layout.log;

import com.zalmevel.common.elog.annotation.LoggerTarget;
import com.zalmevel.common.elog.util.LoggerTemplate;

import org.springframework.stereotype.Component;

/**
 * 自定义布局日志
 *
 */
@Component
@LoggerTarget(module = "form", function = "layout_")
public class FormLayoutLog extends LoggerTemplate {
}
