/*
 * Spring Boot bean definitions that yield one DistributionLockInterface for the context. The Redis
 * and database choices go through private helpers that inspect the Redisson configuration or check
 * for a null SqlSessionTemplate before creating the lock. DbLock gets its mapper, session factory
 * and request injected by Spring after it is returned.
 */
package com.zalmevel.common.distribution.lock.config;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.distribution.lock.database.DbLock;
import com.zalmevel.common.distribution.lock.localsynclock.LocalSyncLock;
import com.zalmevel.common.distribution.lock.rediscluster.RedisLockCluster;
import com.zalmevel.common.distribution.lock.redissingle.RedisLockSingle;
import com.zalmevel.common.distribution.lock.self.WeaLockClient;
import com.zalmevel.common.distribution.lock.self.WeaSelfLock;

import org.mybatis.spring.SqlSessionTemplate;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.redisson.config.SingleServerConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;

/**
 * Lock bean precedence: a RedissonClient bean gives a Redis lock, otherwise a WeaLockClient bean
 * gives WeaSelfLock, otherwise the database lock when the setting zalmevel.distribution.lock.type is
 * db, otherwise a local synchronized lock. Each method backs off when a lock bean already exists.
 */
@AutoConfigureAfter(DistributionLockConfiguration.class)
public class DynamicInjectConfig{

    private static Logger logger = LoggerFactory.getLogger(DynamicInjectConfig.class);

    @Bean
    @ConditionalOnBean(RedissonClient.class)
    @ConditionalOnMissingBean(DistributionLockInterface.class)
    public DistributionLockInterface dynamicInjectModelTow(RedissonClient redissonClient){
        // The Redisson configuration decides the variant; see the probe in getRedisModelInstance.
        DistributionLockInterface redisResult = getRedisModelInstance(redissonClient);
        if(redisResult != null)
            return redisResult;
        // Reached only if the helper returns null, which with a non-null client happens only when
        // useSingleServer() returns null.
        logger.info("当前使用的是本地同步锁");
        return new LocalSyncLock();
    }

    /**
     * Needs a WeaLockClient bean but does not take it as a parameter; WeaSelfLock is created with
     * its no-argument constructor.
     */
    @Bean
    @ConditionalOnBean(WeaLockClient.class)
    @ConditionalOnMissingBean({DistributionLockInterface.class,RedissonClient.class})
    public DistributionLockInterface weaSelfDistributionLock(){
        DistributionLockInterface result = new WeaSelfLock();
        return result;
    }

    @Bean
    @ConditionalOnProperty(name = DistributionLockConfiguration.LOCK_TYPE, havingValue = "db")
    @ConditionalOnMissingBean(DistributionLockInterface.class)
    public DistributionLockInterface dynamicInjectModelThree(SqlSessionTemplate sqlSessionTemplate){
        return getDataBaseModelInstance(sqlSessionTemplate);
    }

    /**
     * Declared last and conditioned only on the absence of a lock bean, so a local synchronized
     * lock is used when none of the definitions above produced one.
     */
    @Bean
    @ConditionalOnMissingBean(DistributionLockInterface.class)
    public DistributionLockInterface dynamicInjectModelFour(){
        logger.info("当前使用的是本地同步锁");
        return new LocalSyncLock();
    }


    private DistributionLockInterface getRedisModelInstance(RedissonClient redissonClient){
        if(redissonClient != null){
            Config config = redissonClient.getConfig();
            try{
                // Used as a probe: a null result yields null, a non-null result yields
                // RedisLockSingle, and any exception is read as a non-single-server setup and
                // yields RedisLockCluster.
                SingleServerConfig singleServerConfig = config.useSingleServer();
                if(singleServerConfig == null)
                    return null;
                logger.info("当前使用的是redis单机版分布式锁");
                return new RedisLockSingle();
            }catch (Exception e2){
                logger.info("当前使用的是redis集群版分布式锁");
                return new RedisLockCluster();
            }
        }
        return null;
    }

    /**
     * Only the template's presence is checked; DbLock itself uses the SqlSessionFactory and
     * LockMapper that Spring injects into it.
     */
    private DistributionLockInterface getDataBaseModelInstance(SqlSessionTemplate sqlSessionTemplate){
        if(sqlSessionTemplate != null){
            logger.info("当前使用的是数据库版分布式锁");
            return new DbLock();
        }
        return null;
    }

}
