/*
 * Spring bean that writes log records under module "form" and function "ecode_". All writing
 * behaviour comes from LoggerTemplate.
 */
package com.zalmevel.common.form.ecode.log;

import com.zalmevel.common.elog.annotation.LoggerTarget;
import com.zalmevel.common.elog.util.LoggerTemplate;

import org.springframework.stereotype.Component;

@Component
@LoggerTarget(module = "form", function = "ecode_")
public class FormEcodeLog extends LoggerTemplate {
}
