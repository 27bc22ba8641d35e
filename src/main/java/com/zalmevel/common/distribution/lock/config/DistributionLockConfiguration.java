/*
 * Every bean here is created only when its condition on the lock-type property holds, so only the
 * pieces of the chosen back end are built. The Redisson client and the jedis lock client are also
 * skipped when the application already defines a bean of that type.
 */
package com.zalmevel.common.distribution.lock.config;

import com.zalmevel.common.distribution.lock.base.BaseOrderLock;
import com.zalmevel.common.distribution.lock.constant.Constants;
import com.zalmevel.common.distribution.lock.database.service.LockService;
import com.zalmevel.common.distribution.lock.database.service.impl.LockServiceImpl;
import com.zalmevel.common.distribution.lock.self.WeaDefaultLockClient;
import com.zalmevel.common.distribution.lock.self.WeaLockClient;
import com.zalmevel.common.distribution.lock.self.single.SingleResourcePool;

import java.util.UUID;

import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Makes what the lock kind chosen by the setting zalmevel.distribution.lock.type needs, before
 * DynamicInjectConfig picks the lock bean: redisson (the default) a RedissonClient, jedis a
 * WeaLockClient on jedis pools, db the lock table's service and start runner; local needs nothing.
 */
@Configuration(proxyBeanMethods = false)
public class DistributionLockConfiguration {

    /**
     * Property key shared by every condition below; a missing value selects redisson because only
     * that condition sets matchIfMissing.
     */
    public static final String LOCK_TYPE = "zalmevel.distribution.lock.type";

    /**
     * destroyMethod shutdown releases Redisson's connections and threads when the context closes.
     */
    @Bean(destroyMethod = "shutdown")
    @ConditionalOnProperty(name = LOCK_TYPE, havingValue = "redisson", matchIfMissing = true)
    @ConditionalOnMissingBean(RedissonClient.class)
    public RedissonClient redissonClient(@Value("${spring.redis.host:127.0.0.1}") String host,
                                         @Value("${spring.redis.port:6379}") int port) {
        Config config = new Config();
        config.useSingleServer().setAddress(Constants.ADDR_PREFIX + host + ":" + port);
        return Redisson.create(config);
    }

    /**
     * Waiters hold a subscribe connection while they wait, so they get a pool of their own.
     */
    @Bean(destroyMethod = "shutdown")
    @ConditionalOnProperty(name = LOCK_TYPE, havingValue = "jedis")
    @ConditionalOnMissingBean(WeaLockClient.class)
    public WeaLockClient weaLockClient(@Value("${spring.redis.host:127.0.0.1}") String host,
                                       @Value("${spring.redis.port:6379}") int port) {
        // Only the subscribe pool is capped, at 64 connections; the command pool below keeps
        // JedisPool's default settings.
        JedisPoolConfig subscribeConfig = new JedisPoolConfig();
        subscribeConfig.setMaxTotal(64);
        // A new random UUID, made each time this bean is created, serves as this client's id.
        return new WeaDefaultLockClient(new SingleResourcePool(new JedisPool(host, port)),
                new SingleResourcePool(new JedisPool(subscribeConfig, host, port)), UUID.randomUUID().toString());
    }

    /**
     * Nested configuration so the three database-lock beans are registered together, and only when
     * the type is db.
     */
    @Configuration(proxyBeanMethods = false)
    @ConditionalOnProperty(name = LOCK_TYPE, havingValue = "db")
    static class DatabaseLockConfiguration {

        @Bean
        public WeaDatabaseIdProviderLock weaDatabaseIdProviderLock() {
            return new WeaDatabaseIdProviderLock();
        }

        @Bean
        public LockService lockService() {
            return new LockServiceImpl();
        }

        @Bean
        public BaseOrderLock baseOrderLock() {
            return new BaseOrderLock();
        }
    }
}
