/*
 * Empty Spring bean whose LoggerTarget annotation ties the inherited LoggerTemplate behaviour to
 * module "form" and function "batch_setting_".
 */
package com.zalmevel.common.form.formmanage.log;

import com.zalmevel.common.elog.annotation.LoggerTarget;
import com.zalmevel.common.elog.util.LoggerTemplate;

import org.springframework.stereotype.Component;

@Component
@LoggerTarget(module = "form",
        function = "batch_setting_")
public class FormBatchSettingLog extends LoggerTemplate {
}
