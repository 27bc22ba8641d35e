/*
 * Logger template component tagged for module "form" and function "setting_", the same pair the
 * FormSettingLog bean in AnyConfiguration is built with.
 */
package com.zalmevel.common.form.setting.log;

import com.zalmevel.common.elog.annotation.LoggerTarget;
import com.zalmevel.common.elog.util.LoggerTemplate;

import org.springframework.stereotype.Component;

@Component
@LoggerTarget(module = "form",function = "setting_")
public class FormSettingLog extends LoggerTemplate{
}
