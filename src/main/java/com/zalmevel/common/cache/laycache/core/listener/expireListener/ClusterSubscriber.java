/*
 * On application startup, builds a Lettuce cluster client from the comma-separated node list in
 * the properties and opens a pub/sub connection. It then subscribes every master node to the
 * expired-key event channel for the configured database. Each expiry notification whose key name
 * contains "::" is added to the EXPIREKEYSET set through the shared RedisClient, where other code
 * can read it. Node message propagation is switched on before subscribing, so messages that arrive
 * on each node's own connection reach the listener registered on the cluster connection.
 */
package com.zalmevel.common.cache.laycache.core.listener.expireListener;

import com.zalmevel.common.cache.laycache.core.listener.contant.CacheConstant;
import com.zalmevel.common.cache.laycache.core.redis.clinet.RedisClient;
import com.zalmevel.common.cache.laycache.core.util.StringUtils;
import com.zalmevel.common.cache.laycache.properties.LayeringCacheRedisProperties;

import io.lettuce.core.RedisURI;
import io.lettuce.core.cluster.RedisClusterClient;
import io.lettuce.core.cluster.api.StatefulRedisClusterConnection;
import io.lettuce.core.cluster.models.partitions.RedisClusterNode;
import io.lettuce.core.cluster.pubsub.RedisClusterPubSubAdapter;
import io.lettuce.core.cluster.pubsub.StatefulRedisClusterPubSubConnection;
import io.lettuce.core.cluster.pubsub.api.async.NodeSelectionPubSubAsyncCommands;
import io.lettuce.core.cluster.pubsub.api.async.PubSubAsyncNodeSelection;
import io.lettuce.core.codec.ByteArrayCodec;
import io.lettuce.core.internal.HostAndPort;
import io.lettuce.core.pubsub.RedisPubSubAdapter;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;

/**
 * redis键空间事件监听
 */
public class ClusterSubscriber extends RedisPubSubAdapter implements ApplicationRunner {
    /**
     * 日志记录
     */
    private static Logger logger = LoggerFactory.getLogger(ClusterSubscriber.class);
    @Autowired
    private LayeringCacheRedisProperties cacheRedisProperties;
    @Autowired
    private RedisClient redisClient;

    private RedisClusterClient cluster;

    private StatefulRedisClusterConnection<byte[], byte[]> connection;
    private StatefulRedisClusterPubSubConnection<String, String> pubSubConnection;


    /**
     * Spring Boot calls this once the application context has started, which is the only entry
     * point into startListener.
     */
    @Override
    public void run(ApplicationArguments args) throws Exception {
        logger.info("Redis-cluster,过期事件，启动监听......");
        startListener();
    }

    private void startListener() {
        String host = this.cacheRedisProperties.getHost();
        int port = this.cacheRedisProperties.getPort();
        int dataBase = this.cacheRedisProperties.getDatabase();
        String password = this.cacheRedisProperties.getPassword();

        RedisURI redisURI = RedisURI.builder().withHost(host).withDatabase(dataBase).withPort(port).build();
        if (StringUtils.isNotBlank(password)) {
            redisURI.setPassword(password);
        }

        String cluster = this.cacheRedisProperties.getCluster();
        // A value such as "hostA:7000,hostB" yields two node URIs, one on port 7000 and one on
        // port 6379.
        String[] parts = cluster.split("\\,");
        List<RedisURI> redisURIs = new ArrayList<>(parts.length);
        // 解析集群节点地址，未指定端口时使用6379
        for (String part : parts) {
            HostAndPort hostAndPort = HostAndPort.parse(part);
            RedisURI nodeUri = RedisURI.create(hostAndPort.getHostText(), hostAndPort.hasPort() ? hostAndPort.getPort() : 6379);
            // The password is set on each node URI so the cluster client can authenticate to every
            // seed node.
            if(StringUtils.isNotBlank(this.cacheRedisProperties.getPassword())) {
                nodeUri.setPassword(this.cacheRedisProperties.getPassword());
            }
            redisURIs.add(nodeUri);
        }

        // The URIs are seed nodes; the client discovers the rest of the cluster topology from
        // them.
        this.cluster = RedisClusterClient.create(redisURIs);
        this.connection = this.cluster.connect(new ByteArrayCodec());
        // This pub/sub connection is separate from the byte-array data connection opened on the
        // line above.
        this.pubSubConnection = this.cluster.connectPubSub();
        // Without propagation, node-level messages would not reach the listener added below.
        pubSubConnection.setNodeMessagePropagation(true);
        pubSubConnection.addListener(new RedisClusterPubSubAdapter<String, String>() {

            @Override
            public void message(RedisClusterNode node, String channel, String message) {
                String msg = message.toString();
                // Only names containing "::" are recorded. For example "users::42" is added to the
                // set, while "session42" is ignored.
                if (msg.contains("::")) {
                    redisClient.sadd(CacheConstant.EXPIREKEYSET, msg);
                    System.out.println("添加过期key=" + msg);
                }
            }
        });

        // Key expiry events are published on the node that holds the key, so every master must
        // subscribe to catch them all.
        PubSubAsyncNodeSelection<String, String> masters = pubSubConnection.async().masters();
        NodeSelectionPubSubAsyncCommands<String, String> commands = masters.commands();


        // The database index fills the placeholder, so database 3 subscribes to
        // "__keyevent@3__:expired". Redis emits these events only when notify-keyspace-events is
        // enabled on the server.
        commands.subscribe(new String[]{CacheConstant.EXPIRED_CHANNEL.replace("DB", dataBase + "")});
    }

    public Object handleKey(String msg){
        return null;
    }
}
