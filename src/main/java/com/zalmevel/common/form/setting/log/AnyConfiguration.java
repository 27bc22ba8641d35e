/*
 * Spring configuration registering a LoggerTemplate bean named FormSettingLog, built through
 * LoggerTemplateBuilder for module "form" and function "setting_".
 */
package com.zalmevel.common.form.setting.log;

import com.zalmevel.common.elog.util.LoggerTemplate;
import com.zalmevel.common.elog.util.LoggerTemplateBuilder;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AnyConfiguration {

    @Bean("FormSettingLog")
    public LoggerTemplate getViewLoggerTemplate(){
        return LoggerTemplateBuilder.build("form","setting_");
    }
}
