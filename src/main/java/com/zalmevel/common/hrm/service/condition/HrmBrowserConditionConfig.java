/*
 * Supplies a fallback HrmBrowserConditionHandler bean, registered only when the context holds no
 * other bean of that type. Its genSqlwhere ignores both arguments.
 */
package com.zalmevel.common.hrm.service.condition;

import com.zalmevel.common.hrm.domain.browsercondition.HrmBrowserCondtionResult;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;

import java.util.Map;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class HrmBrowserConditionConfig {
    @ConditionalOnMissingBean
    @Bean
    public HrmBrowserConditionHandler conditionDefaultHandler() {
        return new HrmBrowserConditionHandler() {
            @Override
            public HrmBrowserCondtionResult genSqlwhere(Map<String, Object> params, HrmIntegrationDataType hrmIntegrationType) {
                // A null result carries no condition object, whatever the params or data type.
                return null;
            }
        };
    }

}
