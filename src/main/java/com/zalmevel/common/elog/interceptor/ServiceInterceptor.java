/*
 * Registers ElogInterceptor for every request path so the elog thread-local is cleared before each
 * MVC handler runs.
 */
package com.zalmevel.common.elog.interceptor;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 日志服务拦截器
 */
@Configuration
public class ServiceInterceptor implements WebMvcConfigurer {
    /**
     * elog拦截器
     */
    ElogInterceptor getElogInterceptor() {
        // This is a plain method, not a @Bean, so each call builds a new interceptor that Spring
        // does not manage.
        return new ElogInterceptor();
    }

    /**
     * 添加拦截器
     */
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(getElogInterceptor()).addPathPatterns("/**");
    }
}
