/*
 * Spring configuration that, once properties are injected, copies the database placeholder into
 * the static state of both placeholder interceptors and turns the clob2str property into a boolean
 * for the map-convert interceptor.
 */
package com.zalmevel.common.mybatis.placeholder.config;

import com.zalmevel.common.mybatis.convert.WeaMapConvertInterceptor;
import com.zalmevel.common.mybatis.placeholder.interceptor.PlaceholderInterceptor;
import com.zalmevel.common.mybatis.placeholder.interceptor.PlaceholderInterceptor2;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PlaceholderConfig {
    @Value("${database.placeholder:}")
    private String placeholder;

    @Value("${mapwrapper.clob2str:false}")
    private String clob2str;

    @PostConstruct
    public void init() {
        PlaceholderInterceptor.setPlaceholder(placeholder);
        PlaceholderInterceptor2.setPlaceholder(placeholder);

        boolean res = false;
        // Only the text "true", in any letter case, enables it; the default "false", an absent key
        // or any other value leaves it off.
        if("true".equalsIgnoreCase(clob2str)) {
            res = true;
        }
        WeaMapConvertInterceptor.setClob2str(res);
    }
}
