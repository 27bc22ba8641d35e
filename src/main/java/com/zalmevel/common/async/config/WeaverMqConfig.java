/*
 * Holds the sendMsg switch (default true) that other code reads through isEnable. Refresh scope
 * lets a configuration refresh re-read it without a restart, and each read is logged.
 */
package com.zalmevel.common.async.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Configuration;

/**
 * mq 配置
 **/
@Configuration
@RefreshScope
public class WeaverMqConfig {
    @Value("${weaver.async.enable.sendMsg:true}")
    private boolean enable;

    private static final Logger logger = LoggerFactory.getLogger(WeaverMqConfig.class);

    public boolean isEnable() {
        logger.info("WeaverMqConfig isEnable===>{}", enable);
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
