/*
 * Checks Redis at startup when a RedisTemplate bean exists: it writes a probe key, reads it back
 * and logs the result or the exception. It then returns a marker bean in every case, so other
 * beans can depend on the check having run.
 */
package com.zalmevel.teams.cache.redis.cluster;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.RedisTemplate;

@Configuration
public class WeaverRedisAutoConfig {
    private static final Logger log = LoggerFactory.getLogger(WeaverRedisAutoConfig.class);

    @Autowired(required = false)
    @SuppressWarnings("all")
    RedisTemplate redisTemplate;

    @Bean
    @SuppressWarnings("all")
    public WeaverRedisCacheDetected weaverTestRedis(){
        if(null != redisTemplate){
            try{
                redisTemplate.opsForValue().set("weaver-test","1");
                Object result = redisTemplate.opsForValue().get("weaver-test");
                // This is logged at error level, so the probe result shows even when lower log
                // levels are turned off.
                log.error("Weaver-common-cache test:::::::: weaver-test result={}", result);
            }catch (Exception e){
                log.error("Weaver-common-cache test:::::::: weaver-test error", e);
            }
        }
        // Returned even when the template is missing or the probe threw.
        return new WeaverRedisCacheDetected();
    }
}
