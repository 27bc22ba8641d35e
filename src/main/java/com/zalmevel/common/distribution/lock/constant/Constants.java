/*
 * Holds the shared lock key prefix, Redis address prefix, channel name and numeric defaults for
 * the lock implementations. KEY_EXPIRE and KEY_MAX_EXPIRE are the default and upper bound, in
 * seconds, that DbLock applies to expiry. KEY_PREFIX is not final, so reassigning it changes every
 * key built afterwards.
 */
package com.zalmevel.common.distribution.lock.constant;

public final class Constants {

    /**
     * redis地址前缀
     */
    public static final String ADDR_PREFIX = "redis://";

    /**
     * 通道名称
     */
    public static final String CHANNEL_NAME = "notice";

    /**
     * 默认锁前缀
     */
    public static String KEY_PREFIX = "weaver:common:lock";

    /**
     * 默认自旋阀值
     */
    public static final int BOUNDARY = 3;

    /**
     * 锁的过期时间
     */
    public static final int KEY_EXPIRE = 60;

    public static final int WAIT_TIMEOUT = 3;

    public static final int EXTENT_TIME = 10;

    public static final int SCHEDULE_INTERVAL_TIME = 10;

    /**
     * 等待锁的集合初始化大小
     */
    public static final int REDIS_CACHE_SIZE = 100;

    public static final String CACHE_REQUEST_TIME = "waitTime";

    /** 最大时长 */
    public static final int KEY_MAX_EXPIRE = 600;



}
