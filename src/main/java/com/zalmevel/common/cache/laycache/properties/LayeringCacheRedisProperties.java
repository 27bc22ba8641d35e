package com.zalmevel.common.cache.laycache.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The Redis that the expiry listeners connect to, bound from weaver.cache.layering-cache.redis:
 * deploy (standalone, sentinel or cluster), host, port, database, password and, for a cluster,
 * the seed nodes as "host:port,host:port".
 */
@ConfigurationProperties(prefix = "weaver.cache.layering-cache.redis")
public class LayeringCacheRedisProperties {

    private String deploy = "standalone";

    private String host = "127.0.0.1";

    private int port = 6379;

    private int database = 0;

    private String password;

    private String cluster;

    public String getDeploy() {
        return deploy;
    }

    public void setDeploy(String deploy) {
        this.deploy = deploy;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getDatabase() {
        return database;
    }

    public void setDatabase(int database) {
        this.database = database;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }
}
