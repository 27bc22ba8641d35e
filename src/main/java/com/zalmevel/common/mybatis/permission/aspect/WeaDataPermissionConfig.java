/*
 * Registers the data-permission interceptor as a bean and wraps it in a method pointcut advisor,
 * which then applies that interceptor as its advice.
 */
package com.zalmevel.common.mybatis.permission.aspect;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 数据权限切面配置类
 */
@Configuration
public class WeaDataPermissionConfig {
	
	@Bean
	public WeaDataPermissionMethodPointcutAdvisor methodPointcutAdvisor(WeaDataPermissionInterceptor weaDataPermissionInterceptor){
		WeaDataPermissionMethodPointcutAdvisor advisor = new WeaDataPermissionMethodPointcutAdvisor();
		// Spring injects the interceptor bean that methodInterceptor below creates.
		advisor.setAdvice(weaDataPermissionInterceptor);
		return advisor;
	}
	
	@Bean
	public WeaDataPermissionInterceptor methodInterceptor(){
		return new WeaDataPermissionInterceptor();
	}

}
