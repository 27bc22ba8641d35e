/*
 * Copies the autofill settings into static fields of AutoFillInterceptor once the bean is built,
 * and turns the comma-separated table list into lower-cased entries of its table set.
 */
package com.zalmevel.common.mybatis.monitor.interceptor.autofill;

import java.util.Locale;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AutoFillConfig {
    @Value("${weaver.mybatis-plus.autofill.enable:false}")
    private boolean autofillEnable = false;

    @Value("${weaver.mybatis-plus.autofill.tables:}")
    private String autofillTables = "";

    @PostConstruct
    private void init() {
        AutoFillInterceptor.autofillEnable = autofillEnable;
        // With no tables configured, only the enable flag is published and the table set stays as
        // it was.
        if (StringUtils.isEmpty(autofillTables)) {
            return;
        }
        for (String autofillTable : autofillTables.split(",")) {
            AutoFillInterceptor.autofillTableSet.add(autofillTable.toLowerCase(Locale.ROOT));
        }
    }
}
