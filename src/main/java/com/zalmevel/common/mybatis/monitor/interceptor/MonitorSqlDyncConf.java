/*
 * Binds properties under weaver.mybatis-plus.monitor-sql.intercept to five fields, with Lombok
 * @Data generating the accessors; flag defaults to false and the strings to null when unset.
 */
package com.zalmevel.common.mybatis.monitor.interceptor;

import javax.annotation.PostConstruct;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(prefix = "weaver.mybatis-plus.monitor-sql.intercept")
public class MonitorSqlDyncConf {

    private boolean  flag                 = false;
    //开启开关的时候开始的标记，具备时序
    private String   startTag;
    //开启开关的时候结束的标记，具备时序性
    private String   endTag;

    //需要检测的租户key
    private String   tenantKey;

    //针对的方法名字
    private String   method;

    @PostConstruct
    public void init() {
    }
}
