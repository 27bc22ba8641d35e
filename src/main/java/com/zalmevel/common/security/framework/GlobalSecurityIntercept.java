/*
 * Registers the injected SecurityWafFilter as a servlet filter on every path, with a fixed early
 * order.
 */
package com.zalmevel.common.security.framework;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class GlobalSecurityIntercept {
    @Autowired
    private SecurityWafFilter securityWafFilter;

    private static Logger logger = LoggerFactory.getLogger(GlobalSecurityIntercept.class);

    @Bean
    public FilterRegistrationBean securityWafFilterBean() {
        logger.info("开始注册安全过滤器");
        FilterRegistrationBean filterRegistrationBean = new FilterRegistrationBean();
        filterRegistrationBean.setFilter(this.securityWafFilter);
        filterRegistrationBean.setUrlPatterns(Arrays.asList("/*"));
        // Lower order values run earlier, so this filter runs before any filter registered with
        // order -100 or higher.
        filterRegistrationBean.setOrder(-101);
        logger.info("安全过滤器注册成功");
        return filterRegistrationBean;
    }
}
