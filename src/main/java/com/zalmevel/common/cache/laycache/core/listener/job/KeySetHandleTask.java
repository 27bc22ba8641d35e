/*
 * Trims Redis index sets through a RedisClient. keySetTask drains expireKeySet, dropping each
 * index whose key is gone from its KEYSET set. At 02:00 keyZSetTask, run only by the instance that
 * wins the day's lock, queues matching KEYZSET names into KEYZSETLIST. At 02:40 keySetTask1 pops
 * those names and trims each sorted set, so it depends on the earlier run.
 */
package com.zalmevel.common.cache.laycache.core.listener.job;

import com.zalmevel.common.cache.laycache.config.WeaverCacheConfig;
import com.zalmevel.common.cache.laycache.core.redis.clinet.RedisClient;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.Date;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration//1.主要用于标记配置类，兼备Component的效果。
@EnableScheduling // 2.开启定时任务
@AopClass
public class KeySetHandleTask {

    /**
     * 在@Autowired注解中有一个required属性，默认为true。当它为false时，如果注入的实例是null也不影响程序的执行
     */
    @Autowired(required = false)
    RedisClient redisClient;

    @Autowired
    WeaverCacheConfig weaverCacheConfig;

    public void keySetTask() {
        while(redisClient.scard("expireKeySet") > 0){
            try{
                String key = (String) redisClient.spop("expireKeySet");
                if(key.contains("::")){
                    // For key user::42 this builds KEYSET:user: with index 42, and a null pop
                    // throws inside the try and ends the loop.
                    String keySet = "KEYSET:" + key.split("::")[0] + ":";
                    String index = key.split("::")[1];
                    if(!redisClient.hasKey(key)){
                        redisClient.srem(keySet, index);
                    }
                }
            }catch (Exception e){
                break;
            }
        }
    }

    @Scheduled(cron = "0 0 2 * * *")
    public void keyZSetTask() {
        // getDate gives the day of the month, so on the 5th the lock key is key_job_lock:5, and
        // only a true result from add lets the scan run.
        boolean pemission = redisClient.add("key_job_lock:" + new Date().getDate(), weaverCacheConfig.getApplicationName(), 1000);
        if(pemission){
            String key = "KEYZSET:*" + WeaverCacheConfig.cacheVersion + "*";
            Set<String> keySet = redisClient.scan(key);
            for(String value : keySet){
                redisClient.sadd("KEYZSETLIST", value);
            }
        }
    }

    @Scheduled(cron = "0 40 2 * * *")
    public void keySetTask1() {
        while(redisClient.hasKey("KEYZSETLIST")){
            String keySet = (String) redisClient.spop("KEYZSETLIST");
            if(keySet == null){
                break;
            }
            long keyZSetSize = redisClient.zscard(keySet);
            // For a sorted set of 10,000,005 members, zremoveRange receives ranks 0 to 5.
            if(keyZSetSize > 10000000){
                redisClient.zremoveRange(keySet, 0, keyZSetSize - 10000000);
            }
        }

    }

}
