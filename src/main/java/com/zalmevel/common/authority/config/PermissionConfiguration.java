/*
 * Registers the permission interceptor with Spring MVC, along with the beans it relies on. These
 * are a request-mapping scanner and a path config bound from "weaver.permission" properties and
 * validated on binding. addInterceptors applies the config's include patterns, then a fixed
 * exclude list, then the config's own excludes. The class also turns on AspectJ auto-proxying with
 * class-based proxies and exposes the current proxy to advised code.
 */
package com.zalmevel.common.authority.config;

import com.zalmevel.common.authority.handler.ScanRequestMappingHandler;
import com.zalmevel.common.authority.intercept.PermissionIntercept;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.servlet.config.annotation.InterceptorRegistration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@EnableAspectJAutoProxy(proxyTargetClass = true, exposeProxy = true)
public class PermissionConfiguration implements WebMvcConfigurer {

    /**
     * DependsOn makes Spring create requestMappingHandlerMapping before this scanner.
     */
    @Bean("scanRequestMappingHandler")
    @DependsOn("requestMappingHandlerMapping")
    public ScanRequestMappingHandler getScanRequestMappingHandler() {
        return new ScanRequestMappingHandler();
    }

    /**
     * Spring fills this object's fields from properties under the "weaver.permission" prefix after
     * it is returned, and validates them.
     */
    @Bean
    @ConfigurationProperties(prefix = "weaver.permission")
    @Validated
    public PermissionInterceptPathConfig permissionInterceptPathConfig() {
        return new PermissionInterceptPathConfig();
    }

    @Bean
    public PermissionIntercept getPermissionIntercept() {
        return new PermissionIntercept();
    }


    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Going through the configuration proxy, this returns the container-managed
        // PermissionIntercept bean, so the registered interceptor is the injected singleton.
        InterceptorRegistration interceptorRegistration = registry.addInterceptor(getPermissionIntercept());
        // Spring MVC skips a path that matches any exclude pattern even when an include pattern
        // also matches it.
        interceptorRegistration.addPathPatterns(permissionInterceptPathConfig().getPath().getInclude());
        //不拦截【swagger】接口以及前端静态资源
        interceptorRegistration.excludePathPatterns(new String[]{"/remote/**","/papi/**","/error", "/**/*.html"
                , "/**/*.css", "/**/*.js"
                , "/**/*.png", "/**/*.tpl"
                , "/**/*.ttf", "/**/*.eot", "/**/*.svg", "/**/*.woff",
                "/**/swagger-resources/**", "/**/springfox-swagger-ui/**","/sapi/**"});
        //其他模块自行配置不拦截路径
        interceptorRegistration.excludePathPatterns(permissionInterceptPathConfig().getPath().getExclude());
    }
}
