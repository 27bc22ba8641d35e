package com.zalmevel.common.form.relate.log;

import com.zalmevel.common.elog.annotation.LoggerTarget;
import com.zalmevel.common.elog.util.LoggerTemplate;

import org.springframework.stereotype.Component;

/**
 * @description: 表单显示格式配置日志
 */
@Component
@LoggerTarget(module = "form", function = "dfc_")
public class FormDisplayFormatConfigLog extends LoggerTemplate {

}
