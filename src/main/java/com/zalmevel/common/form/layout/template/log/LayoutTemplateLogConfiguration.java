/*
 * Registers the Spring bean layoutTempLoggerTemplate, built from the keys form and layouttemplate,
 * which LayoutTemplateLogUtil injects by that exact name.
 */
package com.zalmevel.common.form.layout.template.log;

import com.zalmevel.common.elog.util.LoggerTemplate;
import com.zalmevel.common.elog.util.LoggerTemplateBuilder;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 引入Elog logger用的对象
 *
 */
@Configuration
public class LayoutTemplateLogConfiguration {

    @Bean(value="layoutTempLoggerTemplate")
    public LoggerTemplate getLayoutTempLoggerTemplate(){
        return LoggerTemplateBuilder.build("form","layouttemplate");
    }
}
