/*
 * Turns on Spring's @Scheduled processing, which the per-minute job in MqScheduledScan needs in
 * order to run.
 */
package com.zalmevel.common.async.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;

@Configuration
@EnableScheduling
public class AsyncEnableConfiguration {


}
