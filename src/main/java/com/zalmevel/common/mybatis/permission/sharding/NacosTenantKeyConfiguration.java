/*
 * Binds the weaver.data-permission.tenantKey property into a Spring bean, and Lombok @Data
 * generates its getter and setter.
 */
package com.zalmevel.common.mybatis.permission.sharding;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "weaver.data-permission")
@Data
public class NacosTenantKeyConfiguration {
    private String tenantKey;
}
