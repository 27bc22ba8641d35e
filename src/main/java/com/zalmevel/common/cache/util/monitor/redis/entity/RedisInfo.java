/*
 * Holds one converted INFO sample: CPU time, memory limit and use, connected clients and
 * operations per second. Every field is boxed and stays null until set, and RedisHealthMonitor
 * keeps a list of these samples as its history.
 */
package com.zalmevel.common.cache.util.monitor.redis.entity;

/**
 * redis info
 *
 */
public class RedisInfo {
    /** 从redis开启以来，CPU累计的sys级别的CPU时间 */
    private Double used_cpu_sys;

    /** 从redis开启以来，CPU累计的user级别的CPU时间 */
    private Double used_cpu_user;

    /** 配置最大内存 */
    private Long maxmemory;
    /** redis已使用内存bytes */
    private Long used_memory;
    /** 已连接客户端的数量（不包括通过从属服务器的连接）<=maxclients */
    private Long connected_clients;
    /** 每秒执行的命令数 */
    private Double instantaneous_ops_per_sec;

    public Double getUsed_cpu_sys() {
        return used_cpu_sys;
    }

    public void setUsed_cpu_sys(Double used_cpu_sys) {
        this.used_cpu_sys = used_cpu_sys;
    }

    public Double getUsed_cpu_user() {
        return used_cpu_user;
    }

    public void setUsed_cpu_user(Double used_cpu_user) {
        this.used_cpu_user = used_cpu_user;
    }

    public Long getMaxmemory() {
        return maxmemory;
    }

    public void setMaxmemory(Long maxmemory) {
        this.maxmemory = maxmemory;
    }

    public Long getUsed_memory() {
        return used_memory;
    }

    public void setUsed_memory(Long used_memory) {
        this.used_memory = used_memory;
    }

    /**
     * RedisClientHandler reads this from the newest sample. For example, with maxclients 20000 and
     * 19750 connected clients, only 250 slots remain, which is under the 300 margin, so the check
     * fails.
     */
    public Long getConnected_clients() {
        return connected_clients;
    }

    public void setConnected_clients(Long connected_clients) {
        this.connected_clients = connected_clients;
    }

    public Double getInstantaneous_ops_per_sec() {
        return instantaneous_ops_per_sec;
    }

    public void setInstantaneous_ops_per_sec(Double instantaneous_ops_per_sec) {
        this.instantaneous_ops_per_sec = instantaneous_ops_per_sec;
    }

}
