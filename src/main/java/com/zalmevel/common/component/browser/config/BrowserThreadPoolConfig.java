/*
 * Defines the executor that browser-opening work is submitted to, registered under the bean name
 * browserOpenServiceExecutor.
 */
package com.zalmevel.common.component.browser.config;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
public class BrowserThreadPoolConfig {

    @Bean("browserOpenServiceExecutor")
    public Executor browserOpenExecutor() {
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
        threadPoolTaskExecutor.setCorePoolSize(10);
        // Threads beyond the 10 core threads are created only after all 5000 queue slots are full.
        threadPoolTaskExecutor.setMaxPoolSize(50);
        threadPoolTaskExecutor.setQueueCapacity(5000);
        // The value is in seconds, so about 8.3 hours. Because core threads may time out, even
        // they end after that much idle time.
        threadPoolTaskExecutor.setKeepAliveSeconds(30000);
        threadPoolTaskExecutor.setThreadNamePrefix("browserOpenExecutor-");
        threadPoolTaskExecutor.setAllowCoreThreadTimeOut(true);
        // Once all 50 threads are busy and the queue is full, submitting another task throws
        // RejectedExecutionException.
        threadPoolTaskExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        return threadPoolTaskExecutor;
    }


}
