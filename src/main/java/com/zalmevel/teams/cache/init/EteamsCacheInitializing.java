/*
 * Once the application is ready, registers the second-level cache listener on a fixed Redis
 * pub/sub channel when the cache config enables the second cache, and throws if the listener
 * container or listener bean is missing. It also holds a helper that walks either a single Redis
 * node or every node of a Jedis cluster. On each node the helper ensures the server's
 * notify-keyspace-events value is exactly the three flags g, x and E. Only the listener
 * registration is reached from the ready event.
 */
package com.zalmevel.teams.cache.init;

import com.zalmevel.teams.cache.config.EteamsCacheConfig;
import com.zalmevel.teams.cache.redis.pubsub.EteamsCacheListener;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.data.redis.connection.RedisClusterConnection;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisConnectionUtils;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;

@Component
public class EteamsCacheInitializing implements ApplicationListener<ApplicationReadyEvent> {

    private static final Logger log = LoggerFactory.getLogger(EteamsCacheInitializing.class);

    /**
     * These Redis beans are optional. checkRedisConfig tolerates a missing template, but
     * addEteamsCacheListener throws if the container or listener is missing while the second cache
     * is enabled.
     */
    @Autowired(required = false)
    private RedisMessageListenerContainer redisMessageListenerContainer;
    @Autowired
    private EteamsCacheConfig cacheConfig;
    @Autowired(required = false)
    private EteamsCacheListener eteamsCacheListener;
    @Autowired(required = false)
    RedisTemplate redisTemplate;

    @Override
    public void onApplicationEvent(ApplicationReadyEvent applicationReadyEvent) {
        addEteamsCacheListener();
    }

    /**
     * 添加二级缓存监听器
     * */
    private void addEteamsCacheListener(){
        // With the second cache disabled, nothing is registered and missing Redis beans are
        // ignored.
        if (null != cacheConfig && cacheConfig.isEnableSecondCache()){
            if (null == redisMessageListenerContainer || null == eteamsCacheListener){
                // The exception is logged with its stack trace and then rethrown, so the failure
                // propagates out of the ready event instead of being skipped.
                RuntimeException e = new RuntimeException("addEteamsCacheListener.error , required bean is null");
                log.error("Eteams first cache keys has been init, but redisListenContainer or eteamsListener is null", e);
                throw e;
            }
            // The channel name is fixed, so publishers must use the same name for their messages
            // to reach eteamsCacheListener.
            redisMessageListenerContainer.addMessageListener(eteamsCacheListener
                , new ChannelTopic("eteams-cache-channel"));
        }
    }

    /**
     * Does nothing without a RedisTemplate. The native connection type decides the path. A cluster
     * is updated node by node through each node's pooled Jedis, a single Jedis is updated
     * directly, and any other client type makes the callback throw.
     */
    private void checkRedisConfig(){
        if(null == redisTemplate){
            return;
        }
        // Passing true hands the callback the real connection instead of a close-suppressing
        // proxy.
        redisTemplate.execute(new RedisCallback<Object>() {
            @Override
            public Object doInRedis(RedisConnection connection) {
                Object nativeConnection = connection.getNativeConnection();
                // 集群模式和单机模式没有共同的接口，所以只能分开执行
                // 集群模式
                if (nativeConnection instanceof JedisCluster) {
                    // The cluster connection taken from the factory is released in the finally
                    // block whether or not the node loop fails.
                    RedisClusterConnection clusterConnection = redisTemplate.getConnectionFactory()
                        .getClusterConnection();

                    try {
                        JedisCluster jedisCluster = (JedisCluster) nativeConnection;
                        Map<String, JedisPool> clusterNodes = jedisCluster.getClusterNodes();
                        for (Map.Entry<String, JedisPool> clusterNode : clusterNodes.entrySet()) {
                            JedisPool jedisPool = clusterNode.getValue();
                            Jedis jedis = jedisPool.getResource();
                            // Each node has its own try, so a failure on one node is logged and
                            // the loop carries on with the rest; closing the Jedis returns it to
                            // its pool.
                            try {
                                // 集群模式
                                setNotifyKeyspaceEvents(jedis);
                            } catch (Exception e) {
                                log.error("clusterPipeline execute error ", e);
                            } finally {
                                jedis.close();  //关闭当前连接 ，其实就是放回连接池
                            }
                        }
                    } catch (Exception ex) {
                        log.error("getsByPipeline error", ex);
                    } finally {
                        RedisConnectionUtils
                            .releaseConnection(clusterConnection, redisTemplate.getConnectionFactory());
                    }
                    return null;
                } else if (nativeConnection instanceof Jedis) {
                    try {
                        // 单机模式
                        setNotifyKeyspaceEvents((Jedis) nativeConnection);
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                    }
                } else {
                    throw new RuntimeException("\u672a\u77e5\u96c6\u7fa4\u6a21\u5f0f \u6682\u65f6\u4e0d\u652f\u6301");
                }
                return null;
            }
        }, true);
    }

    /**
     * configGet returns a flat name/value list, so index 1 holds the current value. With fewer
     * than two entries, or an empty value, nothing changes. Otherwise any value that is not three
     * characters containing g, x and E is replaced. For example, Ex lacks g and becomes gxE, and
     * Kgx has length 3 but no E, so it is replaced too.
     */
    private void setNotifyKeyspaceEvents(Jedis jedis) {
        List<String> configList = jedis.configGet("notify-keyspace-events");
        // 判断是否配置完成
        if (configList.size() > 1) {
            String keConfig = configList.get(1);
            // 如果配置不符合 重新配置
            if (null != keConfig && !keConfig.isEmpty() && (!keConfig.contains("g") || !keConfig.contains("x") || !keConfig.contains("E")
                || keConfig.length() != 3)) {
                jedis.configSet("notify-keyspace-events", "gxE");
            }
        }
    }

}
