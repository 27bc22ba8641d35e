/*
 * The redisTemplate bean starts the chain: it goes into the bean aggregation and, with the lazily
 * injected listener container, into RedisClient. RedisClient in turn backs ExtendCache,
 * LayeringCacheManager, the layering-channel listener and ComInfoCache. The cache manager goes
 * both to the Redis expiry and eviction handler and to the channel listener, so both reach the
 * same caches. The two nested configurations test the deploy property in complementary ways, so
 * exactly one applies. A missing RestClient bean reaches the aggregation and ComInfoCache as null.
 */
package com.zalmevel.common.cache.laycache.config;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.base.ExCacheImpl.RedisExtendUtil;
import com.zalmevel.common.cache.base.ExtendCache;
import com.zalmevel.common.cache.firstcache.CaffeineDefaultClient;
import com.zalmevel.common.cache.firstcache.CaffeineLayeringCacheClient;
import com.zalmevel.common.cache.laycache.core.listener.expireListener.ClusterSubscriber;
import com.zalmevel.common.cache.laycache.core.listener.expireListener.SingleSubscriber;
import com.zalmevel.common.cache.laycache.core.manager.LayeringCacheManager;
import com.zalmevel.common.cache.laycache.core.redis.clinet.JedisClient.WeaRedisMessageListener;
import com.zalmevel.common.cache.laycache.core.redis.clinet.RedisClient;
import com.zalmevel.common.cache.laycache.core.util.GlobalConfig;
import com.zalmevel.common.cache.laycache.properties.LayeringCacheProperties;
import com.zalmevel.common.cache.laycache.properties.LayeringCacheRedisProperties;
import com.zalmevel.common.cache.tablecache.config.ComInfoCacheExtendConfig;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.framework.remote.client.rest.RestClient;
import com.zalmevel.teams.cache.config.CacheRefreshConfig;
import com.zalmevel.teams.cache.config.EteamsCacheConfig;
import com.zalmevel.teams.cache.firstcache.FirstCacheContainer;
import com.zalmevel.teams.cache.limit.RedisLimitTool;
import com.zalmevel.teams.cache.redis.pubsub.EteamsCacheListener;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;

/**
 * Starts the layered cache: the Redis template (its serializers are set by RedisConfig), the Redis
 * client, the first-level client, the layered cache manager and the ComInfo table cache, and
 * subscribes the channels that keep the first levels of all instances alike. The Redis expiry
 * listener is SingleSubscriber, or ClusterSubscriber when weaver.cache.layering-cache.redis.deploy
 * is cluster.
 */
@Configuration
@EnableConfigurationProperties({LayeringCacheProperties.class, LayeringCacheRedisProperties.class})
public class LayeringCacheAutoConfig {

    // Channel on which weaRedisMessageListener is subscribed; its text matches the channel
    // LayeringCache publishes its changes on.
    public static final String LAYERING_CACHE_CHANNEL = "layering-cache-channel";

    // Only the connection factory is set here; Spring calls the template's afterPropertiesSet when
    // the bean is initialized, and that call fills in whatever serializers are still unset.
    @Bean("redisTemplate")
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory redisConnectionFactory) {
        RedisTemplate<String, Object> redisTemplate = new RedisTemplate<>();
        redisTemplate.setConnectionFactory(redisConnectionFactory);
        return redisTemplate;
    }

    @Bean
    public WeaverCacheConfig weaverCacheConfig(LayeringCacheProperties properties) {
        // The namespace is written to the static GlobalConfig as a side effect of building this
        // bean, so it is in place only once this bean has been created.
        GlobalConfig.setNamespace(properties.getNamespace());
        // Copies the switches and sizes from the bound properties one by one; a property added to
        // LayeringCacheProperties reaches WeaverCacheConfig only if a setter call is added here
        // too.
        WeaverCacheConfig config = new WeaverCacheConfig();
        config.setApplicationName(properties.getApplicationName());
        config.setCacheManage(properties.getCacheManage());
        config.setEnableFirstCache(properties.isEnableFirstCache());
        config.setEnableSecondCache(properties.isEnableSecondCache());
        config.setInitialCapacity(properties.getInitialCapacity());
        config.setMaxSizeCache(properties.getMaxSizeCache());
        config.setComminfoFirstCache(properties.isComminfoFirstCache());
        config.setComminfoFirstCacheMaxSize(properties.getComminfoFirstCachceMaxSize());
        config.setWeaverCacheFirstCache(properties.isWeaverCacheFirstCache());
        config.setMonitorCache(properties.isMonitorCache());
        return config;
    }

    @Bean
    public CaffeineDefaultClient caffeineDefaultClient(EteamsCacheConfig eteamsCacheConfig) {
        CaffeineDefaultClient client = new CaffeineDefaultClient();
        // The default Caffeine client takes its extended settings from EteamsCacheConfig.
        client.setExtendConfig(eteamsCacheConfig);
        return client;
    }

    // Bundles the beans RedisClient needs into the one object handed to RedisClient.getInstance.
    @Bean
    public CacheSpringBeanAggregation cacheSpringBeanAggregation(ObjectProvider<RestClient> restClient,
                                                                 ComInfoCacheExtendConfig extendConfig,
                                                                 RedisTemplate<String, Object> redisTemplate,
                                                                 CaffeineDefaultClient caffeineDefaultClient,
                                                                 FirstCacheContainer firstCacheContainer,
                                                                 CaffeineLayeringCacheClient layeringCacheClient,
                                                                 EteamsCacheConfig eteamsCacheConfig,
                                                                 CacheRefreshConfig cacheRefreshConfig,
                                                                 RedisLimitTool redisLimitTool) {
        CacheSpringBeanAggregation aggregation = new CacheSpringBeanAggregation();
        // getIfAvailable yields null when no RestClient bean exists, so the aggregation may hold a
        // null client.
        aggregation.setRestClient(restClient.getIfAvailable());
        aggregation.setExtendConfig(extendConfig);
        aggregation.setRedisTemplate(redisTemplate);
        aggregation.setCaffeineDefaultClient(caffeineDefaultClient);
        aggregation.setFirstCacheContainer(firstCacheContainer);
        aggregation.setLayeringCacheClient(layeringCacheClient);
        aggregation.setEteamsCacheConfig(eteamsCacheConfig);
        aggregation.setCacheRefreshConfig(cacheRefreshConfig);
        aggregation.setRedisLimitTool(redisLimitTool);
        return aggregation;
    }

    /**
     * The listener container is injected lazily: the container's own configuration
     * (SingleSubscriber) needs this client.
     */
    @Bean
    public RedisClient redisClient(RedisTemplate<String, Object> redisTemplate,
                                   @Lazy RedisMessageListenerContainer redisMessageListenerContainer,
                                   CacheSpringBeanAggregation beanAggregation) {
        // Because the container argument is a lazy proxy, it is resolved on first use, by which
        // time SingleSubscriber or the cluster branch has built it.
        return RedisClient.getInstance(redisTemplate, redisMessageListenerContainer, beanAggregation);
    }

    @Bean
    public ExtendCache extendCache(RedisClient redisClient) {
        // ExtendCache is served by RedisExtendUtil, which works through the shared RedisClient.
        RedisExtendUtil extendCache = new RedisExtendUtil();
        extendCache.setRedisClient(redisClient);
        return extendCache;
    }

    @Bean
    public LayeringCacheManager layeringCacheManager(RedisClient redisClient) {
        LayeringCacheManager cacheManager = new LayeringCacheManager(redisClient);
        // Hands the new manager to RedisExpiredAndEvictedEventExecute while this bean is being
        // created, before any other bean receives the manager.
        new RedisExpiredAndEvictedEventExecute().setCacheManager(cacheManager);
        return cacheManager;
    }

    @Bean
    public WeaRedisMessageListener weaRedisMessageListener(RedisClient redisClient, LayeringCacheManager cacheManager) {
        WeaRedisMessageListener listener = new WeaRedisMessageListener(cacheManager);
        // Subscribes while the bean is created, so messages on the channel reach the listener from
        // then on.
        redisClient.subscribeForRedisTemplate(listener, LAYERING_CACHE_CHANNEL);
        return listener;
    }

    /**
     * Subscribed to "eteams-cache-channel" by EteamsCacheInitializing once the program is ready.
     */
    @Bean
    public EteamsCacheListener eteamsCacheListener(CaffeineDefaultClient caffeineDefaultClient,
                                                   CaffeineLayeringCacheClient layeringCacheClient,
                                                   FirstCacheContainer firstCacheContainer) {
        // Receives the same Caffeine client, layering client and container instances that the
        // aggregation holds, so both act on the same first-level stores.
        EteamsCacheListener listener = new EteamsCacheListener();
        listener.setFirstCacheClient(caffeineDefaultClient);
        listener.setLayeringCacheClient(layeringCacheClient);
        listener.setFirstCacheContainer(firstCacheContainer);
        return listener;
    }

    @Bean
    public ComInfoCache comInfoCache(BaseCache baseCache, ExtendCache extendCache, EteamsCacheConfig eteamsCacheConfig,
                                     RedisClient redisClient, SqlSessionFactory sqlSessionFactory,
                                     ObjectProvider<RestClient> restClient, ComInfoCacheExtendConfig extendConfig,
                                     WeaverCacheConfig weaverCacheConfig, CaffeineLayeringCacheClient caffeineClient,
                                     FirstCacheContainer firstCacheContainer, ApplicationContext applicationContext) {
        // Every dependency goes in through a setter; restClient may again be null.
        ComInfoCache comInfoCache = new ComInfoCache();
        comInfoCache.setBaseCache(baseCache);
        comInfoCache.setExtendCache(extendCache);
        comInfoCache.setEteamsCacheConfig(eteamsCacheConfig);
        comInfoCache.setRedisClient(redisClient);
        comInfoCache.setSqlSessionFactory(sqlSessionFactory);
        comInfoCache.setRestClient(restClient.getIfAvailable());
        comInfoCache.setExtendConfig(extendConfig);
        comInfoCache.setWeaverCacheConfig(weaverCacheConfig);
        comInfoCache.setCaffeineClient(caffeineClient);
        comInfoCache.setFirstCacheContainer(firstCacheContainer);
        comInfoCache.setApplicationContext(applicationContext);
        return comInfoCache;
    }

    // Applies when the deploy property is absent, since the placeholder defaults to standalone, or
    // when it is set to any value but cluster. SingleSubscriber then supplies the listener
    // container that redisClient receives lazily.
    @Configuration
    @ConditionalOnExpression("'${weaver.cache.layering-cache.redis.deploy:standalone}' != 'cluster'")
    @Import(SingleSubscriber.class)
    static class StandaloneSubscriberConfig {
    }

    // Applies only when the property is exactly cluster; if the property is absent this condition
    // fails, matching the standalone branch's default, so the two branches never both apply.
    @Configuration
    @ConditionalOnProperty(name = "weaver.cache.layering-cache.redis.deploy", havingValue = "cluster")
    static class ClusterSubscriberConfig {

        @Bean
        public ClusterSubscriber clusterSubscriber() {
            return new ClusterSubscriber();
        }

        @Bean
        public RedisMessageListenerContainer redisMessageListenerContainer(RedisConnectionFactory redisConnectionFactory) {
            // In this branch the container is declared here, with only the connection factory set;
            // Spring starts it as a lifecycle bean, and it is the one injected lazily into
            // redisClient.
            RedisMessageListenerContainer container = new RedisMessageListenerContainer();
            container.setConnectionFactory(redisConnectionFactory);
            return container;
        }
    }
}
