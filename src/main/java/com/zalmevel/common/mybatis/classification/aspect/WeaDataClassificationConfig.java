/*
 * Registers WeaDataClassificationInterceptor as a bean, plus a
 * WeaDataClassificationMethodPointcutAdvisor bean that uses it as its advice.
 */
package com.zalmevel.common.mybatis.classification.aspect;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WeaDataClassificationConfig {

    /**
     * 定义AOP Advisor，并注入Interceptor
     * @param weaDataClassificationInterceptor
     * @return
     */
    @Bean
    public WeaDataClassificationMethodPointcutAdvisor methodPointcutAdvisorForClassification(WeaDataClassificationInterceptor weaDataClassificationInterceptor) {
        WeaDataClassificationMethodPointcutAdvisor advisor = new WeaDataClassificationMethodPointcutAdvisor();
        // Spring injects the bean from methodInterceptorForClassification here, so the advisor and
        // any direct users share one interceptor instance.
        advisor.setAdvice(weaDataClassificationInterceptor);
        return advisor;
    }

    /**
     * 定义AOP Interceptor
     * @return
     */
    @Bean
    public WeaDataClassificationInterceptor methodInterceptorForClassification() {
        return new WeaDataClassificationInterceptor();
    }

}
